/*
 * Exercises CryptTools with configured keys: each text type, the search index, key versions, files
 * and the AUTO_JUDGE and CRYPT_NOT switches. These switches, the type index and the index config
 * are static, so each test that changes one restores it in finally. Otherwise a failing assertion
 * would leave later tests running under the changed setting.
 */
package com.ralnelin.crypt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The stored-key calls of CryptTools: text, index settings, files and CRYPT_NOT.
 */
public class CryptToolsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void textRoundTripsForEveryType() throws Exception {
		// Each listed type must round-trip the same text, recognise its ciphertext, and pass that
		// ciphertext through unchanged when it is encrypted again.
		String[] types = { CryptTools.TYPE_NICK, CryptTools.TYPE_RECEIVER_NAME, CryptTools.TYPE_PHONE, CryptTools.TYPE_SIMPLE, CryptTools.TYPE_NORMAL };
		for (String type : types) {
			String plain = "13812345678买家";
			String cipher = CryptTools.encrypt(plain, type);
			assertTrue(type, CryptTools.isEncrypt(cipher, type));
			assertFalse(type, CryptTools.isEncrypt(plain, type));
			assertEquals(type, plain, CryptTools.decrypt(cipher, type));
			assertEquals(type, cipher, CryptTools.encrypt(cipher, type));
			String index = CryptTools.encryptIndex(plain, type);
			// The search string for the inner part "2345678买" must be a substring of the whole
			// text's index, and index ciphertext must still decrypt.
			assertTrue(type, index.contains(CryptTools.search("2345678买", type)));
			assertEquals(type, plain, CryptTools.decrypt(index, type));
		}
		// Phone ciphertext keeps the first three digits readable between dollar separators.
		assertTrue(CryptTools.encrypt("13812345678", CryptTools.TYPE_PHONE).startsWith("$138$"));
	}

	@Test
	public void textThatIsNoCiphertextComesBackAsGiven() throws Exception {
		// Input that is not ciphertext decrypts to itself. "~abc~x~" has the separators, but its
		// last part is no version number.
		assertEquals(" ", CryptTools.decrypt(" ", CryptTools.TYPE_NICK));
		assertEquals(null, CryptTools.encrypt(null, CryptTools.TYPE_NICK));
		assertEquals("~abc~x~", CryptTools.decrypt("~abc~x~", CryptTools.TYPE_NICK));
		// With AUTO_JUDGE off, encrypt no longer passes ciphertext through, so a second encryption
		// gives a new string.
		CryptTools.AUTO_JUDGE = false;
		try {
			assertEquals("~abc~x~", CryptTools.decrypt("~abc~x~", CryptTools.TYPE_NICK));
			String cipher = CryptTools.encrypt("nick", CryptTools.TYPE_NICK);
			assertNotEquals(cipher, CryptTools.encrypt(cipher, CryptTools.TYPE_NICK));
		} finally {
			CryptTools.AUTO_JUDGE = true;
		}
	}

	@Test
	public void unknownTypeIsRefused() throws Exception {
		// An unknown type fails with a RuntimeException whose message is exactly "type error".
		try {
			CryptTools.encrypt("text", "unknown");
			fail();
		} catch (RuntimeException e) {
			assertEquals("type error", e.getMessage());
		}
	}

	@Test
	public void olderKeyVersionStillDecrypts() throws Exception {
		// A system property beats business.properties, so version 1 is current for this one
		// encrypt. Clearing it brings back the configured version.
		System.setProperty("taobaoUnified.version", "1");
		String old;
		try {
			old = CryptTools.encrypt("old nick", CryptTools.TYPE_NICK);
		} finally {
			System.clearProperty("taobaoUnified.version");
		}
		// The version is the last field. The configured version is not 1, yet version-1 ciphertext
		// still decrypts.
		assertTrue(old.endsWith("~1~"));
		assertFalse(CryptTools.encrypt("old nick", CryptTools.TYPE_NICK).endsWith("~1~"));
		assertEquals("old nick", CryptTools.decrypt(old, CryptTools.TYPE_NICK));
	}

	@Test
	public void indexSettingsChangeLaterCiphertext() throws Exception {
		// With the index on for the normal type, plain encrypt gives index ciphertext, which ends
		// in a doubled separator.
		CryptTools.setTypeIndex(CryptTools.TYPE_NORMAL, true);
		try {
			assertTrue(CryptTools.encrypt("normal text", CryptTools.TYPE_NORMAL).endsWith("~~"));
		} finally {
			CryptTools.setTypeIndex(CryptTools.TYPE_NORMAL, false);
		}
		assertFalse(CryptTools.encrypt("normal text", CryptTools.TYPE_NORMAL).endsWith("~~"));

		String before = CryptTools.search("abcdef", CryptTools.TYPE_NICK);
		// The slide size comes first: "abcdef" has 6 - 2 + 1 = 5 windows, each cut to 5
		// characters, so the result is 25 long.
		CryptTools.setIndexConfig(2, 5);
		try {
			String search = CryptTools.search("abcdef", CryptTools.TYPE_NICK);
			assertEquals(5 * 5, search.length());
			assertTrue(CryptTools.encryptIndex("xxabcdefxx", CryptTools.TYPE_NICK).contains(search));
		} finally {
			CryptTools.setIndexConfig(CryptTools.INDEX_SLIDE_SIZE_DEFAULT, CryptTools.INDEX_COMPRESS_LENGTH_DEFAULT);
		}
		// Restoring the defaults gives back the earlier search string.
		assertEquals(before, CryptTools.search("abcdef", CryptTools.TYPE_NICK));
	}

	@Test
	public void fileRoundTrips() throws Exception {
		File plain = folder.newFile("plain.bin");
		byte[] bytes = new byte[5000];
		Arrays.fill(bytes, (byte) 7);
		Files.write(plain.toPath(), bytes);
		File encrypted = new File(folder.getRoot(), "encrypted.bin");
		CryptTools.encrypt(plain, encrypted);

		assertTrue(CryptTools.isEncrypt(encrypted));
		assertFalse(CryptTools.isEncrypt(plain));
		// The file starts with a 20-byte marker and then the key version as an 8-byte long, as
		// CipherOutputStream writes them.
		DataInputStream header = new DataInputStream(new FileInputStream(encrypted));
		byte[] magic = new byte[20];
		header.readFully(magic);
		assertEquals("MYLF_YB_TPYRC_NUYUHS", new String(magic));
		assertEquals(1L, header.readLong());
		header.close();

		File decrypted = new File(folder.getRoot(), "decrypted.bin");
		CryptTools.decrypt(encrypted, decrypted);
		assertArrayEquals(bytes, Files.readAllBytes(decrypted.toPath()));
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		CryptTools.decrypt(encrypted, output);
		assertArrayEquals(bytes, output.toByteArray());

		// AUTO_JUDGE: encrypted files are not encrypted twice, plain files are copied on decrypt
		output = new ByteArrayOutputStream();
		CryptTools.encrypt(encrypted, output);
		assertArrayEquals(Files.readAllBytes(encrypted.toPath()), output.toByteArray());
		CryptTools.decrypt(plain, decrypted);
		assertArrayEquals(bytes, Files.readAllBytes(decrypted.toPath()));
	}

	@Test
	public void missingSourceFileFails() throws Exception {
		// The failure message must name the missing source file.
		File missing = new File(folder.getRoot(), "missing");
		try {
			CryptTools.encrypt(missing, new File(folder.getRoot(), "target"));
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("missing"));
		}
	}

	@Test
	public void cryptNotReturnsInputAndCopiesFiles() throws Exception {
		// With CRYPT_NOT on, encrypt, search and decrypt return their input, even
		// ciphertext-shaped text, and file encryption copies the bytes.
		CryptTools.CRYPT_NOT = true;
		try {
			assertEquals("nick", CryptTools.encrypt("nick", CryptTools.TYPE_NICK));
			assertEquals("nick", CryptTools.search("nick", CryptTools.TYPE_NICK));
			assertEquals("~a~1~", CryptTools.decrypt("~a~1~", CryptTools.TYPE_NICK));
			File plain = folder.newFile("plain.txt");
			Files.write(plain.toPath(), "file".getBytes());
			File target = new File(folder.getRoot(), "target.txt");
			CryptTools.encrypt(plain, target);
			assertEquals("file", new String(Files.readAllBytes(target.toPath())));
		} finally {
			CryptTools.CRYPT_NOT = false;
		}
	}
}
