/*
 * Plain holder for one error's domain, reason and message text.
 */
package com.evvilio.androidv3.io.models;

public class Error {
    public String domain;
    public String reason;
    public String message;
}
