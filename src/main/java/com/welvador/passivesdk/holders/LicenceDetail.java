/*
 * Carries a device's licence record of ids, a boxed expiry time, status and reason, with getters
 * only for the device id, licence id and status.
 */
package com.welvador.passivesdk.holders;

public class LicenceDetail {

    private String deviceId;

    private String licenseId;

    private Long expiryTime;

    private String status;

    private String reason;

    public String getDeviceId() {
        return deviceId;
    }

    public String getLicenseId() {
        return licenseId;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Prints the ids and expiryTime only; status and reason are left out, and an unset expiryTime
     * prints as null.
     */
    @Override
    public String toString() {
        return "LicenceDetail{" +
                "deviceId='" + deviceId + '\'' +
                ", licenseId='" + licenseId + '\'' +
                ", expiryTime=" + expiryTime +
                '}';
    }
}
