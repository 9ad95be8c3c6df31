/*
 * Shows a contact's data rows through SimpleAdapter and rewrites phone entries after the normal
 * binding. The constructor finds which from key feeds txt_item_value; getView then, for rows whose
 * mime type text is the contacts provider's phone item type, shows that value passed through
 * SpecialNumbers.keepDialDigits there and the raw value in txt_phone_number.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import app.contacts.SpecialNumbers;
import jp.co.valvilio.denwa.R;

public class PhoneNumberAdapter extends SimpleAdapter {
    public String mapKey = null;

    public PhoneNumberAdapter(Context context, String number, List<? extends Map<String, ?>> data, int resource, String[] from,
                              int[] to) {
        super(context, data, resource, from, to);
        // key of the column bound to txt_item_value
        int mapIndex = to.length;
        for (int i = 0; i < to.length; i++) {
            if (to[i] == R.id.txt_item_value) {
                mapIndex = i;
                break;
            }
        }

        mapKey = from[mapIndex];
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = super.getView(position, convertView, parent);
        TextView txtMimeType = v.findViewById(R.id.txt_mime_type);
        // The mime type is read back from the bound view, so it must be one of the from/to
        // columns.
        String mime_type = txtMimeType.getText().toString();
        if ("vnd.android.cursor.item/phone_v2".equals(mime_type)) {
            String phone_number = (String) ((Map) getItem(position)).get(mapKey);
            ((TextView) v.findViewById(R.id.txt_item_value)).setText(SpecialNumbers.keepDialDigits(phone_number));
            ((TextView) v.findViewById(R.id.txt_phone_number)).setText(phone_number);
        }
        return v;
    }
}
