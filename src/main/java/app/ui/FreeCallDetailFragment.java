/*
 * Shows one contact's details and phone entries so that a number can be picked for a free-call
 * registration. onResume reads contactId and lookupKey from the arguments, loads the contact
 * through ContactGroups, fills the header views and builds one list row per entry in downloads. If
 * the contact is missing, has no entries, or the user presses home, the flag
 * preferenceFavAndFreetext is cleared and the back stack is popped. Tapping a phone row rejects
 * numbers that already carry a call prefix and numbers already registered, then opens
 * ActivityFreeCallSetting for a result; result code 1 finishes the host activity.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.adapter.PhoneNumberAdapter;
import app.calllog.FreeCallPrefs;
import app.calllog.ContactGroups;
import app.call.CallActions;
import app.contacts.SpecialNumbers;
import app.model.LatencyEntry;
import app.model.ProfileSettings;
import app.model.TestResultSummary;
import app.listener.CommonSelectListener;
import action.ActionArgs;
import app.exception.ContactAccessException;
import app.exception.FreeCallException;
import jp.co.valvilio.denwa.R;
import jp.co.valvilio.denwa.activity.ActivityFreeCall;
import jp.co.valvilio.denwa.activity.ActivityFreeCallSetting;

public class FreeCallDetailFragment extends Fragment implements View.OnClickListener, CommonSelectListener {
	/**
	 * Set from the arguments in onResume and read by the row click listener when it builds the
	 * setting bean.
	 */
	public String lookupKey = null;
	public int contactId;

    @Override
    public void onResume() {
        super.onResume();
        ActivityFreeCall.setActionBarTitle(getString(R.string.title_free_call_detail));
        // getArguments is used without a null check here, unlike in onActivityCreated.
        contactId = getArguments().getInt("contactId");
        lookupKey = getArguments().getString("lookupKey");
        List<Map<String, String>> rowList = new ArrayList<Map<String, String>>();
		try {
			ImageView imageView = (ImageView) getActivity().findViewById(R.id.contact_image);
			// The placeholder is set before loading, so a failed load still shows the unknown
			// image.
			imageView.setImageResource(R.drawable.ic_unknown);
			TestResultSummary contact = ContactGroups.getContactDetails(getActivity(), contactId, lookupKey);
			if (contact == null) {
				// commit writes the flag synchronously before the fragment is popped.
				SharedPreferences.Editor prefdata = getActivity().getSharedPreferences("preferenceFavAndFree", Context.MODE_PRIVATE).edit();
	            prefdata.putBoolean("preferenceFavAndFreetext", false);
	            prefdata.commit();
	            getFragmentManager().popBackStack();
				return;
			}
			else if (contact.downloads.size() > 0) {
				TextView textView = (TextView) getActivity().findViewById(R.id.txt_detail_display_name);
				textView.setText(contact.server);
				textView = (TextView) getActivity().findViewById(R.id.txt_detail_name);
				textView.setText(contact.city);
				textView = (TextView) getActivity().findViewById(R.id.txt_detail_nick_name);
				// Each non-empty label overwrites the nickname text, so the last one wins, and the
				// nickname icon is shown.
				for (LatencyEntry latency : contact.latencies) {
					if (latency.label != null && latency.label.length()>0) {
						textView.setText(latency.label);
						ImageView nick = (ImageView)getActivity().findViewById(R.id.image_detail_nick_name);
						nick.setVisibility(View.VISIBLE);
					}
				}
				textView = (TextView) getActivity().findViewById(R.id.txt_detail_organization_name);
				textView.setText(contact.provider);
				// The organization icon is hidden when there is no provider text.
				if (contact.provider == null || contact.provider.equals(""))
					((ImageView)getActivity().findViewById(R.id.image_detail_organization_name)).setVisibility(View.GONE);
				textView = (TextView) getActivity().findViewById(R.id.txt_detail_post_name);
				textView.setText(contact.country);
				if (contact.country == null || contact.country.equals(""))
					((ImageView)getActivity().findViewById(R.id.image_detail_post_name)).setVisibility(View.GONE);
				imageView = (ImageView) getActivity().findViewById(R.id.contact_image);
	
				if (contact.imageUri != null)
					imageView.setImageURI(contact.imageUri);
				else
					imageView.setImageResource(R.drawable.ic_unknown);
				for (LatencyEntry latency : contact.downloads) {
					Map<String, String> row = new LinkedHashMap<String, String>();
					row.put("itemDescription",
							ContactsContract.CommonDataKinds.Phone.getTypeLabel(getResources(),(int)latency.timestamp ,latency.value)
									.toString());
					row.put("itemValue", latency.label);
					// The MIME type goes into a hidden column that the click listener reads back
					// to spot phone rows.
					row.put("mimeType", latency.detail);
					rowList.add(row);
				}
			}
			else {            
				SharedPreferences.Editor prefdata = getActivity().getSharedPreferences("preferenceFavAndFree", Context.MODE_PRIVATE).edit();
	            prefdata.putBoolean("preferenceFavAndFreetext", false);
	            prefdata.commit();
				Toast.makeText(getActivity(), R.string.freecall_not_phone, Toast.LENGTH_LONG).show();
				getFragmentManager().popBackStack();
				return;
			}
		}
		catch (ContactAccessException e) {
			// After this error the code falls through, so the adapter is still built with whatever
			// rows were collected, possibly none.
			CallActions.showDismissableError(getActivity(),getString(R.string.message_access_contact_failed),getString(com.welvador.passivesdk.R.string.app_name));
		}
		// The key array and the view id array are matched by position: description, value and MIME
		// type.
		PhoneNumberAdapter adapter = new PhoneNumberAdapter(getActivity(), lookupKey, rowList, 
				R.layout.row_detail_freecall_item, new String[] { "itemDescription", "itemValue", "mimeType"}, 
				new int[] { R.id.txt_item_description, R.id.txt_item_value, R.id.txt_mime_type });
		ListView listView = (ListView) getActivity().findViewById(R.id.list_detail_item);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				String mimeType = ((TextView) view.findViewById(R.id.txt_mime_type)).getText().toString();
				// Only rows with the phone MIME type react to a tap.
				if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
					final String phoneNumber = ((TextView) view.findViewById(R.id.txt_phone_number)).getText().toString();
					// Prefix checks use the number reduced to dial digits, while the duplicate
					// lookup and the bean use the raw phone text.
					String dstAddress = SpecialNumbers.keepDialDigits(phoneNumber);
					String telephonePrefix = getActivity().getString(R.string.prefix_rakuten_telephone);
					// Three forms are rejected: the bare telephone prefix, and that prefix
					// preceded by either the withheld-number or the number-notification prefix.
					String notifyPrefix = getActivity().getString(R.string.prefix_number_withheld_call) + getActivity().getString(R.string.prefix_rakuten_telephone);
					String numberPrefix = getActivity().getString(R.string.prefix_number_notification_call) + getActivity().getString(R.string.prefix_rakuten_telephone);
					// numbers that already carry the call prefix cannot be registered
					boolean isPrefixedNumber = dstAddress.startsWith(telephonePrefix) || dstAddress.startsWith(notifyPrefix) || dstAddress.startsWith(numberPrefix);
					if (isPrefixedNumber) {
						CallActions.showErrorDialogIfListener(getActivity(),getString(R.string.message_deny_freecall_add, getString(R.string.prefix_rakuten_telephone)),getString(com.welvador.passivesdk.R.string.app_name));
						return;
					}
					try {
						if (FreeCallPrefs.findFreeCall(getActivity(), lookupKey, phoneNumber) != null) {
							CallActions.showErrorDialogIfListener(getActivity(),getString(R.string.message_duplicate_freecall),getString(com.welvador.passivesdk.R.string.app_name));
							return;									
						}
					}
					catch (FreeCallException e) {
					}
					Intent intent = new Intent(getActivity(), ActivityFreeCallSetting.class);
					Bundle data = new Bundle();
					// The bean carries contactId in mode, lookupKey in email and the phone number
					// in region; the remaining fields get fixed starting values.
					ProfileSettings FreeCall = new ProfileSettings();
					FreeCall.mode = contactId; 	
					FreeCall.email = lookupKey;
					FreeCall.enabled = false;
					FreeCall.region = phoneNumber;
					FreeCall.pingCount = 1;
					FreeCall.packetSize = 0;
					FreeCall.timeoutSeconds = 21;
					FreeCall.retries = 0;
					data.putSerializable("FreeCallBean", FreeCall);
					intent.putExtra("freecallExtra", data);
					// Request code 1 is sent, but onActivityResult checks only the result code.
					startActivityForResult(intent,1);
					getActivity().overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (getArguments() != null) {
			ActivityFreeCall.setActionBarTitle(getString(R.string.title_free_call_detail));
			// The title is set here as well as in onResume; the ActionArgs value read from the
			// arguments defaults to 0.
			ActionArgs.fromValue(getArguments().getInt(ActionArgs.class.getName(), 0));
		}
		setHasOptionsMenu(true);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_contacts_detail_freecall, container, false);
		return layout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home clears the flag and pops back to the previous fragment, and still falls through to
		// the superclass.
		if (item.getItemId() == android.R.id.home) {
			SharedPreferences.Editor prefdata = getActivity().getSharedPreferences("preferenceFavAndFree", Context.MODE_PRIVATE).edit();
			prefdata.putBoolean("preferenceFavAndFreetext", false);
			prefdata.commit();
			getFragmentManager().popBackStack();
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 from the setting screen is passed up and closes the host activity with a
		// fade-out; any other code leaves this fragment showing.
		if (resultCode==1) {
			getActivity().setResult(1);
			getActivity().finish();
            getActivity().overridePendingTransition(R.anim.no_animation, R.anim.fade_out);
		}
	}

	@Override
	public void onCancel() { }

	@Override
	public void onItemSelected(int errorCode) {}
}
