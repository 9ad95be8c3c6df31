package jp.co.valvilio.denwa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import app.ui.ContactListFragment;
import app.ui.FavoriteListFragment;
import app.ui.HistoryFragment2;
import app.ui.KeypadFragment;

import com.google.android.material.tabs.TabLayout;

import host.PhoneSetup;

import java.time.Duration;
import java.util.Arrays;

import jp.co.valvilio.denwa.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The start jobs, from the splash or the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("DISCARDED_PREFERSNCES", 0);

    private ActivityController<ActivityBase> main;

    @Before
    public void phone() {
        PhoneSetup.setUp(true);
    }

    /** Closes the main screen as the phone would, which clears its static fragments. */
    @After
    public void close() {
        if (main != null) {
            main.pause().stop().destroy();
        }
    }

    /** Launches the splash as the phone would and returns what it starts once its timer has run. */
    private Intent launch(Intent intent) {
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, intent.setClass(app, ActivitySplash.class)).setup().get();
        PhoneSetup.settle();
        assertTrue(splash.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }

    private static String screen(Intent intent) {
        return intent == null ? null : intent.getComponent().getShortClassName();
    }

    private ActivityBase mainScreen(Intent intent) {
        close();
        main = Robolectric.buildActivity(ActivityBase.class, intent).setup();
        PhoneSetup.settle();
        return main.get();
    }

    private static KeypadFragment keypad(ActivityBase base) {
        return (KeypadFragment) base.getSupportFragmentManager().findFragmentByTag(KeypadFragment.class.getSimpleName());
    }

    @Test
    public void firstRunGoesFromPlanChoiceThroughTutorialToMainScreen() {
        Intent next = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(".activity.ActivityIndexTutorial", screen(next));
        ActivityIndexTutorial index = Robolectric.buildActivity(ActivityIndexTutorial.class, next).setup().get();
        index.findViewById(R.id.btn_go_phone_plan_tutorial).performClick();
        ShadowActivity.IntentForResult tutorialStart = shadowOf(index).getNextStartedActivityForResult();
        assertEquals(1, tutorialStart.requestCode);
        ActivityTutorial tutorial = Robolectric.buildActivity(ActivityTutorial.class, tutorialStart.intent).setup().get();
        tutorial.findViewById(R.id.btn_go_website).performClick();
        assertEquals(app.getString(R.string.uri_signup), shadowOf(app).getNextStartedActivity().getDataString());
        tutorial.findViewById(R.id.btn_close).performClick();
        shadowOf(app).getNextStartedActivity();
        shadowOf(index).receiveResult(tutorialStart.intent, shadowOf(tutorial).getResultCode(), null);
        assertEquals(".activity.ActivityBase", screen(shadowOf(app).getNextStartedActivity()));
        assertTrue(index.isFinishing());
        assertFalse(prefs.getBoolean("pref.launch.plan", true));
        assertTrue(prefs.getBoolean("pref.launch.tutorial.end.300", false));
    }

    @Test
    public void laterLaunchesOpenMainScreenWithUpdateTutorialOnce() {
        prefs.edit().putBoolean("pref.launch.tutorial.end.300", true).commit();
        Intent update = launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(".activity.ActivityUpdateTutorial", screen(update));
        assertEquals(".activity.ActivityBase", screen(shadowOf(app).getNextStartedActivity()));
        Robolectric.buildActivity(ActivityUpdateTutorial.class, update).setup().get().findViewById(R.id.btn_close).performClick();
        assertEquals(".activity.ActivityBase", screen(shadowOf(app).getNextStartedActivity()));

        assertEquals(".activity.ActivityBase", screen(launch(new Intent(Intent.ACTION_MAIN))));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void missingPermissionAsksAndRefusalOpensAppSettings() {
        shadowOf(app).denyPermissions(Manifest.permission.GET_ACCOUNTS);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.GET_ACCOUNTS));

        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        Intent settings = shadowOf(app).getNextStartedActivity();
        while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction())) {
            settings = shadowOf(app).getNextStartedActivity();
        }
        assertEquals("package:jp.co.valvilio.denwa", settings.getDataString());
        assertTrue(splash.isFinishing());
    }

    /** An interrupted permission request (no results) is taken as a refusal: app settings open and the splash ends. */
    @Test
    public void anInterruptedPermissionRequestOpensAppSettings() {
        shadowOf(app).denyPermissions(Manifest.permission.GET_ACCOUNTS);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        Intent settings = shadowOf(app).getNextStartedActivity();
        while (settings != null && !Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction())) {
            settings = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(settings);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreenShowsThreeTabsAndStartsOnTheChosenOne() {
        app.getSharedPreferences("ref_advance", 0).edit().putInt("startFragment", 1).commit();
        ActivityBase base = mainScreen(null);
        TabLayout tabs = base.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals(1, base.viewPager.getCurrentItem());
        assertTrue(base.pagerAdapter.getItem(0) instanceof FavoriteListFragment);
        assertTrue(base.pagerAdapter.getItem(1) instanceof HistoryFragment2);
        assertTrue(base.pagerAdapter.getItem(2) instanceof ContactListFragment);
        tabs.getTabAt(2).select();
        assertEquals(2, base.viewPager.getCurrentItem());
        assertNull(keypad(base));

        app.getSharedPreferences("ref_advance", 0).edit().putInt("startFragment", 3).commit();
        base = mainScreen(null);
        assertEquals(2, base.viewPager.getCurrentItem());
        assertNotNull(keypad(base));
    }

    @Test
    public void keypadButtonOpensTheKeypad() {
        ActivityBase base = mainScreen(null);
        assertNull(keypad(base));
        base.findViewById(R.id.keypad_button).performClick();
        PhoneSetup.settle();
        assertTrue(keypad(base).isVisible());
    }

    @Test
    public void searchModeEndsWithBackAndTabsReturn() {
        ActivityBase base = mainScreen(null);
        ActivityActionBar.callStateManager.onFocusChange(base.findViewById(R.id.search_view), true);
        assertEquals(View.GONE, base.findViewById(R.id.tabs).getVisibility());
        assertTrue(base.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.VISIBLE, base.findViewById(R.id.tabs).getVisibility());
        assertFalse(base.viewPager.swipeHold);
    }

    @Test
    public void broadcastOpensTheKeypad() {
        ActivityBase base = mainScreen(null);
        app.sendBroadcast(new Intent("callActionBarActivity"));
        PhoneSetup.settle();
        assertNotNull(keypad(base));
    }

    /** The keypad broadcast that arrives while the main screen is stopped opens the keypad once the screen is back. */
    @Test
    public void broadcastWhileStoppedOpensTheKeypadOnReturn() {
        ActivityBase base = mainScreen(null);
        main.pause().saveInstanceState(new Bundle()).stop();
        app.sendBroadcast(new Intent("callActionBarActivity"));
        PhoneSetup.settle();
        main.start().resume();
        PhoneSetup.settle();
        assertTrue(keypad(base).isVisible());
    }

    @Test
    public void telLinkOpensTheKeypadWithItsNumber() {
        prefs.edit().putBoolean("pref.launch.tutorial.end.300", true).putBoolean("pref.launch.update.tutorial.end.2.1.0", true).commit();
        Intent next = launch(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:0312345678")));
        ActivityBase base = mainScreen(next);
        assertEquals("0312345678", ((EditText) keypad(base).getView().findViewById(R.id.txt_call_no)).getText().toString());
        assertNull(ActivitySplash.deepLinkData);
    }

    @Test
    public void locationYesWithPermissionsTurnsCollectionOnAndStartsTheSdk() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        ActivityBase base = mainScreen(null);
        DialogFragment dialog = (DialogFragment) base.getSupportFragmentManager().findFragmentByTag("LocationPermissionDialog");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("pref.collect.location", false));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(PhoneSetup.sdkAsked("com.welvador.passivesdk.receiver.ACTION_START_PASSIVE"));
    }

    @Test
    public void foregroundLocationGrantAsksForBackgroundLocationNext() {
        ActivityBase base = mainScreen(null);
        DialogFragment dialog = (DialogFragment) base.getSupportFragmentManager().findFragmentByTag("LocationPermissionDialog");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(base).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        base.onRequestPermissionsResult(1, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                Arrays.asList(shadowOf(base).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void locationNoOpensTheFreeCallScreenOnce() {
        prefs.edit().putBoolean("pref.launch.freecall", false).commit();
        ActivityBase base = mainScreen(null);
        DialogFragment dialog = (DialogFragment) base.getSupportFragmentManager().findFragmentByTag("LocationPermissionDialog");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(".activity.ActivityFreeCall", screen(shadowOf(app).getNextStartedActivity()));
        base.launchFreeCallActivity();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void screenReturnsToSplashWhenAPermissionIsWithdrawn() {
        ActivityBase base = mainScreen(null);
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.buildActivity(ActivityCopyRight.class).setup();
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(".activity.ActivitySplash", screen(splash));
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, splash.getFlags());
    }

    @Test
    public void fifthLaunchAsksForAReviewAndGoesOnWithoutPlayStore() {
        app.getSharedPreferences("pref_call_first_5_times_count", 0).edit().putInt("first_5_times_count_event", 4).commit();
        assertEquals(".activity.ActivityIndexTutorial", screen(launch(new Intent(Intent.ACTION_MAIN))));
        assertEquals(5, app.getSharedPreferences("pref_call_first_5_times_count", 0).getInt("first_5_times_count_event", 0));
        assertFalse(app.getSharedPreferences("does_review_dialog_shown", 0).getBoolean("keyname_does_review_dialog_shown", false));
    }
}
