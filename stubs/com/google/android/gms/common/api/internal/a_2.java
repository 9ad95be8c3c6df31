package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for play-services-base's package-private composite client connection state (zaaa),
 * whose connection listener is merged into app.quadaren.nonsync.NonSyncQuadaRenStore: the lock,
 * the two connection results, the suspended flag and the callbacks it reports to.
 */
public class a_2 {
    public final Lock m = new ReentrantLock();
    public ConnectionResult j;
    public ConnectionResult k;
    public boolean l;
    public zabz b;
    public GoogleApiClient.ConnectionCallbacks d;

    /** Reports the combined result once both connections have one. */
    public static void f(a_2 manager) {
        if (manager.j != null && manager.k != null && manager.k.isSuccess() && manager.b != null) {
            manager.b.zab(null);
        }
    }
}
