/*
 * Lets the user choose contacts of one account as list members and returns the chosen ones as
 * string arrays. onResume starts ContactsLoadTask on a new thread, and its results arrive through
 * setData. setData stores them in static fields, shared by all instances, and posts message 2 so
 * the handler sets the list adapter. Typing in the search view reruns ContactListThread with the
 * query, and losing focus reruns it with no query. On OK, each selected member is matched to a
 * loaded ServerConfig by label, and the list is returned with RESULT_OK.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import java.util.ArrayList;
import java.util.List;

import app.adapter.GroupMemberEditAdapter;
import app.adapter.SectionIndexerAdapter;
import app.contacts.ContactListThread;
import app.contacts.ContactLoaderListener;
import app.contacts.ContactsLoadTask;
import app.model.ServerConfig;
import jp.co.valvilio.denwa.R;
import jp.co.valvilio.denwa.util.CustomSearchView;

/**
 * 連絡先リストに所属するメンバー情報を編集するためのUIFragment
 */
public class MemberEditFragment extends ListFragment implements SearchView.OnQueryTextListener,
		View.OnFocusChangeListener, View.OnKeyListener, View.OnClickListener, ContactLoaderListener,
		ContactListThread.ListCallback {
	public MenuItem	   searchMenuItem;									// 検索アイテム
	public CustomSearchView searchView;									// 検索バー
	// ロードするコンタクトデータ
	public static List<ServerConfig> contacts;
	// アダプタに取得したコンタクトデータをセット
	public static SectionIndexerAdapter<ServerConfig> resultCallback;
	public static GroupMemberEditAdapter memberSelection; // コンタクトリストに登録されているメンバーのデータ
	public String accountName; 											// アカウント名
	public String accountType; 											// アカウントタイプ
	public ArrayList<String[]> memberList;								// コンタクトリストに登録されているメンバーのリスト

	/**
	 * コンタクトリストのメンバーを編集するUIFragment
	 */
	public MemberEditFragment() {}

	/**
	 * The inherited setEmptyText throws IllegalStateException when it cannot find its standard
	 * empty view; the fallbacks then write to the list's own empty view.
	 */
	@Override
	public void setEmptyText(CharSequence emptyText) {
		try {
			super.setEmptyText(emptyText);
		} catch(IllegalStateException e1) {
			try {
				((TextView)getListView().getEmptyView()).setText(emptyText);
			} catch (NullPointerException e2) {
				// 空表示用のビューが無い場合は新たに作成してリストに設定する
				TextView emptyView = new TextView(getActivity());
				emptyView.setText(emptyText);
				emptyView.setId(android.R.id.empty);
				ViewParent listParent = getListView().getParent();
				// The new view is added to the layout only when the list's parent is a ViewGroup;
				// otherwise it is still registered as the empty view.
				if(listParent instanceof ViewGroup) {
					((ViewGroup) listParent).addView(emptyView);
				}
				getListView().setEmptyView(emptyView);
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// アクションバーにメニューを追加する
		setHasOptionsMenu(true);
	}

	// 作成の時メソッド
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// 検索アイコンを表示
		if(menu.findItem(R.id.action_search) == null) {
			menu.clear();
			inflater.inflate(R.menu.action_bar_menu, menu);
		}
		searchMenuItem = menu.findItem(R.id.action_search);
		searchView = (CustomSearchView)searchMenuItem.getActionView();
		// The search field is shown expanded instead of as an icon.
		searchView.setIconifiedByDefault(false);
		searchView.setOnQueryTextListener(this);
		searchView.setOnQueryTextFocusChangeListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_group_member_edit, container, false);
		((Button)rootView.findViewById(R.id.btn_group_member_edit_ok)).setOnClickListener(this);
		accountName = getArguments().getString("accountName");
		accountType = getArguments().getString("accountType");
		memberList = getArguments().getSerializable("memberList") != null
				? (ArrayList<String[]>) getArguments().getSerializable("memberList") : null;
		return rootView;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		// memberSelection must already have been set by setData, or this line throws; the list is
		// rebuilt with a null query.
		if (hasFocus == false) {
			searchMenuItem.collapseActionView();
			ContactListThread.startListThread(getActivity(), contacts, memberSelection.selectedMembers, null, this);
		}
	}

	// Called by the host after it finishes; no result is set, so the selection is dropped.
	public void onBackPressed() {
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.btn_group_member_edit_ok) {
			// null means the load has not finished yet, so the tap is ignored and the screen stays
			// open.
			if(memberSelection == null) {
				return;
			}
			ArrayList<String[]> dataSet = new ArrayList<String[]>();
			// For each selected member, the first contact whose label equals element 0 of the
			// member array is used. Each result array holds label, port, path, uri (or null) and
			// timeout. Example: selected [["A",…]] and contacts A, B give one array for A; a
			// member with no matching label is left out.
			for (int i = 0; i < memberSelection.selectedMembers.size(); i++) {
				for(int j = 0; j < contacts.size(); j++) {
					ServerConfig config = contacts.get(j);
					String[] item;
					if (memberSelection.selectedMembers.get(i)[0].equals(config.label)) {
						item = new String[] {config.label,
								String.valueOf(config.port), config.path,
								config.uri != null ? config.uri.toString() : null,
								Integer.toString(config.timeout)};
						dataSet.add(item);
						break;
					}
				}
			}
			Intent intent = new Intent();
			intent.putExtra("dataSet", dataSet);
			getActivity().setResult(Activity.RESULT_OK, intent);
			getActivity().finish();
		}
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// 検索バーにフォーカスがある時のみ検索する
		if(searchView.hasFocus()) {
			setEmptyText(getString(R.string.message_search));	
			ContactListThread.startListThread(getActivity(), contacts, memberSelection.selectedMembers, newText, this);
		}
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Returning true consumes the submit after hiding the keyboard; false leaves it to the
		// SearchView's default handling.
		if(searchMenuItem.isEnabled()) {
			InputMethodManager inputMethodManager =
					(InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			return true;
		}else {
			return false;
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new load thread starts on every resume, and the empty text shows the searching message
		// until data arrives.
		if(getActivity() != null) {
			setEmptyText(getString(R.string.message_search));
				new Thread(new ContactsLoadTask(accountName, accountType, getActivity(),
						memberList, this)).start();
		}
	}

	@SuppressLint("HandlerLeak")
	public final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch(msg.what) {
				case 2:
					setListAdapter(resultCallback);
					setEmptyText(getString(R.string.contact_not_found));
					break;
				case 3:
					setListAdapter(resultCallback);
					setEmptyText(getString(R.string.contact_not_found));
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}
		}
	};

	// 読み込んだデータを保持し、リストの更新を依頼する
	public void setData(SectionIndexerAdapter<ServerConfig> adapter,
			GroupMemberEditAdapter memberSelect, List<ServerConfig> contactConfigs) {
		// Results are stored in the static fields first, so the handler finds them when it
		// processes message 2.
		resultCallback = adapter;
		memberSelection = memberSelect;
		contacts = contactConfigs;
		handler.sendEmptyMessage(2);
	}
}
