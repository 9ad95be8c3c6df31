package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentValues;
import android.content.Context;
import android.provider.ContactsContract.RawContacts;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import jp.co.valvilio.denwa.R;
import jp.co.valvilio.denwa.activity.ActivityAccountFilter;

@RunWith(RobolectricTestRunner.class)
public class AccountFilterTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void theAccountFilterIsSavedAndNeedsOneAccountAndTheContactsTabShowsOnlyItsContacts() throws Exception {
        Phone.setUp();
        String bob = Phone.addContact("Bob", "03-1111-1111");
        Phone.addContact("Alice", "03-2222-2222");
        ContentValues account = new ContentValues();
        account.put("account_name", "taro@example.com");
        account.put("account_type", "com.google");
        app.getContentResolver().update(RawContacts.CONTENT_URI, account, "_id = ?", new String[] {bob.substring(1)});
        shadowOf(AccountManager.get(app)).addAccount(new Account("taro@example.com", "com.google"));
        ActivityAccountFilter filter = Robolectric.buildActivity(ActivityAccountFilter.class).setup().get();
        ListView list = filter.accountFilterFragment.getListView();
        assertEquals(2, list.getAdapter().getCount());
        CheckBox all = (CheckBox) list.getAdapter().getView(0, null, list);
        CheckBox taro = (CheckBox) list.getAdapter().getView(1, null, list);
        assertTrue(all.isChecked() && taro.isChecked());
        all.setChecked(false);
        taro.setChecked(false);
        filter.findViewById(R.id.favoriteEditOkButton).performClick();
        assertEquals(app.getString(R.string.account_filter_warning), ShadowToast.getTextOfLatestToast());
        assertFalse(filter.isFinishing());

        taro.setChecked(true);
        filter.findViewById(R.id.favoriteEditOkButton).performClick();
        assertEquals("taro@example.com", app.getSharedPreferences("account_filter_name", 0).getString("0", null));
        assertEquals("com.google", app.getSharedPreferences("account_filter_type", 0).getString("0", null));
        assertTrue(app.getSharedPreferences("refContact", 0).getBoolean("refContactText", false));
        assertTrue(filter.isFinishing());

        ContactListFragment contacts = Phone.fragment(Phone.mainScreen(2).get(), ContactListFragment.class);
        Phone.waitFor(() -> contacts.contactAdapter != null);
        assertEquals(2, contacts.contactAdapter.getCount());
        assertEquals("Bob", contacts.contactAdapter.getContact(1).path);
    }

    /** A recreated filter screen keeps the one restored fragment and refers to it. */
    @Test
    public void aRecreatedFilterScreenHasOneFragment() {
        Phone.setUp();
        ActivityController<ActivityAccountFilter> controller = Robolectric.buildActivity(ActivityAccountFilter.class).setup();
        controller.recreate();
        ActivityAccountFilter filter = controller.get();
        assertEquals(1, filter.getSupportFragmentManager().getFragments().size());
        assertSame(filter.getSupportFragmentManager().getFragments().get(0), filter.accountFilterFragment);
    }
}
