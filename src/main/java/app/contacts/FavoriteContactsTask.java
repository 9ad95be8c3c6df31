/*
 * Loads the favorite contacts on a worker thread. Each saved lookup key and id is resolved through
 * ContactLookup, and favorites that no longer resolve are kept as placeholders. idMap maps each
 * favorite's current lookup key to its stored id. The list goes into a ContactListAdapter2 that is
 * stored statically and announced with message 2. A cancel through ContactLookup.cancelLookup ends
 * the run without publishing.
 */
package app.contacts;

import android.content.Context;
import android.os.CancellationSignal;
import android.os.OperationCanceledException;

import androidx.fragment.app.FragmentActivity;

import app.adapter.ContactListAdapter2;
import app.call.CallActions;
import app.calllog.FavoritePrefs;
import app.exception.ContactAccessException;
import app.exception.FavoriteAccessException;
import app.model.ImageInfo;
import app.ui.FavoriteListFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import jp.co.valvilio.denwa.R;

public class FavoriteContactsTask implements Runnable {

    public final Context context;
    public final ContactLookup.ContactCallback callback;
    public Map<String, Integer> idMap;

    @Override
    public void run() {
        // Cleared at the start so that a cancel from an earlier run does not stop this one.
        ContactLookup.cancelled = false;
        ArrayList<ImageInfo> favoriteList = new ArrayList<ImageInfo>();

        try {
            if (ContactLookup.cancelled) {
                throw new InterruptedException();
            }
            Map<String, Integer> favorites = FavoritePrefs.getFavorites(context);
            // Stored on ContactLookup so cancelLookup can abort the query in flight; this one
            // signal covers every lookup in the run.
            ContactLookup.signal = new CancellationSignal();
            for (Map.Entry<String, Integer> entry : favorites.entrySet()) {
                ImageInfo favorite = ContactLookup.lookupContact(context, entry.getValue(), entry.getKey(), ContactLookup.signal);
                // Checked after each lookup so that a cancel raised between queries also stops the
                // loop.
                if (ContactLookup.cancelled) {
                    throw new InterruptedException();
                }
                if (favorite != null && entry.getKey().toString() != favorite.description) {
                    idMap.put(favorite.description, entry.getValue());
                } else if (favorite != null && entry.getKey() == favorite.description) {
                    idMap.put(entry.getKey(), entry.getValue());
                } else if (favorite == null) {
                    favorite = new ImageInfo();
                    favorite.title = null;
                    favorite.description = entry.getKey();
                    favorite.id = entry.getValue();
                    idMap.put(entry.getKey(), entry.getValue());
                }
                favoriteList.add(favorite);
            }
        } catch (OperationCanceledException e) {
            return;
        } catch (ContactAccessException e) {
            // Access errors show a dismissable dialog but do not end the run, so the list built so
            // far is still published.
            CallActions.showDismissableError((FragmentActivity) context, context.getString(R.string.message_access_contact_failed), context.getString(com.welvador.passivesdk.R.string.app_name));
        } catch (FavoriteAccessException e) {
            CallActions.showDismissableError((FragmentActivity) context, context.getString(R.string.message_access_favorite_failed), context.getString(com.welvador.passivesdk.R.string.app_name));
        } catch (InterruptedException e) {
            return;
        }

        ContactListAdapter2 adapter = new ContactListAdapter2(context, favoriteList);
        FavoriteListFragment fragment = (FavoriteListFragment) callback;
        // Nothing is published while the fragment is detached from its activity.
        if (fragment.getActivity() != null) {
            FavoriteListFragment.favoriteAdapter = adapter;
            fragment.favoriteIndex = idMap;
            fragment.handler.sendEmptyMessage(2);
        }
    }

    public FavoriteContactsTask(Context context, ContactLookup.ContactCallback callback) {
        this.context = context;
        this.callback = callback;
        this.idMap = new LinkedHashMap<String, Integer>();
    }
}
