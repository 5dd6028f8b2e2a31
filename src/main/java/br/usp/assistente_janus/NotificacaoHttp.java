/*
 * Fetches the student's notifications over HTTP and flattens them into one list for a sectioned
 * view, where each Secao header is followed by the Notificacao items of its group.
 */
package br.usp.assistente_janus;

import br.usp.assistente_janus.modelo.Item;
import br.usp.assistente_janus.modelo.Notificacao;
import br.usp.assistente_janus.modelo.Secao;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class NotificacaoHttp {
    /**
     * POSTs the given body as UTF-8 to NOTIFICACAO_ALUNO_URL. Only a 200 response is parsed; any
     * other status, or an exception, returns null.
     */
    public static List<Item> obterNotificao(String assunto) {
        try {

            HttpURLConnection conexao = DataAccess.conectar(DataAccess.NOTIFICACAO_ALUNO_URL);

            OutputStream out = conexao.getOutputStream();

            BufferedWriter os = new BufferedWriter(new OutputStreamWriter(out, StandardCharsets.UTF_8));
            os.write(assunto);

            os.flush();
            os.close();
            out.close();

            int codigoRetorno = conexao.getResponseCode();

            if(codigoRetorno == 200) {
                InputStream in = conexao.getInputStream();
                String json = DataAccess.bytesParaString(in);
                JSONArray array = new JSONArray(json);

                return parserObterNotificacao(array);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public static List<Item> parserObterNotificacao(JSONArray array) {

        String grupoAnterior = null;
        List<Item> retorno = new ArrayList<>();
        try {
            for(int i = 0; i < array.length(); i++) {

                String grupo = array.getJSONObject(i).getString("grupo");
                String txtmsgntf = array.getJSONObject(i).getString("txtmsgntf");
                String dtapcs = array.getJSONObject(i).getString("dtapcs");

                // The first element opens the first section; grupoAnterior then equals grupo, so
                // the check below adds no second header.
                if(grupoAnterior == null) {
                    Secao cabecalho = new Secao();
                    cabecalho.setTitulo(grupo);
                    retorno.add(cabecalho);
                    grupoAnterior = grupo;
                }

                // A header is added whenever the group changes from the previous element, so
                // grouping follows the server's order. Groups A, A, B yield [A, item, item, B,
                // item], while A, B, A yields three headers.
                if(!grupo.equals(grupoAnterior)) {
                    Secao cabecalho = new Secao();
                    cabecalho.setTitulo(grupo);
                    grupoAnterior = grupo;
                    retorno.add(cabecalho);

                }

                Notificacao notificacao = new Notificacao();
                notificacao.setGrupo(grupo);
                notificacao.setTxtmsgntf(txtmsgntf);
                notificacao.setDtapcs(dtapcs);

                retorno.add(notificacao);

            }
        } catch (JSONException e) {
            // A malformed element stops parsing, and the headers and items built up to that point
            // are still returned.
            e.printStackTrace();
        }


        return retorno;

    }
}
