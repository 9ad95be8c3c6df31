/*
 * Lists the groups of the contact's allowed accounts as a checklist and, on OK, applies only the
 * changes. onCreate turns the "groupId" argument into originalGroups and a separate copy,
 * selectedGroups. onResume builds the list items from the accounts' groups, checking those found
 * in selectedGroups, and attaches a new adapter. onClick compares each item's checked flag with
 * originalGroups to find additions and removals, sends them to ContactGroups, then falls through
 * to close the activity.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.ListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.adapter.GroupSettingAdapter;
import app.calllog.AccountFilters;
import app.calllog.ContactGroups;
import app.exception.ContactAccessException;
import app.model.SubscriptionInfo2;
import jp.co.valvilio.denwa.R;

/**
 * グループを設定するためのUIFragment
 */
public class GroupSettingFragment extends  ListFragment implements View.OnClickListener {
	// グループ項目
	public ArrayList<SubscriptionInfo2> items;
	// オリジナルグループ
	public HashMap<String, String> originalGroups;
	// 選択されたグループ
	public HashMap<String, String> selectedGroups;
	
	public int contactId;
	
	public View rootView;
	
	public GroupSettingAdapter adapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each array is a pair: element 0 is the group id used as the key, element 1 its value; if
		// an id repeats, the later pair wins.
		ArrayList<String[]> groups = (ArrayList<String[]>) getArguments().get("groupId");
		String lookupKey = (String) getArguments().get("lookupKey");
		// The argument must be present, since unboxing a missing Integer throws.
		contactId = (Integer) getArguments().get("contactId");

		originalGroups = new HashMap<String, String>();
		selectedGroups = new HashMap<String, String>();
		for(String[] group : groups){
			originalGroups.put(group[0], group[1]);
		}

		if(!originalGroups.isEmpty()) {
			// originalGroups stays the untouched baseline that the OK diff compares against, while
			// selectedGroups is the map handed to the adapter.
			selectedGroups.putAll(originalGroups);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_group_setting, container, false);
		((Button)rootView.findViewById(R.id.btn_group_setting_cancel)).setOnClickListener(this);
		((Button)rootView.findViewById(R.id.btn_group_setting_ok)).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_group_setting_ok:
			int addCount = 0;
			int removeCount = 0;
			ArrayList<String> removes = new ArrayList<String>();
			ArrayList<String> adds = new ArrayList<String>();
			// adapter stays null when onResume found no groups; the loop is then skipped and the
			// screen just closes.
			for(int i = 0; adapter != null && i < adapter.getCount(); i++){
				// Example: original {g1, g2}, with g2 unchecked and g3 checked, gives removes [g2]
				// and adds [g3]; an unchanged item goes to neither list.
				if(originalGroups.containsKey(adapter.getItem(i).groupId)) {
					if(!adapter.getItem(i).checked) {
						removeCount++;
						removes.add(adapter.getItem(i).groupId);
					}
				}else {
					if(adapter.getItem(i).checked) {
						addCount++;
						adds.add(adapter.getItem(i).groupId);
					}
				}
			}
			// Removals are sent before additions, and each call is skipped when its list is empty.
			if(removeCount > 0) {
				try {
					ContactGroups.removeFromGroups(getActivity(), contactId, removes);
				} catch (ContactAccessException e) {
				}
			}
			if(addCount > 0) {
				try {
					ContactGroups.addToGroups(getActivity(), contactId, adds);
				} catch (ContactAccessException e) {
				}
			}
			// 反映後はキャンセルと同じく画面を閉じる
		case R.id.btn_group_setting_cancel:
			getActivity().finish();
			break;
			
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onResume() {
		super.onResume();
		// A LinkedHashMap keeps the groups in the order the accounts return them; a group id seen
		// twice keeps its first position but takes the later value.
		LinkedHashMap<String, String[]> groups = new LinkedHashMap<String, String[]>();
		ArrayList<String[]> accounts = null;
		try {
			accounts = ContactGroups.getRawContactAccounts(getActivity(),contactId);
		} catch (ContactAccessException e) {
		}

		for(int i = 0; accounts != null && i < accounts.size(); i++) {
			String account = accounts.get(i)[0];
			String type = accounts.get(i)[1];
			// Only accounts that pass AccountFilters contribute groups.
			if(AccountFilters.isAccountAllowed(getActivity(), account, type)) {
				try {
					groups.putAll(ContactGroups.getGroupsByAccount(getActivity(), account, type));
				} catch (ContactAccessException e) {

				}
			}
		}
		// When no groups were found, the not-found image stays visible and any earlier adapter is
		// left in place.
		if (!groups.isEmpty()) {
			rootView.findViewById(R.id.img_notfound_group).setVisibility(View.GONE);
			items = new ArrayList<SubscriptionInfo2>();
			for(Map.Entry<String, String[]> entry : groups.entrySet()) {
				SubscriptionInfo2 item = new SubscriptionInfo2();
				item.groupId = entry.getKey();
				// Each group value is expected to hold at least three elements: title, account type, account name.
				item.title = entry.getValue()[0];
				item.accountType = entry.getValue()[1];
				item.accountName = entry.getValue()[2];

				// An item's checked state comes from selectedGroups, not originalGroups.
				if(selectedGroups.containsKey(entry.getKey())) {
					item.checkState = "checked";
					item.checked = true;
				}else {
					item.checkState = "unchecked";
					item.checked = false;
				}
				items.add(item);
			}

			// A new adapter is built on every resume, so the items reflect the latest group data.
			adapter = new GroupSettingAdapter(getActivity(), items, selectedGroups);
			getListView().setAdapter(adapter);
		}
	}
}
