package app.section;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.LinkedHashMap;

/**
 * Shows the rows of a base adapter with a header row before each section; an item's section is
 * the title its ContactKeyProvider gives.
 */
public class IndexableAdapter<T> extends BaseAdapter {

    /** Section title to the list position of its header row, in list order. */
    protected LinkedHashMap<String, Integer> p = new LinkedHashMap<String, Integer>();
    private final Context context;
    private final BaseAdapter base;
    private final int sectionLayoutId;
    private final int sectionTextId;
    private final ContactKeyProvider<T> keyProvider;

    public IndexableAdapter(Context context, BaseAdapter base, int sectionLayoutId, int sectionTextId,
            ContactKeyProvider<T> keyProvider) {
        this.context = context;
        this.base = base;
        this.sectionLayoutId = sectionLayoutId;
        this.sectionTextId = sectionTextId;
        this.keyProvider = keyProvider;
        findSections();
    }

    @SuppressWarnings("unchecked")
    private void findSections() {
        p.clear();
        for (int i = 0; i < base.getCount(); i++) {
            String title = keyProvider.sectionKeyOf((T) base.getItem(i));
            if (!p.containsKey(title)) {
                p.put(title, i + p.size());
            }
        }
    }

    private String titleAt(int position) {
        for (java.util.Map.Entry<String, Integer> e : p.entrySet()) {
            if (e.getValue() == position) {
                return e.getKey();
            }
        }
        return null;
    }

    /** The base adapter's position of a row that is not a header. */
    private int basePosition(int position) {
        int headers = 0;
        for (int start : p.values()) {
            if (start < position) {
                headers++;
            }
        }
        return position - headers;
    }

    @Override
    public int getCount() {
        return base.getCount() + p.size();
    }

    @Override
    public Object getItem(int position) {
        String title = titleAt(position);
        return title != null ? title : base.getItem(basePosition(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return titleAt(position) != null ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String title = titleAt(position);
        if (title == null) {
            return base.getView(basePosition(position), convertView, parent);
        }
        View header = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(sectionLayoutId, parent, false);
        ((TextView) header.findViewById(sectionTextId)).setText(title);
        return header;
    }

    @Override
    public void notifyDataSetChanged() {
        findSections();
        super.notifyDataSetChanged();
    }
}
