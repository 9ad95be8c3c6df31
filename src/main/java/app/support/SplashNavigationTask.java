/*
 * Decides where the app goes after the splash screen. A Timer runs it, and it posts its work to
 * the splash activity's handler. That work counts launches for a one-time review prompt and opens
 * either the main screen, with an update tutorial still unseen, or the first-run tutorial. It then
 * closes the splash.
 */
package app.support;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.call.CallActions;
import app.contacts.SpecialNumbers;
import com.google.android.play.core.review.ReviewManager;

import java.util.TimerTask;

import jp.co.valvilio.denwa.activity.ActivityBase;
import jp.co.valvilio.denwa.activity.ActivityIndexTutorial;
import jp.co.valvilio.denwa.activity.ActivitySplash;
import jp.co.valvilio.denwa.activity.ActivityUpdateTutorial;

public class SplashNavigationTask extends TimerTask {

    public final ActivitySplash splash;

    public SplashNavigationTask(ActivitySplash splash) {
        this.splash = splash;
    }

    @Override
    public void run() {
        // TimerTask.run executes on the timer's thread, so activity starts and preference writes
        // are posted to splash.handler and run on that handler's thread.
        splash.handler.post(new Runnable() {
            @Override
            public void run() {
                ReviewManager mAppComponent = splash.appComponent;

                SharedPreferences countSharedPreferences = splash.getApplicationContext().getSharedPreferences("pref_call_first_5_times_count", Context.MODE_PRIVATE);
                int count_success = countSharedPreferences.getInt("first_5_times_count_event", 0);

                SharedPreferences isshown_sharedPreferences = splash.getSharedPreferences("does_review_dialog_shown", Context.MODE_PRIVATE);
                boolean does_review_dialog_shown = isshown_sharedPreferences.getBoolean("keyname_does_review_dialog_shown", false);

                Intent tutorialIntent;

                // Each run adds one to the stored count. Example: a stored 4 becomes 5, so the
                // fifth run asks for a review unless one was shown; later runs reach 6, 7 and so
                // on and never match again.
                count_success = count_success + 1;

                if (count_success == 5 && !does_review_dialog_shown) {
                    CallActions.requestReview(splash, mAppComponent);
                }
                SharedPreferences.Editor editor = splash.getApplicationContext().getSharedPreferences("pref_call_first_5_times_count", Context.MODE_PRIVATE).edit();
                editor.putInt("first_5_times_count_event", count_success);
                editor.commit();

                SharedPreferences savedValues = splash.getApplicationContext().getSharedPreferences("DISCARDED_PREFERSNCES",
                        Context.MODE_PRIVATE);
                // チュートリアルを見たかどうか
                boolean tutorialFlg = savedValues.getBoolean("pref.launch.tutorial.end.300",
                        false);

                // With the tutorial seen, ActivityBase starts first, and ActivityUpdateTutorial,
                // when its flag is still false, starts after it and so sits on top.
                if (tutorialFlg) {
                    tutorialIntent = new Intent(splash.getApplicationContext(),
                            ActivityBase.class);
                    splash.startActivity(tutorialIntent);
                    tutorialFlg = savedValues.getBoolean(
                            "pref.launch.update.tutorial.end.2.1.0", false);
                    if (!tutorialFlg) {
                        tutorialIntent = new Intent(
                                splash.getApplicationContext(), ActivityUpdateTutorial.class);
                        splash.startActivity(tutorialIntent);
                    }
                } else {
                    // First run: setLaunchFreecall(false) is called before the index tutorial
                    // starts, and launchFreeCallActivity opens ActivityFreeCall only while
                    // pref.launch.freecall is false.
                    SpecialNumbers.setLaunchFreecall(splash.getApplicationContext(), false);
                    tutorialIntent = new Intent(
                            splash.getApplicationContext(), ActivityIndexTutorial.class);
                    splash.startActivity(tutorialIntent);
                }

                // The splash finishes in every branch, so back does not return to it.
                splash.finish();
            }
        });

    }
}
