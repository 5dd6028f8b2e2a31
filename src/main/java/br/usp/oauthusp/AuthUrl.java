/*
 * Builds a Scribe OAuth service for the USP provider from the given key and secret, then on a
 * background thread asks it for a request token and the login address for that token. onPreExecute
 * runs first on the UI thread, so the service exists before doInBackground uses it. The result is
 * that address, or null if either network step throws.
 */
package br.usp.oauthusp;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.scribe.builder.ServiceBuilder;
import org.scribe.model.Token;
import org.scribe.oauth.OAuthService;

/**
 * Implementação utilizando a lib Scribe padrão.
 * Apenas gera a URL padrão de login pra aplicacao.
 */
public class AuthUrl extends AsyncTask<String, Void, String> {

    private static final boolean DEBUG = false;
    private static final String TAG = "AuthUrl";

    private Context mContext;
    private String mApiKey;
    private String mApiSecret;
    /**
     * Overwritten in doInBackground by the token the service issues, so this field and the
     * returned address always match.
     */
    private Token mRequestToken;
    private OAuthService mService;

    public AuthUrl (Context context, String key, String secret, Token request){
        this.mContext = context;
        this.mApiKey = key;
        this.mApiSecret = secret;
        this.mRequestToken = request;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.mService = new ServiceBuilder()
                .provider(USPAuthAPI.SSL.class)
                .apiKey(this.mApiKey)
                .apiSecret(this.mApiSecret)
                .callback("http://localhost")
                .build();
    }

    @Override
    protected String doInBackground(String... strings) {
        String auhorizationUrl = null;
        try {
            mRequestToken = mService.getRequestToken();
            auhorizationUrl = mService.getAuthorizationUrl(mRequestToken);

        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }

        return auhorizationUrl;
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
    }
}
