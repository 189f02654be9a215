package app.download

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper

/**
 * Hands each image its task has downloaded to the listener, on the main thread, where the
 * listener updates its screen.
 */
class ImageDownloadCallback(private val listener: ImageDownloadListener) {

    private val mainThread = Handler(Looper.getMainLooper())

    fun onImageDownloaded(path: String, bitmap: Bitmap) {
        mainThread.post { listener.setPercent(path, bitmap) }
    }
}
