/*
 * Works out which location provider has a recent fix, how accurate that fix is, and how many
 * satellites are in view and in use, using the system location manager. The constructor
 * immediately asks for GPS updates every second and registers a GPS status listener. The listener
 * callbacks only log. Fresh data is pulled when getLocationInfo is called: it runs
 * selectLastKnownLocation, which refreshes the satellite counts and stores a provider and last fix
 * in shared fields that the getters then read. After unregisterLocationUpdates clears the manager,
 * getLocationInfo no longer refreshes and returns the values already stored.
 */
package com.welvador.passivesdk.location;

import app.speedtest.StringHelper;
import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;

import com.welvador.passivesdk.service.PassiveSdkLogger;


import java.util.Iterator;

/**
 * Location calls assume the permission was granted elsewhere; any exception they throw is caught
 * and logged by the surrounding try blocks.
 */
@SuppressLint("MissingPermission")
public class GpsLocationService extends Service implements LocationListener, GpsStatus.Listener {

    /**
     * Set by registerLocationListeners and set back to null by unregisterLocationUpdates;
     * getLocationInfo treats null as "do not refresh".
     */
    private LocationManager locationManager = null;
    private Context context;
    /**
     * Minimum time between GPS updates passed to requestLocationUpdates, here 1000 ms.
     */
    private long updateIntervalMs = 1 * 1000;
    /**
     * Maximum age of a last-known fix, in seconds: 13 * 60 = 780 s.
     */
    private long maxLocationAgeSec = 13 * 60;
    private String logTag = "f";
    /**
     * -1 means not counted yet, or location mode was found off; updateSatelliteCounts replaces
     * both with counts of zero or more.
     */
    private int satellitesInUse = -1;
    private int satellitesInView = -1;
    /**
     * Written together with lastLocation by selectLastKnownLocation; both are null when no fix is
     * young enough.
     */
    private String provider = null;
    private Location lastLocation;


    /**
     * Construction starts GPS updates right away, so each instance needs a matching
     * unregisterLocationUpdates call to stop them.
     */
    public GpsLocationService(Context context) {
        this.context = context;
        this.registerLocationListeners();
    }


    private void registerLocationListeners() {

        try {

            PassiveSdkLogger.debug(logTag, "manageOnCreate()");
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // A minimum distance of 0 makes updates purely time based.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, updateIntervalMs, 0, this);
            Criteria c = new Criteria();
            c.setSpeedAccuracy(Criteria.ACCURACY_HIGH);
            c.setHorizontalAccuracy(Criteria.ACCURACY_HIGH);
            c.setBearingAccuracy(Criteria.ACCURACY_HIGH);
            c.setSpeedRequired(true);
            locationManager.addGpsStatusListener(this);
            // With null, a new status object is allocated; the result is not kept here.
            locationManager.getGpsStatus(null);

        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception in manageOnCreate() : "), logTag);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        PassiveSdkLogger.info(logTag, "onCreate...");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PassiveSdkLogger.debug(logTag, "onDestroy()");
    }

    /**
     * Fixes delivered here are only logged; lastLocation comes from polling getLastKnownLocation
     * instead.
     */
    @Override
    public void onLocationChanged(Location location) {
        PassiveSdkLogger.debug(logTag, "onLocationChanged() Location : " + location);
    }

    @Override
    public void onProviderDisabled(String provider) {
        PassiveSdkLogger.debug(logTag, "onProviderDisabled() provider : " + provider);

    }

    @Override
    public void onProviderEnabled(String provider) {
        PassiveSdkLogger.debug(logTag, "onProviderEnabled() provider : " + provider);

    }


    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        PassiveSdkLogger.debug(logTag, "onStatusChanged() provider : " + provider + ", Status : Extras : " + extras);
    }

    @Override
    public void onGpsStatusChanged(int event) {
        PassiveSdkLogger.debug(logTag, "onGpsStatusChanged() Event : " + event);
    }

    /**
     * Treats each satellite listed in the current GpsStatus as in view and those with usedInFix as
     * in use. Example: 8 listed, 5 used in the fix gives in view 8 and in use 5. On an exception
     * both fields keep their previous values.
     */
    public void updateSatelliteCounts(Location mLocation) {
        try {
            PassiveSdkLogger.debug(logTag, "getSatelliteCount()" + mLocation);
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            manager.addGpsStatusListener(this);
            GpsStatus gpsStatus = manager.getGpsStatus(null);
            // Passing the first object back in refills it with the latest status.
            gpsStatus = manager.getGpsStatus(gpsStatus);
            Iterable<GpsSatellite> sats = gpsStatus.getSatellites();
            int iTempCountInUse = 0, iTempCountInView = 0;
            if (sats != null) {
                for (Iterator<GpsSatellite> satI = sats.iterator(); satI.hasNext(); ) {
                    GpsSatellite gpsSat = satI.next();
                    iTempCountInView++;
                    if (gpsSat.usedInFix())
                        iTempCountInUse++;
                }
            }
            // These fields are assigned after the loop. If no satellites are listed, they
            // drop to 0.
            satellitesInUse = iTempCountInUse;
            satellitesInView = iTempCountInView;
            PassiveSdkLogger.debug(logTag, "iTempCountInUse:" + iTempCountInUse + " out of iTempCountInView:" + iTempCountInView);
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception in getSatelliteCount() : "), logTag);
        }
    }

    /**
     * Prefers the GPS fix if it is under 780 s old, then the network fix under the same limit, and
     * otherwise clears provider and lastLocation. When neither provider has any fix, the previous
     * provider and lastLocation are left as they were. Satellite counts are refreshed only when a
     * GPS fix exists.
     */
    public void selectLastKnownLocation(LocationManager manager) {
        PassiveSdkLogger.debug(logTag, "setLocationUsingProvider()");
        if (manager != null) {
            try {
                Location mGpsLocation = null;
                Location mNetworkLocation = null;
                mGpsLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                mNetworkLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                if (mGpsLocation != null) {
                    updateSatelliteCounts(mGpsLocation);
                    // The long division truncates to whole seconds before widening to double.
                    // Example: 779999 ms gives 779 s, which passes the 780 s limit.
                    double gpsLocAge = (System.currentTimeMillis() - mGpsLocation.getTime()) / 1000;
                    if (gpsLocAge < maxLocationAgeSec) {
                        provider = mGpsLocation.getProvider();
                        lastLocation = mGpsLocation;
                    } else if (mNetworkLocation != null) {
                        double networkLocAge = (System.currentTimeMillis() - mNetworkLocation.getTime()) / 1000;
                        if (networkLocAge < maxLocationAgeSec) {
                            provider = mNetworkLocation.getProvider();
                            lastLocation = mNetworkLocation;
                        } else {
                            provider = null;
                            lastLocation = null;
                        }
                    } else {
                        provider = null;
                        lastLocation = null;
                    }
                } else {
                    if (mNetworkLocation != null) {
                        double networkLocAge = (System.currentTimeMillis() - mNetworkLocation.getTime()) / 1000;
                        if (networkLocAge < maxLocationAgeSec) {
                            provider = mNetworkLocation.getProvider();
                            lastLocation = mNetworkLocation;
                        } else {
                            provider = null;
                            lastLocation = null;
                        }
                    }
                }


            } catch (Exception e) {

                StringHelper.logError(e, StringHelper.newBuilder("Exception in setLocationUsingProvider "), logTag);
            }
        }
    }

    /**
     * Returns three strings: provider, accuracy from Location.getAccuracy (metres), and satellites
     * in use. Index 1 stays null when there is no fix or location is off.
     */
    public String[] getLocationInfo() {
        String[] result = new String[3];
        try {
            if (locationManager != null) {
                selectLastKnownLocation(locationManager);
                // If the setting cannot be read, it stays OFF, so a missing setting counts as
                // location disabled.
                int locationMode = Settings.Secure.LOCATION_MODE_OFF;
                try {
                    locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
                } catch (Settings.SettingNotFoundException e) {
                    PassiveSdkLogger.error(logTag, "Exception in isLocationEnabled() :" + e.getMessage());
                }

                boolean isLocationEnabled = locationMode != Settings.Secure.LOCATION_MODE_OFF;
                // With location off, the fix is dropped and the in-use count becomes -1, but the
                // provider chosen a moment earlier is still reported.
                if (!isLocationEnabled) {
                    lastLocation = null;
                    satellitesInUse = -1;
                    result[0] = provider;
                    result[1] = null;
                    result[2] = String.valueOf(-1);
                    return result;
                } else {
                    if (lastLocation != null) {
                        result[0] = provider;
                        result[1] = String.valueOf(lastLocation.getAccuracy());
                        result[2] = String.valueOf(satellitesInUse);
                        return result;
                    } else {
                        // No fresh fix: the accuracy slot stays null.
                        result[2] = String.valueOf(satellitesInUse);
                        result[0] = provider;
                        return result;
                    }
                }
            }

        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("getLocationByGps Exception : "), logTag);
        }
        // Reached when locationManager is null or an exception was thrown; reports whatever was
        // stored last.
        result[2] = String.valueOf(satellitesInUse);
        result[0] = provider;
        if (lastLocation != null)
            result[1] = String.valueOf(lastLocation.getAccuracy());
        return result;
    }


    public int getSatellitesInUse() {
        PassiveSdkLogger.debug(logTag, StringHelper.newBuilder("getSatelliteUsed(): ").append(satellitesInUse).toString());
        return satellitesInUse;
    }

    public int getSatellitesInView() {
        PassiveSdkLogger.debug(logTag, StringHelper.newBuilder("getSatelliteView(): ").append(satellitesInView).toString());
        return satellitesInView;
    }

    /**
     * A second call does nothing because the manager is already null.
     */
    public void unregisterLocationUpdates() {
        PassiveSdkLogger.debug(logTag, "unRegisterLocationService()");
        if (locationManager != null) {
            PassiveSdkLogger.debug(logTag, "unRegisterLocationService() IN");
            locationManager.removeUpdates(this);
            locationManager.removeGpsStatusListener(this);
            locationManager = null;
        }
    }

}
