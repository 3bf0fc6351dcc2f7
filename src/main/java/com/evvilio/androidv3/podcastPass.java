/*
 * Event object carrying one podcast URL, fixed at construction.
 */
package com.evvilio.androidv3;

public class podcastPass {

	public final String url;

	public podcastPass(String url) {
		this.url = url;
	}
}
