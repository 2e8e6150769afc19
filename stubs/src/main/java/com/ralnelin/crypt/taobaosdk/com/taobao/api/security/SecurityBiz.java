package com.ralnelin.crypt.taobaosdk.com.taobao.api.security;

import com.ralnelin.crypt.taobao.TaobaoExUtils;
import com.ralnelin.crypt.taobaosdk.com.taobao.api.internal.util.StringUtils;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the Taobao TOP SDK's SecurityBiz, which no registry here serves. It writes and reads
 * the ciphertext (S is the type's separator):
 * <ul>
 * <li>plain: S&lt;Base64 of AES(text)&gt;S&lt;version&gt;S</li>
 * <li>phone: $&lt;first three characters&gt;$&lt;Base64 of AES(the rest)&gt;$&lt;version&gt;$</li>
 * <li>index: S&lt;index&gt;S&lt;Base64 of AES(text)&gt;S&lt;version&gt;SS</li>
 * </ul>
 * The index is, for each window of slideSize characters (the whole text when shorter), the Base64 of
 * its HMAC-SHA256 under the key, cut to compressLen characters, all joined: the index of a part of a
 * text stands inside the index of the text. AES is the cipher of TaobaoExUtils.
 */
public class SecurityBiz {

    private static final Map<String, Character> SEPARATOR_CHAR_MAP = new HashMap<String, Character>();
    private static final Map<String, String> SEPARATOR_MAP = new HashMap<String, String>();

    static {
        SEPARATOR_CHAR_MAP.put("nick", '~');
        SEPARATOR_CHAR_MAP.put("receiver_name", '~');
        SEPARATOR_CHAR_MAP.put("normal", '~');
        SEPARATOR_CHAR_MAP.put("search", '~');
        SEPARATOR_CHAR_MAP.put("simple", '#');
        SEPARATOR_CHAR_MAP.put("phone", '$');
        for (Map.Entry<String, Character> separator : SEPARATOR_CHAR_MAP.entrySet()) {
            SEPARATOR_MAP.put(separator.getKey(), separator.getValue().toString());
        }
    }

    public static Map<String, Character> getSeparatorCharMap() {
        return SEPARATOR_CHAR_MAP;
    }

    public static Map<String, String> getSeparatorMap() {
        return SEPARATOR_MAP;
    }

    public static String encryptNormal(String data, String separator, SecretContext secretContext)
            throws Exception {
        return separator + aes(data, secretContext) + separator + secretContext.getSecretVersion() + separator;
    }

    public static String encryptPhone(String data, String separator, SecretContext secretContext)
            throws Exception {
        return separator + data.substring(0, 3) + encryptNormal(data.substring(3), separator, secretContext);
    }

    public static String encryptNormalIndex(String data, int compressLen, int slideSize, String separator,
                                            SecretContext secretContext) throws Exception {
        return separator + searchNormalIndex(data, compressLen, slideSize, secretContext)
                + encryptNormal(data, separator, secretContext) + separator;
    }

    public static String encryptPhoneIndex(String data, String separator, SecretContext secretContext)
            throws Exception {
        return encryptNormalIndex(data, SecurityCore.getCompressLen(), SecurityCore.getSlideSize(), separator,
                secretContext);
    }

    public static String searchNormalIndex(String data, int compressLen, int slideSize,
                                           SecretContext secretContext) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secretContext.getSecret(), "HmacSHA256"));
        StringBuilder index = new StringBuilder();
        int windows = Math.max(1, data.length() - slideSize + 1);
        for (int i = 0; i < windows; i++) {
            String window = data.substring(i, Math.min(data.length(), i + slideSize));
            String digest = Base64.getEncoder().encodeToString(mac.doFinal(window.getBytes("UTF-8")));
            index.append(digest, 0, compressLen);
        }
        return index.toString();
    }

    public static String searchPhoneIndex(String data, String separator, SecretContext secretContext)
            throws Exception {
        return searchNormalIndex(data, SecurityCore.getCompressLen(), SecurityCore.getSlideSize(), secretContext);
    }

    /**
     * The parts of plain or phone ciphertext, or null when data is not such ciphertext.
     */
    public static SecretData getSecretData(String data, char separator) {
        String[] parts = StringUtils.split(data, separator);
        if (separator == '$' && parts.length == 3 && StringUtils.isDigits(parts[2])) {
            return new SecretData(parts[0], parts[1], Long.valueOf(parts[2]), false);
        }
        if (separator != '$' && parts.length == 2 && StringUtils.isDigits(parts[1])) {
            return new SecretData(null, parts[0], Long.valueOf(parts[1]), false);
        }
        return null;
    }

    /**
     * The parts of index ciphertext, or null when data is not such ciphertext.
     */
    public static SecretData getIndexSecretData(String data, char separator) {
        String[] parts = StringUtils.split(data, separator);
        if (parts.length == 3 && StringUtils.isDigits(parts[2])) {
            return new SecretData(null, parts[1], Long.valueOf(parts[2]), true);
        }
        return null;
    }

    private static String aes(String data, SecretContext secretContext) throws Exception {
        byte[] encrypted = TaobaoExUtils.generateEncryptCipher(secretContext.getSecret()).doFinal(data.getBytes("UTF-8"));
        return Base64.getEncoder().encodeToString(encrypted);
    }
}
