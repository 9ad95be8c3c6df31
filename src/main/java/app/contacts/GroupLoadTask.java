/*
 * Loads the contact group list off the UI thread and wraps it in a GroupListAdapter stored
 * statically on ContactListFragment. It then restores the saved selection and sends message 3 to
 * the fragment's handler.
 */
package app.contacts;

import android.content.Context;

import app.adapter.GroupListAdapter;
import app.calllog.GroupListLoader;
import app.model.NetworkInfo2;
import app.ui.ContactListFragment;

import java.util.ArrayList;

public class GroupLoadTask implements Runnable {
    public final Context context;
    public final LoaderState.LoaderCallback callback;

    @Override
    public void run() {
        ArrayList<NetworkInfo2> accounts;
        GroupListAdapter adapter;
        LoaderState.cancelRequested = false;

        try {
            accounts = GroupListLoader.loadGroups(context,true);
            adapter = new GroupListAdapter(context, accounts);
        } catch (Exception e) {
            return;
        }

        ContactListFragment fragment = (ContactListFragment) callback;
        if (fragment.getActivity() != null) {
            ContactListFragment.groupAdapter = adapter;
            // The selected group id is read from the groupSelected preferences, and a fixed
            // default id is used when none was saved.
            adapter.selectedId = fragment.getActivity().getSharedPreferences("groupSelected", Context.MODE_PRIVATE)
                    .getString("groupSelectedPosition", "rakuten_all");
            fragment.uiHandler.sendEmptyMessage(3);
        }
    }

    public GroupLoadTask(Context context, LoaderState.LoaderCallback callback) {
        this.context = context;
        this.callback = callback;
    }
}
