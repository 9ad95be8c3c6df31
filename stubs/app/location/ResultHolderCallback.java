package app.location;

import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.internal.location.zzaa;
import com.google.android.gms.internal.location.zzah;

/**
 * Stand-in for Play services location's package-private callback that hands the status of a
 * fused-location call to the request waiting for it.
 */
public final class ResultHolderCallback extends zzah {
    public final BaseImplementation.ResultHolder holder;

    public ResultHolderCallback(BaseImplementation.ResultHolder holder) {
        this.holder = holder;
    }

    @Override
    public void zzb(zzaa result) {
        holder.setResult(result.getStatus());
    }

    @Override
    public void zzc() {
    }
}
