package br.usp.oauthusp;

import org.scribe.builder.api.DefaultApi10a;
import org.scribe.model.Token;

/**
 * API do Scribe (OAuth 1.0a) para o servidor de login da USP. O servidor vem da propriedade
 * usp.servidor da JVM (esquema, host e porta); sem ela, fica o endereço de sempre.
 */
public class USPAuthAPI extends DefaultApi10a {

    protected String servidor() {
        return System.getProperty("usp.servidor", "http://uspdigital.usp.br");
    }

    @Override
    public String getRequestTokenEndpoint() {
        return servidor() + "/wsusuario/oauth/request_token";
    }

    @Override
    public String getAccessTokenEndpoint() {
        return servidor() + "/wsusuario/oauth/access_token";
    }

    @Override
    public String getAuthorizationUrl(Token requestToken) {
        return servidor() + "/wsusuario/oauth/authorize?oauth_token=" + requestToken.getToken();
    }

    /**
     * O mesmo servidor por https.
     */
    public static class SSL extends USPAuthAPI {
        @Override
        protected String servidor() {
            return System.getProperty("usp.servidor", "https://uspdigital.usp.br");
        }
    }
}
