/*
 * Handles a VersionUtil result. When an upgrade is reported, it stores the tab and the link, which
 * WebLinkOpener later reads back from the same key. It then signals the activity's handler with 1
 * for a forced upgrade or 2 otherwise.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;

import app.contacts.VersionUtil;

import jp.co.valvilio.denwa.activity.ActivityActionBar;

public class GooglePlayResultListener implements VersionUtil.VersionCallback {

    public final ActivityActionBar actionBar;

    public GooglePlayResultListener(ActivityActionBar actionBar) {
        this.actionBar = actionBar;
    }

    @Override
    public void onVersionChecked(Boolean upgrade, String versionVal, Boolean forceUpVal, String tabVal) {

        // No upgrade means no change; upgrade and forceUpVal are unboxed, so a null in either
        // throws.
        if (upgrade) {
            ActivityActionBar.currentTab = tabVal;
            SharedPreferences spGoogleplay = actionBar.getApplicationContext().getSharedPreferences("pref.google.play",
                    Context.MODE_PRIVATE);

            // 遷移先URLを保存
            SharedPreferences.Editor editor = spGoogleplay.edit();
            editor.putString("pref.google.play.string", versionVal);
            editor.commit();

            if (forceUpVal) {
                actionBar.messageHandler.sendEmptyMessage(1);
            } else {
                actionBar.messageHandler.sendEmptyMessage(2);
            }
        }
    }
}
