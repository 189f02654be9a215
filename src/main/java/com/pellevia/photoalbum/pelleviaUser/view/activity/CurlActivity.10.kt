package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Context
import android.database.Cursor
import android.database.CursorIndexOutOfBoundsException
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.os.PowerManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.album.app.core.R
import app.database.DbHelper
import app.download.ImageDownloadListener
import app.listener.ActionListener
import app.listener.ActionListener2
import app.image.ImageLoadListener
import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger

class CurlActivity : AppCompatActivity(), ActionListener2, ActionListener,
    ImageDownloadListener, ApiResponseListener, ImageLoadListener {


    private var dbHelper: DbHelper? = null
    private var totalAlbumPaperSize = 0
    private var imageNamesArrayList: ArrayList<String> = ArrayList()
    private var albumImagesMap: LinkedHashMap<String, ArrayList<String>> = LinkedHashMap()


    internal var mContext: Context? = null

    var albumId: Int? = null
    var imageNames: Cursor? = null
    var imageNamesArrayListSize = 0
    var k = 0
    var lastUpdatedAt: Int? = null
    var length = 0
    var loadBitmap: Bitmap? = null
    var mPlayer: MediaPlayer? = null
    internal var mToolbar: Toolbar? = null
    var mWakeLock: PowerManager.WakeLock? = null
    var mergedImages: Bitmap? = null
    var music: String? = null
    var musicPlay = false
    var numberOfHalfImages = 0
    var onBackPressedValue = false
    var orientation: String? = null
    var totalDownloadedImages: Int? = null
    var a = 1
    var indexvalue: Int? = 0
    var totalUndownloadedImages: Int? = 1
    var mStateOfCurl: String = "0"
    var mergedBitmapImageNameArrayList: ArrayList<Bitmap> = ArrayList()
    var insufficientStorage = true


    /**
     * Reloads imageNamesArrayList from the album's cursor in row order, then moves the first name
     * to the end.
     */
    fun setImagesInImageArrayList() {
        imageNames = dbHelper?.getAlbumImages(albumId!!)
        AppLogger.log("CurlActivityLandscape : ", "inside setImagesInImageArrayList " + DatabaseUtils.dumpCursorToString(imageNames))
        imageNamesArrayList.clear()
        if (imageNames?.count!! > 0) {
            if (imageNames!!.moveToFirst()) {
                do {
                    imageNamesArrayList.add(imageNames!!.getString(0) + imageNames!!.getString(1)) // get all the image names as in order and add in a array for e.g imageNamesArrayList[a1,a2,a3]
                } while (imageNames!!.moveToNext())
            }
        }

        // Taken before the move, which does not change the size.
        imageNamesArrayListSize = imageNamesArrayList.size
        // move the first page to the end of the list
        try {
            // indexOf returns the first match, which is always index 0, so the first name is
            // removed and appended: [a1,a2,a3] becomes [a2,a3,a1]. An empty list throws here, and
            // the catch leaves it empty.
            val firstpagevalue = imageNamesArrayList[0]
            val firstPageIndex = imageNamesArrayList.indexOf(firstpagevalue)
            val firstpageValue = imageNamesArrayList[0]
            imageNamesArrayList.removeAt(firstPageIndex)
            imageNamesArrayList.add(imageNamesArrayList.size, firstpageValue)
        } catch (e: IndexOutOfBoundsException) {
            AppLogger.log("CurlActivity:", e.message.toString())
        }
    }

    /**
     * Like setImagesInImageArrayList, and also pairs names by column 3 into albumImagesMap and
     * reads the album's total paper size.
     */
    fun setImagesInImageArrayList1() {
        imageNames = dbHelper?.getAlbumImages(albumId!!)
        AppLogger.log("CurlActivityLandscape : ", "inside setImagesInImageArrayList " + DatabaseUtils.dumpCursorToString(imageNames))
        imageNamesArrayList.clear()
        albumImagesMap.clear()
        var imagesArraylist = ArrayList<String>()
        try {
            if (imageNames?.count!! > 0) {
                if (imageNames!!.moveToFirst()) {
                    do {
                        imageNamesArrayList.add(imageNames!!.getString(0) + imageNames!!.getString(1)) // get all the image names as in order and add in a array for e.g imageNamesArrayList[a1,a2,a3]
                        // images are grouped by column 3; index 0 holds the name whose column 2 starts with "a", index 1 the other one
                        if (albumImagesMap.keys.contains(imageNames!!.getString(3))) {
                            val string = imageNames!!.getString(2)
                            if (string.startsWith("a")) {
                                // A later row with the same column 3 and the same kind of column 2
                                // overwrites the name already in that slot.
                                albumImagesMap[imageNames!!.getString(3)]!![0] = imageNames!!.getString(0) + imageNames!!.getString(1)
                            } else {
                                albumImagesMap[imageNames!!.getString(3)]!![1] = imageNames!!.getString(0) + imageNames!!.getString(1)
                            }
                        } else {
                            // A fresh list for each group, so map values never share one list.
                            imagesArraylist = ArrayList()
                            val string = imageNames!!.getString(2)
                            if (string.startsWith("a")) {
                                imagesArraylist.add(0, imageNames!!.getString(0) + imageNames!!.getString(1))
                                // The empty string keeps both slots present, so a later row in
                                // this group can set index 0 or 1 without running past the end.
                                imagesArraylist.add(1, "")
                            } else {
                                imagesArraylist.add(0, "")
                                imagesArraylist.add(1, imageNames!!.getString(0) + imageNames!!.getString(1))
                            }
                            // LinkedHashMap keeps groups in the order their first row came from
                            // the cursor.
                            albumImagesMap[imageNames!!.getString(3)] = imagesArraylist
                        }
                        AppLogger.log("CurlActivity: ", "albumImagesMap8 : " + Gson().toJson(albumImagesMap))

                    } while (imageNames!!.moveToNext())
                }
            }
        } catch (e: CursorIndexOutOfBoundsException) {
            // ignored: keep the images read so far
        }

        AppLogger.log("CurlActivity: ", "albumImagesMap : " + Gson().toJson(albumImagesMap))

        imageNamesArrayListSize = imageNamesArrayList.size
        // move the first page to the end of the list
        try {
            // Same move as in setImagesInImageArrayList; an empty list is logged and left empty.
            val firstpagevalue = imageNamesArrayList[0]
            val firstPageIndex = imageNamesArrayList.indexOf(firstpagevalue)
            val firstpageValue = imageNamesArrayList[0]
            imageNamesArrayList.removeAt(firstPageIndex)
            imageNamesArrayList.add(imageNamesArrayList.size, firstpageValue)
        } catch (e: IndexOutOfBoundsException) {
            AppLogger.log("CurlActivity:", e.message.toString())
        }

        totalAlbumPaperSize = dbHelper!!.getTotalAlbumPaperSize(albumId!!)
        AppLogger.log("totalAlbumPaperSizecurl:", totalAlbumPaperSize.toString())

    }


    /**
     * Updates the progress bar and its percentage text, then calls getUndownloadedUrls.
     */
    fun setPercent() {


        val albumImages: Cursor = dbHelper!!.getDownloadedImages(albumId!!)
        totalUndownloadedImages = dbHelper!!.getUndownloadedImages(albumId!!).count
        totalDownloadedImages = albumImages.count
        // A zero downloaded count is raised to 1, so the percentage starts above 0 once anything
        // is still undownloaded.
        if (totalDownloadedImages != null && totalDownloadedImages!!.toInt() == 0) {
            totalDownloadedImages = 1
        }

        // Shown when the division throws.
        var perScentCompleted = 1
        try {
            // Integer division over the undownloaded count, not the total: 3 downloaded and 12
            // undownloaded gives 3 * 100 / 12 = 25. With no undownloaded images this divides by
            // zero, and the catch leaves the value at 1.
            perScentCompleted = totalDownloadedImages!! * 100 / totalUndownloadedImages!!
        } catch (e: ArithmeticException) {
            AppLogger.log("DownloadImagesFragment :", e.message.toString())
        }

        findViewById<ProgressBar>(R.id.progressBar).progress = perScentCompleted
        val progress_textView = findViewById<TextView>(R.id.progress_textView)
        progress_textView.text = "$perScentCompleted%"

         getUndownloadedUrls()
    }

}
