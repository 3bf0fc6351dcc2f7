/*
 * Each update moves the position by velocity times dt milliseconds divided by 1000, then
 * multiplies the velocity by the friction factor.
 */
package com.evvilio.androidv3.ui;

public class SimpleDynamics extends Dynamics {
    private float mFrictionFactor;
    
    public SimpleDynamics(float frictionFactor) {
        mFrictionFactor = frictionFactor;
    }

    @Override
    protected void onUpdate(int dt) {
        mPosition += mVelocity * dt / 1000f;
        mVelocity *= mFrictionFactor;
    }
}
