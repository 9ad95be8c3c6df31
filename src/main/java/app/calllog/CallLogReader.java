/*
 * Reads the device call log through the ContentResolver, turns its rows into CallRecord objects,
 * and deletes call log rows. readRecentCalls builds a list of up to 100 of the newest entries,
 * each with display labels and a normalized number. readCallsAfter finds one entry by _id and
 * copies it together with the rows that follow it. Both read methods close their cursor in finally
 * and wrap any exception in ContactAccessException; deleteCalls does no wrapping of its own.
 */
package app.calllog;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog;
import android.text.format.DateUtils;

import java.util.ArrayList;

import jp.co.valvilio.denwa.R;
import app.contacts.CallRecord;
import app.contacts.SpecialNumbers;
import app.exception.ContactAccessException;

public class CallLogReader
{
  /**
   * Returns the newest calls as CallRecords. Special number codes become localized strings, and
   * normalizedNumber is built by a chain of SpecialNumbers steps. If query returns null, the call
   * on the cursor throws, and that exception is rethrown as ContactAccessException.
   */
  public static ArrayList<CallRecord> readRecentCalls(Context context)
    throws ContactAccessException
  {
    ArrayList<CallRecord> list = new ArrayList<>();
    Cursor cursor = null;
    try
    {
      // The projection order fixes the indexes read below: 0 _id, 1 name, 2 numberlabel, 3
      // numbertype, 4 date, 5 type, 6 number. Sorting by "date DESC" makes row 0 the newest call.
      cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] { "_id", "name", "numberlabel", "numbertype", "date", "type", "number" }, null, null, "date DESC");
      // Positions the cursor before the first row, so the first moveToNext lands on row 0.
      cursor.moveToPosition(-1);
      int i = 0;
      // newest first, at most 100 entries
      while ((i < 100) && (cursor.moveToNext()))
      {
        CallRecord record = new CallRecord();
        String callId = cursor.getString(0);
        String label = "";
        // A null _id becomes "", so record.id is never null.
        if (callId != null) {
          record.id = cursor.getString(0);
        } else {
          record.id = "";
        }
        String number = cursor.getString(6);
        // Null, empty and "-1" all show as the unknown label, "-2" as withheld and "-3" as
        // payphone. The replacement text becomes record.number and also goes through the
        // normalization steps below.
        if ((number == null) || (number.equals(null)) || (number.equals("")) || (number.equals("-1"))) {
          number = context.getResources().getString(R.string.history_name_unknown);
        } else if (number.equals("-2")) {
          number = context.getResources().getString(R.string.history_name_withheld);
        } else if (number.equals("-3")) {
          number = context.getResources().getString(R.string.history_name_payphone);
        }
        record.number = number;
        // When the name column is null, cachedName keeps whatever CallRecord gives it by default.
        if (cursor.getString(1) != null) {
          record.cachedName = cursor.getString(1);
        }
        if (cursor.getString(5) != null) {
          record.type = cursor.getString(5);
        } else {
          record.type = "";
        }
        record.numberType = cursor.getInt(3);
        if (cursor.getString(2) != null) {
          label = cursor.getString(2);
        }
        record.numberLabel = label;
        long date = cursor.getLong(4);
        // Passing the same instant as both start and end makes formatDateRange format a single
        // moment.
        record.date = DateUtils.formatDateRange(context, date, date, 131072);
        // Each step takes the previous step's output, so changing their order changes what every
        // later step sees.
        record.normalizedNumber = SpecialNumbers.keepDialDigits(record.number);
        record.normalizedNumber = SpecialNumbers.removeWithheldPrefix(context, record.normalizedNumber);
        record.normalizedNumber = SpecialNumbers.removeTelephonePrefix(context, record.normalizedNumber);
        String stripped = SpecialNumbers.stripCountryCode(record.normalizedNumber);
        record.normalizedNumber = stripped;
        // The null check keeps length() from throwing if stripCountryCode returns null. Example:
        // "0312" has length 4 and starts with "0", so "312" is passed to stripLeadingPrefixes.
        // "05" has length 2, so it stays as is.
        if ((stripped != null) && (stripped.length() > 2) && (record.normalizedNumber.startsWith("0"))) {
          record.normalizedNumber = SpecialNumbers.stripLeadingPrefixes(context, record.normalizedNumber.substring(1));
        }
        list.add(record);
        i++;
      }
      return list;
    }
    catch (Exception e)
    {
      throw new ContactAccessException(e);
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
  }
  
  /**
   * Scans the whole log newest first until a row's _id equals id. It then copies count rows,
   * starting with that row. If no row matches, the list comes back empty. Each inner step calls
   * moveToNext without checking it, so count must not be larger than the number of rows from the
   * match to the end. A read past the last row throws and surfaces as ContactAccessException.
   */
  public static ArrayList readCallsAfter(Context context, int count, String id)
    throws ContactAccessException
  {
    ArrayList list = new ArrayList();
    ContentResolver resolver = context.getContentResolver();
    Cursor cursor = null;
    try
    {
      String[] columns = { "_id", "number", "name", "date", "type" };
      cursor = resolver.query(CallLog.Calls.CONTENT_URI, columns, null, null, "date DESC");
      cursor.moveToPosition(-1);
      while (cursor.moveToNext())
      {
        if (cursor.getString(cursor.getColumnIndex("_id")).equals(id))
        {
          // collect the matching entry and the ones after it
          int i = 0;
          while (i < count)
          {
            CallRecord record = new CallRecord();
            // Only date, number, type and id are filled here, and the date is formatted with
            // formatDateTime instead of formatDateRange.
            record.date = DateUtils.formatDateTime(context, cursor.getLong(cursor.getColumnIndex("date")), 524309);
            record.number = cursor.getString(cursor.getColumnIndex("number"));
            cursor.getString(cursor.getColumnIndex("name"));
            record.type = cursor.getString(cursor.getColumnIndex("type"));
            record.id = cursor.getString(cursor.getColumnIndex("_id"));
            list.add(record);
            cursor.moveToNext();
            i++;
          }
          // Stops the outer scan once one window has been collected.
          break;
        }
      }
      return list;
    }
    catch (Exception e)
    {
      throw new ContactAccessException(e);
    }
    finally
    {
      if (cursor != null) {
        cursor.close();
      }
    }
  }
  
  /**
   * If id equals the localized history_all_delete string, every call log row is deleted. Otherwise
   * only the row whose _id matches is deleted. A null id fails the equals check and is bound as
   * the text "null".
   */
  public static void deleteCalls(Context context, String id)
  {
    ContentResolver resolver = context.getContentResolver();
    if (context.getString(R.string.history_all_delete).equals(id))
    {
      resolver.delete(CallLog.Calls.CONTENT_URI, null, null);
      return;
    }
    resolver.delete(CallLog.Calls.CONTENT_URI, "_id=?", new String[] { String.valueOf(id) });
  }
}
