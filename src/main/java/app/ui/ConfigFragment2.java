/*
 * Builds the settings screen as a list whose rows come from the config_items string array, fills
 * the version row's second line with the installed package's version name, and routes row taps
 * either to a browser URL or to another in-app screen. The row adapter is created in onCreateView
 * and refreshed on each resume. An observer joins the app-wide observer list while the fragment is
 * resumed and redraws the rows when notified. The toolbar home button closes the hosting activity.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

import app.adapter.ConfigAdapter;
import app.call.CallActions;
import app.contacts.SpecialNumbers;
import jp.co.valvilio.denwa.R;
import jp.co.valvilio.denwa.RakutenTelephoneAndroid;
import jp.co.valvilio.denwa.activity.ActivityAccountFilter;
import jp.co.valvilio.denwa.activity.ActivityAdvancedConfig;
import jp.co.valvilio.denwa.activity.ActivityCopyRight;
import jp.co.valvilio.denwa.activity.ActivityFreeCall;
import jp.co.valvilio.denwa.activity.ActivityIndexTutorial;
import jp.co.valvilio.denwa.activity.ActivityTutorial;

public class ConfigFragment2 extends ListFragment implements ConfigAdapter.Callback {

    public static final int NO_INDEX = 0;
    public ConfigAdapter configAdapter = null;

    public static long itemPlaceholder = 8;
    public static long itemTutorial = itemPlaceholder + 1;
    public static long itemMyPage = itemPlaceholder + 2;
    public static long itemFaq = itemPlaceholder + 3;
    public static long itemSignUp = itemPlaceholder + 4;
    public static long itemUnused = itemPlaceholder + 12;
    public static long itemDivider = itemPlaceholder + 6;
    public static long itemCopyright = itemPlaceholder + 7;
    public static long itemTerms = itemPlaceholder + 8;
    public static long itemPrivacy = itemPlaceholder + 9;


    @Override
    public View onCreateView(LayoutInflater inf, ViewGroup parent, Bundle inState) {
        View view = inf.inflate(R.layout.fragment_config, parent, false);

        String[] arrItems = getResources().getStringArray(R.array.config_items);

        try {
            // Looked up only for versionName; if the package cannot be found, the catch below runs
            // before any adapter is set, leaving configAdapter null.
            PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), PackageManager.GET_ACTIVITIES);

            List<Map<String, String>> listData = new ArrayList<Map<String, String>>();

            String configVersion = getString(R.string.config_version);

            for (String item : arrItems) {
                Map<String, String> data = new HashMap<String, String>();

                // A null array entry becomes an empty string, and every row starts with an empty
                // second line.
                data.put("item", (null != item && 0 < item.length()) ? item : "");
                data.put("subItem", "");

                // Matching is by displayed text, so the version appears only on the row whose
                // label equals config_version exactly.
                if (configVersion.equals(item)) {
                    data.put("subItem", pi.versionName);
                }

                listData.add(data);
            }

            // The two map keys bind in order to the row layout's two text views: item to txt_item,
            // subItem to txt_subitem.
            String[] from = new String[] {"item", "subItem"};
            int[] to = new int[] {R.id.txt_item, R.id.txt_subitem};
            configAdapter = new ConfigAdapter(getActivity(), listData, R.layout.row_config, from, to);
            configAdapter.callback = this;
            setListAdapter(configAdapter);

        } catch (NameNotFoundException e) {
            FragmentActivity activity = getActivity();
            CallActions.showDismissableError(activity,
                    activity.getString(R.string.unexpected_error_message),
                    activity.getString(R.string.unexpected_error_title));
        }

        return view;
    }

    @Override
    public void onPause() {
        // The observer leaves the shared list here and rejoins in onResume, so it is registered
        // only while the fragment is resumed and update never reaches a paused screen.
        super.onPause();

        ((CopyOnWriteArrayList) RakutenTelephoneAndroid.observers).remove(dataObserver);
    }

    @Override
    public void onResume() {
        super.onResume();

        ((CopyOnWriteArrayList) RakutenTelephoneAndroid.observers).add(dataObserver);

        // Null when the package lookup failed in onCreateView; otherwise this forces the rows to
        // be rebuilt each time the screen returns to the foreground.
        if (null != configAdapter) {
            configAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onListItemClick(ListView listView, View view, int pos, long id) {

        Intent intent = null;

        if (id == itemSignUp) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.uri_signup)));
            startActivity(intent);
        } else if (id == itemFaq) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.uri_faq)));
            startActivity(intent);
        } else if (id == 2) {
            intent = new Intent(getActivity(), ActivityFreeCall.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.no_animation, R.anim.fade_out);
        } else if (id == 3) {
            intent = new Intent(getActivity(), ActivityAccountFilter.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.no_animation, R.anim.fade_out);
        } else if (id == 4) {
            intent = new Intent(getActivity(), ActivityAdvancedConfig.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.no_animation, R.anim.fade_out);
        } else if (id == itemTerms) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_terms_of_use)));
            startActivity(intent);
        } else if (id == itemPrivacy) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_privacy_policy)));
            startActivity(intent);
        } else if (id == itemMyPage) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.uri_mypage)));
            startActivity(intent);
        } else if (id == 5) {
            intent = new Intent(getActivity(), ActivityIndexTutorial.class);
            // Both tutorial screens started from here receive SETTING set to true.
            intent.putExtra("SETTING", true);
            startActivity(intent);
        } else if (id == itemTutorial) {
            intent = new Intent(getActivity(), ActivityTutorial.class);
            intent.putExtra("SETTING", true);
            // ViewType selects the tutorial variant: 0 when the plan is enabled, 1 otherwise.
            if (SpecialNumbers.isPlanEnabled(requireActivity())) {
                intent.putExtra("ViewType", 0);
            } else {
                intent.putExtra("ViewType", 1);
            }
            startActivity(intent);
        } else if (id == itemCopyright) {
            intent = new Intent(getActivity(), ActivityCopyRight.class);
            startActivity(intent);
            getActivity().overridePendingTransition(R.anim.no_animation, R.anim.fade_out);
        } else if (id == itemDivider) {
            // nothing
        } else if (id == itemUnused) {
            // nothing
        }
    }

    @Override
    public void onActivityCreated(Bundle savedOptsState) {
        super.onActivityCreated(savedOptsState);
        // Needed for this fragment to receive onOptionsItemSelected, including the home button.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuOpts) {
        super.onCreateOptionsMenu(menu, menuOpts);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity with a fade-out; every item, home included, is still passed
        // to the superclass, whose result is returned.
        switch (item.getItemId()) {
            case android.R.id.home:
                Activity activity = requireActivity();
                activity.finish();
                activity.overridePendingTransition(R.anim.no_animation, R.anim.fade_out);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Registered by onResume and removed by onPause. On each notification it redraws the visible
     * rows from the adapter so they reflect current state, without reloading the list data.
     */
    public Observer dataObserver = new Observer() {

        public void update(Observable observable, Object data) {

            if (null != ConfigFragment2.this.getListAdapter()) {
                ConfigAdapter adapter = (ConfigAdapter)ConfigFragment2.this.getListAdapter();
            }
            ConfigFragment2.this.getListView().invalidateViews();
        }
    };
}
