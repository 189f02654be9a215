/*
 * Shows one downloaded album as a page-curl book: image names come from the DAO, their encrypted
 * files are decrypted into a disk LRU cache keyed by file name, and PageProvider paints each curl
 * page from that cache and from albumImagesMap. onStart calls onStartContent, which either fetches
 * the album through the API, where onSuccess saves it and calls checkImages, or calls checkImages
 * directly. checkImages either swaps temporary URLs and restarts the activity, or fills the name
 * list and page map, seeds the cache in getModelList, installs the pages through fillPage and
 * queues downloads of original images, whose progress arrives in setPercent. The lists and
 * totalAlbumPaperSize must be filled before fillPage installs the provider, because updatePage
 * indexes them by page number. Around this sit the floating button menu, first-run guide
 * sequences, background music and WorkManager jobs that refresh the album.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.PowerManager
import android.os.SystemClock
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager

import app.ViewIds
import app.config.AppConfig
import app.constants.RequestKeys
import app.database.DbHelper
import app.download.DownloadManager
import app.download.ImageDownloadCallback
import app.download.ImageDownloadListener
import app.download.ImageDownloadTask
import app.image.ImageLoadListener
import app.listener.ActionListener
import app.listener.ActionListener2

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.adapter.ImageSliderAdapter2
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.InsertAlbums
import com.pellevia.photoalbum.pelleviaUser.appUtils.json.JsonRequestBuilder
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetUnDownloadedImageUrlworker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.UpdateAlbumImagesWorker
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum.EventAlbumImagesResult
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.ClickedAlbumImagesList
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.SingleAlbumOriginalPhotoUrl
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectionLiveData
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.NetworkUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ShareAppHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ToastUtils
import com.pellevia.photoalbum.pelleviaUser.utils.cache.BitmapCache
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskLruImageCache
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlPage
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.view.activity.noInternetConnection as albumAvailableOffline
import com.pellevia.photoalbum.pelleviaUser.utils.display.AnimationSequence
import com.pellevia.photoalbum.pelleviaUser.utils.display.GuideView
import com.pellevia.photoalbum.pelleviaUser.utils.display.GuideViewConfig
import com.pellevia.photoalbum.pelleviaUser.utils.memory.MemoryUtil

import `in`.pellevia.app.skphotography.R

import kotlinx.coroutines.runBlocking

import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.FileOutputStream
import java.lang.ref.SoftReference
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * The overridden callbacks below (onSuccess, setPercent, setDecodedImageInBitmap,
 * getBitmapListener, singleImageClickListener, downloadCompleteListener and the rest) are how the
 * implemented listener interfaces reach this activity. Each of them reads or writes the same
 * shared fields, mainly imageCache1, albumImagesMap, imageNamesArrayList and the progress views.
 * Several of them also call checkImages, so that method can run many times during one visit.
 */
class GalleryCurlActivity : AppCompatActivity(), ActionListener2, ActionListener, ImageDownloadListener, ApiResponseListener, ImageLoadListener {
    /**
     * These are operation codes that CacheAsyncTask switches on. MESSAGE_CLEAR, declared further
     * down with the value 0, is a fourth code. All four values must stay distinct, or the when in
     * CacheAsyncTask would run the wrong cache call.
     */
    private val MESSAGE_INIT_DISK_CACHE = 1
    private val MESSAGE_FLUSH = 2
    private val MESSAGE_CLOSE = 3
    /**
     * getBitmapFromIndex1 stores a blank white 320x426 bitmap here under the image name each time
     * it falls back to decrypting a file from disk.
     */
    private var bitmapHashMap: LinkedHashMap<String, Bitmap> = LinkedHashMap()
    private var bitmapHashMap1: LinkedHashMap<String, SoftReference<Bitmap>> = LinkedHashMap()
    /**
     * Holds the decode task started by getModelList so that onBackPressed can cancel it.
     * setDecodedImageInBitmap starts further tasks without storing them here.
     */
    private var imageDecodeImage: ImageDecodeImage? = null
    lateinit var curl: CurlView
    /**
     * This is the disk LRU cache keyed by image file name (name plus extension). onCreate builds
     * it and CacheAsyncTask initialises it off the main thread. getModelList, ImageDecodeImage,
     * setPercent and setDecodedImageInBitmap write to it. PageProvider reads it through
     * getBitmapFromIndex1. onBackPressed clears it and onDestroy closes it.
     */
    private var imageCache1: DiskLruImageCache? = null
    /**
     * Comes from the "album_id" extra, or 1 when the extra is missing. Almost every DAO query and
     * both worker inputs dereference it with !!, so it has to be set in onCreate before anything
     * else runs.
     */
    internal var albumId: Int? = null
    /**
     * Set to false in onBackPressed. Once it is false, setPercent still updates the progress bar
     * but no longer shows the pages or hides the progress layout, even at 100%.
     */
    private var isActivityForeground: Boolean = true
    /**
     * Records the last page index that PageProvider.updatePage was asked to draw.
     */
    private var currentIndexValue: Int = 0
    private var photoUrl: String?=null
    private var indexvalue: Int? = 0
    /**
     * The album size as two integers joined by "x". onCreate splits it, treats the first part as
     * height and the second as width, and sizes the curl view from them. It is also forwarded
     * unchanged whenever the activity relaunches itself.
     */
    lateinit var albumSize: String
    private var dbHelper: DbHelper? = null
    internal var pelleviaDao: PelleviaDao? = null
    /**
     * 1 means landscape, 2 portrait and 3 square, mapped from the "orientation" extra in onCreate.
     * It picks the layout, the placeholder drawable in getModelList, the FAB animation variant,
     * the slider direction and which guide sequences run.
     */
    private var albumOrientation: Int = 0
    private var lastUpdatedAt: Int? = null
    /**
     * This is the album's page count from getCountOfTotalAlbumPages, filled by
     * setImagesInImageArrayList1. PageProvider returns it as the page count, and updatePage
     * compares indices against it to find the last page and the one before it.
     */
    private var totalAlbumPaperSize: Int = 0
    private var curlViewGoneThread: Thread? = null
    private var numberOfHalfImages: Int = 0
    private var decodedImagesCount: Int = 0
    private var cache: BitmapCache? = null
    private var folderPath: String? = null
    /**
     * The image position that fillPage turns into a curl page index. onCreate sets it to 1, which
     * maps to page 0.
     */
    private var Clickedpositon: Int = 0
    /**
     * The DAO rows loaded by setImagesInImageArrayList1. Their image, image_extension, name and
     * list_order fields build both imageNamesArrayList and albumImagesMap.
     */
    private var imageNames: List<ClickedAlbumImagesList>? = null
    /**
     * The number of image names as counted before setImagesInImageArrayList1 moves the first name
     * to the end. The move does not change the size.
     */
    internal var imageNamesArrayListSize: Int = 0
    private var clickedPosition: Int = 0
    private var a: Int = 1
    // Music button state: 0 while playing, 2 while paused
    private var i: Int = 0
    private var k: Int = 0
    private var y: Bitmap? = null
    private var isAlbumVisible: Boolean = false
    internal var isFABOpen: Boolean = false
    private var isUp: Boolean = false
    /**
     * The curl state string reported through PageProvider.getCurlState, with null stored as "0".
     * updatePage only acts on "0" and "1" when it saves the visible image names to preferences.
     */
    private var mStateOfCurl: String = "0"

    private var orientation: String? = null
    /**
     * Image file names in DAO order, with the first name moved to the end. getModelList walks this
     * list to seed the cache. ImageDecodeImage snapshots it. setDecodedImageInBitmap compares its
     * size with the decode count.
     */
    private var imageNamesArrayList: ArrayList<String> = ArrayList()

    /**
     * May run several times per visit, from onStartContent, downloadCompleteListener, onSuccess
     * and the image URL worker. When the DAO's count of pending originals is non-zero and the
     * device is online, a single screen-dim wake lock is taken. The lock is created once and
     * acquired only when not already held, so the reference count stays at one; setPercent at 100%
     * or onDestroy releases it. The rest of the method either swaps URLs, which restarts the
     * activity, or loads pages and starts downloads.
     */
    @SuppressLint("InvalidWakeLockTag")
    private fun checkImages() {
        if (runBlocking { pelleviaDao!!.isOriginalsDownloadInSingleAlbum(albumId!!) } != 0) {
            AppLogger.log("CurlActivityLandscape: ", "inside isOriginalsDownloadInSingleAlbum if 1")
            if (NetworkUtils.isConnected(this)) {
                // Keep the screen on while the original images download
                val powerManager: PowerManager = getSystemService(POWER_SERVICE) as PowerManager
                // The lock object is kept in a field and reused, so repeated checkImages calls do
                // not create extra locks that nobody releases.
                if (mWakeLock == null) {
                    mWakeLock = powerManager.newWakeLock(
                        PowerManager.SCREEN_DIM_WAKE_LOCK, "MyTag"
                    )
                }
                // Wake locks are reference counted by default, so a second acquire would need a
                // second release. Checking isHeld keeps the count at one, which is what the single
                // release in setPercent or onDestroy expects.
                if (mWakeLock?.isHeld != true) {
                    mWakeLock?.acquire()
                }
            }
        }
        // isTemporaryUrlAvailable returns false when tempUrlCount is non-zero, so this branch runs
        // while the DAO still counts rows. setOriginalUrl then updates the URLs and replaces the
        // activity with a fresh instance, so nothing after it should rely on this instance.
        if (!isTemporaryUrlAvailable(albumId!!)) {
            AppLogger.log("CurlActivity: ", "checkImages inside if")
            setOriginalUrl()
        } else {
            AppLogger.log("CurlActivity: ", "checkImages inside if else")
            setImagesInImageArrayList1()
            // The DAO's downloaded-image count is handed to the storage check as the amount to
            // test for. The page seeding and the download only go ahead when that check passes.
            var countdownloadedImages = runBlocking { pelleviaDao!!.countDownloadedImages(albumId!!) }
            val checkingSpace = AppLogger.isStorageAvailable(this, countdownloadedImages)
            if (checkingSpace) {
                getModelList()
            } else {
                showStorageError()
            }
            // This runs only when the storage check passed. Showing the storage error stops the
            // download.
            if (checkingSpace) {
                downloadOriginalAlbumImages()
            }
        }
        AppLogger.log("Step", "3ii")
        AppLogger.log("Step", "8")
    }
    /**
     * Offline dialog used while the album has never been fetched. AlertDialog buttons dismiss the
     * dialog themselves, so a Retry with no network closes this one and opens a fresh one by
     * calling itself. Retry with a network re-runs onStartContent. Touches outside the dialog are
     * ignored.
     */
    private fun checkInternet() {
        val alertDialog = AlertDialog.Builder(this,
            R.style.AlertDialogTheme).create()
        alertDialog.setTitle(resources.getString(R.string.you_are_offline))
        alertDialog.setMessage(resources.getString(R.string.check_connection))
        alertDialog.setCanceledOnTouchOutside(false)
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
    /**
     * Set to this in onCreate and dereferenced with !! by the preference writes, the DbHelper and
     * the relaunch intents, so it must not be used before onCreate.
     */
    private var mContext: Context? = null

    /**
     * Closes the portrait and square menu. Every layout slides back to offset 0, the slider hides
     * and the main button turns back by 180 degrees. The listener is attached to fabLayout6's
     * animation only, and its end callback hides all seven layouts together.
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
        findViewById<LinearLayout>(R.id.fabLayout6).animate().translationX(0F)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    // The end callback runs after the slide-back finishes. If the menu was opened
                    // again during that time, isFABOpen is true and the layouts are left visible
                    // instead of vanishing under the open menu.
                    if (!isFABOpen) {
                        findViewById<LinearLayout>(R.id.fabLayout1).visibility=View.GONE
                        findViewById<LinearLayout>(R.id.fabLayout2).visibility=View.GONE
                        findViewById<LinearLayout>(R.id.fabLayout3).visibility=View.GONE
                        findViewById<LinearLayout>(R.id.fabLayout4).visibility=View.GONE
                        findViewById<LinearLayout>(R.id.fabLayout5).visibility=View.GONE
                        findViewById<LinearLayout>(R.id.fabLayout7).visibility=View.GONE
                        findViewById<LinearLayout>(R.id.fabLayout6).visibility=View.GONE
                    }
                    // This snaps the button to an exact rotation in case the rotationBy animation
                    // was interrupted partway and left an in-between angle.
                    if (findViewById<FloatingActionButton>(R.id.fab).rotation != -180F) {
                        findViewById<FloatingActionButton>(R.id.fab).rotation = -180F
                    }
                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
    }
    private var mWakeLock: PowerManager.WakeLock? = null
    /**
     * This is the denominator in setPercent's percentage. It starts at 1 and is replaced by the
     * DAO's undownloaded count on each setPercent call.
     */
    private var totalUndownloadedImages: Int? = 1
    /**
     * This is the numerator in setPercent. A zero count is raised to 1 so the bar never shows 0%
     * once an image has arrived.
     */
    private var totalDownloadedImages: Int? = null
    /**
     * getModelList and ImageDecodeImage both clear this list before their loops.
     */
    private var imageArrayList = ArrayList<String>()
    /**
     * This is the landscape counterpart of closeFABMenu. Only fabLayout1, 2, 5, 6 and 7 are moved,
     * all on the X axis. The image slider is left as it is. The button's rotation is snapped to
     * 180 at the end, not -180.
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
                    if (findViewById<FloatingActionButton>(R.id.fab).rotation != 180F) {
                        findViewById<FloatingActionButton>(R.id.fab).rotation = 180F
                    }
                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
            })
    }
    /**
     * Gate checked by getModelList. While it is false, the cache is not seeded, fillPage is not
     * called and no decode task starts.
     */
    private var isShowAlbum: Boolean = true
    private var musicPlay: Boolean = false
    private var mToolbar: Toolbar? = null
    private lateinit var viewPager: ViewPager
    private var bitmapBuffer: Bitmap? = null
    private var length: Int = 0

    /**
     * The observer receives the curl view's size. For example, 1920x1080 is wider than tall, so it
     * gets view mode 2 with zero margins. 1080x1920 gets mode 1 with a 0.1 margin on every side.
     */
    private inner class SizeChangedObserver : CurlView.SizeChangedListener {
        override fun onSizeChanged(width: Int, height: Int) {
            val margin: Float

            if (width > height) {
                margin = 0.0f
                curl.setViewMode(2)
            } else {
                margin = 0.1f
                curl.setViewMode(1)
            }

            curl.setMargins(margin, margin, margin, margin)
        }
    }
    private var bitmapImage1: Bitmap? = null
    private var filePath1: String? = null

    /**
     * Comes from the "album_type" extra, default 1. It is only forwarded when the activity
     * relaunches itself.
     */
    private var albumType: Int? = null
    /**
     * Makes the album visible. isAlbumVisible changes which storage error dialog is shown. A new
     * PageProvider and size observer are installed on each call, which happens from getModelList
     * and again from setDecodedImageInBitmap once every image is decoded. The curl view then jumps
     * to the page for Clickedpositon.
     */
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
            // Worked values: position 1 gives page 0, position 2 gives page 1, position 6 gives
            // page 6 / 2 = 3, and position 7 gives (7 - 1) / 2 + 1 = 4. With Kotlin integer
            // division, even positions from 4 upward land on half their value.
            var clickpos = Clickedpositon / 2
            curl.setCurrentIndex(clickpos)
        } else if (Clickedpositon % 2 != 0) {
            var clickpos = Clickedpositon - 1
            var clickpossss = clickpos / 2
            curl.setCurrentIndex(clickpossss + 1)
        } else {
            curl.setCurrentIndex(0)
        }
        // 0x00000000 is a fully transparent ARGB colour, so the layout behind the curl view shows
        // through outside the pages.
        curl.setBackgroundColor(0x00000000)
    }

    private var sampleBitmap: Bitmap? = null
    /**
     * Comes from the "eventId" extra, default 0. It is logged in getJsonObject and forwarded on
     * every relaunch.
     */
    private var eventId: Int? = null
    private var albumName: String? = null
    private var loadBitmap: Bitmap? = null
    private var image1: File? = null
    /**
     * Created on first use in playMusic and reused after that. onBackPressed and onDestroy release
     * it, and the play button on fab5 pauses or restarts it.
     */
    private var mPlayer: MediaPlayer? = null
    private var afd: AssetFileDescriptor? = null
    /**
     * The music file name, looked up under the main folder in external files. An empty string
     * makes playMusic use the bundled default_music.mp3 asset.
     */
    private var music: String? = null
    private var onBackPressedValue: Boolean = false
    /**
     * curlViewHeight and curlViewWidth are filled once by the pre-draw listener in onCreate. The
     * width there is half the measured width, which sizes a single page.
     */
    private var curlViewHeight: Int? = null
    private var curlViewWidth: Int? = null
    private var filePath: String? = null
    private var result: Bitmap? = null
    private var canvas: Canvas? = null
    private var resized: Bitmap? = null
    private var image: File? = null
    private var bitmapImage: Bitmap? = null
    private var mergedImages: Bitmap? = null
    /**
     * singleImageClickListener compares the clicked index with this list's last position to decide
     * whether it is an inner page.
     */
    private var mergedBitmapImageNameArrayList: ArrayList<Bitmap> = ArrayList<Bitmap>()
    /**
     * Passed as "storage" to the image URL worker. It becomes false when either worker reports 4
     * and true again on other results.
     */
    private var insufficientStorage: Boolean = true
    /**
     * The clear code for CacheAsyncTask, sent from onBackPressed. Its 0 stays distinct from the
     * init, flush and close codes 1, 2 and 3.
     */
    private var MESSAGE_CLEAR: Int = 0
    /**
     * Maps each list_order (as a string) to a two-slot list. Slot 0 holds the image whose row name
     * contains "a", slot 1 holds the other image, and an empty string marks a missing side. Being
     * a LinkedHashMap keeps insertion order, and PageProvider relies on that order when it turns
     * page indices into keys.
     */
    private var albumImagesMap: LinkedHashMap<String, ArrayList<String>> =
        LinkedHashMap<String, ArrayList<String>>()
    internal var projectFolder: File? = null
    private var guideView: Boolean = false
    /**
     * Holds the "guideView_completed_album_bottom" preference. 0 means no guide shown yet, 1 is
     * written after the landscape page-turn intro, and 2 after the full menu guide.
     */
    private var guideView1: Int = 0
    /**
     * The event fields come from intent extras and are only forwarded when the activity relaunches
     * itself.
     */
    private var eventsPasscode: Int = 0
    private var eventsUrl: String? = null
    private var eventsType: Int = 0
    private var eventsRandomId: String? = null
    private var pageIndex = 0
    private var curlMode = 1
  var b : Bitmap? = null
    private var currentIndex: Int = 1

    /**
     * Builds the guide sequence for the opened menu. Landscape gets four steps (slider, zoom,
     * music, share). Other orientations get six, adding the two page-turn buttons with guides
     * pointing left. The fab click starts it once, when the preference reads 1.
     */
    private fun getSequence(): AnimationSequence {
        val sequence = AnimationSequence()
        val guideList: List<GuideView>
        if (albumOrientation == 1) {
            guideList = listOf(
                showImageViewSliderLandscapeView(),
                zoomImageViewLandscapeView(),
                listenMusicLandcapeView(),
                shareEventLandscapeView()
                    )
        } else {
            guideList = listOf(
                showImageViewSlider(GuideViewConfig.Direction.LEFT),
                zoomImageView(GuideViewConfig.Direction.LEFT),
                moveLeftAlbumViewPage(GuideViewConfig.Direction.LEFT),
                moveRightAlbumViewPage(GuideViewConfig.Direction.LEFT),
                listenMusicLandcapeView(),
                shareEventLandscapeView()
            )
        }
        sequence.setGuides(guideList)
        return sequence
    }

    /**
     * Two page-turn guides pointing right. They are started only from
     * setInvisibleProgressBarIfLandscape, in landscape, on the first run.
     */
    private fun getSequence1(): AnimationSequence {
        val sequence1 = AnimationSequence()
        val guideList = listOf(
            moveLeftAlbumViewPage(GuideViewConfig.Direction.RIGHT),
            moveRightAlbumViewPage(GuideViewConfig.Direction.RIGHT)
        )
        sequence1.setGuides(guideList)
        return sequence1
    }

    /**
     * Built on demand for the help button fab6, which passes 1 for landscape and 2 otherwise.
     * Orientation 1 puts the page-turn guides first with right-pointing arrows. Any other value
     * gives the same six-step list as getSequence's non-landscape branch.
     */
    private fun getSequence2(orientation: Int): AnimationSequence {
        val sequence = AnimationSequence()
        val guideList: List<GuideView>
        guideList = if (orientation == 1) {
            listOf(
                moveLeftAlbumViewPage(GuideViewConfig.Direction.RIGHT),
                moveRightAlbumViewPage(GuideViewConfig.Direction.RIGHT),
                showImageViewSliderLandscapeView(),
                zoomImageViewLandscapeView(),
                listenMusicLandcapeView(),
                shareEventLandscapeView()
            )
        } else {
            listOf(
                showImageViewSlider(GuideViewConfig.Direction.LEFT),
                zoomImageView(GuideViewConfig.Direction.LEFT),
                moveLeftAlbumViewPage(GuideViewConfig.Direction.LEFT),
                moveRightAlbumViewPage(GuideViewConfig.Direction.LEFT),
                listenMusicLandcapeView(),
                shareEventLandscapeView()
            )
        }
        sequence.setGuides(guideList)
        return sequence
    }

    /**
     * Seeds imageCache1 so that every page drawn right after fillPage finds an entry. Files that
     * exist on disk are decrypted. Everything else gets a placeholder drawable that matches
     * albumOrientation. Afterwards fillPage installs the pages and an ImageDecodeImage task
     * replaces the placeholders in the background. Because setImagesInImageArrayList1 moved the
     * first DAO name to the end, index 0 here is the DAO's second image and the last index is the
     * DAO's first.
     */
    private fun getModelList() {
        try {
            if (isShowAlbum) {

                imageArrayList.clear()
                AppLogger.Log2.log(
                    "GalleryCurlActivity:",
                    "inside getModelList: [" + imageNamesArrayList.size + "]"
                )

                var index = 0
                var indexPoint = 1
                for (imageItem in imageNamesArrayList) {

                    AppLogger.Log2.log(
                        "GalleryCurlActivity:",
                        "inside getModelList: " + imageNamesArrayList[index] + " [" + indexPoint + "]"
                    )
                    indexPoint++
                    val imagePath = imageNamesArrayList[index]

                    // With four or fewer images, only the first and last are cached here. For
                    // example, with three names, indices 0 and 2 are cached and index 1 waits for
                    // ImageDecodeImage. With more than four, index 0 is decrypted when present and
                    // every other name gets a placeholder.
                    if (imageNamesArrayList.size <= 4) {

                        // With few images only the first and the last one are loaded up front
                        if (index == 0 || index == imageNamesArrayList.size - 1) {
                            // The same File is built twice: once to test that it exists, and once
                            // as the value. A missing file yields null, which selects the
                            // placeholder branch.
                            val existFile: File? = if (File(
                                    getExternalFilesDir(null)?.toString(),
                                    this.getString(R.string.main_folder_name) + "/" + imagePath
                                ).exists()
                            ) {
                                File(
                                    getExternalFilesDir(null)?.toString(),
                                    this.getString(R.string.main_folder_name) + "/" + imagePath
                                )
                            } else {
                                null
                            }

                            if (existFile == null) {
                                // The placeholder shape follows albumOrientation: 1 uses the
                                // landscape drawable, 2 the portrait one, and any other value the
                                // square one.
                                when (albumOrientation) {
                                    1 -> if (imageCache1 != null) {
                                        imageCache1?.put(
                                            imagePath,
                                            BitmapFactory.decodeResource(
                                                resources,
                                                R.drawable.image_load_landscape
                                            )
                                        )
                                    }
                                    2 -> if (imageCache1 != null) {
                                        imageCache1?.put(
                                            imagePath,
                                            BitmapFactory.decodeResource(
                                                resources,
                                                R.drawable.image_load_portrait
                                            )
                                        )
                                    }
                                    else -> if (imageCache1 != null) {
                                        imageCache1?.put(
                                            imagePath,
                                            BitmapFactory.decodeResource(
                                                resources,
                                                R.drawable.image_load_square
                                            )
                                        )
                                    }
                                }
                            } else {
                                // decryptToBitmap returns null for a file it cannot decode, and
                                // such a file is skipped here.
                                val bm =
                                    EncryptAndDecryptFiles.decryptToBitmap(existFile, this)
                                if (bm != null) {
                                    val bitmap = Bitmap.createBitmap(bm)
                                    if (imageCache1 != null) {
                                        imageCache1?.put(imagePath, bitmap)
                                    }
                                }
                            }
                        }

                    } else {
                        if (index == 0) {
                            val existFile: File? = if (File(
                                    getExternalFilesDir(null)?.toString(),
                                    getString(R.string.main_folder_name) + "/" + imagePath
                                )
                                    .exists()
                            ) {
                                File(
                                    getExternalFilesDir(null)?.toString(),
                                    getString(R.string.main_folder_name) + "/" + imagePath
                                )
                            } else {
                                null
                            }

                            if (existFile == null) {
                                when (albumOrientation) {
                                    1 -> if (imageCache1 != null) {
                                        imageCache1?.put(
                                            imagePath,
                                            BitmapFactory.decodeResource(
                                                resources,
                                                R.drawable.image_load_landscape
                                            )
                                        )
                                    }
                                    2 -> if (imageCache1 != null) {
                                        imageCache1?.put(
                                            imagePath,
                                            BitmapFactory.decodeResource(
                                                resources,
                                                R.drawable.image_load_portrait
                                            )
                                        )
                                    }
                                    else -> if (imageCache1 != null) {
                                        imageCache1?.put(
                                            imagePath,
                                            BitmapFactory.decodeResource(
                                                resources,
                                                R.drawable.image_load_square
                                            )
                                        )
                                    }
                                }
                            } else {
                                val bm =
                                    EncryptAndDecryptFiles.decryptToBitmap(existFile, this)
                                if (bm != null) {
                                    val bitmap = Bitmap.createBitmap(bm)
                                    if (imageCache1 != null) {
                                        imageCache1?.put(imagePath, bitmap)
                                    }
                                }
                            }
                        } else {
                            // In larger albums, every name after the first gets a placeholder even
                            // when its decrypted file exists. The background decode task
                            // overwrites these entries afterwards.
                            when (albumOrientation) {
                                1 -> if (imageCache1 != null) {
                                    imageCache1?.put(
                                        imagePath,
                                        BitmapFactory.decodeResource(
                                            resources,
                                            R.drawable.image_load_landscape
                                        )
                                    )
                                }
                                2 -> if (imageCache1 != null) {
                                    imageCache1?.put(
                                        imagePath,
                                        BitmapFactory.decodeResource(
                                            resources,
                                            R.drawable.image_load_portrait
                                        )
                                    )
                                }
                                else -> if (imageCache1 != null) {
                                    imageCache1?.put(
                                        imagePath,
                                        BitmapFactory.decodeResource(
                                            resources,
                                            R.drawable.image_load_square
                                        )
                                    )
                                }
                            }
                        }
                    }
                    index++
                }
                AppLogger.Log2.log("Step", "4")
                fillPage()
                imageDecodeImage = ImageDecodeImage()
                imageDecodeImage?.execute("")
                AppLogger.Log2.log("Step", "7")
            }
        } catch (es: OutOfMemoryError) {
            AppLogger.Log2.log("GalleryCurlActivity : ", "error : " + es.message)
        } catch (e: NullPointerException) {
            AppLogger.Log2.log(
                "GalleryCurlActivity  : ",
                "error : 'int android.graphics.Bitmap.getWidth() : " + e.message
            )
            getModelList()
        }
    }

    /**
     * A music guide anchored on fab5 with an explicit arrow direction. listenMusicLandcapeView
     * below builds the same guide without a direction and with a different listener class.
     */
    private fun listenMusic(direction: GuideViewConfig.Direction): GuideView {
        val myGuide6 = GuideView(this)
        myGuide6.setTitle(this.getString(R.string.listen_music_title))
        myGuide6.setDescription(this.getString(R.string.listen_music_description))
        myGuide6.setDirection(direction)
        myGuide6.setColor(ContextCompat.getColor(this, R.color.curl_guideView_color))
        val drawableIcon: Drawable = ContextCompat.getDrawable(this, R.drawable.ic_music_note_black_24dp)!!
        myGuide6.setIcon(drawableIcon)
        val drawableFailureIcon: Drawable = ContextCompat.getDrawable(this, R.drawable.ic_failure)!!
        myGuide6.setFailureIcon(drawableFailureIcon)
        myGuide6.setTextColor(ContextCompat.getColor(this, R.color.curl_guideView_text_color))
        val button6: FloatingActionButton = findViewById(ViewIds.fab5)
        myGuide6.setAnchor(button6)
        myGuide6.setListener(ListenMusicListener())
        return myGuide6
    }

    private fun listenMusicLandcapeView(): GuideView {
        val myGuide6 = GuideView(this)
        myGuide6.setTitle(this.getString(R.string.listen_music_title))
        myGuide6.setDescription(this.getString(R.string.listen_music_description))
        myGuide6.setColor(ContextCompat.getColor(this, R.color.curl_guideView_color))
        val drawableIcon: Drawable = ContextCompat.getDrawable(this, R.drawable.ic_music_note_black_24dp)!!
        myGuide6.setIcon(drawableIcon)
        val drawableFailureIcon: Drawable = ContextCompat.getDrawable(this, R.drawable.ic_failure)!!
        myGuide6.setFailureIcon(drawableFailureIcon)
        myGuide6.setTextColor(ContextCompat.getColor(this, R.color.curl_guideView_text_color))
        val button6: FloatingActionButton = findViewById(ViewIds.fab5)
        myGuide6.setAnchor(button6)
        myGuide6.setListener(ListenMusicLandscapeListener())
        return myGuide6
    }

    /**
     * Fakes a finger drag so the curl view turns a page as if swiped. It sends ACTION_DOWN at the
     * view's left and bottom, then ACTION_MOVE every 2 ms while x grows by 10 px, then ACTION_UP
     * once x reaches the right edge. fab4 is disabled until the UP is sent so a second tap cannot
     * start an overlapping drag. For example, left 0 and right 1000 give 100 moves.
     */
    private fun loadNextPageWithFlipAnimationLeftToRight() {
        val fab4: FloatingActionButton = findViewById(ViewIds.fab4)
        fab4.isClickable = false
        // x sits in a one-element array so the Runnable below can change it. A captured local val
        // could not be reassigned from inside the object.
        val x = intArrayOf(curl.left)
        val y: Int = curl.bottom

        val endx: Int = curl.right

        val downTime = SystemClock.uptimeMillis()
        val eventTime = SystemClock.uptimeMillis()

        val motionEvent = MotionEvent.obtain(
            downTime,
            eventTime,
            MotionEvent.ACTION_DOWN,
            x[0].toFloat(),
            y.toFloat(),
            0
        )
        val stepMotionEvent: Array<MotionEvent> = arrayOf(motionEvent)

        curl.dispatchTouchEvent(stepMotionEvent[0])

        val handler1 = Handler()
        // Simulates a drag across the page in steps of 10 px to flip it
        handler1.postDelayed(object : Runnable {
            override fun run() {

                val stepMotionEvent1 = MotionEvent.obtain(
                    downTime,
                    eventTime,
                    MotionEvent.ACTION_MOVE,
                    x[0].toFloat(),
                    y.toFloat(),
                    0
                )

                curl.dispatchTouchEvent(stepMotionEvent1)

                x[0] += 10

                if (x[0] < endx) {
                    handler1.postDelayed(this, 2)
                } else {
                    val stepMotionEvent2 = MotionEvent.obtain(
                        downTime,
                        eventTime,
                        MotionEvent.ACTION_UP,
                        x[0].toFloat(),
                        y.toFloat(),
                        0
                    )
                    curl.dispatchTouchEvent(stepMotionEvent2)

                    val fab41: FloatingActionButton = findViewById(ViewIds.fab4)
                    fab41.isClickable = true
                }
            }
        }, 1)
    }

    /**
     * The mirror image of the left-to-right flip. The drag starts at the view's right and top and
     * x shrinks by 10 px every 2 ms until it reaches the left edge. fab3 stays unclickable until
     * the ACTION_UP is sent.
     */
    private fun loadNextPageWithFlipAnimationRightToLeft() {
        val fab3: FloatingActionButton = findViewById(ViewIds.fab3)
        fab3.isClickable = false
        val x = intArrayOf(curl.right)
        val y: Int = curl.top

        val endx: Int = curl.left

        val downTime = SystemClock.uptimeMillis()
        val eventTime = SystemClock.uptimeMillis()

        val motionEvent = MotionEvent.obtain(
            downTime,
            eventTime,
            MotionEvent.ACTION_DOWN,
            x[0].toFloat(),
            y.toFloat(),
            0
        )
        val stepMotionEvent: Array<MotionEvent> = arrayOf(motionEvent)

        curl.dispatchTouchEvent(stepMotionEvent[0])

        val handler = Handler()

        // Simulates a drag across the page in steps of 10 px to flip it
        handler.postDelayed(object : Runnable {
            override fun run() {

                val stepMotionEvent1 = MotionEvent.obtain(
                    downTime,
                    eventTime,
                    MotionEvent.ACTION_MOVE,
                    x[0].toFloat(),
                    y.toFloat(),
                    0
                )

                curl.dispatchTouchEvent(stepMotionEvent1)

                x[0] -= 10

                if (x[0] > endx) {
                    handler.postDelayed(this, 2)
                } else {
                    val stepMotionEvent2 = MotionEvent.obtain(
                        downTime,
                        eventTime,
                        MotionEvent.ACTION_UP,
                        x[0].toFloat(),
                        y.toFloat(),
                        0
                    )
                    curl.dispatchTouchEvent(stepMotionEvent2)

                    val fab32: FloatingActionButton = findViewById(ViewIds.fab3)
                    fab32.isClickable = true
                }
            }
        }, 1)
    }

    /**
     * Guide for the button that runs the left-to-right flip, so it anchors on fab4.
     * moveRightAlbumViewPage below anchors on fab3, the right-to-left flip.
     */
    private fun moveLeftAlbumViewPage(direction: GuideViewConfig.Direction): GuideView {
        val myGuide21 = GuideView(this)
        myGuide21.setTitle(this.getString(R.string.move_left_album_view_page_title))
        myGuide21.setDescription(this.getString(R.string.move_left_album_view_page_description))
        myGuide21.setDirection(direction)
        myGuide21.setColor(ContextCompat.getColor(this, R.color.curl_guideView_color))
        val drawableIcon: Drawable = ContextCompat.getDrawable(this, R.drawable.ic_chevron_left_arrow)!!
        myGuide21.setIcon(drawableIcon)
        val drawableFailureIcon: Drawable = ContextCompat.getDrawable(this, R.drawable.ic_failure)!!
        myGuide21.setFailureIcon(drawableFailureIcon)
        myGuide21.setTextColor(ContextCompat.getColor(this, R.color.curl_guideView_text_color))
        val button3: FloatingActionButton = findViewById(ViewIds.fab4)
        myGuide21.setAnchor(button3)
        myGuide21.setListener(MoveLeftAlbumViewPageListener())
        return myGuide21
    }

    private fun moveRightAlbumViewPage(direction: GuideViewConfig.Direction): GuideView {
        val myGuide22 = GuideView(this)
        myGuide22.setTitle(this.getString(R.string.move_right_album_view_page_title))
        myGuide22.setDescription(this.getString(R.string.move_right_album_view_page_description))
        myGuide22.setDirection(direction)
        myGuide22.setColor(ContextCompat.getColor(this, R.color.curl_guideView_color))
        val drawableIcon: Drawable = ContextCompat.getDrawable(this, R.drawable.ic_launcher_right_arrow)!!
        myGuide22.setIcon(drawableIcon)
        val drawableFailureIcon: Drawable =
            ContextCompat.getDrawable(this, R.drawable.ic_failure)!!
        myGuide22.setFailureIcon(drawableFailureIcon)
        myGuide22.setTextColor(ContextCompat.getColor(this, R.color.curl_guideView_text_color))
        val button3: FloatingActionButton = findViewById(ViewIds.fab3)
        myGuide22.setAnchor(button3)
        myGuide22.setListener(MoveRightAlbumViewPageListener())
        return myGuide22
    }



    /**
     * albumAvailableOffline is an import alias for the package-level noInternetConnection, and it
     * is run to completion with runBlocking. The dialog appears only when that check returns
     * false. A Retry with a network restarts downloadOriginalAlbumImages. A Retry with no network
     * just dismisses the dialog like Cancel, without retrying.
     */
    private fun noInternetConnection() {
        if (!runBlocking { albumAvailableOffline() }) {
            val alertDialog = AlertDialog.Builder(this@GalleryCurlActivity, R.style.AlertDialogTheme).create()
            alertDialog.setTitle(resources.getString(R.string.you_are_offline))
            alertDialog.setMessage(resources.getString(R.string.check_connection))
            alertDialog.setCanceledOnTouchOutside(false)

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Retry") { _, _ ->
                run {
                    if (NetworkUtils.isNetworkAvailable(this@GalleryCurlActivity)) {
                        alertDialog.dismiss()
                        downloadOriginalAlbumImages()
                    }
                }
            }

            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel") { _, _ ->
                run {
                    alertDialog.dismiss()
                }
            }

            alertDialog.show()
        }
    }

    // Hide Progressbar
    private fun setInvisibleProgressBar() {
        findViewById<ConstraintLayout>(ViewIds.progressBar_constraint).visibility = View.GONE
        findViewById<ImageView>(ViewIds.activity_curl_studioLogo_imageView).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fab_layout).visibility = View.VISIBLE
        playMusic()
    }

    // Hide Progressbar For Landscape View
    private fun setInvisibleProgressBarIfLandscape() {
        findViewById<ConstraintLayout>(ViewIds.progressBar_constraint).visibility = View.GONE
        findViewById<ImageView>(ViewIds.activity_curl_studioLogo_imageView).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fab_layout).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout4).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout3).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout5).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout6).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout7).visibility = View.VISIBLE
        playMusic()

        //For Intro Guide View Display For First Time User
        guideView1 = PreferenceHelper.getInt(this, "guideView_completed_album_bottom")

        // The preference works as a small state chain. Here 0 becomes 1, after the two page-turn
        // guides when in landscape. The fab click later turns 1 into 2 after the full menu guide.
        // Each guide therefore appears only once.
        if (guideView1 == 0) {
            if (albumOrientation == 1) {
                getSequence1().start()
            }
            PreferenceHelper.putInt(this, "guideView_completed_album_bottom", 1)
        }
    }


    // Guide view for Share Event Container For Landscape view
    private fun shareEventLandscapeView(): GuideView {
        val guideView = GuideView(this)
        guideView.setGuideTitle(getString(R.string.share_event_title))
        guideView.setGuideDescription(getString(R.string.share_event_description))
        guideView.setGuideColor(ContextCompat.getColor(this, R.color.curl_guideView_color))
        guideView.setGuideIcon(ContextCompat.getDrawable(this, R.drawable.ic_share_black_24dp)!!)
        guideView.setDismissIcon(ContextCompat.getDrawable(this, R.drawable.ic_failure)!!)
        guideView.setGuideTextColor(ContextCompat.getColor(this, R.color.curl_guideView_text_color))
        guideView.setTargetView(findViewById<FloatingActionButton>(ViewIds.fab7))
        guideView.setGuideListener { }
        return guideView
    }

    // Animation For FabButton
    private fun showFABMenu() {
        findViewById<ImageView>(ViewIds.activity_curl_studioLogo_imageView).visibility = View.GONE
        findViewById<ImageView>(ViewIds.activity_curl_small_studioLogo_imageView).visibility = View.INVISIBLE
        isFABOpen = true
        findViewById<LinearLayout>(ViewIds.fabLayout1).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout2).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout3).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout4).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout5).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout6).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout7).visibility = View.VISIBLE
        findViewById<FloatingActionButton>(ViewIds.fab).animate()
                .rotationBy(180f)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animator: Animator) {
                    }

                    override fun onAnimationEnd(animator: Animator) {
                        if (findViewById<FloatingActionButton>(ViewIds.fab).rotation != 180f) {
                            findViewById<FloatingActionButton>(ViewIds.fab).rotation = 180f
                        }
                    }

                    override fun onAnimationCancel(animator: Animator) {
                    }

                    override fun onAnimationStart(animator: Animator) {
                    }
                })
        findViewById<LinearLayout>(ViewIds.fabLayout1).animate().translationY(resources.getDimension(R.dimen.standard_70))
        findViewById<LinearLayout>(ViewIds.fabLayout2).animate().translationY(resources.getDimension(R.dimen.standard_130))
        findViewById<LinearLayout>(ViewIds.fabLayout3).animate().translationY(resources.getDimension(R.dimen.standard_250))
        findViewById<LinearLayout>(ViewIds.fabLayout4).animate().translationY(resources.getDimension(R.dimen.standard_190))
        findViewById<LinearLayout>(ViewIds.fabLayout5).animate().translationX(resources.getDimension(R.dimen.standard))
        findViewById<LinearLayout>(ViewIds.fabLayout7).animate().translationX(resources.getDimension(R.dimen.standard1))
        findViewById<LinearLayout>(ViewIds.fabLayout6).animate().translationX(resources.getDimension(R.dimen.standard2))


    }

    // Animation For FabButton Horizontally For Landscape View
    private fun showFABMenuIfLandscape() {
        findViewById<ImageView>(ViewIds.activity_curl_studioLogo_imageView).visibility = View.GONE
        findViewById<ImageView>(ViewIds.activity_curl_small_studioLogo_imageView).visibility = View.GONE
        isFABOpen = true
        findViewById<LinearLayout>(ViewIds.fabLayout1).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout2).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout5).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout6).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout7).visibility = View.VISIBLE
        findViewById<FloatingActionButton>(ViewIds.fab).animate()
                .rotationBy(180f)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animator: Animator) {
                    }

                    override fun onAnimationEnd(animator: Animator) {
                        if (findViewById<FloatingActionButton>(ViewIds.fab).rotation != 180f) {
                            findViewById<FloatingActionButton>(ViewIds.fab).rotation = 180f
                        }
                    }

                    override fun onAnimationCancel(animator: Animator) {
                    }

                    override fun onAnimationStart(animator: Animator) {
                    }
                })
        findViewById<LinearLayout>(ViewIds.fabLayout1).animate().translationX(resources.getDimension(R.dimen.standard_70))
        findViewById<LinearLayout>(ViewIds.fabLayout2).animate().translationX(resources.getDimension(R.dimen.standard_130))
        findViewById<LinearLayout>(ViewIds.fabLayout5).animate().translationX(resources.getDimension(R.dimen.standard_190))
        findViewById<LinearLayout>(ViewIds.fabLayout7).animate().translationX(resources.getDimension(R.dimen.standard_250))
        findViewById<LinearLayout>(ViewIds.fabLayout6).animate().translationX(resources.getDimension(R.dimen.standard_300))


    }

    /**
     * Guide anchored on fab1, the button that toggles the image slider. It has no listener
     * behaviour beyond an empty callback.
     */
    private fun showImageViewSlider(direction: GuideViewConfig.Direction): GuideView {
        val guideView = GuideView(this)
        guideView.setGuideTitle(getString(R.string.show_image_view_slider_title))
        guideView.setGuideDescription(getString(R.string.show_image_view_slider_description))
        guideView.setGuideDirection(direction)
        guideView.setGuideColor(ContextCompat.getColor(this, R.color.curl_guideView_color))
        guideView.setGuideIcon(ContextCompat.getDrawable(this, R.drawable.ic_photo_library)!!)
        guideView.setDismissIcon(ContextCompat.getDrawable(this, R.drawable.ic_failure)!!)
        guideView.setGuideTextColor(ContextCompat.getColor(this, R.color.curl_guideView_text_color))
        guideView.setTargetView(findViewById<FloatingActionButton>(ViewIds.fab1))
        guideView.setGuideListener { }
        return guideView
    }

    // Guide view Image Slider For Landscape view
    private fun showImageViewSliderLandscapeView(): GuideView {
        val guideView = GuideView(this)
        guideView.setGuideTitle(getString(R.string.show_image_view_slider_title))
        guideView.setGuideDescription(getString(R.string.show_image_view_slider_description))
        guideView.setGuideColor(ContextCompat.getColor(this, R.color.curl_guideView_color))
        guideView.setGuideIcon(ContextCompat.getDrawable(this, R.drawable.ic_photo_library)!!)
        guideView.setDismissIcon(ContextCompat.getDrawable(this, R.drawable.ic_failure)!!)
        guideView.setGuideTextColor(ContextCompat.getColor(this, R.color.curl_guideView_text_color))
        guideView.setTargetView(findViewById<FloatingActionButton>(ViewIds.fab1))
        guideView.setGuideListener { }
        return guideView
    }

    /**
     * Builds a new adapter over albumImagesMap each time the slider opens, so it shows the map as
     * last filled by setImagesInImageArrayList1. The list runs horizontally in landscape and
     * vertically otherwise. Registering this activity as the adapter's listener connects it to
     * singleImageClickListener.
     */
    private fun showRecyclerView(){
        val sliderAdapter = ImageSliderAdapter2(this, albumImagesMap)
        if (albumOrientation == 1){
            findViewById<RecyclerView>(ViewIds.imageview_slider_recyclerView).layoutManager =
                LinearLayoutManager(this@GalleryCurlActivity, RecyclerView.HORIZONTAL, false)
        } else {
            findViewById<RecyclerView>(ViewIds.imageview_slider_recyclerView).layoutManager =
                LinearLayoutManager(this@GalleryCurlActivity, RecyclerView.VERTICAL, false)
        }
        sliderAdapter.setListener(this)
        findViewById<RecyclerView>(ViewIds.imageview_slider_recyclerView).adapter = sliderAdapter
    }

    //Show error message
    private fun showStorageError() {
        val storageError: AlertDialog.Builder
        val msgTV: String
        val negativeButtonIntent: DialogInterface.OnClickListener

        if (isAlbumVisible) {
            storageError = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            storageError.setTitle(getString(R.string.unable_to_download_album))
            storageError.setMessage(getString(R.string.unable_to_download_updated_album_message))
            storageError.setCancelable(false)
            storageError.setPositiveButton(resources.getString(R.string.retry)) { _, _ ->
                run {
                    onStartContent()
                }
            }
            msgTV = resources.getString(R.string.cancel)
            negativeButtonIntent = DialogInterface.OnClickListener { _, _ -> }
        } else {
            storageError = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            storageError.setTitle(getString(R.string.unable_to_download_album))
            storageError.setMessage(getString(R.string.unable_to_download_album_message))
            storageError.setCancelable(false)
            storageError.setPositiveButton(resources.getString(R.string.retry)) { _, _ -> onStartContent() }
            msgTV = resources.getString(R.string.cancel)
            negativeButtonIntent = DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                closeActivity()
            }
        }

        storageError.setNegativeButton(msgTV, negativeButtonIntent)
        storageError.show()
    }

    /**
     * slideUp rebuilds the adapter before showing the list. slideDown uses INVISIBLE, which hides
     * the list but keeps its layout space.
     */
    private fun slideUp(view: RecyclerView) {
        showRecyclerView()
        view.visibility = View.VISIBLE
    }

    private fun slideDown(view: RecyclerView) {
        view.visibility = View.INVISIBLE

    }

    /**
     * Guide anchored on fab2, the zoom button.
     */
    private fun zoomImageView(direction: GuideViewConfig.Direction): GuideView {
        val guideView = GuideView(this)
        guideView.setGuideTitle(getString(R.string.zoom_image_view_title))
        guideView.setGuideDescription(getString(R.string.zoom_image_view_description))
        guideView.setGuideDirection(direction)
        guideView.setGuideColor(ContextCompat.getColor(this, R.color.curl_guideView_color))
        guideView.setGuideIcon(ContextCompat.getDrawable(this, R.drawable.ic_zoom)!!)
        guideView.setDismissIcon(ContextCompat.getDrawable(this, R.drawable.ic_failure)!!)
        guideView.setGuideTextColor(ContextCompat.getColor(this, R.color.curl_guideView_text_color))
        guideView.setTargetView(findViewById<FloatingActionButton>(ViewIds.fab2))
        guideView.setGuideListener { }
        return guideView
    }

    //Guide view zoom imageview For Landscape view
    private fun zoomImageViewLandscapeView(): GuideView {
        val guideView = GuideView(this)
        guideView.setGuideTitle(getString(R.string.zoom_image_view_title))
        guideView.setGuideDescription(getString(R.string.zoom_image_view_description))
        guideView.setGuideColor(ContextCompat.getColor(this, R.color.curl_guideView_color))
        guideView.setGuideIcon(ContextCompat.getDrawable(this, R.drawable.ic_zoom)!!)
        guideView.setDismissIcon(ContextCompat.getDrawable(this, R.drawable.ic_failure)!!)
        guideView.setGuideTextColor(ContextCompat.getColor(this, R.color.curl_guideView_text_color))
        guideView.setTargetView(findViewById<FloatingActionButton>(ViewIds.fab2))
        guideView.setGuideListener { }
        return guideView
    }


  // Landscape keeps the width:height order, portrait swaps it.
  fun calculateRatio(width: Int, height: Int) {
    val displayMetrics = this.resources.displayMetrics
    val params = findViewById<CurlView>(R.id.curl_view).layoutParams as ConstraintLayout.LayoutParams
    // Worked example: onCreate passes calculateRatio(12, 18) for albumSize "12x18". A
    // wider-than-tall screen gets ratio "12:18". A taller screen gets "18:12".
    if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
      params.dimensionRatio = "$width:$height"
    } else {
      params.dimensionRatio = "$height:$width"
    }
  }

  /**
   * Sends the album id and updatedAt as strings to the "albums/update" endpoint. Task id 1 is the
   * only task onSuccess handles, where the response is checked for storage and saved.
   */
  fun callApiForGetAlbumImages(updatedAt: Int, showLoader: Boolean) {
    val map = HashMap<String, String>()
    map[RequestKeys.ALBUM_ID] = albumId.toString()
    map[RequestKeys.UPDATED_AT] = updatedAt.toString()
    ApiRequestHelper(this).callApi("albums/update", map, EventAlbumImagesResult::class.java, this, 1, "", showLoader)
  }

  /**
   * If the DAO counts any images for the album, this goes on to checkImages. Otherwise the
   * activity finishes with a toast. ifAlbumImageExistsOrNot turns a DAO failure into false, so
   * errors also end here.
   */
  fun checkForExistingAlbumImages(index: Int) {
    if (ifAlbumImageExistsOrNot(albumId!!)) {
      checkImages()
    } else {
      finish()
      ToastUtils.showToast(this, resources.getString(R.string.no_images_available_in_album))
    }
  }

  fun closeActivity() {
    finish()
  }

  override fun deleteImageListener(position: Int, it: View) {
  }

  /**
   * A finished download batch re-runs checkImages, so the lists, cache and remaining downloads are
   * rebuilt from the DAO's current state.
   */
  override fun downloadCompleteListener() {
    checkImages()
  }

  /**
   * An empty list of original URLs means nothing is left to fetch, so the progress layout is
   * hidden and music starts. Otherwise the progress layout shows, and after a one-second delay on
   * the main thread each URL (image plus extension) is queued as an ImageDownloadTask in the
   * shared DownloadManager. setPercent reports the progress of each one. With no network, the
   * offline dialog is offered instead.
   */
  fun downloadOriginalAlbumImages() {
    val cursor: List<SingleAlbumOriginalPhotoUrl>? = runBlocking {
      pelleviaDao!!.getSingleAlbumOriginalPhotoUrl(albumId!!)
    }
    if (cursor != null && cursor.size == 0) {
      if (albumOrientation == 1) {
        setInvisibleProgressBarIfLandscape()
      } else {
        setInvisibleProgressBar()
      }
    } else {
      findViewById<ConstraintLayout>(R.id.progressBar_constraint).visibility = View.VISIBLE
      Handler().postDelayed({
        if (NetworkUtils.isNetworkAvailable(this)) {
          findViewById<TextView>(R.id.progress_textView).text = "0%"
          for (url in cursor!!) {
            val callback = ImageDownloadCallback(this)
            val task = ImageDownloadTask(url.image + url.image_extension, 8, this, callback)
            DownloadManager.getInstance()?.enqueue(task)
          }
        } else {
          noInternetConnection()
        }
      }, 1000L)
    }
  }

  /**
   * Builds a request body from the album id, DAO, DbHelper and context. All four are dereferenced
   * with !!, so this must run after onCreate.
   */
  fun getJsonObject(): com.google.gson.JsonObject {
    AppLogger.log("getJsonObject", "${AppConstants.EVENTS_URL} $eventId ")
    return JsonRequestBuilder.buildJsonObjectRequestBody(2, albumId!!, pelleviaDao!!, dbHelper!!, mContext!!)
  }

  /**
   * Points image at the thumb folder copy when one exists, and at the "/.pellevia/" folder
   * otherwise. The bitmap returned still comes from getBitmapFromIndex1, so the cache and its
   * fallback decide what is shown.
   */
  override fun getBitmapListener(imageUrl: String): Bitmap {
    val sampleSizeStyle = BitmapFactory.Options()
    sampleSizeStyle.inSampleSize = 2
    AppLogger.log("getBitmapListener", "$photoUrl")
    folderPath =getExternalFilesDir(null)?.toString() + "/.pellevia/thumb/"
    image = if(File(folderPath, imageUrl).exists()){
      File(folderPath, imageUrl)
    }else {
      folderPath =getExternalFilesDir(null)?.toString() + "/.pellevia/"
      File(folderPath, imageUrl)
    }
    return getBitmapFromIndex1(imageUrl)
  }

  /**
   * Reads the image from the disk cache. If that read throws IllegalStateException, the file is
   * decrypted from the main folder, or from main/thumb when the main file is missing, put back
   * into the cache and read again. If the second read also throws, a blank white 320x426 page is
   * returned, so PageProvider always gets a bitmap from this path.
   */
  fun getBitmapFromIndex1(imageUrl: String): Bitmap {
    return try {
      imageCache1!!.getBitmapFromDiskCache(imageUrl)
    }catch (e: IllegalStateException){
      AppLogger.log("GalleryCurlActivity :", "inside getBitmapFromIndex1 ERROR: $e")

      val folderPath = getExternalFilesDir(null)

      var image = File(folderPath?.toString(), getString(R.string.main_folder_name)+"/"+imageUrl)
      if(!image.exists()){
        image = File(folderPath?.toString(), getString(R.string.main_folder_name)+"/thumb/"+imageUrl)
      }

      val img: Bitmap = Bitmap.createBitmap(EncryptAndDecryptFiles.decryptToBitmap(image, this))
      bitmapHashMap[imageUrl] = getSampleEmptyBitmap()
      imageCache1?.remove(imageUrl)
      imageCache1?.put(imageUrl,img)
      return try {
        imageCache1!!.getBitmapFromDiskCache(imageUrl)
      }catch (se: IllegalStateException){
        getSampleEmptyBitmap()
      }
    }
  }

  /**
   * Scales to the exact screen pixel size without keeping the aspect ratio. For example, a
   * 1000x500 image on a 1080x2340 display becomes 1080x2340. Filtering is on for smoother scaling.
   */
  fun getResizedBitmap(bitmap: Bitmap): Bitmap {
    val metrics = DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(metrics)
    val screenWidth = metrics.widthPixels
    val screenHeight = metrics.heightPixels
    return Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, true)
  }

  /**
   * The result is always 320x426 ARGB_8888, about 545 KB (320 * 426 * 4 bytes), filled white. The
   * two preference reads do not change that size.
   */
  fun getSampleEmptyBitmap(): Bitmap {
    PreferenceHelper.getFromPreference(this, AppConfig.getImageWidthKey())
    PreferenceHelper.getFromPreference(this, AppConfig.getImageHeightKey())
    val bitmap = Bitmap.createBitmap(320, 426, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)

    val paint = Paint()
    paint.color = Color.WHITE
    canvas.drawRect(0f, 0f, 320f, 426f, paint)
    return bitmap
  }

  /**
   * Any exception from the count query is turned into false. Both callers treat false as an empty
   * album and finish the activity.
   */
  fun ifAlbumImageExistsOrNot(albumId: Int): Boolean {
    return try {
      runBlocking {
        pelleviaDao!!.getAlbumImagesCount(albumId) > 0
      }
    } catch (e: Exception) {
      false
    }
  }

  fun isAllImagesDownloaded(albumId: Int): Boolean {
    return runBlocking {
      allImagesDownloaded(albumId)
    }
  }

  /**
   * Returns true only when tempUrlCount is 0. For example, a count of 3 gives false, which sends
   * checkImages down the setOriginalUrl path.
   */
  fun isTemporaryUrlAvailable(albumId: Int): Boolean {
    var isAvailable = true
    if (runBlocking { tempUrlCount(albumId) } != 0) {
          AppLogger.log("GalleryCurlActivity DbHelper: ", "inside isTemporaryUrlAvailable if")
          isAvailable = false
    }
    return isAvailable
  }


    /**
     * Observes connectivity for as long as this activity's lifecycle allows. Every connected
     * emission shows a message and re-runs onStartContent. It is called from the offline branch of
     * onStartContent.
     */
    fun listenNetworkState() {
        val connectionLiveData = ConnectionLiveData(applicationContext)
        connectionLiveData.observe(this) {
            if (it.isConnected) {
                AppLogger.showMessage(this, "Back to online")
                onStartContent()
            }
        }
    }

    /**
     * Request 1 returning OK relaunches this activity with the same extras when the album has
     * images. In every path the current instance finishes, either right after the toast or at the
     * end.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == RESULT_OK) {
            AppLogger.log("CurlActivity : ", "inside onActivityResult 1")
            if (ifAlbumImageExistsOrNot(albumId!!)) {
                val intent = Intent(mContext, GalleryCurlActivity::class.java)
                intent.putExtra("album_id", albumId!!)
                intent.putExtra("album_name", albumName)
                intent.putExtra("music", music)
                intent.putExtra("album_size", albumSize)
                intent.putExtra("album_type", albumType)
                intent.putExtra("updated_at", lastUpdatedAt)
                intent.putExtra("orientation", orientation)
                intent.putExtra("eventsRandomId", eventsRandomId)
                intent.putExtra("eventsPasscode", eventsPasscode)
                intent.putExtra("eventsUrl", eventsUrl)
                intent.putExtra("eventType", eventsType)
                intent.putExtra("eventId", eventId)
                startActivity(intent)
            } else {
                finish()
                ToastUtils.show(this, resources.getString(R.string.no_images_available_in_album))
                return
            }
        } else {
            AppLogger.log("CurlActivity : ", "inside onActivityResult 2")
        }
        finish()
    }

    /**
     * super.onBackPressed finishes the activity first, and the cleanup follows. The decode task is
     * cancelled with interruption and the activity is marked as in the background, so setPercent
     * stops touching the pages. The player is released. Clearing the disk cache is queued on a
     * background thread.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (imageDecodeImage != null)
            imageDecodeImage?.cancel(true)
        AppLogger.log("CurlActivity: ", "onBackPressed()")
        isActivityForeground = false
        onBackPressedValue = true
        try {
            mPlayer?.release()
        } catch (e: IllegalStateException) {
        }
        CacheAsyncTask().execute(MESSAGE_CLEAR)
    }

    /**
     * Reads every extra with a fallback, chooses the layout from the orientation, opens the DAO
     * and disk cache, sizes the curl view and wires all button listeners. Loading album content is
     * left to onStart, which calls onStartContent. FLAG_SECURE marks the window as secure, which
     * blocks screenshots and display on non-secure screens.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        albumName = if (intent.hasExtra("album_name")) intent.extras!!.getString("album_name") else ""
        eventId = if (intent.hasExtra("eventId")) intent.extras!!.getInt("eventId") else 0
        albumId = if (intent.hasExtra("album_id")) intent.extras!!.getInt("album_id") else 1
        albumType = if (intent.hasExtra("album_type")) intent.extras!!.getInt("album_type") else 1
        lastUpdatedAt = if (intent.hasExtra("updated_at")) intent.extras!!.getInt("updated_at") else 1
        music = if (intent.hasExtra("music")) intent.extras!!.getString("music") else ""
        albumSize = if (intent.hasExtra("album_size")) intent?.extras?.getString("album_size")!! else ""
        eventsRandomId = if (intent.hasExtra("eventsRandomId")) intent?.extras?.getString("eventsRandomId") else ""
        eventsPasscode = if (intent.hasExtra("eventsPasscode")) intent.extras!!.getInt("eventsPasscode") else 1
        eventsUrl = if (intent.hasExtra("eventsUrl")) intent?.extras?.getString("eventsUrl") else ""
        eventsType = if (intent.hasExtra("eventType")) intent.extras!!.getInt("eventType") else 2
        // "Landscape" maps to 1 and "Portrait" to 2. Any other string maps to 3 and sets
        // orientation to "Square". A missing extra also gives 3 but leaves orientation null, so
        // relaunch intents then carry a null orientation.
        albumOrientation = if (intent.hasExtra("orientation")) {
            if (intent?.extras?.getString("orientation")!! == "Landscape") {
                orientation = "Landscape"
                1
            } else if (intent?.extras?.getString("orientation")!! == "Portrait") {
                orientation = "Portrait"
                2
            } else {
                orientation = "Square"
                3
            }
        } else
            3
        setContentView(
            when (albumOrientation) {
                1 -> R.layout.activity_curl_landscape
                2 -> R.layout.activity_curl_portrait
                else -> R.layout.activity_curl_square
            }
        )
        mContext = this
        dbHelper = DbHelper(mContext!!)
        pelleviaDao = PelleviaDB.getInstance(this).pelleviaDao()

        val builder: DiskLruImageCache.Builder =
            DiskLruImageCache.Builder(this@GalleryCurlActivity, ".images/ai")
        // The cache size is set from onCreateDoubleCount only when onCreateAlbumCount is non-zero.
        // Both run to completion on the main thread. Otherwise the builder keeps its own default
        // size.
        if (runBlocking { onCreateAlbumCount() } != 0)
            builder.setCacheSize(runBlocking { onCreateDoubleCount() })
        imageCache1 = DiskLruImageCache(builder)

        // Initialisation runs on the AsyncTask serial executor. The clear and close tasks queued
        // later by onBackPressed and onDestroy therefore run after it, in the order they were
        // queued.
        CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE)
        curl = findViewById(R.id.curl_view) as CurlView
        projectFolder = File(getExternalFilesDir(null)?.absolutePath, getString(R.string.main_folder_name))

        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar.progressDrawable.setColorFilter(
            ContextCompat.getColor(mContext!!, R.color.white),
            PorterDuff.Mode.SRC_IN
        )
        // Example: "12x18" splits into ["12", "18"]. albumHeight becomes 12 and albumwidth 18, and
        // they are passed to calculateRatio in that order.
        val splitAlbumSize = albumSize.split("x").toTypedArray()
        AppLogger.log("ratio", splitAlbumSize.size.toString() + " " + splitAlbumSize[0] + " ")
        val albumHeight = splitAlbumSize[0].toInt()
        val albumwidth = splitAlbumSize[1].toInt()
        calculateRatio(albumHeight, albumwidth)
        AppLogger.log("ratio", "$albumHeight,$albumwidth")
        Clickedpositon = 1
        curl.currentIndex = 0
        curl.setOnClickListener(CurlClickListener)
        isUp = false
        val imageviewSliderRecyclerView =
            findViewById<View>(R.id.imageview_slider_recyclerView) as RecyclerView
        imageviewSliderRecyclerView.visibility = View.INVISIBLE

        // Opening the menu picks the landscape or vertical variant. It plays the full guide
        // sequence only when the preference reads 1, and then writes 2, so the guide appears once,
        // after the landscape intro.
        val fab =
            findViewById<View>(R.id.fab) as FloatingActionButton
        fab.setOnClickListener {
            if (!isFABOpen) {
                if (albumOrientation == 1) {
                    showFABMenuIfLandscape()
                } else {
                    showFABMenu()
                }
                if (PreferenceHelper.getInt(this@GalleryCurlActivity, "guideView_completed_album_bottom") == 1) {
                    getSequence().start()
                    PreferenceHelper.setInt(this@GalleryCurlActivity, "guideView_completed_album_bottom", 2)
                }
            } else {
                // Closing the menu also hides the slider and marks it down, keeping it in step with
                // fab1.
                slideDown(imageviewSliderRecyclerView)
                isUp = false
                if (albumOrientation == 1) {
                    closeFABMenuIfLandscape()
                } else {
                    closeFABMenu()
                }
            }
        }
        // isUp tracks whether the slider is showing. The main fab's close path also resets it to
        // false, so the two buttons agree.
        findViewById<FloatingActionButton>(R.id.fab1).setOnClickListener {
            if (isUp) {
                slideDown(imageviewSliderRecyclerView)
            } else
                slideUp(imageviewSliderRecyclerView)
            isUp = !isUp
        }

        findViewById<CurlView>(R.id.curl_view).viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Remove the listener so that it only runs for the first draw
                findViewById<CurlView>(R.id.curl_view).viewTreeObserver
                    .removeOnPreDrawListener(this)

                // The preference is saved from the view's laid-out height and width before
                // curlViewWidth is computed. The stored width is therefore the full view width,
                // not the half-page width.
                curlViewHeight = findViewById<CurlView>(R.id.curl_view).measuredHeight
                saveWidthAndHeightInPreference()
                // Half the measured width is one page. For example, a 1080x700 view gives a
                // 540x700 white page stored in sampleBitmap.
                curlViewWidth = findViewById<CurlView>(R.id.curl_view).measuredWidth / 2
                AppLogger.log("CurlActivity :", "addOnPreDrawListener() CURL: W : ${curlViewWidth!! / 2} : ${curlViewHeight}")

                // White blank page of the measured page size
                val curlMiddlepart = Bitmap.createBitmap(
                    curlViewWidth!!,
                    curlViewHeight!!, Bitmap.Config.ARGB_8888
                )
                sampleBitmap = curlMiddlepart
                val canvas = Canvas(sampleBitmap!!)
                val p = Paint()
                p.color = android.graphics.Color.WHITE
                canvas.drawRect(
                    0f, 0f, curlViewWidth!!.toFloat(),
                    curlViewHeight!!.toFloat(), p
                )
                // Return true to continue the current drawing pass
                return true
            }
        })

        findViewById<FloatingActionButton>(R.id.fab2).setOnClickListener(OnCurlClickListener(this))
        findViewById<FloatingActionButton>(R.id.fab3).setOnClickListener {
            loadNextPageWithFlipAnimationRightToLeft()
        }
        findViewById<FloatingActionButton>(R.id.fab4).setOnClickListener {
            loadNextPageWithFlipAnimationLeftToRight()
        }

        // State 0 pauses and moves to 2, and state 2 resumes and moves to 0.
        findViewById<FloatingActionButton>(R.id.fab5).setOnClickListener {
            try {
                if (i == 0) {
                    findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                    if (mPlayer != null)
                        mPlayer?.pause()
                    i = 2
                } else {
                    if (i == 2) {
                        findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_note_black_24dp)
                        if (mPlayer != null)
                            mPlayer?.start()
                        i = 0
                    }
                }
            } catch (e: Exception) {

            }
        }
        // The help button replays the guide every time it is tapped, regardless of the first-run
        // preference.
        findViewById<FloatingActionButton>(R.id.fab6).setOnClickListener {
            getSequence2(if (albumOrientation == 1) 1 else 2).start()
        }

        findViewById<FloatingActionButton>(R.id.fab7).setOnClickListener { ShareAppHelper.shareApp(this, this) }
    }



    /**
     * The wake lock is released only if it is held, because releasing an unheld reference-counted
     * lock throws. Closing the cache is queued behind any clear task that onBackPressed queued
     * earlier, because both use the serial AsyncTask executor.
     */
    override fun onDestroy() {
        super.onDestroy()
       mPlayer?.release()
        if (mWakeLock?.isHeld == true) {
            mWakeLock?.release()
        }
        CacheAsyncTask().execute(MESSAGE_CLOSE)
    }

    override fun onFailure(task: Int, response: Any) {
    }

    override fun onNetworkFailure(task: Int) {
    }

    /**
     * Runs every time the activity becomes visible again, so onStartContent must cope with being
     * called again on an album that is already loaded.
     */
    override fun onStart() {
        super.onStart()
        AppLogger.log("On Start", "On start")
        onStartContent()
    }

    /**
     * lastUpdatedAt here is a local loaded from the database and shadows the field from the
     * intent. A value of 0 means the album was never fetched, which needs the API and a network,
     * or else the offline dialog. Otherwise, a fully downloaded album is refreshed by the worker
     * when online and then shown. A partly downloaded album goes through checkImages, plus the
     * worker when online or a network listener when offline.
     */
    fun onStartContent() {
        val lastUpdatedAt = runBlocking {
            LastUpdatedAtLoader(this@GalleryCurlActivity).load()
        }
        AppLogger.log("GalleryCurlActivity getLastUpdatedAtInAlbum: ", lastUpdatedAt.toString())

        if (lastUpdatedAt == 0) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                AppLogger.log("GalleryCurlActivity: ", "onStartContent() step 11")
                val progressBarConstraint: ConstraintLayout = findViewById(ViewIds.progressBar_constraint)
                progressBarConstraint.visibility = View.GONE
                callApiForGetAlbumImages(lastUpdatedAt!!, true)
            } else {
                AppLogger.log("GalleryCurlActivity: ", "onStartContent() step 12")
                checkInternet()
            }
        } else {
            AppLogger.log("GalleryCurlActivity: ", "onStartContent() step 1")
            val isAllImageDownloaded = isAllImagesDownloaded(albumId!!)
            if (isAllImageDownloaded) {
                AppLogger.log("GalleryCurlActivity: ", "onStartContent() step 2")
                val albumLogoView: ImageView = findViewById(ViewIds.activity_curl_studioLogo_imageView)
                albumLogoView.visibility = View.VISIBLE
                if (NetworkUtils.isNetworkAvailable(this)) {
                    AppLogger.log("GalleryCurlActivity: ", "onStartContent() step 21")
                    startAlbumUpdateWorker(lastUpdatedAt!!)
                }
                checkForExistingAlbumImages(lastUpdatedAt!!)
                AppLogger.log("GalleryCurlActivity: ", "onStartContent() step 3")
            } else {
                AppLogger.log("GalleryCurlActivity: ", "onStartContent() step 4")
                if (NetworkUtils.isNetworkAvailable(this)) {
                    AppLogger.log("GalleryCurlActivity: ", "onStartContent() step 5")
                    checkImages()
                    startAlbumUpdateWorker(lastUpdatedAt!!)
                    AppLogger.log("GalleryCurlActivity: ", "onStartContent() step 6")
                } else {
                    AppLogger.log("GalleryCurlActivity: ", "onStartContent() step 7")
                    checkImages()
                    listenNetworkState()
                    AppLogger.showMessage(this, this.getString(R.string.try_to_connect))
                    AppLogger.log("GalleryCurlActivity: ", "onStartContent() step 8")
                }
                AppLogger.log("GalleryCurlActivity: ", "onStartContent() step 9")
            }
            AppLogger.log("GalleryCurlActivity: ", "onStartContent() step 10")
        }
    }




    /**
     * Only task 1, the album images call, is handled. The response is serialised with Gson so
     * InsertAlbums can size the images it lists, and only a passing storage check saves the data
     * and continues. The worker receives the lastUpdatedAt field from the intent, not the value
     * onStartContent loaded.
     */
    override fun onSuccess(task: Int, response: Any) {
        if (task == 1) {
            AppLogger.log("GalleryCurlActivity Reponse", response.toString())
            if (AppLogger.hasEnoughStorage(
                    this, InsertAlbums.getAlbumImagesData(
                        Gson().toJson(response)
                    )
                )
            ) {
                AppLogger.log("GalleryCurlActivity Reponse1", response.toString())
                runBlocking {
                    AlbumResponseSaver(this@GalleryCurlActivity, response).save()
                }
                checkImages()
                // The stored images have no download URLs yet: the workers fetch them
                startAlbumUpdateWorker(lastUpdatedAt!!)
            } else {
                AppLogger.log("GalleryCurlActivity showStorageError", response.toString())
                showStorageError()
            }
        }
    }

    /**
     * Uses the asset descriptor's offset and length because the asset is a slice of a larger file,
     * and passing only the descriptor would make the player read from the wrong place. prepare()
     * is synchronous, so start() runs directly. On completion the stopped icon shows and i becomes
     * 2, so the next fab5 tap calls start(), which plays from the beginning again.
     */
    fun playFromAsset(){
        afd = assets.openFd("default_music.mp3")
        try {
            mPlayer?.setDataSource(afd!!.fileDescriptor, afd!!.startOffset, afd!!.length)
        } finally {
            afd?.close()
        }
        mPlayer?.prepare()
        mPlayer?.start()
        mPlayer?.setOnPreparedListener { mPlayer?.start() }
        mPlayer?.setOnCompletionListener {
            val fab5: FloatingActionButton = findViewById(ViewIds.fab5)
            fab5.setImageResource(R.drawable.ic_music_stop_note_black_24dp)
            i = 2
        }
    }
    /**
     * The same sequence as playFromAsset, but for a file path. The stream is closed straight after
     * setDataSource returns. Exceptions from setDataSource or prepare go up to playMusic, which
     * catches IllegalStateException only.
     */
    fun playFromLocale(musicFilePath : String){
        val fd = FileInputStream(File(musicFilePath))
        try {
            mPlayer?.setDataSource(fd.fd)
        } finally {
            fd.close()
        }
        mPlayer?.prepare()
        mPlayer?.start()
        mPlayer?.setOnCompletionListener {
            val fab5: FloatingActionButton = findViewById(ViewIds.fab5)
            fab5.setImageResource(R.drawable.ic_music_stop_note_black_24dp)
            i = 2
        }
        mPlayer?.setOnPreparedListener { mPlayer?.start() }
    }

    /**
     * Creates the player once and sets media audio attributes, or the legacy stream type below API
     * 21. An existing music file is played from disk. A missing file with a network and at least 1
     * MiB (1024 * 1024 = 1,048,576 bytes) of storage goes through DownloadAlbumMusic. Every other
     * case, including an empty music name, plays the bundled track.
     */
    fun playMusic(){
        AppLogger.log("CurlActivity: ", "playMusic() step 1 " + music)
        try {

            if (mPlayer == null) {
                mPlayer = MediaPlayer()
            }
            if (Build.VERSION.SDK_INT >= 21) {
                AppLogger.log("CurlActivity: ", "playMusic() step 1")
                val aa: AudioAttributes = AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
                AppLogger.log("CurlActivity: ", "playMusic() step 2")
                mPlayer?.setAudioAttributes(aa)
                AppLogger.log("CurlActivity: ", "playMusic() step 3")
            } else {
                AppLogger.log("CurlActivity: ", "playMusic() step 4")
                mPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            }
            if (music != "") {
               val musicFilePath = this.getExternalFilesDir(null)?.absolutePath +
                        "/" + resources.getString(R.string.main_folder_name) + "/" + music
                val musicFile = File(musicFilePath)
                if (musicFile.exists()) {
                    playFromLocale(musicFilePath)
                } else {
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        if (AppLogger.hasEnoughStorage(this, 1024 * 1024L)) {
                            DownloadAlbumMusic().execute()
                        }else{
                            AppLogger.log("CurlActivity: ", "playMusic() step 5")
                            playFromAsset()
                        }

                    } else {
                        AppLogger.log("CurlActivity: ", "playMusic() step 5")
                        playFromAsset()
                    }
                }
            } else {
                AppLogger.log("CurlActivity: ", "playMusic() step 6")
                playFromAsset()
            }
        } catch (e: IllegalStateException) {
             }
    }

    inner class DownloadAlbumMusic : AsyncTask<String, Int, Boolean>() {
        override fun doInBackground(vararg params: String?): Boolean {
            return false
        }
        /**
         * A true result plays the file from its expected local path under the main folder. false
         * falls back to the bundled track.
         */
        override fun onPostExecute(isMusicDownloaded: Boolean?) {
            super.onPostExecute(isMusicDownloaded)
            val musicLocalFilePath = getExternalFilesDir(null)?.absolutePath +
                    "/" + resources.getString(R.string.main_folder_name) + "/" + music
            if (isMusicDownloaded!!) {
                playFromLocale(musicLocalFilePath)
            }else{

                playFromAsset()
            }
        }
    }

    /**
     * Called from the pre-draw listener, after layout, so the height and width read here are the
     * real laid-out size of the curl view.
     */
    fun saveWidthAndHeightInPreference(){
        PreferenceHelper.saveInt(this, AppConfig.albumHeight, findViewById<CurlView>(ViewIds.curl_view).height)
        PreferenceHelper.saveInt(this, AppConfig.albumWidth, findViewById<CurlView>(ViewIds.curl_view).width)
    }

    /**
     * Every decoded image is put into the cache and counted. For example, with 10 names the work
     * below runs on the 11th call. decodedImagesCount is never reset here, so later calls go past
     * the size and skip the block.
     */
    override fun setDecodedImageInBitmap(imageName: String, bitmap: Bitmap){
        imageCache1?.putBitmap(imageName, bitmap)
        decodedImagesCount++
        // Once every image is decoded, fill the pages and reload the cover image into the cache
        if (imageNamesArrayList.size + 1 == decodedImagesCount) {
                fillPage()
                // An empty list starts another decode pass. Otherwise the cover image is decrypted
                // from the main folder and replaces its cache entry.
                val listOfAlbumImageWithoutCoverAndBack = runBlocking{ DecodedImageLoader(this@GalleryCurlActivity).load() }
                if (listOfAlbumImageWithoutCoverAndBack.isEmpty()) {
                    ImageDecodeImage().execute("")
                }else{
                    val coverImage: SingleAlbumOriginalPhotoUrl = runBlocking{ CoverImageDataLoader(this@GalleryCurlActivity).load() }
                    val coverImageStringWithExtension = coverImage.image + coverImage.image_extension
                    if (coverImageStringWithExtension!=""){
                        val folderPath: String? = getExternalFilesDir(null)?.toString()
                        val file = File(folderPath,getString(R.string.main_folder_name) +"/"+coverImageStringWithExtension )

                        imageCache1?.removeBitmap(coverImageStringWithExtension)
                        imageCache1?.putBitmap(coverImageStringWithExtension, EncryptAndDecryptFiles.decryptBitmap(file, this@GalleryCurlActivity))
                    }
                }
            }
    }

    /**
     * Called for each finished download. If the full-size file exists, the given bitmap goes into
     * the cache and no bitmap is decoded. Otherwise the thumb is decoded, through MemoryUtil when
     * its estimated size is larger than the free memory. Afterwards the progress bar and text are
     * refreshed from the DAO counts.
     */
    override fun setPercent(imageUrl: String, imageBitmap: Bitmap) {
        AppLogger.log2.log("CurlActivityLandscape setPercent:", imageUrl)
        val f = File(
            getExternalFilesDir(null),
            getString(R.string.main_folder_name)
                .toString() + "/" + imageUrl
        )
        val bitmap = if (f.exists()) {
            try {
                AppLogger.log2.log("CurlActivityexists setPercent:", imageUrl)
                imageCache1?.remove(imageUrl)
                imageCache1?.put(imageUrl, imageBitmap)
            } catch (e: IllegalStateException) {
                AppLogger.log2.log("CurlActivityLandscape ERROR :", e.message.toString())
            }
            // The exists branch yields null after caching directly, so the put after this if-else
            // applies only to the thumb bitmap.
            null
        } else {
            val thumb = File(
                getExternalFilesDir(null),
                getString(R.string.main_folder_name)
                    .toString() + "/thumb/" + imageUrl
            )
            if (MemoryUtil.instance
                    .estimateBitmapSize(thumb) > MemoryUtil.instance
                    .getFreeMemoryMb()
            ) {
                MemoryUtil.instance
                    .loadBitmap(
                        32,
                        thumb
                    )
            } else {
                BitmapFactory.decodeFile(thumb.absolutePath)
            }
        }
        if (bitmap != null) {
            imageCache1?.remove(imageUrl)
            imageCache1?.put(imageUrl, bitmap)
        }
        val cursor = runBlocking { pelleviaDao!!.getDownloadedImages(albumId!!) }

        totalUndownloadedImages = runBlocking {
            pelleviaDao!!.getCountOfUndownloadedImages(albumId!!)
        }
        totalDownloadedImages = cursor.size

        if (totalDownloadedImages == 0) {
            totalDownloadedImages = 1
        }

        var percent = 1
        try {
            // Integer percentage, for example 5 * 100 / 20 = 25. A zero denominator throws
            // ArithmeticException, which is caught, and the bar stays at 1.
            percent = totalDownloadedImages!! * 100 / totalUndownloadedImages!!
        } catch (e: ArithmeticException) {
            AppLogger.log2.log("DownloadImagesFragment :", e.message.toString())
        }

        findViewById<ProgressBar>(R.id.progressBar).progress = percent
        findViewById<TextView>(R.id.progress_textView).text = "$percent%"
        // The logo is shown, the pages on screen asked for again and the progress bar hidden only
        // while the activity is in the foreground.
        if (isActivityForeground && percent >= 100) {
            findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility =
                View.VISIBLE
            // Setting the current index to itself makes the curl view ask the provider for the
            // visible pages again, replacing placeholders with the downloaded images.
            curl.setCurrentIndex(curl.currentIndex)
            if (albumOrientation == 1) {
                setInvisibleProgressBarIfLandscape()
            } else {
                setInvisibleProgressBar()
            }
            // release() on a reference-counted lock that is not held throws, so the lock is
            // checked first. mWakeLock may still be unset at this point.
            if (mWakeLock?.isHeld == true) {
                AppLogger.log2.log("CurlActivityLandscape: ", "inside isOriginalsDownloadInSingleAlbum if 2")
                mWakeLock?.release()
            }
        }
    }

    /**
     * Rebuilds both structures from the DAO rows. imageNamesArrayList gets every name plus
     * extension in row order. albumImagesMap gets one two-slot entry per list_order. For example,
     * a first row with order 2 whose name contains "a" gives ["p.jpg", ""], and a later order-2
     * row without "a" fills the pair to ["p.jpg", "q.jpg"]. A later row for the same slot
     * overwrites it.
     */
    fun setImagesInImageArrayList1() {
        imageNames = runBlocking { ClickedImagesLoader(this@GalleryCurlActivity).load() }
        AppLogger.log2.log("GalleryCurlActivity", imageNames.toString())
        val image_list = arrayOf("image", "image_extension", "name", "list_order")
        imageNamesArrayList.clear()
        albumImagesMap.clear()
        val listAlbumImages = ArrayList<String>()

        if (imageNames!!.size > 0) {
            for (albumImage in imageNames!!) {
                imageNamesArrayList.add(albumImage.image + albumImage.image_extension)
                AppLogger.log2.log(
                    "setImagesInImageArrayList1",
                    albumImage.image + albumImage.image_extension + " --" + albumImage.name
                )
                // The contains check on name matches "a" anywhere in the name, not only a suffix.
                if (albumImagesMap.keys.contains(albumImage.list_order.toString())) {
                    AppLogger.log2.log("setImagesInImageArrayList2", albumImage.image + albumImage.image_extension)
                    if (albumImage.name.contains("a")) {
                        AppLogger.log2.log("setImagesInImageArrayList3", albumImage.image + albumImage.image_extension)
                        var imageArray = albumImagesMap[albumImage.list_order.toString()]
                        imageArray!![0] = albumImage.image + albumImage.image_extension

                    } else {
                        AppLogger.log2.log("setImagesInImageArrayList4", albumImage.image + albumImage.image_extension)
                        var imageArray = albumImagesMap[albumImage.list_order.toString()]
                        imageArray!![1] = albumImage.image + albumImage.image_extension
                    }
                } else {
                    val listAlbumImages = ArrayList<String>()
                    AppLogger.log2.log("setImagesInImageArrayList5", albumImage.image + albumImage.image_extension)
                    if (albumImage.name.contains("a")) {
                        AppLogger.log2.log("setImagesInImageArrayList6", albumImage.image + albumImage.image_extension)
                        listAlbumImages.add(0, albumImage.image + albumImage.image_extension)
                        listAlbumImages.add(1, "")
                    } else {
                        AppLogger.log2.log("setImagesInImageArrayList7", albumImage.image + albumImage.image_extension)
                        listAlbumImages.add(0, "")
                        listAlbumImages.add(1, albumImage.image + albumImage.image_extension)
                    }

                    albumImagesMap[albumImage.list_order.toString()] = listAlbumImages
                }
            }
        }

        AppLogger.log2.log("GalleryCurlActivity: ", "albumImagesMap : " + Gson().toJson(albumImagesMap))
        imageNamesArrayListSize = imageNamesArrayList.size
        // Moves the first image name to the end of the list
        try {
            // The index is always 0 here. For example, [A, B, C] becomes [B, C, A]. An empty list
            // throws IndexOutOfBoundsException, which is caught and logs, leaving the list empty.
            val index = imageNamesArrayList.indexOf(imageNamesArrayList[0])
            val itemToMove = imageNamesArrayList[0]
            imageNamesArrayList.removeAt(index)
            imageNamesArrayList.add(imageNamesArrayList.size, itemToMove)
        } catch (e: IndexOutOfBoundsException) {
            AppLogger.log2.log("GalleryCurlActivity:", e.message.toString())
        }

        totalAlbumPaperSize = runBlocking {
            pelleviaDao!!.getCountOfTotalAlbumPages(albumId!!)
        }
        AppLogger.log2.log("getCountOfTotalAlbumPages", totalAlbumPaperSize.toString())
    }

    /**
     * Loads the original URLs, writes them back through updateOriginalUrls and then starts a fresh
     * instance with all current extras before finishing this one. The new instance runs onStart,
     * and onStartContent, from the start.
     */
    fun setOriginalUrl() {

        var imageUrlList = runBlocking {
            pelleviaDao!!.getOriginalImageUrls(albumId!!)
        }
        runBlocking {
            pelleviaDao!!.updateOriginalUrls(imageUrlList)
        }

            val intent = Intent(mContext, GalleryCurlActivity::class.java)
            intent.putExtra("album_id", albumId!!)
            intent.putExtra("album_name", albumName)
            intent.putExtra("music", music)
            intent.putExtra("album_size", albumSize)
            intent.putExtra("album_type", albumType)
            intent.putExtra("updated_at", lastUpdatedAt)
            intent.putExtra("orientation", orientation)
            intent.putExtra("eventsRandomId", eventsRandomId)
            intent.putExtra("eventsPasscode", eventsPasscode)
            intent.putExtra("eventsUrl", eventsUrl)
            intent.putExtra("eventType", eventsType)
            intent.putExtra("eventId", eventId)
            startActivity(intent)
            finish()

    }

    /**
     * Jumps the curl view to the tapped page index. For every index except 0 and the last position
     * of mergedBitmapImageNameArrayList, both names of the tapped pair are saved as imageNameFirst
     * and imageNameSecond.
     */
    override fun singleImageClickListener(indexValue: Int, imageList: ArrayList<String>) {
        curl.setCurrentIndex(indexValue)

        // Pages other than the first and the last remember the names of their two images
        if ((indexValue != 0
                    && indexValue != mergedBitmapImageNameArrayList.size - 1)
        ) {
            PreferenceHelper.prefs.save(
                mContext!!,
                "imageNameFirst",
                imageList[0]
            )
            PreferenceHelper.prefs.save(
                mContext!!,
                "imageNameSecond",
                imageList[1]
            )
        }
    }

    /**
     * Chains the album update worker with the worker that fetches the un-downloaded image urls
     * and observes the results of both.
     *
     * @param page page number passed to the album update worker
     */
    fun startAlbumUpdateWorker(page: Int) {
        // The album update worker gets the album id, the page value as a string and a flag marking
        // the call as coming from the gallery. The URL worker gets the id, a page_status value and
        // the current storage flag.
        var inputDataUpdateAlbum = Data.Builder()
            .putInt(AppConstants.EventIdKey.albumIdKey(), albumId!!)
            .putString(AppConstants.EventIdKey.pageKey(), page.toString())
            .putBoolean("isComeFromGallery", true)
            .build()

        var inputDataForImageUrl = Data.Builder()
            .putInt("id", albumId!!)
            .putInt("page_status", 8)
            .putBoolean("storage", insufficientStorage)
            .build()


        val updateAlbum =
            OneTimeWorkRequest.Builder(UpdateAlbumImagesWorker::class.java).setInputData(inputDataUpdateAlbum)
                .build()
        val mediumImageUrlWorker =
            OneTimeWorkRequest.Builder(GetUnDownloadedImageUrlworker::class.java).setInputData(inputDataForImageUrl)
                .addTag("update_album").build()


        val workManager = WorkManager.getInstance()
        // In a WorkManager chain the second request runs only after the first one succeeds. If the
        // update fails, the URL worker is not run.
        workManager.beginWith(updateAlbum)
            .then(mediumImageUrlWorker)
            .enqueue()


        // Observe album update worker
        workManager.getWorkInfoByIdLiveData(updateAlbum.id)
            .observe(this@GalleryCurlActivity, Observer {
                AppLogger.log2.log(
                    "GalleryCurlActivityWorker",
                    it.toString()
                )

                val status = it!!.state ?: return@Observer
                val outputData = it.outputData

                when (status) {
                    // Only SUCCEEDED is handled. Any other output value restores the storage flag
                    // to true.
                    WorkInfo.State.SUCCEEDED -> {
                        // 4 means the storage is full
                        if (outputData.getInt("update_album", 0) != 4) {
                            insufficientStorage = true

                        } else {
                            insufficientStorage = false
                            showStorageError()
                        }
                    }
                    else -> {
                    }
                }
            })
        workManager.getWorkInfoByIdLiveData(mediumImageUrlWorker.id)
            .observe(this@GalleryCurlActivity, Observer {

                AppLogger.log2.log(
                    "GalleryCurlActivityImagesDownloadWorker",
                    it.toString()
                )

                val status = it!!.state ?: return@Observer
                val outputData = it.outputData

                when (status) {
                    WorkInfo.State.SUCCEEDED -> {
                        // Result 1 re-runs checkImages so the new URLs are picked up and
                        // downloaded. Result 4 shows the storage error and clears the flag.
                        // Results 2, 3 and 5 change nothing. Any other value sets the flag back to
                        // true.
                        when (outputData.getInt("update_image", 0)) {
                            1 -> {
                                AppLogger.log2.log(
                                    "GalleryCurlActivityCheckImgas",
                                    "CurlActivityCheckImgas"
                                )

                                checkImages()

                            }
                            2 -> {
                            }
                            4 -> {  //storage is full so show dialog and set insufficientStorage to false
                                insufficientStorage = false
                                showStorageError()
                            }
                            3 -> {

                            }
                            5 -> {

                            }
                            else -> {
                                // set to true if not any of cases matches
                                insufficientStorage = true
                            }
                        }
                    }
                    else -> {
                    }
                }

            })
    }

    /**
     * Writes the bitmap as a PNG to the given name under the main folder, replacing any file
     * already there. PNG is lossless, so the quality value of 100 has no effect. Only
     * OutOfMemoryError and NullPointerException are caught and logged.
     */
    fun saveBitmapAsImage(originalBitmap: Bitmap, fileName: String) {
        val TAG = "GalleryCurlActivity : "

        val externalStorage = getExternalFilesDir(null)
        val folder = File(
            externalStorage,
            getString(R.string.main_folder_name) + "/" + fileName
        )

        try {
            val outputStream = FileOutputStream(folder)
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


    /**
     * Supplies the curl view with pages built from albumImagesMap and the disk cache. getPageCount
     * returns totalAlbumPaperSize. updatePage fills both sides of a page and records the names of
     * the visible pair in preferences.
     */
    private inner class PageProvider : CurlView.CurlPageProvider {
        override fun getPageCount(): Int {
            // The count is totalAlbumPaperSize, the album's number of pages.
            return totalAlbumPaperSize
        }

        override fun getCurlState(state: String?) {
            this@GalleryCurlActivity.mStateOfCurl = state ?: "0"
        }


        /**
         * Draws the photo over a brown page-sized rectangle on a white bitmap.
         */
        private fun loadBitmap(width: Int, height: Int, index: Int, photo: Bitmap): Bitmap {
            // The photo drawable is stretched over the whole page with no margin, so its aspect
            // ratio is not kept. For example, a photo of any size fills a 540x700 page exactly.
            // The brown rectangle underneath shows only where the photo is transparent.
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
            c.drawRect(displayRect, paint1)
            displayRect.left += 0
            displayRect.right -= 0
            displayRect.top += 0
            displayRect.bottom -= 0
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
            // Scaling X by -1 mirrors the photo left to right. createBitmap applies the matrix and
            // returns a new bitmap of the same size as the photo.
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

        /**
         * index is the page number and is used as a position in the ordered key array. For
         * example, index 3 reads the fourth list_order entry. Side 1 is drawn from the current
         * entry and side 2 from the next one, mirrored. The last page instead uses the first entry
         * for its back. A pair whose both slots are empty leaves side 2 unset because the method
         * returns early.
         */
        override fun updatePage(page: CurlPage, width: Int, height: Int, index: Int) {
            currentIndexValue = index

            val map = albumImagesMap.keys.toTypedArray()

            AppLogger.logger.info("GalleryCurlActivity :", "updatePage Key Array : ${map.contentToString()}")

            val list = albumImagesMap[map[index]]

            AppLogger.logger.info("GalleryCurlActivity :", "K Value: $index  -- $mStateOfCurl")

            try {
                when (mStateOfCurl) {
                    "0" -> {
                        // For the first two indices, the names come from the second entry, or from
                        // the first when only one exists. A full pair is stored as it is. A pair
                        // with one side empty is stored as slot 1 of the first entry followed by
                        // the filled slot.
                        if (index == 0 || index == 1) {
                            // Falls back to the first entry when there is no second one
                            val key = try {
                                albumImagesMap[map[1]]!!
                            } catch (e: IndexOutOfBoundsException) {
                                albumImagesMap[map[0]]!!
                            }
                            if (key[0].isNotEmpty() && key[1].isNotEmpty()) {
                                PreferenceHelper.putString(mContext!!, "imageNameFirst", key[0])
                                PreferenceHelper.putString(mContext!!, "imageNameSecond", key[1])
                            } else if (key[0].isNotEmpty() && key[1].isEmpty()) {
                                PreferenceHelper.putString(mContext!!, "imageNameFirst", albumImagesMap[map[0]]!![1])
                                PreferenceHelper.putString(mContext!!, "imageNameSecond", key[0])
                            } else if (key[0].isEmpty() && key[1].isNotEmpty()) {

                                PreferenceHelper.putString(mContext!!, "imageNameFirst", albumImagesMap[map[0]]!![1])
                                PreferenceHelper.putString(mContext!!, "imageNameSecond", key[1])
                            }


                        } else if (index == totalAlbumPaperSize - 2) {
                            val key = albumImagesMap[map[totalAlbumPaperSize - 1]]
                            PreferenceHelper.putString(mContext!!, "imageNameFirst", key!![0])
                            PreferenceHelper.putString(mContext!!, "imageNameSecond", key[1])
                            if (key[0].isNotEmpty() && key[1].isNotEmpty()) {
                                PreferenceHelper.putString(mContext!!, "imageNameFirst", key[0])
                                PreferenceHelper.putString(mContext!!, "imageNameSecond", key[1])
                            } else if ((key[0].isEmpty() && key[1].isNotEmpty())) {
                                PreferenceHelper.putString(mContext!!, "imageNameFirst", key[1])
                                PreferenceHelper.putString(mContext!!, "imageNameSecond", albumImagesMap[map[0]]!![0])
                            } else if ((key[0].isNotEmpty() && key[1].isEmpty())) {
                                PreferenceHelper.putString(mContext!!, "imageNameFirst", key[0])
                                PreferenceHelper.putString(mContext!!, "imageNameSecond", albumImagesMap[map[0]]!![0])
                            } else {
                                PreferenceHelper.putString(mContext!!, "imageNameFirst", key[0])
                                PreferenceHelper.putString(mContext!!, "imageNameSecond", key[1])
                            }
                        } else {
                            // Other indices store the next entry's pair. For example, index 4
                            // stores position 5's names.
                            val key = albumImagesMap[map[index + 1]]
                            PreferenceHelper.putString(mContext!!, "imageNameFirst", key!![0])
                            PreferenceHelper.putString(mContext!!, "imageNameSecond", key[1])
                        }
                    }
                    "1" -> {
                        // In state "1", index 0 stores the first entry, the last index stores the
                        // last entry (completed from the first entry's slot 0 when one side is
                        // empty), and every other index stores the current entry.
                        if (index == 0) {
                            val key = albumImagesMap[map[0]]
                            PreferenceHelper.putString(mContext!!, "imageNameFirst", key!![0])
                            PreferenceHelper.putString(mContext!!, "imageNameSecond", key[1])
                        } else if (index == totalAlbumPaperSize - 1) {
                            val key = albumImagesMap[map[totalAlbumPaperSize - 1]]
                            PreferenceHelper.putString(mContext!!, "imageNameFirst", key!![0])
                            PreferenceHelper.putString(mContext!!, "imageNameSecond", key[1])

                            if (key[0].isNotEmpty() && key[1].isNotEmpty()) {
                                PreferenceHelper.putString(mContext!!, "imageNameFirst", key[0])
                                PreferenceHelper.putString(mContext!!, "imageNameSecond", key[1])
                            } else if (key[0].isNotEmpty() && key[1].isEmpty()) {
                                PreferenceHelper.putString(mContext!!, "imageNameFirst", key[0])
                                PreferenceHelper.putString(mContext!!, "imageNameSecond", albumImagesMap[map[0]]!![0])
                            } else if (key[0].isEmpty() && key[1].isNotEmpty()) {
                                PreferenceHelper.putString(mContext!!, "imageNameFirst", key[1])
                                PreferenceHelper.putString(mContext!!, "imageNameSecond", albumImagesMap[map[0]]!![0])
                            } else {
                                PreferenceHelper.putString(mContext!!, "imageNameFirst", key[0])
                                PreferenceHelper.putString(mContext!!, "imageNameSecond", key[1])
                            }
                        } else {
                            PreferenceHelper.putString(mContext!!, "imageNameFirst", list!![0])
                            PreferenceHelper.putString(mContext!!, "imageNameSecond", list[1])
                        }
                    }
                }
            } catch (e: ArrayIndexOutOfBoundsException) {
                // Store the current page's images instead
                PreferenceHelper.putString(mContext!!, "imageNameFirst", list!![0])
                PreferenceHelper.putString(mContext!!, "imageNameSecond", list[1])
            }

            AppLogger.logger.info("GalleryCurlActivity :", "totalAlbumPaperSize : $totalAlbumPaperSize , k : $index")


            // The last page shows slot 1 of the current entry when both slots are filled, and grey
            // (180, 180, 180) otherwise. Its back is the first entry's slot 0, mirrored. For
            // example, with 10 pages this is index 9. An OutOfMemoryError on either side draws the
            // blank 320x426 page instead.
            if (totalAlbumPaperSize - 1 == index) {
                try {
                    if (albumImagesMap[map[index]]!![0] != "" && albumImagesMap[map[index]]!![1] != "") {
                        AppLogger.logger.info("GalleryCurlActivity : ", "updatePage : if step 2 K::$index")
                        page.setBitmap(loadBitmap(width, height, index, getBitmapFromIndex1(list!![1])), 1)
                    } else {
                        AppLogger.logger.info("GalleryCurlActivity : ", "updatePage : if step 1 K::$index")
                        page.setColor(Color.rgb(180, 180, 180), 1)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setBitmap(loadBitmap(width, height, index, getSampleEmptyBitmap()), 1)
                }
                try {
                    page.setBitmap(loadBitmap1(width, height, index, getBitmapFromIndex1(albumImagesMap[map[0]]!![0])), 2)

                } catch (e: OutOfMemoryError) {
                    page.setBitmap(loadBitmap1(width, height, index, getSampleEmptyBitmap()), 2)
                }
            } else if (index == 0) {
                try {
                    if (albumImagesMap[map[index]]!![1] == "") {
                        AppLogger.logger.info("GalleryCurlActivity : ", "updatePage : if else step 1")
                        page.setColor(Color.rgb(180, 180, 180), 1)
                    } else {
                        AppLogger.logger.info("GalleryCurlActivity : ", "updatePage : if else step 2 K::$index : ${list!![1]}")
                        page.setBitmap(loadBitmap(width, height, index, getBitmapFromIndex1(list[1])), 1)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setBitmap(loadBitmap(width, height, index, getSampleEmptyBitmap()), 1)
                }
                try {
                    if (albumImagesMap[map[index + 1]]!![0] != "" && albumImagesMap[map[index + 1]]!![1] != "") {
                        AppLogger.logger.info("GalleryCurlActivity : ", "updatePage : if else step 3 K::$index")
                        val hashMap1 = albumImagesMap[map[index + 1]]
                        page.setBitmap(loadBitmap1(width, height, index, getBitmapFromIndex1(hashMap1!![0])), 2)
                    } else {
                        page.setColor(Color.rgb(180, 180, 180), 2)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setBitmap(loadBitmap1(width, height, index, getSampleEmptyBitmap()), 2)
                }
            } else if (index == 1) {
                try {
                    if (albumImagesMap[map[index]]!![1] == "") {
                        AppLogger.logger.info("GalleryCurlActivity : ", "updatePage : if else step 1")
                        page.setColor(Color.rgb(180, 180, 180), 1)
                    } else {
                        AppLogger.logger.info("GalleryCurlActivity : ", "updatePage : if else step 2 K::$index : ${list!![0]}")
                        page.setBitmap(loadBitmap(width, height, index, getBitmapFromIndex1(list[1])), 1)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setBitmap(loadBitmap(width, height, index, getSampleEmptyBitmap()), 1)
                }
                try {
                    if (albumImagesMap[map[index + 1]]!![0] == "" && albumImagesMap[map[index + 1]]!![1] != "") {
                        AppLogger.logger.info("GalleryCurlActivity : ", "updatePage : if else step 4 K::$index : ${albumImagesMap[map[index + 1]]!![1]}")
                        page.setBitmap(loadBitmap1(width, height, index, getBitmapFromIndex1(albumImagesMap[map[index + 1]]!![1])), 2)
                    } else if (albumImagesMap[map[index + 1]]!![0] == "" && albumImagesMap[map[index + 1]]!![1] == "") {
                        return
                    } else {
                        AppLogger.logger.info("GalleryCurlActivity : ", "updatePage : if else step 4 K::$index : ${albumImagesMap[map[index + 1]]!![0]}")
                        page.setBitmap(loadBitmap1(width, height, index, getBitmapFromIndex1(albumImagesMap[map[index + 1]]!![0])), 2)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setBitmap(loadBitmap1(width, height, index, getSampleEmptyBitmap()), 2)
                }
            } else {
                // Inner pages need both slots of their own entry filled to show slot 1. Otherwise
                // side 1 is grey. Side 2 follows the same rules as for index 1.
                try {
                    if (albumImagesMap[map[index]]!![0] != "" && albumImagesMap[map[index]]!![1] != "") {
                        AppLogger.logger.info("GalleryCurlActivity : ", "updatePage : if else step 2 K::$index : ${list!![0]}")
                        page.setBitmap(loadBitmap(width, height, index, getBitmapFromIndex1(list[1])), 1)
                    } else {
                        AppLogger.logger.info("GalleryCurlActivity : ", "updatePage : if else step 1")
                        page.setColor(Color.rgb(180, 180, 180), 1)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setBitmap(loadBitmap(width, height, index, getSampleEmptyBitmap()), 1)
                }
                try {

                    if (albumImagesMap[map[index + 1]]!![0] == "" && albumImagesMap[map[index + 1]]!![1] != "") {
                        AppLogger.logger.info("GalleryCurlActivity : ", "updatePage : if else step 4 K::$index : ${albumImagesMap[map[index + 1]]!![1]}")
                        page.setBitmap(loadBitmap1(width, height, index, getBitmapFromIndex1(albumImagesMap[map[index + 1]]!![1])), 2)
                    } else if (albumImagesMap[map[index + 1]]!![0] == "" && albumImagesMap[map[index + 1]]!![1] == "") {
                        return
                    } else {
                        AppLogger.logger.info("GalleryCurlActivity : ", "updatePage : if else step 4 K::$index : ${albumImagesMap[map[index + 1]]!![0]}")
                        page.setBitmap(loadBitmap1(width, height, index, getBitmapFromIndex1(albumImagesMap[map[index + 1]]!![0])), 2)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setBitmap(loadBitmap1(width, height, index, getSampleEmptyBitmap()), 2)
                }
            }

        }
    }

    inner class ImageDecodeImage : AsyncTask<String, Int, String>() {
        /**
         * The names are copied when the task is constructed on the main thread, so the background
         * loop never walks the live list. setImagesInImageArrayList1 clears and refills that live
         * list.
         */
        private val imageNamesSnapshot = ArrayList(imageNamesArrayList)

        override fun doInBackground(vararg params: String): String? {
            try {
                AppLogger.log("GalleryCurlActivity:", "inside ImageDecodeImage: " + imageNamesArrayList.size)

                imageArrayList.clear()

                // Each existing file is decrypted, copied and replaces its cache entry, which
                // swaps out the placeholders from getModelList. Names without a file are skipped.
                // Cancellation is checked after each image, so onBackPressed stops the loop at the
                // next image.
                for ((index, _) in imageNamesSnapshot.withIndex()) {
                    AppLogger.log("GalleryCurlActivity:", "inside ImageDecodeImage: " + imageNamesSnapshot[index])

                    val imageName3 = imageNamesSnapshot[index]
                    val imagePath: File? = if (File(getExternalFilesDir(null)?.toString(), "${getString(R.string.main_folder_name)}/$imageName3").exists()) {
                        File(getExternalFilesDir(null)?.toString(), "${getString(R.string.main_folder_name)}/$imageName3")
                    } else null

                    imagePath?.let {
                        val image  = EncryptAndDecryptFiles.decryptToBitmap(it, this@GalleryCurlActivity)
                        // If decryptToBitmap returns null, this throws a NullPointerException. The
                        // catch below then ends the whole loop, so later images are not cached.
                        val copyBitmap = Bitmap.createBitmap(image)
                        imageCache1?.remove(imageName3)
                        imageCache1?.put(imageName3, copyBitmap)
                    }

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

            return null
        }


        override fun onPostExecute(aVoid: String?) {
            super.onPostExecute(aVoid)
            // Re-requesting the current index redraws the visible pages from the cache, which the
            // loop has just filled.
            curl.setCurrentIndex(curl.currentIndex)
        }


    }


    companion object {
        /**
         * TAG is the simple class name. convertArrayToString joins with commas and no spaces, so
         * ["x", "y"] becomes "x,y" and an empty array becomes an empty string.
         */
        val TAG = GalleryCurlActivity::class.simpleName


        /* Joins an array of strings into a single comma separated string. */
        fun convertArrayToString(array: Array<String>): String {
            return array.joinToString(",")
        }
    }

    /**
     * Runs one disk-cache operation per execution off the main thread. The first parameter must be
     * an Int, or the cast fails. Codes that match none of the four branches do nothing. Because
     * execute uses the serial executor, operations queued in onCreate, onBackPressed and onDestroy
     * run in that order, after any ImageDecodeImage task queued before them.
     */
    @SuppressLint("StaticFieldLeak")
    inner class CacheAsyncTask : AsyncTask<Any, Void, Void>() {

        override fun doInBackground(vararg params: Any?): Void? {
            when (params[0] as Int) {
                MESSAGE_CLEAR -> {
                    imageCache1?.clearCache()
                }
                MESSAGE_INIT_DISK_CACHE -> {
                    imageCache1?.initDiskCache()
                }
                MESSAGE_FLUSH -> {
                    imageCache1?.flush()
                }
                MESSAGE_CLOSE -> {
                    imageCache1?.close()
                }
            }
            return null
        }
    }
}
