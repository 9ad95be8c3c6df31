package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import app.calllog.FavoritePrefs;
import app.model.ServerConfig;
import jp.co.valvilio.denwa.R;
import jp.co.valvilio.denwa.activity.ActivityActionBar;
import jp.co.valvilio.denwa.activity.ActivityContactDetail;
import jp.co.valvilio.denwa.activity.ActivityGroupSort;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    private Context app;
    private ActivityController<ActivityActionBar> controller;
    private ContactListFragment contacts;

    @Before
    public void setUp() {
        app = Phone.setUp();
    }

    /** The main screen's contacts tab, once a list is shown. */
    private void openContactsTab() throws Exception {
        controller = Phone.mainScreen(2);
        contacts = Phone.fragment(controller.get(), ContactListFragment.class);
        Phone.waitFor(() -> contacts.contactAdapter != null);
    }

    /** Waits for the list that the current load or search builds; gives its names after the own-number row. */
    private List<String> shown() throws Exception {
        Phone.waitFor(() -> contacts.contactAdapter != null);
        List<String> names = new ArrayList<>();
        for (ServerConfig c : contacts.contactAdapter.contacts.subList(1, contacts.contactAdapter.getCount())) {
            names.add(c.path);
        }
        return names;
    }

    @Test
    public void theListHasTheOwnNumberFirstThenSectionsWithHeadersAndAnIndex() throws Exception {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("09011112222");
        Phone.addContact("Bob", "03-1111-1111");
        Phone.addContact("7-Eleven", "03-2222-2222");
        Phone.addContact("Alice", "03-3333-3333");
        openContactsTab();
        assertEquals("[Alice, Bob, 7-Eleven]", shown().toString());
        assertEquals("09011112222", contacts.contactAdapter.getContact(0).region);
        assertEquals("[A, 数]", contacts.contactAdapter.sectionTitles.toString());
        View header = contacts.contactAdapter.getHeaderView(3, null, new ListView(app));
        assertEquals("数", ((TextView) header.findViewById(R.id.title)).getText().toString());
        assertEquals(2, ((ListView) controller.get().findViewById(R.id.section_index_list)).getAdapter().getCount());
    }

    /** A name starting with the half-width katakana ｦ is filed under the わ section. */
    @Test
    public void aHalfWidthWoNameIsFiledUnderWa() throws Exception {
        Phone.addContact("ｦﾀﾞ", "03-1111-1111");
        openContactsTab();
        assertEquals("[ｦﾀﾞ]", shown().toString());
        assertTrue(contacts.contactAdapter.sectionTitles.toString(), contacts.contactAdapter.sectionTitles.contains("わ"));
    }

    @Test
    public void searchMatchesNamesAndNumbers() throws Exception {
        Phone.addContact("Bob", "03-1111-1111");
        Phone.addContact("Alice", "090-3333-3333");
        openContactsTab();
        SearchView search = controller.get().findViewById(R.id.search_view);
        search.setQuery("bo", false);
        assertEquals("[Bob]", shown().toString());
        search.setQuery("0903", false);
        assertEquals("[Alice]", shown().toString());
    }

    @Test
    public void theGroupPanelFiltersByGroupCountsMembersOpensEditAndSortAndDeletesAGroup() throws Exception {
        long friends = Phone.addGroup("Friends");
        String bob = Phone.addContact("Bob", "03-1111-1111");
        Phone.addContact("Alice", "03-3333-3333");
        Phone.addData(bob, ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(friends));
        openContactsTab();
        shadowOf(controller.get()).clickMenuItem(7);
        Phone.waitFor(() -> ContactListFragment.groupAdapter != null && ContactListFragment.groupListView.getAdapter() != null);
        ListView groups = ContactListFragment.groupListView;
        assertEquals(View.VISIBLE, groups.getVisibility());
        int row = ContactListFragment.groupAdapter.indexOfId(String.valueOf(friends));
        assertEquals(1, ContactListFragment.groupAdapter.getItem(row).contactCount);

        groups.performItemClick(groups.getAdapter().getView(row, null, groups), row, row);
        assertEquals("[Bob]", shown().toString());
        shadowOf(controller.get()).clickMenuItem(9);
        assertEquals(String.valueOf(friends), shadowOf(controller.get()).getNextStartedActivity()
                .getBundleExtra("groupExtra").getString("groupId"));
        shadowOf(controller.get()).clickMenuItem(11);
        assertEquals(ActivityGroupSort.class.getName(),
                shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());

        shadowOf(controller.get()).clickMenuItem(10);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(null, ContactListFragment.groupAdapter.findById(String.valueOf(friends)));
    }

    @Test
    public void newContactOpensTheEditorAndAContactAddedMeanwhileIsListedOnReturn() throws Exception {
        Phone.addContact("Bob", "03-1111-1111");
        openContactsTab();
        shadowOf(controller.get()).clickMenuItem(6);
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, shadowOf(controller.get()).getNextStartedActivity().getAction());

        Phone.addContact("Alice", "03-3333-3333");
        ShadowLooper.idleMainLooper();
        contacts.contactAdapter = null;
        int observers = shadowOf(controller.get().getContentResolver()).getContentObservers(ContactsContract.Data.CONTENT_URI).size();
        controller.pause().resume();
        assertEquals("[Alice, Bob]", shown().toString());
        // each return replaces the list's observers instead of adding more
        assertEquals(observers, shadowOf(controller.get().getContentResolver()).getContentObservers(ContactsContract.Data.CONTENT_URI).size());
    }

    @Test
    public void aContactsDetailShowsItsRowsAndActs() throws Exception {
        String bob = Phone.addContact("Bob", "090-1111-1111");
        Phone.addData(bob, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, "bob@example.com");
        ContentValues photo = new ContentValues();
        photo.put("raw_contact_id", Long.parseLong(bob.substring(1)));
        photo.put("mimetype", ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        photo.put("data15", png.toByteArray());
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, photo);
        openContactsTab();
        ListView list = new ListView(app);
        View row = contacts.contactAdapter.getView(1, null, list);
        // The row and the detail show the contact's 40-pixel photo (not the 16-pixel placeholder), read through its photo file.
        assertEquals(40, ((ImageView) row.findViewById(com.welvador.passivesdk.R.id.icon)).getDrawable().getIntrinsicWidth());
        contacts.onItemClick(list, row, 1, 1);
        Intent open = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ActivityContactDetail.class.getName(), open.getComponent().getClassName());

        ActivityContactDetail detail = Robolectric.buildActivity(ActivityContactDetail.class, open).setup().get();
        assertEquals("Bob", ((TextView) detail.findViewById(R.id.txt_detail_display_name)).getText().toString());
        assertEquals(40, ((ImageView) detail.findViewById(R.id.contact_image)).getDrawable().getIntrinsicWidth());
        ListView rows = detail.findViewById(R.id.list_detail_item);
        app.getSharedPreferences("ref_advance", 0).edit().putBoolean("autoPrefix", true).commit();
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("00376809011111111", call.getData().getSchemeSpecificPart());
        // With auto-prefix on, the prefixed number is added to the contact.
        try (Cursor phones = app.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null, "data1 = ?", new String[] {"00376809011111111"}, null)) {
            assertEquals(1, phones.getCount());
        }
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        Intent mail = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("bob@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        detail.findViewById(R.id.btn_favorite_add).performClick();
        assertTrue(FavoritePrefs.isFavorite(app, bob));
        detail.findViewById(R.id.contact_favorite_star).performClick();
        assertFalse(FavoritePrefs.isFavorite(app, bob));

        detail.findViewById(R.id.btn_contact_send).performClick();
        assertEquals(Intent.ACTION_SEND, shadowOf(detail).getNextStartedActivity().getAction());
        shadowOf(detail).clickMenuItem(android.view.Menu.FIRST);
        assertEquals(Intent.ACTION_EDIT, shadowOf(detail).getNextStartedActivity().getAction());
    }

    /** Tapping a contact's address searches the map for the whole address, '#' included. */
    @Test
    public void anAddressRowSearchesTheMapForTheWholeAddress() throws Exception {
        String bob = Phone.addContact("Bob", "090-1111-1111");
        Phone.addData(bob, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, "1-2 Chiyoda #3, Tokyo");
        openContactsTab();
        ListView list = new ListView(app);
        contacts.onItemClick(list, contacts.contactAdapter.getView(1, null, list), 1, 1);
        ActivityContactDetail detail = Robolectric.buildActivity(ActivityContactDetail.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        ListView rows = detail.findViewById(R.id.list_detail_item);
        rows.performItemClick(rows.getAdapter().getView(1, null, rows), 1, 1);
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("0,0?q=1-2 Chiyoda #3, Tokyo", map.getData().getSchemeSpecificPart());
    }
}
