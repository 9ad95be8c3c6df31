package jp.co.valvilio.denwa.activity;

import androidx.fragment.app.Fragment;

import app.ui.ContactListFragment;

/**
 * The contact list in free-call add mode: the "contactExtra" bundle (ActionArgs 2) becomes its
 * arguments. A contact opens ActivityFreeCallDetail, whose result 1 closes this screen.
 */
public class ActivityFreeCallAdd extends ActivityFreeCall {

    @Override
    public Fragment createFragment() {
        Fragment fragment = new ContactListFragment();
        fragment.setArguments(getIntent().getBundleExtra("contactExtra"));
        return fragment;
    }
}
