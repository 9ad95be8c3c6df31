/*
 * Mutable holder for one app package's OS, id and version name. Values go in only through the
 * setters and come out only through toString, which quotes each field and prints an unset one as
 * null.
 */
package com.welvador.nvcore.bean.deviceregistration;

public class APKDetail {
    private String apkOS;
    private String apkId;
    private String versionName;

    public void setApkOS(String apkOS) {
        this.apkOS = apkOS;
    }

    public void setApkId(String apkId) {
        this.apkId = apkId;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public String
    toString() {
        return "APKDetail{" +
                "apkOS='" + apkOS + '\'' +
                ", apkId='" + apkId + '\'' +
                ", versionName='" + versionName + '\'' +
                '}';
    }
}
