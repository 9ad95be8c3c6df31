/*
 * Creates a new contact group or renames an existing one, including its member list and icon.
 * onCreateView reads the mode, the account and any existing group data from the arguments.
 * onResume rebuilds the member list view, with an "add member" row first. Member and icon choices
 * come back from two child activities through onActivityResult, using request codes 1 and 2. The
 * OK button shows a blocking progress dialog and runs the save in run() on a worker thread. That
 * thread writes through ContactGroups and GroupDatabaseHelper and finishes the activity. It then
 * messages the handler, which dismisses the dialog.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.adapter.GroupEditMemberAdapter;
import app.calllog.ContactGroups;
import app.calllog.GroupDatabaseHelper;
import app.calllog.IconMap;
import app.exception.ContactAccessException;
import app.listener.CommonSelectListener;
import app.model.Attachment;
import jp.co.valvilio.denwa.R;
import jp.co.valvilio.denwa.activity.ActivityGroupIconEdit;
import jp.co.valvilio.denwa.activity.ActivityGroupMemberEdit;

public class GroupEditFragment extends Fragment implements OnClickListener, CommonSelectListener,
        OnItemClickListener, Runnable {

    public String groupName = null;
    public String groupId = null;
    public int iconId;
    public ImageButton iconButton = null;
    public String accountName;
    public String accountType;

    /**
     * Static, so it is shared across instances. Each entry holds name, numeric size, type and URI
     * string at indexes 0 to 3, as read in onResume. It is reset in onCreateView and replaced
     * wholesale by the member editor's result.
     */
    public static ArrayList<String[]> memberList = new ArrayList<String[]>();

    public GroupEditMemberAdapter memberAdapter;

    /**
     * Static and created in onClick. It is dismissed and nulled only by the handler once the
     * worker finishes.
     */
    public static ProgressDialog progressDialog;
    /**
     * Kept so that onClick can refuse to start a second save while one is still alive.
     */
    public Thread workerThread;
    
    // スレッド完了受け取りハンドラ
    @SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {
        // The no-argument Handler is bound to the Looper of the thread that built the fragment, so
        // this dismissal runs there rather than on the worker.
        @Override
        public void handleMessage(Message msg) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    };

    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // アダプタが無い場合、抜け出す
        if (memberAdapter == null) {
            return;
        }

        // Request code 1 is the member editor, whose "dataSet" list replaces memberList; request
        // code 2 is the icon picker. The rows and icon are redrawn when onResume runs next.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            @SuppressWarnings("unchecked")
			ArrayList<String[]> result = (ArrayList<String[]>) data.getSerializableExtra("dataSet");
            memberList = result;
            memberAdapter.setNotifyOnChange(true);
        } else if  (resultCode == Activity.RESULT_OK && requestCode == 2) {
            // A missing "iconId" extra gives -1, which onResume turns into 1.
            iconId = data.getIntExtra("iconId", -1);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cleared on every view creation so that members from an earlier screen do not carry over
        // into a new group.
        memberList = new ArrayList<String[]>();

        View v = inflater.inflate(R.layout.fragment_group_edit, container, false);

        iconButton = (ImageButton) v.findViewById(R.id.btn_gorup_edit_icon);
        iconButton.setOnClickListener(this);
        Button okButton = (Button) v.findViewById(R.id.btn_group_edit_ok);
        okButton.setOnClickListener(this);
        ListView list = (ListView) v.findViewById(R.id.list_group_edit);
        list.setOnItemClickListener(this);

        accountType = getArguments().getString("accountType");
        accountName = getArguments().getString("accountName");

        // Existing data is loaded only when "update" equals the group_update_flg string. Otherwise
        // a new group starts with icon 2.
        if (getArguments().getString("update") != null) {

            // 更新の場合
            if (getArguments().getString("update").equals(
                    getActivity().getResources().getString(R.string.group_update_flg))) {

                // グループ名
                groupId = getArguments().getString("groupId");
                groupName = getArguments().getString("groupName");
                EditText name = (EditText) v.findViewById(R.id.edit_group_edit_name);
                name.setText(groupName);
                memberList = (ArrayList<String[]>) getArguments().getSerializable("memberList");
                // Overwrites the empty list from above; it can be null if the argument is absent,
                // which onResume and onItemClick both check.
                iconId = getArguments().getInt("iconId");
            }
        } else {
            // 新規作成の場合
            iconId = 2;
        }
        // Draws the starting icon at once; onResume redraws it in case the picker changed it.
        iconButton.setImageResource(IconMap.getInstance().getIconDrawable(iconId));

        // A "readOnly" value of 1 locks the name field, but members and icon stay editable.
        if (getArguments().getInt("readOnly") == 1) {
            // グループ名の編集を無効化
            EditText name = (EditText) v.findViewById(R.id.edit_group_edit_name);
            name.setEnabled(false);
        }
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        ArrayList<Attachment> attachments = new ArrayList<Attachment>();

        // 先頭はメンバー追加用の行
        Attachment addAttachment = new Attachment();
        // This first row is marked uploaded with no name or type; onItemClick recognises it
        // through the row's hidden "true" flag.
        addAttachment.uploaded = true;
        addAttachment.mimeType = null;
        addAttachment.fileName = null;
        addAttachment.size = 0;
        attachments.add(addAttachment);

        if (memberList != null) {
            for (String[] member : memberList) {
               Attachment attachment = new Attachment();
               attachment.uploaded = false;
               attachment.fileName = member[0];
               // The size string must be numeric; a non-numeric value makes Integer.valueOf throw
               // NumberFormatException.
               attachment.size = Integer.valueOf(member[1]);
               attachment.mimeType = member[2];
               String uri = member[3];
               if (uri != null) {
                   attachment.uri = Uri.parse(uri);
               } else {
                   attachment.uri = null;
               }
               attachments.add(attachment);
            }
        }
        // A fresh adapter is built on each resume, so the rows always reflect the current
        // memberList.
        memberAdapter = new GroupEditMemberAdapter(getActivity(), attachments);
        ListView list = (ListView) getActivity().findViewById(R.id.list_group_edit);
        list.setAdapter(memberAdapter);

        // iconIDが変更されていたら、変更後のものを利用する
        if (iconButton != null) {
            // A -1 here comes from an icon result that carried no "iconId" extra.
            if (iconId == -1){
                // index 1 is ic_list_group_unknown
                iconId = 1;
            }
            iconButton.setImageResource(IconMap.getInstance().getIconDrawable(iconId));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * リストをタッチした際に呼び出されるコールバックメソッド
     *
     * @param parant   リストの親ビュー
     * @param view     リスト単体のView
     * @param position 位置
     * @param id       リストの行ID
     */
    @Override
    public void onItemClick(AdapterView<?> parant, View view, int position, long id) {
        // メンバー追加用の行かどうかを取得
        TextView mFlg = (TextView) view
                .findViewById(R.id.param_group_edit_is_member_add);
        // Only a flag text of exactly "true" opens the member editor; taps on member rows do
        // nothing.
        String flg = mFlg.getText().toString();

        if (flg.equals("true")) {
            Intent intent = new Intent(getActivity(), ActivityGroupMemberEdit.class);
            intent.putExtra("accountName", accountName);
            intent.putExtra("accountType", accountType);
            if (memberList != null) {
                intent.putExtra("memberList", memberList);
            }
            // Request code 1 routes the edited member list back into onActivityResult.
            startActivityForResult(intent, 1);
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_group_edit_ok:
                // グループ名無しの禁止
                EditText name = (EditText) getActivity().findViewById(R.id.edit_group_edit_name);

                String newGroupName = name.getText().toString();
                // An empty name only shows a toast; nothing is saved and the screen stays open.
                if (newGroupName != null && newGroupName.equals("")) {
                    Toast.makeText(getActivity(), R.string.group_edit_non_group_name,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // A new worker starts only if none exists or the last one has ended, so
                    // repeated taps cannot run two saves at once.
                    if (workerThread == null || (workerThread != null && !workerThread.isAlive())) {
                        // プログレスダイアログを立ち上げ
                        progressDialog = new ProgressDialog(getActivity());
                        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        // The dialog cannot be cancelled, so it blocks the screen until the
                        // handler dismisses it.
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage(getActivity().getString(R.string.update_group));
                        progressDialog.show();

                        // スレッドを実行
                        workerThread = new Thread(this);
                        workerThread.start();
                    }
                }

                break;
            case R.id.btn_gorup_edit_icon:
                Intent intent = new Intent(getActivity(), ActivityGroupIconEdit.class);
                // Request code 2 routes the chosen icon back into onActivityResult.
                startActivityForResult(intent, 2);
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancel() {
        // 処理なし
    }

    @Override
    public void onItemSelected(int position) {
        // 処理なし
    }

    /**
     * Toasts must be shown on the UI thread, while run() executes on the worker thread.
     */
    private void showSaveError(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, R.string.message_access_contact_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void run() {
        // Runs on the worker thread and re-reads the name from the view instead of reusing the
        // value checked in onClick.
        EditText name = (EditText) getActivity().findViewById(R.id.edit_group_edit_name);
        String newGroupName = name.getText().toString();
        if (getArguments().getString("update") != null) {
            // 更新
            if (getArguments().getString("update")
                    .equals(getActivity().getResources().getString(R.string.group_update_flg))
                    && !newGroupName.equals("")) {

                GroupDatabaseHelper helper = new GroupDatabaseHelper(getActivity(), 
                		"group_table.db", null);
                try {
                    int id = ContactGroups.renameGroup(getActivity(), newGroupName, memberList, groupId);
                    // renameGroup returns -1 when it has no id to give back. In that case the icon
                    // row is left unchanged.
                    if (id != -1) {
                        helper.updateGroupIcon(id, iconId);
                    }
                } catch (ContactAccessException e) {
                    // 失敗時はエラーを表示してから画面を閉じる
                    showSaveError(getActivity());
                } finally {
                    helper.close();
                }
                // Reached after both success and an exception. The activity is not finished when
                // "update" holds some other value or the name is empty.
                getActivity().finish();
            }
        } else {
            // 新規追加
            if (!newGroupName.equals("")) {
                // Account name and type are passed as a two-element array in that order.
                String[] account = {
                        accountName,
                        accountType
                };
                // グループの作成
                GroupDatabaseHelper helper = new GroupDatabaseHelper(getActivity(), 
                		"group_table.db", null);
                try {
                    // createGroup returns the new group's id, or -1. Only a real id gets an icon
                    // row and becomes the stored selection.
                    int result = ContactGroups.createGroup(getActivity(), newGroupName, account, memberList);
                    if (result != -1) {
                        // データベースにグループを追加する
                        helper.addGroup(result, iconId);
                        
                        // 作成直後のグループを選択グループとして登録する。
                        SharedPreferences data = getActivity().getSharedPreferences("groupSelected",
                                Activity.MODE_PRIVATE);
                        SharedPreferences.Editor edit = data.edit();
                        // The id is stored as a string, so an id of 12 is saved as "12".
                        edit.putString("groupSelectedPosition", Integer.toString(result));
                        edit.commit();
                    }

                } catch (ContactAccessException e) {
                    // 失敗時はエラーを表示してから画面を閉じる
                    showSaveError(getActivity());
                } finally {
                    // The helper is closed on both paths. After the activity is finished, the
                    // handler message is sent on every path, including those that saved nothing,
                    // so the dialog is always dismissed.
                    helper.close();
                }
                
                // 成功失敗に関わらず、terminate
                getActivity().finish();
            }
        }
        
        // ハンドラにメッセージを送信してスレッド完了
        handler.sendEmptyMessage(0);
    }

}
