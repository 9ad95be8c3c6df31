/*
 * Checks whether the device's location settings meet a high-accuracy request through the Play
 * services SettingsClient, and asks the user to fix them when they don't. The constructor builds
 * the request objects once. checkSettings runs the asynchronous check with listeners tied to the
 * context, which must be an Activity. A resolvable failure opens the system dialog, whose result
 * returns to that activity with request code 1010.
 */
package app.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.LocationManager;
import android.util.Log;
import android.widget.Toast;

import app.speedtest.ViewStateHelper;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;

public class LocationSettingsChecker {

    public SettingsClient settingsClient;
    public Context context;
    public LocationRequest locationRequest;
    public LocationSettingsRequest settingsRequest;

    public LocationSettingsChecker(Context l_context) {
        // A null context leaves every field null, so a later checkSettings fails inside its try
        // block and only logs.
        if(l_context!=null) {
            this.context=l_context;
            LocationManager locationManager = (LocationManager) l_context.getSystemService(Context.LOCATION_SERVICE);
            settingsClient = LocationServices.getSettingsClient(l_context);
            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Updates are requested every 20 seconds and accepted as often as every 5 seconds.
            locationRequest.setInterval(20000);
            locationRequest.setFastestInterval(5000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);
            settingsRequest = builder.build();

            builder.setAlwaysShow(true);
        }
    }

    public void checkSettings(){
        try {
            // Listeners registered with the activity are removed when it stops, and success goes
            // to a shared listener instance. The cast throws when the context is not an Activity,
            // and the outer catch logs it.
            settingsClient.checkLocationSettings(settingsRequest)
                    .addOnSuccessListener((Activity) context, ViewStateHelper.INSTANCE).addOnFailureListener((Activity) context, new OnFailureListener() {
                @Override
                public void onFailure(Exception exception) {
                    // The failure is cast to ApiException to read its status code.
                    int statusCode = ((ApiException) exception).getStatusCode();
                    switch (statusCode) {
                        case CommonStatusCodes.RESOLUTION_REQUIRED:
                            // Location settings are not satisfied, but this can be fixed
                            // by showing the user a dialog.
                            try {
                                // Show the dialog by calling startResolutionForResult().
                                ResolvableApiException rae = (ResolvableApiException) exception;
                                rae.startResolutionForResult((Activity) context, 1010);
                            } catch (IntentSender.SendIntentException sie) {
                                Log.d("ContentValues", "Unable to execute request.");
                            }
                            break;
                        // Settings that cannot be changed from here are logged and shown in a long
                        // toast; any other status code is ignored.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            Log.d("ContentValues", "Location settings are inadequate, and cannot be fixed here. Fix in Settings.");
                            Toast.makeText(context, "Location settings are inadequate, and cannot be fixed here. Fix in Settings.", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }catch (Exception e) {
            Log.i("Error",e.getMessage());
        }
    }
}
