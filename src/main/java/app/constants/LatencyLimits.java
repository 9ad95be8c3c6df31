package app.constants;

/**
 * Bounds of a valid latency sample, in ms.
 */
public class LatencyLimits {
    // A probe waits at most 5 s for its first byte (LatencyMeasurer's read timeout).
    public static final Long maxLatency = 5000L;
}
