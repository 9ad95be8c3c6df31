/*
 * Shows the favorite contacts list in a tab, sets up the activity's search view and builds the
 * edit, add, settings and discovery options menu. On every resume it clears the list, cancels any
 * running ContactLookup thread and starts a FavoriteContactsTask with this fragment as its
 * callback. When the handler receives message 2, it installs the static favoriteAdapter, restores
 * the saved scroll position, shows the not-found widgets and merges favoriteIndex into
 * FavoritePrefs. scrollPosition and favoriteAdapter are static, so they are shared across
 * instances, and onPause cancels the lookup that onResume started.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import java.util.Map;

import app.adapter.ContactListAdapter2;
import app.call.CallActions;
import app.calllog.FavoritePrefs;
import app.contacts.ContactLookup;
import app.contacts.FavoriteContactsTask;
import action.ActionArgs;
import app.exception.FavoriteAccessException;
import jp.co.valvilio.denwa.R;
import jp.co.valvilio.denwa.activity.ActivityActionBar;
import jp.co.valvilio.denwa.activity.ActivityConfig;
import jp.co.valvilio.denwa.activity.ActivityContactDetail;
import jp.co.valvilio.denwa.activity.ActivityDiscovery;
import jp.co.valvilio.denwa.activity.ActivityFavoriteAdd;
import jp.co.valvilio.denwa.activity.ActivityFavoriteEdit;
import jp.co.valvilio.denwa.util.CustomSearchView;
import jp.co.valvilio.denwa.util.HoldableViewPager;

public class FavoriteListFragment extends ListFragment 
	implements SearchView.OnQueryTextListener, View.OnFocusChangeListener, View.OnClickListener, ContactLookup.ContactCallback {
	/**
	 * Assigned in onCreateOptionsMenu and read by onFocusChange, so focus handling relies on the
	 * menu having been built first.
	 */
	public static CustomSearchView searchView = null;
	/**
	 * Not assigned in this class; the handler reads it when message 2 arrives and calls getCount
	 * on it, so it must be set by then.
	 */
	public static ContactListAdapter2 favoriteAdapter = null;
	/**
	 * Captured in onResume before the adapter is cleared, then captured again in the handler if a
	 * list is still shown.
	 */
	public static int scrollPosition;
	/**
	 * Passed to FavoritePrefs.mergeFavorites after each load; not assigned in this class.
	 */
	public Map<String, Integer> favoriteIndex = null;
	@Override
	public void setEmptyText(CharSequence text) {
		try {
			super.setEmptyText(text);
		}
		catch (IllegalStateException err) {
			try {
				((TextView)getListView().getEmptyView()).setText(text);
			}
			catch (NullPointerException nullErr) {
				// no empty view yet: create one next to the list
				TextView textView = new TextView(getActivity());
				textView.setText(text);
				textView.setId(android.R.id.empty);
				ViewParent parent = getListView().getParent();
				// If the list's parent is not a ViewGroup, the new text view still becomes the
				// empty view but is never attached, so it stays invisible.
				if (parent instanceof ViewGroup)
					((ViewGroup)parent).addView(textView);
				getListView().setEmptyView(textView);
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		searchView = (CustomSearchView)getActivity().findViewById(R.id.search_view);
		searchView.getQueryText().setTextColor(Color.parseColor("#000000"));
		searchView.getQueryText().setHintTextColor(Color.parseColor("#33000000"));
		searchView.setIconifiedByDefault(false);
		searchView.setQueryHint(getString(R.string.tool_bar_hint));
		searchView.setSubmitButtonEnabled(false);
		searchView.setOnQueryTextListener(this);	
		searchView.setOnQueryTextFocusChangeListener(this);
		// The activity's pendingAction pre-fills the query, and the cursor is placed at its end;
		// this needs pendingAction to be non-null, or length() throws.
		String pendingAction = ((ActivityActionBar) getActivity()).pendingAction;
		searchView.getQueryText().setText(pendingAction);
		searchView.getQueryText().setSelection(pendingAction.length());

		// Item ids 1, 2, 14 and 15 are matched in onOptionsItemSelected; id 1 is also re-added by
		// onPrepareOptionsMenu when it is missing.
		menu.add(Menu.NONE, 1, Menu.NONE, R.string.option_menu_edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		menu.add(Menu.NONE, 2, Menu.NONE, R.string.option_menu_add);
		menu.add(Menu.NONE, 14, Menu.NONE, R.string.option_menu_setting);
        menu.add(Menu.NONE, 15, Menu.NONE, R.string.option_menu_discovery).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        SpannableString spanString = new SpannableString(getContext().getResources().getString(R.string.option_menu_discovery));
        // The span covers the whole title, from 0 to its length, so the entire discovery entry is
        // drawn in that color.
        spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa000")), 0 , spanString.length(), 0);
        MenuItem item2 = menu.findItem(15);
        item2.setTitle(spanString);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			// The edit screen opens only when the list has at least one row.
			if (getListView().getCount() != 0) { 
				Intent intent = new Intent(getActivity(), ActivityFavoriteEdit.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
			}
			break;
		case 2:
			Bundle data = new Bundle();
			// Builds the same bundle as the not-found add button in onActivityCreated.
			data.putInt(ActionArgs.class.getName(), 1);
			Intent intent = new Intent(getActivity(), ActivityFavoriteAdd.class);
			intent.putExtra("favoriteAddExtra", data);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.fade_in, R.anim.no_animation);

			break;
		case 14:
			intent = new Intent(getActivity().getApplicationContext(), ActivityConfig.class);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
			break;
        case 15:
            intent = new Intent(getActivity(),ActivityDiscovery.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
            break;            
		}
		// Every item, handled or not, still falls through to the superclass result.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onQueryTextChange(String newText) { 
		// Query changes are consumed without filtering the list.
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning false leaves submit handling to the SearchView itself.
		return false;
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		if (menu.findItem(1) == null)
			menu.add(Menu.NONE, 1, Menu.NONE, R.string.option_menu_edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getActivity() != null) {
			// The position is saved before the adapter is removed, because getFirstVisiblePosition
			// is meaningless afterwards. The not-found image and add button stay hidden and the
			// search message shows until the handler finishes the load.
			scrollPosition = getListView().getFirstVisiblePosition();
			getListView().setAdapter(null);
			setListAdapter(null);
			getActivity().findViewById(R.id.img_notfound_favorite).setVisibility(View.GONE);
			getActivity().findViewById(R.id.fvnotfoundAddButton).setVisibility(View.GONE);
			setEmptyText(getString(R.string.message_search));
			FragmentActivity activity = getActivity();
			// Cancelling first keeps a single lookup thread running before the shared lookupThread
			// field is replaced.
			ContactLookup.cancelLookup();
			ContactLookup.lookupThread = new Thread(new FavoriteContactsTask(activity, this));
			ContactLookup.lookupThread.start();
		}
	}

	@SuppressLint("HandlerLeak")
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// show the loaded favorites, keeping the previous scroll position
			if (msg.what == 2) {
				try {
					// The position is read before the adapter is replaced, or kept from onResume
					// when no list is shown. Any failure falls back to 0.
					if (getListAdapter() != null)
						scrollPosition = getListView().getFirstVisiblePosition();
				}
				catch (Exception err) {
					scrollPosition = 0;
				}
				setListAdapter(favoriteAdapter);
				// Example: with 10 rows, a saved position of 12 is out of range, so no selection
				// is made and the list starts at the top.
				if (scrollPosition >= 0 && scrollPosition < favoriteAdapter.getCount()) {
					getListView().setSelection(scrollPosition);
				}
                // Both widgets are made visible after every load, whatever the row count.
                getActivity().findViewById(R.id.img_notfound_favorite).setVisibility(View.VISIBLE);
                getActivity().findViewById(R.id.fvnotfoundAddButton).setVisibility(View.VISIBLE);
                try {
                	FavoritePrefs.mergeFavorites(getActivity(), favoriteIndex);
                }
                catch (FavoriteAccessException err) {
                	// A merge failure only shows a dismissable error; the empty text below is
                	// still updated.
                	CallActions.showDismissableError(getActivity(), getString(R.string.message_access_favorite_failed), getString(com.welvador.passivesdk.R.string.app_name));
                }
                // Once loading has finished, the empty text changes from the search message to the
                // not-found message.
                setEmptyText(getString(R.string.favorite_not_found));
			}
		}
	};	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// The layout is inflated without being attached, and the superclass view is discarded.
		View layout = inflater.inflate(R.layout.fragment_favorite, container, false);
		return layout;
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Gaining focus turns the search hint into a back arrow, holds pager swiping, hides the
		// tabs and selects tab 2; losing focus changes nothing here.
		if (hasFocus == true) {
			searchView.getSearchHintIcon().setImageResource(R.drawable.ic_ab_back_arrow_gray);
			((HoldableViewPager) getActivity().findViewById(R.id.view_pager)).setSwipeHold(true);
			getActivity().findViewById(R.id.tabs).setVisibility(View.GONE);
			((ActivityActionBar) getActivity()).selectTab(2);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The contact id and lookup key come from hidden text views in the row; parseInt throws
		// NumberFormatException if the id text is not an integer.
		String contactId = ((TextView)v.findViewById(R.id.txt_contact_id)).getText().toString();
		String lookupKey = ((TextView)v.findViewById(R.id.txt_lookup_key)).getText().toString();
		// toString never returns null, so only an empty lookup key blocks the detail screen.
		if (lookupKey != null && lookupKey.length() > 0) {
			Intent intent = null;
			Bundle data = new Bundle();
			data.putInt("contactId", Integer.parseInt(contactId));
			data.putString("lookupKey", lookupKey);
			intent = new Intent(getActivity(), ActivityContactDetail.class);
			intent.putExtra("contactExtra", data);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Without this call, onCreateOptionsMenu would not run and the search view would not be
		// set up.
		setHasOptionsMenu(true);
		// The add button belongs to the activity layout and opens the same add screen as menu item
		// 2.
		Button addButton = (Button)getActivity().findViewById(R.id.fvnotfoundAddButton);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				data.putInt(ActionArgs.class.getName(), 1);
				Intent intent = new Intent(getActivity(), ActivityFavoriteAdd.class);
				intent.putExtra("favoriteAddExtra", data);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
			}
		});
	}
	@Override
	public void onClick(View v) { }
	@Override
	public void onPause() {
		super.onPause();
		// Stops the background load when the fragment leaves the foreground; onResume starts a
		// fresh one.
		ContactLookup.cancelLookup();
	}

}
