/*
 * Derives an indoor or outdoor label from activity scores, and its Google API client callbacks
 * only write debug logs. The constructor builds one ActivityRecognitionService with its three-slot
 * score array. getLocationByActivity asks that instance to refresh the scores and compares the
 * indoor, unknown and outdoor slots. getActivityType instead reads activityType from a new service
 * built with the no-argument constructor.
 */
package com.welvador.passivesdk.location;

import android.content.Context;
import android.os.Bundle;

import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.welvador.passivesdk.service.PassiveSdkLogger;

public class ActivityRecognitionLocator implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private final String tag = "b";
    private Context context;
    private ActivityRecognitionService activityRecognizer;

    public ActivityRecognitionLocator(Context context) {
        this.context = context;
        initGoogleClient();
        activityRecognizer = new ActivityRecognitionService(this.context);
    }

    private void logAwarenessResult() {
        PassiveSdkLogger.debug(tag, "getResultFromAwarenessApi()");
    }

    private void initGoogleClient() {
        PassiveSdkLogger.debug(tag, "initGoogleClientAndConnect()");

    }


    /**
     * A service just built holds activityType at its field initializer, DetectedActivity.UNKNOWN,
     * so this value does not come from activityRecognizer.
     */
    public int getActivityType() {
        logAwarenessResult();
        return new ActivityRecognitionService().activityType;
    }

    /**
     * Slots 0, 1 and 2 are indoor, unknown and outdoor. Returns null when updateScores gives null,
     * because all three sums then stay 0; when no branch wins a tie; or when an exception is
     * caught and logged.
     */
    public String getLocationByActivity() {
        double unknownSc = 0, outdoorSc = 0, indoorSc = 0;
        try {
            logAwarenessResult();

            LocationScore[] scores = activityRecognizer.updateScores();
            if (scores != null) {
                indoorSc = indoorSc + scores[0].getScore();
                unknownSc = unknownSc + scores[1].getScore();
                outdoorSc = outdoorSc + scores[2].getScore();
            }

            // Indoor must beat both others strictly, while the unknown and outdoor branches both
            // yield "OUTDOOR". Worked case: activityType UNKNOWN sets indoor to 1 and the others
            // to 0, giving "INDOOR"; all zeros match no branch.
            if (indoorSc > outdoorSc && indoorSc > unknownSc) {
                return "INDOOR";

            } else if (unknownSc > indoorSc && unknownSc >= outdoorSc) {
                return "OUTDOOR";

            } else if (outdoorSc > indoorSc && outdoorSc >= unknownSc) {
                return "OUTDOOR";

            } else if (outdoorSc > indoorSc) {
                return "OUTDOOR";
            }

        } catch (Exception e) {
            ViewStateHelper.logExceptionAndSend(e, StringHelper.newBuilder("Exception in getLocationByActivityRecognition() :"), tag);
        }
        return null;
    }


    public void unregisterActivityRecognition2() {
        PassiveSdkLogger.debug(tag, "unregisterActivityRecognition()");
    }

    @Override
    public void onConnected(Bundle bundle) {
        logAwarenessResult();
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResul) {
        PassiveSdkLogger.debug(tag, "onConnectionSuspended() connectionResult : " + connectionResul);
    }

    @Override
    public void onConnectionSuspended(int i) {
        PassiveSdkLogger.debug(tag, "onConnectionSuspended() : " + i);
    }
}
