/*
 * Main screen: a three-page pager of favourites, history and contacts kept in step with a tab
 * strip, plus a keypad fragment laid over the whole content and pushed on the back stack. The page
 * fragments live in static fields that onResume creates when missing, the pager adapter hands out,
 * and onDestroy clears. A version check runs on a background thread at creation, and a handler
 * shows update dialogs only while the activity is resumed. The keypad opens from its button, from
 * a "callActionBarActivity" broadcast, from deep-link data, or at startup when the saved start
 * page is 3.
 */
package jp.co.valvilio.denwa.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import app.adapter.ContactListAdapter;
import app.contacts.VersionCheckTask;
import dialogs.ConfirmDialogFragment;
import dialogs.GooglePlayDialogFragment;
import app.support.ActionBarHolder;
import app.support.GooglePlayResultListener;
import app.support.PermissionCheckActivity;
import app.support.TabSelectionListener;
import app.support.WebLinkOpener;
import app.ui.ContactListFragment;
import app.ui.FavoriteListFragment;
import app.ui.HistoryFragment2;
import app.ui.KeypadFragment;

import com.google.android.material.tabs.TabLayout;

import java.util.Objects;

import jp.co.valvilio.denwa.R;
import jp.co.valvilio.denwa.util.CustomSearchView;
import jp.co.valvilio.denwa.util.HoldableViewPager;

public class ActivityActionBar extends PermissionCheckActivity implements View.OnKeyListener, ContactListFragment.ContactsCallback {
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /** Page 0 favourites, 1 history, 2 contacts: the fragments that onResume creates. */
        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 or 1 maps to the contacts fragment, and a static field not
            // yet set by onResume yields null.
            return position == 0 ? favoritesFragment : position == 1 ? historyFragment : callStateManager;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    /**
     * These fields are static, so the fragments are shared with any other instance of this screen
     * until onDestroy nulls them.
     */
    public static FavoriteListFragment favoritesFragment;
    /**
     * The handler is created in the constructor, so it is bound to the looper of the thread that
     * builds the activity. Message 1 shows a forced update dialog whose listener opens a web link,
     * and message 2 shows an optional one with a "not show" choice. Both are dropped, not
     * deferred, while resumed is false.
     */
    @SuppressLint("HandlerLeak")
    public final Handler messageHandler;
    public TabPagerAdapter pagerAdapter;
    public String pendingAction;
    public HoldableViewPager viewPager;
    public static ContactListFragment callStateManager;
    public static KeypadFragment currentDialpad;
    public static HistoryFragment2 historyFragment;
    public static Boolean resumed = Boolean.FALSE;
    public static String currentTab = "0";
    public static boolean copyPasteEnabled = true;
    /**
     * Any broadcast with the action "callActionBarActivity" opens the keypad with skipLayout
     * false.
     */
    public BroadcastReceiver callReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ActivityActionBar.this.showDialpad(false);
        }
    };

    public ActivityActionBar() {
        super();
        this.pendingAction = "";
        this.messageHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                int what = message.what;
                if(what == 1) {
                    ActivityActionBar activity = ActivityActionBar.this;
                    if(ActivityActionBar.resumed) {
                        ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(activity.getString(R.string.version_up_title),
                                activity.getString(R.string.version_up_message), activity.getString(R.string.version_up_ok_force),
                                activity.getString(R.string.version_up_ng_force));
                        dialog.listener = new WebLinkOpener(activity);
                        dialog.show(activity.getSupportFragmentManager(), "tag");
                    }
                }
                else if(what == 2) {
                    ActivityActionBar activity = ActivityActionBar.this;
                    if(ActivityActionBar.resumed) {
                        String title = activity.getString(R.string.version_up_title);
                        String text = activity.getString(R.string.version_up_message);
                        String ok = activity.getString(R.string.version_up_ok);
                        String ng = activity.getString(R.string.version_up_ng);
                        String notShow = activity.getString(R.string.version_up_not_show);
                        GooglePlayDialogFragment dialog = new GooglePlayDialogFragment();
                        Bundle arguments = new Bundle();
                        arguments.putString("title", title);
                        arguments.putString("message", text);
                        arguments.putString("ok", ok);
                        arguments.putString("ng", ng);
                        arguments.putString("notShow", notShow);
                        arguments.putString("version", currentTab);
                        dialog.setArguments(arguments);
                        dialog.onGoogleSelectListener = new ActionBarHolder(activity);
                        dialog.show(activity.getSupportFragmentManager(), "CommonSelectDialogFragment");
                    }
                }
            }
        };
    }

    @Override
    public void onContactsLoaded(ContactListAdapter adapter) {
        // A null adapter is ignored, and results are forwarded only once a keypad has been shown
        // and currentDialpad is set.
        if(adapter != null) {
            KeypadFragment dialpad = ActivityActionBar.currentDialpad;
            if(dialpad != null) {
                dialpad.onSearchResult(this, adapter);
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back (4) on the contacts page while the tab strip is GONE (8) means the search is open.
        // The icon is reset, the tabs are made VISIBLE (0), swiping is released, the query and
        // focus are cleared, and the key is consumed so the activity stays open.
        if(event.getKeyCode() == 4 && this.viewPager.getCurrentItem() == 2 && this.findViewById(R.id.tabs).getVisibility() == 8) {
            ((CustomSearchView) this.findViewById(R.id.search_view)).getSearchHintIcon()
                    .setImageResource(R.drawable.abc_ic_search_api_material);
            this.findViewById(R.id.tabs).setVisibility(0);
            ((HoldableViewPager) this.findViewById(R.id.view_pager)).setSwipeHold(false);
            ((CustomSearchView) this.findViewById(R.id.search_view)).getQueryText().setText("");
            ((CustomSearchView) this.findViewById(R.id.search_view)).clearFocus();
            return true;
        }

        // Menu (82) is swallowed while a keypad fragment is attached under its class-name tag.
        if(event.getKeyCode() == 82 && this.getSupportFragmentManager().findFragmentByTag(KeypadFragment.class.getSimpleName()) != null) {
            return true;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_action_bar);
        this.setSupportActionBar((Toolbar) this.findViewById(R.id.tool_bar));
        this.pagerAdapter = new TabPagerAdapter(this.getSupportFragmentManager());
        this.viewPager = (HoldableViewPager) this.findViewById(R.id.view_pager);
        this.viewPager.setAdapter(this.pagerAdapter);
        // A limit of three is more than the two neighbours any page can have, so all three page
        // fragments stay alive while swiping.
        this.viewPager.setOffscreenPageLimit(3);
        TabLayout tabs = (TabLayout) this.findViewById(R.id.tabs);
        TabLayout.Tab tab = tabs.newTab();
        tab.setIcon(R.drawable.ic_tab_favorite);
        // Only the first tab added sees a count of 0, so favourites is the one tab selected at
        // start.
        tabs.addTab(tab, tabs.getTabCount() == 0);
        tab = tabs.newTab();
        tab.setIcon(R.drawable.ic_tab_history);
        tabs.addTab(tab, tabs.getTabCount() == 0);
        tab = tabs.newTab();
        tab.setIcon(R.drawable.ic_tab_contacts);
        tabs.addTab(tab, tabs.getTabCount() == 0);
        tabs.setOnTabSelectedListener(new TabSelectionListener(this));
        // keep the tab strip in sync with page swipes
        ViewPager pager = this.viewPager;
        TabLayout.TabLayoutOnPageChangeListener pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabs);
        pager.addOnPageChangeListener(pageChangeListener);
        // The saved start page defaults to 2, contacts. The value 3 is not a page: it means
        // contacts with the keypad opened at once, with skipLayout true. Any other value goes
        // straight to setCurrentItem.
        int startFragment = this.getApplicationContext().getSharedPreferences("ref_advance", 0).getInt("startFragment", 2);
        if(startFragment != 3) {
            this.viewPager.setCurrentItem(startFragment);
        }
        else {
            this.viewPager.setCurrentItem(2);
            this.showDialpad(true);
        }

        Context applicationContext = this.getApplicationContext();
        GooglePlayResultListener resultListener = new GooglePlayResultListener(this);
        // The check runs on its own thread with the application context, so creation does not wait
        // for it; its results go to a listener holding this activity.
        new Thread(new VersionCheckTask(applicationContext, resultListener)).start();
        ((ImageButton)this.findViewById(R.id.keypad_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityActionBar.this.showDialpad(false);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the statics lets the next instance build fresh fragments in onResume instead of
        // reusing ones tied to this activity.
        ActivityActionBar.favoritesFragment = null;
        ActivityActionBar.callStateManager = null;
        ActivityActionBar.currentDialpad = null;
        ActivityActionBar.historyFragment = null;
        this.pagerAdapter = null;
        this.viewPager = null;
        // unregisterReceiver throws when the receiver is not registered, for example if onResume
        // never ran; that exception is swallowed here.
        try {
            this.unregisterReceiver(this.callReceiver);
        }
        catch(Exception e) {
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        boolean handled = true;
        if(keyCode != 4) {
            handled = false;
        }

        return handled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        ActivityActionBar.resumed = Boolean.FALSE;
    }

    @Override
    public void onResume() {
        super.onResume();
        int sdkInt = Build.VERSION.SDK_INT;
        new ActivitySplash();
        // Pending deep-link data left by the splash screen opens the keypad on resume.
        if(ActivitySplash.deepLinkData != null) {
            this.showDialpad(false);
        }

        ActivityActionBar.resumed = Boolean.TRUE;
        if(ActivityActionBar.favoritesFragment == null) {
            ActivityActionBar.favoritesFragment = new FavoriteListFragment();
        }

        if(ActivityActionBar.historyFragment == null) {
            ActivityActionBar.historyFragment = new HistoryFragment2();
        }

        if(ActivityActionBar.callStateManager == null) {
            ActivityActionBar.callStateManager = new ContactListFragment();
        }

        // A keypad that survived, such as one restored with the activity, is handed the already
        // loaded contact list; nothing is passed while that list is still null.
        Fragment keypadFragment = this.getSupportFragmentManager().findFragmentByTag(KeypadFragment.class.getSimpleName());
        Objects.requireNonNull(ActivityActionBar.callStateManager);
        ContactListAdapter contacts = ContactListFragment.allContacts;
        if(keypadFragment != null && contacts != null) {
            ((KeypadFragment)keypadFragment).onSearchResult(this, contacts);
        }

        this.findViewById(R.id.search_view).setFocusable(false);
        this.findViewById(R.id.search_view).clearFocus();
        // The three-argument overload exists from API 26. Flag 4 is Context.RECEIVER_NOT_EXPORTED,
        // so broadcasts from other apps are not delivered.
        if(sdkInt >= 26) {
            this.registerReceiver(this.callReceiver, new IntentFilter("callActionBarActivity"), 4);
        }
        else {
            this.registerReceiver(this.callReceiver, new IntentFilter("callActionBarActivity"));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Positions 0 to 2 switch pages only when the pager is not already on that page; any other
     * position does nothing.
     */
    public void selectTab(int position) {
        switch(position) {
            case 0: {
                if(this.viewPager.getCurrentItem() == 0) {
                    return;
                }

                this.viewPager.setCurrentItem(0);
                break;
            }
            case 1: {
                if(this.viewPager.getCurrentItem() == 1) {
                    return;
                }

                this.viewPager.setCurrentItem(1);
                break;
            }
            case 2: {
                if(this.viewPager.getCurrentItem() == 2) {
                    return;
                }

                this.viewPager.setCurrentItem(2);
                break;
            }
        }
    }

    /**
     * skipLayout is stored on the new keypad. Reopening does nothing while a keypad is visible,
     * but when one is attached and not visible, a new keypad is still created and added.
     */
    public void showDialpad(boolean skipLayout) {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        KeypadFragment existing = (KeypadFragment) fragmentManager.findFragmentByTag(KeypadFragment.class.getSimpleName());
        // currentDialpad ends up pointing at the keypad in use: either the visible existing one or
        // the new one below.
        ActivityActionBar.currentDialpad = existing;
        if(existing != null && existing.isVisible()) {
            return;
        }

        KeypadFragment dialpad = new KeypadFragment();
        ActivityActionBar.currentDialpad = dialpad;
        dialpad.skipNextLayout = skipLayout;
        // The keypad is added over android.R.id.content under its class simple name, which is the
        // tag that dispatchKeyEvent and onResume look up.
        transaction.add(android.R.id.content, dialpad, KeypadFragment.class.getSimpleName());
        if(ActivityActionBar.callStateManager != null) {
            ActivityActionBar.currentDialpad.onSearchResult(this, ContactListFragment.allContacts);
        }

        // add to the back stack, then commit
        transaction.addToBackStack(null);
        // commitAllowingStateLoss lets this run after state is saved, such as from the broadcast
        // receiver, without throwing, at the risk that the keypad is not restored later.
        transaction.commitAllowingStateLoss();
    }
}
