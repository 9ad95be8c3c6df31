/*
 * Shows an "all accounts" row followed by one row per device account, each checked or not
 * according to the stored account filter, and saves the checked rows when OK is tapped. onResume
 * builds the adapter once from AccountManager and AccountFilters.loadFilterMap. onClick reads each
 * row's loggedIn flag back from that adapter and rewrites two preference files,
 * "account_filter_name" and "account_filter_type", under matching index keys. It then raises the
 * contact and group reload flags, resets the selected group and finishes the activity.
 */
package app.ui;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.ListFragment;

import app.adapter.AccountFilterAdapter;
import app.calllog.AccountFilters;
import app.model.SessionInfo;
import jp.co.valvilio.denwa.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class AccountFilterFragment extends ListFragment implements View.OnClickListener {

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.setHasOptionsMenu(true);
	}

	@Override
	public void onClick(View view) {
		SharedPreferences.Editor accountNameEditor = null;
		SharedPreferences.Editor accountTypeEditor = null;

		// At least one checked row is required; with none, only a warning toast is shown and the
		// stored filter is left untouched.
		int size = getListAdapter().getCount();
		boolean bool = false;

		for (int index = 0; index < size; index++) {
			SessionInfo info = (SessionInfo) getListAdapter().getItem(index);
			if (info.loggedIn) {
				bool = true;
				break;
			}
		}

		if (!bool) {
			Toast.makeText(getActivity(), R.string.account_filter_warning,
					Toast.LENGTH_SHORT).show();
		} else {
			Context activity = getActivity();
			// Both files are emptied and committed before the loop, so the entry count read below
			// starts at 0 and stale accounts do not survive.
			accountNameEditor = activity.getSharedPreferences(
					"account_filter_name", Context.MODE_PRIVATE).edit();
			accountNameEditor.clear();
			accountNameEditor.commit();

			accountTypeEditor = activity.getSharedPreferences(
					"account_filter_type", Context.MODE_PRIVATE).edit();
			accountTypeEditor.clear();
			accountTypeEditor.commit();

			Object objCheckAllFlag = null;
			int count = getListAdapter().getCount();
			String userName = "";
			String userType = "";

			Context hostActivity = null;
			// 表示は「共通」リストを使っているが、実際はアカウント名・タイプなどのセットを使用する
			for (int index = 0; index < count; index++) {
				objCheckAllFlag = getListAdapter().getItem(index);

				if (((SessionInfo) objCheckAllFlag).loggedIn) {
					// Row 0 is the "all accounts" row, and the loop reaches it first. If it is
					// checked, the loop stops at once, both files stay empty, and onResume then
					// shows every row as checked.
					if (index == 0) {
						// 「共通」・・何もしない
						break;
					} else {
						// セットするときは、それぞれ追加
						hostActivity = getActivity();

						// In these rows, token holds the account name and userId holds the account
						// type, as set in onResume.
						userName = ((SessionInfo) objCheckAllFlag).token;
						userType = ((SessionInfo) objCheckAllFlag).userId;

						// The key is the current number of entries in the name file. After two
						// accounts are stored, the next key is "2". If reading fails, the key
						// falls back to "0".
						int accountNameCount = 0;
						try {
							Map<String, ?> accountAll = hostActivity
									.getSharedPreferences("account_filter_name",
											Context.MODE_PRIVATE).getAll();
							accountNameCount = accountAll.size();
						} catch (Exception exceptionObj) {
						}

						SharedPreferences accountNamePreferences = hostActivity
								.getSharedPreferences("account_filter_name",
										Context.MODE_PRIVATE);
						accountNameEditor = accountNamePreferences.edit();
						accountNameEditor.putString(
								Integer.toString(accountNameCount), userName);
						accountNameEditor.commit();

						SharedPreferences accountTypePreferences = hostActivity
								.getSharedPreferences("account_filter_type",
										Context.MODE_PRIVATE);
						accountTypeEditor = accountTypePreferences.edit();
						// The type is stored under the same key as the name, so a name and its
						// type can be paired by key.
						accountTypeEditor.putString(
								Integer.toString(accountNameCount), userType);
						accountTypeEditor.commit();
					}
				}
			}

			// 連絡先の再取得フラグを立てる
			SharedPreferences.Editor refEditor = getActivity()
					.getSharedPreferences("refContact", 0).edit();
			refEditor.putBoolean("refContactText", true);
			refEditor.commit();

			refEditor = getActivity().getSharedPreferences("refGroup", 0)
					.edit();
			refEditor.putBoolean("refGroupText", true);
			refEditor.commit();

			// 設定変更時は「全グループ」が初期表示されるようにする
			refEditor = getActivity().getSharedPreferences("groupSelected", 0)
					.edit();
			refEditor.putString("groupSelectedPosition", "rakuten_all");
			refEditor.commit();

			getActivity().finish();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_account_filter,
				container, false);
		// The OK button of this layout has the id favoriteEditOkButton; its clicks arrive in
		// onClick above.
		Button accountFilterOkButton = (Button) view
				.findViewById(R.id.favoriteEditOkButton);
		accountFilterOkButton.setOnClickListener(this);
		return view;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's home button closes the screen without saving.
		if (item.getItemId() == android.R.id.home) {
			super.getActivity().finish();
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * レジューム時にアダプターが未設定ならアカウント一覧を取得する
	 */
	public void onResume() {
		super.onResume();
		// An existing adapter is kept, so check marks the user has changed are not overwritten
		// when the fragment resumes.
		if (getListAdapter() != null) {
			return;
		}
		AccountManager am = AccountManager.get(this.getActivity());
		Account[] accounts = am.getAccounts();

		ArrayList<String> inputList = null;
		// 「すべてのアカウント」を選択肢に入れる
		ArrayList<SessionInfo> infoList = new ArrayList<SessionInfo>();
		// The "all accounts" row has no type and starts unchecked. It becomes checked only when no
		// filter is stored.
		SessionInfo session = new SessionInfo();
		session.token = getResources().getString(R.string.account_all);
		session.userId = null;
		session.loggedIn = false;
		infoList.add(session);

		LinkedHashMap<String, ArrayList<String>> accountMap = AccountFilters
				.loadFilterMap(getActivity());
		if (accountMap.isEmpty()) {
			session.loggedIn = true;
		}

		// アカウントを選択肢とする
		for (int index = 0; index < accounts.length; index++) {
			session = new SessionInfo();
			session.token = accounts[index].name;
			session.userId = accounts[index].type;
			session.loggedIn = false;

			// With no stored filter, every account row is checked. Otherwise, a row is checked
			// only when the map has its name and that name's list contains its type. For example,
			// a map of {"a@x" -> ["com.google"]} checks a@x of type com.google, but not a@x of
			// another type.
			boolean hasfilter = !accountMap.isEmpty();
			if (!hasfilter) {
				session.loggedIn = true;
			}

			if (accountMap.containsKey(session.token)) {
				inputList = accountMap.get(session.token);
				for (int index__ = 0; index__ < inputList.size(); index__++) {
					if (session.userId.equals(inputList.get(index__))) {
						session.loggedIn = true;
					}
				}
			}

			infoList.add(session);
		}

		AccountFilterAdapter adapter = new AccountFilterAdapter(this.getActivity(),
				infoList);
		this.setListAdapter(adapter);
	}

}
