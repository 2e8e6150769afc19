/*
 * Runs each CryptTools call once on the command-line text, phone number and file and prints the
 * results. Both gateway URLs point at a local TopGateway, set as system properties before any
 * call.
 */
package com.ralnelin.crypt;

import com.ralnelin.crypt.taobaosdk.com.taobao.api.TopGateway;

import java.io.File;

/**
 * The README's example: java Example &lt;text&gt; &lt;phone&gt; &lt;file&gt;. Starts the stand-in TOP gateway on a free
 * port, points both gateway URLs at it and shows each CryptTools call once.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		String text = args[0], phone = args[1];
		File file = new File(args[2]);
		// Port 0 lets the system pick any free port.
		TopGateway gateway = new TopGateway(0);
		System.setProperty("topGateway.url", gateway.getUrl());
		System.setProperty("taobaoGateway.url", gateway.getUrl());
		try {
			String cipher = CryptTools.encryptIndex(text, CryptTools.TYPE_NICK);
			System.out.println("stored key:  " + cipher + " -> " + CryptTools.decrypt(cipher, CryptTools.TYPE_NICK));
			System.out.println("search:      " + CryptTools.search(text, CryptTools.TYPE_NICK));
			cipher = CryptTools.encrypt(phone, CryptTools.TYPE_PHONE);
			System.out.println("phone:       " + cipher + " -> " + CryptTools.decrypt(cipher, CryptTools.TYPE_PHONE));

			// The same text goes through the gateway with inner app credentials and through the
			// direct API with app key, random number and session.
			cipher = CryptTools.encryptTaobao("innerApp", "innerSecret", "shop", text, CryptTools.TYPE_NICK);
			System.out.println("top gateway: " + cipher + " -> " + CryptTools.decryptTaobao("innerApp", "innerSecret", "shop", cipher, CryptTools.TYPE_NICK));
			cipher = CryptTools.encryptTaobaoDirect("appKey", "appSecret", "random", "session", phone, CryptTools.TYPE_PHONE);
			System.out.println("top direct:  " + cipher + " -> " + CryptTools.decryptTaobaoDirect("appKey", "appSecret", "random", "session", cipher, CryptTools.TYPE_PHONE));

			// Output files sit next to the input with .encrypted and .decrypted suffixes.
			File encrypted = new File(file.getPath() + ".encrypted");
			File decrypted = new File(file.getPath() + ".decrypted");
			CryptTools.encrypt(file, encrypted);
			CryptTools.decrypt(encrypted, decrypted);
			System.out.println("file:        " + encrypted + " (encrypted: " + CryptTools.isEncrypt(encrypted) + "), " + decrypted + " ("
					+ decrypted.length() + " of " + file.length() + " bytes)");
		} finally {
			// Stops the server even when a call throws.
			gateway.stop();
		}
	}
}
