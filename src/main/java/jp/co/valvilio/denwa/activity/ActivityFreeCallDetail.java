package jp.co.valvilio.denwa.activity;

import androidx.fragment.app.Fragment;

import app.ui.FreeCallDetailFragment;

/**
 * A contact's phone numbers to register for free calls: FreeCallDetailFragment with the
 * "contactExtra" bundle (contactId, lookupKey) as its arguments.
 */
public class ActivityFreeCallDetail extends ActivityFreeCall {

    @Override
    public Fragment createFragment() {
        Fragment fragment = new FreeCallDetailFragment();
        fragment.setArguments(getIntent().getBundleExtra("contactExtra"));
        return fragment;
    }
}
