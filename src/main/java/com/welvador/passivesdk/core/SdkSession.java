/*
 * Process-wide session state held in static fields. It includes a session key and token seeded
 * from PreferenceHelper's default base and upload URLs, decrypted constants, the TLS version, and
 * server settings a host assigns. getInstance returns a single shared instance, while the key and
 * token are read and replaced through static accessors that need no instance. Static fields and
 * the static block run once, in the order written.
 */
package com.welvador.passivesdk.core;

import android.content.Context;

import com.welvador.passivesdk.preferences.PreferenceHelper;

import crypto.AesCipher;

import okhttp3.TlsVersion;

public class SdkSession {
    /**
     * Created by the first getInstance call and never replaced.
     */
    private static SdkSession sdkSessionInstance;
    private static Context context;
    /**
     * Evaluated once, at class initialization. It holds the default base URL until setSessionKey
     * overwrites it.
     */
    private static String sessionKey = PreferenceHelper.getInstance(context).getBaseUrlDefault();
    /**
     * Evaluated right after sessionKey. It holds the default upload URL until setSessionToken
     * overwrites it.
     */
    private static String sessionToken = PreferenceHelper.getInstance(context).getBaseUrlUploadDefault();

    /**
     * Decrypted once during class initialization, before the static block and G.
     */
    public static final String encryptedValueE = AesCipher.decrypt("jxTkugCwbSbTThytWiyBBPJoT/7vMEdcMw/3zSVnoM6JtlFPzkcRC8Fk/CDbWBMgVQO9yQ5rTWcxrQIlQqDdWw==", "AES/GCM/NoPadding");
    public static final String encryptedValueF = AesCipher.decrypt("F1/xT3NkJzs3DYib6X82rg1eKnBxVtlqNQZvQlEQ0pQGHiwNT+w=", "AES/GCM/NoPadding");

    static {
        // Result is not used
        AesCipher.decrypt("sE6+XY2P1QZ2j7mue7MFyvx6/DUZsAFfA/2Qbz2+WvpzkqBWQKvUpBbTVlWfTa+ADZoMQanL4tWXIjdU2dF4GPpc44+s3oopqEMPvg==", "AES/GCM/NoPadding");
    }

    public static final String encryptedValueG = AesCipher.decrypt("xnihjGw4J0+21YwtCXAuGrUt5ARKecZVWckN1KfAXsdZ01vnwfarqUJEREAWFC1V940QcbYUoK4w5/CU1lO5HPWBplso4o4S9EbpNA==", "AES/GCM/NoPadding");

    /**
     * OkHttp's TLS 1.2 constant, shared by all code that reads it.
     */
    public static final TlsVersion tlsVersion = TlsVersion.TLS_1_2;

    /**
     * Server settings (the API key header, the Referer path after the base URL, the operator
     * configuration URL): null until the host or a test points them at its server.
     */
    public static String apiKey;
    public static String refererPath;
    public static String defaultOperatorConfigUrl;

    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private SdkSession() {
    }

    /**
     * Only the first call stores ctx and creates the instance. A Context passed on any later call
     * is ignored.
     */
    public static SdkSession getInstance(Context ctx) {
        if (sdkSessionInstance == null) {
            context = ctx;
            sdkSessionInstance = new SdkSession();
        }
        return sdkSessionInstance;
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    /**
     * Replaces the key for every caller in the process. Null is accepted.
     */
    public static void setSessionKey(String sessionKey) {
        SdkSession.sessionKey = sessionKey;
    }

    public static String getSessionToken() {
        return sessionToken;
    }

    /**
     * Replaces the token for every caller in the process. Null is accepted.
     */
    public static void setSessionToken(String sessionToken) {
        SdkSession.sessionToken = sessionToken;
    }

}
