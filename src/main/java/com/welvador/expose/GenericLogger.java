package com.welvador.expose;

/**
 * A logger the host app may hand in through {@link Config#setExtLogger}; LogLevel sets which
 * messages the SDK's own loggers write.
 */
public interface GenericLogger {

    enum LogLevel {VERBOSE, DEBUG, INFO, WARN, ERROR}
}
