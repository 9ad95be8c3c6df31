/*
 * Keeps a table of calls whose analytics are not yet synced, with a call id, expiry interval,
 * timestamp and zip path per row, and manages the passive_data rows that share the same call id.
 * Rows are read back through fromCursor. Insertion allows at most one row per call id, and deletes
 * work by call id or zip path. The update methods copy the last matching passive_data row with a
 * new status, and buildCsvFileForCallId writes a call's rows into a file. The class also acts as a
 * callback adapter: wrapped holds either a log tag string or the object a callback needs, and each
 * method casts it to its own type.
 */
package app.quadaren.nonsync;

import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.zabz;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnTokenCanceledListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.welvador.link.quadaren.service.PassiveService;
import com.welvador.passivesdk.db.PassiveDbHelper;
import com.welvador.passivesdk.capture.monitoring.PassiveData;
import com.welvador.passivesdk.preferences.PreferenceHelper;
import com.welvador.passivesdk.service.PassiveSdkLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.quadaren.QuadaRenHelper;
import quadaren.ContactLoadController;


import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCancel;

import com.google.gson.JsonParseException;
import json.JsonConverter;

public class NonSyncQuadaRenStore implements zabz, Continuation, OnTokenCanceledListener, OnSuccessListener, OnFailureListener
{
    /**
     * Created on the first getInstance call and returned unchanged by every later call.
     */
    public static NonSyncQuadaRenStore instance = null;

    /**
     * Shared by every database method. Only getInstance assigns it, so it must have been called
     * before any store method runs.
     */
    public static Context context;
    /**
     * The Context constructor sets this to the class's simple name, used as the log tag. The other
     * constructors store a latch, task source, collection or connection object here. Any method
     * that casts it to the wrong type throws ClassCastException.
     */
    public Object      wrapped;
    /**
     * Static and shared across instances. buildCsvFileForCallId reads it to choose between its two
     * CSV-building paths.
     */
    public static boolean preparingCsv = false;

    /**
     * Builds one record from the cursor's current row. Each column is null-checked first, so an
     * absent value stays null instead of becoming 0. expiredInterval and timestamp are read as
     * text and trimmed before parsing, so " 1500 " becomes 1500L. Non-numeric text throws
     * NumberFormatException, which getAllNonSyncData catches for each row.
     */
    public ContactLoadController fromCursor(Cursor c)
    {
        ContactLoadController contactLoadCondition = new ContactLoadController();

        if (PassiveDbHelper.getInstance(context).checkIfColumnValueIsNull(c, "quadaRenCallId"))
        {
            contactLoadCondition.quadaRenCallId = null;
        }
        else
        {
            contactLoadCondition.quadaRenCallId = c.getInt(c.getColumnIndex("quadaRenCallId"));
        }

        if (PassiveDbHelper.getInstance(context).checkIfColumnValueIsNull(c, "expiredInterval"))
        {
            contactLoadCondition.expiredInterval = null;
        }
        else
        {
            contactLoadCondition.expiredInterval = Long.parseLong(c.getString(c.getColumnIndex("expiredInterval")).trim());
        }

        if (PassiveDbHelper.getInstance(context).checkIfColumnValueIsNull(c, "timestamp"))
        {
            contactLoadCondition.timestamp = null;
        }
        else
        {
            contactLoadCondition.timestamp = Long.parseLong(c.getString(c.getColumnIndex("timestamp")).trim());
        }

        if (PassiveDbHelper.getInstance(context).checkIfColumnValueIsNull(c, "call_analytics_zip_path"))
        {
            contactLoadCondition.quadaRenZipPath = null;
        }
        else
        {
            contactLoadCondition.quadaRenZipPath = c.getString(c.getColumnIndex("call_analytics_zip_path")).trim();
        }
        return contactLoadCondition;
    }

    /**
     * This function store data in the local database
     *
     * @param nonSyncQuadaRenData store data regarding nonSyncQuadaRen
     */
    public void insertNonSyncData(ContactLoadController nonSyncQuadaRenData)
    {
        // The row starts empty and is filled only when the call id has no entry yet. The insert at
        // the end is skipped while the row is empty.
        ContentValues row = new ContentValues();

        try
        {
            /*
             * check if non sync data is already available for given call id.
             * If available then the row is left empty.
             * */
            if (countEntriesForCallId(nonSyncQuadaRenData.quadaRenCallId) == 0)
            {
                if (nonSyncQuadaRenData.quadaRenCallId != null)
                {
                    row.put("quadaRenCallId",
                            nonSyncQuadaRenData.quadaRenCallId);
                }
                if (nonSyncQuadaRenData.expiredInterval != null)
                {
                    row.put("expiredInterval",
                            nonSyncQuadaRenData.expiredInterval);
                }
                if (nonSyncQuadaRenData.timestamp != null)
                {
                    row.put("timestamp",
                            nonSyncQuadaRenData.timestamp);
                }
                if (nonSyncQuadaRenData.quadaRenZipPath != null)
                {
                    row.put("call_analytics_zip_path",
                            nonSyncQuadaRenData.quadaRenZipPath);
                }
            }
            else
            {
                PassiveSdkLogger.info((String) wrapped, "insertNonSyncQuadaRenData() Non sync data already available for call id : " + nonSyncQuadaRenData.quadaRenCallId);
            }
        }
        catch (JsonParseException e)
        {
            ViewStateHelper.appendAndLog(StringHelper.newBuilder("Exception in insertNonSyncQuadaRenData() :"), e.getMessage(), (String) wrapped);
        }
        catch (Exception e)
        {
            ViewStateHelper.appendAndLog(StringHelper.newBuilder("Exception: insertNonSyncQuadaRenData() :"), e.getMessage(), (String) wrapped);
        }
        // A duplicate call id, a failed check, or a record whose fields are all null leaves the
        // row empty, so no insert happens.
        PassiveSdkLogger.debug((String) wrapped, "row : " + row);
        if (row.size() > 0)
        {
            PassiveDbHelper.getInstance(context).insertRow("call_analytics_non_sync_data_table", row);
        }
    }

    /**
     * function return the list of entries from DB
     */
    public List getAllNonSyncData()
    {
        Cursor cursor;
        // The method returns null when the query itself fails, and an empty list when the table
        // has no rows. Callers must handle both.
        List<ContactLoadController> nonSyncQuadaRenDataList = null;
        try
        {
            cursor = PassiveDbHelper.getInstance(context).getReadableDatabase().rawQuery("SELECT * FROM call_analytics_non_sync_data_table", null);
            nonSyncQuadaRenDataList = new ArrayList<>();
            while (cursor.moveToNext())
            {
                // A row that fails to parse is logged and skipped, so one bad row does not drop
                // the others.
                try
                {
                    ContactLoadController nonSyncQuadaRenData = fromCursor(cursor);
                    nonSyncQuadaRenDataList.add(nonSyncQuadaRenData);
                }
                catch (Exception e)
                {
                    PassiveSdkLogger.error((String) wrapped, "Exception: getQuadaRenNonSyncData() :" + e.getMessage());
                }
            }
        }
        catch (Exception e)
        {
            StringHelper.logError(e, StringHelper.newBuilder("Exception in getQuadaRenNonSyncDataList()"), (String) wrapped);
            return null;
        }
        // Reached only when the query succeeded; on failure the method has already returned null.
        try
        {
            cursor.close();
        }
        catch (Exception e)
        {
            StringHelper.logError(e, StringHelper.newBuilder("Exception in getQuadaRenNonSyncDataList()"), (String) wrapped);
        }
        return nonSyncQuadaRenDataList;
    }

    /**
     * The static context is replaced on every call, even when the instance already exists, so the
     * most recent context is the one used.
     */
    public static NonSyncQuadaRenStore getInstance(Context context)
    {
        NonSyncQuadaRenStore.context = context;
        if (instance == null)
        {
            instance = new NonSyncQuadaRenStore(context);
        }
        return instance;
    }

    /**
     * Sets the log tag and calls PassiveDbHelper.getInstance with the given context, but does not
     * assign the static context.
     */
    public NonSyncQuadaRenStore(Context context)
    {
        wrapped = NonSyncQuadaRenStore.class.getSimpleName();
        PassiveDbHelper.getInstance(context);
    }

    /**
     * method to delete all entry from table
     *
     * @param callId for which all entry has to be delete
     */
    public void deleteEntryForCallId(int callId)
    {
        try
        {
            PassiveSdkLogger.debug((String) wrapped, "deleteDeviceIdEntry() " + callId);
            PassiveDbHelper.getInstance(context).deleteRows("passive_data", new String[]{"quadaRenCallId"}, new String[]{String.valueOf(callId)});
        }
        catch (Exception ignore)
        {
        }
    }


    /**
     * stores the latest passive data row of the given call id again
     * with new status and reason
     * */
    public void updateCallStatus(int callId, String reason, String state)
    {
        SQLiteDatabase db = PassiveDbHelper.getInstance(context).getReadableDatabase();
        // callId is an int, so the concatenated condition contains only a number.
        String selectQuery = "SELECT * FROM passive_data WHERE device_id IS NOT NULL AND quadaRenCallId = " + callId;
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.moveToLast())
        {
            PassiveData passiveData = PassiveDbHelper.getInstance(context).cursorToPassive2(cursor);
            long timestamp = System.currentTimeMillis();
            passiveData.setTimestamp(timestamp);
            passiveData.getNetworkParams().setTimestamp(timestamp);
            passiveData.getQuadaRenData().setStatus(state);
            if (reason != null)
            {
                passiveData.getQuadaRenData().setReason(reason);
            }
            else
            {
                passiveData.getQuadaRenData().setReason("Error");
            }
            PassiveDbHelper.getInstance(context).insertPassiveData2(passiveData);
        }
        if (cursor != null)
        {
            cursor.close();
        }
    }

    /**
     * stores the latest passive data row of the given call id again
     * with new status, reason and zip path
     * */
    public void updateCallDetails(int callId, String zipPath, String reason, String state)
    {
        SQLiteDatabase db = PassiveDbHelper.getInstance(context).getReadableDatabase();
        String selectQuery = "SELECT * FROM passive_data WHERE device_id IS NOT NULL AND quadaRenCallId = " + callId;
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor != null && cursor.moveToLast())
        {
            PassiveData passiveData = PassiveDbHelper.getInstance(context).cursorToPassive2(cursor);
            long timestamp = System.currentTimeMillis();
            passiveData.setTimestamp(timestamp);
            passiveData.getNetworkParams().setTimestamp(timestamp);
            passiveData.getQuadaRenData().setStatus(state);
            if (reason != null)
            {
                passiveData.getQuadaRenData().setReason(reason);
            }
            else
            {
                passiveData.getQuadaRenData().setReason("Error");
            }
            passiveData.setWebRtcFilepath(zipPath);
            PassiveDbHelper.getInstance(context).insertPassiveData2(passiveData);
        }
        else
        {
            PassiveSdkLogger.debug((String) wrapped, "insertLastRow(): No data available in Cursor");
        }
        if (cursor != null)
        {
            cursor.close();
        }
    }


    /**
     * method to delete all entry from table
     *
     * @param zipPath on the basis of this zipPath all entry has to be delete
     */
    public void deleteZipEntry(String zipPath)
    {
        PassiveSdkLogger.debug((String) wrapped, "deleteDeviceIdZipEntry() " + zipPath);
        PassiveDbHelper.getInstance(context).deleteRows("call_analytics_non_sync_data_table", new String[]{"call_analytics_zip_path"}, new String[]{zipPath});
    }

    /**
     * deletes the passive data of every call id listed in the non sync table
     */
    public void deleteAllEntries()
    {
        SQLiteDatabase sqlDB = PassiveDbHelper.getInstance(context).getReadableDatabase();
        String sqlQuery = "SELECT quadaRenCallId FROM call_analytics_non_sync_data_table";
        Cursor cursor = sqlDB.rawQuery(sqlQuery, null);

        while (cursor.moveToNext())
        {
            try
            {
                deleteEntryForCallId(cursor.getInt(cursor.getColumnIndex("quadaRenCallId")));
            }
            catch (Exception e)
            {
                StringHelper.logError(e, StringHelper.newBuilder("Exception: getQuadaRenNonSyncDataList() :"), (String) wrapped);
            }
        }
        cursor.close();
    }

    /**
     * delete entry from table for non sync call analytics
     * for given call id
     *
     * @param callId call id
     */
    public void deleteNonSyncEntryForId(int callId)
    {
        try
        {
            PassiveSdkLogger.debug("QuadaRen", "deleteDeviceIdEntry() " + callId);
            PassiveDbHelper.getInstance(context).deleteRows("call_analytics_non_sync_data_table", new String[]{"quadaRenCallId"}, new String[]{String.valueOf(callId)});
        }
        catch (Exception e)
        {
            StringHelper.logError(e, StringHelper.newBuilder("Exception: deleteNonSyncQuadaRenEntryForId() :"), (String) wrapped);
        }
    }

    /**
     * get count of non sync call analytics entry for call id
     *
     * @return count of non sync call analytics entry
     */
    public int countEntriesForCallId(int callId)
    {
        int count = 0;
        try
        {
            Cursor cursor = PassiveDbHelper.getInstance(context).selectWhere("call_analytics_non_sync_data_table", "quadaRenCallId=?", new String[]{callId + ""});
            if (cursor != null)
            {
                while (cursor.moveToNext())
                {
                    count++;
                }
                cursor.close();
            }
        }
        catch (Exception e)
        {
            PassiveSdkLogger.debug((String) wrapped, StringHelper.newBuilder("Exception in getEntryForQuadaRenCallId : ").append(e.getMessage()).toString());
        }
        return count;
    }

    /**
     * Synchronized on this instance. Each row is passed to PassiveService together with the file
     * returned for the previous row, starting from null, so the file builds up row by row. It
     * returns null when no row produced a file.
     */
    public synchronized File buildCsvFileForCallId(int callId)
    {
        File passiveDataFile;

        JsonConverter converter = new JsonConverter();

        SQLiteDatabase db = PassiveDbHelper.getInstance(context).getReadableDatabase();

        // Grouping by timestamp yields one row for each distinct timestamp of the call.
        String selectQuery = "SELECT * FROM passive_data WHERE device_id IS NOT NULL AND quadaRenCallId = " + callId + " group by timestamp";

        Cursor cursor = db.rawQuery(selectQuery, null);

        // Any existing passive data file is deleted before a new one is built.
        QuadaRenHelper.getInstance(context).deletePassiveDataFile();
        PassiveSdkLogger.info((String) wrapped, "Preparing passive csv file ..." + preparingCsv);
        // Runs when the static flag is false on entry. It sets the flag while rows are processed
        // and resets it afterwards. The else path runs only when the flag is already true on
        // entry.
        if (!preparingCsv)
        {
            passiveDataFile = null;

            while (cursor.moveToNext())
            {
                try
                {
                    // Set inside the loop, so with zero rows the flag is never raised and the file
                    // stays null.
                    preparingCsv = true;
                    PassiveData passiveData = PassiveDbHelper.getInstance(context).cursorToPassive2(cursor);
                    // A row that throws is logged and skipped, and the file returned for the
                    // previous row is kept.
                    passiveDataFile = PassiveService.getPassiveCsvFile2(context, passiveData, passiveDataFile);
                }
                catch (Exception e)
                {
                    PassiveSdkLogger.error((String) wrapped, "Exception: getPassiveDataFileFromQuadaRenId() :" + e.getMessage());
                }
            }
            // The stored file name is cleared before the flag is reset.
            PreferenceHelper.getInstance(context).setPassiveDataFileName2(null);
            preparingCsv = false;
            cursor.close();
        }
        else
        {
            passiveDataFile = null;
            while (cursor.moveToNext())
            {
                try
                {
                    PassiveData passiveData = PassiveDbHelper.getInstance(context).cursorToPassive2(cursor);
                    passiveDataFile = PassiveService.getPassiveCsvFileVariant(context, passiveData, passiveDataFile);
                }
                catch (Exception e)
                {
                    PassiveSdkLogger.error((String) wrapped, "Exception: getPassiveDataFileFromQuadaRenId() :" + e.getMessage());
                }
            }
            // This path uses the variant builder and clears a different preference from the first
            // path, and it leaves the flag unchanged.
            PreferenceHelper.getInstance(context).setPassiveDataFileSynchronise(null);
        }

        if (cursor != null)
        {
            cursor.close();
        }
        return passiveDataFile;
    }

    /**
     * wrapped must be a CountDownLatch, as set by the no-argument constructor. Success and failure
     * both count it down, so a thread waiting on it resumes either way.
     */
    @Override
    public void onSuccess(Object object)
    {
        ((CountDownLatch) wrapped).countDown();
    }

    @Override
    public void onFailure(Exception e)
    {
        ((CountDownLatch) wrapped).countDown();
    }

    public NonSyncQuadaRenStore(Object wrapped)
    {
        this.wrapped = wrapped;
    }

    /**
     * A latch with count 1 is released by the first onSuccess or onFailure call.
     */
    public NonSyncQuadaRenStore()
    {
        this.wrapped = new CountDownLatch(1);
    }

    /**
     * wrapped must be a TaskCompletionSource, which is passed to TaskCancel.cancel when the token
     * is canceled.
     */
    @Override
    public void onCanceled()
    {
        TaskCancel.cancel((TaskCompletionSource) this.wrapped);
    }

    /**
     * wrapped must be an a_2. The result is stored in k and f is called between m.lock() and
     * m.unlock(), and finally releases m even if f throws.
     */
    @Override
    public void zaa(ConnectionResult connectionResult)
    {
        com.google.android.gms.common.api.internal.a_2 clientConnectionManager = (com.google.android.gms.common.api.internal.a_2) this.wrapped;
        clientConnectionManager.m.lock();
        try
        {
            clientConnectionManager.k = connectionResult;
            com.google.android.gms.common.api.internal.a_2.f(clientConnectionManager);
        }
        finally
        {
            clientConnectionManager.m.unlock();
        }
    }

    /**
     * Same steps as zaa, but stores ConnectionResult.RESULT_SUCCESS in k instead of a given
     * result.
     */
    @Override
    public void zab(Bundle bundle)
    {
        com.google.android.gms.common.api.internal.a_2 clientConnectionManager = (com.google.android.gms.common.api.internal.a_2) this.wrapped;
        clientConnectionManager.m.lock();
        try
        {
            clientConnectionManager.k = ConnectionResult.RESULT_SUCCESS;
            com.google.android.gms.common.api.internal.a_2.f(clientConnectionManager);
        }
        finally
        {
            clientConnectionManager.m.unlock();
        }
    }

    /**
     * Alternates on l. When l is set, it clears l, forwards both arguments to b.zac, and nulls k
     * and j. Otherwise it sets l and passes the code to d.onConnectionSuspended. Two calls in a
     * row therefore take opposite branches.
     */
    @Override
    public void zac(int connectionResultCode, boolean clientDisconnect)
    {
        com.google.android.gms.common.api.internal.a_2 clientConnectionManager = (com.google.android.gms.common.api.internal.a_2) this.wrapped;
        clientConnectionManager.m.lock();
        try
        {
            if (clientConnectionManager.l)
            {
                clientConnectionManager.l = false;
                clientConnectionManager.b.zac(connectionResultCode, clientDisconnect);
                clientConnectionManager.k = null;
                clientConnectionManager.j = null;
            }
            else
            {
                clientConnectionManager.l = true;
                clientConnectionManager.d.onConnectionSuspended(connectionResultCode);
            }
        }
        finally
        {
            clientConnectionManager.m.unlock();
        }
    }

    /**
     * wrapped must be a Collection. Its elements are copied into a new ArrayList, so later changes
     * to wrapped do not alter the list returned in the already-completed task.
     */
    @Override
    public Object then(Task task)
    {
        ArrayList list = new ArrayList<>();
        list.addAll((Collection) this.wrapped);
        return Tasks.forResult(list);
    }
}
