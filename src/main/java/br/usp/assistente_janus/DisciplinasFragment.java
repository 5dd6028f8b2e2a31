/*
 * Loads the credit record for the course chosen in DataModel and draws it as a header plus two
 * lists of rows. onViewCreated starts DisciplinaTask. That task posts a JSON request through
 * CreditosHttp off the main thread and parses the reply into a Disciplina. onPostExecute then
 * hands the result to updateUI, which fills text views in the host activity and inflates one row
 * per Credito into linearLayoutSimple. mTask, mProgressBar, linearLayoutSimple and mensagemRodape
 * are shared between the lifecycle methods, the task and updateUI. onPause cancels a running task
 * and onResume starts a fresh one.
 */
package br.usp.assistente_janus;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import br.usp.assistente_janus.modelo.Credito;
import br.usp.assistente_janus.modelo.DataModel;
import br.usp.assistente_janus.modelo.Disciplina;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen listing the student's course credits for the selected program. The list is split into two
 * groups: items whose getFmtofe() is "P" are presential, and all others are not. Data is loaded
 * for each view, and again after a load cancelled by onPause, by DisciplinaTask and drawn by
 * updateUI.
 */
public class DisciplinasFragment extends Fragment {
    /**
     * Log tag used by updateUI when the credit totals cannot be parsed and by dataBrasil when a
     * date cannot be parsed.
     */
    private static final String TAG = "DisciplinasFragment";
    private static final boolean DEBUG = false;

    /**
     * Assigned in onViewCreated; the task checks it for null in both onPreExecute and
     * onPostExecute before showing or hiding it.
     */
    private ProgressBar mProgressBar;

    /**
     * Shared DataModel instance fetched in onCreate; here it is only used to record the current
     * navigation tab.
     */
    DataModel mDataModel;
    /**
     * The one load in flight or last started. A new DisciplinaTask is built each time, because an
     * AsyncTask instance can be executed only once. Its status decides in onViewCreated and
     * onResume whether another load starts.
     */
    private DisciplinaTask mTask;

    private Disciplina mDisciplina;

    private static final String MESSGE = "{\n" +
                "\t\"disciplinas\": [{\n" +
                "\t\t\"codorgcre\": null,\n" +
                "\t\t\"sitcre\": \"Conclu\u00c3\u00adda\",\n" +
                "\t\t\"numseqpgm\": \"1\",\n" +
                "\t\t\"numcre\": \"2\",\n" +
                "\t\t\"obscreexc\": null,\n" +
                "\t\t\"nomorgcre\": null,\n" +
                "\t\t\"dtaaprcpg\": null,\n" +
                "\t\t\"nomcre\": \"No\u00c3\u00a7\u00c3\u00b5es de Seguran\u00c3\u00a7a em Laborat\u00c3\u00b3rios de Qu\u00c3\u00admica e Bioqu\u00c3\u00admica, \u00c3\u2030tica e Responsabilidade em Pesquisa\",\n" +
                "\t\t\"oricre\": \"DIS\",\n" +
                "\t\t\"stacreinu\": null,\n" +
                "\t\t\"obscre\": null,\n" +
                "\t\t\"dtafimcre\": \"2022-03-27 00:00:00.0\",\n" +
                "\t\t\"frqcre\": \"94.00\",\n" +
                "\t\t\"dtarefobs\": null,\n" +
                "\t\t\"sglorgaprcre\": null,\n" +
                "\t\t\"staaprnmt\": null,\n" +
                "\t\t\"cctcre\": \"A\",\n" +
                "\t\t\"staaprcre\": \"U\",\n" +
                "\t\t\"codpes\": \"1234567\",\n" +
                "\t\t\"stacurgrd\": null,\n" +
                "\t\t\"sglcre\": \"QFL5930-5/5\",\n" +
                "\t\t\"codare\": \"46136\",\n" +
                "\t\t\"numcreori\": \"2\",\n" +
                "\t\t\"stacfecpe\": null,\n" +
                "\t\t\"startadta\": null,\n" +
                "\t\t\"dtaaprcog\": null,\n" +
                "\t\t\"dtainicre\": \"2022-03-21 00:00:00.0\",\n" +
                "\t\t\"stamtrcre\": \"D\",\n" +
                "\t\t\"stacreexc\": \"N\",\n" +
                "\t\t\"tipcre\": \"D\",\n" +
                "\t\t\"stapoeexirgl\": null,\n" +
                "\t\t\"rglcre\": null,\n" +
                "\t\t\"dtaaprccp\": null,\n" +
                "\t\t\"cgahorcre\": \"30\",\n" +
                "\t\t\"codarecre\": \"46136\"\n" +
                "\t}, {\n" +
                "\t\t\"codorgcre\": null,\n" +
                "\t\t\"sitcre\": \"Conclu\u00c3\u00adda\",\n" +
                "\t\t\"numseqpgm\": \"1\",\n" +
                "\t\t\"numcre\": \"3\",\n" +
                "\t\t\"obscreexc\": null,\n" +
                "\t\t\"nomorgcre\": null,\n" +
                "\t\t\"dtaaprcpg\": null,\n" +
                "\t\t\"nomcre\": \"Pr\u00c3\u00a1tica de Ensino de Qu\u00c3\u00admica\",\n" +
                "\t\t\"oricre\": \"DIS\",\n" +
                "\t\t\"stacreinu\": null,\n" +
                "\t\t\"obscre\": null,\n" +
                "\t\t\"dtafimcre\": \"2022-07-11 00:00:00.0\",\n" +
                "\t\t\"frqcre\": \"100.00\",\n" +
                "\t\t\"dtarefobs\": null,\n" +
                "\t\t\"sglorgaprcre\": null,\n" +
                "\t\t\"staaprnmt\": null,\n" +
                "\t\t\"cctcre\": \"A\",\n" +
                "\t\t\"staaprcre\": \"U\",\n" +
                "\t\t\"codpes\": \"1234567\",\n" +
                "\t\t\"stacurgrd\": null,\n" +
                "\t\t\"sglcre\": \"QFL5925-7/4\",\n" +
                "\t\t\"codare\": \"46136\",\n" +
                "\t\t\"numcreori\": \"3\",\n" +
                "\t\t\"stacfecpe\": null,\n" +
                "\t\t\"startadta\": null,\n" +
                "\t\t\"dtaaprcog\": null,\n" +
                "\t\t\"dtainicre\": \"2022-03-29 00:00:00.0\",\n" +
                "\t\t\"stamtrcre\": \"D\",\n" +
                "\t\t\"stacreexc\": \"N\",\n" +
                "\t\t\"tipcre\": \"D\",\n" +
                "\t\t\"stapoeexirgl\": null,\n" +
                "\t\t\"rglcre\": null,\n" +
                "\t\t\"dtaaprccp\": null,\n" +
                "\t\t\"cgahorcre\": \"45\",\n" +
                "\t\t\"codarecre\": \"46136\"\n" +
                "\t}, {\n" +
                "\t\t\"codorgcre\": null,\n" +
                "\t\t\"sitcre\": \"Aguardando avalia\u00c3\u00a7\u00c3\u00a3o\",\n" +
                "\t\t\"numseqpgm\": \"1\",\n" +
                "\t\t\"numcre\": \"0\",\n" +
                "\t\t\"obscreexc\": null,\n" +
                "\t\t\"nomorgcre\": null,\n" +
                "\t\t\"dtaaprcpg\": null,\n" +
                "\t\t\"nomcre\": \"T\u00c3\u00b3picos Avan\u00c3\u00a7ados de Qu\u00c3\u00admica I\",\n" +
                "\t\t\"oricre\": \"DIS\",\n" +
                "\t\t\"stacreinu\": null,\n" +
                "\t\t\"obscre\": null,\n" +
                "\t\t\"dtafimcre\": \"2022-07-12 00:00:00.0\",\n" +
                "\t\t\"frqcre\": null,\n" +
                "\t\t\"dtarefobs\": null,\n" +
                "\t\t\"sglorgaprcre\": null,\n" +
                "\t\t\"staaprnmt\": null,\n" +
                "\t\t\"cctcre\": null,\n" +
                "\t\t\"staaprcre\": \"U\",\n" +
                "\t\t\"codpes\": \"1234567\",\n" +
                "\t\t\"stacurgrd\": null,\n" +
                "\t\t\"sglcre\": \"QFL5939-13/3\",\n" +
                "\t\t\"codare\": \"46136\",\n" +
                "\t\t\"numcreori\": \"2\",\n" +
                "\t\t\"stacfecpe\": null,\n" +
                "\t\t\"startadta\": null,\n" +
                "\t\t\"dtaaprcog\": null,\n" +
                "\t\t\"dtainicre\": \"2022-03-30 00:00:00.0\",\n" +
                "\t\t\"stamtrcre\": \"D\",\n" +
                "\t\t\"stacreexc\": \"N\",\n" +
                "\t\t\"tipcre\": \"D\",\n" +
                "\t\t\"stapoeexirgl\": null,\n" +
                "\t\t\"rglcre\": null,\n" +
                "\t\t\"dtaaprccp\": null,\n" +
                "\t\t\"cgahorcre\": \"30\",\n" +
                "\t\t\"codarecre\": \"46136\"\n" +
                "\t}, {\n" +
                "\t\t\"codorgcre\": null,\n" +
                "\t\t\"sitcre\": \"Conclu\u00c3\u00adda\",\n" +
                "\t\t\"numseqpgm\": \"1\",\n" +
                "\t\t\"numcre\": \"6\",\n" +
                "\t\t\"obscreexc\": null,\n" +
                "\t\t\"nomorgcre\": null,\n" +
                "\t\t\"dtaaprcpg\": null,\n" +
                "\t\t\"nomcre\": \"T\u00c3\u00b3picos em Tecnologia, Ambiente, Qu\u00c3\u00admica e Sustentabilidade\",\n" +
                "\t\t\"oricre\": \"DIS\",\n" +
                "\t\t\"stacreinu\": null,\n" +
                "\t\t\"obscre\": null,\n" +
                "\t\t\"dtafimcre\": \"2022-06-15 00:00:00.0\",\n" +
                "\t\t\"frqcre\": \"100.00\",\n" +
                "\t\t\"dtarefobs\": null,\n" +
                "\t\t\"sglorgaprcre\": null,\n" +
                "\t\t\"staaprnmt\": null,\n" +
                "\t\t\"cctcre\": \"A\",\n" +
                "\t\t\"staaprcre\": \"U\",\n" +
                "\t\t\"codpes\": \"1234567\",\n" +
                "\t\t\"stacurgrd\": null,\n" +
                "\t\t\"sglcre\": \"QFL5737-2/3\",\n" +
                "\t\t\"codare\": \"46136\",\n" +
                "\t\t\"numcreori\": \"6\",\n" +
                "\t\t\"stacfecpe\": null,\n" +
                "\t\t\"startadta\": null,\n" +
                "\t\t\"dtaaprcog\": null,\n" +
                "\t\t\"dtainicre\": \"2022-04-07 00:00:00.0\",\n" +
                "\t\t\"stamtrcre\": \"D\",\n" +
                "\t\t\"stacreexc\": \"N\",\n" +
                "\t\t\"tipcre\": \"D\",\n" +
                "\t\t\"stapoeexirgl\": null,\n" +
                "\t\t\"rglcre\": null,\n" +
                "\t\t\"dtaaprccp\": null,\n" +
                "\t\t\"cgahorcre\": \"90\",\n" +
                "\t\t\"codarecre\": \"46136\"\n" +
                "\t}, {\n" +
                "\t\t\"codorgcre\": null,\n" +
                "\t\t\"sitcre\": \"Conclu\u00c3\u00adda\",\n" +
                "\t\t\"numseqpgm\": \"1\",\n" +
                "\t\t\"numcre\": \"4\",\n" +
                "\t\t\"obscreexc\": null,\n" +
                "\t\t\"nomorgcre\": null,\n" +
                "\t\t\"dtaaprcpg\": null,\n" +
                "\t\t\"nomcre\": \"Planejamento e Otimiza\u00c3\u00a7\u00c3\u00a3o de Experimentos\",\n" +
                "\t\t\"oricre\": \"DIS\",\n" +
                "\t\t\"stacreinu\": null,\n" +
                "\t\t\"obscre\": null,\n" +
                "\t\t\"dtafimcre\": \"2022-05-15 00:00:00.0\",\n" +
                "\t\t\"frqcre\": \"100.00\",\n" +
                "\t\t\"dtarefobs\": null,\n" +
                "\t\t\"sglorgaprcre\": null,\n" +
                "\t\t\"staaprnmt\": null,\n" +
                "\t\t\"cctcre\": \"A\",\n" +
                "\t\t\"staaprcre\": \"U\",\n" +
                "\t\t\"codpes\": \"1234567\",\n" +
                "\t\t\"stacurgrd\": null,\n" +
                "\t\t\"sglcre\": \"MPT6006-3/4\",\n" +
                "\t\t\"codare\": \"46136\",\n" +
                "\t\t\"numcreori\": \"4\",\n" +
                "\t\t\"stacfecpe\": null,\n" +
                "\t\t\"startadta\": null,\n" +
                "\t\t\"dtaaprcog\": null,\n" +
                "\t\t\"dtainicre\": \"2022-04-18 00:00:00.0\",\n" +
                "\t\t\"stamtrcre\": \"D\",\n" +
                "\t\t\"stacreexc\": \"N\",\n" +
                "\t\t\"tipcre\": \"D\",\n" +
                "\t\t\"stapoeexirgl\": null,\n" +
                "\t\t\"rglcre\": null,\n" +
                "\t\t\"dtaaprccp\": null,\n" +
                "\t\t\"cgahorcre\": \"60\",\n" +
                "\t\t\"codarecre\": \"46137\"\n" +
                "\t}, {\n" +
                "\t\t\"codorgcre\": null,\n" +
                "\t\t\"sitcre\": \"Conclu\u00c3\u00adda\",\n" +
                "\t\t\"numseqpgm\": \"1\",\n" +
                "\t\t\"numcre\": \"4\",\n" +
                "\t\t\"obscreexc\": null,\n" +
                "\t\t\"nomorgcre\": null,\n" +
                "\t\t\"dtaaprcpg\": null,\n" +
                "\t\t\"nomcre\": \"T\u00c3\u00b3picos em Tecnologia Qu\u00c3\u00admica e Bioqu\u00c3\u00admica\",\n" +
                "\t\t\"oricre\": \"DIS\",\n" +
                "\t\t\"stacreinu\": null,\n" +
                "\t\t\"obscre\": null,\n" +
                "\t\t\"dtafimcre\": \"2022-07-24 00:00:00.0\",\n" +
                "\t\t\"frqcre\": \"100.00\",\n" +
                "\t\t\"dtarefobs\": null,\n" +
                "\t\t\"sglorgaprcre\": null,\n" +
                "\t\t\"staaprnmt\": null,\n" +
                "\t\t\"cctcre\": \"A\",\n" +
                "\t\t\"staaprcre\": \"U\",\n" +
                "\t\t\"codpes\": \"1234567\",\n" +
                "\t\t\"stacurgrd\": null,\n" +
                "\t\t\"sglcre\": \"MPT6013-4/1\",\n" +
                "\t\t\"codare\": \"46136\",\n" +
                "\t\t\"numcreori\": \"4\",\n" +
                "\t\t\"stacfecpe\": null,\n" +
                "\t\t\"startadta\": null,\n" +
                "\t\t\"dtaaprcog\": null,\n" +
                "\t\t\"dtainicre\": \"2022-05-16 00:00:00.0\",\n" +
                "\t\t\"stamtrcre\": \"D\",\n" +
                "\t\t\"stacreexc\": \"N\",\n" +
                "\t\t\"tipcre\": \"D\",\n" +
                "\t\t\"stapoeexirgl\": null,\n" +
                "\t\t\"rglcre\": null,\n" +
                "\t\t\"dtaaprccp\": null,\n" +
                "\t\t\"cgahorcre\": \"60\",\n" +
                "\t\t\"codarecre\": \"46137\"\n" +
                "\t}, {\n" +
                "\t\t\"codorgcre\": null,\n" +
                "\t\t\"sitcre\": \"Cursando\",\n" +
                "\t\t\"numseqpgm\": \"1\",\n" +
                "\t\t\"numcre\": \"0\",\n" +
                "\t\t\"obscreexc\": null,\n" +
                "\t\t\"nomorgcre\": \"Instituto de Ci\u00c3\u00aancias Biom\u00c3\u00a9dicas - Universidade de S\u00c3\u00a3o Paulo\",\n" +
                "\t\t\"dtaaprcpg\": null,\n" +
                "\t\t\"nomcre\": \"Controle Microbiol\u00c3\u00b3gico. Esteriliza\u00c3\u00a7\u00c3\u00a3o e Desinfec\u00c3\u00a7\u00c3\u00a3o\",\n" +
                "\t\t\"oricre\": \"DIS\",\n" +
                "\t\t\"stacreinu\": null,\n" +
                "\t\t\"obscre\": null,\n" +
                "\t\t\"dtafimcre\": \"2022-09-05 00:00:00.0\",\n" +
                "\t\t\"frqcre\": null,\n" +
                "\t\t\"dtarefobs\": null,\n" +
                "\t\t\"sglorgaprcre\": null,\n" +
                "\t\t\"staaprnmt\": null,\n" +
                "\t\t\"cctcre\": null,\n" +
                "\t\t\"staaprcre\": \"U\",\n" +
                "\t\t\"codpes\": \"1234567\",\n" +
                "\t\t\"stacurgrd\": null,\n" +
                "\t\t\"sglcre\": \"BMM5746-6/3\",\n" +
                "\t\t\"codare\": \"46136\",\n" +
                "\t\t\"numcreori\": \"4\",\n" +
                "\t\t\"stacfecpe\": null,\n" +
                "\t\t\"startadta\": null,\n" +
                "\t\t\"dtaaprcog\": null,\n" +
                "\t\t\"dtainicre\": \"2022-08-09 00:00:00.0\",\n" +
                "\t\t\"stamtrcre\": \"D\",\n" +
                "\t\t\"stacreexc\": \"N\",\n" +
                "\t\t\"tipcre\": \"D\",\n" +
                "\t\t\"stapoeexirgl\": null,\n" +
                "\t\t\"rglcre\": null,\n" +
                "\t\t\"dtaaprccp\": null,\n" +
                "\t\t\"cgahorcre\": \"60\",\n" +
                "\t\t\"codarecre\": \"42132\"\n" +
                "\t}, {\n" +
                "\t\t\"codorgcre\": null,\n" +
                "\t\t\"sitcre\": \"Cursando\",\n" +
                "\t\t\"numseqpgm\": \"1\",\n" +
                "\t\t\"numcre\": \"0\",\n" +
                "\t\t\"obscreexc\": null,\n" +
                "\t\t\"nomorgcre\": null,\n" +
                "\t\t\"dtaaprcpg\": null,\n" +
                "\t\t\"nomcre\": \"T\u00c3\u00b3picos Avan\u00c3\u00a7ados de Qu\u00c3\u00admica II\",\n" +
                "\t\t\"oricre\": \"DIS\",\n" +
                "\t\t\"stacreinu\": null,\n" +
                "\t\t\"obscre\": null,\n" +
                "\t\t\"dtafimcre\": \"2022-11-29 00:00:00.0\",\n" +
                "\t\t\"frqcre\": null,\n" +
                "\t\t\"dtarefobs\": null,\n" +
                "\t\t\"sglorgaprcre\": null,\n" +
                "\t\t\"staaprnmt\": null,\n" +
                "\t\t\"cctcre\": null,\n" +
                "\t\t\"staaprcre\": \"U\",\n" +
                "\t\t\"codpes\": \"1234567\",\n" +
                "\t\t\"stacurgrd\": null,\n" +
                "\t\t\"sglcre\": \"QFL5940-12/1\",\n" +
                "\t\t\"codare\": \"46136\",\n" +
                "\t\t\"numcreori\": \"2\",\n" +
                "\t\t\"stacfecpe\": null,\n" +
                "\t\t\"startadta\": null,\n" +
                "\t\t\"dtaaprcog\": null,\n" +
                "\t\t\"dtainicre\": \"2022-08-17 00:00:00.0\",\n" +
                "\t\t\"stamtrcre\": \"D\",\n" +
                "\t\t\"stacreexc\": \"N\",\n" +
                "\t\t\"tipcre\": \"D\",\n" +
                "\t\t\"stapoeexirgl\": null,\n" +
                "\t\t\"rglcre\": null,\n" +
                "\t\t\"dtaaprccp\": null,\n" +
                "\t\t\"cgahorcre\": \"30\",\n" +
                "\t\t\"codarecre\": \"46136\"\n" +
                "\t}, {\n" +
                "\t\t\"codorgcre\": null,\n" +
                "\t\t\"sitcre\": \"Pr\u00c3\u00a9-matr\u00c3\u00adcula deferida\",\n" +
                "\t\t\"numseqpgm\": \"1\",\n" +
                "\t\t\"numcre\": \"0\",\n" +
                "\t\t\"obscreexc\": null,\n" +
                "\t\t\"nomorgcre\": null,\n" +
                "\t\t\"dtaaprcpg\": null,\n" +
                "\t\t\"nomcre\": \"T\u00c3\u00b3picos avan\u00c3\u00a7ados em Produtos Naturais\",\n" +
                "\t\t\"oricre\": \"DIS\",\n" +
                "\t\t\"stacreinu\": null,\n" +
                "\t\t\"obscre\": null,\n" +
                "\t\t\"dtafimcre\": \"2022-11-20 00:00:00.0\",\n" +
                "\t\t\"frqcre\": null,\n" +
                "\t\t\"dtarefobs\": null,\n" +
                "\t\t\"sglorgaprcre\": null,\n" +
                "\t\t\"staaprnmt\": null,\n" +
                "\t\t\"cctcre\": null,\n" +
                "\t\t\"staaprcre\": \"U\",\n" +
                "\t\t\"codpes\": \"1234567\",\n" +
                "\t\t\"stacurgrd\": null,\n" +
                "\t\t\"sglcre\": \"QFL5972-1/2\",\n" +
                "\t\t\"codare\": \"46136\",\n" +
                "\t\t\"numcreori\": \"10\",\n" +
                "\t\t\"stacfecpe\": null,\n" +
                "\t\t\"startadta\": null,\n" +
                "\t\t\"dtaaprcog\": null,\n" +
                "\t\t\"dtainicre\": \"2022-09-12 00:00:00.0\",\n" +
                "\t\t\"stamtrcre\": \"D\",\n" +
                "\t\t\"stacreexc\": \"N\",\n" +
                "\t\t\"tipcre\": \"D\",\n" +
                "\t\t\"stapoeexirgl\": null,\n" +
                "\t\t\"rglcre\": null,\n" +
                "\t\t\"dtaaprccp\": null,\n" +
                "\t\t\"cgahorcre\": \"150\",\n" +
                "\t\t\"codarecre\": \"46136\"\n" +
                "\t}],\n" +
                "\t\"totalCreditos\": \"19\"\n" +
                "}";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The next line casts the host to AppCompatActivity and uses its support action bar
        // without a check, so the host must be an AppCompatActivity with an action bar set.
        super.onCreate(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("Disciplinas");

        // The same DataModel.getInstance call is repeated in updateUI and in the task, so all
        // three read the same selected course and user id.
        mDataModel = DataModel.getInstance(getActivity());

        // The fragment instance, including mTask, is kept across configuration changes. This lets
        // the check in onViewCreated stop a recreated view from sending a second request while one
        // is running.
        setRetainInstance(true);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected below would not be
        // called for this fragment.
        setHasOptionsMenu(true);

        // Indica que essa telas está relacionda ao menu: disciplinas.
        mDataModel.setTabNavegacao(2);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_disciplina, container, false);
    }

    /**
     * Container that updateUI appends all header and row views to, in display order. It is looked
     * up again for each new view, because the retained instance outlives its views.
     */
    LinearLayout linearLayoutSimple;

    /**
     * Footer text view; updateUI either sets the server message into it or hides it when the
     * message is empty.
     */
    private TextView mensagemRodape;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Both views must be found before the task is executed, because onPreExecute runs at once
        // on this thread and shows the progress bar.
        linearLayoutSimple = view.findViewById(R.id.linear_layout_simple_item_1_id);
        // If this lookup returned null, the task's null checks would just skip the progress bar.
        mProgressBar = view.findViewById(R.id.progressbar_id);

        // A new task starts unless one is running. A finished one filled the previous view, and
        // one that onPause cancelled is started again by onResume.
        if (mTask == null || mTask.getStatus() == AsyncTask.Status.FINISHED) {
            mTask = new DisciplinaTask();
            mTask.execute();
        }

        // Assigned after execute(), which still works: onPostExecute is posted to the main thread
        // and runs only after this method returns.
        mensagemRodape = view.findViewById(R.id.mensagem_rodape_text_view_id);

        // The super call comes last here. The lookups and the task start above do not depend on
        // it.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Fills the screen from one Disciplina result, using views from the activity, so the fragment
     * must still be attached. Children go into linearLayoutSimple in this order: the presential
     * header, each presential item, the non-presential header (right after the last presential
     * item, or after the presential header when there is none), then each non-presential item.
     */
    private void updateUI(Disciplina disciplina) {
        // The three header lines (level, course name, program sequence) come from the selected
        // course in the shared model, not from the task's result.
        DataModel dataModel = DataModel.getInstance(getActivity());

        ((TextView) getActivity().findViewById(R.id.nivpgm_text_view_id))
                .setText(dataModel.getCursoHelper().getCursoSelecioando().getNivpgm());

        ((TextView) getActivity().findViewById(R.id.nomare_text_view_id))
                .setText(dataModel.getCursoHelper().getCursoSelecioando().getNomcur());

        ((TextView) getActivity().findViewById(R.id.numseqpgm_text_view_id))
                .setText(dataModel.getCursoHelper().getCursoSelecioando().getNumseqpgm());

        // These three views are shown or hidden together: the qualification-minimum label, its
        // value and the divider under it.
        TextView minimoQualificacaoText_id = getActivity().findViewById(R.id.minimo_qualificacao_label_text_id);
        TextView credisquaText_id = getActivity().findViewById(R.id.credisqua_text_view_id);
        View divideMinimoQualificacao_id = getActivity().findViewById(R.id.divide_minimo_qualificacao_id);

        // A missing value and the literal text "null" are both treated as absent. For example,
        // credisqua "null" hides all three views, while "12" is shown as is.
        if(disciplina.getCredisqua() == null || (disciplina.getCredisqua() != null && disciplina.getCredisqua().equals("null"))) {
            minimoQualificacaoText_id.setVisibility(View.GONE);
            credisquaText_id.setVisibility(View.GONE);
            divideMinimoQualificacao_id.setVisibility(View.GONE);
        } else credisquaText_id.setText(disciplina.getCredisqua());


        ((TextView) getActivity().findViewById(R.id.credis_text_view_id))
                .setText(disciplina.getCredis());

        ((TextView) getActivity().findViewById(R.id.total_credito_obtidos_text_view_id))
                .setText(disciplina.getTotalCreditos());


        ((TextView) getActivity().findViewById(R.id.minimo_para_deposito_presencial_text_view_id))
                .setText(disciplina.getCredispre());

        ((TextView) getActivity().findViewById(R.id.total_de_creditos_obtidos_presencial_text_view_id))
                .setText(disciplina.getTotalPresencial());

        // Layout superior (subtitulo) para créditos de dsiciplinas presenciais.
        LinearLayout presencial = (LinearLayout) View.inflate(getActivity(), R.layout.layout_subsection_disciplina_cursada_presencial, null);

        // The presential header goes in first, so that its rows, added next, appear under it.
        linearLayoutSimple.addView(presencial);

        // valor total dos créditos de disciplinas cursadas presencialmente.
        ((TextView) presencial.findViewById(R.id.valor_creditos_presencial_text_view_id)).setText(disciplina.getTotalPresencial());

        // Counts for each group, used only to find the last row of each group. For example, with 3
        // presential and 2 other credits, the third presential row and the second other row lose
        // their bottom divider.
        int total_presencial = 0;
        int total_no_presencial = 0;
        for(Credito credito : disciplina.getDisciplinas()) {
            // Presencial
            if(credito.getFmtofe().equals("P")) total_presencial += 1;
            else total_no_presencial += 1;

        }

        // Running index of presential rows added so far, compared with total_presencial to spot
        // the last one.
        int cont = 0;
        // Disciplinas cursadas presencialmente, exibidas no card superior.
        // ! Presencial !
        for(Credito credito : disciplina.getDisciplinas()){

            // Only credits whose format code is exactly "P" are drawn in this pass; every other
            // credit is drawn in the second loop.
            if(credito.getFmtofe().equals("P")) {
                // Layout inflando de disciplinas
                LinearLayout disciplina_cursada = (LinearLayout) View.inflate(getActivity(), R.layout.layout_disciplina_cursada_item, null);

                // The title shows the credit code, followed by its situation in parentheses when
                // the situation is not empty, for example "XYZ0001 (Cursando)"; otherwise it is
                // the code alone.
                if(!TextUtils.isEmpty(credito.getSitcre())){
                    ((TextView) disciplina_cursada.findViewById(R.id.titulo_text_id)).setText(credito.getSglcre() + " (" + credito.getSitcre() +")");
                }else {
                    ((TextView) disciplina_cursada.findViewById(R.id.titulo_text_id)).setText(credito.getSglcre());
                }

                ((TextView) disciplina_cursada.findViewById(R.id.subtitulo_text_id)).setText(credito.getNomcre());
                // format --> "de 21/03/2022 a 27/03/2022"
                if(dataBrasil(credito.getDtainicre()) == null || dataBrasil(credito.getDtafimcre()) == null)
                    disciplina_cursada.findViewById(R.id.periodo_text_id).setVisibility(View.GONE);
                else ((TextView) disciplina_cursada.findViewById(R.id.periodo_text_id)).setText("de " + dataBrasil(credito.getDtainicre()) + " a " + dataBrasil(credito.getDtafimcre()));

                // A grade given as the text "null" hides both the grade and its label with
                // INVISIBLE, which keeps their space in the layout, unlike GONE.
                if(!credito.getCctcre().equals("null")) ((TextView) disciplina_cursada.findViewById(R.id.conceito_text_id)).setText(credito.getCctcre());
                else {
                    disciplina_cursada.findViewById(R.id.conceito_text_id).setVisibility(View.INVISIBLE);
                    disciplina_cursada.findViewById(R.id.label_conceito_text_id).setVisibility(View.INVISIBLE);
                }

                // Builds the detail line "créditos: N | frequência: F%". Each part is added only
                // when its value is neither the text "null" nor empty, and the separator appears
                // only when the credits part is already there.
                boolean resultado = false;
                StringBuffer buffer = new StringBuffer();
                // Credits are shown as received, with no numeric parsing.
                if(!credito.getNumcre().equals("null")) {
                    if(!TextUtils.isEmpty(credito.getNumcre())){
                        buffer.append("créditos: " +credito.getNumcre());
                        resultado = true; // resultado
                    }
                }

                if(!credito.getFrqcre().equals("null")) {
                    if(!TextUtils.isEmpty(credito.getFrqcre())) {
                        if(resultado) {
                            // Attendance is parsed as a double and truncated by the int cast, so
                            // "94.00" shows as 94% and "99.9" as 99%.
                            buffer.append(" | frequência: " + (int) Double.parseDouble(credito.getFrqcre()) + "%" );
                        } else buffer.append("frequência: " + (int) Double.parseDouble(credito.getFrqcre()) + "%");
                        resultado = true; // resultado
                    }
                }

                TextView frq = disciplina_cursada.findViewById(R.id.credito_frequencia_text_id);
                // When neither part was added, the detail line is removed with GONE instead of
                // being left blank.
                if(resultado)
                    frq.setText(buffer);
                else
                    frq.setVisibility(View.GONE);

                // cont counts rows as they are built; the row whose count equals total_presencial
                // is the last presential one.
                cont++;
                if(cont == total_presencial) {
                    disciplina_cursada.findViewById(R.id.divide_id).setVisibility(View.GONE);
                }

                // Each row is appended right after the previous one, so the list keeps the order
                // of disciplina.getDisciplinas().
                linearLayoutSimple.addView(disciplina_cursada);

            }

        }

        // The non-presential header goes in right after the presential items, between the two
        // groups, also when there is no presential item.
        LinearLayout no_presencial = (LinearLayout) View.inflate(getActivity(), R.layout.layout_subsection_disciplina_cursada_nao_presencial, null);
        // The non-presential total is derived as totalCreditos minus totalPresencial; for example
        // 19 and 7 give 12. The -1 starting values are only placeholders until the parse succeeds.
        int a = -1;
        int b = -1;
        int diff = -1;
        try {
            // Integer.valueOf throws NumberFormatException for a null or non-numeric string, so
            // the catch below covers both cases and leaves the total blank.
            a = Integer.valueOf(disciplina.getTotalCreditos());
            b = Integer.valueOf(disciplina.getTotalPresencial());
            diff = a-b;
            ((TextView) no_presencial.findViewById(R.id.valor_creditos_nao_presencial_text_view_id)).setText(String.valueOf(diff));
        }catch (NumberFormatException e) {
            ((TextView) no_presencial.findViewById(R.id.valor_creditos_nao_presencial_text_view_id)).setText("");
            // A parse failure is only logged. The header is still added and the rows below it are
            // drawn as usual.
            Log.e(TAG, "Não foi possível realizar parse dos valores de créditos não presencial!!");
        }

        // Added after the last presential row, so this header marks where the second group starts.
        linearLayoutSimple.addView(no_presencial);

        /// ------------- Card subtitle não presencial
        cont = 0;
        // Second pass over the same list, in the same order, for every credit not drawn in the
        // first pass.
        for(Credito credito : disciplina.getDisciplinas()) {

            // Unlike the first loop, a null format code is accepted here and counted as
            // non-presential.
            if(credito.getFmtofe() == null || !credito.getFmtofe().equals("P")) {
                // Layout inflando de disciplinas
                LinearLayout disciplina_cursada = (LinearLayout) View.inflate(getActivity(), R.layout.layout_disciplina_cursada_item, null);


                // Same title rule as the presential rows: the code alone, or the code with a
                // non-empty situation in parentheses.
                if(!TextUtils.isEmpty(credito.getSitcre())) {
                    ((TextView) disciplina_cursada.findViewById(R.id.titulo_text_id)).setText(credito.getSglcre() + " (" + credito.getSitcre() +")");
                }else {
                    ((TextView) disciplina_cursada.findViewById(R.id.titulo_text_id)).setText(credito.getSglcre());
                }

                ((TextView) disciplina_cursada.findViewById(R.id.subtitulo_text_id)).setText(credito.getNomcre());
                // format --> "de 21/03/2022 a 27/03/2022"
                if(dataBrasil(credito.getDtainicre()) == null || dataBrasil(credito.getDtafimcre()) == null)
                    disciplina_cursada.findViewById(R.id.periodo_text_id).setVisibility(View.GONE);
                else ((TextView) disciplina_cursada.findViewById(R.id.periodo_text_id)).setText("de " + dataBrasil(credito.getDtainicre()) + " a " + dataBrasil(credito.getDtafimcre()));


                // Same grade rule as the presential rows: the text "null" makes the grade and its
                // label invisible while keeping their space.
                if(!credito.getCctcre().equals("null")) ((TextView) disciplina_cursada.findViewById(R.id.conceito_text_id)).setText(credito.getCctcre());
                else {
                    disciplina_cursada.findViewById(R.id.conceito_text_id).setVisibility(View.INVISIBLE);
                    disciplina_cursada.findViewById(R.id.label_conceito_text_id).setVisibility(View.INVISIBLE);
                }

                // Same detail line as in the presential loop: credits first, then truncated
                // attendance, joined by " | " only when both are present.
                boolean resultado = false;
                StringBuffer buffer = new StringBuffer();
                // Credits equal to "null" or empty leave the buffer empty, so attendance then
                // starts the line without a separator.
                if(!credito.getNumcre().equals("null")) {
                    if(!TextUtils.isEmpty(credito.getNumcre())) {
                        buffer.append("créditos: " +credito.getNumcre());
                        resultado = true; // resultado
                    }

                }

                // Attendance is parsed as a double and cast to int, dropping the fraction, as in
                // the first loop.
                if(!credito.getFrqcre().equals("null")) {
                    if(!TextUtils.isEmpty(credito.getFrqcre())) {
                        if(resultado) {
                            buffer.append(" | frequência: " + (int) Double.parseDouble(credito.getFrqcre()) + "%" );
                        } else buffer.append("frequência: " + (int) Double.parseDouble(credito.getFrqcre()) + "%");
                        resultado = true; // resultado
                    }
                }

                TextView frq = disciplina_cursada.findViewById(R.id.credito_frequencia_text_id);
                // With nothing to show, the detail line is removed with GONE rather than left
                // blank.
                if(resultado)
                    frq.setText(buffer);
                else
                    frq.setVisibility(View.GONE);

                // Oculta o divisor da última disciplina não presencial.
                cont++;
                // total_no_presencial also counts null format codes, which matches the condition
                // of this loop, so the final row here is the one that loses its divider.
                if(cont == total_no_presencial) {
                    disciplina_cursada.findViewById(R.id.divide_id).setVisibility(View.GONE);
                }

                // Rows go in after the non-presential header, in list order.
                linearLayoutSimple.addView(disciplina_cursada);
            }

        }

        // Se não houver nenhuma disciplina cursada.
        if(disciplina.getDisciplinas() == null || (disciplina.getDisciplinas() != null && disciplina.getDisciplinas().size() == 0))
            getActivity().findViewById(R.id.disciplians_cursadas_card_view_id).setVisibility(View.GONE);

        // mensagem rodape
        if(!disciplina.getMensagem().isEmpty()) mensagemRodape.setText(disciplina.getMensagem());
        else mensagemRodape.setVisibility(View.GONE);


    }

    /**
     * Turns a timestamp in the pattern "yyyy-MM-dd HH:mm:ss.S" into "dd/MM/yyyy". Any failure,
     * including a null or badly shaped input, is caught, logged and returned as null, which
     * callers take as a sign to hide the period line.
     */
    private String dataBrasil(String data) {
        // New formatter objects are created on each call, so no SimpleDateFormat instance is
        // shared between calls.
        SimpleDateFormat formatoEntrada = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
        try {
            Date date = formatoEntrada.parse(data);

            SimpleDateFormat formatoBrasileiro = new SimpleDateFormat("dd/MM/yyyy");
            return formatoBrasileiro.format(date);

        }catch (Exception e) {
            // Only a fixed message is logged; the failing input and the exception are not
            // included.
            Log.e(TAG, "Erro ao parse de data ");
            return null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * A running task is cancelled when the screen leaves the foreground. A cancelled AsyncTask
     * calls onCancelled instead of onPostExecute, so updateUI is not run on that result; onResume
     * starts the load again.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Possui tarefa em execução.
        if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING)
            mTask.cancel(true);

    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Inflates the student menu whose item ids are handled in onOptionsItemSelected.
        inflater.inflate(R.menu.aluno, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        // Items with any other id fall through to the super call unhandled.
        switch (item.getItemId()) {

            case R.id.menu_politica:
                // Opens the privacy-policy screen through an implicit intent, identified by its
                // action string rather than by a class. startActivity throws
                // ActivityNotFoundException if no activity declares that action.
                Intent intent = new Intent("br.usp.assistente_janus.action.POLITICA_PRIVACIDADE");
                startActivity(intent);
                break;

            case R.id.menu_curso:
                // The host activity must implement AlunoFragment.ListenerCurso, or this cast
                // throws ClassCastException; the null check only covers a fragment that is not
                // attached.
                AlunoFragment.ListenerCurso listenerCurso = (AlunoFragment.ListenerCurso)getActivity();
                if(listenerCurso != null)
                    listenerCurso.escolheCurso();

                break;

            case R.id.menu_logout:

                // The host activity must implement AlunoFragment.ListenerLogout as well; the
                // logout itself is done by the activity.
                AlunoFragment.ListenerLogout listenerLogout = (AlunoFragment.ListenerLogout)getActivity();
                listenerLogout.logout();
                break;
        }

        // After handling an item, the call still falls through to the super call, whose Fragment
        // default returns false.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Pairs with onPause: a load cancelled there is replaced here by a new task. A task that
        // is still running or has finished is left as it is.
        super.onResume();

        // isCancelled becomes true as soon as cancel was called, even if doInBackground had
        // already finished its work.
        if (mTask != null && mTask.isCancelled()) {
            mTask = new DisciplinaTask();
            mTask.execute();
        }
    }

    /**
     * Inner, non-static class: it uses the fragment's mProgressBar, getActivity and updateUI.
     * doInBackground runs on a worker thread, and the other callbacks run on the main thread.
     */
    private class DisciplinaTask extends AsyncTask<Void, Void, Disciplina> {

        private static final boolean DEBUG = false;
        /**
         * Shadows the fragment's TAG inside the task.
         */
        private static final String TAG = "DisciplinaTask";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the request starts; onPostExecute hides it again whatever the result.
            if(mProgressBar != null) mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Disciplina doInBackground(Void... voids) {

            try {
                String response;

                // Reads the user id and the selected course from the shared model on the worker
                // thread, just before the request is built.
                DataModel dataModel = DataModel.getInstance(getActivity());

                // Request body built by string concatenation as {"token": ..., "codare": ...,
                // "numseqpgm": ...} followed by a newline. The token is the model's user id, and
                // the course code and sequence come from the selected course.
                String params = "{\"token\": \"" + dataModel.getWUserId() +"\"," +
                                 " \"codare\": \"" + dataModel.getCursoHelper().getCursoSelecioando().getCodare() +"\"," +
                                 " \"numseqpgm\": \"" + dataModel.getCursoHelper().getCursoSelecioando().getNumseqpgm() + "\"}\n";

                // Blocking call that returns the reply as text, which is then wrapped in a
                // JSONObject and read by CreditosHttp.lerJsonDisciplinas.
                response = CreditosHttp.obterCreditos(params);

                // Any exception, whether a network error or malformed JSON, is only printed. The
                // task then returns null, and onPostExecute shows the error toast.
                return CreditosHttp.lerJsonDisciplinas(new JSONObject(response));

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reached only after one of the catches above; a null result is what onPostExecute
            // uses to tell failure from success.
            return null;
        }

        @Override
        protected void onPostExecute(Disciplina disciplina) {
            // Runs only for a task that was not cancelled; a cancelled task goes to onCancelled
            // instead, so the stale result is not drawn.
            super.onPostExecute(disciplina);
            // The progress bar is hidden whether or not data arrived. A null result shows the
            // error toast instead of updateUI.
            if(mProgressBar != null) mProgressBar.setVisibility(View.INVISIBLE);

            // updateUI appends new rows to linearLayoutSimple without removing earlier children,
            // so each successful load adds its rows to whatever the container already holds.
            if(disciplina != null) updateUI(disciplina);
            else Toast.makeText(getActivity(), "Ocorreu um erro inesperado. Tente novamente mais tarde.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * RecyclerView adapter that shows each Credito in the given list as a two-line card: code with
     * situation, and name.
     */
    class DisciplinasAdapter extends RecyclerView.Adapter<DisciplinasAdapter.viewHolder> {
        /**
         * Context used only to get a LayoutInflater in onCreateViewHolder.
         */
        Context context;
        /**
         * Backing list; getItemCount and onBindViewHolder read it directly, so changes to it show
         * only after the adapter is notified.
         */
        List<Credito> arrayList;

        /**
         * Stores both arguments as given, with no null check or copy.
         */
        public DisciplinasAdapter(Context context, List<Credito> arrayList){
            this.context = context;
            this.arrayList = arrayList;
        }

        @NonNull
        @Override
        public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // attachToRoot is false because RecyclerView adds the returned view to the parent
            // itself.
            View layout = LayoutInflater.from(context).inflate(
                    R.layout.layout_disciplina_lista,
                    parent,
                    false);

            // The holder looks up the two text views once, so binding does not search the view
            // tree again.
            return new viewHolder(layout);
        }

        @Override
        public void onBindViewHolder(@NonNull viewHolder holder, int position) {
            // Unlike updateUI, only the literal text "null" counts as a missing situation here; an
            // empty situation still yields a title ending in " ()".
            if(arrayList.get(position).getSitcre().equals("null")) holder.titulo.setText(arrayList.get(position).getSglcre());
            else holder.titulo.setText(arrayList.get(position).getSglcre() + " (" + arrayList.get(position).getSitcre() +")");

            // The subtitle is the credit name, set as received.
            holder.subtitulo.setText(arrayList.get(position).getNomcre());
        }

        @Override
        public int getItemCount() {
            // Reads the size of the list passed to the constructor each time it is called.
            return arrayList.size();
        }

        /**
         * Holds the title and subtitle views of one card from layout_disciplina_lista.
         */
        public class viewHolder extends RecyclerView.ViewHolder {
            TextView titulo;
            TextView subtitulo;
            public viewHolder(@NonNull View view) {
                super(view);
                // Ids from layout_disciplina_lista, which are different from the row ids used by
                // updateUI.
                titulo = view.findViewById(R.id.titulo_card_disciplina_text_id);
                subtitulo = view.findViewById(R.id.subtitulo_card_disciplina_text_id);
            }
        }
    }




}
