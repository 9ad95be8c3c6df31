/*
 * Watches the active data subscription and mirrors each change into the DualSimChecker singleton.
 * register() creates one listener lazily and subscribes it for active-data-subscription changes
 * only when NetworkStateHelper reports Android Q or later. The callback logs the new ID and, on
 * API 29 alone, stores it as the active data sub ID, also recording it as the fallback when the
 * stored value reads -1. On every call the callback stamps the last update time, and failures in
 * both paths are logged rather than thrown.
 */
package app.cell.monitor;

import android.content.Context;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import app.core.FileLogger;
import app.core.NetworkStateHelper;
import app.dualsim.DualSimChecker;
import app.speedtest.StringHelper;

import java.util.Objects;

public class ActiveDataSubscriptionTracker {
   public static ActiveDataSubscriptionTracker instance;
   public ActiveDataSubscriptionTracker.ActiveDataSubscriptionListener listener;
   public String tag;
   public Context context;
   public TelephonyManager telephonyManager;

   public ActiveDataSubscriptionTracker(Context context) {
      this.tag = ActiveDataSubscriptionTracker.class.getSimpleName();
      this.context = context;
      this.telephonyManager = (TelephonyManager)context.getSystemService("phone");
   }

   public void register() {
      try {
         // Created once and reused, so repeated register() calls pass TelephonyManager the same
         // listener object.
         if (listener == null) {
            listener = new ActiveDataSubscriptionTracker.ActiveDataSubscriptionListener();
         }

         if (NetworkStateHelper.getInstance(this.context).isAndroidQOrLater()) {
            telephonyManager.listen(listener, PhoneStateListener.LISTEN_ACTIVE_DATA_SUBSCRIPTION_ID_CHANGE);
         }
      } catch (Exception e) {
         StringHelper.logException(e, StringHelper.newBuilder("Exception in registerActiveDataSubscription() : "), tag);
      }

   }

   public class ActiveDataSubscriptionListener extends PhoneStateListener {
      @Override
      public void onActiveDataSubscriptionIdChanged(int subId) {
         super.onActiveDataSubscriptionIdChanged(subId);

         try {
            FileLogger.logDebug(tag, "onActiveDataSubscriptionIdChanged, Active Data Subscription ID is : " + subId);
            Objects.requireNonNull(NetworkStateHelper.getInstance(context));
            // only on Android 10 (API 29)
            boolean isAndroidQ = Build.VERSION.SDK_INT == Build.VERSION_CODES.Q;
            if (isAndroidQ) {
               DualSimChecker.getInstance(context).setActiveDataSubId(subId);
               Integer currentDataSubId = DualSimChecker.getInstance(context).getActiveDataSubId();
               // The stored value is read back right after the set; when it reads -1, the same
               // subId is also recorded as the fallback.
               if (currentDataSubId != null && currentDataSubId.intValue() == -1) {
                  DualSimChecker.getInstance(context).setFallbackSubId(subId);
               }
            }
            DualSimChecker.getInstance(context).setLastUpdateTime(System.currentTimeMillis());
         } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in onActiveDataSubscriptionIdChanged() : "), tag);
         }
      }
   }
}
