/*
 * Reads Android connectivity, WiFi and telephony state and turns it into readable results: network
 * categories and type names such as "2G", "3G", "LTE", "5G", "WiFi" or "NONE", IP addresses, the
 * WiFi band, LTE, WCDMA and GSM neighbour cell lists, and LTE band labels. A single shared
 * instance is reached through getInstance, which also overwrites the static context that the
 * constructor and most methods read, so getInstance has to run before any instance method. Per-SIM
 * answers come from hidden TelephonyManager methods invoked by reflection, using subscription ids
 * from SdkNetworkParamHelper. When those calls fail or return nothing, the code scans the
 * registered cells from NetworkSwitchMonitor and matches them to a SIM by MCC/MNC or operator
 * name. Most methods catch their own exceptions, log them and return a default such as "NONE", 0,
 * null or an empty list.
 */
package app.band;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityNr;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.welvador.nvcore.bean.NeighbourInfo;

import app.quadaren.QuadaRenHelper;
import app.cell.monitor.NetworkSwitchMonitor;
import app.cell.monitor.SimInfoHelper;
import app.cell.monitor.SimSignalManager;
import app.core.DeviceHelper;
import app.core.FileLogger;
import app.core.NetworkStateHelper;
import app.dualsim.SimInfoProvider;
import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import app.constants.BatteryThresholds;
import app.dualsim.DualSimChecker;
import app.servicestate.NetworkProvider;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.http.conn.util.InetAddressUtils;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the system managers resolved when an instance is built. getInstance sets the static
 * context before it builds an instance, and refresh reuses whatever context was set last.
 */
public class NetworkHelper implements BatteryThresholds {
    /**
     * Shared instance, created lazily by getInstance and replaced by refresh; being public and
     * static, it can also be replaced from outside.
     */
    public static NetworkHelper instance = null;
    /**
     * Read by the constructor and by most methods. Each getInstance call replaces it with the
     * caller's context, so every holder of the instance works with the context of the most recent
     * caller.
     */
    public static Context context;

    /**
     * Written only as a side effect of getGlobalNetworkType. getDualSimStatusForLollipop and
     * getDataNetworkTypeForSim declare a local of the same name and leave this field untouched.
     */
    public boolean isDualSim=false;
    /**
     * The telephonyManager field is resolved once, at construction. getCellInfo,
     * getSimNetworkType2 and getNetworkTypeByTelephonyManager2 use this field, while other methods
     * call getTelephonyManager for a fresh lookup from the current context.
     */
    public TelephonyManager telephonyManager, subTelephonyManager;
    /**
     * Used by getFrequency2 and getFreqFromWifiScanResult. It stays null if construction failed,
     * and getFrequency2 then returns null.
     */
    public WifiManager wifiManager=null;
    /**
     * Frequencies are in MHz, the unit of WifiInfo.getFrequency and ScanResult.frequency.
     * getWifiBand answers "2.4" for any value found here, and indexOf compares Integer values with
     * equals, not by identity.
     */
    public final ArrayList<Integer> freq24GhzList = new ArrayList<>(Arrays.asList(0,2412, 2417, 2422, 2427, 2432, 2437, 2442, 2447, 2452, 2457, 2462, 2467, 2472, 2484));
    /**
     * The 5 GHz frequencies in MHz, checked by getWifiBand after the 2.4 list. A 5 GHz frequency
     * that is absent here, for example 5865, produces an empty band string.
     */
    public final ArrayList<Integer> freq5GhzList = new ArrayList<>(Arrays.asList(5180, 5200, 5220, 5240, 5260, 5280, 5300, 5320, 5500, 5520, 5540, 5560, 5580, 5600, 5620, 5640, 5660, 5680, 5700, 5745, 5765, 5785, 5805, 5825));

    /**
     * Must run after the static context is set, which getInstance does first. A null context
     * throws inside the try; the error is logged and the managers stay null.
     */
    public NetworkHelper() {
        try {
            // The managers are resolved once, from the context of the first getInstance call.
            // subTelephonyManager is bound to the SIM 1 subscription and stays null below N or if
            // this block throws.
            telephonyManager = getTelephonyManager();
            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // createForSubscriptionId exists from API 24, which is why the Android N check guards
            // it. The subscription id comes from SimSignalManager.
            if (NetworkStateHelper.getInstance(context).isAndroidNOrLater()) {
                subTelephonyManager = telephonyManager.createForSubscriptionId(SimSignalManager.getInstance(context).getSubIdPrimarySim());
            }
        } catch (Exception e) {
            // Exceptions and Errors are only logged, so a failed lookup leaves the remaining
            // fields null rather than failing construction.
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception: SdkNetworkHelper() :"), e.getMessage(), "b");
        } catch (Error e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error: SdkNetworkHelper() :"), e.getMessage(), "b");
        }
    }

    /**
     * To check if the device is connected on network or not
     *
     * @return true when connected on network false otherwise
     */
    public boolean isNetworkConnected() {
        boolean isNetworkConnected = false;
        try {
            NetworkInfo networkInfo = getNetworkInfo();
            if (networkInfo != null) {
                // isConnectedOrConnecting already includes the connected case, so a network that
                // is still connecting counts as connected. When there is no active network, the
                // result is false and the data state is never read.
                isNetworkConnected = networkInfo.isConnected() || networkInfo.isConnectedOrConnecting();
                if (!isNetworkConnected) {
                    // Reached only when the active network is neither connected nor connecting.
                    // Only TelephonyManager.DATA_CONNECTED turns the result true; suspended or
                    // connecting data states stay false.
                    int isDataConnected = getTelephonyManager().getDataState();
                    isNetworkConnected = ((isDataConnected != TelephonyManager.DATA_DISCONNECTED) && (isDataConnected == TelephonyManager.DATA_CONNECTED));
                    if (!isNetworkConnected)
                        FileLogger.logDebug("b", "isNetworkConnected: Is network connected : " + false);
                }
            } else FileLogger.logInfo("b", "isNetworkConnected: networkInfo is not initialized");
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception in isNetworkConnected : "), "b");
        }
        return isNetworkConnected;
    }

    /**
     * getDataNetworkType description: Gives subtype of the data network
     * i.e. UMTS, HSPA, LTE etc.
     *
     * @return String of subtype of the data network
     */
    public String getDataNetworkType2() {
        String dataNetworkType = null;
        Integer networkType = null;
        String netType = null;
        try {
            // On a dual-SIM phone whose data is not on SIM 1, the registered cell supplies a
            // representative subtype; for example, a 3G cell gives "HSPA". A non-null answer
            // returns at once, so below this point netType is always null.
            netType = getNetworkSubTypeWhenDataSetOnSim2(null);
            if (netType != null) {
                return netType;
            }
            TelephonyManager tm = getTelephonyManager();
            Method method;
            // Looks up the hidden per-subscription getDataNetworkType(int) by reflection. A
            // missing method, a failed lookup or a failed invoke all lead to the catch branch.
            method = Class.forName(TelephonyManager.class.getName()).getMethod("getDataNetworkType", int.class);
            method.setAccessible(true);
            // The hidden per-subscription call receives the default data subscription id.
            // If that id is null, invoke throws and the catch branch runs.
            networkType = (Integer) method.invoke(tm, SdkNetworkParamHelper.getInstance(context).getDefaultDataSubId());
            // netType is null here, so the result is the readable name from
            // getNetworkTypeStringName2. For example, NETWORK_TYPE_HSPAP gives "HSPA+", and codes
            // without a mapping give "NONE".
            dataNetworkType = getNetworkSubTypeName2(netType, networkType);
        } catch (Exception e) {
            networkType = null;
            SimInfoHelper.getInstance(context);
            try {
                // On Android Q or later, the fallback tries the no-argument hidden
                // getDataNetworkType on the default TelephonyManager. Below Q, networkType stays
                // null.
                if (NetworkStateHelper.getInstance(context).isAndroidQOrLater()) {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    Method method = Class.forName(TelephonyManager.class.getName()).getMethod("getDataNetworkType");
                    method.setAccessible(true);
                    networkType = (Integer) method.invoke(tm);
                }
            } catch (Exception e1) {
                StringHelper.logError(e1, StringHelper.newBuilder("Exception: in getDataNetworkType() : "), "b");
            }
            FileLogger.logDebug("b","getDataNetworkType, getDataNetworkType : "+networkType);
            // If neither call produced a type code, the method returns netType, which is null at
            // this point.
            if(networkType!=null) {
                dataNetworkType= getNetworkSubTypeName2(netType, networkType);
            } else {
                dataNetworkType = netType;
            }
        }
        return dataNetworkType;
    }

    /**
     * Decides by interface name only. A non-loopback address passes on a name containing "rmnet"
     * together with the digit "0" or "4" anywhere in it. Any address passes on a name containing
     * "ccmni" together with "0" or "1", and that branch does not test for loopback. Because the
     * digit test is a substring match, "rmnet_data10" passes through its "0", while "rmnet1"
     * fails. A null inetAddress makes isLoopbackAddress throw, and the result is false.
     */
    public final boolean isValidIpAddress(String interfaceName, InetAddress inetAddress) {
        try {
            boolean valid=false;
            if (!inetAddress.isLoopbackAddress() && interfaceName != null && interfaceName.contains("rmnet")
                    && (interfaceName.contains("0") || interfaceName.contains("4"))) {
                valid=true;
            } else if (interfaceName != null && interfaceName.contains("ccmni")) {
                if (interfaceName.contains("0") || interfaceName.contains("1"))
                    valid=true;
            }
            return valid;
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception in isValidIpAddress : "), "b");
            return false;
        }
    }

    /**
     * Returns the category at index 0 of the name pair, for example "3G" for UMTS, not the
     * readable subtype. On legacy Android, the hidden SIM 1 query replaces the incoming
     * networkType. Otherwise a scan of registered cells supplies it, filtered by the slot 0
     * MCC/MNC or by the SIM 1 operator name.
     */
    public final String getNetworkTypeForAndroid10(Integer networkType) {
        String[] networkTypeAndCategory;
        String readableNetworktype = "NONE";
        try {
            if (NetworkStateHelper.getInstance(context).isLegacyAndroid()) {
                Integer sim1SubId = SdkNetworkParamHelper.getInstance(context).getSubIdSim1();
                TelephonyManager tm = getTelephonyManager();
                Method method;
                method = Class.forName(TelephonyManager.class.getName()).getMethod("getNetworkType", int.class);
                method.setAccessible(true);
                // A null sim1SubId cannot fill the int parameter, so invoke throws and the method
                // returns "NONE".
                networkType = (int) method.invoke(tm, sim1SubId);
            } else {
                List<Integer> simInfo = SimInfoHelper.getInstance(context).getNetworkMccMncBySlotIndex(context, 0);
                String operatorName = SimInfoHelper.getInstance(context).getOperatorNameSim1(context);
                // Entries 0 and 1 are passed as the SIM's MCC and MNC. With fewer entries and an
                // empty operator name, no scan runs and the incoming networkType is kept; if that
                // value is null, unboxing it for getVoiceNetworkTypeStringName2 throws and the
                // result is "NONE".
                if (simInfo.size() > 1) {
                    networkType = getNetworkTypeByCellInfoAndroid10(simInfo.get(0), simInfo.get(1), operatorName);
                } else if (!TextUtils.isEmpty(operatorName)) {
                    networkType = getNetworkTypeByCellInfoAndroid10(null, null, operatorName);
                }
            }
            networkTypeAndCategory = getVoiceNetworkTypeStringName2(networkType);
            readableNetworktype = networkTypeAndCategory[0];
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception: getNetworkTypeForAndroid10() : "), "b");
        }
        return readableNetworktype;
    }

    /**
     * Return the ipv6 address
     *
     * @return the ipv6 address
     */
    public String getIpV6Address3(String host) {
        String address = null;
        try {
            // Cuts off a zone suffix at the first '%', so "fe80::1%wlan0" is checked as "fe80::1".
            // A null host throws here, and the method returns null.
            int index = host.indexOf('%');
            boolean isIPv6;
            if (index < 0) {
                isIPv6 = InetAddressUtils.isIPv6Address(host);
                address = host;
            } else {
                isIPv6 = InetAddressUtils.isIPv6Address(host.substring(0, index));
                address = host.substring(0, index);
            }
            // Besides being valid IPv6, the address needs at least six colons. A full form such as
            // "2001:db8:0:0:0:0:0:1", with seven colons, is returned, while a compressed form such
            // as "fe80::1", with three, gives null.
            if (isIPv6 && StringUtils.countMatches(address, ":") > 5 && !address.isEmpty()) {
                return address;
            }
        } catch (Exception e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception: getIpV6Address() : "), e.getMessage(), "b");
        } catch (Error e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error: getIpV6Address() : "), e.getMessage(), "b");
        }
        return null;
    }


    public String getLocalIpAddressForPassive2(boolean useIPv4) {
        try {
            // Walks every address of every interface in enumeration order and returns the first
            // one that getValidIpAddress2 accepts for the requested family. It returns null when
            // nothing qualifies, or when getNetworkInterfaces yields null and Collections.list
            // throws.
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                List<InetAddress> addrs = Collections.list(networkInterface.getInetAddresses());
                for (InetAddress address : addrs) {
                    // Only the part of the interface's toString() before the first ']' is passed
                    // on as the name, and isValidIpAddress tests it by substring.
                    String interfaceName = networkInterface.toString().split("]")[0];
                    String inetAddress = getValidIpAddress2(useIPv4, interfaceName, address);
                    if (inetAddress != null) return inetAddress;
                }
            }
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception: getLocalIpAddressForPassive() : "), "b");
        }
        return null;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public List<NeighbourInfo> getNeighbourCellsFor3G2(List<CellInfo> cellInfoList, List<NeighbourInfo> neighbourInfoList) {
        try {
            // Adds each WCDMA cell whose PSC is neither -1 nor 0 to the caller's list, which is
            // modified in place and also returned. Duplicates are detected with contains, which
            // relies on NeighbourInfo.equals. A null cellInfoList throws, and the list comes back
            // as it was passed in.
            for (int i = 0; i < cellInfoList.size(); i++) {
                CellInfo cellInfo = cellInfoList.get(i);
                if (cellInfo instanceof CellInfoWcdma) {
                    CellIdentityWcdma cellIdentityWcdma = ((CellInfoWcdma) cellInfo).getCellIdentity();
                    if (cellIdentityWcdma != null && (cellIdentityWcdma.getPsc() != -1 && cellIdentityWcdma.getPsc() != 0)) {
                        FileLogger.logDebug("b", "getNeighbourCellsFor3G() neighbour PSC : " + cellIdentityWcdma.getPsc() + ", index : " + i);
                        NeighbourInfo neighbourInfo = new NeighbourInfo();
                        neighbourInfo.setPsc(cellIdentityWcdma.getPsc());
                        neighbourInfo.setWcdmaCellId(cellIdentityWcdma.getCid());
                        if (!neighbourInfoList.contains(neighbourInfo)) {
                            neighbourInfoList.add(neighbourInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception in getNeighbourCellsFor3G : "), "b");
        }
        return neighbourInfoList;
    }


    /**
     * Takes an int, so a null Integer from a caller fails at the call site by unboxing, before
     * this method runs.
     */
    public String[] getVoiceNetworkTypeStringName2(int netType) {
        String[] networkTypeAndCategory = {"NONE", "NONE"};
        try {
            networkTypeAndCategory = getNetworkTypeStringName2(netType);
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception in getVoiceNetworkTypeStringName() :"), "b");
        }
        return networkTypeAndCategory;
    }

    public String getConnectivityType2(String simName) {
        String networkConnectivityType = null;
        try {
            Integer subIdSim1 = SdkNetworkParamHelper.getInstance(context).getSubIdSim1();
            Integer subIdSim2 = SdkNetworkParamHelper.getInstance(context).getSubIdSim2();
            Integer defaultDataSubId = SdkNetworkParamHelper.getInstance(context).getDefaultDataSubId();
            FileLogger.logDebug("b", "getConnectivityType, subIdSim1 : " +subIdSim1 +", subIdSim2 : " + subIdSim2 + ", defaultDataSubId : " + defaultDataSubId);

            // simName is compared case-insensitively with "SIM_1" and "SIM_2"; any other name
            // leaves the result null. A SIM counts as "Mobile" only when its subscription id is
            // set, not -1, and equal to the default data subscription id, for example SIM_2 with
            // id 2 and a default data id of 2. A null defaultDataSubId throws on unboxing once the
            // comparison is reached, and the result then stays null.
            if("SIM_1".equalsIgnoreCase(simName)){
                if (subIdSim1 != null && subIdSim1 != -1 && subIdSim1.intValue() == defaultDataSubId.intValue())
                    networkConnectivityType="Mobile";
                else
                     networkConnectivityType = "Not Connected";
            } else if("SIM_2".equalsIgnoreCase(simName)){
                if (subIdSim2 != null && subIdSim2 != -1) {
                    if (subIdSim2.intValue() == defaultDataSubId.intValue())
                        networkConnectivityType="Mobile";
                    else
                        networkConnectivityType = "Not Connected";
                }else
                     networkConnectivityType = "Not Connected";
            }
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception: getConnectivityType() :"), "b");
        }
        FileLogger.logInfo("b", "getNetworkConnectivityType, Network Connectivity Type for " + simName + " is : " + networkConnectivityType);
        return networkConnectivityType;
    }

    public boolean getDualSimStatusForLollipop() {
        // This local shadows the isDualSim field, so calling this method leaves the field
        // unchanged.
        boolean isDualSim = false;
        try {
            // Builds a new SimInfoProvider on each call. If the subscription list is null, size()
            // throws and the method returns false.
            SimInfoProvider simInfoProvider = new SimInfoProvider(context);
            List<?> subscriptionInfoList = simInfoProvider.getActiveSubscriptionInfo();
            // More than one active subscription is reported as dual SIM.
            isDualSim = (subscriptionInfoList.size() > 1);

        } catch (Exception e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception: getDualSimStatusforLolipop() :"), e.getMessage(), "b");
        } catch (Error e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error: getDualSimStatusforLolipop() :"), e.getMessage(), "b");
        }
        return isDualSim;
    }

    //Utility method will return the network category (2G, 3G, LTE, 5G) and the readable network type
    public String[] getNetworkTypeStringName2(Integer networktype) {
        String networkCategory = "NONE";
        String readableNetworktype = "NONE";
        try {
            // Switching on a null Integer unboxes it and throws, so null input returns
            // {"NONE","NONE"} through the catch. Codes without a case, such as
            // NETWORK_TYPE_UNKNOWN, also keep both entries as "NONE". For example,
            // NETWORK_TYPE_HSPAP yields {"3G","HSPA+"}, 1xRTT and CDMA count as 2G, and EVDO and
            // eHRPD count as 3G.
            switch (networktype) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    networkCategory = "2G";
                    readableNetworktype = "GPRS";
                    break;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                    networkCategory = "2G";
                    readableNetworktype = "EDGE";
                    break;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                    networkCategory = "3G";
                    readableNetworktype = "UMTS";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                    networkCategory = "3G";
                    readableNetworktype = "HSDPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                    networkCategory = "3G";
                    readableNetworktype = "HSUPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPA:
                    networkCategory = "3G";
                    readableNetworktype = "HSPA";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    networkCategory = "3G";
                    readableNetworktype = "EVDO rev. 0";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    networkCategory = "3G";
                    readableNetworktype = "EVDO rev. A";
                    break;
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    networkCategory = "3G";
                    readableNetworktype = "EVDO rev. B";
                    break;
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    networkCategory = "3G";
                    readableNetworktype = "HSPA+";
                    break;
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    networkCategory = "3G";
                    readableNetworktype = "eHRPD";
                    break;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                    networkCategory = "2G";
                    readableNetworktype = "CDMA";
                    break;
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    networkCategory = "2G";
                    readableNetworktype = "1xRTT";
                    break;
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    networkCategory = "2G";
                    readableNetworktype = "iDen";
                    break;
                case TelephonyManager.NETWORK_TYPE_GSM:
                    networkCategory = "2G";
                    readableNetworktype = "GSM";
                    break;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    networkCategory = "LTE";
                    readableNetworktype = "LTE";
                    break;
                case TelephonyManager.NETWORK_TYPE_NR:
                    networkCategory = "5G";
                    readableNetworktype = "5G";
                    break;
            }
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception: getNetworkTypeStringName() : "), "b");
        }
        // Index 0 holds the category and index 1 the readable type. Callers choose one of them:
        // getNetworkSubTypeName2 takes index 1, while getNetworkTypeForAndroid10 and the
        // hidden-API name methods take index 0.
        return new String[]{networkCategory, readableNetworktype};
    }

    public final Integer getFreqFromWifiScanResult()
    {
        int freq = 0;
        Integer frequency = null;
        List<ScanResult> scanResultList = null;
        try {
            // startScan only requests a scan. getScanResults returns the latest results the system
            // holds, and these may predate this request.
            wifiManager.startScan();
            scanResultList = wifiManager.getScanResults();
            // getCurrentBssid returns null unless WiFi is connected, so without a connection the
            // method returns null and never looks at the scan list.
            String bssid = getCurrentBssid(wifiManager);
            if (bssid != null) {

                if (scanResultList != null) {
                    // Quote characters are stripped before a case-insensitive comparison with each
                    // ScanResult.BSSID. The first match supplies the frequency; if nothing
                    // matches, the result stays null.
                    bssid = bssid.replace("\"", "");
                    for (ScanResult scanResult : scanResultList) {
                        if (bssid.equalsIgnoreCase(scanResult.BSSID)) {
                            freq = scanResult.frequency;
                            frequency = freq;
                            break;
                        }
                    }
                } else {
                    // When there is no scan list at all, the frequency of the current connection
                    // info is used instead.
                    if (wifiManager.getConnectionInfo() != null) {
                        freq = wifiManager.getConnectionInfo().getFrequency();
                        frequency = freq;
                    }
                }
            }
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception in getFreqFromWifiScanResult : "), "b");
        }
        return frequency;
    }


    public final Integer getSecondarySimNetworkType2(Integer networktype) {
        try {
            Method method;
            // Queries the hidden getNetworkType(int) for the SIM 2 subscription. On any failure,
            // including a null sim2SubId that cannot fill the int parameter, the incoming
            // networktype is returned unchanged. The argument therefore acts as the fallback
            // result; for example, getVoiceNetworkType passes 0.
            Integer sim2SubId = SdkNetworkParamHelper.getInstance(context).getSubIdSim2();
            TelephonyManager tm = getTelephonyManager();
            method = Class.forName(TelephonyManager.class.getName()).getMethod("getNetworkType", int.class);
            method.setAccessible(true);
            networktype = (int) method.invoke(tm, sim2SubId);

        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception: getSecondarySimNetworkType() : "), "b");
        }
        return networktype;
    }

    public final String getNetworkSubTypeWhenDataSetOnSim2(String netType) {
        try {
            // Acts only on a dual-SIM phone whose data is not on SIM 1. The category of the
            // registered cell is mapped to one representative subtype: "3G" becomes "HSPA" and
            // "2G" becomes "GSM", while "LTE" and "5G" stay as they are. "NONE", a single-SIM
            // phone or a failure all give null.
            if (DualSimChecker.getInstance(context).isPhoneDualSim() && !SdkNetworkParamHelper.getInstance(context).isDataSetOnSim1()) {
                String type = getInstance(context).getNetworkTypeByCellInfo2();
                if ("LTE".equalsIgnoreCase(type)) {
                    return "LTE";
                } else if ("3G".equalsIgnoreCase(type)) {
                    return "HSPA";
                } else if ("2G".equalsIgnoreCase(type)) {
                    return "GSM";
                }else if ("5G".equalsIgnoreCase(type)) {
                    return "5G";
                }
            }
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception in getNetworkSubTypeWhenDataSetOnSim2() : "), "b");
        }
        return null;
    }

    public Integer getFrequency2() {
        Integer frequency = null;
        try {
            if (wifiManager != null) {
                // With location off and connection info present, the frequency comes straight from
                // the connection. When location is on, or the connection info is null, it comes
                // from the scan results matched by BSSID. A null wifiManager gives null.
                if (!getInstance(context).isLocationEnabled() && wifiManager.getConnectionInfo() != null) {
                    frequency = wifiManager.getConnectionInfo().getFrequency();
                } else
                    frequency = getFreqFromWifiScanResult();
            }
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception: getFrequency() : "), "b");
        }
        return frequency;
    }

    @Nullable
    public final String getNetworkTypeWhenGpsDisabled(String netType) {
        try {
            // Acts only on "NONE", and only when isNVPlayStoreBuild is false: if the active
            // network is TYPE_WIFI, the result becomes "WiFi". With no active network, getType
            // throws and the input is returned unchanged, which is also what happens for any other
            // input.
            if ("NONE".equalsIgnoreCase(netType) && !NetworkStateHelper.getInstance(context).isNVPlayStoreBuild(context)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
                    netType = "WiFi";
                }
            }
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception: getNetworkTypeWhenGPSDisabled() : "), "b");
        }
        return netType;
    }

    @SuppressLint("NewApi")
    public int getPsc2(String simName) {
        int psc = 0;
        try {
            // Reads the PSC only when the cell that getCellInfo picks is WCDMA. Any other cell
            // type, no registered cell, or a failure leaves the result at 0.
            CellInfo tempCellInfo = getCellInfo(simName);
            if (tempCellInfo instanceof CellInfoWcdma) {
                CellIdentityWcdma cellIdentityWcdma = ((CellInfoWcdma) tempCellInfo).getCellIdentity();
                psc = cellIdentityWcdma.getPsc();
            }
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception: getPSC() :"), "b");
        }
        return psc;
    }

    /** Re-reads the managers, so that a SIM change since the first call is seen. */
    public void refresh() {
        // Builds the new instance from the static context as getInstance last set it. Any
        // reference to the old instance held elsewhere keeps the old managers.
        instance = new NetworkHelper();
    }

    /** True while the active network is a connected mobile one. */
    public boolean isMobileDataConnected() {
        // Only the type of the active network is checked, so this is false while WiFi is the
        // active network, even if mobile data is also up.
        return "Mobile".equals(getConnectivityTypeName());
    }

    public static NetworkHelper getInstance(Context ctxt) {
        // The context is replaced on every call, not just the first, while the managers remain
        // those of the first construction. The context passed here becomes the one that all later
        // instance calls read.
        context = ctxt;
        if (instance == null) instance = new NetworkHelper();
        return instance;
    }

    @SuppressLint({"NewApi", "MissingPermission"})
    public List<NeighbourInfo> getNeighbourCellInfoLte(Integer servingPci, Integer servingMnc) {
        // The list starts empty. It is returned empty when no telephony manager or cell list is
        // available; if a failure occurs midway, it keeps whatever was added before it.
        ArrayList<NeighbourInfo> listCellInfoModel = new ArrayList<>();
        FileLogger.logDebug("b", "getNeighbourCellInfoLTE() Serving MNC : " + servingMnc);
        FileLogger.logDebug("b", "getNeighbourCellInfoLTE() Serving PCI : " + servingPci);
        try {
            TelephonyManager telephonyManager = getTelephonyManager();
            if (telephonyManager != null) {
                List<CellInfo> cellInfoList = NetworkSwitchMonitor.getInstance(context).getAllCellInfo2(telephonyManager);
                if (cellInfoList != null) {
                    FileLogger.logDebug("b", "getNeighbourCellInfoLTE, Size of Neighbour cell list : " + cellInfoList.size() + "\n All Cell Info : " + cellInfoList);
                    int connected = 0;
                    for (int i = 0; i < cellInfoList.size(); i++) {
                        CellInfo cellInfo = cellInfoList.get(i);
                        boolean isPhoneDualSim;
                        try {
                            // Dual-SIM status is queried again for each cell. If that query fails,
                            // the phone is treated as single SIM, and every cell is offered to
                            // addNeighbourCell.
                            isPhoneDualSim = DualSimChecker.getInstance(context).isPhoneDualSim();
                        } catch (Exception e) {
                            FileLogger.logError("b", "Exception: isPhoneDualSim() :" + e.getMessage());
                            isPhoneDualSim = false;
                        } catch (Error e) {
                            FileLogger.logError("b", "Error: isPhoneDualSim() :" + e.getMessage());
                            isPhoneDualSim = false;
                        }
                        if (isPhoneDualSim) {
                            boolean dataOnSim1;
                            try {
                                // If the data-SIM lookup fails, data is assumed to be on SIM 1.
                                dataOnSim1 = SdkNetworkParamHelper.getInstance(context).isDataSetOnSim1();
                            } catch (Exception e) {
                                FileLogger.logError("b", "Exception in isDataSetOnSim1 : " + e.getMessage());
                                dataOnSim1 = true;
                            } catch (Error e) {
                                FileLogger.logError("b", "Error in isDataSetOnSim1 : " + e.getMessage());
                                dataOnSim1 = true;
                            }
                            // Registered cells are counted and skipped; the count decides which cells belong to the data SIM
                            if (dataOnSim1) {
                                // Data on SIM 1, with the cell list [A0, R1, A, B, R2, C] where R
                                // marks a registered cell: A0, A and B are offered to
                                // addNeighbourCell, and the loop stops when it reaches R2.
                                if (cellInfo.isRegistered()) {
                                    if (++connected == 2) {
                                        break;
                                    }
                                    continue;
                                }
                            } else {
                                // Data on SIM 2, with the same list: A0 is offered while the count
                                // is 0. A and B are skipped while the count is 1, R2 raises the
                                // count to 2, and C is offered.
                                if (cellInfo.isRegistered()) {
                                    connected++;
                                    continue;
                                }
                                if (connected == 1) {
                                    continue;
                                }
                            }
                        }
                        addNeighbourCell(servingPci, listCellInfoModel, cellInfo, servingMnc);
                    }
                }
                FileLogger.logDebug("b", "getNeighbourCellInfoLTE() listCellInfoModel: " + listCellInfoModel.toString());
            }
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception: getNeighbourCellInfoLTE() :"), "b");
        }
        return listCellInfoModel;
    }

    public final void addNeighbourCell(Integer servingPci, ArrayList<NeighbourInfo> listCellInfoModel, CellInfo cellInfo, Integer servingMnc) {
        try {
            // Accepts only LTE cells that meet all of these: a PCI in range, a signal in range, a
            // PCI different from servingPci, and an MNC that matches servingMnc or is unknown. An
            // accepted cell is appended unless an equal NeighbourInfo is already in the list. A
            // null servingPci rejects every cell.
            if (cellInfo instanceof CellInfoLte) {
                NeighbourInfo cellInfoModel;
                CellIdentityLte cellIdentityLte = ((CellInfoLte) cellInfo).getCellIdentity();
                    FileLogger.logDebug("b", "neighbourCellInfoIterator(), cellIdentityLte.getPci() : " + cellIdentityLte.getPci());
                // Up to API 27 the MNC is read as an int through getMnc; from API 28 the string
                // form from getMncString is used.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.O_MR1) {
                    FileLogger.logDebug("b", "neighbourCellInfoIterator() cellIdentityLte.getMnc(): " + cellIdentityLte.getMnc());
                    if (validateNeighbourPci(cellIdentityLte) && validateNeighbourRsrp((CellInfoLte) cellInfo)) {
                        // servingPci is unboxed for the != test, so PCIs are compared by value,
                        // not by Integer identity.
                        if (servingPci != null && servingPci != cellIdentityLte.getPci()) {

                            Integer mnc = cellIdentityLte.getMnc();
                            boolean validMnc = false;
                            // Before API 28, a null servingMnc rejects the cell. Otherwise the
                            // cell passes when its MNC equals servingMnc or is Integer.MAX_VALUE.
                            // For example, with a serving MNC of 10, a cell with MNC 10 passes and
                            // a cell with MNC 20 is dropped.
                            if (servingMnc != null) {
                                try {
                                    if (mnc == null || servingMnc.intValue() == mnc.intValue() || mnc == Integer.MAX_VALUE) {
                                        validMnc = true;
                                    }
                                } catch (Exception e) {
                                    FileLogger.logError("b", "Exception: isValidateMnc() : " + e.getMessage());
                                }
                            }
                            if (validMnc) {
                                cellInfoModel = new NeighbourInfo();
                                cellInfoModel.setPci(cellIdentityLte.getPci());
                                cellInfoModel.setRsrp((((CellInfoLte) cellInfo).getCellSignalStrength().getDbm()));
                                // getEarfcn needs API 24, so the EARFCN is stored only from
                                // Android N onward.
                                if (NetworkStateHelper.getInstance(context).isAndroidNOrLater())
                                    cellInfoModel.setEarfcn(cellIdentityLte.getEarfcn());
                                FileLogger.logDebug("b", "neighbourCellInfoIterator, Neighbour Cell Info is : " + cellInfoModel.toString());
                                if (!listCellInfoModel.contains(cellInfoModel))
                                    listCellInfoModel.add(cellInfoModel);
                            }
                        }
                    }
                } else {
                    FileLogger.logDebug("b", "neighbourCellInfoIterator() cellIdentityLte.getMncString(): " + cellIdentityLte.getMncString());
                    if (validateNeighbourPci(cellIdentityLte) && validateNeighbourRsrp((CellInfoLte) cellInfo)) {
                        if (servingPci != null && servingPci != cellIdentityLte.getPci()) {
                            boolean validMnc = false;
                            try {
                                // From API 28, a null MNC string passes even when servingMnc is
                                // null. A numeric string passes when it parses to servingMnc, so
                                // "010" matches 10. A non-numeric string makes parseInt throw, and
                                // the cell is dropped.
                                String mncInChangedCell = cellIdentityLte.getMncString();
                                if (mncInChangedCell == null || (servingMnc != null && servingMnc == Integer.parseInt(mncInChangedCell)) || (Integer.parseInt(mncInChangedCell) == Integer.MAX_VALUE)) {
                                    validMnc = true;
                                }
                            } catch (Exception e) {
                                FileLogger.logError("b", "Exception: isValidateMncForPie() : " + e.getMessage());
                            }
                            if (validMnc) {
                                cellInfoModel = new NeighbourInfo();
                                cellInfoModel.setPci(cellIdentityLte.getPci());
                                cellInfoModel.setRsrp((((CellInfoLte) cellInfo).getCellSignalStrength().getDbm()));
                                cellInfoModel.setEarfcn(cellIdentityLte.getEarfcn());
                                FileLogger.logDebug("b", "neighbourCellInfoIterator, Neighbour Cell Info in above OREO devices is : " + cellInfoModel.toString());
                                if (!listCellInfoModel.contains(cellInfoModel))
                                    listCellInfoModel.add(cellInfoModel);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception: neighbourCellInfoIterator() : "), "b");
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public final boolean validateNeighbourPci(CellIdentityLte cellIdentityLte) {
        try {
            // Accepts PCI values from 0 to 511 inclusive, so -1 and Integer.MAX_VALUE are both
            // rejected.
            return (cellIdentityLte.getPci() != -1 && cellIdentityLte.getPci() >= 0 && cellIdentityLte.getPci() <= 511);
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception in validateNeighbourPCI() : "), "b");
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public final boolean validateNeighbourRsrp(CellInfoLte lte) {
        try {
            // The reported dBm must lie between -140 and -40 inclusive, and a null signal strength
            // fails the first test. For example, -95 passes, while -30 and Integer.MAX_VALUE fail.
            return (lte.getCellSignalStrength() != null && lte.getCellSignalStrength().getDbm() >= -140 && lte.getCellSignalStrength().getDbm() <= -40);
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception in validateNeighbourRSRP() : "), "b");
        }
        return false;
    }

    public String getIpAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            // Returns the first non-loopback address of the requested family across all
            // interfaces, without the interface-name filter that getLocalIpAddressForPassive2
            // applies. An IPv4 match returns at once. An IPv6 candidate must also pass
            // getIpV6Address3, so a scoped or compressed form such as "fe80::1%wlan0" is skipped
            // and the search continues.
            for (NetworkInterface networkInterface : interfaces) {
                List<InetAddress> addrs = Collections.list(networkInterface.getInetAddresses());
                for (InetAddress address : addrs) {
                    String inetAddress = null;
                    if (useIPv4) {
                        if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                            inetAddress = address.getHostAddress();
                            FileLogger.logDebug("b","getIpv4OnPieAndAbove: IPv4 : "+inetAddress);
                            return inetAddress;
                        }
                    } else {
                        if (!address.isLoopbackAddress() && address instanceof Inet6Address) {
                            inetAddress = (address.getHostAddress());
                            inetAddress=getIpV6Address3(inetAddress);
                            if(inetAddress!=null){
                                FileLogger.logDebug("b","getIpV6OnPieAndAbove: IPv6 : "+inetAddress);
                                return inetAddress;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception in getIPv4AndIPv6Address : "), e.getMessage(), "b");
        } catch (Error e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error in getIPv4AndIPv6Address : "), e.getMessage(), "b");
        }
        return null;
    }

    @SuppressLint({"NewApi", "MissingPermission"})
    public List<NeighbourInfo> getNeighbourCellInfo2G2() {
        List<CellInfo> cellInfoList;
        List<NeighbourInfo> neighbourCellList = new ArrayList<>();
        try {
            TelephonyManager telephonyManager = getTelephonyManager();
            if (telephonyManager != null) {
                cellInfoList = NetworkSwitchMonitor.getInstance(context).getAllCellInfo2(telephonyManager);
                // A null cell list returns null. A missing telephony manager, no GSM match, or a
                // failure returns an empty or partly filled list instead, so callers see null and
                // empty in different situations.
                if (cellInfoList == null) {
                    FileLogger.logDebug("b", "getNeighbourCellInfo2G cells is not available");
                    return null;
                }
                FileLogger.logInfo("b", "getNeighbourCellInfo2G Size : " + cellInfoList.size());
                neighbourCellList = getNeighbourCellsFor2G2(cellInfoList, neighbourCellList);
            }
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception: getNeighbourCellInfo2G() : "), "b");
        }
        return neighbourCellList;
    }



    @SuppressLint({"NewApi", "MissingPermission"})
    public List<NeighbourInfo> getNeighbourCellInfo3G() {
        List<CellInfo> cellInfoList;
        List<NeighbourInfo> neighbourCellList = new ArrayList<>();
        try {
            TelephonyManager telephonyManager = getTelephonyManager();
            if (telephonyManager != null) {
                cellInfoList = NetworkSwitchMonitor.getInstance(context).getAllCellInfo2(telephonyManager);
                // As in the 2G variant, null means there was no cell list, while an empty list
                // means no telephony manager, no matching WCDMA cell, or a failure.
                if (cellInfoList == null) {
                    FileLogger.logDebug("b", "getNeighbourCellInfo3G cells is not available");
                    return null;
                }
                FileLogger.logInfo("b", "getNeighbourCellInfo3G Size : " + cellInfoList.size());
                neighbourCellList = getNeighbourCellsFor3G2(cellInfoList, neighbourCellList);
            }
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception: getNeighbourCellInfo3G() : "), "b");
        }
        return neighbourCellList;
    }

    @SuppressLint("MissingPermission")
    public List<NeighbourInfo> getNeighbourCellsFor2G2(List<CellInfo> cellInfoList, List<NeighbourInfo> neighbourInfoList) {
        FileLogger.logDebug("b", "Inside getNeighbourCellsFor2G");
        try {
            for (int i = 0; i < cellInfoList.size(); i++) {
                CellInfo cellInfo = cellInfoList.get(i);
                if (cellInfo instanceof CellInfoGsm) {
                    CellIdentityGsm cellIdentityGsm = ((CellInfoGsm) cellInfo).getCellIdentity();
                    // The signal strength is read before the identity null check, so a null signal
                    // strength throws and ends the loop; the cells added so far are returned.
                    int neighbourDbm = ((CellInfoGsm) cellInfo).getCellSignalStrength().getDbm();
                    // The reported dBm is rescaled as value * 2 - 113 before the range check. For
                    // example, 20 becomes -73 and is kept, while -80 becomes -273 and is dropped.
                    // Cells with CID -1 or 0 are skipped, and kept cells store the rescaled value.
                    int newDbm = (neighbourDbm * 2) - 113;
                    if (cellIdentityGsm != null && cellIdentityGsm.getCid() != -1 && cellIdentityGsm.getCid() != 0) {
                        if (newDbm >= -120 && newDbm <= -10) {
                            NeighbourInfo neighbourInfo = new NeighbourInfo();
                            neighbourInfo.setGsmCellId(cellIdentityGsm.getCid());
                            neighbourInfo.setGsmDbm(newDbm);
                            if (!neighbourInfoList.contains(neighbourInfo)) {
                                neighbourInfoList.add(neighbourInfo);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception: SdkAppHelper getNeighbourCellsFor2G() : "), "b");
        }
        return neighbourInfoList;
    }

    public final NetworkInfo getNetworkInfo() {
        try {
            // Returns the active NetworkInfo. It returns null when there is no active network,
            // when the ConnectivityManager is unavailable, or when the lookup throws;
            // isNetworkConnected and getConnectivityTypeName treat that null as not connected.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                return connectivityManager.getActiveNetworkInfo();
            }
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception in getNetworkInfo : "), "b");
        }
        return null;
    }

    public Boolean getNetworkRoaming2() {
        Boolean isRoamingAvailable = false;
        try {
            // Delegates to BandFilter.isRoaming; if that call fails, the result stays false.
            isRoamingAvailable = BandFilter.getInstance(context).isRoaming(context);
        } catch (Exception e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception: getNetworkRoaming() : "), e.getMessage(), "b");
        } catch (Error e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error: getNetworkRoaming() :"), e.getMessage(), "b");
        }
        return isRoamingAvailable;
    }

    public String getNetworkSubType2() {
        String networkSubType = null;
        try {
            // Takes index 1 of the pair: "WiFi" while WiFi is connected, and otherwise the
            // readable cellular type such as "HSPA+".
            networkSubType = getNetworkTypeByTelephonyManager2()[1];
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception: getNetworkSubType() :"), "b");
        }
        return networkSubType;
    }

    public String[] getNetworkTypeByTelephonyManager2() {
        String[] currentNetworkType = new String[2];
        try {
            Integer networkType = null;
            String network;
            // A connected WiFi answers {"WiFi","WiFi"}. Otherwise the network type from the
            // telephonyManager field, resolved at construction, is mapped to a category and a
            // readable name. A null field throws, and both entries become "NONE".
            network = isWifiOnAndConnected2() ? "WiFi" : "NONE";
            currentNetworkType[0] = network;
            currentNetworkType[1] = network;
            if (network.equals("NONE")) {
                networkType = telephonyManager.getNetworkType();
                currentNetworkType = getNetworkTypeStringName2(networkType);
            }
        } catch (Exception e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception: getNetworkTypeByTelephonyManager() :"), e.getMessage(), "b");
            currentNetworkType[0] = "NONE";
            currentNetworkType[1] = "NONE";
        } catch (Error e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error: getNetworkTypeByTelephonyManager() :"), e.getMessage(), "b");
            currentNetworkType[0] = "NONE";
            currentNetworkType[1] = "NONE";
        }
        return currentNetworkType;
    }

    /**
     * It will return the tech type of the registered cell like "2G","3G","LTE","5G" from the cell info
     *
     * @return String
     */
    public String getNetworkTypeByCellInfo2() {
        CellInfo cellInfo;
        String CurrentNetworkType = "NONE";
        try {
            // Uses the first registered cell of any type, as returned by getCellInfo(null). LTE,
            // WCDMA and GSM map to "LTE", "3G" and "2G". CellInfoNr is tested only on Android Q or
            // later. Other cell types, or the absence of a registered cell, give "NONE".
            cellInfo = getInstance(context).getCellInfo(null);
            if (cellInfo != null) {
                if (cellInfo instanceof CellInfoLte) {
                    CurrentNetworkType = "LTE";
                } else if (cellInfo instanceof CellInfoWcdma) {
                    CurrentNetworkType = "3G";
                } else if (cellInfo instanceof CellInfoGsm) {
                    CurrentNetworkType = "2G";
                } else if (NetworkStateHelper.getInstance(context).isAndroidQOrLater()) {
                    if (cellInfo instanceof CellInfoNr) {
                        CurrentNetworkType = "5G";
                    }
                }
            }
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception: getNetworkTypeByCellInfo() : "), "b");
        }
        return CurrentNetworkType;
    }

    public String[] getNetworkTypeForDualSim2() {
        String[] currentNetworkType = new String[2];
        try {
            String dualSimNetworkType;
            dualSimNetworkType = isWifiOnAndConnected2() ? "WiFi" : "NONE";
            currentNetworkType[0] = dualSimNetworkType;
            currentNetworkType[1] = dualSimNetworkType;
            if ("NONE".equals(dualSimNetworkType)) {
                // Unlike getNetworkTypeByTelephonyManager2, this takes the cellular type from the
                // subtype of the active NetworkInfo. With no active network, both entries keep the
                // "NONE" set by the WiFi check.
                NetworkInfo networkInfo = getNetworkInfo();
                if (networkInfo != null) {
                    currentNetworkType = getNetworkTypeStringName2(networkInfo.getSubtype());
                }
            }
        } catch (Exception e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception: getNetworkTypeForDualSim() :"), e.getMessage(), "b");
            currentNetworkType[0] = "NONE";
            currentNetworkType[1] = "NONE";
        } catch (Error e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error: getNetworkTypeForDualSim() :"), e.getMessage(), "b");
            currentNetworkType[0] = "NONE";
            currentNetworkType[1] = "NONE";
        }
        return currentNetworkType;
    }

    /**
     * It will return the currently connected tech type like "2G","3G","LTE","WiFi"
     * if not available then "NONE"
     *
     * @return String
     */
    public String getGlobalNetworkType() {
        String networkTypeSim1 = "NONE";
        try {
            // Stores the dual-SIM status in the isDualSim field before the permission check, as a
            // side effect. Without permissions, the result is "NONE".
            isDualSim = DualSimChecker.getInstance(context).isPhoneDualSim();
            if (context != null && NetworkStateHelper.getInstance(context).isPermissionsAllowed()) {
                // getNetworkCategory2 supplies the SIM 1 category, such as "LTE", using the
                // dual-SIM status just read.
                networkTypeSim1 = SdkNetworkParamHelper.getInstance(context).getNetworkCategory2(isDualSim);
                QuadaRenHelper.getInstance(context);
                // The order matters: SIM 1 type first, then the data-on-SIM-2 override (which also
                // turns an active WiFi into "WiFi"), then getNetworkTypeWhenSimNotAvailable, then the
                // GPS-disabled WiFi fallback. A null override result becomes "NONE".
                String dataSimNetworkType = getNetworkTypeWhenDataSetOnSim2(networkTypeSim1, true);
                networkTypeSim1 = dataSimNetworkType != null ? dataSimNetworkType : "NONE";
                QuadaRenHelper.getInstance(context);
                networkTypeSim1 = SdkNetworkParamHelper.getInstance(context).getNetworkTypeWhenSimNotAvailable(networkTypeSim1);
                networkTypeSim1 = getNetworkTypeWhenGpsDisabled(networkTypeSim1);
            } else {
                FileLogger.logDebug("b", "globalNetworkProvider(): Permissions are not granted");
            }
        } catch (Exception e)  {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception: globalNetworkProvider() : "), e.getMessage(), "b");
        } catch (Error e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error: globalNetworkProvider() : "), e.getMessage(), "b");
        }
        FileLogger.logDebug("b", "networkTypeSim1 : " + networkTypeSim1);
        return networkTypeSim1;
    }

    public String[] getNetworkTypeForFeedback() {
        String[] defaultFeedbackConnectivityTechArr;
        defaultFeedbackConnectivityTechArr = new String[]{"NONE", "NONE"};
        try {

            // Maps the subtype of the active network directly. With no active network, or on
            // failure, both entries are "NONE".
            NetworkInfo info = getNetworkInfo();
            if (info != null) {
                defaultFeedbackConnectivityTechArr = getNetworkTypeStringName2(info.getSubtype());
            }

        } catch (Exception e) {
            defaultFeedbackConnectivityTechArr[0] = "NONE";
            defaultFeedbackConnectivityTechArr[1] = "NONE";
            StringHelper.logError(e, StringHelper.newBuilder("Exception: getNetworkTypeForFeedBackThroughConnectivity() :"), "b");
        }
        return defaultFeedbackConnectivityTechArr;
    }

    public String getNetworkTypeStringNameFromHiddenApi2() {
        String[] networkTypeAndCategory;
        String readableNetworktype = null;
        Integer networkType = null;
        try {
            Integer sim1SubId = SdkNetworkParamHelper.getInstance(context).getSubIdSim1();
            TelephonyManager tm = getTelephonyManager();
            Method method = null;
            method = Class.forName(TelephonyManager.class.getName()).getMethod("getNetworkType", int.class);
            method.setAccessible(true);
            networkType = (int) method.invoke(tm, sim1SubId);

            // The cast to int means a successful call never leaves networkType null. An active
            // WiFi overrides the result with "WiFi". Any failure, including the reflection lookup,
            // falls back to getNetworkTypeForAndroid10.
            if (networkType != null) {
                try {
                    if (!isWifiOnAndConnected2()) {
                        networkTypeAndCategory = getNetworkTypeStringName2(networkType);
                    } else {
                        networkTypeAndCategory = new String[]{"WiFi", "WiFi"};
                    }
                    // Index 0 is the category, so the method returns values such as "LTE" or "3G",
                    // or "WiFi" while WiFi is connected.
                    readableNetworktype = networkTypeAndCategory[0];
                } catch (Exception e1) {
                    FileLogger.logError("b", "Exception: getNetworkTypeStringNameFromHiddenApi() :" + e1.getMessage());
                    readableNetworktype = "NONE";
                }
            } else {
                readableNetworktype = getNetworkTypeForAndroid10(networkType);
            }
        } catch (Exception e) {
            // The catch also covers a null sim1SubId, which cannot fill the int parameter.
            // networkType is then still null, and it is passed to getNetworkTypeForAndroid10,
            // which determines the type by its own route.
            readableNetworktype = getNetworkTypeForAndroid10(networkType);
        }
        return readableNetworktype;
    }

    public String getNetworkTypeFromHiddenApiForWifi2() {
        String readableNetworktype = null;
        String[] networkTypeAndCategory = null;
        Integer networkType = null;

        try {
            Integer sim1SubId = SdkNetworkParamHelper.getInstance(context).getSubIdSim1();
            TelephonyManager tm = getTelephonyManager();
            Method method = null;
            method = Class.forName(TelephonyManager.class.getName()).getMethod("getNetworkType", int.class);
            method.setAccessible(true);
            // Runs the same hidden SIM 1 query as getNetworkTypeStringNameFromHiddenApi2, but with
            // no WiFi override and no cell-scan fallback. A failed call leaves networkType null,
            // and the method returns null.
            networkType = (int) method.invoke(tm, sim1SubId);

        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception: getNetworkTypeFromHiddenApiForWifi() : "), "b");
        }

        try {
            if (networkType != null) {
                networkTypeAndCategory = getNetworkTypeStringName2(networkType);
                // Index 0 is the category, for example "LTE"; a code without a mapping gives
                // "NONE".
                readableNetworktype = networkTypeAndCategory[0];
            }
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception: getNetworkTypeStringNameForHiddenAPI() : "), "b");
            readableNetworktype = "NONE";
        }

        return readableNetworktype;

    }

    public Integer getVoiceNetworkType() {
        Integer networktype = 0;
        try {
            // Resolves the SIM 2 network type code through a chain. ENDC on the secondary SIM
            // gives 20, the same value getNetworkTypeByCellInfoAndroid10 returns for a registered
            // NR cell. Failing that, the chain tries the hidden per-subscription query, then, on
            // Android Q or later, a manager created for the secondary subscription, and finally a
            // cell scan for slot 1. 0 means no type found at each step, and 0 is returned if every
            // step fails.
            if (getInstance(context).isEndcAvailable(SimSignalManager.getInstance(context).getSubIdSecondarySim())) {
                networktype = 20;
            } else if (NetworkStateHelper.getInstance(context).isAndroidNOrLater()) {
                networktype = getSecondarySimNetworkType2(networktype);
                FileLogger.logDebug("b", "networkTypeSim2 : " + networktype);
                if (networktype == 0 && NetworkStateHelper.getInstance(context).isAndroidQOrLater()) {
                    // Uses the telephonyManager field. If that field is null, the call throws and
                    // the method returns the 0 it already holds.
                    TelephonyManager tm = telephonyManager.createForSubscriptionId(SimSignalManager.getInstance(context).getSubIdSecondarySim());
                    if (tm != null) {
                        networktype = tm.getNetworkType();

                    }

                }
                if (networktype == 0) {
                    List<Integer> simInfo = SimInfoHelper.getInstance(context).getNetworkMccMncBySlotIndex(context, 1);
                    String operatorName = SimInfoHelper.getInstance(context).getOperatorNameSim2(context);
                    if (simInfo.size() > 1) {
                        networktype = getNetworkTypeByCellInfoAndroid10(simInfo.get(0), simInfo.get(1), operatorName);
                        FileLogger.logDebug("b", "networkTypeSim2222 : " + networktype);
                    } else if (!TextUtils.isEmpty(operatorName)) {
                        networktype = getNetworkTypeByCellInfoAndroid10(null, null, operatorName);
                        FileLogger.logDebug("b", "networkTypeSim222 : " + networktype);
                    }
                }
            } else {
                // Below Android N only the hidden query is tried, with 0 as its fallback.
                networktype = getSecondarySimNetworkType2(networktype);
                FileLogger.logDebug("b", "networkTypeSim22 : " + networktype);
            }
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception: getVoiceNetworkTypeFromHiddenApiForNougat() : "), "b");
        }
        FileLogger.logDebug("b", "networkTypeSim21 : " + networktype);
        return networktype;
    }

    public boolean isWifiOnAndConnected2() {
        boolean result = false;
        try {
            // Fetches a WifiManager from the application context on each call instead of using the
            // wifiManager field.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            boolean isWifiConnected = false;
            if (wifiManager != null) {
                WifiInfo info = wifiManager.getConnectionInfo();
                // A null WifiInfo counts as not connected. A network id of -1 means no configured
                // network is associated.
                isWifiConnected = (info != null && info.getNetworkId() != -1);
            }

            // Precedence is (S or later and R or later) or no location permission. When true, an
            // active NetworkInfo named "WiFi" wins; otherwise the WifiInfo check decides.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && NetworkStateHelper.getInstance(context).isAndroidROrLater() || NetworkStateHelper.getInstance(context).lacksLocationPermissions()) {
                NetworkInfo networkInfo = getNetworkInfo();
                if (networkInfo != null && "WiFi".equalsIgnoreCase(networkInfo.getTypeName()))
                    result = true;
                else
                    result = isWifiConnected;
            } else {
                result = isWifiConnected;
            }

        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception: isWifiOnAndConnected() : "), "b");
        }
        return result;
    }

    public String getNetworkTypeWhenConnectedToWifi2() {
        String netType = "NONE";
        try {
            netType = getDataNetworkTypeForSim();
            // isOnMobile is false, so an active WiFi does not replace the result. It stays a
            // cellular category, and the registered cell's category is substituted when data is on
            // SIM 2 of a dual-SIM phone.
            netType = getNetworkTypeWhenDataSetOnSim2(netType, false);
            if (netType == null) {
                netType = "NONE";
            }
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception: getNetworkTypeWhenConnectedToWifi() : "), "b");
        }
        return netType;
    }

    public final String getDataNetworkTypeForSim() {
        String simNetworkType = "NONE";
        String networkType;
        try {
            boolean isDualSim = DualSimChecker.getInstance(context).isPhoneDualSim();
            // getNetworkCategoryForFeedback2 receives the dual-SIM status from DualSimChecker. A
            // null answer or a failure gives "NONE".
            networkType = SdkNetworkParamHelper.getInstance(context).getNetworkCategoryForFeedback2(isDualSim);
            if (networkType != null)
                return networkType;
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception: getLocalIpAddressForPassive() : "), "b");
        }
        return simNetworkType;
    }

    public String getOperatorNameForDataSubId2() {
        String operatorName = null;
        try {
            // Works in two steps: first the SIM id of the default data subscription, then that
            // SIM's operator name. The result is null when either step fails.
            Integer simId = SdkNetworkParamHelper.getInstance(context).getSimIdForDataSubId();
            operatorName = SdkNetworkParamHelper.getInstance(context).getOperatorNameForSubId2(simId);
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception: getOperatorNameForDataSubId() :"), "b");
        }
        return operatorName;
    }

    public Integer parseMccInRoaming() {
        Integer mcc = null;
        try {
            String networkOperator;
            if (NetworkStateHelper.getInstance(context).isPermissionsAllowed()) {
                networkOperator = DeviceHelper.getInstance(context).getImsi();
            } else {
                FileLogger.logDebug("b", "parseMccinCaseofNetworkRoaming(): Permissions are not granted");
                networkOperator = null;
            }
            // The IMSI string from DeviceHelper must have at least five characters, and its first
            // three become the MCC; "12345678" gives 123. NumberUtils.toInt returns 0 for
            // non-numeric text, so "ab345" gives 0 rather than null. Without permissions, the
            // result is null.
            if (networkOperator != null && networkOperator.length() >= 5) {
                String mccString = networkOperator.substring(0, 3);
                if (mccString != null)
                    mcc = NumberUtils.toInt(mccString);
            }
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception in parseMccinCaseofNetworkRoaming : "), "b");
        }
        return mcc;
    }

    public String[] getSimNetworkType2() {
        String[] defaultNetworkTechArr;
        defaultNetworkTechArr = new String[]{"NONE", "NONE"};
        try {
            // Uses the telephonyManager field from construction. A null field throws, and the pair
            // stays {"NONE","NONE"}.
            defaultNetworkTechArr = getNetworkTypeStringName2(telephonyManager.getNetworkType());
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception: getSimNetworkType() :"), "b");
        }
        return defaultNetworkTechArr;
    }

    public Integer parseMncInRoaming() {
        Integer mnc = null;
        try {
            String networkOperator;
            if (NetworkStateHelper.getInstance(context).isPermissionsAllowed()) {
                networkOperator = DeviceHelper.getInstance(context).getImsi();
            } else {
                FileLogger.logDebug("b", "parseMncinCaseofNetworkRoaming(): Permissions are not granted");
                networkOperator = null;
            }

            if (networkOperator != null && networkOperator.length() >= 5) {
                // Characters 3 and 4 become the MNC, so "12345678" gives 45. A three-digit MNC
                // loses its last digit; "123456789" also gives 45, not 456.
                String mncString = networkOperator.substring(3, 5);
                if (mncString != null)
                    mnc = NumberUtils.toInt(mncString);

            }
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception in parseMncinCaseofNetworkRoaming : "), "b");
        }
        return mnc;
    }

    public final int getLocationMode(int defaultMode) {
        int locationMode = defaultMode;
        try {
            // Only a missing setting falls back to defaultMode. Any other exception reaches the
            // caller, and isLocationEnabled catches it.
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e) {
            FileLogger.logError("b", StringHelper.newBuilder("Exception: isLocationEnabled() :").append(e.getMessage()).toString());
        }
        return locationMode;
    }

    public boolean isLocationEnabled() {
        try {
            // 0 is Settings.Secure.LOCATION_MODE_OFF. Passing 0 as the default makes a missing
            // setting count as disabled.
            return getLocationMode(0) != 0;
        } catch (Exception e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception: isLocationEnabled() :"), e.getMessage(), "b");
        } catch (Error e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error: isLocationEnabled() :"), e.getMessage(), "b");
        }
        return false;
    }

    public final TelephonyManager getTelephonyManager() {
        // Performs a new lookup from the current static context on each call, so it follows the
        // latest getInstance context, unlike the telephonyManager field. A null context throws
        // NullPointerException to the caller.
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public final Integer getDataNetworkTypeHidden() {
        try {
            TelephonyManager tm = getTelephonyManager();
            // Calls the no-argument hidden getDataNetworkType through reflection, and returns null
            // on any failure.
            Method method = Class.forName(TelephonyManager.class.getName()).getMethod("getDataNetworkType");
            method.setAccessible(true);
            return (Integer) method.invoke(tm);
        } catch (Exception e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception: getNetworkTypeHidden() :"), e.getMessage(), "b");
        } catch (Error e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error: getNetworkTypeHidden() :"), e.getMessage(), "b");
        }
        return null;
    }

    @SuppressLint({"NewApi", "MissingPermission"})
    public CellInfo getCellInfo(String simName) {
        CellInfo cellInfo = null;
        try {
            // Uses the telephonyManager field from construction, not getTelephonyManager.
            List<CellInfo> cellInfoList = NetworkSwitchMonitor.getInstance(context).getAllCellInfo2(telephonyManager);
            if (cellInfoList != null) {
                for (CellInfo i : cellInfoList) {
                    cellInfo = i;

                    // For "LTE" in any case, only a registered CellInfoLte is returned. Any other
                    // simName, including null, returns the first registered cell of any type. List
                    // order therefore decides which cell wins when several are registered, and
                    // null comes back when none is.
                    if(simName!=null && simName.equalsIgnoreCase("LTE")){
                        if(cellInfo instanceof CellInfoLte){
                            if(cellInfo.isRegistered())
                                return cellInfo;
                        }
                    }else{
                        if (cellInfo.isRegistered()) {
                            return cellInfo;
                        }
                    }
                }
            }
        } catch (Exception e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception: getCellInfo() : "), e.getMessage(), "b");
        } catch (Error e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error: getCellInfo() : "), e.getMessage(), "b");
        }
        return null;
    }

    public Integer getVoiceNetworkTypeFromHiddenApi2() {
        Integer networktype = 0;
        try {
            Method method;
            // Legacy Android uses the hidden getNetworkType(int) for the SIM 2 subscription.
            // Otherwise the type comes from a cell scan filtered by the slot 1 MCC/MNC or the SIM
            // 2 operator name. The method returns 0 when neither route finds a type or when a call
            // fails, for example with a null sim2SubId.
            if (NetworkStateHelper.getInstance(context).isLegacyAndroid()) {
                Integer sim2SubId = SdkNetworkParamHelper.getInstance(context).getSubIdSim2();
                TelephonyManager tm = getTelephonyManager();
                method = Class.forName(TelephonyManager.class.getName()).getMethod("getNetworkType", int.class);
                method.setAccessible(true);
                networktype = (int) method.invoke(tm, sim2SubId);
            } else {
                List<Integer> simInfo = SimInfoHelper.getInstance(context).getNetworkMccMncBySlotIndex(context, 1);
                String operatorName = SimInfoHelper.getInstance(context).getOperatorNameSim2(context);
                if (simInfo.size() > 1) {
                    networktype = getNetworkTypeByCellInfoAndroid10(simInfo.get(0), simInfo.get(1), operatorName);
                } else if (!TextUtils.isEmpty(operatorName)) {
                    networktype = getNetworkTypeByCellInfoAndroid10(null, null, operatorName);
                }
            }
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception: getVoiceNetworkTypeFromHiddenApi() : "), "b");
        }
        return networktype;
    }

    public String getWifiBand() {
        try {
            // If the first request returns null, the frequency is requested once more before it is
            // classified.
            Integer tempFrequency = getFrequency2();
            if (tempFrequency == null)
                tempFrequency = getFrequency2();

            // For example, 2437 gives "2.4" and 5180 gives "5". A frequency in neither list, or
            // null from both requests, gives an empty string.
            if (tempFrequency != null && freq24GhzList.indexOf(tempFrequency) != -1)
                return "2.4";

            else if (tempFrequency != null && freq5GhzList.indexOf(tempFrequency) != -1)
                return "5";
        } catch (Exception e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception: getWiFiBand() :"), e.getMessage(), "b");
        } catch (Error e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error: getWiFiBand() :"), e.getMessage(), "b");
        }
        return "";
    }

    @SuppressLint("MissingPermission")
    public Integer getNetworkTypeByCellInfoAndroid10(Integer simMcc, Integer simMnc, String simOpName) {
        Integer networkType = 0;
        try {
            List<CellInfo> cellInfoList = NetworkSwitchMonitor.getInstance(context).getAllCellInfo2(telephonyManager);

            if (cellInfoList != null) {
                FileLogger.logDebug("b", "getNetworkTypeByCellInfoAndroid10, Size of Cell Info list is : " + cellInfoList.size() + "\n All Cell Info : " + cellInfoList);
                String cellOperatorName = "";
                // Scans registered cells in list order and returns the code for the first cell
                // that belongs to the SIM. A cell belongs when its MCC/MNC pass isValidToCapture
                // or its short operator name passes isValidOperatorName. LTE gives
                // NETWORK_TYPE_LTE, WCDMA gives NETWORK_TYPE_UMTS, GSM gives NETWORK_TYPE_GSM and
                // NR gives 20. The result is 0 when nothing matches or the scan fails.
                for (CellInfo i : cellInfoList) {
                    CellInfo cellInfo = i;
                    if (cellInfo.isRegistered()) {
                        if (cellInfo instanceof CellInfoLte) {
                            CellIdentityLte cellIdentityLte = ((CellInfoLte) cellInfo).getCellIdentity();
                            if (cellIdentityLte != null) {
                                // getOperatorAlphaShort exists from API 28, so below that no name
                                // is read from the cell.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                                    if (cellIdentityLte.getOperatorAlphaShort() != null)
                                        cellOperatorName = cellIdentityLte.getOperatorAlphaShort().toString();
                                if (!(SdkNetworkParamHelper.getInstance(context).isValidToCapture(simMcc, simMnc, cellIdentityLte.getMcc(), cellIdentityLte.getMnc())) && !(NetworkSwitchMonitor.getInstance(context).isValidOperatorName(simOpName, cellOperatorName))) {
                                    continue;
                                }
                                networkType = TelephonyManager.NETWORK_TYPE_LTE;
                                break;
                            }
                        } else if (cellInfo instanceof CellInfoWcdma) {
                            CellIdentityWcdma cellIdentityWcdma = ((CellInfoWcdma) cellInfo).getCellIdentity();
                            if (cellIdentityWcdma != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                                    if (cellIdentityWcdma.getOperatorAlphaShort() != null)
                                        cellOperatorName = cellIdentityWcdma.getOperatorAlphaShort().toString();
                                if (!(SdkNetworkParamHelper.getInstance(context).isValidToCapture(simMcc, simMnc, cellIdentityWcdma.getMcc(), cellIdentityWcdma.getMnc())) && !(NetworkSwitchMonitor.getInstance(context).isValidOperatorName(simOpName, cellOperatorName))) {
                                    continue;
                                }
                                networkType = TelephonyManager.NETWORK_TYPE_UMTS;
                                break;
                            }
                        } else if (cellInfo instanceof CellInfoGsm) {
                            CellIdentityGsm cellIdentityGsm = ((CellInfoGsm) cellInfo).getCellIdentity();
                            if (cellIdentityGsm != null) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                                    if (cellIdentityGsm.getOperatorAlphaShort() != null)
                                        cellOperatorName = cellIdentityGsm.getOperatorAlphaShort().toString();
                                if (!(SdkNetworkParamHelper.getInstance(context).isValidToCapture(simMcc, simMnc, cellIdentityGsm.getMcc(), cellIdentityGsm.getMnc())) && !(NetworkSwitchMonitor.getInstance(context).isValidOperatorName(simOpName, cellOperatorName))) {
                                    continue;
                                }
                                networkType = TelephonyManager.NETWORK_TYPE_GSM;
                                break;
                            }
                        } else if (NetworkStateHelper.getInstance(context).isAndroidQOrLater()) {
                            if (cellInfo instanceof CellInfoNr) {
                                CellInfoNr cellInfoNr = ((CellInfoNr) cellInfo);
                                // The NR identity arrives typed as CellIdentity and is cast after
                                // the type check. Its MCC and MNC are strings; a null or
                                // non-numeric one makes parseInt throw, which ends the scan with
                                // 0.
                                if (cellInfoNr.getCellIdentity() instanceof CellIdentityNr) {
                                    CellIdentityNr cellIdentityNr = (CellIdentityNr) ((CellInfoNr) cellInfo).getCellIdentity();
                                    if (cellIdentityNr != null) {
                                        if (cellIdentityNr.getOperatorAlphaShort() != null)
                                            cellOperatorName = cellIdentityNr.getOperatorAlphaShort().toString();
                                        if (!(SdkNetworkParamHelper.getInstance(context).isValidToCapture(simMcc, simMnc, Integer.parseInt(cellIdentityNr.getMccString()), Integer.parseInt(cellIdentityNr.getMncString()))) && !(NetworkSwitchMonitor.getInstance(context).isValidOperatorName(simOpName, cellOperatorName)))
                                            continue;
                                        networkType = 20;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                FileLogger.logDebug("b", "getNetworkTypeByCellInfoAndroid10, Cell Info is not initialized");
            }
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception: getNetworkTypeByCellInfoAndroid10() : "), "b");
        }
        FileLogger.logDebug("b", "getNetworkTypeByCellInfoAndroid10 NetworkType : " + networkType);
        return networkType;
    }

    public String getConnectivityTypeName() {
        String connectivityTypeName = null;
        try {
            NetworkInfo networkInfo = getNetworkInfo();
            connectivityTypeName = "";
            // Needs both an active network and a positive isNetworkConnected. Then TYPE_WIFI gives
            // "WiFi", TYPE_MOBILE gives "Mobile", and any other type, such as ethernet, gives an
            // empty string. Without either condition the result is "Not Connected".
            if (networkInfo != null && isNetworkConnected()) {
                int connectivityType = networkInfo.getType();
                if (connectivityType == ConnectivityManager.TYPE_WIFI) {
                    connectivityTypeName = "WiFi";
                } else if (connectivityType == ConnectivityManager.TYPE_MOBILE) {
                    connectivityTypeName = "Mobile";
                }
            } else
                connectivityTypeName = "Not Connected";

        } catch (Exception e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception: getConnectivityType() :"), e.getMessage(), "b");
        } catch (Error e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error: getConnectivityType() :"), e.getMessage(), "b");
        }
        return connectivityTypeName;
    }

    public String getBand3(int earfcn, String operator, Integer channel) {
        String band = "-";
        try {
            int length = Integer.toString(earfcn).length();
            // Lowercases the operator name and tests it for two substrings. One leads to
            // getBandByChannel, but only with a non-null channel; the other leads to
            // getBandByEarfcn with the EARFCN's digit count. Any other operator gives "-", and a
            // null operator throws and also gives "-".
            if (operator.toLowerCase().contains("rakuten") && channel != null) {
                band = getBandByChannel(channel);
            } else if (operator.toLowerCase().contains("smartfren")) {
                band = getBandByEarfcn(earfcn, length);
            }
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception: SdkAppHelper getBand() :"), "b");
        }
        return band;
    }


    public String getCurrentBssid(WifiManager wifiManager) {
        String bssid = null;
        try {
            // Returns a BSSID only while isWifiOnAndConnected2 holds and the connection info has a
            // non-empty BSSID, with quote characters removed. Otherwise the result is null.
            if (isWifiOnAndConnected2()) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null && !TextUtils.isEmpty(wifiInfo.getBSSID())) {
                    bssid = wifiInfo.getBSSID().replace("\"", "");
                    return bssid;
                }
            }
        } catch (Exception e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception: getCurrentBSSID() : "), e.getMessage(), "b");
        } catch (Error e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error: getCurrentBSSID() : "), e.getMessage(), "b");
        }
        return bssid;
    }

    public final String getBandByChannel(Integer channel) {
        String band = "-";
        try {
            // Channels 1 to 72 inclusive give "3"; for example, 40 gives "3" and 100 gives "-". A
            // null channel throws on unboxing and also gives "-".
            if (channel >= 1 && channel <= 72)
                band = "3";
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception in getBandForRKT() :"), "b");
        }
        FileLogger.logDebug("Band", "getBandForRKT : " + band);
        return band;
    }

    public final String getBandByEarfcn(Integer frequency, int length) {
        String band = "-";
        // EARFCNs with fewer than five digits give "-". Otherwise only the first decimal digit of
        // the remainder after dividing by 256 counts: 1 or 2 gives "40", 3 gives "5", and anything
        // else gives "-". For example, 40978 % 256 = 18, whose first digit is 1, so "40"; 40990 %
        // 256 = 30 gives "5"; 41000 % 256 = 40 gives "-".
        if (length >= 5) {
            try {
                int dmass2 = frequency % 256;
                // A negative EARFCN yields a negative remainder whose first character is '-'.
                // getNumericValue turns that into -1, so the band stays "-".
                char m = Integer.toString(dmass2).toCharArray()[0];
                int c = Character.getNumericValue(m);
                if (c == 1 || c == 2) {
                    band = "40";
                } else if (c == 3)
                    band = "5";
            } catch (Exception e) {
                StringHelper.logError(e, StringHelper.newBuilder("Exception in getBandForSF() :"), "b");
            }
        }
        FileLogger.logDebug("Band", "getBandForSF : " + band);
        return band;
    }

    /**
     * getNetworkSubTypeName description : Gives the subtype name of the given network type
     * i.e. HSDPA, HSPA, LTE etc.
     *
     * @return String
     */
    public final String getNetworkSubTypeName2(String netType, Integer networkType) {
        try {
            // Replaces netType with index 1, the readable name, such as "HSPA+". A null
            // networkType is handled inside getNetworkTypeStringName2 and yields "NONE", so
            // netType is returned unchanged only if that call itself throws.
            netType = getNetworkTypeStringName2(networkType)[1];
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception: getNetworkSubTypeName() :"), "b");
        }
        return netType;
    }

    public final String getNetworkTypeWhenDataSetOnSim2(String netType, boolean isOnMobile) {
        try {
            // Nothing changes on a phone that isPhoneDualSim2 reports as single SIM. On a dual-SIM
            // phone with data off SIM 1, the registered cell's category replaces netType unless it
            // is empty or "NONE"; for example, "LTE" replaces "3G".
            if (SdkNetworkParamHelper.getInstance(context).isPhoneDualSim2()) {
                if (!SdkNetworkParamHelper.getInstance(context).isDataSetOnSim1()) {
                    String type = getInstance(context).getNetworkTypeByCellInfo2();
                    if (!TextUtils.isEmpty(type) && !"NONE".equalsIgnoreCase(type)) {
                        netType = type;
                    }
                }

                // With isOnMobile true, a connected WiFi then overrides any earlier value with
                // "WiFi". getGlobalNetworkType depends on this step.
                if (isOnMobile) {
                    if (isWifiOnAndConnected2()) {
                        netType = "WiFi";
                    }
                }
            }
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception in getNetworkTypeWhenDataSetOnSim2() : "), "b");
        }
        return netType;
    }

    public final String getValidIpAddress2(boolean useIPv4, String interfaceName, InetAddress inetAddress) {
        String address = null;
        try {
            if (isValidIpAddress(interfaceName, inetAddress)) {
                // Check if it matches ipV4 or Ipv6 pattern
                String host = inetAddress.getHostAddress().toUpperCase();
                boolean isIPv4 = InetAddressUtils.isIPv4Address(host);

                if (useIPv4) {
                    return (isIPv4 && !host.isEmpty()) ? host : null;
                } else {
                    address = this.getIpV6Address3(host);
                    return address;
                }
            }
        } catch (Exception e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception: getValidIpAddress() : "), e.getMessage(), "b");
        } catch (Error e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error: getValidIpAddress() : "), e.getMessage(), "b");
        }
        return null;
    }

    @SuppressLint("MissingPermission")
    public boolean isEndcAvailable(Integer subId) {
        boolean isEndcAvailable = false;
        try {
            // On Android Q or later, NetworkProvider's NR state is checked first, and state 3 or 4
            // counts as available. NetworkProvider.instance is created on demand and shared
            // through its static field.
            if (NetworkStateHelper.getInstance(context).isAndroidQOrLater()) {
                if (NetworkProvider.instance == null) {
                    NetworkProvider.instance = new NetworkProvider(context);
                }
                int nrState = NetworkProvider.instance.getNrState(subId);
                if (nrState == 3 || nrState == 4)
                    isEndcAvailable = true;
            }
            if (!isEndcAvailable) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // A null or -1 subId falls back to subTelephonyManager, which was bound to SIM
                    // 1 at construction. If that is also null, the text check is skipped and the
                    // result is false.
                    TelephonyManager stm = (subId != null && subId != -1) ? telephonyManager.createForSubscriptionId(subId) : subTelephonyManager;
                    if (stm != null) {
                        // In this text fallback, both substrings must appear in
                        // ServiceState.toString() of the subId's subscription.
                        if (stm.getServiceState().toString().contains("isEnDcAvailable = true")) {
                            if (stm.getServiceState().toString().contains("nrState=CONNECTED"))
                                isEndcAvailable = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception: isEndcAvailble() : "), e.getMessage(), "b");
        } catch (Error e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error: isEndcAvailble() : "), e.getMessage(), "b");
        }
        return isEndcAvailable;
    }

    public boolean isBandAllowed(String networkType, String operatorName, Integer channel) {
        boolean allowed=false;
        try {
            // Applies only for networkType "LTE" with both channel and operator present. One
            // operator-name match is always allowed; the other only while BandFilter does not
            // block bands.
            if (networkType != null && networkType.equalsIgnoreCase("LTE")) {
                if (channel != null && operatorName != null) {
                    if (operatorName.toLowerCase().contains("smartfren")) {
                        allowed = true;
                    } else if (operatorName.toLowerCase().contains("rakuten")) {
                        // If BandFilter.isBandBlocked throws, the catch leaves the result false.
                        if (!BandFilter.getInstance(context).isBandBlocked(context)) {
                            allowed = true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            StringHelper.logError(e, StringHelper.newBuilder("Exception : isBandAllowed() :"), "b");
        }
        return allowed;
    }

}
