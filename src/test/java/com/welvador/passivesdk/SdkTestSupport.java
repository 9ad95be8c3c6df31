package com.welvador.passivesdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.PhoneStateListener;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import app.signal.PrimarySimSignalCollector;

import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.SignalStrengthBuilder;

/**
 * Test support for the passive SDK: a phone on an LTE cell (the radio set through Robolectric's
 * telephony shadows), and a reset of the SDK's singletons, which keep the context of the test
 * that created them.
 */
final class SdkTestSupport {

    private static List<String> classNames;

    private SdkTestSupport() {
    }

    /** Forgets every SDK singleton and static context that earlier tests left behind. */
    static void resetSingletons() throws Exception {
        if (classNames == null) {
            Path root = Paths.get("src/main/java");
            try (Stream<Path> paths = Files.walk(root)) {
                classNames = paths.map(p -> root.relativize(p).toString())
                        .filter(n -> n.endsWith(".java") && !n.startsWith("jp/"))
                        .map(n -> n.substring(0, n.length() - 5).replace(File.separatorChar, '.'))
                        .collect(Collectors.toList());
            }
        }
        ClassLoader loader = SdkTestSupport.class.getClassLoader();
        Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        Object unsafe = unsafeField.get(null);
        Method notInitialized = unsafe.getClass().getMethod("shouldBeInitialized", Class.class);
        for (String name : classNames) {
            Class<?> type;
            try {
                type = Class.forName(name, false, loader);
            } catch (Throwable e) {
                continue;
            }
            if ((Boolean) notInitialized.invoke(unsafe, type)) {
                continue; // never used, nothing to forget (and touching it would run its initialiser)
            }
            for (Field field : type.getDeclaredFields()) {
                int mod = field.getModifiers();
                boolean singleton = field.getType().isAssignableFrom(type) && field.getType() != Object.class;
                if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && !field.getType().isPrimitive()
                        && (singleton || Context.class.isAssignableFrom(field.getType()))) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }

    /** SIM 1 (subscription 1, the given operator) registered on an LTE cell of 440-11 at -95 dBm, battery at 80 %, GPS on. */
    static void lteNetwork(Application app, String operator) {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(1, tm);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSimOperator("44011");
        shadowOf(tm).setNetworkOperator("44011");
        shadowOf(tm).setNetworkOperatorName(operator);
        shadowOf(tm).setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadowOf(tm).setVoiceNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        CellInfo cell = CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("440").setMnc("11").setCi(1234567)
                        .setPci(101).setTac(4660).setEarfcn(1850).build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-95).setRsrq(-10)
                        .setRssi(-65).setRssnr(100).build())
                .build();
        shadowOf(tm).setAllCellInfo(Collections.singletonList(cell));
        shadowOf(tm).setCallbackCellInfos(Collections.singletonList(cell));
        shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder()
                .setCellSignalStrengths(Collections.singletonList(((CellInfoLte) cell).getCellSignalStrength())).build());
        SubscriptionManager sm = (SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        shadowOf(sm).setActiveSubscriptionInfos(ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder()
                .setId(1).setSimSlotIndex(0).setMcc("440").setMnc("11").setCarrierName(operator).buildSubscriptionInfo());
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(1);
        ShadowSubscriptionManager.setDefaultSubscriptionId(1);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** The radio reports the LTE signal again (it does so every few seconds) to SIM 1's listener. */
    static void signalUpdate(Application app) {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        PhoneStateListener listener = PrimarySimSignalCollector.instance == null ? null : PrimarySimSignalCollector.instance.phoneStateListener;
        if (listener != null) {
            listener.onSignalStrengthsChanged(tm.getSignalStrength());
        }
    }

    /** Lets a capture that waits for signal updates finish: three updates, then its result. */
    static void completeCapture(Application app) throws InterruptedException {
        runFor(Duration.ofMillis(800));
        for (int i = 0; i < 3; i++) {
            signalUpdate(app);
            runFor(Duration.ofMillis(200));
        }
        runFor(Duration.ofMillis(800));
    }

    /** Runs the main looper for the given time, letting background captures post their results. */
    static void runFor(Duration duration) throws InterruptedException {
        long end = System.currentTimeMillis() + duration.toMillis();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
    }
}
