package com.ralnelin.crypt.taobaosdk.com.taobao.api.security;

import com.ralnelin.crypt.exception.DecryptException;
import com.ralnelin.crypt.exception.EncryptException;
import com.ralnelin.crypt.taobao.TaobaoExUtils;
import com.ralnelin.crypt.taobaosdk.com.taobao.api.DefaultTaobaoClient;
import com.ralnelin.crypt.taobaosdk.com.taobao.api.SecretException;
import com.ralnelin.crypt.util.Function;
import com.ralnelin.crypt.util.Supplier;
import com.ralnelin.crypt.util.Throwables;

/**
 * Stand-in for the Taobao TOP SDK's SecurityClient, which no registry here serves: it takes the key
 * of each session from the gateway on every call and hands the text formats to TaobaoExUtils.
 */
public class SecurityClient {

    private final DefaultTaobaoClient client;
    private final String randomNum;

    /**
     * The three numbers tune the SDK's key cache; the stand-in keeps no cache and does not use them.
     */
    public SecurityClient(DefaultTaobaoClient client, String randomNum, int setting1, int setting2, int setting3) {
        this.client = client;
        this.randomNum = randomNum;
    }

    public String encrypt(String data, String type, String session, Boolean index) throws SecretException {
        try {
            return TaobaoExUtils.encrypt(data, type, index, current(session));
        } catch (EncryptException e) {
            throw new SecretException(e.getMessage());
        }
    }

    public String decrypt(String data, String type, final String session) throws SecretException {
        try {
            return TaobaoExUtils.decrypt(data, type, new Function<SecretContext, Long>() {
                @Override
                public SecretContext apply(Long version) {
                    try {
                        return client.getSecret(session, randomNum, version);
                    } catch (SecretException e) {
                        Throwables.rethrow(e);
                        return null;
                    }
                }
            });
        } catch (DecryptException e) {
            throw new SecretException(e.getMessage());
        }
    }

    public String search(String data, String type, String session) throws SecretException {
        try {
            return TaobaoExUtils.search(data, type, current(session));
        } catch (EncryptException e) {
            throw new SecretException(e.getMessage());
        }
    }

    private Supplier<SecretContext> current(String session) throws SecretException {
        final SecretContext context = client.getSecret(session, randomNum, null);
        return new Supplier<SecretContext>() {
            @Override
            public SecretContext get() {
                return context;
            }
        };
    }
}
