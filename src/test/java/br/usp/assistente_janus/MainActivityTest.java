package br.usp.assistente_janus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import br.usp.assistente_janus.modelo.DataModel;
import br.usp.oauthusp.AuthUrl;
import br.usp.oauthusp.MainLoginUSPActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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
        assertEquals(MainLoginUSPActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void entrarGuardaOUsuario() throws Exception {
        ActivityController<MainActivity> main = Anfitriao.iniciar();
        assertTrue(Anfitriao.entrar(main, "ana").isFinishing());
        assertEquals("WS1001", Anfitriao.dadosUser().getString(MainActivity.W_USER_ID, null));
        assertEquals("WS1001", DataModel.getInstance(main.get()).getWUserId());
    }

    @Test
    public void loginRecusadoNaoGuardaUsuario() throws Exception {
        ActivityController<MainActivity> main = Anfitriao.iniciar();
        assertFalse(Anfitriao.entrar(main, "desconhecido").isFinishing());
        assertFalse(Anfitriao.dadosUser().contains(MainActivity.W_USER_ID));
        assertNull(DataModel.getInstance(main.get()).getWUserId());
    }

    @Test
    public void authUrlDaBibliotecaDaAPaginaDeLogin() throws Exception {
        String url = new AuthUrl(RuntimeEnvironment.getApplication(), "chave", "segredo", null).execute().get();
        assertTrue(url, url.startsWith(Anfitriao.servidor.endereco() + "/wsusuario/oauth/authorize?oauth_token="));
        assertTrue(Anfitriao.ler(url).contains("<form"));
    }
}
