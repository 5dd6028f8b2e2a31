package br.usp.assistente_janus;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Tela da política de privacidade, aberta pela ação MainActivity.ACTION_POLITICA_PRIVACIDADE.
 */
public class PoliticaPrivacidadeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_politica_privacidade);
    }
}
