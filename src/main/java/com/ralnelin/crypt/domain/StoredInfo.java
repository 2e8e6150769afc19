package com.ralnelin.crypt.domain;

import com.ralnelin.crypt.taobaosdk.com.taobao.api.security.SecretContext;

import java.util.Base64;

/**
 * 统一密钥, from business.properties: &lt;name&gt;.version is the current version and
 * &lt;name&gt;.secret.&lt;version&gt; the Base64 key of each version. A version with no key has a null secret.
 */
public class StoredInfo {

	private static final String TAOBAO_UNIFIED = "taobaoUnified";
	private static final String TAOBAO_UNIFIED_FILE = "taobaoUnifiedFile";

	public static SecretContext getTaobaoUnifiedCurrent() {
		return _current(TAOBAO_UNIFIED);
	}

	public static SecretContext getTaobaoUnified(Long version) {
		return _get(TAOBAO_UNIFIED, version);
	}

	public static SecretContext getTaobaoUnifiedFileCurrent() {
		return _current(TAOBAO_UNIFIED_FILE);
	}

	public static SecretContext getTaobaoUnifiedFile(long version) {
		return _get(TAOBAO_UNIFIED_FILE, version);
	}

	private static SecretContext _current(String name) {
		return _get(name, Long.valueOf(BusinessProperties.getProperty(name + ".version")));
	}

	private static SecretContext _get(String name, Long version) {
		String secret = BusinessProperties.getProperty(name + ".secret." + version);
		return new SecretContext(secret == null ? null : Base64.getDecoder().decode(secret), version);
	}
}
