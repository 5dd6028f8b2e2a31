/*
 * Fetches a course's credit data over a POST request and turns a JSON response object into a
 * Disciplina. obterCreditos writes the given JSON body through a connection from
 * DataAccess.conectar. It returns the response re-serialized as a JSON string, or null on a
 * non-200 status or any exception. lerJsonDisciplinas reads the required-credits array, the
 * summary strings and the per-course array into one Disciplina. It returns null when either array
 * is absent.
 */
package br.usp.assistente_janus;

import android.util.Log;

import br.usp.assistente_janus.modelo.Credito;
import br.usp.assistente_janus.modelo.Disciplina;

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
import org.json.JSONObject;

public class CreditosHttp {
    private static final String TAG = "CreditosHttp";

    public static String obterCreditos(String jsonContent) {

        try {
            // conectar returns a configured POST connection; getOutputStream then opens it.
            HttpURLConnection conn = DataAccess.conectar(DataAccess.LISTAR_CREDITOS_URL);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, StandardCharsets.UTF_8));
            writer.write(jsonContent);

            writer.flush();
            // The body has to be completely written and closed before getResponseCode sends the
            // request and waits for the reply.
            writer.close();
            os.close();

            int responseCode = conn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();

                // Parsing and re-serializing means a body that is not a JSON object throws, is
                // caught below and yields null.
                return new JSONObject(DataAccess.bytesParaString(in)).toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Disciplina lerJsonDisciplinas(JSONObject result) {

        Disciplina disciplina = new Disciplina();
        try {

            // getJSONArray throws JSONException when the key is missing or not an array, which
            // makes the method return null.
            JSONArray creditosExigidosJSON = result.getJSONArray("creditosExigidos");
            List<String> creditosExigidos = new ArrayList<>();
            for (int i = 0; i < creditosExigidosJSON.length(); i++) {

                JSONObject credito = (JSONObject) creditosExigidosJSON.get(i);
                String credisqua = credito.optString("credisqua", "");
                String credis = credito.optString("credis");
                String cretrb = credito.optString("cretrb");
                String credispre = credito.optString("credispre", "");

                // These fields are overwritten on each entry, so after the loop they hold the last
                // entry's values. An empty array leaves them as Disciplina's defaults.
                disciplina.setCredis(credis);
                disciplina.setCretrb(cretrb);
                disciplina.setCredisqua(credisqua);
                disciplina.setCredispre(credispre);

                // With cretrb "10" and credis "20", the entry is "cretrb 10 credis20".
                creditosExigidos.add("cretrb " + cretrb + " credis" + credis);
            }
            disciplina.setCreditosExigidos(creditosExigidos);
            disciplina.setTotalCreditos(result.optString("totalCreditos", ""));
            disciplina.setTotalPresencial(result.optString("totalPresencial", ""));
            disciplina.setMensagem(result.optString("mensagem", ""));

            JSONArray creditosJSON = result.getJSONArray("disciplinas");
            List<Credito> creditos = new ArrayList<>();
            for (int i = 0; i < creditosJSON.length(); i++) {
                JSONObject creditoJSON = (JSONObject) creditosJSON.get(i);

                String sglcre = creditoJSON.optString("sglcre");
                String nomcre = creditoJSON.optString("nomcre");
                String cctcre = creditoJSON.optString("cctcre");
                String dtainicre = creditoJSON.optString("dtainicre");
                String dtafimcre = creditoJSON.optString("dtafimcre");
                String sitcre = "";
                // isNull is true for both an absent key and a JSON null. Without this check,
                // optString would turn a JSON null into the text "null".
                if (!creditoJSON.isNull("sitcre"))
                    sitcre = creditoJSON.optString("sitcre");
                String numcre = creditoJSON.optString("numcre", "");
                String frqcre = creditoJSON.optString("frqcre", "");
                String fmtofe = creditoJSON.optString("fmtofe", "");
                Credito credito = new Credito();
                credito.setSglcre(sglcre);
                credito.setNomcre(nomcre);
                credito.setDtainicre(dtainicre);
                credito.setDtafimcre(dtafimcre);
                credito.setCctcre(cctcre);
                credito.setSitcre(sitcre);
                credito.setNumcre(numcre);
                credito.setFrqcre(frqcre);
                credito.setFmtofe(fmtofe);

                creditos.add(credito);

            }
            disciplina.setDisciplinas(creditos);
            return disciplina;
        } catch (JSONException e) {
            // A JSON error anywhere discards everything parsed so far and returns null.
            Log.e(TAG, e.getMessage());
        }
        return null;
    }
}
