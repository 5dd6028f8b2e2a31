/*
 * Tests of startup and of the OAuth login against the local server. Anfitriao.entrar opens the
 * login page, posts the form, and hands the redirect to the fragment's WebViewClient, whose result
 * is then delivered to MainActivity. Whether the login activity is finishing shows whether the
 * login completed.
 */
package br.usp.assistente_janus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.usp.assistente_janus.modelo.DataModel;
import br.usp.oauthusp.AuthUrl;
import br.usp.oauthusp.MainLoginUSPActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** O início do app e a entrada pelo servidor de login (stand-in). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void preparar() throws Exception {
        Anfitriao.preparar();
    }

    @Test
    public void instalacaoNovaAbreOLogin() {
        ActivityController<MainActivity> main = Anfitriao.iniciar();
        // With no stored user, startup immediately opens the login screen for a result.
        assertEquals(MainLoginUSPActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void entrarGuardaOUsuario() throws Exception {
        ActivityController<MainActivity> main = Anfitriao.iniciar();
        // The login screen finishes only after the verifier is exchanged and the user service
        // answers.
        assertTrue(Anfitriao.entrar(main, "ana").isFinishing());
        // The user id must be both persisted and placed in the model, or a restart would ask for
        // the login again.
        assertEquals("WS1001", Anfitriao.dadosUser().getString(MainActivity.W_USER_ID, null));
        assertEquals("WS1001", DataModel.getInstance(main.get()).getWUserId());
    }

    @Test
    public void loginRecusadoNaoGuardaUsuario() throws Exception {
        // "eva" passa pelo login, mas o serviço de usuário responde com erro.
        for (String login : new String[]{"desconhecido", "eva"}) {
            // A fresh MainActivity for each name, so each login starts from the intent its own
            // startup created.
            ActivityController<MainActivity> main = Anfitriao.iniciar();
            assertFalse(login, Anfitriao.entrar(main, login).isFinishing());
            assertFalse(Anfitriao.dadosUser().contains(MainActivity.W_USER_ID));
            assertNull(DataModel.getInstance(main.get()).getWUserId());
        }
    }

    @Test
    public void navegacaoSemVerificadorOuRecusadaFicaNoLogin() {
        ActivityController<MainActivity> main = Anfitriao.iniciar();
        MainLoginUSPActivity tela = Robolectric.buildActivity(MainLoginUSPActivity.class,
                shadowOf(main.get()).getNextStartedActivityForResult().intent).setup().get();
        WebView web = tela.findViewById(br.usp.oauthusp.R.id.webv);
        WebViewClient cliente = shadowOf(web).getWebViewClient();
        // Uma navegação sem verificador segue na página; um verificador recusado não derruba o app.
        assertFalse(cliente.shouldOverrideUrlLoading(web, Anfitriao.servidor.endereco() + "/wsusuario/ajuda"));
        assertEquals(View.VISIBLE, web.getVisibility());
        // An answer carrying a verifier the server rejects; idling runs the posted result
        // handling.
        cliente.shouldOverrideUrlLoading(web, "http://localhost/?oauth_token=x&oauth_verifier=errado");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tela.isFinishing());
        // falhas holds the exceptions that the executor installed by preparar saw escape an
        // AsyncTask; an empty list means the rejection was handled.
        assertTrue(Anfitriao.falhas.toString(), Anfitriao.falhas.isEmpty());
    }

    @Test
    public void authUrlDaBibliotecaDaAPaginaDeLogin() throws Exception {
        // execute().get() returns at once because the test executor runs the task inside execute;
        // the URL comes from USPAuthAPI reading the usp.servidor property preparar set.
        String url = new AuthUrl(RuntimeEnvironment.getApplication(), "chave", "segredo", null).execute().get();
        assertTrue(url, url.startsWith(Anfitriao.servidor.endereco() + "/wsusuario/oauth/authorize?oauth_token="));
        assertTrue(Anfitriao.ler(url).contains("<form"));
    }
}
