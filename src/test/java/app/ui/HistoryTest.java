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

import androidx.fragment.app.DialogFragment;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.contacts.ContactQuery;
import host.PhoneSetup;
import jp.co.valvilio.denwa.R;
import jp.co.valvilio.denwa.activity.ActivityActionBar;
import jp.co.valvilio.denwa.activity.ActivityHistoryDetail;
import jp.co.valvilio.denwa.activity.ActivityHistoryEdit;
import jp.co.valvilio.denwa.activity.ActivityUnknownHistoryDetail;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private Context app;
    private ActivityController<ActivityActionBar> controller;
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
        controller = Phone.mainScreen(1);
        main = controller.get();
        HistoryFragment2 history = Phone.fragment(main, HistoryFragment2.class);
        Phone.waitFor(() -> history.getListAdapter() != null);
        return history.getListView();
    }

    /** The edit screen, opened from the history tab's menu, once its list is loaded. */
    private ActivityHistoryEdit editScreen() throws Exception {
        historyTab();
        shadowOf(main).clickMenuItem(1);
        ActivityHistoryEdit edit = Robolectric.buildActivity(ActivityHistoryEdit.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        Phone.waitFor(() -> edit.historyEditFragment.getListAdapter() != null);
        return edit;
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
    public void theListFoldsRunsOfCallsToOneNameNewestFirstAndReloadsAfterACall() throws Exception {
        Phone.addContact("山田太郎", "090-1234-5678");
        for (int n = 0; n < 100; n++) {
            PhoneSetup.addCall("0120" + n, CallLog.Calls.INCOMING_TYPE, 60 + n);
        }
        PhoneSetup.addCall("09012345678", CallLog.Calls.INCOMING_TYPE, 30);
        PhoneSetup.addCall("0312345678", CallLog.Calls.MISSED_TYPE, 20);
        PhoneSetup.addCall("09012345678", CallLog.Calls.OUTGOING_TYPE, 10);
        PhoneSetup.addCall("09012345678", CallLog.Calls.OUTGOING_TYPE, 5);
        ListView list = historyTab();
        // The newest 100 calls: the four above (three rows) and 96 of the older ones.
        assertEquals(99, list.getAdapter().getCount());
        View first = row(list, 0);
        assertEquals("山田太郎", text(first, R.id.history_name));
        assertEquals("(2)", text(first, R.id.history_count));
        assertEquals("0312345678", text(row(list, 1), R.id.history_name));
        assertEquals("0", text(row(list, 1), R.id.history_count));

        PhoneSetup.addCall("0312345678", CallLog.Calls.OUTGOING_TYPE, 1);
        controller.pause().resume();
        Phone.waitFor(() -> text(row(list, 0), R.id.history_name).equals("0312345678"));
    }

    @Test
    public void aKnownContactsDetailShowsItsRowsAndCalls() throws Exception {
        Phone.addContact("山田太郎", "090-1234-5678");
        PhoneSetup.addCall("09012345678", CallLog.Calls.OUTGOING_TYPE, 10);
        PhoneSetup.addCall("09012345678", CallLog.Calls.INCOMING_TYPE, 5);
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
        PhoneSetup.addCall("0312345678", CallLog.Calls.MISSED_TYPE, 5);
        ListView list = historyTab();
        Intent detail = opened(list, 0);
        assertEquals(ActivityUnknownHistoryDetail.class.getName(), detail.getComponent().getClassName());

        ActivityController<ActivityUnknownHistoryDetail> controller =
                Robolectric.buildActivity(ActivityUnknownHistoryDetail.class, detail).setup();
        ActivityUnknownHistoryDetail screen = controller.get();
        assertEquals("0312345678", ((TextView) screen.findViewById(R.id.history_phone)).getText().toString());
        assertEquals(1, ((ListView) screen.findViewById(R.id.list_history)).getAdapter().getCount());

        screen.findViewById(R.id.btn_phone_call).performClick();
        ShadowLooper.idleMainLooper();
        ListView picker = ((android.app.AlertDialog) ((DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("CommonSelectDialogFragment")).getDialog()).getListView();
        picker.performItemClick(picker.getChildAt(1), 1, 1);
        assertEquals("tel:0037680312345678", shadowOf(screen).getNextStartedActivity().getDataString());
        assertTrue(screen.isFinishing());

        controller = Robolectric.buildActivity(ActivityUnknownHistoryDetail.class, detail).setup();
        screen = controller.get();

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
        PhoneSetup.addCall("0312345678", CallLog.Calls.MISSED_TYPE, 20);
        PhoneSetup.addCall("09012345678", CallLog.Calls.OUTGOING_TYPE, 10);
        PhoneSetup.addCall("09012345678", CallLog.Calls.OUTGOING_TYPE, 5);
        ActivityHistoryEdit edit = editScreen();
        HistoryFragment fragment = edit.historyEditFragment;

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
        PhoneSetup.addCall("0312345678", CallLog.Calls.MISSED_TYPE, 20);
        PhoneSetup.addCall("09012345678", CallLog.Calls.OUTGOING_TYPE, 10);
        ActivityHistoryEdit edit = editScreen();
        shadowOf(edit).clickMenuItem(4);
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals(0, calls());
        assertTrue(edit.isFinishing());
    }

    /** The edit screen still loads its list when it is paused and resumed while its first load waits. */
    @Test
    public void theEditScreenLoadsItsListAfterAPauseDuringTheFirstLoad() throws Exception {
        PhoneSetup.addCall("0312345678", CallLog.Calls.MISSED_TYPE, 20);
        // A ring before the screen opens makes its first load wait 3 seconds.
        HistoryFragment.pendingReload = true;
        ActivityController<ActivityHistoryEdit> edit = Robolectric.buildActivity(ActivityHistoryEdit.class).setup();
        Phone.waitFor(() -> ContactQuery.nameThread.getState() == Thread.State.TIMED_WAITING);
        edit.pause().resume();
        HistoryFragment fragment = edit.get().historyEditFragment;
        Phone.waitFor(() -> fragment.getListAdapter() != null);
        assertEquals(1, fragment.getListAdapter().getCount());
    }
}
