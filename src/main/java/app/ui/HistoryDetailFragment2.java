/*
 * Shows one contact's details and its recent call history, with phone, mail, web and map actions.
 * The screen opens from fragment arguments (contactId, lookupKey, phone, count, id). onCreateView
 * binds the action buttons and copies the contact identity into fields. onResume rebuilds
 * everything on each resume: it loads a summary through ContactGroups, fills the header views,
 * builds rows for DetailItemAdapter and loads call records into CallLogAdapter. Row taps dispatch
 * on MIME type. A long press on a phone row stores selectedPhone and opens a picker whose choice
 * returns through onItemSelected. onClick sends a vCard, toggles the favorite state, or opens
 * group settings with the groupIds collected in onResume.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.CallLogAdapter;
import app.adapter.DetailItemAdapter;
import app.call.CallActions;
import app.calllog.AccountFilters;
import app.calllog.CallLogReader;
import app.calllog.ContactGroups;
import app.calllog.FavoritePrefs;
import app.contacts.CallRecord;
import com.google.android.play.core.review.ReviewManager;
import app.contacts.SpecialNumbers;
import app.exception.ContactAccessException;
import app.exception.FavoriteAccessException;
import app.listener.CommonSelectListener;
import app.callbacks.ConfirmCallback;
import app.model.LatencyEntry;
import app.model.TestResultSummary;
import com.google.android.play.core.review.ReviewManagerFactory;
import dialogs.ConfirmDialogFragment;
import dialogs.ItemPickerDialogFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.valvilio.denwa.R;
import jp.co.valvilio.denwa.activity.ActivityGroupSetting;

public class HistoryDetailFragment2 extends androidx.fragment.app.Fragment implements View.OnClickListener,
        CommonSelectListener {

	/**
	 * Review manager handed to CallActions.onCallButtonPressed after each call action; it is
	 * created in onCreateView, so it is null until the view exists.
	 */
	public ReviewManager contactInfo;
	/**
	 * Copied from the arguments in onCreateView; onOptionsItemSelected uses contactId together
	 * with lookupKey to build the contact edit URI.
	 */
	public int contactId;
	/**
	 * Also read from the arguments in onCreateView; the favorite checks in onResume and onClick
	 * use this field.
	 */
	public String lookupKey = null;
	/**
	 * Static, so one toast is shared by every instance; onClick swaps it through
	 * SpecialNumbers.replaceToast and onPause cancels and clears it.
	 */
	public static Toast activeToast;

	/**
	 * Kept as fields so onResume can pick their text size from the current font scale after the
	 * views exist.
	 */
	public Button sendButton;
	public Button favoriteButton;
	public Button groupButton;

	/**
	 * Holder of the action buttons; each adjustButtonPadding listener writes its height once the
	 * button text is laid out.
	 */
	public LinearLayout buttonContainer;

	public String phoneNumber; // 詳細画面に表示中のユーザーの電話番号
	public String selectedPhone = null; // 選択中のユーザーの電話番号

	// グループ登録画面に渡すグループIDとタイトル
	public ArrayList<String[]> groupIds = new ArrayList<String[]>();

	// ////////////////////////////////
	// ライフサイクル
	// ///////////////////////////////

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Binds the three action buttons to this fragment's onClick and reads the contact
		// identity; getArguments must be non-null or getInt fails here.
		final View activityView = inflater.inflate(
				R.layout.fragment_history_detail, container, false);

		sendButton = (Button) activityView
				.findViewById(R.id.btn_contact_send);
		sendButton.setOnClickListener(this);
		favoriteButton = (Button) activityView
				.findViewById(R.id.btn_favorite_add);
		favoriteButton.setOnClickListener(this);
		groupButton = (Button) activityView
				.findViewById(R.id.btn_group_add);
		groupButton.setOnClickListener(this);

		contactInfo = ReviewManagerFactory.create(getActivity());

		// Same keys that onResume and onClick read again later, so those methods see the same
		// contact even though they use their own locals.
		Bundle bundle = getArguments();
		contactId = bundle.getInt("contactId");
		lookupKey = bundle.getString("lookupKey");
		buttonContainer = (LinearLayout) activityView
				.findViewById(R.id.button_container);

		return activityView;
	}

	/**
	 * Enables the options menu so that onCreateOptionsMenu is called and adds the edit item.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	/**
	 * Rebuilds the whole screen on every resume, so edits made in group settings or the contacts
	 * app show up on return.
	 */
	@Override
	public void onResume() {
		super.onResume();

		// Cleared before the group loop below appends again; without this, each resume would
		// duplicate the group pairs.
		groupIds = new ArrayList<String[]>();

		Bundle bundle = getArguments();
		int contactId = bundle.getInt("contactId");
		String lookupKey = bundle.getString("lookupKey");
		String phoneNumber = bundle.getString("phone");
		// count arrives either as "0" or wrapped in parentheses: "(3)" loses its first and last
		// characters and becomes "3", and "0" becomes "1"; the result is parsed for CallLogReader.
		String count = bundle.getString("count");

		// Passed with the trimmed count to CallLogReader.readCallsAfter.
		String id = bundle.getString("id");

		// count文字列から()部分を削除
		if(count.equals("0"))
			count = "1";
		else
			count = count.substring(1, count.length() - 1);

		// Kept in the field so the adapter below receives it through setPhoneNumber.
		this.phoneNumber = phoneNumber;

		List<CallRecord> history;
		List<LatencyEntry> entries;
		// Each row maps itemDescription, itemValue and mimeType (plus phone for phone rows) to the
		// adapter's columns; the order of the loops below is the display order.
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		try {

			// The placeholder goes in first, so it is what remains when loading throws before the
			// photo step further down.
			ImageView imageView = ((ImageView) getActivity().findViewById(
					R.id.contact_image));
			imageView.setImageResource(R.drawable.ic_unknown);

			// 連絡先情報取得
			TestResultSummary summary = ContactGroups.getContactDetails(
					getActivity(), contactId, lookupKey);

			// No summary means the contact could not be read, so the screen is popped and nothing
			// else is built.
			if (summary == null) {
				// 取得に失敗した場合
				// 画面を前の画面に戻す
				getFragmentManager().popBackStack();
				return;
			}

			// お気に入り設定
			ImageButton favoriteStar = ((ImageButton) getActivity()
					.findViewById(R.id.contact_favorite_star));
			favoriteStar.setOnClickListener(this);
			// The remove-favorite look is set only when the contact is already a favorite;
			// otherwise the layout's default add state stays.
			Button favoriteAddButton = (Button) getActivity().findViewById(
					R.id.btn_favorite_add);
			if (FavoritePrefs
					.isFavorite(getActivity().getApplicationContext(), this.lookupKey)) {
				favoriteStar.setImageResource(R.drawable.ic_fav_star_enable);
				favoriteAddButton.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.ic_del_favorite, 0, 0);
				favoriteAddButton.setText(getString(R.string.favorite_del));
			}
			// The new label may wrap, so the button padding and container height are recalculated
			// after the next layout.
			adjustButtonPadding(favoriteAddButton);

			// 詳細情報の表示先
			TextView relationView;
			TextView tagsView;
			TextView addressView;
			TextView detailView;

			relationView = ((TextView) getActivity().findViewById(
					R.id.txt_detail_display_name));
			// Header text comes straight from the summary getters; a null value leaves the view
			// empty.
			relationView.setText(summary.getServer());

			tagsView = ((TextView) getActivity().findViewById(
					R.id.txt_detail_name));
			tagsView.setText((summary.getCity()));

			detailView = ((TextView) getActivity().findViewById(
					R.id.txt_detail_nick_name));
			// ニックネーム表示
			entries = summary.getLatencies();
			// Every non-empty label overwrites the previous one, so the last non-empty label is
			// shown, and the icon appears if at least one exists.
			for (LatencyEntry entry : entries) {
				if (entry.getLabel() != null && entry.getLabel().length() > 0) {
					detailView.setText(entry.getLabel());
					((ImageView) getActivity().findViewById(
							R.id.image_detail_nick_name))
							.setVisibility(View.VISIBLE);
				}
			}

			// tagsView is reused for the organization view; its icon is shown only when
			// getProvider is non-empty, and the same rule applies to getCountry below.
			tagsView = (TextView) getActivity().findViewById(
					R.id.txt_detail_organization_name);
			tagsView.setText(summary.getProvider());
			if (summary.getProvider() != null
					&& summary.getProvider().length() > 0)
				getActivity().findViewById(R.id.image_detail_organization_name)
						.setVisibility(View.VISIBLE);

			addressView = ((TextView) getActivity().findViewById(
					R.id.txt_detail_post_name));
			addressView.setText(summary.getCountry());

			if (summary.getCountry() != null && summary.getCountry().length() > 0)
				getActivity().findViewById(R.id.image_detail_post_name)
						.setVisibility(View.VISIBLE);

			ImageView contactImage = (ImageView) getActivity().findViewById(
					R.id.contact_image);
			if (summary.getImageUri() != null) {
				contactImage.setImageURI(summary.getImageUri());
			} else {
				contactImage.setImageResource(R.drawable.ic_unknown);
			}

			Map<String, String> item;

			// -- 電話 --//
			entries = summary.getDownloads();
			// Phone rows carry the screen's phoneNumber under "phone" rather than the entry's own
			// label; the timestamp is cast to int as the type code, and the value is the custom
			// label.
			for (LatencyEntry entry : entries) {
				item = new LinkedHashMap<String, String>();
				item.put("phone", phoneNumber);
				item.put(
						"itemDescription",
						Phone.getTypeLabel(getResources(),
								(int) entry.getTimestamp(), entry.getValue())
								.toString());
				item.put("itemValue", entry.getLabel());
				item.put("mimeType", entry.getDetail());
				items.add(item);
			}
			// -- Email --//
			entries = summary.getUploads();
			// Email rows carry no phone key; the label comes from Email.getTypeLabel with the same
			// type-code and custom-label inputs.
			for (LatencyEntry entry : entries) {
				item = new LinkedHashMap<String, String>();
				item.put(
						"itemDescription",
						Email.getTypeLabel(getResources(),
								(int) entry.getTimestamp(), entry.getValue())
								.toString());
				item.put("itemValue", entry.getLabel());
				item.put("mimeType", entry.getDetail());
				items.add(item);
			}
			// -- IM --//
			entries = summary.getPings();
			// IM rows are labelled by protocol instead of by type.
			for (LatencyEntry entry : entries) {
				item = new LinkedHashMap<String, String>();
				item.put(
						"itemDescription",
						Im.getProtocolLabel(getResources(),
								(int) entry.getTimestamp(), entry.getValue())
								.toString());
				item.put("itemValue", entry.getLabel());
				item.put("mimeType", entry.getDetail());
				items.add(item);
			}
			// -- Website --//
			entries = summary.getSteps();
			// Website rows take their label from SpecialNumbers.websiteLabel rather than from a
			// platform label method.
			for (LatencyEntry entry : entries) {
				item = new LinkedHashMap<String, String>();
				item.put("itemDescription", SpecialNumbers.websiteLabel(
						getActivity(), (int) entry.getTimestamp(),
						entry.getValue()));
				item.put("itemValue", entry.getLabel());
				item.put("mimeType", entry.getDetail());
				items.add(item);
			}

			// -- 住所 --//
			entries = summary.getSpeeds();
			// Postal rows; tapping one later opens a geo query built from the row's text.
			for (LatencyEntry entry : entries) {
				item = new LinkedHashMap<String, String>();
				item.put(
						"itemDescription",
						StructuredPostal
								.getTypeLabel(getResources(),
										(int) entry.getTimestamp(),
										entry.getValue()).toString());
				item.put("itemValue", entry.getLabel());
				item.put("mimeType", entry.getDetail());
				items.add(item);
			}

			// True if any (getTags[i], getNotes[i]) pair passes AccountFilters.isAccountAllowed;
			// the loop indexes getNotes by getTags' size, so getNotes must be at least as long.
			boolean isEnable = false;
			for(int i = 0; i < summary.getTags().size(); i++){
				if(AccountFilters.isAccountAllowed(getActivity(), summary.getTags().get(i), summary.getNotes().get(i))) {
					isEnable = true;
					break;
				}
			}
			//グループ追加できる連絡帳がない場合はボタンを無効化
			if(isEnable == false){
				// Clearing the listener as well as disabling the button means onClick never
				// receives btn_group_add for this contact.
				Button addButton = (Button) getActivity().findViewById(
						R.id.btn_group_add);
				addButton.setEnabled(false);
				addButton.setOnClickListener(null);
				addButton.setBackgroundColor(getResources().getColor(R.color.button_disable_color));
				addButton.setTextColor(getResources().getColor(R.color.button_disable_text_color));
			}

			// -- グループ --//
			// タイトルを連結する
			StringBuilder title = new StringBuilder();
			// Each entry's timestamp is used as a group id; ids with no group info are skipped,
			// and the others add an [id, title] pair. Titles A and B join as "・A", a line
			// separator, then "・B".
			entries = summary.getJitters();
			for (LatencyEntry entry : entries) {
				Map<String, String> group = ContactGroups.getGroupInfo(
						getActivity(), entry.getTimestamp());
				if (group != null) {
					String[] groupId = new String[] {
							Long.toString(entry.getTimestamp()),
							group.get("title") };
					groupIds.add(groupId);
					if (title.length() > 0) {
						title.append(System.getProperty("line.separator"));
					}
					title.append("・" + group.get("title"));
				}
			}

			// One combined group row is added only if at least one group was found; its mimeType
			// matches no branch in the click listener, so tapping it does nothing.
			if (title.length() > 0) {
				item = new LinkedHashMap<String, String>();
				item.put("itemDescription", getString(R.string.title_group));
				item.put("itemValue", title.toString());
				item.put("mimeType", "mimetype");
				items.add(item);
			}

			// Relation rows are labelled through SpecialNumbers.relationLabel.
			entries = summary.getTraces();
			for (LatencyEntry entry : entries) {
				item = new LinkedHashMap<String, String>();
				item.put("itemDescription", SpecialNumbers.relationLabel(
						getActivity(), (int) entry.getTimestamp(),
						entry.getValue()));
				item.put("itemValue", entry.getLabel());
				item.put("mimeType", entry.getDetail());
				items.add(item);
			}

			// -- メモ --//
			entries = summary.getLosses();
			// Note rows are added only for non-empty labels.
			for (LatencyEntry entry : entries) {
				if (entry.getLabel() != null && entry.getLabel().length() > 0) {
					item = new LinkedHashMap<String, String>();
					item.put("itemDescription", getString(R.string.title_note));
					item.put("itemValue", entry.getLabel());
					item.put("mimeType", entry.getDetail());
					items.add(item);
				}
			}

			// These rows use the entry value itself as the description, with no label lookup.
			entries = summary.getHops();
			for (LatencyEntry entry : entries) {
				item = new LinkedHashMap<String, String>();
				item.put("itemDescription", entry.getValue());
				item.put("itemValue", entry.getLabel());
				item.put("mimeType", entry.getDetail());
				items.add(item);
			}

			// 通話履歴取得
			history = CallLogReader.readCallsAfter(getActivity(),
					Integer.parseInt(count), id);

		} catch (ContactAccessException cae) {
			// On a contact read failure the method returns before any list gets an adapter.
			CallActions
					.showDismissableError(getActivity(),
							getString(R.string.message_access_contact_failed),
							getString(com.welvador.passivesdk.R.string.app_name));
			return;
		}
		catch (FavoriteAccessException fae) {
			// A favorite read failure only shows the error; the screen still builds with the rows
			// added so far and a null history.
			CallActions
					.showDismissableError(getActivity(),
							getString(R.string.message_access_contact_failed),
							getString(com.welvador.passivesdk.R.string.app_name));
			history = null;
		}

		// Keys bind to views by position: itemDescription to txt_item_description, itemValue to
		// txt_item_value, mimeType to txt_mime_type, phone to txt_phone_number.
		final DetailItemAdapter adapter = new DetailItemAdapter(getActivity(),
				lookupKey, items, R.layout.row_history_detail_item,
				new String[] { "itemDescription", "itemValue", "mimeType",
						"phone" }, new int[] {
						R.id.txt_item_description, R.id.txt_item_value,
						R.id.txt_mime_type, R.id.txt_phone_number });

		//電話番号設定
		adapter.setPhoneNumber(this.phoneNumber);

		ListView listView = (ListView) getActivity().findViewById(
				R.id.list_detail_item);
		listView.setAdapter(adapter);
		// The MIME type and number are read back from the tapped row's views, not from items, so
		// this depends on the adapter filling those text views.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Mime の取得
				TextView mimeTypeView = (TextView) view
						.findViewById(R.id.txt_mime_type);
				TextView phoneView = (TextView) view
						.findViewById(R.id.txt_phone_number);
				String mimeType = mimeTypeView.getText().toString();
				String phoneNumber = phoneView.getText().toString();

				boolean isSpecialNumber;
				// 種別毎に処理を分ける
				// 1. 電話番号の場合
				if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {

					// A nonzero classification marks a special number; those get a confirm dialog
					// whose positive button dials directly.
					isSpecialNumber = SpecialNumbers.classifySpecialNumber(
							getActivity(), phoneNumber) != 0;

					if (isSpecialNumber) {
						// 特番の場合は確認ダイアログを出す
						ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(
								getString(R.string.copy_title), getString(R.string.longclick_message),
								getString(R.string.phonecall_text), getString(R.string.item_cancel));
						dialog.listener = new ConfirmCallback() {

							@Override
							public void onNegative() {
								// 何もしない
							}

							@Override
							public void onPositive() {
								CallActions.callDirect(getActivity(), phoneNumber);
								CallActions.onCallButtonPressed(getActivity(), contactInfo);
							}
						};
						dialog.show(getActivity().getSupportFragmentManager(), "tagCopy");
					} else {

						// 公式情報表示の有無を確認
						//公式が非表示の場合はOn、表示の場合はOff
						boolean isOfficialOff = view.findViewById(
								R.id.image_rakuten_mark).getVisibility() == View.GONE;

						// isOfficialOff is true when the row's mark view is GONE. In both branches
						// the back stack is popped right after, while the dialog is still showing.
						CallActions.showCallConfirmDialog(getActivity(),
								phoneNumber, lookupKey, isOfficialOff);
						CallActions.onCallButtonPressed(getActivity(), contactInfo);
					}

					// 詳細画面を閉じる
					getFragmentManager().popBackStack();

				} else if (Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
					// 2. メールアドレスの場合
					Intent intent = new Intent(Intent.ACTION_SENDTO,
							Uri.parse("mailto:"));
					intent.putExtra(Intent.EXTRA_EMAIL,
							new String[] { phoneNumber });

					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						// No installed app handles the email intent, so nothing is opened.
					}
				} else if (Website.CONTENT_ITEM_TYPE.equals(mimeType)) {
					// 3. webサイトの場合
					TextView labelView = (TextView) view
							.findViewById(R.id.txt_item_value);
					// The URL is the row's visible value; any failure, including a missing
					// handler, shows the unknown_format toast.
					String url = labelView.getText().toString();
					Intent intent;
					try {
						intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
						Toast.makeText(getActivity(),
								R.string.unknown_format, Toast.LENGTH_LONG)
								.show();
					}
				} else if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType)) {
					// 4. 住所の場合
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(String.format("geo:0,0?q=%s", Uri.encode(phoneNumber))));
					// The row text is URI-encoded into the query, so "1 Main St" becomes
					// geo:0,0?q=1%20Main%20St.
					startActivity(intent);
				}
			}
		});
		// Returns true for every row, so a long press never also fires the normal click; only
		// phone rows do anything.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Mime の取得
				TextView mimeTypeView = (TextView) view
						.findViewById(R.id.txt_mime_type);
				TextView phoneView = (TextView) view
						.findViewById(R.id.txt_phone_number);
				String mimeType = mimeTypeView.getText().toString();

				// 電話番号の場合のみ処理する
				if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
					// Kept in a field because onItemSelected runs later from the picker
					// dialog and dials this number.
					selectedPhone = phoneView.getText().toString();

					// Three paths: special numbers get a confirm dialog; numbers whose kept dial
					// digits start with a telephone prefix get the picker without the mobile
					// option; all others get CallActions.showSelectDialog.
					boolean isSpecialNumber = SpecialNumbers.classifySpecialNumber(
							getActivity(), selectedPhone) != 0;

					if (isSpecialNumber) {
						// 特番の場合は確認ダイアログを出す
						ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(
								getString(R.string.copy_title), getString(R.string.longclick_message),
								getString(R.string.phonecall_text), getString(R.string.item_cancel));
						dialog.listener = new ConfirmCallback() {

							@Override
							public void onNegative() {
								// 何もしない
							}

							@Override
							public void onPositive() {
								CallActions.callDirect(getActivity(), selectedPhone);
								CallActions.onCallButtonPressed(getActivity(), contactInfo);
							}
						};
						dialog.show(getActivity().getSupportFragmentManager(), "tagCopy");
					} else if (SpecialNumbers.startsWithTelephonePrefix(getActivity(), SpecialNumbers
							.keepDialDigits(selectedPhone))) {
						// 携帯電話発信を除いた選択肢でダイアログを表示する
						ItemPickerDialogFragment dialog = ItemPickerDialogFragment.newInstance(null,
								R.array.phonecall_select_dialog_without_mobile_phonecall);
						// The chosen item comes back through onItemSelected.
						dialog.listener = HistoryDetailFragment2.this;
						dialog.show(getActivity().getSupportFragmentManager(), "CommonSelectDialogFragment");
					} else {
						// ダイアログにより電話の種別を選択できるようにする
						CallActions.showSelectDialog(HistoryDetailFragment2.this,
								getActivity().getSupportFragmentManager(), null);
					}

				}

				return true;
			}
		});

		// Fills the call log list; after a favorite read failure history is null and is passed to
		// CallLogAdapter as is.
		ListView historyList = (ListView) getActivity().findViewById(
				R.id.list_history);
		historyList.setAdapter(new CallLogAdapter(getActivity(), history));

		// Above 1.3 font scale the text is fixed at 16dp, which ignores further user scaling;
		// otherwise 12sp follows it. At 1.5 the buttons show 16dp text.
		if (getResources().getConfiguration().fontScale > 1.3) {
				sendButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				favoriteButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				groupButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		} else {
			sendButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			favoriteButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			groupButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		}
	}

	/**
	 * Cancels the shared toast so it does not stay on screen after this fragment pauses.
	 */
	@Override
	public void onPause() {
		super.onPause();

		if (activeToast != null) {
			activeToast.cancel();
			activeToast = null;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/** Called by the host after it has finished; nothing is left to do here. */
	public void onBackPressed() {
	}

	// ////////////////////////////////
	// リスナー
	// ///////////////////////////////

	// ボタンクリック
	@Override
	public void onClick(View view) {

		Uri contactUri;
		Intent intent;
		ImageButton favoriteStar = (ImageButton) getActivity().findViewById(
				R.id.contact_favorite_star);

		// Reads the identity from the arguments again; these locals hold the same values
		// onCreateView stored in the fields.
		Bundle argument = getArguments();
		String lookupKey = argument.getString("lookupKey");
		int contactId = argument.getInt("contactId");

		switch (view.getId()) {
		case R.id.btn_contact_send:// 連絡先送信
			// Shares the contact as a vCard stream built from the lookup key, with the
			// text/x-vcard type.
			intent = new Intent(Intent.ACTION_SEND);
			contactUri = Uri.withAppendedPath(Contacts.CONTENT_VCARD_URI,
					Uri.encode(lookupKey));
			intent.putExtra(Intent.EXTRA_STREAM, contactUri);
			intent.setType("text/x-vcard");
			startActivity(intent);
			break;
		case R.id.btn_favorite_add: // お気に入りに追加
		case R.id.contact_favorite_star:

			try {
				// Toggles the favorite state: the star icon, button label, button drawable and
				// toast text all flip together, and the padding is recalculated because the label
				// changed.
				if (FavoritePrefs.isFavorite(getActivity().getApplicationContext(), this.lookupKey)) {
					// お気に入りに登録済みであれば削除

					FavoritePrefs.removeFavorite(getActivity(), lookupKey);
					favoriteStar.setImageResource(R.drawable.ic_fav_star_disable);
					Button favoriteAddButton = (Button) getActivity().findViewById(R.id.btn_favorite_add);
					favoriteAddButton.setText(getString(R.string.favorite_add));
					favoriteAddButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_add_favorite, 0, 0);
					adjustButtonPadding(favoriteAddButton);
					activeToast = SpecialNumbers.replaceToast(
							getActivity(),activeToast,
							getActivity().getResources().getString(R.string.message_remove_fav_star));
				} else {
					FavoritePrefs.addFavorite(getActivity(), lookupKey, contactId);
					favoriteStar.setImageResource(R.drawable.ic_fav_star_enable);
					Button favoriteAddButton = (Button) getActivity().findViewById(R.id.btn_favorite_add);
					favoriteAddButton.setText(getString(R.string.favorite_del));
					favoriteAddButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_del_favorite, 0, 0);
					adjustButtonPadding(favoriteAddButton);
					activeToast = SpecialNumbers.replaceToast(
							getActivity(), activeToast,
							getActivity().getResources().getString(R.string.message_add_fav_star));
				}
				// Shows whichever toast was just placed; any exception from the add or remove path
				// shows the duplicate-favorite error instead.
				activeToast.show();
			}
			catch(Exception e) {
				CallActions.showErrorDialogIfListener(getActivity(),
						getString(R.string.message_duplicate_favorite),
						getString(com.welvador.passivesdk.R.string.app_name));
			}
			break;
		case R.id.btn_group_add: // グループ登録

			// グループ設定画面を起動
			intent = new Intent(getActivity(), ActivityGroupSetting.class);
			// groupIds travels as a serializable list of [groupId, title] pairs built in onResume.
			intent.putExtra("groupId", groupIds);
			intent.putExtra("lookupKey", lookupKey);
			intent.putExtra("contactId", contactId);
			startActivity(intent);

			// Sets refContactEditText in the private refContactEdit preferences; commit writes it
			// before the method continues.
			SharedPreferences perf = getActivity().getSharedPreferences(
					"refContactEdit", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = perf.edit();
			editor.putBoolean("refContactEditText", true);
			editor.commit();
			break;

		default:
			break;
		}
	}

	/**
	 * Home finishes the host activity with a fade-out; every path then returns the superclass
	 * result.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent;
		switch (item.getItemId()) {

		case android.R.id.home:

			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.no_animation,
					R.anim.fade_out);
			break;
		// Matches the item id 1 added in onCreateOptionsMenu.
		case 1: // 編集
			Uri contactUri = Contacts.getLookupUri(contactId, lookupKey);
			intent = new Intent(Intent.ACTION_EDIT, contactUri);

			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// No app handles the edit intent, so a non-cancelable dialog is shown whose only
				// button just dismisses it.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getContext());
				builder.setTitle(R.string.dialog_not_contacts_title);
				builder.setMessage(R.string.dialog_not_contacts_message);
				builder.setPositiveButton(R.string.dialog_not_contacts_button,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
				builder.setCancelable(false);
				AlertDialog dialog = builder.create();
				dialog.show();
			}

			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
		// 編集メニューを表示
		menu.add(Menu.NONE, 1, Menu.NONE, R.string.option_menu_edit)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		super.onCreateOptionsMenu(menu, menuInflater);
	}

	// ダイアログでのポップアップ選択
	@Override
	public void onCancel() {

	}

	/**
	 * Runs the picker choice for the number stored by the long press; an unknown id returns before
	 * onCallButtonPressed and before the screen is popped.
	 */
	@Override
	public void onItemSelected(int resourceId) {

		// 選択された操作を実行
		switch (resourceId) {
		case R.string.item_default_phonecall: // 携帯電話/固定電話
			CallActions.directCall(getActivity(), selectedPhone);
			break;
		case R.string.item_rakuten_phonecall: // 公式C
			CallActions.callNumberNoPrompt(getActivity(), selectedPhone, lookupKey);
			break;
		case R.string.item_rakuten_184_phonecall: // 184
			CallActions.placeCall(getActivity(), selectedPhone, lookupKey);
			break;
		default:
			return;
		}
		CallActions.onCallButtonPressed(getActivity(), contactInfo);
		// 詳細画面を閉じる
		getFragmentManager().popBackStack();
	}


	/**ボタンのテキスト行数に応じて余白とボタン領域の高さを調整する
	 */
	public final void adjustButtonPadding(final Button button) {
		// This listener stays registered until a layout pass shows the text on at least one line,
		// and then removes itself. Each call adds another listener, and all of them write the same
		// shared container height.
		button.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					// A positive line count means the text has been laid out, so the listener
					// removes itself; at 0 it sets provisional sizes and waits for the next pass.
					public void onGlobalLayout() {
						int buttonContainerHeight;
						if(button.getLineCount() > 0) {
							button.getViewTreeObserver()
									.removeOnGlobalLayoutListener(this);
							// Two or more lines give a 75dp container and 5dp top padding; exactly
							// one line gives 60dp and 10dp. A line count of 0 takes the multi-line
							// sizes.
							if (button.getLineCount() != 1) {
								buttonContainerHeight = getResources()
										.getDimensionPixelSize(R.dimen.spacing_75dp);
								button.setPadding(
										getResources().getDimensionPixelSize(R.dimen.spacing_2dp),
										getResources().getDimensionPixelSize(R.dimen.spacing_5dp),
										getResources().getDimensionPixelSize(R.dimen.spacing_2dp), 0);
							} else {
								buttonContainerHeight = getResources()
										.getDimensionPixelSize(
												R.dimen.spacing_60dp);
								button.setPadding(
										getResources().getDimensionPixelSize(R.dimen.spacing_2dp),
										getResources().getDimensionPixelSize(R.dimen.spacing_10dp),
										getResources().getDimensionPixelSize(R.dimen.spacing_2dp), 0);
							}
						} else {
							if (button.getLineCount() != 1) {
								buttonContainerHeight = getResources()
										.getDimensionPixelSize(R.dimen.spacing_75dp);
								button.setPadding(getResources()
										.getDimensionPixelSize(R.dimen.spacing_2dp),
										getResources().getDimensionPixelSize(R.dimen.spacing_5dp),
										getResources().getDimensionPixelSize(R.dimen.spacing_2dp), 0);
							} else {
								buttonContainerHeight = getResources()
										.getDimensionPixelSize(R.dimen.spacing_60dp);
								button.setPadding(getResources()
										.getDimensionPixelSize(R.dimen.spacing_2dp),
										getResources().getDimensionPixelSize(R.dimen.spacing_10dp),
										getResources().getDimensionPixelSize(R.dimen.spacing_2dp), 0);
							}
						}
						buttonContainer.getLayoutParams().height = buttonContainerHeight;
					}
				});
	}
}
