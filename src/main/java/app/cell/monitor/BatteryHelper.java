/*
 * Reads battery values from a battery-status Intent's extras and checks battery and cell-signal
 * readings against ranges, some fixed here and some taken from BatteryThresholds. The reader
 * methods catch failures, log them under tag "a" and fall back to a default such as 0, 0F, null or
 * "-", so callers never see an exception from them. The validators take boxed values, so null
 * always counts as invalid. Two lazily created static instances hold modes 1 and 0, and the mode
 * only decides what get() builds. The same class also serves as a task continuation and as a
 * source of fixed-size thread pools.
 */
package app.cell.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.base.zam;
import com.google.android.gms.internal.common.zze;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import app.speedtest.StringHelper;
import app.speedtest.ViewStateHelper;
import app.core.FileLogger;
import app.constants.BatteryThresholds;
import app.executor.ThreadFactoryHolder;
import app.executor.ResultHolder;

import h4.InstanceProvider;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BatteryHelper implements Continuation, zam, zze, InstanceProvider {
    /**
     * Set on the first getDefaultInstance call with mode 1 and returned unchanged after that.
     */
    public static BatteryHelper defaultInstance;
    public static BatteryHelper contextInstance;

    public static BatteryHelper getDefaultInstance() {
        if (defaultInstance == null) {
            defaultInstance = new BatteryHelper(1);
        }
        return defaultInstance;
    }

    /**
     * The context argument is not read: the first call creates a mode-0 instance and every later
     * call returns that same object.
     */
    public static BatteryHelper getContextInstance(Context context) {
        if (contextInstance == null) {
            contextInstance = new BatteryHelper(0);
        }
        return contextInstance;
    }

    /**
     * Read only by get(): 5 yields a ResultHolder, and any other value, including the 0 and 1 used
     * by the two factories, yields a single-thread executor.
     */
    public final int mode;
    public BatteryHelper(int mode) {
        this.mode = mode;
    }

    /**
     * getIntExtra gives 0 when the extra is absent, and a null intent throws inside the try, so
     * both cases end up returning 0.
     */
    public int getBatteryLevel(Intent batteryIntent) {
        int level = 0;
        try {
            level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in getBatteryLevel(): "), "a");
        }
        return level;
    }

    /**
     * Inclusive on both ends: 30.0 passes and 30.1 fails, as does -20.5.
     */
    public boolean isValidTemperature(Double temperature) {
        return temperature != null && temperature >= -20.0 && temperature <= 30.0;
    }

    /**
     * Taken together, the tests accept only 1 to 15: 0 and -1 are rejected explicitly, 16 and
     * above fail the upper bound, and null fails first.
     */
    public boolean isValidLevel(Integer level) {
        return level != null
                && level != Integer.MAX_VALUE
                && level != 0
                && level != -1
                && level >= 0
                && level <= 15;
    }

    public Float getBatteryTemperature(Intent batteryIntent) {
        float temperature = 0F;
        try {
            // With no temperature extra, temp is 0 and the result is 0.0F. A raw 325 becomes 32.5F
            // because the division is done in double before the cast.
            int temp = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            // The extra is reported in tenths of a degree
            temperature = (float) (temp / 10.0);
        } catch (Exception e) {
            FileLogger.logError("a", StringHelper.newBuilder("Exception: getBatteryTemperature() :").append(e.getMessage()).toString());
        } catch (Error e) {
            FileLogger.logError("a", StringHelper.newBuilder("Error: getBatteryTemperature() :").append(e.getMessage()).toString());
        }
        return temperature;
    }

    public boolean isValidVoltage(Integer voltage) {
        // Both bounds are exclusive, so a value equal to minVoltage or maxVoltage is rejected.
        return voltage != null && voltage > BatteryThresholds.minVoltage && voltage < BatteryThresholds.maxVoltage;
    }

    public Float getBatteryVoltage(Intent batteryIntent) {
        float voltage = 0F;
        try {
            // Unlike temperature, the raw integer is cast to float with no scaling. An absent
            // extra gives 0F.
            voltage = (float) batteryIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
        } catch (Exception e) {
            FileLogger.logError("a", StringHelper.newBuilder("Exception: getBatteryVoltage() :").append(e.getMessage()).toString());
        } catch (Error e) {
            FileLogger.logError("a", StringHelper.newBuilder("Error: getBatteryVoltage() :").append(e.getMessage()).toString());
        }
        return voltage;
    }

    public boolean isValidCurrent(Integer current) {
        // Exclusive on both ends, using the BatteryThresholds current limits.
        return current != null && current > BatteryThresholds.minCurrent && current < BatteryThresholds.maxCurrent;
    }

    public String getChargerType(Intent batteryIntent) {
        try {
            // The -1 default means an absent extra falls through every branch. Only 1 (AC), 2
            // (USB) and 4 (wireless), the BatteryManager plug constants, map to a name, and any
            // other value, such as 0 when unplugged, returns null.
            int plugged = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            FileLogger.logDebug("a", "getChargingStatus, Charger Type is : " + plugged);
            if (plugged == 2) {
                return "USB";
            } else if (plugged == 1) {
                return "AC";
            } else if (plugged == 4) {
                return "WIRELESS";
            }
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in getChargerType(): "), "a");
        }
        return null;
    }

    public boolean isCharging(Intent batteryIntent) {
        boolean isCharging = false;
        try {
            int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            FileLogger.logDebug("a", "getChargingStatus, Charging Status is : " + status);
            // A full battery counts as charging. An absent status gives -1 and so false.
            isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        } catch (Exception e) {
            StringHelper.logException(e, StringHelper.newBuilder("Exception in getChargingStatus(): "), "a");
        }
        return isCharging;
    }

    public boolean isValidHealth(Integer health) {
        // Exclusive bounds from BatteryThresholds, the same pattern as voltage and current.
        return health != null && health > BatteryThresholds.minHealth && health < BatteryThresholds.maxHealth;
    }

    public String getPlugStatus(Intent batteryIntent) {
        String plugged = "-";
        try {
            // This reads the intent's action rather than an extra. Only power-connected and
            // power-disconnected broadcasts give a named status, and any other intent, such as a
            // battery-changed one, returns "-".
            String plugStatus = batteryIntent.getAction();
            FileLogger.logDebug("a", "getPlugged, Action for Plug status is : " + plugStatus);
            if (plugStatus != null && plugStatus.equals(Intent.ACTION_POWER_CONNECTED)) {
                plugged = "Connected";
            } else if (plugStatus != null && plugStatus.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                plugged = "Disconnected";
            }
        } catch (Exception e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Exception: getPlugged() :"), e.getMessage(), "a");
        } catch (Error e) {
            ViewStateHelper.logFailure(StringHelper.newBuilder("Error: getPlugged() :"), e.getMessage(), "a");
        }
        FileLogger.logDebug("a", "getPlugged, Plug status is : " + plugged);
        return plugged;
    }

    public boolean isValidRsrp(Integer rsrp) {
        // Inclusive range of -140 to -40, so -140 passes and -141 fails.
        return rsrp != null && rsrp >= -140 && rsrp <= -40;
    }

    public boolean isValidRsrq(Integer rsrq) {
        // Inclusive range of -20 to -3.
        return rsrq != null && rsrq >= -20 && rsrq <= -3;
    }

    public boolean isValidSignalStrength(Integer signalStrength) {
        // Inclusive range of -110 to -10, with the one value in
        // BatteryThresholds.excludedSignalStrength also rejected.
        return signalStrength != null && signalStrength >= -110 && signalStrength <= -10 && signalStrength != BatteryThresholds.excludedSignalStrength.intValue();
    }

    public boolean isValidRssi(Integer rssi) {
        // Inclusive range of -120 to -10.
        return rssi != null && rssi >= -120 && rssi <= -10;
    }

    public boolean isValidByteValue(Integer byteValue) {
        // The accepted values are -128 to -2 and 1 to 127: 0 and -1 are excluded explicitly, and
        // anything outside the signed byte range fails the bounds.
        return byteValue != null
                && byteValue != Integer.MAX_VALUE
                && byteValue != 0
                && byteValue != -1
                && byteValue >= -128
                && byteValue <= 127;
    }

    @Override
    public Object get() {
        switch (this.mode) {
            case 5:
                return new ResultHolder();
            default:
                // Each call builds a new single-thread executor whose threads come from
                // ThreadFactoryHolder.factory. Nothing here caches or shuts it down.
                ExecutorService executorService = Executors.newSingleThreadExecutor(ThreadFactoryHolder.factory);
                Objects.requireNonNull(executorService, "Cannot return null from a non-@Nullable @Provides method");
                return executorService;
        }
    }

    @Override
    public Object then(com.google.android.gms.tasks.Task task) throws com.google.android.gms.common.api.ApiException {
        // The task result is cast to Boolean, so a non-Boolean result throws ClassCastException.
        // False becomes an ApiException with status code 13, and true yields null.
        if (!((Boolean)task.getResult()).booleanValue()) {
            throw new ApiException(new Status(13, "listener already unregistered"));
        }
        return null;
    }

    @Override
    public ExecutorService zaa(ThreadFactory threadFactory, int nThreads) {
        // The nThreads argument is not passed on: the pool always has one thread from the given
        // factory.
        return zac(1, threadFactory, 1);
    }

    @Override
    public ExecutorService zab(int corePoolSize, int maximumPoolSize) {
        // Neither argument is used: the result is always a four-thread pool built with the default
        // thread factory.
        return zac(4, Executors.defaultThreadFactory(), 2);
    }

    @Override
    public ExecutorService zac(int nThreads, ThreadFactory threadFactory, int priority) {
        // Core and maximum sizes are equal, so the pool stays at nThreads. Extra tasks wait in the
        // unbounded queue instead of creating threads, and the priority argument is not read.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(nThreads, nThreads, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue(), threadFactory);
        // Lets even core threads end after 60 idle seconds, so an unused pool holds no live
        // threads.
        executor.allowCoreThreadTimeOut(true);
        // The wrapper hides the ThreadPoolExecutor setters, so callers cannot resize or
        // reconfigure the returned pool.
        return Executors.unconfigurableExecutorService(executor);
    }
}
