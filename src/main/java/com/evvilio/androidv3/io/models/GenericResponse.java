/*
 * Error fields inherited by the response classes; error stays a raw JsonElement so any JSON shape
 * parses into it.
 */
package com.evvilio.androidv3.io.models;

import com.google.gson.JsonElement;

public class GenericResponse {
    public JsonElement error;
    public int errors;
    public String error_message;
}
