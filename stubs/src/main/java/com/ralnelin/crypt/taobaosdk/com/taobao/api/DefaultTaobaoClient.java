package com.ralnelin.crypt.taobaosdk.com.taobao.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ralnelin.crypt.taobao.WebExUtils;
import com.ralnelin.crypt.taobaosdk.com.taobao.api.internal.util.Base64;
import com.ralnelin.crypt.taobaosdk.com.taobao.api.security.SecretContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Taobao TOP SDK's DefaultTaobaoClient, which no registry here serves: it asks a
 * gateway (such as the stand-in TopGateway) for the key of an app and session. The app secret,
 * which the SDK signs its requests with, is not used: the stand-in gateway does not sign in.
 */
public class DefaultTaobaoClient {

    private final String serverUrl;
    private final String appKey;

    public DefaultTaobaoClient(String serverUrl, String appKey, String appSecret) {
        this.serverUrl = serverUrl;
        this.appKey = appKey;
    }

    /**
     * The key of this app and session: the current one when secretVersion is null.
     */
    public SecretContext getSecret(String session, String randomNum, Long secretVersion) throws SecretException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_key", appKey);
        params.put("session", session);
        params.put("random_num", randomNum);
        if (secretVersion != null) {
            params.put("secret_version", secretVersion.toString());
        }
        try {
            JSONObject answer = JSON.parseObject(WebExUtils.doGet(serverUrl, params, "UTF-8", null));
            return new SecretContext(Base64.decode(answer.getString("secret")), answer.getLong("secret_version"));
        } catch (Exception e) {
            throw new SecretException("get secret error: " + e);
        }
    }
}
