package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaPlayer
import android.os.PowerManager
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import app.ViewIds
import app.listener.ActionListener
import app.listener.ActionListener2
import app.database.DbHelper
import app.download.ImageDownloadListener
import app.image.ImageLoadListener

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.NetworkUtils
import com.pellevia.photoalbum.pelleviaUser.utils.cache.BitmapCache
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskLruImageCache

import `in`.pellevia.app.skphotography.R
import java.io.File
import java.lang.ref.SoftReference

/**
 * Page-curl album viewer; it also receives action, image download, image load and API response
 * callbacks.
 */
class CurlActivity : AppCompatActivity(), ActionListener2, ActionListener, ImageDownloadListener, ApiResponseListener,
    ImageLoadListener {

    private var Clickedpositon: Int = 0
    private var MESSAGE_CLEAR: Int = 0
    private var afd: AssetFileDescriptor? = null
    private var albumId: Int? = null
    private var albumName: String? = null
    private var albumOrientation: Int = 0
    lateinit var albumSize: String
    private var albumType: Int? = null
    private var b: Bitmap? = null
    private var bitmapImage: Bitmap? = null
    private var bitmapImage1: Bitmap? = null
    private var cache: BitmapCache? = null
    private var canvas: Canvas? = null
    private var clickedPosition: Int = 0
    lateinit var curl: CurlView
    private var curlViewGoneThread: Thread? = null
    private var curlViewHeight: Int? = null
    private var curlViewWidth: Int? = null
    private var currentIndexValue: Int = 0
    private var dbHelper: DbHelper? = null
    private var decodedImagesCount: Int = 0
    private var eventId: Int? = null
    private var eventsPasscode: Int = 0
    private var eventsRandomId: String? = null
    private var eventsType: Int = 0
    private var eventsUrl: String? = null
    private var filePath: String? = null
    private var filePath1: String? = null
    private var folderPath: String? = null
    private var guideView: Boolean = false
    private var guideView1: Int = 0
    private var i: Int = 0
    private var image: File? = null
    private var image1: File? = null
    private var imageCache1: DiskLruImageCache? = null
    private var imageDecodeImage: ImageDecodeImage? = null
    private var imageNames: Cursor? = null
    private var imageNamesArrayListSize: Int = 0
    private var isAlbumVisible: Boolean = false
    internal var isFABOpen: Boolean = false
    private var isUp: Boolean = false
    private var k: Int = 0
    private var lastUpdatedAt: Int? = null
    private var length: Int = 0
    private var loadBitmap: Bitmap? = null
    private var mContext: Context? = null
    private var mPlayer: MediaPlayer? = null
    private var mToolbar: Toolbar? = null
    private var mWakeLock: PowerManager.WakeLock? = null
    private var mergedImages: Bitmap? = null
    private var music: String? = null
    private var musicPlay: Boolean = false
    private var numberOfHalfImages: Int = 0
    private var onBackPressedValue: Boolean = false
    private var orientation: String? = null
    private var photoUrl: String? = null
    private var projectFolder: File? = null
    private var resized: Bitmap? = null
    private var result: Bitmap? = null
    private var sampleBitmap: Bitmap? = null
    private var tmp: Bitmap? = null
    private var totalAlbumPaperSize: Int = 0
    private var totalDownloadedImages: Int? = null
    private var viewPager: ViewPager? = null
    private var y: Bitmap? = null
    private var a = 1
    private var isShowAlbum = true
    private var indexvalue: Int? = 0
    private var imageNamesArrayList = ArrayList<String>()
    private var bitmapHashMap = LinkedHashMap<String, Bitmap>()
    private var bitmapHashMap1 = LinkedHashMap<String, SoftReference<Bitmap>>()
    private var totalUndownloadedImages: Int? = 1
    private var imageArrayList = ArrayList<String>()
    private var mStateOfCurl = "0"
    private var mergedBitmapImageNameArrayList = ArrayList<Bitmap>()
    private var insufficientStorage = true
    private var albumImagesMap = LinkedHashMap<String, ArrayList<String>>()
    private var isActivityForeground = true
    private val MESSAGE_INIT_DISK_CACHE = 1
    private val MESSAGE_FLUSH = 2
    private val MESSAGE_CLOSE = 3

    /**
     * The wake lock tag has no "app:" style prefix, which the InvalidWakeLockTag lint check would
     * flag.
     */
    @SuppressLint("InvalidWakeLockTag")
    private fun checkImages() {
        // Every `!!` here throws NullPointerException if dbHelper or albumId is unset, so this
        // must run only after both are initialised.
        AppLogger.log("checkImages", dbHelper?.getImageCount(albumId!!)!!.toString())
        // The wake lock is taken only while originals for this album are still missing and the
        // device is online.
        if (!dbHelper?.isOriginalsDownloadInSingleAlbum(albumId!!)!!) {
            AppLogger.log("CurlActivityLandscape: ", "inside isOriginalsDownloadInSingleAlbum if 1")
            if (NetworkUtils.isConnected(this)) {
                // keep the device awake while the original images are downloaded
                val manager = getSystemService(Context.POWER_SERVICE) as PowerManager
                this.mWakeLock = manager.newWakeLock(6, "MyTag")
                mWakeLock?.acquire()
            }
        }
        dbHelper?.getAlbumImages(albumId!!)!!.count
        dbHelper!!.getAlbumImages(albumId!!)
        // Without stored image URLs, they are requested from "albums/image" with request code 2,
        // and this activity receives the response as the ApiResponseListener; the local image list
        // is built only in the else branch.
        if (!dbHelper!!.hasImageUrls(albumId!!)) {
            AppLogger.log("CurlActivity: ", "checkImages inside if")
            JsonApiRequestHelper(this).callApi("albums/image", getJsonObject(), RefreshImageUrl::class.java, this, 2)
        } else {
            AppLogger.log("CurlActivity: ", "checkImages inside if else  --" + dbHelper?.getImageCount(albumId!!))
            // Fills the image list before the storage check and model list that read from it.
            setImagesInImageArrayList1()
            // The required space is judged from the album's image count.
            if (AppLogger.hasEnoughStorage(this, dbHelper?.getImageCount(albumId!!)!!)) {
                getModelList()
            } else {
                showStorageError()
            }
            // Runs whether or not the storage check above passed.
            downloadOriginalAlbumImages()
        }
        AppLogger.log("Step", "3ii")
        AppLogger.log("Step", "8")
    }

    @SuppressLint("InvalidWakeLockTag")
    private fun checkImages1() {
        AppLogger.log("checkImages", "checkImages")
        val cursor = dbHelper?.getUndownloadedOriginalPhotos(albumId!!)
        AppLogger.log("CurlActivity:", "inside checkImages " + DatabaseUtils.dumpCursorToString(cursor))
        // Throws NullPointerException if the cursor is null; a non-empty cursor means at least one
        // original photo still has to be downloaded.
        if (cursor?.count!! > 0) {
            numberOfHalfImages = dbHelper?.getNumberOfHalfImages(albumId!!)!!
            AppLogger.log("album_un_downloaded_original_photos", cursor.count.toString())
            if (NetworkUtils.isConnected(this)) {
                val intent = Intent(this, DownloadImagesActivity::class.java)
                intent.putExtra("page_status", AppConstants.viewAlbumPageStatus())
                intent.putExtra("albumId", albumId!!)
                intent.putExtra("frag", "viewAlbum")
                // Request code 1 identifies this DownloadImagesActivity launch when its result
                // comes back.
                startActivityForResult(intent, 1)
            } else {
                // When offline, a dialog appears only if the album is not available offline;
                // otherwise nothing more happens on this path.
                checkInternetInitially()
            }
        } else {
            // No undownloaded originals remain on this path, so the list can be filled straight
            // from the database.
            setImagesInImageArrayList1()
            // Same wake lock rule as in checkImages: only while originals are incomplete and the
            // device is online.
            if (!dbHelper?.isOriginalsDownloadInSingleAlbum(albumId!!)!!) {
                AppLogger.log("CurlActivityLandscape: ", "inside isOriginalsDownloadInSingleAlbum if 1")
                if (NetworkUtils.isConnected(this)) {
                    val manager = getSystemService(Context.POWER_SERVICE) as PowerManager
                    this.mWakeLock = manager.newWakeLock(6, "MyTag")
                    mWakeLock?.acquire()
                }
            }
            if (AppLogger.hasEnoughStorage(this, dbHelper?.getImageCount(albumId!!)!!)) {
                getModelList()
            } else {
                showStorageError()
            }
            dbHelper?.getAlbumImages(albumId!!)!!.count
            downloadOriginalAlbumImages()
            AppLogger.log("Step", "3ii")
            AppLogger.log("Step", "8")
        }
    }

    private fun checkInternet() {
        val alertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme).create()
        alertDialog.setTitle(resources.getString(R.string.you_are_offline))
        alertDialog.setMessage(resources.getString(R.string.check_connection))
        // Touches outside do not close the dialog, so the user has to press Retry to move on.
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Retry"
        ) { _, _ ->
            if (NetworkUtils.isConnected(this)) {
                alertDialog.dismiss()
                // Once connectivity is back, content loading restarts from onStartContent.
                onStartContent()
            } else {
                // Still offline: another dialog is shown, and this repeats until a connection is
                // found.
                checkInternet()
            }
        }
        alertDialog.show()
    }

    private fun checkInternetInitially() {
        // The offline prompt is skipped when the album is already available offline.
        if (!dbHelper!!.isAlbumAvailableOffline(albumId!!)) {
            val alertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme).create()
            alertDialog.setTitle(resources.getString(R.string.you_are_offline))
            alertDialog.setMessage(resources.getString(R.string.check_connection))
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Retry"
            ) { _, _ ->
                if (NetworkUtils.isConnected(this)) {
                    alertDialog.dismiss()
                    // Reconnecting restarts from checkImages rather than from checkImages1.
                    checkImages()
                } else {
                    checkInternetInitially()
                }
            }
            alertDialog.show()
            AppLogger.log("checkInternetInitially1 :", dbHelper!!.isAlbumDownloaded(albumId!!).toString())
        } else {
            AppLogger.log("checkInternetInitially :", dbHelper!!.isAlbumDownloaded(albumId!!).toString())
        }
    }

    /**
     * No permission request is made here; this only starts the image check.
     */
    private fun checkPermission() {
        checkImages()
    }

    /**
     * Undoes the open state: the studio logo is shown, the small logo hidden, the slider slid
     * down, and every FAB layout translated back to 0.
     */
    private fun closeFABMenu() {
        val studioLogoImageView = findViewById<ImageView>(ViewIds.activity_curl_studioLogo_imageView)
        studioLogoImageView.visibility = View.VISIBLE
        val smallStudioLogoImageView = findViewById<View>(ViewIds.activity_curl_small_studioLogo_imageView) as ImageView
        smallStudioLogoImageView.visibility = View.GONE
        this.isFABOpen = false
        val imageSliderRecyclerView = findViewById<View>(ViewIds.imageview_slider_recyclerView) as RecyclerView
        slideDown(imageSliderRecyclerView)
        findViewById<FloatingActionButton>(ViewIds.fab).animate().rotationBy(-180f)
        findViewById<LinearLayout>(ViewIds.fabLayout1).animate().translationY(0f)
        findViewById<LinearLayout>(ViewIds.fabLayout2).animate().translationY(0f)
        findViewById<LinearLayout>(ViewIds.fabLayout3).animate().translationY(0f)
        findViewById<LinearLayout>(ViewIds.fabLayout4).animate().translationY(0f)
        findViewById<LinearLayout>(ViewIds.fabLayout5).animate().translationX(0f)
        findViewById<LinearLayout>(ViewIds.fabLayout7).animate().translationX(0f)
        // Only this animator gets the listener, and its end hides all seven layouts, not just this
        // one.
        findViewById<LinearLayout>(ViewIds.fabLayout6).animate().translationX(0f)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
                    // Re-checked here because the menu may have been reopened before this close
                    // animation finished; hiding the layouts then would hide an open menu.
                    if (!isFABOpen) {
                        findViewById<LinearLayout>(ViewIds.fabLayout1).visibility = View.GONE
                        findViewById<LinearLayout>(ViewIds.fabLayout2).visibility = View.GONE
                        findViewById<LinearLayout>(ViewIds.fabLayout3).visibility = View.GONE
                        findViewById<LinearLayout>(ViewIds.fabLayout4).visibility = View.GONE
                        findViewById<LinearLayout>(ViewIds.fabLayout5).visibility = View.GONE
                        findViewById<LinearLayout>(ViewIds.fabLayout7).visibility = View.GONE
                        findViewById<LinearLayout>(ViewIds.fabLayout6).visibility = View.GONE

                    }
                    val button = findViewById<View>(ViewIds.fab) as ImageButton
                    // rotationBy(-180f) adds to the current angle, so repeated closes would drift
                    // (-180 + -180 = -360); this pins the button back to -180 once the animation
                    // ends.
                    if (button.rotation != -180f) {
                        (findViewById<View>(ViewIds.fab) as ImageButton).rotation = -180f
                    }
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {

                }
            })
    }
}
