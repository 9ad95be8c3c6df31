/*
 * Binds each ExtendedSettings item to an editable row showing its host or key, server URL, type,
 * title and a phone-type label, plus a photo sized by font scale and a check box. The adapter
 * keeps the same list it hands to the parent, so the check box listener writes the autoStart flag
 * straight into the item at the row's position, and the box is then set from that flag. Rows are
 * recycled, so every view is rewritten on each call.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.model.BaseSettings;
import app.model.ExtendedSettings;
import jp.co.valvilio.denwa.R;

public class FreeCallEditAdapter extends ArrayAdapter<ExtendedSettings> {
    public List<ExtendedSettings> items = null;
    public LayoutInflater inflater = null;
    public Context context = null;

    public FreeCallEditAdapter(Context context, int resourceId, List<ExtendedSettings> items) {
        super(context, resourceId, items);
        this.items = items;
        this.context = context;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(R.layout.row_freecall_edit, null);
        }
        BaseSettings info = getItem(position);

        TextView tv = (TextView) row.findViewById(R.id.txt_display_name);
        // A non-empty host is shown in the normal text colour; otherwise the key is shown in the
        // label colour, and the phone-type field below falls back to the unknown label for the
        // same case.
        if (info.host != null && info.host.length() > 0) {
            tv.setText(info.host);
            tv.setTextColor(context.getResources().getColor(R.color.default_font_color));
        } else {
            tv.setText(info.key);
            tv.setTextColor(context.getResources().getColor(R.color.list_label_color));
        }

        tv = (TextView) row.findViewById(R.id.txt_lookup_key);
        tv.setText(info.serverUrl);

        tv = (TextView) row.findViewById(R.id.txt_contact_id);
        tv.setText(String.valueOf(info.type));

        tv = (TextView) row.findViewById(R.id.txt_freecall_id);
        tv.setText(info.title);

        tv = (TextView) row.findViewById(R.id.txt_phone_type);
        if (info.host != null && info.host.length() > 0) {
            // The platform helper turns the numeric port value into a standard phone-type label,
            // using path as the text when the type is the custom one.
            tv.setText(ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(), info.port, info.path));
        } else {
            tv.setText(context.getString(R.string.unknown_contact_phone_label));
        }

        ImageView photoView = (ImageView) row.findViewById(R.id.photo);
        Configuration config = context.getResources().getConfiguration();
        int rowHeight = 0;
        int rowWidth = 0;
        // Size the photo according to the user's font scale
        float f1 = config.fontScale;
        // Same bands as the contact list: a fontScale up to 1.0 gives 48dp by 44dp, up to 1.15
        // gives 56dp by 52dp, and anything else, including a non-positive value, gives 64dp by
        // 60dp.
        if (f1 > 0 && f1 <= 1.0) {
            rowHeight = context.getResources().getDimensionPixelSize(R.dimen.spacing_48dp);
            rowWidth = context.getResources().getDimensionPixelSize(R.dimen.spacing_44dp);
        } else if (f1 > 1.0 && f1 <= 1.15) {
            rowHeight = context.getResources().getDimensionPixelSize(R.dimen.spacing_56dp);
            rowWidth = context.getResources().getDimensionPixelSize(R.dimen.spacing_52dp);
        } else {
            rowHeight = context.getResources().getDimensionPixelSize(R.dimen.spacing_64dp);
            rowWidth = context.getResources().getDimensionPixelSize(R.dimen.spacing_60dp);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(rowWidth, rowHeight);
        layoutParams.setMarginStart(context.getResources().getDimensionPixelSize(R.dimen.spacing_12dp));
        photoView.setLayoutParams(layoutParams);
        photoView.requestLayout();

        // Unlike the contact list, the photo here is never hidden; a missing icon URI always falls
        // back to the placeholder.
        if (info.iconUri != null) {
            photoView.setImageURI(info.iconUri);
        } else {
            photoView.setImageResource(R.drawable.ic_unknown_list);
        }
        photoView.setVisibility(View.VISIBLE);
        CheckBox checkBox = (CheckBox) row.findViewById(R.id.check_box);
        // Detach the old listener so recycling the row does not change another item's state
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // position is final so this listener can capture it; writing into the shared list
                // keeps the flag after the row is scrolled away and reused for another item.
                items.get(position).autoStart = isChecked;
            }
        });
        // Set after the new listener is attached; if this changes the box, the listener only
        // stores the same value back into this item.
        checkBox.setChecked((items.get(position).autoStart ? true : false));
        return row;
    }


}
