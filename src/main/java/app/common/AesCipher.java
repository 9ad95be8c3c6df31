package app.common;

/**
 * The connected Wi-Fi network as WifiInterferenceAnalyzer last measured it: its SSID and BSSID
 * (quotes stripped) and its interference level in dB (RSSI less the co-channel power of the
 * neighbouring access points; 0 when the network was missing from the scan).
 */
public final class AesCipher {
    public static String currentSsid;
    public static String currentBssid;
    public static Double interferenceLevel;

    private AesCipher() {
    }
}
