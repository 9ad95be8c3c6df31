/*
 * Lazily created singleton whose constructor ignores its context; getInstance builds it on first
 * call and returns that object afterwards.
 */
package com.welvador.passivesdk.capture;

import android.content.Context;

public final class DeviceContextHolder {

    private static DeviceContextHolder instance = null;

    public DeviceContextHolder(Context context) {
    }

    public static DeviceContextHolder getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceContextHolder(context);
        }
        return instance;
    }


}
