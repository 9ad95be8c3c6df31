/*
 * Shows the call history as a list and hosts the search field and options menu for that tab. Each
 * onResume registers a call-state listener and starts a LocationLoadTask thread through
 * ContactQuery, passing whether the phone rang since the last resume. onPause unregisters the
 * listener and cancels that query. When the handler gets message 1, it builds a new adapter from
 * the static historyList and keeps the scroll position. Tapping a row opens a detail screen,
 * chosen by whether the row carries a contact lookup key.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import java.util.ArrayList;
import java.util.List;

import app.adapter.HistoryAdapter;
import app.contacts.ContactQuery;
import app.contacts.LocationLoadTask;
import app.model.HistoryEntry;
import jp.co.valvilio.denwa.R;
import jp.co.valvilio.denwa.activity.ActivityActionBar;
import jp.co.valvilio.denwa.activity.ActivityConfig;
import jp.co.valvilio.denwa.activity.ActivityDiscovery;
import jp.co.valvilio.denwa.activity.ActivityHistoryDetail;
import jp.co.valvilio.denwa.activity.ActivityHistoryEdit;
import jp.co.valvilio.denwa.activity.ActivityUnknownHistoryDetail;
import jp.co.valvilio.denwa.util.CustomSearchView;
import jp.co.valvilio.denwa.util.HoldableViewPager;

public class HistoryFragment2 extends ListFragment implements
    SearchView.OnQueryTextListener,View.OnFocusChangeListener, AbsListView.OnScrollListener
,ContactQuery.ResultCallback
{

	//履歴リスト adapterのデータソース
	public static List<HistoryEntry> historyList = new ArrayList<HistoryEntry>();
	/**
	 * Static, so the first visible row is kept across adapter rebuilds and across instances of
	 * this fragment.
	 */
	public static int savedPosition = 0;
	public HistoryAdapter adapter;
	// 検索ボタン用ビュー
	public static CustomSearchView searchView;
	public TelephonyManager telephonyManager;
	public PhoneStateListener phoneStateListener;
	/**
	 * Set by the call-state listener when the phone rings; onResume reads it for the load task and
	 * then clears it, so each load sees only rings since the previous resume.
	 */
	public static boolean ringing = false;

	//履歴取得完了時の処理
	@SuppressLint("HandlerLeak")
	public final Handler handler = new Handler() {
		// Only message 1 is handled; other values are ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
            case 1:
            	// The first visible position is read before the new adapter replaces the old one,
            	// and it is restored only if it still falls inside the new list; with the top row
            	// at 12 and a new list of 10 entries, the view stays at the start.
            	try {
            		//ListViewを用意
            		//位置を復元するために現在位置を記録
            		savedPosition = getListView().
            				getFirstVisiblePosition();
            		//新規adapterを作成
            		adapter = new HistoryAdapter(getActivity(),historyList);
            		setListAdapter(adapter);
            		//復元位置が正しい場合、位置を復元
            		if ((savedPosition >= 0) && (savedPosition < adapter.getCount())) {
            			getListView().setSelection(savedPosition);
            		}
            		// 履歴が取得できなかった場合
            		setEmptyText(getString(R.string.history_not_found));
            	}catch(Exception e){}
            	break;
            }
		}
	};

	@Override
	public void setEmptyText(CharSequence empty) {
		// The ListFragment version throws IllegalStateException when the layout has no standard
		// empty view, so the text is then set on the list's own empty view instead.
		try {
			super.setEmptyText(empty);
		} catch (IllegalStateException e) {
			try {
				((TextView)getListView().getEmptyView()).setText(empty);
			} catch (NullPointerException ne) {
				// Reached when the list has no empty view yet: a TextView with the standard empty
				// id is added beside the list and registered, so later calls take the branch
				// above.
				TextView mEmptyView = new TextView(getActivity());
				mEmptyView.setText(empty);
				mEmptyView.setId(android.R.id.empty);
				ViewParent parent = getListView().getParent();
				if (parent instanceof ViewGroup) {
					((ViewGroup)parent).addView(mEmptyView);
				}
				getListView().setEmptyView(mEmptyView);
			}
		}
	}



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_history, container, false);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setHasOptionsMenu(true);
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	//オプションメニュー作成
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
		//検索フィールドを取得
		searchView = ((CustomSearchView)(
				getActivity().findViewById(R.id.search_view)));
		//入力文字色を設定
		searchView.getQueryText().setTextColor(Color.parseColor("#000000"));
		// The hint uses the same black with a low alpha byte, so it shows lighter than typed text.
		searchView.getQueryText().setHintTextColor(Color.parseColor("#33000000"));

		// Keeps the field expanded rather than collapsed to an icon.
		searchView.setIconifiedByDefault(false);
		searchView.setQueryHint(getString(R.string.tool_bar_hint));
		searchView.setSubmitButtonEnabled(false);

		searchView.setOnQueryTextListener(this);
		searchView.setOnQueryTextFocusChangeListener(this);

		// pendingAction must not be null, since its length is read below to place the cursor after
		// the prefilled text.
		String pendingAction = ((ActivityActionBar)getActivity()).pendingAction;
		searchView.getQueryText().setText(pendingAction);
		searchView.getQueryText().setSelection(pendingAction.length());

		// The ids 1, 14 and 15 are the ones onOptionsItemSelected switches on.
		menu.add(0, 1, 0, R.string.option_menu_edit);
		menu.add(0, 14, 0, R.string.option_menu_setting);
		menu.add(0, 15, 0, R.string.option_menu_discovery).setShowAsAction(android.view.MenuItem. SHOW_AS_ACTION_NEVER);

		//文字色
		SpannableString spanString = new SpannableString(getContext().getResources().getString(R.string.option_menu_discovery));
        // The span covers the whole title, so the entire discovery label is drawn in orange; the
        // item stays in the overflow menu.
        spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa000")), 0,spanString.length(), 0);
        menu.findItem(15).setTitle(spanString);
		super.onCreateOptionsMenu(menu, inflater);
	}

	//オプションメニュー選択時の処理
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		Intent intent = null;
		switch(item.getItemId()){
			case 1:
				// The edit screen opens only when the list has at least one row; with an empty
				// history, the item does nothing.
				if(getListView().getCount() != 0) {
					intent = new Intent(
							getActivity(),
							ActivityHistoryEdit.class);
					startActivity(intent);
					getActivity().overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
				}
				break;

			case 14:
				// Unlike the other two items, the settings intent is built from the application
				// context.
				intent = new Intent(
						getActivity().getApplicationContext(),
						ActivityConfig.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
				break;

			case 15:
				intent = new Intent(
						getActivity(),
						ActivityDiscovery.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		// 着信を検出するリスナー登録
		telephonyManager = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE);
		// A new listener is made on each resume and dropped in onPause, so only one is registered
		// at a time.
		phoneStateListener = new PhoneStateListener() {
			//着信を検知すると呼び出される
			@Override
			public void onCallStateChanged(int state, String phoneNumber) {
				super.onCallStateChanged(state, phoneNumber);
				if (state == TelephonyManager.CALL_STATE_RINGING) {
					HistoryFragment2.ringing = true;
				}
			}
		};
		telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);	// PhoneStateListener 登録
		
		
		// Shows the loading text until the handler sets the not-found text, which appears only
		// while the list is empty.
		setEmptyText(getString(R.string.history_loading));
		FragmentActivity activity = getActivity();
		// The local copy shadows the static field, whose value is handed to the task before the
		// field is cleared below.
		boolean ringing = this.ringing;
		// Cancels any earlier query before the new thread is stored in the shared phoneThread
		// field.
		ContactQuery.cancelPhoneQuery();
		ContactQuery.phoneThread = new Thread(new LocationLoadTask(ringing, activity, this));
		ContactQuery.phoneThread.start();
		this.ringing = false;
	}


	@Override
	public void onPause(){
		super.onPause();
		// telephonyManager stays null until onResume has run, and in that case there is no
		// listener to remove.
		if (telephonyManager != null) {	// 着信を検出するリスナーを解除
			telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
			phoneStateListener = null;
		}
		
		// Hides the soft keyboard when leaving, and cancelling the query keeps the load thread
		// from running on after the pause.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        ContactQuery.cancelPhoneQuery();
	}

	@Override
	public void onListItemClick(final ListView l, final View v, final int position, final long id) {
		// Row data is read from text views inside the clicked row rather than from the adapter.
		String lookupKey = ((TextView)(v.findViewById(R.id.history_lookup_key))).getText().toString();
		int contactId = 0;
		// The contact id is parsed only when a lookup key is present, so it must then hold a
		// decimal integer; rows without a key keep contactId 0.
		if( lookupKey != null && lookupKey.length() > 0 ){
			contactId = Integer.parseInt(((TextView)(v.findViewById(R.id.history_contact_id))).getText().toString());
		}
		String phone = ((TextView)(v.findViewById(R.id.history_phone))).getText().toString();
		Bundle extras = new Bundle();
		extras.putString("phone", phone);
		extras.putString("count", ((TextView)(v.findViewById(R.id.history_count))).getText().toString());
		extras.putString("id", ((TextView)(v.findViewById(R.id.history_id))).getText().toString());

		Intent intent;

		// Rows with a lookup key open the contact's history detail with the key and id added;
		// other rows open the unknown-number detail with only phone, count and id.
		if( lookupKey != null && lookupKey.length() > 0 ){
			extras.putString("lookupKey", lookupKey);
			extras.putInt("contactId", contactId);
			intent = new Intent( getActivity(), ActivityHistoryDetail.class);
		}else{
			intent = new Intent( getActivity(), ActivityUnknownHistoryDetail.class);
		}

		intent.putExtra("historyExtra", extras);
		startActivity(intent);

		getActivity().overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
	}

	// SearchView
	@Override
	public boolean onQueryTextChange(String newText) {
			// Returning false leaves the SearchView's default handling in place; typed text does
			// not filter this list.
			return false;
	}

	@Override
	public boolean onQueryTextSubmit(String arg0) {
		return false;
	}

	// SearchViewのFocusChange
	@Override
	public void onFocusChange(View view, boolean onFocus){
		// Gaining focus swaps the search icon for a back arrow, stops the pager from swiping,
		// hides the tabs and selects tab 2; losing focus changes nothing here.
		if(onFocus){
			//戻るボタンの画像を変更
			searchView.getSearchHintIcon().setImageResource(R.drawable.ic_ab_back_arrow_gray);

			//viewpagerのスクロールを固定
			((HoldableViewPager)(
					getActivity().findViewById(R.id.view_pager))).setSwipeHold(true);
			//タブを非表示
			getActivity().findViewById(R.id.tabs).setVisibility(View.GONE);
			((ActivityActionBar)getActivity()).selectTab(2);
		}
	}

	//スクロール
	@Override
	public void onScroll(
			final AbsListView view,
			final int x, final int y, final int z) {
	}

	//スクロールステート変更
	@Override
	public void onScrollStateChanged(
			final AbsListView view,
			final int scrollState) {
	}
	
}
