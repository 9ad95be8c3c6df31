/*
 * Sticky-header list that answers section-index queries by delegating each one to its adapter.
 */
package app.stickyheader;

import android.content.Context;
import android.widget.SectionIndexer;

public class IndexedStickyListView extends se.emilsjolander.stickylistheaders.a_2 implements SectionIndexer {
    public SectionIndexer indexer;

    public IndexedStickyListView(Context context, StickyHeaderAdapter adapter) {
        super(context, adapter);
        // The adapter must also implement SectionIndexer, or this cast throws ClassCastException
        // during construction.
        this.indexer = ((SectionIndexer)adapter);
    }

    @Override
    public int getPositionForSection(int section) {
        return this.indexer.getPositionForSection(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return this.indexer.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        return this.indexer.getSections();
    }
}
