/*
 * Presents one album as a page-curl book. onCreate reads the album row from DbHelper, picks a
 * layout by orientation and wires the floating buttons. Every onStart runs onStartContent, which
 * either asks the server for updates, chains WorkManager jobs, or calls checkImages directly.
 * While photos are pending, checkImages sends the user to DownloadImagesActivity; otherwise it
 * fills imageNamesArrayList, decodes the files into bitmapHashMap and calls fillPage, which hands
 * PageProvider to the CurlView. PageProvider reads bitmaps by insertion position, so names must be
 * loaded before bitmaps, and bitmaps before any page is drawn; music state lives in the field i.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.animation.Animator
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.media.MediaPlayer
import android.os.PowerManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import app.ViewIds
import app.database.DbHelper
import app.listener.ActionListener2
import app.listener.ActionListener
import app.download.ImageDownloadListener

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.NetworkUtils
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView

import `in`.pellevia.app.skphotography.R
import java.io.File
import java.io.FileInputStream
import java.util.ArrayList
import java.util.LinkedHashMap

import android.database.DatabaseUtils
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.AudioManager
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.StrictMode
import android.os.SystemClock
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ShareCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.config.AppConfig
import app.core.common.base.config.AlbumClickGate
import app.download.DownloadManager
import app.download.ImageDownloadCallback
import app.download.ImageDownloadTask
import app.shared.module.base.listener.AlbumThumbnailDownloadCompletedListener
import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.adapter.ImageSliderAdapter
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.InsertAlbums
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetUnDownloadedImageUrlworker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.UpdateAlbumImagesWorker
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum.EventAlbumImagesResult
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ShareAppHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ToastUtils
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlPage
import com.pellevia.photoalbum.pelleviaUser.utils.display.GuideView
import com.pellevia.photoalbum.pelleviaUser.utils.display.GuideViewConfig
import com.pellevia.photoalbum.pelleviaUser.utils.guide.GuideListener
import com.pellevia.photoalbum.pelleviaUser.utils.guide.GuidePrompt
import com.pellevia.photoalbum.pelleviaUser.utils.guide.GuideSequence
import com.pellevia.photoalbum.pelleviaUser.utils.memory.MemoryUtil
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import common.core.app.base.config.ClickHelper
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe
import java.io.ByteArrayOutputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * Album viewer that turns pages in a CurlView, with page images taken from imageNamesArrayList and
 * downloaded in the background by DownloadImagesAsyncTast.
 *
 * Shows the images of an album as the pages of a page-curl book. Holds the bitmap loading
 * strategies for the album pages together with the activity lifecycle and the click
 * handling of its floating buttons.
 */
class CurlActivity1 : AppCompatActivity(), ActionListener2,
      ActionListener, ImageDownloadListener, ApiResponseListener, AlbumThumbnailDownloadCompletedListener {

    /**
     * Set to the activity itself in onCreate. Every preference read and write here goes through it
     * with !!, so preferences must not be touched before onCreate has run.
     */
    private var mContext: Context? = null
    /**
     * Assigned from R.id.curl_view in onCreate. The page provider, the size observer, the current
     * index and the simulated drags in the page-turn methods all act on this one view.
     */
    lateinit var curl: CurlView

    private var imageArrayList = ArrayList<String>()

    private var mToolbar: Toolbar? = null
    private var viewPager: ViewPager? = null
    private var pageNumber = 1
    /**
     * 1 for "Landscape", 2 for "Portrait" and 3 for "Square", taken from the album row in
     * onCreate. Any other value, including a null orientation, leaves it at 0. That loads the
     * square layout but follows the non-landscape branches everywhere else.
     */
    private var albumOrientation: Int = 0
    /**
     * Last state reported by the curl view through PageProvider.getCurlState, with null stored as
     * "0". updatePage uses it to choose which pair of image names to save for a middle index.
     */
    private var mStateOfCurl = "0"
    /**
     * Playback position recorded when onPause pauses music that is playing. onResume seeks back to
     * it before restarting.
     */
    private var length: Int = 0
    private var albumId: Int? = null
    /**
     * Album image size as two integers joined by "x", read from album_image_size in
     * getCurlActivityData. onCreate splits it on "x" and parses both halves.
     */
    lateinit var size: String
    private var lastUpdatedAt: Int? = null
    /**
     * Counts behind the download percentage: downloaded rows from getOriginalAlbumImages over all
     * rows from getAlbumImagesWithId. Both are rewritten every time either setPercent runs.
     */
    private var totalDownloadedImages: Int? = null
    private var totalUndownloadedImages: Int? = 1
    private var eventId: Int? = null

    /**
     * Becomes true once fillPage has run. showStorageError checks it: while it is false,
     * cancelling the error dialog closes the activity; once it is true, cancel only dismisses the
     * dialog.
     */
    private var isAlbumVisible = false
    /**
     * Once-only guard shared by getModelList and getModelList1. Whichever runs first sets it
     * false, and nothing here sets it back, so later calls of either return without decoding
     * anything.
     */
    private var isShowAlbum = true
    private var resized: Bitmap? = null
    private var clickedPosition = 0
    /**
     * One-based image position to open on, which fillPage turns into a spread index. onCreate sets
     * it to 1, so the book opens on index 0.
     */
    private var Clickedpositon = 0
    private var bitmapImage: Bitmap? = null
     private var bitmapImage1: Bitmap? = null
    private var filePath: String? = null
    private var filePath1: String? = null
    private var image: File? = null
    private var image1: File? = null
    private var downloadedBitmap: Bitmap? = null
    /**
     * Index of the last page whose textures updatePage set without an exception.
     */
    private var indexvalue: Int? = 0
    private var guideView: Boolean = false
    /**
     * Copy of the "guideView_completed_album_bottom" preference read in
     * setInvisibleProgressBarIfLandscape. A value of 0 means the bottom guide has not run yet.
     */
    private var guideView1 : Int = 0
    private var eventsRandomId: String? = null
    private var folderPath: String? = null
    private var counter = 0
    /**
     * True while the thumbnail slider is shown. fab1 flips it after each slide, and closing the
     * main menu forces it false because closing also hides the slider.
     */
    private var isUp: Boolean = false
    private var eventsPasscode: Int = 0
    /**
     * Set in onBackPressed so that the following onPause stores page index 0 instead of the
     * current one, and the next visit starts at the first spread.
     */
    private var onBackPressedValue = false
    /**
     * Set true when onPause pauses music that was playing. onResume only touches the player while
     * it is true.
     */
    private var musicPlay = false
    /**
     * Sound file name from the album row. An empty string makes playMusic use the bundled
     * default_music.mp3 asset; any other value is appended to AlbumClickGate.storage.basePath().
     */
    private var music: String? = null
    /**
     * Created on the first playMusic call and reused after that. Released in onBackPressed and in
     * onDestroy.
     */
    private var mPlayer: MediaPlayer? = null
    /**
     * Event type from the album row. fab7 shares the app for types 2 and 3 and shares the event
     * for every other value.
     */
    private var eventsType = 0
    /**
     * Descriptor of the bundled sound asset. playMusic closes it right after setting the player's
     * data source.
     */
    private var afd: AssetFileDescriptor? = null
    private var projectFolder: File? = null
    private var orientation: String? = null
    /**
     * Created in onCreate and used with !! throughout. All album, image and download state is read
     * from it and written to it.
     */
    private var dbHelper: DbHelper? = null
    /**
     * Image names in list order, each built by joining columns 0 and 1 of
     * getAlbumImagesByListOrder, with the first row moved to the end. Page textures, slider
     * thumbnails and the saved imageNameFirst and imageNameSecond all index into it.
     */
    private var imageNamesArrayList = ArrayList<String>()
    /**
     * Cursor kept open between calls. setImagesInImageArrayList closes the previous one before
     * querying again.
     */
    private var imageNames: Cursor? = null
    /**
     * Size of imageNamesArrayList, recorded in setImagesInImageArrayList. The page count, the
     * slider list and the last-page tests in updatePage read this number rather than the live list
     * size.
     */
    var imageNamesArrayListSize: Int = 0
    /**
     * True while the floating menu is open. The close animations read it when they end, so they do
     * not hide buttons the user has reopened in the meantime.
     */
    internal var isFABOpen = false
    private var eventsUrl: String? = null
    private var photoUrl: String? = null
    private var mergedImages: Bitmap? = null
    /**
     * Decoded page images keyed by image name. LinkedHashMap keeps insertion order, which
     * getBitmapFromIndex treats as the page image order. Putting an existing key again replaces
     * the bitmap but keeps its position; a new key goes to the end.
     */
    private var bitmapHashMap = LinkedHashMap<String, Bitmap>()
    /**
     * Slider thumbnails built by getMergedImageNameArrayList: the first two images alone, then
     * each following pair joined side by side, then the last two alone.
     */
    private var mergedBitmapImageNameArrayList = ArrayList<Bitmap>()
    /**
     * Sent to GetUnDownloadedImageUrlworker as "storage". A worker result of 4 sets it false and
     * opens the storage error; the other results handled here set it to true.
     */
    private var insufficientStorage = true
    /**
     * Screen-dim wake lock taken in checkImages while original photos download. It is released
     * when setPercent reaches 100 percent, or in onDestroy.
     */
    private var mWakeLock: PowerManager.WakeLock? = null
    private var albumName: String? = null
    private var imageIndex: Int = 0
    /**
     * Last index passed to PageProvider.updatePage. onPause stores it as "currentIndex" unless the
     * activity is leaving through back.
     */
    private var currentIndexValue: Int = 0
    private var albumType: Int? = null
    /**
     * Reused by createSingleImageFromMultipleImages for its output bitmap and its drawing canvas.
     * Each call replaces both, so callers must keep the returned bitmap themselves.
     */
    private var result: Bitmap? = null
    private var canvas: Canvas? = null
    private var a: Int = 1

    // Music button state: 0 = playing, 2 = stopped
    var i = 0
    var k = 0
    private var y: Bitmap? = null

    /**
     * Decides what the screen shows next. While getAlbumImagesForDisplay returns rows, it leaves
     * for DownloadImagesActivity when online or opens the offline dialog, and shows nothing
     * itself. With no rows pending, it builds the name list, decodes the bitmaps and fills the
     * pages. It also holds a wake lock while online if the album has originals. dbHelper and
     * albumId must already be set, which onCreate does.
     */
    @SuppressLint("InvalidWakeLockTag")
    private fun checkImages() {
        AppLogger.Log2.log("checkImages", "checkImages")
        val cursor = dbHelper?.getAlbumImagesForDisplay(albumId!!)
        // Photos still to be downloaded: download them first, or wait for a connection
        if (cursor!!.count > 0)
        {
            AppLogger.Log2.log("album_un_downloaded_original_photos", cursor.count.toString())
            if (NetworkUtils.checker.isOnline(this)) {
                val intent = Intent(this, DownloadImagesActivity::class.java)
                intent.putExtra("page_status", 2)
                intent.putExtra("albumId", albumId!!)
                intent.putExtra("frag", "viewAlbum")
                // Request code 1 is the one onActivityResult acts on. That handler finishes this
                // activity on every path, and first opens CurlActivity when the album has images.
                startActivityForResult(intent, 1)
            }
            else{
                checkInternetInitially()
            }

        }
        else{
            // Must run before getModelList, which decodes one bitmap per name in
            // imageNamesArrayList. An empty list leaves bitmapHashMap empty.
            setImagesInImageArrayList()
            if(!dbHelper?.hasNoOriginalAlbumImages(albumId!!)!!) {
                AppLogger.Log2.log(
                    "CurlActivityLandscape: ",
                    "inside isOriginalsDownloadInSingleAlbum if 1"
                )
                if(NetworkUtils.checker.isOnline(this)){
                    val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
                    // The earlier lock is released before the field is replaced. Repeated calls of
                    // checkImages therefore never leave a lock held with no reference to it.
                    if (mWakeLock?.isHeld == true) mWakeLock?.release()
                    // Acquired with no timeout. It stays held until setPercent sees 100 percent or
                    // onDestroy runs.
                    this.mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "MyTag")
                    mWakeLock?.acquire()
                }
            }

            getModelList()
            // This second query shadows the outer cursor. When it finds no pending rows, the
            // progress overlay is hidden, which also starts the music through the progress-bar
            // helpers.
            val cursor = dbHelper!!.getAlbumImagesForDisplay(albumId!!)
            if(cursor != null && cursor.count==0) {
                if (albumOrientation == 1) {
                    setInvisibleProgressBarIfLandscape()
                } else {
                    setInvisibleProgressBar()
                }
            }
            cursor?.close()
            AppLogger.Log2.log("Step","3ii")
            AppLogger.Log2.log("Step","8")
        }
        // Closes the outer cursor on both branches; the inner one is closed above.
        cursor.close()

    }

    /**
     * Offline dialog that touches outside cannot dismiss. Retry reruns onStartContent once a
     * connection exists. While still offline, it calls itself and opens a fresh dialog for each
     * try.
     */
    private fun checkInternet() {

        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        val alertDialog = builder.create()

        alertDialog.setTitle(resources.getString(R.string.you_are_offline))
        alertDialog.setMessage(resources.getString(R.string.check_connection))
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setButton(
            AlertDialog.BUTTON_POSITIVE, "Retry",
            DialogInterface.OnClickListener { _, _ ->
                if (NetworkUtils.checker.isOnline(this)) {
                    alertDialog.dismiss()
                    onStartContent()
                } else {
                    checkInternet()
                }
            }
        )
        alertDialog.show()
    }

    /**
     * Offline dialog used by checkImages while photos are pending. It appears only when
     * hasNoOriginalImages is false; otherwise the method only logs and nothing is shown. Retry
     * returns to checkImages when online and repeats this check when not.
     */
    private fun checkInternetInitially() {

        if(!dbHelper!!.hasNoOriginalImages(albumId!!)) {

            val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            val alertDialog = builder.create()

            alertDialog.setTitle(resources.getString(R.string.you_are_offline))
            alertDialog.setMessage(resources.getString(R.string.check_connection))
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.setButton(
                AlertDialog.BUTTON_POSITIVE,
                "Retry",
                DialogInterface.OnClickListener { _, _ ->
                    if (NetworkUtils.checker.isOnline(this)) {
                        alertDialog.dismiss()
                        checkImages()
                    } else {
                        checkInternetInitially()
                    }
                }
            )
            alertDialog.show()

            AppLogger.Log2.log("checkInternetInitially1 :", dbHelper!!.hasNoOriginalImages(albumId!!).toString())
        } else {
            AppLogger.Log2.log("checkInternetInitially :", dbHelper!!.hasNoOriginalImages(albumId!!).toString())
        }
    }

    /**
     * Runs checkImages directly; nothing else happens before it.
     */
    private fun checkPermission(){
        checkImages()
    }


    /**
     * Reverses showFABMenu: it restores the large logo, hides the slider, turns the main button
     * back by 180 degrees and slides all seven layouts to their start. The end listener is
     * attached to fabLayout6's animator. When it fires with the menu still closed, it hides the
     * seven layouts and forces the main button's rotation to -180.
     */
    private fun closeFABMenu() {

        findViewById<ImageView>(ViewIds.activity_curl_studioLogo_imageView).visibility = View.VISIBLE
        findViewById<ImageView>(ViewIds.activity_curl_small_studioLogo_imageView).visibility = View.GONE
        isFABOpen = false
        slideDown(findViewById<RecyclerView>(ViewIds.imageview_slider_recyclerView))
        findViewById<FloatingActionButton>(ViewIds.fab).animate().rotationBy(-180f)
        findViewById<LinearLayout>(ViewIds.fabLayout1).animate().translationY(0f)
        findViewById<LinearLayout>(ViewIds.fabLayout2).animate().translationY(0f)
        findViewById<LinearLayout>(ViewIds.fabLayout3).animate().translationY(0f)
        findViewById<LinearLayout>(ViewIds.fabLayout4).animate().translationY(0f)
        findViewById<LinearLayout>(ViewIds.fabLayout5).animate().translationX(0f)
        findViewById<LinearLayout>(ViewIds.fabLayout7).animate().translationX(0f)
        findViewById<LinearLayout>(ViewIds.fabLayout6).animate().translationX(0F).setListener(object : Animator.AnimatorListener{
            override fun onAnimationRepeat(animator: Animator) {}

            override fun onAnimationEnd(animator: Animator) {
                // The end callback can arrive after the menu was reopened during the slide.
                // Checking isFABOpen keeps the layouts that showFABMenu has just made visible.
                if (!isFABOpen) {
                    findViewById<LinearLayout>(ViewIds.fabLayout1).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.fabLayout2).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.fabLayout3).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.fabLayout4).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.fabLayout5).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.fabLayout7).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.fabLayout6).visibility = View.GONE
                }
                if (findViewById<FloatingActionButton>(ViewIds.fab).rotation != -180F){
                    findViewById<FloatingActionButton>(ViewIds.fab).rotation = -180F
                }
            }

            override fun onAnimationCancel(animator: Animator) {}

            override fun onAnimationStart(animator: Animator) {}
        })
    }

    /**
     * Landscape counterpart of closeFABMenu. Only layouts 1, 2, 5, 7 and 6 move, all along X, and
     * the slider is left as it is. fabLayout3 and fabLayout4 stay visible once
     * setInvisibleProgressBarIfLandscape has shown them. The final rotation is forced to 180.
     */
    private fun closeFABMenuIfLandscape() {

        findViewById<ImageView>(ViewIds.activity_curl_studioLogo_imageView).visibility = View.VISIBLE
        findViewById<ImageView>(ViewIds.activity_curl_small_studioLogo_imageView).visibility = View.GONE
        isFABOpen = false

        findViewById<FloatingActionButton>(ViewIds.fab).animate().rotationBy(-180f)
        findViewById<LinearLayout>(ViewIds.fabLayout1).animate().translationX(0f)
        findViewById<LinearLayout>(ViewIds.fabLayout2).animate().translationX(0f)
        findViewById<LinearLayout>(ViewIds.fabLayout5).animate().translationX(0f)
        findViewById<LinearLayout>(ViewIds.fabLayout7).animate().translationX(0f)
        findViewById<LinearLayout>(ViewIds.fabLayout6).animate().translationX(0F).setListener(object : Animator.AnimatorListener{
            override fun onAnimationRepeat(animator: Animator) {}

            override fun onAnimationEnd(animator: Animator) {
                if (!isFABOpen) {
                    findViewById<LinearLayout>(ViewIds.fabLayout1).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.fabLayout2).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.fabLayout5).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.fabLayout7).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.fabLayout6).visibility = View.GONE
                }
                if (findViewById<FloatingActionButton>(ViewIds.fab).rotation != 180F){
                    findViewById<FloatingActionButton>(ViewIds.fab).rotation = 180F
                }
            }

            override fun onAnimationCancel(animator: Animator) {}

            override fun onAnimationStart(animator: Animator) {}
        })
    }

   /**
    * Decodes the image at one position of imageNamesArrayList for the slider thumbnails; position
    * must be inside the list. A missing file is marked as not downloaded in the database before
    * the stream opens, and FileInputStream then throws FileNotFoundException to the caller. The
    * decode is also left in bitmapImage, and its path in image and folderPath.
    */
   private fun convertFileToBitmap(position: Int): Bitmap {

            photoUrl = imageNamesArrayList.get(position)

            // hasNoOriginalImages() chooses the folder: true reads the full-size file from
            // .pellevia, false reads the copy from .pellevia/thumb.
            if (dbHelper!!.hasNoOriginalImages(albumId!!)) {
                AppLogger.Log2.log("CurlActivity : ", "inside convertFileToBitmap true")
                folderPath = "${getExternalFilesDir(null)}/.pellevia/"
                image = File(folderPath, photoUrl)
                if (!image!!.exists()) {
                    dbHelper?.updateAlbumImageOriginal(0, photoUrl!!) }
            } else {
                AppLogger.Log2.log("CurlActivity : ", "inside convertFileToBitmap false")
                folderPath = "${getExternalFilesDir(null)}/.pellevia/thumb/"
                image = File(folderPath, photoUrl)
                if (!image!!.exists()) {
                    // A missing thumbnail gets the same reset to 0 through updateAlbumImageThumb().
                    dbHelper?.updateAlbumImageThumb(0, photoUrl!!) }
            }

            val options = BitmapFactory.Options()
            // Decodes at half the width and half the height, a quarter of the pixels: a 4000x3000
            // file decodes to 2000x1500.
            options.inSampleSize = 2
            bitmapImage = FileInputStream(image!!).use { BitmapFactory.decodeStream(it, null, options) }
            return bitmapImage!!
    }

   /**
    * Joins two bitmaps side by side. The output is as wide as both, as tall as the second image,
    * and uses the second image's config. Two 1000x800 images give 2000x800, with the second drawn
    * from x = 1000. If the first image is taller, its bottom is cut off.
    */
   private fun createSingleImageFromMultipleImages(
        firstImage: Bitmap,
        secondImage: Bitmap
    ): Bitmap {

        AppLogger.Log2.log("Width",firstImage.width.toString()+" "+secondImage.width.toString()+" "+firstImage.height.toString()+" "+secondImage.height.toString())
      result = Bitmap.createBitmap(
            firstImage.width + secondImage.width,
            secondImage.height,
            secondImage.config
        )
        canvas = Canvas(result)
        canvas!!.drawBitmap(firstImage, 0f, 0f, null)
        canvas!!.drawBitmap(secondImage, firstImage.width.toFloat(), 0f, null)
        return result!!
    }

    /**
     * Installs the album into the curl view once bitmapHashMap is filled. It rebuilds the slider
     * thumbnails, switches to full screen and sets the page provider and size observer. It then
     * turns Clickedpositon into a spread index: 1 gives 0 and 2 gives 1; later even positions give
     * half their value, so 6 gives 3; odd positions give (p - 1) / 2 + 1, so 5 also gives 3.
     */
    internal fun fillPage() {
        isAlbumVisible = true
        // Decodes every image again for the slider and needs at least two names. With fewer,
        // position 1 or size - 2 is out of range.
        getMergedImageNameArrayList()
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)

        curl.setPageProvider(PageProvider())
        curl.setSizeChangedObserver(SizeChangedObserver())
        // Positions 1 and 2 are single pages; later positions are shown two per spread.
        if (Clickedpositon == 1) {
            curl.setCurrentIndex(0)
        } else if (Clickedpositon == 2) {
            curl.setCurrentIndex(1)
        } else if (Clickedpositon % 2 == 0) {
            curl.setCurrentIndex(Clickedpositon / 2)
        } else if (Clickedpositon % 2 != 0) {
            curl.setCurrentIndex((Clickedpositon - 1) / 2 + 1)
        } else {
            curl.setCurrentIndex(0)
        }
        // A fully transparent background, so whatever lies behind the curl view shows through.
        curl.setBackgroundColor(0x00000000)

    }

    /**
     * Shows two pages side by side in landscape and one page with margins in portrait.
     */
    private inner class SizeChangedObserver : CurlView.SizeChangedObserver {
        /**
         * Views wider than tall get two-page mode with no margins. Square or portrait-shaped views
         * get one-page mode with .1 margins on every side.
         */
        override fun onSizeChanged(w: Int, h: Int) {
            if (w > h) {
                curl.setViewMode(2)
                curl.setMargins(0f, 0f, 0f, 0f)
            } else {
                curl.setViewMode(1)
                curl.setMargins(.1f, .1f, .1f, .1f)
            }
        }
    }

    /**
     * Builds the slider thumbnail list from imageNamesArrayListSize. For 8 names, it adds images 0
     * and 1 alone, joins 2+3 and 4+5, then adds 6 and 7 alone: six entries. For 4 names the loop
     * body never runs, and the list is the four single images. The list is cleared first, so each
     * call replaces the previous thumbnails.
     */
    private fun getMergedImageNameArrayList(): ArrayList<Bitmap> {
        mergedBitmapImageNameArrayList.clear()
        mergedBitmapImageNameArrayList.add(convertFileToBitmap(0))
        mergedBitmapImageNameArrayList.add(convertFileToBitmap(1))
        for (i in 2 until imageNamesArrayListSize - 2 step 2) {
            AppLogger.log("CurlActivity :", "$i : ${i + 1}")
            mergedImages = createSingleImageFromMultipleImages(convertFileToBitmap(i), convertFileToBitmap(i + 1))
            mergedBitmapImageNameArrayList.add(mergedImages!!)

        }

        mergedBitmapImageNameArrayList.add(convertFileToBitmap(imageNamesArrayListSize - 2))
        mergedBitmapImageNameArrayList.add(convertFileToBitmap(imageNamesArrayListSize - 1))

        return mergedBitmapImageNameArrayList

    }

    /**
     * Loads each album image from the external files folder, or its thumbnail, into
     * bitmapHashMap and then fills the pages.
     */
    private fun getModelList() {


        try {
            // The flag flips before any decoding, so a load that fails part way still counts as
            // the one load.
            if (isShowAlbum) {
                isShowAlbum = false

                imageArrayList.clear()

                for (i in imageNamesArrayList.indices) {
                    AppLogger.log("CurlActivty:", "inside getModelList: " + imageNamesArrayList[i])
                    val bitmapFile: File
                    // The full-size file in the main folder is preferred. The copy from the thumb
                    // subfolder is used only when that file does not exist.
                    if (File(getExternalFilesDir(null)?.toString(),getString(R.string.main_folder_name) + "/" + imageNamesArrayList[i]).exists()) {
                        bitmapFile = File(getExternalFilesDir(null)?.toString(),getString(R.string.main_folder_name) + "/" + imageNamesArrayList[i])
                    } else {
                        bitmapFile = File(getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name) + "/thumb/" + imageNamesArrayList[i])
                    }

                    // decodeFile returns null for a missing or unreadable file.
                    // Bitmap.createBitmap then throws the NullPointerException caught below.
                    val bitmap = BitmapFactory.decodeFile(bitmapFile.absolutePath)

                    // Insertion order here sets the page image order that getBitmapFromIndex reads
                    // back, so names must be put in imageNamesArrayList order.
                    bitmapHashMap[imageNamesArrayList[i]] = Bitmap.createBitmap(bitmap)


                }
                AppLogger.log("Step", "4")
                // Reached only when every image has decoded. After an OutOfMemoryError the loop
                // stops and fillPage is not called, so this load sets no pages.
                fillPage()
                AppLogger.log("Step", "7")


            }
        } catch (e: OutOfMemoryError) {
            AppLogger.log("CurlActivity : ", "error : ${e.message}")

        } catch (e: NullPointerException) {

            AppLogger.log("CurlActivity  : ", "error : 'int android.graphics.Bitmap.getWidth() : ${e.message}")
            getModelList()
        }

    }

    /**
     * Loads the album bitmaps once through method1.
     * @throws FileNotFoundException
     */
    @Throws(FileNotFoundException::class)
    private fun getModelList1() {

        try {
            // Shares isShowAlbum with getModelList, so whichever of the two runs first is the only
            // one that loads. Here both the decoding and fillPage happen inside method1.
            if (isShowAlbum) {
                isShowAlbum = false

                imageArrayList.clear()
                method1()
                AppLogger.log("Step", "4")
                AppLogger.log("Step", "7")
            }

        } catch (e: OutOfMemoryError) {
            AppLogger.log("CurlActivity : ", "error : ${e.message}")
        } catch (e: NullPointerException) {
            AppLogger.log("CurlActivity  : ", "error : 'int android.graphics.Bitmap.getWidth() : ${e.message}")

        }

    }

    /**
     * Guide tour started the first time the main menu opens after the bottom guide. It has four
     * prompts in landscape (slider, zoom, music and share) and six otherwise, adding the two
     * page-turn prompts. The caller moves the preference from 1 to 2, so it starts only once.
     */
    private fun getSequence(): GuideSequence {
        AppLogger.log("Success", "Ok1")
        return if (albumOrientation == 1) {
            GuideSequence().apply {
                setGuides(listOf(
                    showImageViewSliderLandscapeView(),
                    zoomImageViewLandscapeView(),
                    listenMusicLandcapeView(),
                    shareEventLandscapeView()
                ))
            }

        } else {
            GuideSequence().apply {
                setGuides(listOf(
                    showImageViewSlider(GuideViewConfig.Direction.LEFT),
                    zoomImageView(GuideViewConfig.Direction.LEFT),
                    moveLeftAlbumViewPage(GuideViewConfig.Direction.LEFT) ,
                    moveRightAlbumViewPage(GuideViewConfig.Direction.LEFT),
                    listenMusicLandcapeView(),
                    shareEventLandscapeView()

                ))
            }
        }
    }

    /**
     * Two page-turn prompts pointing right. setInvisibleProgressBarIfLandscape starts it the first
     * time the landscape album becomes visible.
     */
    private fun getSequence1(): GuideSequence {

        return GuideSequence().apply {
            setGuides(listOf(
                moveLeftAlbumViewPage(GuideViewConfig.Direction.RIGHT),
                moveRightAlbumViewPage(GuideViewConfig.Direction.RIGHT)

            ))
        }

    }

    /**
     * Full tour, started from fab6 on every press. An orientation of 1 puts the page-turn prompts
     * first. Any other value gives the same six prompts as getSequence outside landscape.
     */
    private fun getSequence2(orientation:Int): GuideSequence {
        AppLogger.log("Success","Ok1")
        return if (orientation == 1) {
            GuideSequence().apply {
                setGuides(listOf(
                    moveLeftAlbumViewPage(GuideViewConfig.Direction.RIGHT),
                    moveRightAlbumViewPage(GuideViewConfig.Direction.RIGHT),
                    showImageViewSliderLandscapeView(),
                    zoomImageViewLandscapeView(),
                    listenMusicLandcapeView(),
                    shareEventLandscapeView()
                ))
            }

        } else {
            GuideSequence().apply {
                setGuides(listOf(
                    showImageViewSlider(GuideViewConfig.Direction.LEFT),
                    zoomImageView(GuideViewConfig.Direction.LEFT),

                    moveLeftAlbumViewPage(GuideViewConfig.Direction.LEFT),
                    moveRightAlbumViewPage(GuideViewConfig.Direction.LEFT),
                    listenMusicLandcapeView(),
                    shareEventLandscapeView()

                    ))
            }
        }

    }

    /**
     * Starts one ImageDownloadTask per pending row of getAlbumImagesForDisplay, passing column 0
     * of the row and this activity as listener. With no pending rows, it hides the progress
     * overlay for the current orientation. Offline, it hands over to noInternetConnection.
     */
    private fun getUndownloadedUrls() {
        val db = dbHelper!!.getAlbumImagesForDisplay(albumId!!)
        if (NetworkUtils.isConnected(this)) {
            if (db != null && db.count > 0) {
                val progressTextView = findViewById<TextView>(R.id.progress_textView)
                progressTextView.text = "0%"
                // The count check above guarantees a first row, so the do-while reads before
                // advancing. The loop ends when moveToNext finds no more rows.
                db.moveToFirst()
                AppLogger.log("DownloadImages in CL: ", "${db.getString(0)}")
                do {
                    AppLogger.log("CurlActivity: inside do while", "${db.getString(0)}")
                    val imageDownloadCallback = ImageDownloadCallback(this)
                    val imageDownloadTask = ImageDownloadTask(db.getString(0), 3, this, imageDownloadCallback)
                    DownloadManager.getInstance()?.enqueue(imageDownloadTask)

                } while (db.moveToNext())
            } else {
                AppLogger.log("DownloadImages :", "inside if else")
                if (albumOrientation == 1) {
                    setInvisibleProgressBarIfLandscape()
                } else {
                    setInvisibleProgressBar()
                }
            }
        } else {
            noInternetConnection()
        }
    }

    /**
     * Music-button prompt aimed at fab5, with a direction chosen by the caller and a highlight
     * color. listenMusicLandcapeView builds the same prompt without setting a direction.
     */
    private fun listenMusic(direction: GuideViewConfig.Direction): GuideView {
        return GuideView(this).apply {
            setTitle(getString(R.string.listen_music_title))
            setDescription(getString(R.string.listen_music_description))
            setDirection(direction)
            setHighlightColor(ContextCompat.getColor(this@CurlActivity1, R.color.curl_guideView_color))
            setIcon(
                ContextCompat.getDrawable(
                    this@CurlActivity1,
                    R.drawable.ic_music_note_black_24dp
                )!!
            )
            setCloseIcon(ContextCompat.getDrawable(this@CurlActivity1, R.drawable.ic_failure)!!)
            setTextColor(ContextCompat.getColor(this@CurlActivity1, R.color.curl_guideView_text_color))
            setTargetView(this@CurlActivity1.findViewById<FloatingActionButton>(R.id.fab5))
            setListener(object : GuideView.GuideListener {
                override fun onDismiss(view: View) {
                }
            })
        }
    }

    private fun listenMusicLandcapeView(): GuideView {
        return GuideView(this).apply {
            setTitle(getString(R.string.listen_music_title))
            setDescription(getString(R.string.listen_music_description))
            setHighlightColor(ContextCompat.getColor(this@CurlActivity1, R.color.curl_guideView_color))
            setIcon(ContextCompat.getDrawable(this@CurlActivity1, R.drawable.ic_music_note_black_24dp)!!)
            setCloseIcon(ContextCompat.getDrawable(this@CurlActivity1, R.drawable.ic_failure)!!)
            setTextColor(ContextCompat.getColor(this@CurlActivity1, R.color.curl_guideView_text_color))
            setTargetView(this@CurlActivity1.findViewById<FloatingActionButton>(R.id.fab5))
            setListener(object : GuideView.GuideListener {
                override fun onDismiss(view: View) {
                }
            })
        }
    }


    /**
     * Turns the page by dispatching a touch drag from the left edge to the right edge of the curl view.
     */
    private fun loadNextPageWithFlipAnimationLeftToRight() {

        // fab4 is unclickable for the whole drag and becomes clickable again after ACTION_UP, so a
        // second tap cannot start an overlapping gesture.
        val fab4 = findViewById<FloatingActionButton>(R.id.fab4)
        fab4.isClickable = false

        // One-element array holding the x that the posted runnable advances. The drag runs from
        // the left edge to the right edge along the bottom of the view.
        val fromXPosition = intArrayOf(curl.left)

        val fromYPosition = curl.bottom

        val toXPosition = curl.right

        val downTime = SystemClock.uptimeMillis()
        val eventTime = SystemClock.uptimeMillis()
        AppLogger.log("FAB4 current index", "$fromXPosition $fromYPosition $toXPosition")
        val event = arrayOf(
            MotionEvent.obtain(
                downTime,
                eventTime, MotionEvent.ACTION_DOWN,
                fromXPosition[0].toFloat(),
                fromYPosition.toFloat(), 0
            )
        )
        // ACTION_DOWN is dispatched at once. The moves follow from the handler: the first after 1
        // ms, then one every 2 ms.
        curl.dispatchTouchEvent(event[0])

        // Handler() without a looper argument binds to the calling thread's looper. Here that is
        // the main thread running the click listener, so every event reaches the view on that
        // thread.
        val handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                val moveEvent = MotionEvent.obtain(
                    downTime,
                    eventTime, MotionEvent.ACTION_MOVE,
                    fromXPosition[0].toFloat(),
                    fromYPosition.toFloat(), 0
                )
                curl.dispatchTouchEvent(moveEvent)

                // Steps of 10 pixels. A view 1080 pixels wide starting at 0 takes 108 moves, at
                // least 216 ms at the 2 ms spacing, before ACTION_UP.
                fromXPosition[0] += 10

                if (fromXPosition[0]  < toXPosition) {
                    handler.postDelayed(this, 2)
                } else {
                    // ACTION_UP is sent at the first x that reaches or passes the right edge,
                    // which ends the drag in the curl view.
                    val upEvent = MotionEvent.obtain(
                        downTime, eventTime,
                        MotionEvent.ACTION_UP, fromXPosition[0].toFloat(), fromYPosition.toFloat(), 0
                    )
                    curl.dispatchTouchEvent(upEvent)
                    val fab4 = findViewById<FloatingActionButton>(R.id.fab4)
                    fab4.isClickable = true
                }
            }
        }, 1)


    }

    /**
     * Turns the page by dispatching a touch drag from the right edge to the left edge of the curl view.
     */
    private fun loadNextPageWithFlipAnimationRightToLeft() {

        // Mirror of the left-to-right turn. fab3 is locked during the drag, which starts at the
        // top-right corner and moves left until it reaches the left edge; then ACTION_UP is sent
        // and fab3 is unlocked.
        val fab3 = findViewById<FloatingActionButton>(R.id.fab3)
        fab3.isClickable = false

        val fromXPosition = intArrayOf(curl.right)

        val fromYPosition = curl.top

        val toXPosition = curl.left
        val downTime = SystemClock.uptimeMillis()
        val eventTime = SystemClock.uptimeMillis()
        val event = arrayOf(
            MotionEvent.obtain(
                downTime,
                eventTime, MotionEvent.ACTION_DOWN,
                fromXPosition[0].toFloat(),
                fromYPosition.toFloat(), 0
            )
        )
        AppLogger.log("FAB3 current index", "$fromXPosition $fromYPosition $toXPosition")
        curl.dispatchTouchEvent(event[0])
        val handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                val moveEvent = MotionEvent.obtain(
                    downTime,
                    eventTime, MotionEvent.ACTION_MOVE,
                    fromXPosition[0].toFloat(),
                    fromYPosition.toFloat(), 0
                )
                curl.dispatchTouchEvent(moveEvent)
                fromXPosition[0] -= 10


                // The test uses the already stepped x. With right 1080 and left 0, moves go out at
                // 1080, 1070 down to 10, and ACTION_UP at 0.
                if (fromXPosition[0] > toXPosition) {
                    handler.postDelayed(this, 2)
                    AppLogger.log("inside if","inside")
                } else {
                    AppLogger.log("inside else","else")
                    val upEvent = MotionEvent.obtain(
                        downTime, eventTime,
                        MotionEvent.ACTION_UP, fromXPosition[0].toFloat(), fromYPosition.toFloat(), 0
                    )
                    curl.dispatchTouchEvent(upEvent)
                    val fab3 = findViewById<FloatingActionButton>(R.id.fab3)
                    fab3.isClickable = true
                }
                AppLogger.log("delay mills","delay")
            }
        }, 1)
    }

    /**
     * Prompt for the left page-turn button, aimed at fab4, whose click runs the left-to-right
     * drag.
     */
    private fun moveLeftAlbumViewPage(direction: GuideViewConfig.Direction):GuideView {
        return GuideView(this).apply {
            setTitle(getString(R.string.move_left_album_view_page_title))
            setDescription(getString(R.string.move_left_album_view_page_description))
            setDirection(direction)
            setBackgroundColor(ContextCompat.getColor(this@CurlActivity1,R.color.curl_guideView_color))
            setIcon(ContextCompat.getDrawable(this@CurlActivity1,R.drawable.ic_chevron_left_arrow)!!)
            setCloseIcon(ContextCompat.getDrawable(this@CurlActivity1,R.drawable.ic_failure)!!)
            setTextColor(ContextCompat.getColor(this@CurlActivity1,R.color.curl_guideView_text_color))
            setTargetView(  this@CurlActivity1.findViewById<FloatingActionButton>(ViewIds.fab4))
            setListener(object : GuidePrompt.Listener {})
        }
    }

    /**
     * Prompt for the right page-turn button, aimed at fab3, whose click runs the right-to-left
     * drag.
     */
    private fun moveRightAlbumViewPage(direction: GuideViewConfig.Direction):GuideView {
        return GuideView(this).apply {
            setTitle(getString(R.string.move_right_album_view_page_title))
            setDescription(getString(R.string.move_right_album_view_page_description))
            setDirection(direction)
            setBackgroundColor(ContextCompat.getColor(this@CurlActivity1,R.color.curl_guideView_color))
            setIcon(ContextCompat.getDrawable(this@CurlActivity1,R.drawable.ic_launcher_right_arrow)!!)
            setCloseIcon(ContextCompat.getDrawable(this@CurlActivity1,R.drawable.ic_failure)!!)
            setTextColor(ContextCompat.getColor(this@CurlActivity1,R.color.curl_guideView_text_color))
            setTargetView(  this@CurlActivity1.findViewById<FloatingActionButton>(ViewIds.fab3))
            setListener(object : GuidePrompt.Listener {})
        }
    }

    /**
     * Shown by getUndownloadedUrls when offline, and only while hasNoOriginalImages is false.
     * Retry always calls getUndownloadedUrls again. Once online that enqueues the downloads; while
     * still offline it comes back here and opens another dialog.
     */
    private fun noInternetConnection(){
        if (!dbHelper!!.hasNoOriginalImages(albumId!!))
        {
            val alertDialog: AlertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme).create()
            alertDialog.setTitle(resources.getString(R.string.you_are_offline))
            alertDialog.setMessage(resources.getString(R.string.check_connection))
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Retry", object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    if (NetworkUtils.isNetworkAvailable(this@CurlActivity1)) {
                        alertDialog.dismiss()
                    }
                    getUndownloadedUrls()
                }

            })
            alertDialog.show()
        }
    }

    /**
     * Entry point for the download progress display. With originals in the album and a network, it
     * refreshes the percentage through setPercent, which also starts the downloads. Offline it
     * shows the retry dialog, and without originals it hides the progress overlay for the current
     * orientation.
     */
    private fun setCustomProgressBar() {
        if(!dbHelper!!.hasNoOriginalImages(albumId!!))
        {
            if (NetworkUtils.isNetworkAvailable(this))
            {
                totalUndownloadedImages = dbHelper!!.getAlbumImagesWithId(albumId!!).count
                AppLogger.log("notdownloaded",dbHelper!!.getNonOriginalImagesByAlbum(albumId!!).toString())
                setPercent()
            }
            else
            {
                checkInternet()
            }
        }
        else
        {
            AppLogger.log("notdownloaded","not ")
            if (albumOrientation == 1)
            {
                setInvisibleProgressBarIfLandscape()
            }
            else
            {
                setInvisibleProgressBar()
            }
        }
    }

    /**
     * Ends the loading state: hides the progress overlay, shows the large logo and the floating
     * menu, then starts music. A later call reaches playMusic with a player that already has a
     * source. setDataSource then throws IllegalStateException, which playMusic catches, so
     * playback is not restarted.
     */
    private fun setInvisibleProgressBar() {
        findViewById<ConstraintLayout>(ViewIds.progressBar_constraint).visibility = View.GONE
        findViewById<ImageView>(ViewIds.activity_curl_studioLogo_imageView).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fab_layout).visibility = View.VISIBLE
        playMusic()
    }

    /**
     * Landscape variant. It also shows fabLayout3 to fabLayout7, which in landscape stay visible
     * whether or not the menu is open.
     */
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
        // The bottom guide sequence is shown only until it has been completed once
        guideView1 = PreferenceHelper.getInt(this, "guideView_completed_album_bottom")
        // Value 0 starts the two-prompt page-turn guide and stores 1. The main button then starts
        // getSequence when it reads 1 and stores 2, so each tour runs once while the preference
        // keeps its value.
        if (guideView1 == 0)
        {
            if(albumOrientation == 1)
            {
                getSequence1().start()
            }
            PreferenceHelper.setInt(this, "guideView_completed_album_bottom", 1)
        }
    }

    /**
     * The landscape prompts take no direction argument; each sets only an empty
     * GuidePrompt.Listener.
     */
    private fun shareEventLandscapeView(): GuideView {
        // Aimed at fab7, whose click shares the app or the event depending on eventsType.
        return GuideView(this).apply {
            setTitle(getString(R.string.share_event_title))
            setDescription(getString(R.string.share_event_description))
            setBackgroundColor(ContextCompat.getColor(this@CurlActivity1,R.color.curl_guideView_color))
            setIcon(ContextCompat.getDrawable(this@CurlActivity1,R.drawable.ic_share_black_24dp)!!)
            setCloseIcon(ContextCompat.getDrawable(this@CurlActivity1,R.drawable.ic_failure)!!)
            setTextColor(ContextCompat.getColor(this@CurlActivity1,R.color.curl_guideView_text_color))
            setTargetView(  this@CurlActivity1.findViewById<FloatingActionButton>(ViewIds.fab7))
            setListener(object : GuidePrompt.Listener {})
        }
    }

    /**
     * Opens the menu outside landscape. It swaps the large logo for the small one, makes all seven
     * layouts visible, turns the main button by 180 degrees, slides layouts 1 to 4 down and slides
     * 5, 7 and 6 sideways. isFABOpen turns true before the animations, so a close listener still
     * pending from closeFABMenu keeps the layouts visible.
     */
    private fun showFABMenu(){
        findViewById<ImageView>(ViewIds.activity_curl_studioLogo_imageView).visibility = View.GONE
        findViewById<ImageView>(ViewIds.activity_curl_small_studioLogo_imageView).visibility = View.VISIBLE
        isFABOpen = true
        findViewById<LinearLayout>(ViewIds.fabLayout1).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout2).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout3).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout4).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout5).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout6).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout7).visibility = View.VISIBLE
        findViewById<FloatingActionButton>(ViewIds.fab).animate().rotationBy(180f).setListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {
            }

            // Forces the final angle to 180 when the rotation ended at any other angle.
            override fun onAnimationEnd(animator: Animator) {
                if(findViewById<FloatingActionButton>(ViewIds.fab).rotation != 180f)
                    findViewById<FloatingActionButton>(ViewIds.fab).rotation = 180f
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

    /**
     * Landscape menu: it hides both logos and slides five layouts along X by growing dimensions,
     * from standard_70 for fabLayout1 to standard_300 for fabLayout6. fabLayout3 and fabLayout4
     * are not part of it.
     */
    private fun showFABMenuIfLandscape(){
        findViewById<ImageView>(ViewIds.activity_curl_studioLogo_imageView).visibility = View.GONE
        findViewById<ImageView>(ViewIds.activity_curl_small_studioLogo_imageView).visibility = View.GONE
        isFABOpen = true
        findViewById<LinearLayout>(ViewIds.fabLayout1).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout2).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout5).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout6).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout7).visibility = View.VISIBLE
        findViewById<FloatingActionButton>(ViewIds.fab).animate().rotationBy(180f).setListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                if(findViewById<FloatingActionButton>(ViewIds.fab).rotation != 180f)
                    findViewById<FloatingActionButton>(ViewIds.fab).rotation = 180f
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
     * Points the slider guide at fab1. The landscape variant differs only in taking no direction
     * argument.
     */
    private fun showImageViewSlider(direction: GuideViewConfig.Direction): GuideView {
        return GuideView(this).apply {
            setTitle(getString(R.string.show_image_view_slider_title))
            setDescription(getString(R.string.show_image_view_slider_description))
            setDirection(direction)
            setBackgroundColor(ContextCompat.getColor(this@CurlActivity1,R.color.curl_guideView_color))
            setIcon(ContextCompat.getDrawable(this@CurlActivity1,R.drawable.ic_photo_library)!!)
            setCloseIcon(ContextCompat.getDrawable(this@CurlActivity1,R.drawable.ic_failure)!!)
            setTextColor(ContextCompat.getColor(this@CurlActivity1,R.color.curl_guideView_text_color))
            setTargetView(this@CurlActivity1.findViewById<FloatingActionButton>(ViewIds.fab1))
            setListener(object : GuidePrompt.Listener {})
        }
    }

    private fun showImageViewSliderLandscapeView(): GuideView {
        return GuideView(this).apply {
            setTitle(getString(R.string.show_image_view_slider_title))
            setDescription(getString(R.string.show_image_view_slider_description))
            setBackgroundColor(ContextCompat.getColor(this@CurlActivity1,R.color.curl_guideView_color))
            setIcon(ContextCompat.getDrawable(this@CurlActivity1,R.drawable.ic_photo_library)!!)
            setCloseIcon(ContextCompat.getDrawable(this@CurlActivity1,R.drawable.ic_failure)!!)
            setTextColor(ContextCompat.getColor(this@CurlActivity1,R.color.curl_guideView_text_color))
            setTargetView(this@CurlActivity1.findViewById<FloatingActionButton>(ViewIds.fab1))
            setListener(object : GuidePrompt.Listener {})
        }
    }

    /**
     * Builds a new ImageSliderAdapter over mergedBitmapImageNameArrayList each time the slider
     * opens, so it reflects the thumbnails from the last fillPage; before fillPage the list is
     * empty. The list scrolls horizontally in landscape and vertically otherwise, and this
     * activity is registered as the thumbnail listener.
     */
    private fun showRecyclerView(){
        val imageSliderAdapter = ImageSliderAdapter(this, mergedBitmapImageNameArrayList)
        if (albumOrientation == 1)
            findViewById<RecyclerView>(ViewIds.imageview_slider_recyclerView).layoutManager =
                LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        else
            findViewById<RecyclerView>(ViewIds.imageview_slider_recyclerView).layoutManager =
                LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        imageSliderAdapter.setAlbumThumbnailListener(this)
        findViewById<RecyclerView>(ViewIds.imageview_slider_recyclerView).adapter = imageSliderAdapter
    }

    /** Show a dialog telling that the album could not be downloaded, with retry and cancel buttons */
    private fun showStorageError() {
        val alertDialog: AlertDialog.Builder
        // Once the album is visible, cancel only dismisses the dialog and the pages already shown
        // stay. Before that, cancel also closes the activity. Retry reruns onStartContent in both
        // cases.
        if (isAlbumVisible) {
            alertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            alertDialog.setTitle(getString(R.string.unable_to_download_album))
            alertDialog.setMessage(getString(R.string.unable_to_download_updated_album_message))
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
     * Reruns the whole checkImages decision. Once getModelList has run, bitmaps are not decoded
     * again, because isShowAlbum stays false.
     */
    override fun downloadCompleteListener() {
        checkImages()
    }

    override fun deleteImageListener(deletePosition: Int, it: View) {
    }

    /**
     * No animation: hiding only makes the slider invisible, and it keeps its layout space.
     */
    private fun slideDown(view: RecyclerView) {
        view.visibility = View.INVISIBLE

    }

    /**
     * The adapter is rebuilt before the slider becomes visible, so it shows the latest thumbnail
     * list.
     */
    private fun slideUp(view: RecyclerView) {
        AppLogger.log("slideUp", "slideUp  if")

        showRecyclerView()
        view.visibility = View.VISIBLE
    }


    /**
     * Prompt attached to fab2. Unlike the other prompts, it uses setFailureIcon, setView and a
     * GuideListener instead of setCloseIcon, setTargetView and GuidePrompt.Listener.
     */
    private fun zoomImageView(direction: GuideViewConfig.Direction): GuideView {

        return GuideView(this).apply {
            setTitle(getString(R.string.zoom_image_view_title))
            setDescription(getString(R.string.zoom_image_view_description))
            setDirection(direction)
            setBackgroundColor(ContextCompat.getColor(this@CurlActivity1, R.color.curl_guideView_color))
            setIcon(ContextCompat.getDrawable(this@CurlActivity1, R.drawable.ic_zoom)!!)
            setFailureIcon(ContextCompat.getDrawable(this@CurlActivity1, R.drawable.ic_failure)!!)
            setTextColor(ContextCompat.getColor(this@CurlActivity1, R.color.curl_guideView_text_color))

            // also runs the block on the GuideView and returns it unchanged. The block only
            // attaches fab2 as the prompt's view.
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
     * Same guide as zoomImageView but without a direction.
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
        // Copies the keys into a new array on every call, so each lookup costs time in proportion
        // to the map size. index counts insertions: with keys put as a, b, c, index 1 returns b's
        // bitmap. An index at or past the size throws ArrayIndexOutOfBoundsException, a kind of
        // IndexOutOfBoundsException, which updatePage catches.
        val keys: Array<String> =
            bitmapHashMap.keys.toTypedArray()

        return bitmapHashMap[keys[index]]!!
    }

    /*play the curl as an animation*/
    fun autoPlayPage() {

        // Plays the whole book by chaining right-to-left drags, one for each pair of names. A
        // single ACTION_DOWN at the top-right corner starts the first drag before any runnable
        // runs.
        var fromXPosition = IntArray(1);
        fromXPosition[0] = curl.right
        val fromYPosition = curl.top
        val toXPosition = curl.left
        val downTime = SystemClock.uptimeMillis()


        val eventTime = SystemClock.uptimeMillis()
        val downEvent =
            MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, fromXPosition[0].toFloat(), fromYPosition.toFloat(), 0)

        curl.dispatchTouchEvent(downEvent)

        // One runnable is posted per pair of images, all after 1 ms; for 6 names that is 3
        // runnables.
        // Index of the sweep whose turn it is; each runnable waits until its own turn comes up.
        val turn = IntArray(1)
        for (i in 0 until imageNamesArrayList.size / 2) {

            AppLogger.log("FAB3 current index", "$i ")
            val handler = Handler()
            handler.postDelayed(object : Runnable {
                override fun run() {
                    // Runnables that are not yet due poll again every 2 ms. Only one drag moves
                    // the page at a time, and the sweeps run in index order.
                    if (turn[0] != i) {
                        handler.postDelayed(this, 2)
                        return
                    }

                    val moveEvent =
                        MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_MOVE, fromXPosition[0].toFloat(), fromYPosition.toFloat(), 0)
                    curl.dispatchTouchEvent(moveEvent)
                    // Minus plus ten is a step of 10 pixels to the left, the same step as the
                    // single-page drags.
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
                        // After ACTION_UP, x goes back to the right edge and the turn passes to
                        // the next runnable, which is given a fresh ACTION_DOWN. After the last
                        // sweep no new touch starts, so with 6 names the third sweep ends without
                        // one.
                        fromXPosition[0] = curl.right
                        turn[0]++
                        if (turn[0] < imageNamesArrayList.size / 2) {
                            curl.dispatchTouchEvent(MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, fromXPosition[0].toFloat(), fromYPosition.toFloat(), 0))
                        }
                    }
                }
            }, 1)
        }
        AppLogger.log("FAB3 current index", "" + fromXPosition + " " + fromYPosition + " " + toXPosition)

    }

    //calculate ratio
    fun calculateRatio(width: Int, height: Int) {
        // Sets the curl view's ConstraintLayout dimension ratio from the two values. onCreate
        // passes the first half of size as width here, so "1200x800" gives "1200:800" on a screen
        // wider than tall and "800:1200" otherwise. The cast throws ClassCastException if the
        // view's parent is not a ConstraintLayout.
        val displayMetrics = resources.displayMetrics
        val height1 = displayMetrics.heightPixels
        val width1 = displayMetrics.widthPixels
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
        // Sends albumId and page as string parameters, with this activity as the response
        // listener. onSuccess handles the result without checking its request code. onStartContent
        // calls this with page 0.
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
        // The check uses albumId; id is passed on only as the worker's page status. With no
        // images, the activity finishes and a toast says so.
        if (dbHelper!!.hasImagesInAlbum(albumId!!)) {
            startAlbumUpdateWorker(id)
        } else {
            finish()
            ToastUtils.show(this, resources.getString(R.string.no_images_available_in_album))
        }
    }

    fun getCurlActivityData() {


        // When several rows come back, the loop keeps the last row's values. albumId itself is
        // replaced by the row's album_id.
        val cursor = dbHelper!!.getAlbumDetails(albumId!!)

        AppLogger.log("CurlActivity 11: ", cursor.count.toString() + "")
        // The album is joined to its own event only, so there is one row. With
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
        cursor.close()

        AppLogger.log(
            "CurlActivity 11: ", "$albumId  $albumName" + " " +
                    "$lastUpdatedAt" + " " +
                    "$eventId" + " "
        )
    }

    @Throws(IOException::class)
    fun drawableFromUrl(url: String) {
        // Relaxes StrictMode for the calling thread so the blocking connection below is allowed on
        // it. The relaxed policy stays in force on that thread afterwards. The decoded bitmap is
        // kept in y and is null if the stream does not decode as an image.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)
        val x: android.graphics.Bitmap?

        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connect()
        val input = connection.inputStream
        x = BitmapFactory.decodeStream(input)
        y = x;
    }

    //resize the images to fit the screen
    fun getResizedBitmap(bitmap: Bitmap): Bitmap {
        // Stretches to the full display size without keeping the aspect ratio: a 2000x1500 image
        // on a 1080x2340 display becomes 1080x2340.
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        return Bitmap.createScaledBitmap(bitmap, metrics.widthPixels, metrics.heightPixels, true)
    }

    /**
     * Decodes at inSampleSize 2 and returns a copy made with Bitmap.createBitmap. A file that
     * cannot be decoded gives null, which makes createBitmap throw. getModelList tries the two
     * folders in the opposite order.
     */
    override fun getBitmapListener(imageUrl: String): Bitmap {

        val options = BitmapFactory.Options();
        options.inSampleSize = 2;
        folderPath = (getExternalFilesDir(null)?.toString() + "/.pellevia/thumb/")
        // The thumbnail folder is tried first, and the full-size folder is the fallback for the
        // file named by imageUrl; folderPath is left pointing at whichever folder was used.
        image = if (File(folderPath, imageUrl).exists()) {
            File(folderPath, imageUrl)
        } else {
            folderPath = (getExternalFilesDir(null)?.toString() + "/.pellevia/")
            File(folderPath, imageUrl)
        }
        return Bitmap.createBitmap(FileInputStream(image!!).use { BitmapFactory.decodeStream(it, null, options) })
    }

    /**
     * Loads every name from the main folder only, with no thumbnail fallback. Each image is
     * decoded at half size, stretched to the screen by getResizedBitmap, and then fillPage is
     * called. A missing file ends the method with FileNotFoundException before fillPage, with the
     * names before it already in bitmapHashMap.
     */
    @Throws(FileNotFoundException::class)
    fun method1() {
        for ((_i) in imageNamesArrayList.withIndex()) {

            AppLogger.log("CurlActivity:", "inside getModelList1: ${imageNamesArrayList[_i]}")

            val imageFile = imageNamesArrayList[_i]
            val filePath = File(getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name) + "/" + imageFile)

            val options = BitmapFactory.Options()
            options.inSampleSize = 2

            var bm = BitmapFactory.decodeStream(FileInputStream(filePath), null, options)

            bitmapHashMap[imageFile] = getResizedBitmap(bm!!)
        }
        fillPage()
    }

    fun method2() {
        for ((_i) in imageNamesArrayList.withIndex()) {

            AppLogger.log("CurlActivty:", "inside getModelList1: ${imageNamesArrayList[_i]}")

            val imageFile = imageNamesArrayList[_i]

            val imageFileForMemory: File

            // The database decides the folder: names with an original image come from the main
            // folder, and the rest come from thumb.
            imageFileForMemory = if (dbHelper!!.hasOriginalImage(imageFile)) {
                File(getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name) + "/" + imageFile)
            } else {
                File(getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name) + "/" + "thumb" + "/" + imageFile)
            }

            var bitmap : Bitmap?

            if (MemoryUtil.instance.estimateBitmapSize(imageFileForMemory) > MemoryUtil.instance.freeMemoryMb) {
                bitmap = MemoryUtil.instance.loadBitmap(32, imageFileForMemory)

            } else {
                bitmap = BitmapFactory.decodeFile(imageFileForMemory.absolutePath)
            }

            // A null bitmap throws NullPointerException here, which ends the method before
            // fillPage.
            bitmapHashMap[imageFile] = bitmap!!
        }
        fillPage()
    }


    fun method3() {

        for ((_i) in imageNamesArrayList.withIndex()) {
            AppLogger.log("CurlActivty:", "inside getModelList1: ${imageNamesArrayList[_i]}")

            val imageFile = imageNamesArrayList[_i]
            val filePath = File(getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name) + "/" + imageFile)

            // Results reach onBitmapLoaded whenever each load completes, which may be after into
            // returns. Map entries are therefore put in completion order.
            Picasso.get().load(filePath).into( object : Target {
                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                }

                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    bitmapHashMap[imageFile] = Bitmap.createBitmap(bitmap!!)
                }
            })
        }

        fillPage()
    }

    fun method4() {
        try {

            // The source decodes every name on an io thread straight into bitmapHashMap and never
            // calls onNext, so subscribers only see completion or an error. doOnComplete runs
            // fillPage on the main thread.
            io.reactivex.Observable.create(ObservableOnSubscribe<Bitmap> { emitter ->
                for (imageFile in imageNamesArrayList) {
                    val filePath = File(getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name) + "/" + imageFile)

                    try {
                        val options = BitmapFactory.Options()
                        options.inSampleSize = 2

                        val bitmap = BitmapFactory.decodeStream(FileInputStream(filePath), null, options)
                        bitmapHashMap[imageFile] = bitmap!!
                    } catch (exception: OutOfMemoryError) {
                        // An OutOfMemoryError goes to onError. The outer catch only sees
                        // exceptions thrown while the chain is built or subscribed, not errors
                        // raised inside the stream.
                        emitter.onError(exception)
                    }
                }
                emitter.onComplete()
            })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnNext(CurlActivity1Method4BitmapConsumer)
                    .doOnError(CurlActivity1Method4ErrorConsumer(this))
                    .doOnComplete(io.reactivex.functions.Action {
                        fillPage()
                    })
                    .subscribe(CurlActivity1Method4Observer())
        } catch (e: Exception) {
            AppLogger.log("CurlActivty :", "inside catch method 4 : ${e.message}")
        }

    }


    fun method5() {
        try {
            // Same decoding on the computation scheduler inside a Single. The source fills
            // bitmapHashMap and signals only onError, on an OutOfMemoryError. Signals are observed
            // on the main thread by the consumers passed to doOnError and doOnSuccess.
            Single.create(SingleOnSubscribe<Bitmap> { emitter ->
                for (imageFile in imageNamesArrayList) {
                    val filePath = File(getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name) + "/" + imageFile)

                    try {
                        val options = BitmapFactory.Options()
                        options.inSampleSize = 2

                        val bitmap = BitmapFactory.decodeStream(FileInputStream(filePath), null, options)
                        bitmapHashMap[imageFile] = bitmap!!
                    } catch (exception: OutOfMemoryError) {
                        emitter.onError(exception)
                    }
                }
            })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnError(CurlActivity1Method5ErrorConsumer(this))
                    .doOnSuccess(CurlActivity1Method5BitmapConsumer(this))
                    .subscribe(CurlActivity1Method5SingleObserver())
        } catch (e: Exception) {
            AppLogger.log("CurlActivty :", "inside catch method 4 : ${e.message}")
        }
    }

    /**
     * Handles the return from DownloadImagesActivity, started by checkImages with request code 1.
     * Every path finishes this activity. On success with images, it first opens CurlActivity for
     * the same album; with no images it shows a toast; any other result only logs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1 && resultCode == RESULT_OK) {
            AppLogger.log("CurlActivity : ", "inside onActivityResult 1")
            AppLogger.log("CurlActivityAlbumID : ", albumId.toString())

            if (!dbHelper!!.hasImagesInAlbum(albumId!!)) {
                finish()
                ToastUtils.showToast(this, resources.getString(R.string.no_images_available_in_album))
                return
            }

            val curlIntent = Intent(mContext, CurlActivity::class.java)
            curlIntent.putExtra("album_id", albumId!!)
            startActivity(curlIntent)
        } else {
            AppLogger.log("CurlActivity : ", "inside onActivityResult 2")
        }
        finish()
    }

    /**
     * super runs first, which normally finishes the activity, and the flag then makes onPause save
     * page 0. Releasing the player can throw IllegalStateException, which is ignored.
     */
    override fun onBackPressed() {
        super.onBackPressed()

        onBackPressedValue = true

        if (mPlayer != null) {
            try {
                mPlayer!!.release()
            } catch (e: IllegalStateException) {
            }
        }

    }

    @SuppressLint("ClickableViewAccessibility", "InvalidWakeLockTag")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // FLAG_SECURE keeps the album out of screenshots, screen recordings and non-secure
        // displays.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

        mContext = this

        dbHelper = DbHelper(mContext!!)


        // Without an album_id extra, the screen opens album 1.
        if (this@CurlActivity1.intent.hasExtra("album_id")) {
            albumId = this@CurlActivity1.intent.extras!!.getInt("album_id")
        } else {
            albumId = 1
        }

        // Must run before orientation and size are used below. It fills orientation, size, music
        // and the event fields from the database.
        getCurlActivityData()

        // equals on a nullable String returns false for null. A missing orientation therefore
        // leaves albumOrientation at 0, which gets the square layout.
        when {
            orientation.equals("Landscape") -> albumOrientation = 1
            orientation.equals("Portrait") -> albumOrientation = 2
            orientation.equals("Square") -> albumOrientation = 3
        }

        when (albumOrientation) {
            1 -> setContentView(R.layout.activity_curl_landscape)
            2 -> setContentView(R.layout.activity_curl_portrait)
            3 -> setContentView(R.layout.activity_curl_square)
            else -> setContentView(R.layout.activity_curl_square)
        }

        // Stores the curl view's width and height once the view has been laid out.
        saveWidthAndHeightInPreference()

        curl = findViewById(R.id.curl_view) as CurlView

        projectFolder = File(getExternalFilesDir(null)?.absolutePath, getString(R.string.main_folder_name))

        val progressBar: ProgressBar = this.findViewById(R.id.progressBar)
        val progressRingDrawable = progressBar.progressDrawable
        progressRingDrawable.setColorFilter(androidx.core.content.ContextCompat.getColor(mContext!!, R.color.white), PorterDuff.Mode.SRC_IN)

        // size must hold two integers joined by "x". Without the separator, sizeArray[1] throws;
        // non-numeric halves throw NumberFormatException.
        val sizeArray = size.split("x").toTypedArray()

        AppLogger.log("ratio", sizeArray.size.toString() + " " + sizeArray[0] + " ")

        val height = sizeArray[0].toInt()
        val width = sizeArray[1].toInt()

        calculateRatio(height, width)

        AppLogger.log("ratio", "$height,$width")

        // Opens on the first image, since fillPage maps position 1 to index 0. The index set just
        // below applies before any page provider exists.
        Clickedpositon = 1

        curl.setCurrentIndex(0)

        // A tap on the page view opens the page zoomed
        curl.setOnClickListener {
            CurlActivity1OnClickLogger.onClick(it)
            CurlActivity1OnClickListener(this).onClick(it)
        }

        isUp = false

        val albumsView = findViewById<RecyclerView>(R.id.imageview_slider_recyclerView)

        albumsView.setVisibility(View.INVISIBLE)

        // Only logged; the value is not used further here.
        val hasOriginalImages = dbHelper!!.hasNoOriginalImages(albumId!!)

        AppLogger.log("imageview_slider_recyclerView :", hasOriginalImages.toString())

        val fabButton = findViewById<FloatingActionButton>(R.id.fab)

        // The main button toggles the menu. Opening picks the landscape or the other layout. When
        // the preference reads 1, it also starts the full guide once and moves the preference to
        // 2. Closing also hides the slider and resets isUp, so the next fab1 tap slides it up.
        fabButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!isFABOpen) {
                    AppLogger.log("is album opened", "opened")
                   if(albumOrientation == 1){
                       showFABMenuIfLandscape()
                   }else{
                       showFABMenu()
                   }

                    if (PreferenceHelper.getInt(this@CurlActivity1, "guideView_completed_album_bottom") == 1) {
                        getSequence().start()
                        PreferenceHelper.putInt(this@CurlActivity1, "guideView_completed_album_bottom", 2)
                    }
                } else {
                    AppLogger.log("is album opened", "closed")
                    slideDown(findViewById<RecyclerView>(R.id.imageview_slider_recyclerView))
                    isUp = false
                    if(albumOrientation == 1){
                        closeFABMenuIfLandscape()
                    }else{
                        closeFABMenu()
                    }


                }
            }
        })




        // Toggles the slider between shown and hidden. isUp is flipped after each change, so it
        // always describes the state just set.
        findViewById<FloatingActionButton>(R.id.fab1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AppLogger.log("isUpzzz", isUp.toString())
                if (isUp) {
                    AppLogger.log("isUp", "onPause  if")
                    slideDown(findViewById<RecyclerView>(R.id.imageview_slider_recyclerView))
                } else {
                    AppLogger.log("isDown", "onPause  else")
                    slideUp(findViewById<RecyclerView>(R.id.imageview_slider_recyclerView))
                }
                isUp = !isUp
            }
        })

        findViewById<FloatingActionButton>(R.id.fab2).setOnClickListener {
            finish()
        }

        // fab3 drags right to left and fab4 left to right. Each locks its own button until its
        // drag finishes.
        findViewById<FloatingActionButton>(R.id.fab3).setOnClickListener {
            loadNextPageWithFlipAnimationRightToLeft()
        }
        findViewById<FloatingActionButton>(R.id.fab4).setOnClickListener {
            loadNextPageWithFlipAnimationLeftToRight()
        }


        // Music toggle on the shared state i. At 0 it pauses and shows the stop icon; at 2 it
        // starts again and shows the note icon. Any other value does nothing, and exceptions, such
        // as calls on a released player, are ignored.
        findViewById<FloatingActionButton>(R.id.fab5).setOnClickListener(View.OnClickListener {
            try {
                AppLogger.log("setOnClickListener", i.toString())
                when (i) {
                    0 -> {
                        findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                        mPlayer?.pause()
                        i = 2
                        return@OnClickListener
                    }
                    2 -> {
                        findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_note_black_24dp)
                        mPlayer?.start();
                        i = 0
                        return@OnClickListener
                    }
                }
            } catch (e: Exception) {
            }

        })


        // Help button: starts the full guide on every press, with the landscape order only for
        // albumOrientation 1.
        findViewById<FloatingActionButton>(R.id.fab6).setOnClickListener {
           if(albumOrientation == 1){
                getSequence2(1).start()
            }else{
                getSequence2(2).start()
            }
        }

        // Share button. Event types 2 and 3 share the app. Other types share the event and need
        // eventsRandomId, eventsUrl and eventId to be non-null, since each is read with !!.
        findViewById<FloatingActionButton>(R.id.fab7).setOnClickListener {
          if((eventsType == 3) || (eventsType == 2)){
                ShareAppHelper.shareApp(this@CurlActivity1, this@CurlActivity1)
            }else{
                ShareAppHelper.shareEvent(this@CurlActivity1, this@CurlActivity1, eventsRandomId!!, eventsPasscode, eventsUrl!!, eventId!!)
            }
        }


        AppLogger.log("CurlActivity : ", "end of the onCreate()")
    }


    override fun onDestroy() {
        super.onDestroy()
        // Releasing a wake lock that is not held throws, so the release is guarded by isHeld.
        mWakeLock?.let { if (it.isHeld) it.release() }
        mPlayer?.release()
    }

    override fun onFailure(apiType: Int, responseObj: Any) {
    }

    override fun onNetworkFailure(apiType: Int) {
    }

    /**
     * Saves the page to reopen: 0 after back, otherwise the last index from updatePage. Music that
     * was playing is paused, its position saved and musicPlay set, so onResume can continue it. A
     * stopped state of 2 is switched to 0. Player errors are ignored.
     */
    override fun onPause() {
        if (onBackPressedValue){
            PreferenceHelper.saveInt(mContext!!,"currentIndex",0)
        }else{
            PreferenceHelper.saveInt(mContext!!,"currentIndex",currentIndexValue)
        }
        AppLogger.log("On pause","on pause " +mPlayer)
        try {
        if (mPlayer != null) {
            when(i){
                0 -> {
                    findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                    i=2
                    mPlayer!!.pause()
                    length = mPlayer!!.currentPosition
                    musicPlay = true
                }
                2 -> {
                    i=0
                }
            }
        }
        }catch (e:Exception){}
        curl.onPause()
        super.onPause()
    }

    override fun onResume() {
        // Reopens the page saved in onPause, before the curl view resumes.
        val index = PreferenceHelper.getInt(mContext!!, "currentIndex")
        curl.setCurrentIndex(index)
        // Shows the small logo while the menu is open and the large one otherwise.
        if (isFABOpen) {
            findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView).visibility = View.VISIBLE
        }
        else{
            findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView).visibility = View.INVISIBLE
        }
        if (mPlayer != null) {
            AppLogger.log("Onresume","onresume")
            if (musicPlay) {
                AppLogger.log("musicPlay", "true")
                // State 2 here means onPause paused running music: the player seeks back to the
                // saved position, restarts, and i returns to 0. State 0 pauses the player and
                // moves i to 2.
                when (i) {
                    2 -> {
                        findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_note_black_24dp)
                        mPlayer!!.seekTo(length)
                        mPlayer!!.start()
                        i =0
                    }
                    0 -> {
                        findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                        mPlayer?.pause()
                        i=2
                    }
                }

            }
        }
        super.onResume()
        curl.onResume()
    }

    /**
     * Hands the current page index to the instance that is rebuilt after a configuration change.
     */
    override fun onRetainCustomNonConfigurationInstance(): Any? {
        return curl.currentIndex
    }
    override fun onStart() {
        super.onStart()
        // Runs on every start, including returns from other activities, so the update and download
        // checks repeat each time the screen comes back.
        onStartContent()
    }

    /**
     * Online with a nonzero update time, checkImages runs at once when every image is original.
     * checkForExistingAlbumImages then starts the update workers or closes the screen. An update
     * time of 0 asks the server first with page 0, and onSuccess continues from there. Offline,
     * checkImages runs only when the database marks the album as viewable; otherwise the retry
     * dialog opens.
     */
    fun onStartContent() {
        if (NetworkUtils.connectivity.isOnline(this)) {//Condition for Internet connection
            val updatedAtAndDownload = dbHelper?.getAlbumUpdatedAt(albumId!!)
            if (updatedAtAndDownload != 0) {
                if (dbHelper?.areAllAlbumImagesOriginal(albumId!!)!!) {
                    checkImages()
                }
                checkForExistingAlbumImages(updatedAtAndDownload!!)
            }
            else
                callApiForGetAlbumImages(updatedAtAndDownload, true)
        } else {
            val isEligible = dbHelper?.isEligibleForViewAlbum(albumId!!)!!
            if (isEligible) {
                checkImages()
            } else {
                checkInternet()
            }
        }
    }

    /**
     * Serializes the response back to JSON with Gson and checks the summed image sizes against
     * free storage before writing anything. With enough room, the album images are updated in the
     * database and checkImages continues. Without it, the storage error dialog opens.
     */
    override fun onSuccess(requestCode: Int, response: Any) {
        val responseJs = Gson().toJson(response)
        if (AppLogger.hasEnoughStorage(this, InsertAlbums.sumImageSizes(responseJs))) {
            AppLogger.log("CurlActivityResult", responseJs.toString())
            InsertAlbums.updateAlbumImages2(responseJs.toString(), dbHelper!!, projectFolder!!)
            checkImages()
        } else {
            showStorageError()
        }
    }
    /**
     * Prepares and starts the album music, creating the player on the first call. API 21 and later
     * use media audio attributes; earlier versions set the music stream type. The album's own file
     * is read from AlbumClickGate.storage.basePath() plus music, and an empty music uses the
     * bundled asset. IllegalStateException and IOException end the method quietly, which also
     * happens when the player already has a data source.
     */
    fun playMusic() {
        AppLogger.log("mPlayer",mPlayer.toString())
        if (mPlayer == null) {
            mPlayer = MediaPlayer()
        }
            AppLogger.log("mPlayer11",mPlayer.toString())
        if (mPlayer != null) {
            try {
                AppLogger.log("mPlayer112",mPlayer.toString())
                if (Build.VERSION.SDK_INT >= 21) {
                    AppLogger.log("mPlayer1121",mPlayer.toString())
                    val em = AudioAttributes.Builder()
                            .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build()
                    AppLogger.log("mPlayer1121i",mPlayer.toString())
                    mPlayer?.setAudioAttributes(em)
                    AppLogger.log("mPlayer1121i",mPlayer.toString())

                } else {
                    AppLogger.log("mPlayer1122",mPlayer.toString())
                    mPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
                }
                if (music != "") {
                    AppLogger.log("Music if condition", AlbumClickGate.storage.basePath() + music)
                    mPlayer?.setDataSource(AlbumClickGate.storage.basePath() + music)
                    mPlayer?.prepare()
                    mPlayer?.start()
                    // When the track ends, the button switches to the stop icon and i moves to 2,
                    // so the next fab5 tap starts the music again.
                    mPlayer?.setOnCompletionListener {
                        findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                        i=2
                    }
                    mPlayer?.setOnPreparedListener { mPlayer?.start() }
                } else {
                    AppLogger.log("Else condition", "default_music.mp3")
                    val assetFileDescriptor = assets.openFd("default_music.mp3")
                    afd = assetFileDescriptor

                    try {
                        mPlayer?.setDataSource(afd!!.fileDescriptor, afd!!.startOffset, afd!!.length)
                    } finally {
                        // The descriptor is closed in finally, so it is closed even when
                        // setDataSource throws.
                        afd?.close()
                    }
                    mPlayer?.prepare()
                    mPlayer?.start()
                    mPlayer?.setOnPreparedListener { mPlayer?.start() }
                    mPlayer?.setOnCompletionListener {
                        findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                        i=2
                    }

                }
            } catch (e1: IllegalStateException) {
                return
            } catch (e1: IOException) {
                return
            }
        }
}
    fun setGifImage() {
    }
    fun saveWidthAndHeightInPreference(){
        // Posting runs the block after the view has been laid out, so width and height are
        // measured values instead of 0.
        findViewById<CurlView>(R.id.curl_view).post {
            PreferenceHelper.saveInt(this, AppConfig.keys.widthKey(),findViewById<CurlView>(R.id.curl_view).width)
            PreferenceHelper.saveInt(this, AppConfig.keys.heightKey(),findViewById<CurlView>(R.id.curl_view).height)
        }
    }
    /**
     * Scales to fit inside a maxSize square while keeping the aspect ratio, enlarging as well as
     * shrinking. A 4000x3000 image with maxSize 1000 uses ratio 0.25 and becomes 1000x750; a
     * 500x400 image uses ratio 2 and becomes 1000x800.
     */
    fun scaleDown(realImage: Bitmap, maxSize: Float, filter: Boolean): Bitmap {
        val ratio = Math.min(maxSize / realImage.width, maxSize / realImage.height)
        val width = Math.round(ratio * realImage.width)
        val height = Math.round(ratio * realImage.height)
        val newBitmap = Bitmap.createScaledBitmap(realImage, width,
                height, filter)
        return newBitmap
    }



    /**
     * Rebuilds imageNamesArrayList from the database in list order. Each entry joins columns 0 and
     * 1 with nothing between them, so "x" and "y.jpg" give "xy.jpg". The size is recorded before
     * the first entry moves, and the move leaves it unchanged.
     */
    fun setImagesInImageArrayList() {
        imageNames?.close()
        imageNames = dbHelper?.getAlbumImagesByListOrder(albumId!!)
        AppLogger.log("CurlActivityLandscape : ", "inside setImagesInImageArrayList " + DatabaseUtils.dumpCursorToString(imageNames))
        imageNamesArrayList.clear()
        if (imageNames!!.count > 0) {
            if (imageNames!!.moveToFirst()) {
                do {
                    imageNamesArrayList.add("" + imageNames!!.getString(0) + imageNames!!.getString(1))

                } while (imageNames!!.moveToNext())
            }
        }
        imageNamesArrayListSize = imageNamesArrayList.size

        // Moves the first image to the end of the list
        try {
            // indexOf of the first element is always 0. For [a, b, c, d] the list becomes [b, c,
            // d, a]. An empty list throws IndexOutOfBoundsException at the [0] read, which is
            // caught and leaves the list empty.
            val FirstIndex = imageNamesArrayList.indexOf(imageNamesArrayList[0])
            val FirstImageUrl = imageNamesArrayList[0]
            imageNamesArrayList.removeAt(FirstIndex)
            imageNamesArrayList.add(imageNamesArrayList.size, FirstImageUrl)
        } catch (ex: IndexOutOfBoundsException) {
            AppLogger.log("CurlActivity:", ex.message.toString())
        }

    }
/**
 * Recomputes download progress, then starts the pending downloads through getUndownloadedUrls. The
 * percentage uses integer division: 3 downloaded of 8 gives 37. A downloaded count of 0 is raised
 * to 1, so 0 of 8 shows 12. With 0 rows in total, the division throws ArithmeticException and the
 * bar shows 1.
 */
fun setPercent() {
    val freshCount = dbHelper!!.getOriginalAlbumImages(albumId!!)
    totalUndownloadedImages = dbHelper!!.getAlbumImagesWithId(albumId!!).count
    totalDownloadedImages = freshCount.count
    if (totalDownloadedImages == 0)
        totalDownloadedImages = 1
    var progress = 1
    try {
        progress = (totalDownloadedImages!! * 100) / totalUndownloadedImages!!

    } catch (ex: ArithmeticException) {
        AppLogger.log("DownloadImagesFragment :" , ex.message.toString())

    }

    findViewById<ProgressBar>(ViewIds.progressBar).progress = progress
    findViewById<TextView>(ViewIds.progress_textView).text = "$progress%"
    getUndownloadedUrls()
}

    /**
     * Listener override for one image name. It decodes the full-size file when it exists and the
     * thumbnail otherwise, using MemoryUtil's reduced load when the size estimate exceeds free
     * memory, and stores a copy in bitmapHashMap. A name not yet in the map is appended at the
     * end, so its position can differ from its place in the name list.
     */
    override fun setPercent(imageUrl: String, bmp: Bitmap) {

        val files = File(getExternalFilesDir(null), getString(R.string.main_folder_name) + "/" + imageUrl)
        var bitmap: Bitmap? = null
        if (files.exists()) {
            try {
                if (MemoryUtil.instance.estimateBitmapSize(files) > MemoryUtil.instance.freeMemoryMb) {
                    bitmap = MemoryUtil.instance.loadBitmap(32, files)
                } else {
                    bitmap = BitmapFactory.decodeFile(files.absolutePath)
                }

            } catch (ex: IllegalStateException) {
                AppLogger.log("CurlActivityLandscape ERROR :" , ex.message.toString())
            }
        } else {

            val fileschk = File(getExternalFilesDir(null), getString(R.string.main_folder_name) + "/thumb/" + imageUrl)
            if (MemoryUtil.instance.estimateBitmapSize(fileschk) > MemoryUtil.instance.freeMemoryMb) {
                bitmap = MemoryUtil.instance.loadBitmap(32, fileschk)
            } else {
                bitmap = BitmapFactory.decodeFile(fileschk.absolutePath)
            }
        }

        if (bitmap != null) {
            bitmapHashMap.put(imageUrl, Bitmap.createBitmap(bitmap))
        }
        var freshCount = dbHelper!!.getOriginalAlbumImages(albumId!!)
        // Both cursors are closed by use after counting. The percentage follows setPercent():
        // downloaded over total, with 0 downloaded raised to 1 and a zero total leaving 1.
        totalUndownloadedImages = dbHelper!!.getAlbumImagesWithId(albumId!!).use { it.count }
        totalDownloadedImages = freshCount.use { it.count }
        if (totalDownloadedImages == 0)
            totalDownloadedImages = 1
        var progress = 1
        try {
            progress = (totalDownloadedImages!! * 100) / totalUndownloadedImages!!
        } catch (ex: ArithmeticException) {
            AppLogger.log("DownloadImagesFragment :" , ex.message.toString())
        }

        findViewById<ProgressBar>(ViewIds.progressBar).progress = progress
        findViewById<TextView>(ViewIds.progress_textView).text = "$progress%"

        // At 100 percent or more, the overlay goes away, music starts through the progress-bar
        // helpers, and the download wake lock is released if still held. For 8 of 8 the progress
        // is exactly 100.
        if (progress >= 100) {
            if (albumOrientation==1){
                setInvisibleProgressBarIfLandscape()
            }else{
                setInvisibleProgressBar()
            }

            if (mWakeLock?.isHeld == true) {
                AppLogger.log("CurlActivityLandscape: ", "inside isOriginalsDownloadInSingleAlbum if 2")
                mWakeLock?.release()
            }
        }

    }


    /**
     * Logged-in users share with one message text. Other users can share only when the database
     * allows it for albumUrl, and with another text. Otherwise a toast asks them to log in and the
     * login screen opens. The shared text carries the user name, the album url and the passcode.
     */
    fun shareAlbum(albumUrl: String, passcode: String) {
        val isShared = dbHelper!!.isShareAllowed(albumUrl)
        if (PreferenceHelper.getBoolean(mContext!!, "isUserLogin", false)) {
            val userName = PreferenceHelper.getString(mContext!!, "user_name", "")
            val shareIntent = ShareCompat.IntentBuilder.from(this)
            shareIntent.setType("text/plain")
            shareIntent.setChooserTitle("Share with")
            shareIntent.setText("$userName ${getString(R.string.share_album_content_if_login_1)} https://albums.example$albumUrl/$passcode")
            shareIntent.startChooser()
        } else if (isShared) {
            val userName = PreferenceHelper.getString(mContext!!, "user_name", "")
            val shareIntent = ShareCompat.IntentBuilder.from(this)
            shareIntent.setType("text/plain")
            shareIntent.setChooserTitle("Share with")
            shareIntent.setText("$userName ${getString(R.string.share_album_content_if_not_login_1)} https://albums.example$albumUrl/$passcode")
            shareIntent.startChooser()

        } else {

            ToastUtils.showToast(this, getString(R.string.kindly_login_to_share_album))

            startActivity(Intent(this, UserLoginActivity::class.java))
        }

    }

    /**
     * Slider entry p opens curl index p. For entries other than the first and last, it stores
     * images 2p-2 and 2p-1 as the visible pair; entry 2, built from images 2 and 3, saves names 2
     * and 3.
     */
    override fun singleImageClickListener(position: Int, imageUrl: ArrayList<String>) {
        curl.setCurrentIndex(position)

        if (position != 0 && position != mergedBitmapImageNameArrayList.size - 1) {
            PreferenceHelper.putString(mContext!!, "imageNameFirst", imageNamesArrayList[(position * 2) - 2])
            PreferenceHelper.putString(mContext!!, "imageNameSecond", imageNamesArrayList[(position * 2) - 1])

        }
    }

    // Chains the album update worker before the image URL worker and observes the results of both.
    fun startAlbumUpdateWorker(pageStatus: Int) {
        // The album worker gets the album id and the caller's pageStatus as a string. The image
        // worker gets the album id, page status 2 and the current insufficientStorage flag.
        val albumData = Data.Builder()
                .putInt(AppConstants.albumIdKey, albumId!!)
                .putString(AppConstants.pageStatusKey, pageStatus.toString())
                .build()
        AppLogger.log("CurlActivityWorkerr1", albumData.toString())
        val imageData = Data.Builder().putInt("id", albumId!!)
                .putInt("page_status", 2)
                .putBoolean("storage", insufficientStorage)
                .build()
        AppLogger.log("CurlActivityWorkerr2", imageData.toString())
         val updateAlbumWorker = OneTimeWorkRequest.Builder(UpdateAlbumImagesWorker::class.java)
                .setInputData(albumData)
                .build()

        val downloadImages = OneTimeWorkRequest.Builder(GetUnDownloadedImageUrlworker::class.java)
                .setInputData(imageData)
                .addTag("update_album")
                .build()

        // WorkManager runs downloadImages only after updateAlbumWorker succeeds. Each call
        // enqueues a new chain and registers two new observers tied to this activity's lifecycle.
        val continuation = WorkManager.getInstance()
                .beginWith(updateAlbumWorker)
                .then(downloadImages)

        continuation.enqueue()

        WorkManager.getInstance()
                .getWorkInfoByIdLiveData(updateAlbumWorker.id)
                .observe(this, object : Observer<WorkInfo> {
                    // Called on every state change of the album worker, but only SUCCEEDED is
                    // acted on. An update_album value of 4 sets insufficientStorage false and
                    // opens the storage error; any other value sets it true.
                    override fun onChanged(workInfo: WorkInfo?) {
                        AppLogger.log("CurlActivityWorker", workInfo.toString())
                        val progressState = workInfo!!.state ?: return
                        val progress = workInfo.outputData

                        if (progressState == WorkInfo.State.SUCCEEDED) {
                            val workerValue = progress.getInt("update_album", 0)
                            if (workerValue != 4) {
                                insufficientStorage = true
                            } else {
                                insufficientStorage = false
                                showStorageError()

                            }
                        }
                    }
                })
        WorkManager.getInstance()
                .getWorkInfoByIdLiveData(downloadImages.id)
                .observe(this, object : Observer<WorkInfo> {
                    // Only SUCCEEDED results count. update_image 1 reruns checkImages, 4 opens the
                    // storage error, and 2, 3 and 5 are left alone. Every other value, including a
                    // missing key read as 0, sets insufficientStorage true.
                    override fun onChanged(workInfo: WorkInfo?) {
                        AppLogger.log("CurlActivityImagesDownloadWorker", workInfo.toString())
                        val progressState = workInfo!!.state ?: return
                        val progress = workInfo.outputData

                        if (progressState == WorkInfo.State.SUCCEEDED) {
                            val workerValue = progress.getInt("update_image", 0)


                            if (workerValue == 1) {
                                AppLogger.log("CurlActivityCheckImgas", "CurlActivityCheckImgas")
                                checkImages()
                            } else if (workerValue == 2 || workerValue == 3) {
                                // no action for these results
                            } else if (workerValue == 4) {
                                insufficientStorage = false
                                showStorageError()
                            } else if (workerValue == 5) {
                                // no action for this result
                            } else {
                                insufficientStorage = true
                            }
                        }

                    }

                })

    }

    /**
     * Download the images from the server
     */
    inner class DownloadImagesAsyncTast : AsyncTask<String, Int, String>() {
        /**
         * Fetches the image named by params[0] from ClickHelper.getImageBaseUrl() plus
         * R.string.sample plus the name, and re-encodes it into the album subfolder. It then
         * decodes the main-folder copy into bitmapHashMap and marks the image as original in the
         * database. Any exception or OutOfMemoryError marks it as not downloaded instead. Always
         * returns null.
         */
        override fun doInBackground(vararg params: String): String? {
            val albumFolder = resources.getString(R.string.sample)//album name

            val imageName = params[0]

            val urlImageLink3 = ClickHelper.getImageBaseUrl() + albumFolder + imageName

            val sdCard = getExternalFilesDir(null)
            val folder = File(sdCard?.toString(), resources.getString(R.string.main_folder_name))

            // mkdir creates only the last level, so the main folder is made before the album
            // subfolder inside it.
            if (!folder.exists()) {
                folder.mkdir()
            }

            // Create a new folder in SD Card with album Name
            val imagesFolder = File(folder, albumFolder)

            // Create images folder in root dir with albumName
            if (!imagesFolder.exists()) {
                imagesFolder.mkdir()
            }

            /**
             * Server image link with folder path
             */
            try {
                // The relaxed thread policy applies to the task's background thread.
                val sslPolicy = StrictMode.ThreadPolicy.Builder().permitAll().build()
                StrictMode.setThreadPolicy(sslPolicy)

                val url = URL(urlImageLink3)
                val connection = url.openConnection() as HttpURLConnection
                connection.doInput = true
                connection.connect()// Start download
                val bitmapDownload = BitmapFactory.decodeStream(connection.inputStream)

                // Save downloaded image to the album folder
                val file = File(imagesFolder, imageName)// Image path with Image name

                val fileOutputStream = FileOutputStream(file)

                // Compression of bitmap as per format
                val byteArrayOutputStream = ByteArrayOutputStream()
                // The extension is everything after the first dot: "a.b.jpg" gives "b.jpg", which
                // still ends with "jpg". A name without a dot gives the whole name. Any other
                // ending compresses nothing, so an empty file is written.
                val imageExtension = imageName.substring(imageName.indexOf(".") + 1, imageName.length)

                if (imageExtension.endsWith("jpg") || imageExtension.endsWith("jpeg")) {
                    // Quality 100 for every format; PNG ignores the quality value.
                    bitmapDownload.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream)
                } else if (imageExtension.endsWith("png")) {
                    bitmapDownload.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream)
                } else if (imageExtension.endsWith("webp")) {
                    bitmapDownload.compress(Bitmap.CompressFormat.WEBP, 100, byteArrayOutputStream)
                }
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

                // decodeFile returns null when the main-folder file is missing or unreadable.
                // createBitmap then throws, and the catch below marks the image as not downloaded.
                bitmapHashMap[imageName] = Bitmap.createBitmap(bitmap2)

                // mark the image as downloaded in the db
                dbHelper!!.updateAlbumImageOriginal(1, imageName)
                dbHelper!!.insertDownloadedImageUrl(imageName)
            } catch (e: Exception) {
                AppLogger.log("Exception : ", e.message.toString())
                dbHelper!!.updateAlbumImageOriginal(0, imageName)
            } catch (error: OutOfMemoryError) {
                AppLogger.log("Exception : ", error.message.toString())
                dbHelper!!.updateAlbumImageOriginal(0, imageName)
            }
            return null
        }

        /**
         * Runs on the main thread after each task and refreshes the percentage; setPercent also
         * calls getUndownloadedUrls again.
         */
        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            setPercent()
        }
    }

    fun startServiceForUpdateAlbum() {

    }

    /**
     * Supplies the curl view with a page count and textures, pairing images from bitmapHashMap by
     * insertion position. Page 0 shows image 0 with a plain back. A middle page k shows image 2k-1
     * on the front and image 2k mirrored on the back. The last page shows the final image
     * mirrored, with a plain front.
     */
    private inner class PageProvider : CurlView.PageProvider {

        override fun getCurlState(curlState: String?) {
            mStateOfCurl= curlState?:"0"
        }

        /**
         * Half the names, rounded down, plus one. 8 names give pages 0 to 4: the first and last
         * pages carry one image each and the three between carry two. 7 names give 4 pages.
         */
        override fun getPageCount(): Int {
            val imageNamesSize = imageNamesArrayListSize / 2
            return imageNamesSize + 1// total pages including half page of first and end page
        }

        private fun loadBitmap(
            width: Int,
            height: Int,
            index: Int,
            bitmap: Bitmap
        ): Bitmap {
            // Draws the image over a white page of the requested size. Both margins are 0, so the
            // solid rectangle covers the whole page and the image is stretched over it without
            // keeping its aspect ratio. The fill shows only through transparent parts of the
            // image.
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
            // preScale(-1, 1) mirrors across the vertical axis, so the image is reversed left to
            // right before it is drawn exactly as loadBitmap draws.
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
            // Recorded before any texture work, so onPause can save the last requested index even
            // when loading fails below.
            currentIndexValue = index
            // In state "0", a middle index i saves images 2i and 2i+1, so index 2 saves 4 and 5.
            // In state "1" it saves 2i-2 and 2i-1, so index 2 saves 2 and 3. In both states, index
            // 0 saves names 0 and 1, and the last index saves 2i-2 and 2i-1.
            if (mStateOfCurl == "0") {
                if (index == 0) {
                    PreferenceHelper.putString(mContext!!, "imageNameFirst", imageNamesArrayList[index])//file_name
                    PreferenceHelper.putString(mContext!!, "imageNameSecond", imageNamesArrayList[index + 1])//file_name

                } else if (index == imageNamesArrayListSize / 2) {
                    PreferenceHelper.putString(
                        mContext!!,
                        "imageNameFirst",
                        imageNamesArrayList[(index * 2) - 2]
                    )//file_name
                    PreferenceHelper.putString(
                        mContext!!,
                        "imageNameSecond",
                        imageNamesArrayList[(index * 2) - 1]
                    )//file_name

                } else {
                    // check IndexOutOfBoundsException fo Array
                    try {
                        // This local k shadows the field of the same name and equals index + 1.
                        val k = index + 1
                        PreferenceHelper.putString(
                            mContext!!,
                            "imageNameFirst",
                            imageNamesArrayList[(k * 2) - 2]
                        )//file_name
                        PreferenceHelper.putString(
                            mContext!!,
                            "imageNameSecond",
                            imageNamesArrayList[(k * 2) - 1]
                        )//file_name
                    } catch (ex: IndexOutOfBoundsException) {
                        AppLogger.log("CurlActivity ERROR: ", ex.message.toString())
                    }
                }
            } else if (mStateOfCurl == "1") {
                if (index == 0) {
                    PreferenceHelper.putString(mContext!!, "imageNameFirst", imageNamesArrayList[index])//file_name
                    PreferenceHelper.putString(mContext!!, "imageNameSecond", imageNamesArrayList[index + 1])//file_name

                } else if (index == imageNamesArrayListSize / 2) {
                    PreferenceHelper.putString(
                        mContext!!,
                        "imageNameFirst",
                        imageNamesArrayList[(index * 2) - 2]
                    )//file_name
                    PreferenceHelper.putString(
                        mContext!!,
                        "imageNameSecond",
                        imageNamesArrayList[(index * 2) - 1]
                    )//file_name

                } else {
                        PreferenceHelper.putString(
                            mContext!!,
                            "imageNameFirst",
                            imageNamesArrayList[(index * 2) - 2]
                        )//file_name
                        PreferenceHelper.putString(
                            mContext!!,
                            "imageNameSecond",
                            imageNamesArrayList[(index * 2) - 1]
                        )//file_name
                }

            }

            val bitmap =BitmapFactory.decodeResource(resources, R.drawable.download)

            try {
                // First page: image on the front, plain color on the back
                if (index == 0) {
                    // Page 0 has the first image on its front and a plain color on its back.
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

                } else if (index != 0 && index == 1 && index != imageNamesArrayList.size / 2 + 1) {
                    // Page 1 shows image 1 on the front and image 2 mirrored on the back.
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
                    // The empty branch skips index 0, index 1, even indexes and the last index.
                    // Odd middle indexes, such as 3, get image 5 on the front and image 6 mirrored
                    // on the back.
                    if (index == 0 || index == 1 || index % 2 == 0 || index == imageNamesArrayList.size / 2) {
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

                    // Even middle indexes follow the same pairing: index 2 shows image 3 on the
                    // front and image 4 mirrored on the back.
                    if (index != 0 && index % 2 == 0 && index != imageNamesArrayList.size / 2) {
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
                if (index == imageNamesArrayList.size / 2) {
                    // On the last index (index 4 for 8 names), the back shows image 7 mirrored and
                    // the front is a plain color.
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
                indexvalue = index
            } catch (e: IndexOutOfBoundsException) {
                // Raised when bitmapHashMap holds fewer bitmaps than the index needs, for example
                // before every image has loaded. The page keeps whatever textures were set before
                // the failure, and indexvalue is not updated.
                AppLogger.log("CurlActivity :",e.message.toString()
                )
            }catch (a: Exception){
                AppLogger.log("CurlActivity :",a.message.toString())
            }
        }

    }
}
