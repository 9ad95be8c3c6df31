package com.welvador.passivesdk.exception;

/**
 * Thrown by the SDK's public calls; wraps the failure that stopped the call.
 */
public class PassiveSdkException extends Exception {

    public PassiveSdkException(Throwable cause) {
        super(cause);
    }
}
