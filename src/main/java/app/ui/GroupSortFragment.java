/*
 * Lets the user reorder contact groups by dragging rows of a touch list, then writes the new order
 * to the group database on a background thread. onActivityCreated loads the groups into the
 * adapter and wires up the drop listener and the OK button. The adapter is the shared state: drops
 * edit it and run reads it. Tapping OK shows a spinner dialog and starts run, which posts 0 or 1
 * to the handler. The handler closes the dialog and, only on 0, flags the change in preferences
 * and finishes the activity.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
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
import android.widget.Button;

import androidx.fragment.app.ListFragment;

import com.commonsware.cwac.tlv.TouchListView;

import java.util.ArrayList;

import app.adapter.GroupSortAdapter;
import app.calllog.GroupDatabaseHelper;
import app.calllog.GroupListLoader;
import app.exception.ContactAccessException;
import app.model.NetworkInfo2;
import jp.co.valvilio.denwa.R;

public class GroupSortFragment extends ListFragment implements
        View.OnKeyListener, Runnable{
	//グループ表示用リスト(ドラッグ時)
	public GroupSortAdapter adapter = null;
	/**
	 * Set when loading the groups throws; the adapter then holds an empty list, and OK finishes
	 * without saving, so an empty list never replaces the stored rows.
	 */
	private boolean groupLoadFailed = false;
	/**
	 * Static and shared with the handler, which dismisses it and sets it back to null.
	 */
	public static ProgressDialog progressDialog = null;
	public Thread thread = null;
	//DBにグループ順を保存した後の処理
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler(){
		// Runs on the thread that created the fragment, so it can touch the dialog and activity
		// after the background save. A what of 0 means saved; any other value means the save
		// failed and the screen stays open.
		public void handleMessage(Message msg){
			progressDialog.dismiss();
			progressDialog = null;
			thread = null;
			if(msg.what != 0) return;
			SharedPreferences sharedPref = getActivity().getSharedPreferences("refGroup", Context.MODE_PRIVATE);
	        SharedPreferences.Editor ed = sharedPref.edit();
	        ed.putBoolean("refGroupText", true);
	        ed.commit();
			getActivity().finish();
		}
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_group_sort, container, false);
		return v;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        //グループ一覧を取得
		ArrayList<NetworkInfo2> groupInfo = new ArrayList<NetworkInfo2>();
		try {
			groupInfo = GroupListLoader.loadGroups(getActivity(),false);
		} catch (ContactAccessException e) {
			groupLoadFailed = true;
		}
		adapter = new GroupSortAdapter(
				getActivity(),
				0,
				groupInfo);
		setListAdapter(adapter);
		((TouchListView)getListView()).setDropListener(new TouchListView.DropListener() {
			@Override
			public void drop(int from, int to) {
				// Removing and then inserting at the target index moves one row; for rows A, B, C,
				// drop(0, 2) leaves B, C and then inserts A at index 2, giving B, C, A.
				if (from==to) return;
				NetworkInfo2 item = adapter.getItem(from);
				adapter.remove(item);
				adapter.insert(item, to);
			}
		});
		//「OK」をタップされた場合の処理
		Button okBtn = (Button)getActivity().findViewById(R.id.GroupSortOkButton);
		okBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(groupLoadFailed){
					getActivity().finish();
					return;
				}
				// Starts a save only when none is running, so repeated taps while the dialog shows
				// do not launch a second writer.
				if(thread==null || !thread.isAlive()){
					progressDialog = new ProgressDialog(getActivity());
					progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					progressDialog.setCancelable(false);
					progressDialog.setMessage(getActivity().getString(R.string.update_group));
					progressDialog.show();

					thread = new Thread(GroupSortFragment.this);
					thread.start();			
				}
			}
		});
	}
	@Override
	public void onResume() {
        super.onResume();
	}
	// Called by the host after it finishes; the order is left unsaved.
	public void onBackPressed() {
	}
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returns true for the back key so that event is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}
	//オプションメニュー選択時の処理
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch(item.getItemId()){
			// After finishing, control still reaches the superclass call below.
			case android.R.id.home :
				getActivity().finish();
		}
		return super.onOptionsItemSelected(item);
	}
	//グループの並び順をDBに保存
	@Override
	public void run(){
		SQLiteOpenHelper groupDatabaseHelper = null;
		SQLiteDatabase db = null;
		boolean saved = false;
		try{
			groupDatabaseHelper = new GroupDatabaseHelper(getActivity(),"group_table.db", null);
			db = groupDatabaseHelper.getWritableDatabase();
			// The delete and every insert share one transaction; if an SQLException escapes before
			// setTransactionSuccessful, endTransaction rolls back and the old rows stay in place.
			db.beginTransaction();
			db.execSQL("DELETE FROM group_table;");
			for(int i = 0; i < adapter.getCount(); i++){
				NetworkInfo2 groupInfo = adapter.getItem(i);
				// Each row's sort order becomes its current index in the adapter, so the first row
				// gets 0 and the last gets the count minus one.
				groupInfo.sortOrder = i;
				((GroupDatabaseHelper)groupDatabaseHelper).saveGroup(groupInfo);
			}
			db.setTransactionSuccessful();
			saved = true;
		}catch(SQLException e){
			e.getStackTrace();
		}finally{
			if(db!=null && db.inTransaction()){
				db.endTransaction();
			}
			if(groupDatabaseHelper!=null){
				groupDatabaseHelper.close();
				groupDatabaseHelper = null;
			}
		}
		// This runs after the finally block, so the dialog is closed even when saving threw; the
		// screen finishes only when saving succeeded.
		handler.sendEmptyMessage(saved ? 0 : 1);
	}
}
