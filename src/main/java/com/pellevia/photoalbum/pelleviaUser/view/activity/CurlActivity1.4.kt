package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.media.MediaPlayer
import android.os.Handler
import android.os.PowerManager
import android.os.StrictMode
import android.os.SystemClock
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.download.ImageDownloadListener
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants
import app.database.DbHelper
import app.listener.ActionListener2 as DeleteImageListener
import app.listener.ActionListener as DownloadCompleteListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum.EventAlbumImagesResult
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.ToastUtils
import com.pellevia.photoalbum.pelleviaUser.utils.guide.GuideListener
import com.pellevia.photoalbum.pelleviaUser.utils.display.GuideView
import com.pellevia.photoalbum.pelleviaUser.utils.display.GuideViewConfig
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import `in`.pellevia.app.skphotography.R
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class CurlActivity1 : AppCompatActivity(), DeleteImageListener, DownloadCompleteListener, ImageDownloadListener, ApiResponseListener {
    var orientation: String? = null
    var music: String? = null
    lateinit var size: String
    var mPlayer: MediaPlayer? = null
    var afd: AssetFileDescriptor? = null

    var i = 0
    internal var mToolbar: Toolbar? = null
    var imageArrayList: ArrayList<String> = ArrayList()

    var mStateOfCurl = "0"
    var currentIndexValue: Int = 0
    private var isAlbumVisible = false

    var indexvalue: Int? = 0
    var resized: Bitmap? = null
    var canvas: Canvas? = null
    var result: Bitmap? = null
    var k = 0

    var musicPlay: Boolean = false
    lateinit var curl: CurlView

    var imageNamesArrayList = ArrayList<String>()
    var imageNamesArrayListSize: Int = 0
    //this linked hash map is used to store and retrieve the files in the position
    var bitmapHashMap: LinkedHashMap<String, Bitmap?> = LinkedHashMap()
    var projectFolder: File? = null
    var totalUndownloadedImages: Int? = 1
    internal var mContext: Context? = null

    var eventId: Int? = null
    var albumId: Int? = null
    internal var albumName : String? = null
    var albumType: Int? = null
    var eventsUrl: String? = null
    var eventsRandomId: String? = null
    private var y: Bitmap? = null
    var eventsPasscode = 0
    var eventsType = 0
    var lastUpdatedAt: Int? = null
    internal var dbHelper: DbHelper? = null
    var bitmapImage: Bitmap? = null
    var totalDownloadedImages: Int? = null

    var filePath: String? = null
    var folderPath: String? = null
    var photoUrl: String? = null
    var bitmapImage1: Bitmap? = null
    var filePath1: String? = null
    var image: File? = null
    var image1: File? = null
    var a = 1

    var mWakeLock: PowerManager.WakeLock? = null
    var insufficientStorage = true

    var guideView: Boolean = false
    var guideView1: Int = 0
    var albumOrientation = 0


    var length = 0

    var clickedPosition: Int = 0
    var imageNames: Cursor? = null
    var mergedImages: Bitmap? = null
    var onBackPressedValue: Boolean = false
    internal var viewPager: ViewPager? = null
    var mergedBitmapImageNameArrayList: ArrayList<Bitmap> = ArrayList()

    /** Show a dialog telling that the album could not be downloaded, with retry and cancel buttons */
    private fun showStorageError() {
        val alertDialog: AlertDialog.Builder
        // With an album already on screen, Cancel only dismisses so the current album stays
        // visible; otherwise Cancel also closes the screen. Retry restarts loading through
        // onStartContent in both cases.
        if (isAlbumVisible) {
            alertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            alertDialog.setTitle(getString(R.string.unable_to_download_album))
            alertDialog.setMessage(getString(R.string.unable_to_download_updated_album_message))
            // The dialog cannot be dismissed by back or an outside tap, so one of the two buttons
            // must be chosen.
            alertDialog.setCancelable(false)
            alertDialog.setPositiveButton(resources.getString(R.string.retry)) { _, _ -> onStartContent() }
            alertDialog.setNegativeButton(resources.getString(R.string.cancel)) { dialog, _ ->
                dialog.dismiss()
            }
            alertDialog.show()
        } else {
            alertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            alertDialog.setTitle(getString(R.string.unable_to_download_album))
            alertDialog.setMessage(getString(R.string.unable_to_download_album_message))
            alertDialog.setCancelable(false)
            alertDialog.setPositiveButton(resources.getString(R.string.retry)) { _, _ -> onStartContent() }
            alertDialog.setNegativeButton(resources.getString(R.string.cancel)) { dialog, _ ->
                dialog.dismiss()
                closeActivity()
            }
            alertDialog.show()
        }
    }

    fun closeActivity() {
        finish()
    }

    /**
     * Each finished download re-runs checkImages.
     */
    override fun downloadCompleteListener() {
        checkImages()
    }

    override fun deleteImageListener(deletePosition: Int, it: View) {
    }

    private fun slideDown(view: RecyclerView) {
        // INVISIBLE hides the list but keeps its layout space, so the views around it do not
        // shift.
        view.visibility = View.INVISIBLE

    }

    private fun slideUp(view: RecyclerView) {
        AppLogger.log("slideUp", "slideUp  if")

        showRecyclerView()
        view.visibility = View.VISIBLE
    }


    private fun zoomImageView(guideViewConfig: GuideViewConfig.Builder): GuideView {

        return GuideView(this).apply {
            setTitle(getString(R.string.zoom_image_view_title))
            setDescription(getString(R.string.zoom_image_view_description))
            setConfig(guideViewConfig)
            setBackgroundColor(ContextCompat.getColor(this@CurlActivity1, R.color.curl_guideView_color))
            setIcon(ContextCompat.getDrawable(this@CurlActivity1, R.drawable.ic_zoom)!!)
            setFailureIcon(ContextCompat.getDrawable(this@CurlActivity1, R.drawable.ic_failure)!!)
            setTextColor(ContextCompat.getColor(this@CurlActivity1, R.color.curl_guideView_text_color))

            // The guide is anchored to fab2, which must exist in the current layout.
            this.also {
                val view = this@CurlActivity1.findViewById<FloatingActionButton>(R.id.fab2)
                setView(view)
            }
            setListener(object : GuideListener {
                override fun onDismiss(view: View) {
                }
            })
        }

    }

    /**
     * Same guide as zoomImageView but without a GuideViewConfig.
     */
    private fun zoomImageViewLandscapeView(): GuideView {

        return GuideView(this).apply {
            setTitle(getString(R.string.zoom_image_view_title))
            setDescription(getString(R.string.zoom_image_view_description))
            setBackgroundColor(ContextCompat.getColor(this@CurlActivity1, R.color.curl_guideView_color))
            setIcon(ContextCompat.getDrawable(this@CurlActivity1, R.drawable.ic_zoom)!!)
            setFailureIcon(ContextCompat.getDrawable(this@CurlActivity1, R.drawable.ic_failure)!!)
            setTextColor(ContextCompat.getColor(this@CurlActivity1, R.color.curl_guideView_text_color))

            this.also {
                val view = this@CurlActivity1.findViewById<FloatingActionButton>(R.id.fab2)
                setView(view)
            }
            setListener(object : GuideListener {
                override fun onDismiss(view: View) {
                }
            })
        }
    }

    //func to obtain bitmap from a given index
    fun getBitmapFromIndex(index: Int): Bitmap {
        // The key array is rebuilt on every call, so each lookup costs time proportional to the
        // map size.
        val keys: Array<String> =
            bitmapHashMap.keys.toTypedArray()

        // Keys follow insertion order, so index 0 is the first bitmap put into the map; an index
        // past the end throws, and a key mapped to a null bitmap fails on the non-null assertion.
        return bitmapHashMap[keys[index]]!!
    }

    /*play the curl as an animation*/
    fun autoPlayPage() {

        // A one-element array lets the posted runnables move the position between reposts; every
        // runnable from the loop below shares this array, so they all advance and test the same x.
        var fromXPosition = IntArray(1);
        fromXPosition[0] = curl.right
        val fromYPosition = curl.top
        val toXPosition = curl.left
        val downTime = SystemClock.uptimeMillis()


        val eventTime = SystemClock.uptimeMillis()
        // The down, move and up events all reuse the same downTime and eventTime.
        val downEvent =
            MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, fromXPosition[0].toFloat(), fromYPosition.toFloat(), 0)

        curl.dispatchTouchEvent(downEvent)

        // One runnable is posted per pair of images, all after 1 ms; for 6 names that is 3
        // runnables.
        for (i in 0 until imageNamesArrayList.size / 2) {

            AppLogger.log("FAB3 current index", "$i ")
            val handler = Handler()
            handler.postDelayed(object : Runnable {
                override fun run() {

                    val moveEvent =
                        MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_MOVE, fromXPosition[0].toFloat(), fromYPosition.toFloat(), 0)
                    curl.dispatchTouchEvent(moveEvent)
                    // Each step moves 10 px left and reposts after 2 ms, so a sweep from right
                    // 1080 to left 0 takes about 108 steps before the up event ends the drag.
                    fromXPosition[0] -= +10
                    if (fromXPosition[0] > toXPosition) {
                        handler.postDelayed(this, 2)
                    } else {
                        val upEvent = MotionEvent.obtain(
                            downTime,
                            eventTime,
                            MotionEvent.ACTION_UP,
                            fromXPosition[0].toFloat(),
                            fromYPosition.toFloat(),
                            0
                        )
                        curl.dispatchTouchEvent(upEvent)
                    }
                }
            }, 1)
        }
        AppLogger.log("FAB3 current index", "" + fromXPosition + " " + fromYPosition + " " + toXPosition)

    }

    //calculate ratio
    fun calculateRatio(width: Int, height: Int) {
        val displayMetrics = resources.displayMetrics
        val height1 = displayMetrics.heightPixels
        val width1 = displayMetrics.widthPixels
        // When the display is wider than tall, the ratio is width:height, otherwise the two are
        // swapped; calculateRatio(800, 600) in portrait gives "600:800". The cast requires
        // curl_view to sit inside a ConstraintLayout.
        if (width1 > height1) {
            findViewById<CurlView>(R.id.curl_view).layoutParams.let {
                (it as ConstraintLayout.LayoutParams).dimensionRatio = "$width:$height"
            }
        } else {
            findViewById<CurlView>(R.id.curl_view).layoutParams.let {
                (it as ConstraintLayout.LayoutParams).dimensionRatio = "$height:$width"
            }
        }
    }

    /**
     * Get single album images from server
     * @param page Next page number
     * @param showProgress as Boolean true or false
     */
    fun callApiForGetAlbumImages(page: Int, showProgress: Boolean) {
        // A null albumId is sent as the text "null", because a string template writes null that
        // way.
        val eventImageParamsMap: HashMap<String, String> = HashMap()
        eventImageParamsMap[AppConstants.albumIdKey] = "$albumId"
        eventImageParamsMap[AppConstants.pageKey] = "$page"
        ApiRequestHelper(this)
            .request(
                "albums/update",
                eventImageParamsMap, EventAlbumImagesResult::class.java, this, 1, "", showProgress
            )
    }


    /**
     *  Check for existing album images in local db; if there are any, the album update worker is started,
     *  otherwise the screen is closed and a message is shown
     */
    fun checkForExistingAlbumImages(id: Int) {
        // albumId must already be set; only id is handed on to the worker.
        if (dbHelper!!.hasImagesInAlbum(albumId!!)) {
            startAlbumUpdateWorker(id)
        } else {
            finish()
            ToastUtils.show(this, resources.getString(R.string.no_images_available_in_album))
        }
    }

    fun getCurlActivityData() {


        val cursor = dbHelper!!.getAlbumDetails(albumId!!)

        AppLogger.log("CurlActivity 11: ", cursor.count.toString() + "")
        // Each row overwrites the fields, so after the loop they hold the last row's values. With
        // no rows, size is never assigned and reading it later throws
        // UninitializedPropertyAccessException.
        if (cursor.count > 0) {
            if (cursor.moveToFirst()) {
                do {
                    albumId = cursor.getInt(cursor.getColumnIndex("album_id"))
                    albumName = cursor.getString(cursor.getColumnIndex("album_name"))
                    albumType = cursor.getInt(cursor.getColumnIndex("album_type"))
                    lastUpdatedAt = cursor.getInt(cursor.getColumnIndex("updated_at"))
                    music = cursor.getString(cursor.getColumnIndex("music"))
                    orientation = cursor.getString(cursor.getColumnIndex("album_orientation_type"))
                    size = cursor.getString(cursor.getColumnIndex("album_image_size"))
                    eventsRandomId = cursor.getString(cursor.getColumnIndex("random_id"))
                    eventsPasscode = cursor.getInt(cursor.getColumnIndex("passcode"))
                    eventsUrl = cursor.getString(cursor.getColumnIndex("url"))
                    eventsType = cursor.getInt(cursor.getColumnIndex("event_type"))
                    eventId = cursor.getInt(cursor.getColumnIndex("id"))

                } while (cursor.moveToNext())
            }
        }

        AppLogger.log(
            "CurlActivity 11: ", "$albumId  $albumName" + " " +
                    "$lastUpdatedAt" + " " +
                    "$eventId" + " "
        )
    }

    @Throws(IOException::class)
    fun drawableFromUrl(url: String) {
        // Permitting everything lets the network call below run on the current thread, even the
        // main thread, without NetworkOnMainThreadException; the policy stays in place for later
        // calls on that thread.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)
        val x: android.graphics.Bitmap?

        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connect()
        val input = connection.inputStream
        // decodeStream returns null when the data is not a decodable image, and y then becomes
        // null.
        x = BitmapFactory.decodeStream(input)
        y = x;
    }

    //resize the images to fit the screen
    fun getResizedBitmap(bitmap: Bitmap): Bitmap {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        // The bitmap is stretched to the exact display size without keeping its aspect ratio;
        // 1000x500 on a 1080x2340 screen becomes 1080x2340.
        return Bitmap.createScaledBitmap(bitmap, metrics.widthPixels, metrics.heightPixels, true)
    }

    override fun getBitmapListener(imageUrl: String): Bitmap {

        // A sample size of 2 halves each side and keeps a quarter of the pixels; a 2000x1500 file
        // decodes to 1000x750.
        val options = BitmapFactory.Options();
        options.inSampleSize = 2;
        folderPath = (getExternalFilesDir(null)?.toString() + "/.pellevia/thumb/")
        // The thumbnail folder is tried first, and the full-size folder is the fallback for the
        // file named by photoUrl; folderPath is left pointing at whichever folder was used.
        image = if (File(folderPath, photoUrl).exists()) {
            File(folderPath, photoUrl)
        } else {
            folderPath = (getExternalFilesDir(null)?.toString() + "/.pellevia/")
            File(folderPath, photoUrl)
        }
        // FileInputStream throws FileNotFoundException when the file is in neither folder.
        return Bitmap.createBitmap(BitmapFactory.decodeStream(FileInputStream(image!!), null, options))
    }
}
