/*
 * Stores one location fix (coordinates, provider, accuracy, bearing, speed, time, satellite count,
 * altitude and age) in boxed fields filled through setters. Getters exist only for accuracy,
 * altitude, latitude, longitude, time and locationAge. Provider, bearing, speed and
 * satellitesCount are readable only through toString.
 */
package com.welvador.passivesdk.holders;

public class LocationParams {
    private Double latitude, longitude;
    private String provider;
    /**
     * accuracy, bearing and speed are Float, unlike the Double coordinates and altitude. Any field
     * left unset stays null, so a getter can return null, and unboxing that null into a primitive
     * throws NullPointerException.
     */
    private Float accuracy, bearing, speed;
    /**
     * time and locationAge are separate Longs, so each must be set on its own; nothing here
     * derives one from the other.
     */
    private Long time;
    private Integer satellitesCount;
    private Double altitude;
    private Long locationAge;

    public Float getAccuracy() {
        return accuracy;
    }

    public void setAltitude(Double altitude) {
        this.altitude = altitude;
    }

    public void setAccuracy(Float accuracy) {
        this.accuracy = accuracy;
    }

    public void setSatellitesCount(Integer satellitesCount) {
        this.satellitesCount = satellitesCount;
    }

    public void setLocationAge(Long locationAge) {
        this.locationAge = locationAge;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public Double getAltitude() {
        return altitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setBearing(Float bearing) {
        this.bearing = bearing;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setSpeed(Float speed) {
        this.speed = speed;
    }

    public Long getLocationAge() {
        return locationAge;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Long getTime() {
        return time;
    }

    /**
     * Prints all ten fields in declaration order, with altitude labelled Altitude.
     */
    @Override
    public String toString() {
        return "LocationParams{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", provider='" + provider + '\'' +
                ", accuracy=" + accuracy +
                ", bearing=" + bearing +
                ", speed=" + speed +
                ", time=" + time +
                ", satellitesCount=" + satellitesCount +
                ", Altitude=" + altitude +
                ", locationAge=" + locationAge +
                '}';
    }
}
