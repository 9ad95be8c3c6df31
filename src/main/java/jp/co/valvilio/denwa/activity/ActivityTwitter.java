/*
 * Shares a message to Twitter after checking the network and, when needed, completing an OAuth
 * sign-in. onCreate finishes at once when offline. With a saved token it opens the tweet dialog;
 * otherwise it starts TwitterAuthTask, and the sign-in comes back through onNewIntent as a
 * callback URI whose verifier is exchanged for an access token in the background. A successful
 * exchange stores the token in shared preferences and opens the same dialog. The twitter client,
 * requestToken and callbackUrl fields are shared by these steps, and the handler finishes the
 * activity whenever it gets a message.
 */
package jp.co.valvilio.denwa.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.callbacks.ConfirmCallback;
import dialogs.InputDialogFragment;
import social.TwitterHelper;
import app.support.PermissionCheckActivity;
import app.support.TweetPostTask;
import app.support.TwitterAuthTask;

import jp.co.valvilio.denwa.R;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class ActivityTwitter extends AppCompatActivity {
    public Twitter twitter;
    /**
     * Read in onNewIntent; if it is still null when the callback arrives, no token is requested
     * and the share fails with a toast.
     */
    public RequestToken requestToken;
    public String callbackUrl;

    /**
     * Any message finishes the activity, and what == -1 adds the failure toast first, so
     * cancelling the dialog also shows the failure message.
     */
    @SuppressLint("HandlerLeak")
    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -1){
                showToast(ActivityTwitter.this, getString(R.string.failed_share));
            }
            finish();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_twitter_oauth);
        // FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        PermissionCheckActivity.suppressDialogCheck = true;
        callbackUrl = getString(R.string.twitter_callback_url);

        twitter = TwitterHelper.getTwitter(this);

        Context appContext = getApplication();
        ConnectivityManager connMgr = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        // ネットワーク接続状態取得
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        boolean isConnected = (info != null && info.isConnected());

        // 結果メッセージ表示
        if (!isConnected) {
            Toast.makeText(appContext, "ネットワーク未接続です。", Toast.LENGTH_LONG).show();
        }

        // Offline launches stop here, so no auth task or dialog is started without a connection.
        if (!isConnected){
            finish();
            return;
        }

        // Only checks that a saved token exists, not whether the service still accepts it.
        boolean isAuthenticated = TwitterHelper.getSavedToken(getApplicationContext()) != null;

        if (isAuthenticated){
            showShareDialog();
        }else{
            TwitterAuthTask authTask = new TwitterAuthTask(this);
            authTask.execute();
        }
    }

    public final void showShareDialog(){
        String shareMessage = getString(R.string.share_message) + "\n" + getString(R.string.share_message_twitter_url);
        InputDialogFragment dialog = new InputDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", "ツイート");
        args.putString("message", shareMessage);
        args.putString("ok", "ツイート");
        args.putString("cancel", "キャンセル");
        dialog.setArguments(args);
        dialog.listener = new ConfirmCallback() {
            @Override
            public void onPositive() {
                EditText inputText = dialog.inputText;
                // A null tweet is passed on when the dialog has no input field.
                String tweet = inputText == null ? null : inputText.getText().toString();
                new TweetPostTask(ActivityTwitter.this, tweet).execute();
            }

            @Override
            public void onNegative() {
                handler.sendEmptyMessage(-1);
            }
        };
        dialog.show(getSupportFragmentManager(), "tag");
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Only intents whose data starts with callbackUrl are handled; any other intent is ignored
        // and the activity stays open.
        if (intent != null
                && intent.getData() != null
                && intent.getData().toString().startsWith(callbackUrl)) {
            String verifier = intent.getData().getQueryParameter(
                    "oauth_verifier");
            new AsyncTask(){
                @Override
                public Object doInBackground(Object[] params) {
                    // The verifier travels as the single element of the params array, so index 0
                    // holds the callback's oauth_verifier value; a missing parameter leaves it
                    // null and skips the exchange.
                    String[] verifier = (String[]) params;
                    AccessToken accessToken = null;
                    try {
                        if (verifier[0] != null && requestToken != null) {
                            accessToken = twitter.getOAuthAccessToken(
                                    requestToken, verifier[0]);
                        }
                    } catch (TwitterException e) {
                        // A failed exchange is only logged; null is returned, so onPostExecute
                        // takes the failure branch and finishes.
                        e.printStackTrace();
                    }
                    return accessToken;
                }

                @Override
                public void onPostExecute(Object o) {
                    AccessToken accessToken = (AccessToken) o;
                    if (accessToken != null) {
                        showToast(ActivityTwitter.this, "認証成功");

                        SharedPreferences.Editor e = getSharedPreferences("twitter_access_token", MODE_PRIVATE).edit();
                        e.putString("token", accessToken.getToken());
                        e.putString("token_secret", accessToken.getTokenSecret());
                        // commit writes synchronously on the main thread, so the token is stored
                        // before the dialog appears.
                        e.commit();
                        showShareDialog();
                    } else {
                        showToast(ActivityTwitter.this, getString(R.string.failed_share));
                        finish();
                    }
                }
            }.execute(new String[]{verifier});
        }
    }

    public static void showToast(ActivityTwitter activityTwitter, String message) {
        Toast.makeText(activityTwitter, message, Toast.LENGTH_SHORT).show();
    }
}
