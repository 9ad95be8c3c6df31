package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.band.NetworkHelper;
import zenbetia.QuadaRenExposeApiHelper;

/**
 * On a connectivity change with a network up, sends the call-quality zips kept for later.
 */
public class NetworkSwitcherReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkHelper.getInstance(context).isNetworkConnected()) {
            QuadaRenExposeApiHelper.getInstance(context.getApplicationContext()).uploadNonSyncData(context);
        }
    }
}
