package app.executor;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Stand-in, origin not identified (a library's executor internals merged into
 * app.cell.monitor.BatteryHelper): the thread factory its single-thread executors use.
 */
public final class ThreadFactoryHolder {
    public static final ThreadFactory factory = Executors.defaultThreadFactory();

    private ThreadFactoryHolder() {
    }
}
