package com.welvador.passivesdk.location2;

import android.location.Location;

/**
 * Told each location that PassiveService receives while a call is followed.
 */
public interface NavigationLocationListener {

    void onLocationChanged(Location location);
}
