package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.format.Time;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import action.ActionArgs;
import app.calllog.FreeCallPrefs;
import app.model.ProfileSettings;

import dialogs.MessageDialogFragment;

import host.PhoneSetup;
import jp.co.valvilio.denwa.R;
import jp.co.valvilio.denwa.activity.ActivityContactDetail;
import jp.co.valvilio.denwa.activity.ActivityFreeCall;
import jp.co.valvilio.denwa.activity.ActivityFreeCallAdd;
import jp.co.valvilio.denwa.activity.ActivityFreeCallDetail;
import jp.co.valvilio.denwa.activity.ActivityFreeCallSetting;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/** The free-call screens in their host activities, against the stand-in Contacts provider. */
@RunWith(RobolectricTestRunner.class)
public class FreeCallScreensTest {
    final Context context = RuntimeEnvironment.getApplication();
    String[] taro;

    @Before
    public void setUp() {
        PhoneSetup.setUp(true);
        taro = GroupScreensTest.addContact(context, GroupScreensTest.ACCOUNT, "山田太郎", "090-1234-5678");
    }

    private void addPhone(String number) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, taro[4]);
        values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        values.put(Phone.NUMBER, number);
        values.put(Phone.TYPE, Phone.TYPE_WORK);
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static void tapRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
        idle();
    }

    private static String shownMessage(ActivityFreeCall activity) {
        MessageDialogFragment dialog = (MessageDialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("CommonErrorDialog");
        return dialog.getArguments().getString("message");
    }

    @Test
    public void listOfEntriesWithTheAddButtonWhenEmpty() {
        ActivityController<ActivityFreeCall> controller = Robolectric.buildActivity(ActivityFreeCall.class).setup();
        ActivityFreeCall activity = controller.get();
        assertEquals(context.getString(R.string.title_free_call), activity.getSupportActionBar().getTitle());
        activity.findViewById(R.id.notfoundAddButton).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityFreeCallAdd.class.getName(), add.getComponent().getClassName());
        assertEquals(ActionArgs.FreeCallMenuAdd.getValue(),
                add.getBundleExtra("contactExtra").getInt(ActionArgs.class.getName()));

        FreeCallPrefs.addFreeCall(context, taro[0], Integer.parseInt(taro[1]), "090-1234-5678");
        FreeCallPrefs.addFreeCall(context, "gone", 99, "0312345678");
        controller.pause().resume();
        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("山田太郎", ((TextView) row(list, 0).findViewById(R.id.txt_display_name)).getText().toString());
        // An entry whose contact is gone shows its number.
        assertEquals("0312345678", ((TextView) row(list, 1).findViewById(R.id.txt_display_name)).getText().toString());
    }

    @Test
    public void addFromAContactsNumberRefusingPrefixedAndRegisteredOnes() {
        addPhone("003768 03-1234-5678");
        addPhone("080-1111-2222");
        FreeCallPrefs.addFreeCall(context, taro[0], Integer.parseInt(taro[1]), "080-1111-2222");
        Bundle extra = new Bundle();
        extra.putInt("contactId", Integer.parseInt(taro[1]));
        extra.putString("lookupKey", taro[0]);
        ActivityFreeCallDetail activity = Robolectric.buildActivity(ActivityFreeCallDetail.class,
                new Intent(context, ActivityFreeCallDetail.class).putExtra("contactExtra", extra)).setup().get();
        assertEquals(context.getString(R.string.title_free_call_detail), activity.getSupportActionBar().getTitle());
        ListView list = activity.findViewById(R.id.list_detail_item);
        assertEquals("山田太郎", ((TextView) activity.findViewById(R.id.txt_detail_display_name)).getText().toString());

        tapRow(list, 1);
        assertEquals(context.getString(R.string.message_deny_freecall_add, "003768"), shownMessage(activity));
        tapRow(list, 2);
        assertEquals(context.getString(R.string.message_duplicate_freecall), shownMessage(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        tapRow(list, 0);
        Intent setting = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityFreeCallSetting.class.getName(), setting.getComponent().getClassName());
        ProfileSettings bean = (ProfileSettings) setting.getBundleExtra("freecallExtra").getSerializable("FreeCallBean");
        assertEquals("090-1234-5678", bean.region);
        assertEquals(taro[0], bean.email);
        assertEquals(Integer.parseInt(taro[1]), bean.mode);
        // The setting screen's result 1 closes this one with the same result.
        shadowOf(activity).receiveResult(setting, 1, null);
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    private ActivityFreeCallSetting setting(ProfileSettings bean) {
        Bundle extra = new Bundle();
        extra.putSerializable("FreeCallBean", bean);
        return Robolectric.buildActivity(ActivityFreeCallSetting.class,
                new Intent(context, ActivityFreeCallSetting.class).putExtra("freecallExtra", extra)).setup().get();
    }

    @Test
    public void timeWindowOnWithStartAndEnd() {
        ProfileSettings bean = new ProfileSettings();
        bean.email = taro[0];
        bean.mode = Integer.parseInt(taro[1]);
        bean.region = "090-1234-5678";
        bean.pingCount = 1;
        bean.timeoutSeconds = 21;
        ActivityFreeCallSetting activity = setting(bean);
        TimePicker picker = activity.findViewById(R.id.timepicter);
        assertEquals(View.INVISIBLE, picker.getVisibility());

        activity.findViewById(R.id.btn_free_call_setting).performClick();
        assertEquals(View.VISIBLE, picker.getVisibility());
        picker.setHour(9);
        picker.setMinute(30);
        assertEquals("9:30", ((Button) activity.findViewById(R.id.btn_start_time_setting)).getText().toString());
        activity.findViewById(R.id.btn_end_time_setting).performClick();
        assertEquals(21, (int) picker.getHour());
        picker.setHour(18);
        picker.setMinute(5);
        assertEquals("18:05", ((Button) activity.findViewById(R.id.btn_end_time_setting)).getText().toString());
        assertEquals("9:30", ((Button) activity.findViewById(R.id.btn_start_time_setting)).getText().toString());

        activity.findViewById(R.id.btn_time_setting_ok).performClick();
        ProfileSettings saved = FreeCallPrefs.findFreeCall(context, taro[0], "090-1234-5678");
        assertTrue(saved.enabled);
        assertEquals(9, saved.pingCount);
        assertEquals(30, saved.packetSize);
        assertEquals(18, saved.timeoutSeconds);
        assertEquals(5, saved.retries);
        assertEquals(1, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editAnEntrysWindowAndOpenTheContact() {
        String key = FreeCallPrefs.addFreeCall(context, taro[0], Integer.parseInt(taro[1]), "090-1234-5678");
        FreeCallPrefs.saveTimeWindow(context, key, true, 8, 0, 20, 0);
        ActivityFreeCall activity = Robolectric.buildActivity(ActivityFreeCall.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);

        tapRow(list, 0);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        Intent contact = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityContactDetail.class.getName(), contact.getComponent().getClassName());
        assertEquals(taro[0], contact.getBundleExtra("contactExtra").getString("lookupKey"));

        tapRow(list, 0);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        ProfileSettings bean = (ProfileSettings) edit.getBundleExtra("freecallExtra").getSerializable("FreeCallBean");
        assertEquals(8, bean.pingCount);
        assertEquals(20, bean.timeoutSeconds);
        ActivityFreeCallSetting setting = setting(bean);
        setting.findViewById(R.id.btn_free_call_setting).performClick();
        setting.findViewById(R.id.btn_time_setting_ok).performClick();
        // The same entry, its window now off.
        List<ProfileSettings> entries = FreeCallPrefs.getFreeCallEntries(context);
        assertEquals(1, entries.size());
        assertFalse(entries.get(0).enabled);
    }

    @Test
    public void deleteCheckedEntries() {
        FreeCallPrefs.addFreeCall(context, taro[0], Integer.parseInt(taro[1]), "090-1234-5678");
        addPhone("080-1111-2222");
        FreeCallPrefs.addFreeCall(context, taro[0], Integer.parseInt(taro[1]), "080-1111-2222");
        ActivityFreeCall activity = Robolectric.buildActivity(ActivityFreeCall.class).setup().get();
        shadowOf(activity).clickMenuItem(1);
        idle();
        assertEquals(context.getString(R.string.title_free_call_edit), activity.getSupportActionBar().getTitle());
        ListView list = activity.findViewById(android.R.id.list);
        View first = row(list, 0);
        String number = ((TextView) first.findViewById(R.id.txt_freecall_id)).getText().toString();
        ((CheckBox) first.findViewById(R.id.check_box)).performClick();

        activity.findViewById(R.id.btn_freecall_delete).performClick();
        idle();
        List<ProfileSettings> entries = FreeCallPrefs.getFreeCallEntries(context);
        assertEquals(1, entries.size());
        assertFalse(entries.get(0).name.equals(number));
        // Back on the list, which shows the one left.
        assertEquals(context.getString(R.string.title_free_call), activity.getSupportActionBar().getTitle());
        assertEquals(1, ((ListView) activity.findViewById(android.R.id.list)).getAdapter().getCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void freeCallMarksOnContactDetailRows() {
        addPhone("080-1111-2222");
        addPhone("070-3333-4444");
        FreeCallPrefs.addFreeCall(context, taro[0], Integer.parseInt(taro[1]), "080-1111-2222");
        String timed = FreeCallPrefs.addFreeCall(context, taro[0], Integer.parseInt(taro[1]), "070-3333-4444");
        Time now = new Time();
        now.setToNow();
        FreeCallPrefs.saveTimeWindow(context, timed, true, (now.hour + 2) % 24, 0, (now.hour + 3) % 24, 0);
        Bundle extra = new Bundle();
        extra.putInt("contactId", Integer.parseInt(taro[1]));
        extra.putString("lookupKey", taro[0]);
        ActivityContactDetail activity = Robolectric.buildActivity(ActivityContactDetail.class,
                new Intent(context, ActivityContactDetail.class).putExtra("contactExtra", extra)).setup().get();
        ListView list = activity.findViewById(R.id.list_detail_item);
        int[][] marks = new int[3][];
        for (int i = 0, phone = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            if (Phone.CONTENT_ITEM_TYPE.equals(((TextView) row.findViewById(R.id.txt_mime_type)).getText().toString())) {
                marks[phone++] = new int[] {row.findViewById(R.id.image_rakuten_mark).getVisibility(),
                        row.findViewById(R.id.time_icon).getVisibility()};
            }
        }
        // Not registered: the carrier mark. Registered all day: no mark, the time icon.
        // Registered for a window that is not now: the mark and the time icon.
        assertEquals(View.VISIBLE, marks[0][0]);
        assertEquals(View.GONE, marks[0][1]);
        assertEquals(View.GONE, marks[1][0]);
        assertEquals(View.VISIBLE, marks[1][1]);
        assertEquals(View.VISIBLE, marks[2][0]);
        assertEquals(View.VISIBLE, marks[2][1]);
    }
}
