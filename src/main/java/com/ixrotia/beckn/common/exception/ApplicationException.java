package com.ixrotia.beckn.common.exception;

public class ApplicationException extends RuntimeException {

	public ApplicationException(Throwable cause) {
		super(cause);
	}

	/**
	 * Reads as code, text, then detail, e.g. "30004 Remote host not allowed: <host>".
	 */
	public ApplicationException(ErrorCode errorCode, String message) {
		super(errorCode.getCode() + " " + errorCode.getMessage() + ": " + message);
	}

}
