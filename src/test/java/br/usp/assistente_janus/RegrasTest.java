/*
 * Checks the JSON readers behind the tabs. A student record needs codpes and takes its defense
 * result, credits need both lists, and notifications gain a header at each change of group.
 */
package br.usp.assistente_janus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.usp.assistente_janus.modelo.Item;
import br.usp.assistente_janus.modelo.Notificacao;
import br.usp.assistente_janus.modelo.Secao;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** As regras dos leitores de JSON em que as abas se apoiam. */
@RunWith(RobolectricTestRunner.class)
public class RegrasTest {

    @Before
    public void preparar() throws Exception {
        Anfitriao.preparar();
    }

    @Test
    public void fichaDoAluno() throws Exception {
        // Sem uma chave obrigatória (codpes), não há ficha.
        assertNull(FichaAlunoHttp.lerJsonFichaAluno(new JSONArray().put(new JSONObject().put("nompes", "X"))));
        // Com a defesa feita, o resultado vem dela.
        String corpo = "{\"token\": \"WS1001\", \"codare\": \"46131\", \"numseqpgm\": \"2\"}";
        // The same body, with only codare changed, is reused below, so the two calls differ in the
        // course alone.
        assertEquals("Aprovado", FichaAlunoHttp.obterFichaAluno(corpo, RuntimeEnvironment.getApplication())
                .getDatasPrazos().get("resultadoDefesa"));
        // Curso que não é do aluno: o serviço responde 404.
        assertNull(FichaAlunoHttp.obterFichaAluno(corpo.replace("46131", "46136"), RuntimeEnvironment.getApplication()));
    }

    @Test
    public void creditosSemListasNaoTemDisciplinas() throws Exception {
        // Each call carries only one of the two arrays, and a missing list on either side is
        // enough to give null.
        assertNull(CreditosHttp.lerJsonDisciplinas(new JSONObject().put("creditosExigidos", new JSONArray())));
        assertNull(CreditosHttp.lerJsonDisciplinas(new JSONObject().put("disciplinas", new JSONArray())));
    }

    @Test
    public void notificacoesGanhamCabecalhoACadaTrocaDeGrupo() throws Exception {
        JSONArray array = new JSONArray();
        for (String grupo : new String[]{"A", "A", "B", "A"}) {
            array.put(new JSONObject().put("grupo", grupo).put("txtmsgntf", "t").put("dtapcs", "d"));
        }
        List<Item> itens = NotificacaoHttp.parserObterNotificacao(array);
        // Groups A, A, B, A give 7 items: header A, two entries, header B, one entry, then a
        // second header A. A header follows each change from the previous group, not each new
        // group.
        assertEquals(7, itens.size());
        StringBuilder forma = new StringBuilder();
        for (Item item : itens) {
            // Headers add their title and entries their lowercased group, so "AaaBbAa" spells out
            // the order of headers and entries.
            forma.append(item.isSecao() ? ((Secao) item).getTitulo() : ((Notificacao) item).getGrupo().toLowerCase());
        }
        assertEquals("AaaBbAa", forma.toString());
    }
}
