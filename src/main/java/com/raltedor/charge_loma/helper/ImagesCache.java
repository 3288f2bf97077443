/*
 * A shared LRU cache of bitmaps by key, sized in KB. Until initializeCache runs, adds are dropped
 * and lookups give null, and calling it again starts an empty cache.
 */
package com.raltedor.charge_loma.helper;

import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;
import androidx.annotation.Nullable;

public class ImagesCache {
    private static ImagesCache cache;
    private LruCache<String, Bitmap> imagesWarehouse;

    public static ImagesCache getInstance() {
        if (cache == null) cache = new ImagesCache();
        return cache;
    }

    public void initializeCache() {
        // A 256 MB heap limit gives 268435456 / 1024 / 8 = 32768 KB, an eighth of the heap.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        imagesWarehouse = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Uses the same KB unit as the limit; a bitmap under 1 KB counts as 0.
                return value.getByteCount() / 1024;
            }
        };
    }

    public void viewSize() {
        if (imagesWarehouse != null) Log.d("ImagesCache", imagesWarehouse.size() + " of " + imagesWarehouse.maxSize() + " KB");
    }

    public void addImageToWarehouse(String key, Bitmap value) {
        // The first bitmap stored under a key is kept.
        if (imagesWarehouse != null && imagesWarehouse.get(key) == null) imagesWarehouse.put(key, value);
    }

    @Nullable
    public Bitmap getImageFromWarehouse(String key) {
        return imagesWarehouse == null ? null : imagesWarehouse.get(key);
    }
}
