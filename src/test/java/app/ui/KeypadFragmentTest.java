package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCallLogCalls;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import app.calllog.FreeCallPrefs;
import jp.co.valvilio.denwa.R;
import jp.co.valvilio.denwa.activity.ActivityActionBar;
import jp.co.valvilio.denwa.activity.ActivitySplash;

@RunWith(RobolectricTestRunner.class)
public class KeypadFragmentTest {
    private Context app;
    private ActivityActionBar activity;
    private KeypadFragment keypad;

    @Before
    public void setUp() {
        app = Phone.setUp();
    }

    /** The main screen with its contacts loaded, and the keypad opened from its button. */
    private void openKeypad() throws Exception {
        activity = Phone.mainScreen(2).get();
        Phone.waitFor(() -> ContactListFragment.allContacts != null);
        activity.findViewById(R.id.keypad_button).performClick();
        Phone.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("KeypadFragment") != null);
        keypad = (KeypadFragment) activity.getSupportFragmentManager().findFragmentByTag("KeypadFragment");
    }

    private EditText field() {
        return activity.findViewById(R.id.txt_call_no);
    }

    /** Types a number and waits for the contacts that match it. */
    private void type(String number) throws Exception {
        field().setText(number);
        ListView list = activity.findViewById(R.id.keypad_list);
        // The filter thread sets the adapter, then posts the message that shows it: wait for both.
        Phone.waitFor(() -> keypad.contactAdapter != null && list.getAdapter() == keypad.contactAdapter);
    }

    private void press(int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
        }
    }

    private DialogFragment dialog(String tag) {
        ShadowLooper.idleMainLooper();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void click(DialogFragment dialog, int which) {
        ((AlertDialog) dialog.getDialog()).getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void pick(DialogFragment picker, int item) {
        ListView list = ((AlertDialog) picker.getDialog()).getListView();
        list.performItemClick(list.getChildAt(item), item, item);
        ShadowLooper.idleMainLooper();
    }

    private String called() {
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call.getData().getSchemeSpecificPart();
    }

    @Test
    public void digitsPlusDeleteAndClear() throws Exception {
        openKeypad();
        press(R.id.btn_num0, R.id.btn_num3, R.id.btn_sharp, R.id.btn_astarisk);
        assertEquals("03#*", field().getText().toString());
        assertEquals(50, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        activity.findViewById(R.id.btn_num0).performLongClick();
        assertEquals("03#*+", field().getText().toString());
        press(R.id.btn_delete, R.id.btn_delete);
        assertEquals("03#", field().getText().toString());
        activity.findViewById(R.id.btn_delete).performLongClick();
        assertEquals("", field().getText().toString());
    }

    @Test
    public void theShownNumberIsFormattedAsTyped() throws Exception {
        openKeypad();
        TextView shown = activity.findViewById(R.id.txt_call_no_display);
        field().setText("0312345678");
        assertEquals("03 1234 5678", shown.getText().toString());
        field().setText("00112345");
        assertEquals("0011 2345", shown.getText().toString());
    }

    @Test
    public void contactsMatchingTheTypedDigitsAreListed() throws Exception {
        Phone.addContact("山田太郎", "090-1234-5678");
        Phone.addContact("鈴木花子", "03-9999-0000");
        openKeypad();
        type("0901");
        ListView list = activity.findViewById(R.id.keypad_list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("山田太郎", ((TextView) row.findViewById(R.id.txt_display_name)).getText().toString());
    }

    @Test
    public void aNormalNumberIsCalledWithTheCarrierPrefixAndKept() throws Exception {
        openKeypad();
        type("090-1234-5678");
        press(R.id.btn_phone_call);
        assertEquals("00376809012345678", called());
        assertEquals("00376809012345678", app.getSharedPreferences("pref.collect.setting", 0)
                .getString("pref_last_dial_number", ""));
    }

    @Test
    public void aSpecialNumberIsConfirmedThenCalledAsTyped() throws Exception {
        openKeypad();
        type("110");
        press(R.id.btn_phone_call);
        assertNull(shadowOf(activity).getNextStartedActivity());
        click(dialog("tagCopy"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("110", called());
    }

    @Test
    public void aFreeCallContactGetsThePicker() throws Exception {
        String key = Phone.addContact("山田太郎", "09012345678");
        FreeCallPrefs.addFreeCall(app, key, 1, "09012345678");
        openKeypad();
        type("09012345678");
        press(R.id.btn_phone_call);
        assertNull(shadowOf(activity).getNextStartedActivity());
        pick(dialog("CommonSelectDialogFragment"), 0);
        assertEquals("09012345678", called());
    }

    /** A tapped free-call contact gets the picker, and the pick calls the contact's number, not the typed digits. */
    @Test
    public void aTappedFreeCallContactIsCalledOnItsNumberFromThePicker() throws Exception {
        String key = Phone.addContact("山田太郎", "09012345678");
        FreeCallPrefs.addFreeCall(app, key, 1, "09012345678");
        openKeypad();
        type("0901");
        ListView list = activity.findViewById(R.id.keypad_list);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        pick(dialog("CommonSelectDialogFragment"), 0);
        assertEquals("09012345678", called());
    }

    @Test
    public void anEmptyFieldTakesTheLastOutgoingCallOrElseTheLastDialledNumber() throws Exception {
        ShadowCallLogCalls.setLastOutgoingCall("0312345678");
        openKeypad();
        press(R.id.btn_phone_call);
        assertEquals("0312345678", field().getText().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // No outgoing call in the log (the phone answers ""): the last number the app dialled.
        ShadowCallLogCalls.setLastOutgoingCall("");
        app.getSharedPreferences("pref.collect.setting", 0).edit().putString("pref_last_dial_number", "0311112222").commit();
        field().setText("");
        press(R.id.btn_phone_call);
        assertEquals("0311112222", field().getText().toString());
    }

    @Test
    public void theLongPressMenuOffersWithheldAndDropsThePrefixedItemForAPrefixedNumber() throws Exception {
        openKeypad();
        type("09012345678");
        activity.findViewById(R.id.btn_phone_call).performLongClick();
        DialogFragment picker = dialog("CommonSelectDialogFragment");
        assertEquals(3, ((AlertDialog) picker.getDialog()).getListView().getCount());
        pick(picker, 2);
        assertEquals("18400376809012345678", called());

        type("00376809012345678");
        activity.findViewById(R.id.btn_phone_call).performLongClick();
        picker = dialog("CommonSelectDialogFragment");
        assertEquals(2, ((AlertDialog) picker.getDialog()).getListView().getCount());
        pick(picker, 0);
        assertEquals("09012345678", called());
    }

    @Test
    public void addToContactsOpensTheContactsEditorWithTheNumber() throws Exception {
        openKeypad();
        press(R.id.btn_keypad_add);
        assertEquals(app.getString(R.string.no_contact_add_keypad), ShadowToast.getTextOfLatestToast());
        type("0312345678");
        press(R.id.btn_keypad_add);
        Intent insert = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT_OR_EDIT, insert.getAction());
        assertEquals("0312345678", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void theDisplayCopiesAndPastesDialCharacters() throws Exception {
        openKeypad();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        field().setText("0312345678");
        activity.findViewById(R.id.txt_call_no_display).performLongClick();
        click(dialog("tagCopy"), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("0312345678", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        clipboard.setPrimaryClip(ClipData.newPlainText("", "tel: 090-1234-5678"));
        activity.findViewById(R.id.txt_call_no_display).performLongClick();
        click(dialog("tagCopy"), DialogInterface.BUTTON_POSITIVE);
        assertEquals("09012345678", field().getText().toString());
    }

    @Test
    public void aDeepLinkFillsTheField() throws Exception {
        ActivitySplash.deepLinkData = "tel:0312345678";
        openKeypad();
        assertEquals("0312345678", field().getText().toString());
        assertNull(ActivitySplash.deepLinkData);
    }

    @Test
    public void theKeypadSlidesAndBackClosesIt() throws Exception {
        openKeypad();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(keypad.keypadHidden);
        View toggle = activity.findViewById(R.id.keypad_button);
        KeypadFragment.hideKeypad(keypad);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(keypad.keypadHidden);
        assertEquals(View.VISIBLE, keypad.keypadToggle.getVisibility());
        keypad.keypadToggle.performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(keypad.keypadHidden);
        assertEquals(View.GONE, keypad.keypadToggle.getVisibility());
        assertEquals(View.VISIBLE, keypad.callButton.getVisibility());

        keypad.getView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("KeypadFragment"));
    }
}
