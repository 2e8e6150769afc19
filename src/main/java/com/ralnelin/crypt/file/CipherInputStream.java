package com.ralnelin.crypt.file;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;

/**
 * Reads the marker and the key version as they are; reads after setCipher are deciphered.
 */
public class CipherInputStream extends FilterInputStream {

	public CipherInputStream(InputStream inputStream, Cipher cipher) {
		super(inputStream);
		if (cipher != null)
			setCipher(cipher);
	}

	public void skipMagic() throws IOException {
		new DataInputStream(in).readFully(new byte[FileCryptUtils.MAGIC_LENGTH]);
	}

	public long readVersion() throws IOException {
		return new DataInputStream(in).readLong();
	}

	public void setCipher(Cipher cipher) {
		in = new javax.crypto.CipherInputStream(in, cipher);
	}
}
