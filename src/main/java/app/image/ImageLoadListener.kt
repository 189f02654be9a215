package app.image

import android.graphics.Bitmap

/**
 * Receives a page image once it has been decoded from its stored file.
 */
interface ImageLoadListener {

    fun setDecodedImageInBitmap(imageName: String, bitmap: Bitmap)
}
