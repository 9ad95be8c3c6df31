/*
 * Shared SDK constants: a storage folder name, three network category codes, a default time, an
 * operator name, result codes, and an initialization flag. Integer and Long fields are boxed and
 * so are not compile-time constants. Reading any of them initializes the interface, which calls
 * initStorageFolderName and initialize in declaration order.
 */
package com.welvador.passivesdk.core;

import android.os.Environment;

import crypto.AesCipher;

import java.io.File;

public interface SdkConstants {

    /**
     * Computed at interface initialization by the static method below.
     */
    CharSequence storageFolderName = initStorageFolderName();

    Integer networkCategoryIndonesia = 510;
    Integer networkCategoryJapan = 440;
    Integer networkCategoryJapanAlternate = 441;
    Long defaultTime = 0L;
    /** Lower-case operator name that PassiveDataCapture looks bands up for. */
    String SOFTBANK = "softbank";
    Integer resultCodeF = 405;
    Integer resultCodeG = 404;
    Integer resultCodeH = 863;
    Integer resultCodeI = 78;
    Integer resultCodeJ = 22;

    /**
     * Set last among the fields. Initializing the interface runs three decryptions whose results
     * are discarded, then stores true.
     */
    boolean initialized = initialize();



    /**
     * Always returns the relative name "operatorapp", whatever the external storage path is.
     */
    static CharSequence initStorageFolderName() {
        String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String s = File.separator;
        String folderPath = "operatorapp";
        return folderPath;
    }

    static boolean initialize() {
        AesCipher.decrypt("D8PoU9Ry19fFFYzaakpCnNU3Twl48xxZH953K8GPdIVLA9GB87l1KICzGpk=", "AES/GCM/NoPadding");
        AesCipher.decrypt("lTY88LMueFukVycb9/3xDZHNm1UMJuMo7RU4uvh7YecjjWWkZCpnIAIRL9c=", "AES/GCM/NoPadding");
        AesCipher.decrypt("qFLkfx2Eh4w3YrDSjjeFcKT3rovH1b0UEtWZKA==", "AES/GCM/NoPadding");
        return true;

    }
}
