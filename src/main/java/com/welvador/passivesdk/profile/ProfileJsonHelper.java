/*
 * Turns a list of ProfileConfig entries into one JSON object keyed by module name. It also sends
 * profile call information to other components as a broadcast. The one shared instance keeps the
 * Context from its first creation, and sendProfileBroadcastToNV uses that Context to send the
 * Intent. convertListToJson builds a map of KPI flags and settings for each module, wraps it in a
 * JSONObject and stores it under the module's key. Both methods catch any exception and report it
 * through ViewStateHelper rather than rethrowing it.
 */
package com.welvador.passivesdk.profile;

import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import android.content.Context;
import android.content.Intent;

import com.welvador.passivesdk.holders.profile.ProfileConfig;
import com.welvador.passivesdk.service.PassiveSdkLogger;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ProfileJsonHelper {

    /**
     * Created on the first getInstance call and reused for every later call.
     */
    private static ProfileJsonHelper instance;
    private Context context;
    private String tag = "b";


    private ProfileJsonHelper(Context context) {
        this.context = context;
    }

    /**
     * Method to return a singleton instance of this class
     *
     * @param context the context of the method
     * @return the singleton instance of this class
     */
    public static ProfileJsonHelper getInstance(Context context) {

        // Only the context passed on the first call is kept; contexts passed on later calls are
        // ignored.
        if (instance == null) {
            instance = new ProfileJsonHelper(context);
        }

        return instance;
    }


    /*** Method to convert List<ProfileConfig> to JSON **/
    public String convertListToJson(List<ProfileConfig> listItem, String message) {

        // Stays null when any step throws, so callers get null instead of JSON on failure; an
        // empty list yields "{}".
        String finalJson = null;

        try {
            HashMap<Object, Object> finalHashMap = new HashMap<>();

            // A null list makes this loop throw, and the catch below turns that into a null
            // return.
            for (ProfileConfig item : listItem) {
                // Entries without a module are skipped, because the module name becomes the
                // entry's key in the result.
                if (item != null && item.getModule() != null) {

                    HashMap<Object, Object> hashMap = new HashMap<>();

                    //START prepare common KPIs HashMap
                    if (item.getKpis() != null) {
                        for (String key : item.getKpis()) {
                            // Every KPI name starts as false; a setting put later under the same
                            // key replaces it.
                            hashMap.put(key, false);
                        }
                    }
                    //END prepare common KPIs HashMap


                    //START prepare Passive dynamic HashMap
                    if ("passive".equalsIgnoreCase(item.getModule())) {
                        // Only passive modules get these fields, and they are put even when a
                        // getter returns null.
                        hashMap.put("event", item.getEvent());
                        hashMap.put("capturingFrequency", item.getCapturingFrequency());
                        hashMap.put("signalThresholdCount", item.getSignalThresholdCount());
                        hashMap.put("signalThresholdValue", item.getSignalThresholdValue());
                        hashMap.put("operator",item.getOperator());
                        hashMap.put("passiveEnabled",item.getPassiveEnabled());
                        hashMap.put("mifiDeviceCapturing",item.getMifiDeviceCapturing());
                        hashMap.put("syncOnWiFi",item.getSyncOnWiFi());
                        hashMap.put("daysForSync",item.getNumberOfDaysForSync());

                    }
                    // For any module a non-null operator is set here, so for passive modules this
                    // repeats the value already put above.
                    if(item.getOperator()!=null){
                        hashMap.put("operator",item.getOperator());
                    }
                    if(item.getTechnology()!=null){
                        hashMap.put("technology",item.getTechnology());
                    }
                    //END prepare Passive dynamic HashMap

                    hashMap.put("id", message);
                    // These entries are added for every module, and "id" gets the same message
                    // value in all of them.
                    hashMap.put("quadaRenCallTime",item.getQuadaRenCallTime());
                    hashMap.put("isRakutenOperatorOnly",item.getIsRakutenOperatorOnly());

                    JSONObject itemJsonObj = new JSONObject(hashMap);
                    PassiveSdkLogger.debug(tag, "convertListItemToHashMap: ItemJson--->" + itemJsonObj.toString());

                    // A later entry with the same module name replaces the earlier one; for
                    // example, two "passive" entries leave only the second.
                    finalHashMap.put(item.getModule(), new JSONObject(hashMap));
                }
            }
            finalJson = new JSONObject(finalHashMap).toString();
            PassiveSdkLogger.debug(tag, "convertListItemToHashMap: FinalJson--->" + finalJson);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("convertListItemToHashMap(): Exception"), tag);
        }
        return finalJson;
    }


    /*** Method to send a broadcast with profileCallTime and the profile response */
    public void sendProfileBroadcastToNV(String action, Long profileCallTime, String guId) {

        try {
            // Sends the call time and guId under the profileCallTime and profileResponse extras
            // through the stored Context; failures are logged, not rethrown.
            Intent nvIntent = new Intent(action);
            nvIntent.setAction(action);
            nvIntent.putExtra("profileCallTime", profileCallTime);
            nvIntent.putExtra("profileResponse", guId);
            context.sendBroadcast(nvIntent);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in sendProfileBroadcastToNV : "), tag);
        }
    }

}
