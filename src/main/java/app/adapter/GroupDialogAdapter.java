/*
 * Shows each item, a list of strings, as a row_group_dialog row, with the group name at index 0
 * and the account type at index 1.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.co.valvilio.denwa.R;

public class GroupDialogAdapter extends ArrayAdapter<ArrayList<String>> {

    public LayoutInflater inflater;

    public GroupDialogAdapter(Context context, List<ArrayList<String>> objects) {
        super(context, 0, objects);

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.row_group_dialog, null);
        }

        ArrayList<String> group = null;

        // If getItem throws, the exception is ignored and group stays null, so the row is returned
        // with whatever text it already held.
        try {
            group = this.getItem(position);
        } catch (Exception e) {}

        if (group != null) {
            TextView txtName = (TextView) view
                    .findViewById(R.id.dialog_group_name);
            // Each item needs at least two elements, or get(1) throws.
            txtName.setText(group.get(0));

            TextView txtAccountType = (TextView) view
                    .findViewById(R.id.dialog_group_account_type);
            txtAccountType.setText(group.get(1));
        }

        return view;
    }
}
