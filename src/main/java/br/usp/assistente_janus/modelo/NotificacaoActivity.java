package br.usp.assistente_janus.modelo;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import br.usp.assistente_janus.R;

/**
 * Activity para exibir em uma tela exclusiva o texto de uma mensagem de notificação
 */
public class NotificacaoActivity extends AppCompatActivity {
    private final static String TAG = NotificacaoActivity.class.getName();
    private final static boolean DEBUG = false;
    private TextView dataNotificacao, textoNotificao;

    /**
     * Chaves para passagem de parâmetros por meio da Intent
     */
    public static final String TEXTO_MENSAGEM = "textoMensagem";
    public static final String DATA_MENSAGEM = "dataMensagem";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before findViewById, or the views are not found and setText fails.
        setContentView(R.layout.layout_notificacao_detalhe);

        dataNotificacao = findViewById(R.id.data_notificacao_id);
        textoNotificao = findViewById(R.id.conteudo_notificacao_id);

        Bundle extras = getIntent().getExtras();
        // Started without extras, the screen shows the layout's default text.
        if (extras != null){
            dataNotificacao.setText(extras.getString(DATA_MENSAGEM));
            textoNotificao.setText(extras.getString(TEXTO_MENSAGEM));
        }
    }
}
