/*
 * Keeps one logical device record in passive_device_info, holding a device id, a profile id, a
 * previous combination string and a config flag, through one shared instance over the shared
 * PassiveDbHelper. Writers follow an update-or-insert pattern: they read every row with selectAll,
 * update each row by id if any exist, and insert a new row only when the table is empty, so after
 * the first write all later writes touch the same rows. Readers scan every row and keep the value
 * from the last one, and return null or false when there are no rows or when a database exception
 * is caught and logged.
 */
package com.welvador.passivesdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;

import com.welvador.passivesdk.service.PassiveSdkLogger;

import crypto.AesCipher;

/**
 * Database table helper for insert, update  & fetch device information from database
 */

public class DeviceInfoDao {
    private String tag = "a";
    private static DeviceInfoDao instance = null;
    private PassiveDbHelper controller;

    private DeviceInfoDao(Context context) {
        this.controller = PassiveDbHelper.getInstance(context);
    }

    /**
     * Only the context from the first call is used to reach PassiveDbHelper; contexts passed later
     * are ignored.
     */
    public static DeviceInfoDao getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfoDao(context);
        }
        return instance;
    }

    /**
     * To create device info table in database
     *
     * @return
     */
    public String createTable() {
        // Readers rely on the column defaults: a row inserted without config_status reads back as
        // true in getConfigStatus2, and last_syn_time_try_count starts at 0. No method here reads
        // or writes log_level.
        return "CREATE TABLE IF NOT EXISTS passive_device_info ( id INTEGER PRIMARY KEY AUTOINCREMENT, device_id TEXT,profile_id TEXT,previous_combination TEXT,last_syn_time_try_count INTEGER DEFAULT 0,config_status INTEGER DEFAULT 1,log_level TEXT)";
    }

    /**
     * To insert/update deviceID, profileID and config status in database
     *
     * @param deviceID
     * @param profileId
     * @param configStatus
     */
    public void updateDeviceInfo(String deviceID, String profileId, Boolean configStatus) {
        PassiveSdkLogger.info(tag, "Updating device info into database : " + deviceID + ", " + profileId + ", " + configStatus);
        try {
            Cursor cursor = controller.selectAll("passive_device_info");
            // On an empty table all three values go into a new row through insertDeviceInfo;
            // otherwise each existing row is updated by its id.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    // updateDeviceDetails2 writes only one field per call. For example,
                    // updateDeviceInfo(d, p, true) on an existing row changes only device_id,
                    // while on an empty table it inserts all three values, so callers who want
                    // every field updated must call once per field.
                    updateDeviceDetails2(deviceID, profileId, configStatus, id);
                }
            } else {
                insertDeviceInfo(deviceID, profileId, configStatus);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: update() : "), tag);
        }
    }


    /**
     * To update last combination of device info into database
     *
     * @param deviceID
     * @param combination
     */
    public void insertCombination2(String deviceID, String combination) {
        ContentValues cv = new ContentValues();
        // A null device id skips the write entirely. Rows are matched on device_id against the
        // argument exactly as given; when no row matches, this method inserts nothing.
        if (deviceID != null) {
            try {
                PassiveSdkLogger.info(tag, "Inserting combination for device registration : " + combination);
                cv.put("previous_combination", combination);
                controller.updateRows("passive_device_info", cv, "device_id=?", new String[]{"" + deviceID});
            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: insertCombination() : "), tag);
            }
        }
    }

    /**
     * to get and return last combination of sent data used for device registration from database
     *
     * @return
     */
    public String getPreviousCombination2() {
        String previousCombination = null;
        try {
            Cursor cursor = controller.selectAll("passive_device_info");
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        // Last row wins: each row overwrites the value, so with several rows the
                        // last one read is returned, and a NULL column comes back as null.
                        previousCombination = cursor.getString(cursor.getColumnIndex("previous_combination"));
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in getPreviousCombination() : "), tag);
        }
        return previousCombination;
    }


    /**
     * return profile id from database
     *
     * @return
     */
    public String getProfileId2() {
        String profileId = null;

        try {
            PassiveSdkLogger.info(tag, "Retrieve Profile id from database");
            Cursor cursor = controller.selectAll("passive_device_info");
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        // Uses the same last-row scan as getPreviousCombination2, here on
                        // profile_id.
                        profileId = cursor.getString(cursor.getColumnIndex("profile_id"));
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: getProfileId() : "), tag);
        }
        PassiveSdkLogger.debug(tag, "getProfileId(), Profile Id is : " + profileId);
        return profileId;
    }


    /**
     * to get status of shared configuration and return the same
     *
     * @return
     */
    public boolean getConfigStatus2() {
        boolean config_status = false;
        try {
            PassiveSdkLogger.info(tag, "Retrieve ConfigStatus from database");
            Cursor cursor = controller.selectAll("passive_device_info");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Any nonzero stored integer counts as true; an empty table or a caught
                    // exception leaves the default of false.
                    config_status = cursor.getInt(cursor.getColumnIndex("config_status")) != 0;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            // Unlike most methods here, this one only logs a warning with the exception message
            // and does not pass the exception to logExceptionAndSend.
            String msg = StringHelper.newBuilder("Exception: getConfigStatus() : ").append(e.getMessage()).toString();
            PassiveSdkLogger.warn(tag, msg);
        }
        return config_status;
    }


    /**
     * To add new deviceId into database
     *
     * @param deviceID
     */
    private void insertDeviceId2(String deviceID) {
        ContentValues cv = new ContentValues();
        try {
            PassiveSdkLogger.info(tag, "insertDeviceId, Inserting Device ID into database");
            // The stored value is the output of AesCipher.encrypt, called with the transformation
            // name shown, rather than the raw id. All other columns take their defaults, so
            // config_status reads as 1.
            cv.put("device_id", AesCipher.encrypt(deviceID, "AES/GCM/NoPadding"));
            controller.getWritableDatabase().insert("passive_device_info", null, cv);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: insertDeviceId() : "), tag);
        }
    }

    /**
     * to update deviceId in the database
     */
    public void updateDeviceId2(String deviceId) {
        PassiveSdkLogger.info(tag, "Updating Device ID into database : " + deviceId);
        ContentValues cv = new ContentValues();
        try {
            Cursor cursor = controller.selectAll("passive_device_info");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(cursor.getColumnIndex("id"));
                    // cv is refilled under the same key on each pass, so every row ends up with a
                    // device_id produced from the given id; an empty table instead gets a new row
                    // through insertDeviceId2.
                    cv.put("device_id", AesCipher.encrypt(deviceId, "AES/GCM/NoPadding"));
                    controller.updateRows("passive_device_info", cv, "id=?", new String[]{"" + id});
                }
            } else {
                insertDeviceId2(deviceId);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: updateDeviceId() : "), tag);
        }
    }


    /**
     * Insert deviceID and profileID in database.
     *
     * @param deviceId
     * @param profileId
     * @param configStatus
     */
    private void insertDeviceInfo(String deviceId, String profileId, Boolean configStatus) {
        ContentValues cv = new ContentValues();
        try {
            PassiveSdkLogger.info(tag, "Inserting device info into database");
            // A null device id or a null configStatus is left out, so those columns stay NULL and
            // 1. profile_id is always put, so a null profileId is stored as NULL.
            if (deviceId != null) {
                cv.put("device_id", AesCipher.encrypt(deviceId, "AES/GCM/NoPadding"));
            }
            cv.put("profile_id", profileId);
            if (configStatus != null) {
                cv.put("config_status", configStatus ? 1 : 0);
            }
            controller.getWritableDatabase().insert("passive_device_info", null, cv);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: insert() : "), tag);
        }
    }


    /**
     * Update one of device Id, profile Id or config status of the given row in database
     *
     * @param deviceId
     * @param profileId
     * @param configStatus
     * @param rowsId
     */
    private void updateDeviceDetails2(String deviceId, String profileId, Boolean configStatus, int rowsId) {
        try {
            ContentValues cv = new ContentValues();
            // TextUtils.isEmpty treats null and an empty string alike, so an empty device id falls
            // through to the profile id and then to configStatus. If all three are empty or null,
            // cv reaches updateRows with no keys.
            if (!TextUtils.isEmpty(deviceId)) {
                cv.put("device_id", AesCipher.encrypt(deviceId, "AES/GCM/NoPadding"));
            } else if (!TextUtils.isEmpty(profileId)) {
                cv.put("profile_id", profileId);
            } else if (configStatus != null) {
                cv.put("config_status", configStatus ? 1 : 0);
            }
            controller.updateRows("passive_device_info", cv, "id=?", new String[]{"" + rowsId});
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in updateDeviceDetails() : "), tag);
        }
    }

    /**
     * To return device id from database
     *
     * @return
     */
    /**
     * True once the registration server has given this device an id.
     */
    public boolean isDeviceRegistered() {
        // Reads through getDeviceId2, so the result depends only on device_id in the last row; a
        // row inserted with just a profile id makes this return false.
        return !TextUtils.isEmpty(getDeviceId2());
    }

    /**
     * Returns device_id from the last row in its stored form, as written through
     * AesCipher.encrypt; nothing here reverses that.
     */
    public String getDeviceId2() {
        String deviceId = null;
        try {
            PassiveSdkLogger.info(tag, "Retrieve Device id from database");
            Cursor cursor = controller.selectAll("passive_device_info");
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        deviceId = cursor.getString(cursor.getColumnIndex("device_id"));
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception: getDeviceId() :"), tag);
        }
        PassiveSdkLogger.debug(tag, "getDeviceId(), Device Id is : " + deviceId);
        return deviceId;
    }
}
