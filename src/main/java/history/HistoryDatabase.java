package history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welvador.activetest.holder.TestHistory;

import json.JsonConverter;

/**
 * Speed-test results: table_history keeps each test's record (as JSON) until it is uploaded,
 * table_last_avg_dl_ul the average rates of each test.
 */
public class HistoryDatabase extends SQLiteOpenHelper {
    public static HistoryDatabase instance;

    public static synchronized HistoryDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryDatabase(context.getApplicationContext());
        }
        return instance;
    }

    public HistoryDatabase(Context context) {
        super(context, "speed_test_history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE table_history (id INTEGER PRIMARY KEY AUTOINCREMENT, is_uploaded INTEGER, history TEXT)");
        db.execSQL("CREATE TABLE table_last_avg_dl_ul (id INTEGER PRIMARY KEY AUTOINCREMENT, avg_dl_rate REAL, avg_ul_rate REAL, timestamp INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Stores the record as not uploaded yet and its rates as the last averages; returns the row id.
     */
    public long insertHistory(TestHistory testHistory) {
        ContentValues values = new ContentValues();
        values.put("history", new JsonConverter().toJson(testHistory));
        long id = getWritableDatabase().insert("table_history", null, values);
        ContentValues averages = new ContentValues();
        averages.put("avg_dl_rate", testHistory.getAvgDlRate());
        averages.put("avg_ul_rate", testHistory.getAvgUlRate());
        averages.put("timestamp", System.currentTimeMillis());
        getWritableDatabase().insert("table_last_avg_dl_ul", null, averages);
        return id;
    }

    public TestHistory cursorToHistory(Cursor cursor) {
        TestHistory testHistory = new JsonConverter().fromJson(cursor.getString(cursor.getColumnIndexOrThrow("history")), TestHistory.class);
        testHistory.setId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        return testHistory;
    }
}
