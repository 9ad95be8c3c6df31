/*
 * Fills a TestHistory record for a finished speed test and sends stored records that are not yet
 * uploaded to a server. A caller passes one record through prepareTestHistory (signal statistics
 * by network type), setNetworkInfo2 (cell, operator, APN, SIM and voice-leg values), setDeviceInfo
 * (device details and SIM slot) and setLocationInfo (coordinates). The caller can then score the
 * record with calculateScore or turn a summary of it into JSON with buildResultJson.
 * uploadPendingResults reads every history row whose is_uploaded is null, turns each into an
 * encrypted CSV line, and hands the batch with the row ids to an upload task. Shared state is the
 * singleton and its Context, the "Passive_SpeedTest_Settings" preference read by
 * isRecentSpeedTest, and the networkChangedDuringTest and isTestRunning flags on
 * SpeedTestController.
 */
package app.speedtest;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.welvador.activetest.holder.SignalParamListHolder;
import com.welvador.activetest.holder.SpeedTestResult;
import com.welvador.activetest.holder.TestHistory;
import com.welvador.callback.SdkActiveLogging;
import com.welvador.nvcore.bean.DeviceParams;
import com.welvador.nvcore.bean.SdkNetworkParamHolder;
import com.welvador.nvcore.bean.SdkSignalParameters;
import com.welvador.passivesdk.capture.PassiveController;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.location.wifi.WifiScanner;
import com.welvador.passivesdk.db.ServerConfigDao;
import com.welvador.passivesdk.preferences.PreferenceHelper;
import com.welvador.passivesdk.core.SdkSession;

import app.band.NetworkHelper;
import app.band.SdkNetworkParamHelper;
import app.core.DeviceInfoCollector;
import app.core.FileLogger;
import crypto.AesCipher;
import app.dualsim.SimInfoProvider;
import history.HistoryDatabase;
import json.JsonConverter;
import app.dualsim.DualSimChecker;
import app.util.NetworkInfo2;
import app.xmlstyle.MifiHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Keeps only the Context it was built with. Every method reads or writes the TestHistory passed to
 * it, so one instance can serve any number of tests.
 */
public class SpeedTestManager {
    /**
     * Set lazily by getInstance. Because the field is public, other code can also read or replace
     * it directly.
     */
    public static SpeedTestManager instance;
    public final Context context;
    /**
     * calculateScore computes a score only while this public, mutable static is non-null. Setting
     * it to null makes every score fall back to 1.
     */
    public static String quickTestLabel = "Quick Test";

    /**
     * The Context from the first call is kept. Later calls return the same instance and ignore
     * their argument.
     */
    public static SpeedTestManager getInstance(Context context){
        if (instance == null)
            instance = new SpeedTestManager(context);
        return instance;
    }

    /**
     * The constructor is public, so instances other than the singleton can exist, each holding its
     * own Context.
     */
    public SpeedTestManager(Context context) { this.context = context; }

    // Score from download, upload and latency; stays 1 when none of them was measured.
    public Integer calculateScore(TestHistory testHistory) {
        // 1 is what the method returns when quickTestLabel is null, when all three inputs are
        // null, or when anything throws, because the catch below swallows the exception.
        Integer score = 1;
        try {
            if(quickTestLabel != null) {
                // Missing rates count as 0.0 and a missing latency as 100.0. For example, a test
                // with only a download average of 25.0 is scored as computeScore(25.0, 0.0,
                // 100.0).
                Double dlRate = testHistory.getAvgDlRate() == null ? 0.0 : testHistory.getAvgDlRate();
                Double ulRate = testHistory.getAvgUlRate() == null ? 0.0 : testHistory.getAvgUlRate();
                Double latency = testHistory.getMinLatency() == null ? 100.0 : testHistory.getMinLatency();

                // The check uses the raw getters, not the defaulted locals above. A score is
                // computed as soon as at least one of the three values was recorded.
                if (!(testHistory.getAvgDlRate() == null && testHistory.getAvgUlRate() == null && testHistory.getMinLatency() == null)) {
                    // Creates the MifiHandler singleton on first use, so the scoring call below
                    // never runs against a null instance.
                    if (MifiHandler.instance == null) {
                        MifiHandler.instance = new MifiHandler();
                    }
                    score = MifiHandler.instance.computeScore(dlRate,ulRate,latency);
                }
            }
        } catch (Exception ex) {
        }
        return score;
    }

    // True if the last speed test ended less than two minutes ago.
    public Boolean isRecentSpeedTest() {
        // The file name and key must match whatever code writes the test end time. Otherwise the
        // lookup always falls back to -1.
        SharedPreferences sharedPref =
                context.getSharedPreferences("Passive_SpeedTest_Settings", Context.MODE_PRIVATE);
        // -1 stands for "no end time stored" and is turned into null below, so the method returns
        // false.
        Long startTime = sharedPref.getLong("key_2min_speedtest_endTime", -1);
        if (startTime == -1) {
            startTime = null;
        }
        if (startTime != null) {
            Long nowTime = new Date().getTime();
            // toMinutes truncates. A gap of 119 999 ms gives 1 minute, which counts as recent,
            // while 120 000 ms gives 2, which does not. A stored time in the future gives a
            // negative difference and also counts as recent.
            Long diffMinutes = TimeUnit.MILLISECONDS.toMinutes(nowTime - startTime);
            if (diffMinutes != null && diffMinutes < 2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Chooses the fill routine from testHistory.getType(), ignoring case. Any other type, or a
     * null type, gets no signal fields but is still logged. With a null context nothing is done at
     * all. The capture flags are only passed to the routine for the matching type.
     */
    public void prepareTestHistory(TestHistory testHistory, SignalParamListHolder signalList,
                                   boolean ecNoCaptured, boolean rxQualityCaptured,
                                   boolean snrCaptured, boolean rssiCaptured){
        if (context != null) {
            if("LTE".equalsIgnoreCase(testHistory.getType())){
                prepareLTETestHistory(testHistory, signalList);
                // An LTE test also gets the NR statistics when the controller reports that the
                // network changed during the test, so a test that moved to 5G keeps both sets. A
                // 5G test always gets both.
                if (SpeedTestController.getInstance(context).networkChangedDuringTest){
                    prepareNRTestHistory(testHistory, signalList);
                }
            } else if ("5G".equalsIgnoreCase(testHistory.getType())){
                prepareLTETestHistory(testHistory, signalList);
                prepareNRTestHistory(testHistory, signalList);
            } else if ("3G".equalsIgnoreCase(testHistory.getType())) {
                prepareTestHistoryFor3G(testHistory, signalList, ecNoCaptured);
            } else if ("2G".equalsIgnoreCase(testHistory.getType())) {
                prepareTestHistoryFor2G(testHistory, signalList, rxQualityCaptured);
            } else if ("WiFi".equalsIgnoreCase(testHistory.getType())) {
                prepareTestHistoryForWiFi(testHistory, signalList, snrCaptured, rssiCaptured);
            }
            SdkActiveLogging.d("SpeedTest", "TestHistory : " + testHistory.toString() + " ");
        }
    }

    /**
     * Each minimum comes from firstIntValue and each maximum from lastIntValue of the same list,
     * so the order in which the holder supplies samples decides which sample is stored as minimum
     * and which as maximum. An exception stops the remaining setters, but fields already set stay
     * on the record.
     */
    private void prepareTestHistoryFor3G(TestHistory testHistory, SignalParamListHolder list, boolean EcNoCapture) {
        try {
            testHistory.setEcNoCaptured(EcNoCapture);
            testHistory.setMinRscp(NetworkInfo2.firstIntValue(list.getRscpList()));
            testHistory.setMaxRscp(NetworkInfo2.lastIntValue(list.getRscpList()));
            testHistory.setAvgRscp(NetworkInfo2.averageInt(list.getRscpList()));
            testHistory.setMinEcNo(NetworkInfo2.firstIntValue(list.getEcnoList()));
            testHistory.setMaxEcNo(NetworkInfo2.lastIntValue(list.getEcnoList()));
            testHistory.setAvgEcNo(NetworkInfo2.averageInt(list.getEcnoList()));
            testHistory.setMinEcIo(NetworkInfo2.firstIntValue(list.getEcioList()));
            testHistory.setMaxEcIo(NetworkInfo2.lastIntValue(list.getEcioList()));
            testHistory.setAvgEcIo(NetworkInfo2.averageInt(list.getEcioList()));
        } catch (Exception e) {
            SdkActiveLogging.d("f", "Error in prepareTestHistoryFor3G : " + e.getMessage());
        }
    }

    /**
     * Fills the 2G RxLevel and RxQuality statistics with the same first/last/average pattern as
     * the 3G routine. It logs and stops at the first exception.
     */
    private void prepareTestHistoryFor2G(TestHistory testHistory, SignalParamListHolder list, boolean rxqltCapture) {
        try {
            testHistory.setRxQualityCaptured(rxqltCapture);
            testHistory.setMinRxLevel(NetworkInfo2.firstIntValue(list.getRxList()));
            testHistory.setMaxRxLevel(NetworkInfo2.lastIntValue(list.getRxList()));
            testHistory.setAvgRxLevel(NetworkInfo2.averageInt(list.getRxList()));
            testHistory.setMinRxquality(NetworkInfo2.firstIntValue(list.getRxQlList()));
            testHistory.setMaxRxquality(NetworkInfo2.lastIntValue(list.getRxQlList()));
            testHistory.setAvgRxquality(NetworkInfo2.averageInt(list.getRxQlList()));
        } catch (Exception e) {
            SdkActiveLogging.d("f", "Error in prepareTestHistoryFor2G : " + e.getMessage());
        }
    }

    /**
     * Besides the WiFi-specific min/max/avg values, this stores averages of the cellular SINR,
     * RSRP, RSRQ and RSSI lists from the same holder. For those, only averages are kept, not
     * minimum or maximum. Link speed and SINR use the non-integer helpers, while the other lists
     * use the Int variants.
     */
    private void prepareTestHistoryForWiFi(TestHistory testHistory, SignalParamListHolder list, boolean wifiSnrCaptured, boolean wifiRssiCaptured) {
        try {
            testHistory.setAvgSinr(NetworkInfo2.average(list.getSinrList()));
            testHistory.setAvgRsrp(NetworkInfo2.averageInt(list.getRsrpList()));
            testHistory.setAvgRsrq(NetworkInfo2.averageInt(list.getRsrqList()));
            testHistory.setAvgRssi(NetworkInfo2.averageInt(list.getRssiList()));
            testHistory.setWiFiRssiCapturedHistory(wifiRssiCaptured);
            testHistory.setWiFiSnrCapturedHistory(wifiSnrCaptured);
            testHistory.setWifiMinRssi(NetworkInfo2.firstIntValue(list.getRssiWifiList()));
            testHistory.setWifiMaxRssi(NetworkInfo2.lastIntValue(list.getRssiWifiList()));
            testHistory.setWifiAvgRssi(NetworkInfo2.averageInt(list.getRssiWifiList()));
            testHistory.setMinSnr(NetworkInfo2.firstIntValue(list.getSnrList()));
            testHistory.setMaxSnr(NetworkInfo2.lastIntValue(list.getSnrList()));
            testHistory.setAvgSnr(NetworkInfo2.averageInt(list.getSnrList()));
            testHistory.setMinLinkspeed(NetworkInfo2.firstValue(list.getLinkspeedList()));
            testHistory.setMaxLinkspeed(NetworkInfo2.lastValue(list.getLinkspeedList()));
            testHistory.setAvgLinkspeed(NetworkInfo2.average(list.getLinkspeedList()));
        } catch (Exception e) {
            SdkActiveLogging.d("f", "Error in prepareTestHistoryForWifi : " + e.getMessage());
        }
    }

    /**
     * Public so that prepareTestHistory can combine it with the NR routine for 5G and mixed tests.
     * SINR uses the non-integer helpers, and RSRP, RSRQ and RSSI use the Int variants.
     */
    public final void prepareLTETestHistory(TestHistory testHistory, SignalParamListHolder list) {
        try {
            testHistory.setMinSinr(NetworkInfo2.firstValue(list.getSinrList()));
            testHistory.setMaxSinr(NetworkInfo2.lastValue(list.getSinrList()));
            testHistory.setAvgSinr(NetworkInfo2.average(list.getSinrList()));
            testHistory.setMinRsrp(NetworkInfo2.firstIntValue(list.getRsrpList()));
            testHistory.setMaxRsrp(NetworkInfo2.lastIntValue(list.getRsrpList()));
            testHistory.setAvgRsrp(NetworkInfo2.averageInt(list.getRsrpList()));
            testHistory.setMinRsrq(NetworkInfo2.firstIntValue(list.getRsrqList()));
            testHistory.setMaxRsrq(NetworkInfo2.lastIntValue(list.getRsrqList()));
            testHistory.setAvgRsrq(NetworkInfo2.averageInt(list.getRsrqList()));
            testHistory.setMinRssi(NetworkInfo2.firstIntValue(list.getRssiList()));
            testHistory.setMaxRssi(NetworkInfo2.lastIntValue(list.getRssiList()));
            testHistory.setAvgRssi(NetworkInfo2.averageInt(list.getRssiList()));
        } catch (Exception e) {
            SdkActiveLogging.d("f", "Error in prepareTestHistoryForLTE : " + e.getMessage());
        }
    }

    /**
     * Fills only the SS-RSRP, SS-RSRQ and SS-SINR statistics. It never touches LTE fields, so it
     * can run after prepareLTETestHistory on the same record.
     */
    public final void prepareNRTestHistory(TestHistory testHistory, SignalParamListHolder list) {
        try {
            testHistory.setMinSsRsrp(NetworkInfo2.firstIntValue(list.getSsRsrpList()));
            testHistory.setMaxSsRsrp(NetworkInfo2.lastIntValue(list.getSsRsrpList()));
            testHistory.setAvgSsRsrp(NetworkInfo2.averageInt(list.getSsRsrpList()));
            testHistory.setMinSsRsrq(NetworkInfo2.firstIntValue(list.getSsRsrqList()));
            testHistory.setMaxSsRsrq(NetworkInfo2.lastIntValue(list.getSsRsrqList()));
            testHistory.setAvgSsRsrq(NetworkInfo2.averageInt(list.getSsRsrqList()));
            testHistory.setMinSsSinr(NetworkInfo2.firstValue(list.getSsSinrList()));
            testHistory.setMaxSsSinr(NetworkInfo2.lastValue(list.getSsSinrList()));
            testHistory.setAvgSsSinr(NetworkInfo2.average(list.getSsSinrList()));
        } catch (Exception e) {
            SdkActiveLogging.d("f", "Error in prepareTestHistoryForNR : " + e.getMessage());
        }
    }

    /**
     * networkInfo is the network type of the test. For "WiFi", the cellular type found behind the
     * WiFi connection is used for the parameter query instead, and it is stored as the network
     * type when on WiFi. isPermeesion is passed straight to the parameter helper.
     */
    public void setNetworkInfo2(TestHistory testHistory, String networkInfo, boolean isPermeesion){
        SdkNetworkParamHolder networkParamHolder = null;
        if ("WiFi".equalsIgnoreCase(networkInfo)) {
            String wifiNetworkType = NetworkHelper.getInstance(context).getNetworkTypeWhenConnectedToWifi2();
            networkParamHolder = SdkNetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi2(wifiNetworkType, isPermeesion);
            if (networkParamHolder.Q() != null) {
                testHistory.setOperatorNameWhenWifi(networkParamHolder.Q());
            }
            // Stored even when the helper returns null, unlike most fields below, which are copied
            // only when present.
            testHistory.setNetworkTypeWhenWifi(wifiNetworkType);
        } else {
            networkParamHolder = SdkNetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi2(networkInfo, isPermeesion);
        }
        SdkActiveLogging.d("SpeedTest", "setNetworkInfo(): " + networkParamHolder.x() + " : " + networkParamHolder.w());
        // The value from d() is stored as the CGI, and both the eNodeB and the cell id are derived
        // from it by setCaptureCauseInNone. A non-numeric result makes Integer.valueOf throw
        // NumberFormatException, which this method does not catch, so every later field stays
        // unset.
        if (networkParamHolder.d() != null) {
            String nodeId = PassiveSdkHelper.setCaptureCauseInNone(networkParamHolder.d(), "CGI");
            String networkInfo2 = PassiveSdkHelper.setCaptureCauseInNone(networkParamHolder.d(), "EnodeB");
            testHistory.setEnodeB(Integer.valueOf(networkInfo2));
            testHistory.setCgi(networkParamHolder.d());
            testHistory.setCellId(Integer.valueOf(nodeId));
        }
        // From here on, each field is copied only when non-null. Values already on the record are
        // kept rather than overwritten with null.
        if (networkParamHolder.T() != null) {
            testHistory.setPci(networkParamHolder.T());
        }
        if (networkParamHolder.getEarfcn() != null) {
            testHistory.setEarfcn(networkParamHolder.getEarfcn());
        }
        if (networkParamHolder.getTac() != null) {
            testHistory.setTac(networkParamHolder.getTac());
        }
        if (networkParamHolder.w() != null) {
            testHistory.setMcc(networkParamHolder.w());
        }
        if (networkParamHolder.x() != null) {
            testHistory.setMnc(networkParamHolder.x());
        }
        if (networkParamHolder.getPsc() != null) {
            testHistory.setPsc(networkParamHolder.getPsc());
        }
        if (networkParamHolder.getHomeMcc() != null) {
            testHistory.setHomeNetworkMcc(networkParamHolder.getHomeMcc());
        }
        if (networkParamHolder.getHomeMnc() != null) {
            testHistory.setHomeNetworkMnc(networkParamHolder.getHomeMnc());
        }
        // The band is stored only when isBandAllowed accepts this network type, operator and CGI.
        if (NetworkHelper.getInstance(context).isBandAllowed(networkInfo,
                networkParamHolder.Q(), networkParamHolder.getEarfcn())) {
            // getBand3 receives getEarfcn() as both its first and its third argument, along with
            // Q().
            testHistory.setBand(NetworkHelper.getInstance(context).getBand3(
                    networkParamHolder.getEarfcn(), networkParamHolder.Q(), networkParamHolder.getEarfcn()));
        }

        // The APN is taken from the extra info of the active network. Both Exception and Error are
        // caught, so a failing ConnectivityManager just leaves extraInfo null and no APN is set.
        String extraInfo = null;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if (activeNetwork != null) {
                extraInfo = activeNetwork.getExtraInfo();
            }
        } catch (Exception exception) {
            SdkActiveLogging.e("f", "Exception in getExtraInfo() :" + exception.getMessage());
        } catch (Error error) {
            SdkActiveLogging.e("f", "Error in getExtraInfo() :" + error.getMessage());
        }
        // The APN name is stored only for non-WiFi tests.
        if (extraInfo != null && !"WiFi".equalsIgnoreCase(networkInfo)) {
            testHistory.setApnName(extraInfo);
        }

        // The WiFi scan list is stored for every network type, not only for WiFi tests.
        testHistory.setWifiScanList(WifiScanner.getInstance(context).getWifiScanList2());

        // On a dual SIM phone the operators of the default voice and data subscriptions are used.
        NetworkInfo2 simInfo = NetworkInfo2.getInstance(context);
        // Both names stay null if anything in the try block below throws. They are still written
        // to the record afterwards, so an earlier value would be cleared.
        String voiceSim = null;
        String dataSim = null;
        try {
            boolean isDualSim;
            try {
                // A failing dual-SIM check is treated as a single-SIM phone, which selects the
                // branch that reuses the record's own operator name.
                isDualSim = DualSimChecker.getInstance(simInfo.context).isPhoneDualSim();
            } catch (Exception e) {
                FileLogger.log("b", "Exception: isPhoneDualSim() :" + e.getMessage());
                isDualSim = false;
            } catch (Error e) {
                FileLogger.log("b", "Error: isPhoneDualSim() :" + e.getMessage());
                isDualSim = false;
            }
            if (isDualSim) {
                Integer dataSubId;
                try {
                    // If the data subscription lookup fails, null is passed to
                    // getOperatorNameForSubId2. The voice lookup below behaves the same way.
                    dataSubId = SdkNetworkParamHelper.getInstance(simInfo.context).getDefaultDataSubId();
                } catch (Exception e) {
                    FileLogger.log("b", "Exception: getDefaultDataSubId() :" + e.getMessage());
                    dataSubId = null;
                } catch (Error e) {
                    FileLogger.log("b", "Error: getDefaultDataSubId() :" + e.getMessage());
                    dataSubId = null;
                }
                dataSim = SdkNetworkParamHelper.getInstance(simInfo.context).getOperatorNameForSubId2(dataSubId);
                Integer voiceSubId;
                try {
                    voiceSubId = SdkNetworkParamHelper.getInstance(simInfo.context).getDefaultVoiceSubId();
                } catch (Exception e) {
                    FileLogger.log("b", "Exception: getDefaultVoiceSubId() :" + e.getMessage());
                    voiceSubId = null;
                } catch (Error e) {
                    FileLogger.log("b", "Error: getDefaultVoiceSubId() :" + e.getMessage());
                    voiceSubId = null;
                }
                voiceSim = SdkNetworkParamHelper.getInstance(simInfo.context).getOperatorNameForSubId2(voiceSubId);
            } else {
                // On a single-SIM phone, voice and data get the same name. For WiFi tests this is
                // the operator name stored earlier in this same call. For other tests it is the
                // client operator name, which must already be on the record to be used.
                if (testHistory.getType() != null && "WiFi".equalsIgnoreCase(testHistory.getType())) {
                    voiceSim = testHistory.getOperatorNameWhenWifi();
                } else {
                    voiceSim = testHistory.getClientOperatorName();
                }
                dataSim = voiceSim;
            }
        }catch (Exception e){}

        // Written unconditionally, so null replaces any earlier voice or data SIM value.
        testHistory.setVoiceSim(voiceSim);
        testHistory.setDataSim(dataSim);

        // Values from the Sim2 getters fill the voice-side fields, again only when non-null.
        if (networkParamHolder.getLacSim2() != null) {
            testHistory.setVoiceLac(networkParamHolder.getLacSim2());
        }
        if (networkParamHolder.getCellIdSim2() != null) {
            testHistory.setVoiceCellId(networkParamHolder.getCellIdSim2());
        }
        if (networkParamHolder.getPciSim2() != null) {
            testHistory.setVoicePci(networkParamHolder.getPciSim2());
        }
        if (networkParamHolder.getTacSim2() != null) {
            testHistory.setVoiceTac(networkParamHolder.getTacSim2());
        }
        if (networkParamHolder.getMccSim2() != null) {
            testHistory.setVoiceMcc(networkParamHolder.getMccSim2());
        }
        if (networkParamHolder.getMncSim2() != null) {
            testHistory.setVoiceMnc(networkParamHolder.getMncSim2());
        }
        if (networkParamHolder.getPscSim2() != null) {
            testHistory.setVoicePsc(networkParamHolder.getPscSim2());
        }
        if (networkParamHolder.getOperatorNameSim2() != null) {
            testHistory.setVoiceOperatorName(networkParamHolder.getOperatorNameSim2());
        }
        if (networkParamHolder.getNetworkTypeSim2() != null) {
            testHistory.setVoiceNetworkType(networkParamHolder.getNetworkTypeSim2());
        }

        // The voice network type decides which signal values are copied. A type other than LTE, 3G
        // or 2G, including null, copies none of them.
        String voiceNetworkType = networkParamHolder.getNetworkTypeSim2();
        // A fresh collector is built for each call. The signal snapshot is taken now, not during
        // the test.
        DeviceInfoCollector deviceInfoCollector2 = new DeviceInfoCollector(context);
        SdkSignalParameters signalParamVoice = deviceInfoCollector2.getSignalParameters2();
        if (signalParamVoice != null) {
            if ("LTE".equalsIgnoreCase(voiceNetworkType)) {
                if (signalParamVoice.w() != null) {
                    testHistory.setVoiceRsrp(signalParamVoice.w());
                }
                if (signalParamVoice.x() != null) {
                    testHistory.setVoiceRsrq(signalParamVoice.x());
                }
                if (signalParamVoice.y() != null) {
                    testHistory.setVoiceRssi(signalParamVoice.y());
                }
                if (signalParamVoice.B() != null) {
                    testHistory.setVoiceSinr(signalParamVoice.B());
                }
            } else if ("3G".equalsIgnoreCase(voiceNetworkType)) {
                if (signalParamVoice.v() != null) {
                    testHistory.setVoiceRscp(signalParamVoice.v());
                }
                if (signalParamVoice.u() != null) {
                    testHistory.setVoiceEcNo(signalParamVoice.u());
                }
            } else if ("2G".equalsIgnoreCase(voiceNetworkType)) {
                if (signalParamVoice.z() != null) {
                    testHistory.setVoiceRxLevel(signalParamVoice.z());
                }
                if (signalParamVoice.A() != null) {
                    testHistory.setVoiceRxquality(signalParamVoice.A());
                }
            }
            SdkActiveLogging.d("SpeedTest", "signalParamVoice : " + signalParamVoice.toString());
        }
    }

    /**
     * Copies device details, device id, SoC data, the automatic-time setting and the SIM slot onto
     * the record. The SIM slot step needs getType(), and for cellular tests the client operator
     * name, to be set beforehand.
     */
    public void setDeviceInfo(TestHistory testHistory) {
        DeviceInfoCollector deviceInfoCollector = new DeviceInfoCollector(context);
        DeviceParams deviceParams = deviceInfoCollector.getDeviceParams2();
        if (deviceParams.getMake() != null) {
            testHistory.setMake(deviceParams.getMake());
        }
        if (deviceParams.getModel() != null) {
            testHistory.setModel(deviceParams.getModel());
        }
        if (deviceParams.getDeviceOs() != null) {
            testHistory.setDeviceOS(deviceParams.getDeviceOs());
        }
        if (deviceParams.getChipSet() != null) {
            testHistory.setDeviceChipSet(deviceParams.getChipSet());
        }
        if (deviceParams.getSerialNo() != null) {
            testHistory.setDeviceSerialNo(deviceParams.getSerialNo());
        }
        if (deviceParams.getFingerPrint() != null) {
            testHistory.setDeviceFingerPrint(deviceParams.getFingerPrint());
        }
        if (deviceParams.getAndroidId() != null) {
            testHistory.setAndroidId(deviceParams.getAndroidId());
        }

        // Prefers the device id stored in preferences. If none is stored, the id from
        // PassiveController, encrypted with AES/GCM/NoPadding, is used instead.
        testHistory.setDeviceId(PreferenceHelper.getInstance(context).getDeviceId(context) != null
                ? PreferenceHelper.getInstance(context).getDeviceId(context) :
                AesCipher.encrypt(PassiveController.getInstance(context).getDeviceID(),"AES/GCM/NoPadding"));

        String socModel = new DeviceInfoCollector(context).getDeviceParams2().getSocModel();
        if (socModel != null) {
            // Commas become underscores, so the stored value holds no commas, just as
            // uploadPendingResults strips commas from address and comment before building CSV.
            testHistory.setDeviceSocModel(socModel.replace(",", "_"));
        }
        // Each of these lines builds its own DeviceInfoCollector and reads the device parameters
        // again.
        testHistory.setDeviceCoreArch(new DeviceInfoCollector(context).getDeviceParams2().getCoreArchitecture());

        NetworkInfo2.getInstance(context);
        boolean autoDateEnabled;
        try {
            // Reads the global "auto_time" setting, where 1 means enabled. If the setting is
            // missing, it is recorded as disabled.
            autoDateEnabled = Settings.Global.getInt(context.getContentResolver(), "auto_time") == 1;
        } catch (Settings.SettingNotFoundException e) {
            autoDateEnabled = false;
        }
        testHistory.setAutoDateTimeEnable(autoDateEnabled);

        NetworkInfo2 simInfo = NetworkInfo2.getInstance(context);
        try {
            // Any failure is only logged, and the slot lookup below runs regardless.
            DualSimChecker.getInstance(context).isPhoneDualSim();
        } catch (Exception e) {
            StringHelper.logMessage(new StringBuilder("Exception: isPhoneDualSim() :"), e.getMessage(), "b");
        } catch (Error e) {
            StringHelper.logMessage(new StringBuilder("Error: isPhoneDualSim() :"), e.getMessage(), "b");
        }
        String clientOperatorName = (testHistory.getClientOperatorName() != null)
                ? testHistory.getClientOperatorName() : null;
        try {
            // Reads both slots' subscription ids. -1 in a slot means no operator name is looked up
            // for it. A null element fails on unboxing, and that failure is caught and logged
            // below.
            Integer[] subIds = new SimInfoProvider(context).getDualSubId();
            if (subIds != null && subIds.length > 0) {
                int sim1Id = subIds[0];
                int sim2Id = subIds[1];
                SdkActiveLogging.d("SIMInSlot:", "sim1Id && sim2Id: " + sim1Id + " : " + sim2Id);
                String operatorName1 = (sim1Id != -1) ?
                        SdkNetworkParamHelper.getInstance(context).getOperatorNameForSubId2(sim1Id) : null;
                String operatorName2 = (sim2Id != -1) ? SdkNetworkParamHelper.getInstance(context).getOperatorNameForSubId2(sim2Id) : null;
                SdkActiveLogging.d("SIMInSlot", "operatorName1 : " +operatorName1 + " operatorName2 : " + operatorName2);

                // A null type throws here, and the exception is caught and logged by the handler
                // at the end, leaving the slot unset.
                if(testHistory.getType().equalsIgnoreCase("WiFi")){
                    // For WiFi tests, slot 1 wins and returns at once. Slot 2 is checked only when
                    // slot 1 did not match. For example, if both slots report the same operator,
                    // the result is "SimSlot 1".
                    if (operatorName1 != null && !operatorName1.isEmpty() && operatorName1.equalsIgnoreCase(testHistory.getOperatorNameWhenWifi())) {
                        testHistory.setSimSlot("SimSlot 1");
                        SdkActiveLogging.d("SIMInSlot", "SIM_SLOT_1");
                        return;
                    }
                    if (operatorName2 != null && !operatorName2.isEmpty() && operatorName2.equalsIgnoreCase(testHistory.getOperatorNameWhenWifi())) {
                        testHistory.setSimSlot("SimSlot 2");
                        SdkActiveLogging.d("SIMInSlot", "SIM_SLOT_2");
                    }
                }else {
                    // For cellular tests, both slots are checked without returning. If both match
                    // the client operator, "SimSlot 2" is the value left on the record. A null
                    // client operator name leaves the slot unset.
                    if (clientOperatorName == null) return;
                    if (operatorName1 != null && !operatorName1.isEmpty() && operatorName1.equalsIgnoreCase(clientOperatorName)) {
                        testHistory.setSimSlot("SimSlot 1");
                        SdkActiveLogging.d("SIMInSlot", "SIM_SLOT_1");
                    }
                    if (operatorName2 != null && !operatorName2.isEmpty() && operatorName2.equalsIgnoreCase(clientOperatorName)) {
                        testHistory.setSimSlot("SimSlot 2");
                        SdkActiveLogging.d("SIMInSlot", "SIM_SLOT_2");
                    }
                }
            }
        } catch (Exception e) {
            StringHelper.logException(e, new StringBuilder("getSIMInSlotOperatorName() Exception :"), simInfo.tag);
        }
    }

    /**
     * Copies a subset of the record into a SpeedTestResult and serializes it with JsonConverter.
     * If copying throws, the error is logged and the partly filled result is still serialized and
     * returned.
     */
    public String buildResultJson(TestHistory testHistory) {
        SpeedTestResult speedTestResult = new SpeedTestResult();
        try {
            speedTestResult.setTestStartedOn(testHistory.getStartedOn());
            speedTestResult.setNetworkType(testHistory.getType());
            speedTestResult.setMcc(testHistory.getMcc());
            speedTestResult.setMnc(testHistory.getMnc());
            speedTestResult.setPci(testHistory.getPci());
            speedTestResult.setCellId(testHistory.getCellId());
            speedTestResult.setTac(testHistory.getTac());
            speedTestResult.setCgi(testHistory.getCgi());
            speedTestResult.setEnodeB(testHistory.geteNodeBId());
            speedTestResult.setAvgRsrp(testHistory.getAvgRsrp());
            speedTestResult.setAvgRsrq(testHistory.getAvgRsrq());
            speedTestResult.setAvgRssi(testHistory.getAvgRssi());
            speedTestResult.setAvgSinr(testHistory.getAvgSinr());
            speedTestResult.setWifiAvgRssi(testHistory.getWifiAvgRssi());
            speedTestResult.setLatitude(testHistory.getLatitude());
            speedTestResult.setLongitude(testHistory.getLongitude());
            speedTestResult.setAddress(testHistory.getAddress());
            speedTestResult.setGpsStatus(testHistory.getGpsStatus());
            // Rates that are null or NaN are skipped and stay unset in the result, while latencies
            // are copied as they are, including null.
            if (testHistory.getMinDlRate() != null && !testHistory.getMinDlRate().isNaN()) {
                speedTestResult.setMinDlRate(testHistory.getMinDlRate());
            }
            if (testHistory.getMaxDlRate() != null && !testHistory.getMaxDlRate().isNaN()) {
                speedTestResult.setMaxDlRate(testHistory.getMaxDlRate());
            }
            if (testHistory.getAvgDlRate() != null && !testHistory.getAvgDlRate().isNaN()) {
                speedTestResult.setAvgDlRate(testHistory.getAvgDlRate());
            }
            if (testHistory.getMinUlRate() != null && !testHistory.getMinUlRate().isNaN()) {
                speedTestResult.setMinUlRate(testHistory.getMinUlRate());
            }
            if (testHistory.getMaxUlRate() != null && !testHistory.getMaxUlRate().isNaN()) {
                speedTestResult.setMaxUlRate(testHistory.getMaxUlRate());
            }
            if (testHistory.getAvgUlRate() != null && !testHistory.getAvgUlRate().isNaN()) {
                speedTestResult.setAvgUlRate(testHistory.getAvgUlRate());
            }
            speedTestResult.setMinLatency(testHistory.getMinLatency());
            speedTestResult.setMaxLatency(testHistory.getMaxLatency());
            speedTestResult.setAvgLatency(testHistory.getAvgLatency());
            speedTestResult.setMake(testHistory.getMake());
            speedTestResult.setVersionName(testHistory.getVersionName());
            speedTestResult.setModel(testHistory.getModel());
            speedTestResult.setDate(testHistory.getDate());
            speedTestResult.setActiveTestType(testHistory.getActiveTestType());
            speedTestResult.setDeviceOS(testHistory.getDeviceOS());
            speedTestResult.setSsid(testHistory.getSsid());
            speedTestResult.setFrequency(testHistory.getFrequency());
            speedTestResult.setOperatorName(testHistory.getClientOperatorName());
            speedTestResult.setAvgSsRsrp(testHistory.getAvgSsRsrp());
            speedTestResult.setAvgSsRsrq(testHistory.getAvgSsRsrq());
            speedTestResult.setAvgSsSinr(testHistory.getAvgSsSinr());
            PassiveSdkHelper.getInstance(context);

        } catch (Exception exception) {
            SdkActiveLogging.d("f", "Exception in setParameterToResult : " + exception.getMessage());
        } catch (Error error) {
            SdkActiveLogging.d("f", "Error in setParameterToResult : " + error.getMessage());
        }
        return (new JsonConverter()).toJson(speedTestResult);
    }

    /**
     * With location access, the given fix is stored as "current". Without it, the fix is stored as
     * "old" only right after a recent speed test. Otherwise all location fields are cleared.
     */
    public void setLocationInfo(TestHistory testHistory, Location finalLocation, String locAddress){
        if (NetworkHelper.getInstance(context).isLocationEnabled()) {
            // A null fix returns early and leaves whatever location fields the record already had.
            // A null address returns after the coordinates are set.
            if (finalLocation == null)
                return;
            testHistory.setLocationSource("current");
            Double lat = finalLocation.getLatitude(),
                    lng = finalLocation.getLongitude();
            testHistory.setLatitude(lat);
            testHistory.setGpsTime(finalLocation.getTime());
            testHistory.setLongitude(lng);
            testHistory.setAltitude(finalLocation.getAltitude());
            testHistory.setGpsAccuracy(finalLocation.getAccuracy());
            if (locAddress == null) {
                return;
            }
            testHistory.setAddress(locAddress);
        } else {
            // Without location access a fix is only reused right after a recent speed test.
            if ((SpeedTestManager.getInstance(context).isRecentSpeedTest() != null) && SpeedTestManager.getInstance(context).isRecentSpeedTest()) {
                if (finalLocation == null)
                    return;
                testHistory.setLocationSource("old");
                Double
                        lat = finalLocation.getLatitude(),
                        lng = finalLocation.getLongitude();
                testHistory.setLatitude(lat);
                testHistory.setGpsTime(finalLocation.getTime());
                testHistory.setLongitude(lng);
                testHistory.setGpsAccuracy(finalLocation.getAccuracy());
                testHistory.setAltitude(finalLocation.getAltitude());
                if (locAddress == null) {
                    return;
                }
                testHistory.setAddress(locAddress);
            } else {
                // Clears every location field. GPS time is set to 0 rather than null.
                testHistory.setLocationSource(null);
                testHistory.setLatitude(null);
                testHistory.setGpsTime(0L);
                testHistory.setLongitude(null);
                testHistory.setGpsAccuracy(null);
                testHistory.setAddress(null);
                testHistory.setAltitude(null);
            }
        }
    }

    /**
     * Builds one upload batch from all history rows not yet marked as uploaded and starts a single
     * upload task with the collected row ids. The upload happens only if at least one row yields
     * an encrypted CSV line and the network is connected.
     */
    public void uploadPendingResults() {
        String deviceId = null;
        ArrayList<Long> succFailedHistory = new ArrayList<>();
        StringBuilder builder = new StringBuilder();

        HistoryDatabase historyDatabase = HistoryDatabase.getInstance(context);
        SdkActiveLogging.d("DBController", "getHistoryNotUploaded()");
        // Rows whose conversion throws are logged and skipped, so they are neither encoded nor
        // listed among the ids sent with this batch.
        Cursor cursor = historyDatabase.getReadableDatabase()
                .query("table_history", null, "is_uploaded is null", null, null, null, null);
        ArrayList<TestHistory> testHistoryList = new ArrayList<>();
        while (cursor.moveToNext()) {
            try {
                testHistoryList.add(historyDatabase.cursorToHistory(cursor));
            } catch (NullPointerException e) {
                SdkActiveLogging.e("DBController", "NullPointerException in getHistoryNotUploaded()" + e.getMessage());
            } catch (Exception e) {
                SdkActiveLogging.e("DBController", "Exception in getHistoryNotUploaded()" + e.getMessage());
            }
        }
        cursor.close();

        for (TestHistory testHistory : testHistoryList) {
            // The loop stops as soon as a test is running. Records handled so far still go into
            // this batch, and the rest wait for a later call.
            if (SpeedTestController.getInstance(context).isTestRunning) break;
            // A NaN packet loss is replaced with 0.0 before the CSV is built.
            if (testHistory.getPcktLoss()!=null && testHistory.getPcktLoss().isNaN())
            testHistory.setPcktLoss(0.0);

            // This first getValuesInCsv call only decides whether to replace commas in the address
            // and user comment with "*". The CSV that is actually sent is built again below, after
            // these edits.
            if (testHistory.getValuesInCsv(context) != null) {
                String address = testHistory.getAddress()!=null?testHistory.getAddress().replaceAll(",", "*").trim():"";
                testHistory.setAddress(address);
                String comment = testHistory.getUserComment()!=null?testHistory.getUserComment().replaceAll(",", "*").trim():"";
                testHistory.setUserComment(comment);
            }
            // The download and upload points are cleared before the CSV is built.
            testHistory.setDlPoints(null);
            testHistory.setUlPoints(null);
            // The id is recorded before the CSV is built, so the id list handed to the upload task
            // also holds records whose CSV turns out null and was not added to the batch.
            succFailedHistory.add(testHistory.getId());

            // A record whose network changed during the test is relabeled with its start type
            // first. For example, a test that started on LTE becomes "LTE/5G". Other start types
            // keep their type.
            if (testHistory.isNetworkChangeDuringSpeedTest()) {
                if ("LTE".equals(testHistory.getNetworkTypeWhenSpeedTestStart())) {
                    testHistory.setType("LTE/5G");
                } else if ("5G".equals(testHistory.getNetworkTypeWhenSpeedTestStart())) {
                    testHistory.setType("5G/LTE");
                }
            }

            String csv = testHistory.getValuesInCsv(context);
            SdkActiveLogging.i("SpeedTest", "TestHistory to upload on server in CSV : " + csv
                    + " \n " + testHistory.isNetworkChangeDuringSpeedTest());

            String encodedCsv = null;

            if(csv != null)
                encodedCsv = AesCipher.encrypt(csv,"AES/GCM/NoPadding");

            if (encodedCsv != null) {
                SdkActiveLogging.d("SpeedTest", "CSV(encoded): " + encodedCsv);
                builder.append(encodedCsv).append("\n");
                // The device id comes from the last record that produced an encoded line. It stays
                // null when no record did, and then nothing is uploaded.
                deviceId = testHistory.getDeviceId();
            }
        }

        SdkActiveLogging.d("SpeedTest", "testCheck : " + builder);

        if (deviceId != null) {
            SdkActiveLogging.i("SpeedTest", "going for upload");
            String url = null;
            SdkSession.getInstance(context);
            // The upload base URL from ServerConfigDao is used when the helper's package check
            // passes, falling back to the secondary base URL if that is empty. Otherwise the
            // secondary base URL is used directly.
            if (PassiveSdkHelper.getInstance(context).isPackageNameNv(context)) {
                String serverUrl = ServerConfigDao.getInstance(context).getUploadBaseUrl2();
                if (TextUtils.isEmpty(serverUrl)) {
                    serverUrl = PassiveSdkHelper.getInstance(context).getSecondaryBaseUrl();
                }
                url = serverUrl + "/rest/sync/active";
            } else {
                url = PassiveSdkHelper.getInstance(context).getSecondaryBaseUrl() + "/rest/sync/active";
            }
            // Creates the server API singleton on first use, so the task below always has an
            // instance to bind to.
            if (SpeedTestServerApi.instance == null) {
                SpeedTestServerApi.instance = new SpeedTestServerApi(context);
            }
            SpeedTestServerApi serverApi = SpeedTestServerApi.instance;
            try {
                boolean isNetworkConnected;
                try {
                    isNetworkConnected = NetworkHelper.getInstance(serverApi.context).isNetworkConnected();
                } catch (Exception e) {
                    FileLogger.log("b", "Exception: isNetworkConnected() :" + e.getMessage());
                    isNetworkConnected = false;
                } catch (Error e) {
                    FileLogger.log("b", "Error: isNetworkConnected() :" + e.getMessage());
                    isNetworkConnected = false;
                }
                // A failed connectivity check counts as offline, and then nothing is sent in this
                // call.
                if (isNetworkConnected) {
                    // The task receives the joined encrypted lines and the collected row ids. The
                    // URL is passed as its only argument.
                    serverApi.new SpeedTestUploadTask(builder, succFailedHistory).executeThreadPool(new String[]{url});
                }
            } catch (Exception e) {
                StringHelper.logException(e, new StringBuilder("Exception in uploadResult : "), serverApi.tag);
            }
        } else {
            // Reached when no record produced an encoded line, or when the record that did carried
            // a null device id.
            SdkActiveLogging.i("SpeedTest", "Not able to sync device id is not captured");
        }
    }

}
