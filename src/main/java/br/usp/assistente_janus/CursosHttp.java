/*
 * Posts a JSON request to the student-courses endpoint and turns the JSON array it returns into
 * Curso objects. The result is null on a non-200 status or on any network or read failure. A
 * malformed array element only cuts the list short.
 */
package br.usp.assistente_janus;

import br.usp.assistente_janus.modelo.Curso;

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

public class CursosHttp {

    public static List<Curso> obterCurso(String jsonContent) {

        try {
            HttpURLConnection conn = DataAccess.conectar(DataAccess.LISTA_CURSOS_ALUNOS_URL);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(
                    new OutputStreamWriter(os, StandardCharsets.UTF_8));
            writer.write(jsonContent);

            writer.flush();
            writer.close();
            os.close();

            int responseCode = conn.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                // try-with-resources closes the response stream even if parsing fails.
                try (InputStream in = conn.getInputStream()) {
                    return parserObterCurso(new JSONArray(DataAccess.bytesParaString(in)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static List<Curso> parserObterCurso(JSONArray jsonArray) {
        List<Curso> cursos = new ArrayList<>();
        // On a JSONException the loop stops and the courses built so far are returned, so a bad
        // element truncates the list instead of making it null.
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                Curso curso = new Curso(jsonArray.getJSONObject(i).getString("nivpgm"), jsonArray.getJSONObject(i).getString("nomare"), jsonArray.getJSONObject(i).getString("codare"), jsonArray.getJSONObject(i).getString("numseqpgm"));
                // The course name comes from the first entry of the element's area array; an empty
                // array throws and ends the loop.
                curso.setNomcur(jsonArray.getJSONObject(i).getJSONArray("area").getJSONObject(0).getString("nomcur"));
                cursos.add(curso);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cursos;
    }
}
