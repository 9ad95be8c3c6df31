package app.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.database.DatabaseUtils;
import android.os.Looper;

import com.welvador.activetest.holder.PingValueHolder;
import com.welvador.activetest.holder.TestHistory;
import com.welvador.callback.CommonServiceBinder;
import com.welvador.callback.DataCollectionCallBack;
import com.welvador.expose.Config;
import com.welvador.expose.PassiveExposeApi;
import com.welvador.passivesdk.api.NetvelocityExposeApiImpl;
import com.welvador.passivesdk.capture.PassiveController;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.clientconfig.beans.ClientConfigBean;
import com.welvador.passivesdk.config.holder.ClientConfigHolder;
import com.welvador.passivesdk.core.SdkSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.network.LatencyMeasurer;
import app.speedtest2.NearestServerFinder;
import app.notification.NotificationActionReceiver;
import app.util.ExternalConfigPrefs;
import datacollection.DataCollectionService;
import history.HistoryDatabase;
import server.SpeedTestEndpoints;
import server.StandInServer;
import speedtest.SpeedTestState;

/** The speed test against the stand-in speed-test server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private SpeedTestEndpoints speedTestServer;
    private final List<String> results = new CopyOnWriteArrayList<>();
    private final List<Integer> progress = new CopyOnWriteArrayList<>();
    private final DataCollectionCallBack callback = new DataCollectionCallBack() {
        public void onResponse(String response) { results.add(response); }
        public void onResult(String result) { results.add(result); }
        public void onResultPerSecond(String result) { }
        public void onSpeedTestStatus(String message, int percentage) { progress.add(percentage); }
        public void responseInCaseOfRetryMechanism(List<String> list) { }
    };

    @Before
    public void pointAtStandIn() throws Exception {
        // the singletons keep the context of the test that made them
        SpeedTestController.instance = null;
        SpeedTestManager.instance = null;
        app.notification.SpeedTestManager.instance = null;
        NearestServerFinder.instance = null;
        HistoryDatabase.instance = null;
        SpeedTestState.instance = null;
        CommonServiceBinder.instance = null;
        server = new StandInServer();
        speedTestServer = new SpeedTestEndpoints(server);
        ClientConfigBean clientConfig = ClientConfigHolder.getClientConfiguration();
        clientConfig.setBaseUrl(server.baseUrl());
        clientConfig.setBaseUploadUrl(server.baseUrl());
        PassiveSdkHelper.getInstance(context).reSetBaseUrlsInPreference(context);
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        ExternalConfigPrefs.instance = null;
        ExternalConfigPrefs.getInstance(context).preferences.edit().putLong("SPEED TEST TIME", 2000L).putLong("MAX PING TIME", 500L).commit();
        DataCollectionService service = Robolectric.buildService(DataCollectionService.class).create().get();
        shadowOf(context).setComponentNameAndServiceForBindService(new ComponentName(context, DataCollectionService.class), service.onBind(null));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper (where the tasks report) until the condition holds. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void speedTestFromTheApiMeasuresStoresAndUploads() throws Exception {
        PassiveExposeApi.init().startSpeedTest(context, new Config(), callback);
        await(() -> !speedTestServer.activeRows.isEmpty());

        assertEquals(1, speedTestServer.nearestServerQueries.size());
        assertEquals(100, progress.stream().mapToInt(Integer::intValue).sum());
        JSONObject result = new JSONObject(new JSONObject(results.get(0)).getString("reason"));
        assertTrue(result.getDouble("avgDlRate") > 0);
        assertTrue(result.getDouble("avgUlRate") > 0);
        assertTrue(speedTestServer.uploadedBytes.get() > 0);
        assertEquals("127.0.0.1:" + server.baseUrl().split(":")[2], SpeedTestRunner.host);
        // the uploaded row is the stored record; a success empties table_history
        assertTrue(speedTestServer.activeRows.get(0).contains("Full Test"));
        await(() -> DatabaseUtils.queryNumEntries(HistoryDatabase.getInstance(context).getReadableDatabase(), "table_history") == 0);
        assertTrue(PassiveController.getInstance(context).getLastSpeedTestResult().getAvgDlRate() > 0);
    }

    @Test
    public void httpLatencyFromFirstBytes() throws Exception {
        SpeedTestRunner.host = server.baseUrl().substring("http://".length());
        // Robolectric's SystemClock stands still unless advanced: let it follow real time
        Thread clock = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                ShadowSystemClock.advanceBy(Duration.ofMillis(1));
                try { Thread.sleep(1); } catch (InterruptedException e) { return; }
            }
        });
        clock.start();
        PingValueHolder latency = new LatencyMeasurer().getLatencyResult2(context, "127.0.0.1", "HTTP", "Quick Test");
        clock.interrupt();
        assertNotNull(latency.getAvgLatency());
        assertTrue(latency.getMinLatency() <= latency.getAvgLatency() && latency.getAvgLatency() <= latency.getMaxLatency());
    }

    @Test
    public void pingSummaryGivesLossLatencyAndJitter() throws Exception {
        File ping = File.createTempFile("ping", ".sh");
        Files.write(ping.toPath(), ("#!/bin/sh\necho 'PING 127.0.0.1 (127.0.0.1) 56(84) bytes of data.'\n"
                + "for t in 10.0 20.0 30.0; do echo \"64 bytes from 127.0.0.1: icmp_seq=1 ttl=64 time=$t ms\"; done\n"
                + "echo '--- 127.0.0.1 ping statistics ---'\n"
                + "echo '3 packets transmitted, 3 received, 0% packet loss, time 2003ms'\n"
                + "echo 'rtt min/avg/max/mdev = 10.0/20.0/30.0/8.1 ms'\n").getBytes());
        ping.setExecutable(true);
        PingValueHolder holder = new LatencyMeasurer().getPingLatency(ping.getPath() + " -c 3 127.0.0.1", 3, context);
        assertEquals(0.0, holder.getPcktLoss(), 0);
        assertEquals(20.0, holder.getAvgLatency(), 0);
        assertEquals(30.0, holder.getMaxLatency(), 0);
        assertEquals(10.0, holder.getAvgJitter(), 0.001);
    }

    @Test
    public void unreachableServerEndsTheTestWithFailure() throws Exception {
        // No nearest server answers, and the configured HTTP server (a setting) does not either.
        ClientConfigHolder.getClientConfiguration().setBaseUploadUrl("http://127.0.0.1:1");
        PassiveSdkHelper.getInstance(context).reSetBaseUrlsInPreference(context);
        context.getSharedPreferences("Passive_SpeedTest_Settings", 0).edit().putString("HTTP", "127.0.0.1,1").commit();
        PassiveExposeApi.init().startSpeedTest(context, new Config(), callback);
        await(() -> !results.isEmpty());
        assertEquals("Failure", new JSONObject(results.get(0)).getString("status"));
    }

    @Test
    public void failedUploadKeepsTheResultForTheNextOne() throws Exception {
        TestHistory history = new TestHistory();
        history.setDeviceId("device-1");
        history.setType("LTE");
        history.setNetworkTypeWhenSpeedTestStart("LTE");
        history.setNetworkChangeDuringSpeedTest(true);
        HistoryDatabase.getInstance(context).insertHistory(history);
        SdkSession.setSessionToken("http://127.0.0.1:1");
        SpeedTestManager.getInstance(context).uploadPendingResults();
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, DatabaseUtils.queryNumEntries(HistoryDatabase.getInstance(context).getReadableDatabase(), "table_history"));

        SdkSession.setSessionToken(server.baseUrl());
        SpeedTestManager.getInstance(context).uploadPendingResults();
        // a result stored while the upload runs is not in it, and stays for the next one
        long newer = HistoryDatabase.getInstance(context).insertHistory(new TestHistory());
        await(() -> !speedTestServer.activeRows.isEmpty());
        // a network change during the test is uploaded as the combined type
        assertTrue(speedTestServer.activeRows.get(0).contains(",LTE/5G,"));
        await(() -> DatabaseUtils.queryNumEntries(HistoryDatabase.getInstance(context).getReadableDatabase(), "table_history") == 1);
        assertEquals(1, DatabaseUtils.queryNumEntries(HistoryDatabase.getInstance(context).getReadableDatabase(), "table_history", "id = " + newer));
    }

    @Test
    public void scoreFromRatesAndLatency() {
        SpeedTestManager manager = new SpeedTestManager(context);
        TestHistory history = new TestHistory();
        assertEquals(Integer.valueOf(1), manager.calculateScore(history));
        history.setAvgDlRate(60.0);
        assertEquals(Integer.valueOf(3), manager.calculateScore(history));
        history.setAvgUlRate(5.0);
        history.setMinLatency(20.0);
        assertEquals(Integer.valueOf(5), manager.calculateScore(history));
    }

    @Test
    public void offerAcceptedRunsTheTestDeniedIsAcknowledged() throws Exception {
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        new NetvelocityExposeApiImpl(context).notificationSpeedTest(context, "test-7", "module", null, null, 0);
        Notification offer = shadowOf(notifications).getNotification(3);
        assertEquals("Deny", offer.actions[0].title.toString());
        assertEquals("Accept", offer.actions[1].title.toString());

        new NotificationActionReceiver().onReceive(context, shadowOf(offer.actions[1].actionIntent).getSavedIntent());
        // the running test shows its progress in notification 1021 and clears it with the result
        await(() -> shadowOf(notifications).getNotification(1021) != null);
        await(() -> !speedTestServer.activeRows.isEmpty());
        assertEquals("Accept", speedTestServer.acknowledgements.get(0)[0]);
        assertEquals("test-7", speedTestServer.acknowledgements.get(0)[1]);
        assertNull(shadowOf(notifications).getNotification(1021));

        // another of the app's notifications stays when an offer is answered
        notifications.notify(99, offer);
        new NotificationActionReceiver().onReceive(context, shadowOf(offer.actions[0].actionIntent).getSavedIntent());
        assertNotNull(shadowOf(notifications).getNotification(99));
        await(() -> speedTestServer.acknowledgements.size() == 2);
        assertEquals("Deny", speedTestServer.acknowledgements.get(1)[0]);
        assertEquals(1, speedTestServer.nearestServerQueries.size());
    }
}
