package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.SystemClock
import android.view.MotionEvent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import app.ViewIds
import app.image.ImageLoadListener
import app.listener.ActionListener
import app.listener.ActionListener2
import app.download.ImageDownloadListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.utils.display.AnimationSequence
import com.pellevia.photoalbum.pelleviaUser.utils.display.GuideView
import com.pellevia.photoalbum.pelleviaUser.utils.display.GuideViewConfig
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskLruImageCache
import `in`.pellevia.app.skphotography.R
import java.io.File

class GalleryCurlActivity : AppCompatActivity(), ActionListener2,
    ActionListener, ImageDownloadListener,
    ApiResponseListener, ImageLoadListener {

    private var albumOrientation = 0
    private var pageIndex = 0
    private var imageCache1: DiskLruImageCache? = null
    private var imageDecodeImage: ImageDecodeImage? = null

    /**
     * curlMode and pageIndex are not read or written in these methods.
     */
    private var curlMode = 1
    lateinit var curl: CurlView

    private var isShowAlbum = true
    /**
     * imageNamesArrayList holds the relative image paths used both as file names and as cache
     * keys.
     */
    private var imageNamesArrayList = ArrayList<String>()
    private var imageArrayList = ArrayList<String>()

    /**
     * In orientation 1 the tour leaves out the two page-move guides. Every other orientation shows
     * all six guides, pointing LEFT.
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
     * Shows only the two page-move guides, pointing RIGHT.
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

    private fun getSequence2(orientation: Int): AnimationSequence {
        val sequence = AnimationSequence()
        val guideList: List<GuideView>
        // Unlike getSequence, orientation 1 starts with the page-move guides, pointing RIGHT, and
        // then shows the landscape guides.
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

    private fun getModelList() {
        try {
            if (isShowAlbum) {

                imageArrayList.clear()
                AppLogger.Log2.log(
                    "GalleryCurlActivity:",
                    "inside getModelList: [" + imageNamesArrayList.size + "]"
                )

                // index walks in step with the loop, so imageNamesArrayList[index] is the same
                // entry as imageItem.
                var index = 0
                var indexPoint = 1
                for (imageItem in imageNamesArrayList) {

                    AppLogger.Log2.log(
                        "GalleryCurlActivity:",
                        "inside getModelList: " + imageNamesArrayList[index] + " [" + indexPoint + "]"
                    )
                    indexPoint++
                    val imagePath = imageNamesArrayList[index]

                    // Lists of four or fewer images cache only the first and last entries; middle
                    // entries are not put in the cache at all. Longer lists load only the first
                    // image from disk, and every later entry gets a placeholder.
                    if (imageNamesArrayList.size <= 4) {

                        // With few images only the first and the last one are loaded up front
                        if (index == 0 || index == imageNamesArrayList.size - 1) {
                            // The file is looked up under main_folder_name in the app's external
                            // files directory. If getExternalFilesDir returns null, the parent is
                            // null and the path is resolved as relative.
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
                                // The placeholder follows albumOrientation: 1 uses
                                // image_load_landscape, 2 uses image_load_portrait, and any other
                                // value uses image_load_square. The cache key is always the image
                                // path.
                                when (albumOrientation) {
                                    // When imageCache1 is null, every put here is skipped and
                                    // nothing is cached.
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
                                // decodeFile returns null for a file it cannot decode.
                                // Bitmap.createBitmap then throws the NullPointerException handled
                                // below.
                                val bm =
                                    BitmapFactory.decodeFile(existFile.absolutePath)
                                val bitmap = Bitmap.createBitmap(bm)
                                if (imageCache1 != null) {
                                    imageCache1?.put(imagePath, bitmap)
                                }
                            }
                        }

                    } else {
                        // Only the first page of a long album is decoded here. Every other page
                        // gets a placeholder in the next branch.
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
                                    BitmapFactory.decodeFile(existFile.absolutePath)
                                val bitmap = Bitmap.createBitmap(bm)
                                if (imageCache1 != null) {
                                    imageCache1?.put(imagePath, bitmap)
                                }
                            }
                        } else {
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
                // fillPage runs only after every entry for this pass has been put into the cache,
                // and before ImageDecodeImage is started.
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
            // The whole pass starts again from the beginning. imageArrayList is cleared first, and
            // cache entries are put again under the same keys.
            getModelList()
        }
    }

    private fun listenMusic(direction: GuideViewConfig.Direction): GuideView {
        val myGuide6 = GuideView(this)
        myGuide6.setTitle(this.getString(R.string.listen_music_title))
        myGuide6.setDescription(this.getString(R.string.listen_music_description))
        myGuide6.setDirection(direction)
        myGuide6.setColor(ContextCompat.getColor(this, R.color.curl_guideView_color))
        // The !! means a missing drawable throws here, while the guide is being built.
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

    /**
     * Same as listenMusic, except that no direction is set and a separate landscape listener is
     * used. Both variants anchor to fab5.
     */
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

    private fun loadNextPageWithFlipAnimationLeftToRight() {
        val fab4: FloatingActionButton = findViewById(ViewIds.fab4)
        fab4.isClickable = false
        // x is held in a one-element array so the posted Runnable can advance it between runs. The
        // drag starts at the bottom-left corner of curl.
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

        // The page is flipped by a fake drag: one ACTION_DOWN now, then ACTION_MOVE events 2 ms
        // apart, then ACTION_UP. fab4 stays unclickable until the UP is sent, so a second tap
        // cannot start an overlapping drag.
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

                // The MOVE is sent before x advances, so the first MOVE lands on the DOWN point.
                // With left 0 and right 1080 this sends MOVEs at 0, 10 … 1070 (108 events, at
                // least about 216 ms), then UP at 1080.
                x[0] += 10

                // x grows by 10 each step, so the UP can overshoot endx by up to 9 px when the
                // width is not a multiple of 10.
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

    private fun loadNextPageWithFlipAnimationRightToLeft() {
        val fab3: FloatingActionButton = findViewById(ViewIds.fab3)
        fab3.isClickable = false
        val x = intArrayOf(curl.right)
        // Unlike the left-to-right flip, this drag grabs the top-right corner.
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

                // With right 1080 and left 0 this sends MOVEs at 1080, 1070 … 10, then UP at 0.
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

                    // fab3 is re-enabled only after ACTION_UP, mirroring fab4 in the other
                    // direction.
                    val fab32: FloatingActionButton = findViewById(ViewIds.fab3)
                    fab32.isClickable = true
                }
            }
        }, 1)
    }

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
        // The "move left" guide anchors to fab4, the button that the left-to-right flip disables
        // and re-enables.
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
        // The "move right" guide anchors to fab3, the button tied to the right-to-left flip.
        val button3: FloatingActionButton = findViewById(ViewIds.fab3)
        myGuide22.setAnchor(button3)
        myGuide22.setListener(MoveRightAlbumViewPageListener())
        return myGuide22
    }


}
