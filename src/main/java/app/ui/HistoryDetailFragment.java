/*
 * Shows the call history for one phone number passed in the fragment arguments, and lets the user
 * call it or add it to contacts. onResume fills in the number, shows the service mark when the
 * number carries the telephone prefix, closes the screen if the number matches a saved contact,
 * and loads the matching call log rows. Taps on the number or the call button pick a path: special
 * numbers get a confirm-then-direct-call dialog, prefixed numbers a call confirm dialog, and
 * others a call-type chooser whose answer comes back through onItemSelected. Each call placed also
 * passes the review manager to onCallButtonPressed.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.ArrayList;

import app.adapter.CallLogAdapter;
import app.call.CallActions;
import app.calllog.CallLogReader;
import app.calllog.ContactGroups;
import app.contacts.SpecialNumbers;
import app.listener.CommonSelectListener;
import app.callbacks.ConfirmCallback;
import com.google.android.play.core.review.ReviewManager;
import dialogs.ConfirmDialogFragment;
import app.exception.ContactAccessException;
import jp.co.valvilio.denwa.R;

public class HistoryDetailFragment extends Fragment implements OnClickListener, CommonSelectListener, OnLongClickListener {

    public Button callButton;
    public Button registButton;
    /**
     * Review manager created in onCreateView and handed to onCallButtonPressed after each call
     * this screen starts.
     */
    public ReviewManager phoneRecord;

    /**
     * The number is read back from the history_phone view on the activity each time, so it is
     * whatever onResume last displayed.
     */
    public void onClick(View view) {

        TextView targetView = (TextView) getActivity().findViewById(R.id.history_phone);

        switch (view.getId()) {

            case R.id.history_phone:
                String phoneNumber = targetView.getText().toString();
                // A nonzero classification marks a special number; instead of the normal flow, the
                // user confirms in a dialog and the number is then called directly.
                if (SpecialNumbers.classifySpecialNumber(getActivity(), phoneNumber)
                        != 0) {

                    String dialogMessage;
                    dialogMessage = getString(R.string.longclick_message);

                    ConfirmDialogFragment dialogFragment = ConfirmDialogFragment.newInstance(
                            getString(R.string.copy_title),
                            dialogMessage,
                            getString(R.string.phonecall_text),
                            getString(R.string.item_cancel));
                    dialogFragment.listener = new ConfirmCallback() {
                        @Override
                        public void onPositive() {
                            CallActions.callDirect(getActivity(), phoneNumber);
                            CallActions.onCallButtonPressed(getActivity(), phoneRecord);
                        }

                        @Override
                        public void onNegative() {
                            // nothing to do
                        }
                    };
                    dialogFragment.show(HistoryDetailFragment.this.getActivity().getSupportFragmentManager(), "tagCopy");

                } else {
                    // The prefix check runs on the number after keepDialDigits has reduced it to
                    // dial digits.
                    if (SpecialNumbers.startsWithTelephonePrefix(getActivity(), SpecialNumbers.keepDialDigits(phoneNumber))) {

                        // The service mark was shown or hidden in onResume by a prefix check on
                        // the unreduced text, and its visibility selects the last argument: hidden
                        // passes true, shown passes false.
                        if (getActivity().findViewById(R.id.image_rakuten_mark).getVisibility() == View.GONE) {
                            CallActions.showCallConfirmDialog(getActivity(),
                                    phoneNumber,
                                    null,
                                    true);
                            CallActions.onCallButtonPressed(getActivity(), phoneRecord);
                        } else {
                            CallActions.showCallConfirmDialog(getActivity(),
                                    phoneNumber,
                                    null,
                                    false);
                            CallActions.onCallButtonPressed(getActivity(), phoneRecord);
                        }
                    } else {
                        // With no service prefix the user picks a call type, and the result
                        // arrives in onItemSelected.
                        CallActions.showSelectDialog(this, getActivity().getSupportFragmentManager(), null);
                    }
                }
                break;

            // Same flow as tapping the number itself, including the special-number confirm dialog
            // and the call-type chooser.
            case R.id.btn_phone_call:
                String phoneNumber1 = targetView.getText().toString();
                if (SpecialNumbers.classifySpecialNumber(getActivity(), phoneNumber1)
                        != 0) {

                    String dialogMessage;
                    dialogMessage = getString(R.string.longclick_message);

                    ConfirmDialogFragment dialogFragment = ConfirmDialogFragment.newInstance(
                            getString(R.string.copy_title),
                            dialogMessage,
                            getString(R.string.phonecall_text),
                            getString(R.string.item_cancel));
                    dialogFragment.listener = new ConfirmCallback() {
                        @Override
                        public void onPositive() {
                            CallActions.callDirect(getActivity(), phoneNumber1);
                            CallActions.onCallButtonPressed(getActivity(), phoneRecord);
                        }

                        @Override
                        public void onNegative() {
                            // nothing to do
                        }
                    };
                    dialogFragment.show(HistoryDetailFragment.this.getActivity().getSupportFragmentManager(), "tagCopy");

                } else {
                    if (SpecialNumbers.startsWithTelephonePrefix(getActivity(), SpecialNumbers.keepDialDigits(phoneNumber1))) {

                        if (getActivity().findViewById(R.id.image_rakuten_mark).getVisibility() == View.GONE) {
                            CallActions.showCallConfirmDialog(getActivity(),
                                    phoneNumber1,
                                    null,
                                    true);
                            CallActions.onCallButtonPressed(getActivity(), phoneRecord);
                        } else {
                            CallActions.showCallConfirmDialog(getActivity(),
                                    phoneNumber1,
                                    null,
                                    false);
                            CallActions.onCallButtonPressed(getActivity(), phoneRecord);
                        }
                    } else {
                        CallActions.showSelectDialog(this, getActivity().getSupportFragmentManager(), null);
                    }
                }
                break;

            case R.id.btn_regist:

                // Returns without adding when the shown text equals the unknown, withheld or
                // payphone label string; any other text goes to addToContacts.
                if ((targetView.getText().toString().equals(getActivity().getResources().getString(R.string.history_name_unknown)))
                        || (targetView.getText().toString().equals(getActivity().getResources().getString(R.string.history_name_withheld)))
                        || (targetView.getText().toString().equals(getActivity().getResources().getString(R.string.history_name_payphone)))) {

                    // 電話帳登録不可
                    return;
                }
                CallActions.addToContacts(getActivity(), targetView.getText().toString(), null, true);
                break;
        }
    }

    /**
     * Cancelling the chooser places no call and leaves the screen as it is.
     */
    public void onCancel() {
        // no actions
    }

    /**
     * Receives the call type chosen in the dialog opened by showSelectDialog; which is the string
     * resource id of the chosen item. Each of the three known choices places the call, records the
     * press and finishes the activity. Any other value returns before those steps, leaving the
     * screen open.
     */
    public void onItemSelected(int which) {

        TextView targetView = (TextView) getActivity().findViewById(R.id.history_phone);

        switch (which) {
            // デフォルト番号発信
            case R.string.item_default_phonecall:
                CallActions.directCall(getActivity(), targetView.getText().toString());
                break;

            // 電話発信
            case R.string.item_rakuten_phonecall:
                CallActions.callNumberNoPrompt(getActivity(), targetView.getText().toString(), null);
                break;

            // 184付き発信
            case R.string.item_rakuten_184_phonecall:
                CallActions.placeCall(getActivity(), targetView.getText().toString(), null);
                break;

            default:
                return;
        }
        CallActions.onCallButtonPressed(getActivity(), phoneRecord);
        getActivity().finish();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Lets this fragment receive onOptionsItemSelected for the home button.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup parent, Bundle savedInstanceState) {
        View view = inf.inflate(R.layout.fragment_unknown_history_detail, parent, false);
        Activity activity = getActivity();
        // Created here so phoneRecord exists before any click handler can use it.
        phoneRecord = ReviewManagerFactory.create(activity);

        callButton = (Button) view.findViewById(R.id.btn_phone_call);
        callButton.setOnClickListener(this);
        // The call button and the number text share this fragment's click and long-click handling;
        // the register button takes clicks only.
        callButton.setOnLongClickListener(this);
        registButton = (Button) view.findViewById(R.id.btn_regist);
        registButton.setOnClickListener(this);

        TextView phoneNumberText = (TextView) view.findViewById(R.id.history_phone);
        phoneNumberText.setOnClickListener(this);
        phoneNumberText.setOnLongClickListener(this);
        return view;
    }

    @Override
    public boolean onLongClick(View view) {

        TextView targetView = (TextView) getActivity().findViewById(R.id.history_phone);

        switch (view.getId()) {

            case R.id.history_phone:

                String phoneNumber1 = targetView.getText().toString();
                if (SpecialNumbers.classifySpecialNumber(getActivity(), phoneNumber1)
                        != 0) {

                    // 特殊番号では何もしない
                    break;

                } else {
                    // Only numbers whose dial digits carry the telephone prefix get the chooser on
                    // a long press; on a tap, the same numbers get the call confirm dialog
                    // instead.
                    if (SpecialNumbers.startsWithTelephonePrefix(getActivity(), SpecialNumbers.keepDialDigits(phoneNumber1))) {

                        CallActions.showSelectDialog(this, getActivity().getSupportFragmentManager(), null);
                        return true;
                    }
                }

                break;

            // Same checks as for the number text above.
            case R.id.btn_phone_call:

                String phoneNumber2 = targetView.getText().toString();
                if (SpecialNumbers.classifySpecialNumber(getActivity(), phoneNumber2)
                        != 0) {

                    // 特殊番号では何もしない
                    break;

                } else {
                    if (SpecialNumbers.startsWithTelephonePrefix(getActivity(), SpecialNumbers.keepDialDigits(phoneNumber2))) {

                        CallActions.showSelectDialog(this, getActivity().getSupportFragmentManager(), null);
                        return true;
                    }
                }
                break;

        }
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity with a fade-out; the item is still passed on to the
        // superclass, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                Activity activity = getActivity();
                activity.finish();
                activity.overridePendingTransition(R.anim.no_animation, R.anim.fade_out);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Requires phone, count and id strings in the fragment arguments.
        String phoneNumber = getArguments().getString("phone");

        // set phone number
        TextView phoneTextView = (TextView) getActivity().findViewById(R.id.history_phone);
        phoneTextView.setText(phoneNumber);

        String count = getArguments().getString("count");
        String historyIdString = getArguments().getString("id");

        String totalCount;
        // count is either "0" or a number with one bracket character on each side. "0" becomes 1,
        // and "(3)" gives substring(1, 2) = "3". The inner text must be digits, or parseInt below
        // throws.
        if (count.equals("0")) {
            totalCount = "1";
        } else {
            // strip the surrounding brackets
            totalCount = count.substring(1, count.length() - 1);
        }

        FragmentActivity activity = getActivity();

        ImageView serviceMark = (ImageView)getActivity().findViewById(R.id.image_rakuten_mark);
        // The mark check uses the raw displayed text, not the dial digits; brandMarkIcon picks the
        // icon from the current font scale.
        if (SpecialNumbers.startsWithTelephonePrefix(getActivity(), phoneTextView.getText().toString())) {
            serviceMark.setImageResource(SpecialNumbers.brandMarkIcon(
                    getResources().getConfiguration().fontScale));
            serviceMark.setVisibility(View.VISIBLE);
        } else {
            serviceMark.setVisibility(View.GONE);
        }
        ArrayList list;
        try {
            // If the history record refer to a contact, then stop presenting this, history detail
            // activity.
            if (ContactGroups.findContactByNumber(activity, phoneNumber) != null
                    || ContactGroups.findContactByNumber(activity, SpecialNumbers.prependWithheldPrefix(activity, phoneNumber)) != null
                    || ContactGroups.findContactByNumber(activity, SpecialNumbers.prependTelephonePrefix(activity, phoneNumber)) != null
                    || ContactGroups.findContactByNumber(activity, SpecialNumbers.formatDisplayNumber(activity, phoneNumber)) != null) {
                // finish only schedules the close; the method carries on and still loads the call
                // log below.
                activity.finish();
            }
            // Reads the call log with the parsed count and the id string, handing both to
            // readCallsAfter.
            list = CallLogReader.readCallsAfter(activity, Integer.parseInt(totalCount), historyIdString);
        } catch (ContactAccessException e) {
            // On a contact access failure an error dialog is shown and the method returns early,
            // so the list adapter and the button text sizes are not set on this resume.
            CallActions.showDismissableError(activity,
                    getString(R.string.message_access_contact_failed),
                    getString(com.welvador.passivesdk.R.string.app_name));
            return;
        }
        ListView listHistory = (ListView) getActivity().findViewById(R.id.list_history);

        CallLogAdapter adapter = new CallLogAdapter(getActivity(), list);
        listHistory.setAdapter(adapter);

        // Above a font scale of 1.3, the button text is pinned to 16dp, which ignores the scale;
        // otherwise 12sp scales with it, reaching roughly 15.6dp at 1.3, so the size stays near 16
        // on either side of the threshold.
        if (getResources().getConfiguration().fontScale > 1.3) {
            callButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            registButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        } else {
            callButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            registButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        }
    }
}
