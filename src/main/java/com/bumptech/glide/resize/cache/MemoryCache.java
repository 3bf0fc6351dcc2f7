package com.bumptech.glide.resize.cache;

import android.graphics.Bitmap;

/**
 * An interface for adding and removing resources from an in memory cache
 */
public interface MemoryCache {
    /**
     * An interface for listening to additions and removals.
     */
    public static interface ImageRemovedListener {
        /**
         * Called when a resource is evicted from the cache.
         *
         * @param bitmap The evicted resource
         */
        public void onImageRemoved(Bitmap bitmap);
    }

    /**
     * Returns true if the key is in the cache.
     *
     * @param key The key to check
     */
    public boolean contains(String key);

    /**
     * Adds the given resource to the cache and associates it with the given key.
     *
     * @param key The key to associate the given resource with.
     * @param bitmap The resource to add.
     *
     * @return The last resource associated with the given key, if any, null if none.
     */
    public Bitmap put(String key, Bitmap bitmap);

    /**
     * Returns the current resource associated with the given key if any,
     * null if none is found.
     *
     * @param key The key to check.
     */
    public Bitmap get(String key);

    /**
     * Sets the listener to be called when a resource is removed from the cache,
     * or null to remove any existing listeners.
     *
     * @param listener A listener to notify when a resource is removed, or null to remove the current
     *                 listener if it exists.
     */
    public void setImageRemovedListener(ImageRemovedListener listener);
}
