package com.evvilio.androidv3.ui;

/** A position moving with a velocity; subclasses say how both change over dt milliseconds. */
public abstract class Dynamics {
	protected float mPosition;
	protected float mVelocity;

	/**
	 * Implementations change mPosition and mVelocity in place; nothing is returned.
	 */
	protected abstract void onUpdate(int dt);
}
