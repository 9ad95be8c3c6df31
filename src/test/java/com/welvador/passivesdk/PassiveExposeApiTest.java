package com.welvador.passivesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import app.notification.NvDashboardDao;
import app.signal.PrimarySimSignalCollector;

import com.welvador.expose.PassiveExposeApi;
import com.welvador.passivesdk.api.NetvelocityExposeApiImpl;
import com.welvador.passivesdk.capture.CaptureController;
import com.welvador.passivesdk.capture.CaptureFixture;
import com.welvador.passivesdk.db.PassiveDbHelper;
import com.welvador.passivesdk.preferences.PreferenceHelper;
import com.welvador.passivesdk.receiver.AlarmBroadcast;
import com.welvador.passivesdk.service.GlobalService;

import crypto.AesCipher;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSubscriptionManager;

/** The passive SDK as the app drives it: PassiveExposeApi.init().startPassive / stopPassive. */
@RunWith(RobolectricTestRunner.class)
public class PassiveExposeApiTest {

    /** What GlobalService's own receivers listen to while it runs. */
    private static final List<String> SERVICE_RECEIVER_ACTIONS = List.of(Intent.ACTION_SCREEN_ON, ConnectivityManager.CONNECTIVITY_ACTION,
            Intent.ACTION_AIRPLANE_MODE_CHANGED, Intent.ACTION_POWER_CONNECTED, LocationManager.PROVIDERS_CHANGED_ACTION);

    private CaptureFixture phone;
    private Application context;

    /** CaptureFixture's phone on LTE, with the battery at 80 %. */
    @Before
    public void setUp() {
        phone = new CaptureFixture();
        context = phone.context;
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
    }

    /** Runs the main looper for the given real time, letting background captures post their results. */
    private static void runFor(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
    }

    /** A capture waits for three signal updates (the radio sends one every few seconds), then stores. */
    private void completeCapture() throws InterruptedException {
        runFor(800);
        for (int i = 0; i < 3; i++) {
            PrimarySimSignalCollector collector = PrimarySimSignalCollector.instance;
            if (collector != null && collector.phoneStateListener != null) {
                collector.phoneStateListener.onSignalStrengthsChanged(phone.telephony.getSignalStrength());
            }
            runFor(200);
        }
        runFor(800);
    }

    /** Background work the SDK started (registration, capture waits) ends before the next test resets it. */
    @After
    public void settle() throws InterruptedException {
        Thread.sleep(1500);
    }

    /** startPassive, then the system runs the GlobalService it asked for. */
    private ServiceController<GlobalService> startPassive() throws Exception {
        PassiveExposeApi.init().startPassive(context);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent started = shadowOf(context).getNextStartedService();
        assertNotNull("GlobalService started", started);
        ServiceController<GlobalService> service = Robolectric.buildService(GlobalService.class, started).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        completeCapture();
        return service;
    }

    private List<String> storedRequesters() {
        List<String> requesters = new ArrayList<>();
        try (Cursor cursor = PassiveDbHelper.getInstance(context).selectAll("passive_data")) {
            while (cursor.moveToNext()) {
                requesters.add(cursor.getString(cursor.getColumnIndex("requester")) + "/" + cursor.getString(cursor.getColumnIndex("networkType")));
            }
        }
        return requesters;
    }

    private List<String> registeredActions() {
        List<String> actions = new ArrayList<>();
        for (ShadowApplication.Wrapper wrapper : shadowOf(context).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver.getClass().getName().startsWith("com.welvador.passivesdk.receiver")) {
                wrapper.intentFilter.actionsIterator().forEachRemaining(actions::add);
            }
        }
        return actions;
    }

    @Test
    public void startPassiveCapturesIntoTheDatabaseAndTheCsvAndSchedulesTheAlarm() throws Exception {
        startPassive();

        assertEquals(List.of("PRIMARY_APP/LTE"), storedRequesters());
        File csv = GlobalService.getPassiveCsvFile3(context, PassiveDbHelper.getInstance(context).getPassiveDataList2());
        String row = AesCipher.decrypt(Files.readAllLines(csv.toPath()).get(0), "AES/GCM/NoPadding");
        assertTrue(row, row.startsWith("LTE,") && row.contains(",PRIMARY_APP,") && row.contains(",80 %,") && row.endsWith(",Android"));

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(900000L, alarm.interval);
        assertEquals(AlarmBroadcast.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(registeredActions().containsAll(SERVICE_RECEIVER_ACTIONS));
    }

    /** One event, the time its receiver waits (GPS: 20 s), and the capture it starts. */
    private void event(Runnable event) throws Exception {
        event.run();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        completeCapture();
    }

    private void mobileNetwork(int type) {
        phone.setNetworkType(type);
        shadowOf(phone.telephony).setVoiceNetworkType(type);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private void location(boolean on) {
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(on);
        context.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    /**
     * Each event stores its capture. (A device-registration attempt, which the screen-on and
     * network receivers make, drops rows without a device id, so each capture is checked as it
     * comes.) The first charger event after the receivers are registered only clears their
     * just-registered flag; a GPS-off capture is refused, as capturing needs GPS.
     */
    @Test
    public void eachEventStoresItsCapture() throws Exception {
        startPassive();
        TelephonyManager tm = phone.telephony;

        event(() -> context.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED)));
        event(() -> context.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED)));
        assertTrue(storedRequesters().contains("Charger Disconnected/LTE"));
        event(() -> location(false));
        assertFalse(storedRequesters().contains("GPS OFF/LTE"));
        event(() -> location(true));
        assertTrue(storedRequesters().contains("GPS ON/LTE"));
        event(() -> context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON)));
        assertEquals(List.of("PRIMARY_APP/LTE"), storedRequesters());
        event(() -> context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)));
        event(() -> shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "0312345678"));
        event(() -> shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "0312345678"));
        assertTrue(storedRequesters().containsAll(List.of("MO Call Start/LTE", "MO call End/LTE")));
        event(() -> mobileNetwork(TelephonyManager.NETWORK_TYPE_UMTS));
        assertTrue(storedRequesters().contains("Network Switch/3G"));
        event(() -> {
            Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
            context.sendBroadcast(new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED).putExtra("state", true));
        });
        assertTrue(storedRequesters().contains("Airplane Mode/NONE"));
    }

    /** An outgoing call that ends after the phone has lost service is recorded as dropped. */
    @Test
    public void anOutgoingCallEndedOutOfServiceIsADrop() throws Exception {
        startPassive();
        TelephonyManager tm = phone.telephony;
        event(() -> context.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)));
        ServiceState inService = new ServiceState();
        inService.setState(ServiceState.STATE_IN_SERVICE);
        shadowOf(tm).setServiceState(inService);
        event(() -> shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "0312345678"));
        ServiceState outOfService = new ServiceState();
        outOfService.setState(ServiceState.STATE_OUT_OF_SERVICE);
        shadowOf(tm).setServiceState(outOfService);
        event(() -> shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "0312345678"));
        String release = PreferenceHelper.getInstance(context).getCallReleaseType();
        assertTrue(release, release.contains("DROP"));
    }

    /** stopPassive stops GlobalService; once the system has destroyed it, no receiver or alarm captures. */
    @Test
    public void stopPassiveStopsTheServiceAndItsCaptures() throws Exception {
        ServiceController<GlobalService> service = startPassive();

        PassiveExposeApi.init().stopPassive(context);
        shadowOf(Looper.getMainLooper()).idle();
        Intent stopped = shadowOf(context).getNextStoppedService();
        assertEquals(GlobalService.class.getName(), stopped.getComponent().getClassName());
        service.destroy();

        assertTrue(Collections.disjoint(registeredActions(), SERVICE_RECEIVER_ACTIONS));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        alarm.operation.send();
        event(() -> context.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED)));
        assertNull(shadowOf(context).getNextStartedService());
        assertEquals(List.of("PRIMARY_APP/LTE"), storedRequesters());
    }

    /** After a reboot or an app update the 15-minute alarm is set again, while capture is on. */
    @Test
    public void bootAndPackageReplacedScheduleTheAlarmAgain() throws Exception {
        startPassive();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        for (String action : List.of(Intent.ACTION_BOOT_COMPLETED, Intent.ACTION_MY_PACKAGE_REPLACED)) {
            alarmManager.cancel(shadowOf(alarmManager).peekNextScheduledAlarm().operation);
            assertNull(shadowOf(alarmManager).peekNextScheduledAlarm());
            context.sendBroadcast(new Intent(action));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertEquals(action, 900000L, shadowOf(alarmManager).peekNextScheduledAlarm().interval);
        }
    }

    /** Without location and phone-state permission startPassive starts nothing. */
    @Test
    public void startPassiveNeedsThePermissions() throws Exception {
        shadowOf(context).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        PassiveExposeApi.init().startPassive(context);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(context).getNextStartedService());
    }

    /** The NV dashboard copy of a stored capture (LTE of an operator it charts) is read back as JSON through the NV API. */
    @Test
    public void nvDashboardReadsBackTheStoredCapture() throws Exception {
        shadowOf((SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0)
                        .setMcc("440").setMnc("11").setCarrierName("Smartfren").buildSubscriptionInfo());
        startPassive();
        NvDashboardDao.getInstance(context).insertNvDashboardData2(PassiveDbHelper.getInstance(context).getPassiveDataList2().get(0));

        String json = new NetvelocityExposeApiImpl(context).getPassiveDataForNvDashBoard(0L, false, "LTE");

        assertTrue(json, json.contains("\"networkType\":\"LTE\"") && json.contains("\"pci\":77") && json.contains("\"rsrp\":-95"));
    }

    /** The dashboard's day filter gives a Monday as day 2 under the Japanese default locale too. */
    @Test
    public void nvDashboardNamesTheDayUnderAJapaneseLocale() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.JAPAN);
        try {
            // 1 January 2024, noon, was a Monday.
            long monday = LocalDate.of(2024, 1, 1).atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
            assertEquals("2", NvDashboardDao.getInstance(context).getHour(monday, "Days"));
        } finally {
            Locale.setDefault(before);
        }
    }

    /** A capture needs the host's start, GPS and the screen on; only the screen-off event captures with it off. */
    @Test
    public void captureNeedsTheStartGpsAndTheScreen() {
        CaptureController controller = CaptureController.getInstance();
        long now = System.currentTimeMillis();
        assertTrue(controller.isEligibleToCapture2(context, "PRIMARY_APP", "LTE", now, null));

        shadowOf((PowerManager) context.getSystemService(Context.POWER_SERVICE)).turnScreenOn(false);
        assertFalse(controller.isEligibleToCapture2(context, "PRIMARY_APP", "LTE", now, null));
        assertTrue(controller.isEligibleToCapture2(context, "Screen Off capturing", "LTE", now, null));

        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertFalse(controller.isEligibleToCapture2(context, "Screen Off capturing", "LTE", now, null));

        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PreferenceHelper.getInstance(context).setServiceStartedManually2(false);
        assertFalse(controller.isEligibleToCapture2(context, "Screen Off capturing", "LTE", now, null));
    }
}
