/*
 * Renders NetworkInfo2 groups as row_group_sort rows showing the title, account name and groupId,
 * reusing convertView when one is given.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import app.model.NetworkInfo2;
import jp.co.valvilio.denwa.R;

public class GroupSortAdapter extends ArrayAdapter<NetworkInfo2> {

    public LayoutInflater inflater;

    public GroupSortAdapter(Context context, int textViewResourceId,
                            List<NetworkInfo2> objects) {
        // getView always inflates row_group_sort, so textViewResourceId only reaches inherited
        // ArrayAdapter behaviour that is not overridden here, such as the drop-down view.
        super(context, textViewResourceId, objects);

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NetworkInfo2 group = this.getItem(position);

        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.row_group_sort, null);
        }

        // Fields are set only for a non-null item. Each such call sets all three fields, so a
        // reused row shows only the new group's values.
        if (group != null) {
            TextView txtName = (TextView) view.findViewById(R.id.txt_group_name);
            txtName.setText(group.title);

            TextView txtAccountName = (TextView) view.findViewById(R.id.txt_group_account_name);
            txtAccountName.setText(group.accountName);

            TextView txtId = (TextView) view.findViewById(R.id.txt_group_id);
            txtId.setText(group.groupId);
        }

        return view;
    }
}
