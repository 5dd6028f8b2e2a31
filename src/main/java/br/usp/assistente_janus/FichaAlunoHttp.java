/*
 * Fetches a student's record over HTTP and turns the JSON reply into an Aluno. obterFichaAluno
 * posts the request body through a connection from DataAccess, reads the reply on HTTP 200 and
 * passes the parsed array to lerJsonFichaAluno. That method reads the first object's personal
 * fields, titles, areas and latest occurrence. addDatasPrazos fills an ordered date map from a
 * string-array resource of JSON keys and from several nested arrays. The context passed to
 * obterFichaAluno is kept in a static field and later used to read that resource, so
 * lerJsonFichaAluno depends on an earlier obterFichaAluno call.
 */
package br.usp.assistente_janus;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import br.usp.assistente_janus.modelo.Aluno;
import br.usp.assistente_janus.modelo.Titulo;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FichaAlunoHttp {
    static private final String TAG="FichaAlunoHttp";
    static private final boolean DEBUG = false;
    /**
     * Shared by all callers; each obterFichaAluno call overwrites it, and lerJsonFichaAluno reads
     * resources through it.
     */
    static private Context mContext;

    /**
     * Returns null for a non-200 status and for any exception during connection, writing, reading
     * or JSON parsing, so callers cannot tell these cases apart.
     */
    static public Aluno obterFichaAluno(String data, Context context){
        mContext = context;

        try {

            HttpURLConnection conn = DataAccess.conectar(DataAccess.FICHA_ALUNO_URL);

            // recuperar do stream a saida de dados
            OutputStream osw = conn.getOutputStream();

            // conectar  a saida do conn com um fluxo de escrita
            BufferedWriter out = new BufferedWriter( new OutputStreamWriter( osw, StandardCharsets.UTF_8));
            // gravar dados na saida
            out.write(data);

            // flush moves the buffered text into the connection's stream; the whole body must be
            // written before the response code is requested.
            out.flush();

            out.close();

            osw.close();

            // getResponseCode sends the request, if that has not happened yet, and waits for the
            // reply status.
            if (conn.getResponseCode()==HttpURLConnection.HTTP_OK){

                // Obter as informacoes na forma de JSON
                String result="";
                InputStream stream = conn.getInputStream();
                result =  DataAccess.bytesParaString(stream);
                // The reply must be a JSON array; a JSON object here throws JSONException, and the
                // method ends by returning null.
                JSONArray jsonArray = new JSONArray(result);
                return lerJsonFichaAluno(jsonArray);

            }

        } catch (Exception e ){
          e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads only the array's first element. A missing required field makes getString or
     * getJSONArray throw; the method logs it and returns null rather than a partly filled Aluno.
     */
    static public Aluno lerJsonFichaAluno(JSONArray json){
        Aluno aluno = new Aluno();
        Titulo titulo;
        JSONObject jsonObject ;
        List<Titulo> titulos = new ArrayList<>();
        String dtaocopgm = "";
        String dtaocopgmfmt = "";
        String ultimaOcorrenciaCursoAluno = "";

        try {
            jsonObject = json.getJSONObject(0);
            aluno.setCodes(jsonObject.getString("codpes"));
            aluno.setNompes(jsonObject.getString("nompes"));
            aluno.setDtanas(jsonObject.getString("dtanas"));
            aluno.setNumdocfmt(jsonObject.getString("numdocfmt"));
            aluno.setNomeori(jsonObject.getString("nomeori"));

            // nomecoori is optional and defaults to an empty string.
            aluno.setNomecoori(jsonObject.optString("nomecoori",""));

            // tittrb must be present, since get throws otherwise, but it may be JSON null; in that
            // case a Java null is stored instead of the text null.
            if (JSONObject.NULL  !=  (jsonObject.get("tittrb"))) {
                aluno.setTittrb(jsonObject.optString("tittrb"));
            } else {
                aluno.setTittrb(null);
            }

            // Each entry of titulos must have all six string fields. The array is looked up again
            // on every pass.
            for (int n = 0; n < jsonObject.getJSONArray("titulos").length() ; n++) {
                titulo = new Titulo();
                JSONObject object = (JSONObject) jsonObject.getJSONArray("titulos").get(n);
                titulo.setGrufor(object.getString("grufor"));
                titulo.setTitpes(object.getString("titpes"));
                titulo.setNomittsub(object.getString("nomittsub"));
                titulo.setNomittsup(object.getString("nomittsup"));
                titulo.setEstadopais(object.getString("estadopais"));
                titulo.setDtatitpes(object.getString("dtatitpes"));
                titulos.add(titulo);
            }

            // Needs mContext from an earlier obterFichaAluno call; the resource lists the
            // top-level keys that are copied into the date map.
            String[] tag_json = mContext.getResources().getStringArray(R.array.datas_prazos_tag_json);


            // LinkedHashMap keeps insertion order: first the resource keys, then the nested
            // sections.
            Map<String,String> datasPrazos = new LinkedHashMap<>();
            addDatasPrazos(tag_json, datasPrazos, jsonObject);

            aluno.setDatasPrazos(datasPrazos);

            aluno.setTitulos(titulos);
            List<String> listaArea = new ArrayList<>();
            for (int n = 0; n < jsonObject.getJSONArray("area").length() ; n++) {

                JSONObject object = (JSONObject) jsonObject.getJSONArray("area").get(n);
                listaArea.add(object.getString("nomcur"));
            }
            aluno.setArea(listaArea);
            // ultimaOcorrencia is optional. When it is absent or empty, the three fields stay
            // empty strings; otherwise only its first entry is used.
            if (jsonObject.has("ultimaOcorrencia") && jsonObject.getJSONArray("ultimaOcorrencia").length()>0){
                JSONObject ultimaOcorrencia = (JSONObject) jsonObject.getJSONArray("ultimaOcorrencia").get(0);
                dtaocopgm = ultimaOcorrencia.getString("dtaocopgm");
                ultimaOcorrenciaCursoAluno = ultimaOcorrencia.getString("ultimaOcorrenciaCursoAluno");
                dtaocopgmfmt = ultimaOcorrencia.getString("dtaocopgmfmt");
            }

            aluno.setDtaocopgm(dtaocopgm);
            aluno.setUltimaOcorrenciaCursoAluno(ultimaOcorrenciaCursoAluno);
            aluno.setDtaocopgmfmt(dtaocopgmfmt);
            return aluno;

        }catch (JSONException e){
            Log.e(TAG, e.getMessage());

        }
        return null;
    }

    /**
     * Fills datasPrazos in place. A missing prazoProficiencia or proficiencia array reaches the
     * outer catch and ends the method, keeping the entries already added. The qualification and
     * defence sections have their own try blocks, so a missing array there skips only that
     * section.
     */
    private static void addDatasPrazos(String[] tag_json, Map<String, String> datasPrazos,JSONObject jsonObject) {
      try {
          for (String tag : tag_json) {
              // Skips keys that are absent or JSON null, then skips values whose text is empty.
              if (!jsonObject.isNull(tag)) {
                  if (!TextUtils.isEmpty(jsonObject.optString(tag))) {
                      datasPrazos.put(tag, jsonObject.optString(tag));
                  }
              }
          }
          JSONObject object;
          // Each entry with a non-null dtamaxproigl overwrites the one before it, so the last such
          // entry wins and also replaces any top-level value for that key.
          for (int n = 0; n < jsonObject.getJSONArray("prazoProficiencia").length() ; n++) {
              object = (JSONObject) jsonObject.getJSONArray("prazoProficiencia").get(n);
              if (!object.isNull("dtamaxproigl")){
                  datasPrazos.put("dtamaxproigl",object.getString("dtamaxproigl"));
              }

          }
          StringBuffer bufferProficiencia = new StringBuffer();
          boolean first = true;
          // Joins the linha values with newlines, and the first flag keeps a separator off the
          // front; for example, entries A and B give A\nB. An empty array leaves the buffer empty,
          // and no key is added.
          for (int n = 0; n < jsonObject.getJSONArray("proficiencia").length() ; n++) {
              if (first)
              {
                  first = false;
              } else {
                  bufferProficiencia.append("\n");
              }

              object = (JSONObject) jsonObject.getJSONArray("proficiencia").get(n);
              bufferProficiencia.append(object.getString("linha"));

          }
          if (!TextUtils.isEmpty(bufferProficiencia) ) {
              datasPrazos.put("proficiencia", bufferProficiencia.toString());
          }

          String inscricao1, inscricao2, realizacao1,realizacao2;

          try {
              JSONArray array = jsonObject.getJSONArray("prazoQualificacao");
              if (array.length() > 0) {
                  JSONObject prazoQualificacao = (JSONObject) array.get(0);
                  // optString turns a JSON null into the text null, hence the string comparison
                  // below in addition to the null fallback for a missing key.
                  inscricao1 = prazoQualificacao.optString("prazoInscricao1Exame", null);
                  inscricao2 = prazoQualificacao.optString("prazoInscricao2Exame", null);
                  realizacao1 = prazoQualificacao.optString("prazoRealizacao1Exame", null);
                  realizacao2 = prazoQualificacao.optString("prazoRealizacao2Exame", null);
                  if (inscricao1 != null && !inscricao1.equals("null")) {
                      datasPrazos.put("prazoInscricao1Exame", inscricao1);
                  }
                  if (inscricao2 != null && !inscricao2.equals("null") ) {
                      datasPrazos.put("prazoInscricao2Exame", inscricao2);
                  }

                  if (realizacao1 != null && !realizacao1.equals("null")) {
                      datasPrazos.put("prazoRealizacao1Exame", realizacao1);
                  }

                  if (realizacao2 != null && ! realizacao2.equals("null")) {
                      datasPrazos.put("prazoRealizacao2Exame", realizacao2);
                  }
              }
          } catch (JSONException e ){
              e.printStackTrace();
          }

          try {
              JSONArray array = jsonObject.getJSONArray("resultadoDefesa");
              if (array.length() > 0 ) {

                  JSONObject resultadoDefesa = (JSONObject) array.get(0);
                  // If the first entry has no resultado, the key is stored with a null value; the
                  // fragment still shows the row, because the key is present.
                  datasPrazos.put("resultadoDefesa", resultadoDefesa.optString("resultado", null));
              } else {
                  // An empty array stores a fixed message, so the defence result row appears even
                  // when no result exists.
                  datasPrazos.put("resultadoDefesa", "Resultado ainda não disponível.");
              }

          } catch (JSONException e) {
              e.printStackTrace();
          }
      } catch ( JSONException e ){
          Log.e(TAG, e.getMessage());
      }
    }
}
