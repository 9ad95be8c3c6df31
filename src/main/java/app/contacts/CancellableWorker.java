/*
 * Lets a caller stop a running worker thread: cancelWorker raises the volatile cancelled flag,
 * cancels the shared signal when one is set, then blocks in join until the thread ends, ignoring
 * an interrupt while waiting.
 */
package app.contacts;

import android.annotation.TargetApi;
import android.os.CancellationSignal;

@TargetApi(16)
public class CancellableWorker extends Thread {

    public static Thread worker = null;
    public static CancellationSignal signal;
    public static volatile boolean cancelled;

    public interface Callback {

    }

    public static void cancelWorker() {
        if (worker != null && worker.isAlive()) {
            cancelled = true;
            if (signal != null) {
                signal.cancel();
            }
            try {
                worker.join();
            } catch (InterruptedException e) {
            }
        }
    }
}
