/*
 * Watches voice call state on one or two SIM subscriptions and starts a passive data capture at
 * the start and end of outgoing and incoming calls. registerListeners chooses the single-SIM or
 * dual-SIM path and registers a PhoneStateListener subclass for each known subscription, for
 * call-state and service-state events. Each listener callback goes to a static handler:
 * onRingingStateReceived, onOffHookStateReceived2 or onIdleStateReceived2. These handlers change
 * fields shared on the singleton, such as callState, callType, previousCallState, the timestamps
 * and the active/handled flags. Each start or end transition runs
 * captureScreenOnDataForPhoneState2, then captureData, then CaptureController. When an outgoing
 * call ends, the service state and the time from off-hook to idle decide a FAIL, DROP or NORMAL
 * result, which is saved to preferences. The sim1Busy and sim2Busy flags let only one SIM's
 * listener drive the shared state at a time.
 */
package com.welvador.passivesdk.capture;

import app.speedtest.ViewStateHelper;
import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import app.band.NetworkHelper;
import app.band.SdkNetworkParamHelper;
import app.core.FileLogger;
import app.dualsim.SimInfoProvider;
import app.speedtest.StringHelper;
import com.welvador.passivesdk.preferences.PreferenceHelper;
import com.welvador.passivesdk.service.PassiveSdkLogger;
import app.dualsim.DualSimChecker;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class CallStateTracker {

    /**
     * Created lazily by getInstance and shared by every caller; it keeps the first Context it was
     * given.
     */
    private static CallStateTracker instance; //Singleton instance of this class
    private Context context = null;

    /**
     * Passed to every logger call here and returned by getTag.
     */
    private final String logTag = "c";

    /**
     * -1 or null means no subscription is known for that SIM; registration skips such a SIM.
     */
    private Integer sim1SubId = -1;
    private Integer sim2SubId = -1;
    private boolean dualSim;
    /**
     * Subscription id of the listener that last handled a call-state event; it stays -1 when the
     * listener was built without a subscription.
     */
    private int callSubId = -1;
    /**
     * Text of the current call state: CALL_STATE_IDLE, CALL_STATE_RINGING or CALL_STATE_OFFHOOK.
     * The handlers compare it case-insensitively to choose a transition, and getCallResultStatus2
     * reads it while an outgoing call is ending.
     */
    private String callState = "CALL_STATE_IDLE";
    /**
     * Label of the latest call event, handed to CaptureController by captureData. The values are
     * "MO Call Start", "MT Call Start", "MT Call End" and "MO call End". captureData matches the
     * last one case-insensitively.
     */
    private String callType;
    /**
     * An active flag blocks a second start capture while its call is in progress, and a handled
     * flag blocks a second end capture. Starting a call sets active true and handled false; ending
     * it reverses both.
     */
    private boolean mtCallActive = false;
    private boolean mtCallHandled = false;
    private boolean moCallActive = false;
    private boolean moCallHandled = false;
    /**
     * Result of the last release classification; captureData clears it to null after saving it.
     */
    private String callResult = null;
    /**
     * Last non-idle state seen (ringing or off-hook). Only captureData resets it to idle, after an
     * outgoing call ends, so the DROP rule needs a fresh off-hook.
     */
    private String previousCallState = "CALL_STATE_IDLE";
    /**
     * Each manager is fetched lazily from the telephony system service; the null checks below make
     * each listen call for call state run only once.
     */
    private TelephonyManager sim1TelephonyManager;
    private TelephonyManager sim2TelephonyManager;
    private TelephonyManager phoneTelephonyManager;
    /**
     * Text set by onServiceStateChanged2; it stays null until the first service-state callback.
     */
    private String serviceState;
    /**
     * Times in milliseconds from System.currentTimeMillis; getCallResultStatus2 uses idleTime
     * minus offHookTime to detect very short calls.
     */
    private long idleTime = 0, offHookTime = 0;
    /**
     * Mutual exclusion between the two SIM listeners. A listener sets its own flag on any event
     * and clears it only on IDLE, so events from the other SIM are ignored in the meantime.
     */
    private boolean sim1Busy = false, sim2Busy = false;
    /**
     * Created once and reused by later registrations.
     */
    private Sim1TelephonyListener sim1Listener;
    private Sim2TelephonyListener sim2Listener;


    /**
     * The first call builds the instance; later calls ignore their context argument.
     */
    public static CallStateTracker getInstance(Context context) {
        if (instance == null) {
            instance = new CallStateTracker(context);
        }
        return instance;
    }

    private CallStateTracker(Context context) {
        this.context = context;
    }

    /**
     * The network type, the dual-SIM check and the subscription lookup each catch Exception and
     * Error on their own. A failed lookup therefore falls back to a null network type, which does
     * not skip registration, and to single-SIM mode.
     */
    public void registerListeners() {
        try {
            String networkType = null;
            try {
                networkType = NetworkHelper.getInstance(context).getGlobalNetworkType();
            } catch (Exception e) {
                FileLogger.logError("b", "Exception: getNetWorkType() :" + e.getMessage());
            } catch (Error e) {
                FileLogger.logError("b", "Error: getNetWorkType() :" + e.getMessage());
            }

            // Case-insensitive check; no listener is registered at all while the device is on
            // WiFi.
            if ("WiFi".equalsIgnoreCase(networkType)) {
                PassiveSdkLogger.debug(logTag, "registerTelephoneListener, MO/MT call capturing skip due to network is WIFI");
                return;
            }

            boolean isDualSim = false;
            try {
                isDualSim = DualSimChecker.getInstance(context).isPhoneDualSim();
            } catch (Exception e) {
                FileLogger.logError("b", "Exception: isPhoneDualSim() :" + e.getMessage());
            } catch (Error e) {
                FileLogger.logError("b", "Error: isPhoneDualSim() :" + e.getMessage());
            }

            dualSim = isDualSim;
            if (isDualSim) {
                Integer[] subIds = null;
                try {
                    SimInfoProvider infoProvider = new SimInfoProvider(context);
                    subIds = infoProvider.getDualSubId();
                } catch (Exception e) {
                    FileLogger.logError("b", "Exception: getDualSubId() :" + e.getMessage());
                } catch (Error e) {
                    FileLogger.logError("b", "Error: getDualSubId() :" + e.getMessage());
                }
                // A missing id array becomes empty, so the dual-SIM registration below registers
                // nothing.
                if (subIds == null) {
                    subIds = new Integer[0];
                }
                registerTelephoneListenerForDualSim2(subIds);
            } else {
                // Single-SIM path: the listener is built without a subscription, so its subId
                // stays -1.
                getInstance(context).registerSim1TelephoneListener2(false, -1);
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: registerTelephoneListener() :"), logTag);
        }
    }

    /**
     * A non-empty array must hold at least two entries. With only one, subIds[1] throws after
     * sim1SubId is set, the catch below logs it, and no listener is registered.
     */
    public void registerTelephoneListenerForDualSim2(Integer[] subIds) {
        try {
            if (subIds != null && subIds.length > 0) {
                sim1SubId = subIds[0];
                sim2SubId = subIds[1];

                // The null check comes first because comparing an Integer to -1 unboxes it, and a
                // null would throw.
                if (sim1SubId != null && sim1SubId != -1) {
                    getInstance(context).registerSim1TelephoneListener2(true, sim1SubId);
                }
                if (sim2SubId != null && sim2SubId != -1) {
                    getInstance(context).registerSim2TelephoneListener2(sim2SubId);
                }
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in registerTelephoneListenerForDualSim() :"), logTag);
        }
    }


    /**
     * The listener is built only once. In dual-SIM mode with id -1 it stays null. It is registered
     * for call state through sim1TelephonyManager on the first call only, then passed to
     * registerServiceState2 on every call.
     */
    private void registerSim1TelephoneListener2(boolean isDualSim, Integer sim1SubId) {
        try {
            if (sim1Listener == null) {
                if (isDualSim) {
                    if (sim1SubId != -1) {
                        sim1Listener = new Sim1TelephonyListener(sim1SubId);
                    }
                } else {
                    sim1Listener = new Sim1TelephonyListener();
                }
            }
            // On later calls the manager already exists, so only the service-state registration
            // below repeats.
            if (sim1TelephonyManager == null) {
                sim1TelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                sim1TelephonyManager.listen(sim1Listener, PhoneStateListener.LISTEN_CALL_STATE);
            }
            registerServiceState2(sim1Listener);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: registerSim1TelephoneListener() :"), logTag);
        }
    }


    /**
     * Both SIM listeners go through this one shared manager; each call asks it for service-state
     * and call-state events for the given listener.
     */
    private void registerServiceState2(PhoneStateListener sim1Listener) {
        try {
            if (phoneTelephonyManager == null)
                phoneTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            phoneTelephonyManager.listen(sim1Listener, PhoneStateListener.LISTEN_SERVICE_STATE | PhoneStateListener.LISTEN_CALL_STATE);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: registerServiceState() :"), logTag);
        }
    }

    /**
     * Same as the SIM 1 registration, except there is no constructor without a subscription: an id
     * of -1 leaves the listener null.
     */
    private void registerSim2TelephoneListener2(Integer sim2SubId) {
        try {
            if (sim2Listener == null) {
                if (sim2SubId != -1) {
                    sim2Listener = new Sim2TelephonyListener(sim2SubId);
                }
            }

            if (sim2TelephonyManager == null) {
                sim2TelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                sim2TelephonyManager.listen(sim2Listener, PhoneStateListener.LISTEN_CALL_STATE);
            }
            registerServiceState2(sim2Listener);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: registerSim2TelephoneListener() :"), logTag);
        }
    }

    /**
     * Sends SIM 1 events to the outer handlers. Its subId stays -1 when it is built with the
     * no-argument constructor or when the reflective binding fails.
     */
    public class Sim1TelephonyListener extends PhoneStateListener {
        private Field subIdField;
        private int subId = -1;

        public Sim1TelephonyListener() {
        }

        // Binds this listener to the given subscription through the hidden mSubId field
        public Sim1TelephonyListener(Integer subId) {
            try {
                // getSuperclass() resolves to PhoneStateListener only because this class extends
                // it directly; a subclass of this listener would search the wrong class and fall
                // into the catch.
                subIdField = getClass().getSuperclass().getDeclaredField("mSubId");
                subIdField.setAccessible(true);
                subIdField.set(this, subId);
                // Set after the reflective write, so subId stays -1 whenever binding fails.
                this.subId = subId;
            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: Sim1TelephonyListener() : "), logTag);
            }
        }

        /**
         * If SIM 2 is busy the event is dropped. Otherwise SIM 1 claims the shared state until it
         * reports IDLE. For example, SIM 1 rings, sim1Busy becomes true, and any SIM 2 events are
         * ignored until SIM 1 goes idle.
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            try {
                if (isSim2Busy(CallStateTracker.this)) {
                    return;
                } else {
                    setSim1Busy(CallStateTracker.this, true);
                }

                // Records the subscription for later reads; the handlers below also receive subId
                // directly.
                setCallSubId(subId);

                PassiveSdkLogger.debug(logTag, "onCallStateChanged: Call subId SIM 1 : " + getCallSubId(CallStateTracker.this));

                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        PassiveSdkLogger.info(logTag, "onCallStateChanged SIM 1, CALL_STATE_IDLE : " + getCallType(CallStateTracker.this) + ", " + getCallState(CallStateTracker.this));
                        // The idle handler runs before the busy flag is cleared, so the end
                        // capture finishes while the other SIM is still locked out.
                        onIdleStateReceived2(CallStateTracker.this, subId);
                        setSim1Busy(CallStateTracker.this, false);
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        PassiveSdkLogger.info(logTag, "onCallStateChanged SIM 1, CALL_STATE_RINGING : " + getCallType(CallStateTracker.this) + ", " + getCallState(CallStateTracker.this));
                        onRingingStateReceived(CallStateTracker.this, subId);
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        PassiveSdkLogger.info(logTag, "onCallStateChanged SIM 1, CALL_STATE_OFFHOOK : " + getCallType(CallStateTracker.this) + ", " + getCallState(CallStateTracker.this));
                        onOffHookStateReceived2(CallStateTracker.this, subId);
                        break;
                }
            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in onCallStateChanged() SIM 1 : "), logTag);
            }
        }

        /**
         * Service-state changes from either listener update the single shared serviceState field.
         */
        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);
            PassiveSdkLogger.debug(logTag, "onServiceStateChanged invoked for Sim1TelephonyListener : " + serviceState);
            onServiceStateChanged2(CallStateTracker.this, serviceState);
        }
    }


    /**
     * Mirror of the SIM 1 listener for the second subscription; it has no constructor without a
     * subscription.
     */
    public class Sim2TelephonyListener extends PhoneStateListener {
        private Field subIdField;
        private int subId = -1;

        // Binds this listener to the given subscription through the hidden mSubId field
        public Sim2TelephonyListener(Integer subId) {
            try {
                subIdField = getClass().getSuperclass().getDeclaredField("mSubId");
                subIdField.setAccessible(true);
                subIdField.set(this, subId);
                this.subId = subId;
            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: Sim2TelephonyListener() :"), logTag);
            }
        }

        /**
         * Same gating as SIM 1 with the roles swapped: an event is dropped while SIM 1 is busy,
         * and otherwise SIM 2 holds the lock until its IDLE.
         */
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            try {
                if (isSim1Busy(CallStateTracker.this)) {
                    return;
                } else {
                    setSim2Busy(CallStateTracker.this, true);
                }

                setCallSubId(subId);

                PassiveSdkLogger.debug(logTag, "onCallStateChanged: Call subId SIM 2 : " + getCallSubId(CallStateTracker.this));

                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        PassiveSdkLogger.info(logTag, "onCallStateChanged SIM 2, CALL_STATE_IDLE : " + getCallType(CallStateTracker.this) + ", " + getCallState(CallStateTracker.this));
                        onIdleStateReceived2(CallStateTracker.this, subId);
                        setSim2Busy(CallStateTracker.this, false);
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        PassiveSdkLogger.info(logTag, "onCallStateChanged SIM 2, CALL_STATE_RINGING : " + getCallType(CallStateTracker.this) + ", " + getCallState(CallStateTracker.this));
                        onRingingStateReceived(CallStateTracker.this, subId);
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        PassiveSdkLogger.info(logTag, "onCallStateChanged SIM 2, CALL_STATE_OFFHOOK : " + getCallType(CallStateTracker.this) + ", " + getCallState(CallStateTracker.this));
                        onOffHookStateReceived2(CallStateTracker.this, subId);
                        break;
                }
            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in onCallStateChanged() SIM 2 : "), logTag);
            }
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);
            PassiveSdkLogger.debug(logTag, "onServiceStateChanged invoked for Sim2TelephonyListener : " + serviceState);
            onServiceStateChanged2(CallStateTracker.this, serviceState);
        }
    }


    /**
     * Checks for WiFi again at capture time. For an outgoing-call end it also classifies and saves
     * the release result before capturing. Every branch that reaches the capture calls
     * CaptureController with the same arguments.
     */
    private void captureData(Context context, Integer callSubId) {
        try {
            String networkType = null;
            try {
                networkType = NetworkHelper.getInstance(context).getGlobalNetworkType();
            } catch (Exception e) {
                FileLogger.logError("b", "Exception: getNetWorkType() :" + e.getMessage());
            } catch (Error e) {
                FileLogger.logError("b", "Error: getNetWorkType() :" + e.getMessage());
            }

            if ("WiFi".equalsIgnoreCase(networkType)) {
                PassiveSdkLogger.debug(logTag, "registerTelephoneListener, MO/MT call capturing skip due to network is WIFI");
                return;
            }

            long currentTime = System.currentTimeMillis();

            // Only the end of an outgoing call gets a release classification; incoming-call events
            // skip this block.
            if ("MO call End".equalsIgnoreCase(callType)) {
                callResult = getCallResultStatus2(serviceState);

                ArrayList<String> list = new ArrayList<>();
                list.add(callResult);
                // The saved list holds the result first and then the capture time as a decimal
                // string.
                list.add(currentTime + "");

                PreferenceHelper.getInstance(context).setCallReleaseType2(list);

                // The timing and previous-state reset means the next outgoing call starts fresh,
                // and a later DROP needs a new off-hook first.
                offHookTime = 0L;
                idleTime = 0L;
                previousCallState = "CALL_STATE_IDLE";
                callResult = null;
            }

            boolean isDualSim = false;
            try {
                isDualSim = DualSimChecker.getInstance(context).isPhoneDualSim();
            } catch (Exception e) {
                FileLogger.logError("b", "Exception: isPhoneDualSim() :" + e.getMessage());
            } catch (Error e) {
                FileLogger.logError("b", "Error: isPhoneDualSim() :" + e.getMessage());
            }

            PassiveSdkLogger.info(logTag, "Capturing Data For Oreo And Above, isPhoneDualSim : " + isDualSim);

            if (isDualSim) {
                PassiveSdkLogger.debug(logTag, "captureDataForOreoAndAbove: Call subId : " + callSubId);

                Integer defaultDataSubId = null;

                try {
                    SdkNetworkParamHelper sdkNetworkParamHelper = SdkNetworkParamHelper.getInstance(context);
                    defaultDataSubId = sdkNetworkParamHelper.getDefaultDataSubId();
                } catch (Exception e) {
                    FileLogger.logError("b", "Exception: getDefaultDataSubId() :" + e.getMessage());
                } catch (Error e) {
                    FileLogger.logError("b", "Error: getDefaultDataSubId() :" + e.getMessage());
                }

                PassiveSdkLogger.debug(logTag, "captureDataForOreoAndAbove: defaultDataSubId subId : " + defaultDataSubId);
                // intValue() compares the two id values rather than the identity of the Integer
                // objects. Both outcomes trigger the same capture; only the log message differs.
                if (defaultDataSubId != null && defaultDataSubId != -1 && callSubId != null && callSubId != -1 && defaultDataSubId.intValue() == callSubId.intValue()) {
                    PassiveSdkLogger.debug(logTag, "captureDataForOreoAndAbove: Data and Voice are on the same sim");
                    PassiveSdkLogger.info(logTag, "Going to capture Passive data for call event : " + callType);
                    CaptureController.getInstance().captureAndPersistData2(context, callType, currentTime, networkType, null);
                } else {
                    PassiveSdkLogger.debug(logTag, "captureDataForOreoAndAbove: Data and Voice are not on the same sim");
                    CaptureController.getInstance().captureAndPersistData2(context, callType, currentTime, networkType, null);
                }
            } else {
                PassiveSdkLogger.debug(logTag, "captureDataForOreoAndAbove: Phone is not dual sim");
                PassiveSdkLogger.info(logTag, "Going to capture Passive data for call event : " + callType);
                CaptureController.getInstance().captureAndPersistData2(context, callType, currentTime, networkType, null);
            }

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: captureDataForOreoAndAbove() : "), logTag);
        }
    }

    /**
     * This method returns the call result like NORMAL or FAIL or DROP
     *
     * @param telephonyState TelephonyManager Service State
     * @return Call Result like NORMAL or FAIL or DROP
     */
    private String getCallResultStatus2(String telephonyState) {
        // This runs from captureData during onIdleStateReceived2, before callState is set to idle,
        // so callState is still CALL_STATE_OFFHOOK here.
        try {
            PassiveSdkLogger.debug(logTag, "getCallResultStatus, Service State is : " + telephonyState + ", Call State is : " + callState + ", Previous Call State is : " + previousCallState);
            // The first branch applies when service is in service or not yet known (null).
            if (!PassiveSdkHelper.getInstance(context).isAirplaneModeOn2() && "CALL_STATE_OFFHOOK".equalsIgnoreCase(callState)
                    && (telephonyState == null || "STATE_IN_SERVICE".equalsIgnoreCase(telephonyState))) {
                // Example: off-hook at 10,000 ms and idle at 12,500 ms give 2,500, which is 3000
                // or less, so FAIL. Idle at 14,000 ms gives 4,000, so NORMAL. A difference of 0 or
                // less is also NORMAL.
                long timeDiff = idleTime - offHookTime;
                if (timeDiff > 0 && timeDiff <= 3000L) {
                    callResult = "FAIL";
                    PassiveSdkLogger.debug(logTag, "getCallResultStatus, Call Release Type due to Not Airplane Mode On and " +
                            "CALL_STATE_OFFHOOK and time less than 3 second : " + callResult);
                } else {
                    callResult = "NORMAL";
                }
            } else if (!PassiveSdkHelper.getInstance(context).isAirplaneModeOn2() && "CALL_STATE_OFFHOOK".equalsIgnoreCase(callState)
                    && "CALL_STATE_OFFHOOK".equalsIgnoreCase(previousCallState)
                    && telephonyState != null && !"STATE_IN_SERVICE".equalsIgnoreCase(telephonyState)) {
                // Reached only when airplane mode is off, both the current and previous call state
                // are off-hook, and the service state is known but not in service, such as
                // STATE_OUT_OF_SERVICE or "Unknown".
                callResult = "DROP";
                PassiveSdkLogger.debug(logTag, "getCallResultStatus, Call Release Type due to Not Airplane Mode On and " +
                        "CALL_STATE_IDLE and Previous call state CALL_STATE_OFFHOOK and STATE_IN_SERVICE : " + callResult);
            } else {
                // Airplane mode on, or any other combination, counts as NORMAL.
                callResult = "NORMAL";
            }
        } catch (Exception e) {
            // If an exception is thrown, callResult keeps its earlier value; after captureData's
            // reset that value is null.
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in getCallResultStatus() : "), logTag);
        }

        PassiveSdkLogger.debug(logTag, "getCallResultStatus, Call State Result is : " + callResult);
        return callResult;
    }


    /**
     * Static accessor for the log tag, used because the handlers below are static and take the
     * tracker as a parameter.
     */
    public static String getTag(CallStateTracker callStateTracker) {
        return callStateTracker.logTag;
    }

    /**
     * Records the state name for the four known states. Other codes only set "Unknown". A null
     * serviceState throws, and the exception is reported.
     */
    public static void onServiceStateChanged2(CallStateTracker callStateTracker, ServiceState serviceState) {
        try {
            // getCallResultStatus2 counts only STATE_IN_SERVICE and null as in service, so the
            // other three names and "Unknown" all allow a DROP result.
            switch (serviceState.getState()) {
                case ServiceState.STATE_IN_SERVICE:
                    callStateTracker.serviceState = "STATE_IN_SERVICE";

                    PassiveSdkLogger.debug(callStateTracker.logTag, "onServiceStateInService, Phone Service State is : " + callStateTracker.serviceState);
                    break;
                case ServiceState.STATE_OUT_OF_SERVICE:
                    callStateTracker.serviceState = "STATE_OUT_OF_SERVICE";

                    PassiveSdkLogger.debug(callStateTracker.logTag, "onServiceStateOutOfService, Phone Service State is : " + callStateTracker.serviceState);
                    break;
                case ServiceState.STATE_EMERGENCY_ONLY:
                    callStateTracker.serviceState = "STATE_EMERGENCY_ONLY";

                    PassiveSdkLogger.debug(callStateTracker.logTag, "onServiceStateEmergencyOnly, Phone Service State is : " + callStateTracker.serviceState);
                    break;
                case ServiceState.STATE_POWER_OFF:
                    callStateTracker.serviceState = "STATE_POWER_OFF";

                    PassiveSdkLogger.debug(callStateTracker.logTag, "onServiceStatePowerOff, Phone Service State is : " + callStateTracker.serviceState);
                    break;
                default:
                    callStateTracker.serviceState = "Unknown";
            }
            PassiveSdkLogger.debug(callStateTracker.logTag, "onServiceStateChangedCalled, Phone Service State is : " + callStateTracker.serviceState);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in onServiceStateChangedCalled() :"), callStateTracker.logTag);
        }
    }

    /**
     * offHookTime is refreshed on every off-hook event, even when no capture follows. A repeated
     * off-hook while already off-hook matches neither branch and captures nothing.
     */
    public static void onOffHookStateReceived2(CallStateTracker callStateTracker, int subId) {
        try {
            PassiveSdkLogger.debug(callStateTracker.logTag, "onOffHookStateReceived called for sub id : " + subId);
            callStateTracker.previousCallState = "CALL_STATE_OFFHOOK";
            callStateTracker.offHookTime = System.currentTimeMillis();
            // A null callState counts as idle: off-hook straight from idle is treated as an
            // outgoing call start.
            if ("CALL_STATE_IDLE".equalsIgnoreCase(callStateTracker.callState) || callStateTracker.callState == null) {
                PassiveSdkLogger.debug(callStateTracker.logTag, "onOffHookStateReceived, CALL_STATE is IDLE or NULL : " + callStateTracker.moCallActive);
                if (!callStateTracker.moCallActive) {
                    callStateTracker.callType = "MO Call Start";
                    callStateTracker.moCallActive = true;
                    callStateTracker.moCallHandled = false;
                    // callType is set before the capture because captureData reads the field and
                    // not a parameter.
                    callStateTracker.captureScreenOnDataForPhoneState2(subId);
                }
            } else if ("CALL_STATE_RINGING".equalsIgnoreCase(callStateTracker.callState)) {
                // Off-hook after ringing means an answered incoming call; mtCallActive blocks a
                // duplicate start.
                if (!callStateTracker.mtCallActive) {
                    callStateTracker.callType = "MT Call Start";
                    callStateTracker.mtCallActive = true;
                    callStateTracker.mtCallHandled = false;
                    callStateTracker.captureScreenOnDataForPhoneState2(subId);
                }
            }
            // Updated after the branches, which need the old state to tell outgoing from incoming.
            callStateTracker.callState = "CALL_STATE_OFFHOOK";
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in onOffHookStateReceived() SIM 1 : "), callStateTracker.logTag);
        }
    }

    /**
     * Ringing only records state and triggers no capture; the incoming call counts as started when
     * it goes off-hook.
     */
    public static void onRingingStateReceived(CallStateTracker callStateTracker, int subId) {
        PassiveSdkLogger.debug(callStateTracker.logTag, "onRingingStateReceived called for sub id : " + subId);
        callStateTracker.previousCallState = "CALL_STATE_RINGING";
        callStateTracker.callState = "CALL_STATE_RINGING";
    }

    /**
     * Idle after ringing only relabels callType and captures nothing. Idle after off-hook captures
     * the matching end event once, using the handled flags. In every case callState becomes idle.
     */
    public static void onIdleStateReceived2(CallStateTracker callStateTracker, int subId) {
        try {
            PassiveSdkLogger.debug(callStateTracker.logTag, "onIdleStateReceived called for sub id : " + subId);
            callStateTracker.idleTime = System.currentTimeMillis();
            // An unanswered incoming call never set mtCallActive, so no flags change here.
            if ("CALL_STATE_RINGING".equalsIgnoreCase(callStateTracker.callState)) {
                callStateTracker.callType = "MT Call End";
            } else if ("CALL_STATE_OFFHOOK".equalsIgnoreCase(callStateTracker.callState)) {
                if ("MT Call Start".equalsIgnoreCase(callStateTracker.callType)) {
                    if (!callStateTracker.mtCallHandled) {
                        callStateTracker.callType = "MT Call End";
                        callStateTracker.mtCallActive = false;
                        callStateTracker.mtCallHandled = true;
                        callStateTracker.captureScreenOnDataForPhoneState2(subId);
                    }
                } else if ("MO Call Start".equalsIgnoreCase(callStateTracker.callType)) {
                    if (!callStateTracker.moCallHandled) {
                        callStateTracker.callType = "MO call End";
                        callStateTracker.moCallActive = false;
                        callStateTracker.moCallHandled = true;
                        // The capture runs while callState is still CALL_STATE_OFFHOOK, which the
                        // FAIL and DROP rules require; setting idle first would make every
                        // outgoing call NORMAL.
                        callStateTracker.captureScreenOnDataForPhoneState2(subId);
                    }
                }
            }
            callStateTracker.callState = "CALL_STATE_IDLE";
            // Also saves the idle state to preferences, apart from the in-memory field.
            PreferenceHelper.getInstance(callStateTracker.context).setPreviousCallState2("CALL_STATE_IDLE");
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in onIdleStateReceived() SIM 1 : "), callStateTracker.logTag);
        }
    }

    /**
     * Capture happens only when the passive monitoring status is true. Then an alarm is scheduled,
     * DeviceContextHolder is made sure to exist, and captureData runs with the given subscription.
     * Otherwise only a debug line is logged.
     */
    private void captureScreenOnDataForPhoneState2(Integer subId) {
        try {
            synchronized (AppVersionReader.getInstance(context)) {
            }
            PassiveSdkLogger.info(logTag, "Is Eligible To Start Service : true");
            if (PassiveSdkHelper.getInstance(context).getPassiveMonitoringStatus()) {
                PassiveSdkHelper.getInstance(context).scheduleAlarm2(context, 900000L, 78239492);
                // The returned holder is discarded; the call only makes sure the singleton exists.
                DeviceContextHolder.getInstance(context);
                this.captureData(context, subId);
            } else {
                PassiveSdkLogger.debug(logTag, "onReceive: Not isEligible To Capture Data Higher Version Available");
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: captureScreenOnDataForPhoneState() : "), logTag);
        }
    }

    public static boolean isSim1Busy(CallStateTracker callStateTracker) {
        return callStateTracker.sim1Busy;
    }

    /**
     * Returns the value just stored, not the previous one.
     */
    public static boolean setSim1Busy(CallStateTracker callStateTracker, boolean sim1Busy) {
        callStateTracker.sim1Busy = sim1Busy;
        return sim1Busy;
    }

    public static boolean isSim2Busy(CallStateTracker callStateTracker) {
        return callStateTracker.sim2Busy;
    }

    /**
     * Returns the value just stored, not the previous one.
     */
    public static boolean setSim2Busy(CallStateTracker callStateTracker, boolean sim2Busy) {
        callStateTracker.sim2Busy = sim2Busy;
        return sim2Busy;
    }

    public static int getCallSubId(CallStateTracker callStateTracker) {
        return callStateTracker.callSubId;
    }

    /**
     * Unlike the other accessors this is an instance method; the listeners call it on their
     * enclosing tracker.
     */
    public void setCallSubId(int i) {
        this.callSubId = i;
    }

    public static String getCallType(CallStateTracker callStateTracker) {
        return callStateTracker.callType;
    }

    public static String getCallState(CallStateTracker callStateTracker) {
        return callStateTracker.callState;
    }
}
