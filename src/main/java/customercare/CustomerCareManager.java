/*
 * Gathers customer-care data into a CustomerCareParamHolder and keeps a notification ID in the
 * "CUSTOMER_CARE" preferences. A caller passes one holder through the signal, location and network
 * capture methods. Each method copies what its source returns and logs its own failures, so a
 * failure leaves only that group of fields unset or partly set. The network capture falls back to
 * a cached GSM cell location for the cell ID and then resets that cache. KeyedLookupTask uses the
 * manager's context to upload customer-care data for a key.
 */
package customercare;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

import com.welvador.nvcore.bean.SdkNetworkParamHolder;
import com.welvador.nvcore.bean.SdkSignalParameters;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.capture.SdkHttpClient;
import com.welvador.passivesdk.holders.CustomerCareParamHolder;
import com.welvador.passivesdk.location2.LocationUpdater;
import com.welvador.passivesdk.service.PassiveSdkLogger;

import app.asynctask.CoroutineTask;
import app.band.NetworkHelper;
import app.band.SdkNetworkParamHelper;
import app.core.DeviceInfoCollector;
import app.core.FileLogger;
import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import app.dualsim.DualSimChecker;
import signal.CellLocationHelper;

public class CustomerCareManager {
public final String tag = CustomerCareManager.class.getSimpleName();
public Context context;

public CustomerCareManager(Context context) {
    this.context = context;
}

/**
 * Created on the first getInstance call and kept for the life of the process.
 */
public static CustomerCareManager manager;

/**
 * Later calls return the stored instance and ignore their context argument, so every caller gets
 * the context of the first call.
 */
public static CustomerCareManager getInstance(Context context) {
    if (manager == null) {
        manager = new CustomerCareManager(context);
    }
    return manager;
}

/**
 * Stores the ID as a string under NOTIFICATION_ID. apply() updates the in-memory preferences at
 * once and writes to disk in the background, so getNotificationId sees the new value straight
 * away.
 */
public void setNotificationId2(String notification) {
    try {
        SharedPreferences preference = context.getSharedPreferences("CUSTOMER_CARE", PassiveSdkHelper.getInstance(context).getPreferenceMode());

        PassiveSdkLogger.debug(tag, "setNotificationId() : " + notification);
        SharedPreferences.Editor spe = preference.edit();
        spe.putString("NOTIFICATION_ID", notification);
        spe.apply();
    } catch (NullPointerException e) {
        StringBuilder sb = StringHelper.newBuilder("setNotificationId() exception ");
        StringHelper.logAppend(sb, e.getMessage(), tag);
    } catch (Exception e) {
        StringBuilder sb = StringHelper.newBuilder("setNotificationId exception ");
        StringHelper.logAppend(sb, e.getMessage(), tag);
    }
}

/**
 * Reads back the string written by setNotificationId2 and parses it. "42" yields 42 and a missing
 * key yields null; a non-numeric value throws NumberFormatException, which is logged and sent, and
 * also yields null.
 */
public final Integer getNotificationId() {
    String id;
    Integer returnValue = null;
    try {
        SharedPreferences preference = context.getSharedPreferences("CUSTOMER_CARE", PassiveSdkHelper.getInstance(context).getPreferenceMode());
        id = preference.getString("NOTIFICATION_ID", null);

        if (id != null)
            returnValue = Integer.valueOf(id);

    } catch (Exception e) {
        ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("getNotificationId exception "), tag);
    }
    return returnValue;
}


/**
 * Copies the nine readings from one DeviceInfoCollector snapshot; if a getter throws part-way, the
 * values already set stay in the holder.
 */
public final void captureSignalParam(CustomerCareParamHolder customerCareParamHolder) {
    try {
        SdkSignalParameters sdkSignalParameters = new DeviceInfoCollector(context).getSignalParameters2();

        customerCareParamHolder.setRsrp(sdkSignalParameters.getRsrp());
        customerCareParamHolder.setRsrq(sdkSignalParameters.getRsrq());
        customerCareParamHolder.setRssi(sdkSignalParameters.getRssi());
        customerCareParamHolder.setSinr(sdkSignalParameters.getSinr());
        customerCareParamHolder.setRscp(sdkSignalParameters.getRscp());
        customerCareParamHolder.setEcNo(sdkSignalParameters.getEcno());
        customerCareParamHolder.setSnr(sdkSignalParameters.getSnr());
        customerCareParamHolder.setRxLevel(sdkSignalParameters.getRxLevel());
        customerCareParamHolder.setRxquality(sdkSignalParameters.getRxQuality());
    } catch (Exception e) {
        ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("getSignalParam() exception "), tag);
    }
}

/**
 * Every path that completes sets a location reason: "Gps off" when location is off or the check
 * fails, "Gps on but location not found" when no location is held, and "Gps on" with latitude and
 * longitude otherwise.
 */
public final void captureLocationParam2(CustomerCareParamHolder carePrameterHolder2) {
    /* Location Parameter */
    try {
        boolean isGpsSettingEnabled;
        // The check has its own handler that also catches Error, so any failure inside it counts
        // as location off rather than ending the capture.
        try {
            isGpsSettingEnabled = NetworkHelper.getInstance(context).isLocationEnabled();
        } catch (Exception e) {
            FileLogger.log("b", "Exception: isLocationEnabled() :" + e.getMessage());
            isGpsSettingEnabled = false;
        } catch (Error e) {
            FileLogger.log("b", "Error: isLocationEnabled() :" + e.getMessage());
            isGpsSettingEnabled = false;
        }

        if (isGpsSettingEnabled) {
            Location location = LocationUpdater.getInstance(context).getLocation();
            if (location != null) {
                carePrameterHolder2.setLocationReason("Gps on");
                carePrameterHolder2.setLatitude(location.getLatitude());
                carePrameterHolder2.setLongitude(location.getLongitude());
            } else {
                carePrameterHolder2.setLocationReason("Gps on but location not found");
            }
        } else {
            carePrameterHolder2.setLocationReason("Gps off");
        }
    } catch (NullPointerException e) {
        StringBuilder sb = StringHelper.newBuilder("NullPointerException in captureLocationParam() : ");
        StringHelper.logAppend(sb, e.getMessage(), tag);
    } catch (Exception e) {
        StringBuilder sb = StringHelper.newBuilder("Exception in captureLocationParam() : ");
        StringHelper.logAppend(sb, e.getMessage(), tag);
    }
}

/*
 * Network parameters
 * */
public final void captureNetworkParam(CustomerCareParamHolder carePrameterHolder, String networkType) {
    // Copies band, MCC, MNC, PCI, PSC, TAC, the ARFCN values and LAC from one
    // SdkNetworkParamHolder, and takes the cell ID from it or from the cached GSM location. For
    // "NONE", or when the lookup throws, the holder stays null. The first setter then throws
    // NullPointerException, which the outer handler logs, so no network field is set.
    try {
        SdkNetworkParamHolder sdkNetworkParamHolder = null;

        try {
            boolean isDualSim = DualSimChecker.getInstance(context).isDualSim();

            //get wifi network type
            if ("WiFi".equalsIgnoreCase(networkType)) {
                networkType = NetworkHelper.getInstance(context).getNetworkTypeWhenConnectedToWifi2();
                sdkNetworkParamHolder = SdkNetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi2(networkType, isDualSim);
            } else if (!"NONE".equalsIgnoreCase(networkType)) {
                sdkNetworkParamHolder = SdkNetworkParamHelper.getInstance(context).getNetworkParamUsingHiddenApi2(networkType, isDualSim);
            }
        } catch (Exception e) {
            FileLogger.log("b", "Exception: getNetworkParams() :" + e.getMessage());
            sdkNetworkParamHolder = null;
        } catch (Error e) {
            FileLogger.log("b", "Error: getNetworkParams() :" + e.getMessage());
            sdkNetworkParamHolder = null;
        }

        carePrameterHolder.setBand(sdkNetworkParamHolder.getBand());
        carePrameterHolder.setMnc(sdkNetworkParamHolder.getMnc());
        carePrameterHolder.setPci(sdkNetworkParamHolder.getPci());
        carePrameterHolder.setPsc(sdkNetworkParamHolder.getPsc());
        carePrameterHolder.setTac(sdkNetworkParamHolder.getTac());
        carePrameterHolder.setMcc(sdkNetworkParamHolder.getMcc());

        if (sdkNetworkParamHolder.getCellId() != null) {
            carePrameterHolder.setCellId(sdkNetworkParamHolder.getCellId());
        } else {
            // No cell ID came from the lookup, so the GSM location cached by CellLocationHelper is
            // used; it has to be read before the reset below clears it.
            GsmCellLocation cellLocation;
            try {
                cellLocation = CellLocationHelper.getInstance(context).cellLocation;
            } catch (Exception e) {
                FileLogger.log("b", "Exception: getCellLocation() :" + e.getMessage());
                cellLocation = null;
            } catch (Error e) {
                FileLogger.log("b", "Error: getCellLocation() :" + e.getMessage());
                cellLocation = null;
            }

            // stop listening for cell location updates and drop the cached values
            try {
                CellLocationHelper cellLocationHelper = CellLocationHelper.getInstance(context);
                cellLocationHelper.cellLocation = null;
                CellLocationHelper.instance = null;
                TelephonyManager telephonyManager = cellLocationHelper.telephonyManager;
                if (telephonyManager != null) {
                    telephonyManager.listen(cellLocationHelper, 0);
                }
            } catch (Exception e) {
                FileLogger.log("b", "Exception: resetCellLocation() :" + e.getMessage());
            } catch (Error e) {
                FileLogger.log("b", "Error: resetCellLocation() :" + e.getMessage());
            }

            if (cellLocation != null) {
                int cid = cellLocation.getCid();
                // 0, -1 and Integer.MAX_VALUE are not taken as cell IDs: a cid of -1 leaves the
                // cell ID unset, while 12345 is stored.
                if (cid != 0 && cid != -1 && cid != Integer.MAX_VALUE)
                    carePrameterHolder.setCellId(cid);
            }
        }
        carePrameterHolder.setEarfcn(sdkNetworkParamHolder.getEarfcn());
        carePrameterHolder.setArfcn(sdkNetworkParamHolder.getArfcn());
        carePrameterHolder.setLac(sdkNetworkParamHolder.getLac());
        carePrameterHolder.setUarfcn(sdkNetworkParamHolder.getUarfcn());


    } catch (NullPointerException e) {
        StringBuilder sb = StringHelper.newBuilder("getNetworkParam() exception ");
        StringHelper.logAppend(sb, e.getMessage(), tag);
    } catch (Exception e) {
        StringBuilder sb = StringHelper.newBuilder("getNetworkParam exception ");
        StringHelper.logAppend(sb, e.getMessage(), tag);
    }
}

/**
 * Inner class, so each task holds its manager and uses that manager's context. The upload is made
 * only when a key was given at construction; with a null key it returns null without a request.
 * params must be a String[], or the cast throws ClassCastException.
 */
public class KeyedLookupTask extends CoroutineTask {
    public String key = null;
    public KeyedLookupTask(String key) {
        super();
        this.key = key;
    }
    @Override
    public Object doInBackground2(Object[] params) {
        String[] stringArray = (String[]) params;
        return null != key ? SdkHttpClient.getInstance(context).uploadCustomerCare(key) : null;
    }

}
}
