package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import app.calllog.IconMap;
import app.model.NetworkInfo2;
import jp.co.valvilio.denwa.R;

/**
 * Rows for NetworkInfo2 groups. groupId serves for lookup and selection.
 */
public class GroupListAdapter extends ArrayAdapter<NetworkInfo2> {

    public Context context;
    public String selectedId;

    public GroupListAdapter(Context context, List<NetworkInfo2> objects) {
        super(context, 0, objects);
        selectedId = "-1";   // the first time, there is no selected group.
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Linear scan returning the first item whose groupId equals id, or null when none matches.
     * Every item needs a non-null groupId.
     */
    public NetworkInfo2 findById(String id) {
        NetworkInfo2 info = null;
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).groupId.equals(id)) {
                info = getItem(i);
                break;
            }
        }

        return info;
    }

    /**
     * Returns getCount() rather than -1 when id is absent. Example: with 5 items and no match, the
     * result is 5.
     */
    public int indexOfId(String id) {
        int index = getCount();
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).groupId.equals(id)) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.row_group_list, null);
        }

        NetworkInfo2 group = null;
        try {
            group = this.getItem(position);
        } catch (Exception e) {
        }

        if (group != null) {
            TextView txtName = (TextView) view
                    .findViewById(R.id.txt_list_group_name);
            txtName.setText(group.title);

            TextView txtAccountName = (TextView) view
                    .findViewById(R.id.txt_list_group_account_name);
            txtAccountName.setText(group.accountName);

            TextView txtAccountType = (TextView) view
                    .findViewById(R.id.txt_list_group_account_type);
            txtAccountType.setText(group.accountType);

            TextView txtContactCnt = (TextView) view
                    .findViewById(R.id.txt_list_group_contact_cnt);
            txtContactCnt.setText(Integer.toString(group.contactCount));

            TextView txtId = (TextView) view
                    .findViewById(R.id.txt_list_group_id);
            txtId.setText(group.groupId);

            TextView txtRead = (TextView) view
                    .findViewById(R.id.txt_list_group_read_only);
            txtRead.setText(Integer.toString(group.readOnly));

            ImageView icon = (ImageView)view.findViewById(R.id.icon);

            // The icon comes from IconMap keyed by iconImage.
            icon.setImageResource(IconMap.getInstance().getIconDrawable(group.iconImage));
            icon.setVisibility(View.VISIBLE);
            // The selected row and its left padding get the selected colour. Both branches set
            // both backgrounds so a recycled row drops an old highlight. The initial "-1" matches
            // only a groupId equal to "-1".
            if (selectedId.equals(group.groupId)){
                view.setBackgroundColor(context.getResources().getColor(R.color.group_selected_color));
                view.findViewById(R.id.left_padding).setBackgroundColor(context.getResources().getColor(R.color.group_selected_color));
            }else {
                view.setBackgroundColor(context.getResources().getColor(R.color.group_default_color));
                view.findViewById(R.id.left_padding).setBackgroundColor(context.getResources().getColor(R.color.group_padding_color));
            }

        }

        return view;
    }

    public LayoutInflater inflater;
}
