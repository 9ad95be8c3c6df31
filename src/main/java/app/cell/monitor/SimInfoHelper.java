/*
 * Looks up subscription IDs, SIM slot indices, operator names and MCC/MNC values, mostly for SIM
 * slots 0 and 1. Slot sub IDs come from getSubIdSim1 and getSubIdSim2, which read
 * SubscriptionManager on Android Q or later and SdkNetworkParamHelper otherwise, defaulting to -1
 * (INVALID_SUBSCRIPTION_ID). Slot matching, the dual-SIM check and the ID pair all build on those
 * two calls. Operator names are tried first from the active SubscriptionInfo carrier name, then
 * from per-phone TelephonyManager methods called by reflection, then from names stored in
 * SdkNetworkParamHelper. Most methods catch exceptions, log them under the tag "b" and return
 * null, -1 or an empty list instead.
 */
package app.cell.monitor;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.band.SdkNetworkParamHelper;
import app.core.FileLogger;
import app.core.NetworkStateHelper;
import app.dualsim.DualSimChecker;
import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SimInfoHelper {
   public static SimInfoHelper instance;
   public Context context;

   public SimInfoHelper(Context context) {
      this.context = context;
   }

   /**
    * Lazily created shared instance; the context from the first call is kept and later arguments
    * are ignored.
    */
   public static SimInfoHelper getInstance(Context context) {
      if (instance == null) {
         instance = new SimInfoHelper(context);
      }

      return instance;
   }

   /**
    * Below Android N the ID comes from SdkNetworkParamHelper; if either lookup throws, the -1 set
    * above is logged and returned.
    */
   public Integer getDefaultDataSubId() {
      Integer dataSubId = SubscriptionManager.INVALID_SUBSCRIPTION_ID;
      try {
         boolean isAndroidNOrLater = NetworkStateHelper.getInstance(context).isAndroidNOrLater();
         if (isAndroidNOrLater) {
            dataSubId = SubscriptionManager.getDefaultDataSubscriptionId();
         } else {
            dataSubId = SdkNetworkParamHelper.getInstance(context).getDefaultDataSubId();
         }
      } catch (Exception e) {
         StringHelper.logException(e, StringHelper.newBuilder("Exception: in getDefaultDataSubId() : "), "b");
      }

      FileLogger.logDebug("b", "getDefaultDataSubId, Default data sub ID : " + dataSubId);
      return dataSubId;
   }

   /**
    * Maps a sub ID to slot 0 or 1 by comparing it with both slots' current sub IDs, checking slot
    * 0 first; null means the ID is null, is -1 or matches neither slot. Example: slot 0 holds 3
    * and slot 1 holds 5, so subId 5 returns 1 and subId 7 returns null.
    */
   public Integer getSimSlotIndexBySubId(Integer subId) {
      try {
         Integer sub1Id = getSubIdSim1();
         Integer sub2Id = getSubIdSim2();
         // Both the query and each slot ID must differ from -1, so an invalid query never matches
         // an empty slot that also reports -1.
         if (subId != null && subId.intValue() != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            if (sub1Id != null && sub1Id.intValue() != SubscriptionManager.INVALID_SUBSCRIPTION_ID && sub1Id.intValue() == subId.intValue()) {
               return 0;
            }

            if (sub2Id != null && sub2Id.intValue() != SubscriptionManager.INVALID_SUBSCRIPTION_ID && sub2Id.intValue() == subId.intValue()) {
               return 1;
            }
         }
      } catch (Exception e) {
         StringHelper.logException(e, StringHelper.newBuilder("Exception: in getSimSlotIndexBySubId() : "), "b");
      }

      return null;
   }

   /**
    * Returns the first sub ID that SubscriptionManager lists for the slot, or dataSubId as the
    * default in these cases: no context, a release below Q, a missing manager, a null or empty
    * array, or a thrown call. Example: getSubscriptionIds(1) giving {4} yields 4, while {} yields
    * the default passed in.
    */
   public final Integer getSubIdsFromSubscriptionManager(Integer dataSubId, int slotIndex) {
      Integer result;
      try {
         // getSubscriptionIds exists only from Q, so older releases return the default without
         // touching the manager.
         if (context == null || !NetworkStateHelper.getInstance(context).isAndroidQOrLater()) {
            result = dataSubId;
            return result;
         }

         SubscriptionManager subscriptionManager = (SubscriptionManager)context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
         result = dataSubId;
         if (subscriptionManager == null) {
            return result;
         }

         int[] subInfos = subscriptionManager.getSubscriptionIds(slotIndex);
         result = dataSubId;
         if (subInfos != null) {
            result = dataSubId;
            if (subInfos.length > 0) {
               result = subInfos[0];
            }
         }
      } catch (Exception e) {
         StringHelper.logException(e, StringHelper.newBuilder("Exception: in getSubscriptionIdsFromSubscriptionManager() : "), "b");
         result = dataSubId;
      }

      return result;
   }

   /**
    * Returns the carrier name of the active subscription in the given slot. It is null when the
    * slot has no active subscription, the name is null or empty, or the lookup throws; the caller
    * supplies the manager, so no system service is fetched here.
    */
   public final String getOperatorNameBySlotIndex(int simSlotIndex, SubscriptionManager subscriptionManager) {
      try {
         SubscriptionInfo si = subscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(simSlotIndex);
         if (si != null) {
            if (si.getCarrierName() != null) {
               String operatorName = si.getCarrierName().toString();
               if (!TextUtils.isEmpty(operatorName)) {
                  return operatorName;
               }
            }
         } else {
            FileLogger.logDebug("b", "getOperatorNameSim1, SIM is not available in first slot");
         }
      } catch (Exception e) {
         StringHelper.logException(e, StringHelper.newBuilder("Exception: in getOperatorNameBySlotIndex() : "), "b");
      }

      return null;
   }

   /**
    * Builds [MCC, MNC] from the slot's network operator string, read through reflection from
    * TelephonyManager's getNetworkOperatorForPhone on Android N or later. The first three
    * characters are the MCC and the rest the MNC, both parsed as ints: "12345" gives [123, 45] and
    * "12301" gives [123, 1]. Both are parsed before either is added, so the list holds zero or two
    * entries; it is empty below N, on a null or empty string, or on any failure.
    */
   @SuppressLint({"MissingPermission"})
   public List<Integer> getNetworkMccMncBySlotIndex(Context context, int simSlotIndex) {
      ArrayList mccMncList = new ArrayList();

      try {
         boolean isAndroidNOrLater = NetworkStateHelper.getInstance(context).isAndroidNOrLater();
         if (isAndroidNOrLater) {
            TelephonyManager mTelephonyManager = (TelephonyManager)context.getSystemService("phone");
            Class telephonyClass = Class.forName(TelephonyManager.class.getName());
            // The method is looked up by name at run time; if it is absent, the
            // NoSuchMethodException lands in the catch and the list stays empty.
            Method getSimID = telephonyClass.getMethod("getNetworkOperatorForPhone", new Class[]{Integer.TYPE});
            getSimID.setAccessible(true);
            String networkOperator = (String)getSimID.invoke(mTelephonyManager, simSlotIndex);
            if (networkOperator != null && !networkOperator.isEmpty()) {
               Integer mcc = Integer.parseInt(networkOperator.substring(0, 3));
               Integer mnc = Integer.parseInt(networkOperator.substring(3));
               mccMncList.add(mcc);
               mccMncList.add(mnc);
            }
         }
      } catch (Exception e) {
         StringHelper.logException(e, StringHelper.newBuilder("Exception: in getNetworkMccMncSimSlotIndex() : "), "b");
      }

      FileLogger.logDebug("b", "getNetworkMccMncSimSlotIndex, MCC MNC from getNetworkOperatorForPhone for Slot index : " + simSlotIndex + " is : " + mccMncList);
      return mccMncList;
   }

   /**
    * Returns the home MCC/MNC of the active subscription with this sub ID, filled by
    * addHomeMccMncFromSubInfo on Q or later. The list is empty below Q, with no manager, or when
    * no subscription with the ID is active.
    */
   @SuppressLint({"MissingPermission"})
   public List<Integer> getHomeMccMncBySubId(Context context, Integer subId) {
      ArrayList mccMncList = new ArrayList();

      try {
         boolean isAndroidQOrLater = NetworkStateHelper.getInstance(context).isAndroidQOrLater();
         if (isAndroidQOrLater) {
            SubscriptionManager subscriptionManager = (SubscriptionManager)context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            if (subscriptionManager != null) {
               SubscriptionInfo subscriptionInfo = subscriptionManager.getActiveSubscriptionInfo(subId);
               addHomeMccMncFromSubInfo(mccMncList, subscriptionInfo);
            }
         }
      } catch (Exception e) {
         StringHelper.logException(e, StringHelper.newBuilder("Exception: in getOperatorNameSim1() : "), "b");
      }

      return mccMncList;
   }

   /**
    * Appends the subscription's MCC and then its MNC to the caller's list, each parsed as an int
    * and skipped when empty, so the list may gain zero, one or two entries. getMccString and
    * getMncString need Q, hence the release check. Example: "123" and "045" append 123 and 45; if
    * the MNC fails to parse, the MCC already added stays.
    */
   public final void addHomeMccMncFromSubInfo(List<Integer> mccMncList, SubscriptionInfo subInfo) {
      try {
         if (subInfo != null) {
            boolean isAndroidQOrLater = NetworkStateHelper.getInstance(context).isAndroidQOrLater();
            if (isAndroidQOrLater) {
               String mcc = subInfo.getMccString();
               if (!TextUtils.isEmpty(mcc)) {
                  mccMncList.add(Integer.valueOf(Integer.parseInt(mcc)));
               }
               String mnc = subInfo.getMncString();
               if (!TextUtils.isEmpty(mnc)) {
                  mccMncList.add(Integer.valueOf(Integer.parseInt(mnc)));
               }
            }
         }
      } catch (Exception e) {
         StringHelper.logException(e, StringHelper.newBuilder("Exception: in getHomeMccMncFromSubInfo() : "), "b");
      }
   }

   /**
    * Returns the slot (0 or 1) of the default data subscription, matched the same way as
    * getSimSlotIndexBySubId. It is null when there is no valid default data sub ID, the ID matches
    * neither slot, or a lookup throws.
    */
   public Integer getSimSlotIndexOfDataSubId() {
      try {
         Integer sub1Id = getSubIdSim1();
         Integer sub2Id = getSubIdSim2();
         Integer dataSubId = getDefaultDataSubId();
         if (dataSubId == null || dataSubId.intValue() == SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            return null;
         }

         if (sub1Id != null && sub1Id.intValue() != SubscriptionManager.INVALID_SUBSCRIPTION_ID && sub1Id.intValue() == dataSubId.intValue()) {
            return 0;
         }

         if (sub2Id != null && sub2Id.intValue() != SubscriptionManager.INVALID_SUBSCRIPTION_ID && sub2Id.intValue() == dataSubId.intValue()) {
            return 1;
         }
      } catch (Exception e) {
         StringHelper.logException(e, StringHelper.newBuilder("Exception: in getSimSlotIndexOfDataSubId() : "), "b");
      }

      return null;
   }

   /**
    * Returns the raw network operator string for the slot via reflection on
    * getNetworkOperatorForPhone, the same source getNetworkMccMncBySlotIndex parses. This one
    * requires Q rather than N and returns null below Q or on failure.
    */
   @SuppressLint({"MissingPermission"})
   public String getNetworkOperatorBySlotIndex(Context context, int simSlotIndex) {
      try {
         boolean isAndroidQOrLater = NetworkStateHelper.getInstance(context).isAndroidQOrLater();
         if (isAndroidQOrLater) {
            TelephonyManager mTelephonyManager = (TelephonyManager)context.getSystemService("phone");
            Class telephonyClass = Class.forName(TelephonyManager.class.getName());
            Method getSimID = telephonyClass.getMethod("getNetworkOperatorForPhone", new Class[]{Integer.TYPE});
            getSimID.setAccessible(true);
            return (String)getSimID.invoke(mTelephonyManager, simSlotIndex);
         }
      } catch (Exception e) {
         StringHelper.logException(e, StringHelper.newBuilder("Exception: in getNetworkOperatorBySimSlotIndex() : "), "b");
      }

      return null;
   }

   /**
    * Resolves a carrier name in two stages: first the active SubscriptionInfo for the sub ID. If
    * that yields nothing, it calls getSimOperatorNameForPhone by reflection with the slot that
    * getSimSlotIndexBySubId finds for the ID.
    */
   @SuppressLint({"MissingPermission"})
   public String getOperatorNameBySubId(Context context, Integer subId) {
      String operatorName = null;
      try {
         SubscriptionManager subscriptionManager = (SubscriptionManager)context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE); // get active subscription information using subId
         if (subscriptionManager != null) {
            SubscriptionInfo si = subscriptionManager.getActiveSubscriptionInfo(subId);
            if (si != null) {
               if (si.getCarrierName() != null) {
                  operatorName = si.getCarrierName().toString();
                  if (TextUtils.isEmpty(operatorName))
                     operatorName = null;
               }
            }
         }
      } catch (Exception e) {
         StringHelper.logException(e, StringHelper.newBuilder("Exception: in getOperatorNameSim1() : "), "b");
      }

      // Whitespace-only names count as missing, so they also trigger the slot-based lookup.
      if (operatorName == null || "".equalsIgnoreCase(operatorName.trim())) {
         // When the ID matches neither slot this is null, which cannot be unboxed for the int
         // parameter; invoke then throws, the catch logs it and the result stays null.
         Integer simSlotIndex = getSimSlotIndexBySubId(subId);
         String simOperatorName = null;
         try {
            boolean isAndroidQOrLater = NetworkStateHelper.getInstance(context).isAndroidQOrLater();
            if (isAndroidQOrLater) {
               TelephonyManager mTelephonyManager = (TelephonyManager)context.getSystemService("phone");
               Class telephonyClass = Class.forName(TelephonyManager.class.getName());
               Method getSimOperatorName = telephonyClass.getMethod("getSimOperatorNameForPhone", new Class[]{Integer.TYPE});
               getSimOperatorName.setAccessible(true);
               simOperatorName = (String)getSimOperatorName.invoke(mTelephonyManager, simSlotIndex);
            }
         } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception: in getOperatorNameBySimSlotIndex() : "), "b");
         }
         FileLogger.logDebug("b", "getOperatorNameBySimSlotIndex, Operator name by sim slot index : " + simSlotIndex + " :: " + simOperatorName);
         // The slot-based result replaces the first one even when it is null, so a blank carrier
         // name always comes back as null or as the reflected name.
         operatorName = simOperatorName;
      }

      FileLogger.logDebug("b", "getOperatorNameBySubId, Operator name for Sub ID : " + subId + ", " + operatorName);
      return operatorName;
   }

   /**
    * Returns the slot 0 operator name. Without READ_PHONE_STATE it returns null at once, skipping
    * every fallback; otherwise it takes slot 0's carrier name when any subscription is active,
    * then falls back to getNetworkOperatorBySlotIndex2 for slot 0.
    */
   public String getOperatorNameSim1(Context context) {
      String operatorName = null;
      try {
         if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            FileLogger.logDebug("b", "getOperatorNameSim1, READ_PHONE_STATE permission is not granted");
            return null;
         }
         SubscriptionManager subscriptionManager = (SubscriptionManager)context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
         if (subscriptionManager != null) {
            List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
            if (subscriptionInfoList != null && !subscriptionInfoList.isEmpty()) {
               operatorName = getOperatorNameBySlotIndex(0, subscriptionManager);
            }
         }
      } catch (Exception e) {
         StringHelper.logException(e, StringHelper.newBuilder("Exception: in getOperatorNameSim1() : "), "b");
      }

      if (operatorName == null || "".equalsIgnoreCase(operatorName.trim())) {
         operatorName = getNetworkOperatorBySlotIndex2(context, 0);
      }

      FileLogger.logDebug("b", "getOperatorNameSim1, Operator name for SIM 1 : " + operatorName);
      return operatorName;
   }

   /**
    * Returns the SIM operator name for the slot, read from getSimOperatorNameForPhone via
    * reflection on Q or later. When that is null or empty, slots 0 and 1 fall back to the name
    * SdkNetworkParamHelper stores for that slot's sub ID; any other slot index gets no fallback
    * and returns the value as read.
    */
   @SuppressLint({"MissingPermission"})
   public String getNetworkOperatorBySlotIndex2(Context context, int simSlotIndex) {
      String operatorName = null;
      try {
         boolean isAndroidQOrLater = NetworkStateHelper.getInstance(context).isAndroidQOrLater();
         if (isAndroidQOrLater) {
            TelephonyManager mTelephonyManager = (TelephonyManager)context.getSystemService("phone");
            Class telephonyClass = Class.forName(TelephonyManager.class.getName());
            Method getNetworkOperatorName = telephonyClass.getMethod("getSimOperatorNameForPhone", new Class[]{Integer.TYPE});
            getNetworkOperatorName.setAccessible(true);
            operatorName = (String)getNetworkOperatorName.invoke(mTelephonyManager, simSlotIndex);
         }
      } catch (Exception e) {
         StringHelper.logException(e, StringHelper.newBuilder("Exception: in getOperatorNameBySimSlotIndex() : "), "b");
      }

      if (TextUtils.isEmpty(operatorName)) {
         if (simSlotIndex == 0) {
            // falling back to the operator name stored for SIM 1
            operatorName = SdkNetworkParamHelper.getInstance(context).getOperatorNameForSubId2(getSubIdSim1());
         } else if (simSlotIndex == 1) {
            // falling back to the operator name stored for SIM 2
            operatorName = SdkNetworkParamHelper.getInstance(context).getOperatorNameForSubId2(getSubIdSim2());
         }
      }

      FileLogger.logDebug("b", "getOperatorNameBySimSlotIndex, Operator name by sim slot index : " + simSlotIndex + " :: " + operatorName);
      return operatorName;
   }

   // return value can be null
   public Integer[] getSubIdPair() {
      try {
         // Index 0 holds slot 0's sub ID and index 1 holds slot 1's; either may be -1.
         Integer[] subIdArr = new Integer[2];
         subIdArr[0] = getSubIdSim1();
         subIdArr[1] = getSubIdSim2();
         return subIdArr;
      } catch (Exception e) {
         // Errors as well as exceptions are caught here and reported through ViewStateHelper, and
         // both leave the method returning null.
         ViewStateHelper.logFailure(StringHelper.newBuilder("Exception in getSubIdFromSubscriptionInfo : "), e.getMessage(), "b");
      } catch (Error err) {
         ViewStateHelper.logFailure(StringHelper.newBuilder("Error in getSubIdFromSubscriptionInfo() : "), err.getMessage(), "b");
      }

      return null;
   }

   // Tells whether the phone is dual sim or not
   public boolean isPhoneDualSim3() {
      boolean isDualSim = false;
      try {
         Integer sub1Id = getSubIdSim1();
         Integer sub2Id = getSubIdSim2();
         // The phone counts as dual only when both slots report a non-null ID other than -1: IDs 3
         // and 5 give true, while 3 and -1 give false.
         if (sub1Id != null && sub2Id != null && sub1Id.intValue() != SubscriptionManager.INVALID_SUBSCRIPTION_ID && sub2Id.intValue() != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            isDualSim = true;
         }
      } catch (Exception e) {
         StringHelper.logException(e, StringHelper.newBuilder("Exception: in isPhoneDualSim() : "), "b");
      }

      FileLogger.logDebug("b", "isPhoneDualSim(), Is phone dual sim : " + isDualSim);
      return isDualSim;
   }

   /**
    * Returns the slot 0 sub ID: on Q or later, the first ID SubscriptionManager lists for slot 0;
    * below Q, the value SdkNetworkParamHelper reports. The -1 start value is returned when the
    * slot is empty or a lookup throws.
    */
   public Integer getSubIdSim1() {
      Integer dataSubId = SubscriptionManager.INVALID_SUBSCRIPTION_ID;
      try {
         boolean isAndroidQOrLater = NetworkStateHelper.getInstance(context).isAndroidQOrLater();
         if (isAndroidQOrLater) {
            dataSubId = getSubIdsFromSubscriptionManager(dataSubId, 0);
         } else {
            dataSubId = SdkNetworkParamHelper.getInstance(context).getSubIdSim1();
         }
      } catch (Exception e) {
         StringHelper.logException(e, StringHelper.newBuilder("Exception: in getSubIdSim1() : "), "b");
      }

      FileLogger.logDebug("b", "getSubIdSim1, Sub ID SIM 1 : " + dataSubId);
      return dataSubId;
   }

   /**
    * Returns the slot 1 operator name. With more than one active subscription it reads slot 1's
    * carrier name; otherwise, once DualSimChecker no longer reports SIM detection as pending, it
    * tries getOperatorNameSim2WhenSim1Invalid. A blank result falls back to
    * getNetworkOperatorBySlotIndex2 for slot 1, but a missing READ_PHONE_STATE permission returns
    * null before any of this.
    */
   public String getOperatorNameSim2(Context context) {
      String operatorName = null;
      try {
         if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            FileLogger.logDebug("b", "getOperatorNameSim2, READ_PHONE_STATE permission is not granted");
            return null;
         }
         SubscriptionManager subscriptionManager = (SubscriptionManager)context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
         if (subscriptionManager != null && subscriptionManager.getActiveSubscriptionInfoList() != null
               && subscriptionManager.getActiveSubscriptionInfoList().size() > 1) {
            operatorName = getOperatorNameBySlotIndex(1, subscriptionManager);
         } else if (!(DualSimChecker.getInstance(context).isSimDetectionPending())) {
            operatorName = getOperatorNameSim2WhenSim1Invalid(context);
         }
      } catch (Exception e) {
         StringHelper.logException(e, StringHelper.newBuilder("Exception: in getOperatorNameSim2() : "), "b");
      }

      if (operatorName == null || "".equalsIgnoreCase(operatorName.trim())) {
         operatorName = getNetworkOperatorBySlotIndex2(context, 1);
      }

      FileLogger.logDebug("b", "getOperatorNameSim2, Operator name for SIM 2 : " + operatorName);
      return operatorName;
   }

   /**
    * Slot 1 counterpart of getSubIdSim1, with the same -1 default.
    */
   public Integer getSubIdSim2() {
      Integer dataSubId = SubscriptionManager.INVALID_SUBSCRIPTION_ID;
      try {
         boolean isAndroidQOrLater = NetworkStateHelper.getInstance(context).isAndroidQOrLater();
         if (isAndroidQOrLater) {
            // The -1 start value is passed in as the default, so it comes back when slot 1 lists
            // no subscription ID.
            dataSubId = getSubIdsFromSubscriptionManager(dataSubId, 1);
         } else {
            dataSubId = SdkNetworkParamHelper.getInstance(context).getSubIdSim2();
         }
      } catch (Exception e) {
         StringHelper.logException(e, StringHelper.newBuilder("Exception: in getSubIdSim2() : "), "b");
      }

      FileLogger.logDebug("b", "getSubIdSim2, Sub ID SIM 2 : " + dataSubId);
      return dataSubId;
   }

   /**
    * Returns slot 0's carrier name, trimmed, only when getSubIdSim1 reports -1 or null; a valid
    * slot 0 ID or a missing READ_PHONE_STATE permission returns null at once. getOperatorNameSim2
    * calls it when fewer than two subscriptions are active.
    */
   public String getOperatorNameSim2WhenSim1Invalid(Context context) {
      String operatorName = null;
      try {
         Integer currentSubId1 = getSubIdSim1();
         if (currentSubId1 != null && currentSubId1.intValue() != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
            return null;
         }

         if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            FileLogger.logDebug("b", "getOperatorNameSim2WhenSim1Invalid, READ_PHONE_STATE permission is not granted");
            return null;
         }
         SubscriptionManager subscriptionManager = (SubscriptionManager)context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
         if (subscriptionManager != null) {
            List<SubscriptionInfo> subInfoList = subscriptionManager.getActiveSubscriptionInfoList();
            if (subInfoList != null && !subInfoList.isEmpty()) {
               operatorName = getOperatorNameBySlotIndex(0, subscriptionManager);
            }
         }
      } catch (Exception e) {
         StringHelper.logException(e, StringHelper.newBuilder("Exception: in getOperatorNameSim2() : "), "b");
      }

      FileLogger.logDebug("b", "getOperatorNameSim2WhenSim1Invalid, Operator name for SIM 2 when SIM 1 is invalid : " + operatorName);
      // Trimming happens after logging, so the log shows the untrimmed name.
      if (operatorName != null) {
         operatorName = operatorName.trim();
      }
      return operatorName;
   }
}
