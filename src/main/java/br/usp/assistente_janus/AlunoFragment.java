/*
 * Shows the student's record screen. Each time the view is created, a background task builds a
 * JSON request from the shared DataModel's token and selected course and fetches the record
 * through FichaAlunoHttp. Back on the main thread, the task hides the progress bar and then either
 * shows an error toast or fills the activity's views through updateUI. updateUI also stores the
 * record in the DataModel singleton. Menu actions for choosing a course and logging out go to the
 * host activity through the two listener interfaces, and the privacy policy opens through an
 * intent action.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import br.usp.assistente_janus.modelo.Aluno;
import br.usp.assistente_janus.modelo.DataModel;
import br.usp.assistente_janus.modelo.Titulo;

import java.util.Iterator;

public class AlunoFragment extends Fragment {

    private static final boolean DEBUG = false;
    private static final String TAG = "AlunoFragment";

    /**
     * Task que obtem a ficha do aluno
     */
    private FichaAlunoTask mTask;
    /**
     * ProgressBar da ficha aluno.
     */
    private ProgressBar mProgressBar;

    /**
     * Singleton taken in onCreate and used there only to mark tab 0; updateUI and the task fetch
     * the instance again on their own.
     */
    private DataModel mDataModel;

    /**
     * Receives one inflated row per title in updateUI. It is reassigned on each view creation, so
     * rows always go into the current view's container.
     */
    private LinearLayout linearLayoutTitulosSimple;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the host to be an AppCompatActivity with a support action bar; otherwise the
        // cast or the subtitle call throws here.
        mDataModel = DataModel.getInstance(getActivity());
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("Informações Pessoais");
        //Habilitando menu
        setHasOptionsMenu(true);

        // Keeps this instance, and with it mTask, across configuration changes, so onViewCreated
        // does not start a second fetch while one is running.
        setRetainInstance(true);
        //Setando a tab selecionada
        mDataModel.setTabNavegacao(0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_aluno, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are looked up again on every view creation because the retained fragment outlives
        // the views it was first given.
        linearLayoutTitulosSimple = view.findViewById(R.id.linear_layout_simple_item_1_id);
        //Inicializando o progressbar
        mProgressBar = view.findViewById(R.id.progressbar_id);

        //Chamando task que obtem as informações do aluno na nuvem janus
        if (mTask == null || mTask.getStatus() == AsyncTask.Status.FINISHED) {
            // A finished fetch filled the previous view, so a recreated view fetches again.
            mTask = new FichaAlunoTask(getActivity());
            // execute runs onPreExecute synchronously on this thread, so mProgressBar must be
            // assigned above before the task starts.
            mTask.execute();
        }

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.aluno, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The cast throws ClassCastException if the host does not implement ListenerCurso; the
            // null check only covers a fragment no longer attached.
            case R.id.menu_curso:
                //Chama fragment dialog para mostrar as opcoes de cursos para escolher
                ListenerCurso listenerCurso = (ListenerCurso) getActivity();
                if (listenerCurso != null) {
                    listenerCurso.escolheCurso();
                }
                break;
            case R.id.menu_politica:
                //Iniciando politica de privacidade
                Intent intent = new Intent("br.usp.assistente_janus.action.POLITICA_PRIVACIDADE");
                this.startActivity(intent);
                break;
            case R.id.menu_logout:
                //Logout
                ListenerLogout listenerLogout = (ListenerLogout) getActivity();
                if (listenerLogout != null) {
                    listenerLogout.logout();
                }

                break;
            default:
                break;
        }

        // Every item, handled or not, is passed on to the superclass, whose default returns false.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fills the activity's views only while the nivpgm view exists in the current layout. Any
     * exception is logged, stops filling at that point and leaves the remaining views as they were.
     */
    private void updateUI(Aluno aluno) {

        // Takes the singleton again from the current activity rather than using mDataModel.
        DataModel dataModel = DataModel.getInstance(getActivity());

        //Exibindo a ficha do aluno
        if (aluno != null) {

            try {
                if (getActivity().findViewById(R.id.nivpgm_text_view_id) != null) {
                    // The record is stored before any view is touched, so it is kept even if a
                    // later lookup throws.
                    dataModel.setAluno(aluno);
                    //Programa pos graduacao
                    ((TextView) getActivity().findViewById(R.id.nivpgm_text_view_id)).setText(dataModel.getCursoHelper().getCursoSelecioando().getNivpgm());
                    ((TextView) getActivity().findViewById(R.id.nomare_text_view_id)).setText(dataModel.getCursoHelper().getCursoSelecioando().getNomcur());
                    ((TextView) getActivity().findViewById(R.id.numseqpgm_text_view_id)).setText(dataModel.getCursoHelper().getCursoSelecioando().getNumseqpgm());

                    //Dados pessoais
                    ((TextView) getActivity().findViewById(R.id.nompes_text_view_id)).setText(aluno.getNompes());
                    ((TextView) getActivity().findViewById(R.id.codpes_text_view_id)).setText(aluno.getCodes());
                    ((TextView) getActivity().findViewById(R.id.dtanas_text_view_id)).setText(aluno.getDtanas());
                    ((TextView) getActivity().findViewById(R.id.numdocfmt_text_view_id)).setText(aluno.getNumdocfmt());
                    //Titulo
                    Iterator<Titulo> iterator = aluno.getTitulos().iterator();
                    // After the increment, i exceeds the list size only on the last title. With 3
                    // titles, i becomes 4 on the third row, and only that row loses its divider.
                    int i = 1;
                    while (iterator.hasNext()) {
                        Titulo titulo = iterator.next();
                        // Inflated with no parent, so the row gets its layout params only when
                        // addView attaches it below.
                        LinearLayout linearLayout = (LinearLayout) View.inflate(getActivity(), R.layout.layout_titulo_subtitulo_divide_item, null);
                        ((TextView) linearLayout.findViewById(R.id.titulo_text_id)).setText(titulo.getTitpes());
                        StringBuffer info = new StringBuffer();
                        // Each part is skipped when it is null or the literal text "null", and
                        // every part after the first is prefixed with " - ". With only estadopais
                        // "SP" present, the subtitle is " - SP".
                        if (titulo.getNomittsub() != null && !titulo.getNomittsub().equals("null")) {
                            info.append(titulo.getNomittsub());
                        }
                        if (titulo.getNomittsup() != null && !titulo.getNomittsup().equals("null")) {
                            info.append(" - " + titulo.getNomittsup());
                        }

                        if (titulo.getEstadopais() != null && !titulo.getEstadopais().equals("null")) {
                            info.append(" - " + titulo.getEstadopais());
                        }

                        if (titulo.getDtatitpes() != null && !titulo.getDtatitpes().equals("null")) {
                            info.append(" - " + titulo.getDtatitpes());
                        }

                        ((TextView) linearLayout.findViewById(R.id.subtitulo_text_id)).setText(info);
                        i++;
                        // Oculta o divisor do ultimo titulo
                        if (i > aluno.getTitulos().size()) {
                            linearLayout.findViewById(R.id.divide_id).setVisibility(View.GONE);
                        }
                        // Rows are appended and never cleared.
                        linearLayoutTitulosSimple.addView(linearLayout);
                    }

                    // Card programa de pos graduacao
                    ((TextView) getActivity().findViewById(R.id.nomcur_text_view_id)).setText(aluno.getArea().get(0));
                    ((TextView) getActivity().findViewById(R.id.nomare_card_programa_text_view_id)).setText(dataModel.getCursoHelper().getCursoSelecioando().getNomare());
                    ((TextView) getActivity().findViewById(R.id.nomeori_text_view_id)).setText(aluno.getNomeori());

                    //Nome do coorientador
                    LinearLayout nomecooriLayout = getActivity().findViewById(R.id.nomecoori_linear_layout_id);
                    TextView nomecooriText = getActivity().findViewById(R.id.nomecoori_text_view_id);
                    View divideNomeCoorientador = getActivity().findViewById(R.id.divide_nome_coorientador_id);
                    // With no co-advisor name, the whole row and its divider are hidden instead of
                    // showing an empty label.
                    if (aluno.getNomecoori() != null && !TextUtils.isEmpty(aluno.getNomecoori())) {
                        nomecooriText.setText(aluno.getNomecoori());
                        divideNomeCoorientador.setVisibility(View.VISIBLE);
                    } else {
                        nomecooriLayout.setVisibility(View.GONE);
                        divideNomeCoorientador.setVisibility(View.GONE);
                    }

                    //Titulo do trabalho
                    View divideTituloTrabalho = getActivity().findViewById(R.id.divide_titulo_trabalho_id);
                    LinearLayout tituloTrabalhoLayout = getActivity().findViewById(R.id.titulo_trabalho_linear_layout_id);
                    // With a null title, both views keep whatever visibility the layout gives
                    // them.
                    if (aluno.getTittrb() != null) {
                        divideTituloTrabalho.setVisibility(View.VISIBLE);
                        tituloTrabalhoLayout.setVisibility(View.VISIBLE);
                        ((TextView) getActivity().findViewById(R.id.tittrb_text_view_id)).setText(aluno.getTittrb());
                    }

                    //Ultima ocorrência curso aluno
                    View ultimaOcorrenciaCard = getActivity().findViewById(R.id.ultima_ocorrencia_cardview_id);
                    // TextUtils.isEmpty treats null and "" alike, so either hides the whole card.
                    // Otherwise the text reads "occurrence em formatted-date".
                    if (TextUtils.isEmpty(aluno.getUltimaOcorrenciaCursoAluno())) {
                        ultimaOcorrenciaCard.setVisibility(View.GONE);
                    } else {
                        ((TextView) getActivity().findViewById(R.id.ultima_ocorrencia_curso_aluno_text_view_id)).setText(aluno.getUltimaOcorrenciaCursoAluno() + " em " + aluno.getDtaocopgmfmt());
                    }
                }
            } catch (Exception e) {
                // Only the message is logged, so the exception type and stack trace are lost.
                Log.e(TAG, "::updateUI " + e.getMessage());
            }


        }
    }

    /**
     * Non-static so it can reach mProgressBar and updateUI of the fragment that created it.
     */
    private class FichaAlunoTask extends AsyncTask<Void, Void, Aluno> {
        private static final String TAG = "FichaAlunoTask";
        /**
         * The activity current at construction, kept for the error toast.
         */
        private Context context;

        public FichaAlunoTask(FragmentActivity activity) {
            context = activity;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Null until onViewCreated has run.
            if (mProgressBar != null) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Aluno doInBackground(Void... params) {
            Aluno aluno = null;
            try {
                // getActivity is called from the worker thread and returns null once the fragment
                // is detached. The resulting exception is caught below and ends as a null result.
                DataModel dataModel = DataModel.getInstance(getActivity());
                // Request body with the user token and the selected course's codare and numseqpgm,
                // joined by string concatenation and ending with a newline.
                String jsonContent = "{\"token\": \"" + dataModel.getWUserId() + "\", \"codare\": \"" + dataModel.getCursoHelper().getCursoSelecioando().getCodare() + "\", \"numseqpgm\": \"" + dataModel.getCursoHelper().getCursoSelecioando().getNumseqpgm() + "\"}\n";
                //Obtendo ficha do aluno via REST
                aluno = FichaAlunoHttp.obterFichaAluno(jsonContent, getActivity());
            } catch (Exception ex) {
            }
            // Null here stands for any failure, whether network, parsing or a missing selected
            // course.
            return aluno;
        }

        @Override
        protected void onPostExecute(Aluno aluno) {
            super.onPostExecute(aluno);
            if (mProgressBar != null) {
                // INVISIBLE keeps the bar's space in the layout, unlike GONE.
                mProgressBar.setVisibility(View.INVISIBLE);
            }
            if (aluno == null) {
                // Uses the context captured at construction rather than asking the fragment for
                // its activity.
                Toast.makeText(context, "Ocorreu um erro inesperado. Tente novamente mais tarde.", Toast.LENGTH_SHORT).show();
            } else {
                updateUI(aluno);
            }

        }

    }

    /**
     * Implemented by the host activity; the menu handler reaches it by casting getActivity().
     */
    public interface ListenerCurso {
        void escolheCurso();
    }

    public interface ListenerLogout {
        void logout();
    }

}
