package jp.co.valvilio.denwa.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import app.ui.ConfigFragment;
import app.ui.ConfigFragment2;

import dialogs.InputDialogFragment;

import host.PhoneSetup;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;

import jp.co.valvilio.denwa.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.WebServicesStandIn;

/** The settings jobs, through the settings fragments in their host activities. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences("DISCARDED_PREFERSNCES", 0);
    private WebServicesStandIn web;
    private ActivityController<ActivityBase> main;

    @Before
    public void phone() {
        PhoneSetup.setUp(true);
    }

    @After
    public void close() {
        if (main != null) {
            main.pause().stop().destroy();
        }
        if (web != null) {
            web.stop();
        }
    }

    private void startWeb() throws Exception {
        web = WebServicesStandIn.start(Uri.parse(app.getString(R.string.url_app_version)).getPort());
        web.configureTwitter4j();
    }

    private String nextStarted() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getDataString();
    }

    private static void click(ListView list, int position) {
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
    }

    @Test
    public void settingsRowsOpenTheirScreensAndPages() {
        ActivityConfig config = Robolectric.buildActivity(ActivityConfig.class).setup().get();
        ConfigFragment2 fragment = (ConfigFragment2) config.getSupportFragmentManager().findFragmentByTag("config");
        ListView list = fragment.getListView();
        assertEquals("1.0.0", ((java.util.Map<?, ?>) list.getItemAtPosition(14)).get("subItem"));
        Object[][] rows = {{2, ".activity.ActivityFreeCall"}, {3, ".activity.ActivityAccountFilter"},
                {4, ".activity.ActivityAdvancedConfig"}, {5, ".activity.ActivityIndexTutorial"},
                {9, ".activity.ActivityTutorial"}, {10, app.getString(R.string.uri_mypage)},
                {11, app.getString(R.string.uri_faq)}, {12, app.getString(R.string.uri_signup)},
                {15, ".activity.ActivityCopyRight"}, {16, app.getString(R.string.url_terms_of_use)},
                {17, app.getString(R.string.url_privacy_policy)}};
        for (Object[] row : rows) {
            click(list, (Integer) row[0]);
            assertEquals(row[1], nextStarted());
        }
        click(list, 14);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void locationCollectionTurnsOffWithTheSdkAndOnAgainThroughItsDialog() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        prefs.edit().putBoolean("pref.collect.location", true).commit();
        ActivityConfig config = Robolectric.buildActivity(ActivityConfig.class).setup().get();
        ConfigFragment2 fragment = (ConfigFragment2) config.getSupportFragmentManager().findFragmentByTag("config");
        fragment.configAdapter.getView(6, null, fragment.getListView()).findViewById(R.id.btn_setting).performClick();
        assertFalse(prefs.getBoolean("pref.collect.location", true));
        assertTrue(PhoneSetup.sdkAsked("com.welvador.passivesdk.receiver.ACTION_STOP_PASSIVE"));

        fragment.configAdapter.getView(6, null, fragment.getListView()).findViewById(R.id.btn_setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) fragment.getChildFragmentManager().findFragmentByTag("LocationPermissionDialog");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("pref.collect.location", false));
    }

    @Test
    public void advancedSettingsToggleAutoPrefixAndSaveTheStartScreen() {
        ActivityAdvancedConfig advanced = Robolectric.buildActivity(ActivityAdvancedConfig.class).setup().get();
        ConfigFragment fragment = (ConfigFragment) advanced.getSupportFragmentManager().findFragmentByTag("config");
        SharedPreferences advance = app.getSharedPreferences("ref_advance", 0);
        ListView list = fragment.getListView();
        list.getAdapter().getView(2, null, list).findViewById(R.id.btn_setting).performClick();
        assertTrue(advance.getBoolean("autoPrefix", false));
        list.getAdapter().getView(2, null, list).findViewById(R.id.btn_setting).performClick();
        assertFalse(advance.getBoolean("autoPrefix", true));

        click(list, 5);
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(null, 0, 0);
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, advance.getInt("startFragment", 2));

        click(list, 8);
        assertEquals(".activity.ActivityFreeCall", nextStarted());
    }

    @Test
    public void discoverPageGoesBackThroughItsHistoryThenCloses() {
        ActivityDiscovery discovery = Robolectric.buildActivity(ActivityDiscovery.class).setup().get();
        WebView webView = discovery.findViewById(R.id.fragment_discovery_webview);
        assertEquals(app.getString(R.string.uri_discovery), shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).pushEntryToHistory(app.getString(R.string.uri_discovery));
        shadowOf(webView).pushEntryToHistory("https://example.com/discover/page2");
        discovery.findViewById(R.id.ab_sub_item_drawer).performClick();
        assertEquals(app.getString(R.string.uri_discovery), webView.getUrl());
        assertFalse(discovery.isFinishing());
        discovery.findViewById(R.id.ab_sub_item_drawer).performClick();
        assertTrue(discovery.isFinishing());
    }

    @Test
    public void twitterSignsInThroughTheCallbackAndPostsTheShareMessage() throws Exception {
        startWeb();
        ActivityController<ActivityTwitter> controller = Robolectric.buildActivity(ActivityTwitter.class).setup();
        Intent[] signIn = new Intent[1];
        assertTrue(PhoneSetup.settleUntil(() -> (signIn[0] = shadowOf(app).getNextStartedActivity()) != null));
        HttpURLConnection page = (HttpURLConnection) new URL(signIn[0].getDataString()).openConnection();
        page.setInstanceFollowRedirects(false);
        String callback = page.getHeaderField("Location");
        assertTrue(callback.startsWith(app.getString(R.string.twitter_callback_url)));

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
        assertTrue(PhoneSetup.settleUntil(() -> controller.get().getSupportFragmentManager().findFragmentByTag("tag") != null));
        InputDialogFragment dialog = (InputDialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("tag");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(PhoneSetup.settleUntil(() -> controller.get().isFinishing()));
        assertEquals(Collections.singletonList(app.getString(R.string.share_message) + "\n"
                + app.getString(R.string.share_message_twitter_url)), web.statuses);
        assertTrue(app.getSharedPreferences("ref_advance", 0).getBoolean("shareFlg", false));
    }

    @Test
    public void versionCheckOffersForcedAndOptionalUpdatesUntilDismissedForGood() throws Exception {
        startWeb();
        web.publish("9.9.9", "https://example.com/store", true);
        main = Robolectric.buildActivity(ActivityBase.class).setup();
        assertTrue(PhoneSetup.settleUntil(() -> main.get().getSupportFragmentManager().findFragmentByTag("tag") != null));
        DialogFragment forced = (DialogFragment) main.get().getSupportFragmentManager().findFragmentByTag("tag");
        ((AlertDialog) forced.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.com/store", nextStarted());
        main.pause().stop().destroy();

        web.publish("9.9.9", "https://example.com/store", false);
        main = Robolectric.buildActivity(ActivityBase.class).setup();
        assertTrue(PhoneSetup.settleUntil(() -> main.get().getSupportFragmentManager().findFragmentByTag("CommonSelectDialogFragment") != null));
        DialogFragment optional = (DialogFragment) main.get().getSupportFragmentManager().findFragmentByTag("CommonSelectDialogFragment");
        ((AlertDialog) optional.getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.pause().stop().destroy();

        main = Robolectric.buildActivity(ActivityBase.class).setup();
        PhoneSetup.settle();
        assertNull(main.get().getSupportFragmentManager().findFragmentByTag("CommonSelectDialogFragment"));
    }
}
