/*
 * Binds contact-detail rows and adds markers to rows whose MIME type is phone. For those rows it
 * looks up the free-call setting through FreeCallPrefs, checks the time window and number class,
 * and chooses between the brand mark with prefix label or the time icon. The displayed number has
 * its withheld and telephone prefixes stripped, and it turns red when it matches
 * highlightedNumber. A FreeCallException during this work shows a dismissable error, which
 * requires the context to be a FragmentActivity.
 */
package app.adapter;

import android.content.Context;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.util.List;
import java.util.Map;

import app.calllog.FreeCallPrefs;
import app.call.CallActions;
import app.contacts.SpecialNumbers;
import app.exception.FreeCallException;
import app.model.ProfileSettings;
import jp.co.valvilio.denwa.R;

public class CallHistoryAdapter extends android.widget.SimpleAdapter {

    public Context context = null;
    public String lookupKey = null;
    public String valueKey = null;
    public String highlightedNumber = null;

    public CallHistoryAdapter(Context context, String lookupKey, String highlightedNumber, List data, int resource,
            String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.context = context;
        this.lookupKey = lookupKey;
        this.highlightedNumber = highlightedNumber;

        // Finds the index of txt_item_value in `to`; the map key bound to it is the same index in
        // `from`. With to={txt_mime_type, txt_item_value}, index becomes 1 and valueKey=from[1].
        // If the id is absent, index equals to.length.
        int index = 0;
        for (int i = 0; i < to.length; ++i) {
            if (to[i] == R.id.txt_item_value) {
                break;
            } else {
                index++;
            }
        }
        valueKey = from[index];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // SimpleAdapter binds the mapped values first, including the MIME type text that is read
        // back below.
        View v = super.getView(position, convertView, parent);
        TextView mimetype = (TextView) v.findViewById(R.id.txt_mime_type);
        ImageView imageview = (ImageView) v.findViewById(R.id.image_rakuten_mark);
        ImageView timeIcon = (ImageView) v.findViewById(R.id.time_icon);
        TextView labelview = (TextView) v.findViewById(R.id.txt_item_rakuten_prefix);
        TextView withheldPrefixView = (TextView) v.findViewById(R.id.txt_item_withheld_prefix);
        ImageView imageCallMark = (ImageView) v.findViewById(R.id.image_call_mark);
        String strMimeType = mimetype.getText().toString();

        float fontScale = context.getResources().getConfiguration().fontScale;

        // The mark icon is set on every row; its visibility is decided further down.
        imageview.setImageResource(SpecialNumbers.brandMarkIcon(fontScale));

        if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(strMimeType)) {
            imageCallMark.setVisibility(View.VISIBLE);
            Map data = (Map) getItem(position);
            String value = (String) data.get(valueKey) ;
            // dialNumber is the form used for the prefix checks, the substring and the highlight
            // comparison; value is kept for lookup and for txt_phone_number.
            String dialNumber = SpecialNumbers.keepDialDigits(value);
            String number = null;

            FreeCallException error = null;
            String errorMessage = null;
            String errorTitle = null;

            try {
                ProfileSettings freeCall = FreeCallPrefs.findFreeCall(context, lookupKey, value);

                // True only when a setting exists, is enabled, and isInTimeWindow accepts its
                // pingCount, packetSize, timeoutSeconds and retries.
                boolean isFreeCallTime = (freeCall != null && freeCall.enabled) && FreeCallPrefs.isInTimeWindow(freeCall.pingCount, freeCall.packetSize, freeCall.timeoutSeconds, freeCall.retries);

                boolean isShowFreeCall;
                // This is the free-call case: a disabled setting, an enabled setting inside the
                // window, or any nonzero classifySpecialNumber result. A number with no setting
                // and class 0 takes the mark-and-label branch.
                if ((freeCall != null && !freeCall.enabled) || (isFreeCallTime)
                        || SpecialNumbers.classifySpecialNumber(context, value) != 0) {
                    isShowFreeCall = true;
                } else {isShowFreeCall = false;}

                if (!isShowFreeCall) {
                    imageview.setVisibility(View.VISIBLE);
                    labelview.setVisibility(View.VISIBLE); // Show the prefix label.
                    // The padding is reset on each bind, because a recycled view may carry the
                    // time-icon padding.
                    imageview.setPadding((int) context.getResources().getDimension(R.dimen.spacing_12dp), 0, 0, 0);// padding for mark icon
                    timeIcon.setVisibility(View.GONE);

                    // An enabled setting outside its window shows the time icon next to the mark,
                    // with wider padding.
                    if (freeCall != null && freeCall.enabled && !isFreeCallTime) {
                        timeIcon.setImageResource(R.drawable.freecall_time_android);
                        timeIcon.setVisibility(View.VISIBLE);
                        imageview.setPadding((int) context.getResources().getDimension(R.dimen.time_icon_padding), 0, 0, 0);//padding for time icon
                    }
                    if (SpecialNumbers.startsWithWithheldPrefix(context, dialNumber)) {
                        // This shows the first three characters of dialNumber and relies on
                        // startsWithWithheldPrefix having matched at least that many.
                        withheldPrefixView.setText(dialNumber.substring(0,3).toString());
                        withheldPrefixView.setVisibility(View.VISIBLE);
                    } else {
                        withheldPrefixView.setVisibility(View.GONE);
                    }

                    // Numbers with the carrier prefix use the default font color.
                    if (SpecialNumbers.startsWithTelephonePrefix(context, dialNumber)) {
                        labelview.setTextColor(context.getColor(R.color.default_font_color));
                    } else {
                        labelview.setTextColor(context.getColor(R.color.list_label_color));
                    }

                } else {
                    // In the free-call branch the time icon appears only when a setting exists. A
                    // disabled setting uses the time24 image and an enabled one the regular image.
                    // A special number without a setting shows no icon.
                    timeIcon.setVisibility(View.GONE);
                    if (freeCall != null) {
                        if (!freeCall.enabled) {
                            timeIcon.setImageResource(R.drawable.freecall_time24_android);
                        } else {
                            timeIcon.setImageResource(R.drawable.freecall_time_android);
                        }
                        timeIcon.setVisibility(View.VISIBLE);
                    }

                    imageview.setVisibility(View.GONE);
                    labelview.setVisibility(View.GONE); // Hide the prefix label.
                    if (SpecialNumbers.startsWithWithheldPrefix(context, dialNumber)) {
                        withheldPrefixView.setText(dialNumber.substring(0,3).toString());
                        withheldPrefixView.setVisibility(View.VISIBLE);
                    } else {
                        withheldPrefixView.setVisibility(View.GONE);
                    }
                }

                // Remove withheld prefix.
                number = SpecialNumbers.removeWithheldPrefix(context, dialNumber);

                TextView txtItem = ((TextView) v.findViewById(R.id.txt_item_value));
                // The telephone prefix is stripped after the withheld prefix, so the text shows
                // neither.
                txtItem.setText(SpecialNumbers.removeTelephonePrefix(context, number));

                // The highlight compares against dialNumber, not the stripped text shown.
                if (highlightedNumber != null && highlightedNumber.equals(dialNumber)) {
                    txtItem.setTextColor(context.getColor(R.color.rakuten_red));
                } else {
                    txtItem.setTextColor(context.getColor(android.R.color.black));
                }

                ((TextView) v.findViewById(R.id.txt_phone_number)).setText(value);

            } catch (FreeCallException e) {
                error = e;
                errorMessage = context.getString(R.string.message_access_freecall_failed);
                errorTitle = context.getString(com.welvador.passivesdk.R.string.app_name);
            }

            if (error != null) {
                // The cast requires the context to be a FragmentActivity. The error is shown once
                // for each bind that fails.
                CallActions.showDismissableError((FragmentActivity) context, errorMessage, errorTitle);
            }
        } else {
            // Non-phone rows hide every marker and reset the color, because convertView may come
            // from a phone row.
            imageCallMark.setVisibility(View.GONE);
            imageview.setVisibility(View.GONE);
            labelview.setVisibility(View.GONE); // Hide the prefix label.
            withheldPrefixView.setVisibility(View.GONE);
            timeIcon.setVisibility(View.GONE);
            ((TextView) v.findViewById(R.id.txt_item_value)).setTextColor(context.getColor(android.R.color.black));
        }
        return v;
    }
}
