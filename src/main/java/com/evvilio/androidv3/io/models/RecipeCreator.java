/*
 * Creator details for a recipe: name, location, comment, picture and picture file.
 */
package com.evvilio.androidv3.io.models;

public class RecipeCreator {
    public String name;
    public String location;
    public String comment;
    public String picture;
    public String picture_file;
}
