/*
 * Shows a student's dates and deadlines as four cards, filled by a background download.
 * onViewCreated starts a DataPrazoTask, which builds a JSON request from the DataModel singleton's
 * token and selected course and calls FichaAlunoHttp.obterFichaAluno off the main thread.
 * onPostExecute passes the resulting Aluno to updateUI. updateUI stores the student in the model,
 * fills the course header, and gives each card a fixed, ordered list of keys; addCard then
 * inflates one row for each key present in the student's date map. The options menu forwards
 * logout and course choice to the host activity, which must implement the AlunoFragment listener
 * interfaces.
 */
package br.usp.assistente_janus;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import br.usp.assistente_janus.modelo.Aluno;
import br.usp.assistente_janus.modelo.DataModel;

import java.util.Map;

public class DatasPrazosFragment extends Fragment {
    private static final String TAG = "DatasPrazosFragment";
    private static final boolean DEBUG = false;

    private ListView listView;
    /**
     * Set in onCreate from the DataModel singleton; onViewCreated reads it, so onCreate must have
     * run first.
     */
    DataModel mDataModel;

    /**
     * Null until the first fetch. A new task replaces it only after the old one reports FINISHED,
     * because an AsyncTask instance can be executed only once.
     */
    private DataPrazoTask mTask;

    public DatasPrazosFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The host must be an AppCompatActivity with a support action bar, or the cast or the
        // setSubtitle call throws.
        super.onCreate(savedInstanceState);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setSubtitle("Datas e Prazos");
        mDataModel = DataModel.getInstance(getActivity());
        // Retaining the instance keeps mTask across configuration changes, so the check in
        // onViewCreated does not start a second download while one is running.
        setRetainInstance(true);
        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are not invoked for
        // this fragment.
        setHasOptionsMenu(true);
        mDataModel.setTabNavegacao(1);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_datas_prazos, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The fetch runs only when a student is already in the model, and again for a recreated
        // view once the previous fetch has finished.
        if (mDataModel.getAluno() != null && (mTask==null || mTask.getStatus() == AsyncTask.Status.FINISHED)) {
            mTask = new DataPrazoTask();
            mTask.execute();
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    /**
     * Maps a date-map key to the title shown in its row and returns null for any key not listed;
     * verificarQuantidadeElementos counts keys by that null. The comparison uses equals on the
     * argument, so a null key throws NullPointerException.
     */
    private String getTitulo(String chaveValor){
      if (chaveValor.equals("dtamar")){
          return "Data de Matrícula";
      }  else if (chaveValor.equals("dtactaprzpgm")) {
          return "Início da Contagem de Prazo";
      } else if (chaveValor.equals("dtamaxproigl")) {
          return "Prazo para Proficiência em Línguas";
      } else if (chaveValor.equals("proficiencia")) {
          return "Proficiência em Línguas";
      } else if (chaveValor.equals("dtamaxpropor")) {
          return "Prazo para Proficiência em Português";
      } else if (chaveValor.equals("prazoInscricao1Exame")) {
          return "Prazo Máximo para Inscrição no Exame de Qualificação";
      } else if (chaveValor.equals("prazoInscricao2Exame")) {
          return "Prazo Máximo para Inscrição no 2º Exame de Qualificação";
      } else if (chaveValor.equals("prazoRealizacao1Exame")) {
          return "Prazo Máximo para Realização do Exame de Qualificação";
      } else if (chaveValor.equals("prazoRealizacao2Exame")) {
          return "Prazo Máximo para Realização do 2º Exame de Qualificação";
      } else if (chaveValor.equals("qualificacao")) {
          return "Exame de Qualificação";
      } else if (chaveValor.equals("dtadpopgm")) {
          return "Data do Depósito do Trabalho";
      } else if (chaveValor.equals("dtaaprbantrb")) {
          return "Data de Aprovação da Banca";
      } else if (chaveValor.equals("dtalimpgm")) {
          return "Data Limite para o Depósito";
      } else if (chaveValor.equals("dtamaxapr")) {
          return "Data Máxima para Aprovação da Banca";
      } else if (chaveValor.equals("dtadfapgm")) {
          return "Data da Defesa";
      } else if (chaveValor.equals("resultadoDefesa")) {
          return "Resultado da Defesa";
      } else if (chaveValor.equals("tittrb")) {
          return "Título do Trabalho";
      } else if (chaveValor.equals("dtamaxdfa")) {
          return "Data Máxima para Defesa";
      }
          return null;
    }

    /**
     * Runs on the main thread from onPostExecute. A null aluno (a failed download) or a detached
     * fragment leaves the screen unchanged. Views are looked up through the activity, so the
     * fragment's layout must already be in its hierarchy.
     */
    private void updateUI(Aluno aluno){
        DataModel mDataModel = DataModel.getInstance(getActivity());
        if (aluno != null && getActivity()!=null) {
            mDataModel.setAluno(aluno);
            ((TextView)getActivity().findViewById(R.id.nivpgm_text_view_id)).setText(mDataModel.getCursoHelper().getCursoSelecioando().getNivpgm());
            ((TextView)getActivity().findViewById(R.id.nomare_text_view_id)).setText(mDataModel.getCursoHelper().getCursoSelecioando().getNomcur());
            ((TextView)getActivity().findViewById(R.id.numseqpgm_text_view_id)).setText(mDataModel.getCursoHelper().getCursoSelecioando().getNumseqpgm());

            Aluno maluno = mDataModel.getAluno();
            Map<String, String>  datasPrazos = maluno.getDatasPrazos();

            // Each key array fixes the order of the rows in its card, whatever the map's own order
            // is; a key missing from the map gives no row.
            CardView card = getActivity().findViewById(R.id.card_matricula_id);
            String[] Mat =  { "dtamar", "dtactaprzpgm"};
            addCard(datasPrazos, card, Mat);

            card = getActivity().findViewById(R.id.card_proficiencia_qualificacao_id);
            String[] ProfQual = { "dtamaxproigl", "proficiencia", "prazoInscricao1Exame", "prazoRealizacao1Exame", "prazoInscricao2Exame", "prazoRealizacao2Exame","qualificacao"};
            addCard(datasPrazos, card, ProfQual);

            card = getActivity().findViewById(R.id.card_deposito_banca_id);
            String[ ] DepBanca = { "dtalimpgm","dtadpopgm", "dtamaxapr", "dtaaprbantrb" };
            addCard(datasPrazos, card, DepBanca);

            card = getActivity().findViewById(R.id.card_defesa_id);
            String[ ] Defesa = { "dtamaxdfa", "dtadfapgm", "resultadoDefesa" };
            addCard(datasPrazos, card, Defesa);

        }

    }

    // verificar se o card tem elementos se for 0 elementos, o card será invisivel.
    private void addCard(Map<String, String>  datasPrazos, CardView card, String[] chaves) {
        LinearLayout linearLayout = card.findViewById(R.id.linear_layout_simple_item_1_id);
        LinearLayout ll;

        // max counts keys that have a title, not keys present in the map. Every key updateUI
        // passes has a title, so max is the array length and this branch runs whenever chaves is
        // non-empty.
        int max= verificarQuantidadeElementos(chaves, datasPrazos);
        if (max > 0) {
            // maxLinhas ends up one more than the number of present keys, which equals the value n
            // reaches after the row loop.
            int maxLinhas = 1;
            for (String chaveValor : chaves) {
                if (existeElemento(chaveValor, datasPrazos)) {
                    maxLinhas++;
                }
            }
            // n starts at 1 and is raised before the divider check, so the k-th present row sees n
            // = k+1. Example: three present keys give maxLinhas 4; the rows see n = 2, 3 and 4,
            // and only the third meets n > 3 and loses its divider.
            int n = 1;
            for (String chaveValor : chaves) {

                if ( existeElemento(chaveValor, datasPrazos)){
                    // A present key whose value is null still gets a row; setText(null) leaves its
                    // subtitle empty.
                    ll = (LinearLayout) View.inflate(getActivity(), R.layout.layout_titulo_subtitulo_divide_item, null);
                    ((TextView) ll.findViewById(R.id.titulo_text_id)).setText(getTitulo(chaveValor));
                    ((TextView) ll.findViewById(R.id.subtitulo_text_id)).setText(datasPrazos.get(chaveValor));
                    n++;
                    // o último item do card não exibe o divisor
                    if (maxLinhas == 1 || n  > maxLinhas - 1) {
                        View divide = ll.findViewById(R.id.divide_id);
                        divide.setVisibility(View.GONE);
                    }

                    linearLayout.addView(ll);
                }
            }

            // n stays 1 when none of the keys is in the map, so a card whose keys are all missing
            // is hidden.
            if (n < 2) {
                card.setVisibility(View.GONE);
            }

        } else {
            // Reached only when no key has a title, for example an empty chaves array.
            card.setVisibility(View.GONE);
        }


    }

    /**
     * Counts the keys that getTitulo recognises; the datasPrazos argument is not read.
     */
    private int verificarQuantidadeElementos(String[] chaves, Map<String, String> datasPrazos) {
        int n = 0;
        for (String chaveValor : chaves) {
            if (getTitulo(chaveValor) != null) {
                n++;
            }
        }
        return n;

    }

    /**
     * True when the key is in the map, even if its value is null.
     */
    private boolean existeElemento(String chave, Map<String, String> datasPrazos ) {

       if (datasPrazos.containsKey(chave)) {
           return true;
       }

       return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the items of R.menu.aluno, whose ids onOptionsItemSelected handles.
        inflater.inflate(R.menu.aluno, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Whether or not an item is handled here, the method returns super's result.
        switch (item.getItemId()){
            case R.id.menu_logout:
                // The host activity must implement AlunoFragment.ListenerLogout, or this cast
                // throws ClassCastException.
                AlunoFragment.ListenerLogout mListenerLogout=(AlunoFragment.ListenerLogout)getActivity();
                mListenerLogout.logout();
                break;

            case R.id.menu_politica:
                // The intent is implicit, so some activity must declare a filter for this action,
                // or startActivity throws ActivityNotFoundException.
                Intent intent = new Intent("br.usp.assistente_janus.action.POLITICA_PRIVACIDADE");
                startActivity(intent);
                break;

            case R.id.menu_curso:
                AlunoFragment.ListenerCurso listenerCurso = (AlunoFragment.ListenerCurso)getActivity();
                if (listenerCurso!= null) {
                    listenerCurso.escolheCurso();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * As an inner class it can call the fragment's updateUI and getActivity. doInBackground runs
     * off the main thread and onPostExecute runs on it.
     */
    private class DataPrazoTask extends AsyncTask<Void, Void, Aluno>{
        private static final String TAG = "DataPrazoTask";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Aluno doInBackground(Void... params) {
            DataModel mDataModel = DataModel.getInstance(getActivity());
            // The request body is a JSON object built by hand with the keys token, codare and
            // numseqpgm, taken from the model and the selected course, followed by a newline.
            String jsonInput= "{\"token\": \"" + mDataModel.getWUserId() + "\", \"codare\": \"" + mDataModel.getCursoHelper().getCursoSelecioando().getCodare() + "\", \"numseqpgm\": \"" + mDataModel.getCursoHelper().getCursoSelecioando().getNumseqpgm() + "\"}\n" ;
            // Returns null on any network, HTTP or parse failure, and updateUI treats that as
            // nothing to show.
            return FichaAlunoHttp.obterFichaAluno(jsonInput,getActivity() );
        }

        @Override
        protected void onPostExecute(Aluno aluno) {
            super.onPostExecute(aluno);
            // The fragment may be detached by now; the getActivity() check in updateUI covers that
            // case.
            updateUI(aluno);
        }
    }
}
