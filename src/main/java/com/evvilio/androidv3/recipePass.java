/*
 * Event object carrying a recipe id and its category id, both final.
 */
package com.evvilio.androidv3;

public class recipePass {

	public final String rid;
	public final String catid;

	public recipePass(String rid, String catid) {
		this.rid = rid;
		this.catid = catid;
	}
}
