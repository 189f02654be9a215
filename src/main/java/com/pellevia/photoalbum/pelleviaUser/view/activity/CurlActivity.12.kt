package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.AsyncTask
import android.os.StrictMode

import androidx.appcompat.app.AppCompatActivity

import app.config.UrlListClass
import app.download.ImageDownloadListener
import app.listener.ActionListener
import app.listener.ActionListener2
import app.image.ImageLoadListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskLruImageCache
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView

import `in`.pellevia.app.skphotography.R
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

class CurlActivity : AppCompatActivity(),
    ActionListener2,
    ActionListener,
    ImageDownloadListener,
    ApiResponseListener,
    ImageLoadListener {
    //region View Variables
    var eventId: Int? = null
    private var passCount: Int = 0
    var imageCache1: DiskLruImageCache? = null
    private var loadBitmap: Bitmap? = null
    private var normalBackground: Bitmap? = null
    private var pageIndex = 1
    var isShowAlbum: Boolean = true
    // endregion

    inner class ImageDecodeImage : AsyncTask<String, Int, String>() {
        override fun doInBackground(vararg params: String?): String? {
            try {
                AppLogger.log.write("CurlActivty:", "inside ImageDecodeImage: " + imageNamesArrayList.size)

                imageArrayList!!.clear()
                for ((index, item) in imageNamesArrayList.withIndex()) {
                    AppLogger.log.write("CurlActivty:", "inside ImageDecodeImage: " + imageNamesArrayList[index])

                    val imageName = imageNamesArrayList[index]

                    var path = getString(R.string.main_folder_name) + "/" + imageName
                    var fileObj: File? = null

                    fileObj = File(getExternalFilesDir(null)?.toString(), path)
                    // A missing file leaves fileObj null, and that name is skipped without
                    // touching the cache.
                    if (fileObj.exists()) {
                        fileObj =
                            File(getExternalFilesDir(null)?.toString(), path)
                    } else {
                        fileObj = null
                    }


                    if (fileObj != null) {
                        val bitmap1 = EncryptAndDecryptFiles.decryptToBitmap(fileObj,mContext!!)
                        // Replace any cached entry for this image with the decrypted bitmap
                        imageCache1?.remove(imageName)
                        imageCache1?.put(imageName, bitmap1)
                    }

                    // Checked after each entry, so cancelling lets the current image finish
                    // decrypting and caching.
                    if (isCancelled) break
                }
                AppLogger.log.write("Step", "4")


                AppLogger.log.write("Step", "7")

                return null
            } catch (e: java.lang.OutOfMemoryError) {
                // An OutOfMemoryError stops the remaining images, while entries already cached
                // stay in imageCache1.
                AppLogger.log.write("CurlActivity : ", "error : " + e.message)
            } catch (e: java.lang.NullPointerException) {
                AppLogger.log.write("CurlActivity  : ", "error : 'int android.graphics.Bitmap.getWidth() : " + e.message)
            }
            return null
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
        }
    }

    inner class BitmapDecodeImage : AsyncTask<String, Int, String>() {
        override fun doInBackground(vararg params: String?): String? {
            try {
                // The flag is cleared before decoding, so the album is decoded once. Later runs
                // skip the loop, but onPostExecute still calls fillPage.
                if (isShowAlbum) {
                    isShowAlbum = false
                    imageArrayList!!.clear()

                    for ((index, item) in imageNamesArrayList.withIndex()) {
                        AppLogger.log.write("CurlActivty:", "inside getModelList: " + imageNamesArrayList[index])

                        val imageName = imageNamesArrayList[index]
                        val fileObj = File(getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name) + "/" + imageName)
                        // Fall back to the thumbnail when the full image is missing
                        val bitmapPath = if (fileObj.exists()) {
                            fileObj
                        } else {
                            File(getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name) + "/thumb/" + imageName)
                        }
                        // If neither file exists, decodeFile returns null and createBitmap then
                        // throws. The NullPointerException handler ends the loop, so later names
                        // get no entry in bitmapHashMap.
                        val bitmap = BitmapFactory.decodeFile(bitmapPath.absolutePath)

                        bitmapHashMap.put(
                            imageName,
                            Bitmap.createBitmap(bitmap))
                    }
                    AppLogger.log.write("Step", "4")
                    AppLogger.log.write("Step", "7")
                }
                return null
            } catch (e: java.lang.OutOfMemoryError) {
                AppLogger.log.write("CurlActivity : ", "error : " + e.message)
            } catch (e: java.lang.NullPointerException) {
                AppLogger.log.write("CurlActivity  : ", "error : 'int android.graphics.Bitmap.getWidth() : " + e.message)
            }
            return null
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            fillPage()
        }
    }


    /**
     *
     * To download music from server and play it from SD card
     *
     */
    inner class DownloadAlbumMusic : AsyncTask<String, Int, Boolean>() {

        override fun doInBackground(vararg p0: String?): Boolean {
            val albumFolder = File(
                getExternalFilesDir(null)?.absolutePath,
                resources.getString(R.string.main_folder_name)
            )
            if (!albumFolder.exists()) {
                albumFolder.mkdir()
            }
            val audioFolder = File(albumFolder, "/")
            if (!audioFolder.exists()) {
                audioFolder.mkdir()
            }

            // eventId must be set before execute. This line runs outside the try, so a null
            // eventId is not caught here.
            val audioUrlPath = UrlListClass.albumMusicBasePath + (dbHelper?.getEventFolderName(eventId!!)) + '/' + albumId + "/audio/" + music
            AppLogger.log.write("CurlActivity : ", "DownloadAlbumMusic()  "+audioUrlPath+" ")
            var zipFileUrl = File(audioFolder, music)

            return try {
                // Relaxes the thread policy for this worker thread so its network and file calls
                // are not flagged.
                StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())

                // An existing file yields false, so onPostExecute plays the asset. Only a download
                // made in this run plays the local copy.
                if (zipFileUrl.exists()) {
                    false
                } else {
                    val url = URL(audioUrlPath)
                    AppLogger.log.write("CurlActivity : ", "DownloadAlbumMusic() inside if() "+audioUrlPath+" ")
                    val c = url.openConnection() as HttpURLConnection
                    c.requestMethod = "GET"
                    c.doInput = true
                    c.connect()

                    AppLogger.log.write("CurlActivity: ", "AUDIO: " + c.inputStream)
                    val input = c.inputStream

                    // use closes both streams even when the copy throws. The catch below then
                    // returns false.
                    input.use { input ->
                        zipFileUrl.outputStream().use { output ->
                            input.copyTo(output, 1024)
                        }
                    }
                    true
                }
            } catch (e: Exception) {
                AppLogger.log.write("Exception 1: ", e.message + "  " + zipFileUrl)

                false
            }
        }

        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)
            // Must match zipFileUrl. audioFolder is File(albumFolder, "/"), which resolves to
            // albumFolder itself, so the track sits directly under the main folder.
            val filePath = getExternalFilesDir(null)?.absolutePath + "/" + resources.getString(R.string.main_folder_name) + "/" + music
            // doInBackground returns a non-null Boolean on every path, so the assertion holds.
            if (result!!) {
                playFromLocale(filePath)
            } else {
                playFromAsset()
            }
        }
    }


    private inner class PageProvider : CurlView.CurlPageProvider {


        private fun loadBitmap(width: Int, height: Int, index: Int, downloaded: Bitmap): Bitmap {

            AppLogger.log.write("CurlActivity: ", "inside PageProvider loadBitmap")
            val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // The literal is a Long, and toInt gives -1, which is opaque white.
            b.eraseColor(0xFFFFFFFF.toInt())
            val c = Canvas(b)

            val d = BitmapDrawable(resources, downloaded)

            // The insets below are all zero, so the drawable is stretched over the whole page. The
            // brown fill shows only through transparent pixels. A 400x300 image on a 600x800 page
            // is scaled to 600x800, ignoring aspect ratio.
            var rect = Rect(0, 0, width - 0, height - 0)
            val paint = Paint()
            paint.color = Color.rgb(151, 124, 83)
            c.drawRect(rect, paint)
            rect.left += 0
            rect.right -= 0
            rect.top += 0
            rect.bottom -= 0

            d.bounds = rect
            d.draw(c)
            return b
        }
        private fun loadBitmap1(width: Int, height: Int, index: Int, downloaded: Bitmap): Bitmap {

            AppLogger.log.write("CurlActivity: ", "inside PageProvider loadBitmap 1")
            val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            b.eraseColor(0xFFFFFFFF.toInt())
            val c = Canvas(b)

            // Mirror the image horizontally
            val matrix = Matrix()
            matrix.preScale(-1.0f, 1.0f)

            // preScale(-1, 1) flips the image left to right. createBitmap keeps the source width
            // and height and filters while transforming.
            val mirroredBitmap = Bitmap.createBitmap(downloaded, 0, 0, downloaded.width, downloaded.height, matrix, true)

            val d = BitmapDrawable(resources, mirroredBitmap)

            var rect = Rect(0, 0, width - 0, height - 0)
            val paint = Paint()
            paint.color = Color.rgb(151, 124, 83)
            c.drawRect(rect, paint)
            rect.left += 0
            rect.right -= 0
            rect.top += 0
            rect.bottom -= 0

            d.bounds = rect
            d.draw(c)
            return b
        }

        override fun getCurlState(pageNumber: String?) {
            // A null page number is stored as "0".
            mStateOfCurl = pageNumber ?: "0"
        }

        override fun getPageCount(): Int {
            return totalAlbumPaperSize
        }

    }

}
