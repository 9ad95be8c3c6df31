/*
 * Keeps a fixed reference to the given ActivityActionBar and declares ActionBarListener without
 * overriding anything itself.
 */
package app.support;

import app.callbacks.ActionBarListener;

import jp.co.valvilio.denwa.activity.ActivityActionBar;

public class ActionBarHolder implements ActionBarListener {

    public final ActivityActionBar actionBar;

    public ActionBarHolder(ActivityActionBar actionBar) {
        this.actionBar = actionBar;
    }
}
