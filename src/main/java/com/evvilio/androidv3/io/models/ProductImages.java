/*
 * Raw, thumbnail and main image string arrays, plus last_modified and zip strings.
 */
package com.evvilio.androidv3.io.models;

public class ProductImages {
    public String[] raw;
    public String[] thumbnail;
    public String[] main;
    public String last_modified;
    public String zip;
}
