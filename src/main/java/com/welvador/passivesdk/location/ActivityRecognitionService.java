/*
 * Maps the current activityType to a one-hot indoor/unknown/outdoor score triple. The Context
 * constructor builds the three-slot array from the same LocationScore objects that updateScores
 * writes, so the array it returns reflects each update. The no-argument constructor leaves the
 * array null. Vehicle, running and bicycle activities score outdoor, while on foot, still,
 * walking, tilting and unknown score indoor; onHandleIntent only logs the intent.
 */
package com.welvador.passivesdk.location;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.location.DetectedActivity;
import com.welvador.passivesdk.service.PassiveSdkLogger;

public class ActivityRecognitionService extends IntentService {

    /**
     * Public and read directly by ActivityRecognitionLocator; it starts at
     * DetectedActivity.UNKNOWN, which updateScores treats as indoor.
     */
    public int activityType = DetectedActivity.UNKNOWN;
    /**
     * Null unless the Context constructor ran; slot 0 is indoor, slot 1 unknown, slot 2 outdoor.
     */
    private LocationScore[] scores;
    private String tag = "a";
    private LocationScore indoorScore = new LocationScore();
    private LocationScore secondaryScore = new LocationScore();
    private LocationScore outdoorScore = new LocationScore();

    public ActivityRecognitionService() {
        super("ActivityRecognitionActivity");
    }


    public ActivityRecognitionService(Context context) {
        super("ActivityRecognitionActivity");
        scores = new LocationScore[3];
        indoorScore = new LocationScore();
        secondaryScore = new LocationScore();
        outdoorScore = new LocationScore();
        scores[0] = indoorScore;
        scores[1] = secondaryScore;
        scores[2] = outdoorScore;
    }

    /**
     * Each handled case sets exactly one score to 1 and the other two to 0. An activityType with
     * no case leaves the scores as they were, and on an instance from the no-argument constructor
     * the return value is null.
     */
    public LocationScore[] updateScores() {
        switch (activityType) {
            case DetectedActivity.IN_VEHICLE:
                PassiveSdkLogger.debug(tag, "IN VEHICLE: ");
                outdoorScore.setScore(1);
                indoorScore.setScore(0);
                secondaryScore.setScore(0);
                break;

            case DetectedActivity.ON_FOOT:
                PassiveSdkLogger.debug(tag, "ON FOOT: ");
                indoorScore.setScore(1);
                outdoorScore.setScore(0);
                secondaryScore.setScore(0);
                break;

            case DetectedActivity.RUNNING:
                PassiveSdkLogger.debug(tag, "RUNNING: ");
                outdoorScore.setScore(1);
                indoorScore.setScore(0);
                secondaryScore.setScore(0);
                break;

            case DetectedActivity.STILL:
                PassiveSdkLogger.debug(tag, "STILL: ");
                indoorScore.setScore(1);
                outdoorScore.setScore(0);
                secondaryScore.setScore(0);
                break;

            case DetectedActivity.WALKING:
                PassiveSdkLogger.debug(tag, "WALKING: ");
                indoorScore.setScore(1);
                outdoorScore.setScore(0);
                secondaryScore.setScore(0);
                break;

            case DetectedActivity.ON_BICYCLE:
                PassiveSdkLogger.debug(tag, "ON BICYCLE: ");
                outdoorScore.setScore(1);
                indoorScore.setScore(0);
                secondaryScore.setScore(0);
                break;

            case DetectedActivity.TILTING:
                PassiveSdkLogger.debug(tag, "TILTING: ");
                indoorScore.setScore(1);
                outdoorScore.setScore(0);
                secondaryScore.setScore(0);
                break;

            case DetectedActivity.UNKNOWN:
                PassiveSdkLogger.debug(tag, "UNKNOWN: ");
                indoorScore.setScore(1);
                outdoorScore.setScore(0);
                secondaryScore.setScore(0);
                break;
        }
        return scores;
    }

    @Override
    public void onHandleIntent(Intent intent) {
        PassiveSdkLogger.debug(tag, "onHandleIntent() Intent : " + intent);
    }


}
