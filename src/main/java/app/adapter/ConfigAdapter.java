/*
 * Backs the main settings list: rows bound from maps, styled by position using ConfigFragment2's
 * item constants, with a location-collection toggle on row 6. The toggle shows "on" when
 * hasLocationPermission holds, which needs the granted permissions and the stored collect flag
 * together. onClick then either turns collection off and stops the passive SDK, or opens the
 * permission dialog. For a click to do anything, callback must be a ConfigFragment2 whose
 * configAdapter is set.
 */
package app.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welvador.expose.PassiveExposeApi;

import java.util.List;
import java.util.Map;

import app.contacts.SpecialNumbers;
import app.ui.ConfigFragment2;
import app.ui.LocationPermissionListener;
import dialogs.LocationPermissionDialogFragment;
import jp.co.valvilio.denwa.R;
import jp.co.valvilio.denwa.activity.ActivityConfig;

public class ConfigAdapter extends SimpleAdapter implements View.OnClickListener {

    public LayoutInflater inflater = null;
    public Context context = null;

    /**
     * True only when coarse location is granted and "pref.collect.location" in
     * "DISCARDED_PREFERSNCES" is true, plus background location on Android Q and later. With
     * coarse granted and the flag set, API 28 gives true, while API 29 without background
     * permission gives false.
     */
    public boolean hasLocationPermission() {
        ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
        int coarseLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);

        if (coarseLocation == PackageManager.PERMISSION_GRANTED && context.getSharedPreferences("DISCARDED_PREFERSNCES", Context.MODE_PRIVATE)
                .getBoolean("pref.collect.location", false)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                int backgroundLocation = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
                return backgroundLocation == PackageManager.PERMISSION_GRANTED;
            } else {
                return true;
            }
        }

        return false;
    }

    @SuppressLint({ "ViewHolder", "InflateParams" })
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated every time, which is why the ViewHolder and InflateParams lint
        // checks are suppressed.
        View row = inflater.inflate(R.layout.row_config, null);
        Map<String, ?> data = (Map<String, ?>) getItem(position);

        // Get the text content information.
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, ?> e : data.entrySet()) {
            text.append(e.getValue());
        }
        View v = super.getView(position, row, parent);

        // Row 6 holds the location collection toggle.
        if (position == 6) {
            v.findViewById(R.id.btn_setting).setVisibility(View.VISIBLE);
            // Only row 6 gets the click listener; other rows hide the button and detach it below.
            v.findViewById(R.id.btn_setting).setOnClickListener(this);

            if (hasLocationPermission()) {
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

            // Context.getColor(int) needs API 23 or later.
            v.setBackgroundColor(context.getColor(R.color.background_light));
        } else if (position != 6) {
            v.findViewById(R.id.btn_setting).setVisibility(View.GONE);
            v.findViewById(R.id.btn_setting).setOnClickListener(null);
        }

        // Some quick measurements for line padding.
        float scale = context.getResources().getDisplayMetrics().density;
        // This is dp to pixels with rounding, so density 3.0 gives 24px and 30px.
        int left2 = (int) (8 * scale + 0.5f);
        int top2 = (int) (10 * scale + 0.5f);

        for (Map.Entry<String, ?> e : data.entrySet()) {
            text.append(e.getValue());
        }

        // Specify the top and bottom margins of the background line.
        if (position == ConfigFragment2.itemCopyright - 1 || position == ConfigFragment2.itemSignUp - 1
                || position == ConfigFragment2.itemFaq - 1 || position == ConfigFragment2.itemMyPage - 1
                || position == 3 || position == 4 || position == 5 || position == ConfigFragment2.itemPrivacy - 1
                || position == ConfigFragment2.itemTerms - 1 || position == 2) {
            ((TextView) v.findViewById(R.id.history_line)).setVisibility(View.VISIBLE);
            // These listed positions show the divider line and get 8dp/10dp padding.
            v.setPadding(left2, top2, 0, 0);
        }

        if (position == 1 || position == ConfigFragment2.itemPlaceholder) {
            ((LinearLayout) v.findViewById(R.id.item_container)).setBackgroundColor(context
                    .getColor(R.color.background_config));
            ((LinearLayout) v.findViewById(R.id.item_container_two)).getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            // The blocks below run in order and can override this padding: an empty row resets it
            // to zero, and the last row adds bottom padding.
            v.setPadding(left2, top2, 0, 0);
        }


        if (text.length() <= 0) {
            ((LinearLayout) v.findViewById(R.id.item_container)).setBackgroundColor(context
                    .getColor(R.color.background_config));
            ((LinearLayout) v.findViewById(R.id.item_container_two)).getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            // A row with no text becomes a plain spacer with no padding.
            v.setPadding(0, 0, 0, 0);
        }

        if (position == this.getCount() - 1 || position == ConfigFragment2.itemUnused + 1) {
            ((LinearLayout) v.findViewById(R.id.item_container)).setBackgroundColor(context
                    .getColor(R.color.background_config));
            ((LinearLayout) v.findViewById(R.id.item_container_two)).getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            // The last row, and the one after itemUnused, also get top2 as bottom padding.
            v.setPadding(left2, top2, 0, top2);
        }

        // When the plan is enabled, row 2's content and divider are hidden and its padding
        // removed.
        if (SpecialNumbers.isPlanEnabled(context) && position == 2) {
            v.findViewById(R.id.txt_item).setVisibility(View.GONE);
            v.findViewById(R.id.item_container_two).setVisibility(View.GONE);
            v.findViewById(R.id.txt_subitem).setVisibility(View.GONE);
            v.findViewById(R.id.history_line).setVisibility(View.GONE);
            v.setPadding(0,  0,  0,  0);
        }

        // The trademark row may wrap; other rows stay on one line.
        TextView view = (TextView)v.findViewById(R.id.txt_item);
        // The trademark text may span lines; every other row is one line, ending in an ellipsis.
        if (text.toString().contains(context.getString(R.string.config_trademark))) {
            view.setSingleLine(false);
        } else {
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.END);
        }

        return v;
    }

    public ConfigAdapter(Context context, List<? extends Map<String, ?>> data,
                         int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);

        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * This is an empty marker type; onClick casts callback to ConfigFragment2, and any other
     * implementation throws ClassCastException.
     */
    public interface Callback {}

    public Callback callback = null;

    @Override
    public void onClick(View v) {
        if (callback != null) {
            ConfigFragment2 callback = (ConfigFragment2) this.callback;

            // The check goes through the fragment's configAdapter rather than this instance.
            if (callback.configAdapter.hasLocationPermission()) {
                SpecialNumbers.setCollectLocation(callback.requireActivity(), false);
                // Clearing the flag makes hasLocationPermission false, so the refresh redraws row
                // 6 as "off".
                callback.configAdapter.notifyDataSetChanged();

                ActivityConfig activity = (ActivityConfig) callback.requireActivity();
                try {
                    // Failures are only printed, so the preference stays off even if stopping the
                    // passive SDK throws.
                    PassiveExposeApi.init().stopPassive(activity);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                LocationPermissionDialogFragment dialog = new LocationPermissionDialogFragment();
                // The listener wraps the fragment, so the dialog's outcome is handled there.
                dialog.listener = new LocationPermissionListener(callback);
                dialog.show(callback.getChildFragmentManager(), "LocationPermissionDialog");
            }
        }
    }
}
