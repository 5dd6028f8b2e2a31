package br.usp.assistente_janus;

import android.preference.PreferenceManager;

import androidx.annotation.NonNull;

import br.usp.assistente_janus.modelo.DataModel;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * Marca que chegou uma notificação; MainActivity mostra então o selo na aba de notificações.
 */
public class MensagemService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean("read_notification", true).apply();
        DataModel.getInstance(this).setReadNotification(true);
    }
}
