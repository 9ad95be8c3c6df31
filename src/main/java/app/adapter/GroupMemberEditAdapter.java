/*
 * Shows ServerConfig items as row_group_member_edit rows with a name, an avatar and a checkbox,
 * and keeps the shared selectedMembers list in step with the checkboxes. Each checkbox change
 * writes enabled on the item and adds or removes a four-string entry, keyed by label, in
 * selectedMembers. When a row is bound, setChecked runs after the listener is attached, so binding
 * alone can add or remove that row's entry. Rows are not enabled for list clicks, so interaction
 * goes through the checkbox.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import app.model.ServerConfig;
import jp.co.valvilio.denwa.R;

public class GroupMemberEditAdapter extends ArrayAdapter<ServerConfig> {

    public LayoutInflater inflater;
    /**
     * The same list passed to ArrayAdapter; the checkbox listener reads and updates entries
     * through it by position.
     */
    public List<ServerConfig> items=null;
    public Context context;

    /**
     * Shared with the caller. Each entry holds label, port, path and timeout as strings, and
     * entries are matched on label alone.
     */
    public ArrayList<String[]> selectedMembers;

    public GroupMemberEditAdapter(Context context, List<ServerConfig> resource, ArrayList<String[]> selectedMembers) {
        super(context, R.layout.row_group_member_edit, resource);
        this.items=resource;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context=context;
        this.selectedMembers = selectedMembers;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows never take list item clicks, so selection goes through each row's checkbox.
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        final ServerConfig member = this.getItem(position);


        GroupMemberViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.row_group_member_edit, null);

            holder = new GroupMemberViewHolder();
            holder.nameText = (TextView) view.findViewById(R.id.txt_group_member_edit_name);
            holder.lookupKeyText = (TextView) view.findViewById(R.id.param_group_member_edit_lookup_key);
            holder.contactIdText = (TextView) view.findViewById(R.id.param_group_member_edit_contact_id);
            holder.photo = (ImageView) view.findViewById(R.id.img_group_member_edit_photo);
            holder.checkState = (TextView) view.findViewById(R.id.param_group_member_edit_ischeck);
            view.setTag(holder);
        } else {
            holder = (GroupMemberViewHolder) view.getTag();
        }

        if (member != null) {
            // ArrayAdapter's getItemId returns the position, so this collapses the first row when
            // its item has a non-null region: its visible parts are hidden and its minimum height
            // drops to zero.
            if(member.region != null && getItemId(position) == 0){
                ((LinearLayout) view.findViewById(R.id.my_phone)).setVisibility(View.GONE);
                holder.nameText.setVisibility(View.GONE);
                holder.photo.setVisibility(View.GONE);
                ((CheckBox) view.findViewById(R.id.chk_group_member_edit)).setVisibility(View.GONE);
                view.setMinimumHeight(0);
            }else{
                ((LinearLayout) view.findViewById(R.id.my_phone)).setVisibility(View.GONE);
                holder.photo.setVisibility(View.VISIBLE);
                holder.nameText.setVisibility(View.VISIBLE);

                // path is the shown name, with a fixed fallback string when it is null or empty;
                // label, port and host go into hidden fields.
                if (member.path != null && member.path.length() > 0) {
                    holder.nameText.setText(member.path);
                } else {
                    holder.nameText.setText(context.getString(R.string.no_my_displayname));
                }
                holder.lookupKeyText.setText(member.label);
                holder.contactIdText.setText(String.valueOf(member.port));

                int avatarSize;
                int marginSize;
                double fontScale = context.getResources().getConfiguration().fontScale;
                // Font-scale bands as in the other rows: up to 1 gives a 48dp-tall, 44dp-wide
                // photo, up to 1.15 gives 56dp by 52dp, and any other scale gives 64dp by 60dp.
                if (fontScale > 0 && fontScale <= 1) {
                    avatarSize = context.getResources().getDimensionPixelSize(R.dimen.spacing_48dp);
                    marginSize = context.getResources().getDimensionPixelSize(R.dimen.spacing_44dp);
                } else if (fontScale > 1 && fontScale <= 1.15) {
                    avatarSize = context.getResources().getDimensionPixelSize(R.dimen.spacing_56dp);
                    marginSize = context.getResources().getDimensionPixelSize(R.dimen.spacing_52dp);
                } else {
                    avatarSize = context.getResources().getDimensionPixelSize(R.dimen.spacing_64dp);
                    marginSize = context.getResources().getDimensionPixelSize(R.dimen.spacing_60dp);
                }


                LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(marginSize, avatarSize);
                lps.setMarginStart(context.getResources().getDimensionPixelSize(R.dimen.spacing_12dp));
                holder.photo.setLayoutParams(lps);

                holder.photo.requestLayout();
                if(member.uri != null) {
                    holder.photo.setImageURI(member.uri);
                } else {
                    holder.photo.setImageResource(R.drawable.ic_unknown_list);
                }
                holder.checkState.setText(member.host);

                CheckBox chkClear = (CheckBox)view.findViewById(R.id.chk_group_member_edit);
                chkClear.setVisibility(View.VISIBLE);
                // The old listener is dropped first. The new one is bound to this position, so
                // toggling a reused checkbox changes the item now shown.
                chkClear.setOnCheckedChangeListener(null);
                chkClear.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        ServerConfig config = items.get(position);
                        config.enabled = isChecked;
                        String[] item = new String[4];
                        item[0] = config.label;
                        item[1] = Integer.toString(config.port);
                        item[2] = config.path;
                        item[3] = Integer.toString(config.timeout);

                        // Linear search by label: i stops at the first match, or ends equal to
                        // size when none matches. For example, with two entries and no match, i
                        // becomes 2, so checking adds the new entry and unchecking does nothing.
                        int i = 0;
                        for (; i < selectedMembers.size(); i++) {
                            String[] cur = selectedMembers.get(i);
                            if (cur[0].equals(item[0])) {
                                break;
                            }
                        }

                        if (isChecked) {
                            if (i == selectedMembers.size()){
                                // didn't exist
                                selectedMembers.add(item);
                            }
                        } else {
                            if (i != selectedMembers.size()){
                                selectedMembers.remove(i);
                            }
                        }
                    }
                });

                // This runs with the new listener attached. If the reused checkbox's state differs
                // from enabled, the listener fires and adds or removes this item's entry to match.
                chkClear.setChecked(member.enabled);
            }
        }

        return view;
    }

    public static class GroupMemberViewHolder {
        public TextView nameText;
        public TextView lookupKeyText;
        public TextView contactIdText;
        public ImageView photo;
        public TextView checkState;
    }
}
