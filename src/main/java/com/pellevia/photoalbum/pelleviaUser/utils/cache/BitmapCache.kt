package com.pellevia.photoalbum.pelleviaUser.utils.cache

import android.graphics.Bitmap
import android.util.LruCache

/** The album viewers' memory cache of page bitmaps, measured in bytes. */
class BitmapCache(maxSize: Int) : LruCache<String, Bitmap>(maxSize) {

    override fun sizeOf(key: String, value: Bitmap) = value.byteCount
}
