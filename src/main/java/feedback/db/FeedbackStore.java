/*
 * Stores feedback records in the "passive_data_feedback" table and also acts as a listener and as
 * a lazily computed value, depending on the constructor used. The Context constructor (mode 0)
 * keeps a log tag in tag and a PassiveDbHelper in databaseHandler, and the database methods cast
 * those two fields back on every call. The other constructors reuse the same two fields for
 * unrelated objects: a completion source and its owner for onComplete, or a tracker and a query
 * argument for get(). Callers must pair each instance with the methods that match its mode,
 * because every method casts tag and databaseHandler to fixed types.
 */
package feedback.db;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.api.internal.PendingTasks;
import com.google.android.gms.common.api.internal.zaad;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.welvador.callback.SdkActiveLogging;
import com.welvador.passivesdk.db.PassiveDbHelper;
import com.welvador.rcp.holder.feedback.RcpFeedback;

import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;

import e4.AssetPackHandler;
import e4.AssetPackUtils;
import e4.Computable;
import e4.ContextProvider;
import e4.SessionEntry;
import e4.SessionTracker;

import h4.ComponentToggler;
import h4.InstanceProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import json.JsonConverter;

public class FeedbackStore implements OnCompleteListener, Computable, InstanceProvider {
    public static FeedbackStore instance;
    // Selects the role of this instance: 0 = feedback store, 1 = task completion listener, 2 and 3 = session queries
    public final int mode;
    public Object tag;
    public Object databaseHandler;

    /**
     * Fills tag with the simple class name, which every database method uses as its log tag.
     */
    public FeedbackStore(Context context) {
        mode = 0;
        tag = FeedbackStore.class.getSimpleName();
        databaseHandler = PassiveDbHelper.getInstance(context);
    }

    @Override
    public Object get() {
        // Modes 2 and 3 read the tracker from tag and the query input from databaseHandler; every
        // other mode falls to the default branch.
        switch (mode) {
            case 2:
                {
                    SessionTracker tracker = (SessionTracker) this.tag;
                    Bundle bundle = (Bundle) this.databaseHandler;
                    Objects.requireNonNull(tracker);
                    int sessionId = bundle.getInt("session_id");
                    // Returns TRUE when the bundle has no session id (getInt yields 0 for a
                    // missing key) or when the tracker has no entry for that id. It returns FALSE
                    // when the entry's status is 6. Otherwise it returns the negation of
                    // checkStatusTransition, applied to the stored status and the status found in
                    // the bundle under the pack-specific key.
                    if (sessionId != 0) {
                        Map sessions = tracker.sessions;
                        Integer key = sessionId;
                        if (sessions.containsKey(key)) {
                            SessionEntry entry = (SessionEntry) tracker.sessions.get(key);
                            if (entry.state.status == 6) {
                                return Boolean.FALSE;
                            }
                            int status = bundle.getInt(AssetPackUtils.bundleKey("status", SessionTracker.getPackName(bundle)));
                            return !AssetPackUtils.checkStatusTransition(entry.state.status, status);
                        }
                    }
                    return Boolean.TRUE;
                }
            case 3:
                {
                    SessionTracker tracker = (SessionTracker) this.tag;
                    List packNames = (List) this.databaseHandler;
                    Objects.requireNonNull(tracker);
                    HashMap map = new HashMap<>();
                    // Keeps the entry with the highest id for each requested pack
                    for (SessionEntry entry : (Collection<SessionEntry>) tracker.sessions.values()) {
                        String packName = entry.state.packName;
                        if (packNames.contains(packName)) {
                            SessionEntry latest = (SessionEntry) map.get(packName);
                            // A missing entry counts as id -1, so the first entry with id 0 or
                            // more is stored. For example, entries for pack "a" with ids 3 and
                            // then 5 leave id 5 in the map, and a later id 4 does not replace it.
                            if ((latest == null ? -1 : latest.id) < entry.id) {
                                map.put(packName, entry);
                            }
                        }
                    }
                    return map;
                }
            default:
                {
                    // Here tag must be an InstanceProvider that yields an AssetPackHandler, and
                    // databaseHandler must also implement ContextProvider. Both components are set
                    // to state 4 before the null check, so the toggling happens even when the
                    // provider returns null.
                    Object provided = ((InstanceProvider) this.tag).get();
                    Context context = ((ContextProvider) (InstanceProvider) this.databaseHandler).getContext();
                    AssetPackHandler handler = (AssetPackHandler) provided;
                    ComponentToggler.setEnabledState(context.getPackageManager(),
                            new ComponentName(context.getPackageName(),
                            "com.google.android.play.core.assetpacks.AssetPackExtractionService"), 4);
                    ComponentToggler.setEnabledState(context.getPackageManager(),
                            new ComponentName(context.getPackageName(),
                            "com.google.android.play.core.assetpacks.ExtractionForegroundService"), 4);
                    Objects.requireNonNull(handler, "Cannot return null from a non-@Nullable @Provides method");
                    return handler;
                }
        }
    }

    @Override
    public void onComplete(Task task) {
        // Drops this listener's completion source from the pending tasks held for the stored zaad
        // once the task completes, whatever its outcome.
        PendingTasks.of((zaad) databaseHandler).remove((TaskCompletionSource) tag);
    }

    public FeedbackStore(zaad zaad, TaskCompletionSource source) {
        mode = 1;
        databaseHandler = zaad;
        tag = source;
    }

    public FeedbackStore(Object first, Object second, int mode) {
        this.mode = mode;
        tag = first;
        databaseHandler = second;
    }

    /**
     * Creates the instance lazily; only the context passed on the first call is used, and later
     * contexts are ignored.
     */
    public static FeedbackStore getInstance(Context context) {
        if (instance == null) {
            instance = new FeedbackStore(context);
        }
        return instance;
    }

    public List getAllFeedbacks() {
        SdkActiveLogging.i((String) tag, "Retrieve FeedBack data from database to sync");
        Cursor cursor = ((PassiveDbHelper) databaseHandler).selectAll("passive_data_feedback");
        ArrayList arrayList = new ArrayList();
        // Each row is converted on its own, so a failing row is logged and skipped. Rows whose
        // JSON yields null are also left out, and an empty table returns an empty list.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                try {
                    RcpFeedback rcpFeedback = cursorToFeedback(cursor);
                    if (rcpFeedback != null) {
                        arrayList.add(rcpFeedback);
                    }
                } catch (Exception e) {
                    ViewStateHelper.logExceptionTo(e, StringHelper.builder("Exception: getRcpFeedBackDataList() :"), (String) tag);
                }
            }
        }
        // The cursor is closed after the loop, whether or not any rows were read.
        if (cursor != null) {
            cursor.close();
        }
        SdkActiveLogging.d((String) tag, StringHelper.builder("getRcpFeedBackDataList() : ").append(arrayList.toString()).toString());
        return arrayList;
    }

    public RcpFeedback cursorToFeedback(Cursor cursor) {
        RcpFeedback rcpFeedback = null;
        try {
            SdkActiveLogging.i((String) tag, "Preparing FeedBack object from JSON data");
            // The row's integer id becomes the feedback id as text (row 7 gives "7"), and
            // feedback_data_id becomes the parent feedback id. Both overwrite whatever the JSON
            // carried.
            int cursorColumnInt = cursor.getInt(cursor.getColumnIndex("id"));
            String cursorColumnString = cursor.getString(cursor.getColumnIndex("device_id"));
            cursor.getString(cursor.getColumnIndex("profile_id"));
            String cursorColumnString3 = cursor.getString(cursor.getColumnIndex("feedback_data_json"));
            String cursorColumnString4 = cursor.getString(cursor.getColumnIndex("feedback_data_id"));
            rcpFeedback = new JsonConverter().fromJson(cursorColumnString3, RcpFeedback.class);
            if (rcpFeedback != null) {
                rcpFeedback.setParentFeedbackId(cursorColumnString4);
                rcpFeedback.setFeedbackId(String.valueOf(cursorColumnInt));
                // The device id from the JSON is kept unless the row holds a non-empty device_id.
                if (!TextUtils.isEmpty(cursorColumnString)) {
                    rcpFeedback.setDeviceId(cursorColumnString);
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing column or bad JSON, is logged and leaves the return
            // value null or half-filled.
            ViewStateHelper.logExceptionTo(e, StringHelper.builder("Exception in cursorToDataRcp : "), (String) tag);
        }
        return rcpFeedback;
    }

    public void deleteSyncedFeedback(int i) {
        SdkActiveLogging.i((String) tag, "Delete FeedBack from database which had been synced for selected ID");
        PassiveDbHelper helper = (PassiveDbHelper) this.databaseHandler;
        // Deletes the rows whose id column equals the text built from i.
        helper.deleteRows("passive_data_feedback", new String[]{"id"}, new String[]{ViewStateHelper.concatInt("", i)});
    }

    public int getRetryUploadCount(Integer num) {
        // Defaults to 1, which is returned when no row matches or the query throws. For example,
        // an id with no row yields 1.
        int i = 1;
        Cursor selectWhere = null;
        try {
            PassiveDbHelper helper = (PassiveDbHelper) this.databaseHandler;
            selectWhere = helper.selectWhere("passive_data_feedback", "id=?", new String[]{"" + num});
            if (selectWhere != null && selectWhere.getCount() > 0) {
                // Only the first matching row's count is read; the finally block closes the cursor
                // on every path.
                selectWhere.moveToFirst();
                i = selectWhere.getInt(selectWhere.getColumnIndex("feedback_retry_upload_count"));
                SdkActiveLogging.d((String) tag, "getRetryUploadCount, Retry upload count is : " + i);
            }
        } catch (Exception e) {
            ViewStateHelper.logExceptionTo(e, StringHelper.builder("Exception in getRetryUploadCount : "), (String) tag);
        } finally {
            if (selectWhere != null) {
                selectWhere.close();
            }
        }
        return i;
    }

    public void updateRetryUploadCount(Integer num, int i) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("feedback_retry_upload_count", Integer.valueOf(i));
            PassiveDbHelper helper = (PassiveDbHelper) this.databaseHandler;
            // Overwrites the count with i for the row whose id equals num as text. Failures are
            // only logged, so the caller gets no signal.
            helper.updateRows("passive_data_feedback", contentValues, "id=?", new String[]{"" + num});
        } catch (Exception e) {
            ViewStateHelper.logExceptionTo(e, StringHelper.builder("Exception in updateRetryUploadCountByFeedbackId : "), (String) tag);
        }
    }

    public void insertFeedback(String str, String str2, String str3) {
        ContentValues contentValues = new ContentValues();
        try {
            SdkActiveLogging.i((String) tag, "Inserting FeedBack data into database");
            contentValues.put("feedback_data_json", str);
            contentValues.put("device_id", str2);
            // The profile is stored as null and upload_status as 0 on every insert. The insert's
            // return value is not checked, and a failure is only logged.
            contentValues.put("profile_id", (String) null);
            contentValues.put("upload_status", Integer.valueOf(0));
            ((PassiveDbHelper) this.databaseHandler).getWritableDatabase().insert("passive_data_feedback", null, contentValues);
        } catch (Exception e) {
            ViewStateHelper.logExceptionTo(e, StringHelper.builder("Exception: insert() : "), (String) tag);
        }
    }

    public void updateDeviceIdIfNull(String str, String str2) {
        try {
            SdkActiveLogging.i((String) tag, "Update DeviceID if null into database : " + str);
            // A null device id stops the method after the log line, without opening a cursor.
            if (str == null) {
                return;
            }
            Cursor selectAll = ((PassiveDbHelper) this.databaseHandler).selectAll("passive_data_feedback");
            if (selectAll != null && selectAll.getCount() > 0) {
                while (selectAll.moveToNext()) {
                    // A failing row is logged and skipped
                    try {
                        int cursorColumnInt = selectAll.getInt(selectAll.getColumnIndex("id"));
                        // Only rows whose device_id is SQL NULL are updated; an empty string
                        // counts as set and is left alone.
                        if (selectAll.getString(selectAll.getColumnIndex("device_id")) == null) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("device_id", str);
                            // profile_id is written only when str2 is non-empty, so otherwise the
                            // row keeps its existing profile value.
                            if (!TextUtils.isEmpty(str2)) {
                                contentValues.put("profile_id", str2);
                            }
                            PassiveDbHelper helper = (PassiveDbHelper) this.databaseHandler;
                            helper.updateRows("passive_data_feedback", contentValues, "id=?", new String[]{"" + cursorColumnInt});
                        }
                    } catch (Exception e) {
                        SdkActiveLogging.e((String) tag, "Exception: updateDeviceIdIfNull() :" + e.getMessage());
                    }
                }
            }
            if (selectAll == null) {
                return;
            }
            selectAll.close();
        } catch (Exception e2) {
            ViewStateHelper.logExceptionTo(e2, StringHelper.builder("Exception: updateDeviceIdIfNull() :"), (String) tag);
        }
    }
}
