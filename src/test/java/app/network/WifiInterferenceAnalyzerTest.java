package app.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.common.AesCipher;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class WifiInterferenceAnalyzerTest {

    /**
     * Neighbours within 10 MHz of the connected channel add up (-60 and -57 dBm give -55.2); one
     * 25 MHz away does not count; the connected network's -50 dBm leaves 5 dB.
     */
    @Test
    public void interferenceIsTheRssiOverTheCoChannelNeighbours() {
        Context context = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");
        shadowOf(info).setBSSID("00:11:22:33:44:01");
        shadowOf(wifiManager).setConnectionInfo(info);
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("home", "00:11:22:33:44:01", "", -50, 2437),
                ShadowScanResult.newInstance("cafe", "00:11:22:33:44:02", "", -60, 2432),
                ShadowScanResult.newInstance("shop", "00:11:22:33:44:03", "", -57, 2442),
                ShadowScanResult.newInstance("far", "00:11:22:33:44:04", "", -40, 2462)));

        new WifiInterferenceAnalyzer().measureInterference(context);

        assertEquals("home", AesCipher.currentSsid);
        assertEquals("00:11:22:33:44:01", AesCipher.currentBssid);
        assertEquals(5.0, AesCipher.interferenceLevel, 0.0);
    }
}
