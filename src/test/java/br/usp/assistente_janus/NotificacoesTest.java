/*
 * Drives MainActivity under Robolectric to check the notifications tab: its grouped list, opening
 * one entry, an empty list for a user with no notifications, and the badge a push message sets and
 * opening the tab clears.
 */
package br.usp.assistente_janus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ListView;

import br.usp.assistente_janus.modelo.Item;
import br.usp.assistente_janus.modelo.NotificacaoActivity;
import br.usp.assistente_janus.modelo.Secao;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** A aba de notificações, a tela de uma notificação e o selo. */
@RunWith(RobolectricTestRunner.class)
public class NotificacoesTest {

    @Before
    public void preparar() throws Exception {
        Anfitriao.preparar();
    }

    /**
     * Returns the tab's ListView after Anfitriao.entrar and a switch to the notifications item, so
     * each test reads the adapter the tab filled for that login.
     */
    private static ListView lista(String login) throws Exception {
        ActivityController<MainActivity> main = Anfitriao.entrar(login);
        Anfitriao.aba(main, R.id.navegacao_notificacao);
        return main.get().findViewById(R.id.lista_notificacao_id);
    }

    @Test
    public void abaListaAsNotificacoesPorGrupo() throws Exception {
        ListView lista = lista("ana");
        // Five rows for "ana": a "Secretaria" header at 0, an "Orientação" header at 3 and a
        // notification at 4. Headers are disabled, so tapping them does nothing.
        assertEquals(5, lista.getAdapter().getCount());
        assertEquals("Secretaria", ((Secao) lista.getAdapter().getItem(0)).getTitulo());
        assertEquals("Orientação", ((Secao) lista.getAdapter().getItem(3)).getTitulo());
        assertFalse(((Item) lista.getAdapter().getItem(4)).isSecao());
        assertFalse(lista.getAdapter().isEnabled(0));
    }

    @Test
    public void tocarAbreANotificacao() throws Exception {
        ListView lista = lista("ana");
        lista.performItemClick(null, 4, 4);
        // Robolectric only records the intent a click starts. The intent is fetched from the
        // shadow application and passed to a new NotificacaoActivity, and setup() takes that
        // activity through its lifecycle.
        NotificacaoActivity tela = Robolectric.buildActivity(NotificacaoActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        List<String> textos = Anfitriao.textos(tela);
        // The list of texts is the failure message, so a mismatch shows what the screen did show.
        assertTrue(textos.toString(), textos.containsAll(List.of("15/07/2026", "Reunião de orientação na sexta-feira às 14h.")));
    }

    @Test
    public void usuarioSemNotificacoesTemListaVazia() throws Exception {
        assertEquals(0, lista("bruno").getAdapter().getCount());
    }

    @Test
    public void mensagemPoeOSeloQueAAbaTira() throws Exception {
        ActivityController<MainActivity> main = Anfitriao.entrar("ana");
        // The message carries an empty Bundle, so the badge checked below does not depend on any
        // payload field.
        Robolectric.buildService(MensagemService.class).create().get().onMessageReceived(new RemoteMessage(new Bundle()));
        // The badge is checked only after a pause and resume, so the test relies on MainActivity
        // picking up the message when it resumes.
        main.pause().resume();
        assertNotNull(main.get().mBottomNavigationView.getBadge(R.id.navegacao_notificacao));

        Anfitriao.aba(main, R.id.navegacao_notificacao);
        assertNull(main.get().mBottomNavigationView.getBadge(R.id.navegacao_notificacao));
        // With true as the default, false can only come from a stored value, so opening the tab
        // must have written read_notification as false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(main.get()).getBoolean("read_notification", true));
    }
}
