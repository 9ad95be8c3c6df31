package app.speedtest;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.welvador.activetest.holder.DataHolder;
import com.welvador.activetest.holder.PingValueHolder;
import com.welvador.activetest.holder.SignalParamListHolder;
import com.welvador.activetest.holder.TestHistory;
import com.welvador.callback.CommonServiceBinder;
import com.welvador.callback.SdkActiveLogging;
import com.welvador.expose.Config;
import com.welvador.expose.SpeedTestConfig;
import com.welvador.nvcore.bean.SdkSignalParameters;
import com.welvador.passivesdk.location2.LocationUpdater;
import com.welvador.passivesdk.preferences.PreferenceHelper;
import com.welvador.passivesdk.registration.DeviceRegistrar;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import app.aidl.RegisterCallback;
import app.asynctask.CoroutineTask;
import app.band.NetworkHelper;
import app.core.DeviceInfoCollector;
import app.network.LatencyMeasurer;
import app.network.SortComparator;
import app.speedtest2.NearestServerFinder;
import app.util.ExternalConfigPrefs;
import app.util.NetworkInfo2;
import app.util.SpeedTestPrefs;
import history.HistoryDatabase;
import speedtest.SpeedTestState;

/**
 * Runs one speed test at a time: nearest server, reachability, latency, download and upload
 * throughput, then the record (stored and uploaded) and the result for the caller. Progress and
 * the result go to the caller through the data-collection service's RegisterCallback.
 */
public class SpeedTestController {
    public static SpeedTestController instance;
    public final Context context;
    public final Context appContext;
    public String tag = "SpeedTest";
    public Config config;
    public String notificationId;
    public String networkType;
    public volatile boolean isTestRunning;
    public volatile boolean isStoppedManually;
    public boolean networkChangedDuringTest;
    public RegisterCallback callback;
    public DownloadTask downloadTask;
    public UploadTask uploadTask;
    public WifiMonitorReceiver wifiMonitor;
    public TestHistory testHistory;
    public SignalParamListHolder signalList;

    public static synchronized SpeedTestController getInstance(Context context) {
        if (instance == null) {
            instance = new SpeedTestController(context);
        }
        return instance;
    }

    public SpeedTestController(Context context) {
        this.context = context;
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Keeps the caller's settings and, off the caller's thread, goes for configuration,
     * registration or the test itself (RegisterAndStartTask). Ignored while a test runs.
     */
    public void startDataCollection(Config config, Context parentContext, String notificationId) {
        if (isTestRunning) {
            SdkActiveLogging.i(tag, "startDataCollection: a test is already running");
            return;
        }
        this.config = config;
        this.notificationId = notificationId;
        new Thread(new RegisterAndStartTask(this), "SpeedTest").start();
    }

    /**
     * Registration and configuration answer on the main thread; the test runs on its own thread.
     */
    public void startPassiveSpeedTest() {
        new Thread(this::startTest, "SpeedTest").start();
    }

    /**
     * Device id not yet given by the registration server, and the retry interval over.
     */
    public boolean isRegistrationRequired() {
        String deviceId = PreferenceHelper.getInstance(appContext).getDeviceId(appContext);
        return (deviceId == null || deviceId.isEmpty()) && DeviceRegistrar.getInstance(appContext).isDeviceIdCallIntervalCompleted();
    }

    public String getTestTypeLabel() {
        return config != null && config.getTestType() != null ? config.getTestType().label : SpeedTestConfig.TestType.FULL_TEST.label;
    }

    /**
     * Nearest server, reachability and latency here; download and upload follow in DownloadTask
     * and UploadTask.
     */
    public void startTest() {
        synchronized (this) {
            if (isTestRunning) return;
            isTestRunning = true;
        }
        isStoppedManually = false;
        networkChangedDuringTest = false;
        SpeedTestState.getInstance(appContext).isStarted = Boolean.TRUE;
        SpeedTestState.getInstance(appContext).isRunning = Boolean.TRUE;
        SpeedTestState.getInstance(appContext).save();
        try {
            networkType = NetworkHelper.getInstance(appContext).getGlobalNetworkType();
            SpeedTestPrefs.getInstance(appContext).setSpeedTestNetworkType2(networkType);
            wifiMonitor = new WifiMonitorReceiver();
            context.registerReceiver(wifiMonitor, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            signalList = new SignalParamListHolder();
            testHistory = new TestHistory();
            testHistory.setType(networkType);
            testHistory.setNetworkTypeWhenSpeedTestStart(networkType);
            testHistory.setActiveTestType(getTestTypeLabel());
            testHistory.setTestId(notificationId);
            testHistory.setStartedOn(System.currentTimeMillis());
            testHistory.setDate(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date()));

            NearestServerFinder serverFinder = NearestServerFinder.getInstance(appContext);
            serverFinder.applyNearestServer(serverFinder.fetchNearestServer(), testHistory);
            testHistory.setNearestServerIp(SpeedTestRunner.spareText2);
            testHistory.setNearestServerCity(SpeedTestRunner.spareText);
            notifyProgress("Nearest server", 10);

            // The runner's URLs are fixed when it is made, so a new one is made for this host.
            SpeedTestRunner.instance = null;
            SpeedTestRunner runner = SpeedTestRunner.getInstance(appContext);
            runner.checkReachability();
            if (!runner.serverReachable || isStoppedManually) {
                finishTest("Failure", "Server is not reachable", null);
                return;
            }
            PingValueHolder ping = new LatencyMeasurer().getLatencyResult2(appContext, SpeedTestRunner.spareText2, "HTTP", getTestTypeLabel());
            if (ping != null) {
                testHistory.setMinLatency(ping.getMinLatency());
                testHistory.setMaxLatency(ping.getMaxLatency());
                testHistory.setAvgLatency(ping.getAvgLatency());
                testHistory.setAvgJitter(ping.getAvgJitter());
                testHistory.setPcktLoss(ping.getPcktLoss());
            }
            notifyProgress("Latency", 10);
            downloadTask = new DownloadTask(this);
            downloadTask.executeThreadPool();
        } catch (Exception e) {
            StringHelper.logException(e, new StringBuilder("Exception in startTest : "), tag);
            finishTest("Failure", "Test failed : " + e.getMessage(), null);
        }
    }

    /**
     * Samples the byte counter once a second for the test time ("SPEED TEST TIME" in the external
     * configuration, 10 s by default), together with the signal, until stopped.
     */
    public List<DataHolder> measure(AtomicLong counter) throws InterruptedException {
        List<DataHolder> points = new ArrayList<>();
        long testTime = ExternalConfigPrefs.getInstance(appContext).preferences.getLong("SPEED TEST TIME", 10000L);
        long start = System.currentTimeMillis();
        long last = start;
        long lastBytes = counter.get();
        while (!isStoppedManually && last - start < testTime) {
            Thread.sleep(1000);
            long now = System.currentTimeMillis();
            long bytes = counter.get();
            DataHolder point = new DataHolder();
            point.setTime(now - last);
            point.setBytes(bytes - lastBytes);
            // bits per ms / 1000 = Mbps
            point.setRate((bytes - lastBytes) * 8 / 1000.0 / (now - last));
            points.add(point);
            captureSignal();
            last = now;
            lastBytes = bytes;
        }
        return points;
    }

    /**
     * Returns min, max and average rate of the samples, or nulls without samples.
     */
    public static Double[] rates(List<DataHolder> points) {
        if (points.isEmpty()) return new Double[3];
        List<DataHolder> sorted = new ArrayList<>(points);
        Collections.sort(sorted, new SortComparator(0));
        double sum = 0;
        for (DataHolder point : sorted) sum += point.getRate();
        return new Double[]{sorted.get(0).getRate(), sorted.get(sorted.size() - 1).getRate(), sum / sorted.size()};
    }

    /**
     * One sample of the serving cell's and the Wi-Fi link's signal into signalList.
     */
    public void captureSignal() {
        try {
            SdkSignalParameters signal = new DeviceInfoCollector(appContext).getSignalParameters2();
            if (signal != null) {
                if (signal.getRsrp() != null) signalList.getRsrpList().add(signal.getRsrp());
                if (signal.getRsrq() != null) signalList.getRsrqList().add(signal.getRsrq());
                if (signal.getRssi() != null) signalList.getRssiList().add(signal.getRssi());
                if (signal.getSinr() != null) signalList.getSinrList().add(signal.getSinr());
                if (signal.getNrRsrp() != null) signalList.getSsRsrpList().add(signal.getNrRsrp());
                if (signal.getNrRsrq() != null) signalList.getSsRsrqList().add(signal.getNrRsrq());
                if (signal.getNrSinr() != null) signalList.getSsSinrList().add(signal.getNrSinr().doubleValue());
                if (signal.getRscp() != null) signalList.getRscpList().add(signal.getRscp());
                if (signal.getEcno() != null) signalList.getEcnoList().add(signal.getEcno());
                if (signal.getEcio() != null) signalList.getEcioList().add(signal.getEcio());
                if (signal.getRxLevel() != null) signalList.getRxList().add(signal.getRxLevel());
                if (signal.getRxQuality() != null) signalList.getRxQlList().add(signal.getRxQuality());
                if (signal.getSnr() != null) signalList.getSnrList().add(signal.getSnr());
            }
            if ("WiFi".equalsIgnoreCase(networkType)) {
                WifiInfo wifiInfo = ((WifiManager) appContext.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
                signalList.getRssiWifiList().add(wifiInfo.getRssi());
                signalList.getLinkspeedList().add((double) wifiInfo.getLinkSpeed());
            }
        } catch (Exception e) {
            SdkActiveLogging.e(tag, "Exception in captureSignal : " + e.getMessage());
        }
    }

    /**
     * The record of the finished test: rates, signal statistics, network, device, location,
     * score; stored, and returned as the result JSON.
     */
    public String completeTestHistory(List<DataHolder> dlPoints, List<DataHolder> ulPoints) {
        SpeedTestManager manager = SpeedTestManager.getInstance(appContext);
        Double[] dl = rates(dlPoints);
        Double[] ul = rates(ulPoints);
        testHistory.setMinDlRate(dl[0]);
        testHistory.setMaxDlRate(dl[1]);
        testHistory.setAvgDlRate(dl[2]);
        testHistory.setMinUlRate(ul[0]);
        testHistory.setMaxUlRate(ul[1]);
        testHistory.setAvgUlRate(ul[2]);
        testHistory.setDlPoints(dlPoints);
        testHistory.setUlPoints(ulPoints);
        testHistory.setNetworkChangeDuringSpeedTest(networkChangedDuringTest);
        testHistory.setVersionName(NetworkInfo2.getInstance(appContext).getAppVersionName(appContext));
        manager.prepareTestHistory(testHistory, signalList, !signalList.getEcnoList().isEmpty(),
                !signalList.getRxQlList().isEmpty(), !signalList.getSnrList().isEmpty(), !signalList.getRssiWifiList().isEmpty());
        try {
            if ("WiFi".equalsIgnoreCase(networkType)) {
                ScanResult scanResult = NetworkInfo2.getInstance(appContext).findCurrentScanResult();
                if (scanResult != null) {
                    testHistory.setSsid(scanResult.SSID);
                    testHistory.setFrequency(scanResult.frequency);
                }
            }
            manager.setNetworkInfo2(testHistory, networkType, true);
        } catch (Exception e) {
            SdkActiveLogging.e(tag, "Exception in setNetworkInfo : " + e.getMessage());
        }
        try {
            manager.setDeviceInfo(testHistory);
        } catch (Exception e) {
            SdkActiveLogging.e(tag, "Exception in setDeviceInfo : " + e.getMessage());
        }
        Location location = LocationUpdater.getInstance(appContext).getLocation();
        testHistory.setGpsStatus(NetworkHelper.getInstance(appContext).isLocationEnabled());
        manager.setLocationInfo(testHistory, location, NetworkInfo2.getInstance(appContext).getAddressFromLocation(appContext, location, 1));
        testHistory.setScore(manager.calculateScore(testHistory));
        testHistory.setId(HistoryDatabase.getInstance(appContext).insertHistory(testHistory));
        appContext.getSharedPreferences("Passive_SpeedTest_Settings", Context.MODE_PRIVATE).edit()
                .putLong("key_2min_speedtest_endTime", System.currentTimeMillis()).apply();
        return manager.buildResultJson(testHistory);
    }

    public void notifyProgress(String message, int percentage) {
        try {
            registerCallback().updateStatus(message, percentage);
        } catch (Exception e) {
            SdkActiveLogging.e(tag, "Exception in notifyProgress : " + e.getMessage());
        }
    }

    /**
     * Sends the test's end ("Success" with the result JSON, or "Failure" with the reason).
     */
    public void notifyTestStatus(String status, String message, String exception) {
        try {
            registerCallback().sendReport(status, message, exception);
        } catch (Exception e) {
            SdkActiveLogging.e(tag, "Exception in notifyTestStatus : " + e.getMessage());
        }
    }

    /**
     * The binder may connect after the test started.
     */
    public RegisterCallback registerCallback() {
        if (callback == null) {
            callback = CommonServiceBinder.getInstance(appContext).getRegisterCallback();
        }
        return callback;
    }

    public void finishTest(String status, String message, String exception) {
        isTestRunning = false;
        SpeedTestState.getInstance(appContext).isRunning = Boolean.FALSE;
        SpeedTestState.getInstance(appContext).isStarted = Boolean.FALSE;
        SpeedTestState.getInstance(appContext).save();
        releaseResources();
        try {
            if (wifiMonitor != null) {
                context.unregisterReceiver(wifiMonitor);
                wifiMonitor = null;
            }
        } catch (Exception e) {
            SdkActiveLogging.e(tag, "Exception in unregister wifiMonitor : " + e.getMessage());
        }
        notifyTestStatus(status, message, exception);
    }

    /**
     * Stops the load threads and the measuring tasks; the test ends at its next check.
     */
    public void stopTest() {
        isStoppedManually = true;
        if (SpeedTestRunner.instance != null) {
            SpeedTestRunner.instance.downloading = false;
            SpeedTestRunner.instance.uploading = false;
        }
    }

    public void releaseResources() {
        if (SpeedTestRunner.instance != null) {
            SpeedTestRunner.instance.reset();
        }
        downloadTask = null;
        uploadTask = null;
    }

    /**
     * Four download threads, measured; then UploadStartTask starts the upload.
     */
    public static class DownloadTask extends CoroutineTask {
        public final SpeedTestController controller;
        public List<DataHolder> dlPoints = new ArrayList<>();

        public DownloadTask(SpeedTestController controller) {
            this.controller = controller;
        }

        @Override
        public Object doInBackground2(Object[] params) {
            SpeedTestRunner runner = SpeedTestRunner.getInstance(controller.appContext);
            try {
                runner.startThreads("DOWNLOAD", 4);
                dlPoints = controller.measure(runner.downloadedBytes);
            } catch (Exception e) {
                SdkActiveLogging.e(controller.tag, "Exception in DownloadTask : " + e.getMessage());
            }
            runner.downloading = false;
            return null;
        }

        @Override
        public void onPostExecute2(Object result) {
            if (controller.isStoppedManually) {
                controller.isTestRunning = false;
                return;
            }
            controller.notifyProgress("Download", 40);
            new UploadStartTask(this).run();
        }
    }

    /**
     * Measures the upload the runner's four threads make, then completes and stores the record.
     */
    public class UploadTask extends CoroutineTask {
        @Override
        public Object doInBackground2(Object[] params) {
            SpeedTestRunner runner = SpeedTestRunner.getInstance(appContext);
            try {
                List<DataHolder> ulPoints = measure(runner.uploadedBytes);
                runner.uploading = false;
                if (isStoppedManually) return null;
                return completeTestHistory(downloadTask.dlPoints, ulPoints);
            } catch (Exception e) {
                StringHelper.logException(e, new StringBuilder("Exception in UploadTask : "), tag);
                runner.uploading = false;
                return null;
            }
        }

        @Override
        public void onPostExecute2(Object result) {
            if (isStoppedManually) {
                isTestRunning = false;
                return;
            }
            notifyProgress("Upload", 40);
            if (result == null) {
                finishTest("Failure", "Test failed", null);
                return;
            }
            finishTest("Success", (String) result, null);
            SpeedTestManager.getInstance(appContext).uploadPendingResults();
        }
    }

    /**
     * Notes a change of the network type during a test (LTE to 5G and back, Wi-Fi on or off).
     */
    public class WifiMonitorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String current = NetworkHelper.getInstance(appContext).getGlobalNetworkType();
            if (isTestRunning && current != null && !current.equalsIgnoreCase(SpeedTestPrefs.getInstance(appContext).getSpeedTestNetworkType2())) {
                SdkActiveLogging.i(tag, "Network changed during the test to " + current);
                networkChangedDuringTest = true;
            }
        }
    }
}
