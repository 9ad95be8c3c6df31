/*
 * Lets the user switch a free-call time window on or off and pick its start and end times with one
 * shared 24-hour TimePicker, then saves the result and closes the activity. onResume loads a
 * ProfileSettings object from the "FreeCallBean" argument, wires the buttons and draws the initial
 * state. The picker is driven by selectTimeField, and onTimeChanged writes the picked time back
 * into whichever field is selected. The static suppressListener flag is set around every
 * programmatic picker change so that those changes are not recorded as user edits. The OK button
 * hands the bean's values to FreeCallPrefs and always finishes the activity.
 */
package app.ui;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import app.calllog.FreeCallPrefs;
import app.exception.FreeCallException;
import app.model.ProfileSettings;
import jp.co.valvilio.denwa.R;

/**
 * フリーコール時間設定
 *
 */
public class FreeCallSettingFragment extends Fragment implements TimePicker.OnTimeChangedListener, OnClickListener {
	/**
	 * Settings being edited. pingCount and packetSize hold the start hour and minute,
	 * timeoutSeconds and retries hold the end hour and minute, and enabled holds the on/off state.
	 * It stays null until onResume runs.
	 */
	public ProfileSettings freeCallBean = null;
	/**
	 * Decides which hour/minute pair onTimeChanged writes into; true means the start time.
	 */
	public boolean startTimeSelected = true;
	/**
	 * Static, so it is shared by every instance of this fragment; while it is true, onTimeChanged
	 * returns without touching the bean or the buttons.
	 */
	public static boolean suppressListener = false;

	/**
	 * 開始時刻と終了時刻の選択を切り替える
	 * @param isStart true=開始時刻 false=終了時刻
	 */
	public final void selectTimeField(boolean isStart) {
		// Set before the picker is moved, so any callback from the moves below targets the newly
		// chosen field.
		startTimeSelected = isStart;
		// The chosen field's label gets default_font_color and its button gets
		// time_setting_default_color; the other field gets the time_selected and
		// time_setting_selected colors.
		if (isStart) {
			// 開始時刻の設定
			((TimePicker) getActivity().findViewById(R.id.timepicter)).setCurrentHour(freeCallBean.pingCount);
			((TimePicker) getActivity().findViewById(R.id.timepicter)).setCurrentMinute(freeCallBean.packetSize);
            ((TextView) getActivity().findViewById(R.id.start_time)).setTextColor(
                    getActivity().getResources().getColor(R.color.default_font_color));
            ((TextView) getActivity().findViewById(R.id.end_time)).setTextColor(
                    getActivity().getResources().getColor(R.color.time_selected_font_color));
            ((RelativeLayout) getActivity().findViewById(R.id.end_button)).setBackgroundColor(
                    getActivity().getResources().getColor(R.color.time_setting_selected_color));
            ((RelativeLayout) getActivity().findViewById(R.id.start_button)).setBackgroundColor(
                    getActivity().getResources().getColor(R.color.time_setting_default_color));
		} else {
			// 終了時刻の設定
			((TimePicker) getActivity().findViewById(R.id.timepicter)).setCurrentHour(freeCallBean.timeoutSeconds);
			((TimePicker) getActivity().findViewById(R.id.timepicter)).setCurrentMinute(freeCallBean.retries);
            ((TextView) getActivity().findViewById(R.id.start_time)).setTextColor(
                    getActivity().getResources().getColor(R.color.time_selected_font_color));
            ((TextView) getActivity().findViewById(R.id.end_time)).setTextColor(
                    getActivity().getResources().getColor(R.color.default_font_color));
            ((RelativeLayout) getActivity().findViewById(R.id.end_button)).setBackgroundColor(
                    getActivity().getResources().getColor(R.color.time_setting_default_color));
            ((RelativeLayout) getActivity().findViewById(R.id.start_button)).setBackgroundColor(
                    getActivity().getResources().getColor(R.color.time_setting_selected_color));
		}
	}

	@Override
	public void onClick(View v) {
		// 処理中は時刻変更リスナーを無視させる
		suppressListener = true;

		// The flag above is needed because selectTimeField moves the picker hour first and the
		// minute second. Without it, the hour change would fire a callback that pairs the new hour
		// with the other field's minute. For example, switching from a 9:05 start to an 18:30 end
		// would briefly record 18:05 and show it on the button.
		switch (v.getId()) {
		case R.id.btn_start_time_setting:
			// 開始時刻ボタン
			selectTimeField(true);
			break;
		case R.id.btn_end_time_setting:
			// 終了時刻ボタン
			selectTimeField(false);
			break;
		// Flips enabled and redraws the switch, which also shows or hides the picker.
		case R.id.btn_free_call_setting:
			// 無料通話のオンオフボタン
			if (freeCallBean.enabled) {
				freeCallBean.enabled = false;
			} else {
				freeCallBean.enabled = true;
			}
			updateFreeCallToggle(freeCallBean.enabled);
			break;
		case R.id.btn_time_setting_ok:
			// OKボタン
			try {
				// Registers the profile through addFreeCall; a non-null return replaces the bean's
				// name, otherwise the existing name is kept for the save below.
				String profileName = FreeCallPrefs.addFreeCall(getActivity(), freeCallBean.email, freeCallBean.mode, freeCallBean.region);
				if (profileName != null) {
					freeCallBean.name = profileName;
				}

				// Stores the on/off flag and both times under the profile name.
				FreeCallPrefs.saveTimeWindow(getActivity(), 
						freeCallBean.name, freeCallBean.enabled, freeCallBean.pingCount, freeCallBean.packetSize, 
						freeCallBean.timeoutSeconds, freeCallBean.retries);
				// Result code 1 is sent only when the save did not throw FreeCallException.
				getActivity().setResult(1);
			} catch (FreeCallException e) {
				// 失敗時もそのまま画面を閉じる
				getActivity().setResult(android.app.Activity.RESULT_CANCELED);
			}
			// Runs after both the success and the failure branch, so the screen closes either way
			// with a fade-out.
			getActivity().finish();
            getActivity().overridePendingTransition(R.anim.no_animation, R.anim.fade_out);
			break;
		}

		// suppressListenerをfalseに戻す
		suppressListener = false;

	}

	@Override
	public void onResume() {
		super.onResume();

        // Re-read from the arguments on every resume, so the bean is in place before the toggle
        // and picker are drawn below.
        freeCallBean = (ProfileSettings) getArguments().getSerializable("FreeCallBean");

        // The flag stays raised from here until after the picker is set, so these setup moves are
        // not treated as edits.
        TimePicker timePicker = (TimePicker) getActivity().findViewById(R.id.timepicter);
		// 開始時刻・終了時刻の設定を初期化する際の時刻変更を無視させる
		suppressListener = true;

		// 時間設定ウィジェットのリスナー
		timePicker.setOnTimeChangedListener(this);

		// 無料通話のオンオフボタン
        getActivity().findViewById(R.id.btn_free_call_setting).setOnClickListener(this);

      // OKボタン
        getActivity().findViewById(R.id.btn_time_setting_ok).setOnClickListener(this);

		// Draws the switch and the picker visibility from the loaded state.
		updateFreeCallToggle(freeCallBean.enabled);

		// 開始時刻を選択状態にする
		selectTimeField(true);

		Button startTimeButton = (Button) getActivity().findViewById(R.id.btn_start_time_setting);
		// The hour is shown unpadded and the minute padded to two digits, so hour 9 and minute 5
		// read "9:05".
		startTimeButton.setText(String.valueOf(freeCallBean.pingCount) + ":" + String
				.format("%1$02d", freeCallBean.packetSize));
		startTimeButton.setOnClickListener(this);

		// 終了時刻のリスナー
		Button endTimeButton = (Button) getActivity().findViewById(R.id.btn_end_time_setting);
		endTimeButton.setText(String.valueOf(freeCallBean.timeoutSeconds) + ":" + String
				.format("%1$02d", freeCallBean.retries));
		endTimeButton.setOnClickListener(this);

		// 時刻入力方式を決定
		timePicker.setIs24HourView(Boolean.TRUE);
		// Places the picker on the start time, matching the start field that selectTimeField(true)
		// just selected.
		timePicker.setCurrentHour(freeCallBean.pingCount);
		timePicker.setCurrentMinute(freeCallBean.packetSize);

		// Listenerをfalseに戻す
		suppressListener = false;

		// フォント倍率が大きい場合はdp単位の固定サイズで表示する
		float startEndSize = 13f;
		float startButtonSize = 20f;
		float endButtonSize = 20f;
		// Above a font scale of 1.3, sizes switch to dp units so they stop following the system
		// font setting. At fontScale 1.5 the labels are 18dp and the buttons 25dp; at 1.0 they are
		// 13sp and 20sp.
		int lottaSize = getResources().getConfiguration().fontScale > 1.3
				? TypedValue.COMPLEX_UNIT_DIP : TypedValue.COMPLEX_UNIT_SP;
		if (getResources().getConfiguration().fontScale > 1.3) {
			startEndSize = 18f;
			startButtonSize = 25f;
			endButtonSize = 25f;
		}
		((TextView) getActivity().findViewById(R.id.start_time)).setTextSize(lottaSize, startEndSize);
		startTimeButton.setTextSize(lottaSize, startButtonSize);
		((TextView) getActivity().findViewById(R.id.end_time)).setTextSize(lottaSize, startEndSize);
		endTimeButton.setTextSize(lottaSize, endButtonSize);

	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

		// 初期化中やボタン処理中の時刻変更は無視する
		if (suppressListener) {
			return;
		}
		// Guards against a callback arriving before onResume has loaded the bean.
		if (freeCallBean != null) {
			Button freeCallTimeUpdatePanel = null;

			if (startTimeSelected) {
				// 開始時刻の設定
				freeCallTimeUpdatePanel = (Button) getActivity().findViewById(R.id.btn_start_time_setting);
				freeCallBean.pingCount = hourOfDay;
				freeCallBean.packetSize = minute;
			} else {
				// 終了時刻の設定
				freeCallTimeUpdatePanel = (Button) getActivity().findViewById(R.id.btn_end_time_setting);
				freeCallBean.timeoutSeconds = hourOfDay;
				freeCallBean.retries = minute;
			}
			// Mirrors the pick on the selected button; hour 18 and minute 0 give "18:00".
			freeCallTimeUpdatePanel.setText(
					String.valueOf(hourOfDay) + ":" + String.format("%1$02d", minute));
		}
	}

	/**
	 * フリーコールのオンオフ表示を切り替え
	 * @param onFlg true="On" false="Off"
	 */
	public final void updateFreeCallToggle(boolean onFlg) {
		// On shows the picker and time buttons and pads the right image by free_call_button_on;
		// off removes the padding and hides them.
		if (onFlg) {
			((ImageView) getActivity().findViewById(R.id.btn_free_call_setting_left)).
					setImageResource(R.drawable.freecall_time_toggleback);
			((ImageView) getActivity().findViewById(R.id.btn_free_call_setting_right)).
					setImageResource(R.drawable.freecall_time_toggleon);
			((ImageView) getActivity().findViewById(R.id.btn_free_call_setting_right)).setPadding(
					getResources().getDimensionPixelOffset(R.dimen.free_call_button_on), 0, 0, 0);
			((TextView) getActivity().findViewById(R.id.freecall_time_setting_detail)).setText(R.string.freecall_time_setting_detail_on);
			getActivity().findViewById(R.id.timepicter).setVisibility(View.VISIBLE);
			getActivity().findViewById(R.id.time_setting_layout).setVisibility(View.VISIBLE);
		} else {
			((ImageView) getActivity().findViewById(R.id.btn_free_call_setting_left)).
					setImageResource(R.drawable.freecall_time_toggleback);
			((ImageView) getActivity().findViewById(R.id.btn_free_call_setting_right)).
					setImageResource(R.drawable.freecall_time_toggleoff);
			((ImageView) getActivity().findViewById(R.id.btn_free_call_setting_right)).setPadding(0, 0, 0, 0);
			((TextView) getActivity().findViewById(R.id.freecall_time_setting_detail)).setText(R.string.freecall_time_setting_detail_off);
			// INVISIBLE rather than GONE keeps the hidden views' space in the layout.
			getActivity().findViewById(R.id.timepicter).setVisibility(View.INVISIBLE);
			getActivity().findViewById(R.id.time_setting_layout).setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

        // Stops the parent hierarchy from saving or restoring the picker, while the picker can
        // still save its own state. onResume then sets its time from the bean.
        TimePicker timePicker = (TimePicker) getActivity().findViewById(R.id.timepicter);
		// 親からの状態保存を無効にし、自身で状態を保持させる
		timePicker.setSaveFromParentEnabled(false);
		// The listener is registered here and again in onResume; both register the same fragment.
		timePicker.setSaveEnabled(true);

		// 時間設定ウィジェットのリスナー
		timePicker.setOnTimeChangedListener(this);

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
		View view = inflater.inflate(R.layout.fragment_freecall_setting, container, false);

		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		// The Up arrow closes the screen with the same fade-out as OK, without saving and without
		// setting a result.
		case android.R.id.home:
			getActivity().finish();
            getActivity().overridePendingTransition(R.anim.no_animation, R.anim.fade_out);
			break;
		}

		// The superclass result is returned even when the home case has already finished the
		// activity.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

}
