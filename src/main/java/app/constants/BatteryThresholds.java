package app.constants;

/**
 * Bounds and marker values of the signal and battery readings. The voltage, current and health
 * bounds are the ones BatteryHelper uses for the NR ssRsrp, ssRsrq and ssSinr checks; a reading
 * is kept when it lies strictly between min and max.
 */
public interface BatteryThresholds {

    public static final int minVoltage = -141;
    public static final int maxVoltage = -43;
    public static final int minCurrent = -44;
    public static final int maxCurrent = 21;
    public static final int minHealth = -24;
    public static final int maxHealth = 41;
    public static final int MIN_LEVEL = -1;
    public static final int MAX_LEVEL = 5;

    /** An RSSI that devices report when they have no real reading (31 ASU, -51 dBm). */
    public static final Integer invalidRssi = -51;
    public static final Integer INVALID_RSSI = invalidRssi;
    public static final Integer unavailableValue = invalidRssi;
    public static final Integer excludedSignalStrength = invalidRssi;

    /** 99 ASU ("unknown") converted with -113 + 2 * ASU. */
    public static final Integer unavailableRssi = 85;
    public static final Integer UNAVAILABLE_RSSI = unavailableRssi;
    public static final Integer invalidValue = unavailableRssi;
}
