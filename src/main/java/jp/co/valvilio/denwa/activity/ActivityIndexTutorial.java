/*
 * Entry tutorial screen where the user picks a mobile or phone plan, saved as pref.launch.plan in
 * the DISCARDED_PREFERSNCES preferences. From a normal launch, each choice opens ActivityTutorial
 * for a result. An OK result marks the tutorial as done, starts ActivityBase and closes this
 * screen. When launched with the SETTING extra, a choice only saves the plan and finishes, and the
 * first-launch flag is not written.
 */
package jp.co.valvilio.denwa.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import app.contacts.SpecialNumbers;

import jp.co.valvilio.denwa.R;

import app.support.PermissionCheckActivity;

public class ActivityIndexTutorial extends PermissionCheckActivity implements
        View.OnClickListener {

    /**
     * Set from the SETTING extra in onCreate before any click or result arrives, so unboxing it in
     * the other methods never meets null.
     */
    public Boolean settingMode;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves this screen open and writes no flags.
        if (resultCode == Activity.RESULT_OK) {

            if (!settingMode) {
                // Request code 0 comes from the mobile plan button, so only that path passes true
                // to SpecialNumbers.setLaunchFreecall.
                if (requestCode == 0) {
                    SpecialNumbers.setLaunchFreecall(getApplicationContext(), true);
                }

                // apply writes asynchronously, while the second flag below is written with a
                // synchronous commit before ActivityBase starts.
                getApplicationContext()
                        .getSharedPreferences("DISCARDED_PREFERSNCES",
                                Context.MODE_PRIVATE)
                        .edit().putBoolean("pref.launch.tutorial.end.300", true).apply();
                SharedPreferences.Editor ed = getApplicationContext().getSharedPreferences("DISCARDED_PREFERSNCES",
                        MODE_PRIVATE).edit();
                ed.putBoolean("pref.launch.update.tutorial.end.2.1.0", true);
                ed.commit();
                startActivity(new Intent(this, ActivityBase.class));
            }
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
	        case R.id.btn_go_mobile_plan_tutorial:
	            // 通信プランに行く
	            SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("DISCARDED_PREFERSNCES", Context.MODE_PRIVATE).edit();
	            editor.putBoolean("pref.launch.plan", true);
	            editor.commit();
	
	            // The intent is built even in setting mode, where it is never started.
	            Intent mobileintent = new Intent(getApplicationContext(), ActivityTutorial.class);
				mobileintent.putExtra("ViewType", 0);
	
				// 設定画面から開かれた場合はプランを保存して閉じる
	            if (settingMode) {
	                finish();
	            }else{
	                // Request code 0 here and 1 below let onActivityResult tell the plan choices
	                // apart; ViewType picks which website button ActivityTutorial shows.
	                startActivityForResult(mobileintent, 0);
	            }
	            break;
	        case R.id.btn_go_phone_plan_tutorial:
	            // 電話プランに行く
	            SharedPreferences.Editor editor2 = getApplicationContext().getSharedPreferences("DISCARDED_PREFERSNCES", Context.MODE_PRIVATE).edit();
	            editor2.putBoolean("pref.launch.plan", false);
	            editor2.commit();
	
	            Intent phoneintent = new Intent(getApplicationContext(), ActivityTutorial.class);
	            phoneintent.putExtra("ViewType", 1);
	            // 設定画面から開かれた場合はプランを保存して閉じる
	            if (settingMode) {
	                finish();
	            }else{
	                startActivityForResult(phoneintent, 1);
	            }
	            break;
        }
    }

    @Override
    @SuppressLint("Recycle")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_tutorial);

        Intent i = getIntent();
        settingMode = i.getBooleanExtra("SETTING", false);

        // Skipped in setting mode, so reopening this screen from settings leaves the first-launch
        // flag as it was.
        if(!settingMode) {
            // first startup pref
            SharedPreferences.Editor ed = getApplicationContext().getSharedPreferences("DISCARDED_PREFERSNCES",
                    MODE_PRIVATE).edit();
            ed.putBoolean("pref.launch.first", true);
            ed.commit();
        }

    }

}
