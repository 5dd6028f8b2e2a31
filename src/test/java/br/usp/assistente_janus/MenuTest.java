/*
 * Tests of the options menu shared by the tabs: changing course through MeusCursosActivity, its
 * Home button, opening the privacy policy through its intent action, and logging out followed by
 * another login. The started activities do not run by themselves under Robolectric, so each test
 * builds them from the recorded intent and delivers their result back to MainActivity by hand.
 */
package br.usp.assistente_janus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckedTextView;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import br.usp.assistente_janus.modelo.DataModel;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

/** O menu de opções das abas: trocar de curso, política de privacidade e sair. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Before
    public void preparar() throws Exception {
        Anfitriao.preparar();
    }

    @Test
    public void trocarDeCursoVoltaParaAAbaAberta() throws Exception {
        ActivityController<MainActivity> main = Anfitriao.entrar("ana");
        Anfitriao.aba(main, R.id.navegacao_disciplina);
        // The menu item makes the host start MeusCursosActivity for a result; the recorded intent
        // is used to build it.
        shadowOf(main.get()).clickMenuItem(R.id.menu_curso);
        ShadowActivity.IntentForResult pedido = shadowOf(main.get()).getNextStartedActivityForResult();
        MeusCursosActivity cursos = Robolectric.buildActivity(MeusCursosActivity.class, pedido.intent).setup().get();
        // Lets the course list load before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView lista = cursos.findViewById(R.id.lisa_curso_id);
        // Ana has two courses, and the radio button of the current one, first in the list, is
        // checked.
        assertEquals(2, lista.getAdapter().getCount());
        assertTrue(((CheckedTextView) lista.getAdapter().getView(0, null, lista).findViewById(R.id.radioButton)).isChecked());
        assertFalse(((CheckedTextView) lista.getAdapter().getView(1, null, lista).findViewById(R.id.radioButton)).isChecked());

        // Choosing position 1 finishes the screen and stores the new course code 46131 before any
        // result reaches MainActivity.
        lista.performItemClick(null, 1, 1);
        assertTrue(cursos.isFinishing());
        assertTrue(main.get().getSharedPreferences(MainActivity.DADOS_USER, Context.MODE_PRIVATE)
                .getString(MainActivity.CURSO_SELECIONADO, "").contains("46131"));
        shadowOf(main.get()).receiveResult(pedido.intent, shadowOf(cursos).getResultCode(), shadowOf(cursos).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // The tab that was open before the change stays selected and is refilled with the new
        // course's disciplines.
        assertEquals(R.id.navegacao_disciplina, main.get().mBottomNavigationView.getSelectedItemId());
        List<String> textos = Anfitriao.textos(main.get());
        assertTrue(textos.toString(), textos.containsAll(List.of("Mestrado", "Bioquímica", "QBQ5700-1/1 (Concluída)")));
        // O total de 12.5 créditos não é inteiro: o valor dos não presenciais fica em branco.
        assertEquals("", ((android.widget.TextView) main.get().findViewById(R.id.valor_creditos_nao_presencial_text_view_id)).getText().toString());
    }

    @Test
    public void botaoHomeDosCursosVolta() {
        MeusCursosActivity cursos = Robolectric.buildActivity(MeusCursosActivity.class).setup().get();
        // The screen shows the up arrow, and selecting android.R.id.home is consumed and finishes
        // it.
        assertTrue((cursos.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(cursos.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(cursos.isFinishing());
    }

    @Test
    public void politicaDePrivacidadeAbreATela() throws Exception {
        ActivityController<MainActivity> main = Anfitriao.entrar("ana");
        shadowOf(main.get()).clickMenuItem(R.id.menu_politica);
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(MainActivity.ACTION_POLITICA_PRIVACIDADE, intent.getAction());
        // The implicit action resolves through the manifest to PoliticaPrivacidadeActivity, so the
        // menu needs no explicit class.
        assertEquals(PoliticaPrivacidadeActivity.class.getName(),
                main.get().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        Activity politica = Robolectric.buildActivity(PoliticaPrivacidadeActivity.class, intent).setup().get();
        assertTrue(Anfitriao.textos(politica).get(0).startsWith("O aplicativo entra"));
    }

    @Test
    public void sairLimpaOsDadosEEntraOutroUsuario() throws Exception {
        ActivityController<MainActivity> main = Anfitriao.entrar("ana");
        shadowOf(main.get()).clickMenuItem(R.id.menu_logout);
        shadowOf(Looper.getMainLooper()).idle();
        // Logout empties every key in DADOS_USER, not just the user id.
        assertTrue(main.get().getSharedPreferences(MainActivity.DADOS_USER, Context.MODE_PRIVATE).getAll().isEmpty());
        // Quem volta do login sem entrar não segue com o usuário que saiu.
        assertNull(DataModel.getInstance(main.get()).getWUserId());
        // The same MainActivity accepts the next login and shows only the new user's data.
        Anfitriao.entrar(main, "bruno");
        List<String> textos = Anfitriao.textos(main.get());
        assertTrue(textos.toString(), textos.contains("Bruno Tanaka"));
        assertFalse(textos.contains("Ana Beatriz Souza"));
    }
}
