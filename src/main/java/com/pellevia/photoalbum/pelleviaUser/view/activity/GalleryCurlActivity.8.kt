package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.os.AsyncTask
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity

import app.image.ImageLoadListener
import app.listener.ActionListener
import app.listener.ActionListener2
import app.download.ImageDownloadListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskLruImageCache
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView

import `in`.pellevia.app.skphotography.R

import java.io.File
import java.io.FileOutputStream

class GalleryCurlActivity : AppCompatActivity(), ActionListener2, ActionListener,
    ImageDownloadListener, ApiResponseListener, ImageLoadListener {
    private var viewLeft: View? = null
    private var viewRight: View? = null
    lateinit var curl: CurlView
    private var albumId = 0
    private var albumOrientation = 0
    private var pageIndex = 0
    private var curlMode = CurlView.SHOW_BOTH
    private var fragment1: FragmentCurlImage? = null
    private val imageList: ArrayList<String> = ArrayList()
    lateinit var imageNamesArrayList: ArrayList<String>

    val imageArrayList: ArrayList<String> = ArrayList()
    lateinit var imageArrayList1: Array<Bitmap>
    val totalAlbumPaperSize = 2
    private var navigationBar: RelativeLayout? = null
    private var next: RelativeLayout? = null
    private var previous: RelativeLayout? = null
    private var add: LinearLayout? = null
    private var progressBar: ProgressBar? = null
    lateinit var music: String
    var mStateOfCurl: String = "0"
    var imageCache1: DiskLruImageCache? = null
    var bitmapProducerInterface: BitmapProducerInterface? = null

    fun saveBitmapAsImage(originalBitmap: Bitmap, fileName: String) {
        val TAG = "GalleryCurlActivity : "

        val externalStorage = getExternalFilesDir(null)
        val folder = File(
            externalStorage,
            getString(R.string.main_folder_name) + "/" + fileName
        )

        try {
            // Only OutOfMemoryError and NullPointerException are caught. Other exceptions, such as
            // a missing folder, reach the caller.
            val outputStream = FileOutputStream(folder)
            // PNG is lossless, so the quality value 100 is ignored.
            originalBitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
            outputStream.flush()
            outputStream.close()
            AppLogger.log(TAG, "Bitmap saved successfully.")
        } catch (e: OutOfMemoryError) {
            AppLogger.log(TAG, "error : ${e.message}")
        } catch (e: NullPointerException) {
            AppLogger.log(TAG, "error : ${e.message}")
        }
    }


    override fun onDetach(file: File) {
        TODO("Not yet implemented")
    }


    override fun onFileDataForNonZipFileRes(tempLocalBackgroundImage: File) {
        super.onFileDataForNonZipFileRes(tempLocalBackgroundImage)
        // Each file adds one path and advances pageIndex by one, keeping the two in step.
        tempLocalBackgroundImage.let {
            imageList.add(it.absolutePath)
            pageIndex++
        }
    }

    interface BitmapProducerInterface {
        fun onImageFetchedOfPosition(indexFromCurlViewContent: Int?, isLeft: Boolean)
    }


    private inner class PageProvider : CurlView.CurlPageProvider {
        override fun getPageCount(): Int {
            // The count is fixed at totalAlbumPaperSize (2), whatever imageList holds.
            return totalAlbumPaperSize
        }

        override fun getCurlState(state: String?) {
            // A null state is stored as "0", the same as the initial value.
            this@GalleryCurlActivity.mStateOfCurl = state ?: "0"
        }


        /**
         * Draws the photo over a brown page-sized rectangle on a white bitmap.
         */
        private fun loadBitmap(width: Int, height: Int, index: Int, photo: Bitmap): Bitmap {
            AppLogger.log("GalleryCurlActivity: ", "inside PageProvider loadBitmap")

            val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            b.eraseColor(0xFFFFFFFF.toInt())
            val c = Canvas(b)
            val d = BitmapDrawable(resources, photo)
            val margin = 0
            val displayRect = Rect(
                margin,
                margin,
                width - margin,
                height - margin
            )
            val paint1 = Paint()
            paint1.color = 0xFF977c53.toInt()
            // With margin 0 the rectangle covers the whole bitmap, so the white fill is entirely
            // painted over.
            c.drawRect(displayRect, paint1)
            displayRect.left += 0
            displayRect.right -= 0
            displayRect.top += 0
            displayRect.bottom -= 0
            // The photo is scaled to fill these bounds exactly, without keeping its aspect ratio.
            // For example, a 400×300 photo on a 600×800 page is stretched.
            d.bounds = displayRect
            d.draw(c)
            return b
        }

        /**
         * Like [loadBitmap], but mirrors the photo horizontally first.
         */
        private fun loadBitmap1(width: Int, height: Int, index: Int, photo: Bitmap): Bitmap {
            AppLogger.log("GalleryCurlActivity: ", "inside PageProvider loadBitmap 1")
            val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            b.eraseColor(0xFFFFFFFF.toInt())
            val c = Canvas(b)
            val matrix = Matrix()
            // A scale of -1 on x mirrors the photo left to right. The new bitmap keeps the photo's
            // width and height.
            matrix.preScale(-1f, 1f)
            val bitmapRotate = Bitmap.createBitmap(
                photo,
                0,
                0,
                photo.width,
                photo.height,
                matrix,
                true
            )
            val d = BitmapDrawable(resources, bitmapRotate)

            val margin = 0
            val displayRect = Rect(
                margin,
                margin,
                width - margin,
                height - margin
            )
            val paint1 = Paint()
            paint1.color = 0xFF977c53.toInt()
            c.drawRect(displayRect, paint1)
            displayRect.left += 0
            displayRect.right -= 0
            displayRect.top += 0
            displayRect.bottom -= 0
            d.bounds = displayRect
            d.draw(c)
            return b
        }
    }

    /**
     * CurlView size changed observer.
     */
    private inner class SizeChangedObserver : CurlView.SizeChangedListener {
        override fun onSizeChanged(w: Int, h: Int) {
            // Only width greater than height selects mode 2 with zero margins. Square or portrait
            // sizes select mode 1 with .1f on each side.
            if (w > h) {
                curl.setViewMode(2)
                curl.margins(.0f, .0f, .0f, .0f)
            } else {
                curl.setViewMode(1)
                curl.margins(.1f, .1f, .1f, .1f)
            }
        }
    }

    inner class ImageDecodeImage : AsyncTask<String, Int, String>() {
        override fun doInBackground(vararg params: String): String? {
            try {
                AppLogger.log("GalleryCurlActivity:", "inside ImageDecodeImage: " + imageNamesArrayList.size)

                imageArrayList.clear()

                for ((index, _) in imageNamesArrayList.withIndex()) {
                    AppLogger.log("GalleryCurlActivity:", "inside ImageDecodeImage: " + imageNamesArrayList[index])

                    val imageName3 = imageNamesArrayList[index]
                    // Only files already present under main_folder_name are decoded. Missing names
                    // are skipped without touching the cache.
                    val imagePath: File? = if (File(getExternalFilesDir(null)?.toString(), "${getString(R.string.main_folder_name)}/$imageName3").exists()) {
                        File(getExternalFilesDir(null)?.toString(), "${getString(R.string.main_folder_name)}/$imageName3")
                    } else null

                    imagePath?.let {
                        val image  = BitmapFactory.decodeFile(it.absolutePath)
                        // If decodeFile returns null, this throws a NullPointerException. The
                        // catch below then ends the whole loop, so later images are not cached.
                        val copyBitmap = Bitmap.createBitmap(image)
                        // The old entry is removed first so the fresh copy replaces it under the
                        // same file name.
                        imageCache1?.remove(imageName3)
                        imageCache1?.put(imageName3, copyBitmap)
                    }

                    // Cancellation is checked after each image, so an image already decoded is
                    // still cached before the loop stops.
                    if (isCancelled) {
                        break
                    }
                }

                AppLogger.log("Step", "4")
                AppLogger.log("Step", "7")

            } catch (e: OutOfMemoryError) {
                AppLogger.log("GalleryCurlActivity : ", "error : ${e.message}")
            } catch (e: NullPointerException) {
                AppLogger.log("GalleryCurlActivity  : ", "error : 'int android.graphics.Bitmap.getWidth() : ${e.message}")
            }

            // This always returns null, so onPostExecute always receives null.
            return null
        }


        override fun onPostExecute(aVoid: String?) {
            super.onPostExecute(aVoid)
        }


    }


    inner class DownloadAlbumMusic : AsyncTask<String, Int, Boolean>() {

        override fun doInBackground(vararg strings: String): Boolean? {
            return false
        }

        override fun onPostExecute(aBoolean: Boolean?) {
            super.onPostExecute(aBoolean)
            // If getExternalFilesDir returns null, toString yields the text "null" and the path is
            // built on it.
            val loc = getExternalFilesDir(null)?.absolutePath.toString()
            val musicFilePath =
                loc + "/" + this@GalleryCurlActivity.resources.getString(R.string.main_folder_name) + "/" + music
            // doInBackground always returns false, so this always takes the playFromAsset branch.
            // A null result would throw here.
            if (aBoolean!!) {
                playFromLocale(musicFilePath)
            } else {
                playFromAsset()
            }

        }
    }

    companion object {
        val TAG = GalleryCurlActivity::class.simpleName


        /* Joins an array of strings into a single comma separated string. */
        fun convertArrayToString(array: Array<String>): String {
            // An empty array gives an empty string. For example, ["a", "b"] gives "a,b".
            return array.joinToString(",")
        }
    }

    interface ChangeLayout {
        fun onCurlEventToGalleryPageHorizontal()

        fun onCurlEventToGalleryPageVertical()
    }


}
