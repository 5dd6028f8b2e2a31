/*
 * Hosts the app's four bottom-navigation tabs and drives sign-in and course selection around them.
 * onCreate sets up the notification channel, the permission request and the tab listener. init
 * then restores the user id, course and notification token from the DADOS_USER preferences and
 * asks Firebase for a fresh token. Each onResume checks the shared DataModel: without a user id it
 * opens the login screen, and without a course it fetches the user's courses in the background;
 * otherwise it selects the tab recorded in the model. Login and course results come back through
 * onActivityResult, which stores them and registers the user with the subscription service.
 */
package br.usp.assistente_janus;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MenuItem;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import br.usp.assistente_janus.modelo.Curso;
import br.usp.assistente_janus.modelo.CursoHelper;
import br.usp.assistente_janus.modelo.DataModel;
import br.usp.oauthusp.MainLoginUSPActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONObject;

/**
 * Implements the AlunoFragment callbacks so that fragment can ask for logout or for a change of
 * course.
 */
public class MainActivity extends AppCompatActivity implements AlunoFragment.ListenerLogout,AlunoFragment.ListenerCurso {
    private static final boolean DEBUG = false;
    private static final String TAG = "MainActivity";

    static final String ACTION_POLITICA_PRIVACIDADE = "br.usp.assistente_janus.action.POLITICA_PRIVACIDADE";

    /**
     * Request codes passed to startActivityForResult; onActivityResult tells the login and course
     * screens apart by them.
     */
    private static final int RESULT_SET_LOGIN = 1010;
    public static final int RESULT_SET_CURSO = 1011;
    /**
     * Name of the private preferences file that holds the user id, the Gson-serialized course and
     * the notification token, each under the keys declared here.
     */
    public static final String DADOS_USER = "dados_user";
    public static final String W_USER_ID = "w_user_id";
    public static final String TOKEN_NOTIFICACAO_ID = "token_notificacao_id";

    public static final String CURSO_SELECIONADO = "curso_selecionado_id";

    private boolean mLogin;
    BottomNavigationView mBottomNavigationView;
    DataModel mDataModel;

    /**
     * Kept so onResume does not start a second course lookup while one is still running.
     */
    private SelecionarCursoTask mSelecionarCursoTask;

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity is started; the callback only logs the outcome.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    // FCM SDK (and your app) can post notifications.
                    Log.d(TAG,"Notifications permission granted");
                } else {
                    Log.d(TAG,"FCM can't post notifications without POST_NOTIFICATIONS permission");
                }
            });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Notification channels exist from API 26 on; repeating the call with the same id on every
        // onCreate does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create channel to show notifications.
            String channelId  = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW));
        }

        // Handle possible data accompanying notification message.
        if (getIntent().getExtras() != null) {
            // Extras that arrive with a tapped notification are only logged here.
            for (String key : getIntent().getExtras().keySet()) {
                Object value = getIntent().getExtras().get(key);
                Log.d(TAG, "Key: " + key + " Value: " + value);
            }
        }

        askNotificationPermission();

        mDataModel = DataModel.getInstance(this);

        mBottomNavigationView = findViewById(R.id.bottom_navigation);
        // Each selection builds a new fragment and replaces whatever occupies main_container.
        // onResume and onActivityResult pick tabs through setSelectedItemId, which also runs this
        // listener.
        mBottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.navegacao_aluno:
                        AlunoFragment aluno = new AlunoFragment();
                        FragmentTransaction transactionAluno = getSupportFragmentManager().beginTransaction();
                        transactionAluno.replace(R.id.main_container, aluno);
                        transactionAluno.commit();

                        break;
                    case R.id.navegacao_disciplina:
                        DisciplinasFragment disciplinas = new DisciplinasFragment();
                        FragmentTransaction transactionDisciplinas = getSupportFragmentManager().beginTransaction();
                        transactionDisciplinas.replace(R.id.main_container, disciplinas);
                        transactionDisciplinas.commit();

                        break;
                    case R.id.navegacao_prazos:
                        DatasPrazosFragment datasPrazos = new DatasPrazosFragment();
                        FragmentTransaction transactionDatasPrazos = getSupportFragmentManager().beginTransaction();
                        transactionDatasPrazos.replace(R.id.main_container, datasPrazos);
                        transactionDatasPrazos.commit();
                        break;
                    case R.id.navegacao_notificacao:
                        NotificacaoListFragment notificacoes = new NotificacaoListFragment();

                        FragmentTransaction transactionNotificacoes = getSupportFragmentManager().beginTransaction();
                        transactionNotificacoes.replace(R.id.main_container, notificacoes);
                        transactionNotificacoes.commit();
                        // Opening the notifications tab clears the badge on the fourth menu item
                        // (index 3) and stores false in both the preferences and the model, so
                        // onResume does not add the badge back.
                        int menuItemId = mBottomNavigationView.getMenu().getItem(3).getItemId();
                        mBottomNavigationView.removeBadge(menuItemId);
                        PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit()
                                .putBoolean("read_notification", false).apply();
                        mDataModel.setReadNotification(false);

                        break;
                }

                return true;
            }
        });

        // Restored before init and onResume so that onResume can decide whether to show the
        // notifications badge.
        boolean readNotification = PreferenceManager.getDefaultSharedPreferences(MainActivity.this)
                .getBoolean("read_notification", false);
        mDataModel.setReadNotification(readNotification);

        init();

    }

    /**
     * On API 33 and later, if POST_NOTIFICATIONS is not granted, the permission is requested
     * through requestPermissionLauncher; earlier versions need no runtime request.
     */
    private void askNotificationPermission() {
        // This is only necessary for API level >= 33 (TIRAMISU)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) !=
                PackageManager.PERMISSION_GRANTED) {
            requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    /**
     * Copies session state from DADOS_USER into the DataModel singleton and then requests the
     * current FCM token; it runs in onCreate, before the first onResume reads the model.
     */
    private void init() {
        mDataModel = DataModel.getInstance(this);

        SharedPreferences pre = getSharedPreferences(DADOS_USER, MODE_PRIVATE);

        if (pre.contains(W_USER_ID)) {
            String wuserId = pre.getString(W_USER_ID, null);
            mDataModel.setwUserID(wuserId);
        }

        // A course the model already holds takes priority over the stored one. The stored value is
        // the Gson JSON written by SelecionarCursoTask or MeusCursosActivity, read back as a
        // CursoHelper.
        if (mDataModel.getCursoHelper() == null) {
            if (pre.contains(CURSO_SELECIONADO)) {

                String curso = pre.getString(CURSO_SELECIONADO, null);
                Gson gson = new Gson();
                CursoHelper cursoHelper = gson.fromJson(curso, CursoHelper.class);
                mDataModel.setCursoHelper(cursoHelper);
            }
        }

        // Guarantees a token entry: on first run "0" is written with commit (synchronous) and read
        // back, so the model holds "0" until Firebase supplies a token and onActivityResult can
        // test for it.
        if (pre.contains(TOKEN_NOTIFICACAO_ID)) {
            mDataModel = DataModel.getInstance(this);
            mDataModel.setTokenNotificacao(pre.getString(TOKEN_NOTIFICACAO_ID, "0"));
        } else {
            SharedPreferences.Editor edit = pre.edit();
            edit.putString(TOKEN_NOTIFICACAO_ID, "0");
            edit.commit();

            mDataModel = DataModel.getInstance(this);
            mDataModel.setTokenNotificacao(pre.getString(TOKEN_NOTIFICACAO_ID, "0"));
        }

        // Completes asynchronously, possibly after onResume has run; a failed task leaves the
        // model token unchanged.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Token failed", task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();

                        Log.d(TAG, "FCM token obtained");

                        // Both branches replace the model token, so the net effect is that it is
                        // set whenever it is "0" or differs from the token just received.
                        if (mDataModel.getTokenNotificacao().equals("0")) {
                            mDataModel.setTokenNotificacao(token);
                        } else if (!mDataModel.getTokenNotificacao().equals(token)) {
                            mDataModel.setTokenNotificacao(token);
                        }
                    }
                });
    }

    /**
     * Returns the course held by the model's CursoHelper, or null when no course has been chosen
     * yet.
     */
    private Curso obterCursoSelecionado() {
        mDataModel = DataModel.getInstance(this);

        if (mDataModel.getCursoHelper() != null) {
            return mDataModel.getCursoHelper().getCursoSelecioando();
        }

        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);

        outPersistentState.putBoolean("login", mLogin);

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Runs the session checks on every return to the foreground, including after the login and
     * course screens finish.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mDataModel = DataModel.getInstance(this);

        // Nothing else can be fetched without a user id, so login is started and the rest of the
        // method is skipped; onActivityResult stores the id and the next onResume continues from
        // here.
        if (mDataModel.getWUserId() == null) {
            Intent loginIntent = new Intent(this, MainLoginUSPActivity.class);
            startActivityForResult(loginIntent, RESULT_SET_LOGIN);

            return;
        }

        // A new task object is created for each run because an AsyncTask instance can execute only
        // once; a task that is still RUNNING is left alone.
        if (obterCursoSelecionado() == null || mDataModel.getWUserId() == null) {

            if (mSelecionarCursoTask == null) {
                mSelecionarCursoTask = new SelecionarCursoTask();

                mSelecionarCursoTask.execute();
            } else {
                if (mSelecionarCursoTask.getStatus() != AsyncTask.Status.RUNNING) {
                    mSelecionarCursoTask = new SelecionarCursoTask();

                    mSelecionarCursoTask.execute();
                }
            }
        }

        // Tab codes in the model: 1 selects navegacao_prazos, 2 navegacao_disciplina, 3
        // navegacao_notificacao, and anything else navegacao_aluno. For example, a value of 2
        // makes the listener show DisciplinasFragment.
        if (mDataModel.getCursoHelper() != null && mDataModel.getWUserId() != null && mBottomNavigationView != null) {
            if (mDataModel.getTabNavegacao() == 1) {
                mBottomNavigationView.setSelectedItemId(R.id.navegacao_prazos);
            } else if (mDataModel.getTabNavegacao() == 2) {
                mBottomNavigationView.setSelectedItemId(R.id.navegacao_disciplina);
            } else if (mDataModel.getTabNavegacao() == 3) {
                mBottomNavigationView.setSelectedItemId(R.id.navegacao_notificacao);
            } else {
                mBottomNavigationView.setSelectedItemId(R.id.navegacao_aluno);
            }
        }

        // The badge is created while the model's read flag is true; the notifications tab case in
        // the listener removes it.
        if (mDataModel.isReadNotification()) {
            int menuItemId = mBottomNavigationView.getMenu().getItem(3).getItemId();
            mBottomNavigationView.getOrCreateBadge(menuItemId);
        }
    }

    /**
     * Acts only on RESULT_OK for its two request codes; leaving either screen another way, such as
     * with back, changes nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        DataModel model = DataModel.getInstance(this);

        if (requestCode == RESULT_SET_LOGIN && resultCode == RESULT_OK) {
            // The login activity returns its JSON in the intent's type field; parseUsuario
            // extracts wsuserid from it, and that id is saved with commit under W_USER_ID.
            String json = data.getType();

            model.setwUserID(parseUsuario(json));

            SharedPreferences pre = getSharedPreferences(DADOS_USER, MODE_PRIVATE);
            SharedPreferences.Editor edit = pre.edit();
            edit.putString(W_USER_ID, model.getWUserId());
            edit.commit();


            // When a Firebase token is already known (neither null nor "0"), the user is
            // registered together with it; otherwise only the user id and app name are sent.
            if (mDataModel.getTokenNotificacao() != null && !mDataModel.getTokenNotificacao().equals("0")) {
                subscribeComNotificacao(parseUsuario(json), mDataModel.getTokenNotificacao());
            } else {
                subscribe(parseUsuario(json));
            }
        }

        // After a course is picked, the code returns to the tab recorded in the model: 2 goes to
        // disciplines, 1 to deadlines, and any other value to the student tab.
        if (requestCode == RESULT_SET_CURSO && resultCode == RESULT_OK) {
            if (model.getCursoHelper() != null) {
                if (mDataModel.getTabNavegacao() == 2) {
                    BottomNavigationView navigationView = findViewById(R.id.bottom_navigation);
                    navigationView.setSelectedItemId(R.id.navegacao_disciplina);
                } else if (mDataModel.getTabNavegacao() == 1) {
                    BottomNavigationView navigationView = findViewById(R.id.bottom_navigation);
                    navigationView.setSelectedItemId(R.id.navegacao_prazos);
                } else {
                    BottomNavigationView navigationView = findViewById(R.id.bottom_navigation);
                    navigationView.setSelectedItemId(R.id.navegacao_aluno);
                }
            }
        }
    }


    /**
     * Builds the registration body by string concatenation and posts it in the background. For
     * example, uspId 12345 gives {"token": "12345", "app": "AppAJanus"}.
     */
    private void subscribe(String uspId) {
        String assunto = new StringBuilder()
                .append("{")
                .append("\"token\"")
                .append(": ")
                .append("\"" + uspId + "\"")
                .append(", ")
                .append("\"app\"")
                .append(": ")
                .append("\"AppAJanus\"")
                .append("}").toString();

        new SubScribeAsyncTask().execute(assunto);

    }

    /**
     * Builds the same body as subscribe plus the Firebase token and an "ambiente" field fixed to
     * "A", for example {"token": "12345", "app": "AppAJanus" , "tokenNotificacao": "abc",
     * "ambiente": "A" }.
     */
    private void subscribeComNotificacao(String uspId, String tokenNotificacao) {
        String assunto = new StringBuilder()
                .append("{")
                .append("\"token\"")
                .append(": ")
                .append("\"" + uspId + "\"")
                .append(", ")
                .append("\"app\"")
                .append(": ")
                .append("\"AppAJanus\"")
                .append(" , ")
                .append("\"tokenNotificacao\"")
                .append(": ")
                .append("\"" + tokenNotificacao + "\"")
                .append(", ")
                .append("\"ambiente\"")
                .append(": ")
                .append("\"A\"")
                .append(" } ").toString();

        new SubScribeAsyncTask().execute(assunto);

    }

    /**
     * Reads the wsuserid string from the login JSON. JSON errors such as malformed input or a
     * missing key are caught, and the method then returns null.
     */
    private String parseUsuario(String json) {
        String retorno = null;
        try {
            JSONObject jsonObject = new JSONObject(json);

            retorno = jsonObject.getString("wsuserid");
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }


        return retorno;
    }

    /**
     * Clears every key in DADOS_USER (user id, course and token placeholder) and the model's user
     * id and course, removes all fragments, then reopens login.
     */
    @Override
    public void logout() {
        SharedPreferences pre = getSharedPreferences(DADOS_USER, MODE_PRIVATE);
        SharedPreferences.Editor edit = pre.edit();
        edit.clear();
        edit.commit();

        DataModel.getInstance(this).setwUserID(null);
        DataModel.getInstance(this).setCursoHelper(null);

        // Each fragment is removed in its own transaction, leaving the container empty behind the
        // login activity.
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            getSupportFragmentManager().beginTransaction().remove(f).commit();
        }

        Intent loginIntent = new Intent(this, MainLoginUSPActivity.class);
        startActivityForResult(loginIntent, RESULT_SET_LOGIN);
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
    }

    /**
     * Opens the course list; its RESULT_OK is handled under RESULT_SET_CURSO in onActivityResult.
     */
    @Override
    public void escolheCurso() {
        Intent intent = new Intent(this, MeusCursosActivity.class);
        startActivityForResult(intent,RESULT_SET_CURSO);
    }

    /**
     * Sends one registration body to SubScribeUnSubScribeHttp.registrar off the main thread; only
     * strings[0] is sent, and the result is not used.
     */
    private class SubScribeAsyncTask extends AsyncTask<String, Void, Void> {
        private static final String TAG = "SubScribeAsyncTask";

        @Override
        protected Void doInBackground(String... strings) {
            SubScribeUnSubScribeHttp.registrar(strings[0]);


            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            super.onPostExecute(unused);

        }
    }

    /**
     * The only dialog, shown through showDialog(0) when the user has no regular course. The id is
     * not checked. The button and a cancel (back, or a touch outside) both end in logout.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.mensagem_alerta_sem_curso_regular)
                .setTitle(R.string.title_alerta_sem_curso_regular);
        builder.setPositiveButton("Sair", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                logout();
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                logout();
            }
        });


        return builder.create();

    }

    /**
     * Fetches the signed-in user's courses and selects the first one automatically; onResume
     * starts it when the model has no course.
     */
    private class SelecionarCursoTask extends AsyncTask<Void, Void, List<Curso>> {
        private static final String TAG = "SelecionarCursoTask";

        private List<Curso> mListaCursos;

        @Override
        protected List<Curso> doInBackground(Void... voids) {
            // The body is {"token": "<user id>"}. The id is read on the background thread, so the
            // value used is the one present when the task runs.
            StringBuilder builder = new StringBuilder()
                    .append("{")
                    .append("\"token\"")
                    .append(": ")
                    .append("\"" + DataModel.getInstance(getApplication()).getWUserId() + "\"")
                    .append("}");

            mListaCursos = CursosHttp.obterCurso(builder.toString());

            return mListaCursos;
        }

        @Override
        protected void onPostExecute(List<Curso> cursos) {
            super.onPostExecute(cursos);
            // A non-empty list selects index 0, so a user with courses A and B gets A until
            // choosing otherwise in MeusCursosActivity. The choice is saved as Gson JSON under
            // CURSO_SELECIONADO, the form init reads back, and the student tab is then selected to
            // show it.
            if(cursos != null && cursos.size() > 0 ) {
                DataModel model = DataModel.getInstance(getApplicationContext());

                CursoHelper curso = new CursoHelper();
                curso.setCursoSelecionado(cursos.get(0));

                model.setCursoHelper(curso);

                Gson gson = new Gson();
                String cursoJson = gson.toJson(curso);

                SharedPreferences preferences = getSharedPreferences(DADOS_USER, MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putString(CURSO_SELECIONADO, cursoJson);
                edit.commit();


                BottomNavigationView navigationView = findViewById(R.id.bottom_navigation);
                navigationView.setSelectedItemId(R.id.navegacao_aluno);
            } else {
                // A null result and an empty list are treated alike: both open the
                // no-regular-course dialog.
                semCursoRegular();
            }
        }

        private void semCursoRegular(){
            showDialog(0);

        }

    }
}
