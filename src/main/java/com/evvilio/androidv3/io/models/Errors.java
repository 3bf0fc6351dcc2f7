/*
 * Groups an error code and message with an array of errors.
 */
package com.evvilio.androidv3.io.models;

public class Errors {
    public java.lang.Error[] errors;
    public String code;
    public String message;
}
