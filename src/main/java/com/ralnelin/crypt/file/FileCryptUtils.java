/*
 * Encrypts and decrypts whole files with AES, starting each encrypted file with a fixed magic byte
 * header and then the secret version used. Encryption takes the current file secret from
 * StoredInfo and writes the header and ciphertext through CipherOutputStream. Decryption reads the
 * header first, looks up the secret for the stored version, then installs the cipher and streams
 * the rest out. When CryptTools.AUTO_JUDGE is on, both directions check the header with isEncrypt
 * and copy the file unchanged if it is already in the wanted state. Failures close the streams and
 * are rethrown through Throwables as EncryptException or DecryptException.
 */
package com.ralnelin.crypt.file;

import com.ralnelin.crypt.CryptTools;
import com.ralnelin.crypt.domain.StoredInfo;
import com.ralnelin.crypt.exception.DecryptException;
import com.ralnelin.crypt.exception.EncryptException;
import org.springframework.util.FileCopyUtils;
import com.ralnelin.crypt.taobao.TaobaoExUtils;
import com.ralnelin.crypt.taobaosdk.com.taobao.api.security.SecretContext;
import com.ralnelin.crypt.util.Throwables;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import javax.crypto.Cipher;

/**
 *  file encrypt util 
 */
public class FileCryptUtils {

	/**
	 * Header marker written at the start of each encrypted file; isEncrypt compares the first
	 * MAGIC_LENGTH bytes of a file against it.
	 */
	static byte[] MAGIC_BYTE = "MYLF_YB_TPYRC_NUYUHS".getBytes();
	static int MAGIC_LENGTH = MAGIC_BYTE.length;
	/**
	 * Current file secret, used for every new encryption; its version goes into the header.
	 */
	private static SecretContext _sc() { return StoredInfo.getTaobaoUnifiedFileCurrent(); }
	/**
	 * Secret looked up by the version read from a file's header, so decryption uses the key the
	 * file was written with.
	 */
	private static SecretContext _sc(long version) { return StoredInfo.getTaobaoUnifiedFile(version); }

	public static void encrypt(File originFile, File targetFile) throws EncryptException {
		try {
			// Opening the FileOutputStream creates or truncates the target before the origin is
			// read; only FileNotFoundException is handled here, and everything else comes from the
			// stream overload.
			encrypt(originFile, new BufferedOutputStream(new FileOutputStream(targetFile)));
		} catch (FileNotFoundException e) {
			Throwables.rethrow(e);
		}
	}

	public static void encrypt(File originFile, OutputStream output) throws EncryptException {

		try {
			if(CryptTools.AUTO_JUDGE) {
				// Already-encrypted input is copied as is, so encrypting twice still leaves one
				// layer; Spring's FileCopyUtils.copy closes both streams when done.
				if(isEncrypt(originFile)) {
					FileCopyUtils.copy(new BufferedInputStream(new FileInputStream(originFile)), output);
					return;
				}
			}

            SecretContext context = _sc();

            Cipher cipher = TaobaoExUtils.generateEncryptCipher(context.getSecret());

			CipherOutputStream outputStream = new CipherOutputStream(output, cipher);

			// Header order is magic then version; decrypt reads them back in that order before any
			// ciphertext.
			outputStream.writeMagic();
			outputStream.writeVersion(context.getSecretVersion());

			FileCopyUtils.copy(new BufferedInputStream(new FileInputStream(originFile)), outputStream);

		} catch (Exception e) {
			// Output is closed on failure so a partly written target is not left open; the cause
			// is rethrown as EncryptException.
			close(output);
			Throwables.rethrowEncrypt(e);
		} 
	}

	public static void decrypt(File originFile, File targetFile) throws DecryptException {
		try {
			decrypt(originFile, new BufferedOutputStream(new FileOutputStream(targetFile)));
		} catch (FileNotFoundException e) {
			Throwables.rethrow(e);
		}
	}
	
	public static void decrypt(File originFile, OutputStream outputStream) throws DecryptException {
		CipherInputStream inputStream = null;
		try {
			if(CryptTools.AUTO_JUDGE) {
				// A file without the header is taken as plain and copied unchanged.
				if( ! isEncrypt(originFile) ) {
					FileCopyUtils.copy(new BufferedInputStream(new FileInputStream(originFile)), outputStream);
					return;
				}
			}

            // The cipher starts as null because the key version is only known after the header is
            // read; setCipher supplies it before any body bytes are copied.
            inputStream = new CipherInputStream(new BufferedInputStream(new FileInputStream(originFile)), null);

			// Must run before readVersion, because the version sits right after the magic bytes.
			inputStream.skipMagic();

            long version = inputStream.readVersion();

            SecretContext context = _sc(version);

            Cipher cipher = TaobaoExUtils.generateDecryptCipher(context.getSecret());

            inputStream.setCipher(cipher);

            FileCopyUtils.copy(inputStream, outputStream);

		} catch (Exception e) {
			// Both streams are closed quietly before the cause is rethrown as DecryptException.
			close(inputStream);
			close(outputStream);
			Throwables.rethrowDecrypt(e);
		}
	}

	public static boolean isEncrypt(File file) {
		// A file no longer than the magic header cannot hold a header plus ciphertext, so it is
		// reported as not encrypted without being opened; an empty file is one such case.
		if(file.length() <= MAGIC_LENGTH) {
			return false;
		}
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(file);

            byte[] bytes = new byte[MAGIC_LENGTH];
            // read may return fewer bytes than requested, so the loop repeats until the whole
            // header length is filled.
            for(int read = 0 ; read < MAGIC_LENGTH; ) {
            	read += inputStream.read(bytes, read, MAGIC_LENGTH - read);
            }
            return Arrays.equals(bytes, MAGIC_BYTE);
		} catch (IOException e) {
			Throwables.rethrow(e);
			return false;
		} finally {
			close(inputStream);
		}
	}

	/**
	 * Closes quietly, swallowing IOException so that cleanup never hides the error being rethrown.
	 */
	private static void close(Closeable closeable) {
		if(closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
			}
		}
	}

}
