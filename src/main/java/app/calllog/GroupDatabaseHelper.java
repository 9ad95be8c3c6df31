/*
 * Stores each group's icon and display order in one SQLite table, group_table, with the columns
 * GROUP_ID, ICON_IMAGE and SORT_ORDER. addGroup appends a group at the end of the order,
 * deleteGroup removes one and closes the gap behind it, and loadGroups reads every row into a map
 * keyed by GROUP_ID. SORT_ORDER stays the run 1..n only if callers pass the deleted row's own
 * order to deleteGroup. Every write method swallows SQLException, so a failure shows up only as a
 * missing or unchanged row.
 */
package app.calllog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

import app.model.NetworkInfo2;

public class GroupDatabaseHelper extends SQLiteOpenHelper {
    /**
     * The factory argument is ignored and null is passed on. Raising the version above 28 makes
     * existing databases run onUpgrade.
     */
    public GroupDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, null, 28);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE group_table (GROUP_ID INTEGER PRIMARY KEY, ICON_IMAGE INTEGER NOT NULL, SORT_ORDER INTEGER);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table, so all stored groups are lost. This CREATE statement must
        // stay identical to the one in onCreate.
        db.execSQL("DROP TABLE IF EXISTS group_table;");
        db.execSQL("CREATE TABLE group_table (GROUP_ID INTEGER PRIMARY KEY, ICON_IMAGE INTEGER NOT NULL, SORT_ORDER INTEGER);");
    }

    /**
     * GROUP_ID is the primary key, so adding an id that already exists makes SQLiteDatabase.insert
     * return -1 with no row added.
     */
    public void addGroup(int groupId, int iconId) {
        ContentValues param = new ContentValues();
        param.put("GROUP_ID", Integer.valueOf(groupId));
        param.put("ICON_IMAGE", Integer.valueOf(iconId));
        Cursor cursor = null;
        try {
            // SORT_ORDER comes from max(SORT_ORDER). With orders 1 and 2 stored,
            // the new row gets 3. On an empty table max is NULL and getInt yields 0, so the first
            // group gets 1.
            cursor = getReadableDatabase().query("group_table", new String[]{"max(SORT_ORDER)"}, null, null, null, null, null);
            cursor.moveToPosition(-1);
            // An aggregate query without GROUP BY yields exactly one row, and this moves onto it.
            cursor.moveToNext();
            param.put("SORT_ORDER", Integer.valueOf(cursor.getInt(0) + 1));
            getWritableDatabase().insert("group_table", null, param);
            cursor.close();
        } catch (SQLException e) {
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }

    /**
     * sortNo must be the SORT_ORDER of the row being deleted. Example: with orders 1, 2, 3,
     * deleting the group at 2 and passing 2 turns 3 into 2, which leaves 1, 2.
     */
    public void deleteGroup(String groupId, int sortNo) {
        String[] param1 = new String[1];
        try {
            param1[0] = groupId;
            getWritableDatabase().delete("group_table", "GROUP_ID=?", param1);
            // With sortNo 2 this builds "UPDATE group_table SET SORT_ORDER = SORT_ORDER -1 WHERE
            // SORT_ORDER > 2".
            getWritableDatabase().execSQL(String.format("UPDATE %s SET %s = %s -1 WHERE %s > %s", new Object[]{"group_table", "SORT_ORDER", "SORT_ORDER", "SORT_ORDER", Integer.toString(sortNo)}));
        } catch (SQLException e) {
        }
    }

    public void updateGroupIcon(int groupId, int iconId) {
        String[] param1 = {Integer.toString(groupId)};
        ContentValues param2 = new ContentValues();
        // The icon id is stored as text, and SQLite's INTEGER column affinity turns numeric text
        // into an integer.
        param2.put("ICON_IMAGE", Integer.toString(iconId));
        try {
            getWritableDatabase().update("group_table", param2, "GROUP_ID=?", param1);
        } catch (SQLException e) {
        }
    }

    /**
     * Inserts the caller's own sortOrder instead of computing the next one, so the caller keeps
     * orders unique and gap-free. A duplicate GROUP_ID adds no row.
     */
    public void saveGroup(NetworkInfo2 item) {
        ContentValues param = new ContentValues();
        // This mapping must mirror loadGroups: groupId is GROUP_ID, sortOrder is SORT_ORDER and
        // iconImage is ICON_IMAGE.
        param.put("GROUP_ID", item.groupId);
        param.put("SORT_ORDER", Integer.valueOf(item.sortOrder));
        param.put("ICON_IMAGE", Integer.valueOf(item.iconImage));
        try {
            getWritableDatabase().insert("group_table", null, param);
        } catch (SQLException e) {
        }
    }

    /**
     * Returns every row keyed by GROUP_ID as a string; an empty table gives an empty map. HashMap
     * has no defined order, so callers sort by sortOrder. On SQLException the rows read so far are
     * returned.
     */
    public HashMap<String, NetworkInfo2> loadGroups() {
        Cursor cursor = null;
        HashMap<String, NetworkInfo2> map = new HashMap<String, NetworkInfo2>();
        try {
            cursor = getReadableDatabase().query("group_table", new String[]{"GROUP_ID", "ICON_IMAGE", "SORT_ORDER"}, null, null, null, null, null);
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                NetworkInfo2 item = new NetworkInfo2();
                item.groupId = cursor.getString(0);
                item.iconImage = cursor.getInt(1);
                item.sortOrder = cursor.getInt(2);
                map.put(cursor.getString(0), item);
            }
            cursor.close();
            return map;
        } catch (SQLException e) {
            if (cursor == null) {
                return map;
            }
            cursor.close();
            return map;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
    }
}
