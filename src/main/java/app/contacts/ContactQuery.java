/*
 * Reads the device's phone numbers from the contacts provider and offers ways to cancel background
 * phone and name queries. queryPhones runs one cancellable query, normalises each number into a
 * map key and keeps the first row per key, closing the cursor whatever happens. The cancel methods
 * set a volatile flag, cancel the stored CancellationSignal and then wait for the stored thread to
 * finish.
 */
package app.contacts;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;
import android.provider.ContactsContract;

import app.exception.ContactAccessException;

import java.util.LinkedHashMap;

/**
 * The query overload that takes a CancellationSignal needs API 16.
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class ContactQuery {

    public interface ResultCallback {

    }

    public interface QueryCallback {

    }

    public static CancellationSignal phoneSignal;
    public static CancellationSignal nameSignal;

    public static Thread phoneThread;
    public static Thread nameThread;

    public static volatile boolean phoneCancelled;
    public static volatile boolean nameCancelled;

    /**
     * Returns a map in provider order from normalised number to {display name, contact id as text,
     * lookup key, raw number}. Cancellation surfaces as OperationCanceledException; any other
     * failure is wrapped in ContactAccessException.
     */
    public static LinkedHashMap<String, String[]> queryPhones(Context context, CancellationSignal signal) throws ContactAccessException {
        LinkedHashMap<String, String[]> phones = new LinkedHashMap<>();
        Cursor contacts = null;
        String number = new String();

        ContentResolver resolver = context.getContentResolver();
        try {
            String[] projection = new String[]{
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
                    ContactsContract.CommonDataKinds.Phone.NUMBER};

            String selection = ContactsContract.CommonDataKinds.Phone.NUMBER + " IS NOT NULL";

            contacts = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, selection, null, null, signal);

            if (contacts != null) {
                // Puts the cursor before the first row so that moveToNext visits row 0 first.
                contacts.moveToPosition(-1);
                while (contacts.moveToNext()) {
                    // normalise the number so it can be used as the map key
                    number = SpecialNumbers.keepDialDigits(contacts.getString(3));
                    number = SpecialNumbers.removeWithheldPrefix(context, number);
                    number = SpecialNumbers.removeTelephonePrefix(context, number);
                    number = SpecialNumbers.stripCountryCode(number);
                    // One leading zero is dropped after the helpers run, so "0901" and "901" share
                    // a key.
                    if (number.startsWith("0") && number.length() != 0) {
                        number = number.substring(1);
                    }
                    // When two rows normalise to the same key, the earlier row wins.
                    if (!phones.containsKey(number)) {
                        phones.put(number, new String[]{
                                contacts.getString(0),
                                Integer.toString(contacts.getInt(1)),
                                contacts.getString(2),
                                contacts.getString(3)});
                    }
                }
            }
        } catch (OperationCanceledException e) {
            // Rethrown separately so a cancel is not wrapped as a ContactAccessException by the
            // catch below.
            throw new OperationCanceledException();
        } catch (Exception e) {
            throw new ContactAccessException(e);
        } finally {
            if (contacts != null) {
                contacts.close();
            }
        }
        return phones;
    }

    public static void cancelPhoneQuery() {
        if (phoneThread != null && phoneThread.isAlive()) {
            phoneCancelled = true;
            if (phoneSignal != null)
                phoneSignal.cancel();
            try {
                // Blocks the caller until the query thread ends; an interrupt while waiting is
                // ignored and the method returns.
                phoneThread.join();
            } catch (InterruptedException e) {

            }
        }
    }

    public static void cancelNameQuery() {
        if (nameThread != null && nameThread.isAlive()) {
            nameCancelled = true;
            if (nameSignal != null)
                nameSignal.cancel();
            try {
                nameThread.join();
            } catch (InterruptedException e) {

            }
        }
    }
}
