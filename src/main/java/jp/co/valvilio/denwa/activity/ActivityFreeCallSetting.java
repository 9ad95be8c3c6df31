package jp.co.valvilio.denwa.activity;

import androidx.fragment.app.Fragment;

import app.ui.FreeCallSettingFragment;

/**
 * The time window of one free-call entry: FreeCallSettingFragment with the "freecallExtra" bundle
 * (FreeCallBean) as its arguments. OK sets result 1.
 */
public class ActivityFreeCallSetting extends ActivityFreeCall {

    @Override
    public Fragment createFragment() {
        Fragment fragment = new FreeCallSettingFragment();
        fragment.setArguments(getIntent().getBundleExtra("freecallExtra"));
        return fragment;
    }
}
