package app.download

import android.graphics.Bitmap

/**
 * Told of each album image that an ImageDownloadTask has downloaded and stored.
 */
interface ImageDownloadListener {

    /** The image stored under the name [imageUrl] is downloaded; [imageBitmap] is its picture. */
    fun setPercent(imageUrl: String, imageBitmap: Bitmap)
}
