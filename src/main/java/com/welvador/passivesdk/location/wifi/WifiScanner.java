/*
 * Collects details about the connected Wi-Fi access point and nearby radios in one shared
 * instance. getInstance replaces the static context on every call but builds the instance and its
 * WifiManager only on the first. scanWifi finds the connected access point in the scan results to
 * record level, frequency, channel, link speed and IPv4 address. It then merges neighbors' levels
 * into one figure for rssiDelta and starts a new scan, and the getters return what the last call
 * stored. getWifiScanList2 serializes up to ten scan results.
 */
package com.welvador.passivesdk.location.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;

import com.welvador.nvcore.bean.WifiScanHolder;
import com.welvador.nvcore.bean.WifiScanList;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.core.SdkConstants;
import com.welvador.passivesdk.service.PassiveSdkLogger;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import json.JsonConverter;

public final class WifiScanner implements SdkConstants {

    private static WifiScanner instance;
    private static String logTag = "a";
    /**
     * Used by scanWifi and getWifiScanList2 for PassiveSdkHelper and system services.
     */
    private static Context context;
    /**
     * Bonus added to the stronger of two levels when merging, indexed by their whole-dB difference
     * from 0 to 16. Equal levels gain 3 and levels 16 apart gain 0.1; wider gaps gain nothing.
     */
    private double[] signalWeights = {3, 2.6, 2.2, 1.8, 1.5, 1.25, 1, 0.85, 0.7, 0.55, 0.4, 0.35, 0.3, 0.25, 0.2, 0.15, 0.1};
    private String bssid;
    private WifiManager wifiManager;
    private int frequency;
    private int channel;
    private String ipAddress;
    private Integer linkSpeed;
    private int rssi;
    private String ssid;
    private Double rssiDelta;
    private int scanCount;

    private WifiScanner() {
        linkSpeed = 0;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiScanner getInstance(Context context1) {
        context = context1;
        if (null == instance) {
            instance = new WifiScanner();
        }
        return instance;
    }

    /**
     * Removes one pair of enclosing double quotes, which WifiInfo.getSSID puts around UTF-8 names;
     * quotes on one side only are left. An empty string throws inside, the exception is logged,
     * and the input comes back unchanged.
     */
    private String trimQuotes(String str) {
        try {
            int len = str.length();
            if (str.substring(0, 1).equals("\"")) {
                if (str.substring(len - 1, len).equals("\"")) {
                    str = str.substring(1, len - 1);
                }
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: trimString() :"), logTag);
        }
        return str;
    }

    /**
     * The checks run in the order IPv4, full eight-group IPv6, then domain name. Anything else,
     * including compressed IPv6 with "::", a null input or an exception, is labelled "ipv6comp".
     */
    public static String detectIpType(String ip) {
        try {
            String ipv4 = "(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])";
            String ipv6 = "([0-9a-f]{1,4}:){7}([0-9a-f]){1,4}";
            String domainName = "^((?!-)[A-Za-z0-9-]{1,63}(?<!-)\\.)+[A-Za-z]{2,6}$";

            Pattern patrn4 = Pattern.compile(ipv4, Pattern.CASE_INSENSITIVE);
            Pattern patrn6 = Pattern.compile(ipv6, Pattern.CASE_INSENSITIVE);
            Pattern patrnd = Pattern.compile(domainName);

            Matcher match4 = patrn4.matcher(ip);
            Matcher match6 = patrn6.matcher(ip);
            Matcher matchd = patrnd.matcher(ip);

            if (match4.matches()) {
                return "ipv4";
            } else if (match6.matches()) {
                return "ipv6";
            } else if (matchd.matches()) {
                return "domain";
            } else {
                return "ipv6comp";
            }

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in whichIpAddress : "), logTag);
            return "ipv6comp";
        }
    }

    public String getBssid() {
        return bssid;
    }

    /**
     * Wi-Fi requests ("gateway" or "WiFi") match interface names containing "wlan", and other
     * requests match "rmnet" or "ccmni". Names must also contain "0" and have addresses. Addresses
     * with a "%" scope suffix are treated as IPv6 and stripped of it, and the others count only if
     * they are IPv4. The first qualifying interface decides the result, except that a full-IPv6
     * request with none found moves on, keeping the collected list. Returns "" when nothing
     * matches or on an exception.
     */
    public String getIpAddressForInterface(String interFaceName, boolean ipv4, boolean ipv6comp) {
        String ip;
        String ipv4Address = "";
        String ipv6Address = "";
        String ipv6ComprAddress = "";
        ArrayList<String> ipv6 = new ArrayList<>();
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {

                NetworkInterface networkinterface = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = networkinterface
                        .getInetAddresses();

                String wifiString;
                String mobileDataString;
                if (("gateway".equalsIgnoreCase(interFaceName)) || ("WiFi".equalsIgnoreCase(interFaceName))) {
                    wifiString = "wlan";
                    mobileDataString = "wlan";
                } else {
                    wifiString = "rmnet";
                    mobileDataString = "ccmni";
                }

                if (!(enumIpAddr.hasMoreElements())) {
                    continue;
                }

                if (!(networkinterface.getName().contains(wifiString) || networkinterface.getName().contains(mobileDataString))) {
                    continue;
                }

                if (!(networkinterface.getName().contains(("0")))) {
                    continue;
                }

                while (enumIpAddr.hasMoreElements()) {

                    ip = enumIpAddr.nextElement().getHostAddress();
                    // IPv6 host addresses carry a "%" scope suffix
                    int t = ip.lastIndexOf('%');
                    // A compressed address is kept only when "::" appears in its first six
                    // characters; an address shorter than six characters throws, and the method
                    // returns "".
                    if (t > 0) {
                        if (detectIpType(ip.substring(0, t)).equalsIgnoreCase("ipv6")) {
                            ipv6Address = ip.substring(0, t);
                        }

                        if (detectIpType(ip.substring(0, t)).equalsIgnoreCase("ipv6comp")) {
                            String subStr = ip.substring(0, t);

                            if (subStr.substring(0, 6).contains("::")) {
                                ipv6ComprAddress = ip.substring(0, t);
                            }
                        }

                        ip = ip.substring(0, t);

                    } else {
                        if (detectIpType(ip).equalsIgnoreCase("ipv4")) {
                            ipv4Address = ip;
                        }
                    }

                    ipv6.add(ip);
                }

                // ipv4 takes priority over ipv6comp. With both false, the full-form IPv6 address
                // is returned, or else the first collected address whose first colon is at index 4
                // and does not start "::"; so a prefix like "2001:0" passes while "fe80::" fails.
                if (ipv4) {
                    return ipv4Address;

                } else if (ipv6comp) {
                    return ipv6ComprAddress;

                } else {
                    if (("".equals(ipv6Address))) {
                        for (int i = 0; i < ipv6.size(); i++) {
                            if ((ipv6.get(i).substring(0, 6).indexOf(':') == 4) && (!(ipv6.get(i).substring(0, 6).indexOf("::") == 4))) {
                                return ipv6.get(i);
                            }
                        }
                    } else {
                        return ipv6Address;
                    }
                }
            }

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in getIpAddressInMarshMellow() :"), logTag);
        }
        return "";
    }

    /**
     * Returns false early when there is no WifiManager, connected BSSID or SSID, and true once a
     * new scan has been started. The levels come from getScanResults, which holds the most recent
     * completed scan rather than the one started here.
     */
    public boolean scanWifi(String activeInterFace) {
        try {
            Double topLevel = 0.0;
            Double neighborsLevel = 0.0;

            if (wifiManager == null) {
                return false;
            }

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo.getBSSID() == null) {
                return false;
            }

            List<ScanResult> scanResults = wifiManager.getScanResults();

            // On Android 7.0 and later with GPS off, the SSID comes through PassiveSdkHelper
            // instead of WifiInfo.getSSID.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M && !PassiveSdkHelper.getInstance(context).isGpsEnabled(context)) {
                ssid = PassiveSdkHelper.getInstance(context).getSsidWhenGpsDisabled(wifiManager);

            } else {
                ssid = wifiInfo.getSSID();
            }

            if (ssid == null) {
                return false;
            }
            ssid = trimQuotes(ssid);

            bssid = wifiInfo.getBSSID();
            if (bssid == null) {
                return false;
            }

            bssid = trimQuotes(bssid);
            linkSpeed = wifiInfo.getLinkSpeed();
            for (ScanResult result : scanResults) {
                // BSSID and SSID must both match, ignoring case, and the last matching result
                // wins. With no match, topLevel stays 0, and frequency, channel, rssi and
                // ipAddress keep values from an earlier call.
                if (bssid.equalsIgnoreCase(result.BSSID) && ssid.equalsIgnoreCase(result.SSID)) {
                    topLevel = result.level + 0.0;
                    frequency = result.frequency;
                    channel = -1;
                    // Channel number from the 2.4 GHz or 5 GHz band frequency
                    try {
                        // 2484 MHz is special-cased because the 5 MHz step formula would give 15.
                        // Worked cases: 2437 gives (2437 - 2412) / 5 + 1 = 6, and 5180 gives (5180
                        // - 5170) / 5 + 34 = 36; other frequencies keep -1.
                        if (frequency == 2484) {
                            channel = 14;

                        } else if (frequency >= 2412 && frequency <= 2484) {
                            channel = (frequency - 2412) / 5 + 1;

                        } else if (frequency >= 5170 && frequency <= 5825) {
                            channel = (frequency - 5170) / 5 + 34;
                        }

                    } catch (Exception e) {
                        PassiveSdkLogger.error(WifiScanner.logTag, "Exception: getChannelFromFrequency() :" + e.getMessage());
                    }

                    linkSpeed = wifiInfo.getLinkSpeed();
                    rssi = wifiInfo.getRssi();
                    ipAddress = getIpAddressForInterface(activeInterFace, true, false);
                }
            }

            // Combine the levels of other access points within 10 MHz of the connected one
            for (ScanResult neighborWifi : scanResults) {
                if ((!bssid.equalsIgnoreCase(neighborWifi.BSSID)) && (neighborWifi.frequency >= frequency - 10 && neighborWifi.frequency <= frequency + 10)) {
                    // A merged level of 0 means no neighbor yet. Worked case: neighbors at -60 and
                    // -62 give -60, then a difference of 2 adds 2.2 to the stronger, giving -57.8.
                    // A further -70 is (int) 12.2 = 12 apart and adds 0.3, giving -57.5.
                    if (neighborsLevel == 0) {
                        neighborsLevel = neighborsLevel + neighborWifi.level;

                    } else {
                        int e = (int) (neighborsLevel - neighborWifi.level);

                        if (Math.abs(e) <= 16) {
                            neighborsLevel = Math.max(neighborsLevel, neighborWifi.level) + signalWeights[(Math.abs(e))];

                        } else {
                            neighborsLevel = Math.max(neighborsLevel, neighborWifi.level);

                        }
                    }
                }
            }

            topLevel = Math.round(topLevel * 100d) / 100d;
            neighborsLevel = Math.round(neighborsLevel * 100d) / 100d;
            // The difference is truncated toward zero before becoming a Double, so -50 against
            // -57.5 gives 7.0. With no neighbors the delta equals topLevel itself.
            rssiDelta = (int) (topLevel - neighborsLevel) * (1.0);

            if (topLevel == 0) {
                rssiDelta = 0.0;

            }

            wifiManager.startScan();
            scanCount++;

            return true;

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: scanWifiData() :"), logTag);
            return false;
        }
    }

    public int getChannel() {
        return channel;
    }

    public int getFrequency() {
        return frequency;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public Integer getLinkSpeed() {
        return linkSpeed;
    }

    public int getRssi() {
        return rssi;
    }

    public String getSsid() {
        return ssid;
    }

    public Double getRssiDelta() {
        return rssiDelta;
    }

    /**
     * startScan only requests a scan, so getScanResults here returns already cached results. Only
     * the first ten are kept, in list order, and every comma in the JSON, including any inside
     * names, becomes an underscore. Returns null when there is no WifiManager, no results, or an
     * exception.
     */
    public String getWifiScanList2() {
        try {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifi == null) {
                return null;
            }

            wifi.startScan();
            JsonConverter jc = new JsonConverter();
            WifiScanList wifiScanList = new WifiScanList();

            List<ScanResult> mScanResults = wifi.getScanResults();
            WifiScanHolder wsh;
            if (mScanResults != null) {
                for (int i = 0; (i < mScanResults.size()) && (i < 10); i++) {
                    wsh = new WifiScanHolder();
                    wsh.setSsid(mScanResults.get(i).SSID);
                    wsh.setBssid(mScanResults.get(i).BSSID);
                    wsh.setCapabilities(mScanResults.get(i).capabilities);
                    wsh.setLevel(mScanResults.get(i).level);
                    wsh.setFrequency(mScanResults.get(i).frequency);
                    wsh.setTimestamp(mScanResults.get(i).timestamp);
                    wifiScanList.getScanList().add(wsh);
                }

                String wsil = jc.toJson(wifiScanList);
                if (wsil != null) {
                    wsil = wsil.replace(",", "_");
                }
                return wsil;

            } else {
                PassiveSdkLogger.info(logTag, "getWifiScanList: No WIFI network available");
            }

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: getWifiScanList() :"), logTag);
        }
        return null;
    }
}
