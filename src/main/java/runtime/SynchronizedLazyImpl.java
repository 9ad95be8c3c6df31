/*
 * Computes a value on the first getValue and caches it, using double-checked locking on the
 * instance itself. ExceptionUtils.instance marks "not yet computed", so a null result still counts
 * as computed.
 */
package runtime;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

public final class SynchronizedLazyImpl<T> implements Lazy<T>, Serializable {

    @Nullable
	public Function0<? extends T> initializer;

    @Nullable
    public volatile Object cachedValue;

    @NotNull
    public final Object lock;

    public SynchronizedLazyImpl(Function0<? extends T> initializer, Object lockArg, int defaultsMask) {

        this.initializer = initializer;
        this.cachedValue = ExceptionUtils.instance;
        this.lock = this;
    }

    @NotNull
    public String toString() {
        // Calls getValue only when a value is already cached, so printing never starts
        // initialization.
        return this.cachedValue != ExceptionUtils.instance ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }


    @Override
    public T getValue() {
        // The fast path reads the volatile field without locking. Once the field is set, it never
        // goes back to the marker.
        Object value = this.cachedValue;
        ExceptionUtils uninitialized = ExceptionUtils.instance;
 
        if (value != uninitialized) {
            return (T) value;
        }
        Object current;
        synchronized (this.lock) {
            // Reads again under the lock, because another thread may have finished initializing
            // between the first check and acquiring the lock.
            current = this.cachedValue;
            if (current == uninitialized) {
                Function0<? extends T> initializer = this.initializer;
                Intrinsics.checkNotNull(initializer);
                // If invoke throws, cachedValue keeps the marker and initializer is kept, so the
                // next call tries again.
                current = initializer.invoke();
                this.cachedValue = current;
                // Drops the initializer once the value is stored, since it is never called again.
                this.initializer = null;
            }
        }
        return (T) current;
    }

    @Override
    public boolean isInitialized() {
        return this.cachedValue != ExceptionUtils.instance;
    }

}
