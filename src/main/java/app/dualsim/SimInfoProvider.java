/*
 * Collects details about the device's active SIM subscriptions through Android's
 * SubscriptionManager, guarding each read with a READ_PHONE_STATE check. getActiveSubscriptionInfo
 * turns each active subscription into an ActiveNetworkDualSim through getActiveNetworkDualSim.
 * getDualSimInfo fills an SdkNetworkParamHolder with MCC and MNC by matching an operator name in
 * setMccMncFromSubscriptionInfo. getDualSubId maps SIM slots 0 and 1 to subscription ids through
 * getSubIdFromSubscriptionInfo. All of them share the SubscriptionManager made in the constructor,
 * and each method catches and logs its own exceptions and errors instead of throwing.
 */
package app.dualsim;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.welvador.nvcore.bean.ActiveNetworkDualSim;
import com.welvador.nvcore.bean.SdkNetworkParamHolder;

import app.core.FileLogger;
import app.core.NetworkStateHelper;

import app.band.NetworkHelper;

import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;

import app.cell.monitor.SimInfoHelper;

import java.util.ArrayList;
import java.util.List;

public class SimInfoProvider {
    public Context context;
    /**
     * Stays null if SubscriptionManager.from throws in the constructor. Later calls on it then
     * throw a NullPointerException that each method's catch logs, so getDualSimInfo returns null,
     * getDualSubId before Android Q returns null, and getActiveSubscriptionInfo returns an empty
     * list.
     */
    public SubscriptionManager subscriptionManager = null;
    public String tag = SimInfoProvider.class.getSimpleName();

    public SimInfoProvider(Context context) {
        this.context = context;
        try {
            if (subscriptionManager == null) {
                subscriptionManager = SubscriptionManager.from(context);
            }
        } catch (Exception e) {
            FileLogger.logDebug(tag, StringHelper.newBuilder("Exception: BatteryReceiver() :").append(e.getMessage()).toString());
        } catch (Error e) {
            FileLogger.logDebug(tag, StringHelper.newBuilder("Error: BatteryReceiver() :").append(e.getMessage()).toString());
        }
    }

    /**
     * Builds one entry from a subscription, using the display name, ICC id and slot index. iCount
     * is the entry's position in the caller's list, not its slot index. If anything throws, the
     * object is returned with only the fields set before the failure.
     */
    public final ActiveNetworkDualSim getActiveNetworkDualSim(int iCount, SubscriptionInfo subscriptionInfo) {
        ActiveNetworkDualSim mActiveNetworkDualSim = new ActiveNetworkDualSim();
        try {
            if (subscriptionInfo.getDisplayName() != null) {
                mActiveNetworkDualSim.setDisplayName(String.valueOf(subscriptionInfo.getDisplayName()));
            }

            mActiveNetworkDualSim.setSimIdentifier(subscriptionInfo.getIccId());
            mActiveNetworkDualSim.setSlotIndex(subscriptionInfo.getSimSlotIndex());
            // Preset to "0" so that every entry except the first, and the first one when the
            // lookup fails, reports no roaming.
            mActiveNetworkDualSim.setRoaming( "0");

            // Roaming state and subscriber id are only filled in for the first subscription.
            if (iCount == 0) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Starts as false, so an exception from getNetworkRoaming2 still ends as "0". A
                // null return skips the update below and keeps the preset "0". A true result gives
                // "1".
                Boolean isRoaming = false;

                try {
                    isRoaming = NetworkHelper.getInstance(context).getNetworkRoaming2();
                } catch (Exception e) {
                    FileLogger.logError("b", "Exception: isNetworkRoaming() :" + e.getMessage());
                } catch (Error e) {
                    FileLogger.logError("b", "Error: isNetworkRoaming() :" + e.getMessage());
                }

                if (isRoaming != null) {
                    mActiveNetworkDualSim.setRoaming(String.valueOf(isRoaming ? 1 : 0));
                }

                // The subscriber id is used as the identifier only when the ICC id is null or
                // empty and the legacy Android check passes.
                if (TextUtils.isEmpty(mActiveNetworkDualSim.getSimIdentifier()) && NetworkStateHelper.getInstance(context).isLegacyAndroid()) {
                    mActiveNetworkDualSim.setSimIdentifier(telephonyManager.getSubscriberId());
                }
            }

        } catch (Exception e) {
            ViewStateHelper.appendAndLog(StringHelper.newBuilder("Exception: getActiveNetworkDualSim() : "), e.getMessage(), tag);
        } catch (Error e) {
            ViewStateHelper.appendAndLog(StringHelper.newBuilder("Error: getActiveNetworkDualSim() : "), e.getMessage(), tag);
        }
        return mActiveNetworkDualSim;
    }

    /**
     * Returns null when the permission is missing, when no subscription list is available, or on
     * any exception. Otherwise it returns a holder, which may still lack MCC and MNC if no
     * subscription matched the operator.
     */
    public SdkNetworkParamHolder getDualSimInfo(String sOperator) {
        SdkNetworkParamHolder sdkNetworkParamHolder;
        try {
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                FileLogger.logDebug(tag, "getDualSimInfo, READ_PHONE_STATE permission is not granted");
                return null;
            }
            List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
            sdkNetworkParamHolder = new SdkNetworkParamHolder();

            // The operator name "Idea" is matched as "!dea".
            if (sOperator != null && sOperator.equalsIgnoreCase("Idea"))
                sOperator = "!dea";

            if (subscriptionInfoList != null) {
                setMccMncFromSubscriptionInfo(sOperator, subscriptionInfoList, sdkNetworkParamHolder);
                return sdkNetworkParamHolder;
            } else {
                FileLogger.logInfo(tag, "getDualSimInfo: SubscriptionInfo is not available");
                return null;
            }

        } catch (Exception e) {
            ViewStateHelper.appendAndLog(StringHelper.newBuilder("Exception: getDualSimInfo() : "), e.getMessage(), tag);
        } catch (Error e) {
            ViewStateHelper.appendAndLog(StringHelper.newBuilder("Error: getDualSimInfo() : "), e.getMessage(), tag);
        }
        return null;
    }

    /**
     * Walks the subscriptions in order and stops at the first whose carrier name matches the
     * operator, filling MCC and MNC into the given holder. The same holder is returned whether or
     * not a match was found, and also after an exception, so it can be partly filled.
     */
    public final SdkNetworkParamHolder setMccMncFromSubscriptionInfo(String operator, List<SubscriptionInfo> subscriptionInfoList, SdkNetworkParamHolder sdkNetworkParamHolder) {
        try {
            for (int i = 0; i < subscriptionInfoList.size(); i++) {
                SubscriptionInfo subscriptionInfo = subscriptionInfoList.get(i);
                FileLogger.logDebug(tag, "setMccMncFromSubscriptionInfo, Subscription Info : "
                        + subscriptionInfo.toString() + " list size " + subscriptionInfoList.size());
                String carrierName = "";
                // A null or blank operator cannot match anything, so each subscription only logs
                // this and the holder is returned without MCC or MNC.
                if (operator != null && !operator.trim().isEmpty()) {
                    carrierName = (subscriptionInfo.getCarrierName()).toString();
                    if (!NetworkStateHelper.getInstance(context).isLegacyAndroid()) {
                        // Outside the legacy path, the name compared is SIM 1's operator name from
                        // SimInfoHelper, whichever subscription the loop is on.
                        carrierName = SimInfoHelper.getInstance(context).getOperatorNameSim1(context);
                    }

                    FileLogger.logDebug(tag, "setMccMncFromSubscriptionInfo, Operator Name : " + operator.trim().toLowerCase() + ", and Carrier Name from SubscriptionInfo : " + carrierName.trim().toLowerCase());
                    // The match is a case-insensitive substring test in both directions after
                    // trimming. For example, operator "Airtel" and carrier "AIRTEL IN" match,
                    // because the lowered carrier name contains "airtel".
                    if (operator.trim().toLowerCase().contains(carrierName.trim().toLowerCase())
                            || carrierName.trim().toLowerCase().contains(operator.trim().toLowerCase())) {
                        if (NetworkStateHelper.getInstance(context).isLegacyAndroid()) {
                            sdkNetworkParamHolder.setMcc(subscriptionInfo.getMcc());
                            sdkNetworkParamHolder.setMnc(subscriptionInfo.getMnc());
                        } else {
                            // Index 0 holds the MCC, index 1 the MNC.
                            ArrayList<Integer> values = (ArrayList<Integer>) SimInfoHelper.getInstance(context).getNetworkMccMncBySlotIndex(context, 0);
                            sdkNetworkParamHolder.setMcc(values.get(0));
                            sdkNetworkParamHolder.setMnc(values.get(1));
                        }
                        return sdkNetworkParamHolder;
                    }
                } else {
                    FileLogger.logInfo(tag, "setMccMncFromSubscriptionInfo: Unable to recognize operator");
                }
            }
        } catch (Exception e) {
            ViewStateHelper.appendAndLog(StringHelper.newBuilder("Exception in setMccMncFromSubscriptionInfo : "), e.getMessage(), tag);
        } catch (Error e) {
            ViewStateHelper.appendAndLog(StringHelper.newBuilder("Error in setMccMncFromSubscriptionInfo() : "), e.getMessage(), tag);
        }
        return sdkNetworkParamHolder;
    }

    /**
     * Returns the slot 0 and slot 1 subscription ids. It returns null when the permission is
     * missing, when no subscription list is available, or on an exception.
     */
    public Integer[] getDualSubId() {
        List<SubscriptionInfo> subscriptionInfoList;
        Integer[] subIds = null;
        try {
            if (NetworkStateHelper.getInstance(context).isAndroidQOrLater()) {
                // On Android Q or later the pair comes straight from SimInfoHelper, without the
                // permission check used on the older path.
                return SimInfoHelper.getInstance(context).getSubIdPair();
            } else {
                if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    FileLogger.logDebug(tag, "getDualSubId, READ_PHONE_STATE permission is not granted");
                    return null;
                }
                subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                if (subscriptionInfoList != null) {
                    // -1 marks a slot with no subscription. The values are boxed into Integer
                    // arguments, and the reassignments inside the callee do not reach these
                    // locals.
                    int simSIm1SubId = -1, simSIm2SubId = -1;
                    Integer[] sub_id = getSubIdFromSubscriptionInfo(subscriptionInfoList, simSIm1SubId, simSIm2SubId);
                    subIds = sub_id;
                } else {
                    FileLogger.logDebug(tag, "getDualSubId: SubscriptionInfo is not available");
                }
            }
        } catch (Exception e) {
            ViewStateHelper.appendAndLog(StringHelper.newBuilder("Exception: getDualSubId() : "), e.getMessage(), tag);
        } catch (Error e) {
            ViewStateHelper.appendAndLog(StringHelper.newBuilder("Error: getDualSubId() : "), e.getMessage(), tag);
        }
        return subIds;
    }

    /**
     * Fills the pair by slot index; subscriptions in other slots are ignored, and if two share a
     * slot the later one wins. For example, one SIM in slot 1 with id 3 and the defaults -1 gives
     * {-1, 3}.
     */
    public final Integer[] getSubIdFromSubscriptionInfo(List<SubscriptionInfo> subscriptionInfoList, Integer simSIm1SubId, Integer simSIm2SubId) {
        try {
            for (int i = 0; i < subscriptionInfoList.size(); i++) {
                SubscriptionInfo subscriptionInfo = subscriptionInfoList.get(i);
                if (subscriptionInfo != null) {
                    if (subscriptionInfo.getSimSlotIndex() == 0) {
                        simSIm1SubId = subscriptionInfo.getSubscriptionId();
                    } else if (subscriptionInfo.getSimSlotIndex() == 1) {
                        simSIm2SubId = subscriptionInfo.getSubscriptionId();
                    }
                } else {
                    FileLogger.logDebug(tag, "getSubIdFromSubscriptionInfo, SubscriptionInfo is not initialized");
                }
            }
            Integer[] sub_ids = new Integer[]{simSIm1SubId, simSIm2SubId};
            return sub_ids;
        } catch (Exception e) {
            ViewStateHelper.appendAndLog(StringHelper.newBuilder("Exception in getSubIdFromSubscriptionInfo : "), e.getMessage(), tag);
        } catch (Error e) {
            ViewStateHelper.appendAndLog(StringHelper.newBuilder("Error: getSubIdFromSubscriptionInfo() : "), e.getMessage(), tag);
        }
        return null;
    }

    /**
     * Always returns a list, never null. It is empty when permission is missing, no subscriptions
     * exist, or the lookup fails.
     */
    public List<ActiveNetworkDualSim> getActiveSubscriptionInfo() {
        List<ActiveNetworkDualSim> mActiveNetworkDualSim = new ArrayList<>();
        try {
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                FileLogger.logDebug(tag, "getActiveSubscriptionInfo, READ_PHONE_STATE permission is not granted");
                return mActiveNetworkDualSim;
            }
            List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
            if (subscriptionInfoList != null) {
                for (int i = 0; i < subscriptionInfoList.size(); i++) {
                    SubscriptionInfo subscriptionInfo = subscriptionInfoList.get(i);
                    if (subscriptionInfo != null) {
                        // The list position i is passed, not a count of the entries added, so a
                        // null entry at position 0 means no entry gets the roaming and
                        // subscriber-id handling.
                        mActiveNetworkDualSim.add(getActiveNetworkDualSim(i, subscriptionInfo));
                    }
                }
            }

        } catch (Exception e) {
            ViewStateHelper.appendAndLog(StringHelper.newBuilder("Exception: getActiveSubscriptionInfo() :"), e.getMessage(), tag);
        } catch (Error e) {
            ViewStateHelper.appendAndLog(StringHelper.newBuilder("Error: getActiveSubscriptionInfo() :"), e.getMessage(), tag);
        }
        return mActiveNetworkDualSim;
    }
}
