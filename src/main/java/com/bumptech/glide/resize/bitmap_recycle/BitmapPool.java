/*
 * Pool from which bitmaps of a given size are taken and to which they are returned.
 */
package com.bumptech.glide.resize.bitmap_recycle;

import android.graphics.Bitmap;

public interface BitmapPool {
    public Bitmap get(int width, int height);
    public boolean put(Bitmap bitmap);
}
