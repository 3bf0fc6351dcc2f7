package com.evvilio.androidv3.io;

import java.io.IOException;

/** A sync API request that the server answered with an error. */
public class HandlerException extends IOException {

	public HandlerException(String message) {
		super(message);
	}

	/** The server refused the request for lack of authentication. */
	public static class UnauthorizedException extends HandlerException {

		public UnauthorizedException(String message) {
			super(message);
		}
	}
}
