package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.media.MediaPlayer
import android.os.Handler
import android.os.PowerManager
import android.util.DisplayMetrics
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewpager.widget.ViewPager

import app.image.ImageLoadListener
import app.config.AppConfig
import app.constants.RequestKeys
import app.database.DbHelper
import app.download.DownloadManager
import app.download.ImageDownloadCallback
import app.download.ImageDownloadListener
import app.download.ImageDownloadTask
import app.listener.ActionListener
import app.listener.ActionListener2
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants
import com.pellevia.photoalbum.pelleviaUser.appUtils.json.JsonRequestBuilder
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum.EventAlbumImagesResult
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.ClickedAlbumImagesList
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.OriginalImagesCount
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.SingleAlbumOriginalPhotoUrl
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.utils.cache.BitmapCache
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskLruImageCache
import com.pellevia.photoalbum.pelleviaUser.utils.NetworkUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ToastUtils
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView

import `in`.pellevia.app.skphotography.R

import kotlinx.coroutines.runBlocking

import java.io.File
import java.lang.ref.SoftReference
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

class GalleryCurlActivity : AppCompatActivity(), ActionListener2, ActionListener, ImageDownloadListener,
  ApiResponseListener, ImageLoadListener {

  lateinit var curl: CurlView

  var imageDecodeImage: ImageDecodeImage? = null
  var numberOfHalfImages: Int = 0

  var image : File? = null
  var filePath : String?= null
  var bitmapImage : Bitmap? = null

  var onBackPressedValue: Boolean = false
  var isShowAlbum: Boolean = true
  var isAlbumVisible: Boolean = false

  internal var pelleviaDao : PelleviaDao? = null
  lateinit var albumSize : String
  var photoUrl : String ?= null
  internal var mContext : Context? = null
  var sampleBitmap : Bitmap ?= null
  var folderPath : String ?= null
  var eventId : Int?= null
  var indexvalue : Int? = 0
  var imageNamesArrayList: ArrayList<String> = ArrayList()
  var imageCache1: DiskLruImageCache ?= null
  var bitmapHashMap : LinkedHashMap<String, Bitmap> = LinkedHashMap<String, Bitmap>()
  var bitmapHashMap1 : LinkedHashMap<String, SoftReference<Bitmap>> = LinkedHashMap<String, SoftReference<Bitmap>>()
  var albumImagesMap: LinkedHashMap<String, ArrayList<String>> = LinkedHashMap()
  var imageNamesArrayListSize = 0

  internal var albumName : String ?= null
  var afd : AssetFileDescriptor?= null
  var albumId: Int?= null
  var imageNames : List<ClickedAlbumImagesList> ?= null
  var music : String?=null
  var a = 1
  var b : Bitmap? = null
  var i = 0
  var k = 0
  var length = 0
  var clickedPosition = 0
  var totalUndownloadedImages : Int? =1
  var totalDownloadedImages : Int?= null
  var orientation : String? = null
  internal var dbHelper: DbHelper? = null
  var isActivityForeground: Boolean = true
  var albumType : Int ?= null
  var imageArrayList : ArrayList<String>?=ArrayList()
  var mStateOfCurl: String = "0"

  var canvas: Canvas? = null
  var result: Bitmap? = null
  var guideView: Boolean = false
  var guideView1:Int = 0
  var resized: Bitmap? = null
  var bitmapImage1 : Bitmap ?= null
  var musicPlay : Boolean = false

  internal var mToolbar: Toolbar? = null
  internal var isFABOpen:Boolean = false
  var mergedBitmapImageNameArrayList : ArrayList<Bitmap> = ArrayList()
  var loadBitmap: Bitmap? = null
  var mergedImages: Bitmap? = null
  var decodedImagesCount: Int = 0
  var filePath1 : String?= null
  var image1 : File? = null
  var projectFolder : File? = null

  var insufficientStorage = true
  var tmp : Bitmap?= null
  var eventsRandomId : String?= null
  var eventsUrl : String?= null
  var eventsType = 0
  var eventsPasscode = 0

  var totalAlbumPaperSize = 0
  var albumOrientation = 0
  var curlViewWidth : Int ?= null
  var curlViewHeight : Int ?= null
  var currentIndexValue: Int = 0
  var lastUpdatedAt: Int ?= null
  var mWakeLock: PowerManager.WakeLock?= null

  var cache:BitmapCache ?=null

  internal var viewPager : ViewPager? = null
  var mPlayer : MediaPlayer ?= null
  var curlViewGoneThread : Thread ?= null

  // Landscape keeps the width:height order, portrait swaps it.
  fun calculateRatio(width: Int, height: Int) {
    val displayMetrics = this.resources.displayMetrics
    val params = findViewById<CurlView>(R.id.curl_view).layoutParams as ConstraintLayout.LayoutParams
    if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
      params.dimensionRatio = "$width:$height"
    } else {
      // In portrait a 3 by 4 album becomes the ratio "4:3", so the view's first ratio term follows
      // the screen's longer side.
      params.dimensionRatio = "$height:$width"
    }
  }

  fun callApiForGetAlbumImages(updatedAt: Int, showLoader: Boolean) {
    val map = HashMap<String, String>()
    map[RequestKeys.ALBUM_ID] = albumId.toString()
    map[RequestKeys.UPDATED_AT] = updatedAt.toString()
    ApiRequestHelper(this).postRequest("albums/update", map, EventAlbumImagesResult::class.java, this, 1, "", showLoader)
  }

  /**
   * An album with no stored images closes this screen and shows a toast instead of opening the
   * curl view.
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
   * Every finished download re-runs checkImages.
   */
  override fun downloadCompleteListener() {
    checkImages()
  }

  fun downloadOriginalAlbumImages() {
    // runBlocking holds the calling thread until the DAO query returns.
    val cursor: List<SingleAlbumOriginalPhotoUrl>? = runBlocking {
      pelleviaDao!!.getSingleAlbumOriginalPhotoUrl(albumId!!)
    }
    // An empty URL list means nothing is left to fetch, so only the progress bar is hidden;
    // albumOrientation 1 uses the landscape variant.
    if (cursor != null && cursor.size == 0) {
      if (albumOrientation == 1) {
        setInvisibleProgressBarIfLandscape()
      } else {
        setInvisibleProgressBar()
      }
    } else {
      findViewById<ConstraintLayout>(R.id.progressBar_constraint).visibility = View.VISIBLE
      // The network check runs when the delayed block fires, one second after the bar is shown,
      // not at call time.
      Handler().postDelayed({
        if (NetworkUtils.isNetworkAvailable(this)) {
          // The percentage text is reset before any task is queued, so progress starts from zero.
          findViewById<TextView>(R.id.progress_textView).text = "0%"
          for (url in cursor!!) {
            val callback = ImageDownloadCallback(this)
            // Each download address is the stored image name joined with its extension.
            val task = ImageDownloadTask(url.image + url.image_extension, 8, this, callback)
            DownloadManager.getInstance()?.enqueue(task)
          }
        } else {
          noInternetConnection()
        }
      }, 1000L)
    }
  }

  fun getJsonObject(): com.google.gson.JsonObject {
    AppLogger.log("getJsonObject", "${AppConstants.EVENTS_URL} $eventId ")
    return JsonRequestBuilder.buildJsonObjectRequestBody(2, albumId!!, pelleviaDao!!, dbHelper!!, mContext!!)
  }

  /**
   * The thumb folder is tried first and the main folder is the fallback; the chosen path is kept
   * in folderPath and image.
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
    // The returned bitmap is read from the disk cache by name, not decoded from image.
    return getBitmapFromIndex1(imageUrl)
  }

  /**
   * A cache read that throws IllegalStateException is rebuilt from the main folder file, or from
   * its thumb copy when the main one is missing.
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

      val img: Bitmap = Bitmap.createBitmap(BitmapFactory.decodeFile(image.absolutePath))
      // The in-memory map holds a white placeholder for this name, not the decoded image.
      bitmapHashMap[imageUrl] = getSampleEmptyBitmap()
      // The old entry is removed first so that put stores the freshly decoded copy.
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
   * Both sides are stretched to the screen size, so the aspect ratio is not kept.
   */
  fun getResizedBitmap(bitmap: Bitmap): Bitmap {
    val metrics = DisplayMetrics()
    windowManager.defaultDisplay.getMetrics(metrics)
    val screenWidth = metrics.widthPixels
    val screenHeight = metrics.heightPixels
    return Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, true)
  }

  fun getSampleEmptyBitmap(): Bitmap {
    PreferenceHelper.getFromPreference(this, AppConfig.getImageWidthKey())
    PreferenceHelper.getFromPreference(this, AppConfig.getImageHeightKey())
    // The placeholder is always 320 by 426 pixels and filled fully white.
    val bitmap = Bitmap.createBitmap(320, 426, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)

    val paint = Paint()
    paint.color = Color.WHITE
    canvas.drawRect(0f, 0f, 320f, 426f, paint)
    return bitmap
  }

  /**
   * Any exception from the count query counts as "no images", so a failing lookup also closes the
   * screen.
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

  /**
   * True only when no row of this album is still waiting for download.
   */
  fun isAllImagesDownloaded(albumId: Int): Boolean {
    return runBlocking {
      pelleviaDao!!.getUndownloadedImagesCount(albumId) == 0
    }
  }

  /**
   * Returns false as soon as any row has original_url "0"; an album with no rows returns true.
   */
  fun isTemporaryUrlAvailable(albumId: Int): Boolean {
    var isAvailable = true
    val tempUrlCount: List<OriginalImagesCount> = runBlocking {
      pelleviaDao!!.getOriginalImagesCount(albumId)
    }
    if (tempUrlCount.size != 0) {
      for (item in tempUrlCount) {
        if (item.original_url == "0") {
          AppLogger.log("GalleryCurlActivity DbHelper: ", "inside isTemporaryUrlAvailable if")
          isAvailable = false
        }
      }
    }
    return isAvailable
  }

}
