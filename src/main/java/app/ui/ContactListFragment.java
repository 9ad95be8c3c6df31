/*
 * Lists contacts in a sticky-header list beside an optional panel of contact groups, and doubles
 * as a picker: the display mode from the arguments decides whether a tap opens details, adds a
 * favorite or starts a free-call entry. onResume reads the "refContact" and "refGroup" flags,
 * which the content observers set, to choose between reloading on worker threads and rebuilding
 * from the static cache. onContactsLoaded posts message 2 to uiHandler, which recounts the group
 * panel and calls reloadContacts; that filters on a ContactListBuilder thread, and message 4 binds
 * whatever contactAdapter then holds. Static fields and the "groupSelected" preferences share the
 * selection, panel state and query across instances.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.co.valvilio.denwa.R;
import jp.co.valvilio.denwa.activity.ActivityActionBar;
import jp.co.valvilio.denwa.activity.ActivityConfig;
import jp.co.valvilio.denwa.activity.ActivityContactDetail;
import jp.co.valvilio.denwa.activity.ActivityDiscovery;
import jp.co.valvilio.denwa.activity.ActivityFreeCall;
import jp.co.valvilio.denwa.activity.ActivityFreeCallDetail;
import jp.co.valvilio.denwa.activity.ActivityGroupEdit;
import jp.co.valvilio.denwa.activity.ActivityGroupSort;
import jp.co.valvilio.denwa.util.CustomSearchView;
import jp.co.valvilio.denwa.util.HoldableViewPager;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import app.adapter.ContactListAdapter;
import app.adapter.GroupDialogAdapter;
import app.adapter.GroupListAdapter;
import app.contacts.CancellableWorker;
import app.contacts.ContactListBuilder;
import app.contacts.ContactLoader;
import app.contacts.ContactSearchThread;
import app.contacts.GroupLoadTask;
import app.contacts.LoaderState;
import app.exception.ContactAccessException;
import app.exception.DuplicateFavoriteException;
import app.exception.FavoriteAccessException;
import app.exception.FavoriteWriteException;
import action.ActionArgs;
import app.model.NetworkInfo2;
import app.model.ServerConfig;

public class ContactListFragment extends Fragment implements View.OnFocusChangeListener, CancellableWorker.Callback, LoaderState.LoaderCallback, ContactSearchThread.SearchCallback, AdapterView.OnItemClickListener, SearchView.OnQueryTextListener {
    /**
     * Last text typed into or submitted from the search view. It is static, so it outlives the
     * fragment and is reused as the filter by reloadContacts and the group click handler. It is
     * set to null when a pick completes, and on resume in picker modes.
     */
    public static String searchQuery;
    /**
     * Maps a group id to the first visible list position at the moment that group was left.
     * reloadContacts fills it and message 4 reads it to restore the scroll. Message 2 replaces it
     * with an empty map, and deleting a group clears it.
     */
    public static LinkedHashMap<String, Integer> groupScrollPositions;
    /**
     * Adapter holding every loaded contact, set by onContactsLoaded. reloadContacts filters from
     * it and returns at once while it is null. refreshGroupList counts group members in it.
     */
    public static ContactListAdapter allContacts;
    /**
     * Group panel items, looked up by group id. loadGroups sets it to null, and while it stays
     * null refreshGroupList returns without doing anything.
     */
    public static GroupListAdapter groupAdapter;
    public static ListView groupListView;
    public ContactsCallback contactsCallback;
    /**
     * Adapter for the currently filtered list. reloadContacts nulls it before starting a new
     * search, and message 4 binds whatever it holds when that message runs.
     */
    public ContactListAdapter contactAdapter = null;
    /**
     * Set from the arguments in onActivityCreated. TabNavigationOrInActive is the normal tab use.
     * FavoriteMenuAdd and FreeCallMenuAdd turn the fragment into a picker with no group panel and
     * no option items.
     */
    public ActionArgs displayMode = ActionArgs.TabNavigationOrInActive;
    /**
     * Kept from onCreateOptionsMenu so that message 4 can toggle the group update, delete and info
     * items whenever the selected group changes.
     */
    public Menu optionsMenu = null;
    /**
     * Lookup key of a contact just created through option item 6. Message 4 scrolls to the
     * matching row and then clears the key.
     */
    public static String pendingLookupKey;
    public static CustomSearchView searchView;
    public MenuItem searchMenuItem;
    /**
     * True when the search view is the menu's action view rather than part of the activity layout.
     * In that case typed text is not copied into the activity's pendingAction.
     */
    public boolean searchInMenu = false;
    /**
     * Created anew on each onResume; these observers only set the dirty flags that a later
     * onResume reads.
     */
    public ContentObserver observer;
    public ContentObserver observerGroup;

    public final void loadGroups() {
        // Until a new static adapter is assigned, the panel shows nothing and refreshGroupList
        // returns early, so stale counts are never redrawn.
        groupListView.setAdapter(null);
        app.ui.ContactListFragment.groupAdapter = null;
        FragmentActivity context = getActivity();
        // Only one group loader runs at a time. A live one is asked to stop through the shared
        // cancelRequested flag and joined, which blocks this thread until it exits. Only then does
        // a new GroupLoadTask thread replace it, with this fragment as its callback.
        Thread groupThread = LoaderState.workerThread;
        if (groupThread != null && groupThread.isAlive()) {
            LoaderState.cancelRequested = true;
            try {
                LoaderState.workerThread.join();
            } catch (InterruptedException e) {
            }
        }
        (LoaderState.workerThread = new Thread(new GroupLoadTask(context, this))).start();
    }

    public final void loadContacts() {
        // Returns while the fragment is detached, because both the adapter and the loader need the
        // activity.
        if (getActivity() == null)
            return;
        // An empty adapter is bound first, so during the full load the list shows only the
        // searching message.
        ArrayList<ServerConfig> contacts = new ArrayList<>();
        ContactListAdapter adapter = new ContactListAdapter(getContext(), contacts);
        ((StickyListHeadersListView) getView().findViewById(R.id.sticky_contacts_list)).setAdapter(adapter);
        setEmptyMessage(getString(R.string.message_search));
        FragmentActivity context = getActivity();
        // Any previous contact loader is stopped through CancellableWorker. A new ContactLoader
        // thread, with this fragment as callback, is then stored as the shared worker.
        CancellableWorker.cancelWorker();
        (CancellableWorker.worker = new Thread(new ContactLoader(context, this))).start();
    }

    public final void setGroupPanelShown(boolean isShow) {
        // The panel state is committed before the animation starts, so onResume,
        // onCreateOptionsMenu and message 4 all read the new value.
        SharedPreferences.Editor data = getActivity().getSharedPreferences(
                "groupSelected", Context.MODE_PRIVATE).edit();
        data.putBoolean("groupIsDisp", isShow);
        data.commit();
        float groupStart;
        float groupEnd;
        float contactsStart;
        float contactsEnd;
        // Showing: the panel and the contact list both start one spacing_66dp width to the left
        // and slide to 0. For example, a 198-pixel width gives a slide from -198 to 0.
        if (isShow) {
            groupStart = 0 - getResources().getDimensionPixelSize(R.dimen.spacing_66dp);
            contactsStart = 0 - getResources().getDimensionPixelSize(R.dimen.spacing_66dp);
            groupEnd = 0;
            contactsEnd = 0;
            groupListView.setVisibility(View.VISIBLE);
        } else {
            // Hiding: the list slides back from plus the width to 0 while the panel slides from 0
            // to minus the width. The panel is set GONE at once and right_padding is hidden
            // immediately.
            contactsStart = 0 + getResources().getDimensionPixelSize(R.dimen.spacing_66dp);
            groupStart = 0;
            contactsEnd = 0;
            groupEnd = 0 - getResources().getDimensionPixelSize(R.dimen.spacing_66dp);
            groupListView.setVisibility(View.GONE);
            getActivity().findViewById(R.id.right_padding).setVisibility(View.GONE);
        }

        TranslateAnimation groupAnim = new TranslateAnimation(groupStart, groupEnd, 0, 0);
        TranslateAnimation contactsAnim = new TranslateAnimation(contactsStart, contactsEnd, 0, 0);
        // right_padding appears only after the slide, and only if the saved flag is still true.
        // Hiding the panel during the 250 ms slide therefore leaves it hidden.
        groupAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation anim) {
            }

            public void onAnimationRepeat(Animation anim) {
            }

            public void onAnimationEnd(Animation anim) {
                if (getActivity().getSharedPreferences(
                        "groupSelected", Context.MODE_PRIVATE).getBoolean("groupIsDisp", false)) {
                    getActivity().findViewById(R.id.right_padding).setVisibility(View.VISIBLE);
                }
            }
        });
        groupAnim.setDuration(250L);
        contactsAnim.setDuration(250L);

        getView().findViewById(R.id.sticky_contacts).startAnimation(contactsAnim);
        groupListView.startAnimation(groupAnim);
    }

    public final void setSearchMode(boolean isEnabled) {
        // Entering search mode swaps the hint icon for a back arrow, hides the tabs and holds
        // pager swipes; leaving reverses all three. A NullPointerException stops the remaining
        // steps and is swallowed, for example when no search view or tabs exist.
        try {
            if (isEnabled) {
                searchView.getSearchHintIcon().setImageResource(R.drawable.ic_ab_back_arrow_gray);
                getActivity().findViewById(R.id.tabs).setVisibility(View.GONE);
                ((HoldableViewPager) getActivity().findViewById(R.id.view_pager)).setSwipeHold(isEnabled);
            } else {
                searchView.getSearchHintIcon().setImageResource(
                        com.welvador.passivesdk.R.drawable.abc_ic_search_api_material);
                getActivity().findViewById(R.id.tabs).setVisibility(View.VISIBLE);
                ((HoldableViewPager) getActivity().findViewById(R.id.view_pager)).setSwipeHold(isEnabled);
            }
        } catch (NullPointerException ignored) {

        }
    }

    public void setEmptyMessage(CharSequence message) {
        // The list's existing empty view is reused when there is one. If there is none,
        // getEmptyView returns null and setText throws. The handler then creates a TextView with
        // android.R.id.empty beside the list and registers it, so later calls take the first path.
        try {
            TextView text = (TextView) ((StickyListHeadersListView) getView().findViewById(R.id.sticky_contacts_list))
                    .getEmptyView();
            text.setText(message);
        } catch (NullPointerException e) {
            TextView text = new TextView(getActivity());
            text.setText(message);
            text.setId(android.R.id.empty);
            ((ViewGroup) getView().findViewById(R.id.sticky_contacts_list).getParent()).addView(text);
            ((StickyListHeadersListView) getView().findViewById(R.id.sticky_contacts_list)).setEmptyView(text);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The mode is stored as an int under the ActionArgs class name, and a missing key reads as
        // 0 for fromValue. Without arguments the field keeps TabNavigationOrInActive.
        if (getArguments() != null) {
            displayMode = ActionArgs.fromValue(
                    getArguments().getInt((ActionArgs.class.getName()), 0));
        }
        if (displayMode != ActionArgs.TabNavigationOrInActive) {
            // Both picker modes hide the my_phone row.
            if (displayMode == ActionArgs.FavoriteMenuAdd || displayMode == ActionArgs.FreeCallMenuAdd) {
                ((LinearLayout) getActivity().findViewById(R.id.my_phone)).setVisibility(View.GONE);
            }
        }
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The callback is set only when the host activity implements ContactsCallback. Otherwise
        // onContactsLoaded skips notifying it.
        if (getActivity() instanceof ContactsCallback) {
            contactsCallback = (ContactsCallback) getActivity();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_contacts, container, false);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returns true only when the menu search item exists and is enabled, after hiding the
        // keyboard; that marks the submit as handled. Otherwise false leaves the submit to the
        // SearchView. Filtering already happened in onQueryTextChange.
        searchQuery = query;
        if (searchMenuItem != null && searchMenuItem.isEnabled()) {
            View view = getActivity().getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            return true;
        }
        return false;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus on the search text enters search mode. Losing focus does not leave it; leaving
        // happens through the hint icon's click listener.
        if (hasFocus) {
            setSearchMode(true);
        }
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // When the search view is part of the activity layout, the text is parked in the
        // activity's pendingAction. onCreateOptionsMenu writes it back into the field when the
        // menu is rebuilt.
        if (!searchInMenu)
            ((ActivityActionBar) getActivity()).pendingAction = newText;
        searchQuery = newText;
        if (getActivity() != null) {
            if (getActivity().getSharedPreferences(
                    "groupSelected", Context.MODE_PRIVATE) != null) {
                String selectedGroup = getActivity().getSharedPreferences(
                        "groupSelected", Context.MODE_PRIVATE).getString("groupSelectedPosition", "");
                // Old and new ids are the same group, so reloadContacts saves the current scroll
                // position under that group and refilters it with the new text, clearing the list
                // first. An empty stored id skips both the position save and the title lookup.
                reloadContacts(selectedGroup, selectedGroup, newText, true);
            }
        }
        return true;
    }

    public void onItemClick(AdapterView<?> listView, View selectedView, final int position, long id) {
        ContactListAdapter adapter = app.ui.ContactListFragment.this.contactAdapter;
        ActionArgs displayMode = this.displayMode;

        // The contact id and lookup key come from hidden TextViews in the tapped row, not from the
        // adapter. contactId must be numeric, or Integer.parseInt throws.
        String contactId = ((TextView) selectedView.findViewById(
                R.id.txt_contact_id)).getText().toString();
        String lookupKey = ((TextView) selectedView.findViewById(
                R.id.txt_lookup_key)).getText().toString();

        // The favorite picker with a key adds the contact and closes; the free-call picker with a
        // key opens the free-call detail. Every other case except the favorite picker opens the
        // contact detail. A row without a key therefore does nothing in the favorite picker but
        // opens the contact detail in the free-call picker.
        if (lookupKey != null && lookupKey.length() > 0
                && displayMode == ActionArgs.FavoriteMenuAdd) {
            try {
                // An existing favorite with this key is removed first, so picking a contact that
                // is already a favorite removes it and then adds it again.
                if (app.calllog.FavoritePrefs.isFavorite(getActivity(), lookupKey)) {
                    app.calllog.FavoritePrefs
                            .removeFavorite(getActivity(), lookupKey);
                }
                app.calllog.FavoritePrefs.addFavorite(getActivity(), lookupKey,
                        Integer.parseInt(contactId));
                // The static query is cleared so that a later resume empties the search field.
                searchQuery = null;
                getActivity().finish();
            } catch (FavoriteWriteException e) {
                app.call.CallActions.showDismissableError(getActivity(), getString(
                                R.string.message_access_favorite_failed),
                        getString(com.welvador.passivesdk.R.string.app_name));
            } catch (FavoriteAccessException e) {
                app.call.CallActions.showDismissableError(getActivity(), getString(
                                R.string.message_access_favorite_failed),
                        getString(com.welvador.passivesdk.R.string.app_name));
            } catch (DuplicateFavoriteException e) {
                app.call.CallActions.showDismissableError(getActivity(), getString(
                                R.string.message_access_favorite_failed),
                        getString(com.welvador.passivesdk.R.string.app_name));
            }
        } else if (lookupKey != null && lookupKey.length() > 0
                && displayMode == ActionArgs.FreeCallMenuAdd) {
            // When allowedHosts is null or empty, the freecall_not_phone toast shows instead of
            // the detail screen. position indexes adapter.contacts directly. A null adapter skips
            // this check and the detail opens.
            if (adapter != null && (adapter.contacts.get(position).allowedHosts == null
                    || adapter.contacts.get(position).allowedHosts.size() == 0)) {
                Toast.makeText(getActivity(), R.string.freecall_not_phone, Toast.LENGTH_LONG).show();
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("contactId", (int) Integer.parseInt(contactId));
                bundle.putString("lookupKey", lookupKey);
                bundle.putInt(ActionArgs.class.getName(), displayMode.getValue());

                Intent intent = new Intent(getActivity(), ActivityFreeCallDetail.class);
                intent.putExtra("contactExtra", bundle);
                // Request code 1: if the detail returns result code 1, onActivityResult finishes
                // this activity as well.
                startActivityForResult(intent, 1);
                getActivity().overridePendingTransition(
                        R.anim.fade_in, R.anim.no_animation);
                searchQuery = null;
            }
        } else if (displayMode != ActionArgs.FavoriteMenuAdd) {
            Bundle bundle = new Bundle();
            bundle.putInt("contactId", (int) Integer.parseInt(contactId));
            bundle.putString("lookupKey", lookupKey);
            bundle.putInt(ActionArgs.class.getName(), displayMode.getValue());

            // The contact detail opens without waiting for a result; the bundle has the same
            // layout as in the free-call branch.
            Intent intent = new Intent(getActivity(), ActivityContactDetail.class);
            intent.putExtra("contactExtra", bundle);
            startActivity(intent);
            getActivity().overridePendingTransition(
                    R.anim.fade_in, R.anim.no_animation);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The selected id defaults to the all-contacts id here, so the empty checks below fail
        // only when an empty string was stored. In that case items 9, 10 and 13 break out of the
        // switch, as does 13 on any exception, and reach the group_edit_toast_null toast.
        String selectedGroup = getActivity().getSharedPreferences(
                "groupSelected", Context.MODE_PRIVATE)
                .getString("groupSelectedPosition", "rakuten_all");

        switch (item.getItemId()) {
            case 6: {
                // Item 6 (contact add) opens the system insert-or-edit screen with an empty phone
                // extra. Request code 2 lets onActivityResult scroll to the new contact. The
                // static suppressDialogCheck flag is raised first.
                Intent intent = new Intent(
                        android.content.Intent.ACTION_INSERT_OR_EDIT,
                        ContactsContract.Contacts.CONTENT_URI);
                intent.setType("vnd.android.cursor.item/contact");
                intent.putExtra("phone", "");
                app.support.PermissionCheckActivity.suppressDialogCheck = true;
                try {
                    startActivityForResult(intent, 2);
                } catch (ActivityNotFoundException e) {
                    // If no app handles the intent, a non-cancelable dialog explains this, and its
                    // single button only closes it.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            getContext());
                    alertDialogBuilder.setTitle(getString(R.string.dialog_not_contacts_title));
                    alertDialogBuilder
                            .setMessage(getString(R.string.dialog_not_contacts_message));
                    alertDialogBuilder.setPositiveButton(
                            getString(R.string.dialog_not_contacts_button),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                }
                            });
                    alertDialogBuilder.setCancelable(false);
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }

                return super.onOptionsItemSelected(item);
            }
            case 12: {
                // Item 12 hides the group panel and item 7 shows it. invalidateOptionsMenu then
                // rebuilds the menu, so onCreateOptionsMenu matches the item visibility to the
                // saved flag.
                setGroupPanelShown(false);
                getActivity().invalidateOptionsMenu();
                return super.onOptionsItemSelected(item);
            }
            case 8: {
                // Item 8 lists [account name, account type] pairs. They come from the saved filter
                // map, with each key paired with every value in its list, or from all device
                // accounts when the map is empty. Example: {"k": ["t1","t2"]} gives ["k","t1"] and
                // ["k","t2"].
                final ArrayList<ArrayList<String>> arrAccounts = new ArrayList<ArrayList<String>>();
                LinkedHashMap<String, ArrayList<String>> filterMap = app.calllog.AccountFilters.loadFilterMap(getActivity());
                if (filterMap.size() == 0) {
                    android.accounts.AccountManager manager = android.accounts.AccountManager
                            .get(getActivity());
                    android.accounts.Account[] accounts = manager.getAccounts();
                    for (int i = 0; i < accounts.length; i++) {
                        ArrayList<String> account = new ArrayList<String>();
                        account.add(accounts[i].name);
                        account.add(accounts[i].type);
                        arrAccounts.add(account);
                    }
                } else {
                    for (Map.Entry<String, ArrayList<String>> entry : filterMap.entrySet()) {
                        ArrayList<String> entrylist = entry.getValue();
                        for (int j = 0; j < entrylist.size(); j++) {
                            ArrayList<String> maplist = new ArrayList<String>();
                            maplist.add(entry.getKey());
                            maplist.add(entrylist.get(j));
                            arrAccounts.add(maplist);
                        }
                    }
                }

                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                final GroupDialogAdapter adapter = new GroupDialogAdapter(getActivity(),
                        arrAccounts);
                alertDialogBuilder.setTitle(R.string.title_dialog_group_add);
                alertDialogBuilder.setNegativeButton(R.string.dialog_group_add_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialogBuilder.setAdapter(adapter,
                        new DialogInterface.OnClickListener() {
                            // The chosen pair goes to ActivityGroupEdit as accountName and
                            // accountType in "groupExtra". Unlike item 9, no "update" key is set.
                            public void onClick(DialogInterface dialog,
                                    int id) {
                                ArrayList<String> account = null;
                                try {
                                    account = (ArrayList<String>) adapter
                                            .getItem(id);
                                } catch (Exception e) {
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("accountName",
                                        account.get(0));
                                bundle.putString("accountType", account.get(1));

                                Intent intent = new Intent(
                                        getActivity(),
                                        ActivityGroupEdit.class);
                                intent.putExtra("groupExtra", bundle);
                                getActivity().startActivity(intent);
                                getActivity()
                                        .overridePendingTransition(
                                                R.anim.fade_in,
                                                R.anim.no_animation);
                            }
                        });
                AlertDialog alert = alertDialogBuilder.create();
                alert.show();
                return super.onOptionsItemSelected(item);
            }
            case 7: {
                setGroupPanelShown(true);
                getActivity().invalidateOptionsMenu();
                return super.onOptionsItemSelected(item);
            }
            case 9: {
                // Item 9 edits the selected group. Both built-in ids, all-contacts and unknown,
                // are refused with a read-only toast naming the group.
                if (selectedGroup.equals("") == false) {
                    GroupListAdapter adapter = app.ui.ContactListFragment.groupAdapter;
                    NetworkInfo2 groupNetworkInfo = adapter.findById(selectedGroup);
                    if (!groupNetworkInfo.groupId.equals("rakuten_all") && !groupNetworkInfo.groupId.equals("rakuten_unknown")) {
                        Intent intent = new Intent(getActivity(), ActivityGroupEdit.class);
                        Bundle bundle = new Bundle();
                        Context context = getActivity();
                        String groupId = groupNetworkInfo.groupId;
                        ArrayList<String[]> memberList = new ArrayList<>();
                        // Collects the group's members together with their photo URIs.
                        String selection = String.format("((%s = ?) and (%s = ?)) or (%s = ?)", "mimetype",
                                "data1", "mimetype");
                        // Matches membership rows whose data1 equals this group id, or any photo
                        // row. Sorting by sort_key and then mimetype puts each contact's
                        // membership row before its photo rows, because "group_membership" sorts
                        // before "photo".
                        String[] selectionArgs = {"vnd.android.cursor.item/group_membership", groupId,
                                "vnd.android.cursor.item/photo"};
                        Cursor cursor = context.getContentResolver()
                                .query(ContactsContract.Data.CONTENT_URI,
                                        new String[]{"contact_id", "display_name", "lookup", "_id", "mimetype",
                                                "data15", "raw_contact_id"}, selection, selectionArgs,
                                        String.format("sort_key, %s ASC", "mimetype"));
                        // Members are keyed by contact id in first-seen order. A membership row
                        // adds a contact once. A later photo row for that contact builds a fresh
                        // five-slot array with slot 3 set and replaces the entry in place. Photo
                        // rows of non-members are skipped, and a contact without a photo row keeps
                        // slot 3 null.
                        LinkedHashMap<String, String[]> members = new LinkedHashMap<>();
                        cursor.moveToPosition(-1);
                        while (cursor.moveToNext()) {
                            String[] member = new String[5];
                            if (cursor.getString(4).equals("vnd.android.cursor.item/group_membership")
                                    && !members.containsKey(cursor.getString(cursor.getColumnIndex("contact_id")))) {
                                member[0] = cursor.getString(cursor.getColumnIndex("lookup"));
                                member[1] = cursor.getString(cursor.getColumnIndex("contact_id"));
                                member[2] = cursor.getString(cursor.getColumnIndex("display_name"));
                                member[4] = cursor.getString(cursor.getColumnIndex("raw_contact_id"));
                                members.put(member[1], member);
                            }
                            if (cursor.getString(4).equals("vnd.android.cursor.item/photo")
                                    && members.containsKey(cursor.getString(cursor.getColumnIndex("contact_id")))) {
                                // Column 5 is data15, the photo bytes. When present, the photo is
                                // passed as the contact's "photo" sub-URI, built from contact_id
                                // in column 0, rather than as bytes.
                                if (cursor.getBlob(5) != null) {
                                    member[3] = Uri.withAppendedPath(ContentUris.withAppendedId(
                                            ContactsContract.Contacts.CONTENT_URI,
                                            Long.valueOf(cursor.getString(0))), "photo").toString();
                                } else {
                                    member[3] = null;
                                }
                                member[0] = cursor.getString(cursor.getColumnIndex("lookup"));
                                member[1] = cursor.getString(cursor.getColumnIndex("contact_id"));
                                member[2] = cursor.getString(cursor.getColumnIndex("display_name"));
                                member[4] = cursor.getString(cursor.getColumnIndex("raw_contact_id"));
                                members.put(member[1], member);
                            }
                        }
                        // Each entry becomes {lookup key, contact id, display name, photo URI or
                        // null, raw contact id} and goes into the serializable "memberList".
                        for (Map.Entry<String, String[]> entry : members.entrySet()) {
                            memberList.add(new String[]{entry.getValue()[0], entry.getKey(), entry.getValue()[2],
                                    entry.getValue()[3], entry.getValue()[4]});
                        }
                        cursor.close();
                        // Bundle keys are filled from the group item's fields: accountName gives the
                        // account name, accountType the type, iconImage the icon and readOnly the
                        // read-only flag.
                        bundle.putSerializable("memberList", memberList);
                        bundle.putString("accountName",
                                groupNetworkInfo.accountName);
                        bundle.putString("accountType", groupNetworkInfo.accountType);
                        bundle.putInt("iconId",
                                groupNetworkInfo.iconImage);
                        bundle.putString("groupId", groupNetworkInfo.groupId);
                        // The "update" key carries the group_update_flg string; the create path of
                        // item 8 leaves it out.
                        bundle.putString(
                                "update",
                                getResources().getString(
                                        R.string.group_update_flg));
                        bundle.putString("groupName",
                                groupNetworkInfo.title);
                        bundle.putInt("readOnly", groupNetworkInfo.readOnly);

                        intent.putExtra("groupExtra", bundle);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(
                                R.anim.fade_in,
                                R.anim.no_animation);
                    } else {
                        Toast.makeText(
                                getActivity(),
                                String.format(getResources().getString(
                                        R.string.group_update_toast_readonly),
                                        groupNetworkInfo.title),
                                Toast.LENGTH_SHORT).show();
                    }
                    return super.onOptionsItemSelected(item);
                }
                break;
            }
            case 10: {
                // Item 10 deletes the selected group after confirmation, unless the item's
                // readOnly marks it read-only.
                if (selectedGroup.equals("") == false) {
                    GroupListAdapter adapter = app.ui.ContactListFragment.groupAdapter;
                    final NetworkInfo2 groupNetworkInfo = adapter
                            .findById(selectedGroup);

                    // A readOnly value of 1 marks a read-only group, which cannot be deleted.
                    if (groupNetworkInfo.readOnly == 1) {
                        Toast.makeText(
                                getActivity(),
                                String.format(getResources().getString(
                                        R.string.group_edit_toast_readonly),
                                        groupNetworkInfo.title),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                getActivity());
                        alertDialogBuilder
                                .setTitle(R.string.title_dialog_group_delete);
                        alertDialogBuilder.setMessage(String.format(
                                getResources().getString(
                                        R.string.dialog_group_delete_message),
                                groupNetworkInfo.title));

                        alertDialogBuilder.setPositiveButton(
                                R.string.dialog_group_delete_ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // The id is read again when OK is tapped, not captured
                                        // when the dialog opened.
                                        String currentGroupId = getActivity().getSharedPreferences(
                                                "groupSelected", Context.MODE_PRIVATE)
                                                .getString("groupSelectedPosition", "rakuten_all");
                                        try {
                                            // A failed delete is ignored, and the group is still
                                            // removed from the panel.
                                            app.calllog.ContactGroups.deleteGroup(getActivity(), currentGroupId);
                                        } catch (ContactAccessException e) {
                                        }
                                        GroupListAdapter adapter = app.ui.ContactListFragment.groupAdapter;

                                        // The item just above the deleted one becomes the
                                        // selection. It is fetched before the removal, and
                                        // removing a later item leaves its index unchanged.
                                        // Example: deleting the group at index 3 selects index 2.
                                        int newSelectPosition = adapter.indexOfId(currentGroupId) - 1;
                                        NetworkInfo2 newSelectedGroupInfo = adapter.getItem(newSelectPosition);

                                        GroupListAdapter groupAdapter = app.ui.ContactListFragment.groupAdapter;
                                        groupAdapter.remove(groupAdapter.findById(currentGroupId));
                                        groupListView.setSelection(newSelectPosition);
                                        groupListView.requestLayout();

                                        SharedPreferences.Editor data = getActivity().getSharedPreferences(
                                                "groupSelected", Context.MODE_PRIVATE).edit();
                                        data.putString("groupSelectedPosition", newSelectedGroupInfo.groupId);
                                        data.commit();
                                        app.ui.ContactListFragment.groupAdapter.selectedId = newSelectedGroupInfo.groupId;

                                        String selectedGroupId = newSelectedGroupInfo.groupId;
                                        // Passing the deleted id as the old id stores its scroll
                                        // position. The clear right after discards that position
                                        // along with every other saved one.
                                        reloadContacts(currentGroupId, selectedGroupId, app.ui.ContactListFragment.searchQuery, true);
                                        app.ui.ContactListFragment.groupScrollPositions.clear();
                                    }
                                });
                        alertDialogBuilder.setNegativeButton(
                                R.string.dialog_group_delete_cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });
                        alertDialogBuilder.setCancelable(true);
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    }
                    return super.onOptionsItemSelected(item);
                }
                break;
            }
            case 11: {
                // Item 11 opens group sorting, 14 opens settings from the application context and
                // 15 opens discovery, each with the fade-in transition.
                Intent intent = new Intent(getActivity(), ActivityGroupSort.class);
                startActivity(intent);
                getActivity().overridePendingTransition(
                        R.anim.fade_in, R.anim.no_animation);
                return super.onOptionsItemSelected(item);
            }
            case 13: {
                // Item 13 shows the selected group's title, account name and account type. Any
                // exception, for example when findById finds no group, breaks out to the
                // null-group toast.
                if (selectedGroup.equals("") == false) {
                    try {
                        NetworkInfo2 groupNetworkInfo = app.ui.ContactListFragment.groupAdapter
                                .findById(getActivity().getSharedPreferences(
                                        "groupSelected",
                                        Context.MODE_PRIVATE).getString(
                                                "groupSelectedPosition", "rakuten_all"));
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                getActivity());
                        alertDialogBuilder.setTitle(R.string.title_dialog_group_info);

                        alertDialogBuilder
                                .setMessage(String.format(
                                        getResources()
                                                .getString(
                                                        R.string.dialog_group_info_message),
                                        groupNetworkInfo.title,
                                        groupNetworkInfo.accountName,
                                        groupNetworkInfo.accountType));

                        alertDialogBuilder.setPositiveButton(
                                R.string.dialog_group_info_ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        alertDialogBuilder.setCancelable(true);
                        AlertDialog alertDialog = alertDialogBuilder.create();
                        alertDialog.show();
                    } catch (Exception e) {
                        break;
                    }
                    return super.onOptionsItemSelected(item);
                }
                break;
            }
            case 14: {
                Intent intent = new Intent(getActivity().getApplicationContext(), ActivityConfig.class);
                startActivity(intent);
                getActivity().overridePendingTransition(
                        R.anim.fade_in, R.anim.no_animation);
                return super.onOptionsItemSelected(item);
            }
            case 15: {
                Intent intent = new Intent(getActivity(), ActivityDiscovery.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
                return super.onOptionsItemSelected(item);
            }
            case android.R.id.home: {
                // Home finishes the activity in the favorite picker and otherwise pops the
                // fragment back stack.
                if (displayMode == ActionArgs.FavoriteMenuAdd) {
                    getActivity().finish();
                } else {
                    getFragmentManager().popBackStack();
                }
                return super.onOptionsItemSelected(item);
            }
            default:
                return super.onOptionsItemSelected(item);
        }
        // Reached only through the break statements of items 9, 10 and 13.
        Toast toast = Toast.makeText(getActivity(), R.string.group_edit_toast_null, Toast.LENGTH_SHORT);
        toast.show();
        return (super.onOptionsItemSelected(item));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Free-call picker mode sets the activity title here. In tab mode the layout's search view
        // is kept in the static field for the query clearing below.
        if (displayMode == ActionArgs.FreeCallMenuAdd) {
            ActivityFreeCall.setActionBarTitle(
                    getString(R.string.title_free_call_add));
        }
        if (displayMode == ActionArgs.TabNavigationOrInActive) {
            searchView = (CustomSearchView) getActivity().findViewById(R.id.search_view);
        }

        // The observers only set a flag. The actual reload happens on a later onResume that sees
        // the flag. They stay registered while paused; the ones of the last resume are replaced.
        if (observer != null) {
            getActivity().getContentResolver().unregisterContentObserver(observer);
            getActivity().getContentResolver().unregisterContentObserver(observerGroup);
        }
        observer = new ContentObserver(new Handler()) {
            @Override
            public boolean deliverSelfNotifications() {
                return true;
            }
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                if (getActivity() != null) {
                    // The flag is written only while an activity is attached, and commit writes it
                    // synchronously.
                    SharedPreferences.Editor data = getActivity().getSharedPreferences("refContact",
                            Context.MODE_PRIVATE).edit();
                    data.putBoolean("refContactText", true);
                    data.commit();
                }
            }
        };

        getActivity().getContentResolver().registerContentObserver(
                ContactsContract.Data.CONTENT_URI, false, observer);
        observerGroup = new ContentObserver(new Handler()) {
            @Override
            public boolean deliverSelfNotifications() {
                return true;
            }
            @Override
            public void onChange(boolean selfChange) {
                super.onChange(selfChange);
                if (getActivity() != null) {
                    SharedPreferences.Editor data = getActivity().getSharedPreferences("refGroup",
                            Context.MODE_PRIVATE).edit();
                    data.putBoolean("refGroupText", true);
                    data.commit();
                }
            }
        };

        getActivity().getContentResolver().registerContentObserver(
                ContactsContract.Groups.CONTENT_URI, false, observerGroup);

        // preferenceFavAndFreetext ends up true exactly when the fragment runs as a picker, and
        // false otherwise.
        SharedPreferences preference = getActivity().getSharedPreferences(
                "preferenceFavAndFree",
                android.content.Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preference.edit();
        if (preference.getBoolean("preferenceFavAndFreetext", false))
            editor.putBoolean("preferenceFavAndFreetext", false);
        if (displayMode == ActionArgs.FavoriteMenuAdd
                || displayMode == ActionArgs.FreeCallMenuAdd)
            editor.putBoolean("preferenceFavAndFreetext", true);
        editor.commit();

        // Picker modes always start with an empty query. In tab mode a kept query survives, and
        // the field is emptied only when there is none.
        if (displayMode != ActionArgs.TabNavigationOrInActive)
            searchQuery = null;
        if (searchView != null && searchQuery == null)
            searchView.setQuery("", false);

        // A selected group that is neither built-in nor empty and is no longer active, for example
        // one deleted in the contacts app, falls back to the all-contacts id. A
        // ContactAccessException leaves the selection unchanged.
        try {
            String groupSelected = getActivity().getSharedPreferences(
                    "groupSelected", Context.MODE_PRIVATE).getString(
                            "groupSelectedPosition", "");
            if (!groupSelected.equals("rakuten_all")
                    && !groupSelected.equals("rakuten_unknown")
                    && !groupSelected.equals("")
                    && !app.calllog.ContactGroups.isGroupActive(getActivity(), groupSelected)) {
                SharedPreferences.Editor data = getActivity().getSharedPreferences(
                        "groupSelected", Context.MODE_PRIVATE).edit();
                data.putString("groupSelectedPosition", "rakuten_all");
                data.commit();
            }
        } catch (ContactAccessException e) {
        }

        groupListView = (ListView) getActivity().findViewById(R.id.group);
        // The group click listener is recreated on every resume.
        groupListView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> list, View selectedView,
                            int position, long id) {
                        String newSelectedGroupId = groupAdapter.getItem(position).groupId;
                        String groupSelected = getActivity().getSharedPreferences(
                                "groupSelected", Context.MODE_PRIVATE)
                                .getString("groupSelectedPosition", "");
                        // Tapping the selected group does nothing. This comparison defaults to the
                        // all-contacts id, while groupSelected above defaults to empty and is what
                        // gets passed on as the old id.
                        if (newSelectedGroupId.equals(getActivity().getSharedPreferences(
                                "groupSelected",
                                Context.MODE_PRIVATE).getString("groupSelectedPosition",
                                        "rakuten_all"))) {
                            return;
                        } else {
                            // Only the attached child views are reset to the default colours
                            // before the tapped row is highlighted; rows scrolled off screen are
                            // not touched here.
                            for (int i = 0; i < list.getChildCount(); i++) {
                                list.getChildAt(i).setBackgroundColor(
                                        getActivity().getResources().getColor(
                                                R.color.group_default_color));
                                list.getChildAt(i)
                                        .findViewById(R.id.left_padding)
                                        .setBackgroundColor(
                                                getActivity().getResources().getColor(
                                                        R.color.group_padding_color));
                            }
                            selectedView.setBackgroundColor(getActivity()
                                    .getResources().getColor(
                                            R.color.group_selected_color));
                            selectedView
                                    .findViewById(R.id.left_padding)
                                    .setBackgroundColor(
                                            getActivity().getResources().getColor(
                                                    R.color.group_selected_color));
                            selectedView.setSelected(true);
                        }
                        SharedPreferences.Editor data = getActivity().getSharedPreferences(
                                "groupSelected",
                                Context.MODE_PRIVATE).edit();
                        data.putString("groupSelectedPosition", newSelectedGroupId);
                        data.commit();
                        groupAdapter.selectedId = newSelectedGroupId;
                        // The previous id lets reloadContacts store that group's scroll position.
                        // false keeps the old rows on screen until the new adapter is bound. The
                        // menu search is collapsed afterwards.
                        reloadContacts(groupSelected, newSelectedGroupId, searchQuery, false);
                        if (searchMenuItem != null) {
                            searchMenuItem.collapseActionView();
                        }
                    }
                });
        // The panel is hidden when the saved flag is off, and always in picker modes.
        if (!getActivity().getSharedPreferences(
                "groupSelected",
                Context.MODE_PRIVATE).getBoolean("groupIsDisp", false)) {
            groupListView.setVisibility(View.GONE);
            getActivity().findViewById(R.id.right_padding).setVisibility(View.GONE);
        }
        if (displayMode != ActionArgs.TabNavigationOrInActive) {
            groupListView.setVisibility(View.GONE);
            getActivity().findViewById(R.id.right_padding).setVisibility(View.GONE);
        }
        // The contact flag defaults to true, so a first run with no stored flag takes the full
        // reload path. Both flags are cleared before loading, so changes observed during the load
        // set them again.
        if (getActivity().getSharedPreferences("refContact",
                Context.MODE_PRIVATE).getBoolean("refContactText", true)) {
            SharedPreferences.Editor contactData = getActivity().getSharedPreferences("refContact",
                    Context.MODE_PRIVATE).edit();
            contactData.putBoolean("refContactText", false);
            contactData.commit();
            // Any failure, such as a missing view, is swallowed, and the groups still reload.
            try {
                setEmptyMessage(getString(R.string.message_search));
                loadContacts();
            } catch (Exception e) {
            }
            SharedPreferences.Editor data = getActivity().getSharedPreferences("refGroup",
                    Context.MODE_PRIVATE).edit();
            data.putBoolean("refGroupText", false);
            data.commit();
            loadGroups();
        } else {
            // Otherwise the cache is reused. With no cache a contact load starts; otherwise
            // reloadContacts refilters the cache for the saved group and query, clearing the list
            // first.
            try {
                setEmptyMessage(getString(R.string.message_search));
                if (allContacts == null) {
                    SharedPreferences.Editor data = getActivity().getSharedPreferences("refContact",
                            Context.MODE_PRIVATE).edit();
                    data.putBoolean("refContactText", false);
                    data.commit();
                    loadContacts();
                } else {
                    reloadContacts(getActivity().getSharedPreferences(
                            "groupSelected",
                            Context.MODE_PRIVATE).getString("groupSelectedPosition", ""),
                            getActivity().getSharedPreferences(
                                    "groupSelected",
                                    Context.MODE_PRIVATE).getString("groupSelectedPosition", ""),
                            searchQuery, true);
                }
            } catch (Exception e) {
            }
            // The panel keeps its adapter when it already shows rows and no group change was
            // flagged. Rebinding it and restoring the first visible position and pixel offset
            // redraws it in place. A flagged change or an empty panel reloads the groups.
            if (groupListView.getAdapter() != null
                    && groupListView.getChildAt(0) != null) {
                if (!getActivity().getSharedPreferences("refGroup",
                        Context.MODE_PRIVATE).getBoolean("refGroupText", false)) {
                    SharedPreferences.Editor data = getActivity().getSharedPreferences(
                            "refGroup", Context.MODE_PRIVATE).edit();
                    data.putBoolean("refGroupText", false);
                    data.commit();
                    int top = groupListView.getChildAt(0).getTop();
                    int position = groupListView.getFirstVisiblePosition();
                    groupListView.setAdapter(groupAdapter);
                    groupListView.setSelectionFromTop(position, top);
                } else {
                    loadGroups();
                }
            } else {
                loadGroups();
            }
        }
    }

    public static void refreshGroupList(ContactListFragment fragment) {
        // Recounts contactCount for every group item from the cached contacts, then rebinds the
        // panel. It does nothing until both allContacts and groupAdapter exist.
        int top = 0;
        int position = 0;
        boolean createNewAdapter = false;

        if (allContacts == null || groupAdapter == null)
            return;
        // Counts restart from zero on each call, so repeated calls don't add up.
        for (int i = 0; i < groupAdapter.getCount(); i++) {
            app.ui.ContactListFragment.groupAdapter.getItem(i).contactCount = 0;
        }
        int untagged = 0;
        // Each contact's fallbackHosts entries are looked up as group ids. A null list is skipped
        // entirely, an empty one counts toward the unknown item, and ids with no panel item are
        // ignored. Example: contacts with [g1, g2], [] and null give g1 = 1, g2 = 1 and unknown =
        // 1.
        for (int i = 0; i < allContacts.getCount(); i++) {
            ServerConfig contact = allContacts.getContact(i);
            if (contact.fallbackHosts == null)
                continue;
            if (contact.fallbackHosts.size() == 0) {
                untagged++;
            }
            for (int j = 0; j < contact.fallbackHosts.size(); j++) {
                NetworkInfo2 groupItem = groupAdapter.findById(
                        contact.fallbackHosts.get(j));
                if (groupItem != null) {
                    groupItem.contactCount++;
                }
            }
        }
        // Both built-in items must be in the adapter, because findById's result is dereferenced
        // directly. The all-contacts count is one less than the adapter's count: with 4 entries it
        // shows 3.
        groupAdapter.findById("rakuten_unknown").contactCount = untagged;
        groupAdapter.findById("rakuten_all").contactCount = allContacts.getCount() - 1;

        // When the panel already shows rows, the first visible position and its pixel top are
        // saved and reapplied after rebinding, so the panel doesn't jump. Otherwise the saved
        // group's index is selected.
        if (groupListView.getAdapter() != null
                && groupListView.getChildAt(0) != null) {
            top = groupListView.getChildAt(0).getTop();
            position = groupListView.getFirstVisiblePosition();
        } else {
            createNewAdapter = true;
        }
        groupListView.setAdapter(groupAdapter);
        if (createNewAdapter) {
            groupListView.setSelection(groupAdapter.indexOfId(fragment.getActivity().getSharedPreferences("groupSelected", Context.MODE_PRIVATE).getString("groupSelectedPosition", "rakuten_all")));
        } else {
            groupListView.setSelectionFromTop(position, top);
        }
    }

    @SuppressLint("HandlerLeak")
    public final Handler uiHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 2: {
                    // A fresh load starts with no saved scroll positions. The panel is recounted
                    // and the list refiltered for the saved group and query.
                    app.ui.ContactListFragment.groupScrollPositions = new LinkedHashMap<String, Integer>();
                    String groupSelected = getActivity().getSharedPreferences(
                            "groupSelected", Context.MODE_PRIVATE)
                            .getString("groupSelectedPosition", "rakuten_all");
                    refreshGroupList(app.ui.ContactListFragment.this);
                    reloadContacts(groupSelected, groupSelected, searchQuery, true);
                    break;
                }
                case 3: {
                    // The group list view is looked up again, and the message is ignored when the
                    // activity has none.
                    groupListView = (ListView) getActivity().findViewById(R.id.group);
                    if (groupListView == null)
                        return;
                    refreshGroupList(ContactListFragment.this);
                    break;
                }
                case 4: {
                    String groupSelected;
                    try {
                        ((StickyListHeadersListView) getView().findViewById(R.id.sticky_contacts_list))
                                .setAdapter(app.ui.ContactListFragment.this.contactAdapter);
                        ((StickyListHeadersListView) getView().findViewById(R.id.sticky_contacts_list)).setOnItemClickListener(
                                ContactListFragment.this);
                        // Section titles are computed lazily by groupContacts if not yet present.
                        // The index list shows one row per title.
                        if (contactAdapter.sectionTitles == null)
                            contactAdapter.groupContacts();
                        List<String> sections = contactAdapter.sectionTitles;
                        ArrayAdapter<String> sectionIndexAdapter = new ArrayAdapter<String>(getContext(),
                                R.layout.section_index_list_item, sections);
                        ListView sectionIndexList = (ListView) getView().findViewById(R.id.section_index_list);
                        sectionIndexList.setAdapter(sectionIndexAdapter);

                        // Scrolls the contact list to the section under the touched index row.
                        sectionIndexList.setOnTouchListener(new View.OnTouchListener() {
                            public boolean onTouch(View v, MotionEvent event) {
                                if (contactAdapter == null)
                                    return false;
                                int height = v.getHeight();
                                if (contactAdapter.sectionTitles == null)
                                    contactAdapter.groupContacts();
                                // The touch's y falls into one of several equal-height bands, one
                                // per section title. Example: a 520-pixel index with 26 titles
                                // gives 20-pixel bands, so y = 65 picks band 3 and scrolls to
                                // sectionPositions[3] + 1. A band beyond sectionPositions goes to
                                // position 0. Returning false leaves the touch to the index list
                                // as well.
                                int itemHeight = height / contactAdapter.sectionTitles.size();
                                int idx = (int) (event.getY() / itemHeight);
                                int pos = idx >= 0 && idx < contactAdapter.sectionPositions.size()
                                        ? contactAdapter.sectionPositions.get(idx) + 1 : 0;
                                if (pos >= 0 && pos < contactAdapter.getCount())
                                    ((StickyListHeadersListView) getView().findViewById(R.id.sticky_contacts_list))
                                            .setSelectionFromTop(pos, 0);
                                return false;
                            }
                        });
                    } catch (Exception e) {
                    }
                    // Binding failures above are swallowed. The menu and scroll steps below still
                    // run while the activity is attached.
                    if (getActivity() == null) {
                        return;
                    }
                    groupSelected = getActivity().getSharedPreferences(
                            "groupSelected", Context.MODE_PRIVATE)
                            .getString("groupSelectedPosition", "rakuten_all");
                    // With the panel shown, update, delete and info are hidden for the built-in
                    // groups and shown for any other. findItem(9) is null in picker modes, where
                    // these items are never added.
                    if (optionsMenu != null
                            && getActivity().getSharedPreferences(
                                    "groupSelected", Context.MODE_PRIVATE).getBoolean("groupIsDisp", false)) {
                        if (groupSelected.equals("rakuten_all") || groupSelected.equals("rakuten_unknown")) {
                            if (optionsMenu.findItem(9) != null) {
                                optionsMenu.findItem(9).setVisible(false);
                                optionsMenu.findItem(10).setVisible(false);
                                optionsMenu.findItem(13).setVisible(false);
                            }
                        } else {
                            if (optionsMenu.findItem(9) != null) {
                                optionsMenu.findItem(9).setVisible(true);
                                optionsMenu.findItem(10).setVisible(true);
                                optionsMenu.findItem(13).setVisible(true);
                            }
                        }
                    }
                    // The position saved for this group is restored only in tab mode, and an
                    // IndexOutOfBoundsException from it is ignored.
                    if (app.ui.ContactListFragment.groupScrollPositions
                            .containsKey(groupSelected)) {
                        if (displayMode == ActionArgs.TabNavigationOrInActive) {
                            try {
                                ((StickyListHeadersListView) getView().findViewById(R.id.sticky_contacts_list))
                                        .setSelection(app.ui.ContactListFragment.groupScrollPositions.get(groupSelected));
                            } catch (IndexOutOfBoundsException ignored) {
                            }
                        }
                    }
                    // The contact created through item 6 is found by comparing each entry's label
                    // with the lookup key, starting at index 1. The key is cleared whether or not
                    // a match is found.
                    if (pendingLookupKey != null) {
                        int indexToSelect = -1;
                        for (int i = 1; i < contactAdapter.contacts.size(); i++) {
                            ServerConfig contact = contactAdapter.contacts.get(i);
                            if (contact.label.equals(pendingLookupKey)) {
                                indexToSelect = i;
                                break;
                            }
                        }
                        if (indexToSelect != -1)
                            ((StickyListHeadersListView) getView().findViewById(R.id.sticky_contacts_list))
                                    .setSelection(indexToSelect);
                        pendingLookupKey = null;
                    }
                    break;
                }
            }
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, android.view.MenuInflater inflater) {
        // There are two setups. A search view in the activity layout is styled and wired here, and
        // the menu supplies only the option items. Without one, action_bar_menu is inflated once
        // and its search action view is used, iconified by default.
        searchView = (CustomSearchView) getActivity().findViewById(R.id.search_view);
        if (searchView != null) {
            searchInMenu = false;
            searchView.getQueryText().setTextColor(Color.parseColor("#000000"));
            searchView.getQueryText().setHintTextColor(Color.parseColor("#33000000"));
            searchView.setIconifiedByDefault(false);
            searchView.setQueryHint(getString(R.string.tool_bar_hint));
            searchView.setSubmitButtonEnabled(false);
            searchView.setOnQueryTextListener(this);
            searchView.setOnQueryTextFocusChangeListener(this);
            // The hint icon doubles as a back button. While the tabs are hidden, which means
            // search mode, a click leaves search mode, clears the text and drops focus.
            searchView.getSearchHintIcon()
                    .setOnClickListener(new View.OnClickListener() {

                        @Override

                        public void onClick(View v) {
                            if (getActivity().findViewById(R.id.tabs)
                                    .getVisibility() == View.GONE) {
                                setSearchMode(false);
                                searchView.getQueryText().setText("");
                                searchView.clearFocus();
                            }
                        }
                    });
            // Text parked by onQueryTextChange is restored with the cursor at its end.
            // pendingAction must be non-null here, because its length is read.
            String query = ((ActivityActionBar) getActivity()).pendingAction;
            searchView.getQueryText().setText(query);
            searchView.getQueryText().setSelection(query.length());
        } else {
            searchInMenu = true;
            // The menu is cleared and inflated only while searchMenuItem is unset; later calls
            // reuse the stored item.
            if (searchMenuItem == null) {
                menu.clear();
                inflater.inflate(R.menu.action_bar_menu, menu);
                searchMenuItem = menu.findItem(R.id.action_search);
            }
            searchView = (CustomSearchView) searchMenuItem.getActionView();
            searchView.setIconifiedByDefault(true);
            searchView.setOnQueryTextListener(this);
            searchView.setOnQueryTextFocusChangeListener(this);
        }

        optionsMenu = menu;
        // The option items are added only in tab mode. Their ids are the constants that
        // onOptionsItemSelected switches on.
        if (displayMode != ActionArgs.FreeCallMenuAdd
                && displayMode != ActionArgs.FavoriteMenuAdd) {
            menu.add(Menu.NONE, 6, 0, R.string.option_menu_contact_add);
            menu.add(Menu.NONE, 8, 0, R.string.option_menu_group_add);
            menu.add(Menu.NONE, 9, 0, R.string.option_menu_group_update);
            menu.add(Menu.NONE, 10, 0, R.string.option_menu_group_del);
            menu.add(Menu.NONE, 13, 0, R.string.option_menu_group_info);
            menu.add(Menu.NONE, 11, 0, R.string.option_menu_group_sort);
            menu.add(Menu.NONE, 12, 0, R.string.option_menu_all);
            menu.add(Menu.NONE, 7, 0, R.string.option_menu_group);
            menu.add(Menu.NONE, 14, 0, R.string.option_menu_setting);
            menu.add(Menu.NONE, 15, 0, R.string.option_menu_discovery).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

            // With the panel shown, the group items appear and item 7 (show groups) is hidden;
            // update, delete and info appear only for a non-built-in selection. With the panel
            // hidden, only items 6, 7, 14 and 15 stay visible.
            if (getActivity().getSharedPreferences(
                    "groupSelected", Context.MODE_PRIVATE).getBoolean("groupIsDisp", false)) {
                optionsMenu.findItem(8).setVisible(true);
                optionsMenu.findItem(11).setVisible(true);
                optionsMenu.findItem(12).setVisible(true);
                optionsMenu.findItem(7).setVisible(false);
                optionsMenu.findItem(14).setVisible(true);
                optionsMenu.findItem(15).setVisible(true);
                String selectedGroup = getActivity().getSharedPreferences(
                        "groupSelected", Context.MODE_PRIVATE)
                        .getString("groupSelectedPosition", "rakuten_all");
                if (selectedGroup.equals("rakuten_all") || selectedGroup.equals("rakuten_unknown")) {
                    optionsMenu.findItem(9).setVisible(false);
                    optionsMenu.findItem(10).setVisible(false);
                    optionsMenu.findItem(13).setVisible(false);
                } else {
                    optionsMenu.findItem(9).setVisible(true);
                    optionsMenu.findItem(10).setVisible(true);
                    optionsMenu.findItem(13).setVisible(true);
                }
            } else {
                optionsMenu.findItem(8).setVisible(false);
                optionsMenu.findItem(9).setVisible(false);
                optionsMenu.findItem(10).setVisible(false);
                optionsMenu.findItem(11).setVisible(false);
                optionsMenu.findItem(12).setVisible(false);
                optionsMenu.findItem(7).setVisible(true);
                optionsMenu.findItem(13).setVisible(false);
            }
            // The discovery title is coloured over its full length through a ForegroundColorSpan.
            SpannableString spanString = new SpannableString(getContext().getResources().getString(R.string.option_menu_discovery));
            spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa000")), 0,  spanString.length(), 0);
            MenuItem discoveryItem = menu.findItem(15);
            discoveryItem.setTitle(spanString);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    public final void reloadContacts(String oldSelectedId, String newSelectedId,
            String query, boolean isReloadGroup) {
        // Picker modes ignore the group and pass a null id to the builder.
        if (displayMode != ActionArgs.TabNavigationOrInActive)
            newSelectedId = null;
        // Nothing happens before the first full load has filled allContacts.
        if (allContacts == null)
            return;
        String groupName = null;
        // The title handed to the builder is the group_unknown string for the unknown id, or the
        // looked-up title for a regular id parsed as a long. It is null for the all-contacts id,
        // for an empty id and for a failed lookup.
        if (newSelectedId != null && newSelectedId.length() != 0
                && !newSelectedId.equals("rakuten_all")) {
            if (newSelectedId.equals("rakuten_unknown")) {
                groupName = getActivity().getString(R.string.group_unknown);
            } else {
                try {
                    Map<?, ?> info = app.calllog.ContactGroups
                            .getGroupInfo(getActivity(), Long.valueOf(newSelectedId));
                    groupName = (String) info.get("title");
                } catch (ContactAccessException e) {
                }
            }
        }
        // The list's first visible position is saved under the group being left, so message 4 can
        // return to it later. A missing list view is ignored.
        if (oldSelectedId != null && oldSelectedId.length() != 0 && groupScrollPositions != null) {
            try {
                View base = getActivity().findViewById(
                        R.id.sticky_contacts_list);
                StickyListHeadersListView listView = (StickyListHeadersListView) base;
                groupScrollPositions.put(oldSelectedId, listView.getFirstVisiblePosition());
            } catch (NullPointerException e) {
            }
        }
        // Nulling the adapter makes the section index ignore touches until a new adapter is set.
        contactAdapter = null;
        // With isReloadGroup, an empty adapter and the searching message replace the old rows at
        // once. Without it, the old rows stay until the new adapter is bound.
        if (isReloadGroup) {
            try {
                ArrayList<ServerConfig> contacts = new ArrayList<>();
                ContactListAdapter adapter = new ContactListAdapter(
                        getContext(), contacts);
                View base = getActivity().findViewById(
                        R.id.sticky_contacts_list);
                StickyListHeadersListView listView = (StickyListHeadersListView) base;
                listView.setAdapter(adapter);
                setEmptyMessage(getString(R.string.message_search));
            } catch (NullPointerException e) {
            }
        }
        FragmentActivity context = getActivity();
        ContactListAdapter allContacts = app.ui.ContactListFragment.allContacts;
        // Only one search runs at a time. A live builder is asked to stop through the shared
        // cancelRequested flag and joined on this thread. Then a new ContactListBuilder thread
        // starts with the group id, full list, title, query and this fragment as callback.
        Thread searchThread = ContactSearchThread.workerThread;
        if (searchThread != null && searchThread.isAlive()) {
            ContactSearchThread.cancelRequested = true;
            try {
                ContactSearchThread.workerThread.join();
            } catch (InterruptedException e) {
            }
        }
        (ContactSearchThread.workerThread = new Thread(
                new ContactListBuilder(newSelectedId, allContacts, groupName, query, context, this))).start();
    }

    public void onContactsLoaded(ContactListAdapter result, List<ServerConfig> allContacts) {
        // Results that arrive after the fragment lost its activity are dropped.
        if (getActivity() == null)
            return;
        // The full list is stored statically for all later refilters. Message 2 runs on
        // uiHandler's thread, but the activity callback is notified right away on the calling
        // thread.
        app.ui.ContactListFragment.allContacts = result;
        uiHandler.sendEmptyMessage(2);
        if (contactsCallback != null)
            contactsCallback.onContactsLoaded(app.ui.ContactListFragment.allContacts);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Result code 1 from the free-call detail also closes this picker; any other result leaves
        // it open.
        case 1:
            if (resultCode == 1) {
                getActivity().finish();
                return;
            }
            return;
        // After a contact is created through item 6, the selection falls back to the all-contacts
        // id so the new contact is listed. Its lookup key becomes pendingLookupKey, which message
        // 4 scrolls to. A result without data changes nothing.
        case 2:
            if (data == null)
                return;
            try {
                SharedPreferences.Editor editor = getActivity().getSharedPreferences(
                        "groupSelected", Context.MODE_PRIVATE).edit();
                editor.putString("groupSelectedPosition", "rakuten_all");
                editor.commit();
                Context context = getActivity();
                Uri contactUri = data.getData();
                Cursor cursor = null;
                String lookupKey;
                try {
                    // Any query failure, including an empty cursor, is rewrapped as
                    // ContactAccessException and then ignored, which leaves pendingLookupKey
                    // unchanged. The group reset has already been committed by then.
                    cursor = context.getContentResolver().query(contactUri, new String[]{"lookup"}, null, null, null);
                    cursor.moveToFirst();
                    lookupKey = cursor.getString(0);
                } catch (Exception e) {
                    throw new ContactAccessException(e);
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
                pendingLookupKey = lookupKey;
            } catch (ContactAccessException e) {
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The contact loader and the group loader both stop on pause, and the group loader is
        // joined synchronously. A running search builder is left alone. onResume starts the
        // loaders again when needed.
        CancellableWorker.cancelWorker();
        Thread groupThread = LoaderState.workerThread;
        if (groupThread != null && groupThread.isAlive()) {
            LoaderState.cancelRequested = true;
            try {
                LoaderState.workerThread.join();
            } catch (InterruptedException e) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The observers are removed only here and at the next onResume, so they stay registered
        // while paused.
        if (observer != null) {
            getActivity().getContentResolver().unregisterContentObserver(observer);
            getActivity().getContentResolver().unregisterContentObserver(observerGroup);
        }
    }

    /**
     * Implemented by a host activity that wants the full contact adapter after each load; onAttach
     * picks it up.
     */
    public interface ContactsCallback {
        void onContactsLoaded(ContactListAdapter result);
    }
}
