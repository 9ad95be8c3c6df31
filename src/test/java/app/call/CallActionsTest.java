package app.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.format.Time;

import androidx.fragment.app.FragmentActivity;

import app.calllog.FreeCallPrefs;

import com.android.providers.contacts.ContactsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CallActionsTest {
    private FragmentActivity activity;

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private String dialled() {
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call.getData().getSchemeSpecificPart();
    }

    @Test
    public void aNormalNumberIsCalledWithTheCarrierPrefixAShortServiceNumberWithout() {
        CallActions.callNumberNoPrompt(activity, "090-1234-5678", null);
        assertEquals("00376809012345678", dialled());
        CallActions.callNumberNoPrompt(activity, "110", null);
        assertEquals("110", dialled());
        CallActions.placeCall(activity, "090-1234-5678", null);
        assertEquals("18400376809012345678", dialled());
        assertEquals("18400376809012345678", activity.getSharedPreferences("pref.collect.setting", 0)
                .getString("pref_last_dial_number", null));
        // a number that still starts with the withheld prefix once one is removed is called too
        CallActions.placeCall(activity, "186-184-03-1234-5678", null);
        assertEquals("1840037680312345678", dialled());
    }

    @Test
    public void withAutoPrefixOnThePrefixedNumberIsAddedToTheContact() {
        ContentValues values = new ContentValues();
        long raw = ContentUris.parseId(activity.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values));
        values.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
        values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        values.put(Phone.NUMBER, "090-1234-5678");
        activity.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        activity.getSharedPreferences("ref_advance", 0).edit().putBoolean("autoPrefix", true).commit();

        String lookupKey;
        try (Cursor contact = activity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[] {ContactsContract.Contacts.LOOKUP_KEY}, null, null, null)) {
            contact.moveToFirst();
            lookupKey = contact.getString(0);
        }
        CallActions.callNumberNoPrompt(activity, "090-1234-5678", lookupKey);
        try (Cursor numbers = activity.getContentResolver().query(Phone.CONTENT_URI,
                new String[] {Phone.NUMBER, Phone.LABEL}, null, null, Phone._ID)) {
            assertEquals(2, numbers.getCount());
            numbers.moveToLast();
            assertEquals(dialled(), numbers.getString(0));
            assertEquals(activity.getString(com.welvador.passivesdk.R.string.app_name), numbers.getString(1));
        }
    }

    @Test
    public void aFreeCallNumberIsCalledWithoutPrefixInsideItsWindowAndAskedAboutOutside() {
        String key = FreeCallPrefs.addFreeCall(activity, "lk", 1, "09012345678");
        Time now = new Time(Time.getCurrentTimezone());
        now.setToNow();
        FreeCallPrefs.saveTimeWindow(activity, key, true, (now.hour + 22) % 24, 0, (now.hour + 2) % 24, 0);
        CallActions.showCallConfirmDialog(activity, "09012345678", "lk", true);
        assertEquals("09012345678", dialled());

        FreeCallPrefs.saveTimeWindow(activity, key, true, (now.hour + 3) % 24, 0, (now.hour + 4) % 24, 0);
        CallActions.showCallConfirmDialog(activity, "09012345678", "lk", true);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
