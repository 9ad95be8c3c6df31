/*
 * Binds each BaseSettings item to a row_freecall row. getView reuses a recycled row when one is
 * given and fills its text views from the item's fields. It sizes the icon from the current font
 * scale, picks the icon image from the item's URIs and picks the time icon from the secure flag.
 * Each visual setting has a value on every branch, so a reused row keeps nothing from an earlier
 * item. The context kept from the constructor supplies colours, strings and dimensions.
 */
package app.adapter;

import android.content.Context;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.model.BaseSettings;
import jp.co.valvilio.denwa.R;

public class FreeCallAdapter extends ArrayAdapter<BaseSettings> {
    /**
     * Kept for resource lookups in getView; the inflater is taken from it once in the constructor.
     */
    public Context context = null;

    public LayoutInflater inflater;

    public FreeCallAdapter(Context context, List<BaseSettings> objects) {
        // Resource id 0 is passed because getView inflates row_freecall itself instead of using
        // ArrayAdapter's default row.
        super(context, 0, objects);
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.row_freecall, null);
        }

        BaseSettings contact = this.getItem(position);
        if (contact != null) {
            TextView tvDisplayName = (TextView) view
                    .findViewById(R.id.txt_display_name);
            // A non-empty host is shown in the default font colour; a null or empty host falls
            // back to key in the list label colour.
            if (contact.host != null && contact.host.length() > 0) {
                tvDisplayName.setText(contact.host);
                tvDisplayName.setTextColor(context.getResources().getColor(R.color.default_font_color));
            } else {
                tvDisplayName.setText(contact.key);
                tvDisplayName.setTextColor(context.getResources().getColor(R.color.list_label_color));
            }

            TextView tvContactId = (TextView) view
                    .findViewById(R.id.txt_contact_id);
            tvContactId.setText(Integer.toString(contact.type));

            TextView tvLookupKey = (TextView) view
                    .findViewById(R.id.txt_lookup_key);
            tvLookupKey.setText(contact.serverUrl);

            TextView tvFreeCallId = (TextView) view
                    .findViewById(R.id.txt_freecall_id);

            tvFreeCallId.setText(contact.title);

            TextView tvPhoneType = (TextView) view
                    .findViewById(R.id.txt_phone_type);
            // Same test as above. With a host, getTypeLabel turns port, as a phone type code, and
            // path, as the custom label, into text; without one a fixed unknown label is shown.
            if (contact.host != null && contact.host.length() > 0) {
                CharSequence label = ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(),
                        contact.port, contact.path);
                tvPhoneType.setText(label);
            } else {
                tvPhoneType.setText(context
                        .getString(R.string.unknown_contact_phone_label));
            }

            ImageView contractIcon = (ImageView)view.findViewById(R.id.icon);

            int avatarSize;
            int marginSize;
            double fontScale = context.getResources().getConfiguration().fontScale;
            // Three size bands by font scale: up to 1 uses the 48dp and 44dp dimensions, above 1
            // up to 1.15 uses 56dp and 52dp, and any other value, including 0 or below, uses 64dp
            // and 60dp. For example, a scale of 1.1 gives a 56dp-tall icon.
            if(fontScale > 0 && fontScale <= 1) {
                avatarSize = context.getResources().getDimensionPixelSize(R.dimen.spacing_48dp);
                marginSize = context.getResources().getDimensionPixelSize(R.dimen.spacing_44dp);
            } else if (fontScale > 1 && fontScale <= 1.15){
                avatarSize = context.getResources().getDimensionPixelSize(R.dimen.spacing_56dp);
                marginSize = context.getResources().getDimensionPixelSize(R.dimen.spacing_52dp);
            } else {
                avatarSize = context.getResources().getDimensionPixelSize(R.dimen.spacing_64dp);
                marginSize = context.getResources().getDimensionPixelSize(R.dimen.spacing_60dp);
            }


            // marginSize becomes the width and avatarSize the height; the start margin is always
            // the 12dp dimension.
            LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(marginSize, avatarSize);
            lps.setMarginStart(context.getResources().getDimensionPixelSize(R.dimen.spacing_12dp));
            contractIcon.setLayoutParams(lps);

            contractIcon.requestLayout();
            // An icon URI wins; otherwise a non-empty serverUrl shows the generic unknown image;
            // with neither, the icon is removed from the layout.
            if(contact.iconUri != null) {
                contractIcon.setImageURI(contact.iconUri);
                contractIcon.setVisibility(View.VISIBLE);
            } else if (contact.serverUrl != null && contact.serverUrl.length() > 0)
            {
                contractIcon.setImageResource(R.drawable.ic_unknown_list);
                contractIcon.setVisibility(View.VISIBLE);
            } else {
                contractIcon.setVisibility(View.GONE);
            }

            ImageView ivTimeIcon = (ImageView)view.findViewById(R.id.time_icon);
            ivTimeIcon.setImageResource(contact.secure ? R.drawable.freecall_time_android : R.drawable.freecall_time24_android);
        }

        return view;
    }
}
