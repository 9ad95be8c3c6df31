package datacollection;

import app.aidl.RegisterCallback;

/**
 * The binder DataCollectionService hands out: a RegisterCallback.Stub that knows its service, so
 * that a callback registered through a transaction is stored on it.
 */
public abstract class CallbackImpl extends RegisterCallback.Stub {
    public final DataCollectionService service;

    public CallbackImpl(DataCollectionService service) {
        this.service = service;
    }
}
