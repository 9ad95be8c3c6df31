/*
 * Drives a phone keypad screen: digit, delete, call and add-contact buttons edit a number field,
 * and afterTextChanged mirrors that field into a spaced display line and starts a contact filter.
 * Dialing runs through dialNumber, showLongPressMenu and onItemSelected, which choose between a
 * direct call, a confirm dialog or a call-type picker and then pass callTracker to
 * CallActions.onCallButtonPressed. The static hideKeypad, toggleKeypad and fadeOutList animate the
 * keypad container, list and buttons, sharing keypadAnimatorSet and keypadHidden across the touch,
 * back-key and layout listeners set up in onCreateView. A number chosen from the list is kept in
 * pendingNumber so a later picker choice dials it instead of the field text.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.CallLog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.adapter.KeypadContactAdapter;
import app.adapter.ContactListAdapter;
import app.calllog.FreeCallPrefs;
import app.call.CallActions;
import app.listener.CommonSelectListener;
import app.callbacks.ConfirmCallback;
import app.contacts.NumberFilterThread;
import app.contacts.SpecialNumbers;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import app.model.ProfileSettings;
import app.model.ServerConfig;
import app.exception.FreeCallException;
import app.util.AesCipher;
import dialogs.ConfirmDialogFragment;
import dialogs.ItemPickerDialogFragment;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.co.valvilio.denwa.R;
import jp.co.valvilio.denwa.activity.ActivityActionBar;
import jp.co.valvilio.denwa.activity.ActivitySplash;

public class KeypadFragment extends Fragment implements
		View.OnClickListener, View.OnLongClickListener,
		CommonSelectListener, TextWatcher,
		NumberFilterThread.FilterCallback {

	/**
	 * Latest confirm dialog shown by any path; onPause dismisses it and sets it to null.
	 */
	public ConfirmDialogFragment copyDialog;
	/**
	 * Number a later onItemSelected dials instead of the field text; set by list long-press and by
	 * dialNumber, cleared by a long press on the call button.
	 */
	public String pendingNumber;
	/**
	 * Latest call-type picker, with this fragment as its listener; onPause dismisses and clears
	 * it.
	 */
	public ItemPickerDialogFragment selectDialog;
	public ListView keypadList = null;

	/**
	 * Adapter built in onSearchResult from another adapter's contacts; afterTextChanged filters it
	 * only once it is non-null.
	 */
	public KeypadContactAdapter searchAdapter = null;

	/**
	 * Adapter whose contacts back the list click handlers and dialNumber's free-call lookup; it is
	 * only read here, never set.
	 */
	public KeypadContactAdapter contactAdapter = null;

	public ReviewManager callTracker;
	public View keypadContainer = null;
	public View callButton = null;
	/**
	 * Replaced by each static animation method, so isRunning in the list touch listener always
	 * checks the latest set.
	 */
	public AnimatorSet keypadAnimatorSet;
	/**
	 * Set true by toggleKeypad and false by hideKeypad and fadeOutList; the back key and list drag
	 * call hideKeypad only while it is true.
	 */
	public boolean keypadHidden;
	public View keypadToggle = null;
	/**
	 * When true, toggleKeypad shows the call button at once instead of animating, and the first
	 * layout pass skips the list fade-in and resets it.
	 */
	public boolean skipNextLayout = false;
	
	@SuppressLint("HandlerLeak")
    public final Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			int message = msg.what;

			// Only message code 0 is handled; it swaps the list back to contactAdapter, but only
			// while the view exists and the number field holds text.
			if (message == 0) {
				View view = KeypadFragment.this.getView();

				if (view != null) {
					EditText editText = (EditText) view
							.findViewById(R.id.txt_call_no);

					if (editText != null && editText.getText().length() > 0) {

						keypadList.setAdapter(contactAdapter);
						TextView message_search_text = (TextView) KeypadFragment.this
						.getView().findViewById(
								R.id.message_search_text);
						
						if (message_search_text != null) {
							message_search_text.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	};

	/**
	 * Runs two animators one after the other: the container animator built from its top then
	 * bottom offsets over 400, then the toggle button fading from 0 to 1 over 200. A null
	 * container returns at once and leaves every field unchanged.
	 */
	public static void hideKeypad(KeypadFragment keypadFragmentNew) {
		if (keypadFragmentNew.keypadContainer == null) {
			return;
		}

		keypadFragmentNew.keypadAnimatorSet = new AnimatorSet();
		ArrayList<Animator> animators = new ArrayList<Animator>();

		ObjectAnimator hideAnimation = AesCipher.createTranslateAnimator(keypadFragmentNew.keypadContainer,
				keypadFragmentNew.keypadContainer.getTop(),
				keypadFragmentNew.keypadContainer.getBottom(),
				400);

		hideAnimation.addListener(new KeypadHideListener(keypadFragmentNew));

		ObjectAnimator showAnimation = AesCipher.createAlphaAnimator(
				keypadFragmentNew.keypadToggle, 0f, 1f,
				200);

		animators.add(hideAnimation);
		animators.add(showAnimation);

		keypadFragmentNew.keypadAnimatorSet.playSequentially(animators);
		keypadFragmentNew.keypadAnimatorSet.start();

		// Set as soon as the set starts, not when it ends, so touch and back handlers see the new
		// state during the animation.
		keypadFragmentNew.keypadHidden = false;
	}

	/**
	 * Fades the list from opaque to clear over 300 ms; if keypadHidden is true the container move
	 * from top to bottom is added and played at the same time, and keypadHidden becomes false.
	 */
	public static void fadeOutList(KeypadFragment keypadFragmentNew) {
		TextView message_search_text = (TextView) keypadFragmentNew.getView()
				.findViewById(R.id.message_search_text);
		
		if (message_search_text != null) {
			message_search_text.setVisibility(View.GONE);
		}
		
		ArrayList<Animator> animators = new ArrayList<Animator>();
		ObjectAnimator fadeAnimation = ObjectAnimator.ofFloat(
				keypadFragmentNew.keypadList, "alpha", 1f, 0f);

		fadeAnimation.setDuration(300);
		animators.add(fadeAnimation);

		// The move is only added while keypadHidden is true, so a second call does not move the
		// container again.
		if (keypadFragmentNew.keypadHidden) {
			animators.add(AesCipher.createTranslateAnimator(keypadFragmentNew.keypadContainer, keypadFragmentNew.keypadContainer
					.getTop(), keypadFragmentNew.keypadContainer.getBottom(),
					400));
			keypadFragmentNew.keypadHidden = false;
		}

		keypadFragmentNew.keypadAnimatorSet = new AnimatorSet();
		keypadFragmentNew.keypadAnimatorSet.playTogether(animators);
		keypadFragmentNew.keypadAnimatorSet.addListener(new BackStackAnimatorListener(keypadFragmentNew));
		keypadFragmentNew.keypadAnimatorSet.start();
	}

	/**
	 * Hides the call button, then in order moves the container from its bottom offset to its top
	 * over 400 and fades the call button in over 200. Returns early if the container or call
	 * button is null.
	 */
	public static void toggleKeypad(KeypadFragment keypadFragmentNew) {
		if (keypadFragmentNew.keypadContainer == null || keypadFragmentNew.callButton == null) {
			return;
		}

		keypadFragmentNew.callButton.setVisibility(View.INVISIBLE);

		ArrayList<Animator> animators = new ArrayList<Animator>();
		ObjectAnimator showAnimation = AesCipher.createTranslateAnimator(keypadFragmentNew.keypadContainer, keypadFragmentNew.keypadContainer
				.getBottom(), keypadFragmentNew.keypadContainer.getTop(),
				400);

		ObjectAnimator hideAnimation = AesCipher.createAlphaAnimator(keypadFragmentNew.callButton, 0f, 1f,
				200);

		showAnimation.addListener(new KeypadShowListener(keypadFragmentNew));

		// With skipNextLayout set, the call button is shown at once and the set starts with no
		// animators.
		if (keypadFragmentNew.skipNextLayout) {
			keypadFragmentNew.callButton.setVisibility(View.VISIBLE);
		} else {
			animators.add(showAnimation);
			animators.add(hideAnimation);
		}

		keypadFragmentNew.keypadAnimatorSet = new AnimatorSet();
		keypadFragmentNew.keypadAnimatorSet.playSequentially(animators);

		// The toggle fade runs on its own animator, outside keypadAnimatorSet, so it plays
		// alongside the container move instead of after it.
		if (keypadFragmentNew.keypadToggle.getVisibility() == View.VISIBLE) {
			ObjectAnimator toggleAnimation = AesCipher.createAlphaAnimator(
					keypadFragmentNew.keypadToggle, 1f, 0f,
					200);
			toggleAnimation.addListener(new HideViewAnimatorListener(keypadFragmentNew));
			toggleAnimation.start();
		}

		keypadFragmentNew.keypadAnimatorSet.start();

		keypadFragmentNew.keypadHidden = true;
	}

	/**
	 * Decides how to dial a number: a free-call profile for the first listed contact plus a number
	 * class of 0 opens the call-type picker, a nonzero class opens a confirm dialog, and anything
	 * else calls with no prompt.
	 */
	public final void dialNumber(final String number) {
		// Without contactAdapter nothing happens, not even the call hook at the end.
		if (contactAdapter == null) {
			return;
		}

		ProfileSettings profile = null;
		
		if ((contactAdapter.contacts.size() > 0) && (contactAdapter.contacts.get(0) != null)) {
			try {
				// A lookup failure is printed and leaves profile null, so the code falls through
				// to the plain dial paths below.
				profile = FreeCallPrefs.findFreeCall(
						getActivity(), contactAdapter.contacts.get(0).label, number);
			} catch (FreeCallException e) {
				e.printStackTrace();
			}

			if ((profile != null) && (SpecialNumbers.classifySpecialNumber(getActivity(), number) == 0)) {
				// Stored so onItemSelected dials this number rather than whatever is in the field;
				// the early return leaves the call hook to onItemSelected.
				pendingNumber = number;
				CallActions.showSelectDialog(this,KeypadFragment.this.getActivity()
						.getSupportFragmentManager(),getString(R.string.keypad_alert_title));
				return;
			}
		}
		
		if (SpecialNumbers.classifySpecialNumber(getActivity(), number) != 0) {
			copyDialog = ConfirmDialogFragment.newInstance(
					getString(R.string.copy_title),
					getString(R.string.longclick_message),
					getString(R.string.phonecall_text),
					getString(R.string.item_cancel));

			// The negative action does nothing; only the positive button places the call.
			copyDialog.listener = new ConfirmCallback() {

				@Override
				public void onNegative() {
				}

				@Override
				public void onPositive() {
					CallActions.callDirect(KeypadFragment.this
							.getActivity(), number);

				}
			};

			copyDialog.show(KeypadFragment.this.getActivity().getSupportFragmentManager(),
					"tagCopy");
		} else {
			CallActions.callNumberNoPrompt(getActivity(), number.toString(),
					null);
		}

		// Runs as soon as the dialog is shown or the no-prompt call starts, before the user
		// answers any dialog.
		CallActions.onCallButtonPressed(getActivity(), callTracker);
	}

	/**
	 * Offers the ways to call a number after a long press: an empty number only shows a toast and
	 * returns before the call hook, a special number gets the confirm dialog, and every other
	 * number gets the call-type picker.
	 */
	public final void showLongPressMenu(final String number) {
		if (number.length() == 0) {
			Toast.makeText(getActivity(), R.string.no_contact_add_keypad,
					Toast.LENGTH_SHORT).show();
			return;
		} else {
			if (SpecialNumbers.classifySpecialNumber(getActivity(), number) != 0) {
				copyDialog = ConfirmDialogFragment.newInstance(
						getString(R.string.copy_title),
						getString(R.string.longclick_message),
						getString(R.string.phonecall_text),
						getString(R.string.item_cancel));

				copyDialog.listener = new ConfirmCallback() {

					@Override
					public void onNegative() {
					}

					@Override
					public void onPositive() {
						CallActions.callDirect(KeypadFragment.this
								.getActivity(), number);

					}
				};

				copyDialog.show(KeypadFragment.this.getActivity().getSupportFragmentManager(),
						"tagCopy");

			} else {
				// The picker's item list depends on whether the digit-only form starts with a
				// telephone prefix; both variants report back to onItemSelected.
				if (SpecialNumbers.startsWithTelephonePrefix(getActivity(), SpecialNumbers.keepDialDigits(number))) {
					selectDialog = ItemPickerDialogFragment
							.newInstance(
									null,
									R.array.phonecall_select_dialog_without_mobile_phonecall);
					selectDialog.listener = this;
					selectDialog.show(KeypadFragment.this.getActivity()
							.getSupportFragmentManager(),
							"CommonSelectDialogFragment");
				} else {
					selectDialog = ItemPickerDialogFragment
							.newInstance(
									null,
									R.array.phonecall_select_dialog);
					selectDialog.listener = this;
					selectDialog.show(KeypadFragment.this.getActivity()
							.getSupportFragmentManager(),
							"CommonSelectDialogFragment");
				}
			}
		}
		CallActions.onCallButtonPressed(getActivity(), callTracker);
	}

	/**
	 * Wraps the given adapter's contacts in a new KeypadContactAdapter and, if the field already
	 * holds text, filters it against that text; a null adapter or missing view leaves
	 * searchAdapter as it was.
	 */
	public void onSearchResult(Context context, ContactListAdapter adapter) {
		if (adapter != null) {
			searchAdapter = new KeypadContactAdapter(
					context, adapter.contacts);

			View view = KeypadFragment.this.getView();

			if (view == null) {
				return;
			}

			EditText editText = (EditText) view.findViewById(R.id.txt_call_no);

			if (editText != null && editText.getText().length() > 0) {
				NumberFilterThread.startFilterThread(getActivity(),
						searchAdapter, this, editText.getText().toString());
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		/*
		take the s and format it for a display
		and set the display text..
 		*/

		TextView formattedNumber = (TextView) getActivity().
				findViewById(R.id.txt_call_no_display);
		String number = s.toString();
		String filledNumber = number;
		FragmentActivity activity = getActivity();
		try {
			// Formatting example: "0012345" starts with "00", loses any Unicode separator
			// characters, and being longer than 4 gets a space at index 4, giving "0012 345". A
			// single leading 0 is formatted without the 0, which is added back in front; "+"
			// numbers and others are shown unchanged.
			if (number.length() == 0)
				/*Do nothing*/;
			else if (number.startsWith("0")) {
				if (number.length() >= 2 && number.startsWith("00")) {
					filledNumber = number.replaceAll("\\p{Z}","");
					if (filledNumber.length() > 4) {
						StringBuffer buffedNumber = new StringBuffer(filledNumber);
						buffedNumber.insert(4," ");
						filledNumber = buffedNumber.toString();
					}
				}
				else {
					String formatString = AesCipher.findPhoneFormat(
							AesCipher.getJPCountryCode(number.substring(1)),
							activity);
					// No known format for the country code leaves filledNumber as the raw input.
					if (formatString != null) {
						number = number.substring(1,number.length());
						number = AesCipher.formatPhoneUsingPhoneFormat(formatString, number, activity, " ");
						filledNumber = "0" + number;
					}
				}

			} else if (number.startsWith("+")) {
				//International

			}
		}catch (Exception e) {
			// Any failure in the format helpers falls back to the current number text.
			filledNumber = number;
		}

		formattedNumber.setText(filledNumber);

		TextView message_search_text = (TextView) this.getView().findViewById(
				R.id.message_search_text);
		
		// An empty field puts an empty adapter on the list, hides the search message and returns
		// before any filter starts.
		if (s.toString().equals("")) {
			if (contactAdapter != null) {
				// The empty adapter is set only when contactAdapter exists, so the list keeps its
				// adapter otherwise.
				keypadList.setAdapter( new KeypadContactAdapter(getActivity(), new ArrayList<ServerConfig>()));
				
			}

			if (message_search_text != null) {
				message_search_text.setVisibility(View.GONE);
			}

			return;
		}	

		// The filter runs only once onSearchResult has built searchAdapter; the search message is
		// shown either way.
		if (searchAdapter != null) {
			NumberFilterThread.startFilterThread(getActivity(),
					searchAdapter, this, s.toString());
		}
		
		if (message_search_text != null) {
			message_search_text.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		EditText txtCallNo = (EditText) getActivity().findViewById(
				R.id.txt_call_no);
		txtCallNo.setEllipsize(TextUtils.TruncateAt.START);

		// Start can be after end for a backward selection, so each edit below uses min and max of
		// the two.
		int start = txtCallNo.getSelectionStart();
		int end = txtCallNo.getSelectionEnd();

		// Every press, including call and add-contact, gives a 50 ms vibration first.
		Context context = getContext();
		((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE))
				.vibrate(50);

		switch (view.getId()) {
		case R.id.btn_num1:
		case R.id.btn_num2:
		case R.id.btn_num3:
		case R.id.btn_num4:
		case R.id.btn_num5:
		case R.id.btn_num6:
		case R.id.btn_num7:
		case R.id.btn_num8:
		case R.id.btn_num9:
		case R.id.btn_num0:
		case R.id.btn_astarisk:
		case R.id.btn_sharp:
			// The button's content description is the character to insert; it replaces the
			// selection or is inserted at the cursor.
			ImageButton btn = (ImageButton) view;
			txtCallNo.getText().replace(Math.min(start, end),
					Math.max(start, end), btn.getContentDescription());

			break;

		case R.id.btn_delete:
			CharSequence digits = txtCallNo.getText();
			if (digits.length() > 0) {
				int leftPos = Math.min(start, end);
				int rightPos = Math.max(start, end);

				// With no selection the character before the cursor is removed, for example cursor
				// 3 in "123" deletes range 2 to 3 and leaves "12".
				if (leftPos == rightPos)
					leftPos = leftPos - 1;

				// A negative left edge means the cursor was at 0 or there was no cursor at all
				// (selection -1); only when the field is unfocused is the last character removed,
				// so "123" becomes "12".
				if (leftPos >= 0) {
					txtCallNo.getEditableText().delete(leftPos, rightPos);
				} else if (!txtCallNo.isFocused()) {
					int pos = digits.length();
					digits = digits.subSequence(0, pos - 1);
					txtCallNo.setText(digits);
				}
			}

			break;

		case R.id.btn_phone_call:

			// The field is reduced to dialable digits before dialNumber, so formatting characters
			// never reach the call paths.
			if (txtCallNo.getText().length() > 0) {
				String phoneNo = SpecialNumbers.keepDialDigits(txtCallNo.getText().toString());
				dialNumber(phoneNo);
			} else {

				// An empty field is not dialed; it is filled with the last outgoing number from
				// the call log, or with the stored preference value when the log gives an empty
				// string.
				String number = CallLog.Calls.getLastOutgoingCall(getActivity());
				if (number.isEmpty()) {
					 SharedPreferences settings = getContext().getSharedPreferences("pref.collect.setting", 0);
					  number = settings.getString("pref_last_dial_number", "");
				}
				txtCallNo.setText(number);
			}

			break;

		case R.id.btn_keypad_add:
			txtCallNo.setEllipsize(TextUtils.TruncateAt.START);

			if (txtCallNo.getText().length() > 0)
				CallActions.addToContacts(this.getActivity(), txtCallNo.getText()
						.toString(), null, true);
			else
				Toast.makeText(getActivity(), R.string.no_contact_add_keypad,
						Toast.LENGTH_SHORT).show();

			break;
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Item id 6 is the one onOptionsItemSelected handles; onCreate disables the options menu,
		// so this runs only once it is enabled again.
		menu.add(0, 6, 0,
				R.string.option_menu_contact_add).setShowAsAction(
						MenuItem.SHOW_AS_ACTION_NEVER);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onResume() {
		super.onResume();

		ActivitySplash activitySplash = new ActivitySplash();

		// A pending deep link fills the field once: "tel:" drops its 4 characters, the app scheme
		// its 15, and deepLinkData is then set to null so a later resume does not refill it.
		if (activitySplash.deepLinkData != null) {
			String string = activitySplash.deepLinkData;
			if (string.startsWith("tel:", 0)) {
				((EditText) getActivity().findViewById(R.id.txt_call_no))
				.setText(string.substring(4));
				activitySplash.deepLinkData = null;
			} else if (string.startsWith("rakutendenwa://", 0)) {
				((EditText) getActivity().findViewById(R.id.txt_call_no))
				.setText(string.substring(15));
				activitySplash.deepLinkData = null;
			}
		}

		EditText callNo = (EditText)getActivity().findViewById(R.id.txt_call_no) ;
		// Text in the field with no searchAdapter yet shows the search message; nothing else
		// changes here.
		if (callNo.getText().length() > 0) {
			if (searchAdapter == null) {
				TextView message_search_text = (TextView) KeypadFragment.this
						.getView().findViewById(
								R.id.message_search_text);
				if (message_search_text != null) {
					message_search_text.setVisibility(View.VISIBLE);
				}

			}
		} 
	}

	@Override
	public void onCancel() {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onItemSelected(int position) {

		EditText txtCallNo = (EditText) getActivity().findViewById(
				R.id.txt_call_no);

		CharSequence number = txtCallNo.getText();

		// A number set by a list long-press or by dialNumber's picker takes precedence over the
		// field; a long press on the call button clears it.
		if (TextUtils.isEmpty(pendingNumber) == false) {
			// pendingNumber wins whenever it is non-empty, so a stale value would be dialed over
			// the field; onLongClick clears it for the call button.
			number = pendingNumber;
		}

		String phoneNumber = SpecialNumbers.keepDialDigits(number.toString());

		// The position is matched against string resource ids, so the picker must report those
		// ids; any other value returns without the call hook.
		switch (position) {
		case R.string.item_default_phonecall:
			CallActions.directCall(getActivity(), phoneNumber.toString());
			break;
		case R.string.item_rakuten_phonecall:
			CallActions
					.callNumberNoPrompt(getActivity(), phoneNumber.toString(), null);
			break;
		case R.string.item_rakuten_184_phonecall:
			CallActions.placeCall(getActivity(), phoneNumber.toString(), null);
			break;
		default:
			return;
		}

		CallActions.onCallButtonPressed(getActivity(), callTracker);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_keypad, container,
				false);
		view.setFocusableInTouchMode(true);
		view.requestFocus();

		// Taken from ReviewManagerFactory.create and passed to every onCallButtonPressed call.
		callTracker = ReviewManagerFactory.create(getActivity());

		view.setOnKeyListener(new View.OnKeyListener() {			
			@Override  
			public boolean onKey(View v, int keyCode, KeyEvent event) {				
				// Only ACTION_UP is handled, and the key is always consumed: with keypadHidden
				// true and a non-empty list the keypad is hidden, otherwise the list fades out.
				if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_UP) {
					if ((keypadHidden) && (keypadList.getCount() > 0)) {
						hideKeypad(KeypadFragment.this);
					} else {
						fadeOutList(KeypadFragment.this);
					}
					return true;
				}
				return false;
			}  		
		});  

		keypadList = (ListView) view.findViewById(R.id.keypad_list);
		keypadList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {				
				// Bounds are checked against contactAdapter, and the number dialed is the item's
				// description; a null description is ignored.
				if (position >= 0 && position < contactAdapter.contacts.size())
				{					
					ServerConfig item = contactAdapter.contacts.get(position);					
					String number = item.description;					
					if (number != null) {						
						dialNumber(number);					}
				}
			}
		});

		keypadList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= 0 && position < contactAdapter.contacts.size())
				{
					ServerConfig item = contactAdapter.contacts.get(position);
					// Stored before the menu so a picker choice in onItemSelected dials this item
					// instead of the field text.
					pendingNumber = item.description;
					if (pendingNumber != null) {
						showLongPressMenu(pendingNumber);
					}
				}
				// Returning true consumes the long press so no item click follows it.
				return true;
			}

		});

		callButton = view.findViewById(R.id.btn_phone_call);
		keypadContainer = view.findViewById(R.id.keypad_container);
		// Swallow touches so they do not reach the list behind the keypad
		keypadContainer.setOnTouchListener(new View.OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		keypadToggle = view.findViewById(R.id.keypad_button);
		keypadToggle.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				toggleKeypad(KeypadFragment.this);
			}
		});

		// Runs once on the first layout, when the container has real top and bottom offsets to
		// animate between; the listener removes itself at the end.
		keypadContainer.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						toggleKeypad(KeypadFragment.this);

						if (skipNextLayout) {
							skipNextLayout = false;
						} else {
							ObjectAnimator listFadeAnimation = ObjectAnimator
									.ofFloat(
											keypadList,
											"alpha",
											new float[] { 0f, 1f });
							listFadeAnimation
							.setDuration(300);
							listFadeAnimation.setStartDelay(0);
							listFadeAnimation.start();
						}
						keypadContainer.getViewTreeObserver()
						.removeOnGlobalLayoutListener(this);
					}
				});

		keypadList.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// An empty list fades out on any touch unless an animation is running; a drag over
				// a non-empty list hides the keypad while keypadHidden is true.
				if (keypadList.getCount() < 1) {
					if (keypadAnimatorSet != null  && keypadAnimatorSet.isRunning()) {
						return false;
					}

					fadeOutList(KeypadFragment.this);
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (keypadContainer != null) {
						if (keypadHidden) {
							hideKeypad(KeypadFragment.this);
						}
					}
				}

				// Always false, so the list still gets the touch for scrolling and clicks.
				return false;
			}
		});

		ImageButton view_num0 = (ImageButton) view
				.findViewById(R.id.btn_num0);
		// Only 0, call and delete get long-press handling, which onLongClick matches on view id.
		view_num0.setOnClickListener(this);
		view_num0.setOnLongClickListener(this);

		ImageButton view_num1 = (ImageButton) view
				.findViewById(R.id.btn_num1);
		view_num1.setOnClickListener(this);

		ImageButton view_num2 = (ImageButton) view
				.findViewById(R.id.btn_num2);
		view_num2.setOnClickListener(this);

		ImageButton view_num3 = (ImageButton) view
				.findViewById(R.id.btn_num3);
		view_num3.setOnClickListener(this);

		ImageButton view_num4 = (ImageButton) view
				.findViewById(R.id.btn_num4);
		view_num4.setOnClickListener(this);

		ImageButton view_num5 = (ImageButton) view
				.findViewById(R.id.btn_num5);
		view_num5.setOnClickListener(this);

		ImageButton view_num6 = (ImageButton) view
				.findViewById(R.id.btn_num6);
		view_num6.setOnClickListener(this);

		ImageButton view_num7 = (ImageButton) view
				.findViewById(R.id.btn_num7);
		view_num7.setOnClickListener(this);

		ImageButton view_num8 = (ImageButton) view
				.findViewById(R.id.btn_num8);
		view_num8.setOnClickListener(this);

		ImageButton view_num9 = (ImageButton) view
				.findViewById(R.id.btn_num9);
		view_num9.setOnClickListener(this);

		ImageButton view_astarisk = (ImageButton) view
				.findViewById(R.id.btn_astarisk);
		view_astarisk.setOnClickListener(this);

		ImageButton view_sharp = (ImageButton) view
				.findViewById(R.id.btn_sharp);
		view_sharp.setOnClickListener(this);

		Button view_phone_call = (Button) view
				.findViewById(R.id.btn_phone_call);
		view_phone_call.setOnClickListener(this);
		view_phone_call.setOnLongClickListener(this);

		ImageButton view_delete = (ImageButton) view
				.findViewById(R.id.btn_delete);
		view_delete.setOnClickListener(this);
		view_delete.setOnLongClickListener(this);

		ImageButton view_contact_add = (ImageButton) view
				.findViewById(R.id.btn_keypad_add);
		view_contact_add.setOnClickListener(this);

		final EditText txtCallNo = (EditText) view
				.findViewById(R.id.txt_call_no);
		// Every edit to the field runs afterTextChanged, including edits made in code by setText.
		txtCallNo.addTextChangedListener(this);

		TextView txtCallNoDisplay = (TextView) view.findViewById(R.id.txt_call_no_display);
		txtCallNoDisplay.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// The copy/paste dialog opens only while copyPasteEnabled is true; otherwise the
				// long press does nothing.
				if (ActivityActionBar.copyPasteEnabled) {
					copyDialog = ConfirmDialogFragment
							.newInstance(getString(R.string.copy_title),
									getString(R.string.copy_message),
									getString(R.string.copy_paste),
									getString(R.string.copy_copy));

					copyDialog.listener = new ConfirmCallback() {

						@Override
						public void onNegative() {
							// The negative button copies: the field text goes to the clipboard
							// only if it is non-empty.
							ClipboardManager clipboard = (ClipboardManager) getActivity()
									.getSystemService(Context.CLIPBOARD_SERVICE);

							Editable editable = txtCallNo.getText();
							if (editable != null && editable.length() > 0) {
								ClipData clip = ClipData
										.newPlainText(
												getString(R.string.copy_paste),
												txtCallNo.getText());
								if (clipboard != null && clip != null) {
									clipboard.setPrimaryClip(clip);
								}
							}
						}

						@Override
						public void onPositive() {
							// The positive button pastes: the clip is reduced to dial digits and
							// plus and kept only if it matches the allowed dial characters; any
							// failure, such as an empty clipboard, is swallowed and the field is
							// left unchanged.
							try {
								ClipboardManager clipboard = (ClipboardManager) getActivity()
										.getSystemService(
												Context.CLIPBOARD_SERVICE);

								ClipData cd = clipboard.getPrimaryClip();
								ClipData.Item import_item = cd.getItemAt(0);
								CharSequence importing_text = import_item
										.getText();
								if (importing_text != null) {
									String number = SpecialNumbers.keepDialDigitsAndPlus(importing_text.toString());

									Matcher mPnumber = Pattern.compile(
											"^[0123456789 #\\*\\+\\-\\(\\)]+$")
											.matcher(number);
									if (mPnumber.find()) {
										txtCallNo.setText(SpecialNumbers.keepDialDigitsAndPlus(importing_text
												.toString()));
									}
								}

							} catch (Exception e) {

							}
						}
					};
					copyDialog.show(KeypadFragment.this.getActivity().getSupportFragmentManager(),
							"tagCopy");
				}
				// False leaves the long press unconsumed.
				return false;
			}
		});

		return view;
	}

	@Override
	public boolean onLongClick(View view) {
		EditText txtCallNo = (EditText) getActivity().findViewById(R.id.txt_call_no);
		txtCallNo.setEllipsize(TextUtils.TruncateAt.START);

		switch (view.getId()) {

		// A long press on 0 inserts "+" in place of the selection or at the cursor.
		case R.id.btn_num0:
			int start = txtCallNo.getSelectionStart();
			int end = txtCallNo.getSelectionEnd();
			txtCallNo.getText().replace(Math.min(start, end),
					Math.max(start, end), "+");
			break;

		case R.id.btn_delete:
			txtCallNo.getEditableText().clear();
			break;

		case R.id.btn_phone_call:			
			String number = txtCallNo.getText().toString(); 
			// Cleared first so onItemSelected dials the field text rather than an earlier list
			// number.
			pendingNumber = null;
			showLongPressMenu(number);
			break;
		}

		// Always true, so no click follows any long press handled here.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 6:

			EditText txtCallNo = (EditText) getActivity().findViewById(R.id.txt_call_no);
			txtCallNo.setEllipsize(TextUtils.TruncateAt.START);

			// Same rule as the add-contact button: an empty field shows the toast instead of
			// opening the contact screen.
			if (txtCallNo.getText().length() > 0) {
				CallActions.addToContacts(this.getActivity(), txtCallNo.getText().toString(), null,
						true);
			} else {
				Toast.makeText(getActivity(), R.string.no_contact_add_keypad, Toast.LENGTH_SHORT)
				.show();
			}
			break;

		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
		getActivity().getWindow().setSoftInputMode(3);

		// Both dialogs are dismissed and set to null here, so none outlives the pause and no stale
		// dialog is reused.
		if (copyDialog != null) {
			copyDialog.dismiss();
			copyDialog = null;
		}

		if (selectDialog != null) {
			selectDialog.dismiss();
			selectDialog = null;
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
