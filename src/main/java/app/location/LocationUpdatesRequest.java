/*
 * Request holding a LocationRequest and a LocationListener. On execution it passes both, wrapped,
 * to zzC on the zzbe client, along with a ResultHolderCallback for this request.
 */
package app.location;

import android.os.RemoteException;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.ListenerHolders;
import com.google.android.gms.internal.location.zzbe;
import com.google.android.gms.internal.location.zzbf;
import com.google.android.gms.internal.location.zzbn;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;

public final class LocationUpdatesRequest extends LocationApiRequest {
    public final LocationListener listener;
    public final LocationRequest request;

    public LocationUpdatesRequest(GoogleApiClient googleApiClient, LocationRequest locationRequest, LocationListener locationListener) {
        super(googleApiClient, 1);
        this.request = locationRequest;
        this.listener = locationListener;
    }

    /**
     * The LocationRequest goes through zzbf.zzc with null as its first argument. The listener goes
     * into a ListenerHolder built with zzbn.zzb() and the "LocationListener" tag, and that holder,
     * not the bare listener, is passed on.
     */
    @Override
    public final void doExecute(Api.AnyClient anyClient) throws RemoteException {
        ((zzbe) anyClient).zzC(zzbf.zzc(null, this.request), ListenerHolders.createListenerHolder(this.listener, zzbn.zzb(), "LocationListener"), new ResultHolderCallback(this));
    }
}
