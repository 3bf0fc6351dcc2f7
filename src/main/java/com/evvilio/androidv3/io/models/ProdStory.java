/*
 * Story description and an image string for a product, nested in ProductC.
 */
package com.evvilio.androidv3.io.models;

public class ProdStory {
    public String description;
    public String image;
}
