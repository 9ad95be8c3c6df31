/*
 * Keeps the SDK's SQLite store of captured passive measurements. One shared helper opens the
 * passive_appdata database, creates its tables on first open and adds any missing columns on
 * upgrade. insertPassiveData2 flattens a PassiveData object into a passive_data row, storing
 * nested parameter objects as JSON text and flags as "1"/"0". cursorToPassive2 rebuilds the object
 * from a row for the two list readers. Pruning methods remove rows by missing device id, by age or
 * by count, and generic insert, select, update and delete helpers serve other tables. getInstance
 * must be called first, because it records the Context that inserts, table creation and size
 * checks read later.
 */
package com.welvador.passivesdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.speedtest.ViewStateHelper;
import app.quadaren.QuadaRenHelper;
import com.welvador.link.holder.QuadaRenDataHolder;
import com.welvador.nvcore.bean.BatteryParams;
import com.welvador.nvcore.bean.DeviceParams;
import com.welvador.nvcore.bean.NeighbourInfoParams;
import com.welvador.nvcore.bean.SdkNetworkParamHolder;
import com.welvador.nvcore.bean.SdkSignalParameters;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.capture.monitoring.PassiveData;
import com.welvador.passivesdk.core.SdkConstants;
import com.welvador.passivesdk.holders.ApplicationParams;
import com.welvador.passivesdk.holders.DataVoiceParamHolder;
import com.welvador.passivesdk.holders.LocationParams;
import com.welvador.passivesdk.holders.ThroughputParams;
import com.welvador.passivesdk.holders.WifiParams;
import com.welvador.passivesdk.serverconfiguration.SdkServerConfigurationHelper;
import com.welvador.passivesdk.service.PassiveSdkLogger;
import com.welvador.smartfren.holders.MifiParams;

import app.notification.NvDashboardDao;

import feedback.db.FeedbackStore;

import java.util.ArrayList;
import java.util.List;

import json.JsonConverter;

public class PassiveDbHelper extends SQLiteOpenHelper {

    /**
     * Log tag passed to every PassiveSdkLogger and ViewStateHelper call in this class.
     */
    private static String tag = "b";
    /**
     * Set only by the first getInstance call and never replaced. The constructor is private, so
     * this is always set before insertPassiveData2, cursorToPassive2, onCreate, onUpgrade or
     * getDbSize can read it.
     */
    private static Context appContext;
    /**
     * Lazily created singleton, so every caller shares one open helper and its SQLiteDatabase.
     */
    private static PassiveDbHelper instance;

    private PassiveDbHelper(Context context, int dbVersion) {

        // Opens the database file passive_appdata with the default cursor factory. On the first
        // getReadableDatabase or getWritableDatabase call, SQLiteOpenHelper compares dbVersion
        // with the version stored in the file and then calls onCreate, onUpgrade or onDowngrade.
        super(context, "passive_appdata", null, dbVersion);

    }

    /**
     * Returns the shared helper and builds it on the first call. Later calls ignore their context
     * argument, so the first caller's Context is the one used everywhere.
     */
    public static PassiveDbHelper getInstance(Context context) {
        if (instance == null) {
            appContext = context;
            // Raising this schema version above the one stored in the file makes SQLiteOpenHelper
            // run onUpgrade, which is where missing columns get added.
            instance = new PassiveDbHelper(context, 21);
        }
        return instance;
    }

    /**
     * Builds a WHERE clause with one placeholder per column name, joined by AND. For {"id",
     * "type"} the loop appends "id = ? AND " and the last name then gives "id = ? AND type =?".
     * The caller supplies bound values in the same order. A null array returns null. A zero-length
     * array makes fields[-1] throw; that is logged, and the empty builder yields an empty string.
     */
    private String createWhereClause(String[] fields) {
        String whereClause = null;
        if (fields == null) {
            return whereClause;
        }

        int length = fields.length;
        StringBuilder sb = new StringBuilder();
        try {
            // Stops one short of the end so that the last column gets no trailing AND.
            for (int i = 0; i < length - 1; i++) {
                sb.append(fields[i]);
                sb.append(" = ? AND ");
            }
            sb.append(fields[fields.length - 1]);
            sb.append(" =?");
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception in createWhereClause : "), tag);
        }
        return sb.toString();
    }

    // Adds column in existing table
    private void alterTable(SQLiteDatabase db, String tableName, String columnName, String columnType) {
        // Runs the ALTER only when the column is absent, so each call can be repeated. onUpgrade
        // can therefore replay its whole list of additions on every version bump without a
        // duplicate-column error. Failures are logged and not rethrown, so one failed addition
        // does not stop the ones after it.
        try {
            if (!columnExistsInTable(db, tableName, columnName)) {
                // columnType is appended after a space. Both existing rows and new rows that omit
                // the column read NULL in it.
                String alterQuery = "ALTER TABLE " + tableName + " ADD COLUMN " + columnName + " " + columnType + " DEFAULT NULL";
                db.execSQL(alterQuery);
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception in alterTable : "), tag);
        }
    }

    /**
     * Reports whether passive_data already holds a row with the same capturedOn and requester
     * pair; insertPassiveData2 uses this to skip duplicates. Both values are bound as string
     * arguments. If the query throws, the exception is logged and false is returned, so the insert
     * goes ahead.
     */
    private boolean isPassiveRecordAlreadyExists(long captureTime, String requester) {

        boolean isExists = false;
        try {
            Cursor cursor = getReadableDatabase().rawQuery("SELECT * FROM " + "passive_data" + " WHERE " + "capturedOn" + "=? AND " + "requester" + "=?",
                    new String[]{"" + captureTime, "" + requester});
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    isExists = true;
                }
                cursor.close();
            }

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception in isPassiveRecordAlreadyExists : "), tag);

        }
        return isExists;
    }

    /**
     * Selects with LIMIT 0, so no rows are read but the cursor still carries the table's column
     * names; getColumnIndex gives -1 for an absent name. Any exception, such as a missing table,
     * is logged and yields false. The finally block closes the cursor on every path, including the
     * early returns.
     */
    private static boolean columnExistsInTable(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            int index = cursor.getColumnIndex(columnName);
            if (index != -1) return true;
            return false;
        } catch (Exception e) {
            PassiveSdkLogger.error(tag, "Exception in columnExistsInTable : " + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return false;
    }

    /**
     * Inserts one row and returns what SQLiteDatabase.insert returns: the new row id, or -1 when
     * SQLite rejects the row. If opening the database or the insert throws, the exception is
     * logged and 0 is returned.
     */
    public long insertRow(String tableName, ContentValues values) {
        long result = 0;
        try {
            SQLiteDatabase mDataBase = getWritableDatabase();
            result = mDataBase.insert(tableName, null, values);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception in insert : "), tag);
        }
        return result;
    }

    /**
     * Returns a cursor over every row of tableName, or null if the query throws. The caller owns
     * the cursor and must close it.
     */
    public Cursor selectAll(String tableName) {
        Cursor cursor = null;
        String sql = "SELECT * FROM " + tableName;

        try {
            SQLiteDatabase mDataBase = getReadableDatabase();
            cursor = mDataBase.rawQuery(sql, new String[]{});

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception in selectAll : "), tag);
        }
        return cursor;
    }

    /**
     * Appends where verbatim after WHERE and binds whereArgs to its ? placeholders. Unlike
     * selectAll, exceptions are not caught here and reach the caller. The caller must close the
     * returned cursor.
     */
    public Cursor selectWhere(String tableName, String where, String[] whereArgs) {
        Cursor cursor = null;
        String sql = "SELECT * FROM " + tableName + " WHERE " + where;
        SQLiteDatabase mDataBase = getReadableDatabase();
        cursor = mDataBase.rawQuery(sql, whereArgs);
        return cursor;
    }

    /**
     * Removes passive_data rows whose device_id is NULL, which are the rows
     * getPassiveDataListForSync2 leaves out. Only SQLException is caught.
     */
    public void deleteRowWhenDeviceNull() {
        PassiveSdkLogger.info(tag, "Deleting data row in which device id is not available");
        try {
            SQLiteDatabase mDataBase = getReadableDatabase();
            String sql = "Delete from " + "passive_data" + " WHERE device_id IS NULL";

            mDataBase.execSQL(sql);
        } catch (SQLException e) {
            PassiveSdkLogger.error(tag, "Exception in deleteRowWhenDeviceNull : " + e.getMessage());
        }

    }

    /**
     * Deletes the n rows that the id subquery on passive_data returns first. The subquery has no
     * ORDER BY, so SQLite's scan order decides which rows go. n is concatenated into the SQL as a
     * number: n of 0 deletes nothing, and a negative n lifts SQLite's LIMIT, removing every row.
     */
    public void deleteOldestRows(int n) {
        PassiveSdkLogger.info(tag, "Deleting last 10 rows because file size is greater than 1MB");
        try {
            SQLiteDatabase mDataBase = getReadableDatabase();
            String sql = "Delete from " + "passive_data" + " WHERE id IN \n" +
                    "(SELECT id FROM " + "passive_data" + " limit " + n + ")";
            mDataBase.execSQL(sql);
        } catch (SQLException e) {
            PassiveSdkLogger.error(tag, "Exception in deleteRow : " + e.getMessage());
        }
    }

    /**
     * Walks every passive_data row and deletes each one whose timestamp is more than a week before
     * currentTimeStamp, using one deleteRows call per id. The window is 7 × 24 × 60 × 60 × 1000 =
     * 604,800,000 ms. With currentTimeStamp 1,000,000,000, a row stamped 300,000,000 is
     * 700,000,000 ms old and is deleted, while one stamped 500,000,000 is kept. An unparsable
     * timestamp throws out of the loop; that is logged and ends the sweep.
     */
    public void deleteOneWeekOldData(long currentTimeStamp) {
        long weekTimeStamp = 7 * 24 * 60 * 60 * 1000L;
        Cursor cursor = null;
        try {
            cursor = selectAll("passive_data");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    long oldTimeStamp = Long.parseLong((cursor.getString(cursor.getColumnIndex("timestamp"))));
                    if (currentTimeStamp - oldTimeStamp > weekTimeStamp) {
                        int id = cursor.getInt(cursor.getColumnIndex("id"));
                        // createWhereClause turns {"id"} into "id =?", and the row's id is bound
                        // as a string.
                        deleteRows("passive_data", new String[]{"id"}, new String[]{id + ""});
                    }
                }
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception in deleteOneWeekOldData : "), tag);
        } finally {
            // Closed in finally so that an exception partway through the sweep still releases the
            // cursor.
            if (cursor != null) cursor.close();
        }
    }

    /**
     * Flattens one PassiveData into a passive_data row unless a row with the same capturedOn and
     * requester already exists. If filling the values throws, the error is logged and the values
     * gathered so far are still inserted. After the insert, the same object is also written to the
     * dashboard store when PassiveSdkHelper's package check is true.
     */
    public void insertPassiveData2(PassiveData passiveData) {
        ContentValues values = new ContentValues();

        try {
            PassiveSdkLogger.info(tag, "Inserting captured Passive data into DB : " + passiveData.toString());
            // The duplicate check runs first; on a match the method returns before any insert or
            // dashboard write.
            if (isPassiveRecordAlreadyExists(passiveData.getCapturedOn(), passiveData.getRequester())) {
                QuadaRenHelper.getInstance(appContext);
                PassiveSdkLogger.info(tag, "Passive record is already exists into DB : " + passiveData.toString());
                return;
            }
            values.put("quadaRenCallId", passiveData.getQuadaRenCallId());
            values.put("networkType", passiveData.getNetworkType());
            values.put("capturedOn", passiveData.getCapturedOn());
            values.put("requester", passiveData.getRequester());
            // Each JSON column is put only for a non-null object, so a missing object leaves its
            // column NULL, which cursorToPassive2 reads back as null. cursorToPassive2 parses each
            // column with a fixed holder class, so both sides must agree on the class per column.
            if (passiveData.getNetworkParams() != null)
                values.put("networkParams", new JsonConverter().toJson(passiveData.getNetworkParams()));
            if (passiveData.getDeviceParams() != null)
                values.put("deviceParams", new JsonConverter().toJson(passiveData.getDeviceParams()));
            if (passiveData.getLocationParams() != null)
                values.put("locationParams", new JsonConverter().toJson(passiveData.getLocationParams()));
            if (passiveData.getBatteryParams() != null)
                values.put("batteryParams", new JsonConverter().toJson(passiveData.getBatteryParams()));
            if (passiveData.getSignalParameters() != null)
                values.put("signalParameters", new JsonConverter().toJson(passiveData.getSignalParameters()));
            if (passiveData.getApplicationParams() != null)
                values.put("applicationParams", new JsonConverter().toJson(passiveData.getApplicationParams()));
            if (passiveData.getNeighbourInfoParams() != null)
                values.put("neighbourInfoParams", new JsonConverter().toJson(passiveData.getNeighbourInfoParams()));
            if (passiveData.getWifiParams() != null)
                values.put("wifiParams", new JsonConverter().toJson(passiveData.getWifiParams()));
            if (passiveData.getThroughputParams() != null)
                values.put("throughputParams", new JsonConverter().toJson(passiveData.getThroughputParams()));
            values.put("wifiScanList", passiveData.getWifiScanList());
            values.put("callDuration", passiveData.getCallDuration());
            // Stored as text; deleteOneWeekOldData and cursorToPassive2 parse it back with
            // Long.parseLong.
            values.put("timestamp", passiveData.getTimestamp() + "");

            // Booleans are stored as the strings "1" and "0"; cursorToPassive2 treats only "1" as
            // true.
            if (passiveData.isDciEnabled())
                values.put("isDCIEnabled", "1");
            else
                values.put("isDCIEnabled", "0");
            if (passiveData.getHsiFlag())
                values.put("hsiFlag", "1");
            else
                values.put("hsiFlag", "0");

            //Sim info
            if (passiveData.getNetworkType() != null) {
                // Only the types 2G, 3G, LTE and 5G keep both SIM types. Any other type stores a
                // null simType and leaves simTypeSim2 out, so that column is NULL. A null network
                // type skips the switch, and both columns stay NULL.
                switch (passiveData.getNetworkType()) {
                    case "2G":
                    case "3G":
                    case "LTE":
                    case "5G":
                        values.put("simType", passiveData.getSimType());
                        values.put("simTypeSim2", passiveData.getSimTypeSim2());
                        break;
                    default: {
                        CharSequence defaultText = SdkConstants.storageFolderName;
                        values.put("simType", (String) null);
                        break;
                    }
                }
            }
            values.put("simDetail", passiveData.getSimDetail());
            // The column name voiceSimInnfo matches both the CREATE statement in onCreate and the
            // reader in cursorToPassive2.
            values.put("voiceSimInnfo", passiveData.getVoiceSimInfo());
            values.put("dataSimInfo", passiveData.getDataSimInfo());
            if (passiveData.getCallStartInfo() != null)
                values.put("callStartInfo", new JsonConverter().toJson(passiveData.getCallStartInfo()));
            if (passiveData.getCallEndInfo() != null)
                values.put("callEndInfo", new JsonConverter().toJson(passiveData.getCallEndInfo()));
            values.put("CallType", passiveData.getCallType());
            values.put("establishmentStatus", passiveData.getEstablishmentStatus());
            values.put("callRelease", passiveData.getCallReleaseType());
            // A row written with a null device id is one that deleteRowWhenDeviceNull removes and
            // getPassiveDataListForSync2 skips.
            values.put("device_id", passiveData.getDeviceId());
            values.put("profile_status", passiveData.getProfileStatus());
            values.put("indoorOutdoorResult", passiveData.getIndoorOutdoorResult());
            values.put("indoorOutdoorSource", passiveData.getIndoorOutdoorSource());
            values.put("indoorOutdoorAccuracy", passiveData.getIndoorOutdoorAccuracy());
            values.put("profile_id", passiveData.getProfileId());
            if (passiveData.getMifiParams() != null) {
                values.put("MifiParameters", new JsonConverter().toJson(passiveData.getMifiParams()));
            }
            values.put("SdkVersion", passiveData.getSdkVersion());
            QuadaRenHelper.getInstance(appContext);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception: insertPassiveData() : "), tag);
        }

        PassiveSdkLogger.debug(tag, "row : " + values);
        // Runs even after an exception was caught above. result is the new row id, -1 when SQLite
        // rejects the row, or 0 when insertRow caught an exception.
        long result = insertRow("passive_data", values);
        PassiveSdkLogger.debug(tag, "insertPassiveData: Number of rows inserted into DB : "+result);
        try {
            String packageName = appContext.getApplicationContext().getPackageName();
            PassiveSdkLogger.debug(tag, "onCreate: Packagename :" + packageName);
            // Mirrors the record into the dashboard store only when this package check passes. Any
            // failure there is logged at debug level and does not undo the passive_data row
            // already written.
            if (PassiveSdkHelper.getInstance(appContext).isPackageNameNv(appContext)) {
                PassiveSdkLogger.info(tag, "Passive captured data inserted into DB");
                NvDashboardDao.getInstance(appContext).insertNvDashboardData2(passiveData);
            }
        } catch (Exception e) {
            PassiveSdkLogger.debug(tag, "Exception inserted into DBNvdashboard : " + e.getMessage());
        }

    }

    /**
     * Updates the matching rows. The affected-row count is discarded and exceptions are only
     * logged, so callers get no signal of success.
     */
    public void updateRows(String tableName, ContentValues map, String where, String[] whereArgs) {
        try {
            SQLiteDatabase mDataBase = getWritableDatabase();
            mDataBase.update(tableName, map, where, whereArgs);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception in update : "), tag);
        }
    }

    /**
     * whereArgs holds column names, which createWhereClause turns into "col = ? AND ...", and
     * value holds the bound values in the same order. A null whereArgs gives a null clause, which
     * SQLiteDatabase.delete treats as no filter, deleting every row of the table.
     */
    public void deleteRows(String tableName, String[] whereArgs, String[] value) {
        try {
            SQLiteDatabase mDataBase = getWritableDatabase();
            String where = createWhereClause(whereArgs);
            mDataBase.delete(tableName, where, value);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception in delete : "), tag);
        }
    }

    /**
     * Builds a PassiveData from the cursor's current row; the caller positions the cursor and
     * closes it. Most columns are first tested with checkIfColumnValueIsNull and mapped to null,
     * false or 0 when they are SQL NULL. Reads wrapped in their own try log a bad value and leave
     * that field unset. Unwrapped reads throw to the caller; getPassiveDataList2 and
     * getPassiveDataListForSync2 log that and skip the row.
     */
    public PassiveData cursorToPassive2(Cursor cursor) {

        PassiveData passiveData = new PassiveData();

        if (checkIfColumnValueIsNull(cursor, "id"))
            passiveData.setRecordId(null);
        else
            passiveData.setRecordId(cursor.getInt(cursor.getColumnIndex("id")));

        // getInt returns 0 for a NULL quadaRenCallId, so an absent id reads back as 0.
        passiveData.setQuadaRenCallId(cursor.getInt(cursor.getColumnIndex("quadaRenCallId")));

        if (checkIfColumnValueIsNull(cursor, "networkType"))
            passiveData.setNetworkType(null);
        else
            passiveData.setNetworkType(cursor.getString(cursor.getColumnIndex("networkType")));

        if (checkIfColumnValueIsNull(cursor, "requester"))
            passiveData.setRequesterName(null);
        else
            passiveData.setRequesterName(cursor.getString(cursor.getColumnIndex("requester")));

        if (checkIfColumnValueIsNull(cursor, "requester"))
            passiveData.setRequesterName(null);
        else
            passiveData.setRequesterName(cursor.getString(cursor.getColumnIndex("requester")));

        // This and the other JSON reads without their own try pass any exception to the caller,
        // dropping the whole row. throughputParams is the only JSON read that catches its own.
        if (checkIfColumnValueIsNull(cursor, "networkParams"))
            passiveData.setNetworkParams(null);
        else
            passiveData.setNetworkParams(new JsonConverter().fromJson(cursor.getString(cursor.getColumnIndex("networkParams")), SdkNetworkParamHolder.class));

        if (checkIfColumnValueIsNull(cursor, "deviceParams"))
            passiveData.setDeviceParams(null);
        else
            passiveData.setDeviceParams(new JsonConverter().fromJson(cursor.getString(cursor.getColumnIndex("deviceParams")), DeviceParams.class));

        if (checkIfColumnValueIsNull(cursor, "locationParams"))
            passiveData.setLocationParams(null);
        else
            passiveData.setLocationParams(new JsonConverter().fromJson(cursor.getString(cursor.getColumnIndex("locationParams")), LocationParams.class));

        if (checkIfColumnValueIsNull(cursor, "batteryParams"))
            passiveData.setBatteryParams(null);
        else
            passiveData.setBatteryParams(new JsonConverter().fromJson(cursor.getString(cursor.getColumnIndex("batteryParams")), BatteryParams.class));

        if (checkIfColumnValueIsNull(cursor, "signalParameters"))
            passiveData.setSignalParameters(null);
        else
            passiveData.setSignalParameters(new JsonConverter().fromJson(cursor.getString(cursor.getColumnIndex("signalParameters")), SdkSignalParameters.class));

        if (checkIfColumnValueIsNull(cursor, "applicationParams"))
            passiveData.setApplicationParams(null);
        else
            passiveData.setApplicationParams(new JsonConverter().fromJson(cursor.getString(cursor.getColumnIndex("applicationParams")), ApplicationParams.class));

        if (checkIfColumnValueIsNull(cursor, "neighbourInfoParams"))
            passiveData.setNeighbourInfoParams(null);
        else
            passiveData.setNeighbourInfoParams(new JsonConverter().fromJson(cursor.getString(cursor.getColumnIndex("neighbourInfoParams")), NeighbourInfoParams.class));

        if (checkIfColumnValueIsNull(cursor, "wifiParams"))
            passiveData.setWifiParams(null);
        else
            passiveData.setWifiParams(new JsonConverter().fromJson(cursor.getString(cursor.getColumnIndex("wifiParams")), WifiParams.class));

        if (checkIfColumnValueIsNull(cursor, "wifiScanList"))
            passiveData.setWifiScanList(null);
        else
            passiveData.setWifiScanList(cursor.getString(cursor.getColumnIndex("wifiScanList")));

        // NULL maps to 0. Text that does not parse is logged and leaves the timestamp as
        // PassiveData's constructor set it.
        if (checkIfColumnValueIsNull(cursor, "timestamp"))
            passiveData.setTimestamp(0);
        else {
            try {
                passiveData.setTimestamp(Long.parseLong(cursor.getString(cursor.getColumnIndex("timestamp"))));
            } catch (Exception e) {
                PassiveSdkLogger.warn(tag, "NumberFormatException: cursorToPassive() : " + e.getMessage());
            }
        }

        // Only the exact string "1" gives true; "0" or any other value gives false.
        if (checkIfColumnValueIsNull(cursor, "isDCIEnabled"))
            passiveData.setDciEnabled(false);
        else {
            try {

                passiveData.setDciEnabled(cursor.getString(cursor.getColumnIndex("isDCIEnabled")) != null && cursor.getString(cursor.getColumnIndex("isDCIEnabled")).equals("1"));
            } catch (Exception e) {
                PassiveSdkLogger.warn(tag, "NumberFormatException : cursorToPassive() :" + e.getMessage());
            }
        }

        if (checkIfColumnValueIsNull(cursor, "throughputParams"))
            passiveData.setThroughputParams(null);
        else {
            try {
                passiveData.setThroughputParams(new JsonConverter().fromJson(cursor.getString(cursor.getColumnIndex("throughputParams")), ThroughputParams.class));
            } catch (Exception e) {
                PassiveSdkLogger.warn(tag, "Exception: cursorToPassive() :" + e.getMessage());
            }
        }

        if (checkIfColumnValueIsNull(cursor, "callDuration"))
            passiveData.setCallDuration(null);
        else {
            try {
                passiveData.setCallDuration(cursor.getString(cursor.getColumnIndex("callDuration")));
            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception:cursorToPassive() : "), tag);

            }
        }
        if (checkIfColumnValueIsNull(cursor, "isDCIEnabled")) {
            passiveData.setDciEnabled(false);
        } else {

            try {
                passiveData.setDciEnabled(cursor.getString(cursor.getColumnIndex("isDCIEnabled")) != null && cursor.getString(cursor.getColumnIndex("isDCIEnabled")).equals("1"));
            } catch (Exception e) {
                PassiveSdkLogger.warn(tag, "Exception : cursorToPassive(): " + e.getMessage());
            }
        }
        // Same "1" rule as isDCIEnabled, written as one expression: NULL gives false.
        passiveData.setHsiFlag(checkIfColumnValueIsNull(cursor, "hsiFlag") ? false : cursor.getString(cursor.getColumnIndex("hsiFlag")) != null && cursor.getString(cursor.getColumnIndex("hsiFlag")).equals("1"));
        // Mirrors the write path: SIM types are read only for 2G, 3G, LTE and 5G rows. For other
        // or null network types they stay unset even if the columns hold values. simTypeSim2 has
        // no NULL check, and getString returns null for SQL NULL.
        if (passiveData.getNetworkType() != null) {
            switch (passiveData.getNetworkType()) {
                case "2G":
                case "3G":
                case "LTE":
                case "5G":
                    if (checkIfColumnValueIsNull(cursor, "simType"))
                        passiveData.setSimType(null);
                    else
                        passiveData.setSimType(cursor.getString(cursor.getColumnIndex("simType")));
                    passiveData.setSimTypeSim2(cursor.getString(cursor.getColumnIndex("simTypeSim2")));
            }
        }
        if (checkIfColumnValueIsNull(cursor, "simDetail")) {
            passiveData.setSimDetail(null);
        } else {
            passiveData.setSimDetail(cursor.getString(cursor.getColumnIndex("simDetail")));
        }
        if (checkIfColumnValueIsNull(cursor, "voiceSimInnfo")) {
            passiveData.setVoiceSimInfo(null);
        } else {
            try {
                passiveData.setVoiceSimInfo(cursor.getString(cursor.getColumnIndex("voiceSimInnfo")));
            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception in cursorToPassive() :"), tag);

            }
        }
        if (checkIfColumnValueIsNull(cursor, "dataSimInfo")) {
            passiveData.setDataSimInfo(null);
        } else {
            try {
                passiveData.setDataSimInfo(cursor.getString(cursor.getColumnIndex("dataSimInfo")));
            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, new StringBuilder("cursorToPassive() Exception :"), tag);
            }
        }
        // Both call-info columns are parsed into DataVoiceParamHolder.
        if (checkIfColumnValueIsNull(cursor, "callStartInfo"))
            passiveData.setCallStartInfo(null);
        else
            passiveData.setCallStartInfo((new JsonConverter().fromJson(cursor.getString(cursor.getColumnIndex("callStartInfo")), DataVoiceParamHolder.class)));
        if (checkIfColumnValueIsNull(cursor, "callEndInfo"))
            passiveData.setCallEndInfo(null);
        else
            passiveData.setCallEndInfo((new JsonConverter().fromJson(cursor.getString(cursor.getColumnIndex("callEndInfo")), DataVoiceParamHolder.class)));
        if (checkIfColumnValueIsNull(cursor, "CallType")) {
            passiveData.setCallType(null);
        } else {
            try {
                passiveData.setCallType(cursor.getString(cursor.getColumnIndex("CallType")));
            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, new StringBuilder("cursorToPassive():Exception :"), tag);
            }
        }
        if (checkIfColumnValueIsNull(cursor, "establishmentStatus")) {
            passiveData.setEstablishmentStatus(null);
        } else {
            try {
                passiveData.setEstablishmentStatus(cursor.getString(cursor.getColumnIndex("establishmentStatus")));
            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, new StringBuilder("cursorToPassive() :Exception :"), tag);

            }
        }
        if (checkIfColumnValueIsNull(cursor, "callRelease")) {
            passiveData.setCallReleaseType(null);
        } else {
            try {
                passiveData.setCallReleaseType(cursor.getString(cursor.getColumnIndex("callRelease")));
            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, new StringBuilder("cursorToPassive() : Exception"), tag);
            }
        }

        // When the stored device id is NULL, the id from SdkServerConfigurationHelper is fetched
        // but not assigned. deviceId is set to null only when that value equals "false" ignoring
        // case; otherwise it stays as PassiveData's constructor set it.
        if (checkIfColumnValueIsNull(cursor, "device_id")) {
            String device = SdkServerConfigurationHelper.getInstance(appContext).getDeviceIdFromAndroidID();
            if (device != null && device.equalsIgnoreCase("false"))
                passiveData.setDeviceId(null);
        } else {
            try {
                passiveData.setDeviceId(cursor.getString(cursor.getColumnIndex("device_id")));
            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception:cursorToPassive :"), tag);
            }
        }
        if (checkIfColumnValueIsNull(cursor, "profile_id")) {
            passiveData.setProfileId(null);
        } else {
            try {
                passiveData.setProfileId(cursor.getString(cursor.getColumnIndex("profile_id")));
            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception: cursorToPassive :"), tag);

            }
        }
        if (checkIfColumnValueIsNull(cursor, "profile_status")) {
            passiveData.setProfileStatus(null);
        } else {
            try {
                passiveData.setProfileStatus(cursor.getString(cursor.getColumnIndex("profile_status")));
            } catch (Exception e) {
                ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception : cursorToPassive() :"), tag);
            }
        }

        //get Mifi params from db
        if (checkIfColumnValueIsNull(cursor, "MifiParameters")) {
            passiveData.setMifiParams(null);
        } else {
            passiveData.setMifiParams(new JsonConverter().fromJson(cursor.getString(cursor.getColumnIndex("MifiParameters")), MifiParams.class));
        }
        // These four columns are read without a NULL check; getString yields null for SQL NULL.
        passiveData.setIndoorOutdoorResult(cursor.getString(cursor.getColumnIndex("indoorOutdoorResult")));
        passiveData.setIndoorOutdoorSource(cursor.getString(cursor.getColumnIndex("indoorOutdoorSource")));
        passiveData.setIndoorOutdoorAccuracy(cursor.getString(cursor.getColumnIndex("indoorOutdoorAccuracy")));
        passiveData.setSdkVersion(cursor.getString(cursor.getColumnIndex("SdkVersion")));
        // Parsed into a QuadaRenDataHolder. insertPassiveData2 does not put this column.
        if (checkIfColumnValueIsNull(cursor, "call_analytics_data")) {
            passiveData.setQuadaRenData(null);
        } else {
            passiveData.setQuadaRenData(new JsonConverter().fromJson(cursor.getString(cursor.getColumnIndex("call_analytics_data")), QuadaRenDataHolder.class));
        }
        return passiveData;
    }

    /**
     * Runs once, when the database file is first created. It builds passive_data with every
     * column, then the feedback, device info, server config, call analytics and dashboard tables;
     * the DAO tables take their statements from each DAO's createTable. Every CREATE uses IF NOT
     * EXISTS, so onUpgrade can run the same statements again on an existing file.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS passive_data ( id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "networkType TEXT," +
                "capturedOn LONG," +
                "requester TEXT," +
                "networkParams TEXT," +
                "deviceParams TEXT," +
                "locationParams TEXT," +
                "batteryParams TEXT," +
                "signalParameters TEXT," +
                "applicationParams TEXT," +
                "neighbourInfoParams TEXT," +
                "wifiParams TEXT," +
                "wifiScanList TEXT," +
                "timestamp TEXT," +
                "isDCIEnabled TEXT," +
                "hsiFlag TEXT," +
                "simType TEXT," +
                "simTypeSim2 TEXT," +
                "simDetail TEXT," +
                "throughputParams TEXT," +
                "callDuration TEXT," +
                "voiceSimInnfo TEXT," +
                "dataSimInfo TEXT," +
                "callStartInfo TEXT," +
                "callEndInfo TEXT," +
                "CallType TEXT," +
                "establishmentStatus TEXT," +
                "callRelease TEXT," +
                "indoorOutdoorResult TEXT," +
                "indoorOutdoorSource TEXT," +
                "indoorOutdoorAccuracy TEXT," +
                "device_id TEXT," +
                "profile_status TEXT," +
                "profile_id TEXT," +
                "MifiParameters TEXT," +
                "SdkVersion TEXT," +
                "quadaRenCallId INTEGER," +
                "webrtcFilepath TEXT," +
                "call_analytics_data TEXT)");

        /**
         * Create table for feedback
         * */

        FeedbackStore.getInstance(appContext);
        // Identical to the feedback statement in onUpgrade; both copies must change together so
        // that new and upgraded installs match.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS passive_data_feedback ( id INTEGER PRIMARY KEY AUTOINCREMENT, feedback_data_id TEXT,feedback_data_json TEXT,device_id TEXT,profile_id TEXT,feedback_retry_upload_count INTEGER DEFAULT 0,upload_status INTEGER DEFAULT 0)");

        /**
         *  Create table for device info
         */
        sqLiteDatabase.execSQL(DeviceInfoDao.getInstance(appContext).createTable());

        /**
         *  Create table for  server config
         */
        sqLiteDatabase.execSQL(ServerConfigDao.getInstance(appContext).createTable());

        // Initialise the call analytics instance
        sqLiteDatabase.execSQL(QuadaRenHelper.getInstance(appContext).createTable());

        /**
         * Create table for NV Dashboard
         */
        NvDashboardDao.getInstance(appContext);
        // Same statement as in onUpgrade. Keep the two copies alike so that new installs and
        // upgraded ones end up with the same dashboard columns.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS passive_data_nvdashboard ( id INTEGER PRIMARY KEY AUTOINCREMENT, capturedOn LONG,rxLevel INTEGER,rxQuality INTEGER,rsrp INTEGER,rssi INTEGER,sinr REAL,rsrq INTEGER,rscp INTEGER,ecno INTEGER,mcc INTEGER,mnc INTEGER,networkType TEXT,pci INTEGER,cellid INTEGER,cgi INTEGER,psc INTEGER,lac INTEGER,resuester TEXT,tac INTEGER,ss_rsrp INTEGER,ss_rsrq INTEGER,ss_rssi INTEGER,ss_sinr DOUBLE,nr_pci INTEGER,nr_cellid LONG,nr_cgi LONG,nr_tac LONG)");


    }

    /**
     * Overriding replaces SQLiteOpenHelper's default downgrade behaviour, which throws. onUpgrade
     * acts only when newVersion > oldVersion, so a downgrade leaves the schema untouched.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, oldVersion, newVersion);
    }

    /**
     * Runs when the stored version is lower than the one given in getInstance. It creates any
     * missing side tables with the same IF NOT EXISTS statements as onCreate, then adds missing
     * columns through alterTable. passive_data itself is not created here, so it must already
     * exist from onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        try {

            // False on a downgrade, so the delegation from onDowngrade changes nothing.
            if (newVersion > oldVersion) {
                PassiveSdkLogger.info(tag, "onUpgrade()");

                /**
                 * Create table for feedback
                 * */

                FeedbackStore.getInstance(appContext);
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS passive_data_feedback ( id INTEGER PRIMARY KEY AUTOINCREMENT, feedback_data_id TEXT,feedback_data_json TEXT,device_id TEXT,profile_id TEXT,feedback_retry_upload_count INTEGER DEFAULT 0,upload_status INTEGER DEFAULT 0)");

                /**
                 *  Create table for device info
                 */
                sqLiteDatabase.execSQL(DeviceInfoDao.getInstance(appContext).createTable());

                /**
                 *  Create table for  server config
                 */
                sqLiteDatabase.execSQL(ServerConfigDao.getInstance(appContext).createTable());

                // Initialise the call analytics instance
                sqLiteDatabase.execSQL(QuadaRenHelper.getInstance(appContext).createTable());

                /**
                 * Create table for NV Dashboard
                 */
                NvDashboardDao.getInstance(appContext);
                sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS passive_data_nvdashboard ( id INTEGER PRIMARY KEY AUTOINCREMENT, capturedOn LONG,rxLevel INTEGER,rxQuality INTEGER,rsrp INTEGER,rssi INTEGER,sinr REAL,rsrq INTEGER,rscp INTEGER,ecno INTEGER,mcc INTEGER,mnc INTEGER,networkType TEXT,pci INTEGER,cellid INTEGER,cgi INTEGER,psc INTEGER,lac INTEGER,resuester TEXT,tac INTEGER,ss_rsrp INTEGER,ss_rsrq INTEGER,ss_rssi INTEGER,ss_sinr DOUBLE,nr_pci INTEGER,nr_cellid LONG,nr_cgi LONG,nr_tac LONG)");
                
                

                //Insert modifications in old version
                alterTable(sqLiteDatabase, "passive_data", "SdkVersion", " TEXT");
                // Each alterTable call checks for the column first, so columns already present,
                // including those from onCreate, are skipped. A new passive_data column needs both
                // a place in the CREATE for new installs and an alterTable line here for upgrades.
                alterTable(sqLiteDatabase, "passive_data", "simTypeSim2", " TEXT");
                alterTable(sqLiteDatabase, "passive_data", "capturedOn", " LONG");
                alterTable(sqLiteDatabase, "passive_data", "quadaRenCallId", " INTEGER");
                alterTable(sqLiteDatabase, "passive_data", "webrtcFilepath", " TEXT");
                alterTable(sqLiteDatabase, "passive_data", "call_analytics_data", " TEXT");
                alterTable(sqLiteDatabase, "passive_device_info", "previous_combination", " TEXT");
                alterTable(sqLiteDatabase, "passive_device_info", "last_syn_time_try_count", " INTEGER");
                alterTable(sqLiteDatabase, "passive_device_info", "log_level", " TEXT");
                alterTable(sqLiteDatabase, "passive_device_info", "config_status", " TEXT");
                alterTable(sqLiteDatabase, "passive_data_feedback", "feedback_data_id", " TEXT");
                alterTable(sqLiteDatabase, "passive_data_feedback", "feedback_retry_upload_count", " TEXT");
                alterTable(sqLiteDatabase, "passive_server_config_from_nv", "is_ssl_pinning", " INTEGER");
                alterTable(sqLiteDatabase, "passive_server_config_from_nv", "is_rcp_sendbox_build", " INTEGER");
                alterTable(sqLiteDatabase, "passive_server_config_from_nv", "passive_sdk_config_from_nv", " TEXT");
                QuadaRenHelper.getInstance(appContext);

                // Adds the ss_ and nr_ columns that the dashboard CREATE above declares, for
                // dashboard tables created without them.
                alterTable(sqLiteDatabase, "passive_data_nvdashboard" ,"ss_rsrp"," INTEGER");
                alterTable(sqLiteDatabase, "passive_data_nvdashboard" ,"ss_rsrq"," INTEGER");
                alterTable(sqLiteDatabase, "passive_data_nvdashboard" ,"ss_rssi"," INTEGER");
                alterTable(sqLiteDatabase, "passive_data_nvdashboard" ,"ss_sinr"," DOUBLE");
                alterTable(sqLiteDatabase, "passive_data_nvdashboard" ,"nr_pci"," INTEGER");
                alterTable(sqLiteDatabase, "passive_data_nvdashboard" ,"nr_cellid"," LONG");
                alterTable(sqLiteDatabase, "passive_data_nvdashboard" ,"nr_cgi"," LONG");
                alterTable(sqLiteDatabase, "passive_data_nvdashboard" ,"nr_tac"," INTEGER");
                
            }

        } catch (SQLException e) {
            // Only SQLException is caught, and alterTable logs its own failures. A caught failure
            // from one of the CREATE statements skips all the steps after it.
            PassiveSdkLogger.error(tag, "Exception in onUpgrade : " + e.getMessage());
        }

    }

    /**
     * Reports whether the named column is SQL NULL in the current row. Returns false when cursor
     * is null or when the lookup throws, for example on a name getColumnIndex cannot find. That
     * exception is logged rather than rethrown, so callers go on to read the column.
     */
    public boolean checkIfColumnValueIsNull(Cursor cursor, String columnName) {
        boolean isNull = false;
        try {
            if (cursor != null)
                isNull = cursor.isNull(cursor.getColumnIndex(columnName));
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception in checkIfColomnValueIsNull : "), tag);
        }
        return isNull;
    }

    public long getDbSize() {
        long size = 0;
        try {
            // getDatabasePath gives the file of the passive_appdata database; File.length returns
            // its size in bytes, or 0 when the file does not exist.
            size = appContext.getDatabasePath("passive_appdata").length();
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception in getDbSize : "), tag);
        }
        return size;
    }

    /**
     * Returns dashboard rows with capturedOn at or after timeStamp, newest first: with timeStamp
     * 1000, rows captured at 1500 and 1000 come back in that order. The long is concatenated into
     * the SQL as a number. Returns null if the query throws; the caller closes the cursor.
     */
    public Cursor selectNvDashboardSince(long timeStamp) {
        Cursor cursor = null;
        String sql = "SELECT * FROM " + "passive_data_nvdashboard" + " WHERE capturedOn >= " + timeStamp + " ORDER BY capturedOn DESC ";

        try {
            SQLiteDatabase mDataBase = getReadableDatabase();
            cursor = mDataBase.rawQuery(sql, new String[]{});

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception in select : "), tag);
        }
        return cursor;
    }

    /**
     * Reads every passive_data row into a list in query order. A row whose conversion throws is
     * logged and left out, and a failed query gives an empty list. The cursor is closed here.
     */
    public List<PassiveData> getPassiveDataList2() {
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().query("passive_data", null,
                    null,
                    null, null, null, null);
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception in selectByField : "), tag);
        }
        List<PassiveData> passiveDataList = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {
                    passiveDataList.add(cursorToPassive2(cursor));
                } catch (Exception e) {
                    ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception: getPassiveDataList() :"), tag);
                }
            }
        }
        if (cursor != null) cursor.close();
        return passiveDataList;
    }

    /**
     * Same as getPassiveDataList2 but only for rows with a non-NULL device_id. If the query itself
     * throws, the method logs it and returns the list as built so far.
     */
    public List<PassiveData> getPassiveDataListForSync2() {
        List<PassiveData> passiveDataList = new ArrayList<>();
        try {
            String sql = "SELECT * FROM " + "passive_data" + " WHERE device_id IS NOT NULL";
            SQLiteDatabase mDataBase = getReadableDatabase();
            Cursor cursor = mDataBase.rawQuery(sql, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    try {
                        passiveDataList.add(cursorToPassive2(cursor));
                    } catch (Exception e) {
                        PassiveSdkLogger.warn(tag, "Exception: getPassiveDataListForSync() : " + e.getMessage());
                    }
                }
            }
            if (cursor != null) cursor.close();
        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, new StringBuilder("Exception in getPassiveDataListForSync : "), tag);

        }
        return passiveDataList;
    }
}
