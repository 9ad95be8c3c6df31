package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import app.calllog.ContactGroups;
import app.calllog.GroupDatabaseHelper;
import app.calllog.GroupListLoader;
import app.calllog.IconMap;
import app.model.NetworkInfo2;

import host.PhoneSetup;
import jp.co.valvilio.denwa.R;
import jp.co.valvilio.denwa.activity.ActivityContactDetail;
import jp.co.valvilio.denwa.activity.ActivityGroupEdit;
import jp.co.valvilio.denwa.activity.ActivityGroupIconEdit;
import jp.co.valvilio.denwa.activity.ActivityGroupMemberEdit;
import jp.co.valvilio.denwa.activity.ActivityGroupSetting;
import jp.co.valvilio.denwa.activity.ActivityGroupSort;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The group screens in their host activities, against the stand-in Contacts provider and group_table. */
@RunWith(RobolectricTestRunner.class)
public class GroupScreensTest {
    static final String[] ACCOUNT = {"me@example.com", "com.google"};
    final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        PhoneSetup.setUp(true);
    }

    /** Adds a contact in the given account; returns its member entry {lookup key, contact id, name, photo, raw id}. */
    static String[] addContact(Context context, String[] account, String name, String number) {
        ContentValues values = new ContentValues();
        values.put(ContactsContract.RawContacts.ACCOUNT_NAME, account[0]);
        values.put(ContactsContract.RawContacts.ACCOUNT_TYPE, account[1]);
        long raw = ContentUris.parseId(context.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values));
        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
        values.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        values.put(StructuredName.DISPLAY_NAME, name);
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        values.clear();
        values.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
        values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        values.put(Phone.NUMBER, number);
        values.put(Phone.TYPE, Phone.TYPE_MOBILE);
        context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
        try (Cursor c = context.getContentResolver().query(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, raw),
                new String[] {"contact_id"}, null, null, null)) {
            c.moveToFirst();
            long contactId = c.getLong(0);
            try (Cursor l = context.getContentResolver().query(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId),
                    new String[] {"lookup"}, null, null, null)) {
                l.moveToFirst();
                return new String[] {l.getString(0), String.valueOf(contactId), name, null, String.valueOf(raw)};
            }
        }
    }

    private Set<String> memberRawIds(int groupId) {
        Set<String> ids = new HashSet<>();
        try (Cursor c = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[] {GroupMembership.RAW_CONTACT_ID}, "mimetype = ? and data1 = ?",
                new String[] {GroupMembership.CONTENT_ITEM_TYPE, String.valueOf(groupId)}, null)) {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        }
        return ids;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<ActivityGroupEdit> editor(Bundle groupExtra) {
        return Robolectric.buildActivity(ActivityGroupEdit.class,
                new Intent(context, ActivityGroupEdit.class).putExtra("groupExtra", groupExtra)).setup();
    }

    /** Hands the editor a result from the screen it started, across the pause and resume a real return brings. */
    private static void returnResult(ActivityController<? extends FragmentActivity> controller, Intent data) {
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        controller.pause();
        shadowOf(controller.get()).receiveResult(started, Activity.RESULT_OK, data);
        controller.resume();
        idle();
    }

    private static void save(GroupEditFragment fragment) throws InterruptedException {
        fragment.getView().findViewById(R.id.btn_group_edit_ok).performClick();
        fragment.workerThread.join();
        idle();
    }

    @Test
    public void createGroupWithIconAndMembers() throws Exception {
        String[] taro = addContact(context, ACCOUNT, "山田太郎", "090-1234-5678");
        Bundle extra = new Bundle();
        extra.putString("accountName", ACCOUNT[0]);
        extra.putString("accountType", ACCOUNT[1]);
        ActivityController<ActivityGroupEdit> controller = editor(extra);
        GroupEditFragment fragment = (GroupEditFragment) controller.get().getSupportFragmentManager().findFragmentByTag("groupEdit");

        fragment.iconButton.performClick();
        assertEquals(ActivityGroupIconEdit.class.getName(),
                shadowOf(controller.get()).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        returnResult(controller, new Intent().putExtra("iconId", 24));
        ListView list = fragment.getView().findViewById(R.id.list_group_edit);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(ActivityGroupMemberEdit.class.getName(),
                shadowOf(controller.get()).peekNextStartedActivityForResult().intent.getComponent().getClassName());
        returnResult(controller, new Intent().putExtra("dataSet", new ArrayList<>(Collections.singletonList(taro))));
        assertEquals(2, fragment.memberAdapter.getCount());

        ((EditText) fragment.getView().findViewById(R.id.edit_group_edit_name)).setText("家族");
        save(fragment);

        NetworkInfo2 created = GroupListLoader.loadGroups(context, false).get(0);
        assertEquals("家族", created.title);
        assertEquals(24, created.iconImage);
        assertEquals(new HashSet<>(Arrays.asList(taro[4])), memberRawIds(Integer.parseInt(created.groupId)));
        assertEquals(created.groupId, context.getSharedPreferences("groupSelected", Context.MODE_PRIVATE)
                .getString("groupSelectedPosition", null));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void renameGroupChangeMembersAndIcon() throws Exception {
        String[] taro = addContact(context, ACCOUNT, "山田太郎", "090-1234-5678");
        String[] hanako = addContact(context, ACCOUNT, "山田花子", "080-1111-2222");
        List<String[]> members = new ArrayList<>();
        members.add(taro);
        int id = ContactGroups.createGroup(context, "家族", ACCOUNT, members);
        new GroupDatabaseHelper(context, "group_table.db", null).addGroup(id, 2);

        Bundle extra = new Bundle();
        extra.putString("accountName", ACCOUNT[0]);
        extra.putString("accountType", ACCOUNT[1]);
        extra.putString("update", context.getString(R.string.group_update_flg));
        extra.putString("groupId", String.valueOf(id));
        extra.putString("groupName", "家族");
        extra.putSerializable("memberList", new ArrayList<>(members));
        extra.putInt("iconId", 2);
        ActivityController<ActivityGroupEdit> controller = editor(extra);
        GroupEditFragment fragment = (GroupEditFragment) controller.get().getSupportFragmentManager().findFragmentByTag("groupEdit");
        ListView list = fragment.getView().findViewById(R.id.list_group_edit);
        // Taro's row (below the add row) is removed with its delete action.
        list.getAdapter().getView(1, null, list).findViewById(R.id.img_row_group_edit_right).performClick();
        assertTrue(GroupEditFragment.memberList.isEmpty());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        returnResult(controller, new Intent().putExtra("dataSet", new ArrayList<>(Collections.singletonList(hanako))));
        fragment.iconButton.performClick();
        returnResult(controller, new Intent().putExtra("iconId", 30));

        ((EditText) fragment.getView().findViewById(R.id.edit_group_edit_name)).setText("親戚");
        save(fragment);

        NetworkInfo2 group = GroupListLoader.loadGroups(context, false).get(0);
        assertEquals("親戚", group.title);
        assertEquals(30, group.iconImage);
        assertEquals(new HashSet<>(Arrays.asList(hanako[4])), memberRawIds(id));
    }

    @Test
    public void readOnlyGroupKeepsItsName() {
        Bundle extra = new Bundle();
        extra.putString("update", context.getString(R.string.group_update_flg));
        extra.putString("groupName", "職場");
        extra.putInt("iconId", 2);
        extra.putInt("readOnly", 1);
        GroupEditFragment fragment = (GroupEditFragment) editor(extra).get().getSupportFragmentManager().findFragmentByTag("groupEdit");
        EditText name = fragment.getView().findViewById(R.id.edit_group_edit_name);
        assertEquals("職場", name.getText().toString());
        assertFalse(name.isEnabled());
    }

    @Test
    public void pickAnIcon() {
        ActivityGroupIconEdit activity = Robolectric.buildActivity(ActivityGroupIconEdit.class).setup().get();
        activity.findViewById(R.id.ic_select_group_cat).performClick();
        activity.findViewById(R.id.ic_beer).performClick();
        assertFalse(activity.findViewById(R.id.ic_select_group_cat).isSelected());
        assertTrue(activity.findViewById(R.id.ic_beer).isSelected());
        activity.findViewById(R.id.btn_group_icon_edit_ok).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        int icon = shadowOf(activity).getResultIntent().getIntExtra("iconId", -1);
        assertEquals(R.drawable.ic_beer, IconMap.getInstance().getIconDrawable(icon));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickMembersOfTheAccountWithSearch() throws Exception {
        String[] taro = addContact(context, ACCOUNT, "山田太郎", "090-1234-5678");
        String[] hanako = addContact(context, ACCOUNT, "佐藤花子", "080-1111-2222");
        addContact(context, new String[] {"other@example.com", "com.google"}, "田中一郎", "070-3333-4444");
        ArrayList<String[]> current = new ArrayList<>();
        current.add(taro);
        Intent intent = new Intent(context, ActivityGroupMemberEdit.class).putExtra("accountName", ACCOUNT[0])
                .putExtra("accountType", ACCOUNT[1]).putExtra("memberList", current);
        ActivityGroupMemberEdit activity = Robolectric.buildActivity(ActivityGroupMemberEdit.class, intent).setup().get();
        MemberEditFragment fragment = activity.memberEditFragment;
        for (long end = SystemClock.uptimeMillis() + 5000; fragment.getListAdapter() == null && SystemClock.uptimeMillis() < end; ) {
            Thread.sleep(10);
            idle();
        }
        // The own-number row, then the account's two contacts (Sato first): Taro already checked.
        assertEquals(3, MemberEditFragment.memberSelection.getCount());
        assertFalse(MemberEditFragment.memberSelection.getItem(1).enabled);
        assertTrue(MemberEditFragment.memberSelection.getItem(2).enabled);

        fragment.searchView.requestFocus();
        fragment.onQueryTextChange("佐藤");
        app.contacts.ContactListThread.listThread.join();
        idle();
        assertEquals(2, MemberEditFragment.memberSelection.getCount());
        ListView list = fragment.getListView();
        ((CheckBox) MemberEditFragment.memberSelection.getView(1, null, list).findViewById(R.id.chk_group_member_edit)).performClick();

        activity.findViewById(R.id.btn_group_member_edit_ok).performClick();
        ArrayList<?> dataSet = (ArrayList<?>) shadowOf(activity).getResultIntent().getSerializableExtra("dataSet");
        assertEquals(2, dataSet.size());
        assertEquals(Arrays.asList(taro), Arrays.asList((String[]) dataSet.get(0)));
        assertEquals(Arrays.asList(hanako), Arrays.asList((String[]) dataSet.get(1)));
    }

    @Test
    public void sortGroupsByDragAndSaveTheOrder() throws Exception {
        for (String title : new String[] {"家族", "友人", "職場"}) {
            ContactGroups.createGroup(context, title, ACCOUNT, null);
        }
        assertEquals(Arrays.asList("家族", "友人", "職場"), titles());
        ActivityGroupSort activity = Robolectric.buildActivity(ActivityGroupSort.class).setup().get();
        idle();
        ListView list = activity.sortFragment.getListView();
        View first = list.getChildAt(0), last = list.getChildAt(2);
        drag(list, first.getTop() + first.getHeight() / 2, last.getTop() + last.getHeight() / 2);
        assertEquals("家族", activity.sortFragment.adapter.getItem(2).title);

        activity.findViewById(R.id.GroupSortOkButton).performClick();
        activity.sortFragment.thread.join();
        idle();
        assertEquals(Arrays.asList("友人", "職場", "家族"), titles());
        assertTrue(context.getSharedPreferences("refGroup", Context.MODE_PRIVATE).getBoolean("refGroupText", false));
        assertTrue(activity.isFinishing());
    }

    private static void drag(ListView list, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (NetworkInfo2 group : GroupListLoader.loadGroups(context, false)) {
            titles.add(group.title);
        }
        return titles;
    }

    /** Opens the group screen from the contact's detail screen, with the groups it shows. */
    private ActivityGroupSetting groupSettingOf(String[] contact) {
        Bundle extra = new Bundle();
        extra.putInt("contactId", Integer.parseInt(contact[1]));
        extra.putString("lookupKey", contact[0]);
        ActivityContactDetail detail = Robolectric.buildActivity(ActivityContactDetail.class,
                new Intent(context, ActivityContactDetail.class).putExtra("contactExtra", extra)).setup().get();
        detail.findViewById(R.id.btn_group_add).performClick();
        return Robolectric.buildActivity(ActivityGroupSetting.class, shadowOf(detail).getNextStartedActivity()).setup().get();
    }

    /** With no group to offer, OK on a contact's group screen just closes it. */
    @Test
    public void okWithNoGroupsClosesTheGroupScreen() {
        ActivityGroupSetting activity = groupSettingOf(addContact(context, ACCOUNT, "山田太郎", "090-1234-5678"));
        activity.findViewById(R.id.btn_group_setting_ok).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void setAContactsGroups() {
        String[] taro = addContact(context, ACCOUNT, "山田太郎", "090-1234-5678");
        List<String[]> members = new ArrayList<>();
        members.add(taro);
        int family = ContactGroups.createGroup(context, "家族", ACCOUNT, members);
        int friends = ContactGroups.createGroup(context, "友人", ACCOUNT, null);
        ActivityGroupSetting activity = groupSettingOf(taro);
        ListView list = activity.groupSettingFragment.getListView();
        assertEquals(2, list.getAdapter().getCount());
        ((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.chk_group_setting)).performClick();
        ((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.chk_group_setting)).performClick();

        activity.findViewById(R.id.btn_group_setting_ok).performClick();
        assertTrue(memberRawIds(family).isEmpty());
        assertEquals(new HashSet<>(Arrays.asList(taro[4])), memberRawIds(friends));
        assertTrue(activity.isFinishing());
    }
}
