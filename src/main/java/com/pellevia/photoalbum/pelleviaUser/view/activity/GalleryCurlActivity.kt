package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.MediaPlayer
import android.os.PowerManager
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import app.database.DbHelper
import app.download.ImageDownloadListener
import app.image.ImageLoadListener
import app.listener.ActionListener
import app.listener.ActionListener2

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.ClickedAlbumImagesList
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.NetworkUtils
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskLruImageCache
import com.pellevia.photoalbum.pelleviaUser.utils.cache.BitmapCache

import `in`.pellevia.app.skphotography.R

import kotlinx.coroutines.runBlocking

import java.io.File
import java.lang.ref.SoftReference
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.List

class GalleryCurlActivity : AppCompatActivity(), ActionListener2, ActionListener, ImageDownloadListener, ApiResponseListener, ImageLoadListener {
    private val MESSAGE_INIT_DISK_CACHE = 1
    private val MESSAGE_FLUSH = 2
    private val MESSAGE_CLOSE = 3
    private var bitmapHashMap: LinkedHashMap<String, Bitmap> = LinkedHashMap()
    private var bitmapHashMap1: LinkedHashMap<String, SoftReference<Bitmap>> = LinkedHashMap()
    private lateinit var imageDecodeImage: ImageDecodeImage
    lateinit var curl: CurlView
    private var imageCache1: DiskLruImageCache? = null
    private var albumId: Int? = null
    private var isActivityForeground: Boolean = true
    private var currentIndexValue: Int = 0
    private var photoUrl: String?=null
    private var indexvalue: Int? = 0
    lateinit var albumSize: String
    private var dbHelper: DbHelper? = null
    private var pelleviaDao: PelleviaDao? = null
    private var albumOrientation: Int = 0
    private var lastUpdatedAt: Int? = null
    private var totalAlbumPaperSize: Int = 0
    private var curlViewGoneThread: Thread? = null
    private var numberOfHalfImages: Int = 0
    private var decodedImagesCount: Int = 0
    private var cache: BitmapCache? = null
    private var folderPath: String? = null
    private var Clickedpositon: Int = 0
    private var imageNames: List<ClickedAlbumImagesList>? = null
    private var imageNamesArrayListSize: Int = 0
    private var clickedPosition: Int = 0
    private var a: Int = 1
    private var i: Int = 0
    private var k: Int = 0
    private var y: Bitmap? = null
    private var isAlbumVisible: Boolean = false
    internal var isFABOpen: Boolean = false
    private var isUp: Boolean = false
    private var mStateOfCurl: String = "0"

    private var orientation: String? = null
    private var imageNamesArrayList: ArrayList<String> = ArrayList()

    @SuppressLint("InvalidWakeLockTag")
    private fun checkImages() {
        // runBlocking blocks the calling thread until the DAO query returns. albumId must already
        // be set, or !! throws. Any non-zero result takes the wake-lock path.
        if (runBlocking { pelleviaDao!!.isOriginalsDownloadInSingleAlbum(albumId!!) } != 0) {
            AppLogger.log("CurlActivityLandscape: ", "inside isOriginalsDownloadInSingleAlbum if 1")
            if (NetworkUtils.isConnected(this)) {
                // Keep the screen on while the original images download
                val powerManager: PowerManager = getSystemService(POWER_SERVICE) as PowerManager
                mWakeLock = powerManager.newWakeLock(
                    PowerManager.SCREEN_DIM_WAKE_LOCK, "MyTag"
                )
                // acquire() has no timeout, so the screen stays dim-on until this lock is
                // released.
                mWakeLock?.acquire()
            }
        }
        // Without a temporary URL, setOriginalUrl handles the images. Otherwise the image list is
        // rebuilt, free space is checked against the downloaded-image count, and the original
        // download starts.
        if (!isTemporaryUrlAvailable(albumId!!)) {
            AppLogger.log("CurlActivity: ", "checkImages inside if")
            setOriginalUrl()
        } else {
            AppLogger.log("CurlActivity: ", "checkImages inside if else")
            setImagesInImageArrayList1()
            var countdownloadedImages = runBlocking { pelleviaDao!!.countDownloadedImages(albumId!!) }
            val checkingSpace = AppLogger.isStorageAvailable(this, countdownloadedImages)
            if (checkingSpace) {
                getModelList()
            } else {
                showStorageError()
            }
            // This runs whether or not the storage check passed. Showing the storage error does
            // not stop the download.
            downloadOriginalAlbumImages()
        }
        AppLogger.log("Step", "3ii")
        AppLogger.log("Step", "8")
    }
    private fun checkInternet() {
        val alertDialog = AlertDialog.Builder(this,
            R.style.AlertDialogTheme).create()
        alertDialog.setTitle(resources.getString(R.string.you_are_offline))
        alertDialog.setMessage(resources.getString(R.string.check_connection))
        // Outside taps cannot dismiss the dialog. The back key still can, because setCancelable is
        // left at its default.
        alertDialog.setCanceledOnTouchOutside(false)
        // Clicking an AlertDialog button closes the dialog. If the device is still offline,
        // checkInternet builds and shows a new dialog, so the prompt keeps returning until a
        // connection is found.
        alertDialog.setButton(
            AlertDialog.BUTTON_POSITIVE, "Retry",
            DialogInterface.OnClickListener { dialog, which ->
                if (NetworkUtils.isConnected(this)) {
                    alertDialog.dismiss()
                    onStartContent()
                } else {
                    checkInternet()
                }
            })
        alertDialog.show()
    }
    private var mContext: Context? = null

    /**
     * In portrait, layouts 1 to 4 slide back along Y, layouts 5 to 7 slide back along X, and the
     * thumbnail slider slides down.
     */
    private fun closeFABMenu() {
        findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility=View.VISIBLE
        findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView).visibility=View.GONE
        isFABOpen = false
        var rv_slider_images: RecyclerView = findViewById(R.id.imageview_slider_recyclerView)
        slideDown(rv_slider_images)
        findViewById<FloatingActionButton>(R.id.fab).animate().rotationBy(-180F)
        findViewById<LinearLayout>(R.id.fabLayout1).animate().translationY(0f)
        findViewById<LinearLayout>(R.id.fabLayout2).animate().translationY(0f)
        findViewById<LinearLayout>(R.id.fabLayout3).animate().translationY(0f)
        findViewById<LinearLayout>(R.id.fabLayout4).animate().translationY(0f)
        findViewById<LinearLayout>(R.id.fabLayout5).animate().translationX(0F)
        findViewById<LinearLayout>(R.id.fabLayout7).animate().translationX(0F)
        // The end listener is attached only to this animator. All the layouts started moving
        // together, so it hides every one of them when this one ends.
        findViewById<LinearLayout>(R.id.fabLayout6).animate().translationX(0F)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    // The menu may be reopened before this animation ends, so the layouts are
                    // hidden only if it is still closed.
                    if (!isFABOpen) {
                        findViewById<LinearLayout>(R.id.fabLayout1).visibility=View.GONE
                        findViewById<LinearLayout>(R.id.fabLayout2).visibility=View.GONE
                        findViewById<LinearLayout>(R.id.fabLayout3).visibility=View.GONE
                        findViewById<LinearLayout>(R.id.fabLayout4).visibility=View.GONE
                        findViewById<LinearLayout>(R.id.fabLayout5).visibility=View.GONE
                        findViewById<LinearLayout>(R.id.fabLayout7).visibility=View.GONE
                        findViewById<LinearLayout>(R.id.fabLayout6).visibility=View.GONE
                    }
                    // rotationBy is relative, so an interrupted animation can leave the FAB at an
                    // odd angle. Snapping it to -180 restores the closed pose.
                    if (findViewById<FloatingActionButton>(R.id.fab).rotation != -180F) {
                        findViewById<FloatingActionButton>(R.id.fab).rotation = -180F
                    }
                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
    }
    private var mWakeLock: PowerManager.WakeLock? = null
    private var totalUndownloadedImages: Int? = 1
    private var totalDownloadedImages: Int? = null
    private var imageArrayList: ArrayList<String>? = ArrayList()
    /**
     * In landscape, only layouts 1, 2, 5, 6 and 7 move back along X. Layouts 3 and 4 and the
     * slider are left untouched.
     */
    private fun closeFABMenuIfLandscape() {
        findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility=View.VISIBLE
        findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView).visibility=View.GONE
        isFABOpen = false
        findViewById<FloatingActionButton>(R.id.fab).animate().rotationBy(-180F)
        findViewById<LinearLayout>(R.id.fabLayout1).animate().translationX(0F)
        findViewById<LinearLayout>(R.id.fabLayout2).animate().translationX(0F)
        findViewById<LinearLayout>(R.id.fabLayout5).animate().translationX(0F)
        findViewById<LinearLayout>(R.id.fabLayout7).animate().translationX(0F)
        findViewById<LinearLayout>(R.id.fabLayout6).animate().translationX(0F)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {

                    if (!isFABOpen) {
                        findViewById<LinearLayout>(R.id.fabLayout1).visibility=View.GONE
                        findViewById<LinearLayout>(R.id.fabLayout2).visibility=View.GONE
                        findViewById<LinearLayout>(R.id.fabLayout5).visibility=View.GONE
                        findViewById<LinearLayout>(R.id.fabLayout7).visibility=View.GONE
                        findViewById<LinearLayout>(R.id.fabLayout6).visibility=View.GONE
                    }
                    // The landscape closed pose is +180, not the -180 used in the portrait
                    // version.
                    if (findViewById<FloatingActionButton>(R.id.fab).rotation != 180F) {
                        findViewById<FloatingActionButton>(R.id.fab).rotation = 180F
                    }
                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
    }
    private var isShowAlbum: Boolean = true
    private var musicPlay: Boolean = false
    private var mToolbar: Toolbar? = null
    private lateinit var viewPager: ViewPager
    private var bitmapBuffer: Bitmap? = null
    private var length: Int = 0

    private inner class SizeChangedObserver : CurlView.SizeChangedListener {
        override fun onSizeChanged(width: Int, height: Int) {
            val margin: Float

            // A view wider than tall gets view mode 2 with no margins. A square or taller view
            // gets mode 1 with 0.1 margins on every side.
            if (width > height) {
                margin = 0.0f
                curl.setViewMode(2)
            } else {
                margin = 0.1f
                curl.setViewMode(1)
            }

            // This runs on every size report from the view, so the mode and margins are chosen
            // again each time the size changes.
            curl.setMargins(margin, margin, margin, margin)
        }
    }
    private var bitmapImage1: Bitmap? = null
    private var filePath1: String? = null

    private var albumType: Int? = null
    private fun fillPage() {
        isAlbumVisible = true
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        curl.setPageProvider(PageProvider())
        curl.setSizeChangedObserver(SizeChangedObserver())
        // Map the clicked image position to the curl page index
        if (Clickedpositon == 1) {
            curl.setCurrentIndex(0)
        } else if (Clickedpositon == 2) {
            curl.setCurrentIndex(1)
        } else if (Clickedpositon % 2 == 0) {
            var clickpos = Clickedpositon / 2
            curl.setCurrentIndex(clickpos)
        } else if (Clickedpositon % 2 != 0) {
            var clickpos = Clickedpositon - 1
            var clickpossss = clickpos / 2
            curl.setCurrentIndex(clickpossss + 1)
        } else {
            curl.setCurrentIndex(0)
        }
        curl.setBackgroundColor(0x00000000)
    }

    private var sampleBitmap: Bitmap? = null
    private var eventId: Int? = null
    private var albumName: String? = null
    private var loadBitmap: Bitmap? = null
    private var image1: File? = null
    private var mPlayer: MediaPlayer? = null
    private var afd: AssetFileDescriptor? = null
    private var music: String? = null
    private var onBackPressedValue: Boolean = false
    private var curlViewHeight: Int? = null
    private var curlViewWidth: Int? = null
    private var filePath: String? = null
    private var tmp: Bitmap? = null
    private var result: Bitmap? = null
    private var canvas: Canvas? = null
    private var resized: Bitmap? = null
    private var image: File? = null
    private var bitmapImage: Bitmap? = null
    private var mergedImages: Bitmap? = null
    private var mergedBitmapImageNameArrayList: ArrayList<Bitmap> = ArrayList<Bitmap>()
    private var insufficientStorage: Boolean = true
    private var MESSAGE_CLEAR: Int = 0
    private var albumImagesMap: LinkedHashMap<String, ArrayList<String>> =
        LinkedHashMap<String, ArrayList<String>>()
    private var projectFolder: File? = null
    private var guideView: Boolean = false
    private var guideView1: Int = 0
    private var eventsPasscode: Int = 0
    private var eventsUrl: String? = null
    private var eventsType: Int = 0
    private var eventsRandomId: String? = null
}
