package com.welvador.expose;

import android.content.Context;

import com.welvador.activetest.holder.SpeedTestData;
import com.welvador.callback.DataCollectionCallBack;
import com.welvador.callback.NetworkSignalParamCallBack;
import com.welvador.passivesdk.api.PassiveExposeApiImpl;
import com.welvador.passivesdk.exception.PassiveSdkException;

/**
 * The passive SDK's public calls for a host app: start and stop passive capture, configuration,
 * device id, feedback and speed test. init() hands out the implementation.
 */
public abstract class PassiveExposeApi {

    private static PassiveExposeApi instance;

    public static synchronized PassiveExposeApi init() {
        if (instance == null) {
            instance = new PassiveExposeApiImpl();
        }
        return instance;
    }

    public abstract void getSignalStrengthQualityInfo(Context context, NetworkSignalParamCallBack callBack) throws PassiveSdkException;

    public abstract void exposeFiles(Context context) throws PassiveSdkException;

    public abstract SpeedTestData getLastSpeedTestResult(Context context) throws PassiveSdkException;

    public abstract void uploadFeedbackData(Context context, String feedback, DataCollectionCallBack callback) throws PassiveSdkException;

    public abstract void startSpeedTest(Context context, Config config, DataCollectionCallBack callback) throws PassiveSdkException;

    public abstract void stopSpeedTest(Context context) throws PassiveSdkException;

    public abstract void startPassive(Context context) throws PassiveSdkException;

    public abstract void stopPassive(Context context) throws PassiveSdkException;

    public abstract void setConfiguration(Context context, Config config) throws PassiveSdkException;

    public abstract void removeCallBacks(Context context) throws PassiveSdkException;

    public abstract String getDeviceID(Context context) throws PassiveSdkException;

    public abstract String getSdkVersionName(Context context) throws PassiveSdkException;
}
