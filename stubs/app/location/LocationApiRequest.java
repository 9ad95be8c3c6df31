package app.location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.zzbr;

/**
 * Stand-in for Play services location's package-private base of the fused-location requests,
 * which the request classes here copy: a location API call whose failed result is its status.
 * The second constructor argument is not used.
 */
public abstract class LocationApiRequest extends zzbr {
    public LocationApiRequest(GoogleApiClient googleApiClient, int unused) {
        super(googleApiClient);
    }

    @Override
    public Result createFailedResult(Status status) {
        return status;
    }
}
