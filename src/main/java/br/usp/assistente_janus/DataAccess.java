/*
 * Holds the service endpoint URLs, all built from one server base, plus two helpers used by the
 * HTTP classes. conectar prepares a JSON POST connection, and bytesParaString reads a response
 * stream fully into a UTF-8 string.
 */
package br.usp.assistente_janus;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DataAccess {
    private static final boolean DEBUG = false;
    private static final String TAG = "DataAccess";
    /**
     * Servidor dos serviços (esquema, host e porta), lido da propriedade usp.servidor da JVM; sem
     * ela, fica o endereço de sempre.
     */
    private static final String SERVIDOR = System.getProperty("usp.servidor", "https://servicos.example");
    /**
     * The URLs are fixed when the class initializes, so the system property has to be set before
     * that first use.
     */
    public static final String FICHA_ALUNO_URL = SERVIDOR + "/mobile/servicos/posgraduacao/obterFichaAluno";
    public static final String LISTA_CURSOS_ALUNOS_URL = SERVIDOR + "/mobile/servicos/posgraduacao/listarCursosAluno";
    public static final String NOTIFICACAO_ALUNO_URL = SERVIDOR + "/mobile/servicos/posgraduacao/listarNotificacoes";
    public static final String LISTAR_CREDITOS_URL = SERVIDOR + "/mobile/servicos/posgraduacao/listarCreditos";
    /**
     * Unlike the four URLs above, these two are not final and can be reassigned at runtime.
     */
    public static String SUBSCRIBE_URL = SERVIDOR + "/mobile/servicos/oauth/registrar";
    public static String UNSUBSCRIBE_URL = SERVIDOR + "/mobile/servicos/oauth/sair";

    public static HttpURLConnection conectar(String enderecoURL) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(enderecoURL).openConnection();
        // Reads stall-out after 10 seconds and connecting after 30, each with a
        // SocketTimeoutException.
        conn.setReadTimeout(10000 /* milliseconds */);
        conn.setConnectTimeout(30000 /* milliseconds */);
        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        // Output is enabled so callers can write a request body, which they must do before reading
        // the response.
        conn.setDoOutput(true);

        conn.setRequestProperty("Content-Type", "application/json");

        // This fixed header is sent on every request made through conectar.
        conn.setRequestProperty("DEV-USP-MOBILE", "DEV_USP_MOBILE_KEY_PLACEHOLDER");

        return conn;
    }

    public static String bytesParaString(InputStream st) throws IOException {
        final byte[] byteChunk = new byte[1024];
        int n;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();

        // Each read returns at most 1024 bytes; a 2500-byte body arrives in at least three reads.
        // The stream is left open for the caller to close.
        while ((n = st.read(byteChunk)) != -1)
            buffer.write(byteChunk, 0, n);

        // Decoding the whole buffer at once keeps multi-byte UTF-8 characters intact when they
        // span two chunks.
        return new String(buffer.toByteArray(), "UTF-8");
    }
}
