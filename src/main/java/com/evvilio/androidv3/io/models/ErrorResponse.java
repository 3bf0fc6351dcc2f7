/*
 * Wraps an Errors object that Gson reads from the JSON key error.
 */
package com.evvilio.androidv3.io.models;

public class ErrorResponse {
    public Errors error;
}
