/*
 * Wraps one call on a Google Play services location client: doExecute casts the supplied client to
 * zzbe and calls zzs with a ResultHolderCallback built around this request.
 */
package app.location;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.internal.location.zzbe;

public final class LocationAvailabilityRequest extends LocationApiRequest {
    public LocationAvailabilityRequest(GoogleApiClient googleApiClient) {
        super(googleApiClient, 1);
    }

    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        ((zzbe) anyClient).zzs(new ResultHolderCallback(this));
    }
}
