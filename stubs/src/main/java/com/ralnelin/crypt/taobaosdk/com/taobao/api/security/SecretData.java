package com.ralnelin.crypt.taobaosdk.com.taobao.api.security;

/**
 * Stand-in for the Taobao TOP SDK's SecretData, which no registry here serves: the parts of a ciphertext.
 */
public class SecretData {

    private final String originalValue;
    private final String originalBase64Value;
    private final Long secretVersion;
    private final boolean search;

    /**
     * @param originalValue the part kept in plain (a phone's first three characters), or null
     * @param search true for index ciphertext
     */
    public SecretData(String originalValue, String originalBase64Value, Long secretVersion, boolean search) {
        this.originalValue = originalValue;
        this.originalBase64Value = originalBase64Value;
        this.secretVersion = secretVersion;
        this.search = search;
    }

    public String getOriginalValue() {
        return originalValue;
    }

    public String getOriginalBase64Value() {
        return originalBase64Value;
    }

    public Long getSecretVersion() {
        return secretVersion;
    }

    public boolean isSearch() {
        return search;
    }
}
