package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.media.MediaPlayer
import android.os.Handler
import android.os.PowerManager
import android.os.StrictMode
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import app.ViewIds
import app.image.ImageLoadListener
import app.database.DbHelper
import app.download.DownloadManager
import app.download.ImageDownloadCallback
import app.download.ImageDownloadListener
import app.download.ImageDownloadTask
import app.listener.ActionListener
import app.listener.ActionListener2
import com.google.gson.JsonObject
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants
import com.pellevia.photoalbum.pelleviaUser.appUtils.json.JsonBuilder
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.NetworkUtils
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.ToastUtils
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.utils.cache.BitmapCache
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskLruImageCache

import `in`.pellevia.app.skphotography.R
import java.io.File
import java.io.IOException
import java.lang.ref.SoftReference
import java.net.HttpURLConnection
import java.net.URL

@Suppress("DEPRECATION")
class CurlActivity : AppCompatActivity(), ActionListener2, ActionListener, ImageDownloadListener,
    ApiResponseListener, ImageLoadListener {

    var currentIndexValue: Int = 0
    lateinit var curl: CurlView
    var decodedImagesCount: Int = 0
    var numberOfHalfImages: Int = 0
    var eventsType: Int = 0
    var curlViewWidth: Int? = null
    var curlViewHeight: Int? = null
    var orientation: String? = null
    var albumOrientation: Int = 0
    var eventsPasscode: Int = 0
    var guideView : Boolean = false
    var afd: AssetFileDescriptor? = null
    var mPlayer: MediaPlayer? = null
    var resized: Bitmap? = null
    //For BitmapCache objects
    var cache: BitmapCache ? = null
    var musicPlay = false
    var b: Bitmap? = null
    var mergedImages: Bitmap? = null
    var insufficientStorage = true
    lateinit var albumSize: String

    var indexvalue: Int? = 0
    var imageNamesArrayList: ArrayList<String> = ArrayList()
    /**
     * Insertion order matters here because getBitmapFromIndex looks up bitmaps by position.
     */
    var bitmapHashMap = LinkedHashMap<String, Bitmap>()
    /**
     * Soft references let the garbage collector reclaim these bitmaps under memory pressure, so
     * get() can return null.
     */
    var bitmapHashMap1 = LinkedHashMap<String, SoftReference<Bitmap>>()
    var imageArrayList = ArrayList<String>()

    fun checkForExistingAlbumImages(clickedPosition: Int) {
        //Check for existing album images
        if (dbHelper!!.hasImagesInAlbum(albumId!!)) {
            checkImages()
        } else {
            // The activity is closed before the toast, and the toast still shows after finish.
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

    override fun downloadCompleteListener() {
        // When downloads complete, checkImages runs again so it sees the new files.
        checkImages()
    }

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


    fun downloadOriginalAlbumImages() {
        val imageCursor = dbHelper!!.getAlbumImagesForDisplay(albumId!!)
        // Only a non-null cursor with zero rows hides the progress bar. The landscape variant is
        // chosen when albumOrientation is 1.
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

            // The no-arg Handler posts to the calling thread's Looper. This body changes views, so
            // the method must run on the main thread, and the work starts about 1000 ms later.
            Handler().postDelayed({
                // Queue a download for each album image
                if (NetworkUtils.isNetworkConnected(this))
                {
                        val progressText =
                            findViewById<TextView>(ViewIds.progress_textView)
                        progressText.text = "0%"


                    // This is a do-while after moveToFirst, so the first row is queued before
                    // moveToNext is ever checked.
                    imageCursor?.moveToFirst()
                    AppLogger.log("DownloadImages in CL: ", "${imageCursor?.getString(0)}")
                    do {
                        AppLogger.log(
                            "CurlActivity: inside do while",
                            "${imageCursor?.getString(0)}"
                        )
                        val imageDownloadCallback = ImageDownloadCallback(this)
                        // The download name is the "image" column followed by "image_extension".
                        val imageDownloadTask = ImageDownloadTask(
                            "${imageCursor?.getString(imageCursor.getColumnIndex("image"))}${
                                imageCursor?.getString(imageCursor.getColumnIndex("image_extension"))
                            }", 2, this, imageDownloadCallback
                        )

                        DownloadManager.getInstance()?.download(imageDownloadTask)

                    } while (imageCursor!!.moveToNext())
                } else {
                    noInternetConnection()
                }


            }, 1000)
        }
    }

    fun downloadAlbumMusic() {
        val file = File(
            getExternalFilesDir(null)?.absolutePath,
            resources.getString(R.string.main_folder_name) + "/" + music
        )
        // The music file is fetched only when it is not already present under the main folder.
        if (!file.exists()) {
            DownloadAlbumMusic().execute()
        }
    }

    fun drawTextToBitmap(bitmap: Bitmap): Bitmap {
        val resources = this.resources
        val scale = resources.displayMetrics.density
        // A null config falls back to ARGB_8888 so that copy has a format.
        val config = bitmap.config ?: Bitmap.Config.ARGB_8888
        // Canvas can draw only on a mutable bitmap, so the text goes onto a mutable copy and the
        // caller's bitmap stays unchanged.
        val bitmap1 = bitmap.copy(config, true)

        val canvas = Canvas(bitmap1)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.BLACK
        // Text size scales with display density. For example, a density of 2.0 gives 50 px.
        paint.textSize = (25 * scale)
        paint.setShadowLayer(1f, 0f, 1f, Color.WHITE)

        val bounds = Rect()
        // The range 0 to 10 covers all ten characters of "Loading...".
        paint.getTextBounds("Loading...", 0, 10, bounds)
        // This centres the text horizontally. A 400 px wide bitmap with 200 px wide text gives x =
        // 100.
        val x = (bitmap.width - bounds.width()) / 2
        // y is the text baseline, so adding the text height before halving lowers it and centres
        // the text vertically.
        val y = (bitmap.height + bounds.height()) / 2
        canvas.drawText("Loading...", x.toFloat(), y.toFloat(), paint)
        return bitmap1
    }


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
        // The baseline sits on the bottom edge, so the text is drawn at the bottom-left corner.
        canvas.drawText("Loading...", 0F, bitmap.height.toFloat(), paint)

        return bitmap
    }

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


    fun getBitmapFromIndex(index: Int): Bitmap {
        val bitmapHashMap = this.bitmapHashMap
        // Keys are indexed in insertion order, so index 0 is the first bitmap added. An index
        // outside 0 until size throws, and a key mapped to no bitmap fails on the not-null
        // assertion.
        return bitmapHashMap[bitmapHashMap.keys.toTypedArray()[index]]!!
    }

    fun getBitmapFromIndex1(imageUrl: String): Bitmap {
        var bitmap: Bitmap
        try {
            // If the disk cache read throws IllegalStateException, the catch rebuilds the entry
            // from the encrypted file on disk and then reads the cache again.
            bitmap = imageCache1!!.getBitmapFromDiskCache(imageUrl)

        } catch (error: IllegalStateException) {
            AppLogger.log("CurlActivity :", "inside getBitmapFromIndex1 ERROR: $error")
            val image: File
            // The full-size file under the main folder is preferred, and the thumb folder copy is
            // used only when it is absent.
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
            // A placeholder goes into bitmapHashMap for this key, so the map never keeps the
            // decrypted bitmap itself.
            bitmapHashMap[imageUrl] = getSampleEmptyBitmap()
            // The old entry is removed before the decrypted bitmap is stored, so the retry reads
            // only the new data.
            imageCache1?.removeFromDiskCache(imageUrl)
            imageCache1?.putToDiskCache(imageUrl, decryptedBitmap)
            bitmap = try {
                imageCache1!!.getBitmapFromDiskCache(imageUrl)
            } catch (error: IllegalStateException) {
                // If the second read also throws, the placeholder is returned instead of the
                // exception.
                getSampleEmptyBitmap()
            }
        }
        return bitmap
    }

    override fun getBitmapListener(imageUrl: String): Bitmap {
        BitmapFactory.Options().inSampleSize = 2
        // This method sets folderPath and image to the thumb copy when one exists, or else to the
        // main folder. The bitmap itself always comes from getBitmapFromIndex1.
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

    fun getCurlActivityData() {
        val cursor = dbHelper!!.getAlbumDetails(albumId!!)
        AppLogger.log("CurlActivity 11: ", DatabaseUtils.dumpCursorToString(cursor))

        if (cursor.count > 0) {
            if (cursor.moveToFirst()) {
                // Every row overwrites the same fields, so with several rows the last one wins.
                // This includes albumId, which replaces the id that was queried.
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

    @Throws(IOException::class)
    fun drawableFromUrl(url: String) {

        // permitAll lets the blocking connect and read below run on the calling thread without
        // StrictMode flagging it. The policy stays in force for that thread afterwards.
        val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
        StrictMode.setThreadPolicy(policy)
        val x: Bitmap
        val connection: HttpURLConnection =
            URL(url).openConnection() as HttpURLConnection
        connection.connect()
        val input = connection.inputStream
        x = BitmapFactory.decodeStream(input)

        // The result is kept in y, so this method returns nothing.
        y = x

    }

    var folderPath: String? = null

    var eventsUrl: String? = null

    var eventId: Int? = null

    var lastUpdatedAt: Int? = null

    var eventsRandomId: String? = null

    var photoUrl: String? = null

    var filePath: String? = null

    internal var mContext: Context? = null

    var imageNames: Cursor? = null

    var length: Int = 0

    var y: Bitmap? = null

    var bitmapImage: Bitmap? = null

    var bitmapImage1: Bitmap? = null

    internal var dbHelper: DbHelper? = null

    var loadBitmap: Bitmap? = null

    var clickedPosition: Int = 0

    var music: String? = null

    var image: File? = null

    var mergedBitmapImageNameArrayList: ArrayList<Bitmap> = ArrayList()

    var albumId: Int? = null

    var imageNamesArrayListSize: Int = 0

    var canvas: Canvas? = null

    var a = 1

    var albumType: Int? = null

    var imageCache1: DiskLruImageCache? = null

    var i: Int = 0

    var k: Int = 0

    var guideView1:Int =0

    internal var albumName: String? = null

    var filePath1: String? = null

    var image1: File? = null

    var projectFolder: File? = null

    var mStateOfCurl = "0"

    var onBackPressedValue: Boolean = false

    internal var mToolbar: Toolbar? = null

    var mWakeLock: PowerManager.WakeLock? = null

    var albumImagesMap = LinkedHashMap<String, ArrayList<String>>()
    var imageDecodeImage: ImageDecodeImage? = null
    var curlViewGoneThread: Thread?=null
}
