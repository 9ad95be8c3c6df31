package com.welvador.expose;

import android.content.Context;

import com.welvador.passivesdk.exception.PassiveSdkException;

/**
 * The passive SDK's calls for the NV host app (settings, configuration, device id, customer care,
 * profile, dashboard); NetvelocityExposeApiImpl sends each to the SDK's receiver.
 */
public abstract class NetvelocityExposeApi {

    public abstract String getNVSdkVersionName(Context context) throws PassiveSdkException;

    public abstract void setNetVelocitySetting(boolean batteryLess, boolean wifiSync, boolean roamingDisable, boolean rapidPassiveEnable) throws PassiveSdkException;

    public abstract void sendDashboardResteData(String resetData);

    public abstract void setConfigurationInPassive(String serverConfigurationJson, String deviceId, Boolean isUserLogin, String iso, boolean isSdkUpgrade, String configFromNv) throws PassiveSdkException;

    public abstract void setDeviceId(String randomSDKDiviceId, String currentRegisteredCombination) throws PassiveSdkException;

    public abstract void manageDeviceIdOnSimChange() throws PassiveSdkException;

    public abstract void recordPassiveDataForCCHotline() throws PassiveSdkException;

    public abstract void startPassive(boolean isStartPassiveRapid, Config config) throws PassiveSdkException;

    public abstract void stopPassive() throws PassiveSdkException;

    public abstract void setLoggingConfiguration(Config logConfiguration) throws PassiveSdkException;

    public abstract void handleCustomerCare(String notificationId) throws PassiveSdkException;

    public abstract void uploadPassiveDataManually();

    public abstract void exposeFiles();

    public abstract void setPassiveProfile(String profileJson, long lastCallTime) throws PassiveSdkException;

    public abstract void notificationSpeedTest(Context app, String title, String downloadUrl, Config config, String callBackActionFromOutSideApp, long delayTime) throws PassiveSdkException;

    public abstract String getPassiveDataForNvDashBoard(long date, boolean isComePassiveTable, String lteOrNr);

    public abstract String getAvgPassiveDataForChart(long date, String serverDateTimeFormat, String lteOrNr);
}
