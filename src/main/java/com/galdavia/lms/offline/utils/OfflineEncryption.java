/*
 * Static pass-through for file encryption and decryption: both methods forward the input path,
 * output path and Context unchanged to the matching OfflineEncryptionNew method and let any
 * exception it throws propagate.
 */
package com.galdavia.lms.offline.utils;

import android.content.Context;

public class OfflineEncryption {

    static String type;
    static final String ALOGO = "ARC4/ECB/NoPadding";
    static final String IV = "?FWM$#SMABELLLLL";
    static final String encryptionKey = "ENCRYPTION_KEY_PLACEHOLDER";

    public static void decrypt(String inPath, String outPath, Context ctx) throws Exception {
        OfflineEncryptionNew.decrypt(inPath, outPath, ctx);
    }

    public static void encrypt(String inPath, String outPath, Context ctx) throws Exception {
        OfflineEncryptionNew.encrypt(inPath, outPath, ctx);
    }

}
