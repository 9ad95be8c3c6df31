package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import jp.co.valvilio.denwa.R;
import jp.co.valvilio.denwa.activity.ActivityActionBar;
import jp.co.valvilio.denwa.activity.ActivityHistoryDetail;
import jp.co.valvilio.denwa.activity.ActivityHistoryEdit;
import jp.co.valvilio.denwa.activity.ActivityUnknownHistoryDetail;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private Context app;
    private ActivityActionBar main;

    @Before
    public void setUp() {
        app = Phone.setUp();
    }

    private int calls() {
        try (Cursor c = app.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    /** The history tab of the main screen, once its list is loaded. */
    private ListView historyTab() throws Exception {
        main = Phone.mainScreen(1).get();
        HistoryFragment2 history = Phone.fragment(main, HistoryFragment2.class);
        Phone.waitFor(() -> history.getListAdapter() != null);
        return history.getListView();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The screen that a history row opens. */
    private Intent opened(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void theListFoldsRunsOfCallsToOneNameNewestFirst() throws Exception {
        Phone.addContact("山田太郎", "090-1234-5678");
        Phone.addCall("09012345678", CallLog.Calls.INCOMING_TYPE, 30);
        Phone.addCall("0312345678", CallLog.Calls.MISSED_TYPE, 20);
        Phone.addCall("09012345678", CallLog.Calls.OUTGOING_TYPE, 10);
        Phone.addCall("09012345678", CallLog.Calls.OUTGOING_TYPE, 5);
        ListView list = historyTab();
        assertEquals(3, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("山田太郎", text(first, R.id.history_name));
        assertEquals("(2)", text(first, R.id.history_count));
        assertEquals("0312345678", text(row(list, 1), R.id.history_name));
        assertEquals("0", text(row(list, 1), R.id.history_count));
    }

    @Test
    public void aKnownContactsDetailShowsItsRowsAndCalls() throws Exception {
        Phone.addContact("山田太郎", "090-1234-5678");
        Phone.addCall("09012345678", CallLog.Calls.OUTGOING_TYPE, 10);
        Phone.addCall("09012345678", CallLog.Calls.INCOMING_TYPE, 5);
        ListView list = historyTab();
        Intent detail = opened(list, 0);
        assertEquals(ActivityHistoryDetail.class.getName(), detail.getComponent().getClassName());

        ActivityHistoryDetail screen = Robolectric.buildActivity(ActivityHistoryDetail.class, detail).setup().get();
        assertEquals("山田太郎", ((TextView) screen.findViewById(R.id.txt_detail_display_name)).getText().toString());
        ListView rows = screen.findViewById(R.id.list_detail_item);
        assertEquals("090-1234-5678", text(row(rows, 0), R.id.txt_phone_number));
        assertEquals(2, ((ListView) screen.findViewById(R.id.list_history)).getAdapter().getCount());

        rows.performItemClick(row(rows, 0), 0, 0);
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("00376809012345678", call.getData().getSchemeSpecificPart());
    }

    @Test
    public void anUnknownNumbersDetailCallsRegistersAndClosesOnceItIsAContact() throws Exception {
        Phone.addCall("0312345678", CallLog.Calls.MISSED_TYPE, 5);
        ListView list = historyTab();
        Intent detail = opened(list, 0);
        assertEquals(ActivityUnknownHistoryDetail.class.getName(), detail.getComponent().getClassName());

        ActivityController<ActivityUnknownHistoryDetail> controller =
                Robolectric.buildActivity(ActivityUnknownHistoryDetail.class, detail).setup();
        ActivityUnknownHistoryDetail screen = controller.get();
        assertEquals("0312345678", ((TextView) screen.findViewById(R.id.history_phone)).getText().toString());
        assertEquals(1, ((ListView) screen.findViewById(R.id.list_history)).getAdapter().getCount());

        screen.findViewById(R.id.btn_regist).performClick();
        Intent insert = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, insert.getAction());
        assertEquals("0312345678", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        Phone.addContact("鈴木花子", "03-1234-5678");
        controller.pause().resume();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theEditScreenDeletesCheckedRowsWithAllTheirCallsAndWarnsWhenNoneIs() throws Exception {
        Phone.addCall("0312345678", CallLog.Calls.MISSED_TYPE, 20);
        Phone.addCall("09012345678", CallLog.Calls.OUTGOING_TYPE, 10);
        Phone.addCall("09012345678", CallLog.Calls.OUTGOING_TYPE, 5);
        ActivityHistoryEdit edit = Robolectric.buildActivity(ActivityHistoryEdit.class).setup().get();
        HistoryFragment fragment = edit.historyEditFragment;
        Phone.waitFor(() -> fragment.getListAdapter() != null);

        edit.findViewById(R.id.historyEditOkButton).performClick();
        assertEquals(app.getString(R.string.item_delete_warning), ShadowToast.getTextOfLatestToast());
        assertEquals(3, calls());

        ListView list = fragment.getListView();
        ((CheckBox) row(list, 0).findViewById(R.id.check_box)).setChecked(true);
        edit.findViewById(R.id.historyEditOkButton).performClick();
        assertEquals(1, calls());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void deleteAllEmptiesTheCallLog() throws Exception {
        Phone.addCall("0312345678", CallLog.Calls.MISSED_TYPE, 20);
        Phone.addCall("09012345678", CallLog.Calls.OUTGOING_TYPE, 10);
        ActivityHistoryEdit edit = Robolectric.buildActivity(ActivityHistoryEdit.class).setup().get();
        HistoryFragment fragment = edit.historyEditFragment;
        Phone.waitFor(() -> fragment.getListAdapter() != null);
        shadowOf(edit).clickMenuItem(4);
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(0, calls());
        assertTrue(edit.isFinishing());
    }
}
