/*
 * Backs a settings list whose rows are bound from maps of text, with extra styling for a few fixed
 * positions. Row 2 carries a toggle whose images reflect AutoPrefixPrefs.isAutoPrefixEnabled.
 * Clicking it writes the opposite value as boolean "autoPrefix" in the private "ref_advance"
 * preferences, then redraws the clicked view through updateToggle. getView and onClick share the
 * context captured in the constructor.
 */
package app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import app.calllog.AutoPrefixPrefs;
import app.contacts.SpecialNumbers;
import jp.co.valvilio.denwa.R;

public class AdvancedConfigAdapter extends SimpleAdapter implements View.OnClickListener {

    public LayoutInflater inflater = null;
    public Context context = null;

    @Override
    public void onClick(View v) {

        // The current state is read first so the write below can store its negation.
        boolean enabled = AutoPrefixPrefs.isAutoPrefixEnabled(context);

        SharedPreferences prefs = context.getSharedPreferences("ref_advance", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("autoPrefix", !enabled);
        // commit writes synchronously before the view is redrawn; its boolean result is ignored,
        // so the images change even if the write fails.
        editor.commit();


        // Only the clicked view is redrawn, so its btn_setting_left and btn_setting_right children
        // are what change.
        updateToggle(v, !enabled);

    }

    public AdvancedConfigAdapter(Context context, List<? extends Map<String, ?>> data, int resource,
            String[] from, int[] to) {
        super(context, data, resource, from, to);

        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The left image is the same track in both states. The "on" state shifts the right image by
     * the advanced_button_on offset, while "off" resets that padding to zero.
     */
    public final void updateToggle(View v, boolean enabled) {
        if (enabled) {
            ((ImageView) v.findViewById(R.id.btn_setting_left)).setImageResource(R.drawable.freecall_time_toggleback);
            ((ImageView) v.findViewById(R.id.btn_setting_right)).setImageResource(R.drawable.freecall_time_toggleon);
            ((ImageView) v.findViewById(R.id.btn_setting_right)).setPadding(
                context.getResources().getDimensionPixelOffset(R.dimen.advanced_button_on),
                0,
                0,
                0
            );
        } else {
            ((ImageView) v.findViewById(R.id.btn_setting_left)).setImageResource(R.drawable.freecall_time_toggleback);
            ((ImageView) v.findViewById(R.id.btn_setting_right)).setImageResource(R.drawable.freecall_time_toggleoff);
            ((ImageView) v.findViewById(R.id.btn_setting_right)).setPadding(
                0,
                0,
                0,
                0
            );
        }
    }

    @Override
    public View getView(int position, View recycledView, ViewGroup parent) {

        // A new row is inflated on every call and recycledView is ignored, so no styling from an
        // earlier position carries over.
        View row = inflater.inflate(R.layout.row_advanced_config, null);
        Map<String, ?> data = (Map<String, ?>) getItem(position);

        // Get the text content information.
        StringBuilder text = new StringBuilder();
        // Every map value is concatenated only to test for emptiness below. A null value still
        // appends "null" and counts as text.
        for (Map.Entry<String, ?> e : data.entrySet()) {
            text.append(e.getValue());
        }

        // Passing the fresh row makes SimpleAdapter bind the from/to values onto it instead of
        // inflating its own.
        View convertView = super.getView(position, row, parent);
        float scale = context.getResources().getDisplayMetrics().density;
        // This converts dp to pixels with rounding. At density 2.0 it gives 8*2+0.5=16.5, so 16px
        // left, and top gives 20px.
        int left2 = (int) (8 * scale + 0.5f);
        int top2 = (int) (10 * scale + 0.5f);

        for (Map.Entry<String, ?> e : data.entrySet()) {
            text.append(e.getValue());
        }

        // The listener is attached on every row, so a click on any visible btn_setting toggles
        // auto-prefix.
        convertView.findViewById(R.id.btn_setting).setOnClickListener(this);

        // Row 2 holds the auto prefix toggle.
        if (position == 2) {
            convertView.findViewById(R.id.btn_setting).setVisibility(View.VISIBLE);
            // The toggle's initial image comes from the stored preference each time the row is
            // bound.
            updateToggle(convertView, AutoPrefixPrefs.isAutoPrefixEnabled(context));

            convertView.setBackgroundColor(context.getResources().getColor(R.color.background_light));
        }
        // Rows 3 and 6 get the config background, 8dp/10dp padding and 14sp item text.
        if (position == 3 || position == 6) {
            ((LinearLayout) convertView.findViewById(R.id.item_container)).setBackgroundColor(context
                    .getResources().getColor(R.color.background_config));
            convertView.setPadding(left2, top2, 0, 0);
            ((TextView) convertView.findViewById(R.id.txt_item)).setTextSize(14);

        }

        // Rows without text act as separators.
        if (text.length() <= 0) {
            ((LinearLayout) convertView.findViewById(R.id.item_container)).setBackgroundColor(context
                    .getResources().getColor(R.color.background_config));
            // This runs after the position styling, so an empty row loses any padding set above.
            convertView.setPadding(0, 0, 0, 0);

        }

        // Hide row 8 when the plan is not enabled.
        if (!SpecialNumbers.isPlanEnabled(context) && 8 == position) {
            convertView.findViewById(R.id.history_line).setVisibility(View.GONE);
            convertView.findViewById(R.id.btn_setting_right).setVisibility(View.GONE);
            convertView.findViewById(R.id.btn_setting_left).setVisibility(View.GONE);
            convertView.findViewById(R.id.btn_setting).setVisibility(View.GONE);
            convertView.findViewById(R.id.txt_subitem).setVisibility(View.GONE);
            convertView.findViewById(R.id.txt_item).setVisibility(View.GONE);
            // With every child hidden and padding removed, the row shrinks to whatever the layout
            // still occupies.
            convertView.setPadding(0,  0,  0,  0);
        }
        return convertView;

    }

}
