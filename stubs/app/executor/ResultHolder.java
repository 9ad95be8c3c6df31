package app.executor;

/**
 * Stand-in, origin not identified (a library's internals merged into
 * app.cell.monitor.BatteryHelper): the object its provider hands out in mode 5.
 */
public class ResultHolder {
}
