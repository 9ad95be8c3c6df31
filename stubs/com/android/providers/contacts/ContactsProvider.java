package com.android.providers.contacts;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.ContactsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the phone's Contacts provider (authority com.android.contacts), which Robolectric
 * does not have. Not part of the app: the start runner and the tests register it as the phone would
 * have it. SQLite behind the URIs, columns and selections that the app uses: contacts (also through
 * lookup URIs, by key or else by the id segment as the phone does, and a contact's photo), raw_contacts, data (also data/phones) and groups. Each raw contact is its own
 * contact; a contact's display name, sort key and photo id are worked out from its data rows.
 */
public class ContactsProvider extends ContentProvider {
    private static final int CONTACTS = 1, CONTACT = 2, LOOKUP = 3, RAW_CONTACTS = 4, RAW_CONTACT = 5,
            DATA = 6, DATA_ID = 7, PHONES = 8, GROUPS = 9, GROUP = 10, PHOTO_FILE = 11;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        String a = ContactsContract.AUTHORITY;
        MATCHER.addURI(a, "contacts", CONTACTS);
        MATCHER.addURI(a, "contacts/#", CONTACT);
        MATCHER.addURI(a, "contacts/#/photo", PHOTO_FILE);
        MATCHER.addURI(a, "contacts/lookup/*", LOOKUP);
        MATCHER.addURI(a, "contacts/lookup/*/#", LOOKUP);
        MATCHER.addURI(a, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(a, "raw_contacts/#", RAW_CONTACT);
        MATCHER.addURI(a, "data", DATA);
        MATCHER.addURI(a, "data/#", DATA_ID);
        MATCHER.addURI(a, "data/phones", PHONES);
        MATCHER.addURI(a, "groups", GROUPS);
        MATCHER.addURI(a, "groups/#", GROUP);
    }

    private static final String NAME = "'" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'";
    private static final String PHONE = "'" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'";
    private static final String EMAIL = "'" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'";
    private static final String PHOTO = "'" + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'";
    /** The first non-null value of an expression over one kind of a contact's data rows. */
    private static final String FIRST = "(SELECT %1$s FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id"
            + " WHERE r.contact_id = contacts._id AND d.mimetype = %2$s AND (%1$s) IS NOT NULL ORDER BY d._id LIMIT 1)";
    /** The name row's display name, else family and given name; else the first number or e-mail. */
    private static final String DISPLAY_NAME = "coalesce("
            + String.format(FIRST, "coalesce(d.data1, nullif(trim(coalesce(d.data3, '') || ' ' || coalesce(d.data2, '')), ''))", NAME)
            + ", " + String.format(FIRST, "d.data1", PHONE) + ", " + String.format(FIRST, "d.data1", EMAIL) + ")";
    /** Works out every contact's display name, sort key (the phonetic name, else the display name) and photo. */
    private static final String REFRESH = "UPDATE contacts SET display_name = " + DISPLAY_NAME
            + ", sort_key = coalesce(" + String.format(FIRST,
                    "nullif(coalesce(d.data9, '') || coalesce(d.data8, '') || coalesce(d.data7, ''), '')", NAME)
            + ", " + DISPLAY_NAME + "), photo_id = (SELECT d._id FROM data d JOIN raw_contacts r ON d.raw_contact_id = r._id"
            + " WHERE r.contact_id = contacts._id AND d.mimetype = " + PHOTO + " AND d.data15 IS NOT NULL LIMIT 1)";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "contacts_stand_in.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, lookup TEXT,"
                        + " display_name TEXT, sort_key TEXT, photo_id INTEGER)");
                db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
                        + " account_name TEXT, account_type TEXT, deleted INTEGER NOT NULL DEFAULT 0)");
                StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL");
                for (int i = 1; i <= 14; i++) {
                    data.append(", data").append(i).append(" TEXT");
                }
                db.execSQL(data.append(", data15 BLOB)").toString());
                db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, notes TEXT,"
                        + " account_name TEXT, account_type TEXT, deleted INTEGER NOT NULL DEFAULT 0,"
                        + " group_is_read_only INTEGER NOT NULL DEFAULT 0)");
                db.execSQL("CREATE VIEW view_data AS SELECT d.*, r.contact_id, r.account_name, r.account_type,"
                        + " c.lookup, c.display_name, c.sort_key, c.photo_id FROM data d"
                        + " JOIN raw_contacts r ON d.raw_contact_id = r._id JOIN contacts c ON r.contact_id = c._id");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** Table (or view) and the extra condition of a URI. */
    private String[] target(Uri uri) {
        switch (MATCHER.match(uri)) {
            case CONTACTS: return new String[] {"contacts", null};
            case CONTACT: return new String[] {"contacts", "_id = " + ContentUris.parseId(uri)};
            case LOOKUP: String key = android.database.DatabaseUtils.sqlEscapeString(uri.getPathSegments().get(2));
                return new String[] {"contacts", "(lookup = " + key + (uri.getPathSegments().size() < 4 ? ")"
                        : " OR (_id = " + ContentUris.parseId(uri) + " AND NOT EXISTS (SELECT 1 FROM contacts WHERE lookup = " + key + ")))")};
            case RAW_CONTACTS: return new String[] {"raw_contacts", null};
            case RAW_CONTACT: return new String[] {"raw_contacts", "_id = " + ContentUris.parseId(uri)};
            case DATA: return new String[] {"view_data", null};
            case DATA_ID: return new String[] {"view_data", "_id = " + ContentUris.parseId(uri)};
            case PHONES: return new String[] {"view_data", "mimetype = " + PHONE};
            case GROUPS: return new String[] {"groups", null};
            case GROUP: return new String[] {"groups", "_id = " + ContentUris.parseId(uri)};
            default: throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static String and(String condition, String selection) {
        if (condition == null) {
            return selection;
        }
        return selection == null || selection.isEmpty() ? condition : condition + " AND (" + selection + ")";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return query(uri, projection, selection, selectionArgs, sortOrder, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder,
            CancellationSignal signal) {
        String[] target = target(uri);
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(target[0]);
        Cursor cursor = builder.query(helper.getReadableDatabase(), projection, and(target[1], selection),
                selectionArgs, null, null, sortOrder, null, signal);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        long id;
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                db.beginTransaction();
                try {
                    ContentValues contact = new ContentValues();
                    contact.putNull("lookup");
                    values = new ContentValues(values);
                    values.put("contact_id", db.insertOrThrow("contacts", null, contact));
                    id = db.insertOrThrow("raw_contacts", null, values);
                    contact.put("lookup", "r" + id);
                    db.update("contacts", contact, "_id = " + values.getAsLong("contact_id"), null);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                break;
            case DATA:
                id = db.insertOrThrow("data", null, values);
                db.execSQL(REFRESH);
                break;
            case GROUPS:
                id = db.insertOrThrow("groups", null, values);
                break;
            default:
                throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        changed();
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return write(uri, values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return write(uri, null, selection, selectionArgs);
    }

    /** Updates (values given) or deletes the rows of a table that the URI and the selection name. */
    private int write(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        String[] target = target(uri);
        String table = target[0];
        String where = and(target[1], selection);
        if (table.equals("view_data")) {
            // The selection may name the joined columns, so it picks data ids through the view.
            table = "data";
            where = "_id IN (SELECT _id FROM view_data" + (where == null ? "" : " WHERE " + where) + ")";
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        int count = values == null ? db.delete(table, where, selectionArgs)
                : db.update(table, values, where, selectionArgs);
        if (count > 0) {
            db.execSQL(REFRESH);
            changed();
        }
        return count;
    }

    /** Tells the observers of the whole provider and of the tables the app watches. */
    private void changed() {
        for (Uri uri : new Uri[] {ContactsContract.AUTHORITY_URI, ContactsContract.Data.CONTENT_URI,
                ContactsContract.Groups.CONTENT_URI}) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
    }

    /** contacts/#/photo: the contact's photo (the photo row's data15), as ImageView.setImageURI reads it. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != PHOTO_FILE) {
            throw new FileNotFoundException(uri.toString());
        }
        String contactId = uri.getPathSegments().get(1);
        try (Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT data15 FROM view_data"
                + " WHERE contact_id = ? AND mimetype = " + PHOTO + " AND data15 IS NOT NULL", new String[] {contactId})) {
            if (!cursor.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            File file = new File(getContext().getCacheDir(), "contact_photo_" + contactId);
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(cursor.getBlob(0));
            } catch (IOException e) {
                throw new FileNotFoundException(e.toString());
            }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
