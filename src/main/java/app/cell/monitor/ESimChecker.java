/*
 * Reports whether the device's eSIM service is enabled, on API 28 and later only. The constructor
 * fetches EuiccManager once. isESimEnabled checks the API level and a null manager again, logs the
 * eUICC OS version when enabled, and returns false on any exception.
 */
package app.cell.monitor;

import android.content.Context;
import android.os.Build;
import android.telephony.euicc.EuiccManager;

import app.speedtest.StringHelper;
import app.core.FileLogger;

public class ESimChecker {
    public static ESimChecker instance;
    public String tag = ESimChecker.class.getSimpleName();
    public EuiccManager euiccManager;

    public ESimChecker(Context context) {
        if (Build.VERSION.SDK_INT >= 28) {
            this.euiccManager = (EuiccManager) context.getSystemService(Context.EUICC_SERVICE);
        }
    }

    public boolean isESimEnabled() {
        boolean isEnabled = false;
        try {
            if (Build.VERSION.SDK_INT >= 28 && this.euiccManager != null && this.euiccManager.isEnabled()) {
                isEnabled = true;
                FileLogger.logDebug(this.tag, "isESimEnabled, eSIM OS Version is : " + this.euiccManager.getEuiccInfo().getOsVersion());
            }
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in isESimEnabled : "), this.tag);
        }
        return isEnabled;
    }
}
