package app.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.telephony.TelephonyManager;
import android.text.format.Time;

import app.contacts.CallRecord;
import app.contacts.ContactListTask;
import app.contacts.ContactLoader;
import app.contacts.ContactsLoadTask;
import app.contacts.SearchLoadTask;
import app.exception.DuplicateFavoriteException;
import app.model.HistoryRecord;
import app.model.NetworkInfo2;
import app.model.ProfileSettings;
import app.model.ServerConfig;
import app.model.TestResultSummary;
import app.ui.ContactListFragment;
import app.ui.HistoryFragment;
import app.ui.MemberEditFragment;

import com.android.providers.contacts.CallLogProvider;
import com.android.providers.contacts.ContactsProvider;

import jp.co.valvilio.denwa.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The phone-book data layer against the stand-in Contacts and CallLog providers. */
@RunWith(RobolectricTestRunner.class)
public class PhoneBookTest {
    private static final String[] ACCOUNT = {"me@example.com", "com.google"};
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void registerProviders() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
    }

    /** Adds a contact as a contacts app would; returns {contact id, raw contact id}. */
    private long[] addContact(String name, String phonetic, String... numbers) {
        return addContact(ACCOUNT, name, phonetic, numbers);
    }

    private long[] addContact(String[] account, String name, String phonetic, String... numbers) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.RawContacts.ACCOUNT_NAME, account[0]);
        values.put(ContactsContract.RawContacts.ACCOUNT_TYPE, account[1]);
        long raw = ContentUris.parseId(context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values));
        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
        values.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        values.put(StructuredName.PHONETIC_FAMILY_NAME, phonetic);
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        for (String number : numbers) {
            values.clear();
            values.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
            values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            values.put(Phone.NUMBER, number);
            values.put(Phone.TYPE, Phone.TYPE_MOBILE);
            context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        }
        return new long[] {column(ContactsContract.RawContacts.CONTENT_URI, raw, "contact_id"), raw};
    }

    private long column(Uri table, long id, String column) {
        try (Cursor c = context.getContentResolver().query(ContentUris.withAppendedId(table, id),
                new String[] {column}, null, null, null)) {
            c.moveToFirst();
            return c.getLong(0);
        }
    }

    private String lookupKey(long contactId) {
        try (Cursor c = context.getContentResolver().query(ContentUris.withAppendedId(
                ContactsContract.Contacts.CONTENT_URI, contactId), new String[] {"lookup"}, null, null, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    private void addCall(String number, long date, int type) {
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.TYPE, type);
        context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
    }

    @Test
    public void contactsLoadIntoSectionsWithTheOwnNumberFirst() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf(context.getSystemService(TelephonyManager.class)).setLine1Number("090-0000-1111");
        addContact("山田太郎", "ヤマダタロウ", "090-1234-5678");
        addContact("Bob Smith", null, "03-1111-2222");
        addContact("安藤一郎", "あんどういちろう");

        // The group member screen's loader, for the one account.
        new ContactsLoadTask(ACCOUNT[0], ACCOUNT[1], context, null, new MemberEditFragment()).run();
        List<ServerConfig> entries = MemberEditFragment.contacts;
        assertEquals("090-0000-1111", entries.get(0).region);
        assertEquals(Arrays.asList("Bob Smith", "安藤一郎", "山田太郎"),
                Arrays.asList(entries.get(1).path, entries.get(2).path, entries.get(3).path));
        // Sections by the phonetic name's kana row (or the initial), each header ahead of its rows.
        assertEquals(Arrays.asList("#", "B", "あ", "や"), Arrays.asList(MemberEditFragment.resultCallback.getSections()));
        assertEquals(6, MemberEditFragment.resultCallback.getPositionForSection(3));

        // Searching the list: hiragana finds katakana and katakana finds hiragana.
        new ContactListTask(entries, "やまだ", context, new ArrayList<String[]>(), new MemberEditFragment()).run();
        assertEquals("山田太郎", MemberEditFragment.memberSelection.getItem(1).path);
        new ContactListTask(entries, "アンドウ", context, new ArrayList<String[]>(), new MemberEditFragment()).run();
        assertEquals(2, MemberEditFragment.memberSelection.getCount());
        assertEquals("安藤一郎", MemberEditFragment.memberSelection.getItem(1).path);
    }

    @Test
    public void theContactListKeepsToTheChosenAccounts() {
        addContact("山田太郎", "ヤマダタロウ", "090-1234-5678");
        addContact(new String[] {"work@example.com", "com.example"}, "鈴木一郎", "スズキイチロウ", "03-1111-2222");
        context.getSharedPreferences("account_filter_name", Context.MODE_PRIVATE).edit().putString("0", ACCOUNT[0]).commit();
        context.getSharedPreferences("account_filter_type", Context.MODE_PRIVATE).edit().putString("0", ACCOUNT[1]).commit();

        ContactLoader loader = new ContactLoader(context, new ContactListFragment());
        loader.run();
        // Without the phone-state permission the own-number row says the number is unknown.
        assertEquals(context.getString(R.string.no_my_number), loader.contacts.get(0).region);
        assertEquals(2, loader.contacts.size());
        assertEquals("山田太郎", loader.contacts.get(1).path);
        assertEquals(Arrays.asList("090-1234-5678"), loader.contacts.get(1).allowedHosts);
    }

    @Test
    public void callLogRowsReadFoldedByContactAndDeleted() {
        addContact("山田太郎", "ヤマダタロウ", "090-1234-5678");
        addCall("090-1234-5678", 1000, CallLog.Calls.OUTGOING_TYPE);
        addCall("184 003768 090-1234-5678", 2000, CallLog.Calls.OUTGOING_TYPE);
        addCall("-2", 3000, CallLog.Calls.MISSED_TYPE);

        // The history edit screen's loader: newest first, the two calls to Taro folded into one row.
        new SearchLoadTask(false, context, new HistoryFragment()).run();
        List<HistoryRecord> rows = HistoryFragment.historyItems;
        assertEquals(2, rows.size());
        assertEquals(context.getString(R.string.history_name_withheld), rows.get(0).name);
        assertEquals("山田太郎", rows.get(1).name);
        assertEquals(1, rows.get(1).count);

        // Deleting a folded row deletes each of its calls.
        for (Object call : CallLogReader.readCallsAfter(context, rows.get(1).count + 1, rows.get(1).id)) {
            CallLogReader.deleteCalls(context, ((CallRecord) call).id);
        }
        assertEquals(1, CallLogReader.readRecentCalls(context).size());
        CallLogReader.deleteCalls(context, context.getString(R.string.history_all_delete));
        assertEquals(0, CallLogReader.readRecentCalls(context).size());
    }

    @Test
    public void groupCreatedRenamedSortedAndDeleted() {
        long[] taro = addContact("山田太郎", "ヤマダタロウ", "090-1234-5678");
        long[] hanako = addContact("山田花子", "ヤマダハナコ", "080-1111-2222");
        List<String[]> members = new ArrayList<>();
        members.add(new String[] {lookupKey(taro[0]), String.valueOf(taro[0])});
        int family = ContactGroups.createGroup(context, "家族", ACCOUNT, members);
        int friends = ContactGroups.createGroup(context, "友人", ACCOUNT, null);
        GroupDatabaseHelper helper = new GroupDatabaseHelper(context, "group_table.db", null);
        helper.addGroup(family, 5);
        helper.addGroup(friends, 7);
        assertEquals(Arrays.asList("家族", "友人"), titles(GroupListLoader.loadGroups(context, false)));
        assertEquals(4, ContactGroups.getGroups(context, true).size());
        assertEquals(family, ContactGroups.getContactDetails(context, (int) taro[0], lookupKey(taro[0])).jitters.get(0).timestamp);

        // Renaming also sets the members: Hanako in, Taro out.
        List<String[]> newMembers = new ArrayList<>();
        newMembers.add(new String[] {lookupKey(hanako[0]), String.valueOf(hanako[0]), "山田花子", null, String.valueOf(hanako[1])});
        assertEquals(family, ContactGroups.renameGroup(context, "親戚", newMembers, String.valueOf(family)));
        assertTrue(ContactGroups.getContactDetails(context, (int) taro[0], lookupKey(taro[0])).jitters.isEmpty());
        assertEquals(1, ContactGroups.getContactDetails(context, (int) hanako[0], lookupKey(hanako[0])).jitters.size());

        // The sort screen saves the new order as SORT_ORDER.
        ArrayList<NetworkInfo2> groups = GroupListLoader.loadGroups(context, false);
        helper.getWritableDatabase().execSQL("DELETE FROM group_table;");
        for (int i = 0; i < groups.size(); i++) {
            groups.get(groups.size() - 1 - i).sortOrder = i;
            helper.saveGroup(groups.get(groups.size() - 1 - i));
        }
        assertEquals(Arrays.asList("友人", "親戚"), titles(GroupListLoader.loadGroups(context, false)));

        ContactGroups.deleteGroup(context, String.valueOf(family));
        assertFalse(ContactGroups.isGroupActive(context, String.valueOf(family)));
        assertTrue(ContactGroups.getContactDetails(context, (int) hanako[0], lookupKey(hanako[0])).jitters.isEmpty());
        assertEquals(Arrays.asList("友人"), titles(GroupListLoader.loadGroups(context, false)));
        assertEquals(1, helper.loadGroups().size());
        helper.close();
    }

    /** Groups removed from the contacts leave the remaining stored group at the first position. */
    @Test
    public void removedGroupsLeaveNoGapInTheStoredOrder() {
        int first = ContactGroups.createGroup(context, "家族", ACCOUNT, null);
        int second = ContactGroups.createGroup(context, "友人", ACCOUNT, null);
        int third = ContactGroups.createGroup(context, "会社", ACCOUNT, null);
        GroupDatabaseHelper helper = new GroupDatabaseHelper(context, "group_table.db", null);
        // Stored in turn, they take the positions 1, 2 and 3.
        helper.addGroup(first, 2);
        helper.addGroup(second, 2);
        helper.addGroup(third, 2);
        ContactGroups.deleteGroup(context, String.valueOf(first));
        ContactGroups.deleteGroup(context, String.valueOf(second));

        GroupListLoader.loadGroups(context, false);
        assertEquals(1, helper.loadGroups().get(String.valueOf(third)).sortOrder);
        helper.close();
    }

    private static List<String> titles(List<NetworkInfo2> groups) {
        List<String> titles = new ArrayList<>();
        for (NetworkInfo2 group : groups) {
            titles.add(group.title);
        }
        return titles;
    }

    @Test
    public void contactDetailsFoundByNumberWithTheShownValues() {
        long[] taro = addContact("山田太郎", "ヤマダタロウ", "090-1234-5678");
        Map<String, String> found = ContactGroups.findContactByNumber(context, "09012345678");
        assertEquals(String.valueOf(taro[0]), found.get(Phone.CONTACT_ID));
        assertNull(ContactGroups.findContactByNumber(context, "0312345678"));

        TestResultSummary details = ContactGroups.getContactDetails(context, (int) taro[0], found.get(Phone.LOOKUP_KEY));
        assertEquals("山田太郎", details.getServer());
        assertEquals("ヤマダタロウ", details.getCity());
        assertEquals("090-1234-5678", details.getDownloads().get(0).getLabel());
        assertEquals("山田太郎",
                ContactGroups.getContactLookup(context, found.get(Phone.LOOKUP_KEY), (int) taro[0], "090-1234-5678").host);
    }

    @Test
    public void favouritesStoredInOrderAndMergedWhenAKeyChanges() throws Exception {
        FavoritePrefs.addFavorite(context, "a", 1);
        FavoritePrefs.addFavorite(context, "b", 2);
        FavoritePrefs.addFavorite(context, "c", 3);
        try {
            FavoritePrefs.addFavorite(context, "a", 1);
            fail();
        } catch (DuplicateFavoriteException expected) {
        }
        FavoritePrefs.removeFavorite(context, "b");
        assertEquals(Arrays.asList("a", "c"), new ArrayList<>(FavoritePrefs.getFavorites(context).keySet()));

        // Contact 1's lookup key changed to "a2": it keeps its place.
        Map<String, Integer> refreshed = new LinkedHashMap<>();
        refreshed.put("c", 3);
        refreshed.put("a2", 1);
        FavoritePrefs.mergeFavorites(context, refreshed);
        assertEquals(Arrays.asList("a2", "c"), new ArrayList<>(FavoritePrefs.getFavorites(context).keySet()));
        assertFalse(FavoritePrefs.isFavorite(context, "a"));
    }

    @Test
    public void freeCallEntryCountsOnlyInsideItsTimeWindow() {
        String key = FreeCallPrefs.addFreeCall(context, "lk", 1, "09012345678");
        assertNull(FreeCallPrefs.addFreeCall(context, "other", 2, "090-1234-5678"));

        Time now = new Time(Time.getCurrentTimezone());
        now.setToNow();
        FreeCallPrefs.saveTimeWindow(context, key, true, (now.hour + 22) % 24, 0, (now.hour + 2) % 24, 0);
        ProfileSettings entry = FreeCallPrefs.findFreeCall(context, "lk", "09012345678");
        assertTrue(FreeCallPrefs.isInTimeWindow(entry.pingCount, entry.packetSize, entry.timeoutSeconds, entry.retries));

        FreeCallPrefs.saveTimeWindow(context, key, true, (now.hour + 3) % 24, 0, (now.hour + 4) % 24, 0);
        entry = FreeCallPrefs.findFreeCallByNumber(context, "090-1234-5678");
        assertEquals(key, entry.name);
        assertFalse(FreeCallPrefs.isInTimeWindow(entry.pingCount, entry.packetSize, entry.timeoutSeconds, entry.retries));
    }
}
