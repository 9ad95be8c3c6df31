package app.calllog;

import android.content.Context;

import app.exception.ContactAccessException;
import app.model.NetworkInfo2;
import app.network.SortComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class GroupListLoader {
    /**
     * Groups from ContactGroups are authoritative. Stored groups whose groupId it no longer
     * returns are deleted from the local database.
     */
    public static ArrayList<NetworkInfo2> loadGroups(Context context, boolean toIncludeCallDateData) {
        LinkedHashMap<String, NetworkInfo2> groupMap = new LinkedHashMap<String, NetworkInfo2>();

        ArrayList<NetworkInfo2> list = new ArrayList<NetworkInfo2>();

        GroupDatabaseHelper gdh = new GroupDatabaseHelper(context, "group_table.db", null);
        try {
            groupMap = ContactGroups.getGroups(context, toIncludeCallDateData);
            HashMap<String, NetworkInfo2> localGroupMap = gdh.loadGroups();
            
            ArrayList<NetworkInfo2> staleGroups = new ArrayList<NetworkInfo2>();
            for (NetworkInfo2 group : localGroupMap.values()) {
                if (!groupMap.containsKey(group.groupId)) {
                    staleGroups.add(group);
                }
            }
            // Deleting from the highest position down keeps the positions of the rest valid.
            Collections.sort(staleGroups, new Comparator<NetworkInfo2>() {
                @Override
                public int compare(NetworkInfo2 a, NetworkInfo2 b) {
                    return b.sortOrder > a.sortOrder ? 1 : (b.sortOrder < a.sortOrder ? -1 : 0);
                }
            });
            for (NetworkInfo2 group : staleGroups) {
                gdh.deleteGroup(group.groupId, group.sortOrder);
            }

            int newLowQuality = 0;
            for (NetworkInfo2 iterateForInfo : groupMap.values()) {
                list.add(iterateForInfo);
                // The two fixed groups get sortOrder -2 and -1 with iconImage 0 and 1, and are never
                // saved locally.
                if (iterateForInfo.groupId.equals("rakuten_all")) {
                    iterateForInfo.sortOrder = -2;
                    iterateForInfo.iconImage = 0;
                } else if (iterateForInfo.groupId.equals("rakuten_unknown")) {
                    iterateForInfo.sortOrder = -1;
                    iterateForInfo.iconImage = 1;
                } else {
                    NetworkInfo2 loadedNetworkInfo = localGroupMap.get(iterateForInfo.groupId);
                    if (loadedNetworkInfo != null) {
                        iterateForInfo.sortOrder = loadedNetworkInfo.sortOrder;
                        iterateForInfo.iconImage = loadedNetworkInfo.iconImage;
                    } else {
                        // A group not stored yet gets iconImage 2 and is saved. Its sortOrder counts
                        // from the size of the map as loaded, before the deletions above: with 5
                        // stored rows, two new groups get 5 and 6.
                        iterateForInfo.sortOrder = localGroupMap.size() + newLowQuality;
                        iterateForInfo.iconImage = 2;
                        gdh.saveGroup(iterateForInfo);
                        newLowQuality++;
                    }
                }
            }
            Collections.sort(list, new SortComparator(2));
        } catch(Exception e) {
            throw sneakyThrow(new ContactAccessException(e));
        } finally {
            // Closes the helper on success and on failure alike.
            gdh.close();
        }

        return list;
    }

    // Throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
