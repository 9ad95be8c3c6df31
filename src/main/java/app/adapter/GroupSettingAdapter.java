/*
 * Binds SubscriptionInfo2 items to row_group_setting rows that show the title, account type,
 * account name and groupId beside a checkbox. List clicks are disabled, so the checkbox is the
 * row's input. A GroupSettingViewHolder kept in each row's tag saves view lookups on reuse. Each
 * bind attaches a fresh listener for the row's current position before applying the item's checked
 * state.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import app.model.SubscriptionInfo2;
import jp.co.valvilio.denwa.R;

/**
 * Setting rows for SubscriptionInfo2. Checkbox changes edit checked and selectedNames, which maps
 * groupId to title.
 */
public class GroupSettingAdapter extends ArrayAdapter<SubscriptionInfo2> {

    public LayoutInflater inflater;
    /**
     * The same list given to ArrayAdapter; the listener reads and writes entries through it by
     * position.
     */
    public List<SubscriptionInfo2> items=null;

    public HashMap<String, String> selectedNames;

    /**
     * The raw List and HashMap parameters are assigned to the typed fields without checks. items
     * must hold SubscriptionInfo2 elements, and selectedNames must use String keys and values.
     */
    public GroupSettingAdapter(Context context,  List items, HashMap selectedNames) {
        super(context, R.layout.row_group_setting, items);
        this.items=items;
        inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.selectedNames = selectedNames;
    }

    @Override
    public boolean isEnabled(int position) {
        // No row takes list item clicks; changes come only through the checkbox.
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // The holder is made once per inflated row and reused from the tag after that.
        GroupSettingViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.row_group_setting, null);

            holder = new GroupSettingViewHolder();
            holder.nameText = (TextView) view.findViewById(R.id.txt_group_name);
            holder.accountTypeText = (TextView) view.findViewById(R.id.txt_group_account_type);
            holder.accountNameText = (TextView) view.findViewById(R.id.txt_group_account_name);
            holder.idText = (TextView) view.findViewById(R.id.data_group_id);
            holder.checkState = (TextView) view.findViewById(R.id.data_group_ischeck);
            view.setTag(holder);
        } else {
            holder = (GroupSettingViewHolder) view.getTag();
        }

        SubscriptionInfo2 subscription = this.getItem(position);
        if (subscription != null) {
            holder.nameText.setText(subscription.title);
            holder.accountTypeText.setText(subscription.accountType);
            holder.accountNameText.setText(subscription.accountName);
            holder.idText.setText(subscription.groupId);
            // checkState is shown as-is in a data field beside the group id.
            holder.checkState.setText(subscription.checkState);

            CheckBox chkClear = (CheckBox)view.findViewById(R.id.chk_group_setting);
            chkClear.setOnCheckedChangeListener(null);
            // The listener is bound to this position, so a reused checkbox toggles the item now
            // displayed, not the one it showed last.
            chkClear.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    items.get(position).checked = isChecked;
                    // Entries are keyed by groupId. Two items with the same groupId share one entry,
                    // and unchecking either removes it.
                    if (isChecked) {
                        if (!selectedNames.containsKey(items.get(position).groupId)) {
                            selectedNames.put(items.get(position).groupId, items.get(position).title);
                        }
                    } else {
                        if (selectedNames.containsKey(items.get(position).groupId)) {
                            selectedNames.remove(items.get(position).groupId);
                        }
                    }
                }
            });

            // This runs after the new listener is attached, so a recycled checkbox with a
            // different state updates selectedNames to match checked.
            chkClear.setChecked(items.get(position).checked);
        }

        return view;
    }



    public static class GroupSettingViewHolder {
        public TextView nameText;
        public TextView accountTypeText;
        public TextView accountNameText;
        public TextView idText;
        public TextView checkState;
    }
}
