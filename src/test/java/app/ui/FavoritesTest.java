package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import action.ActionArgs;
import app.calllog.FavoritePrefs;
import jp.co.valvilio.denwa.R;
import jp.co.valvilio.denwa.activity.ActivityActionBar;
import jp.co.valvilio.denwa.activity.ActivityContactDetail;
import jp.co.valvilio.denwa.activity.ActivityFavoriteAdd;
import jp.co.valvilio.denwa.activity.ActivityFavoriteEdit;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    private Context app;
    private ActivityActionBar main;

    @Before
    public void setUp() {
        app = Phone.setUp();
    }

    /** The favourites tab of the main screen, once its list is loaded. */
    private FavoriteListFragment favoritesTab() throws Exception {
        main = Phone.mainScreen(0).get();
        FavoriteListFragment favorites = Phone.fragment(main, FavoriteListFragment.class);
        Phone.waitFor(() -> favorites.getListAdapter() != null);
        return favorites;
    }

    private static String name(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.txt_display_name)).getText().toString();
    }

    private static ArrayList<String> order() throws Exception {
        return new ArrayList<>(FavoritePrefs.getFavorites(RuntimeEnvironment.getApplication()).keySet());
    }

    @Test
    public void theListIsResolvedFromStoredKeysWhichFollowAChangedKeyAndOpensTheDetail() throws Exception {
        String bob = Phone.addContact("Bob", "03-1111-1111");
        String alice = Phone.addContact("Alice", "03-3333-3333");
        FavoritePrefs.addFavorite(app, bob, 1);
        FavoritePrefs.addFavorite(app, alice, 2);
        ContentValues changed = new ContentValues();
        changed.put(ContactsContract.Contacts.LOOKUP_KEY, "bob2");
        app.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, changed, "lookup = ?", new String[] {bob});
        FavoriteListFragment favorites = favoritesTab();
        ListView list = favorites.getListView();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Bob", name(list, 0));
        assertEquals("Alice", name(list, 1));
        assertEquals("[bob2, " + alice + "]", order().toString());

        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityContactDetail.class.getName(), open.getComponent().getClassName());
        assertEquals(alice, open.getBundleExtra("contactExtra").getString("lookupKey"));
    }

    @Test
    public void anEmptyListOffersAddWhichPicksFromTheContactList() throws Exception {
        String bob = Phone.addContact("Bob", "03-1111-1111");
        FavoriteListFragment favorites = favoritesTab();
        assertEquals(0, favorites.getListView().getAdapter().getCount());
        assertEquals(app.getString(R.string.favorite_not_found),
                ((TextView) favorites.getView().findViewById(android.R.id.empty)).getText().toString());
        main.findViewById(R.id.fvnotfoundAddButton).performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityFavoriteAdd.class.getName(), add.getComponent().getClassName());
        assertEquals(1, add.getBundleExtra("favoriteAddExtra").getInt(ActionArgs.class.getName()));

        ActivityFavoriteAdd picker = Robolectric.buildActivity(ActivityFavoriteAdd.class, add).setup().get();
        ContactListFragment contacts = picker.favoriteAddFragment;
        Phone.waitFor(() -> contacts.contactAdapter != null);
        View row = contacts.contactAdapter.getView(1, null, new ListView(app));
        contacts.onItemClick(null, row, 1, 1);
        assertTrue(FavoritePrefs.isFavorite(app, bob));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void editReordersByDragRemovesBySwipeAndDeletesCheckedOnes() throws Exception {
        String a = Phone.addContact("A", "03-1111-1111");
        String b = Phone.addContact("B", "03-2222-2222");
        String c = Phone.addContact("C", "03-3333-3333");
        String d = Phone.addContact("D", "03-4444-4444");
        for (String key : new String[] {a, b, c, d}) {
            FavoritePrefs.addFavorite(app, key, 1);
        }
        favoritesTab();
        shadowOf(main).clickMenuItem(1);
        ActivityFavoriteEdit edit = Robolectric.buildActivity(ActivityFavoriteEdit.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        ListView list = edit.favoriteEditFragment.getListView();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        drag(list, 0, 2, 0);
        assertEquals("[" + b + ", " + c + ", " + a + ", " + d + "]", order().toString());
        drag(list, 3, 3, 400);
        assertEquals("[" + b + ", " + c + ", " + a + "]", order().toString());

        edit.findViewById(R.id.favoriteEditOkButton).performClick();
        assertEquals(app.getString(R.string.item_delete_warning), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        ((CheckBox) list.getChildAt(0).findViewById(R.id.check_box)).setChecked(true);
        edit.findViewById(R.id.favoriteEditOkButton).performClick();
        assertEquals("[" + c + ", " + a + "]", order().toString());
        assertTrue(edit.isFinishing());
    }

    /** Holds a row by its handle and lets it go over another row, moved right by dx. */
    private static void drag(ListView list, int from, int to, int dx) {
        View handle = list.getChildAt(from).findViewById(R.id.drag_handle);
        float x = handle.getLeft() + handle.getWidth() / 2f;
        float y = list.getChildAt(from).getTop() + handle.getTop() + handle.getHeight() / 2f;
        float toY = list.getChildAt(to).getTop() + list.getChildAt(to).getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, Math.min(x + dx, 479), toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, Math.min(x + dx, 479), toY, 0));
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }
}
