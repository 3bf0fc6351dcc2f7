/*
 * Callback that receives the target whose image is ready and whether it came from a cache.
 */
package com.bumptech.glide.presenter;

import com.bumptech.glide.presenter.target.Target;

public interface ImageReadyCallback {
    void onImageReady(Target target, boolean fromCache);
}
