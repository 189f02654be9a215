package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.animation.Animator
import android.os.Handler
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listener.ActionListener
import app.listener.ActionListener2
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants
import app.download.ImageDownloadListener
import app.image.ImageLoadListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevia.photoalbum.pelleviaUser.adapter.ImageSliderAdapter2
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum.EventAlbumImagesResult
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.utils.display.GuideListener
import com.pellevia.photoalbum.pelleviaUser.utils.display.GuideView
import com.pellevia.photoalbum.pelleviaUser.utils.display.GuideViewConfig
import `in`.pellevia.app.skphotography.R

class CurlActivity : AppCompatActivity(), ActionListener2, ActionListener, ImageDownloadListener,
    ApiResponseListener, ImageLoadListener {

    lateinit var curl: CurlView
    private var pageIndex: Int = 1
    private var isFABOpen = false
    private var isAlbumVisible = false

    private var albumOrientation = 0
    private var albumId: Int? = null

    /**
     * Keys keep insertion order, so the slider lists groups in the order they were added.
     */
    private var albumImagesMap: LinkedHashMap<String, ArrayList<String>>? = LinkedHashMap()
    private var imageNamesArrayList = ArrayList<String>()

    private fun showFABMenu() {
        findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.GONE
        // INVISIBLE keeps the small logo's layout space, unlike the GONE used for the large logo.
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

        findViewById<FloatingActionButton>(R.id.fab).animate().rotationBy(180f)
            .setListener(object :
                Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    // Sets rotation to exactly 180 at the end of the animation, whatever angle the
                    // animation started from. A second rotationBy from 180 would otherwise leave
                    // it at 360.
                    if (findViewById<FloatingActionButton>(R.id.fab).rotation != 180f) {
                        findViewById<FloatingActionButton>(R.id.fab).rotation = 180f
                    }
                }

                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationStart(animator: Animator) {

                }
            })

        // Each item gets its own offset dimension, so the menu fans out without items overlapping
        // one another.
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
     * Landscape variant. All items slide along X, fabLayout3 and fabLayout4 stay hidden, and the
     * small logo is GONE rather than INVISIBLE, so it frees its layout space.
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
     * Builds the guide that points at fab1, the slider button. The caller chooses which side the
     * guide appears on.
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


    /**
     * No direction is set here, so the guide uses GuideView's own default placement.
     */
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

    private fun showRecyclerView() {
        // Throws if albumImagesMap has been set to null. A new adapter is built on every call, so
        // the list reflects the map's current contents.
        val rvImageSliderAdapter = ImageSliderAdapter2(this, albumImagesMap!!)
        // An albumOrientation of 1 scrolls the slider horizontally. Any other value scrolls it
        // vertically.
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
     * The dialog is not cancelable, so the user must choose Retry or Cancel. Both branches retry
     * through onStartContent.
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
            // When an album is already visible, Cancel only dismisses the dialog and keeps the
            // current album on screen.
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
            // When no album is on screen yet, there is nothing to fall back to, so Cancel also
            // closes the activity.
            builder.setNegativeButton(
                resources.getString(R.string.cancel)
            ) { dialog, _ ->
                dialog.dismiss()
                closeActivity()
            }
        }
        builder.show()
    }

    private fun slideDown(view: RecyclerView) {
        // INVISIBLE keeps the list's layout space, so the surrounding views do not shift.
        view.visibility = View.INVISIBLE
    }

    /**
     * Rebuilds the adapter before showing the list, so it reflects the current albumImagesMap.
     */
    private fun slideUp(view: RecyclerView) {
        AppLogger.log.log("slideUp", "slideUp  if")
        showRecyclerView()
        view.visibility = View.VISIBLE
    }

    /**
     * Builds the guide that points at fab2, the zoom button. The caller chooses the side.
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

    /**
     * No direction is set here, so the zoom guide uses GuideView's default placement.
     */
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

        // A one-element array holds the x position that every posted run reads and moves 10 px
        // left.
        val fromXPosition: IntArray = intArrayOf(curl.right)
        val fromYPosition = curl.top;
        val toXPosition = curl.left
        val downTime = SystemClock.uptimeMillis()
        val eventTime = SystemClock.uptimeMillis()
        lateinit var event: MotionEvent
        var eventAction: Int
        eventAction = MotionEvent.ACTION_DOWN
        // The down, move and up events all reuse the same downTime and eventTime taken once at the
        // start.
        event = MotionEvent.obtain(downTime, eventTime, eventAction, fromXPosition[0], fromYPosition, 0)
        curl.dispatchTouchEvent(event)

        // One chain is posted per two image names, e.g. 7 names give 3 chains. With 0 or 1 names,
        // only the ACTION_DOWN above is dispatched.
        for (j in 0 until imageNamesArrayList.size / 2) {
            AppLogger.log.log("FAB3 current index", "$j ")
            val handler = Handler()

            // All chains are posted with the same 1 ms delay, so they start together rather than
            // one after another.
            handler.postDelayed(object : Runnable {
                override fun run() {
                    event = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_MOVE, fromXPosition[0], fromYPosition, 0)

                    curl.dispatchTouchEvent(event)
                    fromXPosition[0] = fromXPosition[0] - 10

                    // The run reposts itself every 2 ms until x reaches the left edge. With right
                    // = 1080 and left = 0, that gives 108 ACTION_MOVE events at 1080, 1070, … 10,
                    // then ACTION_UP at 0.
                    if (fromXPosition[0] > toXPosition) {
                        handler.postDelayed(this, 2)
                    } else {
                        event = MotionEvent.obtain(
                            downTime,
                            eventTime,
                            MotionEvent.ACTION_UP,
                            fromXPosition[0],
                            fromYPosition,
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
     * Sets the curl view's aspect ratio from the image size, swapping the sides in portrait. For
     * width 4 and height 3, landscape gives "4:3" and portrait gives "3:4".
     */
    fun calculateRatio(width: Int, height: Int) {
        val displayMetrics = resources.displayMetrics
        // Orientation is decided from the current display size, not from the image's own shape.
        if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
            val curlParam = findViewById<CurlView>(R.id.curl_view).layoutParams as ConstraintLayout.LayoutParams
            curlParam.dimensionRatio = "$width:$height"
        } else {
            val curlParam = findViewById<CurlView>(R.id.curl_view).layoutParams as ConstraintLayout.LayoutParams
            curlParam.dimensionRatio = "$height:$width"
        }
    }

    /**
     * The response comes back through this activity's ApiResponseListener callbacks. toast is
     * passed straight through to the request helper.
     */
    fun callApiForGetAlbumImages(imageIndex: Int, toast: Boolean = false) {
        val jsonParms = HashMap<String, String>()
        // If albumId is still null, Kotlin's toString sends the literal string "null" as the album
        // id.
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
}
