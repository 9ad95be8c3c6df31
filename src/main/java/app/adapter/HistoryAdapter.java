package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import app.model.HistoryEntry;
import app.model.HistoryRecord;
import jp.co.valvilio.denwa.R;

/**
 * Rows of the history tab. Besides the name, label and date, each row keeps the number, call id,
 * lookup key and contact id (typeCode) for the detail screens, and the count as "0" for a single
 * call or "(n)" for a run of n calls.
 */
public class HistoryAdapter extends ArrayAdapter<HistoryEntry> {

	public HistoryAdapter(Context context, List<HistoryEntry> entries) {
		super(context, R.layout.row_history, entries);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bind(getContext(), convertView, parent, getItem(position));
	}

	static View bind(Context context, View row, ViewGroup parent, HistoryRecord record) {
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.row_history, parent, false);
		}
		((TextView) row.findViewById(R.id.history_name)).setText(record.name);
		TextView count = (TextView) row.findViewById(R.id.history_count);
		count.setText(record.count == 0 ? "0" : "(" + (record.count + 1) + ")");
		count.setVisibility(record.count == 0 ? View.GONE : View.VISIBLE);
		((TextView) row.findViewById(R.id.history_label)).setText(record.label);
		((TextView) row.findViewById(R.id.history_date)).setText(record.date);
		((TextView) row.findViewById(R.id.history_phone)).setText(record.number);
		((TextView) row.findViewById(R.id.history_id)).setText(record.id);
		((TextView) row.findViewById(R.id.history_lookup_key)).setText(record.lookupKey);
		((TextView) row.findViewById(R.id.history_contact_id)).setText(Integer.toString(record.typeCode));
		return row;
	}
}
