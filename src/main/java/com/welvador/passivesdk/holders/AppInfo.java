/*
 * Holds one app's package name, integer version, service eligibility flag and install timestamp in
 * private fields. Only toString reads them, and it prints all four.
 */
package com.welvador.passivesdk.holders;

public class AppInfo {
    private String packageName;
    private int version;
    private boolean isEligibleStartService;
    private long installedTimeStamp;

    @Override
    public String toString() {
        return "AppInfo{" +
                "packageName='" + packageName + '\'' +
                ", version=" + version +
                ", isEligibleStartService=" + isEligibleStartService +
                ", installedTimeStamp=" + installedTimeStamp +
                '}';
    }
}
