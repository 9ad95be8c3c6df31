/*
 * Shows call-log entries, reusing convertView. Each row gets the record's date and an arrow icon
 * picked from its type code ("2", "1" or "3") through SpecialNumbers at the font scale read once
 * at construction.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import app.contacts.CallRecord;
import app.contacts.SpecialNumbers;
import jp.co.valvilio.denwa.R;

public class CallLogAdapter extends ArrayAdapter<CallRecord> {

    public LayoutInflater inflater;
    public float fontScale;

    public CallLogAdapter(Context context, List<CallRecord> callRecords) {
        // Resource 0 is passed because getView always inflates row_calllog itself.
        super(context, 0, callRecords);
        Configuration config = context.getResources().getConfiguration();
        // The scale is captured once, so a later font-size change shows only after a new adapter
        // is built.
        fontScale = config.fontScale;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_calllog, null);
        }

        CallRecord callRecord = getItem(position);
        // A null record leaves a recycled row's previous content in place.
        if (callRecord != null) {

            // Date //////////////////////////////////////////////////////////////////////////

            TextView textDate = (TextView) convertView
                    .findViewById(R.id.history_date);
            textDate.setText(callRecord.date);

            // Call Arrow ///////////////////////////////////////////////////////////////////
            ImageView iv = (ImageView) convertView
                    .findViewById(R.id.history_tag);
            // type must be non-null here, because equals is called on it.
            if (callRecord.type.equals("2")) { // outgoing
                int resId = SpecialNumbers.dialToneIcon(fontScale);
                iv.setImageResource(resId);
            } else if (callRecord.type.equals("1")) {  // incoming
                int resId = SpecialNumbers.receivedCallIcon(fontScale);
                iv.setImageResource(resId);
            } else if (callRecord.type.equals("3")) { // missed
                int resId = SpecialNumbers.missedCallIcon(fontScale);
                iv.setImageResource(resId);
            } else {
                // An unknown type clears the image so a recycled row keeps no stale arrow.
                iv.setImageDrawable(null);
            }
        }

        return convertView;
    }
}
