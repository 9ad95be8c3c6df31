/*
 * Lists the saved free call entries and leads to the add, edit, timing settings and contact detail
 * screens. onResume rebuilds the list each time, merging each FreeCallPrefs entry with its contact
 * lookup into a BaseSettings row for a FreeCallAdapter. The options menu has Edit (id 1), which
 * swaps a FreeCallEditFragment into fragment_container on the back stack, and Add (id 2), which
 * starts ActivityFreeCallAdd. Tapping a row opens a two-choice dialog, and the chosen branch
 * builds an Intent from that row's fields.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.ListFragment;

import java.util.ArrayList;
import java.util.List;

import jp.co.valvilio.denwa.activity.ActivityContactDetail;
import jp.co.valvilio.denwa.activity.ActivityFreeCall;
import jp.co.valvilio.denwa.activity.ActivityFreeCallAdd;
import jp.co.valvilio.denwa.activity.ActivityFreeCallSetting;

import action.ActionArgs;
import app.adapter.FreeCallAdapter;
import app.call.CallActions;
import app.calllog.ContactGroups;
import app.calllog.FreeCallPrefs;
import app.contacts.SpecialNumbers;
import app.exception.ContactAccessException;
import app.exception.FreeCallException;
import app.model.BaseSettings;
import app.model.ProfileSettings;

/**
 * Fragment listing the free call entries and opening their add, edit and detail screens.
 */
public class FreeCallFragment extends
        ListFragment {

	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // only create menu items once
        if (menu.size() > 0) {
            super.onCreateOptionsMenu(menu, inflater);
            return;
        }
        // Zero is MenuItem.SHOW_AS_ACTION_NEVER, so both items stay in the overflow menu.
        int flags = 0;

        // The ids come out as 1 then 2. onOptionsItemSelected and onPrepareOptionsMenu compare
        // against these literal values, so the order of the two add calls decides which action
        // each id triggers.
        int idOffset = 1;
        menu.add(0,
                idOffset++,
                0,
                jp.co.valvilio.denwa.R.string.option_menu_edit).setIcon(android.R.drawable.ic_menu_edit)
                .setShowAsAction(flags);

        menu.add(0,
                idOffset++,
                0,
                jp.co.valvilio.denwa.R.string.option_menu_add).setIcon(android.R.drawable.ic_menu_add)
                .setShowAsAction(flags);
        super.onCreateOptionsMenu(menu, inflater);
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == 1) {
            // Edit opens only when the list reports a nonzero count; with no entries the selection
            // does nothing beyond super.
            if (getListView().getCount() != 0) {
                // One FreeCallEditFragment instance is created lazily, kept in editFragment and
                // reused on later Edit selections.
                if (editFragment == null) {
                    editFragment = new FreeCallEditFragment();
                }

                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(jp.co.valvilio.denwa.R.id.fragment_container, editFragment, null);
                // add the transaction to the back stack
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        }
        else if (itemId == 2) {
            Bundle extra = new Bundle();
            // The notfoundAddButton listener in onResume builds the same extras, so the two ways
            // of reaching the add screen match.
            extra.putInt(ActionArgs.class.getName(), 2);
            Intent intent = new Intent(getActivity(), ActivityFreeCallAdd.class);
            intent.putExtra("contactExtra", extra);
            startActivity(intent);
        }
        else if (itemId == android.R.id.home) {
            // overridePendingTransition follows finish so the closing uses the fade-out animation.
            getActivity().finish();
            getActivity()
                    .overridePendingTransition(jp.co.valvilio.denwa.R.anim.no_animation, jp.co.valvilio.denwa.R.anim.fade_out);
        }

        return super.onOptionsItemSelected(item);
    }

	@Override
    public void onPrepareOptionsMenu(Menu menu) {
        int flags = 0;

        // Runs each time the menu is prepared and adds Edit with id 1 again if it is missing; Add
        // is not added again here.
        if (menu.findItem(1) == null) {
            menu.add(0,
                    1,
                    0,
                    jp.co.valvilio.denwa.R.string.option_menu_edit).setShowAsAction(flags);
        }

        super.onPrepareOptionsMenu(menu);
    }

    /** Contains the currently instantiated Edit Fragment. */
    public FreeCallEditFragment editFragment = null;
    /**
     * Row dialog labels. Index 0 opens ActivityFreeCallSetting and any other index opens
     * ActivityContactDetail, so this order must match onListItemClick.
     */
    public final CharSequence[] dialogItems = {"時間設定", "連絡先詳細"};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(jp.co.valvilio.denwa.R.layout.fragment_freecall, container, false );

	}
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This only enables the options menu; the list is filled in onResume.
        setHasOptionsMenu(true);

		}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        ActivityFreeCall.setActionBarTitle(getString(jp.co.valvilio.denwa.R.string.title_free_call));

        // The list is rebuilt on every resume, so entries changed while another screen was on top
        // appear on return. If either exception is thrown, setListAdapter is not called and whatever was shown
        // before stays.
        try {
            List<ProfileSettings> list = FreeCallPrefs.getFreeCallEntries(getActivity());
            ArrayList<BaseSettings> returnList = new ArrayList<BaseSettings>();
            for (ProfileSettings icall : list) {
                BaseSettings base = ContactGroups.getContactLookup(getActivity(), icall.email, icall.mode, icall.region);
                // With no contact match, the row is built from the stored entry: region as key,
                // email as serverUrl, mode as type, and no host or icon.
                if (base == null) {
                    base = new BaseSettings();
                    base.host = null;
                    base.key = icall.region;
                    base.serverUrl = icall.email;
                    base.type = icall.mode;
                    base.iconUri = null;
                }

                // These copies pair fields with different names. onListItemClick reverses them
                // exactly: secure and enabled, timeout and pingCount, retries and packetSize,
                // delay and timeoutSeconds, interval and retries. Changing one side of the mapping
                // means changing the other.
                base.title = icall.name;
                base.secure = icall.enabled;
                base.timeout = icall.pingCount;
                base.retries = icall.packetSize;
                base.delay = icall.timeoutSeconds;
                base.interval = icall.retries;

                returnList.add(base);

            }
            setListAdapter(new FreeCallAdapter(getActivity(), returnList));
        } catch (FreeCallException localException) {

            CallActions.showDismissableError(getActivity(),
                    getString(jp.co.valvilio.denwa.R.string.message_access_freecall_failed),
                    getString(com.welvador.passivesdk.R.string.app_name));
        } catch (ContactAccessException e) {

            CallActions.showDismissableError(getActivity(),
                    getString(jp.co.valvilio.denwa.R.string.message_access_contact_failed),
                    getString(com.welvador.passivesdk.R.string.app_name));
        }

        // The listener is attached again on every resume, even after a load failure, and it starts
        // the same add screen as menu item 2.
        Button button = (Button) getActivity().findViewById(jp.co.valvilio.denwa.R.id.notfoundAddButton);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle extra = new Bundle();
                extra.putInt(ActionArgs.class.getName(), 2);
                Intent intent = new Intent(getActivity(), ActivityFreeCallAdd.class);
                intent.putExtra("contactExtra", extra);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onListItemClick(final ListView l, final View v, final int position, final long id) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("操作の選択")
                .setItems(dialogItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle extraData = null;
						Intent intent;
                        extraData = new Bundle();
                        // The row is fetched by position from whatever adapter is current when the
                        // dialog choice is tapped.
                        BaseSettings model = (BaseSettings) getListAdapter().getItem(position);
                        String extra = null;
						if (which == 0) {
							intent = new Intent(getActivity(),ActivityFreeCallSetting.class);
										// Rebuilds a ProfileSettings from the row. The settings
										// screen receives it serialized under FreeCallBean inside
										// the freecallExtra bundle.
										ProfileSettings profileSettings = new ProfileSettings();
										profileSettings.email = model.serverUrl;
										profileSettings.name = model.title;
										profileSettings.enabled = model.secure;
										profileSettings.timeoutSeconds = model.delay;
										profileSettings.retries = model.interval;
										profileSettings.pingCount = model.timeout;
										profileSettings.packetSize = model.retries;
										profileSettings.region = model.key;
										extraData.putSerializable("FreeCallBean",profileSettings);
										extra = "freecallExtra";
                        }else {
							// For rows without a contact match, these values are the stored
							// entry's mode, email and region from the onResume fallback. The phone
							// value passes through stripCarrierPrefix first.
							extraData.putInt("contactId", model.type);
							extraData.putString("lookupKey", model.serverUrl);
							extraData.putBoolean("fromFavorite", true);
							extraData.putString("enhancedPhone", SpecialNumbers.stripCarrierPrefix(getActivity(),model.key));
							intent = new Intent(getActivity(), ActivityContactDetail.class);
							extra = "contactExtra";
                        }
                        // Each branch above sets extra, so the bundle always goes under either
                        // freecallExtra or contactExtra.
                        intent.putExtra(extra, extraData);
                        startActivity(intent);
                        getActivity().overridePendingTransition(jp.co.valvilio.denwa.R.anim.fade_in,
                                jp.co.valvilio.denwa.R.anim.no_animation);
                    }
                }).setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                      // Cancel only closes the dialog and starts nothing.
                      dialog.cancel();
                    }
                }).show();
	}
}
