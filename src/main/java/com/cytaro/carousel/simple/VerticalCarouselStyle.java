/*
 * Holds layout and animation settings for a vertical carousel. The constructor converts one dip to
 * whole pixels, fills defaults, then applies a preset chosen by a style constant, which sets
 * spacing, rotation and translation together. Setters then override single values, and getters
 * expose them to the code that lays out the children. Because the preset is applied inside the
 * constructor, any setter called later wins over it.
 */
package com.cytaro.carousel.simple;

import android.content.Context;
import android.util.TypedValue;

public class VerticalCarouselStyle {

    public static final int NO_STYLE = 0;

    public static final int STYLE_RIGHT_ALIGNED = 2;

    public static final int STYLE_LEFT_ALIGNED = 3;

    public static final int STYLE_RIGHT_ALIGNED_WITH_ROTATION = 4;

    public static final int STYLE_LEFT_ALIGNED_WITH_ROTATION = 5;

    /**
     * Pixels per density-independent pixel, truncated to an int; spacing values are multiplied by
     * it.
     */
    private int dip = 0;

    private float mSetInactiveViewTransparency = 0;

    private int mSpaceBetweenViews = 0;

    private int mRotation = 0;

    private boolean mRotationEnabled = false;

    private int mTranslate = 0;

    private boolean mTranslatateEnbabled = false;

    private int mHowManyViews = 0;

    private float mChildSizeRatio = 0.0f;

    private int mAnimationTime = 0;

    public VerticalCarouselStyle(Context ctx, int style) {
        // The cast drops the fraction, so a density of 2.75 gives 2, and a density below 1 gives
        // 0, which makes every scaled spacing 0.
        dip = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                1, ctx.getResources().getDisplayMetrics());

        mSetInactiveViewTransparency = 1.0f;
        mHowManyViews = 99;
        mChildSizeRatio = 0.6f;
        mAnimationTime = 200;

        // Runs after the defaults, so the preset sets only spacing, rotation and translation;
        // transparency, view count, size ratio and animation time keep the values set above.
        setStyle(style);
    }

    private void setStyle(int style) {
        // Value 1 has no named case and falls to the default branch with any unknown value. With
        // dip 2, right aligned gives spacing 160 and translate 50, while the default gives spacing
        // 100 and no translation.
        switch(style) {
            case VerticalCarouselStyle.STYLE_RIGHT_ALIGNED:
                mSpaceBetweenViews = dip * 80;
                mRotation = 0;
                mRotationEnabled = false;
                mTranslate = 50;
                mTranslatateEnbabled = true;
                break;
            case VerticalCarouselStyle.STYLE_LEFT_ALIGNED:
                mSpaceBetweenViews = dip * 80;
                mRotation = 0;
                mRotationEnabled = false;
                mTranslate = -50;
                mTranslatateEnbabled = true;
                break;
            case VerticalCarouselStyle.STYLE_RIGHT_ALIGNED_WITH_ROTATION:
                mSpaceBetweenViews = dip * 80;
                mRotation = 30;
                mRotationEnabled = true;
                mTranslate = 50;
                mTranslatateEnbabled = true;
                break;
            case VerticalCarouselStyle.STYLE_LEFT_ALIGNED_WITH_ROTATION:
                mSpaceBetweenViews = dip * 80;
                mRotation = -30;
                mRotationEnabled = true;
                mTranslate = -50;
                mTranslatateEnbabled = true;
                break;
            case VerticalCarouselStyle.NO_STYLE:
            default:
                mSpaceBetweenViews = dip * 50;
                mRotation = 0;
                mRotationEnabled = false;
                mTranslate = 0;
                mTranslatateEnbabled = false;
                break;
        }

    }

    public void setInactiveViewTransparency(float value) {
        mSetInactiveViewTransparency = value;
    }

    /**
     * Sets the space between views; the given value is scaled by the screen density.
     *
     * @param spaceInPixel
     */
    public void setSpaceBetweenViews(int spaceInPixel) {
        // The argument is in dip units despite its name: with dip 3, an argument of 10 stores 30.
        mSpaceBetweenViews = spaceInPixel * dip;
    }

    public void setRotation(int rotation) {
        // Any value, including 0, turns the rotation flag on, and no setter here turns it back
        // off.
        mRotationEnabled = true;
        mRotation = rotation;
    }

    public void setTranslate(int translate) {
        // Like setRotation, this enables translation even when the value is 0.
        mTranslatateEnbabled = true;
        mTranslate = translate;
    }

    /**
     * Only even counts are accepted.
     *
     * @param howMany
     * @return true if the value was applied
     */
    public boolean setHowManyViews(int howMany) {
        boolean retValue = false;
        // Zero and negative even numbers also pass. An argument of 3 returns false and leaves the
        // previous count, 99 by default, in place.
        if ((howMany % 2) == 0) {
            mHowManyViews = howMany;
            retValue = true;
        }

        return retValue;
    }

    /**
     *
     * @param parentPerCent
     * @return true if the value was applied
     */
    public boolean setChildSizeRation(float parentPerCent) {
        boolean retValue = false;
        if (parentPerCent <= 1.0 || parentPerCent >= 1.0) {
            mChildSizeRatio = parentPerCent;
            retValue = true;
        }

        return retValue;
    }

    public void setAnimationTime(int time) {
        mAnimationTime = time;
    }



    public float getInactiveViewTransparency() {
        return mSetInactiveViewTransparency;
    }
    public int getSpaceBetweenViews() {
        return mSpaceBetweenViews;
    }
    public int getRotation() {
        return mRotation;
    }

    public boolean isRotationEnabled() {
        return mRotationEnabled;
    }

    public int getTranslate() {
        return mTranslate;
    }

    /**
     * True for every preset except the default branch, and after any setTranslate call.
     */
    public boolean isTranslatateEnbabled() {
        return mTranslatateEnbabled;
    }

    public int getHowManyViews() {
        return mHowManyViews;
    }

    public float getChildSizeRatio() {
        return mChildSizeRatio;
    }

    /**
     * Stays 200 unless setAnimationTime changes it; that setter makes no range check, so 0 or
     * negative values are stored as given.
     */
    public int getAnimationTime() {
        return  mAnimationTime;
    }
}
