package com.ralnelin.crypt.taobaosdk.com.taobao.api;

/**
 * Stand-in for the Taobao TOP SDK's SecretException, which no registry here serves.
 */
public class SecretException extends Exception {

    public SecretException(String message) {
        super(message);
    }
}
