/*
 * Lets the user pick one icon from a fixed set of image buttons and returns it to the calling
 * activity. The buttons are looked up in the hosting activity's view tree by the ids in iconIds,
 * not in this fragment's own view. onResume gives each button its background and a click listener,
 * and onPause removes the listeners again. onClick keeps a single selection in selectedIconId and,
 * on OK, translates it through IconMap into the "iconId" result.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import app.calllog.IconMap;
import app.listener.CommonSelectListener;
import jp.co.valvilio.denwa.R;

/**
 * アイコンを選択するためのUIFragment
 */
public class IconPickerFragment extends Fragment implements View.OnClickListener, CommonSelectListener, AdapterView.OnItemClickListener {
	// 選択されたアイコンのビューID
	public int selectedIconId = -1;
	/**
	 * View ids of the icon buttons; each must exist in the activity's layout as an ImageButton, or
	 * the lookups and casts in onResume, onPause and onClick fail.
	 */
	public static int[] iconIds = {R.id.ic_select_group_beauty, R.id.ic_select_group_cart,
			R.id.ic_select_group_cat, R.id.ic_select_group_circle_1, R.id.ic_select_group_circle_2,
			R.id.ic_select_group_circle_3, R.id.ic_select_group_circle_4, R.id.ic_select_group_circle_5,
			R.id.ic_select_group_company_1, R.id.ic_select_group_company_2,
			R.id.ic_select_group_company_3, R.id.ic_select_group_default,
			R.id.ic_select_group_dog, R.id.ic_select_group_friend,
			R.id.ic_select_group_heart, R.id.ic_select_group_home,
			R.id.ic_select_group_hospital, R.id.ic_select_group_phone,
			R.id.ic_select_group_rakuten, R.id.ic_select_group_school_1,
			R.id.ic_select_group_school_2, R.id.ic_select_group_school_3,
			R.id.ic_select_group_shop, R.id.ic_select_group_star,
			R.id.ic_beer, R.id.ic_store,
			R.id.ic_hot_spring, R.id.ic_badminton, R.id.ic_gym, R.id.ic_fishing,
			R.id.ic_airplane, R.id.ic_train,
			R.id.ic_car, R.id.ic_bicycle, R.id.ic_bike,
			R.id.ic_onpu, R.id.ic_guitar, R.id.ic_microphone,
			R.id.ic_fax, R.id.ic_pc, R.id.ic_smart_phone, R.id.ic_teddy_bear,
			R.id.ic_randcell, R.id.ic_bank, R.id.ic_mailbox, R.id.ic_speech_bubble,
			R.id.ic_a, R.id.ic_b, R.id.ic_c, R.id.ic_d, R.id.ic_e, R.id.ic_f, R.id.ic_g,
			R.id.ic_h, R.id.ic_i, R.id.ic_j, R.id.ic_k, R.id.ic_l, R.id.ic_m, R.id.ic_n,
			R.id.ic_o, R.id.ic_p, R.id.ic_q, R.id.ic_s, R.id.ic_t, R.id.ic_u, R.id.ic_v,
			R.id.ic_x, R.id.ic_w, R.id.ic_y, R.id.ic_z, R.id.ic_kabuki};

	@Override
	public void onCancel() {

	}
	@Override
	public void onItemSelected(int position) {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_group_icon_edit, container, false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onClick(View view) {
		switch(view.getId()) {
			case R.id.btn_group_icon_edit_ok:
				// -1 means nothing has been picked; the activity then finishes without calling
				// setResult, so the caller gets the default result.
				if(selectedIconId != -1) {
					Intent intent = new Intent();
					// selectedIconId holds a view id, so IconMap's selectIconIds translates it
					// into the value returned under "iconId".
					intent.putExtra("iconId", IconMap.getInstance().selectIconIds.get(selectedIconId).intValue());
					getActivity().setResult(Activity.RESULT_OK, intent);
				}
				getActivity().finish();
				break;
			default:
				// Any click other than OK is treated as an icon tap: every button is cleared first
				// so that only the tapped one stays selected.
				for(int i=0; i < iconIds.length; i++) {
					((ImageButton) getActivity().findViewById(iconIds[i])).setSelected(false);
				}
				((ImageButton)view).setSelected(true);
				// The view id is stored rather than an index into iconIds.
				selectedIconId = view.getId();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	@Override
	public void onPause() {
		// Clearing the listeners on pause keeps taps from reaching this fragment while it is not
		// resumed.
		super.onPause();
		((Button)getActivity().findViewById(R.id.btn_group_icon_edit_ok))
				.setOnClickListener(null);
		for (int i = 0;i < iconIds.length; i++) {
			((ImageButton) getActivity().findViewById(iconIds[i]))
					.setOnClickListener(null);
		}
	}
	@Override
	public void onResume() {
		((Button)getActivity().findViewById(R.id.btn_group_icon_edit_ok))
				.setOnClickListener(this);
		for (int i = 0;i < iconIds.length; i++) {
			ImageButton imageButton = (ImageButton) getActivity().findViewById(iconIds[i]);
			// Every button receives the same drawable on each resume, replacing whatever
			// background it had.
			imageButton.setBackgroundDrawable(getActivity().getResources()
					.getDrawable(R.drawable.group_select_icon_colors));
			imageButton.setOnClickListener(this);
		}
		// super.onResume runs only after the buttons have been wired.
		super.onResume();
	}

}
