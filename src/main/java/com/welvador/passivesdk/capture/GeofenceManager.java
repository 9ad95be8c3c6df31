/*
 * Keeps one shared manager holding a Context, with a geofence-removal call that just writes debug
 * log lines.
 */
package com.welvador.passivesdk.capture;

import android.content.Context;

import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import com.welvador.passivesdk.service.PassiveSdkLogger;

import java.util.ArrayList;

public class GeofenceManager {

    private Context context;
    private static GeofenceManager instance;
    private boolean enabled;
    private String TAG = "f";

    public GeofenceManager(Context context){
        new ArrayList<>();
        this.context = context;
    }

    /**
     * Creates the shared instance on the first call; later calls return it and ignore their
     * context argument.
     */
    public static GeofenceManager getInstance(Context context){

        if(instance == null)
            instance = new GeofenceManager(context);

        return instance;
    }

    /**
     * Logs two debug messages and changes no state; the catch reports logging failures under the
     * TAG field.
     */
    public void removeGeofence2(){

        PassiveSdkLogger.debug("ContentValues", "removeGeofence()");
        try{

            PassiveSdkLogger.debug("ContentValues", "GeoFence Already Removed");

        }catch (Exception e){
            String tag = this.TAG;
            ViewStateHelper.logException(e, StringHelper.newBuilder("Exception: removeGeofence() :"), tag);
        }

    }
}
