/*
 * Collects battery, device, signal and neighbour-cell readings from helper singletons into bean
 * objects for reporting. Most methods catch both Exception and Error, log them with tag "b", and
 * return either null or whatever was filled so far, so callers must handle null or partly filled
 * beans. captureNeighbourInfo asks isDataSetOnSim1 whether to replace the caller's network type
 * with NetworkStateHelper's getVoiceNetworkTypePreferences2 value. It then uses that type to pick
 * an LTE, 3G or 2G neighbour lookup.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import app.band.NetworkHelper;
import app.band.SdkNetworkParamHelper;
import app.cell.monitor.BatteryHelper;
import app.cell.monitor.SimSignalManager;
import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;

import com.welvador.nvcore.bean.BatteryParams;
import com.welvador.nvcore.bean.DeviceParams;
import com.welvador.nvcore.bean.NeighbourInfo;
import com.welvador.nvcore.bean.NeighbourInfoParams;
import com.welvador.nvcore.bean.SdkSignalParameters;

import java.util.List;

import signal.SignalStrengthMonitor;

public class DeviceInfoCollector {
    public final Context context;

    public DeviceInfoCollector(Context context) {
        this.context = context;
    }

    /**
     * Reads the sticky battery-changed broadcast and copies its values into a BatteryParams. If
     * any step throws, it returns null, so callers get either a filled bean or none.
     */
    public BatteryParams getBatteryParams2() {
        try {
            BatteryParams params = new BatteryParams();
            // A null receiver registers nothing; the call just returns the last sticky
            // ACTION_BATTERY_CHANGED Intent, which may be null. The BatteryHelper calls below
            // receive it as is.
            Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int batteryLevel = BatteryHelper.getDefaultInstance().getBatteryLevel(batteryStatus);
            // A level of 0 leaves batteryLevel unset on the bean instead of recording 0.
            if (batteryLevel != 0) {
                params.setBatteryLevel(Integer.valueOf(batteryLevel));
            }
            params.setPlugStatus(BatteryHelper.getDefaultInstance().getPlugStatus(batteryStatus));
            params.setCharging(BatteryHelper.getDefaultInstance().isCharging(batteryStatus));
            params.setChargerType(BatteryHelper.getDefaultInstance().getChargerType(batteryStatus));
            params.setTemperature(BatteryHelper.getDefaultInstance().getBatteryTemperature(batteryStatus) + " C");
            // Voltage is divided by 1000 and given a unit, so 3850 becomes "3.85 V". Temperature
            // is used as BatteryHelper returns it, with " C" appended.
            params.setVoltage(BatteryHelper.getDefaultInstance().getBatteryVoltage(batteryStatus).floatValue() / 1000.0F + " V");
            return params;
        } catch (Exception e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception: getBatteryParams() :"), e.getMessage(), "b");
        } catch (Error e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error: getBatteryParams() :"), e.getMessage(), "b");
        }
        return null;
    }

    /**
     * Returns a NeighbourInfoParams whose list is set only when the chosen lookup finds at least
     * one neighbour. Every other path, including a caught exception, returns the bean with no list
     * set.
     */
    public NeighbourInfoParams captureNeighbourInfo(Context context, String networkType, Integer servingPci, Integer servingMnc){
        String networkType2 = null;
        List<NeighbourInfo> neighbourInfoList = null;
        NeighbourInfoParams neighbourInfoParams = new NeighbourInfoParams();
        try {
            // A new collector is built on the argument context only to ask isDataSetOnSim1. When
            // that returns false, the voice network type read below may replace networkType.
            if (!new DeviceInfoCollector(context).isDataSetOnSim1(context)) {
                try {
                    networkType2 = NetworkStateHelper.getInstance(context).getVoiceNetworkTypePreferences2();
                } catch (Exception e) {
                    FileLogger.logError("b", "Exception in getNetworkTypeSim2 : " + e.getMessage());
                } catch (Error error) {
                    FileLogger.logError("b", "Error in getNetworkTypeSim2 : " + error.getMessage());
                }
                // When the first read is non-null, the type is fetched a second time into
                // networkType rather than copying networkType2. If that second call throws,
                // networkType becomes null.
                if (networkType2 != null) {
                    try {
                        networkType = NetworkStateHelper.getInstance(context).getVoiceNetworkTypePreferences2();
                    } catch (Exception e) {
                        FileLogger.logError("b", "Exception in getNetworkTypeSim2 : " + e.getMessage());
                        networkType = null;
                    } catch (Error error) {
                        FileLogger.logError("b", "Error in getNetworkTypeSim2 : " + error.getMessage());
                        networkType = null;
                    }

                }
            }
            // Matching ignores case, so "lte" and "LTE" both pick the LTE lookup. A null
            // networkType throws here, ends in the catch below, and yields the bean without a
            // list.
            if (networkType.equalsIgnoreCase("LTE")) {
                neighbourInfoList = NetworkHelper.getInstance(context).getNeighbourCellInfoLte(servingPci, servingMnc);
                // An empty LTE neighbour list returns the bean without setting a list.
                if (neighbourInfoList.isEmpty()) {
                    return neighbourInfoParams;
                }
            } else if (!networkType.equalsIgnoreCase("3G")) {
                if (networkType.equalsIgnoreCase("2G")) {
                    neighbourInfoList = NetworkHelper.getInstance(context).getNeighbourCellInfo2G2();
                    if (neighbourInfoList == null || neighbourInfoList.isEmpty()) {
                        return neighbourInfoParams;
                    }
                } else{
                    // Any type other than LTE, 3G or 2G, such as "5G", gets no lookup and an
                    // unfilled bean.
                    return neighbourInfoParams;
                }
            } else {
                neighbourInfoList = NetworkHelper.getInstance(context).getNeighbourCellInfo3G();
                if (neighbourInfoList == null || neighbourInfoList.isEmpty()) {
                    return neighbourInfoParams;
                }
            }
            neighbourInfoParams.setNeighbourInfoList(neighbourInfoList);
        } catch (Exception e) {
            // This catch takes only Exception, unlike the Exception-and-Error pairs elsewhere in
            // this class. An Error thrown inside therefore reaches the caller.
            StringHelper.logError(e, StringHelper.newBuilder("captureNeighbourInfo() Exception: "), "b");
        }
        return neighbourInfoParams;
    }

    /**
     * Below Android N it returns the last value cached by SignalStrengthMonitor, which may be
     * null. Otherwise it combines the signal parameters of commonParams' first and second entries.
     * It returns null when commonParams or either entry is null, or when anything throws.
     */
    public SdkSignalParameters getSignalParameters2() {
        try {
            if (NetworkStateHelper.getInstance(context).isBelowAndroidN()) {
                return SignalStrengthMonitor.getInstance(context).lastSignalParameters;
            } else if (SimSignalManager.getInstance(context).commonParams != null &&
                    SimSignalManager.getInstance(context).commonParams.getFirst() != null &&
                    SimSignalManager.getInstance(context).commonParams.getSecond() != null) {
                return SimSignalManager.getInstance(context).buildSdkSignalParameters(SimSignalManager.getInstance(context).
                        commonParams.getFirst().getSignalParameters(), SimSignalManager.getInstance(context).commonParams.getSecond().getSignalParameters());
            }
        } catch (Exception e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("getSignalParameters() Exception: "), e.getMessage(), "b");
        } catch (Error error) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("getSignalParameters() Error: "), error.getMessage(), "b");
        }
        return null;
    }

    public boolean isDataSetOnSim1(Context context) {
        try {
            return SdkNetworkParamHelper.getInstance(context).isDataSetOnSim1();
        } catch (Exception e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception in isDataSetOnSim1 : "), e.getMessage(), "b");
            // A failure counts as SIM1, so captureNeighbourInfo skips the SIM2 lookup.
            return true;
        } catch (Error error) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error in isDataSetOnSim1 : "), error.getMessage(), "b");
            return true;
        }
    }

    /**
     * Fills a DeviceParams one field at a time. If a call throws, fields set earlier stay set and
     * the partial bean is still returned, never null.
     */
    public DeviceParams getDeviceParams2() {
        DeviceParams deviceParams = new DeviceParams();
        try {
            deviceParams.setManufacturer(DeviceHelper.getInstance(context).getDeviceManufacturer2());
            DeviceHelper.getInstance(context);
            deviceParams.setModel(Build.MODEL);
            deviceParams.setOsVersion(DeviceHelper.getInstance(context).getOsVersion2());
            deviceParams.setBasebandVersion(DeviceHelper.getInstance(context).getBasebandVersion2());
            deviceParams.setBuildNumber(DeviceHelper.getInstance(context).getBuildNumber2());
            deviceParams.setDualSimReady(DeviceHelper.getInstance(context).isDualSimCardReady2());
            deviceParams.setModuleName(DeviceHelper.getInstance(context).getModuleName2());
            deviceParams.setVersionName(DeviceHelper.getInstance(context).getVersionName2());
            deviceParams.setLocationEnabled(Boolean.valueOf(NetworkHelper.getInstance(context).isLocationEnabled()));
            NetworkStateHelper.getInstance(context);
            String soc_model = DeviceHelper.getInstance(context).getDeviceSocModel2();
            deviceParams.setSocModel(soc_model);
            deviceParams.setCoreArchitecture(DeviceHelper.getInstance(context).getDeviceCoreArchitecture2());
            deviceParams.setFingerprint(DeviceHelper.getInstance(context).getDeviceFingerPrint2());
            Context applicationContext = context.getApplicationContext();
            NetworkStateHelper.getInstance(context);
            // Mode 0 is Context.MODE_PRIVATE. A missing preference file or key reads as false.
            boolean is_camping_app = applicationContext.getSharedPreferences("Campaign_Login_Settings", 0).getBoolean("campaign_login_status", false);
            deviceParams.setCampaignLoggedIn(Boolean.valueOf(is_camping_app));
            deviceParams.setOptionalFlag(null);
            deviceParams.setChipset(DeviceHelper.getInstance(context).getDeviceChipSet2());
            deviceParams.setAndroidId(DeviceHelper.getInstance(context).getAndroidId2());
            deviceParams.setPseudoUniqueId(DeviceHelper.getInstance(context).getPseudoUniqueId());
            // IMSI is set only when isLegacyAndroid returns true; otherwise the bean keeps its
            // default for that field.
            if (NetworkStateHelper.getInstance(context).isLegacyAndroid())
                deviceParams.setImsi(DeviceHelper.getInstance(context).getImsi());
        } catch (Exception e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception: getDeviceParams() :"), e.getMessage(), "b");
        } catch (Error error) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error: getDeviceParams() :"), error.getMessage(), "b");
        }
        return deviceParams;
    }
}
