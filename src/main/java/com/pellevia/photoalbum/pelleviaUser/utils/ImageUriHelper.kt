/*
 * Writes a bitmap as a PNG into one fixed file in the app's cache and returns its file Uri. It
 * also turns an image Uri into a file path: a file Uri gives its path directly, and any other Uri
 * is looked up in the content resolver's DATA column.
 */
package com.pellevia.photoalbum.pelleviaUser.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import java.io.File

/** Keeps a camera picture in a file of the app's cache and finds the file behind an image Uri. */
class ImageUriHelper {

    object ImageUriHelperInstance {

        fun saveTempBitmap(context: Context, bitmap: Bitmap): Uri {
            // Each call overwrites this same file, so a Uri returned earlier then points at the
            // newest picture.
            val file = File(context.cacheDir, "temp_image.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            return Uri.fromFile(file)
        }

        fun getPathFromURI(uri: Uri, context: Context): String? {
            if (uri.scheme == "file") {
                return uri.path
            }
            context.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
                val index = it.getColumnIndex(MediaStore.Images.Media.DATA)
                // A missing column (index -1) or an empty cursor falls through to null.
                if (index >= 0 && it.moveToFirst()) {
                    return it.getString(index)
                }
            }
            return null
        }
    }
}
