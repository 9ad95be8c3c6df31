package app.contacts;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.welvador.passivesdk.registration.ServerJobsTest;

import host.PhoneSetup;

import java.time.Duration;

import jp.co.valvilio.denwa.activity.ActivityBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServerJobsTest.PlayServices.class)
public class LocationSettingsCheckerTest {

    /**
     * A location grant with background location checks the location settings and starts the SDK.
     * Play services' settings API is not on this machine: the client library answers
     * API_UNAVAILABLE, for which the check shows no resolution dialog and no message.
     */
    @Test
    public void locationGrantChecksTheSettingsAndStartsTheSdk() {
        PhoneSetup.setUp(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        ActivityController<ActivityBase> main = Robolectric.buildActivity(ActivityBase.class).setup();
        PhoneSetup.settle();
        ShadowToast.reset();

        main.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_GRANTED});
        PhoneSetup.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        assertTrue(PhoneSetup.sdkAsked("com.welvador.passivesdk.receiver.ACTION_START_PASSIVE"));
        assertNull(shadowOf(main.get()).getNextStartedActivityForResult());
        assertNull(ShadowToast.getTextOfLatestToast());
        main.pause().stop().destroy();
    }
}
