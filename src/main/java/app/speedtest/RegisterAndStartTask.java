/*
 * Reads the registration callback from the shared service binder and stores it on the controller,
 * then takes exactly one of three paths. If the device is registered and server configuration is
 * both required and allowed, it fetches the configuration. Otherwise, if the controller reports
 * that registration is needed, it registers the device. In every other case it starts the speed
 * test. Any exception in these steps is logged, and the task ends without retrying.
 */
package app.speedtest;

import com.welvador.callback.CommonServiceBinder;
import com.welvador.callback.SdkActiveLogging;
import com.welvador.passivesdk.capture.PassiveSdkHelper;
import com.welvador.passivesdk.db.DeviceInfoDao;
import com.welvador.passivesdk.registration.DeviceRegistrar;
import com.welvador.passivesdk.serverconfiguration.SdkServerConfigurationHelper;
import app.quadaren.QuadaRenHelper;

import java.util.Objects;

public class RegisterAndStartTask implements Runnable {
    public final SpeedTestController service;

    public RegisterAndStartTask(SpeedTestController speedTestController) {
        this.service = speedTestController;
    }

    @Override
    public void run() {
        // The callback is stored on the controller before any branch is taken, so it is set even
        // when the later steps throw.
        service.callback = CommonServiceBinder.getInstance(service.appContext).getRegisterCallback();
        CommonServiceBinder.getInstance(service.appContext).getCallBackAidlInterface();
        SdkActiveLogging.d("CheckCallBack", "onServiceConnected : " + this.service.callback);
        SpeedTestController controller = this.service;
        try {
            SdkActiveLogging.i("SpeedTest", "registerDeviceAndStartService");
            // If the helper instance is null, this throws a NullPointerException, which the catch
            // below handles, so none of the three paths runs.
            Objects.requireNonNull(QuadaRenHelper.getInstance(controller.appContext));
            // The && chain short-circuits: an unregistered device never queries the configuration
            // helpers and falls through to the registration check.
            if (DeviceInfoDao.getInstance(controller.appContext).isDeviceRegistered()
                    && SdkServerConfigurationHelper.getInstance(controller.appContext).isConfigurationRequired(controller.appContext)
                    && PassiveSdkHelper.getInstance(controller.appContext).isConfigurationAllowed()) {
                SdkActiveLogging.i("SpeedTest", "going For configuration");
                SdkServerConfigurationHelper.getInstance(controller.appContext).callServerConfigApi(true, "E_CARE");
            } else if (controller.isRegistrationRequired()) {
                SdkActiveLogging.d("SpeedTest", "going For Registration");
                DeviceRegistrar.getInstance(controller.appContext).registerDevice("E_CARE");
            } else {
                SdkActiveLogging.d("SpeedTest", "going For startTest");
                controller.startTest();
            }
        } catch (Exception e) {
            // Failures in configuration, registration or test start all end here, with only a log
            // entry.
            SdkActiveLogging.e("c", "Exception in registerDeviceAndStartService : " + e.getMessage());
        }
    }
}
