package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.os.StrictMode
import androidx.appcompat.app.AppCompatActivity
import app.core.common.base.config.AlbumClickGate
import app.download.ImageDownloadListener
import app.image.ImageLoadListener
import app.listener.ActionListener
import app.listener.ActionListener2
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskLruImageCache
import `in`.pellevia.app.skphotography.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

// This excerpt is one part of CurlActivity: it holds the state fields, a size-change
// observer, and the background tasks that download and cache images. The members used
// here but declared elsewhere in the class are listed below.
//   val bitmapHashMap: LinkedHashMap<String, Bitmap>
//   val dbHelper: DbHelper?
//   fun setPercent()
//   fun setPercent(imageUrl: String, imageBitmap: Bitmap)
class CurlActivity : AppCompatActivity(), ActionListener2, ActionListener, ImageDownloadListener, ApiResponseListener,
    ImageLoadListener {

    var imageCache1: DiskLruImageCache? = null

    // Message codes handled by CacheAsyncTask
    private val MESSAGE_INIT_DISK_CACHE: Int
    private var MESSAGE_CLEAR: Int
    private val MESSAGE_FLUSH: Int
    private val MESSAGE_CLOSE: Int

    private var pageIndex = 1
    private var i = 0
    lateinit var curl: CurlView

    inner class DownloadImagesAsyncTast : AsyncTask<String, Int, String>() {
        override fun doInBackground(vararg params: String): String? {
            val productName = resources.getString(R.string.sample)
            var filename = params[0]
            val memoryLocation = this@CurlActivity.getExternalFilesDir(null)
            val folder = File(memoryLocation?.toString(), resources.getString(R.string.main_folder_name))
            if (!folder.exists()) {
                folder.mkdir()
            }

            val subFolder = File(folder, productName)
            if (!subFolder.exists()) {
                subFolder.mkdir()
            }
            try {
                val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
                StrictMode.setThreadPolicy(policy)
                // Base URL, product name and filename are joined with nothing between them, so any
                // separators must already be in these strings.
                val urlImage = URL(AlbumClickGate.instance.baseUrl() + productName + filename)
                val connection = urlImage.openConnection() as HttpURLConnection
                connection.doInput = true
                connection.connect()
                val img = BitmapFactory.decodeStream(connection.inputStream)
                val originalImageFile = File(subFolder, filename)
                val fileOutputStream = FileOutputStream(originalImageFile)
                val byteArrayOutputStream = ByteArrayOutputStream()
                // Extension is everything after the first dot, so "a.b.jpg" gives "b.jpg", which
                // still matches JPEG by suffix. A name with no dot makes the whole name the
                // extension.
                val ext = filename.substring(filename.indexOf(".") + 1, filename.length)
                // Any extension other than jpg, jpeg, png or webp writes no bytes, so the saved
                // file is empty.
                if (ext.endsWith("jpg") || ext.endsWith("jpeg")) {
                    img.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
                } else if (ext.endsWith("png")) {
                    img.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
                } else if (ext.endsWith("webp")) {
                    img.compress(Bitmap.CompressFormat.WEBP, 100, byteArrayOutputStream)
                }

                fileOutputStream.write(byteArrayOutputStream.toByteArray())
                fileOutputStream.close()
                val pathOriginal = File(
                    this@CurlActivity.getExternalFilesDir(null),
                    getString(R.string.main_folder_name) + "/" + filename
                )
                val pathCompress = File(
                    this@CurlActivity.getExternalFilesDir(null),
                    getString(R.string.main_folder_name) + "/thumb/" + filename
                )
                val bitmap_compress = BitmapFactory.decodeFile(pathCompress.absolutePath)
                val bitmap_original = BitmapFactory.decodeFile(pathOriginal.absolutePath)
                // Putting a filename that is already a key replaces its bitmap and keeps its
                // original position in the map.
                bitmapHashMap.put(filename, Bitmap.createBitmap(bitmap_original))
                // The image is marked 1 and recorded only after it is decoded, written and cached.
                // Any failure before this point marks it 0 instead.
                dbHelper!!.updateAlbumImageOriginal(1, filename)
                dbHelper!!.insertDownloadedImageUrl(filename)
            } catch (e: Exception) {
                AppLogger.log("Exception : ", e.message.toString())
                dbHelper!!.updateAlbumImageOriginal(0, filename)
            } catch (e: OutOfMemoryError) {
                AppLogger.log("Exception : ", e.message.toString())
                dbHelper!!.updateAlbumImageOriginal(0, filename)
            }

            return null
        }

        override fun onPostExecute(s: String?) {
            super.onPostExecute(s)
            // This runs on the main thread after every download, whether it succeeded or failed.
            setPercent()
        }
    }

    private inner class SizeChangedObserver : CurlView.SizeChangedListener {
        override fun onSizeChanged(w: Int, h: Int) {
            // A square view (w == h) takes the portrait branch.
            if (w > h) {
                curl.setViewMode(2)
                curl.setMargins(.0f, .0f, .0f, .0f)
            } else {
                curl.setViewMode(1)
                curl.setMargins(.1f, .1f, .1f, .1f)
            }
        }
    }

    inner class CacheAsyncTask : AsyncTask<Any, Void, Void>() {
        override fun doInBackground(vararg params: Any): Void? {
            // params[0] must be an Int, or the cast throws. Unknown codes and a null cache do
            // nothing.
            val message = params[0] as Int
            if (message == MESSAGE_CLEAR) {
                imageCache1?.clear()
            } else if (message == MESSAGE_INIT_DISK_CACHE) {
                imageCache1?.initDiskCache()
            } else if (message == MESSAGE_FLUSH) {
                imageCache1?.flush()
            } else if (message == MESSAGE_CLOSE) {
                imageCache1?.close()
            }
            return null
        }
    }

    private var length: Int = 0
}
