/*
 * Edit screen for the call history, where records can be checked and deleted. loadHistory starts a
 * SearchLoadTask thread that is stored in ContactQuery.nameThread. loadHandler builds a new
 * adapter from the static historyItems list when it receives message 1, keeping the scroll
 * position. A phone state listener sets pendingReload when the phone rings. onPause cancels the
 * running query, and onResume reloads when a ring occurred or the first load never finished. The
 * OK button deletes the calls behind checked records, and the options menu offers deleting
 * everything.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import app.adapter.HistoryAdapter2;
import app.calllog.CallLogReader;
import app.contacts.CallRecord;
import app.contacts.ContactQuery;
import app.contacts.SearchLoadTask;
import app.exception.ContactAccessException;
import app.model.HistoryRecord;
import jp.co.valvilio.denwa.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryFragment extends ListFragment implements View.OnKeyListener, ContactQuery.QueryCallback {

	@SuppressLint("HandlerLeak")
	public final Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only message 1 rebuilds the list. The first visible row is saved before the adapter
			// is replaced and restored only if it is still inside the new count, so a shorter list
			// does not get an out-of-range selection. Exceptions are discarded.
			if (msg.what == 1) {
				try {
					savedPosition = HistoryFragment.this.getListView()
							.getFirstVisiblePosition();
					adapter = new HistoryAdapter2(
							HistoryFragment.this.getActivity(), historyItems);
					HistoryFragment.this.setListAdapter(adapter);
					if (savedPosition >= 0
							&& savedPosition < adapter.getCount()) {
						HistoryFragment.this.getListView().setSelection(savedPosition);
					}
					// Once the data has arrived, the empty text changes from the loading message
					// to "not found".
					HistoryFragment.this.setEmptyText(getString(R.string.history_not_found));
				} catch (Exception ex) {
				}
			}
		}
	};

	public static int savedPosition = 0;
	/**
	 * The delete dialog acts only on index 0; index 1 just closes the dialog.
	 */
	public static String[] deleteOptionLabels = { "履歴をすべて削除する",
			"キャンセル" };
	/**
	 * Static, so the list outlives a single fragment instance; loadHandler reads it whenever
	 * message 1 arrives.
	 */
	public static List<HistoryRecord> historyItems;
	/**
	 * Set when the phone rings and cleared by loadHistory; onResume reloads while it is set or while
	 * a first load that was cancelled on pause has not yet been repeated.
	 */
	public static boolean pendingReload;

	public HistoryAdapter2 adapter;

	private PhoneStateListener callStateListener;

	/**
	 * Set in onPause when no adapter exists yet, meaning the first load was cut off; onResume
	 * clears it and loads again.
	 */
	private boolean loadInterrupted;

	static {
		historyItems = new ArrayList<HistoryRecord>();
		pendingReload = false;
	}

	public HistoryFragment() {
	}

	/**
	 * If super.setEmptyText throws IllegalStateException, the text goes straight onto the list's empty view.
	 * If that throws NullPointerException, a TextView with id android.R.id.empty is created. It is
	 * added to the list's parent only when that parent is a ViewGroup, and is registered as the
	 * empty view either way.
	 */
	public void setEmptyText(CharSequence text) {
		try {
			super.setEmptyText(text);
			return;
		} catch (IllegalStateException ex) {
			try {
				((TextView) super.getListView().getEmptyView()).setText(text);
			} catch (NullPointerException ex1) {
				TextView textView = new TextView(super.getActivity());
				textView.setText(text);
				textView.setId(android.R.id.empty);
				ViewParent viewParent = super.getListView().getParent();
				if (viewParent instanceof ViewGroup) {
					ViewGroup viewGroup = (ViewGroup) viewParent;
					viewGroup.addView(textView);
				}
				super.getListView().setEmptyView(textView);
			}
			return;
		}
	}

	public final void loadHistory() {
		FragmentActivity activity = super.getActivity();
		// The flag is read before it is cleared, so the task learns whether a ring happened since
		// the last load.
		boolean reload = pendingReload;
		// Any earlier name query is cancelled before ContactQuery.nameThread is replaced.
		ContactQuery.cancelNameQuery();
		(ContactQuery.nameThread = new Thread(new SearchLoadTask(reload, activity, this))).start();
		pendingReload = false;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		menu.add(Menu.NONE, 4, Menu.NONE,
				R.string.option_menu_delete).setShowAsAction(
				MenuItem.SHOW_AS_ACTION_NEVER);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.setHasOptionsMenu(true);
		setEmptyText(super.getActivity().getResources()
				.getString(R.string.history_loading));
		((TelephonyManager) super.getActivity().getSystemService(
				"phone")).listen(callStateListener = new PhoneStateListener() {

			@Override
			public void onCallStateChanged(int state, String phoneNumber) {
				super.onCallStateChanged(state, phoneNumber);
				if (state == 1) {
					pendingReload = true;
				}
			}

		}, 32);
		this.loadHistory();

		/**
		 * OkButton
		 */
		Button favoriteOkButton = (Button) super.getActivity()
				.findViewById(R.id.historyEditOkButton);
		favoriteOkButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View nowSelectionView) {

				// A record with count 0 deletes its single call. A merged record reads
				// count + 1 calls starting at id and deletes each one, so count 2
				// deletes 3 calls. If that read returns nothing, the loop stops and later checked
				// records are not processed, but the activity still finishes. The toast appears
				// only when no record was checked.
				int nullCount = adapter == null ? 0 : adapter.getCount();
				List<CallRecord> tempDeleteItems = new ArrayList<CallRecord>();
				boolean checkItem = false;
				for (int pos = 0; pos < nullCount; pos++) {
					if (((HistoryRecord) adapter.getItem(pos)).checked) {
						tempDeleteItems = new ArrayList<CallRecord>();
						if (((HistoryRecord) adapter.getItem(pos)).count == 0) {
							tempDeleteItems = new ArrayList<CallRecord>();
							// A record with count 0 stands for one call, which is deleted by its
							// own id.
							CallLogReader.deleteCalls(getActivity(), ((HistoryRecord) adapter.getItem(pos)).id);
						} else {
							try {
								tempDeleteItems = new ArrayList<CallRecord>();
								// complete delete
								tempDeleteItems = CallLogReader.readCallsAfter(
										getActivity(),
										((HistoryRecord) adapter.getItem(pos)).count + 1,
										((HistoryRecord) adapter.getItem(pos)).id);
							} catch (ContactAccessException e) {
								tempDeleteItems = new ArrayList<CallRecord>();
							}

							if (tempDeleteItems.size() == 0) {
								// マージした履歴にも関らず、まとまった件数の履歴が取得出来なかった場合のエラーハンドリング
								tempDeleteItems = new ArrayList<CallRecord>();
								checkItem = true;
								break;
							} else {
								for (int index__ = 0; index__ < tempDeleteItems
										.size(); index__++) {
									CallLogReader.deleteCalls(getActivity(),
											tempDeleteItems.get(index__).id);
								}
								tempDeleteItems = new ArrayList<CallRecord>();
							}	
						}
						checkItem = true;
					}
				}

				// 扱っているコンテキストに対して終了指示
				Activity hostActivity = getActivity();
				// The screen closes whenever at least one record was checked, even if the loop
				// stopped early.
				if (checkItem) {
					hostActivity.finish();
				} else {
					Toast.makeText(hostActivity, R.string.item_delete_warning, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(
				jp.co.valvilio.denwa.R.layout.fragment_history_edit, container,
				false);
	}

	@Override
	public void onDestroyView() {
		// The listener is unregistered with LISTEN_NONE so TelephonyManager does not keep calling
		// it after the view is gone.
		if (callStateListener != null) {
			((TelephonyManager) super.getActivity().getSystemService(
					"phone")).listen(callStateListener, PhoneStateListener.LISTEN_NONE);
			callStateListener = null;
		}
		super.onDestroyView();
	}

	public boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean bool = false;
		// 4 is KeyEvent.KEYCODE_BACK; returning true consumes the back key for any view that uses
		// this listener.
		if (keyCode == 4) {
			bool = true;
		}
		return bool;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// Item id 4 is the delete entry added in onCreateOptionsMenu.
		if (item.getItemId() == 4) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					super.getActivity(),
					jp.co.valvilio.denwa.R.style.dialog_fragment);
			builder.setItems(deleteOptionLabels, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Deleting everything is offered only when the loaded list is not empty.
					// deleteCalls receives the history_all_delete string, and the screen then
					// closes.
					if (which == 0 && adapter != null
							&& adapter.getCount() != 0) {
						CallLogReader.deleteCalls(getActivity(), getString(R.string.history_all_delete));
						getActivity().finish();
					}
				}
			});
			builder.show();
		}
		if (item.getItemId() == android.R.id.home) {
			super.getActivity().finish();
		}
		return super.onOptionsItemSelected(item);
	}

	public void onPause() {
		super.onPause();
		// 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN, so the keyboard stays hidden when the window
		// regains focus.
		super.getActivity().getWindow().setSoftInputMode(3);
		if (adapter == null) {
			loadInterrupted = true;
		}
		// The running name query is cancelled so it does not keep working while the fragment is
		// paused.
		ContactQuery.cancelNameQuery();
	}

	public void onResume() {
		super.onResume();
		// Clearing loadInterrupted before loading means one pending reload is served by one load.
		if (pendingReload || loadInterrupted) {
			loadInterrupted = false;
			this.loadHistory();
		}
	}

	/** Called by the host after it has finished; nothing is left to do here. */
	public void onBackPressed() {
	}

}
