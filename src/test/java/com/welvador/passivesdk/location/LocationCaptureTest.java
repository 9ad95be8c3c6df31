package com.welvador.passivesdk.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;

import com.welvador.passivesdk.capture.CaptureController;
import com.welvador.passivesdk.capture.CaptureFixture;
import com.welvador.passivesdk.capture.monitoring.PassiveData;
import com.welvador.passivesdk.holders.LocationParams;
import com.welvador.passivesdk.location.wifi.WifiScanner;
import com.welvador.passivesdk.registration.ServerJobsTest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class LocationCaptureTest {

    /** Without Play services the last GPS fix of Android's LocationManager is stored with the capture. */
    @Test
    public void lastLocationIsStoredWithTheCapture() {
        CaptureFixture phone = new CaptureFixture();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.6812);
        fix.setLongitude(139.7671);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) phone.context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        LocationParams location = phone.capture("Screen On capturing").getLocationParams();

        assertEquals(35.6812, location.getLatitude(), 1e-6);
        assertEquals(139.7671, location.getLongitude(), 1e-6);
    }

    /** Of twelve access points the first ten are stored, with every comma of the list replaced. */
    @Test
    public void wifiScanListIsStoredWithTenAccessPointsAndNoCommas() {
        CaptureFixture phone = new CaptureFixture();
        List<ScanResult> results = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            results.add(ShadowScanResult.newInstance(i == 0 ? "cafe,corner" : "ap" + i, "00:11:22:33:44:" + (10 + i), "[WPA2]", -50 - i, 2412 + 5 * (i % 11)));
        }
        shadowOf((WifiManager) phone.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setScanResults(results);

        String scanList = phone.capture("Screen On capturing").getWifiScanList();

        assertFalse(scanList.contains(","));
        assertTrue(scanList.contains("cafe_corner"));
        assertEquals(10, scanList.split("\"bssid\"", -1).length - 1);
        assertTrue(scanList.contains("ap9") && !scanList.contains("ap10"));
    }

    /** The connected access point's channel comes from its frequency: 2484 MHz is channel 14. */
    @Test
    public void wifiOn2484MegahertzIsChannel14() {
        CaptureFixture phone = new CaptureFixture();
        WifiManager wifi = (WifiManager) phone.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("home");
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(wifi).setScanResults(List.of(ShadowScanResult.newInstance("home", "00:11:22:33:44:55", "[WPA2]", -50, 2484)));

        WifiScanner scanner = WifiScanner.getInstance(phone.context);
        assertTrue(scanner.scanWifi("wlan0"));
        assertEquals(14, scanner.getChannel());
    }

    /**
     * With Play services on the phone a screen-on capture decides indoor / outdoor: at a place where
     * it is midday now (sun times from the last fix), daylight above 2000 lux means outdoor, by light.
     * The fused location client's request fails here (no Play services behind it), so the fix stored
     * is LocationManager's.
     */
    @Test
    @Config(shadows = ServerJobsTest.PlayServices.class)
    public void brightDaylightIsOutdoor() {
        TimeZone zone = TimeZone.getDefault();
        int offset = 12 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        try {
            CaptureFixture phone = new CaptureFixture();
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLongitude(offset * 15);
            fix.setAccuracy(20f);
            fix.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) phone.context.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
            SensorManager sensors = lightSensor(phone);

            CaptureController.getInstance().captureAndPersistData2(phone.context, "Screen On capturing", System.currentTimeMillis(), "LTE", null);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_LIGHT), new float[]{5000f}).build());
            PassiveData capture = phone.finishCapture();

            assertEquals("OUTDOOR", capture.getIndoorOutdoorResult());
            assertEquals("Light", capture.getIndoorOutdoorSource());
            assertEquals("High", capture.getIndoorOutdoorAccuracy());
            assertEquals(offset * 15, capture.getLocationParams().getLongitude(), 1e-6);
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** The phone's light sensor, which the indoor / outdoor decision needs. */
    private static SensorManager lightSensor(CaptureFixture phone) {
        SensorManager sensors = (SensorManager) phone.context.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT));
        shadowOf(phone.context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_SENSOR_LIGHT, true);
        return sensors;
    }

    /** Without bright light or a precise GPS fix, a charging phone is taken to be indoors. */
    @Test
    @Config(shadows = ServerJobsTest.PlayServices.class)
    public void chargingIsIndoor() {
        CaptureFixture phone = new CaptureFixture();
        lightSensor(phone);

        CaptureController.getInstance().captureAndPersistData2(phone.context, "Screen On capturing", System.currentTimeMillis(), "LTE", null);
        phone.context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        PassiveData capture = phone.finishCapture();

        assertEquals("INDOOR", capture.getIndoorOutdoorResult());
        assertEquals("Charging", capture.getIndoorOutdoorSource());
        assertEquals("High", capture.getIndoorOutdoorAccuracy());
    }
}
