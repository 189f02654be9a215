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

import androidx.appcompat.app.AppCompatActivity

import common.core.app.base.config.ClickHelper
import app.download.ImageDownloadListener
import app.listener.ActionListener as OnAlbumActionListener
import app.listener.ActionListener2 as OnAlbumClickListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlPage
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView

import `in`.pellevia.app.skphotography.R

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

/**
 * Album viewer that turns pages in a CurlView, with page images taken from imageNamesArrayList and
 * downloaded in the background by DownloadImagesAsyncTast.
 */
class CurlActivity1 : AppCompatActivity(), OnAlbumClickListener,
    OnAlbumActionListener, ImageDownloadListener, ApiResponseListener {

    private var imageIndex = 0
    private var length = 0
    lateinit var size: String
    private var pageNumber = 1
    private var canvas: Canvas? = null
    private var imageNamesArrayList = ArrayList<String>()
    lateinit var curl: CurlView

    /**
     * Download the images from the server
     */
    inner class DownloadImagesAsyncTast : AsyncTask<String, Int, String>() {
        /**
         * Downloads the single image named params[0], re-encodes it into the album folder and
         * records the download status in the db. It always returns null.
         */
        override fun doInBackground(vararg params: String): String? {
            val albumFolder = resources.getString(R.string.sample)//album name

            val imageName = params[0]

            val urlImageLink3 = ClickHelper.getImageBaseUrl() + albumFolder + imageName

            val sdCard = getExternalFilesDir(null)
            val folder = File(sdCard?.toString(), resources.getString(R.string.main_folder_name))

            // mkdir creates one level only, so the main folder must exist before the album folder
            // inside it can be made.
            if (!folder.exists()) {
                folder.mkdir()
            }

            // Create a new folder in SD Card with album Name
            val imagesFolder = File(folder, albumFolder)

            // Create images folder in root dir with albumName
            if (!imagesFolder.exists()) {
                // This succeeds only because the parent folder was created just above.
                imagesFolder.mkdir()
            }

            /**
             * Server image link with folder path
             */
            try {
                val sslPolicy = StrictMode.ThreadPolicy.Builder().permitAll().build()
                StrictMode.setThreadPolicy(sslPolicy)

                val url = URL(urlImageLink3)
                val connection = url.openConnection() as HttpURLConnection
                connection.doInput = true
                connection.connect()// Start download
                // If the stream can't be decoded, decodeStream returns null and the compress call
                // below throws. The catch then marks the image with status 0.
                val bitmapDownload = BitmapFactory.decodeStream(connection.inputStream)

                // Save downloaded image to the album folder
                val file = File(imagesFolder, imageName)// Image path with Image name

                val fileOutputStream = FileOutputStream(file)

                // Compression of bitmap as per format
                val byteArrayOutputStream = ByteArrayOutputStream()
                // The extension is everything after the first dot, so "a.v2.jpg" gives "v2.jpg".
                // That is why endsWith is used rather than an equality check. A name with no dot
                // gives indexOf -1, and the whole name is kept.
                val imageExtension = imageName.substring(imageName.indexOf(".") + 1, imageName.length)

                if (imageExtension.endsWith("jpg") || imageExtension.endsWith("jpeg")) {
                    // Quality 100 keeps JPEG and WEBP at their highest setting. PNG is lossless
                    // and ignores the value.
                    bitmapDownload.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
                } else if (imageExtension.endsWith("png")) {
                    bitmapDownload.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
                } else if (imageExtension.endsWith("webp")) {
                    bitmapDownload.compress(Bitmap.CompressFormat.WEBP, 100, byteArrayOutputStream)
                }
                // The whole encoded image is held in memory before one write to the file.
                fileOutputStream.write(byteArrayOutputStream.toByteArray())// download image to storage

                fileOutputStream.close()// close the file output stream

                /**
                 * put the downloaded images to the HashMap as per file Name
                 */
                val photoSavePath = File(
                    getExternalFilesDir(null), getString(R.string.main_folder_name) + "/" + imageName
                )

                val photoSavePath1 = File(
                    getExternalFilesDir(null), getString(R.string.main_folder_name) + "/thumb/" + imageName
                )

                val bitmap1 = BitmapFactory.decodeFile(photoSavePath1.absolutePath)//Thumb nail
                val bitmap2 = BitmapFactory.decodeFile(photoSavePath.absolutePath)//Full Screen images

                // decodeFile returns null for a missing or unreadable file. createBitmap then
                // throws, and the image is marked with status 0.
                bitmapHashMap[imageName] = Bitmap.createBitmap(bitmap2)

                // mark the image as downloaded in the db
                dbHelper!!.setDownloadStatus(1, imageName)
                dbHelper!!.updateDownloadedImage(imageName)
            } catch (e: Exception) {
                AppLogger.log("Exception : ", e.message.toString())
                dbHelper!!.setDownloadStatus(0, imageName)
            } catch (error: OutOfMemoryError) {
                // OutOfMemoryError is an Error, not an Exception, so the catch above does not take
                // it. Decoding full-size images can raise it.
                AppLogger.log("Exception : ", error.message.toString())
                dbHelper!!.setDownloadStatus(0, imageName)
            }
            return null
        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            // Runs on the main thread after every image, whether it downloaded or failed.
            setPercent()
        }
    }

    fun startServiceForUpdateAlbum() {

    }

    private inner class PageProvider : CurlView.PageProvider {

        override fun getCurlState(curlState: String?) {
            // A null state falls back to "0".
            mStateOfCurl= curlState?:"0"
        }

        override fun getPageCount(): Int {
            // Each page holds two images, plus one more page for the half pages at both ends. For
            // example, 10 images give 10 / 2 + 1 = 6 pages.
            val imageNamesSize = getImageNamesArrayListSize() / 2
            return imageNamesSize + 1// total pages including half page of first and end page
        }

        /**
         * Draws bitmap stretched to the full width × height, so its aspect ratio is not kept.
         */
        private fun loadBitmap(
            width: Int,
            height: Int,
            index: Int,
            bitmap: Bitmap
        ): Bitmap {
            AppLogger.log("CurlActivity: ", "inside PageProvider loadBitmap")
            val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            b.eraseColor(Color.WHITE)
            val c = Canvas(b)

            val d = BitmapDrawable(resources, bitmap)

            val margin = 0
            val margin2 = 0
            val border = Rect(margin, margin2, width - margin, height - margin2)

            val p1 = Paint()
            p1.color = Color.rgb(151, 124, 83)
            c.drawRect(border, p1)

            // The inset is applied a second time, so with margin 10 and width 100 the brown rect
            // spans 10..90 but the image spans 20..80. With the margins at 0, nothing changes.
            border.left += margin
            border.top += margin2
            border.right -= margin
            border.bottom -= margin2
            d.bounds = border
            d.draw(c)
            return b
        }

        /**
         * Mirrored page image
         */
        private fun loadBitmap1(
            width: Int,
            height: Int,
            index: Int,
            bitmap: Bitmap
        ): Bitmap {
            AppLogger.log("CurlActivity: ", "inside PageProvider loadBitmap 1")
            val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            b.eraseColor(Color.WHITE)
            val c = Canvas(b)

            // Flip = this matrix will be used to reverse image
            val flip = Matrix()
            // preScale(-1, 1) mirrors left to right. The flipped copy is used only for side 2 of a
            // page.
            flip.preScale(-1F, 1F)

            val bitmapTmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, flip, true)
            val d = BitmapDrawable(resources, bitmapTmp)

            val margin = 0
            val margin2 = 0
            val border = Rect(margin, margin2, width - margin, height - margin2)

            val p1 = Paint()
            p1.color = Color.rgb(151, 124, 83)
            c.drawRect(border, p1)

            border.left += margin
            border.top += margin2
            border.right -= margin
            border.bottom -= margin2
            d.bounds = border
            d.draw(c)
            return b

        }

        override fun updatePage(
            page: CurlPage,
             width: Int,
            height: Int,
            index: Int
        ) {
            currentIndexValue = index
            // The state decides which names are stored. At index 2, state "0" stores names[4] and
            // names[5] (k = 3), while state "1" stores names[2] and names[3].
            if (mStateOfCurl == "0") {
                if (index == 0) {
                    // This needs at least two names in the list.
                    PreferenceHelper.putString(mContext!!, "imageNameFirst", getImageNamesArrayList()[index])//file_name
                    PreferenceHelper.putString(mContext!!, "imageNameSecond", getImageNamesArrayList()[index + 1])//file_name

                } else if (index == getImageNamesArrayListSize() / 2) {
                    // Last page: with 10 names, index 5 stores names[8] and names[9].
                    PreferenceHelper.putString(
                        mContext!!,
                        "imageNameFirst",
                        getImageNamesArrayList()[(index * 2) - 2]
                    )//file_name
                    PreferenceHelper.putString(
                        mContext!!,
                        "imageNameSecond",
                        getImageNamesArrayList()[(index * 2) - 1]
                    )//file_name

                } else {
                    // check IndexOutOfBoundsException fo Array
                    try {
                        // k looks one page ahead. If that runs past the list, the catch leaves the
                        // stored names unchanged.
                        val k = index + 1
                        PreferenceHelper.putString(
                            mContext!!,
                            "imageNameFirst",
                            getImageNamesArrayList()[(k * 2) - 2]
                        )//file_name
                        PreferenceHelper.putString(
                            mContext!!,
                            "imageNameSecond",
                            getImageNamesArrayList()[(k * 2) - 1]
                        )//file_name
                    } catch (ex: IndexOutOfBoundsException) {
                        AppLogger.log("CurlActivity ERROR: ", ex.message.toString())
                    }
                }
            } else if (mStateOfCurl == "1") {
                if (index == 0) {
                    PreferenceHelper.putString(mContext!!, "imageNameFirst", getImageNamesArrayList()[index])//file_name
                    PreferenceHelper.putString(mContext!!, "imageNameSecond", getImageNamesArrayList()[index + 1])//file_name

                } else if (index == getImageNamesArrayListSize() / 2) {
                    PreferenceHelper.putString(
                        mContext!!,
                        "imageNameFirst",
                        getImageNamesArrayList()[(index * 2) - 2]
                    )//file_name
                    PreferenceHelper.putString(
                        mContext!!,
                        "imageNameSecond",
                        getImageNamesArrayList()[(index * 2) - 1]
                    )//file_name

                } else {
                        // index is at least 1 here, so (index * 2) - 2 is never negative.
                        PreferenceHelper.putString(
                            mContext!!,
                            "imageNameFirst",
                            getImageNamesArrayList()[(index * 2) - 2]
                        )//file_name
                        PreferenceHelper.putString(
                            mContext!!,
                            "imageNameSecond",
                            getImageNamesArrayList()[(index * 2) - 1]
                        )//file_name
                }

            }

            val bitmap =BitmapFactory.decodeResource(resources, R.drawable.download)

            try {
                // First page: image on the front, plain color on the back
                if (index == 0) {
                    // Page 0 has image 0 on side 1 and plain gray on side 2.
                    page.setTexture(
                        loadBitmap(
                            width,
                            height,
                            index,
                            getBitmapFromIndex(index)
                        ), 1
                    )
                    val color_ornage: Int = Color.rgb(180, 180, 180)
                    page.setColor(color_ornage, 2)

                } else if (index != 0 && index == 1 && index != getImageNamesArrayList().size / 2 + 1) {
                    page.setTexture(
                        loadBitmap(
                            width,
                            height,
                            index,
                            getBitmapFromIndex(index)
                        ), 1
                    )

                    //only calculate from second pages
                    val secondPageBitmap = loadBitmap1(width, height, index, getBitmapFromIndex(index + 1))
                    page.setTexture(secondPageBitmap, 2)
                } else {
                    // Odd pages from 3 up, except the last, map to images 2i - 1 and 2i. Page 3
                    // shows images 5 and 6.
                    if (index == 0 || index == 1 || index % 2 == 0 || index == getImageNamesArrayList().size / 2) {
                    } else {
                        page.setTexture(
                            loadBitmap(
                                width,
                                height,
                                index,
                                getBitmapFromIndex(index + index - 1)
                            ), 1
                        )

                        //only calculate from second pages
                        val secondPageBitmap = loadBitmap1(
                            width,
                            height,
                            index,
                            getBitmapFromIndex(index + index)
                        )
                        page.setTexture(secondPageBitmap, 2)
                    }

                    // Even pages from 2 up, except the last, use the same mapping. Page 2 shows
                    // images 3 and 4.
                    if (index != 0 && index % 2 == 0 && index != getImageNamesArrayList().size / 2) {
                        page.setTexture(
                            loadBitmap1(
                                width, height, index,
                                getBitmapFromIndex(index + index)
                            ), 2
                        )
                        page.setTexture(
                            loadBitmap(
                                width,
                                height,
                                index,
                                getBitmapFromIndex(index + index - 1)
                            ), 1
                        )
                    }
                }

                // In second pages, show correct mirror image
                if (index == getImageNamesArrayList().size / 2) {
                    page.setTexture(
                        loadBitmap1(
                            width,
                            height,
                            index,
                            getBitmapFromIndex(index + index - 1)
                        ), 2
                    )
                    val color = Color.rgb(180, 180, 180)
                    page.setColor(color, 1)
                }
                // Set only when every texture call above succeeded.
                indexvalue = index
            } catch (e: IndexOutOfBoundsException) {
                AppLogger.log("CurlActivity :",e.message.toString()
                )
            }catch (a: Exception){
                // Any other failure is logged, and the page keeps whatever textures were set
                // before the exception.
                AppLogger.log("CurlActivity :",a.message.toString())
            }
        }

    }

    private inner class SizeChangedObserver : CurlView.SizeChangedObserver {

        override fun onSizeChanged(w: Int, h: Int) {
            // Runs on every size change, so a rotation switches between mode 2 with no margins
            // (wider than tall) and mode 1 with .1f margins.
            if (w > h) {
                curl.setViewMode(2)
                curl.setMargins(0f, 0f, 0f, 0f)
            } else {
                curl.setViewMode(1)
                curl.setMargins(.1f, .1f, .1f, .1f)
            }
        }
    }
}
