/*
 * Static state shared by loaders: a worker thread and a volatile cancel-request flag.
 */
package app.contacts;

public class LoaderState {
    public static Thread workerThread = null;
    public static volatile boolean cancelRequested;

    public interface LoaderCallback {
    }
}
