/*
 * Checked exception for a failed encryption; Throwables.rethrowEncrypt wraps a caught cause in
 * one.
 */
package com.ralnelin.crypt.exception;

/**
 * 加密失败
 */
public class EncryptException extends Exception {

	public EncryptException(String message) {
		super(message);
	}

	public EncryptException(String message, Throwable cause) {
		super(message, cause);
	}
}
