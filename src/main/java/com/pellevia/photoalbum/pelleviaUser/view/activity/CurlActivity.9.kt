package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.annotation.SuppressLint
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import app.ViewIds
import app.core.common.base.config.AlbumClickGate
import app.config.AppConfig
import app.database.DbHelper
import app.download.ImageDownloadListener
import app.listener.ActionListener
import app.listener.ActionListener2
import app.image.ImageLoadListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.NetworkUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskLruImageCache
import com.pellevia.photoalbum.pelleviaUser.utils.cache.BitmapCache
import `in`.pellevia.app.skphotography.R
import java.io.File
import java.lang.ref.SoftReference

class CurlActivity : AppCompatActivity(), ActionListener2, ActionListener, ImageDownloadListener,
    ApiResponseListener, ImageLoadListener {

    lateinit var curl: CurlView
    var cache: BitmapCache? = null
    var isAlbumVisible: Boolean = false
    internal var isFABOpen: Boolean = false
    var clickedPosition: Int = 0
    var decodedImagesCount: Int = 0
    var imageNamesArrayList: ArrayList<String> = ArrayList<String>()
    var bitmapHashMap: LinkedHashMap<String, Bitmap> = LinkedHashMap<String, Bitmap>()
    var bitmapHashMap1: LinkedHashMap<String, SoftReference<Bitmap>> =
        LinkedHashMap<String, SoftReference<Bitmap>>()

    var tmp: Bitmap? = null

    var imageArrayList: ArrayList<String> = ArrayList<String>()

    var image1: File? = null
    var filePath1: String? = null

    var albumImagesMap: LinkedHashMap<String, ArrayList<String>> = LinkedHashMap<String, ArrayList<String>>()

    var bitmapImage1: Bitmap? = null

    var guideView1: Int = 0

    var isActivityForeground: Boolean = true

    var eventsRandomId: String? = null

    lateinit var albumSize: String

    var afd: AssetFileDescriptor? = null
    var albumId: Int? = null
    internal var albumName: String? = null
    var albumOrientation: Int = 0
    var albumType: Int? = null
    var b: Bitmap? = null
    var bitmapImage: Bitmap? = null
    var canvas: Canvas? = null
    var curlViewGoneThread: Thread? = null
    var curlViewHeight: Int? = null
    var curlViewWidth: Int? = null
    var currentIndexValue: Int = 0
    internal var dbHelper: DbHelper? = null
    var eventId: Int? = null
    var eventsPasscode: Int = 0
    var eventsType: Int = 0
    var eventsUrl: String? = null
    var filePath: String? = null
    var folderPath: String? = null
    var guideView: Boolean = false
    var i: Int = 0
    var image: File? = null
    var imageCache1: DiskLruImageCache? = null
    var imageDecodeImage: ImageDecodeImage? = null
    var imageNames: Cursor? = null
    var imageNamesArrayListSize: Int = 0
    var mPlayer: MediaPlayer? = null
    var music: String? = null
    var a: Int = 1

    /*
    This function helps to play music of specific album
    */
    @SuppressLint("NewApi")
    fun playMusic() {
        AppLogger.e("CurlActivity: ", "playMusic() step 1 $music")

        try {

            // The existing player is reused, so repeated calls configure the same instance instead
            // of creating another one.
            if (mPlayer == null) {
                mPlayer = MediaPlayer()
            }

            // On API 21 and later the stream is described with AudioAttributes, and the legacy
            // music stream type is kept so volume handling still maps to the music stream. Older
            // devices only have the stream-type call below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                AppLogger.e("CurlActivity: ", "playMusic() step 1")
                val audioAttributes = AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
                AppLogger.e("CurlActivity: ", "playMusic() step 2")
                mPlayer?.setAudioAttributes(audioAttributes)
                AppLogger.e("CurlActivity: ", "playMusic() step 3")
            } else {
                AppLogger.e("CurlActivity: ", "playMusic() step 4")
                mPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            }

            // Only an exactly empty music name selects the bundled default track. Any other value
            // is treated as a file name to look for locally.
            if (music == "") {
                AppLogger.e("CurlActivity: ", "playMusic() step 6")

                playFromAsset()
            } else {
                //Check album music in external files directory
                val dir = getExternalFilesDir(null)
                // The local copy is expected at <external files dir>/<main_folder_name>/<music>,
                // the same folder used for album images.
                val sourcePath = (dir?.absolutePath + "/"
                        + resources.getString(R.string.main_folder_name)) + "/" + music

                if (File(sourcePath).exists()) {
                    playFromLocale(sourcePath)
                } else {
                    //Проверить_мобильные_данные

                    // Download only when online and at least 1 MB is free
                    if (NetworkUtils.isFbOn(this) && AppLogger.hasFreeSpace(this, 1048576L)) {
                        DownloadAlbumMusic().execute()
                    } else {
                        AppLogger.e("CurlActivity: ", "playMusic() step 5")
                        playFromAsset()
                    }
                }
            }
        } catch (e: IllegalStateException) {
        }
    }

    /*
    This function helps to play album music from the server, or the default music
    */
    fun playMusic1() {

        // When offline this does nothing at all, not even the default track.
        if (NetworkUtils.isFbOn(this)) {

            AppLogger.e("mPlayer", "$mPlayer")
            if (mPlayer == null) {
                mPlayer = MediaPlayer()

            }
            AppLogger.e("mPlayer11", "$mPlayer")

            if (mPlayer != null) {
                try {
                    AppLogger.e("mPlayer112", "$mPlayer")

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        AppLogger.e("mPlayer1121", "$mPlayer")
                        val audioAttributes = AudioAttributes.Builder()
                            .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build()

                        AppLogger.e("mPlayer1121i", "$mPlayer")
                        mPlayer?.setAudioAttributes(audioAttributes)

                        AppLogger.e("mPlayer1121i", "$mPlayer")
                    } else {
                        AppLogger.e("mPlayer1122", "$mPlayer")
                        mPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
                    }
                    if (music != "") {
                        AppLogger.e(
                            "Music if condition",
                            AlbumClickGate.getEventUrl() + "$music"
                        )
                        // The stream URL is event URL + event random id + "/" + albumId +
                        // "/audio/" + music. eventId must be set before this runs or the !!
                        // throws.
                        val musicUrl1 = AlbumClickGate.getEventUrl() + (dbHelper?.getEventRandomId(eventId!!)) + '/' + albumId + "/audio/" + (music)
                        AppLogger.e("CurlActivity: ", "music url : $musicUrl1")
                        mPlayer?.setDataSource(musicUrl1)
                        // prepare() is synchronous, so it blocks until the remote stream can play,
                        // and start() then begins playback at once.
                        mPlayer?.prepare()
                        mPlayer?.start()

                        // Playback is not looped, so when the track ends fab5 switches to the
                        // stopped-music icon.
                        mPlayer?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                            override fun onCompletion(mp: MediaPlayer) {
                                findViewById<FloatingActionButton>(ViewIds.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                                i = 2
                            }
                        })

                        mPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                            override fun onPrepared(mp: MediaPlayer) {
                                mPlayer?.start()
                            }
                        })
                    } else {
                        AppLogger.e("Else condition", "default_music.mp3")

                        // An asset descriptor can point into the packed APK, so the start offset
                        // and length must be passed. Without them playback would read from the
                        // start of the whole package file.
                        afd = this@CurlActivity.assets.openFd("default_music.mp3")
                        mPlayer?.setDataSource(afd!!.fileDescriptor, afd!!.startOffset, afd!!.length)
                        mPlayer?.prepare()
                        mPlayer?.start()

                        mPlayer?.setOnPreparedListener(object : MediaPlayer.OnPreparedListener {
                            override fun onPrepared(mp: MediaPlayer) {
                                mPlayer?.start()
                            }
                        })

                        mPlayer?.setOnCompletionListener(object : MediaPlayer.OnCompletionListener {
                            override fun onCompletion(mp: MediaPlayer) {
                                findViewById<FloatingActionButton>(ViewIds.fab5).setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                                i = 2
                            }
                        })
                    }
                } catch (e: IllegalStateException) {
                }
            }
        }
    }

    /*
    This function helps to save width and height of curl in local
    */
    fun saveWidthAndHeightInPreference() {
        // The view must already be laid out when this is called. Before layout, width and height
        // are 0 and zeros would be stored.
        PreferenceHelper.setPref(
            this, AppConfig.WIDTH,
            findViewById<CurlView>(ViewIds.curl_view).width
        )
        PreferenceHelper.setPref(
            this, AppConfig.HEIGHT,
            findViewById<CurlView>(ViewIds.curl_view).height
        )
    }

    /*
    This function helps to scale down the image
    */
    fun scaleDown(realImage: Bitmap, maxImageSize: Float, filter: Boolean): Bitmap {
        // The smaller ratio keeps the whole image inside a maxImageSize square and keeps its
        // aspect ratio. For example, 4000x3000 with max 1000 gives ratio 0.25 and a 1000x750
        // result. A 500x250 image gives ratio 2 and is enlarged to 1000x500.
        val ratio = Math.min(
            maxImageSize / realImage.width,
            maxImageSize / realImage.height
        )
        val width = Math.round(ratio * realImage.width)
        val height = Math.round(ratio * realImage.height)
        val newBitmap = Bitmap.createScaledBitmap(realImage, width, height, filter)
        return newBitmap
    }

    /*
    This function helps to set image in local
    */
    override fun setDecodedImageInBitmap(imageName: String, bitmap: Bitmap) {
        if (imageCache1 != null) {
            imageCache1?.put(imageName, tmp)
        }

        // The page is filled only when decodedImagesCount reaches the name count plus one. With 10
        // names that happens at 11, and only on that exact value.
        if ((imageNamesArrayList.size + 1) == decodedImagesCount) {
            fillPage()

            var cs: Cursor? = null
            cs = dbHelper?.getAlbumImagesForDisplay(albumId!!)
            // dbHelper and albumId must be set here, or the !! calls throw. An album with no
            // display images starts ImageDecodeImage with an empty argument instead of refreshing
            // the cover.
            if (cs!!.count == 0) {
                ImageDecodeImage().execute("")
            } else {
                var albumCoverImage: String? = null

                albumCoverImage = dbHelper?.getAlbumCoverImage(albumId!!)

                // An empty cover name skips the refresh, but a null one passes this check, because
                // null is not equal to "".
                if (albumCoverImage != "") {
                    val dir = getExternalFilesDir(null)
                    val to = File(
                        dir?.toString(), getString(R.string.main_folder_name) + "/" + albumCoverImage
                    )

                    // The old entry is removed first, so the freshly decrypted cover replaces the
                    // cached one instead of an earlier copy being kept.
                    if (imageCache1 != null) {
                        imageCache1!!.remove(albumCoverImage)
                    }

                    if (imageCache1 != null) {
                        imageCache1?.put(
                            albumCoverImage,
                            EncryptAndDecryptFiles.decryptFile(to, this)
                        )
                    }
                }
            }
        }
    }

    fun setGifImage() {

    }

}
