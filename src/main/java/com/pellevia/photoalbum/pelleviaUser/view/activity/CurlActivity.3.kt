package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.os.Handler
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import app.database.DbHelper
import app.download.ImageDownloadCallback
import app.download.ImageDownloadListener
import app.download.ImageDownloadTask
import app.download.DownloadManager
import app.listener.ActionListener
import app.listener.ActionListener2
import app.image.ImageLoadListener

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.display.GuideListener
import com.pellevia.photoalbum.pelleviaUser.utils.display.GuideView
import com.pellevia.photoalbum.pelleviaUser.utils.display.GuideViewConfig
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.utils.NetworkUtils
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper

import `in`.pellevia.app.skphotography.R

@Suppress("NAME_SHADOWING", "LocalVariableName")
class CurlActivity : AppCompatActivity(), ActionListener2,
    ActionListener , ImageDownloadListener, ApiResponseListener ,
    ImageLoadListener {

    lateinit var curl: CurlView
    private var pageIndex = 1
    private var loadBitmap: Bitmap? = null
    private var albumOrientation = 0
    private var albumId: Int? = null
    private var dbHelper: DbHelper? = null
    private var totalUndownloadedImages: Int? = 1
    private var guideView1 = 0


    // Queues a download for every image of the album that is not downloaded yet;
    // when none are left the progress bar is hidden.
    private fun getUndownloadedUrls() {
        // dbHelper and albumId must be set before this runs. The !! operators throw otherwise.
        // Column 0 of each row is read as the image URL.
        var c = dbHelper!!.getAlbumImagesForDisplay(albumId!!)

        if (NetworkUtils.isInternetAvailable(this))
        {
            if (c != null && c.count > 0)
            {
                val percent: TextView = findViewById(R.id.progress_textView)
                // The progress text is reset before the downloads are queued.
                percent.text = "0%"

                // A cursor starts before its first row, so it must be moved to the first row
                // before the do-while reads it. The loop then handles every row exactly once.
                c.moveToFirst()
                AppLogger.log("DownloadImages in CL: ", c.getString(0).toString())
                 do {
                    AppLogger.log("CurlActivity: inside do while", c.getString(0).toString())
                    val cb = ImageDownloadCallback( this)
                    val url1 = c.getString(0)
                    val task = ImageDownloadTask(url1, 3, this, cb)
                    val networkManager = DownloadManager.getInstance()
                    // When no DownloadManager instance exists, the image is silently not queued.
                    if (networkManager != null) {
                        networkManager.enqueueImageDownloadTask(task)
                    }
                } while (c.moveToNext())
            }else{

                AppLogger.log("DownloadImages :", "inside if else")
                // An orientation of 1 takes the landscape path, which also reveals the extra fab
                // rows and may start the guide sequence.
                if(albumOrientation == 1){
                    setInvisibleProgressBarIfLandscape()
                }else{
                    setInvisibleProgressBar()
                }
            }

        }
        else
        {
            // Offline, the dialog appears only while the album still lacks original images.
            noInternetConnection()
        }

    }

    /**
     * This builds the music-button hint on fab5. The landscape variant below is the same except
     * that it sets no direction.
     */
    private fun listenMusic(direction: GuideViewConfig.Direction): GuideView {

        val guideView = GuideView(this)
        guideView.setTitle(getString(R.string.listen_music_title))
        guideView.setContentText(getString(R.string.listen_music_description))
        guideView.setDirection(direction)
        guideView.setGuideColor(ContextCompat.getColor(this, R.color.curl_guideView_color))
        guideView.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_music_note_black_24dp)!!)
        guideView.setDismissIcon(ContextCompat.getDrawable(this, R.drawable.ic_failure)!!)
        guideView.setGuideTextColor(ContextCompat.getColor(this, R.color.curl_guideView_text_color))
        guideView.setTargetView(findViewById<FloatingActionButton>(R.id.fab5))
        guideView.setGuideListener(object : GuideListener {
            // Dismissing the hint triggers no follow-up action.
            override fun onDismiss(view: View?) {
            }
        })

        return guideView

    }

    // GuideView for the music button in landscape view
    private fun listenMusicLandcapeView(): GuideView {
        //Creating the GuideView
        val guideView = GuideView(this)
        guideView.setTitle(getString(R.string.listen_music_title))
        guideView.setContentText(getString(R.string.listen_music_description))
        guideView.setGuideColor(ContextCompat.getColor(this, R.color.curl_guideView_color))

        guideView.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_music_note_black_24dp)!!)
        guideView.setDismissIcon(ContextCompat.getDrawable(this, R.drawable.ic_failure)!!)
        guideView.setGuideTextColor(ContextCompat.getColor(this, R.color.curl_guideView_text_color))
        guideView.setTargetView(findViewById<FloatingActionButton>(R.id.fab5))
        guideView.setGuideListener(object : GuideListener {
            override fun onDismiss(view: View?) {
            }
        })


        return guideView
    }


    private fun loadBitmap(width: Int, height: Int, index: Int, bitmap: Bitmap?): Bitmap? {
            return null
    }

    private fun loadBitmap1(width: Int, height: Int, index: Int, bitmap: Bitmap?): Bitmap? {

        return null
    }

    // Uses a Handler to animate the page flip; the button stays unclickable
    // until the flip finishes, to prevent repeated clicks
    @SuppressLint("ClickableViewAccessibility")
    private fun loadNextPageWithFlipAnimationLeftToRight() {
        // The button stays unclickable until the closing ACTION_UP below is dispatched, so a
        // second tap cannot start a second drag while one is still running.
        findViewById<ImageButton>(R.id.fab4).isClickable = false

        val handler = Handler()
        val uptimeMillis = SystemClock.uptimeMillis()
        val uptimeMillis1 = SystemClock.uptimeMillis()
        // The x position and the current event sit in one-element arrays so that the Runnable can
        // advance them across posts. The drag runs along the bottom edge of the curl view, from
        // its left edge toward its right edge.
        val x = intArrayOf(curl.left)
        val y = curl.bottom
        AppLogger.log("FAB4 current index",x.toString()+" "+y+" "+curl.right)
        // Every synthesized event reuses the same downTime and eventTime, captured once above.
        val event = arrayOf(MotionEvent.obtain(uptimeMillis, uptimeMillis1, MotionEvent.ACTION_DOWN, x[0].toFloat(), y.toFloat(), 0))
        //dispatch event one by one.
        curl.dispatchTouchEvent(event[0])
        val endLocation = curl.right
        // Each run sends one ACTION_MOVE and then steps x by 10 px, reposting every 2 ms. For
        // example, a view 1080 px wide takes about 108 moves, roughly 216 ms plus scheduling,
        // before the gesture ends.
        handler.postDelayed(object : Runnable {
            override fun run() {
                event[0] = MotionEvent.obtain(uptimeMillis, uptimeMillis1, MotionEvent.ACTION_MOVE, x[0].toFloat(), y.toFloat(), 0)
                // when ready, you can use dispatchTouchEvent of your activity;
                // or simply engage "onTouchEvent" method if you're in the class of curlview
                curl.dispatchTouchEvent(event[0])
                x[0] += 10
                if (x[0] < endLocation) {
                    handler.postDelayed(this, 2)
                } else {
                    // The gesture closes with ACTION_UP once x reaches or passes the right edge.
                    // Only then is fab4 clickable again.
                    event[0] = MotionEvent.obtain(uptimeMillis, uptimeMillis1, MotionEvent.ACTION_UP, x[0].toFloat(), y.toFloat(), 0)
                    curl.dispatchTouchEvent(event[0])
                    findViewById<ImageButton>(R.id.fab4).isClickable = true
                }
            }
        }, 1)
    }


    // Uses a Handler to animate the page flip; the button stays unclickable
    // until the flip finishes, to prevent repeated clicks
    @SuppressLint("ClickableViewAccessibility")
    private fun loadNextPageWithFlipAnimationRightToLeft() {
        // The same guard as the other flip, here on fab3.
        findViewById<ImageButton>(R.id.fab3).isClickable = false

        val handler = Handler()
        val uptimeMillis = SystemClock.uptimeMillis()
        val uptimeMillis1 = SystemClock.uptimeMillis()
        // This drag mirrors the left-to-right flip. It starts at the right edge on the top row of
        // the curl view and steps left until x is no longer greater than the left edge.
        val tempX = intArrayOf(curl.right)
        val curlTop = curl.top
        val curlLeft = curl.left
        val tempTouchEvent = arrayOf(MotionEvent.obtain(uptimeMillis, uptimeMillis1, MotionEvent.ACTION_DOWN, tempX[0].toFloat(), curlTop.toFloat(), 0))
        AppLogger.log("FAB3 current index",tempX.toString()+" "+curlTop+" "+curlLeft)
        //dispatch event one by one.
        curl.dispatchTouchEvent(tempTouchEvent[0])
        handler.postDelayed(object : Runnable {
            @SuppressLint("ClickableViewAccessibility")
            override fun run() {
                tempTouchEvent[0] = MotionEvent.obtain(uptimeMillis, uptimeMillis1, MotionEvent.ACTION_MOVE, tempX[0].toFloat(), curlTop.toFloat(), 0)
                // when ready, you can use dispatchTouchEvent of your activity;
                // or simply engage "onTouchEvent" method if you're in the class of curlview
                curl.dispatchTouchEvent(tempTouchEvent[0])
                tempX[0] -= 10
                if (tempX[0] > curlLeft) {
                    handler.postDelayed(this, 2)
                    AppLogger.log("inside if","inside")
                } else {
                    AppLogger.log("inside else","else")
                    // ACTION_UP is sent at the first x at or below curlLeft, and then fab3 is
                    // re-enabled.
                    tempTouchEvent[0] = MotionEvent.obtain(uptimeMillis, uptimeMillis1, MotionEvent.ACTION_UP, tempX[0].toFloat(), curlTop.toFloat(), 0)
                    curl.dispatchTouchEvent(tempTouchEvent[0])
                    findViewById<ImageButton>(R.id.fab3).isClickable = true
                }
                AppLogger.log("delay mills","delay")
            }
        }, 1)
    }

    /**
     * This builds the hint on fab4, the button that runs the left-to-right flip.
     */
    private fun moveLeftAlbumViewPage(direction: GuideViewConfig.Direction): GuideView {

        val guideView = GuideView(this)
        guideView.setTitle(getString(R.string.move_left_album_view_page_title))
        guideView.setContentText(getString(R.string.move_left_album_view_page_description))
        guideView.setDirection(direction)
        guideView.setGuideColor(ContextCompat.getColor(this, R.color.curl_guideView_color))

        guideView.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_chevron_left_arrow)!!)
        guideView.setDismissIcon(ContextCompat.getDrawable(this, R.drawable.ic_failure)!!)
        guideView.setGuideTextColor(ContextCompat.getColor(this, R.color.curl_guideView_text_color))
        guideView.setTargetView(findViewById<FloatingActionButton>(R.id.fab4))
        guideView.setGuideListener(object : GuideListener {
            override fun onDismiss(view: View?) {
            }
        })


        return guideView

    }

    /**
     * This builds the hint on fab3, the button that runs the right-to-left flip.
     */
    private fun moveRightAlbumViewPage(direction: GuideViewConfig.Direction): GuideView {

        val guideView = GuideView(this)
        guideView.setTitle(getString(R.string.move_right_album_view_page_title))
        guideView.setContentText(getString(R.string.move_right_album_view_page_description))
        guideView.setDirection(direction)
        guideView.setGuideColor(ContextCompat.getColor(this, R.color.curl_guideView_color))

        guideView.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_launcher_right_arrow)!!)
        guideView.setDismissIcon(ContextCompat.getDrawable(this, R.drawable.ic_failure)!!)
        guideView.setGuideTextColor(ContextCompat.getColor(this, R.color.curl_guideView_text_color))
        guideView.setTargetView(findViewById<FloatingActionButton>(R.id.fab3))
        guideView.setGuideListener(object : GuideListener {
            override fun onDismiss(view: View?) {
            }
        })


        return guideView

    }

    @SuppressLint("SetTextI18n")
    private fun noInternetConnection() {

        // The dialog is skipped entirely when the album has no missing original images.
        if (!dbHelper!!.hasNoOriginalImages(albumId!!)) {

            val alertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme).create()
            alertDialog.setTitle(resources.getString(R.string.you_are_offline))
            alertDialog.setMessage(resources.getString(R.string.check_connection))
            // Touches outside the dialog do not close it, so the user must pick Retry or Cancel.
            alertDialog.setCanceledOnTouchOutside(false)
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Retry", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    // The original-image download starts only if connectivity is back at the
                    // moment Retry is tapped.
                    if(NetworkUtils.isInternetAvailable( this@CurlActivity)){
                        alertDialog.dismiss()
                        downloadOriginalAlbumImages()
                    }
                }
            })
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface?, which: Int) {
                    alertDialog.dismiss()
                }
            })
            alertDialog.show()

        }

    }

    // Shows the download progress while original images are missing, otherwise hides the progress bar
    private fun setCustomProgressBar() {

        // The progress bar is only relevant while original images are still missing. Otherwise the
        // layout goes straight to its finished state.
        if (!dbHelper!!.hasNoOriginalImages(albumId!!)) {

            if (NetworkUtils.isInternetAvailable(this))
            {
                // The count of the album's image rows is stored as the total before setPercent
                // runs.
                totalUndownloadedImages = dbHelper!!.getAlbumImagesWithId(albumId!!).count

                AppLogger.log("notdownloaded", dbHelper!!.getNonOriginalImages().toString())
                setPercent()
            }
            else
            {
               checkInternet()
            }
        } else {
            AppLogger.log("notdownloaded", "not ")
            if(albumOrientation == 1){
                setInvisibleProgressBarIfLandscape()
            }else{
                setInvisibleProgressBar()
            }

        }
    }

    private fun setInvisibleProgressBar() {

        findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.progressBar_constraint).visibility = View.GONE
        findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fab_layout).visibility = View.VISIBLE

        // Music starts only once the progress bar is hidden, in both layouts.
        playMusic()

    }

    private fun setInvisibleProgressBarIfLandscape() {

        findViewById<androidx.constraintlayout.widget.ConstraintLayout>(R.id.progressBar_constraint).visibility = View.GONE
        findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fab_layout).visibility = View.VISIBLE

        findViewById<LinearLayout>(R.id.fabLayout4).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout3).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout5).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout6).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.fabLayout7).visibility = View.VISIBLE


        playMusic()

        // The guide sequence is shown once per install, keyed on this preference. The flag is
        // written as 1 even when the orientation is not 1 and the sequence was not started, so it
        // will not be shown later either.
        guideView1 = PreferenceHelper.getInt(this,"guideView_completed_album_bottom")
        if(guideView1 == 0){
            if(albumOrientation == 1){
                getSequence1().start()
            }

            PreferenceHelper.putInt(this, "guideView_completed_album_bottom", 1)
        }
    }


    // GuideView for the share button in landscape view
    private fun shareEventLandscapeView(): GuideView {
        //Creating the GuideView
        val guideView = GuideView(this)
        guideView.setTitle(getString(R.string.share_event_title))
        guideView.setContentText(getString(R.string.share_event_description))
        guideView.setGuideColor(ContextCompat.getColor(this, R.color.curl_guideView_color))

        guideView.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_share_black_24dp)!!)
        guideView.setDismissIcon(ContextCompat.getDrawable(this, R.drawable.ic_failure)!!)
        guideView.setGuideTextColor(ContextCompat.getColor(this, R.color.curl_guideView_text_color))
        guideView.setTargetView(findViewById<FloatingActionButton>(R.id.fab7))
        guideView.setGuideListener(object : GuideListener {
            override fun onDismiss(view: View?) {
            }
        })


        return guideView
    }

}
