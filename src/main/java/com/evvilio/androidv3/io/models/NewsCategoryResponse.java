/*
 * Generic response fields plus the returned array of news categories.
 */
package com.evvilio.androidv3.io.models;

public class NewsCategoryResponse extends GenericResponse {
    public NewsCategory[] categories;
}
