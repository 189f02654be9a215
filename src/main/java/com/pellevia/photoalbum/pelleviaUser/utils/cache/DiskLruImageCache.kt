package com.pellevia.photoalbum.pelleviaUser.utils.cache

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File
import java.security.MessageDigest

/**
 * The album viewers' disk cache of page bitmaps: one PNG file a key in a folder of the app's
 * cache, the least recently used files deleted once the folder outgrows its size.
 */
class DiskLruImageCache(params: ImageCacheParams) {

    /** Where the cache lives (a folder name under the app's cache) and how many bytes it may take. */
    open class ImageCacheParams(context: Context, uniqueName: String) {
        val folder = File(context.cacheDir, uniqueName)
        var cacheSize = 50L * 1024 * 1024

        /** The size in MB, as the viewers give it (twice the album's size or image count). */
        fun setCacheSize(size: Int) {
            cacheSize = size.toLong() * 1024 * 1024
        }
    }

    class Builder(context: Context, uniqueName: String) : ImageCacheParams(context, uniqueName)

    private val folder = params.folder
    private val cacheSize = params.cacheSize

    fun initDiskCache() {
        folder.mkdirs()
    }

    private fun file(key: String): File {
        val digest = MessageDigest.getInstance("MD5").digest(key.toByteArray())
        return File(folder, digest.joinToString("") { "%02x".format(it) })
    }

    fun put(key: String, bitmap: Bitmap?) {
        if (bitmap == null) return
        folder.mkdirs()
        file(key).outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        flush()
    }

    fun putBitmap(key: String, bitmap: Bitmap?) = put(key, bitmap)
    fun putToDiskCache(key: String, bitmap: Bitmap?) = put(key, bitmap)
    fun addBitmap1(key: String, bitmap: Bitmap?) = put(key, bitmap)

    /** The cached bitmap; IllegalStateException when the key has none, which the viewers catch. */
    fun getBitmap(key: String): Bitmap {
        val file = file(key)
        check(file.exists()) { "no cached bitmap for $key" }
        file.setLastModified(System.currentTimeMillis())
        return checkNotNull(BitmapFactory.decodeFile(file.path)) { "unreadable cached bitmap for $key" }
    }

    fun getBitmapFromDiskCache(key: String) = getBitmap(key)

    fun remove(key: String) {
        file(key).delete()
    }

    fun removeBitmap(key: String) = remove(key)
    fun removeFromDiskCache(key: String) = remove(key)

    fun clear() {
        folder.listFiles()?.forEach { it.delete() }
    }

    fun clearCache() = clear()

    /** Deletes the least recently used files until the cache fits its size. */
    fun flush() {
        val files = folder.listFiles()?.sortedBy { it.lastModified() } ?: return
        var size = files.sumOf { it.length() }
        for (file in files) {
            if (size <= cacheSize) break
            size -= file.length()
            file.delete()
        }
    }

    fun close() = flush()
}
