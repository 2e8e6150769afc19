/*
 * Defines three crypt modes, each holding a fixed description string that getDesc returns.
 */
package com.ralnelin.crypt;

public enum CryptMode {
	TAOBAO("淘宝模式,连接topGateWay获取密钥"), PROJECT("项目部独立部署模式,表示当前不可连接公司topGateWay,无法获取密钥"), DYNAMIC("混合模式,根据系统变量自动切换.默认为淘宝模式");

	public String getDesc() {
		return desc;
	}

	private String desc;

	CryptMode(String desc) {
		this.desc = desc;
	}
}
