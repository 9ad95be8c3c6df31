package app.contacts;

/**
 * Shared static state: the running loader thread and its cancel flag.
 */
public class LoaderState {
    public static Thread loaderThread = null;
    public static boolean cancelled;

    public interface LoaderCallback {
    }
}
