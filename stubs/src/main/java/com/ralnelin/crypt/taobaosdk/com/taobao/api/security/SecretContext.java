package com.ralnelin.crypt.taobaosdk.com.taobao.api.security;

/**
 * Stand-in for the Taobao TOP SDK's SecretContext, which no registry here serves: a key and its version.
 */
public class SecretContext {

    private final byte[] secret;
    private final Long secretVersion;

    public SecretContext(byte[] secret, Long secretVersion) {
        this.secret = secret;
        this.secretVersion = secretVersion;
    }

    public byte[] getSecret() {
        return secret;
    }

    public Long getSecretVersion() {
        return secretVersion;
    }
}
