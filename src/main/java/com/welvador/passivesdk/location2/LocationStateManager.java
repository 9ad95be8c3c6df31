package com.welvador.passivesdk.location2;

import android.content.Context;

/**
 * Remembers whether PassiveService has asked for location updates, across restarts of the
 * service.
 */
public class LocationStateManager {
    public static final String KEY_REQUESTING_LOCATION_UPDATES = "requesting_location_updates";

    public static void setRequestingLocationUpdates(Context context, boolean requesting) {
        context.getSharedPreferences("PASSIVE_SDK_LOCATION", Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_REQUESTING_LOCATION_UPDATES, requesting).apply();
    }
}
