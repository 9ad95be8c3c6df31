/*
 * Stores the profile configuration JSON and a CSV on/off status string in the
 * "profile_config_pref" SharedPreferences file, and reads them back. saveConfig writes the raw
 * JSON under key_profile_config. getPassiveProfile2 parses that JSON into a Profiling object and
 * returns its passive section, and resetKpis removes the key. The one shared instance holds the
 * preferences opened with the first Context it received.
 */
package com.welvador.passivesdk.profile;

import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import android.content.Context;
import android.content.SharedPreferences;

import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.holders.profile.Passive;
import com.welvador.passivesdk.holders.profile.Profiling;
import com.welvador.passivesdk.service.PassiveSdkLogger;

import json.JsonConverter;

/**
 * Helper for managing local preferences related to profile
 */
public final class ProfilePreferenceHelper {

    private static ProfilePreferenceHelper instance;

    /**
     * Stays null if opening the file fails in the constructor. The writing methods and
     * getPassiveProfile2 then throw inside their try blocks and only log. getProfileOnOffForCsv2
     * checks for null and returns null.
     */
    private SharedPreferences preferences;
    private String tag = "a";

    private ProfilePreferenceHelper(Context context) {
        try {
            // The access mode is taken from PassiveSdkHelper rather than fixed here.
            preferences = context.getSharedPreferences("profile_config_pref",
                    PassiveSdkHelper.getInstance(context).getPreferenceMode());

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("PreferenceConfigPrefHelper Exception"), tag);
        }
    }

    public static ProfilePreferenceHelper getInstance(Context context) {

        if (instance == null) {
            instance = new ProfilePreferenceHelper(context);
        }
        return instance;
    }


    /**
     * Method to return Passive profile
     */
    public Passive getPassiveProfile2() {
        Passive passiveData = null;
        try {
            JsonConverter jsonConverter = new JsonConverter();
            // Reads the JSON stored by saveConfig; the result is null when nothing was saved or
            // after resetKpis.
            String profileConfigDataString = preferences.getString("key_profile_config", null);
            Profiling profileConfigData = jsonConverter.fromJson(profileConfigDataString, Profiling.class);
            // Falls back to an empty Profiling, so getPassive is always called on an object even
            // when nothing is stored.
            if(profileConfigData ==null){
                profileConfigData = new Profiling();
            }
            // The passive section is serialized again only for the debug log; the method returns
            // the object itself.
            String passiveJson2 = jsonConverter.toJson(profileConfigData.getPassive());
            PassiveSdkLogger.debug(tag,"getPassiveProfile: json convert :"+passiveJson2);
            passiveData = profileConfigData.getPassive();
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("getPassiveProfile() Exeception:"), tag);
        }
        return passiveData;
    }


    /**
     * Method to save Json profile
     */
    public void saveConfig(String profileDataString) {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("key_profile_config", profileDataString);
            // apply schedules the disk write in the background and returns at once, unlike the
            // commit used by the methods below.
            editor.apply();
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in saveConfig : "), tag);
        }
    }


    /**
     * Method to get profileOnOffStatus for CSV Report
     *
     * @return -  gets profileOnOffStatus from preference
     */
    public String getProfileOnOffForCsv2() {
        String profileStatus = null;
        if (preferences != null) {
            profileStatus = preferences.getString("profile on", null);
            PassiveSdkLogger.debug(tag,"getProfileOnOffForCsv(): "+profileStatus);
        }
        return profileStatus;
    }


    /**
     * Method to set profileOnOffStatus for CSV Report
     *
     * @param profileStatus - sets profileOnOffStatus in preference
     */
    public void setProfileOnOffForCsv2(String profileStatus) {
        try {
            PassiveSdkLogger.debug(tag, "setProfileOnOffForCsv(): " + profileStatus);

            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("profile on", profileStatus);
            // commit writes synchronously and returns only after the write has finished.
            editor.commit();

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in setProfileOnOffForCsv : "), tag);
        }
    }


    /**
     * Method to clean the stored profile configuration
     */
    public void resetKpis() {
        try {
            SharedPreferences.Editor editor = preferences.edit();
            // Putting null for a key removes it, so the next getPassiveProfile2 reads null and
            // falls back to an empty Profiling.
            editor.putString("key_profile_config", null);
            editor.commit();
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in resetKpis : "), tag);
        }
    }
}
