package se.emilsjolander.stickylistheaders;

import android.content.Context;

/**
 * Opens the library's package-private AdapterWrapper to app.stickyheader.IndexedStickyListView,
 * its copy of the library's section-indexer wrapper. Nothing else is added.
 */
public class a_2 extends AdapterWrapper {
    public a_2(Context context, StickyListHeadersAdapter delegate) {
        super(context, delegate);
    }
}
