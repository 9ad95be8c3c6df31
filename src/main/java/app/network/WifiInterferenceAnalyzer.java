/*
 * Estimates co-channel interference for the connected Wi-Fi network from the latest scan results.
 * It finds the connected access point's level and frequency, merges the levels of other access
 * points within 10 MHz into one figure, and stores RSSI minus that figure in
 * AesCipher.interferenceLevel. The current SSID and BSSID are also written to AesCipher static
 * fields. A new scan is started so that the next call sees fresh results, and scanCount counts the
 * calls that complete.
 */
package app.network;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import app.common.AesCipher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class WifiInterferenceAnalyzer {
        public int levelDiff = 0;
    public int scanCount;

    static {
        new ArrayList<Integer>(Arrays.asList(0,
                2412, 2417, 2422, 2427,
                2432, 2437, 2442, 2447,
                2452, 2457, 2462, 2467,
                2472, 2484));
    }

    /**
     * Amount added to the stronger level when two levels differ by levelDiff dB. The index runs
     * from 0 to 16, so 3 is added for equal levels and 0.1 for a 16 dB gap.
     */
    public double[] arr = {3, 2.6, 2.2, 1.8, 1.5, 1.25, 1, 0.85, 0.7, 0.55, 0.4, 0.35, 0.3, 0.25, 0.2, 0.15, 0.1,};

        public int centerFrequency;
        public int interference ;

    /**
     * Returns null when there is no WifiManager, no BSSID or no SSID. Otherwise it returns a new
     * DefaultFactory after updating the fields and AesCipher.
     */
    public DefaultFactory measureInterference(Context context) {
        WifiManager mainWifi = (WifiManager) context.getSystemService(
                Context.WIFI_SERVICE);
        Double interferenceMeasured =0.0d;
            Double wifiRssi=0.0d;
            if(mainWifi==null)
            {
                return null;

            }
            WifiInfo wifiInfo=mainWifi.getConnectionInfo();
            Object bssid = wifiInfo.getBSSID();

            if(bssid==null)
            {
                return null;
            }

            List<ScanResult> wifiList = mainWifi.getScanResults();
            String name = wifiInfo.getSSID();
            AesCipher.currentSsid=name;
            if(AesCipher.currentSsid==null)
            {
                return null;
            }
            AesCipher.currentSsid=stripQuotes(AesCipher.currentSsid);

            AesCipher.currentBssid=wifiInfo.getBSSID();
            if(AesCipher.currentSsid==null)
            {
                return null;
            }

            AesCipher.currentBssid=stripQuotes(AesCipher.currentBssid);

            // If no scan result matches both BSSID and SSID, wifiRssi stays 0 and centerFrequency
            // keeps its value from the previous call.
            for(ScanResult result : wifiList)
                {
                    if(AesCipher.currentBssid.equalsIgnoreCase(result.BSSID) && AesCipher.currentSsid.equalsIgnoreCase(result.SSID))
                    {
                        wifiRssi = (double) result.level;
                        centerFrequency =  result.frequency;


                    }
                }
                levelDiff = 0;
            for (ScanResult result : wifiList) {
                if(!AesCipher.currentBssid.equalsIgnoreCase(result.BSSID))
                {
                    // Only networks within 10 MHz of the connected one interfere
                    if ((result.frequency >= centerFrequency - 10) && (result.frequency <= centerFrequency + 10 )) {

                        // A value of 0 means no level has been merged yet. Example: -70 then -75
                        // gives a diff of 5, so the result is max(-70, -75) + arr[5] = -68.75. A
                        // later -90 gives (int) 21.25 = 21, which is over 16, so -68.75 is kept.
                        if (interferenceMeasured == 0)
                            interferenceMeasured =interferenceMeasured +  result.level;
                        else {
                            levelDiff = Math.abs( (int) (interferenceMeasured - result.level));
                            // if level diff is > 16
                            if (levelDiff > 16)
                                interferenceMeasured = Math.max(interferenceMeasured, (double) result.level);
                            else {
                                interferenceMeasured = Math.max(interferenceMeasured, (double) result.level) + arr[levelDiff];
                            }

                        }
                }
                }
            }




            wifiRssi = (double) Math.round(wifiRssi * 100) / 100;

            interferenceMeasured = (double) Math.round(interferenceMeasured * 100) / 100;

            // Example: RSSI -50 and interference -68.75 give 18.75, truncated to 18. If the
            // connected access point was not found, RSSI is 0 and the result is forced to 0.
            interference= (int)(wifiRssi-interferenceMeasured);
        if (wifiRssi==0d)
                interference = 0;
            AesCipher.interferenceLevel=(double)interference;
        mainWifi.startScan();

        new Date(System.currentTimeMillis());
        scanCount++;

        return new DefaultFactory();
    }
    /**
     * Removes one pair of surrounding double quotes, which getSSID adds around names that decode
     * as UTF-8. An empty string, or a lone quote, makes substring throw, and the string is
     * returned unchanged.
     */
    public String stripQuotes(String s) {
        int len = s.length();
        try  {

            if (s.substring(0,1).equals("\"") &&  s.substring(len-1, len).equals("\"")) {
                s = s.substring(1, len - 1);
            }
        }
        catch (Exception e) {

        }
        return s;
    }
}
