/*
 * Holds the strings the SDK keeps in encrypted form, each turned into plain text by
 * AesCipher.decrypt with the "AES/GCM/NoPadding" transformation. Every value is computed once,
 * when the interface is first initialized, and then read as a plain constant. ClientConfigHolder
 * takes W and X as client credentials and B through F as FTP settings. The four base URL fields
 * are assigned null, and null is not a compile-time constant, so reading any of them also
 * initializes the interface and runs every decryption above.
 */
package com.welvador.passivesdk.config.constants;

import crypto.AesCipher;

/**
 * Interface fields are implicitly public, static and final. They are initialized in the order
 * written: A through Z, then UpperA and UpperB.
 */
public interface EncryptedConstants {
    /**
     * A decrypt call is not a constant expression, so the first read of any field here triggers
     * interface initialization. An unchecked exception thrown there surfaces as
     * ExceptionInInitializerError in the code that did the read.
     */
    String encryptedValueA  = AesCipher.decrypt("q8bVz/dwM7luqzaPO7eMtQJzYhTFHOFKlH6WlaiisGha+gapVXBvf8G2On0=", "AES/GCM/NoPadding");
    /**
     * B, C and D become the FTP download user name, password and path, in that order.
     */
    String encryptedValueB = AesCipher.decrypt("q4vNPrGA2XZAhwv2l8y911D2X0BRyD1H4zX4Bw==", "AES/GCM/NoPadding");
    String encryptedValueC = AesCipher.decrypt("2VCQ3FzclYPyzXzliVv9R98o0TTDEygmBGl3hQ==", "AES/GCM/NoPadding");
    String encryptedValueD = AesCipher.decrypt("KKo/7ZeKC1ONyPGPB9msrdyGwrzbr42fxSjfFg==", "AES/GCM/NoPadding");
    /**
     * E is passed to the FTP config twice, as both the upload user name and the upload password.
     */
    String encryptedValueE = AesCipher.decrypt("Ye/wd7OBRMJMnIJTFSsuQ8BwcRrD6UwRSb4EXw==", "AES/GCM/NoPadding");
    /**
     * F becomes the FTP upload path.
     */
    String encryptedValueF = AesCipher.decrypt("fTXTvF72+H9w1MOTigm0bfv7eZZSsUotOgtmWA==", "AES/GCM/NoPadding");
    String encryptedValueG = AesCipher.decrypt("z4E4eAZh9sueBj6DwgeXIcDa09pWMaMdKWImLA==", "AES/GCM/NoPadding");
    String encryptedValueH = AesCipher.decrypt("hy+A0gm1NldQ8TIa5OItdt6XjJvUEpiBp5VNtg==", "AES/GCM/NoPadding");
    String encryptedValueI = AesCipher.decrypt("lllIjwoZ2SfxTp1AqlSfkGBcN1I3LtWMr+eHWQ==", "AES/GCM/NoPadding");
    String encryptedValueJ = AesCipher.decrypt("VbqEgAw9P45kPmgv9Ytv1y6uNHzOYFteLzC7fw8tNj4CAPH1y4zqZP3q/R8=", "AES/GCM/NoPadding");
    String encryptedValueK  = AesCipher.decrypt("99q8AT/Q0Wl4skgB1oEB+Bp9D9Glt3f2ntNVsOm21epsUIXmF/REMsZdbxU=", "AES/GCM/NoPadding");
    String encryptedValueL = AesCipher.decrypt("in01PmehqO2x4yeAv0EfbhrH21ku04J+D+XbzA==", "AES/GCM/NoPadding");
    String encryptedValueM = AesCipher.decrypt("GFjOXA0vVipk4hH1BwDQNG9NsEQrBnxGy5s4LoxiQhQGAI5fgim4AiWNCUHqr26I1MMceJO+cuPcZBWl", "AES/GCM/NoPadding");
    String encryptedValueN = AesCipher.decrypt("1sOKXWPPe2m3c+UN9AC3ndbburamL1Y2GhWJZF97DCcZ7fOGZt1RtHBVtn5IUrJVSaZVlN65+nrlFPjH8KPJPLBANqlAQXFrbxDjIw==", "AES/GCM/NoPadding");
    String encryptedValueO = AesCipher.decrypt("19J92IsygvAVOcY1RimT/lbIuSGiBJNq4e4WzOcjz6JxSAOb14lr1i1j7iE=", "AES/GCM/NoPadding");
    String encryptedValueP = AesCipher.decrypt("dZjRWjwXZkJm4suLw3BfuYlZMahxd2D8w0Hes4QeobxH19a0eXfuTYQr0B43FO2Slau2vHhUmVCML1pM", "AES/GCM/NoPadding");
    String encryptedValueQ = AesCipher.decrypt("y9LnLQoLuHJBbulc25HezwmloIvsLLvdY4RPTAwqIMXsyMWZ3C6u4neogfw=", "AES/GCM/NoPadding");
    String encryptedValueR = AesCipher.decrypt("8u92ruokeJY5+mH577G6FGuVjBJTCDxv9mcctenEeUdXz2dADv3yQEUgLyw=", "AES/GCM/NoPadding");
    String encryptedValueS = AesCipher.decrypt("m2MStvkiPHITXC/YabwfQIMiya54LA1igaV0NaOsur/ZHDxzHKUDCakfUJc=", "AES/GCM/NoPadding");
    String encryptedValueT = AesCipher.decrypt("1jNsykhUP1wa9ohNCT1z3i+M2EBr4NXh1Czuz8B0Aycn2mBtOqDfadJZKmRf3YkSU18rSTl34gLIZtCf", "AES/GCM/NoPadding");
    String encryptedValueU = AesCipher.decrypt("IQDizVKv7x2nY3fKJhExboPo4yaPAWtyDEBI7NNMHFbEwn+shQ+C5O7mCoY=", "AES/GCM/NoPadding");
    String encryptedValueV  = AesCipher.decrypt("2P8rNzPY9VtqnTV09B75czL5PbDaqXyffiPpqwOpF0elVg55fLnFbzdTGQ8=", "AES/GCM/NoPadding");
    /**
     * W becomes the client id, sent as the configuration's user name.
     */
    String encryptedValueW = AesCipher.decrypt("PcQQ5mLpjktm9TdOjXO+zzGI0LJUI+HJJ5ySKyWK6od5D0FA9YYUUW8UUE9R13NYyD4X4sl71DAR", "AES/GCM/NoPadding");
    /**
     * X becomes the client secret, sent as the configuration's password.
     */
    String encryptedValueX = AesCipher.decrypt("Ts1B4CWwg1XyKD4Xgo4/+GLnFtgMbSOI8phlPjAuNtaHotifhfrovIGrYJTuG0iX4xVDrb4JtBwKJrohic14s+k7lg==", "AES/GCM/NoPadding");
    String encryptedValueY = AesCipher.decrypt("dZnuuV/nJDO4Y86jSbeZlZlK6P9X5G1+7CYaFQvsiffnfxwUT2FcmnB5ZEm089kNnx3KkV7+C+X7Qi0BIg==", "AES/GCM/NoPadding");
    String encryptedValueZ  = AesCipher.decrypt("Tbc7gy6aOAfhUE7OkX/Kw08XUMxGwQa4W1DZt2fOcukYryH6EK6qnW19OOL1exkwbgRgWSy+azDkcbVGYvYg8IO/R/364Go=", "AES/GCM/NoPadding");

    /**
     * UpperA and UpperB follow Z in initialization order. The same one-time decryption applies to
     * them.
     */
    String encryptedValueUpperA = AesCipher.decrypt("oi8/9BpttWfjIM3TpE8V2SiQ0dqfOrVG7q8u8FxovrTJc1HmIylCbzyWu8tgqcwi/bqo+DiFfHg=", "AES/GCM/NoPadding");
    String encryptedValueUpperB  = AesCipher.decrypt("CgZZjVSrsYvxcZYBT0tzPB3q3HFzjhzzA+LNqM2zut9VJF75dfPYgoxqa1QV3NzbCXl2r4O7x2ni0T8zfCaI6ikg", "AES/GCM/NoPadding");

    /**
     * The NV host's regional server URLs (PreferenceHelper, NV packages only). Which hidden value
     * above holds each is not known and none is decoded, so they stay unset.
     */
    String baseUrlIndonesia = null, baseUrlJapan = null, baseUploadUrlIndonesia = null, baseUploadUrlJapan = null;
}
