package app.download

import android.content.Context
import android.graphics.BitmapFactory
import app.database.DbHelper
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import `in`.pellevia.app.skphotography.R
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads one album image for offline viewing. [path] is the name the image is kept under
 * (image + extension), [type] its kind as the albums/image request names it: 5 a pre-designed
 * album's image and 8 a gallery album's image (both in Room), 1 an event's invitation image
 * (invitation_images), any other a studio album's image (the SQLite album_images). The image
 * comes from the original URL last stored for it, is kept encrypted in the main folder under
 * [path], is marked downloaded, and goes to [callback].
 */
class ImageDownloadTask(
    private val path: String,
    private val type: Int,
    context: Context,
    private val callback: ImageDownloadCallback
) : Runnable {

    private val context = context.applicationContext
    private val dbHelper by lazy { DbHelper(this.context) }

    /** The studio album image's name in album_images: [path] itself, or [path] less its extension. */
    private var image = path

    override fun run() {
        try {
            val url = originalUrl()
            if (url.isNullOrEmpty() || url == "0") {
                AppLogger.log("ImageDownloadTask", "no original url for $path")
                return
            }
            val connection = URL(url).openConnection() as HttpURLConnection
            val bytes = try {
                if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                    AppLogger.log("ImageDownloadTask", "$path: HTTP ${connection.responseCode}")
                    return
                }
                connection.inputStream.use { it.readBytes() }
            } finally {
                connection.disconnect()
            }
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            if (bitmap == null) {
                AppLogger.log("ImageDownloadTask", "$path is no image")
                return
            }
            val file = File(context.getExternalFilesDir(null), context.getString(R.string.main_folder_name) + "/" + path)
            file.parentFile?.mkdirs()
            EncryptAndDecryptFiles.saveEncrypted(file, bytes, context)
            markDownloaded()
            callback.onImageDownloaded(path, bitmap)
        } catch (e: Exception) {
            AppLogger.log("ImageDownloadTask", "$path: $e")
        }
    }

    private fun originalUrl(): String? = when (type) {
        PREDESIGNED -> PelleviaDB.getInstance(context).pelleviaDao().getPredesignedImageUrl(path)
        GALLERY -> PelleviaDB.getInstance(context).pelleviaDao().getGalleryImageUrl(path)
        INVITATION -> {
            image = path.substringBeforeLast('.')
            dbHelper.getInvitationOriginalUrl(image)
        }
        else -> dbHelper.getOriginalUrl(path).ifEmpty {
            image = path.substringBeforeLast('.')
            dbHelper.getOriginalUrl(image)
        }
    }

    private fun markDownloaded() {
        when (type) {
            PREDESIGNED -> PelleviaDB.getInstance(context).pelleviaDao().markPredesignedImageDownloaded(path)
            GALLERY -> PelleviaDB.getInstance(context).pelleviaDao().markGalleryImageDownloaded(path)
            INVITATION -> dbHelper.updateInvitationOriginalFlag(1, image)
            else -> dbHelper.updateAlbumImageOriginal(1, image)
        }
    }

    companion object {
        private const val INVITATION = 1
        private const val PREDESIGNED = 5
        private const val GALLERY = 8
    }
}
