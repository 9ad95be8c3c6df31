package app.quadaren;

import com.welvador.passivesdk.capture.CaptureController;
import com.welvador.passivesdk.preferences.PreferenceHelper;

import java.util.TimerTask;

import app.band.NetworkHelper;

/**
 * One tick a second of a call's capture: a passive capture for the call until the profile's call
 * time has passed since the call started, then the call is marked as too long (its data is
 * dropped at call end) and the timer stopped.
 */
public class CaptureTimerTask extends TimerTask {

    private final QuadaRenHelper helper;
    private final long callStartTime;

    public CaptureTimerTask(QuadaRenHelper helper, long callStartTime) {
        this.helper = helper;
        this.callStartTime = callStartTime;
    }

    @Override
    public void run() {
        helper.timerTicks++;
        long now = System.currentTimeMillis();
        if (now - callStartTime > PreferenceHelper.getInstance(helper.context).getQuadaRenTimeFromProfile()) {
            helper.callTimeExceeded = true;
            helper.stopCaptureTimer();
            return;
        }
        CaptureController.getInstance().captureAndPersistData2(helper.context, "QuadaRen", now,
                NetworkHelper.getInstance(helper.context).getGlobalNetworkType(), null);
    }
}
