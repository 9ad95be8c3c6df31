/*
 * Turns one location reply into a value a waiting thread can read. zzb stores the location in the
 * shared AtomicReference only on a successful status, but counts the latch down in every case. A
 * waiter therefore wakes even after a failure and finds the reference unchanged.
 */
package app.location;

import android.location.Location;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.location.zzan;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public final class LastLocationCallback extends zzan {
    public final CountDownLatch latch;
    public final AtomicReference reference;

    public LastLocationCallback(AtomicReference atomicReference, CountDownLatch countDownLatch) {
        this.reference = atomicReference;
        this.latch = countDownLatch;
    }

    @Override
    public final void zzb(Status status, Location location) {
        if (status.isSuccess()) {
            this.reference.set(location);
        }
        this.latch.countDown();
    }
}
