/*
 * Request carrying one Location. doExecute hands it to zzE on the zzbe client with a
 * StatusReplyCallback, unlike the requests that use ResultHolderCallback.
 */
package app.location;

import android.location.Location;
import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.location.zzbe;

public final class MockLocationRequest extends LocationApiRequest {
    public final Location location;

    public MockLocationRequest(GoogleApiClient googleApiClient, Location location) {
        super(googleApiClient, 1);
        this.location = location;
    }

    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        ((zzbe) anyClient).zzE(this.location, new StatusReplyCallback(this));
    }
}
