/*
 * Shows the user's notifications in a ListView in which section headers (Secao) and notifications
 * share one adapter. When the view is created, a background task posts a JSON body holding the
 * DataModel user id and receives a list of Item. On the main thread, updateUI then installs an
 * adapter that draws headers as disabled title rows and each notification as a text and date row.
 * Tapping a notification opens NotificacaoActivity with those two strings. The fragment instance
 * is retained, so the task field survives a configuration change. The menu actions call back into
 * the host activity, which must implement the AlunoFragment listener interfaces.
 */
package br.usp.assistente_janus;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import br.usp.assistente_janus.modelo.DataModel;
import br.usp.assistente_janus.modelo.Item;
import br.usp.assistente_janus.modelo.Notificacao;
import br.usp.assistente_janus.modelo.NotificacaoActivity;
import br.usp.assistente_janus.modelo.Secao;

import java.util.List;

/**
 * Lista as notificações do usuário, com um cabeçalho (Secao) por grupo. Tocar numa notificação
 * abre NotificacaoActivity com o texto e a data.
 */
public class NotificacaoListFragment extends Fragment {
    private static final String TAG = "NotificacaoListFragment";
    private static final boolean DEBUG = false;

    private DataModel mDataModel;
    /**
     * Outlives the views because the instance is retained, and it is checked in onViewCreated so a
     * fetch already under way is not started twice.
     */
    private NotificacaoTask mTask;
    private ProgressBar mProgressBar;
    private ListView mListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle("Notificações");
        mDataModel = DataModel.getInstance(getActivity());
        // onCreate runs only once across rotations, while onCreateView and onViewCreated run again
        // and refresh the view fields the task writes to.
        setRetainInstance(true);
        setHasOptionsMenu(true);
        mDataModel.setTabNavegacao(3);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notificacao_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressBar = view.findViewById(R.id.progressbar_id);
        mListView = view.findViewById(R.id.lista_notificacao_id);

        // Header rows are disabled by the adapter, so clicks normally reach only notifications;
        // the isSecao check still guards the cast.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Item item = (Item) adapterView.getItemAtPosition(i);
                if (!item.isSecao()) {
                    Notificacao notificacao = (Notificacao) item;
                    Intent intent = new Intent(getActivity(), NotificacaoActivity.class);
                    intent.putExtra(NotificacaoActivity.TEXTO_MENSAGEM, notificacao.getTxtmsgntf());
                    intent.putExtra(NotificacaoActivity.DATA_MENSAGEM, notificacao.getDtapcs());
                    startActivity(intent);
                }
            }
        });

        // A task that is still running keeps going and later fills the newly assigned mListView; a
        // finished or absent task is replaced, so each new view gets a fresh fetch.
        if (mTask == null || mTask.getStatus() == AsyncTask.Status.FINISHED) {
            mTask = new NotificacaoTask();
            mTask.execute();
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.aluno, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Each handled case casts the host to a listener interface and throws ClassCastException
        // if the host does not implement it; other ids go only to super.
        switch (item.getItemId()) {
            case R.id.menu_curso:
                ((AlunoFragment.ListenerCurso) getActivity()).escolheCurso();
                break;
            case R.id.menu_politica:
                startActivity(new Intent(MainActivity.ACTION_POLITICA_PRIVACIDADE));
                break;
            case R.id.menu_logout:
                ((AlunoFragment.ListenerLogout) getActivity()).logout();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateUI(List<Item> itens) {
        // getView is overridden below, so every row is inflated there and the layout passed here
        // never binds an item.
        mListView.setAdapter(new ArrayAdapter<Item>(getActivity(), R.layout.layout_secao_item, itens) {
            @Override
            public boolean isEnabled(int position) {
                // A disabled header row is neither highlighted nor clickable.
                return !getItem(position).isSecao();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each call inflates a new row and ignores convertView, so a recycled header view
                // is never reused as a notification row, or the other way round.
                Item item = getItem(position);
                LayoutInflater inflater = LayoutInflater.from(getContext());
                if (item.isSecao()) {
                    TextView secao = (TextView) inflater.inflate(R.layout.layout_secao_item, parent, false);
                    secao.setText(((Secao) item).getTitulo());
                    return secao;
                }
                View view = inflater.inflate(R.layout.layout_titulo_subtitulo_divide_item, parent, false);
                ((TextView) view.findViewById(R.id.titulo_text_id)).setText(((Notificacao) item).getTxtmsgntf());
                ((TextView) view.findViewById(R.id.subtitulo_text_id)).setText(((Notificacao) item).getDtapcs());
                return view;
            }
        });
    }

    /**
     * Busca as notificações com o corpo {"token": "<id do usuário>"}. Um resultado null (falha)
     * deixa a lista vazia.
     */
    private class NotificacaoTask extends AsyncTask<Void, Void, List<Item>> {
        private static final String TAG = "NotificacaoTask";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hidden again in onPostExecute whether or not the fetch succeeded.
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<Item> doInBackground(Void... voids) {
            // For user id WS1001 the body is {"token": "WS1001"}.
            String assunto = "{\"token\": \"" + mDataModel.getWUserId() + "\"}";
            return NotificacaoHttp.obterNotificao(assunto);
        }

        @Override
        protected void onPostExecute(List<Item> itens) {
            super.onPostExecute(itens);
            // Hidden before the checks, so a failed or late result still clears the spinner.
            mProgressBar.setVisibility(View.INVISIBLE);
            // A null result keeps whatever list was shown before, and a detached fragment has no
            // activity to build the adapter with.
            if (itens != null && getActivity() != null) {
                updateUI(itens);
            }
        }
    }
}
