/*
 * Holds one captured sample of network, signal, device, location, battery, call and Wi-Fi
 * readings, and stores it as a record. writeCsvOnFile2 is the main path: it resets the daily RSRP
 * quota, checks LTE or 5G signal values for being stuck, handles charger events, and applies the
 * RSRP threshold quota. It then builds a CSV line with toCsv2, inserts this object into the
 * passive database, and trims that database. isKpiStuck2 keeps the previous signal values and a
 * repeat count in PreferenceHelper between calls. encodeData2 encrypts CSV text with AES-GCM.
 */
package com.welvador.passivesdk.capture.monitoring;

import android.content.Context;

import com.welvador.link.holder.QuadaRenDataHolder;
import com.welvador.nvcore.bean.BatteryParams;
import com.welvador.nvcore.bean.DeviceParams;
import com.welvador.nvcore.bean.NeighbourInfoParams;
import com.welvador.nvcore.bean.SdkNetworkParamHolder;
import com.welvador.nvcore.bean.SdkSignalParameters;
import com.welvador.passivesdk.capture.CaptureController;
import com.welvador.passivesdk.capture.PassiveCsvWriter;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.db.PassiveDbHelper;
import com.welvador.passivesdk.holders.ApplicationParams;
import com.welvador.passivesdk.holders.DataVoiceParamHolder;
import com.welvador.passivesdk.holders.LocationParams;
import com.welvador.passivesdk.holders.ThroughputParams;
import com.welvador.passivesdk.holders.WifiParams;
import com.welvador.passivesdk.holders.profile.Passive;
import com.welvador.passivesdk.location2.LocationUpdater;
import com.welvador.passivesdk.preferences.PreferenceHelper;
import com.welvador.passivesdk.profile.ProfilePreferenceHelper;
import com.welvador.passivesdk.service.PassiveSdkLogger;
import com.welvador.smartfren.holders.MifiParams;

import crypto.AesCipher;

import app.quadaren.QuadaRenHelper;
import app.speedtest.ViewStateHelper;

import java.util.Objects;

/**
 * Apart from the setters, only writeCsvOnFile2 changes the networkType and requester fields, and
 * only isKpiStuck2 and cacheSignalValues change the current* cache fields.
 */
public final class PassiveData {
    private String logTag = "a";
    private String networkType, requester;
    private long timestamp, capturedOn;
    private boolean dciEnabled, hsiFlag;
    private String callDuration;
    private String simType;
    private String simTypeSim2;
    private String simDetail;
    private String voiceSimInfo;
    private String dataSimInfo;
    private DataVoiceParamHolder callStartInfo;
    private DataVoiceParamHolder callEndInfo;
    private String callType, establishmentStatus, callReleaseType;
    private String deviceId;
    /**
     * Boxed so it can stay unset. getRecordId unboxes it, though, so it must be set before that
     * getter is called.
     */
    private Integer recordId;
    private String profileStatus, profileId;
    private String indoorOutdoorResult,indoorOutdoorSource,indoorOutdoorAccuracy;
    private String sdkVersion;
    private SdkNetworkParamHolder networkParams;
    private DeviceParams deviceParams;
    private LocationParams locationParams;
    private ThroughputParams throughputParams;
    private BatteryParams batteryParams;
    private SdkSignalParameters signalParameters;
    private ApplicationParams applicationParams;
    private NeighbourInfoParams neighbourInfoParams;
    private WifiParams wifiParams;
    private MifiParams mifiParams;
    private String wifiScanList;
    private QuadaRenDataHolder quadaRenData;
    private int quadaRenCallId;

    private String webRtcFilepath;

    /**
     * Clears the RSRP capture count at most once per 24 hours. If no reset time is stored (0), or
     * if 86,400,000 ms or more have passed since the last reset, the count is zeroed and the
     * current time becomes the new reset time. Example: last reset at 1,000 and now at 86,401,000
     * gives a difference of exactly 86,400,000, so the count resets.
     */
    private void resetRsrpCount(Context context) {
        try {
            Long previousResetTime = PreferenceHelper.getInstance(context).getPreviousResetTimeRsrp();
            long currentTS = System.currentTimeMillis();
            // The stored time is a Long. A null value would throw during unboxing, and the catch
            // below would report it, leaving the count unchanged.
            if (previousResetTime == 0 || (currentTS - previousResetTime >= (long) 24 * 60 * 60 * 1000)) {
                PreferenceHelper.getInstance(context).setRsrpCountZero2();
                PreferenceHelper.getInstance(context).setPreviousRsrpResetTime2(currentTS);
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder().append("Exception in resetRsrpCount() : "), logTag);
        }
    }

    // Cache the current values for different parameters
    private int currentPci = 0;
    /**
     * Each field starts at 0 and keeps its last non-null reading across calls, because
     * cacheSignalValues skips null values. isKpiStuck2 sets them all back to 0 when the network
     * type changes.
     */
    private int currentCellId = 0;
    private int currentRsrp = 0;
    private int currentRsrq = 0;
    private int currentRssi = 0;
    private double currentSinr = 0;

    /**
     * Takes PCI and cell id from the networkParams field and the four signal values from the
     * argument. A null holder or a null getter leaves the earlier cached value in place, so a
     * partial reading mixes new and old values.
     */
    private void cacheSignalValues(SdkSignalParameters signalParam) {
        if (null != networkParams) {
            if (null != networkParams.getPci()) {
                currentPci = networkParams.getPci();
            }
            if (null != networkParams.getCellId()) {
                currentCellId = networkParams.getCellId();
            }
        }

        if (null != signalParam) {
            if (null != signalParam.getRsrp()) {
                currentRsrp = signalParam.getRsrp();
            }
            if (null != signalParam.getRsrq()) {
                currentRsrq = signalParam.getRsrq();
            }
            if (null != signalParam.getRssi()) {
                currentRssi = signalParam.getRssi();
            }
            if (null != signalParam.getSinr()) {
                currentSinr = signalParam.getSinr();
            }
        }
    }

    /**
     * Decides whether an "RSRP Threshold" row may be stored. That needs the profile to enable the
     * SignalThreshold event and the stored capture count to be below the configured threshold
     * count. When a row is allowed, the current cell id is stored (if known) and
     * setRsrpCapturingCount is called before returning true. Every other case, including an
     * exception, returns false. The method is synchronized on this instance.
     */
    private synchronized boolean shouldCaptureRsrpThreshold(SdkNetworkParamHolder networkParams, Context context) {
        try {
            PassiveSdkLogger.info(logTag, "Capturing for RSRP Threshold");
            if (PassiveSdkHelper.getInstance(context).checkEventsFromProfile2(context, "SignalThreshold")) {
                PassiveSdkLogger.debug(logTag, "RSRP: " + PreferenceHelper.getInstance(context).getRsrpCapturingCount());
                long rsrpCount = PreferenceHelper.getInstance(context).getSignalThresholdCount();
                PassiveSdkLogger.info(logTag, "RSRP count : " + rsrpCount);
                // Example: with a threshold count of 3 and 2 captures so far, one more row is
                // allowed. Once the count reaches 3, every later call returns false until
                // resetRsrpCount clears the count on a new day.
                if (PreferenceHelper.getInstance(context).getRsrpCapturingCount() < rsrpCount) {
                    String currentCellId = null, previousCellId;
                    if (null != networkParams)
                        currentCellId = String.valueOf(networkParams.getCellId());
                    previousCellId = PreferenceHelper.getInstance(context).getRsrpCapturingCellId();
                    if (previousCellId != null && currentCellId != null) {
                        if (!currentCellId.equals(previousCellId)) {
                            PreferenceHelper.getInstance(context).setRsrpCapturingCellId(currentCellId);
                            PreferenceHelper.getInstance(context).setRsrpCapturingCount();
                            return true;
                        } else {
                            PreferenceHelper.getInstance(context).setRsrpCapturingCellId(currentCellId);
                            PreferenceHelper.getInstance(context).setRsrpCapturingCount();
                            return true;
                        }
                    } else {
                        // Reached when either cell id is unknown. The count still advances, and
                        // the current cell id is stored only when it exists.
                        if (null != currentCellId)
                            PreferenceHelper.getInstance(context).setRsrpCapturingCellId(currentCellId);

                        PreferenceHelper.getInstance(context).setRsrpCapturingCount();
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            PassiveSdkLogger.error(logTag, "Exception in capturingForRSRPThresholdEvent() : " + e.getMessage());
        }
        return false;
    }

    /**
     * Handles charger events. For "Charger Connected" it stores the current time. For either
     * charger event it stores the event name and resets the passive preferences. Names are
     * compared without regard to case, and all other requesters are ignored.
     */
    private void handlingAfterRowCapturing(Context context, String requesterName) {
        try {
            // Throws NullPointerException when no CaptureController instance is returned, which
            // skips the charger handling. The catch below only reports it, so the caller carries
            // on.
            Objects.requireNonNull(CaptureController.getInstance());
            if (requesterName.equalsIgnoreCase("Charger Connected") || requesterName.equalsIgnoreCase("Charger Disconnected")) {
                if (requesterName.equalsIgnoreCase("Charger Connected")) {
                    PreferenceHelper.getInstance(context).setLastConnectDisconnectCapturedTime2(System.currentTimeMillis());
                }
                PreferenceHelper.getInstance(context).setLastConnectDisconnectCapturedRequest2(requesterName);
                PassiveSdkHelper.getInstance(context).setDefaultPassivePreferences();
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder().append("Exception in handlingAfterRowCapturing() : "), logTag);
        }
    }

    public String getProfileStatus() {
        return profileStatus;
    }

    public String getRequester() {
        return requester;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public SdkSignalParameters getSignalParameters() {
        return signalParameters;
    }

    public String getSimDetail() {
        return simDetail;
    }

    public String getSimTypeSim2() {
        return simTypeSim2;
    }

    public String getSimType() {
        return simType;
    }

    public ThroughputParams getThroughputParams() {
        return throughputParams;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getVoiceSimInfo() {
        return voiceSimInfo;
    }

    public WifiParams getWifiParams() {
        return wifiParams;
    }

    public String getWifiScanList() {
        return wifiScanList;
    }

    public ApplicationParams getApplicationParams() {
        return applicationParams;
    }

    /**
     * Returns null for null or empty input. Otherwise it encrypts once and checks the result with
     * isDecodable2, encrypting again after each failed check. On the fifth re-encryption it resets
     * the passive preferences and returns null without checking that last result. If an exception
     * occurs, it is reported and whatever encodedData held at that moment is returned.
     */
    public String encodeData2(Context context, String csvData) {
        String encodedData = null;
        int count = 0;
        try {
            if (csvData != null && !csvData.isEmpty()) {
                encodedData = AesCipher.encrypt(csvData, "AES/GCM/NoPadding");
            }
            if (encodedData != null) {
                // Re-encrypt until the result can be decoded again, at most five times
                while (!PassiveSdkHelper.getInstance(context).isDecodable2(encodedData)) {
                    encodedData = AesCipher.encrypt(csvData, "AES/GCM/NoPadding");
                    count++;
                    if (count >= 5) {
                        PassiveSdkHelper.getInstance(context).setDefaultPassivePreferences();
                        return null;
                    }
                }
            } else {
                PassiveSdkLogger.info(logTag, "encodeData: No CSV data available");
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder().append("Exception in encodeData() : "), logTag);
        }
        return encodedData;
    }

    /**
     * Uses the stored passive profile only when its operator and technology are set, networkType
     * is known, the network's operator name contains the profile operator, and networkType
     * contains the profile technology, all compared without regard to case. Example: profile
     * technology "lte" matches "LTE_MIFI". In every other case a blank Passive is used instead.
     */
    public String toCsv2(Context context, String requesterName, String networkType) {
        Passive passive = null;
        try {
            passive = ProfilePreferenceHelper.getInstance(context).getPassiveProfile2();
            if (passive != null && passive.getOperator() != null && passive.getTechnology() != null && networkType != null) {
                if (networkParams == null || networkParams.getOperatorName() == null
                        || !networkParams.getOperatorName().toLowerCase().contains(passive.getOperator().toLowerCase())
                        || !networkType.toLowerCase().contains(passive.getTechnology().toLowerCase())) {
                    passive = new Passive();
                }
            } else {
                passive = new Passive();
            }
            PassiveSdkLogger.debug(logTag, "Is Screen State ON : " + PassiveSdkHelper.getInstance(context).isScreenOn2());
            // Throws NullPointerException when no QuadaRenHelper instance is returned. The catch
            // below reports it and the method returns null.
            Objects.requireNonNull(QuadaRenHelper.getInstance(context));
            // These checks are case-sensitive, so a value such as "lte" or any unlisted type
            // matches no branch and the method returns null.
            if ("LTE".equals(networkType))
                return PassiveCsvWriter.toCsvInLTE2(context, this, ',', requesterName, passive);
            else if ("3G".equals(networkType))
                return PassiveCsvWriter.toCsvIn3G2(context, this, ',', requesterName, passive);
            else if ("2G".equals(networkType))
                return PassiveCsvWriter.toCsvIn2G2(context, this, ',', requesterName, passive);
            else if ("WiFi".equals(networkType))
                return PassiveCsvWriter.toCsvInWiFi2(context, this, ',', requesterName, passive);
            else if ("NONE".equals(networkType))
                return PassiveCsvWriter.toCsvInNone2(context, this, ',', requesterName, passive);
            else if ("LTE_MIFI".equals(networkType))
                return PassiveCsvWriter.toCsvForMifi(context, this, ',', requesterName, passive);
            else if ("5G".equals(networkType))
                return PassiveCsvWriter.toCsvInNR2(context, this, ',', requesterName, passive);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder().append("Exception toCsv() : "), logTag);
        }
        return null;
    }

    public void setQuadaRenCallId(int quadaRenCallId) {
        this.quadaRenCallId = quadaRenCallId;
    }

    public void setCapturedOn(long capturedOn) {
        this.capturedOn = capturedOn;
    }

    public void setQuadaRenData(QuadaRenDataHolder quadaRenData) {
        this.quadaRenData = quadaRenData;
    }

    public void setBatteryParams(BatteryParams batteryParams) {
        this.batteryParams = batteryParams;
    }

    public void setDeviceParams(DeviceParams deviceParams) {
        this.deviceParams = deviceParams;
    }

    public void setNeighbourInfoParams(NeighbourInfoParams neighbourInfoParams) {
        this.neighbourInfoParams = neighbourInfoParams;
    }

    public void setNetworkParams(SdkNetworkParamHolder networkParams) {
        this.networkParams = networkParams;
    }

    public void setApplicationParams(ApplicationParams applicationParams) {
        this.applicationParams = applicationParams;
    }

    public void setCallEndInfo(DataVoiceParamHolder callEndInfo) {
        this.callEndInfo = callEndInfo;
    }

    public void setLocationParams(LocationParams locationParams) {
        this.locationParams = locationParams;
    }

    public void setThroughputParams(ThroughputParams throughputParams) {
        this.throughputParams = throughputParams;
    }

    public void setWifiParams(WifiParams wifiParams) {
        this.wifiParams = wifiParams;
    }

    public void setMifiParams(MifiParams mifiParams) {
        this.mifiParams = mifiParams;
    }

    /**
     * Takes a boxed Boolean and unboxes it into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setHsiFlag(Boolean hsiFlag) {
        this.hsiFlag = hsiFlag;
    }

    public void setRecordId(Integer recordId) {
        this.recordId = recordId;
    }
    public void setCallDuration(String callDuration) {
        this.callDuration = callDuration;
    }

    public void setDciEnabled(boolean dciEnabled) {
        this.dciEnabled = dciEnabled;
    }

    public LocationParams getLocationParams() {
        return locationParams;
    }

    public MifiParams getMifiParams() {
        return mifiParams;
    }

    public NeighbourInfoParams getNeighbourInfoParams() {
        return neighbourInfoParams;
    }

    public SdkNetworkParamHolder getNetworkParams() {
        return networkParams;
    }

    public String getNetworkType() {
        return networkType;
    }

    public String getProfileId() {
        return profileId;
    }

    /**
     * Order matters here. The daily quota reset runs before the quota check, and charger handling
     * runs before the RSRP check, so charger bookkeeping happens even if the row is then rejected.
     * The fields are set before toCsv2 and before the insert, so both see this sample's network
     * type and requester. Any exception is reported and stops the remaining steps.
     */
    public void writeCsvOnFile2(Context context, String requesterName, String currentNetworkType) {
        try {
            PassiveSdkLogger.info(logTag, "Writing CSV data into file");
            resetRsrpCount(context);
            // The stuck check runs only for LTE or 5G, compared without regard to case. Its result
            // is not used here, but it updates the stored previous values and repeat count as a
            // side effect.
            if (null != currentNetworkType && (currentNetworkType.equalsIgnoreCase("LTE") || "5G".equalsIgnoreCase(currentNetworkType))) {
                isKpiStuck2(context, currentNetworkType);
            }
            handlingAfterRowCapturing(context, requesterName);

            // This comparison is case-sensitive. A null requesterName throws here, and the catch
            // below reports it, so nothing is stored.
            if (requesterName.equals("RSRP Threshold")) {
                if (!shouldCaptureRsrpThreshold(networkParams, context)) {
                    // A rejected threshold row still resets the passive preferences. This is the
                    // only early exit, and it skips the insert and the database cleanup.
                    PassiveSdkHelper.getInstance(context).setDefaultPassivePreferences();
                    return;
                }
            }
            this.networkType = currentNetworkType;
            this.requester = requesterName;
            // The CSV text is only logged here. The database insert below receives this object
            // itself.
            String csvData = toCsv2(context, requesterName, currentNetworkType);
            PassiveSdkLogger.debug(logTag, "writeCsvOnFile: "+csvData);
            PassiveDbHelper.getInstance(context).insertPassiveData2(this);
            PassiveSdkLogger.info(logTag, "Passive data capturing completed");
            // When getDbSize reports more than 1,048,576, deleteOldestRows is called with 10 once
            // per capture. A much larger database therefore shrinks over several captures.
            if (PassiveDbHelper.getInstance(context).getDbSize() > 1048576L) {
                PassiveDbHelper.getInstance(context).deleteOldestRows(10);
            }
            // Age-based cleanup runs after the size check, measured from the current time. The
            // size logged below is read after both cleanups.
            PassiveDbHelper.getInstance(context).deleteOneWeekOldData(System.currentTimeMillis());
            PassiveSdkHelper.getInstance(context).setDefaultPassivePreferences();
            long size = PassiveDbHelper.getInstance(context).getDbSize();
            PassiveSdkLogger.debug(logTag, "Passive data DB Size : " + size);
            LocationUpdater.getInstance(context).stopUpdates();
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder().append("writeCsvOnFile() Exception: "), logTag);
        }
    }

    public void setSignalParameters(SdkSignalParameters signalParameters) {
        this.signalParameters = signalParameters;
    }

    public void setCallStartInfo(DataVoiceParamHolder callStartInfo) {
        this.callStartInfo = callStartInfo;
    }

    public void setCallReleaseType(String callReleaseType) {
        this.callReleaseType = callReleaseType;
    }


    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    /**
     * Returns true only when PCI, cell id, RSRP, RSRQ, RSSI and SINR all equal the stored previous
     * values (or nothing was stored yet), the network type is unchanged, and the stored repeat
     * count is already 3 or more. On a match it stores count+1; otherwise it stores 0. Example:
     * stored count 2 returns false and stores 3, and the next identical reading returns true and
     * stores 4.
     */
    public boolean isKpiStuck2(Context context, String currentNetworkType) {
        boolean isAllParamsSame = false;
        int currentSameParamCount = 0;
        try {
            SdkSignalParameters signalParam = signalParameters;
            int ePci = PreferenceHelper.getInstance(context).getPreviousPciP();
            int eCellId = PreferenceHelper.getInstance(context).getPreviousCellIdP();
            int eRsrp = PreferenceHelper.getInstance(context).getPreviousRsrpP();
            int eRsrq = PreferenceHelper.getInstance(context).getPreviousRsrqP();
            int eRssi = PreferenceHelper.getInstance(context).getPreviousRssiP();
            double eSinr = PreferenceHelper.getInstance(context).getPreviousSinrP();
            // These values are read before cacheSignalValues runs, so the comparison is against
            // what the previous call stored.
            int mSameParamCount = PreferenceHelper.getInstance(context).getCountSameParameterP();
            cacheSignalValues(signalParam);
            if (currentPci == ePci && currentCellId == eCellId &&
                    currentRsrp == eRsrp && currentRsrq == eRsrq &&
                    currentRssi == eRssi && currentSinr == eSinr) {
                isAllParamsSame = true;
            }
            // A stored set of all zeros, as before any values have been saved, also counts as a
            // match. This lets the repeat count start from the very first reading.
            if (ePci == 0 && eCellId == 0 && eRsrp == 0 && eRsrq == 0 && eRssi == 0 && eSinr == 0) {
                isAllParamsSame = true;
            }
            /*=============================[check With Previous Network type ]==============================*/
            String n = PreferenceHelper.getInstance(context).getNetworkType();
            // When the stored network type differs from the current one, the cache is zeroed and
            // the readings are treated as changed. The zeros are then stored and the count
            // restarts at 0. A null stored type skips this reset.
            if (n != null && !n.equalsIgnoreCase(currentNetworkType)) {
                currentPci = 0;
                currentCellId = 0;
                currentRsrp = 0;
                currentRsrq = 0;
                currentRssi = 0;
                currentSinr = 0;
                isAllParamsSame = false;
            }
            if (isAllParamsSame) {
                // A match sets the result only when 3 or more earlier matches were counted, but
                // the incremented count is stored either way.
                if (mSameParamCount >= 3) {
                    isAllParamsSame = true;
                } else {
                    isAllParamsSame = false;

                }
                currentSameParamCount = mSameParamCount + 1;
                // No signal values available: not counted as stuck
                if (currentPci == 0 && currentCellId == 0 && currentRsrp == -9999 && currentRsrq == -9999 && currentRssi == -9999 && currentSinr == -9999) {
                    isAllParamsSame = false;
                }
            }

            // Runs on every call that reaches it, including a mismatch, where the count is 0. SINR
            // is stored as text produced by string concatenation, so 12.5 becomes "12.5" and 0
            // becomes "0.0".
            PreferenceHelper.getInstance(context).setLastParameter2(currentPci, currentCellId, currentRsrp, currentRsrq, currentRssi, "" + currentSinr, currentSameParamCount);

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder().append("Exception in isKpiStuck() : "), logTag);
        }
        return isAllParamsSame;
    }

    public QuadaRenDataHolder getQuadaRenData() {
        return quadaRenData;
    }

    public void setDataSimInfo(String dataSimInfo) {
        this.dataSimInfo = dataSimInfo;
    }

    public String getCallDuration() {
        return callDuration;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setEstablishmentStatus(String establishmentStatus) {
        this.establishmentStatus = establishmentStatus;
    }

    public void setIndoorOutdoorAccuracy(String indoorOutdoorAccuracy) {
        this.indoorOutdoorAccuracy = indoorOutdoorAccuracy;
    }

    public void setIndoorOutdoorResult(String indoorOutdoorResult) {
        this.indoorOutdoorResult = indoorOutdoorResult;
    }

    public void setIndoorOutdoorSource(String indoorOutdoorSource) {
        this.indoorOutdoorSource = indoorOutdoorSource;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setProfileStatus(String profileStatus) {
        this.profileStatus = profileStatus;
    }

    public void setRequesterName(String requesterName) {
        this.requester = requesterName;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public void setSimDetail(String simDetail) {
        this.simDetail = simDetail;
    }

    public void setSimTypeSim2(String simTypeSim2) {
        this.simTypeSim2 = simTypeSim2;
    }

    public void setSimType(String simType) {
        this.simType = simType;
    }


    public void setVoiceSimInfo(String voiceSimInfo) {
        this.voiceSimInfo = voiceSimInfo;
    }

    public void setWebRtcFilepath(String webRtcFilepath) {
        this.webRtcFilepath = webRtcFilepath;
    }

    public void setWifiScanList(String wifiScanList) {
        this.wifiScanList = wifiScanList;
    }

    public boolean isDciEnabled() {
        return dciEnabled;
    }

    /**
     * Unboxes recordId, so it throws NullPointerException if setRecordId was never called or was
     * called with null.
     */
    public int getRecordId() {
        return recordId;
    }

    public String getIndoorOutdoorAccuracy() {
        return indoorOutdoorAccuracy;
    }

    public String getIndoorOutdoorResult() {
        return indoorOutdoorResult;
    }

    public String getIndoorOutdoorSource() {
        return indoorOutdoorSource;
    }

    public boolean getHsiFlag() {
        return hsiFlag;
    }

    public DeviceParams getDeviceParams() {
        return deviceParams;
    }

    public String getEstablishmentStatus() {
        return establishmentStatus;
    }

    public String getCallReleaseType() {
        return callReleaseType;
    }

    public DataVoiceParamHolder getCallStartInfo() {
        return callStartInfo;
    }

    public String getCallType() {
        return callType;
    }

    public long getCapturedOn() {
        return capturedOn;
    }

    public String getDataSimInfo() {
        return dataSimInfo;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public DataVoiceParamHolder getCallEndInfo() {
        return callEndInfo;
    }

    public int getQuadaRenCallId() {
        return quadaRenCallId;
    }

    public BatteryParams getBatteryParams() {
        return batteryParams;
    }

    /**
     * The separator is always printed as ','. The output also includes the log tag and the
     * current* cache values, which are not captured readings.
     */
    @Override
    public String toString() {
        return new StringBuilder().append("PassiveData{").
                append("sep=").append(',').
                append(", networkParams=").append(networkParams).
                append(", deviceParams=").append(deviceParams).
                append(", locationParams=").append(locationParams).
                append(", throughputParams=").append(throughputParams).
                append(", batteryParams=").append(batteryParams).
                append(", signalParameters=").append(signalParameters).
                append(", applicationParams=").append(applicationParams).
                append(", neighbourInfoParams=").append(neighbourInfoParams).
                append(", wifiParams=").append(wifiParams).
                append(", mifiParams=").append(mifiParams).
                append(", wifiScanList='").append(wifiScanList).append('\'').
                append(", networkType='").append(networkType).append('\'').
                append(", requester='").append(requester).append('\'').
                append(", timestamp=").append(timestamp).
                append(", isDCIEnabled=").append(dciEnabled).
                append(", hsiFlag=").append(hsiFlag).
                append(", callDuration='").append(callDuration).append('\'').
                append(", simtype='").append(simType).append('\'').
                append(", simTypeSim2='").append(simTypeSim2).append('\'').
                append(", simDetail='").append(simDetail).append('\'').
                append(", voiceSimInnfo='").append(voiceSimInfo).append('\'').
                append(", dataSimInfo='").append(dataSimInfo).append('\'').
                append(", callStartInfo=").append(callStartInfo).
                append(", callEndInfo=").append(callEndInfo).
                append(", callType='").append(callType).append('\'').
                append(", establishmentStatus='").append(establishmentStatus).append('\'').
                append(", callReleaseType='").append(callReleaseType).append('\'').
                append(", deviceId='").append(deviceId).append('\'').
                append(", id=").append(recordId).
                append(", profileStatus='").append(profileStatus).append('\'').
                append(", profileId='").append(profileId).append('\'').
                append(", indoorOutdoorResult='").append(indoorOutdoorResult).append('\'').
                append(", indoorOutdoorSource='").append(indoorOutdoorSource).append('\'').
                append(", indoorOutdoorAccuracy='").append(indoorOutdoorAccuracy).append('\'').
                append(", sdkVersion='").append(sdkVersion).append('\'').
                append(", capturedOn=").append(capturedOn).
                append(", quadaRenData=").append(quadaRenData).
                append(", quadaRenCallId=").append(quadaRenCallId).
                append(", webRtcFilepath='").append(webRtcFilepath).append('\'').
                append(", tag='").append(logTag).append('\'').
                append(", currentPci=").append(currentPci).
                append(", currentCellID=").append(currentCellId).
                append(", currentRsrp=").append(currentRsrp).
                append(", currentRsrq=").append(currentRsrq).
                append(", currentRssi=").append(currentRssi).
                append(", currentSinr=").append(currentSinr).append('}').toString();
    }
}
