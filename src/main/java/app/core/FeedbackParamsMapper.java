/*
 * Copies collected SDK parameter holders into an RcpFeedback and its nested DeviceDetail,
 * NetworkDetail, KpiDetail and the object returned by rcpFeedback.d(). Callers get the shared
 * mapper through getInstance and pass the same RcpFeedback to each set method. The battery,
 * location and setOtherFields methods write through rcpFeedback.a(), so a DeviceDetail must be
 * reachable there first. Every set method catches and logs its own exceptions, so a failure
 * part-way leaves earlier fields written and later ones unset. It also builds a device-identity
 * string and compares it with the stored one to detect a changed combination.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;

import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;

import com.welvador.nvcore.bean.BatteryParams;
import com.welvador.nvcore.bean.DeviceParams;
import com.welvador.nvcore.bean.NeighbourInfoParams;
import com.welvador.nvcore.bean.SdkNetworkParamHolder;
import com.welvador.nvcore.bean.SdkSignalParameters;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.db.DeviceInfoDao;
import com.welvador.passivesdk.holders.LocationParams;
import com.welvador.passivesdk.holders.ThroughputParams;
import com.welvador.passivesdk.holders.WifiParams;
import com.welvador.rcp.holder.feedback.DeviceDetail;
import com.welvador.rcp.holder.feedback.KpiDetail;
import com.welvador.rcp.holder.feedback.NetworkDetail;
import com.welvador.rcp.holder.feedback.RcpFeedback;

import crypto.AesCipher;

import java.util.Objects;

import json.JsonConverter;

/**
 * Copies collected device, network, signal and other parameters into an RcpFeedback.
 */
public class FeedbackParamsMapper {
    public static FeedbackParamsMapper instance;
    /**
     * Lazily created by getInstance and reused for every later call.
     */
    public static FeedbackParamsMapper sharedInstance;
    public String tag;
    public Context context;

    /**
     * getInstance passes mode 1, but both branches leave the object with the same tag and context,
     * so mode has no effect on the resulting state.
     */
    public FeedbackParamsMapper(Context context, int mode) {
        if (mode != 1) {
            tag = FeedbackParamsMapper.class.getSimpleName();
            this.context = context;
            return;
        }
        tag = FeedbackParamsMapper.class.getSimpleName();
        this.context = context;
    }

    /**
     * The context from the first call is kept for the life of the shared instance, and contexts
     * passed later are ignored.
     */
    public static FeedbackParamsMapper getInstance(Context context) {
        if (sharedInstance == null) {
            sharedInstance = new FeedbackParamsMapper(context, 1);

        }
        return sharedInstance;
    }

    /**
     * @return the combination of IMEI and IMSI on legacy Android, else the AndroidId2 taken twice
     */
    public String getCurrentCombinationOfDeviceRegistration() {
        // Starting from an empty string means the result is never null, even when an exception is
        // caught part-way; in that case the partial string built so far is logged and returned.
        String currentCombination = "";

        try {
            if (NetworkStateHelper.getInstance(context).isLegacyAndroid()) {
                String imei = DeviceHelper.getInstance(context).getImei();
                // isValidValue rejects empty, "0" and "-1", so an IMEI of "0" and an IMSI of
                // "310260000000000" give "null310260000000000".
                currentCombination = currentCombination + (isValidValue(imei) ? imei : "null");
            } else {
                String androidId2 = DeviceHelper.getInstance(context).getAndroidId2();
                currentCombination = currentCombination + androidId2;
            }

            if (NetworkStateHelper.getInstance(context).isLegacyAndroid()) {
                String imsi = DeviceHelper.getInstance(context).getImsi();
                currentCombination = currentCombination + (isValidValue(imsi) ? imsi : "null");
            } else {

                String androidId2 = DeviceHelper.getInstance(context).getAndroidId2();
                // On the non-legacy path the first branch already stored androidId2, so prepending
                // it again yields the id twice, e.g. "ab12" becomes "ab12ab12".
                currentCombination = androidId2 + currentCombination;
            }


        } catch (Exception e) {
            // Error is caught as well as Exception, so even a failure from the device helpers
            // yields a string rather than a throw.
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception in getCurrentCombinationOfDeviceRegistration : "), e.getMessage(), tag);
        } catch (Error e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error in getCurrentCombinationOfDeviceRegistration : "), e.getMessage(), tag);
        }
        FileLogger.logDebug(tag, "getCurrentCombinationOfDeviceRegistration, Current Combination is : " + currentCombination);
        return currentCombination;
    }

    /**
     * Used to set device params
     *
     * @param deviceParams
     * @param isLiveDevice
     * @param rcpFeedback
     */
    public void setDeviceParameters(DeviceParams deviceParams, boolean isLiveDevice, RcpFeedback rcpFeedback) {
        try {
            DeviceDetail device = new DeviceDetail();
            device.a(deviceParams.a());
            device.c(deviceParams.c());
            device.e(deviceParams.d());
            device.h(deviceParams.g());
            device.g(deviceParams.j());
            device.j(deviceParams.k());
            device.o(deviceParams.l());
            device.i(deviceParams.m());

            // When n() is non-null it goes through the same c setter after the value from c(), so
            // it replaces that earlier value.
            if (deviceParams.n() != null)
                device.c(deviceParams.n());

            device.a(deviceParams.C());
            device.b(deviceParams.p());
            device.k(deviceParams.r());
            device.l(deviceParams.u());
            // This value goes straight onto the feedback, not into DeviceDetail, so it is applied
            // even if a later step throws before the detail is attached.
            rcpFeedback.e(deviceParams.v());

            device.r(deviceParams.A());
            device.b(deviceParams.A());
            device.p(deviceParams.z());
            device.d(isLiveDevice);
            device.m("Android");

            // The DeviceDetail is attached only after every field is set, so an exception above,
            // including a null deviceParams, leaves the feedback without it.
            rcpFeedback.a(device);
        } catch (Exception e) {
            ViewStateHelper.logExceptionTo(e, StringHelper.newBuilder("Exception in setDeviceParameters : "), tag);
        }
    }

    /**
     * Used to set network params
     *
     * @param networkParamHolder
     * @param rcpFeedback
     */
    public void setNetworkParameters(SdkNetworkParamHolder networkParamHolder, RcpFeedback rcpFeedback) {
        try {
            // A null holder leaves the feedback untouched instead of attaching an empty
            // NetworkDetail.
            if (networkParamHolder != null) {
                NetworkDetail overAllNetwork = new NetworkDetail();

                if (null != networkParamHolder.a()) {
                    rcpFeedback.a(networkParamHolder.a());
                }

                if (null != networkParamHolder.c()) {
                    rcpFeedback.a(networkParamHolder.c());
                }

                if (null != networkParamHolder.e()) {
                    overAllNetwork.b(networkParamHolder.e());
                }

                overAllNetwork.c(networkParamHolder.d());

                // l() is preferred and m() is the fallback, so a null l() still fills the field
                // when m() has a value.
                overAllNetwork.e(null != networkParamHolder.l() ? networkParamHolder.l() : networkParamHolder.m());

                if (null != networkParamHolder.w())
                    overAllNetwork.f(networkParamHolder.w());

                if (null != networkParamHolder.x())
                    overAllNetwork.g(networkParamHolder.x());

                overAllNetwork.e(networkParamHolder.z());
                overAllNetwork.d(networkParamHolder.y());
                overAllNetwork.h(networkParamHolder.Q());
                overAllNetwork.i(networkParamHolder.Q());

                if (null != networkParamHolder.T()) {
                    overAllNetwork.m(networkParamHolder.T());
                }

                if (null != networkParamHolder.Z()) {
                    overAllNetwork.p(networkParamHolder.Z());
                }

                if (null != networkParamHolder.j()) {
                    overAllNetwork.d(networkParamHolder.j());
                }

                // The second SIM's band t() takes precedence, and its NR frequency u() is the fallback. If both are null, this step
                // leaves the field alone.
                if (null != networkParamHolder.t()) {
                    overAllNetwork.b(networkParamHolder.t());
                } else if (null != networkParamHolder.u()) {
                    overAllNetwork.b(networkParamHolder.u());
                }

                overAllNetwork.k(networkParamHolder.M());
                overAllNetwork.a(networkParamHolder.I());
                overAllNetwork.l(networkParamHolder.O());
                overAllNetwork.j(networkParamHolder.K());
                overAllNetwork.b(networkParamHolder.G());
                overAllNetwork.i(networkParamHolder.A());
                overAllNetwork.h(networkParamHolder.E());
                overAllNetwork.g(networkParamHolder.C());

                // Attached last, so an exception in any getter above means no NetworkDetail
                // reaches the feedback.
                rcpFeedback.a(overAllNetwork);
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionTo(e, StringHelper.newBuilder("Exception in setNetworkParameters : "), tag);
        }
    }

    /**
     * Used to set wifi params
     *
     * @param context
     * @param wifiParams
     * @param rcpFeedback
     */
    public void setWifiParameters(Context context, WifiParams wifiParams, RcpFeedback rcpFeedback) {
        try {
            // Assumes rcpFeedback.d() returns an object; a null wifiParams or d() ends in the
            // catch below with nothing written.
            rcpFeedback.d().setSsid(wifiParams.getSsid());
            rcpFeedback.d().setBssid(wifiParams.getBssid());
            rcpFeedback.d().setWifiIpAddress(wifiParams.getIpAddress());
            rcpFeedback.d().setLinkSpeed(wifiParams.getLinkSpeed());
            if (null != wifiParams.getWifirssi())
                rcpFeedback.d().setWifiRssi(wifiParams.getWifirssi());

            if (null != wifiParams.getSnr())
                rcpFeedback.d().setWifiSnr(Integer.parseInt(String.valueOf(wifiParams.getSnr()).split("\\.")[0]));

            // Uses the context argument rather than the stored field.
            rcpFeedback.d().setWifiConnected(String.valueOf(PassiveSdkHelper.getInstance(context).isWifiConnected2()));
        } catch (Exception e) {
            ViewStateHelper.logExceptionTo(e, StringHelper.newBuilder("Exception in setWifiParameters : "), tag);
        }
    }

    /**
     * Used to set signal params
     *
     * @param appSignalParameters
     * @param rcpFeedback
     */
    public void setSignalParameters(SdkSignalParameters appSignalParameters, RcpFeedback rcpFeedback) {
        try {
            if (null != appSignalParameters) {
                KpiDetail signalDetails = new KpiDetail();
                // Getters guarded by null checks only overwrite when they hold a value; e(), g(),
                // i() and k() below are passed on unconditionally.
                if (null != appSignalParameters.n()) {
                    signalDetails.g(appSignalParameters.n());
                }

                if (null != appSignalParameters.o()) {
                    signalDetails.h(appSignalParameters.o());
                }

                if (null != appSignalParameters.p()) {
                    signalDetails.i(appSignalParameters.p());
                }

                if (null != appSignalParameters.s()) {
                    signalDetails.a(appSignalParameters.s());
                }

                if (null != appSignalParameters.q()) {
                    signalDetails.j(appSignalParameters.q());
                }

                if (null != appSignalParameters.r()) {
                    signalDetails.k(appSignalParameters.r());
                }

                if (null != appSignalParameters.m()) {
                    signalDetails.f(appSignalParameters.m());
                }

                if (null != appSignalParameters.c()) {
                    signalDetails.a(appSignalParameters.c());
                }

                signalDetails.b(appSignalParameters.e());
                signalDetails.c(appSignalParameters.g());
                signalDetails.d(appSignalParameters.i());
                signalDetails.e(appSignalParameters.k());

                // A null appSignalParameters means no KpiDetail is attached at all.
                rcpFeedback.a(signalDetails);
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionTo(e, StringHelper.newBuilder("Exception in setSignalParameters : "), tag);
        }
    }

    /**
     * Used to set battery params
     *
     * @param batterParams
     * @param rcpFeedback
     */
    public void setBatteryParameters(BatteryParams batterParams, RcpFeedback rcpFeedback) {
        try {
            if (null != batterParams) {
                // The guard avoids String.valueOf turning a null into the text "null"; e() below
                // has no such guard.
                if (null != batterParams.a())
                    rcpFeedback.a().d(String.valueOf(batterParams.a()));
                rcpFeedback.a().f(String.valueOf(batterParams.e()));
                // Each write goes through rcpFeedback.a(); if that returns null the first write
                // throws and the catch logs it with no battery field set.
                rcpFeedback.a().q(batterParams.b());
                rcpFeedback.a().s(batterParams.c());
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionTo(e, StringHelper.newBuilder("Exception in setBatteryParameters : "), tag);
        }
    }


    public void setLocationParameters(LocationParams locationParams, RcpFeedback rcpFeedback) {
        // The null check sits outside the try, so a null location returns silently without a log
        // entry.
        if (null != locationParams) {
            try {
                if (null != locationParams.getAccuracy())
                    rcpFeedback.a().a(locationParams.getAccuracy());
                // Latitude and longitude go onto the feedback itself, while accuracy and altitude
                // go into the DeviceDetail from rcpFeedback.a().
                rcpFeedback.a(locationParams.getLatitude());
                rcpFeedback.b(locationParams.getLongitude());
                if (null != locationParams.getAltitude())
                    rcpFeedback.a().a(locationParams.getAltitude());
            } catch (Exception e) {
                ViewStateHelper.logExceptionTo(e, StringHelper.newBuilder("Exception in setLocationParameters : "), tag);
            }
        }
    }

    public void setThroughputParameters(ThroughputParams throughputParams, RcpFeedback rcpFeedback) {
        try {
            // Download and upload rates are set independently, so a missing holder for one
            // direction still lets the other be written. A null throughputParams is caught and
            // logged.
            if (null != throughputParams.getDlHolder()) {
                rcpFeedback.d().setDlRate(throughputParams.getDlHolder().getAverageRate());
            }

            if (null != throughputParams.getUlHolder()) {
                rcpFeedback.d().setUlRate(throughputParams.getUlHolder().getAverageRate());
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionTo(e, StringHelper.newBuilder("Exception in setThroughputParameters : "), tag);
        }
    }

    public void setNeighbourInfoParameters(NeighbourInfoParams neighbourInfoParams, RcpFeedback rcpFeedback) {
        try {
            // The neighbour list from a() is stored as one JSON string rather than as structured
            // fields.
            rcpFeedback.d().c(new JsonConverter().toJson(neighbourInfoParams.a()));
        } catch (Exception e) {
            ViewStateHelper.logExceptionTo(e, StringHelper.newBuilder("Exception in setNeighbourInfoParameters : "), tag);
        }
    }


    public void setOtherFields(RcpFeedback rcpFeedback) {
        try {
            String encryptDeviceId = DeviceInfoDao.getInstance(context).getDeviceId2();
            // Only a non-empty id is encrypted; a null or empty id is passed to rcpFeedback.c
            // unchanged.
            if (!TextUtils.isEmpty(encryptDeviceId)) {
                encryptDeviceId = AesCipher.encrypt(encryptDeviceId, "AES/GCM/NoPadding");
            }

            rcpFeedback.c(encryptDeviceId);
            DeviceDetail deviceDetail = rcpFeedback.a();
            // Throws NullPointerException when the helper instance is null, which skips the
            // version write below and is caught and logged; the encrypted id has already been
            // stored by then.
            Objects.requireNonNull(PassiveSdkHelper.getInstance(context));
            deviceDetail.n("3.1.0");
        } catch (Exception e) {
            ViewStateHelper.logExceptionTo(e, StringHelper.newBuilder("Exception in setOtherFields : "), tag);
        }
    }


    /**
     * Treats null, "", "0" and "-1" as absent, so "-1" is false while "00" is true, since only
     * exact matches are rejected.
     */
    public boolean isValidValue(String value) {
        if (value != null && !value.isEmpty() && !value.equals("0") && !value.equals("-1")) {
            return true;
        }
        return false;
    }

    public boolean isCurrentDeviceCombinationChanged(String isLiveDevice, boolean isFromRegistration) {
        boolean isCDCChanged = false;
        try {
            // The comparison runs only when the flag is non-null and not "true" in any letter
            // case; null or "TRUE" returns false without reading either combination.
            if (null != isLiveDevice && !isLiveDevice.equalsIgnoreCase("true")) {
                String CurrentCombination = getCurrentCombinationOfDeviceRegistration();
                String PreviousCombination = DeviceInfoDao.getInstance(context).getPreviousCombination2();
                FileLogger.logDebug(tag, "isCurrentDeviceCombinationChanged, CurrentCombination : " + CurrentCombination + ", PreviousCombination : " + PreviousCombination + ", Is from registration : " + isFromRegistration);

                // getCurrentCombinationOfDeviceRegistration never returns null, so in practice
                // this branch decides whenever a stored value exists. The match ignores case, so
                // "abAB" and "ABab" count as unchanged.
                if (null != CurrentCombination && null != PreviousCombination) {
                    isCDCChanged = !CurrentCombination.equalsIgnoreCase(PreviousCombination);
                } else if (null == PreviousCombination) {
                    // No stored combination yet counts as a change. isFromRegistration is only
                    // logged and does not affect the result.
                    isCDCChanged = true;
                }
            }
        } catch (Exception e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception in isCurrentDeviceCombinationChanged : "), e.getMessage(), tag);
        } catch (Error e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error in isCurrentDeviceCombinationChanged : "), e.getMessage(), tag);
        }
        // A caught exception or error returns whatever value was reached, which is false unless
        // the comparison had already finished.
        return isCDCChanged;
    }
}
