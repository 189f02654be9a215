package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import app.database.DbHelper
import app.core.common.base.config.AlbumClickGate
import app.config.AppConfig
import app.download.ImageDownloadListener
import app.listener.ActionListener2 as CurlPageListener
import app.listener.ActionListener as CurlTouchListener

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.InsertAlbums
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.NetworkUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView

import `in`.pellevia.app.skphotography.R
import java.io.File

class CurlActivity1 : AppCompatActivity(), CurlPageListener,
        CurlTouchListener, ImageDownloadListener,
        ApiResponseListener {
    lateinit var curl: CurlView
    var currentIndexValue: Int = 0
    var bitmapImage: Bitmap? = null
    var bitmapImage1: Bitmap? = null
    var albumId: Int? = null
    var eventId: Int? = null
    var eventsRandomId: String? = null
    var imageNamesArrayListSize: Int = 0
    var folderPath: String? = null
    var eventsUrl: String? = null
    var image: File? = null
    var filePath: String?=null
    var filePath1: String?=null
    var image1: File? = null
    var eventsType: Int = 0
    var eventsPasscode: Int = 0
    var imageNames: Cursor? = null
    var canvas: Canvas? = null
    var a: Int = 1
    // Music button state: 0 = playing, 2 = stopped
    var i: Int = 0
    var clickedPosition: Int = 0
    private var mContext: Context? = null
    internal var albumName: String? = null
    var guideView:Boolean = false
    var guideView1:Int = 0
    var mPlayer: MediaPlayer? = null
    var imageNamesArrayList = ArrayList<String>()
    var bitmapHashMap = LinkedHashMap<String, Bitmap>()
    private var musicPlay: Boolean = false
    var length: Int = 0
    internal var isFABOpen: Boolean = false
    var isAlbumVisible: Boolean = false
    private var music: String? = null
    var albumType: Int? = null
    var imageArrayList = ArrayList<String>()
    private var onBackPressedValue: Boolean = false
    internal var dbHelper: DbHelper? = null
    var afd: AssetFileDescriptor? = null
    var albumOrientation: Int = 0
    private var projectFolder: File? = null

    override fun onPause() {
        // After back is pressed the saved page goes to 0, so the next open starts at the first
        // page instead of where the album was left.
        if (onBackPressedValue){
            PreferenceHelper.saveInt(mContext!!,"currentIndex",0)
        }else{
            PreferenceHelper.saveInt(mContext!!,"currentIndex",currentIndexValue)
        }
        AppLogger.log("On pause","on pause " +mPlayer)
        try {
        if (mPlayer != null) {
            // A playing track is paused and its position kept for onResume. A stopped one is
            // flipped to 0, so that if musicPlay is set, onResume's 0 branch pauses it again and
            // restores 2.
            when(i){
                0 -> {
                    findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                    i=2
                    mPlayer!!.pause()
                    length = mPlayer!!.currentPosition
                    musicPlay = true
                }
                2 -> {
                    i=0
                }
            }
        }
        }catch (e:Exception){}
        curl.onPause()
        super.onPause()
    }

    override fun onResume() {
        val index = PreferenceHelper.getInt(mContext!!, "currentIndex")
        curl.setCurrentIndex(index)
        if (isFABOpen) {
            findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView).visibility = View.VISIBLE
        }
        else{
            findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView).visibility = View.INVISIBLE
        }
        if (mPlayer != null) {
            AppLogger.log("Onresume","onresume")
            // musicPlay is set only when onPause paused a playing track, so a track the user never
            // started stays silent here.
            if (musicPlay) {
                AppLogger.log("musicPlay", "true")
                when (i) {
                    2 -> {
                        findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_note_black_24dp)
                        // length holds the playback position in milliseconds taken in onPause, so
                        // playback continues from there rather than from the start.
                        mPlayer!!.seekTo(length)
                        mPlayer!!.start()
                        i =0
                    }
                    0 -> {
                        findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                        mPlayer?.pause()
                        i=2
                    }
                }

            }
        }
        super.onResume()
        curl.onResume()
    }

    override fun onRetainCustomNonConfigurationInstance(): Any? {
        return curl.currentIndex
    }
    override fun onStart() {
        super.onStart()
        onStartContent()
    }

    fun onStartContent() {
        if (NetworkUtils.connectivity.isOnline(this)) {//Condition for Internet connection
            val updatedAtAndDownload = dbHelper?.getAlbumUpdatedAt(albumId!!)
            // A non-zero update stamp means the album already has local data, which is checked
            // against the server. Otherwise all images are requested through the API.
            if (updatedAtAndDownload != 0) {
                if (dbHelper?.areAllAlbumImagesOriginal(albumId!!)!!) {
                    checkImages()
                }
                checkForExistingAlbumImages(updatedAtAndDownload!!)
            }
            else
                callApiForGetAlbumImages(updatedAtAndDownload, true)
        } else {
            // Offline, the album opens from local images only when the database marks it eligible;
            // otherwise the connection prompt is shown.
            val isEligible = dbHelper?.isEligibleForViewAlbum2(albumId!!)!!
            if (isEligible) {
                checkImages()
            } else {
                checkInternet()
            }
        }
    }

    override fun onSuccess(requestCode: Int, response: Any) {
        val responseJs = Gson().toJson(response)
        // The response is turned back into JSON so the total image size can be checked against
        // free storage before anything is written; when space is short, nothing is inserted and
        // only the storage error is shown.
        if (AppLogger.hasEnoughStorage(this, InsertAlbums.sumImageSizes(responseJs))) {
            AppLogger.log("CurlActivityResult", responseJs.toString())
            InsertAlbums.updateAlbumImages2(responseJs.toString(), dbHelper!!, projectFolder!!)
            checkImages()
        } else {
            showStorageError()
        }
    }
    fun playMusic() {
        AppLogger.log("mPlayer",mPlayer.toString())
        if (mPlayer == null) {
            mPlayer = MediaPlayer()
        }
            AppLogger.log("mPlayer11",mPlayer.toString())
        if (mPlayer != null) {
            try {
                AppLogger.log("mPlayer112",mPlayer.toString())
                // AudioAttributes exist from API 21. Older devices can only select the music
                // stream.
                if (Build.VERSION.SDK_INT >= 21) {
                    AppLogger.log("mPlayer1121",mPlayer.toString())
                    val em = AudioAttributes.Builder()
                            .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build()
                    AppLogger.log("mPlayer1121i",mPlayer.toString())
                    mPlayer?.setAudioAttributes(em)
                    AppLogger.log("mPlayer1121i",mPlayer.toString())

                } else {
                    AppLogger.log("mPlayer1122",mPlayer.toString())
                    mPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
                }
                // Any value other than the empty string is taken as a path under the storage base
                // path; otherwise the bundled default_music.mp3 asset plays.
                if (music != "") {
                    AppLogger.log("Music if condition", AlbumClickGate.storage.basePath() + music)
                    mPlayer?.setDataSource(AlbumClickGate.storage.basePath() + music)
                    mPlayer?.prepare()
                    mPlayer?.start()
                    // When the track ends, the button shows the stop icon and i becomes 2,
                    // matching a user stop.
                    mPlayer?.setOnCompletionListener {
                        findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                        i=2
                    }
                    mPlayer?.setOnPreparedListener { mPlayer?.start() }
                } else {
                    AppLogger.log("Else condition", "default_music.mp3")
                    val assetFileDescriptor = assets.openFd("default_music.mp3")
                    afd = assetFileDescriptor

                    mPlayer?.setDataSource(afd!!.fileDescriptor, afd!!.startOffset, afd!!.length)
                    mPlayer?.prepare()
                    mPlayer?.start()
                    mPlayer?.setOnPreparedListener { mPlayer?.start() }
                    mPlayer?.setOnCompletionListener {
                        findViewById<FloatingActionButton>(R.id.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                        i=2
                    }

                }
            } catch (e1: IllegalStateException) {
                return
            }
        }
}
    fun setGifImage() {
    }
    fun saveWidthAndHeightInPreference(){
        // The view's width and height are 0 until it has been laid out, so this is only meaningful
        // after layout.
        PreferenceHelper.saveInt(this, AppConfig.keys.widthKey(),findViewById<CurlView>(R.id.curl_view).width)
        PreferenceHelper.saveInt(this, AppConfig.keys.heightKey(),findViewById<CurlView>(R.id.curl_view).height)
    }
    fun scaleDown(realImage: Bitmap, maxSize: Float, filter: Boolean): Bitmap {
        // The smaller ratio keeps the aspect and fits the longer side to maxSize. For example,
        // 4000x3000 with maxSize 1000 gives ratio 0.25 and 1000x750. Smaller images are enlarged:
        // 500x400 becomes 1000x800.
        val ratio = Math.min(maxSize / realImage.width, maxSize / realImage.height)
        val width = Math.round(ratio * realImage.width)
        val height = Math.round(ratio * realImage.height)
        val newBitmap = Bitmap.createScaledBitmap(realImage, width,
                height, filter)
        return newBitmap
    }
}
