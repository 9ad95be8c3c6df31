/*
 * Holds a lazily created shared helper around an Android Context that answers device-state
 * questions and stores dual-SIM voice network details. The voice network type, its subtype and a
 * SIM2 capture flag all live in one private SharedPreferences file, and
 * setNetworkTypeInPreferenceSim22 fills that file through the shared instance, based on the SIM
 * subscription IDs. Permission and OS-version checks answer whether other work may proceed.
 * getDeviceStateJsonForPushNotification2 assembles a device registration as JSON, and
 * getCellIdAndEnodebIdFromCGI splits a hex cell identity into a cell part and a base-station part,
 * then writes both back into the parameter holder. Most methods log failures and return a default
 * rather than throwing; the two location-permission checks rethrow as PassiveSdkException instead.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import app.band.NetworkHelper;
import app.band.SdkNetworkParamHelper;
import app.cell.monitor.SimInfoHelper;
import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;

import com.welvador.nvcore.bean.DeviceParams;
import com.welvador.nvcore.bean.SdkNetworkParamHolder;
import com.welvador.nvcore.bean.deviceregistration.APKDetail;
import com.welvador.nvcore.bean.deviceregistration.DeviceRegistration;
import com.welvador.passivesdk.exception.PassiveSdkException;
import com.welvador.passivesdk.service.PassiveSdkLogger;

import json.JsonConverter;
import com.google.gson.JsonParseException;

public class   NetworkStateHelper {
    /**
     * Used for the preferences file, the PackageManager and system services. The shared instance
     * keeps whichever context first created it.
     */
    public Context context;

    /**
     * When true, isPermissionsAllowed accepts a missing fine-location grant, but it still requires
     * the phone-state permission.
     */
    public boolean permissionBypass;
    public static NetworkStateHelper instance;

    public NetworkStateHelper(Context context) {
        this.context = context;
    }

    /**
     * Lazy singleton: only the context from the first call is stored, and later arguments are
     * ignored. The constructor is public, so other instances can exist, but the preference writers
     * below always go through this shared one.
     */
    public static NetworkStateHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkStateHelper(context);
        }
        return instance;
    }

    /**
     * Returns true only when the SDK parameter helper reports a dual-SIM phone. Any exception from
     * that lookup is logged and treated as false.
     */
    public boolean isAbleToCaptureDualSimSignal(Context context) {
        try {
            if (SdkNetworkParamHelper.getInstance(context).isPhoneDualSim2()) {
                return true;
            }
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in ableToCaptureDualSimSignal(): "), "f");

        }
        return false;
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE. The type, subtype and SIM2 status keys all share this one
     * file.
     */
    public void setVoiceNetworkTypePreferences2(String voiceNetwork) {
        try {
            SharedPreferences networkTypePreferences = this.context.getSharedPreferences("voice_networktype_preferences",
                    0);
            SharedPreferences.Editor editor = networkTypePreferences.edit();
            editor.putString("key_voice_networktype", voiceNetwork);
            // commit() writes synchronously and returns whether it succeeded; that result is
            // ignored here.
            editor.commit();
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception: setVoiceNetworkTypePreferences() :"), "f");
        }
    }

    /**
     * Returns null when the key was never written or when reading fails.
     */
    public String getVoiceNetworkTypePreferences2() {
        String voiceNetworkType = null;
        try {
            SharedPreferences networkTypePreferences = this.context.getSharedPreferences("voice_networktype_preferences",
                    0);
            voiceNetworkType = networkTypePreferences.getString("key_voice_networktype", null);
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception: getVoiceNetworkTypePreferences() :"), "f");
        }
        return voiceNetworkType;
    }

    /**
     * Stored under its own key in the same file, so writing a subtype leaves the stored type
     * untouched.
     */
    public void setVoiceNetworkSubTypePreferences2(String voiceNetworkSubType) {
        try {
            SharedPreferences networkTypePreferences = this.context.getSharedPreferences("voice_networktype_preferences",
                    0);
            SharedPreferences.Editor editor = networkTypePreferences.edit();
            editor.putString("key_voice_networkSubtype", voiceNetworkSubType);
            editor.commit();
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception: setVoiceNetworkSubTypePreferences() :"), "f");
        }
    }

    /**
     * Returns null if no subtype has been stored or if reading throws.
     */
    public String getVoiceNetworkSubTypePreferences2() {
        String voiceNetworkSubType = null;
        try {
            SharedPreferences networkTypePreferences = this.context.getSharedPreferences("voice_networktype_preferences",
                    0);
            voiceNetworkSubType = networkTypePreferences.getString("key_voice_networkSubtype", null);
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception: getVoiceNetworkSubTypePreferences() :"), "f");
        }
        return voiceNetworkSubType;
    }

    /**
     * A null argument fails when unboxed for putBoolean. That exception is logged and nothing is
     * written.
     */
    public void setSim2CapturingStatus2(Boolean bolStatus) {
        try {
            SharedPreferences networkTypePreferences = this.context.getSharedPreferences("voice_networktype_preferences",
                    0);
            SharedPreferences.Editor editor = networkTypePreferences.edit();
            editor.putBoolean("key_sim2_networkStatus", bolStatus);
            editor.commit();
        } catch (Exception e) {
            ViewStateHelper.logMessage(StringHelper.newBuilder("Exception: setSim2CapturingStatus() :"), e.getMessage(), "f");
        } catch (Error e) {
            ViewStateHelper.logMessage(StringHelper.newBuilder("Error: setSim2CapturingStatus: "), e.getMessage(), "f");
        }
    }

    /**
     * Defaults to FALSE both when the key is absent and when reading fails, so a caller cannot
     * tell those cases apart.
     */
    public Boolean getSim2CapturingStatus2() {
        Boolean bolStatus = Boolean.FALSE;
        try {
            SharedPreferences networkTypePreferences = this.context.getSharedPreferences("voice_networktype_preferences",
                    0);
            bolStatus = networkTypePreferences.getBoolean("key_sim2_networkStatus", false);
        } catch (Exception e) {
            ViewStateHelper.logMessage(StringHelper.newBuilder("Exception: getSim2CapturingStatus() :"), e.getMessage(), "f");
        } catch (Error e) {
            ViewStateHelper.logMessage(StringHelper.newBuilder("Error: getSim2CapturingStatus: "), e.getMessage(), "f");
        }
        return bolStatus;
    }

    /**
     * Any enabled location source counts, so network-only location returns true. If the
     * LocationManager lookup fails or yields null, the exception is logged and false is returned.
     */
    public boolean isGPSEnabled2(Context context) {
        boolean status = false;
        try {
            LocationManager locationManager = (LocationManager) context
                    .getSystemService(Context.LOCATION_SERVICE);
            boolean isGPSProviderEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkProviderEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            PassiveSdkLogger.debug("f", "isGPSEnabled: gpsProvider : " + isGPSProviderEnabled + ", networkProvider : " + isNetworkProviderEnabled);
            if (isGPSProviderEnabled || isNetworkProviderEnabled) {
                status = true;
            }
        } catch (Exception e) {
            ViewStateHelper.logException(e, StringHelper.newBuilder("Exception in isGPSEnabled() : "), "f");
        }
        return status;
    }

    public boolean isAndroidQOrLater() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
    }

    public boolean isAndroidROrLater() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R);
    }

    /**
     * Covers Pie and below, which makes it the exact complement of isAndroidQOrLater.
     */
    public boolean isLegacyAndroid() {
        return (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P);
    }

    public boolean isAndroidNOrLater() {
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N);
    }

    /**
     * The exact complement of isAndroidNOrLater.
     */
    public boolean isBelowAndroidN() {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.N);
    }

    /*
     * Returns true only when neither fine nor coarse location permission is granted.
     */
    public boolean lacksLocationPermissions() throws PassiveSdkException {
        // Fine is checked before coarse, but either grant alone returns false. A PackageManager
        // failure is rethrown as PassiveSdkException built from the exception's cause.
        try {
            PackageManager pm = context.getPackageManager();
            int hasperm = pm.checkPermission(
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    context.getPackageName());
            int hasLoc = pm.checkPermission(
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    context.getPackageName());
            if (hasperm == PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            if (hasLoc == PackageManager.PERMISSION_GRANTED) {
                return false;

            }
        } catch (Exception e) {
            throw new PassiveSdkException(e.getCause());

        }
        return true;
    }

    public boolean hasCoarseLocationOnly() throws PassiveSdkException {
        try {
            PackageManager pm = context.getPackageManager();
            int hasperm = pm.checkPermission(
                    android.Manifest.permission.ACCESS_FINE_LOCATION,
                    context.getPackageName());
            int hasLoc = pm.checkPermission(
                    android.Manifest.permission.ACCESS_COARSE_LOCATION,
                    context.getPackageName());
            // Coarse granted without fine is the only combination that returns true.
            if ((hasLoc == PackageManager.PERMISSION_GRANTED)
                    && (hasperm != PackageManager.PERMISSION_GRANTED)) {
                return true;
            }
            // At this point either coarse is missing or fine is also granted, and both remaining
            // branches, as well as the fall-through, return false.
            if (hasLoc != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            if (hasperm == PackageManager.PERMISSION_GRANTED) {
                return false;

            }
        } catch (Exception e) {
            throw new PassiveSdkException(e.getCause());

        }
        return false;
    }

    /**
     * Records the voice network type and subtype for the second SIM, and only when SimInfoHelper
     * reports two distinct subscription IDs.
     */
    public void setNetworkTypeInPreferenceSim22() {
        Integer subIdSim1;
        Integer subIdSim2;
        String secondaryNetworkTypeName = null;
        String secondaryNetworkSubTypeName = null;
        try {
            subIdSim1 = SimInfoHelper.getInstance(context).getSubIdSim1();
            subIdSim2 = SimInfoHelper.getInstance(context).getSubIdSim2();

            FileLogger.log("f", "setNetworkTypeInPreferenceSim2, Sub Id Primary Sim : " + subIdSim1 + ", Sub Id Secondary Sim : " + subIdSim2);

            // Requires both IDs to be non-null and different. For example, IDs 1 and 2 qualify,
            // while 1 and 1 or null and 2 take the else branch.
            if ((subIdSim2 != null && subIdSim1 != null) && (subIdSim2.intValue() != subIdSim1.intValue())) {
                // "NONE" is written first so that if the lookup below throws, the stored type is
                // left as "NONE" rather than a stale value.
                NetworkStateHelper.getInstance(context).setVoiceNetworkTypePreferences2("NONE");
                // The returned array is read as element 0 for the type and element 1 for the
                // subtype. An array shorter than two elements throws before either value is
                // stored, leaving "NONE".
                String[] networkTypeSim2 = NetworkHelper.getInstance(context).getVoiceNetworkTypeStringName2(NetworkHelper.getInstance(context).getVoiceNetworkType());
                String networkTypeSim21 = networkTypeSim2[0];
                String networkTypeSim22 = networkTypeSim2[1];

                FileLogger.log("f", "networkTypeSim2123 : " + networkTypeSim2[0]);
                FileLogger.log("f", "networkTypeSim2124 : " + networkTypeSim2[1]);

                secondaryNetworkTypeName = networkTypeSim21;
                secondaryNetworkSubTypeName = networkTypeSim22;

                NetworkStateHelper.getInstance(context).setVoiceNetworkTypePreferences2(networkTypeSim21);
                NetworkStateHelper.getInstance(context).setVoiceNetworkSubTypePreferences2(networkTypeSim22);
            } else {
                // Only the type is reset here; any previously stored subtype stays as it was.
                NetworkStateHelper.getInstance(context).setVoiceNetworkTypePreferences2("NONE");
            }
            FileLogger.log("f", "setNetworkTypeInPreferenceSim2, Secondary Sim Network Type : " + secondaryNetworkTypeName + ", SubType : " + secondaryNetworkSubTypeName);
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception: setNetworkTypeInPreferenceSim2() : "), "f");
        }
    }

    /**
     * A null context skips the check and returns false.
     */
    public boolean isNVPlayStoreBuild(Context context) {
        boolean playStoreBuild = false;
        if (context != null) {
            try {
                String packageName = context.getApplicationContext().getPackageName();
                FileLogger.log("f", "isNVPlayStoreBuild: Package name :" + packageName);
                // The first package name is compared ignoring case and the second exactly. Any
                // other package name gives false.
                if ("com.welvador.nvengineer.jp".equalsIgnoreCase(packageName)
                        || "com.welvador.nvengineer.jp.qa".equals(packageName)) {
                    playStoreBuild = true;
                }
            } catch (Exception e) {
                StringHelper.logException(e, StringHelper.newBuilder("Exception in isNVPlayStoreBuild : "), "f");
            }
        }
        return playStoreBuild;
    }

    /**
     * isDualDevice is a string flag; only a case-insensitive "true" selects the dual-device path.
     * The result is null if any step throws.
     */
    public String getDeviceStateJsonForPushNotification2(String fcmKey, String apkId, String versionName, String clientId,
                                                        String isDualDevice) {

        DeviceParams
                deviceParams;
        DeviceRegistration deviceRegistration = null;
        String imei = null;
        // The literal text "null" is sent when no IMSI is available, not a Java null.
        String imsi = "null";
        String jsonString = null;

        try {
            deviceRegistration = new DeviceRegistration();

            // If this returns null, the first getter call below throws, and the method ends up
            // returning null through the catch blocks.
            deviceParams = new DeviceInfoCollector(context).getDeviceParams2();


            APKDetail apkDetail = new APKDetail();
            JsonConverter jc = new JsonConverter();

            apkDetail.setApkId(apkId);
            apkDetail.setApkOS("ANDROID");
            apkDetail.setVersionName(versionName);

            deviceRegistration.setApkDetail(apkDetail);


            // Dual devices, and devices on Q or later, identify themselves with the Android ID.
            // Only on Pie or lower is the IMEI read and the IMSI taken from the device parameters.
            if (isDualDevice != null && isDualDevice.equalsIgnoreCase("true")) {
                imei = DeviceHelper.getInstance(context).getAndroidId2();
                deviceRegistration.setImei(imei);
            } else {
                if (isLegacyAndroid()) {
                    imei = DeviceHelper.getInstance(context).getImei();
                    deviceRegistration.setImei(imei);
                    // The IMSI fallback applies only on this branch; the other branches keep
                    // "null".
                    imsi = (deviceParams.getImsi() != null) ? deviceParams.getImsi() : "null";
                } else {
                    imei = DeviceHelper.getInstance(context).getAndroidId2();
                    deviceRegistration.setImei(imei);
                }
            }

            deviceRegistration.setImsi(imsi);
            deviceRegistration.setMake(deviceParams.getMake());
            deviceRegistration.setModel(deviceParams.getModel());
            deviceRegistration.setAppVersion(versionName);
            deviceRegistration.setClientName(clientId);
            deviceRegistration.setFcmKey(fcmKey);
            deviceRegistration.setDeviceOS(deviceParams.getDeviceOs());
            String deviceOperator = null;
            // Caught separately so that an operator lookup failure leaves the operator name null
            // while the registration is still built.
            try {
                deviceOperator = NetworkHelper.getInstance(context).getOperatorNameForDataSubId2();

            } catch (Exception e) {
                FileLogger.logDebug("b", "Exception: getOperatorNameForDataSubId() :" + e.getMessage());
            } catch (Error e) {
                FileLogger.logDebug("b", "Error: getOperatorNameForDataSubId() :" + e.getMessage());
            }

            deviceRegistration.setOperatorName(deviceOperator);
            deviceRegistration.setSdkAppVersion(DeviceHelper.getInstance(context).getVersionName2());
            deviceRegistration.setAppName(DeviceHelper.getInstance(context).getParentAppName2());
            deviceRegistration.setPseudoId(DeviceHelper.getInstance(context).getPseudoUniqueId());
            // Serialization errors are caught below, so the method returns null instead of
            // throwing.
            jsonString = jc.toJson(deviceRegistration);
            return jsonString;

        } catch (NullPointerException e) {
            FileLogger.log("f", "getDeviceStateJsonForPushNotification NullPointerException : " + e.getMessage());
        } catch (JsonParseException e) {
            FileLogger.log("f", "getDeviceStateJsonForPushNotification JsonParseException : " + e.getMessage());
        } catch (Exception e) {
            FileLogger.log("f", "getDeviceStateJsonForPushNotification Exception : " + e.getMessage());
        } catch (Error e) {
            FileLogger.log("f", "Error : getDeviceStateJsonForPushNotification() : " + e.getMessage());
        }
        return jsonString;
    }

    /**
     * Returns {cell part, base-station part}, both parsed from hex digits. An explicit cellId
     * wins; otherwise the int ID, or failing that the long ID, for the selected SIM is used. If no
     * ID is found or parsing fails, the exception is logged and {0, 0} is returned.
     */
    public int[] getCellIdAndEnodebIdFromCGI(final Integer cellId, final SdkNetworkParamHolder sdkNetworkParamHolder, boolean isPrimarySimSelected) {
        int enodebId, cid;
        int[] cellid = new int[2];
        String cgi = null;
        try {

            // With cellId null, the holder must be non-null, or the exception is caught and the
            // result stays {0, 0}.
            if (cellId == null) {
                Integer ci;
                Long cgiLg;
                if (isPrimarySimSelected) {
                    if (sdkNetworkParamHolder.getCellId() != null) {
                        ci = sdkNetworkParamHolder.getCellId();
                        cgi = Integer.toHexString(ci);
                    } else if (sdkNetworkParamHolder.getLongCellId() != null) {
                        cgiLg = sdkNetworkParamHolder.getLongCellId();
                        cgi = Long.toHexString(cgiLg);
                    }
                } else {
                    if (sdkNetworkParamHolder.getCellIdSim2() != null) {
                        ci = sdkNetworkParamHolder.getCellIdSim2();
                        cgi = Integer.toHexString(ci);
                    } else if (sdkNetworkParamHolder.getLongCellIdSim2() != null) {
                        cgiLg = sdkNetworkParamHolder.getLongCellIdSim2();
                        cgi = Long.toHexString(cgiLg);
                    }
                }
            } else {
                // For example, cellId 107187 becomes "1a2b3", which has five hex digits.
                cgi = Integer.toHexString(cellId);
            }

            // left-pad the hex CGI to seven digits
            if (cgi != null && cgi.length() < 7) {
                // temp starts with one zero and the loop adds len - 1 more, giving exactly len
                // zeros. For example, "1a2b3" has len 2 and becomes "001a2b3".
                int len = 7 - cgi.length();
                String temp = "0";
                for (int i = 1; i < len; i++) {
                    temp += "0";
                }
                cgi = temp + cgi;
            }

            // The last two hex digits are the cell part and the first five are the base-station
            // part. With seven digits these cover the whole string; with longer hex, the digits in
            // between are not used.
            String cellIdHex = cgi.substring(cgi.length() - 2);
            String enodebIdHex = cgi.substring(0, 5);

            // For "001a2b3", "001a2" parses to 418 and "b3" parses to 179, so the result is {179,
            // 418}.
            enodebId = Integer.parseInt(enodebIdHex, 16);
            cid = Integer.parseInt(cellIdHex, 16);

            cellid[0] = cid;
            cellid[1] = enodebId;

            // Runs after the array is filled, so a failure while writing back still returns the
            // computed values.
            setCellIdAndEnodebId(sdkNetworkParamHolder, isPrimarySimSelected, cellIdHex, enodebIdHex);
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in getCellIdAndEnodebIdFromCGI : "), "f");
        }
        return cellid;
    }

    /**
     * Does nothing when the holder is null. Otherwise it writes the parsed parts into the primary
     * or the SIM2 fields, and also into the 5G fields when that SIM's network type is 5G.
     */
    public final void setCellIdAndEnodebId(SdkNetworkParamHolder sdkNetworkParamHolder, boolean isPrimarySimSelected, String cellIdHex, String enodebIdHex) {

        if (sdkNetworkParamHolder != null) {
            if (isPrimarySimSelected) {
                sdkNetworkParamHolder.setCid(Integer.parseInt(cellIdHex, 16));
                sdkNetworkParamHolder.setEnodebId(Integer.parseInt(enodebIdHex, 16));
                // The 5G check reads getNetworkType() here and getNetworkTypeSim2() for SIM2.
                if (NetworkStateHelper.getInstance(context).is5GNetworkType(sdkNetworkParamHolder.getNetworkType())) {
                    // The NR cell ID is parsed as a long from the same two hex digits, and the
                    // gNodeB ID reuses the base-station digits.
                    sdkNetworkParamHolder.setNrCid(Long.parseLong(cellIdHex, 16));
                    sdkNetworkParamHolder.setGnodebId(Integer.parseInt(enodebIdHex, 16));
                }
            } else {
                sdkNetworkParamHolder.setCidSim2(Integer.parseInt(cellIdHex, 16));
                sdkNetworkParamHolder.setEnodebIdSim2(Integer.parseInt(enodebIdHex, 16));
                if (NetworkStateHelper.getInstance(context).is5GNetworkType(sdkNetworkParamHolder.getNetworkTypeSim2())) {
                    sdkNetworkParamHolder.setNrCidSim2(Long.parseLong(cellIdHex, 16));
                    sdkNetworkParamHolder.setGnodebIdSim2(Integer.parseInt(enodebIdHex, 16));
                }
            }
        }
    }

    /**
     * Matches only "5G" or "5G SA", ignoring case. A null network type returns false.
     */
    public boolean is5GNetworkType(String networkType) {
        if ("5G".equalsIgnoreCase(networkType)
                || "5G SA".equalsIgnoreCase(networkType)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Requires the phone-state permission plus either fine location or permissionBypass. Any
     * failure is logged and gives false.
     */
    public boolean isPermissionsAllowed() {
        boolean bEnableDefault = false;
        try {
            PackageManager pm = context.getPackageManager();
            int hasFinePerms = pm.checkPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, context.getPackageName());
            int hasCoarsePerms = pm.checkPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION, context.getPackageName());
            int hasPhoneStatePerms = pm.checkPermission(android.Manifest.permission.READ_PHONE_STATE, context.getPackageName());
            // makes sure the shared instance exists
            getInstance(context);

            // The coarse-location result read above plays no part in this decision.
            if ((hasFinePerms == PackageManager.PERMISSION_GRANTED ||
                    permissionBypass) && hasPhoneStatePerms == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        } catch (Exception e) {
            ViewStateHelper.logMessage(StringHelper.newBuilder("Exception: isPermissionsAllowed: "), e.getMessage(), "f");
        } catch (Error e) {
            ViewStateHelper.logMessage(StringHelper.newBuilder("Error: isPermissionsAllowed: "), e.getMessage(), "f");
        }
        return bEnableDefault;
    }
}
