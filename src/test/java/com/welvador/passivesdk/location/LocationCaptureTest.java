package com.welvador.passivesdk.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.welvador.passivesdk.capture.CaptureFixture;
import com.welvador.passivesdk.holders.LocationParams;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowScanResult;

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
}
