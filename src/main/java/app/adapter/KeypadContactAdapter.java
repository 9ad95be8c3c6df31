/*
 * Binds a flat list of ServerConfig rows for the keypad screen, with one row layout for every
 * position. Each row shows path or a fallback string as the name, description as the number, port
 * and label in their fields, and an icon sized by the font scale. Unlike the grouped contact list,
 * there is no row-0 special case and no reordering, so rows follow the order of the list passed
 * in.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.model.ServerConfig;
import jp.co.valvilio.denwa.R;

public class KeypadContactAdapter extends ArrayAdapter<ServerConfig> {
    public LayoutInflater inflater;
    public Context context;
    public List<ServerConfig> contacts;
    public KeypadContactAdapter(final Context context, List contacts) {
        super(context, 0, contacts);
        this.context = context;
        // The same list given to the superclass, which getItem reads from.
        this.contacts = contacts;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        float fontScale = context.getResources().getConfiguration().fontScale;
    }


    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public int getViewTypeCount() {
        // One view type means any recycled view already has this row layout, so getView binds it
        // without checking.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_contacts_list_for_keypad, null);
        }

        ServerConfig row_contact = null;
        try {
            // If getItem throws, row_contact stays null and the view is returned unbound, showing
            // its last content when recycled.
            row_contact = getItem(position);
        } catch (Exception e) { };

        if (row_contact != null){
            String displayName ="";
            TextView txt_display_name = (TextView) convertView.findViewById(R.id.txt_display_name);
            txt_display_name.setVisibility(View.VISIBLE);
            // A null or empty path falls back to the no_my_displayname string.
            if(row_contact.path != null && row_contact.path.length() > 0 )
                displayName = row_contact.path;
            else
            {
                String m = context.getString(R.string.no_my_displayname);
                displayName = m;
            }
            txt_display_name.setText(displayName);
            // A null description clears the number field so a recycled row does not keep the
            // previous number.
            if (row_contact.description != null)
            {
                ((TextView) convertView.findViewById(R.id.txt_phone_number)).setText(row_contact.description);
            }
            else
            {
                ((TextView) convertView.findViewById(R.id.txt_phone_number)).setText("");
            }
            ((TextView) convertView.findViewById(R.id.txt_contact_id)).setText(Integer.toString(row_contact.port));
            ((TextView) convertView.findViewById(R.id.txt_lookup_key)).setText(row_contact.label);
            // Photo
            ImageView imgContact = (ImageView) convertView.findViewById(com.welvador.passivesdk.R.id.icon);
            imgContact.setVisibility(View.VISIBLE);
            int width = 0;
            int height = 0;
            double fontScale = context.getResources().getConfiguration().fontScale;
            // Same font-scale brackets as the grouped list: up to 1.0, above that up to 1.15, and
            // everything else.
            if (fontScale > 0.0 && fontScale <= 1.0) {
                height = context.getResources().getDimensionPixelSize(R.dimen.spacing_48dp);
                width = context.getResources().getDimensionPixelSize(R.dimen.spacing_44dp);
            } else if (fontScale > 1.0 && fontScale <= 1.15) {
                height = context.getResources().getDimensionPixelSize(R.dimen.spacing_56dp);
                width = context.getResources().getDimensionPixelSize(R.dimen.spacing_52dp);
            } else {
                height = context.getResources().getDimensionPixelSize(R.dimen.spacing_64dp);
                width = context.getResources().getDimensionPixelSize(R.dimen.spacing_60dp);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            // The 12 left margin is in pixels, not dp, and the gravity centers the icon in its
            // row.
            lp.setMargins(12, 0, 0, 0);
            lp.gravity = Gravity.CENTER;
            imgContact.setLayoutParams(lp);
            imgContact.requestLayout();
            Uri uri = row_contact.uri;
            // Without a uri, the icon is taken out of the layout when label is empty and shows the
            // placeholder otherwise.
            if (uri != null) {
                imgContact.setImageURI(uri);
                imgContact.setVisibility(View.VISIBLE);
            } else if (row_contact.label == null || row_contact.label.length() <= 0) {
                imgContact.setVisibility(View.GONE);
            } else {
                imgContact.setImageResource(R.drawable.ic_unknown_list);
                imgContact.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }
}
