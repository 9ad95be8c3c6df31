/*
 * Fetches an OAuth request token off the main thread and keeps it on ActivityTwitter. It then
 * opens the authorization page in a browser from the UI thread.
 */
package app.support;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import jp.co.valvilio.denwa.activity.ActivityTwitter;

import twitter4j.TwitterException;

/**
 * Twitter認証タスク
 */
public class TwitterAuthTask extends AsyncTask<Void, Void, String> {

    public final ActivityTwitter twitter;

    public TwitterAuthTask(ActivityTwitter twitter) {
        this.twitter = twitter;
    }

    /**
     * バックグラウンド処理
     *
     * @param params Void
     * @return String 認証URL、失敗時はnull
     */
    @Override
    protected String doInBackground(Void... params) {
        String authUrl = null;
        try {
            // The token is stored on the activity rather than in this task, so it stays there
            // after the task finishes.
            twitter.requestToken = twitter.twitter.getOAuthRequestToken(twitter.callbackUrl);
            authUrl = twitter.requestToken.getAuthorizationURL();
        } catch (TwitterException e) {
            e.printStackTrace();
        }
        return authUrl;
    }

    /**
     * 認証URLを開く
     *
     * @param result String
     */
    @Override
    protected void onPostExecute(String result) {
        // A null result, from a failed token request, opens nothing.
        if (result != null) {
            Intent Intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(result));
            twitter.startActivity(Intent);
        }
    }
}
