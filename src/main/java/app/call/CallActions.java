/*
 * Decides how to dial a phone number and then starts the call. showCallConfirmDialog looks up a
 * free-call profile to decide whether the number is inside the dialing network. It dials straight
 * away when that result matches the caller's isIPPhone flag, and asks for confirmation first when
 * it does not. The dialing methods rewrite the number's prefixes through SpecialNumbers and
 * formatNumber, record it via ContactGroups, start an ACTION_CALL intent and save the result as
 * the last dialed number. The remaining methods are shared helpers for error dialogs, the item
 * picker, adding a contact, and requesting an app review on the fifth recorded call-button press.
 */
package app.call;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.calllog.ContactGroups;
import app.calllog.FreeCallPrefs;
import app.contacts.SpecialNumbers;
import app.model.ProfileSettings;
import app.speedtest.StringHelper;
import app.support.PermissionCheckActivity;

import app.listener.CommonSelectListener;
import callbacks.DialogCallback;

import dialogs.ItemPickerDialogFragment;
import dialogs.MessageDialogFragment;

import app.exception.ContactAccessException;
import app.exception.FreeCallException;

import jp.co.valvilio.denwa.R;

import com.google.android.play.core.review.ReviewManager;

/**
 * フリーコール・通話ロジック全般
 */
public class CallActions
{

	//無料通話設定と発信方法が食い違う場合は確認ダイアログを挟んで発信
	static public void showCallConfirmDialog (FragmentActivity fragment, String number, String label, boolean isIPPhone)
	{
		// Starts as true, but every branch below overwrites it.
		boolean isInDialogNetwork = true;
		try
		{
			// With a label, the profile is looked up by label and number; without one, only by the
			// number reduced to dial digits.
			if (label != null)
			{
				ProfileSettings row = FreeCallPrefs .findFreeCall(fragment, label, number );
				if (row != null)
				{
					// An enabled profile counts as in-network only inside its time window,
					// computed from its ping count, packet size, timeout and retries; a disabled
					// profile counts as in-network.
					isInDialogNetwork = row.enabled
							? FreeCallPrefs.isInTimeWindow(row.pingCount, row.packetSize, row.timeoutSeconds, row.retries)
							: true;
				}
				else
				{
					// No matching profile means out of network.
					isInDialogNetwork = false;
				}
			}
			else
			{
				ProfileSettings row =
						FreeCallPrefs.findFreeCallByNumber(fragment, SpecialNumbers.keepDialDigits(number));
				if (row != null)
				{
					isInDialogNetwork = row.enabled
							? FreeCallPrefs.isInTimeWindow(row.pingCount, row.packetSize, row.timeoutSeconds, row.retries)
							: true;
				}
				else
				{
					isInDialogNetwork = false;
				}
			}
		}
		catch (FreeCallException e)
		{
			// A failed lookup shows a dismissable error and returns, so no call is placed.
			showDismissableError(
					fragment, fragment.getString(R.string.message_access_freecall_failed),
					fragment.getString(com.welvador.passivesdk.R.string.app_name));

			return;
		}
		// The dialog appears only when the caller's isIPPhone flag disagrees with the profile
		// result; when they agree, the number is dialed at once.
		if (isIPPhone != (isInDialogNetwork)){
			AlertDialog.Builder adbuilder1 = new AlertDialog.Builder(
					fragment);
			adbuilder1.setTitle(R.string.title_dialog_call_info);
			String dialogMessage;
			// A fixed message fragment, picked by the network result, is inserted into the
			// call_info format string.
			if (isInDialogNetwork){
				dialogMessage = "内なので、003768をつけずに";
			}else{
				dialogMessage = "外なので、サンプルコールで";
			}
			adbuilder1.setMessage(String.format(fragment.getString(R.string.call_info),
					dialogMessage));
			// This branch runs only when the two flags differ, so ConfirmClickListener's negation
			// of isIPPhone equals isInDialogNetwork, and confirming dials with the profile's
			// result.
			adbuilder1.setPositiveButton(R.string.dialog_group_delete_ok,
					new ConfirmClickListener(
							fragment, number, label, isIPPhone));
			adbuilder1.setNegativeButton(R.string.dialog_group_delete_cancel,
					new CancelClickListener());
			adbuilder1.setCancelable(true);
			final AlertDialog dialog = adbuilder1.create();
			dialog.show();
		}else{
			callNumberWithLog(fragment, number, label, isIPPhone);

		}

	}

	/**
	 * Strips the withheld and telephone prefixes, then shortens global and country-code forms. It
	 * then puts back whichever telephone, withheld or notification prefix rawPhoneNumber started
	 * with. The checks at the end read rawPhoneNumber, not the stripped value, so the original
	 * prefixes decide what is restored.
	 */
	static public String formatNumber (Context context, String rawPhoneNumber )
	{
		String formatedPhoneNumber = new String();
		String number = SpecialNumbers.removeTelephonePrefix(context,
				SpecialNumbers.removeWithheldPrefix(context, rawPhoneNumber));

		formatedPhoneNumber = number;
		StringBuilder prefix = new StringBuilder(number);
		// 国際電話
		if (number.startsWith(context.getResources().getString(R.string.prefix_number_global_call)))
		{
			// Deletes exactly three characters whatever the resource prefix's length, so the
			// removal is exact only for a three-character prefix.
			prefix.delete(0, 3);
			formatedPhoneNumber = prefix.toString();
		}
		StringBuilder replacePrefix = new StringBuilder(formatedPhoneNumber);
		// 国コード
		if (formatedPhoneNumber.startsWith(context.getResources().getString(R.string.prefix_number_country_code)))
		{
			// Replaces the first two characters with a single 0.
			replacePrefix.replace(0, 2, "0");
			formatedPhoneNumber = replacePrefix.toString();
		}
		// Restored before the withheld or notification prefix, so that prefix ends up outermost.
		if(SpecialNumbers.startsWithTelephonePrefix(context ,rawPhoneNumber  )){
			formatedPhoneNumber =SpecialNumbers.prependTelephonePrefix(context,formatedPhoneNumber );
		}
		// 非通知・番号通知
		if(SpecialNumbers.startsWithWithheldPrefix(context ,rawPhoneNumber  )){
			// substring(0, 3) needs at least three characters in rawPhoneNumber. Those three
			// choose between the withheld and notification prefixes; any other start adds neither.
			if (rawPhoneNumber.substring(
					0, 3).equals(
					context.getResources().getString(R.string.prefix_number_withheld_call)))
			{
				formatedPhoneNumber = SpecialNumbers.prependWithheldPrefix(
						context,formatedPhoneNumber );
			}else  if(rawPhoneNumber.substring(
					0, 3 ) .equals(
					context.getResources().getString(R.string.prefix_number_notification_call)))
			{
				// For the notification prefix, the body is cut to dial digits before the prefix is
				// prepended as plain text.
				String  mNotifiedNumber = "";
				mNotifiedNumber = SpecialNumbers.keepDialDigits(formatedPhoneNumber );
				formatedPhoneNumber = context.getResources().getString(R.string.prefix_number_notification_call)
						+ mNotifiedNumber;
			}


		}
		return formatedPhoneNumber;

	}

	//エラーダイアログを閉じたときに通話画面へ通知して終了する
	public class ErrorDialogCallback implements DialogCallback
	{
		/**
		 * Set only by the two-argument constructor; onDialogAction casts it to Activity.
		 */
		public Context context = null ;
		/**
		 * This constructor leaves context null.
		 */
		public ErrorDialogCallback (FragmentActivity  fragment){}
		public ErrorDialogCallback ( FragmentActivity fragment, Context context)
		{
			this.context = context;
		}

		@Override
		public void onDialogAction ()
		{
			// Any failure, such as context not being an Activity, is caught and dropped, so
			// closing the dialog never throws from here.
			try
			{
				// Broadcasts the callActionBarActivity action before finishing the activity held
				// in context.
				Intent broadcastIntent = new Intent("callActionBarActivity");
				((Activity) context ).sendBroadcast(broadcastIntent);
				((Activity) context).finish();
			}
			catch (Exception e)
			{

			}

		}
	}

	//通話入力系に使い回し可能なエラーダイアログ
	static public void showErrorDialog (
			FragmentActivity  fragment, String message, String title,
			DialogCallback dialogCallback )
	{

		// Title and message travel as fragment arguments under the keys title and message; the
		// callback goes into the public listener field and may be null.
		MessageDialogFragment dialog = new MessageDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);

		dialog.setArguments(args);
		dialog.listener = dialogCallback;
		// Shown with the tag CommonErrorDialog through the activity's support fragment manager.
		dialog.show(fragment.getSupportFragmentManager(),"CommonErrorDialog");

	}

	//タップ数に応じてレビューダイアログ
	static public void onCallButtonPressed (Activity activity, final ReviewManager reviewManager)
	{
		// The press count and the review-shown flag live in two separate preference files;
		// ReviewShownSaver writes the flag.
		SharedPreferences pref
				= activity.getApplicationContext().getSharedPreferences("pref_call_button_count", Context.MODE_PRIVATE);
		int count = pref.getInt("call_button_press_event", 0);
		SharedPreferences prefReview
				= activity.getSharedPreferences("does_review_dialog_shown", Context.MODE_PRIVATE);
		boolean didShow
				= prefReview.getBoolean("keyname_does_review_dialog_shown", false);
		// The incremented count is saved on every call, so the review is requested only on the
		// press that makes it exactly 5. A stored 4 becomes 5 and triggers it; a stored 5 becomes
		// 6 and does not, even if the review never showed.
		++count;
		if (count == 5 && ! didShow)
		{
			requestReview(activity, reviewManager);
		}
		SharedPreferences.Editor editor = activity.getApplicationContext().getSharedPreferences("pref_call_button_count", Context.MODE_PRIVATE).edit();
		editor.putInt("call_button_press_event", count);
		// commit writes synchronously before returning.
		editor.commit();
	}

	//レビューダイアログリクエスト
	static public void requestReview (final Activity activity , final ReviewManager reviewManager )
	{
		// Without the Play Store the request fails, and ReviewFlowListener ignores a failed request.
		reviewManager.requestReviewFlow().addOnCompleteListener(new ReviewFlowListener(reviewManager, activity));
	}

	//アドレス帳に追加インテント
	static public void addToContacts (FragmentActivity fragment, String number, String name, boolean isInDialogNetwork )
	{

		Intent contactsIntent;
		String type;
		// In-network numbers open insert-or-edit with the single-item contact type; others open a
		// plain insert with the directory type. In both cases the number goes in the PHONE extra.
		if (isInDialogNetwork)
		{
			contactsIntent = new Intent(
					Intent.ACTION_INSERT_OR_EDIT,
					ContactsContract.Contacts.CONTENT_URI);
			type = "vnd.android.cursor.item/contact";
		}
		else
		{
			contactsIntent = new Intent(
					Intent.ACTION_INSERT,
					ContactsContract.Contacts.CONTENT_URI);
			type = "vnd.android.cursor.dir/contact";
		}
		contactsIntent.setType(type);
		contactsIntent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
		// Static flag set before launching, and left set even when no contacts app can handle the
		// intent.
		PermissionCheckActivity.suppressDialogCheck=true;

		try
		{
			fragment.startActivityForResult(contactsIntent, 0);
		}
		catch (ActivityNotFoundException e )
		{
			// With no activity to handle the intent, a non-cancelable dialog is shown whose only
			// button just closes it.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					fragment);
			builder.setTitle(R.string.dialog_not_contacts_title);
			builder.setMessage(R.string.dialog_not_contacts_message);
			builder.setPositiveButton(
					R.string.dialog_not_contacts_button,
					new DialogInterface.OnClickListener() {
												@Override
												public void onClick (
														DialogInterface dialog, int which )
												{
												}
											});
			builder.setCancelable(false);
			final AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	//選択ダイアログ
	static public void showSelectDialog (
			CommonSelectListener commonSelectListener,
			final FragmentManager fm, final String title )
	{
		// Items come from the phonecall_select_dialog array resource; the picked item is reported
		// to commonSelectListener.
		ItemPickerDialogFragment dialog = ItemPickerDialogFragment.newInstance(title,
				R.array.phonecall_select_dialog);

		dialog.listener = commonSelectListener;
		dialog.show(fm, "CommonSelectDialogFragment");

	}

	//番号を整形して発信
	static public void directCall (FragmentActivity fragment, String number )
	{
			// Keeps dial digits and drops the telephone prefix; that same string is dialed and
			// saved as the last dialed number.
			String correct =
					SpecialNumbers.removeTelephonePrefix(fragment,
							SpecialNumbers.keepDialDigits(number));
			// ACTION_CALL needs the CALL_PHONE permission. Without it startActivity throws
			// SecurityException and the save below is skipped.
			fragment.startActivity(
					new Intent(
							Intent.ACTION_CALL,
							Uri.fromParts("tel", correct, null)));
			SpecialNumbers.saveLastDialNumber(
					fragment.getApplicationContext(),
					correct);
	}
	
	/** 非通知プレフィックスを付ける発信処理 */
	static public void placeCall (FragmentActivity fragment,	String given, String label)
	{
		// The withheld prefix is removed first, then applied again in a form chosen by whether the
		// number has an area code and a telephone prefix.
		String number = SpecialNumbers.removeWithheldPrefix(fragment,SpecialNumbers.keepDialDigits(given));
		if (SpecialNumbers.hasAreaCode(fragment, number))
			{
				// With an area code, formatWithPrefix applies the prefix only when no telephone
				// prefix is present; otherwise the number is dialed as it stands.
				if (!SpecialNumbers.startsWithTelephonePrefix(fragment, number))
				{
					number = SpecialNumbers.formatWithPrefix(fragment,
							SpecialNumbers.removeWithheldPrefix(fragment, number),
							fragment.getResources().getString(R.string.prefix_number_withheld_call));
				}

			}
			else
			{
				// Without an area code, a telephone-prefixed number gets the withheld prefix
				// prepended; any other number goes through formatWithPrefix.
				if (SpecialNumbers.startsWithTelephonePrefix(fragment, number))
				{
					number = SpecialNumbers.prependWithheldPrefix(fragment, number);
				}
				else
				{
					number = SpecialNumbers.formatWithPrefix(fragment, number,
							fragment.getResources().getString(R.string.prefix_number_withheld_call));
				}

				// Only a result that starts with the telephone prefix is run through formatNumber.
				if (SpecialNumbers.startsWithTelephonePrefix(fragment, number))
				{
					number = formatNumber(fragment, number);
				}
			}

				try
				{
					// Records the dialed number with the label and the original input; a
					// ContactAccessException is ignored so the call still goes ahead.
					ContactGroups.addPhoneNumber(fragment, label, number, given);
				}
				catch (ContactAccessException e)
				{
					// ignore if failed
				}
				new Intent();
				fragment.startActivity( new Intent(
								Intent.ACTION_CALL,
								Uri.fromParts("tel", number, null)));
				SpecialNumbers.saveLastDialNumber(
						fragment.getApplicationContext(),
						number);
	}



	//発信履歴を記録して発信
	static public void callNumberWithLog (
			FragmentActivity fragment, String number, String label,
			boolean isInDialogNetwork)
	{
				String prefix = new String();
				String correct = SpecialNumbers.keepDialDigits(number);
				// The first three characters are kept as the withheld prefix and put back after
				// the body is handled, so normalization never sees them.
				boolean isWithheldPrefix =
						SpecialNumbers.startsWithWithheldPrefix(fragment, correct);
				if (isWithheldPrefix)
				{
					prefix = correct.substring(0, 3);
					correct = SpecialNumbers.removeWithheldPrefix(fragment, correct);
				}
				// Normalization runs only when the number is out of network and has no telephone
				// prefix; in-network numbers keep their digits.
				if (!isInDialogNetwork && !SpecialNumbers.startsWithTelephonePrefix(
						fragment, correct))
				{
					correct = SpecialNumbers.normalizeTelephoneNumber(fragment, correct);
				}
				if (isWithheldPrefix)
				{
					correct = StringHelper.concat(prefix, correct);
				}
				// formatNumber runs only if the recombined number begins with the telephone
				// prefix.
				if (SpecialNumbers.startsWithTelephonePrefix(fragment, correct))
				{
					correct = formatNumber(fragment, correct);
				}
				try
				{
					// Logged with the final dialed form and the caller's original number; a
					// logging failure does not stop the call.
					ContactGroups.addPhoneNumber(fragment, label, correct, number);
				}
				catch (ContactAccessException e)
				{
					// ignore if failed
				}
				new Intent(Intent.ACTION_CALL);

				fragment.startActivity(new Intent(
								Intent.ACTION_CALL,
								Uri.fromParts("tel", correct, null)));
				SpecialNumbers.saveLastDialNumber(
						fragment.getApplicationContext(),
						correct);


	}

	//常にプレフィックス付与を試みて発信
	static public void callNumberNoPrompt (FragmentActivity fragment, String number, String label)
	{

				String prefix = new String();
				String correct = SpecialNumbers.keepDialDigits(number);
				boolean isWithheldPrefix =				SpecialNumbers.startsWithWithheldPrefix(fragment, correct);
				if (isWithheldPrefix)
				{
					prefix = correct.substring(0, 3);
					correct = SpecialNumbers.removeWithheldPrefix(fragment, correct);
				}
				// Normalizes whenever the telephone prefix is absent, so this method matches
				// callNumberWithLog called with isInDialogNetwork false.
				if (!SpecialNumbers.startsWithTelephonePrefix(fragment, correct))
					{
						correct =
								SpecialNumbers
										.normalizeTelephoneNumber(fragment, correct);
					}
				if (isWithheldPrefix)
				{
					correct = StringHelper.concat(prefix, correct);
				}
				if (SpecialNumbers.startsWithTelephonePrefix(fragment, correct))
				{
					correct = formatNumber(fragment, correct);
				}
				try
				{
					ContactGroups.addPhoneNumber(fragment, label, correct, number);
				}
				catch (ContactAccessException e)
				{
					// ignore if failed
				}
				new Intent(Intent.ACTION_CALL);

					fragment.startActivity(new Intent(
									Intent.ACTION_CALL,
									Uri.fromParts("tel", correct, null)));
					SpecialNumbers.saveLastDialNumber(
							fragment.getApplicationContext(),
							correct);


	}

	//番号をそのまま発信
	static public void callDirect (FragmentActivity fragment, String correct)
	{

				new Intent(Intent.ACTION_CALL);

					// The number is dialed and saved exactly as given, with no prefix handling.
					fragment.startActivity(new Intent(
									Intent.ACTION_CALL,
									Uri.fromParts("tel", correct, null)));
					SpecialNumbers.saveLastDialNumber(
							fragment.getApplicationContext(),
							correct);



	}

	//表示できない状態で例外が出ても無視するエラーダイアログ
	static public void showDismissableError (
			FragmentActivity  fragment, String message, String title)
	{
		try
		{
			// ErrorDialogCallback is an inner class, so creating one needs an enclosing
			// CallActions instance.
			CallActions handler = new CallActions();
			// A null activity shows nothing. Exceptions while showing, such as when fragments can
			// no longer be committed, are dropped.
			if (fragment != null)
				CallActions.showErrorDialog(fragment,message,title ,handler.new ErrorDialogCallback(fragment));

		}
		catch (Exception e)
		{
			// ignore
		}
	}

	//閉じたときに指定コンテキストへ通知して終了するエラーダイアログ
	static public void showErrorDialogForContext (
			FragmentActivity fragment, String message, String title, Context context)
	{
		try
		{
			CallActions handler = new CallActions();
			// On dismissal, the given context (which must be an Activity) receives the broadcast
			// and is finished.
			if (fragment != null)
				CallActions.showErrorDialog(fragment, message, title,
						handler.new ErrorDialogCallback(fragment,context));
		}
		catch (Exception e)
		{
			// ignore
		}
	}

	//呼び出し元がDialogCallbackを実装していればリスナとして渡すエラーダイアログ
	static public void showErrorDialogIfListener (
			FragmentActivity  fragment, String message, String title)
	{
		DialogCallback dialogCallback = null;
		// The activity becomes the dialog's listener only if it implements DialogCallback;
		// otherwise null is passed. Unlike the two methods above, exceptions from showing reach
		// the caller.
		if (fragment instanceof DialogCallback)
			dialogCallback = (DialogCallback) fragment;
		CallActions.showErrorDialog(fragment, message, title, dialogCallback);
	}
}
