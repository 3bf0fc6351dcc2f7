/*
 * Event object carrying one message string, fixed at construction.
 */
package com.evvilio.androidv3;

public class flipMessage {

	public final String message;

	public flipMessage(String message) {
		this.message = message;
	}
}
