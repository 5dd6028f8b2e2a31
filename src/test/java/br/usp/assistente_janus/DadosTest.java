/*
 * Robolectric tests that log in through Anfitriao against a server started locally from
 * stubs/servidor/dados.json. They check what the app sends to the subscription records, what it
 * stores in SharedPreferences and the DataModel, and what the student, discipline and deadline
 * tabs show. The login name chooses the server's user, so "ana" gives WS1001, "bruno" WS2002 and
 * "dario" WS4004. Screen checks read the shown TextViews in view order, so a hidden view's text
 * never appears.
 */
package br.usp.assistente_janus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import br.usp.assistente_janus.modelo.DataModel;
import br.usp.oauthusp.MainLoginUSPActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Os dados do aluno, do início do app, pelos serviços da universidade (stand-in). */
@RunWith(RobolectricTestRunner.class)
public class DadosTest {

    @Before
    public void preparar() throws Exception {
        // Clears the DataModel fields and installs the synchronous AsyncTask executor, so no test
        // inherits a user, a course or a tab from an earlier one.
        Anfitriao.preparar();
    }

    /**
     * Walks backwards so that the newest registration for the token wins when the same user
     * registered in an earlier test; returns null when none matches, and the caller's getString
     * then fails the test.
     */
    private static JSONObject ultimoRegistro(String token) {
        List<JSONObject> registros = Anfitriao.servidor.registros();
        for (int i = registros.size() - 1; i >= 0; i--) {
            // optString yields an empty string for records without a token, so those records never
            // match a real id.
            if (registros.get(i).optString("token").equals(token)) return registros.get(i);
        }
        return null;
    }

    @Test
    public void registroSemTokenDeNotificacao() throws Exception {
        Anfitriao.entrar("bruno");
        JSONObject registro = ultimoRegistro("WS2002");
        assertEquals("AppAJanus", registro.getString("app"));
        // With no stored notification token, the registration omits the tokenNotificacao key
        // entirely rather than sending it empty.
        assertFalse(registro.has("tokenNotificacao"));
    }

    @Test
    public void registroComTokenDeNotificacaoConhecido() throws Exception {
        // commit writes synchronously, so the token is already stored when the login triggers
        // registration.
        Anfitriao.dadosUser().edit().putString(MainActivity.TOKEN_NOTIFICACAO_ID, "fcm-123").commit();
        Anfitriao.entrar("dario");
        JSONObject registro = ultimoRegistro("WS4004");
        assertEquals("fcm-123", registro.getString("tokenNotificacao"));
        assertEquals("A", registro.getString("ambiente"));
    }

    @Test
    public void primeiroCursoEscolhidoEGuardado() throws Exception {
        ActivityController<MainActivity> main = Anfitriao.entrar("ana");
        // For ana the first course, code 46136, is chosen without asking, and is kept both in
        // memory and as JSON text in the preferences.
        assertEquals("46136", DataModel.getInstance(main.get()).getCursoHelper().getCursoSelecioando().getCodare());
        assertTrue(Anfitriao.dadosUser().getString(MainActivity.CURSO_SELECIONADO, "").contains("\"mCodare\":\"46136\""));
    }

    @Test
    public void cursosParamNaPrimeiraEntradaMalformada() {
        // Called directly off any activity: dario's token yields one course, while an unknown
        // token yields null rather than an empty list.
        assertEquals(1, CursosHttp.obterCurso("{\"token\": \"WS4004\"}").size());
        assertNull(CursosHttp.obterCurso("{\"token\": \"nenhum\"}"));
    }

    @Test
    public void semCursoRegularMostraOAvisoQueSai() throws Exception {
        ActivityController<MainActivity> main = Anfitriao.entrar("carla");
        AlertDialog aviso = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(aviso.isShowing());
        // Pressing the dialog's positive button clears the stored user id and opens the login
        // again.
        aviso.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(Anfitriao.dadosUser().contains(MainActivity.W_USER_ID));
        assertEquals(MainLoginUSPActivity.class.getName(),
                shadowOf(main.get()).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // Each call consumes one started intent, so a null here proves the login was opened
        // exactly once.
        assertNull(shadowOf(main.get()).getNextStartedActivityForResult());
    }

    @Test
    public void abaDoAlunoMostraAFicha() throws Exception {
        List<String> textos = Anfitriao.textos(Anfitriao.entrar("ana").get());
        // containsAll ignores order, and the message prints every collected text when something is
        // missing.
        assertTrue(textos.toString(), textos.containsAll(List.of("Doutorado", "Ana Beatriz Souza", "1234567",
                "Bacharel em Química", "Instituto de Química - Universidade de São Paulo - SP - 2017",
                " - Universidade Estadual de Campinas - SP - 2020", "Carlos Eduardo Lima", "Marta Ferreira",
                "Catalisadores verdes para síntese orgânica", "Matrícula em 01/03/2021")));
    }

    @Test
    public void abaDoAlunoSemCoorientadorTituloNemOcorrencia() throws Exception {
        MainActivity main = Anfitriao.entrar("bruno").get();
        assertTrue(Anfitriao.textos(main).contains("Paulo Nogueira"));
        // For bruno, who has no co-advisor, work title or last occurrence, these three blocks are
        // GONE, so their labels are not on screen either.
        assertEquals(View.GONE, main.findViewById(R.id.nomecoori_linear_layout_id).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.titulo_trabalho_linear_layout_id).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ultima_ocorrencia_cardview_id).getVisibility());
    }

    @Test
    public void fichaQueFalhaMostraOAvisoDeErro() throws Exception {
        // A stored user id skips the login, but course 99999 is unknown to the server, so fetching
        // the record fails and only the toast reports it.
        Anfitriao.dadosUser().edit().putString(MainActivity.W_USER_ID, "WS2002").putString(MainActivity.CURSO_SELECIONADO,
                "{\"mCurso\":{\"mNivpgm\":\"Mestrado\",\"mCodare\":\"99999\",\"mNumseqpgm\":\"1\"}}").commit();
        Anfitriao.iniciar();
        assertEquals("Ocorreu um erro inesperado. Tente novamente mais tarde.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void abaDeDisciplinasMostraOsDoisGrupos() throws Exception {
        List<String> textos = Anfitriao.aba(Anfitriao.entrar("ana"), R.id.navegacao_disciplina);
        assertTrue(textos.toString(), textos.containsAll(List.of("16", "24", "19", "12", "7",
                "QFL5930-5/5 (Concluída)", "de 21/03/2022 a 27/03/2022", "créditos: 2 | frequência: 94%",
                "MPT6006-3/4 (Concluída)", "créditos: 7", "QFL5939-13/3", "créditos: 0",
                "Créditos atualizados em 01/08/2026.")));
        // Os presenciais vêm antes do total dos não presenciais (19 - 12), e os outros depois.
        assertTrue(textos.indexOf("QFL5925-7/4 (Concluída)") < textos.indexOf("7"));
        // Checks that "7" is placed between the in-person disciplines and the non in-person ones,
        // not merely present.
        assertTrue(textos.indexOf("7") < textos.indexOf("MPT6006-3/4 (Concluída)"));
        // Das quatro disciplinas, a que não tem datas fica sem período.
        assertEquals(3, textos.stream().filter(t -> t.startsWith("de ")).count());
    }

    @Test
    public void abaDeDisciplinasSoComNaoPresenciaisTemOCabecalho() throws Exception {
        ActivityController<MainActivity> main = Anfitriao.entrar("dario");
        Anfitriao.aba(main, R.id.navegacao_disciplina);
        TextView naoPresenciais = main.get().findViewById(R.id.valor_creditos_nao_presencial_text_view_id);
        // Dario has only non in-person disciplines, and their total of 6 is still written in the
        // header value.
        assertEquals("6", naoPresenciais.getText().toString());
    }

    @Test
    public void abaDePrazosMostraOsCartoes() throws Exception {
        List<String> textos = Anfitriao.aba(Anfitriao.entrar("ana"), R.id.navegacao_prazos);
        assertTrue(textos.toString(), textos.containsAll(List.of("Data de Matrícula", "01/03/2021",
                "Prazo para Proficiência em Línguas", "01/09/2022",
                "Inglês: aprovada em 05/05/2021\nFrancês: aprovada em 10/11/2021",
                "Prazo Máximo para Inscrição no Exame de Qualificação", "Data Limite para o Depósito",
                "Resultado da Defesa", "Resultado ainda não disponível.")));
        // Dates and cards missing from the user's data leave no text, which also rules out a
        // second qualification exam deadline.
        assertFalse(textos.contains("01/03/2022"));
        assertFalse(textos.contains("Prazo Máximo para Inscrição no 2º Exame de Qualificação"));
        assertFalse(textos.contains("Data de Aprovação da Banca"));
    }

    @Test
    public void abaDePrazosEscondeCartaoVazio() throws Exception {
        ActivityController<MainActivity> main = Anfitriao.entrar("bruno");
        Anfitriao.aba(main, R.id.navegacao_prazos);
        // A card with no data is GONE instead of showing an empty frame.
        assertEquals(View.GONE, main.get().findViewById(R.id.card_deposito_banca_id).getVisibility());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.card_matricula_id).getVisibility());
    }

    @Test
    public void reinicioRestauraUsuarioCursoEAba() throws Exception {
        ActivityController<MainActivity> main = Anfitriao.entrar("ana");
        Anfitriao.aba(main, R.id.navegacao_disciplina);
        // Destroying the activity and then clearing the in-memory model leaves only
        // SharedPreferences, as after the process is killed.
        main.pause().stop().destroy();
        DataModel modelo = DataModel.getInstance(RuntimeEnvironment.getApplication());
        modelo.setwUserID(null);
        modelo.setCursoHelper(null);

        MainActivity outra = Anfitriao.iniciar().get();
        // The restored user id means no login screen is started.
        assertNull(shadowOf(outra).getNextStartedActivityForResult());
        assertEquals("WS1001", modelo.getWUserId());
        assertEquals("46136", modelo.getCursoHelper().getCursoSelecioando().getCodare());
        // The tab chosen before the restart is selected again and its content reloaded.
        assertEquals(R.id.navegacao_disciplina, outra.mBottomNavigationView.getSelectedItemId());
        assertTrue(Anfitriao.textos(outra).contains("QFL5930-5/5 (Concluída)"));
    }
}
