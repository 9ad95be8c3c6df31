/*
 * Request that carries a LocationCallback and, when executed, passes it to zzy on the zzbe client
 * together with a ResultHolderCallback for this request.
 */
package app.location;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.ListenerHolders;
import com.google.android.gms.internal.location.zzbe;
import com.google.android.gms.location.LocationCallback;

public final class LocationCallbackRequest extends LocationApiRequest {
    public final LocationCallback callback;

    public LocationCallbackRequest(GoogleApiClient googleApiClient, LocationCallback locationCallback) {
        super(googleApiClient, 1);
        this.callback = locationCallback;
    }

    /**
     * Only a listener key made from the callback and the "LocationCallback" tag reaches zzy. Keys
     * compare by listener identity and tag, so a match needs this same callback instance.
     */
    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        ((zzbe) anyClient).zzy(ListenerHolders.createListenerKey(this.callback, "LocationCallback"), new ResultHolderCallback(this));
    }
}
