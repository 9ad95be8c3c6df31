package com.welvador.expose;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Settings the host app gives the SDK; sent to its receivers as a Parcelable. baseUrl is the
 * server base address (a setting: the SDK has no fixed address of its own for this app).
 */
public class Config implements Parcelable {

    private boolean enableLogging;
    private GenericLogger.LogLevel logLevel = GenericLogger.LogLevel.VERBOSE;
    private boolean toWriteLogFiles;
    private boolean debug;
    private long expiredInterval;
    private boolean syncOnWiFi;
    private GenericLogger extLogger;
    private int retryUploadCount;
    private boolean testing;
    private boolean enableActiveLogging;
    private String baseUrl;
    private SpeedTestConfig.TestType testType;

    public Config() {
    }

    protected Config(Parcel in) {
        enableLogging = in.readInt() != 0;
        int level = in.readInt();
        logLevel = level < 0 ? null : GenericLogger.LogLevel.values()[level];
        toWriteLogFiles = in.readInt() != 0;
        debug = in.readInt() != 0;
        expiredInterval = in.readLong();
        syncOnWiFi = in.readInt() != 0;
        retryUploadCount = in.readInt();
        testing = in.readInt() != 0;
        enableActiveLogging = in.readInt() != 0;
        baseUrl = in.readString();
        int type = in.readInt();
        testType = type < 0 ? null : SpeedTestConfig.TestType.values()[type];
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(enableLogging ? 1 : 0);
        dest.writeInt(logLevel == null ? -1 : logLevel.ordinal());
        dest.writeInt(toWriteLogFiles ? 1 : 0);
        dest.writeInt(debug ? 1 : 0);
        dest.writeLong(expiredInterval);
        dest.writeInt(syncOnWiFi ? 1 : 0);
        dest.writeInt(retryUploadCount);
        dest.writeInt(testing ? 1 : 0);
        dest.writeInt(enableActiveLogging ? 1 : 0);
        dest.writeString(baseUrl);
        dest.writeInt(testType == null ? -1 : testType.ordinal());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Config> CREATOR = new Creator<Config>() {
        @Override
        public Config createFromParcel(Parcel in) {
            return new Config(in);
        }

        @Override
        public Config[] newArray(int size) {
            return new Config[size];
        }
    };

    public boolean isEnableLogging() {
        return enableLogging;
    }

    public void setEnableLogging(boolean enableLogging) {
        this.enableLogging = enableLogging;
    }

    public GenericLogger.LogLevel getLogLevel() {
        return logLevel;
    }

    public void setLogLevel(GenericLogger.LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public boolean isToWriteLogFiles() {
        return toWriteLogFiles;
    }

    public void setToWriteLogFiles(boolean toWriteLogFiles) {
        this.toWriteLogFiles = toWriteLogFiles;
    }

    public boolean isDebug() {
        return debug;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public long getExpiredInterval() {
        return expiredInterval;
    }

    public void setExpiredInterval(long expiredInterval) {
        this.expiredInterval = expiredInterval;
    }

    public boolean isSyncOnWiFi() {
        return syncOnWiFi;
    }

    public void setSyncOnWiFi(boolean syncOnWiFi) {
        this.syncOnWiFi = syncOnWiFi;
    }

    public GenericLogger getExtLogger() {
        return extLogger;
    }

    public void setExtLogger(GenericLogger extLogger) {
        this.extLogger = extLogger;
    }

    public int getRetryUploadCount() {
        return retryUploadCount;
    }

    public void setRetryUploadCount(int retryUploadCount) {
        this.retryUploadCount = retryUploadCount;
    }

    public boolean isTesting() {
        return testing;
    }

    public void setTesting(boolean testing) {
        this.testing = testing;
    }

    public boolean isEnableActiveLogging() {
        return enableActiveLogging;
    }

    public void setEnableActiveLogging(boolean enableActiveLogging) {
        this.enableActiveLogging = enableActiveLogging;
    }

    public SpeedTestConfig.TestType getTestType() {
        return testType;
    }

    public void setTestType(SpeedTestConfig.TestType testType) {
        this.testType = testType;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
