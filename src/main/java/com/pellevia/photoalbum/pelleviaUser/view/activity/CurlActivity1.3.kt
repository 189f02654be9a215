package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.animation.Animator
import android.content.DialogInterface
import android.graphics.Bitmap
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
import app.listener.ActionListener2 as AlbumActionListener
import app.listener.ActionListener as AlbumViewListener
import app.download.ImageDownloadListener
import app.database.DbHelper
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevia.photoalbum.pelleviaUser.adapter.ImageSliderAdapter
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.NetworkUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.utils.guide.GuidePrompt
import com.pellevia.photoalbum.pelleviaUser.utils.display.GuideView
import `in`.pellevia.app.skphotography.R
import java.util.ArrayList

class CurlActivity1 : AppCompatActivity(), AlbumActionListener, AlbumViewListener, ImageDownloadListener,
    ApiResponseListener {
    /**
     * Given to ImageSliderAdapter as its data source in showRecyclerView.
     */
    private var mergedBitmapImageNameArrayList: ArrayList<Bitmap> = ArrayList()
    /**
     * Starts at 1 and is overwritten with the album's image count in setCustomProgressBar.
     */
    private var totalUndownloadedImages: Int? =1
    private var a: Int = 1
    private var isFABOpen: Boolean = false
    /**
     * Holds the stored bottom-guide flag: 0 means the sequence has not been marked completed.
     */
    private var guideView1: Int = 0
    private var albumOrientation: Int = 0
    private var albumId: Int? = null
    private var dbHelper: DbHelper? = null

    /**
     * The target button is looked up when this is called, so call it only after the content view
     * is set. The !! on each drawable throws if a resource cannot be loaded.
     */
    private fun moveLeftAlbumViewPage(listener: GuidePrompt.Listener):GuideView {
        return GuideView(this).apply {
            setTitle(getString(R.string.move_left_album_view_page_title))
            setDescription(getString(R.string.move_left_album_view_page_description))
            setListener(listener)
            setBackgroundColor(ContextCompat.getColor(this@CurlActivity1,R.color.curl_guideView_color))
            setIcon(ContextCompat.getDrawable(this@CurlActivity1,R.drawable.ic_chevron_left_arrow)!!)
            setCloseIcon(ContextCompat.getDrawable(this@CurlActivity1,R.drawable.ic_failure)!!)
            setTextColor(ContextCompat.getColor(this@CurlActivity1,R.color.curl_guideView_text_color))
            setTargetView(  this@CurlActivity1.findViewById<FloatingActionButton>(ViewIds.fab4))
            setListener(object : GuidePrompt.Listener {})
        }
    }

    /**
     * Same prompt as the left-page guide, but pointing at fab3 with the right-arrow icon.
     */
    private fun moveRightAlbumViewPage(listener: GuidePrompt.Listener):GuideView {
        return GuideView(this).apply {
            setTitle(getString(R.string.move_right_album_view_page_title))
            setDescription(getString(R.string.move_right_album_view_page_description))
            setListener(listener)
            setBackgroundColor(ContextCompat.getColor(this@CurlActivity1,R.color.curl_guideView_color))
            setIcon(ContextCompat.getDrawable(this@CurlActivity1,R.drawable.ic_launcher_right_arrow)!!)
            setCloseIcon(ContextCompat.getDrawable(this@CurlActivity1,R.drawable.ic_failure)!!)
            setTextColor(ContextCompat.getColor(this@CurlActivity1,R.color.curl_guideView_text_color))
            setTargetView(  this@CurlActivity1.findViewById<FloatingActionButton>(ViewIds.fab3))
            setListener(object : GuidePrompt.Listener {})
        }
    }

    private fun noInternetConnection(){
        // The offline dialog appears only while this album still has images without originals.
        // Otherwise there is nothing to download and going offline is ignored.
        if (!dbHelper!!.hasNoOriginalImages(albumId!!))
        {
            val alertDialog: AlertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme).create()
            alertDialog.setTitle(resources.getString(R.string.you_are_offline))
            alertDialog.setMessage(resources.getString(R.string.check_connection))
            // Tapping outside cannot close the dialog; only the Retry button acts on it.
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Retry", object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    // The dialog closes only once the network is back. getUndownloadedUrls still
                    // runs on every press, whether or not it closed.
                    if (NetworkUtils.isNetworkAvailable(this@CurlActivity1)) {
                        alertDialog.dismiss()
                    }
                    getUndownloadedUrls()
                }

            })
            alertDialog.show()
        }
    }

    /**
     * Three outcomes: downloads pending and online shows download progress; downloads pending and
     * offline goes to the connection check; nothing pending hides the progress bar and reveals the
     * album controls.
     */
    private fun setCustomProgressBar() {
        if(!dbHelper!!.hasNoOriginalImages(albumId!!))
        {
            if (NetworkUtils.isNetworkAvailable(this))
            {
                // Replaces the initial value of 1 with the count returned for this album before
                // the percentage is drawn.
                totalUndownloadedImages = dbHelper!!.getAlbumImagesWithId(albumId!!).count
                AppLogger.log("notdownloaded",dbHelper!!.getNonOriginalImages().toString())
                setPercent()
            }
            else
            {
                checkInternet()
            }
        }
        else
        {
            AppLogger.log("notdownloaded","not ")
            // An albumOrientation of 1 takes the landscape variants here, and gives a horizontal
            // slider in showRecyclerView.
            if (albumOrientation == 1)
            {
                setInvisibleProgressBarIfLandscape()
            }
            else
            {
                setInvisibleProgressBar()
            }
        }
    }

    private fun setInvisibleProgressBar() {
        findViewById<ConstraintLayout>(ViewIds.progressBar_constraint).visibility = View.GONE
        findViewById<ImageView>(ViewIds.activity_curl_studioLogo_imageView).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fab_layout).visibility = View.VISIBLE
        playMusic()
    }

    /**
     * Unlike the portrait variant, this also reveals fabLayout3 to fabLayout7 right away, then may
     * start the bottom guide sequence.
     */
    private fun setInvisibleProgressBarIfLandscape() {
        findViewById<ConstraintLayout>(ViewIds.progressBar_constraint).visibility = View.GONE
        findViewById<ImageView>(ViewIds.activity_curl_studioLogo_imageView).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fab_layout).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout4).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout3).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout5).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout6).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout7).visibility = View.VISIBLE
        playMusic()
        // The bottom guide sequence is shown only until it has been completed once
        guideView1 = PreferenceHelper.getInt(this, "guideView_completed_album_bottom")
        if (guideView1 == 0)
        {
            // The completed flag below is written even when this check skips the sequence, so the
            // sequence is never offered again after this point.
            if(albumOrientation == 1)
            {
                getSequence1().show()
            }
            // Written right after showing rather than when the user finishes it, so leaving
            // mid-sequence still counts as completed.
            PreferenceHelper.setInt(this, "guideView_completed_album_bottom", 1)
        }
    }

    /**
     * The landscape prompts take no listener argument; each sets only an empty
     * GuidePrompt.Listener.
     */
    private fun shareEventLandscapeView(): GuideView {
        return GuideView(this).apply {
            setTitle(getString(R.string.share_event_title))
            setDescription(getString(R.string.share_event_description))
            setBackgroundColor(ContextCompat.getColor(this@CurlActivity1,R.color.curl_guideView_color))
            setIcon(ContextCompat.getDrawable(this@CurlActivity1,R.drawable.ic_share_black_24dp)!!)
            setCloseIcon(ContextCompat.getDrawable(this@CurlActivity1,R.drawable.ic_failure)!!)
            setTextColor(ContextCompat.getColor(this@CurlActivity1,R.color.curl_guideView_text_color))
            setTargetView(  this@CurlActivity1.findViewById<FloatingActionButton>(ViewIds.fab7))
            setListener(object : GuidePrompt.Listener {})
        }
    }

    /**
     * Sets isFABOpen before the animations start, so a second tap made during the animation
     * already sees the menu as open.
     */
    private fun showFABMenu(){
        findViewById<ImageView>(ViewIds.activity_curl_studioLogo_imageView).visibility = View.GONE
        findViewById<ImageView>(ViewIds.activity_curl_small_studioLogo_imageView).visibility = View.VISIBLE
        isFABOpen = true
        findViewById<LinearLayout>(ViewIds.fabLayout1).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout2).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout3).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout4).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout5).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout6).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout7).visibility = View.VISIBLE
        // rotationBy is relative to the current angle, so this end callback snaps the button back
        // to exactly 180 degrees. Each open then leaves the same angle, even if an earlier
        // rotation was cut short.
        findViewById<FloatingActionButton>(ViewIds.fab).animate().rotationBy(180f).setListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                if(findViewById<FloatingActionButton>(ViewIds.fab).rotation != 180f)
                    findViewById<FloatingActionButton>(ViewIds.fab).rotation = 180f
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationStart(animator: Animator) {
            }
        })
        // Portrait fans layouts 1 to 4 upward by different dimens and layouts 5 to 7 sideways, so
        // no two buttons overlap.
        findViewById<LinearLayout>(ViewIds.fabLayout1).animate().translationY(resources.getDimension(R.dimen.standard_70))
        findViewById<LinearLayout>(ViewIds.fabLayout2).animate().translationY(resources.getDimension(R.dimen.standard_130))
        findViewById<LinearLayout>(ViewIds.fabLayout3).animate().translationY(resources.getDimension(R.dimen.standard_250))
        findViewById<LinearLayout>(ViewIds.fabLayout4).animate().translationY(resources.getDimension(R.dimen.standard_190))
        findViewById<LinearLayout>(ViewIds.fabLayout5).animate().translationX(resources.getDimension(R.dimen.standard))
        findViewById<LinearLayout>(ViewIds.fabLayout7).animate().translationX(resources.getDimension(R.dimen.standard1))
        findViewById<LinearLayout>(ViewIds.fabLayout6).animate().translationX(resources.getDimension(R.dimen.standard2))
    }

    private fun showFABMenuIfLandscape(){
        findViewById<ImageView>(ViewIds.activity_curl_studioLogo_imageView).visibility = View.GONE
        // Landscape hides both studio logos. Portrait swaps the large logo for the small one.
        findViewById<ImageView>(ViewIds.activity_curl_small_studioLogo_imageView).visibility = View.GONE
        isFABOpen = true
        findViewById<LinearLayout>(ViewIds.fabLayout1).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout2).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout5).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout6).visibility = View.VISIBLE
        findViewById<LinearLayout>(ViewIds.fabLayout7).visibility = View.VISIBLE
        // Same 180-degree snap as the portrait menu. The open state must end at the same angle in
        // both orientations.
        findViewById<FloatingActionButton>(ViewIds.fab).animate().rotationBy(180f).setListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animator: Animator) {
            }

            override fun onAnimationEnd(animator: Animator) {
                if(findViewById<FloatingActionButton>(ViewIds.fab).rotation != 180f)
                    findViewById<FloatingActionButton>(ViewIds.fab).rotation = 180f
            }

            override fun onAnimationCancel(animator: Animator) {
            }

            override fun onAnimationStart(animator: Animator) {
            }
        })
        // In landscape every item slides sideways, with offsets growing from 70 to 300. fabLayout3
        // and fabLayout4 are not moved here; they are made visible when the progress bar is
        // hidden.
        findViewById<LinearLayout>(ViewIds.fabLayout1).animate().translationX(resources.getDimension(R.dimen.standard_70))
        findViewById<LinearLayout>(ViewIds.fabLayout2).animate().translationX(resources.getDimension(R.dimen.standard_130))
        findViewById<LinearLayout>(ViewIds.fabLayout5).animate().translationX(resources.getDimension(R.dimen.standard_190))
        findViewById<LinearLayout>(ViewIds.fabLayout7).animate().translationX(resources.getDimension(R.dimen.standard_250))
        findViewById<LinearLayout>(ViewIds.fabLayout6).animate().translationX(resources.getDimension(R.dimen.standard_300))
    }

    /**
     * Points the slider guide at fab1. The landscape variant differs only in taking no listener
     * argument.
     */
    private fun showImageViewSlider(listener: GuidePrompt.Listener): GuideView {
        return GuideView(this).apply {
            setTitle(getString(R.string.show_image_view_slider_title))
            setDescription(getString(R.string.show_image_view_slider_description))
            setListener(listener)
            setBackgroundColor(ContextCompat.getColor(this@CurlActivity1,R.color.curl_guideView_color))
            setIcon(ContextCompat.getDrawable(this@CurlActivity1,R.drawable.ic_photo_library)!!)
            setCloseIcon(ContextCompat.getDrawable(this@CurlActivity1,R.drawable.ic_failure)!!)
            setTextColor(ContextCompat.getColor(this@CurlActivity1,R.color.curl_guideView_text_color))
            setTargetView(this@CurlActivity1.findViewById<FloatingActionButton>(ViewIds.fab1))
            setListener(object : GuidePrompt.Listener {})
        }
    }

    private fun showImageViewSliderLandscapeView(): GuideView {
        return GuideView(this).apply {
            setTitle(getString(R.string.show_image_view_slider_title))
            setDescription(getString(R.string.show_image_view_slider_description))
            setBackgroundColor(ContextCompat.getColor(this@CurlActivity1,R.color.curl_guideView_color))
            setIcon(ContextCompat.getDrawable(this@CurlActivity1,R.drawable.ic_photo_library)!!)
            setCloseIcon(ContextCompat.getDrawable(this@CurlActivity1,R.drawable.ic_failure)!!)
            setTextColor(ContextCompat.getColor(this@CurlActivity1,R.color.curl_guideView_text_color))
            setTargetView(this@CurlActivity1.findViewById<FloatingActionButton>(ViewIds.fab1))
            setListener(object : GuidePrompt.Listener {})
        }
    }

    /**
     * A new adapter is built on each call, and the layout manager follows the orientation:
     * horizontal for albumOrientation 1, vertical otherwise.
     */
    private fun showRecyclerView(){
        val imageSliderAdapter = ImageSliderAdapter(this, mergedBitmapImageNameArrayList)
        if (albumOrientation == 1)
            findViewById<RecyclerView>(ViewIds.imageview_slider_recyclerView).layoutManager =
                LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        else
            findViewById<RecyclerView>(ViewIds.imageview_slider_recyclerView).layoutManager =
                LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // Thumbnail events from the slider come back to this activity through its album listener
        // interfaces.
        imageSliderAdapter.setAlbumThumbnailListener(this)
        findViewById<RecyclerView>(ViewIds.imageview_slider_recyclerView).adapter = imageSliderAdapter
    }
}
