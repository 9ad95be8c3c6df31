package com.welvador.passivesdk.location.sun;

/**
 * A place on earth in decimal degrees (north and east positive).
 */
public class GeoPoint {
    public final double latitude;
    public final double longitude;

    public GeoPoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
