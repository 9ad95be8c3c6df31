package host;

import static org.robolectric.Shadows.shadowOf;

import app.quadaren.nonsync.NonSyncQuadaRenStore;
import app.util.ExternalConfigPrefs;
import com.welvador.callback.DataCollectionCallBack;
import com.welvador.expose.Config;
import com.welvador.expose.PassiveExposeApi;
import com.welvador.expose.rcs.QuadaRenExposeApi;
import com.welvador.link.quadaren.service.PassiveService;
import com.welvador.passivesdk.api.NetvelocityExposeApiImpl;
import com.welvador.passivesdk.capture.CaptureFixture;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.config.holder.ClientConfigHolder;
import com.welvador.passivesdk.core.SdkSession;
import com.welvador.passivesdk.registration.ServerJobsTest;
import datacollection.DataCollectionService;
import feedback.db.FeedbackStore;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import server.SpeedTestEndpoints;
import server.StandInServer;

/**
 * The SDK's public calls, made once each as an outside caller makes them (the host's part; it
 * asserts nothing), on the capture tests' phone with a cell of its own, against the stand-in
 * servers on loopback: each answer, and what the SDK did behind the licence server's refusal.
 *
 * mvn -q test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = ServerJobsTest.PlayServices.class)
public class SdkExample {
    final List<String> answers = new CopyOnWriteArrayList<>();
    final DataCollectionCallBack callBack = new DataCollectionCallBack() {
        public void onResponse(String response) { answers.add(response); }
        public void onResult(String result) { answers.add(result); }
        public void onResultPerSecond(String result) { }
        public void onSpeedTestStatus(String message, int percent) { System.out.println("  progress +" + percent + "% " + message); }
        public void responseInCaseOfRetryMechanism(List<String> list) { answers.addAll(list); }
    };

    @Test
    public void run() throws Exception {
        CaptureFixture phone = new CaptureFixture();
        var context = phone.context;
        PhoneSetup.setUp(true);
        phone.setCells(CaptureFixture.lteCell(true, 7654321, 120, 5, 1500, 11, CaptureFixture.lteSignal(-88, -9, -60, 15)));
        // Robolectric's SystemClock stands still unless advanced; the speed test's latency reads it: let it follow real time
        Thread clock = new Thread(() -> {
            try { for (;;) { ShadowSystemClock.advanceBy(Duration.ofMillis(1)); Thread.sleep(1); } } catch (InterruptedException e) { }
        });
        clock.start();
        StandInServer server = new StandInServer();
        SpeedTestEndpoints speedTest = new SpeedTestEndpoints(server);
        ClientConfigHolder.getClientConfiguration().setBaseUrl(server.baseUrl());
        ClientConfigHolder.getClientConfiguration().setBaseUploadUrl(server.baseUrl());
        PassiveSdkHelper.getInstance(context).reSetBaseUrlsInPreference(context);
        SdkSession.apiKey = "example-key";
        SdkSession.refererPath = "/example";
        SdkSession.defaultOperatorConfigUrl = server.operatorConfigUrl();
        ExternalConfigPrefs.getInstance(context).preferences.edit().putLong("SPEED TEST TIME", 2000L).commit();
        ServerJobsTest.bindable(context, DataCollectionService.class);

        System.out.println("== startSpeedTest");
        PassiveExposeApi.init().startSpeedTest(context, new Config(), callBack);
        await(() -> !answers.isEmpty() && !speedTest.activeRows.isEmpty());
        JSONObject answer = new JSONObject(answers.remove(0)), result = new JSONObject(answer.optString("reason", "{}"));
        System.out.println("  " + answer.optString("status") + ", " + result.optString("networkType") + " cell " + result.opt("cgi"));
        for (String f : new String[] {"DlRate", "UlRate", "Latency"}) {
            System.out.println("    " + f + " min " + result.opt("min" + f) + ", avg " + result.opt("avg" + f)
                    + ", max " + result.opt("max" + f));
        }
        System.out.println("  registration refused " + server.registrationRequests.size() + " time(s); the server had "
                + speedTest.uploadedBytes + " bytes uploaded and " + speedTest.activeRows.size() + " result row(s)");
        var last = PassiveExposeApi.init().getLastSpeedTestResult(context);
        System.out.println("== getLastSpeedTestResult: avgDlRate " + last.getAvgDlRate() + ", avgUlRate " + last.getAvgUlRate());

        System.out.println("== uploadFeedbackData");
        PassiveExposeApi.init().uploadFeedbackData(context, "{\"rating\":2,\"comment\":\"calls drop\"}", callBack);
        await(() -> { // the feedback capture waits for a signal report, which Robolectric does not send
            if (shadowOf(phone.telephony).getListener() != null) {
                shadowOf(phone.telephony).getListener().onSignalStrengthsChanged(phone.telephony.getSignalStrength());
            }
            return !answers.isEmpty();
        });
        System.out.println("  " + answers + "; registration refused " + server.registrationRequests.size() + " time(s) in all");
        System.out.println("  feedback kept on the phone: " + FeedbackStore.getInstance(context).getAllFeedbacks().size()
                + ", sent to the server: " + server.feedback.size());

        System.out.println("== handleCustomerCare(\"42\")");
        new NetvelocityExposeApiImpl(context).handleCustomerCare("42");
        await(() -> !server.customerCare.isEmpty());
        System.out.println("  the server received " + server.customerCare);

        System.out.println("== call quality: init / createCall / hangup");
        // bound only now: its start asks for a licence, and while that request is pending no speed test starts
        ServerJobsTest.bindable(context, PassiveService.class);
        Config config = new Config();
        config.setBaseUrl(server.baseUrl());
        QuadaRenExposeApi calls = QuadaRenExposeApi.getInstance(context);
        int asked = server.registrationRequests.size();
        System.out.println("  init: " + calls.init(config, context));
        PhoneSetup.settle();
        System.out.println("  createCall: " + calls.createCall("VoLTE", "Outgoing", context));
        await(() -> server.registrationRequests.size() > asked);
        System.out.println("  hangup: " + calls.hangup("Normal", context));
        PhoneSetup.settle();
        System.out.println("  registration refused " + (server.registrationRequests.size() - asked) + " more time(s); calls kept: "
                + NonSyncQuadaRenStore.getInstance(context).getAllNonSyncData().size() + ", sent: " + server.callQualityFiles.size());
        server.stop();
        clock.interrupt();
    }

    /** PhoneSetup's settling, for a minute at most. */
    static void await(BooleanSupplier condition) {
        for (int i = 0; i < 12 && !PhoneSetup.settleUntil(condition); i++) { }
    }
}
