package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.database.DbHelper
import app.download.DownloadManager
import app.download.ImageDownloadCallback
import app.download.ImageDownloadListener
import app.download.ImageDownloadTask
import app.listener.ActionListener2 as AlbumEventListener
import app.listener.ActionListener as ViewEventListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.NetworkUtils
import com.pellevia.photoalbum.pelleviaUser.utils.guide.GuideSequence
import com.pellevia.photoalbum.pelleviaUser.utils.display.GuideView
import com.pellevia.photoalbum.pelleviaUser.utils.display.GuideViewConfig
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import `in`.pellevia.app.skphotography.R
import java.io.File
import java.io.FileNotFoundException
import java.util.ArrayList
import java.util.LinkedHashMap

class CurlActivity1 : AppCompatActivity(), AlbumEventListener, ViewEventListener, ImageDownloadListener, ApiResponseListener {

    private var mergedImages: Bitmap? = null

    lateinit var curl: CurlView
    private var imageIndex: Int = 0
    /**
     * A 1-based position, mapped to a curl index in fillPage.
     */
    private var Clickedpositon: Int = 0
    private var isAlbumVisible: Boolean = false
    private var isShowAlbum: Boolean = true
    private var imageNamesArrayList = ArrayList<String>()
    /**
     * Read by getMergedImageNameArrayList to place the last two single pages.
     */
    private var imageNamesArrayListSize: Int = 0
    /**
     * Keyed by image name, and insertion order follows imageNamesArrayList.
     */
    private var bitmapHashMap = LinkedHashMap<String, Bitmap>()
    private var imageArrayList: ArrayList<String> = ArrayList()
    private var albumId: Int? = null
    private var pageNumber: Int = 1
    private var albumOrientation: Int = 0
    private var mergedBitmapImageNameArrayList: ArrayList<Bitmap> = ArrayList()

    private var dbHelper: DbHelper? = null

    /**
     * Sets isAlbumVisible and rebuilds the merged page list each time it is called.
     */
    internal fun fillPage() {
        isAlbumVisible = true
        getMergedImageNameArrayList()
        // Hides the status bar while the album pages are shown.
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
        curl.setBackgroundColor(0x00000000)

    }

    /**
     * Shows two pages side by side in landscape and one page with margins in portrait.
     */
    private inner class SizeChangedObserver : CurlView.SizeChangedObserver {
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

    private fun getMergedImageNameArrayList(): ArrayList<Bitmap> {
        // Cleared first so repeated calls do not append a second set of pages.
        mergedBitmapImageNameArrayList.clear()
        mergedBitmapImageNameArrayList.add(convertFileToBitmap(0))
        mergedBitmapImageNameArrayList.add(convertFileToBitmap(1))
        // Pages 0 and 1 and the last two stay single, and each pair between them is merged into
        // one spread. For 8 images, i runs 2 and 4, giving (2,3) and (4,5), then 6 and 7, so 6
        // entries in all.
        for (i in 2 until imageNamesArrayListSize - 2 step 2) {
            AppLogger.log("CurlActivity :", "$i : ${i + 1}")
            mergedImages = createSingleImageFromMultipleImages(convertFileToBitmap(i), convertFileToBitmap(i + 1))
            mergedBitmapImageNameArrayList.add(mergedImages!!)

        }

        // Needs imageNamesArrayListSize of at least 2, or these indices go below zero.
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
            if (isShowAlbum) {
                // Cleared before loading, so this body runs at most once per activity, even when
                // it is called again after a failure.
                isShowAlbum = false

                imageArrayList.clear()

                for (i in imageNamesArrayList.indices) {
                    AppLogger.log("CurlActivty:", "inside getModelList: " + imageNamesArrayList[i])
                    val bitmapFile: File
                    // Prefers the full image in the external files folder and falls back to the
                    // thumb subfolder when it does not exist.
                    if (File(getExternalFilesDir(null)?.toString(),getString(R.string.main_folder_name) + "/" + imageNamesArrayList[i]).exists()) {
                        bitmapFile = File(getExternalFilesDir(null)?.toString(),getString(R.string.main_folder_name) + "/" + imageNamesArrayList[i])
                    } else {
                        bitmapFile = File(getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name) + "/thumb/" + imageNamesArrayList[i])
                    }

                    val bitmap = BitmapFactory.decodeFile(bitmapFile.absolutePath)

                    // The map entry for a name is replaced if that name occurs twice.
                    bitmapHashMap[imageNamesArrayList[i]] = Bitmap.createBitmap(bitmap)


                }
                AppLogger.log("Step", "4")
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
     * Loads the album bitmaps once through loadBitmapsFromFiles.
     * @throws FileNotFoundException
     */
    @Throws(FileNotFoundException::class)
    private fun getModelList1() {

        try {
            if (isShowAlbum) {
                isShowAlbum = false

                imageArrayList.clear()
                // Unlike getModelList, this does not call fillPage.
                loadBitmapsFromFiles()
                AppLogger.log("Step", "4")
                AppLogger.log("Step", "7")
            }

        } catch (e: OutOfMemoryError) {
            AppLogger.log("CurlActivity : ", "error : ${e.message}")
        } catch (e: NullPointerException) {
            AppLogger.log("CurlActivity  : ", "error : 'int android.graphics.Bitmap.getWidth() : ${e.message}")

        }

    }

    private fun getSequence(): GuideSequence {
        AppLogger.log("Success", "Ok1")
        // An albumOrientation of 1 gives four landscape guides without the page-move steps.
        // Otherwise six guides pointing LEFT are shown, including the page moves.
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
     * Shows only the two page-move guides, both pointing RIGHT.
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
     * Unlike getSequence, the landscape branch here starts with the two page-move guides pointing
     * RIGHT.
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

    private fun getUndownloadedUrls() {
        // Both dbHelper and albumId must be set before this is called. The query runs before the
        // network check.
        val db = dbHelper!!.getAlbumImagesForDisplay(albumId!!)
        if (NetworkUtils.isConnected(this)) {
            if (db != null && db.count > 0) {
                val progressTextView = findViewById<TextView>(R.id.progress_textView)
                progressTextView.text = "0%"
                // The cursor starts before the first row, and count > 0 guarantees at least one
                // row, so the do-while body always runs once.
                db.moveToFirst()
                AppLogger.log("DownloadImages in CL: ", "${db.getString(0)}")
                do {
                    AppLogger.log("CurlActivity: inside do while", "${db.getString(0)}")
                    val imageDownloadCallback = ImageDownloadCallback(this)
                    // Column 0 of each row is handed to its own task and callback, and each task
                    // is queued on the shared DownloadManager.
                    val imageDownloadTask = ImageDownloadTask(db.getString(0), 3, this, imageDownloadCallback)
                    DownloadManager.getInstance()?.enqueue(imageDownloadTask)

                } while (db.moveToNext())
            } else {
                AppLogger.log("DownloadImages :", "inside if else")
                // An albumOrientation of 1 selects the landscape progress-bar handling, the same
                // test getSequence uses.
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
            // The guide points at fab5, the same target as the landscape variant.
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

        val fab4 = findViewById<FloatingActionButton>(R.id.fab4)
        // Disabled for the whole synthetic drag so a second tap cannot start an overlapping drag.
        // It is re-enabled only after ACTION_UP.
        fab4.isClickable = false

        // Held in a one-element array so the posted Runnable can advance it between runs.
        val fromXPosition = intArrayOf(curl.left)

        val fromYPosition = curl.bottom

        val toXPosition = curl.right

        val downTime = SystemClock.uptimeMillis()
        // All synthetic events reuse these two timestamps.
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
        curl.dispatchTouchEvent(event[0])

        // Handler() binds to the current thread's looper, so the moves are posted to the same
        // thread that dispatched ACTION_DOWN.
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

                // Moves 10 px every 2 ms. A 1080 px wide view takes about 108 moves, at least
                // about 216 ms.
                fromXPosition[0] += 10

                // Stops once x reaches the right edge. The final UP is sent at that x, which may
                // pass the edge by up to 9 px.
                if (fromXPosition[0]  < toXPosition) {
                    handler.postDelayed(this, 2)
                } else {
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

        val fab3 = findViewById<FloatingActionButton>(R.id.fab3)
        // Disabled until the drag finishes, as in the left-to-right version.
        fab3.isClickable = false

        val fromXPosition = intArrayOf(curl.right)

        // This drag runs along the top edge, while the left-to-right one runs along the bottom.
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
                // Steps 10 px leftward per run until x is at or before curl.left.
                fromXPosition[0] -= 10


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


}
