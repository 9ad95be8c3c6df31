/*
 * Answers a confirmation dialog by opening the link GooglePlayResultListener stored, letting
 * ACTION_VIEW choose the app that shows it; declining does nothing.
 */
package app.support;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import app.callbacks.ConfirmCallback;

import jp.co.valvilio.denwa.activity.ActivityActionBar;

public class WebLinkOpener implements ConfirmCallback {

    public final ActivityActionBar actionBar;

    public WebLinkOpener(ActivityActionBar actionBar) {
        this.actionBar = actionBar;
    }

    @Override
    public void onPositive() {
        SharedPreferences spGoogleplay = actionBar.getApplicationContext().getSharedPreferences("pref.google.play", Context.MODE_PRIVATE);
        // If no link has been stored yet the default address is opened instead, so the intent
        // always gets a URI.
        String url = spGoogleplay.getString("pref.google.play.string", "https://www.google.co.jp/");
        Intent Intent = new Intent(android.content.Intent.ACTION_VIEW,
                Uri.parse(url));
        actionBar.startActivity(Intent);
    }

    @Override
    public void onNegative() {
        // do nothing
    }
}
