/*
 * Adds presentations and slides arrays to the inherited generic response fields, each read from
 * its same-named JSON key.
 */
package com.evvilio.androidv3.io.models;

import com.google.gson.annotations.SerializedName;

public class FlipchartResponse extends GenericResponse {

    @SerializedName("presentations")
    public Presentation[] presentations;

    @SerializedName("slides")
    public PresentationSlide[] slides;
}
