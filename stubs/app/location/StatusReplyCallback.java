package app.location;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.api.internal.IStatusCallback;

/**
 * Stand-in for Play services location's package-private status callback that hands a mock-mode or
 * mock-location status to the request waiting for it.
 */
public final class StatusReplyCallback extends IStatusCallback.Stub {
    public final BaseImplementation.ResultHolder holder;

    public StatusReplyCallback(BaseImplementation.ResultHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onResult(Status status) {
        holder.setResult(status);
    }
}
