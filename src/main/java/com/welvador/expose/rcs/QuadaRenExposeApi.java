/*
 * Defines the public contract of the SDK: a caller gets an object from the static factory, which
 * builds the concrete QuadaRenImpl, and then drives it through init, the call lifecycle
 * (createCall, setCallToken, type, direction and state updates, WebRTC stats, hangup), speed
 * tests, feedback upload and callback registration. Nearly every method takes an Android Context,
 * and most return a String whose form the implementation decides. Each factory call yields a new
 * object, so state that must outlive one returned instance cannot live in that instance's fields.
 */
package com.welvador.expose.rcs;

import android.content.Context;

import com.welvador.activetest.holder.SpeedTestData;
import com.welvador.callback.DataCollectionCallBack;
import com.welvador.expose.Config;

import quadaren.QuadaRenImpl;

import org.jetbrains.annotations.NotNull;

public abstract class QuadaRenExposeApi {

    /**
     * Returns a new QuadaRenImpl on every call, so callers never share an instance. The
     * context argument is not used here.
     */
    public static QuadaRenExposeApi getInstance(Context context) {
        return new QuadaRenImpl();
    }

    public abstract SpeedTestData getLastSpeedTestResult(@NotNull Context context);

    public abstract String init(@NotNull Config config, @NotNull Context context);

    public abstract String startSpeedTest(@NotNull Context context, Config config, @NotNull DataCollectionCallBack callBack);

    public abstract String createCall(@NotNull String nextCallId, @NotNull String nextCallType, @NotNull Context context);

    public abstract String setCallToken(String token, @NotNull Context context);

    public abstract String updateCallType(@NotNull String currentCallType, @NotNull Context context);

    public abstract String updateCallDirection(@NotNull String currentCallDirection, @NotNull Context context);

    public abstract String setWebrtcStats(String json, @NotNull Context context);

    public abstract String hangup(String reasonPhrase, @NotNull Context context);

    public abstract void registerFeedbackNetworkSwitcher(@NotNull final Context context, @NotNull final DataCollectionCallBack dataCollectionCallBack);

    public abstract void removeCallBacks(@NotNull Context context);

    public abstract String uploadNonSyncQuadaRenData(@NotNull Context context);

    public abstract String updateCallState(@NotNull String currentCallState, @NotNull Context context);

    public abstract String uploadFeedbackData(@NotNull Context context, String CallId, @NotNull DataCollectionCallBack dataCollectionCallBack, @NotNull String feedbackHolder);

    public abstract String getDeviceID(@NotNull Context context);

    public abstract String getNVSdkVersionName(@NotNull Context context);

    public abstract void stopSpeedTest(@NotNull Context context);
}
