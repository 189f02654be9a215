package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Context
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.media.MediaPlayer
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import app.core.common.base.config.AlbumClickGate
import app.image.ImageLoadListener
import app.listener.ActionListener
import app.listener.ActionListener2
import app.download.ImageDownloadListener
import app.database.DbHelper
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.InsertAlbums
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.NetworkUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import `in`.pellevia.app.skphotography.R
import java.io.File
import java.io.FileInputStream

/**
 * Shows an album's pages in a CurlView with background music, and refreshes or downloads the
 * album's images through the API callbacks below.
 */
class CurlActivity : AppCompatActivity(),
    ActionListener2,
    ActionListener, ImageDownloadListener, ApiResponseListener, ImageLoadListener {

    private var albumId: Int? = null
    private var pageIndex = 1
    private var albumName: String? = null
    private var isFABOpen = false
    private var musicPlay = false
    // Music button state: 0 while playing, 2 while paused or stopped
    private var imageIndex: Int = 0
    private var mPlayer: MediaPlayer? = null
    /**
     * Playback position in milliseconds, taken from MediaPlayer.currentPosition when onPause
     * pauses the music. onResume seeks back to it.
     */
    private var length: Int = 0
    private var image: File? = null
    private var onBackPressedValue = false
    private var eventsPasscode: Int = 0
    private var eventsType: Int = 0

    private var eventsUrl: String? = null
    private var eventsRandomId: String? = null
    private var albumType: Int? = null
    private var lastUpdatedAt: Int? = null
    private var orientation: String? = null
    private var eventId: Int? = null
    lateinit var albumSize: String

    lateinit var curl: CurlView

    private var afd: AssetFileDescriptor? = null
    private var currentIndexValue = 0
    private var dbHelper: DbHelper? = null

    private var music: String? = null

    private var mContext: Context? = null

    private var projectFolder: File? = null

    private val MESSAGE_FLUSH = 0




    override fun onPause() {
        AlbumClickGate.gate.setPaused(true)
        AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onPause() step 1")
        AppLogger.Log2.log("CurlActivity: ", "${AlbumClickGate.gate.isPaused()}")
        AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onPause() step 2")

        // Leaving through back saves page 0, so the next open starts at the first page. Any other
        // pause saves currentIndexValue. onResume reads the saved value back into
        // curl.currentIndex.
        if (this.onBackPressedValue) {
            PreferenceHelper.putInt(mContext!!,"currentIndex",0)
        } else {
            PreferenceHelper.putInt(mContext!!,"currentIndex",currentIndexValue)
        }
        AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onPause() step 3")
        AppLogger.Log2.log("On pause", "on pause $mPlayer")
        AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onPause() step 4")
        // Exceptions from pause() or currentPosition are swallowed so that curl.onPause() and
        // super.onPause() still run.
        try {
            if (mPlayer != null) {
                AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onPause() step 5")
                if (imageIndex == 0) {
                    AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onPause() step 6")
                    findViewById<FloatingActionButton>(R.id.fab5)
                        .setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                    imageIndex = 2
                    mPlayer.let {
                        it!!.pause()
                        AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onPause() step 7")
                        length = mPlayer!!.currentPosition
                        // In the shown code this is set only here, so onResume only touches the
                        // player when music was playing at a pause.
                        musicPlay = true
                        AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onPause() step 8")
                    }
                } else if (imageIndex == 2) {
                    // Flipping 2 to 0 here lets the imageIndex == 0 branch in onResume pause again
                    // and set 2. So music the user had stopped stays stopped after a resume.
                    AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onPause() step 9")
                    imageIndex = 0
                }
            }
        } catch (e: Exception) {
        }

        curl.onPause()
        AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onPause() step 10")

        super.onPause()
        CacheAsyncTask().execute(MESSAGE_FLUSH)
    }

    override fun onResume() {
        AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onResume() step 1")
        // Must run before curl.onResume() so the view reopens on the page stored in onPause.
        curl.currentIndex = PreferenceHelper.getInt(mContext!!,"currentIndex")
        AppLogger.Log2.log("CurlActivity: ", if (isFABOpen) "AlbumMusic onResume() step 2" else "AlbumMusic onResume() step 3")
        val pp = findViewById<ImageView>(R.id.activity_curl_small_studioLogo_imageView)
        pp.visibility = View.INVISIBLE
        AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onResume() step 4")
        if (mPlayer != null) {
            AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onResume() step 5")
            AppLogger.Log2.log("Onresume", "onresume")
            if (musicPlay) {
                AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onResume() step 6")
                AppLogger.Log2.log("musicPlay", "true")
                if (imageIndex == 2) {
                    AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onResume() step 7")
                    findViewById<FloatingActionButton>(R.id.fab5)
                        .setImageResource(R.drawable.ic_music_note_black_24dp)
                    // Seeking to the stored position makes playback continue where it was paused
                    // instead of from the start.
                    mPlayer!!.seekTo(length)
                    mPlayer!!.start()
                    imageIndex = 0
                } else if (imageIndex == 0) {
                    AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onResume() step 8")
                    findViewById<FloatingActionButton>(R.id.fab5)
                        .setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                    mPlayer?.pause()
                    imageIndex = 2
                }
                AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onResume() step 9")
            }
            AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onResume() step 10")
        }
        AppLogger.Log2.log("CurlActivity: ", "AlbumMusic onResume() step 11")
        super.onResume()
        curl.onResume()
    }

    /**
     * Returns the current page so it can be handed back to the new instance after a configuration
     * change.
     */
    override fun onRetainCustomNonConfigurationInstance(): Any {
        return curl.currentIndex
    }

    override fun onStart() {
        super.onStart()
        AppLogger.Log2.log("On Start", "On start")
        onStartContent()
    }

        fun onStartContent() {
            val lastUpdatedAt = dbHelper?.getAlbumUpdatedAt(albumId!!)
            // Only an updated-at value of exactly 0 takes the else branch, which fetches the full
            // image list from the API, or asks for a connection when offline.
            if (lastUpdatedAt == null || lastUpdatedAt != 0) {
                AppLogger.Log2.log("CurlActivity: ", "onStartContent() step 1")
                // When every image is original, stored images are shown whether or not the device
                // is online. The update worker starts only when online.
                if (dbHelper?.areAllAlbumImagesOriginal(albumId!!)!!) {
                    AppLogger.Log2.log("CurlActivity: ", "onStartContent() step 2")
                    val studioLogo = findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView)
                    studioLogo.visibility = View.VISIBLE
                    if (NetworkUtils.connectivity.isOnline(this)) {
                        AppLogger.Log2.log("CurlActivity: ", "onStartContent() step 21")
                        startAlbumUpdateWorker(lastUpdatedAt!!)
                    }
                    checkForExistingAlbumImages(lastUpdatedAt!!)
                    AppLogger.Log2.log("CurlActivity: ", "onStartContent() step 3")
                } else {
                    AppLogger.Log2.log("CurlActivity: ", "onStartContent() step 4")
                    if (NetworkUtils.connectivity.isOnline(this)) {
                        AppLogger.Log2.log("CurlActivity: ", "onStartContent() step 5")
                        checkImages()
                        AppLogger.Log2.log("CurlActivity: ", "onStartContent() step 6")
                    } else {
                        AppLogger.Log2.log("CurlActivity: ", "onStartContent() step 7")
                        checkImages()
                        listenNetworkState()
                        AppLogger.Log2.showToast(this,
                            getString(R.string.try_to_connect)
                        )
                        AppLogger.Log2.log("CurlActivity: ", "onStartContent() step 8")
                    }
                    AppLogger.Log2.log("CurlActivity: ", "onStartContent() step 9")
                }
                AppLogger.Log2.log("CurlActivity: ", "onStartContent() step 10")
            } else {
                if (NetworkUtils.connectivity.isOnline(this)) {
                    AppLogger.Log2.log("CurlActivity: ", "onStartContent() step 11")
                    findViewById<ConstraintLayout>(R.id.progressBar_constraint).visibility =
                        View.GONE
                    callApiForGetAlbumImages(lastUpdatedAt!!, true)
                } else {
                    AppLogger.Log2.log("CurlActivity: ", "onStartContent() step 12")
                    checkInternet()
                }

            }
        }


        fun onStartContent1() {

            if (NetworkUtils.connectivity.isOnline(this)) {
                val lastUpdatedAt = if (dbHelper != null) {
                    dbHelper?.getAlbumUpdatedAt(albumId!!)
                } else {
                    null
                }
                // The same 0 rule as in onStartContent. A null value skips this fetch.
                if ((lastUpdatedAt != null) && (lastUpdatedAt == 0)) {
                    findViewById<ConstraintLayout>(R.id.progressBar_constraint).visibility =
                        View.GONE
                    callApiForGetAlbumImages(lastUpdatedAt, true)
                    return
                }
                if (dbHelper?.areAllAlbumImagesOriginal(albumId!!)!!) {
                    findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility =
                        View.VISIBLE
                    checkForExistingAlbumImages(lastUpdatedAt!!)
                    return
                } else {
                    val studioLogo = findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView)
                    studioLogo.visibility = View.GONE
                }
            } else {
                // Offline, images are shown only when the album is eligible. Otherwise the user is
                // asked to connect.
                if (!dbHelper?.isEligibleForViewAlbum2(albumId!!)!!) {
                    checkInternet()
                    return
                }
            }
            checkImages()
        }

        //--------------------------------------- API Call Response -------------------------------------------------//

            override fun onSuccess(apiRequestCode: Int, response: Any) {
                when (apiRequestCode) {

                    // Images with status "success" and one of the listed types get new URLs.
                    // Failed images of type 12 or 2 are deleted. All other images are left
                    // unchanged.
                    REFRESH_ALBUM_IMAGES -> {
                        response as RefreshImageUrl
                        AppLogger.Log2.log("DownloadImagesActivity :","inside onSuccess 1")
                        for (image in response.data.images) {
                            //Update images from Server
                            if (image.status == "success" ) {
                                AppLogger.Log2.log("USER_ALBUMS :"," " + image.id + " " + image.type)
                                if (image.type == 12 ||
                                    image.type == 0 ||
                                    image.type == 2 ||
                                    image.type == 6 ||
                                    image.type == AppConstants.imageType) {
                                    dbHelper?.updateImageUrls(image.id,
                                        image.detail.original_url,
                                        image.detail.thumb_url)
                                }
                            }
                            else{
                                if (image.type == 12 ||
                                    image.type == 2) {
                                    dbHelper?.deleteAlbumImageById(image.id)
                                }
                            }
                        }
                        // Restarts this activity with the same extras so the album reloads with
                        // the refreshed URLs. finish() drops the current instance. "updated_at" is
                        // taken from the field, not from the local read in onStartContent.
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
                        finish()
                    }
                    GET_ALBUMS_IMAGES_REQUEST_CODE -> {
                        Gson().toJson(response)
                        // The required size is summed from the JSON form of the response. When
                        // storage is short, nothing is inserted and only the error is shown.
                        val size = InsertAlbums.sumImageSizes(Gson().toJson(response))
                        if (!AppLogger.Log2.hasEnoughStorage(this, size)) {
                            showStorageError()
                        } else {
                            InsertAlbums.updateAlbumImages2(Gson().toJson(response),
                                dbHelper!!, projectFolder!!)
                            checkImages()
                        }

                    }
                }
            }

        fun playFromAsset() {
            // openFd only works for assets stored uncompressed in the package. The offset and
            // length restrict playback to this asset's bytes inside the package file.
            afd = assets.openFd("default_music.mp3")
            mPlayer?.setDataSource(
                afd!!.fileDescriptor, afd!!.startOffset,
                afd!!.length
            )

            // prepare() is synchronous, so start() can follow directly.
            mPlayer?.prepare()
            mPlayer?.start()
            mPlayer?.setOnPreparedListener { mPlayer?.start() }
            // When the track ends, the button switches to the stop-note icon.
            mPlayer?.setOnCompletionListener {
                findViewById<FloatingActionButton>(R.id.fab5)
                    .setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                setI(2)
            }
        }

        fun playFromLocale(musicFilePath: String) {
            val fis = FileInputStream(File(musicFilePath))
            mPlayer?.setDataSource(fis.fd)
            mPlayer?.prepare()
            mPlayer?.start()
            mPlayer?.setOnCompletionListener {
                findViewById<FloatingActionButton>(R.id.fab5)
                    .setImageResource(R.drawable.ic_music_stop_note_black_24dp)
                setI(2)
            }
            mPlayer?.setOnPreparedListener { mPlayer?.start() }
        }

    companion object{
        /**
         * These request codes tell onSuccess which API call a response belongs to.
         */
        private const val REFRESH_ALBUM_IMAGES = 2

        private const val GET_ALBUMS_IMAGES_REQUEST_CODE = 1

    }




}
