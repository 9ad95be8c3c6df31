package com.welvador.callback;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import app.aidl.CallBackAidl;
import app.aidl.RegisterCallback;
import datacollection.DataCollectionService;

/**
 * Binds the data-collection service for the SDK's caller: the SDK reports through the service's
 * RegisterCallback, and the service answers on a CallBackAidl that hands each report to the
 * caller's DataCollectionCallBack (progress, result, error, per-second value).
 */
public class CommonServiceBinder {
    public static CommonServiceBinder instance;
    private final Context context;
    private ServiceConnection connection;
    private RegisterCallback registerCallback;
    private CallBackAidl callBackAidl;

    public static synchronized CommonServiceBinder getInstance(Context context) {
        if (instance == null) {
            instance = new CommonServiceBinder(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    public CommonServiceBinder(Context context) {
        this.context = context;
    }

    /**
     * The latest caller's callback replaces the earlier one; the service is bound once.
     */
    public synchronized void doBindService(Context context, final DataCollectionCallBack callback) {
        callBackAidl = new CallBackAidl.Stub() {
            @Override
            public void notifyError(String reason) {
                callback.onResponse(reason);
            }

            @Override
            public void notifyProgress(String type, int percentage) {
                callback.onSpeedTestStatus(type, percentage);
            }

            @Override
            public void notifyStart(String type) {
                callback.onResult(type);
            }

            @Override
            public void notifyStatus(String status) {
                callback.onResultPerSecond(status);
            }
        };
        try {
            if (registerCallback != null) {
                registerCallback.registerCallback(callBackAidl);
            } else if (connection == null) {
                connection = new ServiceConnection() {
                    @Override
                    public void onServiceConnected(ComponentName name, IBinder service) {
                        synchronized (CommonServiceBinder.this) {
                            try {
                                IInterface local = service.queryLocalInterface("com.welvador.aidl.IRegisterCallback");
                                registerCallback = local instanceof RegisterCallback ? (RegisterCallback) local : new RegisterCallback.Stub.Proxy(service);
                                registerCallback.registerCallback(callBackAidl);
                            } catch (Exception e) {
                                SdkActiveLogging.e("CommonServiceBinder", "Exception in onServiceConnected : " + e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onServiceDisconnected(ComponentName name) {
                        registerCallback = null;
                    }
                };
                this.context.bindService(new Intent(this.context, DataCollectionService.class), connection, Context.BIND_AUTO_CREATE);
            }
        } catch (Exception e) {
            SdkActiveLogging.e("CommonServiceBinder", "Exception in doBindService : " + e.getMessage());
        }
    }

    public synchronized void doUnbindService() {
        if (connection != null) {
            context.unbindService(connection);
            connection = null;
            registerCallback = null;
        }
    }

    public RegisterCallback getRegisterCallback() {
        return registerCallback;
    }

    public CallBackAidl getCallBackAidlInterface() {
        return callBackAidl;
    }
}
