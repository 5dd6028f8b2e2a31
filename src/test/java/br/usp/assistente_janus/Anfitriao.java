package br.usp.assistente_janus;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;


import br.usp.assistente_janus.modelo.DataModel;
import br.usp.oauthusp.MainLoginUSPActivity;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import servidor.ServidorUSP;

/**
 * O papel do Android e do usuário, que o Robolectric não faz: o stand-in dos servidores nesta
 * máquina, o provider do Firebase, o login no WebView e a volta do resultado à MainActivity.
 */
public class Anfitriao {
    static ServidorUSP servidor;
    /** As exceções que escapam de uma AsyncTask: num aparelho, derrubariam o app. */
    static final List<Throwable> falhas = new ArrayList<>();

    /** Como um aparelho recém-instalado, com a permissão de notificações já dada. */
    static void preparar() throws Exception {
        if (servidor == null) {
            servidor = ServidorUSP.iniciar(0, "stubs/servidor/dados.json");
            System.setProperty("usp.servidor", servidor.endereco());
        }
        // As AsyncTasks rodam já no execute(); o resultado volta pelo looper principal.
        falhas.clear();
        ShadowPausedAsyncTask.overrideExecutor(tarefa -> {
            try {
                tarefa.run();
            } catch (RuntimeException e) {
                falhas.add(e);
                throw e;
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        FirebaseApp.clearInstancesForTest();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "br.usp.assistente_janus.firebaseinitprovider");
        DataModel modelo = DataModel.getInstance(app);
        modelo.setwUserID(null);
        modelo.setCursoHelper(null);
        modelo.setAluno(null);
        modelo.setTabNavegacao(0);
        modelo.setReadNotification(false);
    }

    /** Abre o app pelo intent de launcher do manifesto. */
    static ActivityController<MainActivity> iniciar() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    /** Abre o app e entra com o login dado. */
    static ActivityController<MainActivity> entrar(String login) throws Exception {
        ActivityController<MainActivity> main = iniciar();
        entrar(main, login);
        return main;
    }

    static SharedPreferences dadosUser() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.DADOS_USER, Context.MODE_PRIVATE);
    }

    /** Toca numa aba da navegação e devolve os textos da tela. */
    static List<String> aba(ActivityController<MainActivity> main, int aba) {
        main.get().mBottomNavigationView.setSelectedItemId(aba);
        shadowOf(Looper.getMainLooper()).idle();
        return textos(main.get());
    }

    /**
     * Faz o que o WebView e o usuário fariam na tela de login que a MainActivity abriu: abre a
     * página, envia o formulário com o login e entrega o redirecionamento ao WebViewClient do
     * fragment; o resultado volta à MainActivity. Retorna a tela de login.
     */
    static MainLoginUSPActivity entrar(ActivityController<MainActivity> main, String login) throws Exception {
        ShadowActivity.IntentForResult pedido = shadowOf(main.get()).getNextStartedActivityForResult();
        main.pause();
        MainLoginUSPActivity tela = Robolectric.buildActivity(MainLoginUSPActivity.class, pedido.intent).setup().get();
        WebView web = tela.findViewById(br.usp.oauthusp.R.id.webv);
        ShadowWebView webView = shadowOf(web);
        String pagina = webView.getLastLoadedUrl();
        if (!ler(pagina).contains("<form")) throw new AssertionError("sem formulário em " + pagina);
        HttpURLConnection envio = (HttpURLConnection) new URL(pagina).openConnection();
        envio.setInstanceFollowRedirects(false);
        envio.setRequestMethod("POST");
        envio.setDoOutput(true);
        try (OutputStream os = envio.getOutputStream()) {
            os.write(("login=" + login).getBytes(StandardCharsets.UTF_8));
        }
        String destino = envio.getResponseCode() == 302 ? envio.getHeaderField("Location") : null;
        if (destino != null) {
            webView.getWebViewClient().shouldOverrideUrlLoading(web, destino);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (tela.isFinishing()) {
            shadowOf(main.get()).receiveResult(pedido.intent, shadowOf(tela).getResultCode(), shadowOf(tela).getResultIntent());
            main.resume();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return tela;
    }

    static String ler(String endereco) throws Exception {
        return new String(new URL(endereco).openStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Os textos que a tela mostra, na ordem das views. */
    static List<String> textos(Activity tela) {
        return textos(tela.getWindow().getDecorView());
    }

    static List<String> textos(View tela) {
        List<String> textos = new ArrayList<>();
        juntar(tela, textos);
        return textos;
    }

    private static void juntar(View view, List<String> textos) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            textos.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                juntar(((ViewGroup) view).getChildAt(i), textos);
            }
        }
    }
}
