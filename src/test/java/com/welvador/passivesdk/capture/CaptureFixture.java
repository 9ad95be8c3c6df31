package com.welvador.passivesdk.capture;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.CellInfo;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthLte;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import app.signal.PrimarySimSignalCollector;

import com.welvador.passivesdk.capture.monitoring.PassiveData;
import com.welvador.passivesdk.db.PassiveDbHelper;
import com.welvador.passivesdk.preferences.PreferenceHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSubscriptionManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.SignalStrengthBuilder;

/**
 * The capture tests' phone: a fresh SDK (the singletons of the project's classes dropped, as a new
 * process would have them), permissions and location on, one SIM (subscription 1, 440 / 11) on a
 * mobile LTE data connection, its radio state set through Robolectric's telephony shadows; and a
 * capture run through CaptureController to the SDK's store.
 */
public class CaptureFixture {
    public final Application context = RuntimeEnvironment.getApplication();
    public final TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

    public CaptureFixture() {
        resetSingletons();
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(telephony).setNetworkOperator("44011");
        shadowOf(telephony).setSimOperator("44011");
        shadowOf(telephony).setNetworkOperatorName("Operator");
        // the per-slot operator that TelephonyManager's hidden getNetworkOperatorForPhone reads
        ShadowSystemProperties.override("gsm.operator.numeric", "44011");
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephony).setTelephonyManagerForSubscriptionId(1, telephony);
        shadowOf((SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0)
                        .setMcc("440").setMnc("11").setCarrierName("Operator").setDisplayName("Operator").buildSubscriptionInfo());
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(1);
        ShadowSubscriptionManager.setActiveDataSubscriptionId(1);
        ShadowSubscriptionManager.setDefaultVoiceSubscriptionId(1);
        setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        setCells(lteCell(true, 1234567, 77, 3, 1850, 3, lteSignal(-95, -10, -70, 12)));
        PreferenceHelper.getInstance(context).setServiceStartedManually2(true);
    }

    /** The radio's and the data connection's network type. */
    public void setNetworkType(int networkType) {
        shadowOf(telephony).setNetworkType(networkType);
        shadowOf(telephony).setDataNetworkType(networkType);
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, networkType, true, NetworkInfo.State.CONNECTED));
    }

    public static CellSignalStrengthLte lteSignal(int rsrp, int rsrq, int rssi, int rssnr) {
        return CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).setRsrq(rsrq).setRssi(rssi).setRssnr(rssnr).setCqi(5).setTimingAdvance(3).build();
    }

    public static CellInfo lteCell(boolean registered, int ci, int pci, int tac, int earfcn, int band, CellSignalStrengthLte signal) {
        return CellInfoLteBuilder.newBuilder().setRegistered(registered).setCellSignalStrength(signal)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("440").setMnc("11").setCi(ci).setPci(pci).setTac(tac)
                        .setEarfcn(earfcn).setBands(new int[]{band}).build()).build();
    }

    /** The cells the phone sees; the registered one's strength is the current signal strength. */
    public void setCells(CellInfo... cells) {
        shadowOf(telephony).setAllCellInfo(Arrays.asList(cells));
        shadowOf(telephony).setCallbackCellInfos(Arrays.asList(cells));
        for (CellInfo cell : cells) {
            if (cell.isRegistered()) {
                shadowOf(telephony).setSignalStrength(SignalStrengthBuilder.newBuilder()
                        .setCellSignalStrengths(Arrays.<CellSignalStrength>asList(cell.getCellSignalStrength())).build());
            }
        }
    }

    /**
     * One capture as the SDK makes it for an event, read back from its store. The phone hands a
     * listener the current signal strength when it registers; Robolectric's shadow does not, so
     * the readings are handed on here.
     */
    public PassiveData capture(String requester) {
        CaptureController.getInstance().captureAndPersistData2(context, requester, System.currentTimeMillis(), "LTE", null);
        return finishCapture();
    }

    /** The rest of a capture started through CaptureController: the signal readings, then the stored row. */
    public PassiveData finishCapture() {
        for (int i = 0; i < 100 && !(shadowOf(telephony).getListener() instanceof PrimarySimSignalCollector.SubscriptionPhoneStateListener); i++) {
            idle();
        }
        for (int i = 0; i < 3 && shadowOf(telephony).getListener() instanceof PrimarySimSignalCollector.SubscriptionPhoneStateListener; i++) {
            shadowOf(telephony).getListener().onSignalStrengthsChanged(telephony.getSignalStrength());
        }
        return storedCapture();
    }

    /** The newest stored capture, waiting up to 15 s for the capture task's write. */
    public PassiveData storedCapture() {
        for (int i = 0; i < 300; i++) {
            List<PassiveData> rows = PassiveDbHelper.getInstance(context).getPassiveDataList2();
            if (!rows.isEmpty()) {
                for (int j = 0; j < 5; j++) {
                    idle();
                }
                return rows.get(rows.size() - 1);
            }
            idle();
        }
        throw new AssertionError("nothing captured");
    }

    public static void idle() {
        ShadowLooper.idleMainLooper();
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Drops every static singleton and context of the project's classes (fields typed as their own
     * class or as Context), so that each test starts the SDK anew in its own application. Twice:
     * a class first initialised by the first round (SdkSession's initialiser, for one) may create
     * others' singletons again.
     */
    public static void resetSingletons() {
        List<Field> fields = new ArrayList<>();
        Path sources = Paths.get("src/main/java");
        try (Stream<Path> files = Files.walk(sources)) {
            files.map(path -> sources.relativize(path).toString())
                    .filter(name -> name.endsWith(".java"))
                    .forEach(name -> addSingletonFields(name.substring(0, name.length() - 5).replace('/', '.'), fields));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        for (int round = 0; round < 2; round++) {
            for (Field field : fields) {
                try {
                    field.set(null, null);
                } catch (Throwable ignored) {
                    // a class that does not initialise here keeps its state
                }
            }
        }
    }

    private static void addSingletonFields(String className, List<Field> fields) {
        try {
            Class<?> type = Class.forName(className, false, CaptureFixture.class.getClassLoader());
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)
                        && (field.getType() == type || field.getType() == Context.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        } catch (Throwable ignored) {
            // a class that does not load here
        }
    }
}
