package com.ralnelin.crypt.file;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.crypto.Cipher;

/**
 * Writes the marker and the key version as they are, then every byte through the cipher;
 * close() finishes the cipher and closes the stream under it.
 */
public class CipherOutputStream extends javax.crypto.CipherOutputStream {

	public CipherOutputStream(OutputStream outputStream, Cipher cipher) {
		super(outputStream, cipher);
	}

	public void writeMagic() throws IOException {
		out.write(FileCryptUtils.MAGIC_BYTE);
	}

	public void writeVersion(long version) throws IOException {
		new DataOutputStream(out).writeLong(version);
	}
}
