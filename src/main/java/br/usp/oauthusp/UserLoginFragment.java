package br.usp.oauthusp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;
import org.scribe.builder.ServiceBuilder;
import org.scribe.model.OAuthRequest;
import org.scribe.model.Response;
import org.scribe.model.Token;
import org.scribe.model.Verb;
import org.scribe.model.Verifier;
import org.scribe.oauth.OAuthService;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link UserLoginFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link UserLoginFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class UserLoginFragment extends Fragment {

    private static final boolean DEBUG = false;

    private static final String TAG = "UserLoginFragment";

    private static final String API_KEY = "api_key";

    private static final String API_SECRET = "api_secret";

    private String mApiKey;
    private String mApiSecret;
    private String mAccessToken;
    private String mAccessSecret;

    private WebView mWebView;
    private Token mRequestToken;
    private OAuthService mService;

    private AuthUrl authUrlTask;

    private OnFragmentInteractionListener mListener;

    public UserLoginFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param key chave da API.
     * @param secret segredo da API.
     * @return A new instance of fragment UserLoginFragment.
     */
    public static UserLoginFragment newInstance(String key, String secret) {
        // Key and secret are stored in the arguments under API_KEY and API_SECRET, so they survive
        // fragment recreation.
        UserLoginFragment fragment = new UserLoginFragment();
        Bundle args = new Bundle();
        args.putString(API_KEY, key);
        args.putString(API_SECRET, secret);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps authUrlTask, mService and mRequestToken across a configuration
        // change, so a recreated view sees the running task instead of starting a second login.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_user_login, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mWebView = view.findViewById(R.id.webv);

        // Only the first view creation starts the task. If the view is recreated while the task
        // runs, its onPostExecute calls updateUI, which then uses the new mWebView.
        if (authUrlTask == null){
            carregarPaginaInicial();

        } else if(authUrlTask.getStatus() == AsyncTask.Status.RUNNING){
            // A task em andamento carrega a página quando terminar
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            // The host must implement the listener. Any other host fails at attach time rather
            // than when the result arrives.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
            // Clearing the listener means a task that finishes after detach finds it null and
            // skips delivery.
            mListener = null;
    }

    /**
     * Método que inicia a task que vai carregar a página de autenticação
     */
    private void carregarPaginaInicial(){
        // A new task starts only when none exists or the previous one is no longer running. An
        // AsyncTask instance cannot be executed twice, so a fresh one is created each time.
        if(authUrlTask == null || authUrlTask.getStatus() != AsyncTask.Status.RUNNING){
            authUrlTask = new AuthUrl();
            authUrlTask.execute();
        }

    }

    /**
     * Método responsável por carregar a página de login no WebView
     * @param url página que deve ser carregada.
     */
    private void updateUI(String url) {
        if(url != null) {
            Uri pagina = Uri.parse(url);
            if (mWebView != null) {
                mWebView.getSettings().setJavaScriptEnabled(true);
                WebViewClient client = new WebViewClient() {
                    String TAG = "mWebView";
                    String authCode;
                    boolean authComplete = false;
                    Intent resultIntent = new Intent();

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }

                    // The first address that carries an oauth_verifier, the redirect to the
                    // callback address, hides the page and starts the token exchange with it.
                    // Returning false lets the WebView load the URL itself.
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Uri paginaUri = Uri.parse(url);
                        try{
                            String verifier = paginaUri.getQueryParameter("oauth_verifier");
                            if (verifier != null && !authComplete) {
                                authComplete = true;
                                mWebView.setVisibility(View.INVISIBLE);
                                new OauthEnd().execute(verifier);
                            }
                            return false;
                        }catch (Exception e){
                            Log.e(TAG, "::shouldOverride" + e.getMessage());
                            return super.shouldOverrideUrlLoading(view, url);
                        }
                    }
                };
                mWebView.setWebViewClient(client);
                // JavaScript is enabled above so the login page can run its scripts.
                mWebView.setVisibility(View.VISIBLE);
                mWebView.loadUrl(String.valueOf(pagina));
            }
        }
    }

    /**
     * Task que carrega a URL
     */
    public class AuthUrl extends AsyncTask<String, Void, String> {

        private static final boolean DEBUG = false;
        private static final String TAG = "AuthUrl";

        private String mApiKey;
        private String mApiSecret;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String auhorizationUrl = null;
            try {
                mApiKey = "YOUR_API_KEY";
                mApiSecret = "YOUR_API_SECRET";
                // The service and request token are stored in fragment fields because OauthEnd and
                // GetUser reuse them. This task must therefore finish before either of them runs.
                mService = new ServiceBuilder()
                        .provider(USPAuthAPI.SSL.class)
                        .apiKey(mApiKey)
                        .apiSecret(mApiSecret)
                        .callback("http://localhost")
                        .build();
                if(mService != null){
                    mRequestToken = mService.getRequestToken();
                    auhorizationUrl = mService.getAuthorizationUrl(mRequestToken);
                }
            } catch (Exception e) {
                Log.e(TAG, "::doInBackground " + e.getMessage());
            }
            return auhorizationUrl;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            updateUI(s);
        }
    }

    /**
     * TAsk que carrega o token pra acessar o usuário.
     */
    private class OauthEnd extends AsyncTask<String, Void, Token>{

        private static final boolean DEBUG = false;
        private static final String TAG = "OauthEnd";

        @Override
        protected Token doInBackground(String... strings) {
            // The first argument is the oauth_verifier value, not a page address. It must pair
            // with the request token obtained by AuthUrl, or the exchange fails and gives null.
            String oauthVerifier = strings[0];
            Verifier verifier = new Verifier(oauthVerifier);
            Token accessToken = null;
            try {
                accessToken = mService.getAccessToken(mRequestToken, verifier);
            } catch (Exception e) {
                Log.e(TAG, "::doInBackground " + e.getMessage());
            }
            return accessToken;
        }

        @Override
        protected void onPostExecute(Token token) {
            super.onPostExecute(token);
            if (token == null) return;
            // The access token and secret are kept on the fragment and passed straight to GetUser,
            // which signs the user request with them.
            mAccessToken = token.getToken();
            mAccessSecret = token.getSecret();
            new GetUser(mAccessToken, mAccessSecret).execute();
        }
    }

    /**
     * Task que carrega os dados do usuário.
     */
    private class GetUser extends AsyncTask<String, Void, String >{

        private static final boolean DEBUG = false;
        private static final String TAG = "GetUser";

        private String mToken;
        private String mTokenSecret;

        GetUser(String token, String secret){
            this.mToken = token;
            this.mTokenSecret = secret;
        }

        @Override
        protected String doInBackground(String... strings) {
            String url = System.getProperty("usp.servidor", "https://uspdigital.usp.br") + "/wsusuario/oauth/usuariousp";
            String json = null;
            try {
                Token accessToken = new Token(mToken, mTokenSecret);
                // The request is a POST signed with the access token. The extra header is added
                // after signing.
                OAuthRequest request = new OAuthRequest(Verb.POST, url);
                mService.signRequest(accessToken, request);
                request.addHeader("DEV-USP-MOBILE","YOUR_DEV_USP_MOBILE_KEY");
                Response response = request.send();
                if (response.isSuccessful()) {
                    json = response.getBody();
                }

            } catch (Exception e) {
                Log.e(TAG, "::doInBackground" + e.getMessage());
            }
            return json;
        }

        @Override
        protected void onPostExecute(String s) {
            // A null body means the request threw an exception or the service answered an error,
            // so the listener is never called and the screen stays open, as for a body that is not
            // JSON.
            if (s == null) return;
            String email = null;
            String nome = null;
            String login= null;
            try {
                JSONObject json = new JSONObject(s);
                // optString yields an empty string for a missing key rather than throwing. These
                // values are not used further; the listener receives the whole JSON text.
                nome = json.optString("nomeUsuario");
                email = json.optString("wsuserid");
                login = json.optString("loginUsuario");

            } catch (JSONException e) {
                Log.e(TAG, "::onPostExecute "+e.getMessage());
                return;
            }
            if(mWebView != null){
                mWebView.setVisibility(View.INVISIBLE);
            }
            if(mListener != null && s != null){
                mListener.onFragmentInteraction(s);
            }
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(String jsonResult);
    }
}
