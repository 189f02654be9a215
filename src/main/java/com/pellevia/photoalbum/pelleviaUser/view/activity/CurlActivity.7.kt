package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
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
import app.ViewIds
import app.image.ImageLoadListener
import app.database.DbHelper
import app.download.ImageDownloadListener
import app.listener.ActionListener
import app.listener.ActionListener2
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ShareAppHelper
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskLruImageCache
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import `in`.pellevia.app.skphotography.R
import java.io.File

class CurlActivity : AppCompatActivity(), ActionListener2, ActionListener, ImageDownloadListener,
    ApiResponseListener, ImageLoadListener {
    private var Clickedpositon: Int = 0
    private var albumId: Int? = null
    private var albumName: String? = null
    var albumOrientation = 0
    lateinit var albumSize: String
    private var albumType: Int? = null
    private var canvas: Canvas? = null
    lateinit var curl: CurlView
    var curlViewHeight: Int? = null
    var curlViewWidth: Int? = null
    private var dbHelper: DbHelper? = null
    var eventId: Int? = null
    var eventsPasscode: Int = 0
    var eventsRandomId: String? = null
    var eventsType: Int = 0
    var eventsUrl: String? = null
    private var imageCache1: DiskLruImageCache? = null
    private var isUp = false
    private var lastUpdatedAt: Int? = null
    private var length = 0
    private var mContext: Context? = null
    var mPlayer: MediaPlayer? = null
    private var music: String? = null
    private var orientation: String? = null
    private var projectFolder: File? = null
    private var pageIndex = 1
    private val MESSAGE_INIT_DISK_CACHE = 0
    private val MESSAGE_CLOSE = 0


    override fun onNetworkFailure(requestCode: Int) {}

    override fun onFailure(requestCode: Int, errorResponse: Any) {}

    @SuppressLint("InvalidWakeLockTag", "ClickableViewAccessibility")
    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps this window out of screenshots, screen recordings and non-secure
        // displays, so album pages cannot be captured from this screen.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )

        // Each extra has a fallback, so the screen still opens when a caller leaves it out:
        // strings fall back to "", album id, type and updated_at to 1, passcode to 1, and event
        // type to 2.
        albumName = if (intent.hasExtra("album_name")) intent.extras!!.getString("album_name") else ""
        eventId = if (intent.hasExtra("eventId")) intent.extras!!.getInt("eventId") else 0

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

        // The value is read as "WxH" by the parse below.
        albumSize =
            if (intent.hasExtra("album_size")) intent?.extras?.getString("album_size")!! else ""

        eventsRandomId = if (intent.hasExtra("eventsRandomId")) intent?.extras?.getString("eventsRandomId") else ""
        eventsPasscode = if (intent.hasExtra("eventsPasscode")) intent.extras!!.getInt("eventsPasscode") else 1
        eventsUrl = if (intent.hasExtra("eventsUrl")) intent?.extras?.getString("eventsUrl") else ""
        eventsType = if (intent.hasExtra("eventType")) intent.extras!!.getInt("eventType") else 2

        // "Landscape" maps to 1, "Portrait" to 2, and any other value to 3 (Square). When the
        // extra is absent the mode is still 3, but orientation stays null.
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

        // The layout must be set before any findViewById call below. Each orientation has its own
        // layout, and all of them provide R.id.curl_view.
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
        // The cache size is set to twice the album size stored for this album. For example, a
        // stored size of 50 gives 100. A stored size of 0 keeps the default from ImageCacheParams.
        if (dbHelper?.getAlbumSize(albumId!!)!! != 0) {
            cacheParams.setCacheSize(
                ((dbHelper?.getAlbumSize(albumId!!))!! * 2)
            )
        }
        imageCache1 =
            DiskLruImageCache(cacheParams)

        CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE)
        saveWidthAndHeightInPreference()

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
        // SRC_IN keeps the drawable's alpha and replaces its colour, so the bar shape is kept and
        // drawn white.
        progressBar.progressDrawable.setColorFilter(
            ContextCompat.getColor(mContext!!, R.color.white),
            PorterDuff.Mode.SRC_IN
        )

        // The size string is split on "x", so "1200x800" gives w = 1200 and h = 800.
        val aspectRatio = albumSize.split("x").toTypedArray()
        AppLogger.log("ratio", aspectRatio.size.toString() + " " + aspectRatio[0] + " ")
        val w: Int = aspectRatio[0].toInt()
        val h: Int = aspectRatio[1].toInt()
        calculateRatio(w, h)
        AppLogger.log("ratio", "${w},${h}")

        // Clickedpositon counts from 1, while the curl view's page index starts at 0.
        Clickedpositon = 1
        curl.setCurrentIndex(0)

        curl.setOnClickListener {
        }
        // isUp records whether the thumbnail slider is shown. The slider starts hidden, and isUp
        // is flipped on every slide.
        isUp = false
        val recyclerView = findViewById<RecyclerView>(ViewIds.imageview_slider_recyclerView)
        recyclerView.visibility = View.INVISIBLE

        AppLogger.log(
            "imageview_slider_recyclerView :",
            dbHelper!!.hasNoOriginalImages(albumId!!).toString()
        )

        findViewById<FloatingActionButton>(ViewIds.fab).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                // Landscape uses its own open and close variants of the FAB menu.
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
                    // A stored value of 1 starts the guide sequence. The value is then set to 2,
                    // so the guide does not run again on later openings.
                    if (guideViewPrefData == 1) {
                        sequence.start()
                        PreferenceHelper.setIntPreference(
                            this@CurlActivity,
                            "guideView_completed_album_bottom",
                            2
                        )

                    }
                } else {
                    AppLogger.log("is album opened", "closed")

                    // Closing the menu also slides the thumbnail slider down and flips isUp.
                    val recyclerView = findViewById<RecyclerView>(ViewIds.imageview_slider_recyclerView)
                    slideDown(recyclerView)
                    isUp = !isUp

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
                // fab1 toggles the slider: it slides down when shown and up when hidden, then
                // flips the flag.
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

        findViewById<CurlView>(ViewIds.curl_view).getViewTreeObserver()
            .addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    // The listener removes itself first, so it runs once, on the first pre-draw
                    // after layout, when measured sizes are known.
                    findViewById<CurlView>(ViewIds.curl_view).getViewTreeObserver().removeOnPreDrawListener(this)
                    curlViewHeight = findViewById<CurlView>(ViewIds.curl_view).getMeasuredHeight()
                    // Each page is half the view width. For example, a view measured at 1080x720
                    // gives pages of 540x720.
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

                    // The bitmap is filled white so a blank page shows white rather than
                    // transparent.
                    val canvas = Canvas(sampleBitmap)
                    val paint = Paint()
                    paint.color = Color.WHITE
                    canvas.drawRect(0F, 0F, curlViewWidth!!.toFloat(), curlViewHeight!!.toFloat(), paint)

                    // Returning true lets this first frame draw as normal.
                    return true
                }
            })


        findViewById<FloatingActionButton>(ViewIds.fab2).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // In landscape and square modes fab2 goes to the previous page, and in portrait
                // mode it goes to the next page. When songuri is 1, it also toggles the music the
                // same way fab5 does.
                when (albumOrientation) {
                    1 -> {
                        loadPreviousPageWithFlipAnimationLeftToRight()
                        when (songuri) {
                            1 -> {
                                try {
                                    AppLogger.log("setOnClickListener", i.toString())
                                    // i tracks the music state: 0 means playing, so the player
                                    // pauses and i becomes 2; 2 means paused, so it resumes and i
                                    // becomes 0. Any other value changes nothing.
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


        findViewById<FloatingActionButton>(ViewIds.fab5).setOnClickListener(object :
            View.OnClickListener {

            override fun onClick(v: View) {
                try {
                    AppLogger.log("setOnClickListener", i.toString())
                    // This uses the same toggle as fab2. The icon shows the action that the next
                    // tap will perform.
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

        findViewById<FloatingActionButton>(ViewIds.fab6).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (albumOrientation == 1) {
                    // The guide sequence gets 1 for landscape and 2 for every other orientation.
                    getSequence2(1).start()
                } else {
                    getSequence2(2).start()
                }
            }
        })


        findViewById<FloatingActionButton>(ViewIds.fab7).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Event types 2 and 3 share the app itself. Other types share the event link, so
                // eventsRandomId, eventsUrl and eventId must be non-null here; their intent
                // defaults are "", "" and 0.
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

    override fun onDestroy() {
        super.onDestroy()

        // release() frees the player's native resources, and the player must not be used after
        // this call.
        mPlayer?.release()

        // The disk cache task runs again on destroy, after the player has been released.
        CacheAsyncTask().execute(MESSAGE_CLOSE)
    }

}
