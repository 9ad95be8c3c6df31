package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import jp.co.valvilio.denwa.R;

/**
 * A known contact's detail rows on the history detail screen: the contact detail rows, with the
 * history's number highlighted and every row's value kept in txt_phone_number for the click
 * handlers.
 */
public class DetailItemAdapter extends CallHistoryAdapter {

    public DetailItemAdapter(Context context, String lookupKey, List data, int resource, String[] from, int[] to) {
        super(context, lookupKey, null, data, resource, from, to);
    }

    public void setPhoneNumber(String phoneNumber) {
        highlightedNumber = phoneNumber;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        ((TextView) v.findViewById(R.id.txt_phone_number)).setText((String) ((Map) getItem(position)).get(valueKey));
        return v;
    }
}
