/*
 * Lists the items of the advanced_config_items array and reacts to two row ids. Id 5 opens a
 * single-choice dialog for the screen to start on, and id 8 opens ActivityFreeCall. The dialog
 * shares the static startFragmentIndex with its listeners in a fixed order. The click loads the
 * saved value into the field, StartFragmentChoiceListener overwrites it when an option is tapped,
 * and SaveStartFragmentListener writes it back to "ref_advance".
 */
package app.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import app.adapter.AdvancedConfigAdapter;
import jp.co.valvilio.denwa.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.valvilio.denwa.activity.ActivityFreeCall;

public class ConfigFragment extends ListFragment {

	/**
	 * Holds the start screen choice while the dialog is open. It is static because the dialog
	 * listeners read and write it directly.
	 */
	public static int startFragmentIndex;

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		// Id 2 is skipped explicitly; any id other than 5 and 8 also does nothing.
		if (id != 2) {
			if (id == 5) {

				SharedPreferences sharedPref = getActivity().getSharedPreferences(
						"ref_advance", Context.MODE_PRIVATE);
				// With nothing stored, 2 preselects the third option below, the contacts tab.
				startFragmentIndex = sharedPref.getInt("startFragment", 2);

				// The position in this array is the integer that gets stored: 0 favorites, 1
				// history, 2 contacts, 3 keypad.
				String[] selectableFragments = new String[] {
						this.getResources().getString(R.string.tab_favorite),
						this.getResources().getString(R.string.tab_history),
						this.getResources().getString(R.string.tab_contacts),
						this.getResources().getString(R.string.tab_keypad) };

				AlertDialog.Builder builder = new AlertDialog.Builder(
						this.getActivity());
				// Cancel stores nothing. A tap made before cancelling stays only in the static
				// field, and the next dialog reloads the field from preferences.
				builder.setTitle(this
						.getString(R.string.advanced_resume_screen))
						.setSingleChoiceItems(selectableFragments,
								startFragmentIndex,
								new StartFragmentChoiceListener(this))
						.setNegativeButton("キャンセル",
								new CancelClickListener(this))
						.setPositiveButton("決定",
								new SaveStartFragmentListener(this)).show();
			} else if (id == 8) {
				Intent intent = new Intent(this.getActivity(), ActivityFreeCall.class);
				startActivity(intent);
				this.getActivity().overridePendingTransition(
						R.anim.no_animation, R.anim.fade_out);
			}
		}
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.setHasOptionsMenu(true);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_config, container,
				false);
		// Each item becomes a row map. A null or empty item shows as "", and every subItem is
		// empty.
		String[] configItems = getResources().getStringArray(
				R.array.advanced_config_items);
		List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
		Map<String, String> dataMap = null;
		for (String configItem : configItems) {
			dataMap = new HashMap<String, String>();
			if (!(configItem == null || configItem.length() <= 0)) {
				dataMap.put("item", configItem);
			} else {
				dataMap.put("item", "");
			}
			dataMap.put("subItem", "");
			dataList.add(dataMap);
		}
		// The keys and view ids are paired by position: "item" fills txt_item and "subItem" fills
		// txt_subitem.
		String[] dataKeys = new String[] { "item", "subItem" };
		int[] itemViewIds = new int[] { R.id.txt_item,
				R.id.txt_subitem };
		AdvancedConfigAdapter adapter = new AdvancedConfigAdapter(
				this.getActivity(), dataList,
				R.layout.row_advanced_config, dataKeys, itemViewIds);
		this.setListAdapter(adapter);
		return view;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			super.getActivity().finish();
			// The home button closes the screen with the same fade-out used when opening
			// ActivityFreeCall.
			super.getActivity().overridePendingTransition(
					R.anim.no_animation, R.anim.fade_out);
		}
		return super.onOptionsItemSelected(item);
	}

	public void onResume() {
		super.onResume();
	}

}
