/*
 * Sticky-header adapter contract whose header id defaults to the stable id, so implementers only
 * need to supply getStableId to group rows under headers.
 */
package app.stickyheader;

import android.view.View;
import android.view.ViewGroup;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public interface StickyHeaderAdapter extends StickyListHeadersAdapter {
    View getHeaderView(int position, View convertView, ViewGroup parent);

    long getStableId(int position);

    default long getHeaderId(int position) {
        return getStableId(position);
    }
}
