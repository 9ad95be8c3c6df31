/*
 * Reads an integer SDK version entry from an installed package's manifest metadata through the
 * PackageManager, and returns null when it cannot be read.
 */
package com.welvador.passivesdk.capture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;

public class AppVersionReader {

    private final Context context;
    @SuppressLint("StaticFieldLeak")
    private static AppVersionReader instance;
    private String logTag = "k";

    public AppVersionReader(Context context) {
        this.context = context;
    }

    /**
     * Creates one shared instance on first use. The Context from the first call is kept, and
     * Context arguments on later calls are ignored.
     */
    public static AppVersionReader getInstance(Context context) {
        if (instance == null)
            instance = new AppVersionReader(context);
        return instance;
    }

    /**
     * Returns null when context is null, when the package has no metadata bundle, or when the
     * lookup throws (for example, for an unknown package name); the exception is logged. If
     * metadata exists but lacks the key, Bundle.getInt yields 0, not null.
     */
    public Integer getSdkVersion(String packageName) {
        try {
            if (context != null && context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA) != null) {
                ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                if (applicationInfo != null && applicationInfo.metaData != null) {
                    return applicationInfo.metaData.getInt("com.welvador.passivesdk.version");
                }
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.builderOf("Exception: getVersionName()"), logTag);
        }
        return null;
    }
}
