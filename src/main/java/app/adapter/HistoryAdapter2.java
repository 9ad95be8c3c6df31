package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

import app.model.HistoryRecord;
import jp.co.valvilio.denwa.R;

/**
 * Rows of the history edit screen: the history rows with a checkbox that sets the record's checked
 * field.
 */
public class HistoryAdapter2 extends ArrayAdapter<HistoryRecord> {

	public HistoryAdapter2(Context context, List<HistoryRecord> records) {
		super(context, R.layout.row_history, records);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HistoryRecord record = getItem(position);
		View row = HistoryAdapter.bind(getContext(), convertView, parent, record);
		CheckBox checkBox = (CheckBox) row.findViewById(R.id.check_box);
		checkBox.setVisibility(View.VISIBLE);
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(record.checked);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				record.checked = isChecked;
			}
		});
		return row;
	}
}
