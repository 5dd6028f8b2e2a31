package br.usp.assistente_janus;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;

/**
 * Registra o usuário (e o token de notificação, quando houver) no serviço de notificações.
 */
public class SubScribeUnSubScribeHttp {

    /**
     * POSTs assunto as UTF-8 to SUBSCRIBE_URL; no reply is read, and any exception is only printed.
     */
    public static void registrar(String assunto) {
        try {
            HttpURLConnection conn = DataAccess.conectar(DataAccess.SUBSCRIBE_URL);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));
            writer.write(assunto);

            writer.flush();
            writer.close();
            os.close();

            conn.getResponseCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
