package app.listener;

/** Answer of the item picker dialog: the chosen item's string resource id, or a cancel. */
public interface CommonSelectListener {
    void onItemSelected(int stringResId);

    void onCancel();
}
