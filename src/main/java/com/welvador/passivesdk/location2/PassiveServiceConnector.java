package com.welvador.passivesdk.location2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import com.welvador.link.quadaren.service.PassiveService;

/**
 * Holds one process-wide binding to PassiveService. Binding and unbinding both go through the
 * application context, so the binding outlives the caller's context.
 */
public class PassiveServiceConnector {
    private static PassiveServiceConnector instance;
    private PassiveService service;
    private String tag = "a";
    private boolean bound;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            PassiveService.LocalBinder localBinder = (PassiveService.LocalBinder) binder;
            // The service is stored before updates are started, because the next step reads it
            // back through getService().
            service = localBinder.getService();
            bound = true;
            try {
                // This runs on every connect, including when the system reconnects after the
                // service restarts.
                PassiveServiceConnector.getInstance().getService().startLocationUpdates();

            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in onServiceConnected() : "), tag);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            // The binding stays registered, so the system calls onServiceConnected again if the
            // service comes back.
            service = null;
            bound = false;
        }
    };

    public static PassiveServiceConnector getInstance() {
        if (instance == null) {
            instance = new PassiveServiceConnector();
        }
        return instance;
    }

    public void bind(Context context) {
        Intent intent = new Intent(context, PassiveService.class);
        intent.setPackage("com.welvador.passivesdk");
        context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    public PassiveService getService() {
        return service;
    }

    public void unbind(Context context) {
        // If unbind is called before the first connect or after a disconnect, unbindService is
        // skipped.
        if (bound) {
            context.getApplicationContext().unbindService(connection);
            bound = false;
        }
    }
}
