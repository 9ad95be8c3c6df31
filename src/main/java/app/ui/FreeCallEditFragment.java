/*
 * Shows the stored free call entries with a selection state and deletes the chosen ones.
 * onActivityCreated loads the entries from FreeCallPrefs and merges each with its contact lookup
 * into an ExtendedSettings model. It then installs a FreeCallEditAdapter. The delete button, wired
 * to this fragment in onCreateView, removes by title each adapter item whose autoStart flag is
 * set, then pops the back stack.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.ListFragment;

import java.util.ArrayList;
import java.util.List;

import jp.co.valvilio.denwa.activity.ActivityFreeCall;

import app.adapter.FreeCallEditAdapter;
import app.call.CallActions;
import app.calllog.ContactGroups;
import app.calllog.FreeCallPrefs;
import app.exception.ContactAccessException;
import app.exception.FreeCallException;
import app.model.BaseSettings;
import app.model.ExtendedSettings;
import app.model.ProfileSettings;

/**
 * Fragment for selecting and deleting free call entries.
 */
public class FreeCallEditFragment extends ListFragment implements View.OnClickListener{

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The view is inflated without attaching it to container, because the fragment manager
		// adds it.
		View view = inflater.inflate(jp.co.valvilio.denwa.R.layout.fragment_freecall_edit, container,
                false);

        Button button = (Button) view.findViewById(jp.co.valvilio.denwa.R.id.btn_freecall_delete);
        button.setOnClickListener(this);
        return view;
	}
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);

        ArrayList<ExtendedSettings> listValues = new ArrayList<ExtendedSettings>();

        try {
            List<ProfileSettings> list = FreeCallPrefs.getFreeCallEntries(getActivity());


            for (ProfileSettings icall : list) {
                BaseSettings base = ContactGroups.getContactLookup(getActivity(), icall.email, icall.mode, icall.region);
                ExtendedSettings model = new ExtendedSettings();
                // If the contact lookup returns null, the model falls back to the stored entry:
                // region as key, email as serverUrl and mode as type, with host null and no icon,
                // port or path.
                if (base != null) {
                    model.host = base.host;
                    model.serverUrl = base.serverUrl;
                    model.type = base.type;
                    model.iconUri = base.iconUri;
                    model.key = base.key;
                    model.port = base.port;
                    model.path = base.path;

                } else {
                    model.host = null;
                    model.key = icall.region;
                    model.serverUrl = icall.email;
                    model.type = icall.mode;
                }
                // The title always comes from the stored entry name; onClick later passes it to
                // removeFreeCall.
                model.title = icall.name;
                listValues.add(model);
            }

        } catch (FreeCallException localException) {

            CallActions.showDismissableError(getActivity(),
                    getString(jp.co.valvilio.denwa.R.string.message_access_freecall_failed),
                    getString(com.welvador.passivesdk.R.string.app_name));
            // Unlike a successful load, a failure returns before setListAdapter is called, so no new adapter is
            // set.
            return;
        } catch (ContactAccessException e) {

            // A contact lookup failure also throws away every model built so far.
            CallActions.showDismissableError(getActivity(),
                    getString(jp.co.valvilio.denwa.R.string.message_access_contact_failed),
                    getString(com.welvador.passivesdk.R.string.app_name));
            return;
        }

        // set the adapter, even if there are no entries
        setListAdapter(new FreeCallEditAdapter(getActivity(), 0, listValues));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Home pops the back stack instead of finishing the activity.
        if (itemId == android.R.id.home) {
            getFragmentManager().popBackStack();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared action bar title is reset on each resume, because FreeCallFragment sets its
        // own title when it resumes.
        ActivityFreeCall.setActionBarTitle(getString(jp.co.valvilio.denwa.R.string.title_free_call_edit));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == jp.co.valvilio.denwa.R.id.btn_freecall_delete) {
            // A null adapter, for example after a failed load, gives a count of zero, so the loop
            // is skipped and the back stack is still popped.
            int count = getListView().getAdapter() == null ? 0 : getListView().getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                try {
                    ExtendedSettings baseChekedModel = (ExtendedSettings) getListView().getAdapter().getItem(i);
                    // Only entries with autoStart set are removed. A FreeCallException stops the
                    // loop, keeps removals already made, and skips the popBackStack call below.
                    if (baseChekedModel.autoStart) {
                        // Removal only changes storage; the adapter read by index here is not
                        // modified, so the count stays valid throughout the loop.
                        FreeCallPrefs.removeFreeCall(getActivity(), baseChekedModel.title);
                    }


                } catch (FreeCallException e) {
                    CallActions.showDismissableError(getActivity(),
                            getString(jp.co.valvilio.denwa.R.string.message_access_freecall_failed),
                            getString(com.welvador.passivesdk.R.string.app_name));
                    return;
                }
            }
            getFragmentManager().popBackStack();
        }
    }
}
