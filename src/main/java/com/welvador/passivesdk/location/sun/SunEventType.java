package com.welvador.passivesdk.location.sun;

/**
 * Which sunrise / sunset is meant, by the sun's zenith angle at that moment.
 */
public enum SunEventType {
    /** The upper limb of the sun on the horizon, with refraction: 90° 50'. */
    STANDARD(90.8333);

    public final double zenith;

    SunEventType(double zenith) {
        this.zenith = zenith;
    }
}
