package app.callbacks;

/** Answer of a two-button confirm dialog. */
public interface ConfirmCallback {
    void onPositive();

    void onNegative();
}
