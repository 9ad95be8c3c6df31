/*
 * Loads the device's contacts from the contacts provider's data table, folds the rows of each
 * contact into one ServerConfig, and hands an adapter plus the list to the caller's fragment.
 * run() first builds a selection, optionally narrowed by the key from AccountFilters. It then puts
 * a self entry holding the device's own line number at index 0 and walks the cursor, merging rows
 * by contact id in sort order. Cancellation is shared through CancellableWorker's static cancelled
 * flag and signal: the flag is checked before the query and on every row, and the signal aborts
 * the query itself. On cancellation or any exception nothing is delivered.
 */
package app.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import app.adapter.ContactListAdapter;
import app.calllog.AccountFilters;
import app.calllog.ContactGroups;
import app.calllog.SelectionState;
import app.model.ServerConfig;
import app.ui.ContactListFragment;
import jp.co.valvilio.denwa.R;

public class ContactLoader implements Runnable {
    public final Context context;

    /**
     * Replaced with a new list on each run: index 0 is the device's own entry, followed by one
     * entry per contact in the order the cursor first met each contact id.
     */
    public List<ServerConfig> contacts;
    /**
     * Built only after the cursor has been read to the end; when run() is cancelled or fails it
     * keeps whatever value it had before.
     */
    public ContactListAdapter adapter;
    /**
     * Must be a ContactListFragment, because the result is delivered by casting to that type at
     * the end of run().
     */
    public final CancellableWorker.Callback listner;

    public ContactLoader(Context context, CancellableWorker.Callback listner) {
        this.context = context;
        this.listner = listner;
    }

    @Override
    public void run() {
        // Clears the shared static flag so a cancel requested for an earlier run does not stop
        // this one; a cancel that arrives after this line is caught by the checks below.
        CancellableWorker.cancelled = false;
        final LinkedHashMap<Integer, ServerConfig> map = new LinkedHashMap<Integer, ServerConfig>();
        String where = "";
        String[] whereParams = null;

        SelectionState selectionState = AccountFilters.buildFilterQuery(this.context);
        // The filter key is spliced into the SQL text twice, so any '?' it contains has to be
        // covered by selectionState.keys. Since AND binds tighter than OR, the clause reads as
        // (photo rows with photo data and key) or (name, phone, email and group rows and key).
        if (selectionState.key != null) {
            where = String.format("((%s = ?) and (%s = %s) and %s) or (%s in (?, ?, ?, ?)) and %s",
                    Data.MIMETYPE,
                    Data.DATA15,
                    Data.DATA15,
                    selectionState.key,
                    Data.MIMETYPE,
                    selectionState.key);
            // Five MIME-type arguments plus one copy of keys for each of the two places the key
            // fragment appears; for example, two keys give 5 + 2 * 2 = 9 arguments.
            whereParams = new String[
                    5 + (selectionState.keys != null ? selectionState.keys.length * 2 : 0)
                    ];
            int whereParamIncl = 0;
            // Arguments must follow placeholder order: the photo type, then the keys for the first
            // key fragment, then the four types of the IN list, then the keys again. With keys
            // {k0, k1} that is photo, k0, k1, name, phone, email, group, k0, k1.
            whereParams[whereParamIncl++] = ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE;
            if(selectionState.keys != null){
                for (int i = 0; i < selectionState.keys.length; i++) {
                    whereParams[whereParamIncl++] = selectionState.keys[i];
                }
            }
            whereParams[whereParamIncl++] = ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE;
            whereParams[whereParamIncl++] = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE;
            whereParams[whereParamIncl++] = ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE;
            whereParams[whereParamIncl++] = ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE;
            if(selectionState.keys != null){
                for (int i = 0; i < selectionState.keys.length; i++) {
                    whereParams[whereParamIncl++] = selectionState.keys[i];
                }
            }
        } else {
            where = String.format("((%s = ?) and (%s = %s)) or (%s in (?, ?, ?, ?))",
                    Data.MIMETYPE,
                    Data.DATA15,
                    Data.DATA15,
                    Data.MIMETYPE);
            // Without a filter the same shape is used with no key. DATA15 = DATA15 is not true
            // when DATA15 is NULL, so a photo row counts only when it carries photo data, while
            // every name, phone, email and group-membership row is returned.
            whereParams = new String[] {
                    ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE,
                    ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
                    ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
                    ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE,
                    ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE,
            };
        }

        contacts = new ArrayList<ServerConfig>();
        final ServerConfig self = new ServerConfig(); //自分自身
        final String number = ContactGroups.getLine1Number2(this.context);
        // Falls back to the no_my_number string when the line number is null or empty, so the self
        // entry always has a non-empty region.
        self.region = (number == null || number.equals("")) ? this.context
                .getString(R.string.no_my_number) : number;
        contacts.add(self);

        ContentResolver resolver = this.context.getContentResolver();
        Cursor cursor = null;

        try {
            if (CancellableWorker.cancelled) {
                throw new InterruptedException();
            }
            // Published in a static field so another thread can cancel the running query; a
            // cancelled query surfaces as the OperationCanceledException handled below.
            CancellableWorker.signal = new CancellationSignal();

            // The projection order fixes the indexes read below: 0 contact id, 1 display name, 2
            // lookup key, 3 phonetic family name, 4 phonetic given name, 5 MIME type, 6 given
            // name, 7 family name, 8 DATA1, 9 phonetic middle name. Rows come sorted by sort_key,
            // then contact id, then MIME type.
            cursor = resolver.query(Data.CONTENT_URI, new String[] {
                    Data.CONTACT_ID,
                    Data.DISPLAY_NAME,
                    Data.LOOKUP_KEY,
                    CommonDataKinds.StructuredName.PHONETIC_FAMILY_NAME,
                    CommonDataKinds.StructuredName.PHONETIC_GIVEN_NAME,
                    Data.MIMETYPE,
                    CommonDataKinds.StructuredName.GIVEN_NAME,
                    CommonDataKinds.StructuredName.FAMILY_NAME,
                    Data.DATA1,
                    CommonDataKinds.StructuredName.PHONETIC_MIDDLE_NAME
            }, where, whereParams, String.format("sort_key, %s ASC, %s ASC",
                    ContactsContract.Data.CONTACT_ID, ContactsContract.Data.MIMETYPE),
                    CancellableWorker.signal);
            cursor.moveToPosition(-1);
            // Rechecks the static flag on every row so a cancel also stops a long scan; the
            // InterruptedException ends run() through the handler below.
            while (cursor.moveToNext()) {
                if (CancellableWorker.cancelled) {
                    throw new InterruptedException();
                }
                int id = cursor.getInt(0);
                String kind = cursor.getString(5);
                // The first row for an id creates its entry with empty phone, email and group
                // lists and no photo URI. Later rows for that id add to the same object, and the
                // LinkedHashMap keeps the first-seen order.
                ServerConfig cr = map.containsKey(id) ? map.get(id) : null;
                if (cr == null) {
                    cr = new ServerConfig();
                    cr.uri = (Uri) null;
                    cr.fallbackHosts = new ArrayList<String>();
                    cr.allowedHosts = new ArrayList<String>();
                    cr.excludedHosts = new ArrayList<String>();
                    map.put(id, cr);
                }

                // These fields come from columns present on every row and are overwritten on each
                // one, so the last row read for a contact wins. region is cleared because only the
                // self entry uses it; port holds the contact id, path the display name and label
                // the lookup key.
                cr.region = null;
                cr.port = id;
                cr.path = cursor.getString(1);
                cr.label = cursor.getString(2);

                if (CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(kind)) {
                    // Each name part is kept from the first name row that supplies it: locale gets
                    // the family name, tag the given name, key the phonetic family name, version
                    // the phonetic given name and secret the phonetic middle name.
                    if (cr.locale == null)
                        cr.locale = cursor.getString(7);

                    if (cr.tag == null)
                        cr.tag = cursor.getString(6);

                    if (cr.key == null)
                        cr.key = cursor.getString(3);

                    if (cr.version == null)
                        cr.version = cursor.getString(4);

                    if (cr.secret == null)
                        cr.secret = cursor.getString(9);
                } else {
                    // For the other types DATA1 holds the row's value. Phone numbers go to
                    // allowedHosts, email addresses to excludedHosts and group-membership values
                    // to fallbackHosts, one list entry per row in cursor order, duplicates
                    // included.
                    if (CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(kind)) {
                        final String str1 = cursor.getString(8);
                        cr.allowedHosts.add(str1);

                    }

                    if (CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(kind)) {
                        final String str1 = cursor.getString(8);
                        cr.excludedHosts.add(str1);
                    }

                    if (CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE.equals(kind)) {
                        final String str1 = cursor.getString(8);
                        cr.fallbackHosts.add(str1);
                    }

                    // A photo row sets uri to the contact's photo directory URI, built from the id
                    // stored in port, instead of reading the row's own data.
                    if (CommonDataKinds.Photo.CONTENT_ITEM_TYPE.equals(kind)) {
                        cr.uri = Uri.withAppendedPath(
                                    ContentUris.withAppendedId(
                                            ContactsContract.Contacts.CONTENT_URI,
                                            cr.port
                                    ),
                                    ContactsContract.Contacts.Photo.CONTENT_DIRECTORY
                                );
                    }
                }
            }
            cursor.close();

            // Appends the merged contacts after the self entry in the map's first-seen order; the
            // loop body is empty because the add happens in the update clause.
            for (Iterator<ServerConfig> iterator = map.values().iterator(); iterator.hasNext(); contacts
                    .add((ServerConfig) iterator.next()))
                ;
            adapter = new ContactListAdapter(this.context, contacts);
        } catch (InterruptedException e) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        } catch (OperationCanceledException e) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
            return;
        } finally {
            // Also runs on the success path; the result is then handed to the fragment on the same
            // thread that ran run().
            if (cursor != null) {
                cursor.close();
            }
        }

        ((ContactListFragment) listner).onContactsLoaded(adapter, contacts);
    }
}
