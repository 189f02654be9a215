package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView

import app.listener.ActionListener as AlbumItemCallback
import app.listener.ActionListener2 as AlbumPageCallback
import app.database.DbHelper
import app.download.ImageDownloadListener

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ShareAppHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ToastUtils
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.utils.memory.MemoryUtil
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import io.reactivex.ObservableOnSubscribe
import io.reactivex.Single
import io.reactivex.SingleOnSubscribe

import `in`.pellevia.app.skphotography.R
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.util.ArrayList
import java.util.LinkedHashMap

// Shows the images of an album as the pages of a page-curl book. Holds the bitmap loading
// strategies for the album pages together with the activity lifecycle and the click
// handling of its floating buttons.
class CurlActivity1 : AppCompatActivity(),
        AlbumPageCallback,
        AlbumItemCallback,
        ImageDownloadListener, ApiResponseListener {

    private var mPlayer: MediaPlayer? = null
    private var mContext: Context? = null
    lateinit var size: String

    private var dbHelper: DbHelper? = null
    private var onBackPressedValue: Boolean = false
    private var projectFolder: File? = null

    lateinit var curl: CurlView

    private var isUp: Boolean = false
    private var albumId: Int? = null
    private var eventId: Int? = null
    private var eventsUrl: String? = null
    private var eventsRandomId: String? = null
    private var eventsPasscode: Int = 0

    private var albumOrientation = 0
    private var orientation: String? = null
    private var i = 0
    private var length = 0

    var isAlbumVisible = false

    internal var isFABOpen = false

    private var imageNamesArrayList: ArrayList<String> = ArrayList()
    private var bitmapHashMap: LinkedHashMap<String, Bitmap> = LinkedHashMap()


    private var a = 1

    private var Clickedpositon = 0

    var isShowAlbum = true

    /**
     * Decodes every album image on the calling thread at half size, then fills the pages. A
     * missing file throws FileNotFoundException, and an undecodable one fails on the null check,
     * so fillPage is not reached in either case.
     */
    @Throws(FileNotFoundException::class)
    fun method1() {
        for ((_i) in imageNamesArrayList.withIndex()) {

            AppLogger.log("CurlActivity:", "inside getModelList1: ${imageNamesArrayList[_i]}")

            val imageFile = imageNamesArrayList[_i]
            val filePath = File(getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name) + "/" + imageFile)

            val options = BitmapFactory.Options()
            // Decodes at half width and half height, a quarter of the pixels. For example, a
            // 4000x3000 file becomes 2000x1500 before resizing.
            options.inSampleSize = 2

            var bm = BitmapFactory.decodeStream(FileInputStream(filePath), null, options)

            bitmapHashMap[imageFile] = getResizedBitmap(bm!!)
        }
        fillPage()
    }

    /**
     * Prefers the original image when the database has one and falls back to the thumb subfolder
     * otherwise, choosing the decode path by memory estimate.
     */
    fun method2() {
        for ((_i) in imageNamesArrayList.withIndex()) {

            AppLogger.log("CurlActivty:", "inside getModelList1: ${imageNamesArrayList[_i]}")

            val imageFile = imageNamesArrayList[_i]

            val imageFileForMemory: File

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

            // A null bitmap from either decode path throws here, and the loop stops before
            // fillPage runs.
            bitmapHashMap[imageFile] = bitmap!!
        }
        fillPage()
    }


    /**
     * Queues Picasso loads for every image and fills the pages without waiting for them.
     */
    fun method3() {

        for ((_i) in imageNamesArrayList.withIndex()) {
            AppLogger.log("CurlActivty:", "inside getModelList1: ${imageNamesArrayList[_i]}")

            val imageFile = imageNamesArrayList[_i]
            val filePath = File(getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name) + "/" + imageFile)

            Picasso.get().load(filePath).into( object : Target {
                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                }

                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    getBitmapHashMap()[imageFile] = Bitmap.createBitmap(bitmap!!)
                }
            })
        }

        // Runs as soon as the loads are queued, so bitmaps delivered later through onBitmapLoaded
        // can reach the map after fillPage has already run.
        fillPage()
    }

    /**
     * Decodes the images at half size inside the emitter block and calls fillPage from the chain's
     * callback.
     */
    fun method4() {
        try {

            io.reactivex.Observable.create(ObservableOnSubscribe<Bitmap> { emitter ->
                for (imageFile in getImageNamesArrayList()) {
                    val filePath = File(getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name) + "/" + imageFile)

                    try {
                        val options = BitmapFactory.Options()
                        options.inSampleSize = 2

                        val bitmap = BitmapFactory.decodeStream(FileInputStream(filePath), null, options)
                        // An OutOfMemoryError for one image is passed to the emitter and the loop
                        // goes on with the next name. onComplete is still called after the loop.
                        getBitmapHashMap()[imageFile] = bitmap!!
                    } catch (exception: OutOfMemoryError) {
                        emitter.onError(exception)
                    }
                }
                emitter.onComplete()
            })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnNext {
                    }
                    .doOnError {
                    }
                    .doOnComplete(io.reactivex.functions.Action {
                        fillPage()
                    })
                    .subscribe {
                    }
        } catch (e: Exception) {
            AppLogger.log("CurlActivty :", "inside catch method 4 : ${e.message}")
        }

    }


    /**
     * Same half-size decoding as method4, except the emitter is never completed from the block.
     */
    fun method5() {
        try {
            Single.create(SingleOnSubscribe<Bitmap> { emitter ->
                for (imageFile in getImageNamesArrayList()) {
                    val filePath = File(getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name) + "/" + imageFile)

                    try {
                        val options = BitmapFactory.Options()
                        options.inSampleSize = 2

                        val bitmap = BitmapFactory.decodeStream(FileInputStream(filePath), null, options)
                        getBitmapHashMap()[imageFile] = bitmap!!
                    } catch (exception: OutOfMemoryError) {
                        emitter.onError(exception)
                    }
                }
            })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnError {
                        AppLogger.log("curl_view     1:", "inside getModelList1: ${it.message}")
                    }
                    .doOnSuccess {
                        fillPage()
                    }
                    .subscribe {
                    }
        } catch (e: Exception) {
            AppLogger.log("CurlActivty :", "inside catch method 4 : ${e.message}")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request 1 with RESULT_OK reopens the album in CurlActivity, and only while the
        // album still has images. Every path finishes this activity.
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

    override fun onBackPressed() {
        super.onBackPressed()

        onBackPressedValue = true

        if (mPlayer != null) {
            // release can throw IllegalStateException, which is ignored here so the back
            // navigation still completes.
            try {
                mPlayer!!.release()
            } catch (e: IllegalStateException) {
            }
        }

    }

    @SuppressLint("ClickableViewAccessibility", "InvalidWakeLockTag")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // FLAG_SECURE blocks screenshots and keeps the pages out of the recent apps preview and
        // non-secure displays.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

        mContext = this

        dbHelper = DbHelper(mContext!!)


        // Without an album_id extra, album 1 is shown.
        if (this@CurlActivity1.intent.hasExtra("album_id")) {
            albumId = this@CurlActivity1.intent.extras!!.getInt("album_id")
        } else {
            albumId = 1
        }

        // Must assign size before the split below, because reading the lateinit size unassigned
        // throws UninitializedPropertyAccessException. It must also set orientation before the
        // when that follows.
        getCurlActivityData()

        when {
            // The nullable String equals returns false for null, so a null or unrecognised
            // orientation leaves albumOrientation at 0 and the square layout is used.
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

        saveWidthAndHeightInPreference()

        // Must run after setContentView, so each of the three layouts has to contain
        // R.id.curl_view or the cast fails.
        curl = findViewById(R.id.curl_view) as CurlView

        projectFolder = File(getExternalFilesDir(null)?.absolutePath, getString(R.string.main_folder_name))

        val progressBar: ProgressBar = this.findViewById(R.id.progressBar)
        val progressRingDrawable = progressBar.progressDrawable
        progressRingDrawable.setColorFilter(androidx.core.content.ContextCompat.getColor(mContext!!, R.color.white), PorterDuff.Mode.SRC_IN)

        // Splits size on "x", taking the first part as height and the second as width. For
        // example, "1200x800" gives height 1200 and width 800. A part that is not a number throws
        // NumberFormatException, and a value without "x" fails on the second index.
        val sizeArray = size.split("x").toTypedArray()

        AppLogger.log("ratio", sizeArray.size.toString() + " " + sizeArray[0] + " ")

        val height = sizeArray[0].toInt()
        val width = sizeArray[1].toInt()

        calculateRatio(height, width)

        AppLogger.log("ratio", "$height,$width")

        Clickedpositon = 1

        curl.setCurrentIndex(0)

        // The page view consumes its own clicks
        curl.setOnClickListener { }

        isUp = false

        val albumsView = findViewById<RecyclerView>(R.id.imageview_slider_recyclerView)

        albumsView.setVisibility(View.INVISIBLE)

        val hasOriginalImages = dbHelper!!.hasNoOriginalImages(albumId!!)

        AppLogger.log("imageview_slider_recyclerView :", hasOriginalImages.toString())

        val fabButton = findViewById<FloatingActionButton>(R.id.fab)

        fabButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!isFABOpen) {
                    AppLogger.log("is album opened", "opened")
                   if(albumOrientation == 1){
                       showFABMenuIfLandscape()
                   }else{
                       showFABMenu()
                   }

                    // A stored value of 1 starts the guide once, and storing 2 keeps it from
                    // starting again on later clicks.
                    if (PreferenceHelper.getInt(this@CurlActivity1, "guideView_completed_album_bottom") == 1) {
                        getSequence().start()
                        PreferenceHelper.putInt(this@CurlActivity1, "guideView_completed_album_bottom", 2)
                    }
                } else {
                    AppLogger.log("is album opened", "closed")
                    slideDown(findViewById<RecyclerView>(R.id.imageview_slider_recyclerView))
                    isUp = !isUp
                    if(albumOrientation == 1){
                        closeFABMenuIfLandscape()
                    }else{
                        closeFABMenu()
                    }


                }
            }
        })




        findViewById<FloatingActionButton>(R.id.fab1).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                AppLogger.log("isUpzzz", isUp.toString())
                // isUp records whether the slider is currently up and is flipped after each slide.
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

        findViewById<FloatingActionButton>(R.id.fab3).setOnClickListener {
            loadNextPageWithFlipAnimationRightToLeft()
        }
        findViewById<FloatingActionButton>(R.id.fab4).setOnClickListener {
            loadNextPageWithFlipAnimationLeftToRight()
        }


        findViewById<FloatingActionButton>(R.id.fab5).setOnClickListener(View.OnClickListener {
            try {
                AppLogger.log("setOnClickListener", i.toString())
                // i alternates between 0 and 2: 0 pauses and shows the stop icon, 2 resumes and
                // shows the note icon. When mPlayer is null, only the icon and i change.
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


        findViewById<FloatingActionButton>(R.id.fab6).setOnClickListener {
           // Landscape albums use guide sequence 1, all other orientations use sequence 2.
           if(albumOrientation == 1){
                getSequence2(1).start()
            }else{
                getSequence2(2).start()
            }
        }

        findViewById<FloatingActionButton>(R.id.fab7).setOnClickListener {
          // Event types 2 and 3 share the app itself. Any other type shares the event and needs
          // random id, url and event id to be non-null, or the non-null assertions throw.
          if((getEventsType() == 3) || (getEventsType() == 2)){
                ShareAppHelper.shareApp(this@CurlActivity1, this@CurlActivity1)
            }else{
                ShareAppHelper.shareEvent(this@CurlActivity1, this@CurlActivity1, getEventsRandomId()!!, getEventsPasscode(), getEventsUrl()!!, getEventId()!!)
            }
        }


        AppLogger.log("CurlActivity : ", "end of the onCreate()")
    }


    override fun onDestroy() {
        super.onDestroy()
        mPlayer?.release()
    }

    override fun onFailure(apiType: Int, responseObj: Any) {
    }

    override fun onNetworkFailure(apiType: Int) {
    }

}
