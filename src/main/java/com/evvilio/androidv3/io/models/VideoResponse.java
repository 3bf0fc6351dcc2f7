/*
 * Generic response fields plus the array of videos.
 */
package com.evvilio.androidv3.io.models;

public class VideoResponse extends GenericResponse {
    public Video[] videos;
}
