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
import app.listener.ActionListener2 as OnMenuActionListener
import app.listener.ActionListener as OnPageSelectListener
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

class CurlActivity1 : AppCompatActivity(), OnMenuActionListener,
      OnPageSelectListener, ImageDownloadListener, ApiResponseListener {

    private var mContext: Context? = null
    lateinit var curl: CurlView

    private var imageArrayList = ArrayList<String>()

    private var mToolbar: Toolbar? = null
    private var viewPager: ViewPager? = null
    private var pageNumber = 1
    private var albumOrientation: Int = 0
    private var mStateOfCurl = "0"
    private var length: Int = 0
    private var albumId: Int? = null
    lateinit var size: String
    private var lastUpdatedAt: Int? = null
    private var totalDownloadedImages: Int? = null
    private var totalUndownloadedImages: Int? = 1
    private var eventId: Int? = null

    private var isAlbumVisible = false
    private var isShowAlbum = true
    private var resized: Bitmap? = null
    private var clickedPosition = 0
    private var Clickedpositon = 0
    private var bitmapImage: Bitmap? = null
     private var bitmapImage1: Bitmap? = null
    private var filePath: String? = null
    private var filePath1: String? = null
    private var image: File? = null
    private var image1: File? = null
    private var downloadedBitmap: Bitmap? = null
    private var indexvalue: Int? = 0
    private var guideView: Boolean = false
    private var guideView1 : Int = 0
    private var eventsRandomId: String? = null
    private var folderPath: String? = null
    private var counter = 0
    private var isUp: Boolean = false
    private var eventsPasscode: Int = 0
    private var onBackPressedValue = false
    private var musicPlay = false
    private var music: String? = null
    private var mPlayer: MediaPlayer? = null
    private var eventsType = 0
    private var afd: AssetFileDescriptor? = null
    private var projectFolder: File? = null
    private var orientation: String? = null
    private var dbHelper: DbHelper? = null
    private var imageNamesArrayList = ArrayList<String>()
    private var imageNames: Cursor? = null
    private var imageNamesArrayListSize: Int = 0
    internal var isFABOpen = false
    private var eventsUrl: String? = null
    private var photoUrl: String? = null
    private var mergedImages: Bitmap? = null
    /**
     * A LinkedHashMap keeps bitmaps in insertion order when iterated.
     */
    private var bitmapHashMap = LinkedHashMap<String, Bitmap>()
    private var mergedBitmapImageNameArrayList = ArrayList<Bitmap>()
    private var insufficientStorage = true
    private var mWakeLock: PowerManager.WakeLock? = null
    private var albumName: String? = null
    private var imageIndex: Int = 0
    private var currentIndexValue: Int = 0
    private var albumType: Int? = null
    private var result: Bitmap? = null
    private var canvas: Canvas? = null

    @SuppressLint("InvalidWakeLockTag")
    private fun checkImages() {
        AppLogger.Log2.log("checkImages", "checkImages")
        // Both this query and the one after getModelList() are matched by row count only: any row
        // sends the user to DownloadImagesActivity, and zero rows lets the album open from local
        // files.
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
                // Request code 1 identifies the result coming back from DownloadImagesActivity.
                startActivityForResult(intent, 1)
            }
            else{
                // When offline, the album is not shown at all until the retry dialog finds a
                // connection.
                checkInternetInitially()
            }

        }
        else{
            setImagesInImageArrayList()
            if(!dbHelper?.hasNoOriginalAlbumImages(albumId!!)!!) {
                AppLogger.Log2.log(
                    "CurlActivityLandscape: ",
                    "inside isOriginalsDownloadInSingleAlbum if 1"
                )
                if(NetworkUtils.checker.isOnline(this)){
                    val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
                    // The wake lock is taken only when online and hasNoOriginalAlbumImages()
                    // returns false. It is acquired with no timeout, so the screen stays dimmed-on
                    // until it is released.
                    this.mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "MyTag")
                    mWakeLock?.acquire()
                }
            }

            getModelList()
            // This re-queries after getModelList(). The progress bar is hidden only when the query
            // comes back with zero rows.
            val cursor = dbHelper!!.getAlbumImagesForDisplay(albumId!!)
            if(cursor != null && cursor.count==0) {
                // An albumOrientation of 1 uses the landscape variant of the progress bar.
                if (albumOrientation == 1) {
                    setInvisibleProgressBarIfLandscape()
                } else {
                    setInvisibleProgressBar()
                }
            }
            AppLogger.Log2.log("Step","3ii")
            AppLogger.Log2.log("Step","8")
        }


    }

    private fun checkInternet() {

        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        val alertDialog = builder.create()

        alertDialog.setTitle(resources.getString(R.string.you_are_offline))
        alertDialog.setMessage(resources.getString(R.string.check_connection))
        // The dialog cannot be closed by touching outside it, so Retry is the only way forward.
        alertDialog.setCanceledOnTouchOutside(false)
        alertDialog.setButton(
            AlertDialog.BUTTON_POSITIVE, "Retry",
            DialogInterface.OnClickListener { _, _ ->
                if (NetworkUtils.checker.isOnline(this)) {
                    alertDialog.dismiss()
                    onStartContent()
                } else {
                    // AlertDialog dismisses itself after a button click, so while still offline a
                    // fresh dialog is built each time.
                    checkInternet()
                }
            }
        )
        alertDialog.show()
    }

    private fun checkInternetInitially() {

        // The retry dialog appears only when hasNoOriginalImages() is false. Otherwise this method
        // only logs, and checkImages() is not called again from here.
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
                        // Once back online, the whole check restarts from checkImages(), not from
                        // onStartContent().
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

    private fun checkPermission(){
        checkImages()
    }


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
                // isFABOpen is checked again here because the menu may have been reopened before
                // this close animation ended. The layouts are hidden only if it is still closed.
                if (!isFABOpen) {
                    findViewById<LinearLayout>(ViewIds.fabLayout1).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.fabLayout2).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.fabLayout3).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.fabLayout4).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.fabLayout5).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.fabLayout7).visibility = View.GONE
                    findViewById<LinearLayout>(ViewIds.fabLayout6).visibility = View.GONE
                }
                // Snaps the button to exactly -180 in case an interrupted rotateBy left it at some
                // other angle.
                if (findViewById<FloatingActionButton>(ViewIds.fab).rotation != -180F){
                    findViewById<FloatingActionButton>(ViewIds.fab).rotation = -180F
                }
            }

            override fun onAnimationCancel(animator: Animator) {}

            override fun onAnimationStart(animator: Animator) {}
        })
    }

    private fun closeFABMenuIfLandscape() {

        findViewById<ImageView>(ViewIds.activity_curl_studioLogo_imageView).visibility = View.VISIBLE
        findViewById<ImageView>(ViewIds.activity_curl_small_studioLogo_imageView).visibility = View.GONE
        isFABOpen = false

        // Landscape moves only layouts 1, 2, 5, 6 and 7, all along X. It leaves the slider
        // RecyclerView in place and snaps the button to +180 instead of -180.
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

   private fun convertFileToBitmap(position: Int): Bitmap {

            // position must be a valid index into imageNamesArrayList, or this throws.
            photoUrl = imageNamesArrayList.get(position)

            // hasNoOriginalImages() chooses the folder: true reads the full-size file from
            // .picvault, false reads the copy from .picvault/thumb.
            if (dbHelper!!.hasNoOriginalImages(albumId!!)) {
                AppLogger.Log2.log("CurlActivity : ", "inside convertFileToBitmap true")
                folderPath = "${getExternalFilesDir(null)}/.picvault/"
                image = File(folderPath, photoUrl)
                if (!image!!.exists()) {
                    // A missing file has its original flag reset to 0 in the database.
                    dbHelper?.updateAlbumImageOriginal(0, photoUrl!!) }
            } else {
                AppLogger.Log2.log("CurlActivity : ", "inside convertFileToBitmap false")
                folderPath = "${getExternalFilesDir(null)}/.picvault/thumb/"
                image = File(folderPath, photoUrl)
                if (!image!!.exists()) {
                    // A missing thumbnail gets the same reset to 0 through markAlbumImageThumb().
                    dbHelper?.markAlbumImageThumb(0, photoUrl!!) }
            }

            val options = BitmapFactory.Options()
            // A sample size of 2 halves each side. For example, 4000x3000 decodes to 2000x1500, a
            // quarter of the pixel memory.
            options.inSampleSize = 2
            bitmapImage = BitmapFactory.decodeStream(FileInputStream(image!!), null, options)
            return bitmapImage!!
    }

   private fun createSingleImageFromMultipleImages(
        firstImage: Bitmap,
        secondImage: Bitmap
    ): Bitmap {

        AppLogger.Log2.log("Width",firstImage.width.toString()+" "+secondImage.width.toString()+" "+firstImage.height.toString()+" "+secondImage.height.toString())
      // The canvas width is the sum of both widths, while the height and config come from the
      // second image only. For example, 1000x1500 plus 1200x1500 gives 2200x1500. If the first
      // image is taller it is cropped at the bottom; if it is shorter, the area below it stays
      // unpainted.
      result = Bitmap.createBitmap(
            firstImage.width + secondImage.width,
            secondImage.height,
            secondImage.config
        )
        // result and canvas are fields, so every call replaces the ones from the previous call.
        canvas = Canvas(result)
        canvas!!.drawBitmap(firstImage, 0f, 0f, null)
        // The second image is drawn starting right at the first image's width, so the two sit edge
        // to edge with no gap.
        canvas!!.drawBitmap(secondImage, firstImage.width.toFloat(), 0f, null)
        return result!!
    }

}
