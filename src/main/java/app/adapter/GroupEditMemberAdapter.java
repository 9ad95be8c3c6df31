/*
 * Shows Attachment items in row_group_edit_member rows of two kinds chosen by uploaded. An entry
 * with uploaded true is drawn as the add-member row and is the only kind isEnabled lets the list
 * treat as clickable. The other entries are member rows with a name, an avatar and a remove
 * control. A GroupEditViewHolder kept in each row's tag saves view lookups on reuse, and the
 * remove control deletes the entry from the adapter and from GroupEditFragment.memberList
 * together.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import app.model.Attachment;
import app.ui.GroupEditFragment;
import jp.co.valvilio.denwa.R;

/**
 * Declared with the raw ArrayAdapter type, so getItem and getPosition are overridden to cast to
 * and from Attachment.
 */
public class GroupEditMemberAdapter extends ArrayAdapter {

    public LayoutInflater inflater;
    public Context context;

    public GroupEditMemberAdapter(Context context, List<Attachment> objects) {
        super(context, R.layout.row_group_edit_member, objects);
        inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context=context;
    }

    @Override
    public Object getItem(int position) {
        return (Attachment) super.getItem(position);
    }

    @Override
    public int getPosition(Object item) {
        return super.getPosition((Attachment) item);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // The holder is created once per inflated row and read back from the tag whenever
        // convertView is reused.
        GroupEditViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.row_group_edit_member, null);

            holder = new GroupEditViewHolder();

            holder.icon = (ImageView) view.findViewById(R.id.img_row_group_edit_left);
            holder.nameText = (TextView) view.findViewById(R.id.txt_row_group_edit);
            holder.actionLayout = (RelativeLayout) view.findViewById(R.id.img_row_group_edit_right);

            holder.lookupKeyText = (TextView) view.findViewById(R.id.param_group_edit_lookup_key);
            holder.contactIdText = (TextView) view.findViewById(R.id.param_group_edit_contact_id);
            holder.isMemberText = (TextView) view.findViewById(R.id.param_group_edit_is_member_add);
            view.setTag(holder);
        } else {
            holder = (GroupEditViewHolder) view.getTag();
        }

        Attachment attachment = (Attachment) super.getItem(position);

        // Add-member row: the action control is hidden and the hidden key and id fields are
        // cleared, so a reused member row leaves no values behind; isMemberText records the flag
        // as the text "true".
        if (attachment.uploaded) {
            holder.isMemberText.setText(String.valueOf(attachment.uploaded));
            holder.nameText.setText(R.string.group_edit_button_member);

            holder.actionLayout.setVisibility(View.GONE);
            holder.lookupKeyText.setText("");
            holder.contactIdText.setText("");
            holder.icon.setImageResource(R.drawable.ic_add);
            holder.icon.setAdjustViewBounds(false);
            // CENTER keeps the add icon at its own size instead of scaling it to fill the view.
            holder.icon.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            holder.isMemberText.setText(String.valueOf(attachment.uploaded));

            // Member row: mimeType is the shown name, with a fixed fallback string when it is null
            // or empty. fileName and size go into hidden fields.
            if (attachment.mimeType != null && attachment.mimeType.length() > 0) {
                holder.nameText.setText(attachment.mimeType);
            } else {
                holder.nameText.setText(context.getString(R.string.no_my_displayname));
            }

            holder.actionLayout.setVisibility(View.VISIBLE);
            holder.lookupKeyText.setText(attachment.fileName);
            holder.contactIdText.setText(String.valueOf(attachment.size));
            holder.icon.setAdjustViewBounds(true);

            int avatarSize;
            int marginSize;
            double fontScale = context.getResources().getConfiguration().fontScale;
            // Same font-scale bands as the other list rows: up to 1 gives a 48dp height and 44dp
            // width, up to 1.15 gives 56dp and 52dp, and any other scale gives 64dp and 60dp.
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
            holder.icon.setLayoutParams(lps);

            holder.icon.requestLayout();
            if(attachment.uri != null) {
                holder.icon.setImageURI(attachment.uri);
            } else {
                holder.icon.setImageResource(R.drawable.ic_unknown_list);
            }

            // The listener captures the position this row was bound at. ArrayAdapter.remove
            // notifies the list, so the rows are bound again and get listeners with their new
            // positions.
            holder.actionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Attachment changeAttach = getMemberAt(position);
                    remove(changeAttach);
                    // the member list is offset by one from the adapter positions
                    GroupEditFragment.memberList.remove(position - 1);
                }
            });
        }

        return view;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only entries with uploaded true are enabled, so only the add-member row answers item
        // clicks.
        Attachment copy = (Attachment) super.getItem(position);
        return copy.uploaded;
    }

    public static class GroupEditViewHolder {
        public ImageView icon;
        public TextView nameText;
        public RelativeLayout actionLayout;
        public TextView lookupKeyText;
        public TextView contactIdText;
        public TextView isMemberText;
    }

    /**
     * Returns the entry at position already cast to Attachment; the remove listener uses it to
     * find the object to delete.
     */
    public Attachment getMemberAt(int position) {
        Attachment getData = (Attachment)super.getItem(position);
        return getData;
    }
}
