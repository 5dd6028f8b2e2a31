package br.usp.assistente_janus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Inicia o app no Robolectric, entra com o login dado (-Dlogin, "ana" se nenhum) no stand-in e
 * mostra os textos de cada tela. Não é um teste: roda com mvn -q test -Dtest=Iniciar.
 */
@RunWith(RobolectricTestRunner.class)
public class Iniciar {

    @Test
    public void iniciar() throws Exception {
        Anfitriao.preparar();
        ActivityController<MainActivity> main = Anfitriao.iniciar();
        mostrar(main.get());
        Activity login = Anfitriao.entrar(main, System.getProperty("login", "ana"));
        mostrar(login);
        System.out.println("   página: " + shadowOf((WebView) login.findViewById(br.usp.oauthusp.R.id.webv)).getLastLoadedUrl());
        mostrar(main.get());
        Dialog aviso = ShadowDialog.getLatestDialog();
        if (aviso != null && aviso.isShowing()) {
            mostrar(aviso.getWindow().getDecorView());
        }
    }

    private static void mostrar(Activity tela) {
        System.out.println("== " + tela.getClass().getSimpleName());
        mostrar(tela.getWindow().getDecorView());
    }

    private static void mostrar(View tela) {
        for (String texto : Anfitriao.textos(tela)) {
            System.out.println("   " + texto);
        }
    }
}
