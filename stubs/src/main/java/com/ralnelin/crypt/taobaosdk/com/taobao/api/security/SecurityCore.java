package com.ralnelin.crypt.taobaosdk.com.taobao.api.security;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Taobao TOP SDK's SecurityCore, which no registry here serves: the process-wide
 * index settings.
 */
public class SecurityCore {

    private static final Set<String> INDEX_TYPES =
            Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private static volatile int slideSize = 4;
    private static volatile int compressLen = 3;

    public static void enableIndex(String type) {
        INDEX_TYPES.add(type);
    }

    public static void disableIndex(String type) {
        INDEX_TYPES.remove(type);
    }

    /**
     * Whether type is always encrypted with an index; the setting is the same for every app.
     */
    public static boolean isIndexEncrypt(String type, String appKey) {
        return INDEX_TYPES.contains(type);
    }

    public static int getSlideSize() {
        return slideSize;
    }

    public static void setSlideSize(int slideSize) {
        SecurityCore.slideSize = slideSize;
    }

    public static int getCompressLen() {
        return compressLen;
    }

    public static void setCompressLen(int compressLen) {
        SecurityCore.compressLen = compressLen;
    }
}
