/*
 * Resolves one contact by id and lookup key into an ImageInfo holding its id, display name, lookup
 * key and photo URI, or null when nothing matches. The static thread, signal and flag let
 * cancelLookup stop a worker: it raises the flag, fires the signal so an in-flight query aborts
 * with OperationCanceledException, then joins the thread. FavoriteContactsTask stores its signal
 * here before running its lookups.
 */
package app.contacts;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;
import android.provider.ContactsContract;

import app.exception.ContactAccessException;
import app.model.ImageInfo;

@TargetApi(16)
public class ContactLookup {
    public static Thread lookupThread = null;
    public static CancellationSignal signal;
    public static volatile boolean cancelled;

    public interface ContactCallback {
    }

    public static ImageInfo lookupContact(Context context, int id, String key, CancellationSignal signal) throws ContactAccessException {
        ContentResolver resolver;
        Cursor cursor = null;
        ImageInfo image = null;

        resolver = context.getContentResolver();

        try {
            cursor = resolver.query(
                    ContactsContract.Contacts.getLookupUri(id, key),
                    new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.PHOTO_ID },
                    null, null, null, signal);

            // Only the first row is read, and an empty result leaves image null. A null cursor
            // throws here, and that surfaces as ContactAccessException.
            if (cursor.moveToFirst()) {
                image = new ImageInfo();
                image.id = cursor.getInt(0);
                image.title = cursor.getString(1);
                image.description = cursor.getString(2);
                if (cursor.getLong(3) != 0) {
                    Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, image.id);
                    image.imageUri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
                }
            }
        } catch (OperationCanceledException e) {
            // Rethrown separately so the catch below does not wrap a cancellation as
            // ContactAccessException, which lets callers tell a cancel from a failure.
            throw new OperationCanceledException();
        } catch (Exception e) {
            throw new ContactAccessException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return image;
    }

    public static void cancelLookup() {
        if (lookupThread != null && lookupThread.isAlive()) {
            cancelled = true;
            // The signal aborts a query blocked in the provider, and the flag covers work done
            // between queries.
            signal.cancel();
            try {
                lookupThread.join();
            } catch (InterruptedException e) {
            }
        }
    }
}
