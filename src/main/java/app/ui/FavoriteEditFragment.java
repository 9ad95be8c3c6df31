/*
 * Lets the user reorder and delete saved favorites. onActivityCreated reads the favorite map from
 * FavoritePrefs and resolves each entry against the contacts into a ResultItem. It then shows the
 * items through a FavoriteEditAdapter in a TouchListView. A drag-and-drop rewrites the whole
 * stored map in the new order, a swipe-remove deletes one entry, and the OK button deletes every
 * selected item and closes the activity.
 */
package app.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import com.commonsware.cwac.tlv.TouchListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import app.adapter.FavoriteEditAdapter;
import app.call.CallActions;
import app.calllog.ContactGroups;
import app.calllog.FavoritePrefs;
import app.exception.ContactAccessException;
import app.exception.FavoriteAccessException;
import app.exception.FavoriteWriteException;
import app.model.ImageInfo;
import app.model.ResultItem;

/**
 * Edit fragment w/ support for deleting items from list and arranging the list order.
 */
public class FavoriteEditFragment extends ListFragment implements android.view.View.OnKeyListener {

	/**
	 * Shared by the drop, remove and OK listeners, which read and change it; the drop handler
	 * saves its item order as the stored order.
	 */
	public FavoriteEditAdapter adapter = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);

		final ArrayList<ResultItem> list = new ArrayList<ResultItem>();
		try {
			// The map's iteration order becomes the first list order. If either exception is
			// thrown, the loop stops: items built before it stay and later entries are left out.
			Map<String, Integer> favorites = FavoritePrefs.getFavorites(getActivity());
			for (Map.Entry<String, Integer> entry : favorites.entrySet()) {
				ImageInfo contactItem = ContactGroups.getContact(getActivity(), entry.getValue(),
						entry.getKey());
				ResultItem item = new ResultItem();
				// In both branches subtitle holds the favorite's key, which the other handlers use
				// as the storage key. When a contact is found, count takes the contact id instead
				// of the stored value.
				if (contactItem != null) {
					item.count = contactItem.id;
					item.title = contactItem.title;
					item.iconUri = contactItem.imageUri;
					item.subtitle = entry.getKey();
				}
				else {
					item.title = null;
					item.subtitle = entry.getKey();
					item.count = entry.getValue();
				}
				list.add(item);
			}
		} catch (ContactAccessException e) {
			CallActions.showDismissableError(getActivity(),
					getString(jp.co.valvilio.denwa.R.string.message_access_contact_failed),
					getString(com.welvador.passivesdk.R.string.app_name));
		} catch (FavoriteAccessException e) {
			CallActions.showDismissableError(getActivity(),
					getString(jp.co.valvilio.denwa.R.string.message_access_favorite_failed),
					getString(com.welvador.passivesdk.R.string.app_name));
		}

		// always set the adapter, even if there are no favorites
		adapter = new FavoriteEditAdapter(getActivity(), 0, list);
		setListAdapter(this.adapter);

		final TouchListView tlv = (TouchListView) getListView();
		tlv.setDropListener(new TouchListView.DropListener() {
			@Override
			public void drop(int from, int to) {
				// Dropping an item where it started changes nothing, so storage is not rewritten.
				if (from == to) {
					return;
				}
				ResultItem item = adapter.getItem(from);
				adapter.remove(item);
				adapter.insert(item, to);

				// The LinkedHashMap keeps insertion order, so the new positions are recorded. For
				// example, moving index 2 to 0 in [A, B, C] stores C, A, B, each mapped to its
				// item's count.
				Map<String, Integer> favorites = new LinkedHashMap<String, Integer>();
				int count = adapter.getCount();
				for (int i = 0; i < count; i++) {
					ResultItem newItem = adapter.getItem(i);
					favorites.put(newItem.subtitle, newItem.count);
				}
				try {
					FavoritePrefs.replaceFavorites(getActivity(), favorites);
				} catch (FavoriteAccessException e) {
					CallActions.showDismissableError(getActivity(),
							getString(jp.co.valvilio.denwa.R.string.message_access_favorite_failed),
							getString(com.welvador.passivesdk.R.string.app_name));
				}
			}
		});

		tlv.setRemoveListener(new TouchListView.RemoveListener() {
			public void remove(int which) {
				ResultItem item = adapter.getItem(which);
				// The row leaves the adapter before storage is updated, so if removeFavorite
				// throws, the row is already gone from the screen.
				adapter.remove(item);
				try {
					FavoritePrefs.removeFavorite(getActivity(), item.subtitle);
				} catch (FavoriteAccessException e) {
					CallActions.showDismissableError(getActivity(),
							getString(jp.co.valvilio.denwa.R.string.message_access_favorite_failed),
							getString(com.welvador.passivesdk.R.string.app_name));
				} catch (FavoriteWriteException e) {
					CallActions.showDismissableError(getActivity(),
							getString(jp.co.valvilio.denwa.R.string.message_access_favorite_failed),
							getString(com.welvador.passivesdk.R.string.app_name));
				}
			}
		});

		// OK button: delete the selected favorites
		Button button = (Button) getActivity().findViewById(jp.co.valvilio.denwa.R.id.favoriteEditOkButton);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean selected = false;
				int count = adapter.getCount();
				for (int i = 0; i < count; i++) {
					try {
						if (((ResultItem) adapter.getItem(i)).selected) {
							// The flag is set before removeFavorite runs. If that call fails, the
							// loop breaks after the error dialog, and the activity is still
							// finished below.
							selected = true;
							FavoritePrefs.removeFavorite(getActivity(),
									((ResultItem) adapter.getItem(i)).subtitle);
						}
					} catch (FavoriteWriteException e) {
						CallActions.showDismissableError(getActivity(),
								getString(jp.co.valvilio.denwa.R.string.message_access_favorite_failed),
								getString(com.welvador.passivesdk.R.string.app_name));
						break;
					} catch (FavoriteAccessException e) {
						CallActions.showDismissableError(getActivity(),
								getString(jp.co.valvilio.denwa.R.string.message_access_favorite_failed),
								getString(com.welvador.passivesdk.R.string.app_name));
						break;
					}
				}
				if (selected) {
					getActivity().finish();

				} else {
					// With nothing selected, nothing is removed and the screen stays open after a
					// short warning.
					Toast.makeText(getActivity(),
							jp.co.valvilio.denwa.R.string.item_delete_warning,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(jp.co.valvilio.denwa.R.layout.fragment_favorite_edit, container, false);
	}


	@Override
	public boolean onKey(final View v, final int keyCode, KeyEvent event) {
		// Back key events are consumed by returning true; other keys return false so normal
		// handling continues.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			getActivity().finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
