/*
 * Binds each ImageInfo to a recycled or newly inflated contact row: the title, id and description
 * fill three text views, and a photo view is sized from the system font scale, then shows the
 * item's image URI, a placeholder, or nothing. The constructor keeps the context and one inflater,
 * which getView reuses for every row.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import app.model.ImageInfo;
import jp.co.valvilio.denwa.R;

public class ContactListAdapter2 extends ArrayAdapter<ImageInfo> {
    public LayoutInflater inflater;
    public Context context = null;

    public ContactListAdapter2(Context context, List<ImageInfo> objects) {
        super(context, 0, objects);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView is the only case that inflates, so every view below must be reset on
        // each call, because a recycled row still holds the previous item's values.
        View row = convertView;
        if (row == null) {
            row = inflater.inflate(R.layout.row_contact, null);
        }
        ImageInfo info = getItem(position);
        if (info != null) {
            TextView tv = (TextView) row.findViewById(R.id.txt_display_name);
            // A null or empty title falls back to a string resource so the row is never blank.
            tv.setText(info.title != null && info.title.length() > 0 ? info.title : context.getString(R.string.no_my_displayname));

            tv = (TextView) row.findViewById(R.id.txt_contact_id);
            tv.setText(Integer.toString(info.id));

            tv = (TextView) row.findViewById(R.id.txt_lookup_key);
            tv.setText(info.description);

            ImageView photoView = (ImageView) row.findViewById(com.welvador.passivesdk.R.id.icon);
            Configuration config = context.getResources().getConfiguration();
            int rowHeight = 0;
            int rowWidth = 0;

            // Size the photo according to the user's font scale
            float f1 = config.fontScale;
            // Three size bands: a fontScale of 1.0 gives 48dp by 44dp, 1.1 gives 56dp by 52dp, and
            // anything above 1.15 or not positive gives 64dp by 60dp, each turned into pixels for
            // the screen density.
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

            if (info.imageUri != null) {
                photoView.setImageURI(info.imageUri);
            } else {
                // With no image URI, a non-empty description shows the placeholder; with neither,
                // the photo is hidden and the method returns early, skipping the step that makes
                // it visible.
                if (info.description != null && info.description.length() > 0) {
                    photoView.setImageResource(R.drawable.ic_unknown_list);
                } else {
                    photoView.setVisibility(View.GONE);
                    return row;
                }
            }
            // Required because a recycled row may have been set to GONE for an earlier item.
            photoView.setVisibility(View.VISIBLE);
        }
        return row;
    }
}
