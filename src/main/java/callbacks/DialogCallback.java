package callbacks;

/** Told when a message dialog is closed. */
public interface DialogCallback {
    void onDialogAction();
}
