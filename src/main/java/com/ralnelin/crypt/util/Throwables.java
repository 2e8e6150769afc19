package com.ralnelin.crypt.util;

import com.ralnelin.crypt.exception.DecryptException;
import com.ralnelin.crypt.exception.EncryptException;

/**
 * Rethrows a caught exception; every method always throws.
 */
public class Throwables {

    /**
     * Throws e as it is, without declaring it.
     */
    public static void rethrow(Throwable e) {
        Throwables.<RuntimeException>throwAs(e);
    }

    public static void rethrowEncrypt(Throwable e) throws EncryptException {
        throw new EncryptException(e.getMessage(), e);
    }

    public static void rethrowDecrypt(Throwable e) throws DecryptException {
        throw new DecryptException(e.getMessage(), e);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void throwAs(Throwable e) throws T {
        throw (T) e;
    }
}
