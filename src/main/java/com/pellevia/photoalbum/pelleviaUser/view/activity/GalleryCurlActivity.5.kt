package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.listener.ActionListener
import app.listener.ActionListener2
import app.database.DbHelper
import app.download.ImageDownloadListener
import app.image.ImageLoadListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectionLiveData
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ShareAppHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ToastUtils
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskLruImageCache
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import `in`.pellevia.app.skphotography.R
import java.io.File
import kotlinx.coroutines.runBlocking

class GalleryCurlActivity : AppCompatActivity(), ActionListener, ActionListener2, ImageDownloadListener,
    ApiResponseListener, ImageLoadListener {

    private var albumName: String? = null

    private var MESSAGE_CLEAR = 0
    private var orientation: String? = null
    private val MESSAGE_INIT_DISK_CACHE = 0
    private var dbHelper: DbHelper? = null
    private var pelleviaDao: PelleviaDao? = null
    private var mContext: Context? = null
    private var eventId: Int? = null
    private var mPlayer: MediaPlayer? = null
    private var imageDecodeImage: ImageDecodeImage? = null
    private var imageCache1: DiskLruImageCache? = null
    private var eventsUrl: String? = null

    lateinit var albumSize: String

    private var onBackPressedValue = false
    lateinit var curl: CurlView

    // Music button state: 0 while playing, 2 while paused
    private var i = 1
    private var projectFolder: File? = null
    private var isUp: Boolean = false
    private var albumOrientation = 0
    private var lastUpdatedAt: Int? = null
    private var music: String? = null
    private var curlViewWidth: Int? = null
    private var curlViewHeight: Int? = null
    private var albumType: Int? = null
    private var Clickedpositon: Int = 0
    private var albumId: Int? = null
    private var eventsType = 0
    private var eventsPasscode = 0
    private var eventsRandomId: String? = null
    private var length = 0
    private var canvas: Canvas? = null
    private var isActivityForeground = true

    fun listenNetworkState() {
        val connectionLiveData = ConnectionLiveData(applicationContext)
        // Every connected report reloads the content through onStartContent.
        connectionLiveData.observe(this) {
            if (it.isConnected) {
                AppLogger.showMessage(this, "Back to online")
                onStartContent()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 1 with RESULT_OK relaunches CurlActivity, forwarding every album extra
        // unchanged. Every path finishes this activity.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            AppLogger.log("CurlActivity : ", "inside onActivityResult 1")
            if (ifAlbumImageExistsOrNot(albumId!!)) {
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
            } else {
                // The early return skips the trailing finish(), so finish runs once on this path.
                finish()
                ToastUtils.show(this, resources.getString(R.string.no_images_available_in_album))
                return
            }
        } else {
            AppLogger.log("CurlActivity : ", "inside onActivityResult 2")
        }
        finish()
    }

    override fun onBackPressed() {
        // super.onBackPressed() finishes the activity first. The cleanup below still runs in this
        // call: it cancels the decode task, releases the player and starts the cache task.
        super.onBackPressed()
        if (imageDecodeImage != null)
            imageDecodeImage?.cancel(true)
        AppLogger.log("CurlActivity: ", "onBackPressed()")
        isActivityForeground = false
        onBackPressedValue = true
        // Release can throw IllegalStateException when the player is in a bad state. It is ignored
        // so that back navigation still completes.
        try {
            mPlayer?.release()
        } catch (e: IllegalStateException) {
        }
        CacheAsyncTask().execute(MESSAGE_CLEAR)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE blocks screenshots and screen recording of the album pages.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        // Missing extras fall back to defaults: empty strings for name, music and event fields, 0
        // for eventId, 1 for album id, type, updated_at and passcode, and 2 for eventType.
        albumName = if (intent.hasExtra("album_name")) intent.extras!!.getString("album_name") else ""
        eventId = if (intent.hasExtra("eventId")) intent.extras!!.getInt("eventId") else 0
        albumId = if (intent.hasExtra("album_id")) intent.extras!!.getInt("album_id") else 1
        albumType = if (intent.hasExtra("album_type")) intent.extras!!.getInt("album_type") else 1
        lastUpdatedAt = if (intent.hasExtra("updated_at")) intent.extras!!.getInt("updated_at") else 1
        music = if (intent.hasExtra("music")) intent.extras!!.getString("music") else ""
        // If the "album_size" extra is present but holds null, the !! throws here.
        albumSize = if (intent.hasExtra("album_size")) intent?.extras?.getString("album_size")!! else ""
        eventsRandomId = if (intent.hasExtra("eventsRandomId")) intent?.extras?.getString("eventsRandomId") else ""
        eventsPasscode = if (intent.hasExtra("eventsPasscode")) intent.extras!!.getInt("eventsPasscode") else 1
        eventsUrl = if (intent.hasExtra("eventsUrl")) intent?.extras?.getString("eventsUrl") else ""
        eventsType = if (intent.hasExtra("eventType")) intent.extras!!.getInt("eventType") else 2
        // "Landscape" maps to 1 and "Portrait" to 2. Any other string maps to 3 and sets
        // orientation to "Square". With no extra at all the value is 3 but orientation stays null,
        // and that null is forwarded at the relaunch in onActivityResult.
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
        // These blocking calls run on the main thread. The stored cache size is applied only when
        // the count is non-zero; otherwise the builder keeps its own default.
        if (runBlocking { getDiskCacheCount(this@GalleryCurlActivity) } != 0)
            builder.setCacheSize(runBlocking { getDiskCacheSize(this@GalleryCurlActivity) })
        imageCache1 = DiskLruImageCache(builder)

        CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE)
        saveWidthAndHeightInPreference()
        curl = findViewById(R.id.curl_view) as CurlView
        // If getExternalFilesDir returns null, the parent is null and File resolves the folder
        // name as a relative path.
        projectFolder = File(getExternalFilesDir(null)?.absolutePath, getString(R.string.main_folder_name))

        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        progressBar.progressDrawable.setColorFilter(
            ContextCompat.getColor(mContext!!, R.color.white),
            PorterDuff.Mode.SRC_IN
        )
        // albumSize must look like "<height>x<width>", for example "12x36", giving albumHeight 12
        // and albumwidth 36. An empty or malformed value makes toInt or the [1] index throw, which
        // crashes onCreate.
        val splitAlbumSize = albumSize.split("x").toTypedArray()
        AppLogger.log("ratio", splitAlbumSize.size.toString() + " " + splitAlbumSize[0] + " ")
        val albumHeight = splitAlbumSize[0].toInt()
        val albumwidth = splitAlbumSize[1].toInt()
        calculateRatio(albumHeight, albumwidth)
        AppLogger.log("ratio", "$albumHeight,$albumwidth")
        Clickedpositon = 1
        curl.currentIndex = 0
        curl.setOnClickListener(curlClickListener)
        isUp = false
        val imageviewSliderRecyclerView =
            findViewById<View>(R.id.imageview_slider_recyclerView) as RecyclerView
        imageviewSliderRecyclerView.visibility = View.INVISIBLE

        val fab =
            findViewById<View>(R.id.fab) as FloatingActionButton
        // The first tap opens the menu. It uses a separate layout for landscape (albumOrientation
        // 1).
        fab.setOnClickListener {
            if (!isFABOpen) {
                if (albumOrientation == 1) {
                    showFABMenuIfLandscape()
                } else {
                    showFABMenu()
                }
                // The bottom guide runs only while the preference is 1, and setting it to 2 stops
                // it from showing again.
                if (PreferenceHelper.getInt(this@GalleryCurlActivity, "guideView_completed_album_bottom") == 1) {
                    getSequence().start()
                    PreferenceHelper.setInt(this@GalleryCurlActivity, "guideView_completed_album_bottom", 2)
                }
            } else {
                // Closing the menu also hides the slider and flips isUp, keeping it in step with
                // fab1.
                slideDown(imageviewSliderRecyclerView)
                isUp = !isUp
                if (albumOrientation == 1) {
                    closeFABMenuIfLandscape()
                } else {
                    closeFABMenu()
                }
            }
        }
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

                setCurlViewHeight(findViewById<CurlView>(R.id.curl_view).measuredHeight)
                // Each page is half of the view's measured width, so a 1080-pixel-wide view gives
                // 540-pixel pages.
                setCurlViewWidth(findViewById<CurlView>(R.id.curl_view).measuredWidth / 2)
                AppLogger.log("CurlActivity :", "addOnPreDrawListener() CURL: W : ${getCurlViewWidth()!! / 2} : ${getCurlViewHeight()}")

                // White blank page of the measured page size
                val curlMiddlepart = Bitmap.createBitmap(
                    getCurlViewWidth()!!,
                    getCurlViewHeight()!!, Bitmap.Config.ARGB_8888
                )
                setSampleBitmap(curlMiddlepart)
                val canvas = Canvas(getSampleBitmap())
                val p = Paint()
                p.color = android.graphics.Color.WHITE
                canvas.drawRect(
                    0f, 0f, getCurlViewWidth()!!.toFloat(),
                    getCurlViewHeight()!!.toFloat(), p
                )
                // Return true to continue the current drawing pass
                return true
            }
        })

        findViewById<FloatingActionButton>(R.id.fab2).setOnClickListener(fab2ClickListener)
        findViewById<FloatingActionButton>(R.id.fab3).setOnClickListener {
            loadNextPageWithFlipAnimationRightToLeft()
        }
        findViewById<FloatingActionButton>(R.id.fab4).setOnClickListener {
            loadNextPageWithFlipAnimationLeftToRight()
        }

        // State 0 pauses and moves to 2, and state 2 resumes and moves to 0. While i still holds
        // its initial 1, a tap changes nothing.
        findViewById<FloatingActionButton>(R.id.fab5).setOnClickListener {
            try {
                if (getI() == 0) {
                    findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                    if (getMPlayer() != null)
                        getMPlayer()?.pause()
                    setI(2)
                } else {
                    if (getI() == 2) {
                        findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_note_black_24dp)
                        if (getMPlayer() != null)
                            getMPlayer()?.start()
                        setI(0)
                    }
                }
            } catch (e: Exception) {

            }
        }
        findViewById<FloatingActionButton>(R.id.fab6).setOnClickListener {
            // The guide sequence receives 1 for landscape albums and 2 for all others.
            getSequence2(if (albumOrientation == 1) 1 else 2).start()
        }

        findViewById<FloatingActionButton>(R.id.fab7).setOnClickListener { ShareAppHelper.shareApp(this, this) }
    }

}
