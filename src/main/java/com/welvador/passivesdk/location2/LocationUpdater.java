package com.welvador.passivesdk.location2;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.welvador.passivesdk.db.CallDetailDBHelper;
import com.welvador.passivesdk.service.PassiveSdkLogger;

import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;

/**
 * Keeps the most recent fix in a static field, so it survives as long as the process does.
 */
public class LocationUpdater {
    private final String tag = "b";
    private FusedLocationProviderClient locationClient;
    private LocationRequest locationRequest;
    private static Location lastLocation;
    private Context context;
    private static LocationUpdater instance;
    private LocationCallback locationCallback;
    private Handler handler;

    private LocationUpdater(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is kept. Later calls return the same instance and ignore
     * their argument.
     */
    public static LocationUpdater getInstance(Context context) {
        if (instance == null) {
            instance = new LocationUpdater(context);
        }
        return instance;
    }

    /**
     * Asks for a fix every 2000 ms and accepts them as often as every 1000 ms, at balanced power
     * accuracy.
     */
    private void createLocationRequest2() {
        try {
            locationRequest = new LocationRequest();
            locationRequest.setInterval(2000);
            locationRequest.setFastestInterval(1000);
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in createLocationRequest() : "), tag);
        }
    }

    /**
     * Stores each fix as a "Location" row stamped with the current wall-clock time, not the fix's
     * own time. lastLocation changes only after the insert succeeds, so a failed insert keeps the
     * previous fix.
     */
    private void onNewLocation2(Context context,Location location) {
        try {
            PassiveSdkLogger.info(tag,"NewLocation: Location is : "+location);
            PassiveSdkLogger.debug("LocationUpdateCheckWithService", "Location is : " + location.getLatitude() + "," + location.getLongitude());
            CallDetailDBHelper.getInstance(context).insert(System.currentTimeMillis(), "Location", location.getLatitude(), location.getLongitude());
            lastLocation = location;
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in onNewLocation() : "), tag);
        }
    }

    /**
     * Only reached with a successful, non-null result, so this never resets lastLocation to null.
     */
    private void onTaskResult(Task task) {
        try {
            lastLocation = ((Location) task.getResult());
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in getResult : "), tag);
        }
    }

    private void requestLastLocation() {
        try {
            // The listener runs asynchronously. Its result may arrive after initialize has already
            // returned a value.
            locationClient.getLastLocation().addOnCompleteListener(new OnCompleteListener<Location>() {
                @Override
                public void onComplete(Task<Location> task) {
                    if (task.isSuccessful() && task.getResult() != null) {
                        onTaskResult(task);
                    } else {
                        PassiveSdkLogger.warn(tag, "getLastLocation() Failed to get location.");
                    }
                }
            });
        } catch (SecurityException e) {
            StringHelper.logAppend(StringHelper.newBuilder("SecurityException in getLastLocation() : "), e.getMessage(), tag);
        } catch (Exception e) {
            StringHelper.logAppend(StringHelper.newBuilder("Exception in getLastLocation() : "), e.getMessage(), tag);
        }
    }

    /**
     * Picks the newer of the GPS and network last-known fixes by getTime(), and network wins when
     * the times are equal. Returns null when neither provider has a fix or permission is denied.
     */
    private Location getLocationFromManager() {
        Location result = null;
        try {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location lastKnownLocationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            Location lastKnownLocationNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            // Determine which location is more recent
            if ((lastKnownLocationGPS != null) && (lastKnownLocationNetwork != null)) {
                result = (lastKnownLocationGPS.getTime() > lastKnownLocationNetwork.getTime()) ? lastKnownLocationGPS : lastKnownLocationNetwork;
            } else {
                if (lastKnownLocationGPS != null) {
                    result = lastKnownLocationGPS;
                } else if (lastKnownLocationNetwork != null) {
                    result = lastKnownLocationNetwork;
                }
            }
        } catch (SecurityException e) {
            StringHelper.logAppend(StringHelper.newBuilder("SecurityException in getLocationFromLocationManager() : "), e.getMessage(), tag);
        } catch (Exception e) {
            StringHelper.logAppend(StringHelper.newBuilder("Exception in getLocationFromLocationManager() : "), e.getMessage(), tag);
        }
        return result;
    }

    private void requestUpdates() {
        try {
            PassiveSdkLogger.debug(tag, "Requesting for location updates");
            // Updates are delivered on the looper of the calling thread.
            locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.myLooper());
        } catch (SecurityException e) {
            PassiveSdkLogger.error(tag, StringHelper.newBuilder("Exception in requestLocationUpdates() : ").append(e.getMessage()).toString());
        }
    }

    /**
     * The fused client and the callback use this context, while the LocationManager fallback uses
     * the constructor's context. Returns the cached fix if there is one, otherwise the
     * LocationManager fix, otherwise null.
     */
    public Location initialize(Context context) {
        try {
            locationClient = LocationServices.getFusedLocationProviderClient(context);
            locationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    onNewLocation2(context,locationResult.getLastLocation());
                }
            };
            createLocationRequest2();
            requestLastLocation();
            requestUpdates();
            HandlerThread ht = new HandlerThread(tag);
            ht.start();
            handler = new Handler(ht.getLooper());

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in initializeLocationUpdater() : "), tag);
        }
        if (lastLocation == null) {
            lastLocation = getLocationFromManager();
        }
        return lastLocation;
    }

    public Location getLocation() {
        if (lastLocation == null) {
            lastLocation = getLocationFromManager();
        }
        return lastLocation;
    }

    /**
     * The cached lastLocation is kept. initialize must run again before updates resume.
     */
    public void stopUpdates() {
        try {
            PassiveSdkLogger.debug(tag, "Removing location updates");
            if (locationClient != null) {
                locationClient.removeLocationUpdates(locationCallback);
            }
            if (handler != null) {
                // A null token removes every pending callback and message.
                handler.removeCallbacksAndMessages(null);
            }
            locationClient = null;
            locationCallback = null;
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("stopAllListeners() Exception: "), tag);
        }
    }
}
