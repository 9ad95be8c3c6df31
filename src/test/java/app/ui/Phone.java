package app.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import host.PhoneSetup;
import jp.co.valvilio.denwa.activity.ActivityActionBar;

import java.util.concurrent.Callable;

/** The phone under the tab screens' tests (host.PhoneSetup's, with the tabs' own static state reset), contacts and groups. */
final class Phone {
    private Phone() {
    }

    static Application setUp() {
        PhoneSetup.setUp(true);
        // The screens keep these in static fields; a new test starts as a new run of the app would.
        ContactListFragment.searchQuery = null;
        HistoryFragment.pendingReload = false;
        return RuntimeEnvironment.getApplication();
    }

    /** The main screen, opened on a tab (0 favourites, 1 history, 2 contacts) as the start-screen setting does. */
    static ActivityController<ActivityActionBar> mainScreen(int tab) {
        RuntimeEnvironment.getApplication().getSharedPreferences("ref_advance", 0).edit().putInt("startFragment", tab).commit();
        return Robolectric.buildActivity(ActivityActionBar.class).setup();
    }

    /** The fragment of a type that a screen shows. */
    static <T> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Puts in a contact with a name and a mobile number; gives its lookup key. */
    static String addContact(String name, String number) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        long raw = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues v = new ContentValues();
        v.put("raw_contact_id", raw);
        v.put("mimetype", ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        v.put("data1", name);
        resolver.insert(ContactsContract.Data.CONTENT_URI, v);
        v.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        v.put("data1", number);
        v.put("data2", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
        resolver.insert(ContactsContract.Data.CONTENT_URI, v);
        return "r" + raw;
    }

    /** Adds a data row (an e-mail, a group membership ...) to a contact put in by addContact. */
    static void addData(String lookupKey, String mimetype, String value) {
        ContentValues v = new ContentValues();
        v.put("raw_contact_id", Long.parseLong(lookupKey.substring(1)));
        v.put("mimetype", mimetype);
        v.put("data1", value);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.Data.CONTENT_URI, v);
    }

    /** Puts in a group; gives its id. */
    static long addGroup(String title) {
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Groups.TITLE, title);
        return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(ContactsContract.Groups.CONTENT_URI, v));
    }

    /** Runs the main looper until the background loaders have handed on what the condition waits for. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
