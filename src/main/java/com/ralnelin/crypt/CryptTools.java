package com.ralnelin.crypt;

import com.ralnelin.crypt.domain.BusinessProperties;
import com.ralnelin.crypt.domain.StoredInfo;
import com.ralnelin.crypt.exception.DecryptException;
import com.ralnelin.crypt.exception.EncryptException;
import com.ralnelin.crypt.file.FileCryptUtils;
import org.springframework.util.FileCopyUtils;
import org.springframework.util.StringUtils;
import com.ralnelin.crypt.taobao.TaobaoExUtils;
import com.ralnelin.crypt.taobaosdk.com.taobao.api.DefaultTaobaoClient;
import com.ralnelin.crypt.taobaosdk.com.taobao.api.SecretException;
import com.ralnelin.crypt.taobaosdk.com.taobao.api.security.SecretContext;
import com.ralnelin.crypt.taobaosdk.com.taobao.api.security.SecurityClient;
import com.ralnelin.crypt.taobaosdk.com.taobao.api.security.SecurityCore;
import com.ralnelin.crypt.util.Function;
import com.ralnelin.crypt.util.Supplier;
import com.ralnelin.crypt.util.Throwables;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Static entry point for text and file crypto. Every text method first returns its input unchanged
 * when CRYPT_NOT is set, then when the input is null, empty or whitespace-only, and only after
 * that consults AUTO_JUDGE.
 */
public class CryptTools {
	/**
	 * 是否启用自动判断,默认开启
	 */
	public static boolean AUTO_JUDGE = true;

	/**
	 * 系统属性:如果CryptTools.crypt.not标记为true,则不走加密算法
	 */
	public static boolean CRYPT_NOT = "true".equalsIgnoreCase(System.getProperty("CryptTools.crypt.not", "false"));

	/**
	 * 接收人类型
	 */
	public static final String TYPE_RECEIVER_NAME = "receiver_name";
	/**
	 * 昵称
	 */
	public static final String TYPE_NICK = "nick";
	/**
	 * 手机号
	 */
	public static final String TYPE_PHONE = "phone";
	/**
	 * 简单类型
	 */
	public static final String TYPE_SIMPLE = "simple";

	/**
	 * 普通类型
	 */
	public static final String TYPE_NORMAL = "normal";



	/**
	 * 设置数据是否启用索引,默认不启用
	 * @param dataType 类型
	 * @param index true 索引 false 不索引
	 */
	public static void setTypeIndex(String dataType, boolean index) {
		// Changes process-wide SecurityCore state for this dataType, so it affects every client
		// and every later call.
		if (index) {
			SecurityCore.enableIndex(dataType);
		} else {
			SecurityCore.disableIndex(dataType);
		}
	}

	/**
	 * 索引配置
	 * @param slideSize 加密长度
	 * @param compressLen 索引压缩长度
	 */
	public static void setIndexConfig(int slideSize, int compressLen) {
		// Also global: it applies to all cached clients, not to one app.
		SecurityCore.setSlideSize(slideSize);
		SecurityCore.setCompressLen(compressLen);
	}

	/**
	 * 默认的被加密数据,索引加密长度
	 */
	public static final int INDEX_SLIDE_SIZE_DEFAULT = 4;
	/**
	 * 默认的索引压缩长度
	 */
	public static final int INDEX_COMPRESS_LENGTH_DEFAULT = 3;

	/**
	 * Keyed by innerAppId alone, so the secret and gateway URL seen on the first call for an id
	 * stay in use for all later calls with that id.
	 */
	private static Map<String, SecurityClient> topGatewayClientMap = new ConcurrentHashMap<String, SecurityClient>();

	private static Map<String, SecurityClient> taobaoClientMap = new ConcurrentHashMap<String, SecurityClient>();

	/**
	 * 获取topGateway客户端,按innerAppId缓存
	 * @param innerAppId
	 * @param innerAppSecret
	 * @return
	 */
	private static SecurityClient _getTopGatewayClient(String innerAppId, String innerAppSecret) {
		// The get and the put are separate steps, so concurrent first calls may each build a
		// client; the later put replaces the earlier one.
		SecurityClient client = topGatewayClientMap.get(innerAppId);
		if (client != null)
			return client;
		String topGatewayUrl = BusinessProperties.getProperty("topGateway.url");
		// The topGateway.url property is read only when the client is first built. innerAppId
		// fills the argument that the direct client fills with randomNum.
		client = new SecurityClient(new DefaultTaobaoClient(topGatewayUrl, innerAppId, innerAppSecret), innerAppId, 1, INDEX_SLIDE_SIZE_DEFAULT, Integer.MAX_VALUE);
		topGatewayClientMap.put(innerAppId, client);

		return client;
	}

	/**
	 * 获取淘宝接口客户端,按appKey缓存
	 * @param appKey
	 * @param appSecret
	 * @param randomNum
	 * @return
	 */
	private static SecurityClient _getTaobaoClient(String appKey, String appSecret, String randomNum) {
		// Keyed by appKey alone, so a different appSecret or randomNum passed later for the same
		// key is ignored.
		SecurityClient client = taobaoClientMap.get(appKey);
		if (client != null)
			return client;
		String taobaoUrl = BusinessProperties.getProperty("taobaoGateway.url");
		client = new SecurityClient(new DefaultTaobaoClient(taobaoUrl, appKey, appSecret), randomNum, 1, INDEX_SLIDE_SIZE_DEFAULT, Integer.MAX_VALUE);
		taobaoClientMap.put(appKey, client);
		return client;
	}

	/**
	 * 文本型加密实现
	 * 
	 * @param data
	 * @param dataType
	 * @param encryptIndex
	 * @return
	 * @throws EncryptException
	 */
	private static String encrypt(String data, String dataType, Boolean encryptIndex) throws EncryptException {
		// Checked before the blank test, so with CRYPT_NOT a null or blank value also comes back
		// as given.
		if (CRYPT_NOT)
			return data;
		if (!StringUtils.hasText(data))
			return data;
		// Skips text that already looks encrypted, which keeps repeated calls from encrypting
		// twice. With AUTO_JUDGE off, such text is encrypted again.
		if (AUTO_JUDGE && isEncrypt(data, dataType))
			return data;

		// The supplier defers the StoredInfo lookup to TaobaoExUtils, which then fetches the
		// current unified context.
		return TaobaoExUtils.encrypt(data, dataType, encryptIndex, new Supplier<SecretContext>() {
			@Override
			public SecretContext get() {
				return StoredInfo.getTaobaoUnifiedCurrent();
			}
		});
	}

	/**
	 * 文本型加密,不产生索引,不可搜索功能
	 * @param data 等加密原文数据,不允许为null 
	 * @param dataType 被加密类型
	 * @return 加密后数据
	 */
	public static String encrypt(String data, String dataType) throws EncryptException {
		return encrypt(data, dataType, Boolean.FALSE);
	}

	/**
	 * 文本型加密,产生索引,可搜索功能
	 * @param data 等加密原文数据,不允许为null 
	 * @param dataType 被加密类型
	 * @return
	 */
	public static String encryptIndex(String data, String dataType) throws EncryptException {
		return encrypt(data, dataType, Boolean.TRUE);
	}

	/**
	 * 文本型解密
	 * 
	 * @param data
	 * @param dataType
	 * @return 解密数据,不允许为null
	 * @throws DecryptException
	 */
	public static String decrypt(String data, String dataType) throws DecryptException {
		if (CRYPT_NOT)
			return data;
		if (!StringUtils.hasText(data))
			return data;

		// Plaintext is returned as is. With AUTO_JUDGE off, every non-blank value is sent to
		// decrypt.
		if (AUTO_JUDGE && !isEncrypt(data, dataType))
			return data;

		// The context is resolved from the Long that TaobaoExUtils supplies rather than from the
		// current one.
		return TaobaoExUtils.decrypt(data, dataType, new Function<SecretContext, Long>() {
			@Override
			public SecretContext apply(Long input) {
				return StoredInfo.getTaobaoUnified(input);
			}
		});
	}

	/**
	 * 根据文本加密可实现密文搜索
	 * @param data 等加密原文数据,建议最少4个字符
	 * @param dataType
	 * @return 密文,不允许为null
	 * @throws EncryptException
	 */
	public static String search(String data, String dataType) throws EncryptException {
		if (CRYPT_NOT)
			return data;
		if (!StringUtils.hasText(data))
			return data;
		// Unlike encrypt, there is no isEncrypt check, so the input is always turned into a search
		// value.
		return TaobaoExUtils.search(data, dataType, new Supplier<SecretContext>() {
			@Override
			public SecretContext get() {
				return StoredInfo.getTaobaoUnifiedCurrent();
			}
		});
	}

	/**
	 * 直接使用顶级域驱动版加密文本型数据
	 * 	 
	 * @param innerAppId
	 * @param innerAppSecret
	 * @param platShopId
	 * @param data
	 * @param dataType
	 * @param encryptIndex
	 * @return
	 * @throws EncryptException
	 */
	private static String encryptTaobao(String innerAppId, String innerAppSecret, String platShopId, String data, String dataType, Boolean encryptIndex) throws EncryptException {
		if (CRYPT_NOT)
			return data;
		if (!StringUtils.hasText(data))
			return data;
		if (AUTO_JUDGE && isEncrypt(data, dataType))
			return data;

		SecurityClient client = _getTopGatewayClient(innerAppId, innerAppSecret);
		try {
			// platShopId goes where the direct variant passes sessionKey.
			return client.encrypt(data, dataType, platShopId, encryptIndex);
		} catch (SecretException e) {
			Throwables.rethrowEncrypt(e);
		}
		// Reached only if the rethrow call returns instead of throwing; the method needs a return
		// after the catch.
		return null;
	}

	/**
	 * 直接使用顶级域驱动版加密文本型数据,加解密地址实现不产生密文索引
	 * @param innerAppId
	 * @param innerAppSecret
	 * @param platShopId
	 * @param data
	 * @param dataType
	 * @return
	 * @throws EncryptException
	 */
	public static String encryptTaobao(String innerAppId, String innerAppSecret, String platShopId, String data, String dataType) throws EncryptException {
		return encryptTaobao(innerAppId, innerAppSecret, platShopId, data, dataType, Boolean.FALSE);
	}

	/**
	 * 直接使用顶级域驱动版加密文本型数据,加解密地址实现产生密文索引
	 * @param innerAppId
	 * @param innerAppSecret
	 * @param platShopId
	 * @param data
	 * @param dataType
	 * @return
	 * @throws EncryptException
	 */
	public static String encryptTaobaoIndex(String innerAppId, String innerAppSecret, String platShopId, String data, String dataType) throws EncryptException {
		return encryptTaobao(innerAppId, innerAppSecret, platShopId, data, dataType, Boolean.TRUE);
	}

	/**
	 * 直接使用顶级域驱动版解密文本型数据
	 * @param innerAppId
	 * @param innerAppSecret
	 * @param platShopId
	 * @param data
	 * @param dataType
	 * @return
	 * @throws DecryptException
	 */
	public static String decryptTaobao(String innerAppId, String innerAppSecret, String platShopId, String data, String dataType) throws DecryptException {
		if (CRYPT_NOT)
			return data;
		if (!StringUtils.hasText(data))
			return data;

		if (AUTO_JUDGE && !isEncrypt(data, dataType))
			return data;

		SecurityClient client = _getTopGatewayClient(innerAppId, innerAppSecret);
		try {
			// A SecretException surfaces as a DecryptException through rethrowDecrypt.
			return client.decrypt(data, dataType, platShopId);
		} catch (SecretException e) {
			Throwables.rethrowDecrypt(e);
		}
		return null;
	}

	/**
	 * 直接使用顶级域驱动版搜素文本型数据
	 * @param innerAppId
	 * @param innerAppSecret
	 * @param platShopId
	 * @param data
	 * @param dataType
	 * @return
	 * @throws EncryptException
	 */
	public static String searchTaobao(String innerAppId, String innerAppSecret, String platShopId, String data, String dataType) throws EncryptException {
		if (CRYPT_NOT)
			return data;
		if (!StringUtils.hasText(data))
			return data;

		SecurityClient client = _getTopGatewayClient(innerAppId, innerAppSecret);
		try {
			return client.search(data, dataType, platShopId);
		} catch (SecretException e) {
			// Search failures are reported through the encrypt exception path, matching the
			// declared EncryptException.
			Throwables.rethrowEncrypt(e);
		}
		return null;
	}
	
	/**
	 * 直接使用淘宝接口加密文本型数据
	 * @param appKey
	 * @param appSecret
	 * @param appRandomNum
	 * @param sessionKey
	 * @param data
	 * @param dataType
	 * @param encryptIndex
	 * @return
	 * @throws EncryptException
	 */
	private static String encryptTaobaoDirect(String appKey, String appSecret, String appRandomNum, String sessionKey, String data, String dataType, Boolean encryptIndex) throws EncryptException {
		if (CRYPT_NOT)
			return data;
		if (!StringUtils.hasText(data))
			return data;
		if (AUTO_JUDGE && isEncrypt(data, dataType))
			return data;

		SecurityClient client = _getTaobaoClient(appKey, appSecret, appRandomNum);
		try {
			// sessionKey is passed to the client in the position platShopId takes in the gateway
			// variant.
			return client.encrypt(data, dataType, sessionKey, encryptIndex);
		} catch (SecretException e) {
			Throwables.rethrowEncrypt(e);
		}
		return null;
	}

	/**
	 * 直接使用淘宝接口加密文本型数据,加解密地址实现不产生密文索引
	 * @param appKey
	 * @param appSecret
	 * @param appRandomNum
	 * @param sessionKey
	 * @param data
	 * @param dataType
	 * @return
	 * @throws EncryptException
	 */
	public static String encryptTaobaoDirect(String appKey, String appSecret, String appRandomNum, String sessionKey, String data, String dataType) throws EncryptException {
		return encryptTaobaoDirect(appKey, appSecret, appRandomNum, sessionKey, data, dataType, Boolean.FALSE);
	}

	/**
	 * 直接使用淘宝接口加密文本型数据,加解密地址实现产生密文索引
	 * @param appKey
	 * @param appSecret
	 * @param appRandomNum
	 * @param sessionKey
	 * @param data
	 * @param dataType
	 * @return
	 * @throws EncryptException
	 */
	public static String encryptTaobaoDirectIndex(String appKey, String appSecret, String appRandomNum, String sessionKey, String data, String dataType) throws EncryptException {
		return encryptTaobaoDirect(appKey, appSecret, appRandomNum, sessionKey, data, dataType, Boolean.TRUE);
	}

	/**
	 * 直接使用淘宝接口解密文本型数据
	 * @param appKey
	 * @param appSecret
	 * @param appRandomNum
	 * @param sessionKey
	 * @param data
	 * @param dataType
	 * @return
	 * @throws DecryptException
	 */
	public static String decryptTaobaoDirect(String appKey, String appSecret, String appRandomNum, String sessionKey, String data, String dataType) throws DecryptException {
		if (CRYPT_NOT)
			return data;
		if (!StringUtils.hasText(data))
			return data;

		if (AUTO_JUDGE && !isEncrypt(data, dataType))
			return data;

		SecurityClient client = _getTaobaoClient(appKey, appSecret, appRandomNum);
		try {
			return client.decrypt(data, dataType, sessionKey);
		} catch (SecretException e) {
			Throwables.rethrowDecrypt(e);
		}
		return null;
	}

	/**
	 * 直接使用淘宝接口搜索文本型数据
	 * @param appKey
	 * @param appSecret
	 * @param appRandomNum
	 * @param sessionKey
	 * @param data
	 * @param dataType
	 * @return
	 * @throws EncryptException
	 */
	public static String searchTaobaoDirect(String appKey, String appSecret, String appRandomNum, String sessionKey, String data, String dataType) throws EncryptException {
		if (CRYPT_NOT)
			return data;
		if (!StringUtils.hasText(data))
			return data;

		SecurityClient client = _getTaobaoClient(appKey, appSecret, appRandomNum);
		try {
			return client.search(data, dataType, sessionKey);
		} catch (SecretException e) {
			Throwables.rethrowEncrypt(e);
		}

		return null;
	}

	/**
	 * 
	 * @param data
	 * @param dataType
	 * @return true 已经加密,false 未加密
	 */
	public static boolean isEncrypt(String data, String dataType) {
		// The single test behind every AUTO_JUDGE branch; changing it changes what encrypt skips
		// and what decrypt passes through.
		return TaobaoExUtils.isEncryptData(data, dataType);
	}

	/**##############################文件加密#########################*/
	private static void _copy(File originFile, File targetFile) {
		try {
			// An IOException, including a missing source file, leaves through Throwables.rethrow
			// instead of a checked exception.
			FileCopyUtils.copy(originFile, targetFile);
		} catch (IOException e) {
			Throwables.rethrow(e);
		}
	}

	private static void _copy(File originFile, OutputStream outputStream) {
		try {
			// Spring's FileCopyUtils closes both streams after copying, so the caller's
			// outputStream is closed as well.
			FileCopyUtils.copy(new FileInputStream(originFile), outputStream);
		} catch (IOException e) {
			Throwables.rethrow(e);
		}
	}

	/**
	 * 文件加密
	 * @param originFile
	 * @param targetFile
	 * @throws EncryptException
	 */
	public static void encrypt(File originFile, File targetFile) throws EncryptException {
		// With CRYPT_NOT the target is a plain byte copy of the source, so encrypt and decrypt
		// produce identical output.
		if (CRYPT_NOT)
			_copy(originFile, targetFile);
		else
			FileCryptUtils.encrypt(originFile, targetFile);
	}

	/**
	 * 文件加密
	 * @param originFile
	 * @param outputStream
	 * @throws EncryptException
	 */
	public static void encrypt(File originFile, OutputStream outputStream) throws EncryptException {
		if (CRYPT_NOT)
			_copy(originFile, outputStream);
		else
			FileCryptUtils.encrypt(originFile, outputStream);
	}

	/**
	 * 文件解密
	 * @param originFile
	 * @param targetFile
	 * @throws DecryptException
	 */
	public static void decrypt(File originFile, File targetFile) throws DecryptException {
		// Same plain-copy rule as encryption, which keeps files written under CRYPT_NOT readable
		// under it.
		if (CRYPT_NOT)
			_copy(originFile, targetFile);
		else
			FileCryptUtils.decrypt(originFile, targetFile);
	}

	/**
	 * 文件解密
	 * @param originFile
	 * @param outputStream
	 * @throws DecryptException
	 */
	public static void decrypt(File originFile, OutputStream outputStream) throws DecryptException {
		if (CRYPT_NOT)
			_copy(originFile, outputStream);
		else
			FileCryptUtils.decrypt(originFile, outputStream);
	}

	/**
	 * 是否加密
	 * @param file
	 * @return
	 */
	public static boolean isEncrypt(File file) {
		// Not affected by CRYPT_NOT, so files copied in that mode are reported by FileCryptUtils
		// as they are.
		return FileCryptUtils.isEncrypt(file);
	}

}
