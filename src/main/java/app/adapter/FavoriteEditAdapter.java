/*
 * Lists favorite contacts for editing, reusing convertView. Each row shows name, count, subtitle
 * and icon, with the icon size chosen by font scale. Checking a row's box writes its state into
 * the matching item's selected field, and the list keeps those flags.
 */
package app.adapter;

import android.content.Context;
import android.view.Gravity;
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

import app.model.ResultItem;
import jp.co.valvilio.denwa.R;

public class FavoriteEditAdapter extends ArrayAdapter<ResultItem> {

	public LayoutInflater inflater;
	public Context context = null;
	/**
	 * This is the same list handed to super, so items.get(position) is the item getItem returns.
	 */
	public List<ResultItem> items = null;
	
	public FavoriteEditAdapter(Context context, int resource,
			List<ResultItem> items) {
		super(context, resource, items);
		this.items = items;
		this.context = context;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ResultItem item = getItem(position);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_favorite_edit, null);
		}

		//displayname //////////////////////////////////////////////////////////////////////////
		TextView txtDisplay = (TextView)convertView.findViewById(R.id.txt_fav_display_name);
		String displayName = item.title;
		// A null or empty title falls back to the no_my_displayname string.
		if (displayName != null && displayName.length() > 0) {
			txtDisplay.setText(item.title);
		}else {
			txtDisplay.setText(context.getString(R.string.no_my_displayname));
		}
		
		//contactId////////////////////////////////////////////////////////////////////////////
		TextView txtContactId = (TextView)convertView.findViewById(R.id.txt_fav_contact_id);
		// item.count is shown in the contact-id view.
		txtContactId.setText(Integer.toString(item.count));
		
		//lookupkey ////////////////////////////////////////////////////////////////////////
		TextView txtLookup = (TextView)convertView.findViewById(R.id.txt_fav_lookup_key);
		txtLookup.setText(item.subtitle);
		
		//icon  //////////////////////////////////////////////////////////////////
		ImageView imageview = (ImageView) convertView.findViewById(R.id.fav_icon);
		if (item.iconUri != null) {
			imageview.setImageURI(item.iconUri);
		} else {
			imageview.setImageResource(R.drawable.ic_unknown_list);
		}
		imageview.setVisibility(View.VISIBLE);
		
		// Icon size follows the font scale.
		int heightContactImage;
		int widthContactImage;
		double fontScale = context.getResources().getConfiguration().fontScale;
		// The sizes come in bands: scale 1.0 gives 48x44dp, 1.15 gives 56x52dp, and 1.3, zero or a
		// negative scale gives 64x60dp.
		if (fontScale > 0 && fontScale <= 1.0) {
			heightContactImage = context.getResources().getDimensionPixelSize(R.dimen.spacing_48dp);
			widthContactImage = context.getResources().getDimensionPixelSize(R.dimen.spacing_44dp);
		} else if (fontScale > 1.0 && fontScale <= 1.15) {
			heightContactImage = context.getResources().getDimensionPixelSize(R.dimen.spacing_56dp);
			widthContactImage = context.getResources().getDimensionPixelSize(R.dimen.spacing_52dp);
		} else {
			heightContactImage = context.getResources().getDimensionPixelSize(R.dimen.spacing_64dp);
			widthContactImage = context.getResources().getDimensionPixelSize(R.dimen.spacing_60dp);
		}
		
		// New params replace the layout's own each bind, keeping the icon centered at the chosen
		// size.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(widthContactImage, heightContactImage);
		layoutParams.gravity = Gravity.CENTER;
		imageview.setLayoutParams(layoutParams);
		imageview.requestLayout();
		
		// checkbox ////////////////////////////////
		final CheckBox checkBox = (CheckBox)convertView.findViewById(R.id.check_box);
		// The new listener is attached before setChecked. setChecked therefore writes this
		// position's own value back, and a recycled row's old listener never fires.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// position is captured for this bind, so a toggle updates the item currently
				// shown.
				items.get(position).selected = isChecked;
			}
		});
		checkBox.setChecked(items.get(position).selected);

		return convertView;
	}
}
