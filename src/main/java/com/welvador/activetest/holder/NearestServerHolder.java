package com.welvador.activetest.holder;

/**
 * A speed-test server as the nearest-server query answers it; ip is "host:port".
 */
public class NearestServerHolder {

    private String ip;
    private String hostUrl;
    private String location;
    private Double latitude;
    private Double longitude;

    public String getIp() {
        return ip;
    }

    public String getHostUrl() {
        return hostUrl;
    }

    public String getLocation() {
        return location;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }
}
