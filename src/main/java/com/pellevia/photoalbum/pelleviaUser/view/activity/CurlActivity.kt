/*
 * Shows one album as a page-curl book with background music and keeps the album's images
 * downloaded and current. onStart calls onStartContent, which either requests the album list from
 * the server or goes to checkImages. checkImages refreshes image URLs when the database has none,
 * builds imageNamesArrayList and albumImagesMap, fills the disk cache, opens the book through
 * fillPage and queues original downloads; each finished download moves the progress bar through
 * setPercent. PageProvider builds page textures from albumImagesMap groups, reading bitmaps from
 * imageCache1 through getBitmapFromIndex1, so the map, the page count and the cache must be ready
 * before fillPage installs it. Music state lives in the field i, which the fab5 button, the player
 * completion callbacks, onPause and onResume share, and every disk cache operation goes through
 * CacheAsyncTask, starting with the initialisation queued in onCreate.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.animation.Animator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.database.CursorIndexOutOfBoundsException
import android.database.DatabaseUtils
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
import android.os.StrictMode
import android.os.SystemClock
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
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
import app.config.UrlListClass
import app.core.common.base.config.AlbumClickGate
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
import com.google.gson.JsonObject
import com.pellevia.photoalbum.pelleviaUser.adapter.ImageSliderAdapter2
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.InsertAlbums
import com.pellevia.photoalbum.pelleviaUser.appUtils.json.JsonBuilder
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetUnDownloadedImageUrlworker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.UpdateAlbumImagesWorker
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum.EventAlbumImagesResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.networkConnectionModel.ConnectionModel
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger as Logger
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
import com.pellevia.photoalbum.pelleviaUser.utils.display.AnimationSequence
import com.pellevia.photoalbum.pelleviaUser.utils.display.GuideListener
import com.pellevia.photoalbum.pelleviaUser.utils.display.GuideView
import com.pellevia.photoalbum.pelleviaUser.utils.display.GuideViewConfig
import com.pellevia.photoalbum.pelleviaUser.utils.memory.MemoryUtil
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target


import `in`.pellevia.app.skphotography.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.SoftReference
import java.net.HttpURLConnection
import java.net.URL
import java.util.Arrays

/**
 * Page-curl album viewer; it also receives action, image download, image load and API response
 * callbacks.
 *
 * Album viewer built on CurlView. getModelList fills imageCache1 from imageNamesArrayList, then
 * fillPage opens the curl view at the page of Clickedpositon.
 *
 * Shows an album's pages in a CurlView with background music, and refreshes or downloads the
 * album's images through the API callbacks below.
 */
class CurlActivity : AppCompatActivity(), ActionListener2, ActionListener, ImageDownloadListener, ApiResponseListener,
    ImageLoadListener {

    /**
     * 1-based position of the picture to open. fillPage turns it into a curl page index, and
     * onCreate sets it to 1, so the album opens on page 0.
     */
    private var Clickedpositon: Int = 0
    /**
     * Message code for CacheAsyncTask that clears the disk cache. Its value 0 differs from the
     * three codes declared as vals below, and only onBackPressed sends it.
     */
    private var MESSAGE_CLEAR: Int = 0
    private var afd: AssetFileDescriptor? = null
    private var albumId: Int? = null
    private var albumName: String? = null
    /**
     * 1 for Landscape, 2 for Portrait and 3 for any other value or a missing extra. It selects the
     * layout, the placeholder drawable, the FAB menu variant, the progress-bar variant and the
     * guide tour.
     */
    private var albumOrientation: Int = 0
    /**
     * Set in onCreate from the album_size extra as width and height joined by x, such as 1200x800,
     * and passed on unchanged when this activity starts a fresh copy of itself.
     */
    lateinit var albumSize: String
    private var albumType: Int? = null
    private var b: Bitmap? = null
    private var bitmapImage: Bitmap? = null
    private var bitmapImage1: Bitmap? = null
    //For BitmapCache objects
    private var cache: BitmapCache? = null
    private var canvas: Canvas? = null
    private var clickedPosition: Int = 0
    lateinit var curl: CurlView
    private var curlViewGoneThread: Thread? = null
    private var curlViewHeight: Int? = null
    /**
     * Half of the curl view's measured width, set once by the pre-draw listener in onCreate
     * together with curlViewHeight.
     */
    private var curlViewWidth: Int? = null
    /**
     * Last page index passed to updatePage or updatePage11. onPause saves it under currentIndex
     * unless the back button was pressed, and onResume restores it.
     */
    private var currentIndexValue: Int = 0
    private var dbHelper: DbHelper? = null
    /**
     * Counts calls to setDecodedImageInBitmap; the refresh there runs when the count equals the
     * name count plus one.
     */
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
    // Music button state: 0 while playing, 2 while paused or stopped
    private var i: Int = 0
    private var image: File? = null
    private var image1: File? = null
    /**
     * Disk-backed bitmap cache keyed by image file name. getModelList, ImageDecodeImage and the
     * download callbacks write to it, PageProvider reads it through getBitmapFromIndex1, and
     * CacheAsyncTask initialises, flushes, clears and closes it away from the main thread.
     */
    private var imageCache1: DiskLruImageCache? = null
    private var imageDecodeImage: ImageDecodeImage? = null
    /**
     * Cursor over the album's images in list order. setImagesInImageArrayList1 closes the previous
     * cursor before it replaces it.
     */
    private var imageNames: Cursor? = null
    /**
     * Name count taken just before the first name is moved to the end. The move keeps the size, so
     * both counts agree; updatePage11 uses this value to find the middle page.
     */
    var imageNamesArrayListSize: Int = 0
    /**
     * Set by fillPage. showStorageError uses it to choose between a dialog that leaves the open
     * album on screen and one whose Cancel also closes the activity.
     */
    private var isAlbumVisible: Boolean = false
    /**
     * True from showFABMenu or showFABMenuIfLandscape until a close method runs. The main FAB
     * toggles on it, and the close animation listeners hide the button rows only while it is
     * false.
     */
    internal var isFABOpen: Boolean = false
    private var isUp: Boolean = false
    private var k: Int = 0
    private var lastUpdatedAt: Int? = null
    /**
     * Playback position in milliseconds. onPause saves it when it pauses playing music, and
     * onResume seeks back to it.
     */
    private var length: Int = 0
    private var loadBitmap: Bitmap? = null
    private var mContext: Context? = null
    /**
     * Created lazily by playMusic or playMusic1. onBackPressed and onDestroy release it.
     */
    private var mPlayer: MediaPlayer? = null
    private var mToolbar: Toolbar? = null
    /**
     * Acquired by checkImages while some originals are missing and the network is up. setPercent
     * releases it at 100% and onDestroy releases it when it is still held.
     */
    private var mWakeLock: PowerManager.WakeLock? = null
    private var mergedImages: Bitmap? = null
    private var music: String? = null
    /**
     * Set to true by onPause when it paused music that was playing. onResume changes the player
     * only while this is true.
     */
    private var musicPlay: Boolean = false
    private var numberOfHalfImages: Int = 0
    /**
     * Set by onBackPressed so that the onPause that follows stores page 0 instead of the current
     * page.
     */
    private var onBackPressedValue: Boolean = false
    private var orientation: String? = null
    private var photoUrl: String? = null
    private var projectFolder: File? = null
    private var resized: Bitmap? = null
    private var result: Bitmap? = null
    private var sampleBitmap: Bitmap? = null
    /**
     * Number of image groups in the album, read from the database. PageProvider reports it as the
     * page count and compares against it to find the last page.
     */
    private var totalAlbumPaperSize: Int = 0
    private var totalDownloadedImages: Int? = null
    private var viewPager: ViewPager? = null
    private var y: Bitmap? = null
    private var a = 1
    /**
     * Gate for getModelList, getModelList1 and BitmapDecodeImage. The last two set it to false so
     * that they do their work once; getModelList leaves it true.
     */
    private var isShowAlbum = true
    private var indexvalue: Int? = 0
    /**
     * Image file names, each a name plus extension, in list order with the first name moved to the
     * end. setImagesInImageArrayList and setImagesInImageArrayList1 rebuild it.
     */
    private var imageNamesArrayList = ArrayList<String>()
    /**
     * Insertion order matters here because getBitmapFromIndex looks up bitmaps by position. A
     * repeated name replaces the earlier bitmap but keeps that entry's original position.
     */
    private var bitmapHashMap = LinkedHashMap<String, Bitmap?>()
    private var bitmapHashMap1 = LinkedHashMap<String, SoftReference<Bitmap>>()
    /**
     * Denominator of the progress percentage. Each setPercent variant reloads it from a database
     * count.
     */
    private var totalUndownloadedImages: Int? = 1
    private var imageArrayList = ArrayList<String>()
    /**
     * Curl state string that CurlView reports through PageProvider.getCurlState, with null stored
     * as "0". updatePage and updatePage11 choose which image names to store according to "0" or
     * "1".
     */
    private var mStateOfCurl = "0"
    /**
     * Filled by getMergedImageNameArrayList. singleImageClickListener uses its size to recognise
     * the last slider position.
     */
    private var mergedBitmapImageNameArrayList = ArrayList<Bitmap>()
    /**
     * Passed to the download worker as its storage input. The worker observers set it to false
     * after a status 4 and to true after most other statuses.
     */
    private var insufficientStorage = true
    /**
     * Key order is the page order: position k in the key array selects the spread for page k, so
     * this must stay insertion-ordered. Each value is read at indexes 0 and 1, and "" marks an
     * empty slot. The slider lists groups in the order they were added.
     */
    private var albumImagesMap = LinkedHashMap<String, ArrayList<String>>()
    /**
     * Cleared by onBackPressed, so later download callbacks in setPercent no longer change the
     * views or the wake lock.
     */
    private var isActivityForeground = true
    private var pageIndex = 1
    private var startIndex = 1
    /**
     * Allows getModelList one retry after a NullPointerException.
     */
    private var passCount: Int = 0
    private var normalBackground: Bitmap? = null
    /**
     * fab2 toggles music together with its page turn only when this is 1. It starts at 0.
     */
    private var songuri: Int = 0
    // Message codes handled by CacheAsyncTask
    private val MESSAGE_INIT_DISK_CACHE = 1
    private val MESSAGE_FLUSH = 2
    private val MESSAGE_CLOSE = 3

    /**
     * Main loading step. It keeps the device awake while originals are missing and the network is
     * up. Then it either asks the server for fresh image URLs (request code 2; onSuccess handles
     * it and restarts the activity) or builds the page lists, fills the cache, opens the album and
     * queues original downloads. The wake lock is taken only when none is held, so repeated calls
     * do not stack locks.
     */
    @SuppressLint("InvalidWakeLockTag")
    private fun checkImages() {
        // onCreate always sets albumId, falling back to 1, so the albumId!! calls in this method
        // do not throw.
        AppLogger.log("checkImages", dbHelper?.getImageCount(albumId!!)!!.toString())
        if (!dbHelper?.areAllAlbumImagesOriginal(albumId!!)!!) {
            AppLogger.log("CurlActivityLandscape: ", "inside isOriginalsDownloadInSingleAlbum if 1")
            if (NetworkUtils.isConnected(this) && mWakeLock?.isHeld != true) {
                // keep the device awake while the original images are downloaded
                val manager = getSystemService(Context.POWER_SERVICE) as PowerManager
                // The flags and tag are passed as they stand. The lock has no timeout and stays
                // held until setPercent reaches 100% or onDestroy releases it.
                this.mWakeLock = manager.newWakeLock(6, "MyTag")
                mWakeLock?.acquire()
            }
        }
        // When the database has no temporary URL for the album, the URL refresh request goes out
        // instead of the local load; onSuccess for code 2 then starts a fresh copy of this
        // activity.
        if (!dbHelper!!.isTemporaryUrlAvailable(albumId!!)) {
            AppLogger.log("CurlActivity: ", "checkImages inside if")
            // The response class RefreshImageUrl and request code 2 must match the
            // REFRESH_ALBUM_IMAGES branch of onSuccess, which casts the response to that class.
            JsonApiRequestHelper(this).request("albums/image", getJsonObject(), RefreshImageUrl::class.java, this, 2)
        } else {
            AppLogger.log("CurlActivity: ", "checkImages inside if else  --" + dbHelper?.getImageCount(albumId!!))
            // The name list and albumImagesMap must exist before getModelList and the page
            // provider read them.
            setImagesInImageArrayList1()
            // hasEnoughStorage receives the album's image count. When the check fails the album is
            // neither shown nor downloaded, and the storage dialog offers a retry through
            // onStartContent.
            if (AppLogger.hasEnoughStorage(this, dbHelper?.getImageCount(albumId!!)!!)) {
                getModelList()
                // Runs only when the storage check passed.
                downloadOriginalAlbumImages()
            } else {
                showStorageError()
            }
        }
        AppLogger.log("Step", "3ii")
        AppLogger.log("Step", "8")
    }

    /**
     * Variant of checkImages. When some originals are missing and the device is online, it hands
     * them to DownloadImagesActivity with request code 1, which onActivityResult handles; offline
     * it shows the retry dialog. When nothing is missing it loads the album locally.
     */
    @SuppressLint("InvalidWakeLockTag")
    private fun checkImages1() {
        AppLogger.log("checkImages", "checkImages")
        val cursor = dbHelper?.getNonOriginalImagesByAlbum(albumId!!)
        AppLogger.log("CurlActivity:", "inside checkImages " + DatabaseUtils.dumpCursorToString(cursor))
        // A count above zero means at least one image still has no original file, according to
        // getNonOriginalImagesByAlbum.
        if (cursor?.count!! > 0) {
            numberOfHalfImages = dbHelper?.getHalfImageCount(albumId!!)!!
            AppLogger.log("album_un_downloaded_original_photos", cursor.count.toString())
            if (NetworkUtils.isConnected(this)) {
                val intent = Intent(this, DownloadImagesActivity::class.java)
                intent.putExtra("page_status", AppConstants.viewAlbumPageStatus())
                intent.putExtra("albumId", albumId!!)
                intent.putExtra("frag", "viewAlbum")
                // onActivityResult starts a fresh copy of this activity on RESULT_OK and finishes
                // this instance in every case.
                startActivityForResult(intent, 1)
            } else {
                checkInternetInitially()
            }
        } else {
            setImagesInImageArrayList1()
            if (!dbHelper?.areAllAlbumImagesOriginal(albumId!!)!!) {
                AppLogger.log("CurlActivityLandscape: ", "inside isOriginalsDownloadInSingleAlbum if 1")
                if (NetworkUtils.isConnected(this)) {
                    val manager = getSystemService(Context.POWER_SERVICE) as PowerManager
                    this.mWakeLock = manager.newWakeLock(6, "MyTag")
                    mWakeLock?.acquire()
                }
            }
            // On this path the original downloads are queued whether or not the storage check
            // passed.
            if (AppLogger.hasEnoughStorage(this, dbHelper?.getImageCount(albumId!!)!!)) {
                getModelList()
            } else {
                showStorageError()
            }
            dbHelper?.getAlbumImagesByListOrder(albumId!!)!!.count
            downloadOriginalAlbumImages()
            AppLogger.log("Step", "3ii")
            AppLogger.log("Step", "8")
        }
    }

    /**
     * Offline dialog. Retry reruns onStartContent when connected; otherwise it opens a fresh copy
     * of this dialog, so the prompt returns until the network is back.
     */
    private fun checkInternet() {
        val alertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme).create()
        alertDialog.setTitle(resources.getString(R.string.you_are_offline))
        alertDialog.setMessage(resources.getString(R.string.check_connection))
        // Touches outside the dialog do not dismiss it.
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Retry"
        ) { _, _ ->
            if (NetworkUtils.isConnected(this)) {
                alertDialog.dismiss()
                onStartContent()
            } else {
                checkInternet()
            }
        }
        alertDialog.show()
    }

    /**
     * Shows the offline dialog only while some originals are missing. Retry reruns checkImages
     * when connected and reopens this check otherwise. When all originals are present it only
     * logs.
     */
    private fun checkInternetInitially() {
        if (!dbHelper!!.areAllAlbumImagesOriginal(albumId!!)) {
            val alertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme).create()
            alertDialog.setTitle(resources.getString(R.string.you_are_offline))
            alertDialog.setMessage(resources.getString(R.string.check_connection))
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Retry"
            ) { _, _ ->
                if (NetworkUtils.isConnected(this)) {
                    alertDialog.dismiss()
                    checkImages()
                } else {
                    checkInternetInitially()
                }
            }
            alertDialog.show()
            AppLogger.log("checkInternetInitially1 :", dbHelper!!.areAllAlbumImagesOriginal(albumId!!).toString())
        } else {
            AppLogger.log("checkInternetInitially :", dbHelper!!.areAllAlbumImagesOriginal(albumId!!).toString())
        }
    }

    /**
     * Only forwards to checkImages; no permission is requested here.
     */
    private fun checkPermission() {
        checkImages()
    }

    /**
     * Close animation for portrait and square albums. It restores the large logo, hides the
     * slider, rotates the main FAB back and returns all seven button rows to zero offset. The rows
     * are set GONE only when fabLayout6's animation ends.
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
        // ViewPropertyAnimator keeps this listener on fabLayout6 after the call, so it also fires
        // when showFABMenu later animates that row. The isFABOpen check below keeps the rows
        // visible in that case.
        findViewById<LinearLayout>(ViewIds.fabLayout6).animate().translationX(0f)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {

                }

                override fun onAnimationEnd(animation: Animator) {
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
                    // At the end of the animation the FAB rotation is pinned to -180 degrees,
                    // whatever value the animation left.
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


    /**
     * Decodes an image from the .pellevia folder under the app's external files, preferring its
     * thumb subfolder, at half width and height: with inSampleSize 2 a 2000x1500 file decodes as
     * 1000x750. A missing file throws from FileInputStream, and undecodable data gives null, which
     * makes Bitmap.createBitmap throw. The chosen folder and file remain in folderPath and image.
     */
    private fun convertFileToBitmap(imageName: String): Bitmap {
        val options = BitmapFactory.Options()
        options.inSampleSize = 2
        folderPath = getExternalFilesDir(null)?.toString() + "/.pellevia" + "/thumb/"
        if (File(folderPath, imageName).exists()) {
            image = File(folderPath, imageName)
        } else {
            folderPath = getExternalFilesDir(null)?.toString() + "/.pellevia" + "/"
            image = File(folderPath, imageName)
        }
        bitmapImage =
            Bitmap.createBitmap(FileInputStream(image!!).use { BitmapFactory.decodeStream(it, null, options) })
        return bitmapImage!!
    }

    /**
     * Joins two bitmaps side by side. The result is as wide as both together, as tall as the
     * second and uses the second's config: two 600x800 images give 1200x800, and a first image
     * taller than the second is cut off at the bottom. The result and its canvas are kept in the
     * result and canvas fields.
     */
    private fun createSingleImageFromMultipleImages(
        firstImage: Bitmap,
        secondImage: Bitmap
    ): Bitmap {
        AppLogger.log2.log("Width", "${firstImage.width} ${secondImage.width} ${firstImage.height} ${secondImage.height}")

        result = Bitmap.createBitmap(
            firstImage.width + secondImage.width,
            secondImage.height,
            secondImage.config)
        canvas = Canvas(result)
        canvas!!.drawBitmap(firstImage, 0f, 0f,null)
        canvas!!.drawBitmap(secondImage, firstImage.width.toFloat(),0f, null)
        return result!!
    }

    /**
     * Opens the album. It goes fullscreen, installs the page provider and the size observer, and
     * jumps to the page that holds Clickedpositon. The provider reads albumImagesMap and
     * totalAlbumPaperSize, so both must be built before this runs.
     */
    fun fillPage() {
        isAlbumVisible = true
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        curl.pageProvider = PageProvider()
        curl.sizeChangedObserver = SizeChangedObserver()

        // Each page holds two pictures: map the clicked picture position to its page index
        if (Clickedpositon == 1) {
            // Positions 1 and 2 each get a page of their own: 1 gives page 0 and 2 gives page 1.
            curl.currentIndex = 0
        } else if (Clickedpositon == 2) {
            curl.currentIndex = 1
        } else if (Clickedpositon % 2 == 0) {
            // Even positions above 2 map to p/2: 4 gives 2 and 6 gives 3.
            curl.currentIndex = Clickedpositon / 2
        } else if (Clickedpositon % 2 != 0) {
            // Odd positions above 2 map to (p-1)/2 + 1: 3 gives 2 and 5 gives 3, so 3 and 4 share
            // page 2, and 5 and 6 share page 3.
            curl.currentIndex = ((Clickedpositon - 1) / 2) + 1
        } else {
            curl.currentIndex = 0
        }

        // A colour value of 0 is fully transparent black.
        curl.setBackgroundColor(0)
    }

    /**
     * Decodes every non-empty slot of albumImagesMap in group order, slot 0 before slot 1, so each
     * group adds one or two bitmaps. The shared list is cleared first, which drops the bitmaps
     * from any earlier call.
     */
    private fun getMergedImageNameArrayList(): ArrayList<Bitmap> {
        mergedBitmapImageNameArrayList.clear()
        for (mergedImageName in albumImagesMap.values) {
            if (mergedImageName[0] != "") {
                mergedBitmapImageNameArrayList.add(convertFileToBitmap(mergedImageName[0]))
            }
            if (mergedImageName[1] != "") {
                mergedBitmapImageNameArrayList.add(convertFileToBitmap(mergedImageName[1]))
            }
        }
        return mergedBitmapImageNameArrayList
    }

    /**
     * Puts an entry in imageCache1 for the album's names before decryption finishes, then opens
     * the album and starts ImageDecodeImage to replace those entries with decrypted files. When
     * there are four or fewer names, only the first and last names get an entry here; the names
     * between them get none until the background pass runs.
     */
    private fun getModelList() {
        try {
            if (isShowAlbum) {
                var count = 0
                var index = 0
                imageArrayList.clear()
                AppLogger.log2.log("CurlActivty:", "inside getModelList: ["+imageNamesArrayList.size+"]")
                // Decrypt only the first image (and the last one of small albums); the others get a placeholder
                for (name in imageNamesArrayList) {
                    AppLogger.log2.log("CurlActivty:", "inside getModelList: ${imageNamesArrayList[index]} [${++count}]")
                    var file: File? = null
                    val nameFile: String = imageNamesArrayList[index]
                    // Example with three names [b, c, a]: index 0 (b) and index 2 (a) get entries,
                    // and c waits for ImageDecodeImage.
                    if (imageNamesArrayList.size <= 4) {
                        if (index == 0 || index == imageNamesArrayList.size - 1) {
                            if (File(
                                    getExternalFilesDir(null)?.toString(),
                                    getString(R.string.main_folder_name) + "/" + name
                                ).exists()
                            ) {
                                file = File(
                                    getExternalFilesDir(null)?.toString(),
                                    getString(R.string.main_folder_name) + "/" + name
                                )
                            }

                            // A missing file gets the placeholder that matches albumOrientation:
                            // landscape for 1, portrait for 2 and square for anything else.
                            if (file == null) {
                                when(albumOrientation){
                                    1-> {
                                        imageCache1?.put(
                                            nameFile,
                                            BitmapFactory.decodeResource(
                                                resources,
                                                R.drawable.image_load_landscape
                                            )
                                        )
                                    }
                                    2-> {
                                        imageCache1?.put(
                                            nameFile,
                                            BitmapFactory.decodeResource(
                                                resources,
                                                R.drawable.image_load_portrait
                                            )
                                        )
                                    }
                                    else -> {
                                        imageCache1?.put(
                                            nameFile,
                                            BitmapFactory.decodeResource(
                                                resources,
                                                R.drawable.image_load_square
                                            )
                                        )
                                    }
                                }
                            } else {
                                val bitmap = EncryptAndDecryptFiles.decryptToBitmap(file, mContext!!)
                                imageCache1?.put(nameFile, bitmap)
                            }
                        }
                    } else {
                        // In larger albums every name after the first gets its placeholder without
                        // any check for a file.
                        if (index != 0) {
                            when(albumOrientation){
                                1-> {
                                    imageCache1?.put(
                                        nameFile,
                                        BitmapFactory.decodeResource(
                                            resources,
                                            R.drawable.image_load_landscape
                                        )
                                    )
                                }
                                2-> {
                                    imageCache1?.put(
                                        nameFile,
                                        BitmapFactory.decodeResource(
                                            resources,
                                            R.drawable.image_load_portrait
                                        )
                                    )
                                }
                                else -> {
                                    imageCache1?.put(
                                        nameFile,
                                        BitmapFactory.decodeResource(
                                            resources,
                                            R.drawable.image_load_square
                                        )
                                    )
                                }
                            }
                        } else {
                            if (File(
                                    getExternalFilesDir(null)?.toString(),
                                    getString(R.string.main_folder_name) + "/" + name
                                ).exists()
                            ) {
                                file = File(
                                    getExternalFilesDir(null)?.toString(),
                                    getString(R.string.main_folder_name) + "/" + name
                                )
                            }

                            if (file == null) {
                                when(albumOrientation){
                                    1-> {
                                        imageCache1?.put(
                                            nameFile,
                                            BitmapFactory.decodeResource(
                                                resources,
                                                R.drawable.image_load_landscape
                                            )
                                        )
                                    }
                                    2-> {
                                        imageCache1?.put(
                                            nameFile,
                                            BitmapFactory.decodeResource(
                                                resources,
                                                R.drawable.image_load_portrait
                                            )
                                        )
                                    }
                                    else -> {
                                        imageCache1?.put(
                                            nameFile,
                                            BitmapFactory.decodeResource(
                                                resources,
                                                R.drawable.image_load_square
                                            )
                                        )
                                    }
                                }
                            } else {
                                val bitmap = EncryptAndDecryptFiles.decryptToBitmap(file, mContext!!)
                                imageCache1?.put(nameFile, bitmap)
                            }
                        }
                    }
                    index++
                }
                AppLogger.log2.log("Step", "4")
                // fillPage runs after the loop, once the first name has a cache entry.
                // ImageDecodeImage then runs on AsyncTask's serial executor, after any
                // CacheAsyncTask already queued, including the disk cache initialisation from
                // onCreate.
                fillPage()
                imageDecodeImage = ImageDecodeImage()
                imageDecodeImage?.execute("")
                AppLogger.log2.log("Step", "7")
            }
        } catch (e: OutOfMemoryError) {
            // An OutOfMemoryError leaves the loop at that name, and fillPage and the decode task
            // are skipped for this call.
            AppLogger.log2.log("CurlActivity : ", "error : " + e.message)
        } catch (e: NullPointerException) {
            AppLogger.log2.log("CurlActivity  : ", "error : " + "'int android.graphics.Bitmap.getWidth() : " + e.message)
            // On NullPointerException the whole pass restarts once from the first name. isShowAlbum
            // stays true here, so the retry passes the check again and rewrites every cache entry.
            if (passCount == 0) {
                passCount++
                getModelList()
                // Reset after the retry returns, so a later call can again retry once.
                passCount = 0
            }
        }
    }

    /**
     * Runs method1 once. It clears isShowAlbum first, so later calls to this method, to
     * getModelList and to BitmapDecodeImage do nothing.
     */
    private fun getModelList1() {
        try {
            if (isShowAlbum) {
                isShowAlbum = false
                imageArrayList.clear()
                method1()
                AppLogger.log2.log("Step", "4")
                AppLogger.log2.log("Step", "7")
            }
        } catch (e: OutOfMemoryError) {
            AppLogger.log2.log("CurlActivity : ", "error : " + e.message)
        } catch (e: NullPointerException) {
            AppLogger.log2.log("CurlActivity  : ", "error : " + "'int android.graphics.Bitmap.getWidth() : " + e.message)

        }
    }

    /**
     * Builds the full guide tour that runs when the FAB menu opens. Landscape albums get four
     * steps with no direction set; the others get six LEFT-pointing steps, including the two
     * page-turn arrows.
     */
    private fun getSequence(): AnimationSequence {
        AppLogger.log2.log("Success", "Ok1")
        val sequence: AnimationSequence
        val list: List<GuideView>
        if (albumOrientation == 1) {
            sequence = AnimationSequence()
            list = listOf(
                showImageViewSliderLandscapeView(),
                zoomImageViewLandscapeView(),
                listenMusicLandcapeView(),
                shareEventLandscapeView()
            )
        } else {
            sequence = AnimationSequence()
            list = listOf(
                showImageViewSlider(GuideViewConfig.Direction.LEFT),
                zoomImageView(GuideViewConfig.Direction.LEFT),
                moveLeftAlbumViewPage(GuideViewConfig.Direction.LEFT),
                moveRightAlbumViewPage(GuideViewConfig.Direction.LEFT),
                listenMusicLandcapeView(),
                shareEventLandscapeView()
            )
        }
        sequence.addAll(list)
        return sequence
    }

    /**
     * Two-step tour of the page-turn arrows, fab4 then fab3, pointing RIGHT.
     * setInvisibleProgressBarIfLandscape runs it for landscape albums.
     */
    private fun getSequence1(): AnimationSequence {
        val sequence = AnimationSequence()
        sequence.addAll(
            listOf(
                moveLeftAlbumViewPage(GuideViewConfig.Direction.RIGHT),
                moveRightAlbumViewPage(GuideViewConfig.Direction.RIGHT)
            )
        )
        return sequence
    }

    /**
     * Tour that fab6 replays. For orientation 1 the arrow steps come first and point RIGHT; any
     * other value gives the same six steps as getSequence's non-landscape branch.
     */
    private fun getSequence2(orientation: Int): AnimationSequence {
        AppLogger.log2.log("Success", "Ok1")
        val sequence: AnimationSequence
        val list: List<GuideView>
        if (orientation == 1) {
            sequence = AnimationSequence()
            list = listOf(
                moveLeftAlbumViewPage(GuideViewConfig.Direction.RIGHT),
                moveRightAlbumViewPage(GuideViewConfig.Direction.RIGHT),
                showImageViewSliderLandscapeView(),
                zoomImageViewLandscapeView(),
                listenMusicLandcapeView(),
                shareEventLandscapeView()
            )
        } else {
            sequence = AnimationSequence()
            list = listOf(
                showImageViewSlider(GuideViewConfig.Direction.LEFT),
                zoomImageView(GuideViewConfig.Direction.LEFT),
                moveLeftAlbumViewPage(GuideViewConfig.Direction.LEFT),
                moveRightAlbumViewPage(GuideViewConfig.Direction.LEFT),
                listenMusicLandcapeView(),
                shareEventLandscapeView()
            )
        }
        sequence.addAll(list)
        return sequence
    }




    /**
     * Switches CurlView's view mode with the shape of the view. A view wider than it is tall
     * (1920x1080) gets mode 2 with zero margins; any other view (1080x1920, or a square one) gets
     * mode 1 with margins of .1 on every side.
     */
    private inner class SizeChangedObserver : CurlView.SizeChangedListener {
        override fun onSizeChanged(width: Int, height: Int) {
            if (width > height) {
                curl.setViewMode(2)
                curl.setMargins(0f, 0f, 0f, 0f)
            } else {
                curl.setViewMode(1)
                curl.setMargins(.1f, .1f, .1f, .1f)
            }
        }
    }

    /**
     * Close animation for landscape albums. This menu moves five rows along X only, and the rows
     * become GONE when fabLayout6's animation ends while the menu is still closed.
     */
    private fun closeFABMenuIfLandscape() {
        val studioLogoImageView: ImageView = findViewById(R.id.activity_curl_studioLogo_imageView)
        studioLogoImageView.visibility = View.VISIBLE
        val smallStudioLogoImageView: ImageView = findViewById(R.id.activity_curl_small_studioLogo_imageView)
        smallStudioLogoImageView.visibility = View.GONE

        isFABOpen = false
        findViewById<FloatingActionButton>(R.id.fab).animate().rotationBy(-180F)
        val fabLayout1: LinearLayout = findViewById(R.id.fabLayout1)
        fabLayout1.animate().translationX(0F)

        val fabLayout2: LinearLayout = findViewById(R.id.fabLayout2)
        fabLayout2.animate().translationX(0F)

        val fabLayout5: LinearLayout = findViewById(R.id.fabLayout5)
        fabLayout5.animate().translationX(0F)

        val fabLayout7: LinearLayout = findViewById(R.id.fabLayout7)
        fabLayout7.animate().translationX(0F)

        findViewById<LinearLayout>(R.id.fabLayout6).animate().translationX(0F)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    if (!isFABOpen) {
                        findViewById<LinearLayout>(R.id.fabLayout1).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.fabLayout2).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.fabLayout5).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.fabLayout7).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.fabLayout6).visibility = View.GONE
                    }
                    // This end handler pins the FAB at 180 degrees, while closeFABMenu pins it at
                    // -180.
                    if (findViewById<FloatingActionButton>(R.id.fab).rotation != 180F) {
                        findViewById<FloatingActionButton>(R.id.fab).rotation = 180F
                    }
                }

                override fun onAnimationRepeat(animator: Animator) {

                }

                override fun onAnimationStart(animator: Animator) {
                }
            })
    }




    // Queues a download for every image of the album that is not downloaded yet;
    // when none are left the progress bar is hidden.
    private fun getUndownloadedUrls() {
        // Column 0 of each row is used as the download URL as it stands, with task type 3.
        // downloadOriginalAlbumImages instead joins the image and image_extension columns and uses
        // type 2.
        var c = dbHelper!!.getAlbumImagesForDisplay(albumId!!)

        if (NetworkUtils.isInternetAvailable(this))
        {
            if (c != null && c.count > 0)
            {
                val percent: TextView = findViewById(R.id.progress_textView)
                // The percentage label is reset to 0% for this batch before any task is queued.
                percent.text = "0%"

                c.moveToFirst()
                AppLogger.log("DownloadImages in CL: ", c.getString(0).toString())
                 do {
                    AppLogger.log("CurlActivity: inside do while", c.getString(0).toString())
                    val cb = ImageDownloadCallback( this)
                    val url1 = c.getString(0)
                    val task = ImageDownloadTask(url1, 3, this, cb)
                    val networkManager = DownloadManager.getInstance()
                    // When DownloadManager returns no instance, that row is skipped without a
                    // download.
                    if (networkManager != null) {
                        networkManager.enqueueImageDownloadTask(task)
                    }
                } while (c.moveToNext())
            }else{

                AppLogger.log("DownloadImages :", "inside if else")
                // With no rows left, the progress view is hidden for the album's orientation, and
                // that also starts the album music.
                if(albumOrientation == 1){
                    setInvisibleProgressBarIfLandscape()
                }else{
                    setInvisibleProgressBar()
                }
            }

        }
        else
        {
            noInternetConnection()
        }

    }

    /**
     * Guide step for the music button fab5 with an explicit arrow direction.
     * listenMusicLandcapeView builds the same step without a direction.
     */
    private fun listenMusic(direction: GuideViewConfig.Direction): GuideView {

        val guideView = GuideView(this)
        guideView.setTitle(getString(R.string.listen_music_title))
        guideView.setContentText(getString(R.string.listen_music_description))
        guideView.setDirection(direction)
        guideView.setGuideColor(ContextCompat.getColor(this, R.color.curl_guideView_color))
        guideView.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_music_note_black_24dp)!!)
        guideView.setDismissIcon(ContextCompat.getDrawable(this, R.drawable.ic_failure)!!)
        guideView.setGuideTextColor(ContextCompat.getColor(this, R.color.curl_guideView_text_color))
        guideView.setTargetView(findViewById<FloatingActionButton>(R.id.fab5))
        guideView.setGuideListener(object : GuideListener {
            override fun onDismiss(view: View?) {
            }
        })

        return guideView

    }

    // GuideView for the music button in landscape view
    private fun listenMusicLandcapeView(): GuideView {
        //Creating the GuideView
        val guideView = GuideView(this)
        guideView.setTitle(getString(R.string.listen_music_title))
        guideView.setContentText(getString(R.string.listen_music_description))
        guideView.setGuideColor(ContextCompat.getColor(this, R.color.curl_guideView_color))

        guideView.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_music_note_black_24dp)!!)
        guideView.setDismissIcon(ContextCompat.getDrawable(this, R.drawable.ic_failure)!!)
        guideView.setGuideTextColor(ContextCompat.getColor(this, R.color.curl_guideView_text_color))
        guideView.setTargetView(findViewById<FloatingActionButton>(R.id.fab5))
        guideView.setGuideListener(object : GuideListener {
            override fun onDismiss(view: View?) {
            }
        })


        return guideView
    }


    private fun loadBitmap(width: Int, height: Int, index: Int, bitmap: Bitmap?): Bitmap? {
            return null
    }

    private fun loadBitmap1(width: Int, height: Int, index: Int, bitmap: Bitmap?): Bitmap? {

        return null
    }

    // Uses a Handler to animate the page flip; the button stays unclickable
    // until the flip finishes, to prevent repeated clicks
    @SuppressLint("ClickableViewAccessibility")
    private fun loadNextPageWithFlipAnimationLeftToRight() {
        findViewById<ImageButton>(R.id.fab4).isClickable = false

        val handler = Handler()
        val uptimeMillis = SystemClock.uptimeMillis()
        val uptimeMillis1 = SystemClock.uptimeMillis()
        // The drag starts at the curl view's bottom-left corner in its parent's coordinates. x is
        // held in a one-element array so that the Runnable can advance it between posts.
        val x = intArrayOf(curl.left)
        val y = curl.bottom
        AppLogger.log("FAB4 current index",x.toString()+" "+y+" "+curl.right)
        // Every synthetic event reuses the same down time and event time, so CurlView receives
        // them with identical timestamps.
        val event = arrayOf(MotionEvent.obtain(uptimeMillis, uptimeMillis1, MotionEvent.ACTION_DOWN, x[0].toFloat(), y.toFloat(), 0))
        //dispatch event one by one.
        curl.dispatchTouchEvent(event[0])
        val endLocation = curl.right
        handler.postDelayed(object : Runnable {
            override fun run() {
                event[0] = MotionEvent.obtain(uptimeMillis, uptimeMillis1, MotionEvent.ACTION_MOVE, x[0].toFloat(), y.toFloat(), 0)
                // when ready, you can use dispatchTouchEvent of your activity;
                // or simply engage "onTouchEvent" method if you're in the class of curlview
                curl.dispatchTouchEvent(event[0])
                // Each step moves 10 px and the next step is posted 2 ms later. For left 0 and
                // right 1000 that makes 100 moves, about 200 ms plus scheduling delay, before
                // ACTION_UP is sent at x 1000 and fab4 is enabled again.
                x[0] += 10
                if (x[0] < endLocation) {
                    handler.postDelayed(this, 2)
                } else {
                    event[0] = MotionEvent.obtain(uptimeMillis, uptimeMillis1, MotionEvent.ACTION_UP, x[0].toFloat(), y.toFloat(), 0)
                    curl.dispatchTouchEvent(event[0])
                    findViewById<ImageButton>(R.id.fab4).isClickable = true
                }
            }
        }, 1)
    }


    // fab2 turns back a page with the left-to-right drag that fab4 runs
    private fun loadPreviousPageWithFlipAnimationLeftToRight() = loadNextPageWithFlipAnimationLeftToRight()

    // Uses a Handler to animate the page flip; the button stays unclickable
    // until the flip finishes, to prevent repeated clicks
    @SuppressLint("ClickableViewAccessibility")
    private fun loadNextPageWithFlipAnimationRightToLeft() {
        findViewById<ImageButton>(R.id.fab3).isClickable = false

        val handler = Handler()
        val uptimeMillis = SystemClock.uptimeMillis()
        val uptimeMillis1 = SystemClock.uptimeMillis()
        // This drag starts at the top-right corner and moves left 10 px every 2 ms until x reaches
        // curl.left or passes it; a 1000 px view at left 0 takes 100 moves before ACTION_UP is
        // sent and fab3 is enabled again.
        val tempX = intArrayOf(curl.right)
        val curlTop = curl.top
        val curlLeft = curl.left
        val tempTouchEvent = arrayOf(MotionEvent.obtain(uptimeMillis, uptimeMillis1, MotionEvent.ACTION_DOWN, tempX[0].toFloat(), curlTop.toFloat(), 0))
        AppLogger.log("FAB3 current index",tempX.toString()+" "+curlTop+" "+curlLeft)
        //dispatch event one by one.
        curl.dispatchTouchEvent(tempTouchEvent[0])
        handler.postDelayed(object : Runnable {
            @SuppressLint("ClickableViewAccessibility")
            override fun run() {
                tempTouchEvent[0] = MotionEvent.obtain(uptimeMillis, uptimeMillis1, MotionEvent.ACTION_MOVE, tempX[0].toFloat(), curlTop.toFloat(), 0)
                // when ready, you can use dispatchTouchEvent of your activity;
                // or simply engage "onTouchEvent" method if you're in the class of curlview
                curl.dispatchTouchEvent(tempTouchEvent[0])
                tempX[0] -= 10
                if (tempX[0] > curlLeft) {
                    handler.postDelayed(this, 2)
                    AppLogger.log("inside if","inside")
                } else {
                    AppLogger.log("inside else","else")
                    tempTouchEvent[0] = MotionEvent.obtain(uptimeMillis, uptimeMillis1, MotionEvent.ACTION_UP, tempX[0].toFloat(), curlTop.toFloat(), 0)
                    curl.dispatchTouchEvent(tempTouchEvent[0])
                    findViewById<ImageButton>(R.id.fab3).isClickable = true
                }
                AppLogger.log("delay mills","delay")
            }
        }, 1)
    }

    /**
     * Guide step that points at fab4 with the left-chevron icon.
     */
    private fun moveLeftAlbumViewPage(direction: GuideViewConfig.Direction): GuideView {

        val guideView = GuideView(this)
        guideView.setTitle(getString(R.string.move_left_album_view_page_title))
        guideView.setContentText(getString(R.string.move_left_album_view_page_description))
        guideView.setDirection(direction)
        guideView.setGuideColor(ContextCompat.getColor(this, R.color.curl_guideView_color))

        guideView.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_chevron_left_arrow)!!)
        guideView.setDismissIcon(ContextCompat.getDrawable(this, R.drawable.ic_failure)!!)
        guideView.setGuideTextColor(ContextCompat.getColor(this, R.color.curl_guideView_text_color))
        guideView.setTargetView(findViewById<FloatingActionButton>(R.id.fab4))
        guideView.setGuideListener(object : GuideListener {
            override fun onDismiss(view: View?) {
            }
        })


        return guideView

    }

    /**
     * Guide step that points at fab3 with the right-arrow icon.
     */
    private fun moveRightAlbumViewPage(direction: GuideViewConfig.Direction): GuideView {

        val guideView = GuideView(this)
        guideView.setTitle(getString(R.string.move_right_album_view_page_title))
        guideView.setContentText(getString(R.string.move_right_album_view_page_description))
        guideView.setDirection(direction)
        guideView.setGuideColor(ContextCompat.getColor(this, R.color.curl_guideView_color))

        guideView.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_launcher_right_arrow)!!)
        guideView.setDismissIcon(ContextCompat.getDrawable(this, R.drawable.ic_failure)!!)
        guideView.setGuideTextColor(ContextCompat.getColor(this, R.color.curl_guideView_text_color))
        guideView.setTargetView(findViewById<FloatingActionButton>(R.id.fab3))
        guideView.setGuideListener(object : GuideListener {
            override fun onDismiss(view: View?) {
            }
        })


        return guideView

    }

    /**
     * Shows the offline dialog only when dbHelper.hasNoOriginalImages returns false; otherwise it
     * does nothing.
     */
    @SuppressLint("SetTextI18n")
    private fun noInternetConnection() {

        if (!dbHelper!!.hasNoOriginalImages(albumId!!)) {

            val alertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme).create()
            alertDialog.setTitle(resources.getString(R.string.you_are_offline))
            alertDialog.setMessage(resources.getString(R.string.check_connection))
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Retry", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    // Retry restarts the downloads only when the connection check passes. An
                    // AlertDialog button closes the dialog after its handler runs in either case,
                    // and Cancel only closes it.
                    if(NetworkUtils.isInternetAvailable( this@CurlActivity)){
                        alertDialog.dismiss()
                        downloadOriginalAlbumImages()
                    }
                }
            })
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    alertDialog.dismiss()
                }
            })
            alertDialog.show()

        }

    }

    // Shows the download progress while original images are missing, otherwise hides the progress bar
    private fun setCustomProgressBar() {

        if (!dbHelper!!.hasNoOriginalImages(albumId!!)) {

            if (NetworkUtils.isInternetAvailable(this))
            {
                // setPercent, called below, reloads this count from getNonOriginalImagesByAlbum
                // before it uses it.
                totalUndownloadedImages = dbHelper!!.getAlbumImagesWithId(albumId!!).count

                AppLogger.log("notdownloaded", dbHelper!!.getNonOriginalImagesByAlbum(albumId!!).toString())
                // setPercent also queues the remaining downloads through getUndownloadedUrls.
                setPercent()
            }
            else
            {
               checkInternet()
            }
        } else {
            AppLogger.log("notdownloaded", "not ")
            if(albumOrientation == 1){
                setInvisibleProgressBarIfLandscape()
            }else{
                setInvisibleProgressBar()
            }

        }
    }

    /**
     * Ends the loading state. It hides the progress view, shows the large logo and the FAB row,
     * and starts the album music, so the music starts only when no download is pending or the
     * progress has reached 100%.
     */
    private fun setInvisibleProgressBar() {

        findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.progressBar_constraint).visibility = View.GONE
        findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fab_layout).visibility = View.VISIBLE

        playMusic()

    }

    /**
     * Landscape version of setInvisibleProgressBar. It also makes rows 3 to 7 visible and can
     * start the arrow tour.
     */
    private fun setInvisibleProgressBarIfLandscape() {

        findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.progressBar_constraint).visibility = View.GONE
        findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fab_layout).visibility = View.VISIBLE

        findViewById<LinearLayout>(R.id.fabLayout4).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout3).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout5).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout6).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout7).visibility = View.VISIBLE


        playMusic()

        // When the stored value is 0, the arrow tour runs for landscape albums and 1 is stored for
        // every orientation, so this branch runs only until that write.
        guideView1 = PreferenceHelper.getInt(this,"guideView_completed_album_bottom")
        if(guideView1 == 0){
            if(albumOrientation == 1){
                getSequence1().start()
            }

            PreferenceHelper.putInt(this, "guideView_completed_album_bottom", 1)
        }
    }


    // GuideView for the share button in landscape view
    private fun shareEventLandscapeView(): GuideView {
        //Creating the GuideView
        val guideView = GuideView(this)
        guideView.setTitle(getString(R.string.share_event_title))
        guideView.setContentText(getString(R.string.share_event_description))
        guideView.setGuideColor(ContextCompat.getColor(this, R.color.curl_guideView_color))

        guideView.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_share_black_24dp)!!)
        guideView.setDismissIcon(ContextCompat.getDrawable(this, R.drawable.ic_failure)!!)
        guideView.setGuideTextColor(ContextCompat.getColor(this, R.color.curl_guideView_text_color))
        guideView.setTargetView(findViewById<FloatingActionButton>(R.id.fab7))
        guideView.setGuideListener(object : GuideListener {
            override fun onDismiss(view: View?) {
            }
        })


        return guideView
    }


    /**
     * Open animation for portrait and square albums. It hides both logos, shows all seven rows,
     * rotates the main FAB by 180 degrees, moves rows 1 to 4 along Y and rows 5 to 7 along X by
     * dimension resources.
     */
    private fun showFABMenu() {
        findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.GONE
        findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView).visibility =
            View.INVISIBLE

        isFABOpen = true
        findViewById<LinearLayout>(R.id.fabLayout1).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout2).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout3).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout4).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout5).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout6).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout7).visibility = View.VISIBLE

        // The end handler pins the rotation at 180 degrees. The listener stays on the FAB's
        // animator, so it also runs at the end of the later close rotation.
        findViewById<FloatingActionButton>(R.id.fab).animate().rotationBy(180f)
            .setListener(object :
                Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    if (findViewById<FloatingActionButton>(R.id.fab).rotation != 180f) {
                        findViewById<FloatingActionButton>(R.id.fab).rotation = 180f
                    }
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {

                }
            })

        findViewById<LinearLayout>(R.id.fabLayout1).animate()
            .translationY(resources.getDimension(R.dimen.standard_70))
        findViewById<LinearLayout>(R.id.fabLayout2).animate()
            .translationY(resources.getDimension(R.dimen.standard_130))
        findViewById<LinearLayout>(R.id.fabLayout3).animate()
            .translationY(resources.getDimension(R.dimen.standard_250))
        findViewById<LinearLayout>(R.id.fabLayout4).animate()
            .translationY(resources.getDimension(R.dimen.standard_190))
        findViewById<LinearLayout>(R.id.fabLayout5).animate()
            .translationX(resources.getDimension(R.dimen.standard))
        findViewById<LinearLayout>(R.id.fabLayout7).animate()
            .translationX(resources.getDimension(R.dimen.standard1))
        findViewById<LinearLayout>(R.id.fabLayout6).animate()
            .translationX(resources.getDimension(R.dimen.standard2))
    }

    /**
     * Open animation for landscape albums. Five rows slide along X by increasing dimensions, and
     * the small logo is set GONE rather than INVISIBLE as in showFABMenu.
     */
    private fun showFABMenuIfLandscape() {
        findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.GONE
        findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView).visibility =
            View.GONE
        isFABOpen = true
        findViewById<LinearLayout>(R.id.fabLayout1).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout2).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout5).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout6).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout7).visibility = View.VISIBLE
        findViewById<FloatingActionButton>(R.id.fab).animate().rotationBy(180f)
            .setListener(object :
                Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {

                }

                override fun onAnimationEnd(animator: Animator) {
                    if (findViewById<FloatingActionButton>(R.id.fab).rotation != 180f) {
                        findViewById<FloatingActionButton>(R.id.fab).rotation = 180f
                    }
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {
                }
            })
        findViewById<LinearLayout>(R.id.fabLayout1).animate()
            .translationX(resources.getDimension(R.dimen.standard_70))
        findViewById<LinearLayout>(R.id.fabLayout2).animate()
            .translationX(resources.getDimension(R.dimen.standard_130))
        findViewById<LinearLayout>(R.id.fabLayout5).animate()
            .translationX(resources.getDimension(R.dimen.standard_190))
        findViewById<LinearLayout>(R.id.fabLayout7).animate()
            .translationX(resources.getDimension(R.dimen.standard_250))
        findViewById<LinearLayout>(R.id.fabLayout6).animate()
            .translationX(resources.getDimension(R.dimen.standard_300))

    }

    /**
     * Guide step for fab1, the slider toggle, with a direction. It is set through GuideView
     * properties instead of setter calls.
     */
    private fun showImageViewSlider(direction: GuideViewConfig.Direction): GuideView {
        val builder = GuideView(this)
        builder.title = getString(R.string.show_image_view_slider_title)
        builder.description = getString(R.string.show_image_view_slider_description)
        builder.direction = direction
        builder.guideColor = ContextCompat.getColor(this, R.color.curl_guideView_color)
        builder.icon = ContextCompat.getDrawable(this, R.drawable.ic_photo_library)!!
        builder.closeIcon = ContextCompat.getDrawable(this, R.drawable.ic_failure)!!
        builder.textColor = ContextCompat.getColor(this, R.color.curl_guideView_text_color)
        builder.targetView = findViewById(R.id.fab1)
        builder.listener = object : GuideListener {
            override fun onDismiss(view: View?) {
            }
        }
        return builder
    }


    private fun showImageViewSliderLandscapeView(): GuideView {
        val builder = GuideView(this)
        builder.title = getString(R.string.show_image_view_slider_title)
        builder.description = getString(R.string.show_image_view_slider_description)
        builder.guideColor = ContextCompat.getColor(this, R.color.curl_guideView_color)
        builder.icon = ContextCompat.getDrawable(this, R.drawable.ic_photo_library)!!
        builder.closeIcon = ContextCompat.getDrawable(this, R.drawable.ic_failure)!!
        builder.textColor = ContextCompat.getColor(this, R.color.curl_guideView_text_color)
        builder.targetView = findViewById(R.id.fab1)
        builder.listener = object : GuideListener {
            override fun onDismiss(view: View?) {
            }
        }
        return builder
    }

    /**
     * Builds a new slider adapter over albumImagesMap on every call, so the slider shows the
     * current groups. The list scrolls horizontally for landscape albums and vertically otherwise,
     * and item clicks come back to this activity through setListener.
     */
    private fun showRecyclerView() {
        val rvImageSliderAdapter = ImageSliderAdapter2(this, albumImagesMap!!)
        if (albumOrientation == 1) {
            findViewById<RecyclerView>(R.id.imageview_slider_recyclerView).layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        } else {
            findViewById<RecyclerView>(R.id.imageview_slider_recyclerView).layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        }
        rvImageSliderAdapter.setListener(this)
        findViewById<RecyclerView>(R.id.imageview_slider_recyclerView).adapter =
            rvImageSliderAdapter

    }

    /**
     * Storage dialog that back presses cannot cancel. Retry reruns onStartContent. Before the
     * album is visible, Cancel also finishes the activity; once it is visible, Cancel only closes
     * the dialog.
     */
    private fun showStorageError() {
        val builder: AlertDialog.Builder?
        if (isAlbumVisible) {
            builder =
                AlertDialog.Builder(this, R.style.AlertDialogTheme)
            builder.setTitle(getString(R.string.unable_to_download_album))
            builder.setMessage(getString(R.string.unable_to_download_updated_album_message))
            builder.setCancelable(false)
            builder.setPositiveButton(
                resources.getString(R.string.retry)
            ) { _, _ ->
                onStartContent()
            }
            builder.setNegativeButton(
                resources.getString(R.string.cancel)
            ) { dialog, _ ->
                dialog.dismiss()
            }
        } else {
            builder =
                AlertDialog.Builder(this, R.style.AlertDialogTheme)
            builder.setTitle(getString(R.string.unable_to_download_album))
            builder.setMessage(getString(R.string.unable_to_download_album_message))
            builder.setCancelable(false)
            builder.setPositiveButton(
                resources.getString(R.string.retry)
            ) { _, _ ->
                onStartContent()
            }
            builder.setNegativeButton(
                resources.getString(R.string.cancel)
            ) { dialog, _ ->
                dialog.dismiss()
                closeActivity()
            }
        }
        builder.show()
    }

    /**
     * Hides the slider without animation; INVISIBLE keeps its space in the layout.
     */
    private fun slideDown(view: RecyclerView) {
        view.visibility = View.INVISIBLE
    }

    /**
     * Rebuilds the adapter before it shows the slider.
     */
    private fun slideUp(view: RecyclerView) {
        AppLogger.log.log("slideUp", "slideUp  if")
        showRecyclerView()
        view.visibility = View.VISIBLE
    }

    /**
     * Guide step for fab2 with the zoom icon and text; fab2's click handler turns a page.
     */
    private fun zoomImageView(direction: GuideViewConfig.Direction): GuideView {
        val builder = GuideView(this)
        builder.title = getString(R.string.zoom_image_view_title)
        builder.description = getString(R.string.zoom_image_view_description)
        builder.direction = direction
        builder.guideColor = ContextCompat.getColor(this, R.color.curl_guideView_color)
        builder.icon = ContextCompat.getDrawable(this, R.drawable.ic_zoom)!!
        builder.closeIcon = ContextCompat.getDrawable(this, R.drawable.ic_failure)!!
        builder.textColor = ContextCompat.getColor(this, R.color.curl_guideView_text_color)
        builder.targetView = findViewById(R.id.fab2)
        builder.listener = object : GuideListener {
            override fun onDismiss(view: View?) {
            }
        }
        return builder
    }

    private fun zoomImageViewLandscapeView(): GuideView {
        val builder = GuideView(this)
        builder.title = getString(R.string.zoom_image_view_title)
        builder.description = getString(R.string.zoom_image_view_description)
        builder.guideColor = ContextCompat.getColor(this, R.color.curl_guideView_color)
        builder.icon = ContextCompat.getDrawable(this, R.drawable.ic_zoom)!!
        builder.closeIcon = ContextCompat.getDrawable(this, R.drawable.ic_failure)!!
        builder.textColor = ContextCompat.getColor(this, R.color.curl_guideView_text_color)
        builder.targetView = findViewById(R.id.fab2)
        builder.listener = object : GuideListener {
            override fun onDismiss(view: View?) {
            }
        }
        return builder
    }

    // Simulates a drag across the curl view from its right edge to its left edge to turn pages.
    fun autoPlayPage() {

        val fromXPosition: IntArray = intArrayOf(curl.right)
        val fromYPosition = curl.top;
        val toXPosition = curl.left
        val downTime = SystemClock.uptimeMillis()
        val eventTime = SystemClock.uptimeMillis()
        lateinit var event: MotionEvent
        var eventAction: Int
        eventAction = MotionEvent.ACTION_DOWN
        event = MotionEvent.obtain(downTime, eventTime, eventAction, fromXPosition[0].toFloat(), fromYPosition.toFloat(), 0)
        curl.dispatchTouchEvent(event)

        // One Runnable chain is posted for each pair of names, and all chains share fromXPosition.
        // With n chains the drag moves n times 10 px per 2 ms tick (10 names give 5 chains and 50
        // px per tick), and each chain sends its own ACTION_UP once x reaches the left edge.
        for (j in 0 until imageNamesArrayList.size / 2) {
            AppLogger.log.log("FAB3 current index", "$j ")
            val handler = Handler()

            handler.postDelayed(object : Runnable {
                override fun run() {
                    event = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_MOVE, fromXPosition[0].toFloat(), fromYPosition.toFloat(), 0)

                    curl.dispatchTouchEvent(event)
                    fromXPosition[0] = fromXPosition[0] - 10

                    if (fromXPosition[0] > toXPosition) {
                        handler.postDelayed(this, 2)
                    } else {
                        event = MotionEvent.obtain(
                            downTime,
                            eventTime,
                            MotionEvent.ACTION_UP,
                            fromXPosition[0].toFloat(),
                            fromYPosition.toFloat(),
                            0
                        )
                        curl.dispatchTouchEvent(event)
                    }
                }
            }, 1)
        }
        AppLogger.log.log("FAB3 current index", "$fromXPosition $fromYPosition $toXPosition")
    }

    /**
     * Sets the curl view's ConstraintLayout dimension ratio from the album size. On a screen wider
     * than tall, 1200x800 gives 1200:800; otherwise it gives 800:1200. The cast needs the curl
     * view to have ConstraintLayout params, and the new ratio applies at the next layout pass.
     */
    fun calculateRatio(width: Int, height: Int) {
        val displayMetrics = resources.displayMetrics
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            val curlParam = findViewById<CurlView>(R.id.curl_view).layoutParams as ConstraintLayout.LayoutParams
            curlParam.dimensionRatio = "$width:$height"
        } else {
            val curlParam = findViewById<CurlView>(R.id.curl_view).layoutParams as ConstraintLayout.LayoutParams
            curlParam.dimensionRatio = "$height:$width"
        }
    }

    /**
     * Sends albums/update the album id and imageIndex under the AppConstants keys, with request
     * code 1, which onSuccess handles as GET_ALBUMS_IMAGES_REQUEST_CODE. onStartContent calls it
     * when the album's updated-at value is 0.
     */
    fun callApiForGetAlbumImages(imageIndex: Int, toast: Boolean = false) {
        val jsonParms = HashMap<String, String>()
        jsonParms[AppConstants.EventIdKey.albumIdKey] = albumId.toString()
        jsonParms[AppConstants.EventIdKey.imageIndexKey] = imageIndex.toString()
        ApiRequestHelper(this).request(
            "albums/update",
            jsonParms,
            EventAlbumImagesResult::class.java,
            this,
            1,
            "", toast
        )
    }

    /**
     * Loads the album when the database has images for it. Otherwise it finishes the activity and
     * shows a toast.
     */
    fun checkForExistingAlbumImages(clickedPosition: Int) {
        //Check for existing album images
        if (dbHelper!!.hasImagesInAlbum(albumId!!)) {
            checkImages()
        } else {
            finish()
            ToastUtils.show(
                this,
                resources.getString(R.string.no_images_available_in_album)
            )

        }
    }

    override fun deleteImageListener(position: Int, it: View) {
    }

    fun closeActivity() {
        finish()
    }

    /**
     * Reruns checkImages, so the album reloads from the database as it stands now.
     */
    override fun downloadCompleteListener() {
        checkImages()
    }

    /**
     * Request body for the albums/image URL refresh. JsonBuilder receives the constant 2, the
     * album id, the database helper and the context.
     */
    fun getJsonObject(): JsonObject {
        AppLogger.log("getJsonObject", "${AppConstants.getMemoryCardId()} $eventId ")

        val json = JsonBuilder.build(
            2,
            albumId!!,
            dbHelper!!,
            mContext!!
        )
        return json
    }


    /**
     * Queues a download for each row of getAlbumImagesForDisplay. An empty result hides the
     * progress view and starts the music at once. Otherwise the progress view appears and, one
     * second later, each row's image and image_extension columns are joined into the task URL with
     * type 2, or the offline dialog appears when there is no network.
     */
    fun downloadOriginalAlbumImages() {
        val imageCursor = dbHelper!!.getAlbumImagesForDisplay(albumId!!)
        if (imageCursor != null && imageCursor.count == 0) {

            if (albumOrientation == 1) {
                setInvisibleProgressBarIfLandscape()
            } else {
                setInvisibleProgressBar()
            }


        } else {

            val progressView: ViewGroup = findViewById<View>(
                ViewIds.progressBar_constraint
            ) as ConstraintLayout
            progressView.visibility = View.VISIBLE

            // The Handler belongs to the calling thread's looper, so the cursor is read inside
            // this block one second after the query.
            Handler().postDelayed({
                // Queue a download for each album image
                if (NetworkUtils.isNetworkConnected(this))
                {
                        val progressText =
                            findViewById<TextView>(ViewIds.progress_textView)
                        progressText.text = "0%"


                    // moveToFirst is needed because a new cursor sits before its first row.
                    imageCursor?.moveToFirst()
                    AppLogger.log("DownloadImages in CL: ", "${imageCursor?.getString(0)}")
                    do {
                        AppLogger.log(
                            "CurlActivity: inside do while",
                            "${imageCursor?.getString(0)}"
                        )
                        val imageDownloadCallback = ImageDownloadCallback(this)
                        val imageDownloadTask = ImageDownloadTask(
                            "${imageCursor?.getString(imageCursor.getColumnIndex("image"))}${
                                imageCursor?.getString(imageCursor.getColumnIndex("image_extension"))
                            }", 2, this, imageDownloadCallback
                        )

                        // This path calls download, while getUndownloadedUrls calls
                        // enqueueImageDownloadTask.
                        DownloadManager.getInstance()?.download(imageDownloadTask)

                    } while (imageCursor!!.moveToNext())
                } else {
                    noInternetConnection()
                }


            }, 1000)
        }
    }

    /**
     * Starts DownloadAlbumMusic only when the track is not yet in the album folder. The task then
     * plays the file or the bundled track.
     */
    fun downloadAlbumMusic() {
        val file = File(
            getExternalFilesDir(null)?.absolutePath,
            resources.getString(R.string.main_folder_name) + "/" + music
        )
        if (!file.exists()) {
            DownloadAlbumMusic().execute()
        }
    }

    /**
     * Returns a mutable copy with Loading... drawn in the centre. The text size is 25 scaled by
     * the display density (50 px at density 2), x is (width - text width) / 2 and the baseline y
     * is (height + text height) / 2, so a 1000x600 bitmap with a 200x40 text box draws from (400,
     * 320). The copy keeps the source config, or ARGB_8888 when the source has none.
     */
    fun drawTextToBitmap(bitmap: Bitmap): Bitmap {
        val resources = this.resources
        val scale = resources.displayMetrics.density
        val config = bitmap.config ?: Bitmap.Config.ARGB_8888
        val bitmap1 = bitmap.copy(config, true)

        val canvas = Canvas(bitmap1)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.BLACK
        paint.textSize = (25 * scale)
        paint.setShadowLayer(1f, 0f, 1f, Color.WHITE)

        val bounds = Rect()
        paint.getTextBounds("Loading...", 0, 10, bounds)
        val x = (bitmap.width - bounds.width()) / 2
        val y = (bitmap.height + bounds.height()) / 2
        canvas.drawText("Loading...", x.toFloat(), y.toFloat(), paint)
        return bitmap1
    }


    /**
     * Draws red Loading... at 50 px on a mutable copy, with x at 0 and the baseline on the bottom
     * edge.
     */
    fun drawTextToBitmap1(bitmapOriginal: Bitmap): Bitmap {
        val bitmap = bitmapOriginal.copy(bitmapOriginal.config, true)
        val canvas = Canvas(bitmap)
        // new antialised Paint
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.RED
        // text size in pixels
        paint.textSize = 50f
        val bounds = Rect()
        paint.getTextBounds("Loading...", 0, 10, bounds)
        canvas.drawText("Loading...", 0F, bitmap.height.toFloat(), paint)

        return bitmap
    }

    /**
     * Draws red Loading... at 1500 px on a mutable copy of the landscape placeholder, with the
     * baseline at the top-left corner.
     */
    fun drawTextToBitmap2(): Bitmap {

        val bitmapOriginal = BitmapFactory.decodeResource(resources, R.drawable.image_load_landscape)
        val bitmap = bitmapOriginal.copy(bitmapOriginal.config, true)
        val canvas = Canvas(bitmap)
        // new antialised Paint
        val paint = Paint(Paint.LINEAR_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.RED
        // text size in pixels
        paint.textSize = 1500f
        val bounds = Rect()
        paint.getTextBounds("Loading...", 0, 10, bounds)
        canvas.drawText("Loading...", 0F, 0F, paint)

        return bitmap
    }


    /**
     * Returns the bitmap at position index in bitmapHashMap's insertion order: after a, b and c
     * are inserted, index 1 gives b's bitmap. An index outside the map throws
     * ArrayIndexOutOfBoundsException, and a null value throws from !!. Each call copies every key
     * into a new array.
     */
    fun getBitmapFromIndex(index: Int): Bitmap {
        val bitmapHashMap = this.bitmapHashMap
        return bitmapHashMap[bitmapHashMap.keys.toTypedArray()[index]]!!
    }

    /**
     * Cache lookup used by PageProvider. It returns the disk-cache bitmap for the name. When the
     * cache throws IllegalStateException, the file is decrypted again (from the main album folder,
     * or else from its thumb folder), written to the disk cache and read back; a blank 320x426
     * bitmap is the last fallback.
     */
    fun getBitmapFromIndex1(imageUrl: String): Bitmap {
        var bitmap: Bitmap
        try {
            bitmap = imageCache1!!.getBitmapFromDiskCache(imageUrl)

        } catch (error: IllegalStateException) {
            AppLogger.log("CurlActivity :", "inside getBitmapFromIndex1 ERROR: $error")
            val image: File
            image = if (File(
                    getExternalFilesDir(null)?.toString(),
                    getString(R.string.main_folder_name) + "/" + imageUrl
                ).exists()
            ) {
                File(
                    getExternalFilesDir(null)?.toString(),
                    getString(R.string.main_folder_name) + "/" + imageUrl
                )
            } else File(
                getExternalFilesDir(null)?.toString(),
                getString(R.string.main_folder_name) + "/thumb/" + imageUrl
            )
            val decryptedBitmap = EncryptAndDecryptFiles.decrypt(image, this)
            // bitmapHashMap also gets a blank bitmap under this name, so getBitmapFromIndex would
            // return the blank one rather than the decrypted image.
            bitmapHashMap[imageUrl] = getSampleEmptyBitmap()
            // The old entry is removed before the decrypted bitmap is written under the same key.
            imageCache1?.removeFromDiskCache(imageUrl)
            imageCache1?.putToDiskCache(imageUrl, decryptedBitmap)
            bitmap = try {
                imageCache1!!.getBitmapFromDiskCache(imageUrl)
            } catch (error: IllegalStateException) {
                getSampleEmptyBitmap()
            }
        }
        return bitmap
    }

    /**
     * Finds the file under .pellevia, thumb folder first, and leaves the choice in folderPath and
     * image. The returned bitmap still comes from getBitmapFromIndex1, which reads the cache and
     * the main album folder.
     */
    override fun getBitmapListener(imageUrl: String): Bitmap {
        BitmapFactory.Options().inSampleSize = 2
        folderPath = getExternalFilesDir(null)?.toString() + "/.pellevia/thumb/"

        image = if (File(folderPath, imageUrl).exists()) {
            File(
                folderPath,
                imageUrl
            )
        } else {
            folderPath = getExternalFilesDir(null)?.toString() + "/.pellevia/"
            File(
                folderPath,
                imageUrl
            )
        }

        return getBitmapFromIndex1(imageUrl)

    }

    /**
     * Reloads the album and event fields from the database. These are the same fields that
     * onActivityResult and onSuccess pass on when they start a fresh copy of this activity.
     */
    fun getCurlActivityData() {
        val cursor = dbHelper!!.getAlbumDetails(albumId!!)
        AppLogger.log("CurlActivity 11: ", DatabaseUtils.dumpCursorToString(cursor))

        if (cursor.count > 0) {
            if (cursor.moveToFirst()) {
                // The album is joined to its own event only, so there is one row.
                do {
                    albumId = cursor.getInt(cursor.getColumnIndex("album_id"))
                    albumName =
                        cursor.getString(cursor.getColumnIndex("album_name"))
                    albumType = cursor.getInt(cursor.getColumnIndex("album_type"))
                    lastUpdatedAt =
                        cursor.getInt(cursor.getColumnIndex("updated_at"))
                    music = cursor.getString(cursor.getColumnIndex("music"))
                    orientation =
                        cursor.getString(cursor.getColumnIndex("album_orientation_type"))
                    albumSize =
                        cursor.getString(cursor.getColumnIndex("album_image_size"))
                    eventsRandomId =
                        cursor.getString(cursor.getColumnIndex("random_id"))
                    eventsPasscode =
                        cursor.getInt(cursor.getColumnIndex("passcode"))
                    eventsUrl = cursor.getString(cursor.getColumnIndex("url"))
                    eventsType =
                        cursor.getInt(cursor.getColumnIndex("event_type"))
                    eventId = cursor.getInt(cursor.getColumnIndex("id"))
                } while (cursor.moveToNext())
            }
        }
        AppLogger.log(
            "CurlActivity 11: ",
            "$albumId  $albumName $lastUpdatedAt $eventId "
        )
    }

    /**
     * Downloads and decodes an image on the calling thread and stores it in y. The StrictMode
     * policy is relaxed first, so a main-thread call does not raise NetworkOnMainThreadException,
     * and the policy stays relaxed for that thread afterwards.
     */
    @Throws(IOException::class)
    fun drawableFromUrl(url: String) {

        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)
        val x: Bitmap
        val connection: HttpURLConnection =
            URL(url).openConnection() as HttpURLConnection
        connection.connect()
        val input = connection.inputStream
        x = BitmapFactory.decodeStream(input)

        y = x

    }






































    /**
     * Stretches the bitmap to the full display size in pixels with filtering, without keeping its
     * aspect ratio: a 1000x500 bitmap on a 1080x1920 screen becomes 1080x1920.
     */
    fun getResizedBitmap(bitmap: Bitmap): Bitmap {
        val displayMetrics = DisplayMetrics()
        val windowManager = getWindowManager()
        windowManager.getDefaultDisplay().getMetrics(displayMetrics)

        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels

        val resizedBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)
        return resizedBitmap
    }

    /**
     * Returns a new opaque white 320x426 ARGB_8888 bitmap. getBitmapFromIndex1 and PageProvider
     * use it when a real image cannot be produced.
     */
    fun getSampleEmptyBitmap(): Bitmap {
        PreferenceHelper.getInt(this, AppConfig.screenWidthKey())
        PreferenceHelper.getInt(this, AppConfig.screenHeightKey())
        val bmp = Bitmap.createBitmap(320, 426, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val paint = Paint()
        paint.setColor(Color.WHITE)
        canvas.drawRect(0f, 0f, 320f, 426f, paint);

        return bmp
    }

    /**
     * Observes connectivity for this activity's lifecycle and reruns onStartContent each time a
     * connected state arrives. Each call creates its own ConnectionLiveData and adds another
     * observer.
     */
    fun listenNetworkState() {
        val connectionLiveData = ConnectionLiveData(getApplicationContext())
        connectionLiveData.observe(this, Observer<ConnectionModel> { connectionModel ->
            if (connectionModel.isConnected) {
                AppLogger.showMessage(this@CurlActivity, "Back to online");
                onStartContent()
            }
        })
    }

    /**
     * Decodes every name from the main album folder at half size, stretches it to the screen with
     * getResizedBitmap and stores it in bitmapHashMap, then opens the album. A file that cannot be
     * decoded gives null, and a!! then throws a NullPointerException, which getModelList1 catches.
     */
    fun method1() {
        var i = 0
        for (s in imageNamesArrayList) {
            AppLogger.log("CurlActivity:", "inside getModelList1: " + imageNamesArrayList.get(i))
            val imageName = imageNamesArrayList.get(i)
            val file = File(
                    this@CurlActivity.getExternalFilesDir(null)?.toString(),
                    this@CurlActivity.getString(R.string.main_folder_name) + "/" + imageName
            )

            // decode with inSampleSize
            val o2 = BitmapFactory.Options()
            o2.inSampleSize = 2
            val niceBitmap2 = BitmapFactory.decodeStream(FileInputStream(file), null, o2)

            val a = niceBitmap2?.let { this@CurlActivity.getResizedBitmap(it) }

            this@CurlActivity.bitmapHashMap.put(imageName, a!!)
            i++
        }
        fillPage()
    }

    /**
     * Loads each name from the main folder when hasOriginalImage is true and from thumb otherwise.
     * When MemoryUtil estimates the decode as larger than free memory, the bitmap comes from
     * MemoryUtil.loadBitmap with 32; otherwise it is decoded at full size.
     */
    fun method2() {
        var i = 0
        for (s in imageNamesArrayList) {
            AppLogger.log(
                    "CurlActivty:",
                    "inside getModelList1: " + this@CurlActivity.imageNamesArrayList[i]
            )
            val imageName = this@CurlActivity.imageNamesArrayList[i]
            var file: File
            if (this@CurlActivity.dbHelper!!.hasOriginalImage(imageName)) {
                file = File(
                        this@CurlActivity.getExternalFilesDir(null)?.toString(),
                        this@CurlActivity.getString(R.string.main_folder_name) + "/" + imageName
                )
            } else
                file = File(
                        this@CurlActivity.getExternalFilesDir(null)?.toString(),
                        this@CurlActivity.getString(R.string.main_folder_name) + "/" + "thumb/" + imageName
                )

            val niceBitmap: Bitmap?

            // fall back to a reduced decode when the image would not fit in free memory
            if (MemoryUtil.instance.estimateBitmapSize(file) > MemoryUtil.instance
                            .getFreeMemoryMb()
            ) {
                niceBitmap = MemoryUtil.instance.loadBitmap(32, file)
            } else {
                niceBitmap = BitmapFactory.decodeFile(file.absolutePath)
            }

            this@CurlActivity.bitmapHashMap.put(imageName, niceBitmap!!)
            i++
        }
        fillPage()
    }

    /**
     * Requests every name through Picasso and stores each bitmap when its Target fires. fillPage
     * runs as soon as the requests are queued, so pages can be drawn before any bitmap arrives.
     */
    fun method3() {
        var i = 0
        for (s in imageNamesArrayList) {
            AppLogger.log(
                    "CurlActivty:",
                    "inside getModelList1: " + this@CurlActivity.imageNamesArrayList[i]
            )
            val imageName = this@CurlActivity.imageNamesArrayList[i]

            var file = File(
                    this@CurlActivity.getExternalFilesDir(null)?.toString(),
                    this@CurlActivity.getString(R.string.main_folder_name) + "/" + imageName
            )
            Picasso.get().load(file).into(object : Target {
                override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                    val myBitmap = Bitmap.createBitmap(bitmap)
                    this@CurlActivity.bitmapHashMap.put(imageName, myBitmap)
                }

                override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {

                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

                }
            })
            i++

        }
        fillPage()
    }

    /**
     * Decodes every name on the io scheduler into bitmapHashMap, then runs fillPage on the main
     * thread from doOnComplete. The emitter sends no items, so the doOnNext consumer receives
     * nothing, and an OutOfMemoryError on one image is reported through onError.
     */
    fun method4() {
        try {
            io.reactivex.Observable.create(io.reactivex.ObservableOnSubscribe<Bitmap> {
                for (s in this@CurlActivity.imageNamesArrayList) {
                    var file: File
                    file = File(
                            this@CurlActivity.getExternalFilesDir(null)?.toString(),
                            this@CurlActivity.getString(R.string.main_folder_name) + "/" + s
                    )
                    try {
                        val niceBitmap = BitmapFactory.decodeFile(file.absolutePath)
                        val myBitmap = Bitmap.createBitmap(niceBitmap)
                        this@CurlActivity.bitmapHashMap.put(s, myBitmap)
                    } catch (error: OutOfMemoryError) {
                        it.onError(error)
                    }

                }
                it.onComplete()

            })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnNext(CurlActivityMethod4BitmapConsumer)
                    .doOnError(CurlActivityMethod4ErrorConsumer(this))
                    .doOnComplete(io.reactivex.functions.Action {
                        fillPage()
                    })
                    .subscribe(CurlActivityMethod4Observer())
        } catch (e: java.lang.Exception) {
            AppLogger.log(
                    "CurlActivty :",
                    "inside catch method 4 : " + e.message
            )
        }

    }

    /**
     * Decodes each name at half size on the computation scheduler into bitmapHashMap. An
     * OutOfMemoryError is passed to onError, and the success and error consumers run on the main
     * thread.
     */
    fun method5() {
        try {
            io.reactivex.Single.create(io.reactivex.SingleOnSubscribe<Bitmap> {
                for (s in this@CurlActivity.imageNamesArrayList) {
                    var file: File
                    file = File(
                            this@CurlActivity.getExternalFilesDir(null)?.toString(),
                            this@CurlActivity.getString(R.string.main_folder_name) + "/" + s
                    )
                    try {
                        // decode with inSampleSize
                        val o2 = BitmapFactory.Options()
                        o2.inSampleSize = 2
                        val niceBitmap2 = BitmapFactory.decodeStream(
                                FileInputStream(file),
                                null, o2
                        )

                        this@CurlActivity.bitmapHashMap.put(s, niceBitmap2)
                    } catch (error: OutOfMemoryError) {
                        it.onError(error)
                    }

                }
            })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnSuccess(CurlActivityMethod5BitmapConsumer(this))
                    .doOnError(CurlActivityMethod5ErrorConsumer(this))
                    .subscribe(CurlActivityMethod5SingleObserver())
        } catch (e: java.lang.Exception) {
            AppLogger.log(
                    "CurlActivty :",
                    "inside catch method 4 : " + e.message
            )
        }

    }

    /**
     * Starts BitmapDecodeImage and returns the task, so the caller can cancel it.
     */
    fun method6(): AsyncTask<String, Int, String> {
        return BitmapDecodeImage().execute("")
    }

    /**
     * Handles the result of the DownloadImagesActivity that checkImages1 started. On RESULT_OK,
     * when the album has images, a fresh CurlActivity is started with the same extras. This
     * instance finishes in every case, so an empty album or a cancelled download also leaves the
     * screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            AppLogger.log("CurlActivity : ", "inside onActivityResult 1")
            if (!dbHelper!!.hasImagesInAlbum(albumId!!)) {
                finish()
                ToastUtils.showToast(
                        this,
                        resources.getString(R.string.no_images_available_in_album)
                )
                return
            }
            val intent = Intent(mContext, CurlActivity::class.java)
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
        } else
            AppLogger.log("CurlActivity : ", "inside onActivityResult 2")
        finish()


    }

    /**
     * The default back handling finishes the activity; then decoding is cancelled, the player is
     * released and the disk cache is cleared. onBackPressedValue is set here, before the lifecycle
     * reaches onPause, so onPause stores page 0; clearing isActivityForeground stops setPercent
     * from changing the views.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (imageDecodeImage != null) {
            imageDecodeImage!!.cancel(true)
        }
        AppLogger.log(
                "CurlActivity: ",
                "onBackPressed()"
        )
        isActivityForeground = false
        onBackPressedValue = true
        if (mPlayer != null) {
            try {
                mPlayer!!.release()
            } catch (e :IllegalStateException) {
            };
        }
        // The clear waits on AsyncTask's serial executor for earlier tasks, so a running
        // ImageDecodeImage stops at its next cancellation check before the cache is cleared.
        CacheAsyncTask().execute(MESSAGE_CLEAR)

    }



    /**
     * API failures are ignored, so after a failed request the progress view and dialogs stay as
     * they were.
     */
    override fun onNetworkFailure(requestCode: Int) {}

    override fun onFailure(requestCode: Int, errorResponse: Any) {}

    /**
     * Reads the album and event extras with fallbacks, picks the layout by orientation, opens the
     * database and the disk image cache, sizes the curl view and wires the FAB buttons. Loading
     * starts later, in onStart through onStartContent.
     */
    @SuppressLint("InvalidWakeLockTag", "ClickableViewAccessibility")
    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE treats the window content as secure, which blocks screenshots and keeps the
        // album off non-secure displays.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        albumName = if (intent.hasExtra("album_name")) intent.extras!!.getString("album_name") else ""
        eventId = if (intent.hasExtra("eventId")) intent.extras!!.getInt("eventId") else 0

        // Missing extras fall back to album id 1, album type 1, updated-at 1, passcode 1 and event
        // type 2; missing text extras fall back to empty strings.
        if (intent.hasExtra("album_id")) {
            albumId = intent.extras!!.getInt("album_id")
        } else {
            albumId = 1
        }
        if (intent.hasExtra("album_type")) {
            albumType = intent.extras!!.getInt("album_type")
        } else {
            albumType = 1
        }
        if (intent.hasExtra("updated_at")) {
            lastUpdatedAt = intent.extras!!.getInt("updated_at")
        } else {
            lastUpdatedAt = 1
        }
        music = if (intent.hasExtra("music")) intent.extras!!.getString("music") else ""

        albumSize =
            if (intent.hasExtra("album_size")) intent?.extras?.getString("album_size")!! else ""

        eventsRandomId = if (intent.hasExtra("eventsRandomId")) intent?.extras?.getString("eventsRandomId") else ""
        eventsPasscode = if (intent.hasExtra("eventsPasscode")) intent.extras!!.getInt("eventsPasscode") else 1
        eventsUrl = if (intent.hasExtra("eventsUrl")) intent?.extras?.getString("eventsUrl") else ""
        eventsType = if (intent.hasExtra("eventType")) intent.extras!!.getInt("eventType") else 2

        // Only the exact strings Landscape and Portrait are recognised, and any other value maps
        // to Square (3). With no extra at all, albumOrientation is 3 but orientation stays null.
        if (intent.hasExtra("orientation")) {
            if (intent?.extras?.getString("orientation")!! == "Landscape") {
                orientation = "Landscape"
                albumOrientation = 1
            } else {
                if (intent?.extras?.getString("orientation")!! == "Portrait") {
                    orientation = "Portrait"
                    albumOrientation = 2
                } else {
                    orientation = "Square"
                    albumOrientation = 3
                }
            }
        } else {
            albumOrientation = 3
        }

        AppLogger.log(
            "CurlActivity :",
            "randomId:${eventsRandomId} : pass:${eventsPasscode} ${eventsUrl} , ori:${orientation} : "
        )

        setContentView(
            when (albumOrientation) {
                1 -> R.layout.activity_curl_landscape
                2 -> R.layout.activity_curl_portrait
                else -> {
                    R.layout.activity_curl_square
                }
            }
        )

        mContext = this
        dbHelper = DbHelper(mContext!!)

        val cacheParams =
            DiskLruImageCache.ImageCacheParams(
                this,
                ".images/ai"
            )
        // The cache size is twice the album size stored in the database when that size is nonzero;
        // otherwise the cache keeps its default size.
        if (dbHelper?.getAlbumSize(albumId!!)!! != 0) {
            cacheParams.setCacheSize(
                ((dbHelper?.getAlbumSize(albumId!!))!! * 2)
            )
        }
        imageCache1 =
            DiskLruImageCache(cacheParams)

        // Disk cache initialisation is queued on AsyncTask's serial executor, so cache tasks and
        // ImageDecodeImage started later by this activity run after it.
        CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE)
        // post delays the read until after the first layout pass, when the curl view has its
        // laid-out width and height.
        findViewById<CurlView>(ViewIds.curl_view).post { saveWidthAndHeightInPreference() }

        when (albumOrientation) {
            1 -> {
                curl = findViewById<View>(R.id.curl_view) as CurlView
            }
            2 -> {
                curl = findViewById<View>(R.id.curl_view) as CurlView
            }
            else -> {
                curl = findViewById<View>(R.id.curl_view) as CurlView
            }
        }

        projectFolder =
            File(getExternalFilesDir(null)?.absolutePath, getString(R.string.main_folder_name))

        //tint the progress drawable white
        val progressBar: ProgressBar = findViewById(ViewIds.progressBar)
        // SRC_IN keeps the shape of the progress drawable and replaces its colour with white.
        progressBar.progressDrawable.setColorFilter(
            ContextCompat.getColor(mContext!!, R.color.white),
            PorterDuff.Mode.SRC_IN
        )

        // albumSize must be two integers joined by x, such as 1200x800. An empty or malformed
        // value throws in the lines below, and onCreate does not catch it.
        val aspectRatio = albumSize.split("x").toTypedArray()
        AppLogger.log("ratio", aspectRatio.size.toString() + " " + aspectRatio[0] + " ")
        val w: Int = aspectRatio[0].toInt()
        val h: Int = aspectRatio[1].toInt()
        calculateRatio(w, h)
        AppLogger.log("ratio", "${w},${h}")

        // The album opens on the first picture; fillPage maps position 1 to page 0.
        Clickedpositon = 1
        curl.setCurrentIndex(0)

        // Each tap on the curl view goes to the logger first and then to a new
        // CurlActivityOnClickListener built for this activity.
        curl.setOnClickListener {
            CurlActivityOnClickLogger.onClick(it)
            CurlActivityOnClickListener(this).onClick(it)
        }
        // isUp records whether the thumbnail slider is shown. The slider starts hidden, and isUp
        // follows every slide.
        isUp = false
        val recyclerView = findViewById<RecyclerView>(ViewIds.imageview_slider_recyclerView)
        recyclerView.visibility = View.INVISIBLE

        AppLogger.log(
            "imageview_slider_recyclerView :",
            dbHelper!!.hasNoOriginalImages(albumId!!).toString()
        )

        // The main FAB toggles between the open and closed menu. Opening also runs the full guide
        // tour when the stored tour value is 1 and then stores 2, so that tour runs once.
        findViewById<FloatingActionButton>(ViewIds.fab).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                if (!isFABOpen) {
                    AppLogger.log("is album opened", "opened")
                    if (albumOrientation == 1) {
                        showFABMenuIfLandscape()
                    } else {
                        showFABMenu()
                    }

                    var guideViewPrefData =
                        PreferenceHelper.getIntPreference(
                            this@CurlActivity,
                            "guideView_completed_album_bottom"
                        )
                    if (guideViewPrefData == 1) {
                        getSequence().start()
                        PreferenceHelper.setIntPreference(
                            this@CurlActivity,
                            "guideView_completed_album_bottom",
                            2
                        )

                    }
                } else {
                    AppLogger.log("is album opened", "closed")

                    // Closing the menu also slides the thumbnail slider down and marks it down.
                    val recyclerView = findViewById<RecyclerView>(ViewIds.imageview_slider_recyclerView)
                    slideDown(recyclerView)
                    isUp = false

                    if (albumOrientation == 1) {
                        closeFABMenuIfLandscape()
                    } else {
                        closeFABMenu()
                    }
                }
            }
        })

        findViewById<FloatingActionButton>(ViewIds.fab1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AppLogger.log("isUpzzz", isUp.toString())
                if (isUp) {
                    AppLogger.log("isUp", "onPause  if")
                    val recyclerView =
                        findViewById<RecyclerView>(ViewIds.imageview_slider_recyclerView)
                    slideDown(recyclerView)
                } else {
                    AppLogger.log("isDown", "onPause  else")
                    val recyclerView =
                        findViewById<RecyclerView>(ViewIds.imageview_slider_recyclerView)
                    slideUp(recyclerView)
                }
                isUp = !isUp
            }
        })

        // The listener removes itself on its first call, so the page-sized blank bitmap is built
        // once, from the size measured before the first draw: a 1200x800 view gives a 600x800
        // white sampleBitmap.
        findViewById<CurlView>(ViewIds.curl_view).getViewTreeObserver()
            .addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    findViewById<CurlView>(ViewIds.curl_view).getViewTreeObserver().removeOnPreDrawListener(this)
                    curlViewHeight = findViewById<CurlView>(ViewIds.curl_view).getMeasuredHeight()
                    curlViewWidth = findViewById<CurlView>(ViewIds.curl_view).getMeasuredWidth() / 2
                    AppLogger.log(
                        "CurlActivity :",
                        "addOnPreDrawListener() CURL: W : ${curlViewWidth!! / 2} : $curlViewHeight"
                    )
                    // blank white bitmap the size of one page
                    sampleBitmap = Bitmap.createBitmap(
                        curlViewWidth!!,
                        curlViewHeight!!,
                        Bitmap.Config.ARGB_8888
                    )

                    val canvas = Canvas(sampleBitmap)
                    val paint = Paint()
                    paint.color = Color.WHITE
                    canvas.drawRect(0F, 0F, curlViewWidth!!.toFloat(), curlViewHeight!!.toFloat(), paint)

                    return true
                }
            })


        // fab2 turns the page with the left-to-right drag in every orientation; portrait calls the
        // next-page method and the others call the previous-page method, which runs the same drag.
        findViewById<FloatingActionButton>(ViewIds.fab2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                when (albumOrientation) {
                    1 -> {
                        loadPreviousPageWithFlipAnimationLeftToRight()
                        // This music toggle matches fab5's and runs only when songuri is 1.
                        when (songuri) {
                            1 -> {
                                try {
                                    AppLogger.log("setOnClickListener", i.toString())
                                    if (i == 0) {
                                        findViewById<FloatingActionButton>(ViewIds.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                                        mPlayer?.pause()
                                        i = 2
                                    } else if (i == 2) {
                                        findViewById<FloatingActionButton>(ViewIds.fab5).setImageResource(R.drawable.ic_music_note_black_24dp)
                                        mPlayer?.start()
                                        i = 0
                                    }
                                } catch (e: Exception) {
                                    //do nothing
                                }
                            }
                            else -> {
                                //do nothing
                            }
                        }
                    }
                    2 -> {
                        loadNextPageWithFlipAnimationLeftToRight()
                        when (songuri) {
                            1 -> {
                                try {
                                    AppLogger.log("setOnClickListener", i.toString())
                                    if (i == 0) {
                                        findViewById<FloatingActionButton>(ViewIds.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                                        mPlayer?.pause()
                                        i = 2
                                    } else if (i == 2) {
                                        findViewById<FloatingActionButton>(ViewIds.fab5).setImageResource(R.drawable.ic_music_note_black_24dp)
                                        mPlayer?.start()
                                        i = 0
                                    }
                                } catch (e: Exception) {
                                    //do nothing
                                }
                            }
                            else -> {
                                //do nothing
                            }
                        }
                    }
                    else -> {
                        loadPreviousPageWithFlipAnimationLeftToRight()
                        when (songuri) {
                            1 -> {
                                try {
                                    AppLogger.log("setOnClickListener", i.toString())
                                    if (i == 0) {
                                        findViewById<FloatingActionButton>(ViewIds.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                                        mPlayer?.pause()
                                        i = 2
                                    } else if (i == 2) {
                                        findViewById<FloatingActionButton>(ViewIds.fab5).setImageResource(R.drawable.ic_music_note_black_24dp)
                                        mPlayer?.start()
                                        i = 0
                                    }
                                } catch (e: Exception) {
                                    //do nothing
                                }
                            }
                            else -> {
                                //do nothing
                            }
                        }
                    }
                }
            }
        })

        // fab3 drags from right to left along the top edge, while fab4 drags from left to right
        // along the bottom edge.
        findViewById<FloatingActionButton>(ViewIds.fab3).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                loadNextPageWithFlipAnimationRightToLeft()
            }
        })


        findViewById<FloatingActionButton>(ViewIds.fab4).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                loadNextPageWithFlipAnimationLeftToRight()
            }
        })


        // fab5 toggles music: from 0 it shows the stop icon, pauses and sets 2; from 2 it shows
        // the note icon, resumes and sets 0. Other values of i do nothing, and exceptions from the
        // player are swallowed.
        findViewById<FloatingActionButton>(ViewIds.fab5).setOnClickListener(object :
            View.OnClickListener {

            override fun onClick(v: View) {
                try {
                    AppLogger.log("setOnClickListener", i.toString())
                    if (i == 0) {
                        findViewById<FloatingActionButton>(ViewIds.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                        mPlayer?.pause()
                        i = 2
                    } else if (i == 2) {
                        findViewById<FloatingActionButton>(ViewIds.fab5).setImageResource(R.drawable.ic_music_note_black_24dp)
                        mPlayer?.start()
                        i = 0
                    }
                } catch (e: Exception) {
                    //do nothing
                }
            }
        })

        // fab6 replays the guide tour for landscape albums or for the other orientations.
        findViewById<FloatingActionButton>(ViewIds.fab6).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (albumOrientation == 1) {
                    getSequence2(1).start()
                } else {
                    getSequence2(2).start()
                }
            }
        })


        // fab7 shares the app for event types 2 and 3 and the specific event for any other type.
        // The event branch needs non-null eventsRandomId, eventsUrl and eventId.
        findViewById<FloatingActionButton>(ViewIds.fab7).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (eventsType == 3 || eventsType == 2) {
                    ShareAppHelper.shareApp(
                        this@CurlActivity,
                        this@CurlActivity
                    )
                } else {
                    ShareAppHelper.shareEvent(
                        this@CurlActivity,
                        this@CurlActivity,
                        eventsRandomId!!,
                        eventsPasscode,
                        eventsUrl!!,
                        eventId!!
                    )
                }
            }
        })
        AppLogger.log("CurlActivity : ", "end of the onCreate()")
    }

    /**
     * Releases the player and any wake lock still held, then queues the disk cache close after any
     * cache work already queued.
     */
    override fun onDestroy() {
        super.onDestroy()

        mPlayer?.release()
        if (mWakeLock?.isHeld == true) mWakeLock?.release()

        CacheAsyncTask().execute(MESSAGE_CLOSE)
    }


    /**
     * Marks the click gate as paused, saves the page to resume (0 after a back press), pauses
     * playing music and remembers its position, pauses the curl view, and queues a disk cache
     * flush.
     */
    override fun onPause() {
        AlbumClickGate.gate.setPaused(true)
        AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onPause() step 1")
        AppLogger.Log2.log("CurlActivity: ", "${AlbumClickGate.gate.isPaused()}")
        AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onPause() step 2")

        if (this.onBackPressedValue) {
            PreferenceHelper.putInt(mContext!!,"currentIndex",0)
        } else {
            PreferenceHelper.putInt(mContext!!,"currentIndex",currentIndexValue)
        }
        AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onPause() step 3")
        AppLogger.Log2.log("On pause", "on pause $mPlayer")
        AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onPause() step 4")
        try {
            if (mPlayer != null) {
                AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onPause() step 5")
                // Traced: music that is playing (i is 0) is paused here, i becomes 2 and musicPlay
                // becomes true, so onResume restarts it from length.
                if (i == 0) {
                    AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onPause() step 6")
                    findViewById<FloatingActionButton>(R.id.fab5)
                        .setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                    i = 2
                    mPlayer.let {
                        it!!.pause()
                        AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onPause() step 7")
                        length = mPlayer!!.currentPosition
                        musicPlay = true
                        AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onPause() step 8")
                    }
                } else if (i == 2) {
                    // Flipping 2 to 0 here lets the i == 0 branch in onResume pause again
                    // and set 2. So music the user had stopped stays stopped after a resume.
                    AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onPause() step 9")
                    i = 0
                }
            }
        } catch (e: Exception) {
        }

        curl.onPause()
        AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onPause() step 10")

        super.onPause()
        // The flush is queued on the serial background executor after any cache task already
        // waiting.
        CacheAsyncTask().execute(MESSAGE_FLUSH)
    }

    /**
     * Restores the saved page. When onPause had paused music, it applies the music state set
     * there: with i at 2 it seeks to length and plays; with i at 0 it shows the stop icon and
     * stays paused.
     */
    override fun onResume() {
        AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onResume() step 1")
        curl.currentIndex = PreferenceHelper.getInt(mContext!!,"currentIndex")
        AppLogger.Log2.log("CurlActivity: ", if (isFABOpen) "AlbumMusic onResume() step 2" else "AlbumMusic onResume() step 3")
        // The small logo is hidden on every resume.
        val pp = findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView)
        pp.visibility = View.INVISIBLE
        AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onResume() step 4")
        if (mPlayer != null) {
            AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onResume() step 5")
            AppLogger.Log2.log("Onresume", "onresume")
            if (musicPlay) {
                AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onResume() step 6")
                AppLogger.Log2.log("musicPlay", "true")
                if (i == 2) {
                    AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onResume() step 7")
                    findViewById<FloatingActionButton>(R.id.fab5)
                        .setImageResource(R.drawable.ic_music_note_black_24dp)
                    mPlayer!!.seekTo(length)
                    mPlayer!!.start()
                    i = 0
                } else if (i == 0) {
                    AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onResume() step 8")
                    findViewById<FloatingActionButton>(R.id.fab5)
                        .setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                    mPlayer?.pause()
                    i = 2
                }
                AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onResume() step 9")
            }
            AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onResume() step 10")
        }
        AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onResume() step 11")
        super.onResume()
        curl.onResume()
    }

    /**
     * Hands the current page index to the next instance across a configuration change.
     */
    override fun onRetainCustomNonConfigurationInstance(): Any {
        return curl.currentIndex
    }

    /**
     * Every start, including a return from another screen, reruns onStartContent, so the album
     * state is checked again each time.
     */
    override fun onStart() {
        super.onStart()
        AppLogger.Log2.log("On Start", "On start")
        onStartContent()
    }

        /**
         * Chooses how to load. An updated-at value of 0 sends the albums/update request when
         * online, or shows the offline dialog. Any other value, including none, loads from the
         * database; online it also starts the update worker chain, and offline it watches for the
         * network to return.
         */
        fun onStartContent() {
            val lastUpdatedAt = dbHelper?.getAlbumUpdatedAt(albumId!!)
            if (lastUpdatedAt == null || lastUpdatedAt != 0) {
                AppLogger.Log2.log("CurlActivity: ", "onStartContent() step 1")
                // With every original present, the album is shown from local files, and
                // checkForExistingAlbumImages closes the activity if the album has no images.
                if (dbHelper?.areAllAlbumImagesOriginal(albumId!!)!!) {
                    AppLogger.Log2.log("CurlActivity: ", "onStartContent() step 2")
                    val studioLogo = findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView)
                    studioLogo.visibility = View.VISIBLE
                    if (NetworkUtils.connectivity.isOnline(this)) {
                        AppLogger.Log2.log("CurlActivity: ", "onStartContent() step 21")
                        // The worker receives this updated-at value as its orientation input.
                        startAlbumUpdateWorker(lastUpdatedAt!!)
                    }
                    checkForExistingAlbumImages(lastUpdatedAt!!)
                    AppLogger.Log2.log("CurlActivity: ", "onStartContent() step 3")
                } else {
                    AppLogger.Log2.log("CurlActivity: ", "onStartContent() step 4")
                    if (NetworkUtils.connectivity.isOnline(this)) {
                        AppLogger.Log2.log("CurlActivity: ", "onStartContent() step 5")
                        // checkImages runs both online and offline. Offline it loads what is
                        // stored, and listenNetworkState reruns this method when the connection
                        // returns.
                        checkImages()
                        startAlbumUpdateWorker(lastUpdatedAt!!)
                        AppLogger.Log2.log("CurlActivity: ", "onStartContent() step 6")
                    } else {
                        AppLogger.Log2.log("CurlActivity: ", "onStartContent() step 7")
                        checkImages()
                        listenNetworkState()
                        AppLogger.Log2.showToast(this,
                            getString(R.string.try_to_connect)
                        )
                        AppLogger.Log2.log("CurlActivity: ", "onStartContent() step 8")
                    }
                    AppLogger.Log2.log("CurlActivity: ", "onStartContent() step 9")
                }
                AppLogger.Log2.log("CurlActivity: ", "onStartContent() step 10")
            } else {
                if (NetworkUtils.connectivity.isOnline(this)) {
                    AppLogger.Log2.log("CurlActivity: ", "onStartContent() step 11")
                    // The progress view is hidden while the album list request runs; onSuccess
                    // then checks storage and calls checkImages.
                    findViewById<ConstraintLayout>(R.id.progressBar_constraint).visibility =
                        View.GONE
                    callApiForGetAlbumImages(lastUpdatedAt!!, true)
                } else {
                    AppLogger.Log2.log("CurlActivity: ", "onStartContent() step 12")
                    checkInternet()
                }

            }
        }


        /**
         * Alternative start flow. Online, an updated-at value of 0 requests the album list, all
         * originals present leads to checkForExistingAlbumImages, and otherwise the large logo is
         * hidden and checkImages runs. Offline, albums that isEligibleForViewAlbum rejects get the
         * offline dialog, and the rest also go to checkImages.
         */
        fun onStartContent1() {

            if (NetworkUtils.connectivity.isOnline(this)) {
                val lastUpdatedAt = if (dbHelper != null) {
                    dbHelper?.getAlbumUpdatedAt(albumId!!)
                } else {
                    null
                }
                if ((lastUpdatedAt != null) && (lastUpdatedAt == 0)) {
                    findViewById<ConstraintLayout>(R.id.progressBar_constraint).visibility =
                        View.GONE
                    callApiForGetAlbumImages(lastUpdatedAt, true)
                    return
                }
                if (dbHelper?.areAllAlbumImagesOriginal(albumId!!)!!) {
                    findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility =
                        View.VISIBLE
                    checkForExistingAlbumImages(lastUpdatedAt!!)
                    return
                } else {
                    val studioLogo = findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView)
                    studioLogo.visibility = View.GONE
                }
            } else {
                if (!dbHelper?.isEligibleForViewAlbum(albumId!!)!!) {
                    checkInternet()
                    return
                }
            }
            checkImages()
        }

        //--------------------------------------- API Call Response -------------------------------------------------//

            override fun onSuccess(apiRequestCode: Int, response: Any) {
                // Routes API responses by request code: 2 comes from the URL refresh in
                // checkImages, and 1 comes from callApiForGetAlbumImages.
                when (apiRequestCode) {

                    REFRESH_ALBUM_IMAGES -> {
                        response as RefreshImageUrl
                        AppLogger.Log2.log("DownloadImagesActivity :","inside onSuccess 1")
                        // Successful entries of type 12, 0, 2, 6 or AppConstants.imageType get new
                        // original and thumb URLs. Failed entries of type 12 or 2 are deleted, and
                        // all other entries stay unchanged.
                        for (image in response.data.images) {
                            //Update images from Server
                            if (image.status == "success" ) {
                                AppLogger.Log2.log("USER_ALBUMS :"," " + image.id + " " + image.type)
                                if (image.type == 12 ||
                                    image.type == 0 ||
                                    image.type == 2 ||
                                    image.type == 6 ||
                                    image.type == AppConstants.imageType) {
                                    dbHelper?.updateImageUrls(image.id,
                                        image.detail.original_url,
                                        image.detail.thumb_url)
                                }
                            }
                            else{
                                if (image.type == 12 ||
                                    image.type == 2) {
                                    dbHelper?.deleteAlbumImageById(image.id)
                                }
                            }
                        }
                        // The activity starts a fresh copy of itself with the same extras and
                        // finishes, so the new instance loads from the refreshed URLs instead of
                        // this instance's state.
                        val intent = Intent(mContext, CurlActivity::class.java)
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
                    GET_ALBUMS_IMAGES_REQUEST_CODE -> {
                        Gson().toJson(response)
                        // The summed image sizes in the response must fit in free storage before
                        // anything is written. Otherwise the storage dialog appears and the
                        // database is left as it was.
                        val size = InsertAlbums.sumImageSizes(Gson().toJson(response))
                        if (!AppLogger.Log2.hasEnoughStorage(this, size)) {
                            showStorageError()
                        } else {
                            InsertAlbums.updateAlbumImages2(Gson().toJson(response),
                                dbHelper!!, projectFolder!!)
                            checkImages()
                        }

                    }
                }
            }

        /**
         * Plays the bundled default_music.mp3. MediaPlayer allows the descriptor to be closed once
         * setDataSource returns, and finally closes it even when setDataSource throws. prepare is
         * synchronous, so start follows directly. On completion the icon shows stop and i becomes
         * 2, so the next fab5 tap starts the finished track again from the beginning.
         */
        fun playFromAsset() {
            afd = assets.openFd("default_music.mp3")
            try {
                mPlayer?.setDataSource(
                    afd!!.fileDescriptor, afd!!.startOffset,
                    afd!!.length
                )
            } finally {
                afd?.close()
            }

            mPlayer?.prepare()
            mPlayer?.start()
            mPlayer?.setOnPreparedListener { mPlayer?.start() }
            mPlayer?.setOnCompletionListener {
                findViewById<FloatingActionButton>(R.id.fab5)
                    .setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                i = 2
            }
        }

        /**
         * Plays a local file through its descriptor. use closes the stream once setDataSource
         * returns, which MediaPlayer allows. Completion is handled the same way as in
         * playFromAsset.
         */
        fun playFromLocale(musicFilePath: String) {
            FileInputStream(File(musicFilePath)).use { fis ->
                mPlayer?.setDataSource(fis.fd)
            }
            mPlayer?.prepare()
            mPlayer?.start()
            mPlayer?.setOnCompletionListener {
                findViewById<FloatingActionButton>(R.id.fab5)
                    .setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                i = 2
            }
            mPlayer?.setOnPreparedListener { mPlayer?.start() }
        }

    /**
     * Request codes shared by the API calls and onSuccess: 1 for albums/update and 2 for
     * albums/image.
     */
    companion object{
        private const val REFRESH_ALBUM_IMAGES = 2

        private const val GET_ALBUMS_IMAGES_REQUEST_CODE = 1

    }





    /*
    This function helps to play music of specific album
    */
    @SuppressLint("NewApi")
    fun playMusic() {
        AppLogger.e("CurlActivity: ", "playMusic() step 1 $music")

        try {

            // An existing player is reused. setDataSource on a player that already has a source
            // throws IllegalStateException, which the catch at the end absorbs, so a second call
            // leaves the current track playing.
            if (mPlayer == null) {
                mPlayer = MediaPlayer()
            }

            // Before API 21 the stream type is set directly, because AudioAttributes does not
            // exist there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AppLogger.e("CurlActivity: ", "playMusic() step 1")
                val audioAttributes = AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
                AppLogger.e("CurlActivity: ", "playMusic() step 2")
                mPlayer?.setAudioAttributes(audioAttributes)
                AppLogger.e("CurlActivity: ", "playMusic() step 3")
            } else {
                AppLogger.e("CurlActivity: ", "playMusic() step 4")
                mPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            }

            // An empty music name selects the bundled track. Otherwise the album's file plays from
            // the album folder, is downloaded first when the checks allow, or is replaced by the
            // bundled track.
            if (music == "") {
                AppLogger.e("CurlActivity: ", "playMusic() step 6")

                playFromAsset()
            } else {
                //Check album music in external files directory
                val dir = getExternalFilesDir(null)
                val sourcePath = (dir?.absolutePath + "/"
                        + resources.getString(R.string.main_folder_name)) + "/" + music

                if (File(sourcePath).exists()) {
                    playFromLocale(sourcePath)
                } else {
                    //Проверить_мобильные_данные

                    // Download only when online and at least 1 MB is free
                    if (NetworkUtils.isFbOn(this) && AppLogger.hasFreeSpace(this, 1048576L)) {
                        DownloadAlbumMusic().execute()
                    } else {
                        AppLogger.e("CurlActivity: ", "playMusic() step 5")
                        playFromAsset()
                    }
                }
            }
        } catch (e: IllegalStateException) {
        }
    }

    /*
    This function helps to play album music from the server, or the default music
    */
    fun playMusic1() {

        // Nothing happens unless NetworkUtils.isFbOn returns true.
        if (NetworkUtils.isFbOn(this)) {

            AppLogger.e("mPlayer", "$mPlayer")
            if (mPlayer == null) {
                mPlayer = MediaPlayer()

            }
            AppLogger.e("mPlayer11", "$mPlayer")

            if (mPlayer != null) {
                try {
                    AppLogger.e("mPlayer112", "$mPlayer")

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        AppLogger.e("mPlayer1121", "$mPlayer")
                        val audioAttributes = AudioAttributes.Builder()
                            .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build()

                        AppLogger.e("mPlayer1121i", "$mPlayer")
                        mPlayer?.setAudioAttributes(audioAttributes)

                        AppLogger.e("mPlayer1121i", "$mPlayer")
                    } else {
                        AppLogger.e("mPlayer1122", "$mPlayer")
                        mPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
                    }
                    if (music != "") {
                        AppLogger.e(
                            "Music if condition",
                            AlbumClickGate.getEventUrl() + "$music"
                        )
                        // The stream URL is the event base URL, the event's random id, the album
                        // id, /audio/ and the file name. prepare on a network source blocks the
                        // calling thread until the player is ready.
                        val musicUrl1 = AlbumClickGate.getEventUrl() + (dbHelper?.getEventRandomId(eventId!!)) + '/' + albumId + "/audio/" + (music)
                        AppLogger.e("CurlActivity: ", "music url : $musicUrl1")
                        mPlayer?.setDataSource(musicUrl1)
                        mPlayer?.prepare()
                        mPlayer?.start()

                        mPlayer?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                            override fun onCompletion(mp: MediaPlayer) {
                                findViewById<FloatingActionButton>(ViewIds.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                                i = 2
                            }
                        })

                        mPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                            override fun onPrepared(mp: MediaPlayer) {
                                mPlayer?.start()
                            }
                        })
                    } else {
                        AppLogger.e("Else condition", "default_music.mp3")

                        afd = this@CurlActivity.assets.openFd("default_music.mp3")
                        try {
                            mPlayer?.setDataSource(afd!!.fileDescriptor, afd!!.startOffset, afd!!.length)
                        } finally {
                            afd?.close()
                        }
                        mPlayer?.prepare()
                        mPlayer?.start()

                        mPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                            override fun onPrepared(mp: MediaPlayer) {
                                mPlayer?.start()
                            }
                        })

                        mPlayer?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                            override fun onCompletion(mp: MediaPlayer) {
                                findViewById<FloatingActionButton>(ViewIds.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                                i = 2
                            }
                        })
                    }
                } catch (e: IllegalStateException) {
                }
            }
        }
    }

    /*
    This function helps to save width and height of curl in local
    */
    fun saveWidthAndHeightInPreference() {
        // Stores the curl view's laid-out size under AppConfig.WIDTH and AppConfig.HEIGHT.
        // onCreate posts this call, so the size is read after layout.
        PreferenceHelper.setPref(
            this, AppConfig.WIDTH,
            findViewById<CurlView>(ViewIds.curl_view).width
        )
        PreferenceHelper.setPref(
            this, AppConfig.HEIGHT,
            findViewById<CurlView>(ViewIds.curl_view).height
        )
    }

    /*
    This function helps to scale down the image
    */
    fun scaleDown(realImage: Bitmap, maxImageSize: Float, filter: Boolean): Bitmap {
        // The smaller of the two ratios fits the whole image inside a square of maxImageSize:
        // 4000x3000 with 1000 gives ratio 0.25 and 1000x750. Smaller images are enlarged: 500x400
        // with 1000 gives 1000x800.
        val ratio = Math.min(
            maxImageSize / realImage.width,
            maxImageSize / realImage.height
        )
        val width = Math.round(ratio * realImage.width)
        val height = Math.round(ratio * realImage.height)
        val newBitmap = Bitmap.createScaledBitmap(realImage, width, height, filter)
        return newBitmap
    }

    /*
    This function helps to set image in local
    */
    override fun setDecodedImageInBitmap(imageName: String, bitmap: Bitmap) {
        // Stores each decoded image and counts it. The refresh below runs only when the count
        // equals the name count plus one, so with 10 names it runs on the 11th call and on no
        // other call.
        if (imageCache1 != null) {
            imageCache1?.put(imageName, bitmap)
        }
        decodedImagesCount++

        if ((imageNamesArrayList.size + 1) == decodedImagesCount) {
            fillPage()

            var cs: Cursor? = null
            cs = dbHelper?.getAlbumImagesForDisplay(albumId!!)
            // When getAlbumImagesForDisplay returns no rows, a new ImageDecodeImage decrypts every
            // stored file again. Otherwise the cover image, when the database names one, is
            // decrypted and replaces its cache entry.
            if (cs!!.count == 0) {
                ImageDecodeImage().execute("")
            } else {
                var albumCoverImage: String? = null

                albumCoverImage = dbHelper?.getAlbumCoverImage(albumId!!)

                if (albumCoverImage != "") {
                    val dir = getExternalFilesDir(null)
                    val to = File(
                        dir?.toString(), getString(R.string.main_folder_name) + "/" + albumCoverImage
                    )

                    if (imageCache1 != null) {
                        imageCache1!!.remove(albumCoverImage!!)
                    }

                    if (imageCache1 != null) {
                        imageCache1?.put(
                            albumCoverImage!!,
                            EncryptAndDecryptFiles.decryptFile(to, this)
                        )
                    }
                }
            }
        }
    }

    fun setGifImage() {

    }


    /**
     * Builds only the flat name list from getAlbumImagesByListOrder (column 0 plus column 1) and
     * no page groups; for example [a1, a2, a3] ends as [a2, a3, a1]. An empty result throws
     * IndexOutOfBoundsException at index 0, which is logged and leaves the list empty.
     */
    fun setImagesInImageArrayList() {
        imageNames = dbHelper?.getAlbumImagesByListOrder(albumId!!)
        AppLogger.log("CurlActivityLandscape : ", "inside setImagesInImageArrayList " + DatabaseUtils.dumpCursorToString(imageNames))
        imageNamesArrayList.clear()
        if (imageNames?.count!! > 0) {
            if (imageNames!!.moveToFirst()) {
                do {
                    imageNamesArrayList.add(imageNames!!.getString(0) + imageNames!!.getString(1)) // get all the image names as in order and add in a array for e.g imageNamesArrayList[a1,a2,a3]
                } while (imageNames!!.moveToNext())
            }
        }

        imageNamesArrayListSize = imageNamesArrayList.size
        // move the first page to the end of the list
        try {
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
     * Rebuilds both the flat name list and albumImagesMap in one pass over the cursor. Rows with
     * the same column 3 value form one page group: a row whose column 2 starts with a fills slot
     * 0, any other row fills slot 1, and a slot no row fills stays empty. Rows (p1, a.., g1), (p2,
     * b.., g1), (p3, a.., g2) give g1 [p1, p2] and g2 [p3, empty]; a later row for a filled slot
     * overwrites it.
     */
    fun setImagesInImageArrayList1() {
        // The previous cursor is closed before the new query replaces it.
        imageNames?.close()
        imageNames = dbHelper?.getAlbumImagesByListOrder(albumId!!)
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
                                albumImagesMap[imageNames!!.getString(3)]!![0] = imageNames!!.getString(0) + imageNames!!.getString(1)
                            } else {
                                albumImagesMap[imageNames!!.getString(3)]!![1] = imageNames!!.getString(0) + imageNames!!.getString(1)
                            }
                        } else {
                            // Each group needs its own list, because the map stores the list
                            // itself and later rows write its slots in place.
                            imagesArraylist = ArrayList()
                            val string = imageNames!!.getString(2)
                            if (string.startsWith("a")) {
                                imagesArraylist.add(0, imageNames!!.getString(0) + imageNames!!.getString(1))
                                imagesArraylist.add(1, "")
                            } else {
                                imagesArraylist.add(0, "")
                                imagesArraylist.add(1, imageNames!!.getString(0) + imageNames!!.getString(1))
                            }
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
            val firstpagevalue = imageNamesArrayList[0]
            val firstPageIndex = imageNamesArrayList.indexOf(firstpagevalue)
            val firstpageValue = imageNamesArrayList[0]
            imageNamesArrayList.removeAt(firstPageIndex)
            imageNamesArrayList.add(imageNamesArrayList.size, firstpageValue)
        } catch (e: IndexOutOfBoundsException) {
            AppLogger.log("CurlActivity:", e.message.toString())
        }

        // The page count comes from a separate database count of groups, not from albumImagesMap's
        // size. PageProvider indexes the map's keys up to this count, so the two must agree.
        totalAlbumPaperSize = dbHelper!!.getAlbumImageGroupCount(albumId!!)
        AppLogger.log("totalAlbumPaperSizecurl:", totalAlbumPaperSize.toString())

    }


    /**
     * Shows download progress as originals times 100 divided by images still without an original,
     * in integer division: 3 originals and 12 missing give 25%, and 0 originals count as 1. With
     * none missing, the division throws, is caught, and the bar shows 1%. It then queues the
     * missing downloads.
     */
    fun setPercent() {


        val albumImages: Cursor = dbHelper!!.getOriginalAlbumImages(albumId!!)
        totalUndownloadedImages = dbHelper!!.getNonOriginalImagesByAlbum(albumId!!).count
        totalDownloadedImages = albumImages.count
        if (totalDownloadedImages != null && totalDownloadedImages!!.toInt() == 0) {
            totalDownloadedImages = 1
        }

        var perScentCompleted = 1
        try {
            perScentCompleted = totalDownloadedImages!! * 100 / totalUndownloadedImages!!
        } catch (e: ArithmeticException) {
            AppLogger.log("DownloadImagesFragment :", e.message.toString())
        }

        findViewById<ProgressBar>(R.id.progressBar).progress = perScentCompleted
        val progress_textView = findViewById<TextView>(R.id.progress_textView)
        progress_textView.text = "$perScentCompleted%"

         // Each call queues downloads for every image that getAlbumImagesForDisplay still returns.
         getUndownloadedUrls()
    }


    /**
     * Per-image download callback. It puts the finished image in the cache (the delivered bitmap
     * when the original file exists, otherwise the thumb decoded from disk), then computes
     * progress as originals times 100 over the getAlbumImagesWithId count: 30 originals of 40 rows
     * give 75%. At 100% or more, while in the foreground, the loading state ends.
     */
    override fun setPercent(imageUrl: String, imageBitmap: Bitmap) {
        val originalImage: Bitmap?
        val originalImagePath = File(
            this.getExternalFilesDir(null),
            getString(R.string.main_folder_name) + "/" + imageUrl
        )
        if (originalImagePath.exists()) {
            // When the original exists, the delivered bitmap goes in here, and originalImage stays
            // null, so the block after the if is skipped.
            try {
                imageCache1?.remove(imageUrl)
                imageCache1?.put(imageUrl, imageBitmap)
            } catch (e: IllegalStateException) {
                AppLogger.log("CurlActivityLandscape ERROR :", e.message.toString())
            }
            originalImage = null
        } else {
            val thumbPath = File(
                this.getExternalFilesDir(null),
                getString(R.string.main_folder_name) + "/thumb/" + imageUrl
            )
            // When MemoryUtil estimates the thumb as larger than free memory, the bitmap comes
            // from loadBitmap with 32; otherwise the thumb is decoded in full.
            val estimatedOrignalImageSize = MemoryUtil.instance.estimateBitmapSize(thumbPath)
            originalImage = when {
                estimatedOrignalImageSize > MemoryUtil.instance.getFreeMemoryMb() -> {
                    MemoryUtil.instance.loadBitmap(32, thumbPath)
                }
                else -> {
                    BitmapFactory.decodeFile(thumbPath.absolutePath)
                }
            }
        }
        originalImage?.let {
            imageCache1?.remove(imageUrl)
            imageCache1?.put(imageUrl, it)
        }
        val cursorDownloadImages = dbHelper!!.getOriginalAlbumImages(albumId!!)
        // use closes both cursors once they are counted.
        totalUndownloadedImages = dbHelper!!.getAlbumImagesWithId(albumId!!).use { it.count }
        totalDownloadedImages = cursorDownloadImages.use { it.count }
        if (totalDownloadedImages == 0) {
            totalDownloadedImages = 1
        }
        var progressPercentage = 1
        try {
            // totalUndownloadedImages may be zero
            progressPercentage =
                ((totalDownloadedImages!! * 100) / totalUndownloadedImages!!)
        } catch (e: ArithmeticException) {
            AppLogger.log("DownloadImagesFragment :", e.message.toString())
        }
        this.findViewById<ProgressBar>(ViewIds.progressBar).progress = progressPercentage
        val percentTextView = this.findViewById<TextView>(ViewIds.progress_textView)
        percentTextView.text = "$progressPercentage%"
        // Only in the foreground and at 100% or more: the logo is shown, the pages on screen are
        // asked for again (with the downloaded images), the progress bar is hidden for the
        // orientation, and the wake lock is released if one is held.
        if (isActivityForeground) {
            if (progressPercentage >= 100) {
                val view = this.findViewById<ImageView>(ViewIds.activity_curl_studioLogo_imageView)
                view.visibility = View.VISIBLE
                curl.setCurrentIndex(curl.currentIndex)
                if (albumOrientation != 1) {
                    this.setInvisibleProgressBar()
                } else {
                    this.setInvisibleProgressBarIfLandscape()
                }
                if (this.mWakeLock?.isHeld == true) {
                    AppLogger.log("CurlActivityLandscape: ", "inside isOriginalsDownloadInSingleAlbum if 2")
                    this.mWakeLock?.release()
                }
            }
        }
    }





    /**
     * Slider click. It jumps to the clicked position and, except at position 0 and the last index
     * of mergedBitmapImageNameArrayList, saves the clicked group's two names as the current pair.
     * With an empty merged list the last index is -1, so only position 0 is excluded.
     */
    override fun singleImageClickListener(position: Int, imageList: ArrayList<String>) {
        curl.setCurrentIndex(position)
        if (position != 0 && position != (mergedBitmapImageNameArrayList.size-1)) {
            PreferenceHelper.saveString(mContext!!, "imageNameFirst", imageList[0])
            PreferenceHelper.saveString(mContext!!, "imageNameSecond", imageList[1])
        }
    }



    fun startServiceForUpdateAlbum() {

    }

    /**
     * Chains two one-time workers: UpdateAlbumImagesWorker gets the album id and the given value
     * as its orientation input, then GetUnDownloadedImageUrlworker runs with the tag update_album.
     * The second worker's input is fixed when the chain is built, so it receives
     * insufficientStorage as it is now, not the value the first worker's result sets.
     */
    fun startAlbumUpdateWorker(orientaion: Int) {
        var inputDataBuilder: Data.Builder = Data.Builder()
        inputDataBuilder.putInt(AppConstants.albumIdKey, albumId!!)
        inputDataBuilder.putString(AppConstants.orientationKey, orientaion.toString())
        inputDataBuilder.putBoolean("isComeFromGallery", false)
        val inputData = inputDataBuilder.build()
        var outputDataBuilder : Data.Builder = Data.Builder()
        outputDataBuilder.putInt("id", albumId!!)
        outputDataBuilder.putInt("page_status", 2)
        outputDataBuilder.putBoolean("storage", insufficientStorage)
        val outputdata = outputDataBuilder.build()
        var uploadWorker: OneTimeWorkRequest.Builder = OneTimeWorkRequest.Builder(UpdateAlbumImagesWorker::class.java).setInputData(inputData)
        val updateRequest = uploadWorker.build()
        var downloadWorker : OneTimeWorkRequest.Builder = OneTimeWorkRequest.Builder(GetUnDownloadedImageUrlworker::class.java)
        downloadWorker.setInputData(outputdata)
        downloadWorker.addTag("update_album")
        val downloadRequest = downloadWorker.build()
        var mWorkManager = WorkManager.getInstance()
        mWorkManager.beginWith(updateRequest).then(downloadRequest).enqueue()
        // Both observers follow this activity's lifecycle and act only on SUCCEEDED; every other
        // state, FAILED included, is ignored.
        mWorkManager.getWorkInfoByIdLiveData(updateRequest.id).observe(this, Observer {
            AppLogger.log("CurlActivityWorker", it.toString())
            var status = it!!.state
            status ?: return@Observer
            var message = it.outputData
            when (status) {
                WorkInfo.State.SUCCEEDED -> {
                    // A status of 4 sets insufficientStorage to false and shows the storage
                    // dialog; any other value, including a missing one read as 0, sets it to true.
                    val updateAlbumStatus = message.getInt("update_album", 0)
                        if (updateAlbumStatus != 4){ // if not equal to 4(insufficient storage)
                            insufficientStorage = true
                        }else { // if equal to 4(insufficient storage)
                            insufficientStorage = false
                            showStorageError()
                        }
                }
                else -> return@Observer
            }
        })

        mWorkManager.getWorkInfoByIdLiveData(downloadRequest.id).observe(this, Observer {
            AppLogger.log("CurlActivityImagesDownloadWorker", it.toString())
            var status = it!!.state
            status ?: return@Observer
            var message = it.outputData
            when (status) {
                WorkInfo.State.SUCCEEDED -> {
                    var updateImageStatus = message.getInt("update_image", 0)
                    // update_image 1 reloads through checkImages, and 4 sets insufficientStorage
                    // to false and shows the storage dialog. 2, 3 and 5 change nothing, and any
                    // other value, including 0 when the key is missing, sets insufficientStorage
                    // to true.
                    when (updateImageStatus) {
                        5 -> {

                        }
                        2 -> {

                        }
                        1 -> {
                            AppLogger.log("CurlActivityCheckImgas", "CurlActivityCheckImgas")
                            checkImages()
                        }
                        3 -> {

                        }
                        4 -> {
                            insufficientStorage = false
                            showStorageError()
                        }
                        else -> {
                            insufficientStorage = true

                        }
                    }
                }
                else -> return@Observer
            }
        })
    }

    /**
     * Index-based page filler over the flat name list and bitmapHashMap. It records the names
     * shown for the index, then sets the page sides. With 10 names in state "0", index 3 stores
     * names 6 and 7, the middle index 5 stores names 8 and 9, and index 0 stores names 0 and 1.
     */
    fun updatePage11(page: CurlPage, width: Int, height: Int, index: Int) {
        currentIndexValue = index
        if (mStateOfCurl.equals("0")) {
            // stores the names of the images shown at the current index
            if (index != 0 && index != imageNamesArrayListSize/2) { // index between the first and the middle page
                val currentPos = index + 1
                try {
                    PreferenceHelper.saveString(mContext!!, "imageNameFirst", imageNamesArrayList[(currentPos * 2) - 2])
                    PreferenceHelper.saveString(mContext!!, "imageNameSecond", imageNamesArrayList[(currentPos * 2) - 1])
                }catch (e: IndexOutOfBoundsException){
                    AppLogger.log("CurlActivity ERROR: ", e.message.toString())
                }
            }else if(index != 0 && index == imageNamesArrayListSize/2){ // index at the middle page
                PreferenceHelper.saveString(mContext!!, "imageNameFirst", imageNamesArrayList[(index * 2) - 2])
                PreferenceHelper.saveString(mContext!!, "imageNameSecond", imageNamesArrayList[(index * 2) - 1])
            } else if (index == 0){ // index 0: images 0 and 1
                PreferenceHelper.saveString(mContext!!, "imageNameFirst", imageNamesArrayList[index])
                PreferenceHelper.saveString(mContext!!, "imageNameSecond", imageNamesArrayList[index + 1])
            }
        }else if (mStateOfCurl.equals("1")){
            // In state "1", both branches store names 2k-2 and 2k-1: index 2 stores names 2 and 3.
            if (index != 0){
                if (index != (imageNamesArrayListSize/2)){
                    PreferenceHelper.saveString(mContext!!, "imageNameFirst", imageNamesArrayList[(index * 2) - 2])
                    PreferenceHelper.saveString(mContext!!, "imageNameSecond", imageNamesArrayList[(index * 2) - 1])
                }else{
                    PreferenceHelper.saveString(mContext!!, "imageNameFirst", imageNamesArrayList[(index * 2) - 2])
                    PreferenceHelper.saveString(mContext!!, "imageNameSecond", imageNamesArrayList[(index * 2) - 1])
                }
            }else if (index == 0){
                PreferenceHelper.saveString(mContext!!, "imageNameFirst", imageNamesArrayList[index])
                PreferenceHelper.saveString(mContext!!, "imageNameSecond", imageNamesArrayList[index + 1])
            }
        }

        BitmapFactory.decodeResource(resources, R.drawable.download)
        try {
            // Bitmap picks: index 1 uses bitmaps 1 and 2, and any other index uses 2k-1 and 2k (3
            // gives 5 and 6). The index equal to size/2 then takes bitmap 2k-1 on side 2 and grey
            // on side 1. An index past the map throws ArrayIndexOutOfBoundsException, which the
            // IndexOutOfBoundsException catch covers.
            if (index == 0) { // index 0: image 0 on side 1, plain grey on side 2
                page.setTexture(loadBitmap(width, height, index, getBitmapFromIndex(index)),
                    1
                )
                page.setColor(Color.rgb(180, 180, 180),
                    2
                )
            } else if (index != 0 && index == 1 && index != ((imageNamesArrayList.size / 2) + 1)) {
                page.setTexture(loadBitmap(width, height, index, getBitmapFromIndex(index)),
                    1
                )
                page.setTexture(loadBitmap1(width, height, index, getBitmapFromIndex(index + 1)),
                    2
                )
            } else if (index != 0 && index != 1 && (index % 2) != 0 && index != (imageNamesArrayList.size / 2)) {
                page.setTexture(loadBitmap(width, height, index, getBitmapFromIndex((index + index) - 1)), 1)
                page.setTexture(loadBitmap1(width, height, index, getBitmapFromIndex(index + index)), 2)
            } else if (index != 0 && (index % 2) == 0 && index != (imageNamesArrayList.size / 2)) {
                page.setTexture(loadBitmap1(width, height, index, getBitmapFromIndex(index + index)), 2)
                page.setTexture(loadBitmap(width, height, index, getBitmapFromIndex((index + index) - 1)), 1)
            }

            if (index == (imageNamesArrayList.size / 2)) {
                page.setTexture(loadBitmap1(width, height, index, getBitmapFromIndex((index + index) - 1)), 2)
                page.setColor(Color.rgb(180, 180, 180), 1)
            }
            indexvalue = index
        } catch (e: IndexOutOfBoundsException) {
            AppLogger.log("CurlActivity :", e.message.toString())
        } catch (e: Exception) {
            AppLogger.log("CurlActivity :", e.message.toString())
        }

    }


    /**
     * Background pass that decrypts every name whose file is in the main album folder and replaces
     * its cache entry; names with no file keep the placeholder entry. Cancelling stops it after
     * the current image, and on completion the curl view's current index is set again.
     */
    inner class ImageDecodeImage : AsyncTask<String, Int, String>() {
        private var imageNamesSnapshot = ArrayList<String>()

        override fun onPreExecute() {
            super.onPreExecute()
            // The names are copied on the main thread before the background work starts, so a
            // later rebuild of imageNamesArrayList, which clears it, cannot change the list during
            // the loop.
            imageNamesSnapshot = ArrayList(imageNamesArrayList)
        }

        override fun doInBackground(vararg params: String?): String? {
            try {
                AppLogger.log.write("CurlActivty:", "inside ImageDecodeImage: " + imageNamesSnapshot.size)

                imageArrayList!!.clear()
                for ((index, item) in imageNamesSnapshot.withIndex()) {
                    AppLogger.log.write("CurlActivty:", "inside ImageDecodeImage: " + imageNamesSnapshot[index])

                    val imageName = imageNamesSnapshot[index]

                    var path = getString(R.string.main_folder_name) + "/" + imageName
                    var fileObj: File? = null

                    fileObj = File(getExternalFilesDir(null)?.toString(), path)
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

                    if (isCancelled) break
                }
                AppLogger.log.write("Step", "4")


                AppLogger.log.write("Step", "7")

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
            // Setting the current index again is how this class refreshes the curl pages after
            // cache changes.
            curl.setCurrentIndex(curl.currentIndex)
        }
    }

    /**
     * Decodes every name into bitmapHashMap at full size, from the main folder or else from thumb,
     * then opens the album with fillPage. It clears isShowAlbum first, so it decodes once; later
     * runs only call fillPage.
     */
    inner class BitmapDecodeImage : AsyncTask<String, Int, String>() {
        override fun doInBackground(vararg params: String?): String? {
            try {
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

        /**
         * Saves the album's track into the main album folder and returns true only after a new
         * download completes. If the file already exists it returns false, so onPostExecute plays
         * the bundled track; a failure deletes the partial file and also returns false.
         */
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

            val audioUrlPath = UrlListClass.albumMusicBasePath + (dbHelper?.getEventRandomId(eventId!!)) + '/' + albumId + "/audio/" + music
            AppLogger.log.write("CurlActivity : ", "DownloadAlbumMusic()  "+audioUrlPath+" ")
            var zipFileUrl = File(audioFolder, music)

            return try {
                // The thread policy is relaxed on this background thread before the blocking
                // connection.
                StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().permitAll().build())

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

                    // use closes the input and the file stream even when copying fails; copyTo
                    // moves the data through a 1024-byte buffer.
                    input.use { input ->
                        zipFileUrl.outputStream().use { output ->
                            input.copyTo(output, 1024)
                        }
                    }
                    true
                }
            } catch (e: Exception) {
                AppLogger.log.write("Exception 1: ", e.message + "  " + zipFileUrl)
                zipFileUrl.delete()

                false
            }
        }

        override fun onPostExecute(result: Boolean?) {
            super.onPostExecute(result)
            val filePath = getExternalFilesDir(null)?.absolutePath + "/" + resources.getString(R.string.main_folder_name) + "/" + music
            // result!! holds because both paths of doInBackground return a Boolean.
            if (result!!) {
                playFromLocale(filePath)
            } else {
                playFromAsset()
            }
        }
    }


    /**
     * Gives CurlView the page count and page textures from albumImagesMap. Page k shows group k:
     * side 1 takes slot 1 of group k and side 2 takes a mirrored image from group k+1, with grey
     * where a slot is empty. It also stores the visible pair of names under imageNameFirst and
     * imageNameSecond.
     */
    private inner class PageProvider : CurlView.CurlPageProvider {


        /**
         * Draws downloaded onto a new width x height ARGB bitmap: a white erase, a fixed brown
         * fill, then the image stretched over the whole area without keeping its aspect ratio, so
         * the fill shows only through transparent pixels. The zero insets leave the rectangle at
         * full size.
         */
        private fun loadBitmap(width: Int, height: Int, index: Int, downloaded: Bitmap): Bitmap {

            AppLogger.log.write("CurlActivity: ", "inside PageProvider loadBitmap")
            val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            b.eraseColor(0xFFFFFFFF.toInt())
            val c = Canvas(b)

            val d = BitmapDrawable(resources, downloaded)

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
        /**
         * Same drawing as loadBitmap, except the image is flipped left to right (x scale -1)
         * before it is drawn. Every side 2 texture in updatePage goes through this method.
         */
        private fun loadBitmap1(width: Int, height: Int, index: Int, downloaded: Bitmap): Bitmap {

            AppLogger.log.write("CurlActivity: ", "inside PageProvider loadBitmap 1")
            val b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            b.eraseColor(0xFFFFFFFF.toInt())
            val c = Canvas(b)

            // Mirror the image horizontally
            val matrix = Matrix()
            matrix.preScale(-1.0f, 1.0f)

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

        /**
         * CurlView reports its state string here, and null is stored as "0".
         */
        override fun getCurlState(pageNumber: String?) {
            mStateOfCurl = pageNumber ?: "0"
        }

        /**
         * The page count is the group count from the database, not albumImagesMap's size.
         */
        override fun getPageCount(): Int {
            return totalAlbumPaperSize
        }

        /**
         * Fills page k. It first stores the visible names for the current curl state, then sets
         * side 1 and side 2. With groups g0 [c, x], g1 [p1, p2], g2 [p3, empty] and 3 pages: page
         * 1 shows p2 on side 1 and mirrored p3 on side 2; page 2, the last, is grey on side 1
         * because g2 has an empty slot and shows mirrored c from g0 on side 2.
         */
        override fun updatePage(page: CurlPage,
                                width: Int,
                                height: Int,
                                k: Int) {

            currentIndexValue = k

            val albumImagesKeyArray = albumImagesMap.keys.toTypedArray()
            Logger.log_e("CurlActivity :", "updatePage Key Array : ${Arrays.toString(albumImagesKeyArray)}")

            // k must be a valid key position. A k at or past the map size throws
            // ArrayIndexOutOfBoundsException here, before the try below.
            val imageList = albumImagesMap[albumImagesKeyArray[k]] //It return the string array with given index

            Logger.log_e("CurlActivity :", "K Value: $k  -- $mStateOfCurl")

            // Store the image names of the pages currently shown
            try {
                // In state "1", pages store group k's own pair. For the last page an empty slot is
                // replaced by the first group's slot 0: [p3, empty] stores p3 and c.
                if (mStateOfCurl == "1") {

                    if (k == 0) {
                        val list = albumImagesMap[albumImagesKeyArray[0]]

                        PreferenceHelper.putString(mContext!!, "imageNameFirst", list!![0])
                        PreferenceHelper.putString(mContext!!, "imageNameSecond", list[1])

                    } else if (k == totalAlbumPaperSize - 1) {

                        val list = albumImagesMap[albumImagesKeyArray[totalAlbumPaperSize - 1]]

                        PreferenceHelper.putString(mContext!!, "imageNameFirst", list!![0])
                        PreferenceHelper.putString(mContext!!, "imageNameSecond", list[1])

                        if (list[0].isNotEmpty() && list[1].isNotEmpty()) {
                            PreferenceHelper.putString(mContext!!, "imageNameFirst", list[0])
                            PreferenceHelper.putString(mContext!!, "imageNameSecond", list[1])
                        } else if (list[0].isNotEmpty() && list[1].isEmpty()) {
                            PreferenceHelper.putString(mContext!!, "imageNameFirst", list[0])
                            PreferenceHelper.putString(mContext!!, "imageNameSecond", albumImagesMap[albumImagesKeyArray[0]]!![0])
                        } else if (list[0].isEmpty() && list[1].isNotEmpty()) {
                            PreferenceHelper.putString(mContext!!, "imageNameFirst", list[1])
                            PreferenceHelper.putString(mContext!!, "imageNameSecond", albumImagesMap[albumImagesKeyArray[0]]!![0])
                        } else {
                            PreferenceHelper.putString(mContext!!, "imageNameFirst", list[0])
                            PreferenceHelper.putString(mContext!!, "imageNameSecond", list[1])
                        }

                    } else {

                        PreferenceHelper.putString(mContext!!, "imageNameFirst", imageList!![0])
                        PreferenceHelper.putString(mContext!!, "imageNameSecond", imageList[1])

                    }

                } else if (mStateOfCurl == "0") {

                    // In state "0", pages 0 and 1 store group 1's pair, or group 0's when only one
                    // group exists, with group 0's slot 1 taking the place of an empty slot. Page
                    // totalAlbumPaperSize-2 stores the last group's pair and any other page stores
                    // group k+1's pair. When both slots of the chosen group are empty, pages 0 and
                    // 1 store nothing.
                    if (k == 0 || k == 1) {
                        // Falls back to the first entry when the album has a single key
                        val list = try {
                            albumImagesMap[albumImagesKeyArray[1]]!!
                        } catch (e: IndexOutOfBoundsException) {
                            albumImagesMap[albumImagesKeyArray[0]]!!
                        }

                        if (list[0].isNotEmpty() && list[1].isNotEmpty()) {
                            PreferenceHelper.putString(mContext!!, "imageNameFirst", list[0])
                            PreferenceHelper.putString(mContext!!, "imageNameSecond", list[1])
                        } else if (list[0].isNotEmpty() && list[1].isEmpty()) {
                            PreferenceHelper.putString(mContext!!, "imageNameFirst", albumImagesMap[albumImagesKeyArray[0]]!![1])
                            PreferenceHelper.putString(mContext!!, "imageNameSecond", list[0])
                        } else if (list[0].isEmpty() && list[1].isNotEmpty()) {
                            PreferenceHelper.putString(mContext!!, "imageNameFirst", albumImagesMap[albumImagesKeyArray[0]]!![1])
                            PreferenceHelper.putString(mContext!!, "imageNameSecond", list[1])
                        }

                    } else if (k == totalAlbumPaperSize - 2) {

                        val list = albumImagesMap[albumImagesKeyArray[totalAlbumPaperSize - 1]]

                        PreferenceHelper.putString(mContext!!, "imageNameFirst", list!![0])
                        PreferenceHelper.putString(mContext!!, "imageNameSecond", list[1])

                        if (list[0].isNotEmpty() && list[1].isNotEmpty()) {
                            PreferenceHelper.putString(mContext!!, "imageNameFirst", list[0])
                            PreferenceHelper.putString(mContext!!, "imageNameSecond", list[1])
                        } else if (list[0].isNotEmpty() && list[1].isEmpty()) {
                            PreferenceHelper.putString(mContext!!, "imageNameFirst", list[0])
                            PreferenceHelper.putString(mContext!!, "imageNameSecond", albumImagesMap[albumImagesKeyArray[0]]!![0])
                        } else if (list[0].isEmpty() && list[1].isNotEmpty()) {
                            PreferenceHelper.putString(mContext!!, "imageNameFirst", list[1])
                            PreferenceHelper.putString(mContext!!, "imageNameSecond", albumImagesMap[albumImagesKeyArray[0]]!![0])
                        } else {
                            PreferenceHelper.putString(mContext!!, "imageNameFirst", list[0])
                            PreferenceHelper.putString(mContext!!, "imageNameSecond", list[1])
                        }

                    } else {

                        val previousImageList = albumImagesMap[albumImagesKeyArray[k + 1]]

                        PreferenceHelper.putString(mContext!!, "imageNameFirst", previousImageList!![0])
                        PreferenceHelper.putString(mContext!!, "imageNameSecond", previousImageList[1])

                    }
                }
            } catch (e: ArrayIndexOutOfBoundsException) {
                // An index past the key array while names are chosen falls back to group k's own
                // pair.
                PreferenceHelper.putString(mContext!!, "imageNameFirst", imageList!![0])
                PreferenceHelper.putString(mContext!!, "imageNameSecond", imageList[1])
            }

            Logger.log_e("CurlActivity :", "totalAlbumPaperSize : $totalAlbumPaperSize , k : $k")

            // Last page: side 1 shows slot 1 only when both slots are filled and grey otherwise;
            // side 2 wraps around to slot 0 of the first group.
            if (totalAlbumPaperSize - 1 == k) {
                try {
                    if (albumImagesMap[albumImagesKeyArray[k]]!![0] != "" && albumImagesMap[albumImagesKeyArray[k]]!![1] != "") {
                        Logger.log_e("CurlActivity : ", "updatePage : if step 2 K::$k")
                        page.setTexture(loadBitmap(width, height, k, getBitmapFromIndex1(imageList?.get(1)!!)), 1)
                    } else {
                        Logger.log_e("CurlActivity : ", "updatePage : if step 1 K::$k")
                        page.setColor(Color.rgb(180, 180, 180), 1)
                    }
                } catch (e: OutOfMemoryError) {
                    // Every OutOfMemoryError in this method is handled this way: that side gets
                    // the blank 320x426 sample bitmap.
                    page.setTexture(loadBitmap(width, height, k, getSampleEmptyBitmap()), 1)
                }

                try {
                    val firstImageList = albumImagesMap[albumImagesKeyArray[0]]
                    page.setTexture(loadBitmap1(width, height, k, getBitmapFromIndex1(firstImageList?.get(0)!!)), 2)
                } catch (e: OutOfMemoryError) {
                    page.setTexture(loadBitmap1(width, height, k, getSampleEmptyBitmap()), 2)
                }
            } else if (k == 0) {
                // First page: side 1 shows slot 1 of group 0 or grey; side 2 shows slot 0 of group
                // 1 only when both of its slots are filled, and grey otherwise.
                try {
                    if (albumImagesMap[albumImagesKeyArray[k]]!![1] == "") {
                        Logger.log_e("CurlActivity : ", "updatePage : if else step 1")
                        page.setColor(Color.rgb(180, 180, 180), 1)
                    } else {
                        Logger.log_e("CurlActivity : ", "updatePage : if else step 2 K::$k : ${imageList!![1]}")
                        page.setTexture(loadBitmap(width, height, k, getBitmapFromIndex1(imageList?.get(1)!!)), 1)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setTexture(loadBitmap(width, height, k, getSampleEmptyBitmap()), 1)
                }

                try {
                    if (albumImagesMap[albumImagesKeyArray[k + 1]]!![0] != "" && albumImagesMap[albumImagesKeyArray[k + 1]]!![1] != "") {
                        Logger.log_e("CurlActivity : ", "updatePage : if else step 3 K::$k")
                        val nextImageList = albumImagesMap[albumImagesKeyArray[k + 1]]
                        page.setTexture(loadBitmap1(width, height, k, getBitmapFromIndex1(nextImageList!![0])), 2)
                    } else {
                        page.setColor(Color.rgb(180, 180, 180), 2)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setTexture(loadBitmap1(width, height, k, getSampleEmptyBitmap()), 2)
                }
            } else if (k == 1) {
                // Page 1: side 1 needs only slot 1 filled, while the general case below needs both
                // slots.
                try {
                    if (albumImagesMap[albumImagesKeyArray[k]]!![1] == "") {
                        Logger.log_e("CurlActivity : ", "updatePage : if else step 1")
                        page.setColor(Color.rgb(180, 180, 180), 1)
                    } else {
                        Logger.log_e("CurlActivity : ", "updatePage : if else step 2 K::$k : ${imageList!![0]}")
                        page.setTexture(loadBitmap(width, height, k, getBitmapFromIndex1(imageList?.get(1)!!)), 1)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setTexture(loadBitmap(width, height, k, getSampleEmptyBitmap()), 1)
                }

                try {
                    // Side 2 takes slot 0 of the next group, or slot 1 when slot 0 is empty. When
                    // both are empty the method returns and leaves side 2 unset.
                    val nextBitmap = if (albumImagesMap[albumImagesKeyArray[k + 1]]!![0] == "") {
                        if (albumImagesMap[albumImagesKeyArray[k + 1]]!![1] == "") {
                            return
                        }
                        val nextImageList = albumImagesMap[albumImagesKeyArray[k + 1]]
                        Logger.log_e("CurlActivity : ", "updatePage : if else step 4 K::$k : ${nextImageList!![1]}")
                        getBitmapFromIndex1(nextImageList[1])
                    } else {
                        val nextImageList = albumImagesMap[albumImagesKeyArray[k + 1]]
                        Logger.log_e("CurlActivity : ", "updatePage : if else step 4 K::$k : ${nextImageList!![0]}")
                        getBitmapFromIndex1(nextImageList[0])
                    }
                    page.setTexture(loadBitmap1(width, height, k, nextBitmap), 2)
                } catch (e: OutOfMemoryError) {
                    page.setTexture(loadBitmap1(width, height, k, getSampleEmptyBitmap()), 2)
                }
            } else {
                // General page: the same rules as page 1, except that side 1 needs both slots of
                // group k filled.
                try {
                    if (albumImagesMap[albumImagesKeyArray[k]]!![0] != "" && albumImagesMap[albumImagesKeyArray[k]]!![1] != "") {
                        Logger.log_e("CurlActivity : ", "updatePage : if else step 2 K::$k : ${imageList!![0]}")
                        page.setTexture(loadBitmap(width, height, k, getBitmapFromIndex1(imageList?.get(1)!!)), 1)
                    } else {
                        Logger.log_e("CurlActivity : ", "updatePage : if else step 1")
                        page.setColor(Color.rgb(180, 180, 180), 1)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setTexture(loadBitmap(width, height, k, getSampleEmptyBitmap()), 1)
                }

                try {
                    val nextBitmap = if (albumImagesMap[albumImagesKeyArray[k + 1]]!![0] == "") {
                        if (albumImagesMap[albumImagesKeyArray[k + 1]]!![1] == "") {
                            return
                        }
                        val nextImageList = albumImagesMap[albumImagesKeyArray[k + 1]]
                        Logger.log_e("CurlActivity : ", "updatePage : if else step 4 K::$k : ${nextImageList!![1]}")
                        getBitmapFromIndex1(nextImageList[1])
                    } else {
                        val nextImageList = albumImagesMap[albumImagesKeyArray[k + 1]]
                        Logger.log_e("CurlActivity : ", "updatePage : if else step 4 K::$k : ${nextImageList!![0]}")
                        getBitmapFromIndex1(nextImageList[0])
                    }
                    page.setTexture(loadBitmap1(width, height, k, nextBitmap), 2)
                } catch (e: OutOfMemoryError) {
                    page.setTexture(loadBitmap1(width, height, k, getSampleEmptyBitmap()), 2)
                }
            }
        }
    }



    /**
     * Downloads one file named by params[0] from the base URL plus the sample folder name and
     * writes it, encoded again at quality 100 by its extension, into the sample subfolder. On
     * success it marks the file original in the database and stores a bitmap in bitmapHashMap; any
     * failure marks it not original. Progress is computed again afterwards.
     */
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
                val urlImage = URL(AlbumClickGate.instance.baseUrl() + productName + filename)
                val connection = urlImage.openConnection() as HttpURLConnection
                connection.doInput = true
                connection.connect()
                val img = BitmapFactory.decodeStream(connection.inputStream)
                val originalImageFile = File(subFolder, filename)
                val fileOutputStream = FileOutputStream(originalImageFile)
                val byteArrayOutputStream = ByteArrayOutputStream()
                // The extension is everything after the first dot: photo.v2.jpg gives v2.jpg,
                // which still ends with jpg. For endings other than jpg, jpeg, png and webp
                // nothing is encoded, and an empty file is written.
                val ext = filename.substring(filename.indexOf(".") + 1, filename.length)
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
                bitmapHashMap.put(filename, Bitmap.createBitmap(bitmap_original))
                dbHelper!!.updateAlbumImageOriginal(1, filename)
                dbHelper!!.insertDownloadedImageUrl(filename)
            } catch (e: Exception) {
                AppLogger.log("Exception : ", e.message.toString())
                dbHelper!!.updateAlbumImageOriginal(0, filename)
            } catch (e: OutOfMemoryError) {
                // OutOfMemoryError is an Error, not an Exception, so it needs its own catch.
                AppLogger.log("Exception : ", e.message.toString())
                dbHelper!!.updateAlbumImageOriginal(0, filename)
            }

            return null
        }

        override fun onPostExecute(s: String?) {
            super.onPostExecute(s)
            // setPercent runs on the main thread; it updates the bar and queues the remaining
            // downloads.
            setPercent()
        }
    }

    /**
     * Runs one disk cache operation for each execute call, chosen by message code: clear,
     * initialise, flush or close. The work stays off the main thread, and AsyncTask's serial
     * executor keeps the operations in the order this activity queues them.
     */
    inner class CacheAsyncTask : AsyncTask<Any, Void, Void>() {
        override fun doInBackground(vararg params: Any): Void? {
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
}
