/*
 * Makes the overlay layout checkable by forwarding isChecked and setChecked to its item child,
 * which must implement Checkable or each cast throws ClassCastException.
 */
package app.stickyheader;

import android.content.Context;
import android.widget.Checkable;

public class CheckableItemView extends HeaderOverlayLayout implements Checkable {
    public CheckableItemView(Context context) {
        super(context);
    }

    @Override
    public boolean isChecked() {
        return ((Checkable)this.item).isChecked();
    }

    @Override
    public void setChecked(boolean checked) {
        ((Checkable)this.item).setChecked(checked);
    }

    @Override
    public void toggle() {
        this.setChecked(!this.isChecked());
    }
}
