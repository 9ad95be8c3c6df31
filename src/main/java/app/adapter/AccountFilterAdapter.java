package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

import app.model.SessionInfo;
import jp.co.valvilio.denwa.R;

/**
 * Account filter rows: one checkbox per account showing its name (token) and type (userId). The
 * check state lives in each item's loggedIn field.
 */
public class AccountFilterAdapter extends ArrayAdapter<SessionInfo> {

	public AccountFilterAdapter(Context context, List<SessionInfo> accounts) {
		super(context, R.layout.row_account_filter, accounts);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SessionInfo info = getItem(position);
		CheckBox checkBox = (CheckBox) (convertView != null ? convertView
				: LayoutInflater.from(getContext()).inflate(R.layout.row_account_filter, parent, false));
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setText(info.userId == null ? info.token : info.token + "\n" + info.userId);
		checkBox.setChecked(info.loggedIn);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				info.loggedIn = isChecked;
			}
		});
		return checkBox;
	}
}
