package com.ralnelin.crypt.taobaosdk.com.taobao.api.internal.util;

/**
 * Stand-in for the Taobao TOP SDK's Base64, which no registry here serves.
 */
public class Base64 {

    public static byte[] decode(String value) {
        return java.util.Base64.getDecoder().decode(value);
    }
}
