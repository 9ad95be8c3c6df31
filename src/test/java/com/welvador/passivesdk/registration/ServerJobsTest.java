package com.welvador.passivesdk.registration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.welvador.callback.DataCollectionCallBack;
import com.welvador.expose.PassiveExposeApi;
import com.welvador.link.quadaren.service.PassiveService;
import com.welvador.passivesdk.api.NetvelocityExposeApiImpl;
import com.welvador.passivesdk.capture.CaptureController;
import com.welvador.passivesdk.capture.CaptureFixture;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.capture.ZipArchiver;
import com.welvador.passivesdk.config.holder.ClientConfigHolder;
import com.welvador.passivesdk.preferences.PreferenceHelper;
import com.welvador.passivesdk.service.GlobalService;
import com.welvador.rcp.holder.feedback.RcpFeedback;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import app.quadaren.QuadaRenHelper;
import app.quadaren.nonsync.NonSyncQuadaRenStore;
import datacollection.DataCollectionService;
import feedback.db.FeedbackStore;
import quadaren.QuadaRenImpl;
import receiver.NetworkSwitcherReceiver;
import server.StandInServer;

/**
 * The SDK's server jobs, started as the host app starts it, on the capture tests' phone, against
 * the stand-in server on loopback, whose licence server always refuses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServerJobsTest.PlayServices.class)
public class ServerJobsTest {

    /** The phone has Play services (Robolectric has none); the call-analytics part asks for them. */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        @Implementation
        protected int isGooglePlayServicesAvailable(android.content.Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    private CaptureFixture phone;
    private Application context;
    private StandInServer server;
    private final List<String> answers = new CopyOnWriteArrayList<>();
    private final DataCollectionCallBack callBack = new DataCollectionCallBack() {
        public void onResponse(String response) {
            answers.add(response);
        }

        public void onResult(String result) {
            answers.add(result);
        }

        public void onResultPerSecond(String result) {
        }

        public void onSpeedTestStatus(String message, int percentage) {
        }

        public void responseInCaseOfRetryMechanism(List<String> list) {
            answers.addAll(list);
        }
    };

    @Before
    public void setUp() throws Exception {
        phone = new CaptureFixture();
        context = phone.context;
        server = new StandInServer();
        ClientConfigHolder.getClientConfiguration().setBaseUrl(server.baseUrl());
        ClientConfigHolder.getClientConfiguration().setBaseUploadUrl(server.baseUrl());
        PassiveSdkHelper.getInstance(context).reSetBaseUrlsInPreference(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
        }
    }

    /** A service the SDK binds, created as the phone creates it. */
    public static void bindable(Application context, Class<? extends Service> type) {
        Service service = Robolectric.buildService(type).create().get();
        shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName(context, type), service.onBind(null));
    }

    /** The host app's start (PermissionCheckActivity): the API's broadcast starts the SDK's service, which asks for a licence. */
    private void startPassive() throws Exception {
        PassiveExposeApi.init().startPassive(context);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(GlobalService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(GlobalService.class, started).create().startCommand(0, 1);
        await(() -> PreferenceHelper.getInstance(context).getLastDeviceIdCallTime2(context) != 0);
    }

    @Test
    public void licenceRefusedAtStartStoresNothingAndIsAskedAgainAtTheNextCheck() throws Exception {
        startPassive();
        assertEquals(1, server.registrationRequests.size());
        assertNull(PreferenceHelper.getInstance(context).getDeviceId(context));
        assertNull(PreferenceHelper.getInstance(context).getProfileId());

        // No device combination is recorded without a licence, so the alarm's check asks at once.
        PassiveSdkHelper.getInstance(context).checkDeviceRegistration(context);
        await(() -> server.registrationRequests.size() == 2);
        assertEquals(2, server.registrationRequests.size());
        assertNull(PreferenceHelper.getInstance(context).getDeviceId(context));
    }

    @Test
    public void dailySyncFetchesAndAppliesTheProfileAndUploadsNoCapture() throws Exception {
        server.putProfile("Passive", new JSONObject().put("event", new JSONArray().put("ScreenOn")).put("daysForSync", 3));
        startPassive();
        phone.capture("PRIMARY_APP");
        // the daily sync, as GlobalService runs it once the sync time has come
        GlobalService.syncPassiveData3(context);
        await(() -> PreferenceHelper.getInstance(context).isProfileCallExecutedSuccessfully());
        assertEquals("Passive", server.profileRequests.get(0).getString("module"));
        assertTrue(PassiveSdkHelper.getInstance(context).checkEventsFromProfile(context, "ScreenOn"));
        assertFalse(PassiveSdkHelper.getInstance(context).checkEventsFromProfile(context, "ChargerConnected"));
        assertEquals(3, PreferenceHelper.getInstance(context).getNumberOfDaysForSync());
        // without a device id the capture is never uploaded
        assertTrue(server.passiveRows.isEmpty());
    }

    @Test
    public void feedbackIsCapturedAndStoredButNeverUploadedWithoutLicence() throws Exception {
        bindable(context, DataCollectionService.class);
        PassiveExposeApi.init().uploadFeedbackData(context, "{\"rating\":2,\"comment\":\"calls drop\"}", callBack);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        for (int i = 0; i < 300 && answers.isEmpty(); i++) {
            // the feedback capture waits for the phone's signal report
            if (shadowOf(phone.telephony).getListener() != null) {
                shadowOf(phone.telephony).getListener().onSignalStrengthsChanged(phone.telephony.getSignalStrength());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(1, server.registrationRequests.size());
        assertEquals("[{\"status\":\"Success\",\"reason\":\"Success\"}]", answers.toString());
        List<RcpFeedback> stored = FeedbackStore.getInstance(context).getAllFeedbacks();
        assertEquals(1, stored.size());
        assertNull(stored.get(0).getDeviceId());

        // The call-analytics part's retry upload on a network change passes over rows without a device id.
        new QuadaRenImpl().registerFeedbackNetworkSwitcher(context, callBack);
        context.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        await(() -> false);
        assertEquals(1, FeedbackStore.getInstance(context).getAllFeedbacks().size());
        assertTrue(server.feedback.isEmpty());
    }

    @Test
    public void customerCareCaptureIsSent() throws Exception {
        new NetvelocityExposeApiImpl(context).handleCustomerCare("42");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> !server.customerCare.isEmpty());
        JSONObject sent = server.customerCare.get(0);
        assertEquals(42, sent.getInt("pushNotificationId"));
        assertEquals(1234567, sent.getInt("cellId"));
    }

    @Test
    public void callQualityCaptureStaysBlockedWithoutLicence() throws Exception {
        bindable(context, PassiveService.class);
        com.welvador.expose.Config config = new com.welvador.expose.Config();
        config.setBaseUrl(server.baseUrl());
        QuadaRenImpl api = new QuadaRenImpl();
        api.init(config, context);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"status\":\"true\",\"reason\":\"Success\"}", api.createCall("VoLTE", "Outgoing", context));
        await(() -> !server.registrationRequests.isEmpty());
        assertTrue(QuadaRenHelper.getInstance(context).isTimerStopped());
        api.hangup("Normal", context);
        await(() -> false);
        assertTrue(NonSyncQuadaRenStore.getInstance(context).getAllNonSyncData().isEmpty());
        assertTrue(server.callQualityFiles.isEmpty());
    }

    @Test
    public void callQualityZipKeptForLaterIsUploadedWhenTheNetworkChanges() throws Exception {
        File folder = CaptureController.getInstance().getCacheDirectoryPath(context);
        folder.mkdirs();
        File csv = new File(folder, "CALL_ANALYTICS_DATA1.csv");
        Files.write(csv.toPath(), "rtt,jitter\n120,8\n".getBytes(StandardCharsets.UTF_8));
        File zip = new ZipArchiver(new File[]{csv}, new File(folder, "RCS_DATA_1.zip").getAbsolutePath()).zip();
        // as a call's end keeps its zip when the upload fails
        QuadaRenHelper.getInstance(context).saveNonSyncData(7, zip, System.currentTimeMillis(), 3600000L);

        new NetworkSwitcherReceiver().onReceive(context, new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        await(() -> !zip.exists());
        assertEquals("rtt,jitter\n120,8\n", server.callQualityFiles.get("CALL_ANALYTICS_DATA1.csv"));
        assertTrue(NonSyncQuadaRenStore.getInstance(context).getAllNonSyncData().isEmpty());
    }
}
