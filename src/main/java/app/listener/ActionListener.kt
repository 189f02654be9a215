package app.listener

import android.graphics.Bitmap

/**
 * What the album viewers hand out for their page images and do when the images are downloaded.
 */
interface ActionListener {

    /** The bitmap of the page image named [imageUrl]. */
    fun getBitmapListener(imageUrl: String): Bitmap

    /** Every page image of the album is downloaded. */
    fun downloadCompleteListener()
}
