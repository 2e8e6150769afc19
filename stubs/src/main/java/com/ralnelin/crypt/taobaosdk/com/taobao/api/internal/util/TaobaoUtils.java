package com.ralnelin.crypt.taobaosdk.com.taobao.api.internal.util;

import com.ralnelin.crypt.taobao.TaobaoExUtils;
import com.ralnelin.crypt.taobaosdk.com.taobao.api.SecretException;

/**
 * Stand-in for the Taobao TOP SDK's TaobaoUtils, which no registry here serves. Its AES is the
 * cipher of TaobaoExUtils, the same that SecurityBiz encrypts with.
 */
public class TaobaoUtils {

    public static String aesDecrypt(String base64, byte[] key) throws SecretException {
        try {
            return new String(TaobaoExUtils.generateDecryptCipher(key).doFinal(Base64.decode(base64)), "UTF-8");
        } catch (Exception e) {
            throw new SecretException("aes decrypt error: " + e.getMessage());
        }
    }
}
