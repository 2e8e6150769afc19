/*
 * Encrypts and decrypts string fields, and builds search tokens for them, where ciphertext is
 * wrapped in a per-type separator and ends with a secret version; also builds the AES/CBC ciphers
 * used for file encryption. Secrets come from caller-supplied suppliers or a version lookup
 * function, and a context with a null secret turns encrypt and search into pass-through.
 * SecurityBiz produces and parses the ciphertext layout; this class picks the variant by type and
 * by whether the data is index ciphertext, which is marked by the separator appearing as the
 * second-to-last character. SecurityCounter is bumped on each encrypt, decrypt and search that
 * gets past the input checks.
 */
package com.ralnelin.crypt.taobao;

import com.ralnelin.crypt.exception.DecryptException;
import com.ralnelin.crypt.exception.EncryptException;
import com.ralnelin.crypt.taobaosdk.com.taobao.api.SecretException;
import com.ralnelin.crypt.taobaosdk.com.taobao.api.internal.util.Base64;
import com.ralnelin.crypt.taobaosdk.com.taobao.api.internal.util.StringUtils;
import com.ralnelin.crypt.taobaosdk.com.taobao.api.internal.util.TaobaoUtils;
import com.ralnelin.crypt.taobaosdk.com.taobao.api.security.SecretContext;
import com.ralnelin.crypt.taobaosdk.com.taobao.api.security.SecretData;
import com.ralnelin.crypt.taobaosdk.com.taobao.api.security.SecurityBiz;
import com.ralnelin.crypt.taobaosdk.com.taobao.api.security.SecurityCore;
import com.ralnelin.crypt.taobaosdk.com.taobao.api.security.SecurityCounter;
import com.ralnelin.crypt.util.Function;
import com.ralnelin.crypt.util.Supplier;
import com.ralnelin.crypt.util.Throwables;

import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密，解密，搜索 实现类
 */
public class TaobaoExUtils {
    /**
     * Maps a type name to its separator character; an unknown type yields null, which
     * isEncryptData turns into an exception.
     */
    private static final Map<String, Character> SEPARATOR_CHAR_MAP =
            SecurityBiz.getSeparatorCharMap();
    /**
     * IV shared by both cipher builders: sixteen bytes, matching the AES block size that CBC
     * requires. Encryption and decryption must use the same value.
     */
    private static final byte[] IV_BYTES = "0102030405060708".getBytes();
    private static final String AES = "AES";

    /**
     * 是否是加密过的数据
     *
     * @param data 数据
     * @param type 类型
     * @return boolean
     */
    public static boolean isEncryptData(String data, String type) {
        // Data under four characters is treated as plaintext.
        if (StringUtils.isEmpty(data) || data.length() < 4) {
            return false;
        }
        Character charValue = SEPARATOR_CHAR_MAP.get(type);
        if (charValue == null) {
            // An unknown type is a caller error, so this throws instead of returning false.
            throw new RuntimeException("type error");
        }
        char separatorChar = charValue;
        if (data.charAt(0) != separatorChar
                || data.charAt(data.length() - 1) != separatorChar) {
            return false;
        }

        // With '$' as the separator, ciphertext must split into exactly three parts, whether or
        // not it is index ciphertext.
        if (separatorChar == '$') {
            String[] dataArray = StringUtils.split(data, charValue);
            return (dataArray.length == 3 && checkEncryptData(dataArray));
        }

        String[] dataArray = StringUtils.split(data, charValue);
        // For other separators, a doubled separator at the end marks index ciphertext, which is
        // expected in three parts; normal ciphertext is expected in two. For example, with '#',
        // "#abc#5#" has '5' second to last, so two parts are expected.
        if (data.charAt(data.length() - 2) == separatorChar) {
            return (dataArray.length == 3 && checkEncryptData(dataArray));
        }
        return (dataArray.length == 2 && checkEncryptData(dataArray));
    }

    private static boolean checkEncryptData(String[] dataArray) {
        // The version is always the last part; it must be all digits and positive, so a version of
        // 0 fails. A digit string too long for a long makes Long.valueOf throw
        // NumberFormatException.
        String version = dataArray[dataArray.length - 1];
        return (StringUtils.isDigits(version) && Long.valueOf(version) > 0);
    }

    public static Cipher generateEncryptCipher(byte[] encryptKey) throws Exception {
        IvParameterSpec iv = new IvParameterSpec(IV_BYTES);
        // AES in CBC mode with PKCS5 padding; a key of a length AES does not accept makes init
        // throw.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(encryptKey, AES), iv);
        return cipher;
    }

    /**
     * Mirror of generateEncryptCipher in DECRYPT_MODE with the same transformation and IV;
     * FileCryptUtils.decrypt builds it from the secret matching the version in the file header.
     */
    public static Cipher generateDecryptCipher(byte[] decryptKey) throws Exception {
        IvParameterSpec iv = new IvParameterSpec(IV_BYTES);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(decryptKey, AES), iv);
        return cipher;
    }

    /**
     * 加密
     */
    public static String encrypt(String data, String type, Boolean encryptIndex,
                                 Supplier<SecretContext> scSupplier) throws EncryptException {
        // Empty data is returned as is, before the supplier is even consulted.
        if (StringUtils.isEmpty(data)) {
            return data;
        }
        if (scSupplier == null) {
            throw new EncryptException("secretKey is null");
        }
        SecretContext secretContext = scSupplier.get();
        if (secretContext == null) {
            throw new EncryptException("secretKey is null");
        }

        // A context with no secret leaves data unencrypted; this check comes before the type
        // check, so an unknown type is not rejected in that case.
        if (secretContext.getSecret() == null) {
            return data;
        }

        final String separator = SecurityBiz.getSeparatorMap().get(type);
        if (separator == null) {
            throw new EncryptException("type error");
        }
        try {
            SecurityCounter.addEncryptCount(type, null);

            // Index ciphertext is produced when the caller asks for it, when SecurityCore marks
            // the type as indexed, or always for the "search" type; a null encryptIndex defers to
            // SecurityCore.
            boolean isEncryptIndex = ((encryptIndex != null && encryptIndex) ||
                    SecurityCore.isIndexEncrypt(type, null));

            if (isEncryptIndex || "search".equals(type)) {
                // Phone values have their own index and plain layouts; every other type uses the
                // normal layout, with compress length and slide size read from SecurityCore for
                // index data.
                if ("phone".equals(type)) {
                    return SecurityBiz.encryptPhoneIndex(data, separator, secretContext);
                }
                int compressLen = SecurityCore.getCompressLen();
                int slideSize = SecurityCore.getSlideSize();
                return SecurityBiz.encryptNormalIndex(data, compressLen, slideSize, separator, secretContext);
            }

            if ("phone".equals(type)) {
                return SecurityBiz.encryptPhone(data, separator, secretContext);
            }
            return SecurityBiz.encryptNormal(data, separator, secretContext);
        } catch (Exception e) {
            // Any failure, including runtime ones from SecurityBiz, becomes an EncryptException
            // with the cause kept.
            throw new EncryptException(e.getMessage(), e);
        }
    }


    /**
     * Passes null for encryptIndex, so only SecurityCore's setting or the "search" type turns on
     * index ciphertext.
     */
    public static String encrypt(String data, String type, Supplier<SecretContext> scSupplier)
            throws EncryptException {
        return encrypt(data, type, null, scSupplier);
    }

    /**
     * 解密
     */
    public static String decrypt(String data, String type,
                                 Function<SecretContext, Long> scFunction) throws DecryptException {
        // Short or empty input, and input not wrapped in the type's separator, is returned
        // unchanged as plaintext rather than rejected.
        if (StringUtils.isEmpty(data) || data.length() < 4) {
            return data;
        }

        Character charValue = SecurityBiz.getSeparatorCharMap().get(type);
        if (charValue == null) {
            // An unknown type throws DecryptException here, whereas isEncryptData throws a plain
            // RuntimeException.
            throw new DecryptException("type error");
        }
        char separator = charValue;
        if (data.charAt(0) != separator || data.charAt(data.length() - 1) != separator) {
            return data;
        }

        SecretData secretDataDO;
        // A separator in second-to-last place marks index ciphertext, which has its own parser; a
        // null result from either parser means the text is not recognised and is returned as is.
        if (data.charAt(data.length() - 2) == separator) { // 索引密文
            secretDataDO = SecurityBiz.getIndexSecretData(data, separator);
        } else {  // 普通密文
            secretDataDO = SecurityBiz.getSecretData(data, separator);
        }
        if (secretDataDO == null) {
            return data;
        }
        // The version parsed from the ciphertext selects the secret, so each value decrypts with
        // the key of the version it was written with. This call is outside the try, so its
        // exceptions are not wrapped.
        SecretContext sc = scFunction.apply(secretDataDO.getSecretVersion());

        try {
            SecurityCounter.addDecryptCount(type, null);
            // Only SecretException from aesDecrypt is wrapped as DecryptException; other runtime
            // exceptions pass through.
            String decryptValue =
                    TaobaoUtils.aesDecrypt(secretDataDO.getOriginalBase64Value(), sc.getSecret());
            // For non-search phone ciphertext, the stored plain part from getOriginalValue is put
            // in front of the decrypted part to rebuild the value; other types and search data
            // return the decrypted text alone.
            if (!"phone".equals(type) || secretDataDO.isSearch()) {
                return decryptValue;
            }
            return secretDataDO.getOriginalValue() + decryptValue;
        } catch (SecretException e) {
            throw new DecryptException(e.getMessage(), e);
        }
    }

    /**
     * 搜索
     */
    public static String search(String data, String type, Supplier<SecretContext> scSupplier)
            throws EncryptException {
        if (StringUtils.isEmpty(data)) {
            return data;
        }
        try {
            // Unlike encrypt, a null supplier or context is not checked up front; the resulting
            // exception is caught below and rethrown as EncryptException.
            SecretContext secretContext = scSupplier.get();
            if (secretContext == null) {
                throw new SecretException("secretKey is null");
            }

            // With no secret, the plain value is returned unchanged.
            if (secretContext.getSecret() == null) {
                return data;
            }

            final String separator = SecurityBiz.getSeparatorMap().get(type);
            if (separator == null) {
                throw new SecretException("type error");
            }

            SecurityCounter.addSearchCount(type, null);

            if ("phone".equals(type)) {
                return SecurityBiz.searchPhoneIndex(data, separator, secretContext);
            }

            // Reads the same compress length and slide size settings that encrypt uses for normal
            // index ciphertext; unlike that path, no separator is passed.
            int compressLen = SecurityCore.getCompressLen();
            int slideSize = SecurityCore.getSlideSize();
            return SecurityBiz.searchNormalIndex(data, compressLen, slideSize, secretContext);
        } catch (Exception e) {
            throw new EncryptException(e.getMessage(), e);
        }
    }

    public static void main(String[] args) {
        String s = "BASE64_AES_KEY_PLACEHOLDER";

        byte[] b = Base64.decode("BASE64_AES_KEY_PLACEHOLDER");

        String s2 = null;
        try {
            s2 = TaobaoUtils.aesDecrypt(args[0], b);
        } catch (SecretException e) {
            Throwables.rethrow(e);
        }
        args[1] = s2;
    }

}
