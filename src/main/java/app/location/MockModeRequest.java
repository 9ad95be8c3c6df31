/*
 * Request carrying one boolean flag, which doExecute passes to zzF on the zzbe client along with a
 * StatusReplyCallback for this request.
 */
package app.location;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.location.zzbe;

public final class MockModeRequest extends LocationApiRequest {
    public final boolean enabled;

    public MockModeRequest(GoogleApiClient googleApiClient, boolean z) {
        super(googleApiClient, 1);
        this.enabled = z;
    }

    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        ((zzbe) anyClient).zzF(this.enabled, new StatusReplyCallback(this));
    }
}
