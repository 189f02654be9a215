package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.animation.Animator
import android.content.DialogInterface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ViewIds
import app.image.ImageLoadListener
import app.listener.ActionListener
import app.listener.ActionListener2
import app.download.ImageDownloadListener

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevia.photoalbum.pelleviaUser.adapter.ImageSliderAdapter2
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.NetworkUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.utils.display.GuideView
import com.pellevia.photoalbum.pelleviaUser.utils.display.GuideViewConfig

import `in`.pellevia.app.skphotography.R
import java.util.ArrayList
import java.util.LinkedHashMap
import kotlinx.coroutines.runBlocking

class GalleryCurlActivity : AppCompatActivity(), ActionListener2, ImageDownloadListener, ApiResponseListener, ActionListener, ImageLoadListener {

    private var isFABOpen = false
    private var isAlbumVisible = false
    /**
     * LinkedHashMap keeps insertion order, so the slider lists albums in the order their entries
     * were added.
     */
    private var albumImagesMap = LinkedHashMap<String, ArrayList<String>>()
    private var guideView1: Int = 0
    private var albumOrientation: Int = 0
    private var curlMode = 1

    private fun noInternetConnection() {
        // runBlocking waits for the network check to finish before deciding; the dialog appears
        // only when offline.
        if (!runBlocking { NetworkUtils.isNetworkAvailable(this@GalleryCurlActivity) }) {
            val alertDialog = AlertDialog.Builder(this@GalleryCurlActivity, R.style.AlertDialogTheme).create()
            alertDialog.setTitle(resources.getString(R.string.you_are_offline))
            alertDialog.setMessage(resources.getString(R.string.check_connection))
            // Touches outside the dialog do not dismiss it, so the user has to answer Retry or
            // Cancel.
            alertDialog.setCanceledOnTouchOutside(false)

            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Retry") { _, _ ->
                run {
                    // Retry reloads only when the connection is back; otherwise nothing is
                    // downloaded.
                    if (NetworkUtils.isNetworkAvailable(this@GalleryCurlActivity)) {
                        alertDialog.dismiss()
                        downloadOriginalAlbumImages()
                    }
                }
            }

            alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel") { _, _ ->
                run {
                    alertDialog.dismiss()
                }
            }

            alertDialog.show()
        }
    }

    // Hide Progressbar
    private fun setInvisibleProgressBar() {
        findViewById<ConstraintLayout>(ViewIds.progressBar_constraint).visibility = View.GONE
        findViewById<ImageView>(ViewIds.activity_curl_studioLogo_imageView).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fab_layout).visibility = View.VISIBLE
        // Music starts only after the progress bar is hidden, once content is on screen.
        playMusic()
    }

    // Hide Progressbar For Landscape View
    private fun setInvisibleProgressBarIfLandscape() {
        findViewById<ConstraintLayout>(ViewIds.progressBar_constraint).visibility = View.GONE
        findViewById<ImageView>(ViewIds.activity_curl_studioLogo_imageView).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fab_layout).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout4).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout3).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout5).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout6).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout7).visibility = View.VISIBLE
        // Same ordering as setInvisibleProgressBar: the music starts once the extra landscape
        // layouts are visible.
        playMusic()

        //For Intro Guide View Display For First Time User
        guideView1 = PreferenceHelper.getInt(this, "guideView_completed_album_bottom")

        // A stored value of 0 means this guide has not been recorded as completed yet.
        if (guideView1 == 0) {
            if (albumOrientation == 1) {
                getSequence1().start()
            }
            // The flag is written even when albumOrientation is not 1, so the guide sequence is
            // offered only on the first pass through here and never shown later.
            PreferenceHelper.putInt(this, "guideView_completed_album_bottom", 1)
        }
    }


    // Guide view for Share Event Container For Landscape view
    private fun shareEventLandscapeView(): GuideView {
        // Targets fab7, which is only placed in the row once the landscape menu or progress
        // handler has shown its layout.
        val guideView = GuideView(this)
        guideView.setGuideTitle(getString(R.string.share_event_title))
        guideView.setGuideDescription(getString(R.string.share_event_description))
        guideView.setGuideColor(ContextCompat.getColor(this, R.color.curl_guideView_color))
        guideView.setGuideIcon(ContextCompat.getDrawable(this, R.drawable.ic_share_black_24dp)!!)
        guideView.setDismissIcon(ContextCompat.getDrawable(this, R.drawable.ic_failure)!!)
        guideView.setGuideTextColor(ContextCompat.getColor(this, R.color.curl_guideView_text_color))
        guideView.setTargetView(findViewById<FloatingActionButton>(ViewIds.fab7))
        // An empty listener: dismissing this guide triggers nothing further.
        guideView.setGuideListener { }
        return guideView
    }

    // Animation For FabButton
    private fun showFABMenu() {
        findViewById<ImageView>(ViewIds.activity_curl_studioLogo_imageView).visibility = View.GONE
        // INVISIBLE keeps the small logo's layout space, unlike the GONE used for the landscape
        // menu.
        findViewById<ImageView>(ViewIds.activity_curl_small_studioLogo_imageView).visibility = View.INVISIBLE
        // Set before the animations start so the open state is already true while they run.
        isFABOpen = true
        findViewById<LinearLayout>(ViewIds.fabLayout1).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout2).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout3).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout4).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout5).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout6).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout7).visibility = View.VISIBLE
        findViewById<FloatingActionButton>(ViewIds.fab).animate()
                .rotationBy(180f)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animator: Animator) {
                    }

                    override fun onAnimationEnd(animator: Animator) {
                        // A relative rotationBy(180f) that begins from a non-zero angle ends
                        // elsewhere, e.g. starting at 90 it would stop at 270; this snaps the
                        // button to exactly 180 once the animation finishes.
                        if (findViewById<FloatingActionButton>(ViewIds.fab).rotation != 180f) {
                            findViewById<FloatingActionButton>(ViewIds.fab).rotation = 180f
                        }
                    }

                    override fun onAnimationCancel(animator: Animator) {
                    }

                    override fun onAnimationStart(animator: Animator) {
                    }
                })
        // Layouts 1 to 4 fan out vertically and 5 to 7 horizontally; fabLayout4 gets 190 and
        // fabLayout3 gets 250, so layout 4 sits between layouts 2 and 3.
        findViewById<LinearLayout>(ViewIds.fabLayout1).animate().translationY(resources.getDimension(R.dimen.standard_70))
        findViewById<LinearLayout>(ViewIds.fabLayout2).animate().translationY(resources.getDimension(R.dimen.standard_130))
        findViewById<LinearLayout>(ViewIds.fabLayout3).animate().translationY(resources.getDimension(R.dimen.standard_250))
        findViewById<LinearLayout>(ViewIds.fabLayout4).animate().translationY(resources.getDimension(R.dimen.standard_190))
        findViewById<LinearLayout>(ViewIds.fabLayout5).animate().translationX(resources.getDimension(R.dimen.standard))
        findViewById<LinearLayout>(ViewIds.fabLayout7).animate().translationX(resources.getDimension(R.dimen.standard1))
        findViewById<LinearLayout>(ViewIds.fabLayout6).animate().translationX(resources.getDimension(R.dimen.standard2))


    }

    // Animation For FabButton Horizontally For Landscape View
    private fun showFABMenuIfLandscape() {
        findViewById<ImageView>(ViewIds.activity_curl_studioLogo_imageView).visibility = View.GONE
        findViewById<ImageView>(ViewIds.activity_curl_small_studioLogo_imageView).visibility = View.GONE
        isFABOpen = true
        findViewById<LinearLayout>(ViewIds.fabLayout1).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout2).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout5).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout6).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout7).visibility = View.VISIBLE
        findViewById<FloatingActionButton>(ViewIds.fab).animate()
                .rotationBy(180f)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animator: Animator) {
                    }

                    override fun onAnimationEnd(animator: Animator) {
                        if (findViewById<FloatingActionButton>(ViewIds.fab).rotation != 180f) {
                            findViewById<FloatingActionButton>(ViewIds.fab).rotation = 180f
                        }
                    }

                    override fun onAnimationCancel(animator: Animator) {
                    }

                    override fun onAnimationStart(animator: Animator) {
                    }
                })
        // Landscape spreads five layouts in one horizontal row at 70, 130, 190, 250 and 300;
        // layouts 3 and 4 are not moved here and are made visible in
        // setInvisibleProgressBarIfLandscape instead.
        findViewById<LinearLayout>(ViewIds.fabLayout1).animate().translationX(resources.getDimension(R.dimen.standard_70))
        findViewById<LinearLayout>(ViewIds.fabLayout2).animate().translationX(resources.getDimension(R.dimen.standard_130))
        findViewById<LinearLayout>(ViewIds.fabLayout5).animate().translationX(resources.getDimension(R.dimen.standard_190))
        findViewById<LinearLayout>(ViewIds.fabLayout7).animate().translationX(resources.getDimension(R.dimen.standard_250))
        findViewById<LinearLayout>(ViewIds.fabLayout6).animate().translationX(resources.getDimension(R.dimen.standard_300))


    }

    /**
     * The caller chooses the guide direction; the landscape variant below leaves GuideView's
     * default direction.
     */
    private fun showImageViewSlider(direction: GuideViewConfig.Direction): GuideView {
        val guideView = GuideView(this)
        guideView.setGuideTitle(getString(R.string.show_image_view_slider_title))
        guideView.setGuideDescription(getString(R.string.show_image_view_slider_description))
        guideView.setGuideDirection(direction)
        guideView.setGuideColor(ContextCompat.getColor(this, R.color.curl_guideView_color))
        guideView.setGuideIcon(ContextCompat.getDrawable(this, R.drawable.ic_photo_library)!!)
        guideView.setDismissIcon(ContextCompat.getDrawable(this, R.drawable.ic_failure)!!)
        guideView.setGuideTextColor(ContextCompat.getColor(this, R.color.curl_guideView_text_color))
        guideView.setTargetView(findViewById<FloatingActionButton>(ViewIds.fab1))
        guideView.setGuideListener { }
        return guideView
    }

    // Guide view Image Slider For Landscape view
    private fun showImageViewSliderLandscapeView(): GuideView {
        val guideView = GuideView(this)
        guideView.setGuideTitle(getString(R.string.show_image_view_slider_title))
        guideView.setGuideDescription(getString(R.string.show_image_view_slider_description))
        guideView.setGuideColor(ContextCompat.getColor(this, R.color.curl_guideView_color))
        guideView.setGuideIcon(ContextCompat.getDrawable(this, R.drawable.ic_photo_library)!!)
        guideView.setDismissIcon(ContextCompat.getDrawable(this, R.drawable.ic_failure)!!)
        guideView.setGuideTextColor(ContextCompat.getColor(this, R.color.curl_guideView_text_color))
        guideView.setTargetView(findViewById<FloatingActionButton>(ViewIds.fab1))
        guideView.setGuideListener { }
        return guideView
    }

    /**
     * A new adapter is built from albumImagesMap on every call, so the slider reflects the map's
     * current contents each time it is shown.
     */
    private fun showRecyclerView(){
        val sliderAdapter = ImageSliderAdapter2(this, albumImagesMap)
        // Orientation value 1 lays the slider out horizontally; any other value uses a vertical
        // list.
        if (albumOrientation == 1){
            findViewById<RecyclerView>(ViewIds.imageview_slider_recyclerView).layoutManager =
                LinearLayoutManager(this@GalleryCurlActivity, RecyclerView.HORIZONTAL, false)
        } else {
            findViewById<RecyclerView>(ViewIds.imageview_slider_recyclerView).layoutManager =
                LinearLayoutManager(this@GalleryCurlActivity, RecyclerView.VERTICAL, false)
        }
        // This activity receives the slider's callbacks, so the listener must be set before the
        // adapter is attached.
        sliderAdapter.setListener(this)
        findViewById<RecyclerView>(ViewIds.imageview_slider_recyclerView).adapter = sliderAdapter
    }

    //Show error message
    private fun showStorageError() {
        val storageError: AlertDialog.Builder
        val msgTV: String
        val negativeButtonIntent: DialogInterface.OnClickListener

        // With an album already on screen, Cancel only closes the dialog and keeps the current
        // album; without one, Cancel closes the activity because there is nothing to show.
        if (isAlbumVisible) {
            storageError = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            storageError.setTitle(getString(R.string.unable_to_download_album))
            storageError.setMessage(getString(R.string.unable_to_download_updated_album_message))
            storageError.setCancelable(false)
            storageError.setPositiveButton(resources.getString(R.string.retry)) { _, _ ->
                run {
                    onStartContent()
                }
            }
            msgTV = resources.getString(R.string.cancel)
            // A no-op listener still lets the dialog dismiss itself when Cancel is tapped.
            negativeButtonIntent = DialogInterface.OnClickListener { _, _ -> }
        } else {
            storageError = AlertDialog.Builder(this, R.style.AlertDialogTheme)
            storageError.setTitle(getString(R.string.unable_to_download_album))
            storageError.setMessage(getString(R.string.unable_to_download_album_message))
            storageError.setCancelable(false)
            // Retry restarts the whole content load rather than only the failed download.
            storageError.setPositiveButton(resources.getString(R.string.retry)) { _, _ -> onStartContent() }
            msgTV = resources.getString(R.string.cancel)
            negativeButtonIntent = DialogInterface.OnClickListener { dialog, _ ->
                dialog.dismiss()
                // Reached only when no album is visible, so leaving the screen is the only way out
                // besides Retry.
                closeActivity()
            }
        }

        storageError.setNegativeButton(msgTV, negativeButtonIntent)
        storageError.show()
    }

    private fun slideUp(view: RecyclerView) {
        // The adapter is rebuilt before the list becomes visible, so stale data is never shown.
        showRecyclerView()
        view.visibility = View.VISIBLE
    }

    private fun slideDown(view: RecyclerView) {
        // INVISIBLE keeps the list's layout space and leaves its adapter attached until the next
        // slideUp replaces it.
        view.visibility = View.INVISIBLE

    }

    /**
     * Same as showImageViewSlider but targets fab2; the direction is passed in by the caller.
     */
    private fun zoomImageView(direction: GuideViewConfig.Direction): GuideView {
        val guideView = GuideView(this)
        guideView.setGuideTitle(getString(R.string.zoom_image_view_title))
        guideView.setGuideDescription(getString(R.string.zoom_image_view_description))
        guideView.setGuideDirection(direction)
        guideView.setGuideColor(ContextCompat.getColor(this, R.color.curl_guideView_color))
        guideView.setGuideIcon(ContextCompat.getDrawable(this, R.drawable.ic_zoom)!!)
        guideView.setDismissIcon(ContextCompat.getDrawable(this, R.drawable.ic_failure)!!)
        guideView.setGuideTextColor(ContextCompat.getColor(this, R.color.curl_guideView_text_color))
        guideView.setTargetView(findViewById<FloatingActionButton>(ViewIds.fab2))
        guideView.setGuideListener { }
        return guideView
    }

    //Guide view zoom imageview For Landscape view
    private fun zoomImageViewLandscapeView(): GuideView {
        val guideView = GuideView(this)
        guideView.setGuideTitle(getString(R.string.zoom_image_view_title))
        guideView.setGuideDescription(getString(R.string.zoom_image_view_description))
        guideView.setGuideColor(ContextCompat.getColor(this, R.color.curl_guideView_color))
        guideView.setGuideIcon(ContextCompat.getDrawable(this, R.drawable.ic_zoom)!!)
        guideView.setDismissIcon(ContextCompat.getDrawable(this, R.drawable.ic_failure)!!)
        guideView.setGuideTextColor(ContextCompat.getColor(this, R.color.curl_guideView_text_color))
        guideView.setTargetView(findViewById<FloatingActionButton>(ViewIds.fab2))
        guideView.setGuideListener { }
        return guideView
    }

}
