package br.usp.assistente_janus.modelo;

import android.content.Context;

/**
 * Manter os dados compartilhados entre as diferentes telas na execução do app
 */
public class DataModel {
    private static final String TAG = DataModel.class.getSimpleName();
    private static final boolean DEBUG = false;
    /**
     * Static Context reference replaced on every getInstance call, so it keeps the most recently
     * passed context alive.
     */
    private static Context mainInterfaceContext;

    /**
     * ID do usuário
     */
    private String wUserID;
    /**
     * Package-private and never created here, so it is null until setCursoHelper runs.
     */
    CursoHelper cursoHelper;
    private String mTokenNotificacao;
    private Aluno mAluno;

    /**
     * Tab de navegação (menu) selecionado pelo usuário
     */
    private int mTabNavegacao = 0;
    private boolean readNotification = false;
    private static DataModel instanceSingletonObject;

    /**
     * DataModel is a singleton object, so the constructor is private to force getinstance method reuse
     * @param context - the main activity context
     * @return the instance of data model
     */
    public static synchronized DataModel getInstance(Context context) {
        mainInterfaceContext = context;

        if (instanceSingletonObject == null) {
            instanceSingletonObject = new DataModel();
        }

        return instanceSingletonObject;
    }

    private DataModel() {
    }

    public CursoHelper getCursoHelper() {
        return cursoHelper;
    }

    public void setCursoHelper(CursoHelper cursoHelper) {
        this.cursoHelper = cursoHelper;
    }

    /**
     * Getter and setter for the same field use different capitalisation, so search for both names
     * when renaming.
     */
    public String getWUserId() {
        return wUserID;
    }

    public void setwUserID(String wUserID) {
        this.wUserID = wUserID;
    }

    public String getTokenNotificacao() {
        return mTokenNotificacao;
    }

    public void setTokenNotificacao(String tkn) {
        this.mTokenNotificacao = tkn;
    }

    public Aluno getAluno() {
        return mAluno;
    }

    public void setAluno(Aluno mAluno) {
        this.mAluno = mAluno;
    }

    public int getTabNavegacao() {
        return mTabNavegacao;
    }

    public void setTabNavegacao(int mTabNavegacao) {
        this.mTabNavegacao = mTabNavegacao;
    }

    public boolean isReadNotification() {
        return readNotification;
    }

    public void setReadNotification(boolean readNotification) {
        this.readNotification = readNotification;
    }
}
