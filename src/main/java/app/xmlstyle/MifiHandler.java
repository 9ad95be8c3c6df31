package app.xmlstyle;

import android.content.Context;

import com.welvador.smartfren.holders.MifiParams;

/**
 * The speed test's star score (1 to 5) from the measured rates and latency, and the parameters
 * of a mobile Wi-Fi router the phone is tethered to.
 */
public class MifiHandler {
    public static MifiHandler instance;
    public static Context context;

    /**
     * One star to start, one each for a download of at least 10 and of at least 50 Mbps, an
     * upload of at least 5 Mbps and a latency of at most 50 ms.
     */
    public Integer computeScore(Double dlRate, Double ulRate, Double latency) {
        int score = 1;
        if (dlRate >= 10) score++;
        if (dlRate >= 50) score++;
        if (ulRate >= 5) score++;
        if (latency <= 50) score++;
        return score;
    }

    /**
     * A MiFi router's own status interface is a device that is not rebuilt here: no router
     * answers, so there are no parameters to read.
     */
    public MifiParams getMifiParams() {
        return null;
    }
}
