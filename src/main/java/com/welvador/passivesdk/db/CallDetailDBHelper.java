/*
 * Defines the schema of the passive_call_detail table and exposes one shared instance over the
 * shared PassiveDbHelper. The only methods here that reach the database are the two deletes, and
 * both clear the whole table. The insert, update and alarm methods do nothing, and
 * getCallDetailList never queries the table, so callers always get an empty list.
 */
package com.welvador.passivesdk.db;

import android.content.Context;

import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;

import com.welvador.passivesdk.holders.CallDetails;
import com.welvador.passivesdk.service.PassiveSdkLogger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Database table helper for call details
 */
public class CallDetailDBHelper {
    private String tag = "CallDetailDBHelper";
    /**
     * Overwritten with the latest context on every getInstance call, while the helper keeps the
     * controller built from the context of the first call.
     */
    private static Context mContext;
    private PassiveDbHelper controller;
    private static CallDetailDBHelper instance = null;
    private String tableName = "passive_call_detail";

    private CallDetailDBHelper(Context context) {
        this.controller = PassiveDbHelper.getInstance(context);
    }

    /**
     * to return object of CallDetailDBHelper
     *
     * @param context
     * @return
     */
    public static CallDetailDBHelper getInstance(Context context) {
        mContext = context;
        if (instance == null) {
            // Built only on the first call; contexts passed later never reach the constructor.
            instance = new CallDetailDBHelper(context);
        }
        return instance;
    }

    public String createTable() {
        StringBuilder stringBuilder = StringHelper.newBuilder("CREATE TABLE IF NOT EXISTS ");
        // The builder and its column pieces go through in declaration order: id, call_time,
        // call_name, call_type, call_status, next_alarm_time, latitude, then longitude and the
        // closing parenthesis in the last call, whose result is the SQL returned.
        ViewStateHelper.appendFour(stringBuilder, tableName, " ( ", "id", " INTEGER PRIMARY KEY AUTOINCREMENT, ");
        ViewStateHelper.appendFour(stringBuilder, "call_time", " LONG,", "call_name", " TEXT,");
        ViewStateHelper.appendFour(stringBuilder, "call_type", " TEXT,", "call_status", " TEXT,");
        ViewStateHelper.appendFour(stringBuilder, "next_alarm_time", " TEXT,", "latitude", " DOUBLE,");
        return ViewStateHelper.appendThree(stringBuilder, "longitude", " DOUBLE", ")");
    }

    // No-op.
    public void insert(long callTime, String callName, double latitude, double longitude) {
    }

    // No-op.
    public void insert(long callTime, String callName, String callType) {
    }

    // No-op.
    public void update(long callTime, String callName, String callType, String callStatus) {
    }

    /**
     * Used to convert milli second to Date String
     * @param time
     * @return
     */
    private String longToString(long time) {
        Date date = new Date(time);
        // A new formatter is made on every call; hh gives a 12-hour clock and a adds the AM/PM
        // marker, using the default locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
        String dateString = format.format(date);
        return dateString;
    }

    /**
     * To delete all the records from database; the given id is only logged
     *
     * @param id
     */
    public void delete(int id) {
        PassiveSdkLogger.info(tag, "delete(), Delete Device id from database : " + id);
        controller.deleteRows(tableName, null, null);
    }

    /**
     * To delete all the record from database
     */
    public void deleteAll() {
        PassiveSdkLogger.info(tag, "deleteAll(), Delete CallDetails record from database");
        // Makes the same deleteRows call as delete(int); the two differ only in their log text.
        controller.deleteRows(tableName, null, null);
    }

    // No-op.
    public void updateNextAlarmTime(long currentTime) {
    }

    /**
     * to return an empty list of call details
     *
     * @return
     */
    public List<CallDetails> getCallDetailList() {
        // A new list is made on every call, so a caller can change the one it gets without
        // affecting later results.
        List<CallDetails> deviceInfoList = new ArrayList<>();
        PassiveSdkLogger.debug(tag, "getDeviceId(), Device Id is : " + deviceInfoList);
        return deviceInfoList;
    }

}
