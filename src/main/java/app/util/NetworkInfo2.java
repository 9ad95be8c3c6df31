/*
 * Collects device network and location details and numeric summaries of measurements. Static
 * helpers clean lists in place, dropping nulls and sorting ascending, before taking averages,
 * extremes or a sample standard deviation. Instance methods use the stored Context to scan Wi-Fi,
 * find the connected access point, read interface addresses or reverse-geocode a location. For the
 * singleton, that Context is the one passed to the first getInstance call. Address lookups return
 * the first match in interface enumeration order. Failures are swallowed or logged and come back
 * as null or an empty string rather than an exception.
 */
package app.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.welvador.callback.SdkActiveLogging;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import app.band.NetworkHelper;
import app.speedtest.StringHelper;

import org.apache.commons.lang.StringUtils;
import org.apache.http.conn.util.InetAddressUtils;

public class NetworkInfo2 {

    public String tag = NetworkInfo2.class.getSimpleName();
    public Context context;
    /**
     * Created lazily by getInstance; later calls return the same object and ignore their Context
     * argument.
     */
    public static NetworkInfo2 instance;

    public static NetworkInfo2 getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkInfo2(context);
        }
        return instance;
    }

    public NetworkInfo2(Context context) {
        this.context = context;
    }

    /**
     * Example: [3.0, null, NaN, 1.0] becomes [1.0, 3.0, NaN], which sums to 4.0 over two counted
     * values and gives 2.0.
     */
    public static Double average(List<Double> values) {
        if (values == null || values.size() <= 0) return null;
        // Nulls are removed first and NaN entries are skipped, so the divisor counts only real
        // values; with none left the result is null. The list must be mutable.
        sortAndCleanDoubles(values);
        Double averageValue = 0D;
        int count = 0;
        for (Double value : values) {
            if (!Double.isNaN(value)) {
                averageValue += value;
                count++;
            }
        }
        if (count == 0) return null;
        averageValue = averageValue / count;
        return averageValue;
    }

    /**
     * The list is sorted ascending first, so this is the largest element, with NaN ranking above
     * every number under Double ordering. A null list, or one holding only nulls, gives null. The
     * caller's list is changed in place.
     */
    public static Double lastValue(List<Double> values) {
        sortAndCleanDoubles(values);
        return values != null && !values.isEmpty() ? values.get(values.size() - 1) : null;
    }

    /**
     * After the ascending sort this is the smallest element. A null list, or one holding only
     * nulls, gives null, and the caller's list is changed in place.
     */
    public static Double firstValue(List<Double> values) {
        sortAndCleanDoubles(values);
        return values != null && !values.isEmpty() ? values.get(0) : null;
    }

    /**
     * Integer division truncates, and the divisor is the size after nulls are removed: [1, 2,
     * null, 2] gives 5 / 3 = 1. The running sum is an Integer, so it wraps past Integer.MAX_VALUE.
     * The list is changed in place.
     */
    public static Integer averageInt(List<Integer> values) {
        if (values == null || values.size() <= 0) return null;
        sortAndCleanInts(values);
        if (values.isEmpty()) return null;
        Integer averageValue = 0;
        for (Integer value : values) {
            if (value != null) averageValue += value;
        }
        SdkActiveLogging.d("AverageValue", StringHelper.newBuilder("Normal : ").append(averageValue / values.size()).toString());
        averageValue = averageValue / values.size();
        return averageValue;
    }

    /**
     * Largest value after the null removal and sort; null for a null or all-null list.
     */
    public static Integer lastIntValue(List<Integer> values) {
        sortAndCleanInts(values);
        return values != null && !values.isEmpty() ? values.get(values.size() - 1) : null;
    }

    /**
     * Smallest value after the null removal and sort; null for a null or all-null list.
     */
    public static Integer firstIntValue(List<Integer> values) {
        sortAndCleanInts(values);
        return values != null && !values.isEmpty() ? values.get(0) : null;
    }

    /**
     * Removes every null and sorts ascending in place, then returns the same list. A null or empty
     * list is returned untouched.
     */
    public static List<Double> sortAndCleanDoubles(List<Double> values) {
        if (values != null && !values.isEmpty()) {
            values.removeAll(Collections.singleton(null));
            Collections.sort(values);
        }
        return values;
    }

    public static List<Integer> sortAndCleanInts(List<Integer> values) {
        if (values != null && !values.isEmpty()) {
            values.removeAll(Collections.singleton(null));
            Collections.sort(values);
        }
        return values;
    }

    /**
     * Sample standard deviation with an n − 1 divisor over the non-null entries, measured around
     * the caller's avg, which must be non-null once any entry is. Example: {2.0, null, 4.0} with
     * avg 3.0 gives sqrt(2 / 1) ≈ 1.414. Fewer than two non-null entries give 0, and values itself
     * must not be null.
     */
    public static Double standardDeviation(Double[] values, Double avg) {
        Double numerator = 0D;
        if (values.length > 0) {
            int count = 0;
            for (int i = 0; i < values.length; i++) {
                if (values[i] != null) {
                    numerator += Math.pow(values[i] - avg, 2);
                    count++;
                }
            }
            if (count > 1) {
                return Math.sqrt(numerator / (count - 1));
            }
        }
        return 0D;
    }

    /**
     * Returns versionName for this app's own package, or "" when both lookups throw.
     */
    public String getAppVersionName(Context context) {
        String versionName = "";
        try {
            try {
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            }
        } catch (Exception e) {
        }
        return versionName;
    }

    public String getWlanIpAddress(boolean ipv4Only) {
        String ip;
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                    // The interface name is the text of toString before the first "]". Only
                    // non-loopback addresses on interfaces whose name contains "wlan" and also a
                    // "0" or a "4" are considered.
                    String intfName = intf.toString().split("]")[0];
                    if (!addr.isLoopbackAddress() && intfName != null && intfName.contains("wlan") && (intfName.contains("0") || intfName.contains("4"))) {

                        String sAddr = addr.getHostAddress().toUpperCase();
                        boolean isIPv4 = InetAddressUtils.isIPv4Address(sAddr);

                        // In IPv4 mode the first IPv4 string found is returned and any IPv6
                        // addresses are passed over. The string is upper-cased either way.
                        if (ipv4Only) {
                            if (isIPv4) {
                                ip = sAddr;
                                if (ip == null || ip.isEmpty())
                                    return null;
                                return ip;
                            }
                        } else {
                            ip = sAddr;
                            int delim = ip.indexOf('%'); // drop the IPv6 scope suffix
                            boolean isIPv6;
                            if (delim < 0) {
                                isIPv6 = InetAddressUtils.isIPv6Address(ip);
                            } else {
                                isIPv6 = InetAddressUtils.isIPv6Address(ip.substring(0, delim));
                                ip = ip.substring(0, delim);
                            }
                            // More than five colons keeps only addresses written with at least six
                            // groups. "FE80::1" has two colons and is skipped, while
                            // "2001:DB8:0:0:0:0:0:1" has seven and is returned.
                            if (isIPv6 && StringUtils.countMatches(ip, ":") > 5) {
                                if (ip == null || ip.isEmpty())
                                    return null;
                                return ip;
                            }
                        }
                    }
                }
            }
            // An empty string, not null, means nothing matched; a thrown exception ends the same
            // way.
            return "";
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * startScan only requests a scan, and getScanResults returns whatever list the system holds,
     * so the match may come from an earlier scan. Returns null when there is no Wi-Fi service, no
     * current BSSID or no BSSID match.
     */
    public ScanResult findCurrentScanResult() {
        ScanResult findCurrentScanResult = null;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        wifiManager.startScan();
        List<ScanResult> results = wifiManager.getScanResults();
        String currentApBssid = NetworkHelper.getInstance(context).getCurrentBssid(wifiManager);
        if (currentApBssid == null) {
            return null;
        }
        // Quotes are stripped and the comparison ignores case, so a quoted or differently cased
        // BSSID still matches.
        currentApBssid = currentApBssid.replace("\"", "");
        for (ScanResult scanResult : results) {

            if (currentApBssid.equalsIgnoreCase(scanResult.BSSID)) {

                findCurrentScanResult = scanResult;
                break;
            }
        }
        return findCurrentScanResult;
    }

    /**
     * Maps a Wi-Fi centre frequency in MHz to a channel number at 5 MHz per step. 2437 gives (2437
     * − 2412) / 5 + 1 = 6, and 5180 gives 10 / 5 + 34 = 36. 2484 is special-cased to 14, and
     * anything outside both ranges gives −1.
     */
    public static int channelFromFrequency(int frequency) {
        if (frequency >= 2412 && frequency <= 2484) {
            if (frequency == 2484) return 14;
            return (frequency - 2412) / 5 + 1;
        } else if (frequency >= 5170 && frequency <= 5825) {
            return (frequency - 5170) / 5 + 34;
        } else {
            return -1;
        }
    }

    /**
     * Strips any "%" scope suffix, then returns the address only if it is valid IPv6 with more
     * than five colons, otherwise null. A null address throws inside the try, which is logged
     * before null is returned.
     */
    public String getIpV6Address2(String address) {
        try {
            String ip;
            int delim = address.indexOf('%'); // drop the IPv6 scope suffix
            boolean isIPv6;
            if (delim < 0) {
                isIPv6 = InetAddressUtils.isIPv6Address(address);
                ip = address;
            } else {
                isIPv6 = InetAddressUtils.isIPv6Address(address.substring(0, delim));
                ip = address.substring(0, delim);
            }
            if (isIPv6 && StringUtils.countMatches(ip, ":") > 5) {
                if (ip == null || ip.isEmpty())
                    return null;
                return ip;
            } else {
                return null;
            }
        } catch (Exception e) {
            SdkActiveLogging.e(tag, StringHelper.newBuilder("Exception: getIpV6Address() : ").append(e.getMessage()).toString());
        } catch (Error ee) {
            SdkActiveLogging.e(tag, StringHelper.newBuilder("Error: getIpV6Address() : ").append(ee.getMessage()).toString());
        }
        return null;
    }

    /**
     * Reverse-geocodes the location into one display string. The result is "" when the location is
     * null, no Geocoder is present, or any exception occurs.
     */
    public String getAddressFromLocation(Context context, Location startLocationObj, int maxResult) {
        String addressTextView = "";
        if (startLocationObj == null) return addressTextView;
        try {

            double latitude = startLocationObj.getLatitude();
            double longitude = startLocationObj.getLongitude();

            Geocoder geocoder = new Geocoder(context);
            boolean isGeocoderPresent = Geocoder.isPresent();
            SdkActiveLogging.d("SpeedTest", "getAddressFromLocation: Is Device support Geocoder : " + isGeocoderPresent);
            if (isGeocoderPresent) {

                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, maxResult);

                Address address = null;
                // Only the first geocoder result is used. With an empty result list address stays
                // null, the next call throws, and the catch leaves "".
                Iterator<Address> it = addresses.iterator();
                while (it.hasNext()) {
                    address = it.next();
                    break;
                }
                // The Following addressLine will contain the full address
                String addressLine = address.getAddressLine(0);
                String city = address.getLocality();
                String state = address.getAdminArea();
                String country = address.getCountryName();
                String knownName = address.getSubLocality();

                // The full address line wins when present. Otherwise the available parts join with
                // commas: sublocality empty, city A, state B, country C gives "A,B,C", and an
                // empty country leaves a trailing comma, as in "A,B,".
                if (!TextUtils.isEmpty(addressLine))
                    addressTextView = addressLine;
                else {
                    if (!TextUtils.isEmpty(knownName))
                        addressTextView += knownName + ",";
                    if (!TextUtils.isEmpty(city))
                        addressTextView += city + ",";
                    if (!TextUtils.isEmpty(state))
                        addressTextView += state + ",";
                    if (!TextUtils.isEmpty(country))
                        addressTextView += country;
                }
            }

        } catch (Exception e) {
        }
        return addressTextView;
    }

    /**
     * Walks every interface in enumeration order and returns the first non-loopback match. In IPv4
     * mode that is any Inet4Address; otherwise it is the first IPv6 address accepted by
     * getIpV6Address2. Returns null when nothing matches or when an Exception or Error is thrown,
     * which is logged.
     */
    public String getLocalIpAddress(boolean ipv4Only) {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (ipv4Only) {
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                            String ip4 = inetAddress.getHostAddress();
                            SdkActiveLogging.d(tag, "getIpv4OnPieAndAbove: IPv4 : " + ip4);
                            return ip4;
                        }
                    } else {
                        if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet6Address) {
                            String ip6Address = getIpV6Address2(inetAddress.getHostAddress());
                            if (ip6Address != null) {
                                SdkActiveLogging.d(tag, "getIpV6OnPieAndAbove: IPv6 : " + ip6Address);
                                return ip6Address;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            SdkActiveLogging.e(tag, StringHelper.newBuilder("Exception in getIPv4AndIPv6Address : ").append(e.getMessage()).toString());
        } catch (Error error) {
            SdkActiveLogging.e(tag, StringHelper.newBuilder("Error in getIPv4AndIPv6Address : ").append(error.getMessage()).toString());
        }
        return null;
    }
}
