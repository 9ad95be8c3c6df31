package receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import zenbetia.QuadaRenExposeApiHelper;

/**
 * Receives the call-analytics broadcasts of QuadaRenImpl and hands each to
 * QuadaRenExposeApiHelper: init, call start, call events, the host's file path, call end (on a
 * background task) and the upload of zips kept for later.
 */
public class CallAnalyticsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        QuadaRenExposeApiHelper helper = QuadaRenExposeApiHelper.getInstance(context.getApplicationContext());
        String action = String.valueOf(intent.getAction());
        switch (action) {
            case "com.welvador.passivesdk.init":
                helper.init2(intent, context);
                break;
            case "com.welvador.passivesdk.CallStart":
                helper.startQuadaRenHandling2(intent, context);
                break;
            case "com.welvador.passivesdk.CallEvent":
                helper.getEventDuringQuadaRenCall2(intent, context);
                break;
            case "com.welvador.passivesdk.actionFilepath":
                helper.setQuadaRenFilepath2(intent, context);
                break;
            case "com.welvador.passivesdk.CallEnd":
                helper.new HangUpEventTask(intent).executeSerially();
                break;
            case "com.welvador.passivesdk.uploadNonSyncdata":
                helper.uploadNonSyncData(context);
                break;
            default:
                break;
        }
    }
}
