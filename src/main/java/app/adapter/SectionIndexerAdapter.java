package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

import app.model.ServerConfig;
import app.section.ContactKeyProvider;
import app.section.IndexableAdapter;

/**
 * {@link IndexableAdapter} that also serves as a {@link SectionIndexer}, so an
 * associated list view can jump to a section.
 * 
 * @param <T>
 *            Object type that is fed into this adapter, and used to generate
 *            the sections.
 */
public class SectionIndexerAdapter<T> extends IndexableAdapter<T> implements
		SectionIndexer {

    public BaseAdapter baseAdapter = null; 
    
	public ContactKeyProvider<T> sectionKeyer = null;

	public String[] sections = null;

	public boolean initialized = false;

	public int sectionVLayoutId;

	/**
	 * Constructor for a new {@link IndexableAdapter} that generates list
	 * separators per data item in the provided base adapter.
	 * 
	 * @param context
	 *            Context for the inflaters
	 * @param base
	 *            Source adapter
	 * @param sectionViewLayoutId
	 *            Layout identifier for section headers
	 * @param sectionViewTextId
	 *            Text view identifier for section headers
	 * @param sectionKeyProvider
	 *            Provider for new sections based on an arbitrary data object
	 * @param lessThan
	 *            Not used
	 */
	public SectionIndexerAdapter(final Context context,
			final BaseAdapter base, final int sectionViewLayoutId,
			final int sectionViewTextId,
			final ContactKeyProvider<T> sectionKeyProvider,
			final boolean lessThan) {
	
		super(context, (BaseAdapter)base, sectionViewLayoutId,
				sectionViewTextId, sectionKeyProvider);
	    baseAdapter = (BaseAdapter)base;
      	// Holds the section header's text view id, which getView uses to find the header TextView.
      	sectionVLayoutId = sectionViewTextId;
		sectionKeyer = sectionKeyProvider;
		
		// Reuse the parent's section map when it is reachable, else build it here.
		try {
			// Reads the parent's private field "p" by name. On success initialized is set, and
			// later notifies only refresh the array. If the lookup fails, sections are rebuilt
			// from the base adapter on every notify.
			Field fp = IndexableAdapter.class.getDeclaredField("p");
			fp.setAccessible(true);
			p = (LinkedHashMap<String, Integer>) fp.get(this);
      		updateSections();
      		initialized = true;
    	} catch (NoSuchFieldException e) {
      		buildSections();
    	} catch (IllegalAccessException e) {
      		buildSections();
    	}
			
	}

	/**
	 * Builds a section list with indices.
	 */
	public final void buildSections() {
		final int count = baseAdapter.getCount();
        p.clear();

		int offset = 0;
		for (int i = 0; i < count; i++) {
            final Object item = baseAdapter.getItem(i);
            // Requires sectionKeyer to be a ContactIndexer and every item to be a ServerConfig,
            // the contact row.
            String title = ((ContactIndexer) sectionKeyer).sectionKeyOf((ServerConfig) item);
			if (!p.containsKey(title)) {
                // offset counts the sections already seen, so each start position includes the
                // header rows placed ahead of it. Keys A, A, B give A at 0 and B at 2 + 1 = 3.
                p.put(title, i + offset++);
            }
		}
        updateSections();
	}
	
	public final void updateSections() {
		// A snapshot in insertion order. It must be refreshed whenever p changes.
		sections = p.keySet().toArray(new String[p.keySet().size()]);
	}	

	/* (non-Javadoc)
     * @see android.widget.SectionIndexer#getPositionForSection(int)
     */
    @Override
    public int getPositionForSection(final int section) {
      // A bad section index or a missing key maps to position 0.
      try {
        return (int) p.get(sections[section]);
      } catch (final Exception e) {
        return 0;
      }
    }

    /* (non-Javadoc)
     * @see android.widget.SectionIndexer#getSectionForPosition(int)
     */
    @Override
    public int getSectionForPosition(final int position) {
      // Counts the sections that start at or before position, less one. With starts 0 and 3,
      // positions 0 to 2 give 0 and position 3 gives 1.
      int count = 0;
      for (final Map.Entry<String, Integer> e : p.entrySet()) {
        if (e.getValue() <= position) {
          count++;
        }
      }
      return count > 0 ? count - 1 : 0;
    }

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object[] getSections() { return sections;	}

    @Override
    public View getView(final int position, final View convertView,
        final ViewGroup parent) {
      // Draw base adapter view.
      final View v = super.getView(position, convertView, parent);
	
	  TextView headerView =(TextView) v.findViewById(sectionVLayoutId);

	  // Null when the row has no header text view.
	  if (headerView != null) {
        headerView.setVisibility(View.VISIBLE);
      }
	  v.setVisibility(View.GONE);
      // The row always ends up VISIBLE, whatever a recycled view held.
      v.setVisibility(View.VISIBLE);
      return v;
    }

    @Override
    public void notifyDataSetChanged() {
      // Without the parent's map, sections are rebuilt before observers are notified. With it, the
      // array is refreshed after the parent's notify.
      if (!initialized) {
        buildSections();
      }
      super.notifyDataSetChanged();
      if (initialized) {
        updateSections();
      }
    }
}
