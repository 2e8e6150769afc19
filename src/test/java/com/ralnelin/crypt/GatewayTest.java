/*
 * Runs the gateway and direct TOP calls of CryptTools, and WebExUtils.doGet, against a local
 * TopGateway shared by every test. The server starts once before the tests and stops once after
 * them. Keys live in the server only while it runs, and it issues one per app and session.
 */
package com.ralnelin.crypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralnelin.crypt.exception.DecryptException;
import com.ralnelin.crypt.exception.EncryptException;
import com.ralnelin.crypt.taobao.WebExUtils;
import com.ralnelin.crypt.taobaosdk.com.taobao.api.TopGateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The gateway and direct TOP calls of CryptTools, and WebExUtils, against the stand-in gateway.
 */
public class GatewayTest {

	private static TopGateway gateway;

	@BeforeClass
	public static void startGateway() throws Exception {
		gateway = new TopGateway(0);
		System.setProperty("topGateway.url", gateway.getUrl());
		System.setProperty("taobaoGateway.url", gateway.getUrl());
	}

	@AfterClass
	public static void stopGateway() {
		// Clearing the URLs keeps later test classes from reaching a stopped server.
		gateway.stop();
		System.clearProperty("topGateway.url");
		System.clearProperty("taobaoGateway.url");
	}

	@Test
	public void topGatewayRoundTrips() throws Exception {
		String nick = CryptTools.encryptTaobao("app", "secret", "shop1", "买家昵称", CryptTools.TYPE_NICK);
		assertEquals("买家昵称", CryptTools.decryptTaobao("app", "secret", "shop1", nick, CryptTools.TYPE_NICK));
		String phone = CryptTools.encryptTaobaoIndex("app", "secret", "shop1", "13812345678", CryptTools.TYPE_PHONE);
		assertEquals("13812345678", CryptTools.decryptTaobao("app", "secret", "shop1", phone, CryptTools.TYPE_PHONE));
		// The search string for the part "12345" must appear inside the phone's index ciphertext.
		assertTrue(phone.contains(CryptTools.searchTaobao("app", "secret", "shop1", "12345", CryptTools.TYPE_PHONE)));
		// Blank text comes back unchanged.
		assertEquals(" ", CryptTools.encryptTaobao("app", "secret", "shop1", " ", CryptTools.TYPE_NICK));

		// another shop has its own key
		CryptTools.encryptTaobao("app", "secret", "shop2", "other", CryptTools.TYPE_NICK);
		assertNotDecrypted(nick, "shop2");
		assertNotDecrypted(nick, "shop3");
	}

	/**
	 * Passes when decryption either throws or gives some other text; it fails only if the original
	 * nick comes back.
	 */
	private static void assertNotDecrypted(String cipher, String shop) {
		try {
			assertNotEquals("买家昵称", CryptTools.decryptTaobao("app", "secret", shop, cipher, CryptTools.TYPE_NICK));
		} catch (DecryptException expected) {
		}
	}

	@Test
	public void directTopApiRoundTrips() throws Exception {
		String phone = CryptTools.encryptTaobaoDirect("key", "secret", "random", "session", "13812345678", CryptTools.TYPE_PHONE);
		// Phone ciphertext keeps "138" readable.
		assertTrue(phone.startsWith("$138$"));
		assertEquals("13812345678", CryptTools.decryptTaobaoDirect("key", "secret", "random", "session", phone, CryptTools.TYPE_PHONE));
		String nick = CryptTools.encryptTaobaoDirectIndex("key", "secret", "random", "session", "买家昵称abc", CryptTools.TYPE_NICK);
		assertEquals("买家昵称abc", CryptTools.decryptTaobaoDirect("key", "secret", "random", "session", nick, CryptTools.TYPE_NICK));
		assertTrue(nick.contains(CryptTools.searchTaobaoDirect("key", "secret", "random", "session", "昵称abc", CryptTools.TYPE_NICK)));
		// An empty string decrypts to empty.
		assertEquals("", CryptTools.decryptTaobaoDirect("key", "secret", "random", "session", "", CryptTools.TYPE_NICK));
		try {
			// TopGateway never issued a key for this session. It creates new keys only for
			// requests without secret_version, so decryption must throw.
			CryptTools.decryptTaobaoDirect("key", "secret", "random", "other session", nick, CryptTools.TYPE_NICK);
			fail();
		} catch (DecryptException expected) {
		}
	}

	@Test
	public void gatewayThatDoesNotAnswerFails() throws Exception {
		// Stopping the server frees its port, so requests to the URL cannot connect and encryption
		// must throw EncryptException.
		TopGateway stopped = new TopGateway(0);
		stopped.stop();
		System.setProperty("topGateway.url", stopped.getUrl());
		try {
			CryptTools.encryptTaobao("app of a stopped gateway", "secret", "shop", "nick", CryptTools.TYPE_NICK);
			fail();
		} catch (EncryptException expected) {
		} finally {
			System.setProperty("topGateway.url", gateway.getUrl());
		}
		// The live URL was restored at 500, so this decrypt reaches the running gateway. That
		// gateway has issued no key to this app, and the test expects a DecryptException.
		try {
			CryptTools.decryptTaobao("app of a stopped gateway", "secret", "shop", "~YWJj~1~", CryptTools.TYPE_NICK);
			fail();
		} catch (DecryptException expected) {
		}
	}

	@Test
	public void doGetSendsParametersAndHeaders() throws Exception {
		HttpServer echo = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		echo.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				// The echo answers with the raw query and the X-Shop header, joined by a space.
				byte[] body = (exchange.getRequestURI().getRawQuery() + " " + exchange.getRequestHeaders().getFirst("X-Shop")).getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			}
		});
		echo.start();
		try {
			String url = "http://localhost:" + echo.getAddress().getPort() + "/echo";
			String answer = WebExUtils.doGet(url, Collections.singletonMap("nick", "买 家"), "UTF-8", Collections.singletonMap("X-Shop", "shop1"));
			// Form encoding of the UTF-8 bytes: the space becomes '+' and each Chinese character
			// becomes three %XX escapes.
			assertEquals("nick=%E4%B9%B0+%E5%AE%B6 shop1", answer);
		} finally {
			echo.stop(0);
		}
		try {
			// Without app_key, TopGateway answers 400, and the exception message must contain that
			// status.
			WebExUtils.doGet(gateway.getUrl(), Collections.singletonMap("session", "no app"), "UTF-8", null);
			fail();
		} catch (Exception expected) {
			assertTrue(expected.getMessage().contains("400"));
		}
	}
}
