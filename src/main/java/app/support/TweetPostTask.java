/*
 * Posts the given text through TwitterHelper off the main thread, records a successful share in
 * the ref_advance preferences, and leaves the reporting to ActivityTwitter's handler.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import social.TwitterHelper;

import jp.co.valvilio.denwa.activity.ActivityTwitter;

import twitter4j.TwitterException;

/**
 * 認証後つぶやきタスク
 */
public class TweetPostTask extends AsyncTask<Void, Void, Void> {

    public final ActivityTwitter twitter;
    public final String status;

    public TweetPostTask(ActivityTwitter twitter, String status) {
        this.twitter = twitter;
        this.status = status;
    }

    /**
     * バックグラウンド処理
     * 結果をハンドラへ送る(成功なら0,失敗なら-1)
     *
     * @param params Void
     * @return Void
     */
    @Override
    protected Void doInBackground(Void... params) {
        int isSuccess = 0;
        try {
            // shareFlg is written only after updateStatus returns; a TwitterException skips it and
            // sets isSuccess to -1.
            TwitterHelper.getTwitter(twitter.getApplicationContext()).updateStatus(status);

            SharedPreferences savedValues = twitter.getApplicationContext()
                    .getSharedPreferences("ref_advance", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = savedValues.edit();
            editor.putBoolean("shareFlg", true);
            editor.commit();

        } catch (TwitterException e) {
            e.printStackTrace();
            isSuccess = -1;
        } finally {
            // Sending from finally means the handler hears about the attempt whether the post
            // worked or threw TwitterException.
            twitter.handler.sendEmptyMessage(isSuccess);
        }
        return null;
    }
}
