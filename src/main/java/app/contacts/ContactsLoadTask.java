/*
 * Builds the member list for the member-edit screen from the contacts provider. One Data query
 * returns photo rows and the name, phone and e-mail rows of one account, sorted by sort key,
 * contact id and MIME type. The rows are folded per contact id into ServerConfig objects in a
 * LinkedHashMap. Entries then holds the device's own number, followed by each contact that had a
 * non-photo row. Both adapters built from it go to the callback fragment.
 */
package app.contacts;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

import app.adapter.ContactIndexer;
import app.adapter.GroupMemberEditAdapter;
import app.adapter.SectionIndexerAdapter;
import app.calllog.ContactGroups;
import app.model.ServerConfig;
import app.ui.MemberEditFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import jp.co.valvilio.denwa.R;

public class ContactsLoadTask implements Runnable {

    /**
     * Raw list whose elements are read as String arrays with a lookup key at index 0; null means
     * nothing is pre-checked.
     */
    public final ArrayList checkedList;
    public String accountType = null;
    public String accountName = null;
    public GroupMemberEditAdapter contactAdapter;
    public SectionIndexerAdapter<ServerConfig> sectionAdapter;
    public final Context context;
    public final ContactLoaderListener callback;
    public List<ServerConfig> entries;

    @Override
    public void run() {
        LinkedHashMap<Integer, ServerConfig> contacts = new LinkedHashMap<Integer, ServerConfig>();
        ContentResolver resolver;
        // Photo rows that carry data, plus name, phone and e-mail rows of the given account
        String selection =
                String.format("((%s = ?) and (%s = %s)) or ((%s in (?, ?, ?)) and (%s = ?) and (%s = ?))",
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.Data.DATA15,
                        ContactsContract.Data.DATA15,
                        ContactsContract.Data.MIMETYPE,
                        ContactsContract.RawContacts.ACCOUNT_NAME,
                        ContactsContract.RawContacts.ACCOUNT_TYPE);
        // The arguments bind in order: the photo type for the first placeholder, three types for
        // the in-list, then the account name and type.
        String[] selectionArgs = new String[]{ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, accountName, accountType};
        Cursor cursor = null;
        entries = new ArrayList<ServerConfig>();
        // Entry for the device's own number, always first in entries; a null or empty number shows
        // a string resource instead.
        ServerConfig myEntry = new ServerConfig();
        String number = ContactGroups.getLine1Number2(context);
        if(number==null || number.equals("")){
            myEntry.region = context.getString(R.string.no_my_number);
        }else
            myEntry.region = number;

        entries.add(myEntry);

        resolver = context.getContentResolver();
        try {
            // Ordering by MIME type within a contact puts the photo row after its e-mail, name and
            // phone rows, because the photo type string sorts last of the four.
            cursor = resolver.query(
                    ContactsContract.Data.CONTENT_URI,
                    new String[]{
                            ContactsContract.Data.CONTACT_ID,
                            ContactsContract.Contacts.DISPLAY_NAME,
                            ContactsContract.Contacts.LOOKUP_KEY,
                            ContactsContract.Data.DATA9,
                            ContactsContract.Data.DATA7,
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.Data.DATA2,
                            ContactsContract.Data.DATA3,
                            ContactsContract.Data.RAW_CONTACT_ID,
                            ContactsContract.Data.DATA1,
                            ContactsContract.Data.DATA8
                    },
                    selection,
                    selectionArgs,
                    String.format("sort_key, %s ASC, %s ASC", ContactsContract.Data.CONTACT_ID, ContactsContract.Data.MIMETYPE));

            ServerConfig child = null;
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                // Column 0 is the contact id, so every row of one contact updates the same object.
                // For example, contact 7 with rows email, name, phone, phone becomes one object
                // holding one address and two numbers.
                child = contacts.containsKey(cursor.getInt(0)) ? contacts.get(cursor.getInt(0)) : null;
                String mimetype = cursor.getString(5);
                if (child == null) {
                    child = new ServerConfig();
                    child.uri = null;
                    child.secure = false;
                    child.fallbackHosts = new ArrayList<>();
                    child.allowedHosts = new ArrayList<>();
                    child.excludedHosts = new ArrayList<>();
                    contacts.put(cursor.getInt(0), child);
                }
                // Photo rows only set the URI and never set secure, so a contact whose only row is
                // a photo is left out of entries. When the contact also has name, phone or e-mail
                // rows, those rows came first, so port already holds the contact id.
                if (ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE.equals(mimetype)) {
                    Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, child.port);
                    child.uri = Uri.withAppendedPath(contactUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
                    continue;
                }
                // Each non-photo row rewrites these fields with the same values. Secure marks the
                // contact for inclusion.
                child.region = null;
                child.port = cursor.getInt(0);
                child.path = cursor.getString(1);
                child.label = cursor.getString(2);
                child.timeout = cursor.getInt(8);
                child.secure = true;

                if(checkedList !=null) {
                    // A lookup-key match marks the contact as pre-selected, and the first match
                    // ends the scan.
                    for (String[] subArray : (Iterable<String[]>) checkedList){
                        if (child.label.equals(subArray[0])) {
                            child.host = "checked";
                            child.enabled = true;
                            break;
                        }
                    }
                }
                // In structured-name rows, DATA3 and DATA2 hold the family and given names, and
                // DATA9, DATA7 and DATA8 hold the phonetic family, given and middle names.
                if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimetype)) {
                    child.locale = cursor.getString(7);
                    child.tag = cursor.getString(6);
                    child.key = cursor.getString(3);
                    child.version = cursor.getString(4);
                    child.secret = cursor.getString(10);
                }
                // DATA1 holds the number in phone rows and the address in e-mail rows; numbers go
                // to allowedHosts and addresses to excludedHosts.
                if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimetype)) {
                    String host = cursor.getString(9);
                    child.allowedHosts.add(host);
                } else if (ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE.equals(mimetype)) {
                    String host = cursor.getString(9);
                    child.excludedHosts.add(host);
                }
            }
            cursor.close();
            // Iteration follows insertion order, so entries keep the sort-key order after the
            // own-number entry.
            for (ServerConfig model : contacts.values()) {
                if (model.secure) {
                    entries.add(model);
                }
            }
            contactAdapter = new GroupMemberEditAdapter(context,entries,checkedList);
            ContactIndexer indexer = new ContactIndexer();
            sectionAdapter = new SectionIndexerAdapter<ServerConfig>(context, contactAdapter, R.layout.section_header_in_linearlayout, com.welvador.passivesdk.R.id.title, indexer, true);
        } catch (Exception e) {
            // The error is only logged, and the finally block still hands entries over. Any
            // adapter not yet built is passed as null, and a callback that is not a
            // MemberEditFragment throws there.
            Log.e("ContactsLoadTask", "Failed to load contacts", e);
        }finally {
            ((MemberEditFragment) callback).setData(sectionAdapter,contactAdapter,entries);
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public ContactsLoadTask(String accountName, String accountType, Context context,ArrayList checked_value,ContactLoaderListener callback) {
        this.context = context;
        this.checkedList = checked_value;
        this.callback = callback;
        this.accountName = accountName;
        this.accountType = accountType;

    }
}
