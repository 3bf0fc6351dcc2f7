/*
 * Product-id event that TopHero and Top10SummaryFragment post on the bus.
 */
package com.evvilio.androidv3;

public class prodPass {

	public final String pid;

	public prodPass(String pid) {
		this.pid = pid;
	}
}
