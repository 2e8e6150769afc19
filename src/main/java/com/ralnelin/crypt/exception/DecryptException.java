/*
 * Checked exception for a failed decryption; Throwables.rethrowDecrypt wraps a caught cause in
 * one.
 */
package com.ralnelin.crypt.exception;

/**
 * 解密失败
 */
public class DecryptException extends Exception {

	public DecryptException(String message) {
		super(message);
	}

	public DecryptException(String message, Throwable cause) {
		super(message, cause);
	}
}
