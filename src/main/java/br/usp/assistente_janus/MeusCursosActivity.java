/*
 * Lets the user pick one of their courses and returns the choice to MainActivity. onCreate starts
 * CursoTask, which fetches the course list in the background and builds the list adapter on its
 * first successful result. Each row shows the course fields and checks the row that matches the
 * course held in the DataModel. Tapping a row stores that course in the model and, as Gson JSON,
 * in MainActivity's preferences, then finishes with RESULT_OK so MainActivity's onActivityResult
 * switches tabs.
 */
package br.usp.assistente_janus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import br.usp.assistente_janus.modelo.Curso;
import br.usp.assistente_janus.modelo.CursoHelper;
import br.usp.assistente_janus.modelo.DataModel;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MeusCursosActivity extends AppCompatActivity {
    private static final boolean DEBUG = false;
    private static final String TAG = "MeusCursosActivity";

    /**
     * Filled by CursoTask and used as the adapter's backing list.
     */
    private List<Curso> mListaCursos;
    private ListView mListaView;
    private CursoTask mTask;
    private ArrayAdapter<Curso> mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meus_cursos);



        mListaView = findViewById(R.id.lisa_curso_id);


        if(mListaCursos != null) {
            mListaCursos = new ArrayList<>();
        }

        // mTask starts as null in every new instance, so the fetch runs on each onCreate,
        // including after the activity is recreated.
        if(mTask == null) {
            mTask = new CursoTask();
            mTask.execute();
        }

        mListaView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Rows come from the adapter that CursoTask creates once the courses arrive.
                Curso curso = mAdapter.getItem(i);

                selecionarCurso(curso);
           }
        });



        mListaView.setDividerHeight(0);
        mListaView.setDivider(null);


    }

    /**
     * Replaces the selection with a new CursoHelper, saves it in the same JSON form
     * MainActivity.init reads, and closes with RESULT_OK. The result intent is empty because
     * MainActivity reads the course from the model.
     */
    private  void selecionarCurso(Curso curso) {
        DataModel model = DataModel.getInstance(this);
        CursoHelper cursoHelper = new CursoHelper();
        cursoHelper.setCursoSelecionado(curso);

        model.setCursoHelper(cursoHelper);
        mAdapter.notifyDataSetChanged();

        Gson gson = new Gson();
        String cursoJson = gson.toJson(cursoHelper);

        SharedPreferences preferences = getSharedPreferences(MainActivity.DADOS_USER, MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(MainActivity.CURSO_SELECIONADO, cursoJson);
        edit.commit();


        Intent intent = new Intent();
        setResult(RESULT_OK, intent);

        finish();
    }
    /**
     * The up button behaves like back and finishes without setting a result, so MainActivity's
     * onActivityResult ignores it.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return false;
    }

    private class CursoTask  extends AsyncTask<Void,Void,List<Curso>> {
        private static final String TAG = "CursoTask";

        @Override
        protected List<Curso> doInBackground(Void... voids) {
           // Uses the same body as MainActivity's course lookup: {"token": "<user id>"}.
           String json = "{\"token\": \"" + DataModel.getInstance(getApplication()).getWUserId() + "\"}";

           mListaCursos = CursosHttp.obterCurso(json);

            return mListaCursos;
        }

        @Override
        protected void onPostExecute(List<Curso> cursos) {
            super.onPostExecute(cursos);


            if(cursos != null) {

                // A later fetch refills the existing adapter; the first one creates the adapter
                // over mListaCursos and attaches it to the list view. A null result leaves the
                // list as it was.
                if(mAdapter != null) {
                    mAdapter.clear();
                    mAdapter.addAll(cursos);
                } else {
                    mAdapter = new ArrayAdapter<Curso>(getApplicationContext(),
                            R.layout.layout_curso_item,
                            mListaCursos) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {

                            // Rows are recycled, and a new row is inflated only when none is
                            // passed in.
                            View view = convertView;
                            if (null == convertView) {
                                view = LayoutInflater.from(getContext()).inflate(
                                        R.layout.layout_curso_item,
                                        parent,
                                        false);
                            }

                            TextView labelCursoCabecalho = view.findViewById(R.id.label_curso_cabecalho_id);
                            TextView nivpgmText = view.findViewById(R.id.nivpgm_text_view_id);
                            TextView labelSequencialCabecalho = view.findViewById(R.id.label_sequencial_cabecalho_id);
                            TextView numseqpgmText = view.findViewById(R.id.numseqpgm_text_view_id);
                            TextView labelAreaCabecalho = view.findViewById(R.id.label_area_cabecalho_id);
                            TextView nomareText = view.findViewById(R.id.nomare_text_view_id);
                            CheckedTextView ckeckedBox = view.findViewById(R.id.radioButton);

                            Curso curso = mAdapter.getItem(position);


                            DataModel model = DataModel.getInstance(getApplicationContext());

                            Typeface fonte = ResourcesCompat.getFont(getContext(), R.font.work_sans_medium);

                            labelCursoCabecalho.setTypeface(fonte);
                            nivpgmText.setText(curso.getNivpgm());
                            nivpgmText.setTypeface(fonte);
                            labelSequencialCabecalho.setTypeface(fonte);
                            numseqpgmText.setText(curso.getNumseqpgm());
                            numseqpgmText.setTypeface(fonte);
                            labelAreaCabecalho.setTypeface(fonte);
                            nomareText.setText(curso.getNomcur());
                            nomareText.setTypeface(fonte);

                            // Para verificar se já selecionado
                            if (model.getCursoHelper() != null) {
                                // A row counts as selected when both codare and numseqpgm match
                                // the model's course. For example, two rows that share a codare
                                // but differ in numseqpgm never both get a check.
                                if (curso.getCodare().equals(model.getCursoHelper().getCursoSelecioando().getCodare()) &&
                                        curso.getNumseqpgm().equals(model.getCursoHelper().getCursoSelecioando().getNumseqpgm()))
                                {
                                    ckeckedBox.setChecked(true);
                                } else {
                                    ckeckedBox.setChecked(false);
                                }
                            }




                            return view;
                        }
                    };

                    mListaView.setAdapter(mAdapter);
                }
            }


            }

    }
}
