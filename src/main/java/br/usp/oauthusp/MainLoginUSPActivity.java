/*
 * Hosts the login screen. It reads the API key and secret from the starting intent, then waits for
 * its UserLoginFragment to report the user's JSON. When that arrives, it hides the frame, returns
 * RESULT_OK and closes.
 */
package br.usp.oauthusp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.scribe.model.Token;
import org.scribe.oauth.OAuthService;

public class MainLoginUSPActivity extends AppCompatActivity
    implements UserLoginFragment.OnFragmentInteractionListener{

    private static final boolean DEBUG = false;
    private static final String TAG = "MainActivity";

    public static final String API_KEY = "api_key";
    public static final String API_SECRET = "api_secret";

    private WebView web;
    private FrameLayout mFrameLayout;
    private String mApiKey;
    private String mApiSecret;
    private Token mRequestToken;
    private OAuthService mService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_login);
        mFrameLayout = findViewById(R.id.frame_layout_login_id);

        Intent intent = getIntent();
        if(intent != null){
            mApiKey = intent.getStringExtra(API_KEY);
            mApiSecret = intent.getStringExtra(API_SECRET);
        }

    }

    @Override
    public void onFragmentInteraction(String jsonResult) {
        // A null result, or a call that comes before onCreate has found the frame, is ignored and
        // the activity stays open.
        if(jsonResult != null && mFrameLayout != null){
            mFrameLayout.setVisibility(View.INVISIBLE);
            Intent intenReturn = new Intent();
            // The JSON travels in the intent's MIME type slot, so callers must read it back with
            // getType() rather than from an extra.
            intenReturn.setType(jsonResult);
            setResult(RESULT_OK, intenReturn);
            finish();
        }
    }
}
