package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.res.AssetFileDescriptor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.AsyncTask
import android.os.Build
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import app.ViewIds
import app.config.AppConfig
import app.database.DbHelper
import app.image.ImageLoadListener
import app.listener.ActionListener
import app.listener.ActionListener2
import app.download.ImageDownloadListener

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.InsertAlbums
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.ClickedAlbumImagesList
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.SingleAlbumOriginalPhotoUrl
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.NetworkUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.utils.cache.BitmapCache
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskLruImageCache

import `in`.pellevia.app.skphotography.R

import kotlinx.coroutines.runBlocking

import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.lang.ref.SoftReference
import java.util.ArrayList
import java.util.LinkedHashMap

class GalleryCurlActivity : AppCompatActivity(), ActionListener2, ActionListener, ImageDownloadListener, ApiResponseListener, ImageLoadListener {
    lateinit var curl: CurlView
    var mPlayer: MediaPlayer? = null
    var canvas: Canvas? = null
    var b: Bitmap? = null
    var bitmapImage: Bitmap? = null
    var bitmapImage1: Bitmap? = null
    private var tmp: Bitmap? = null
    var curlViewHeight: Int? = null
    var curlViewWidth: Int? = null
    var a = 1


    internal var isFABOpen = false
    var imageNames: List<ClickedAlbumImagesList>? = null
    var imageNamesArrayList = ArrayList<String>()
    var imageNamesArrayListSize = 0
    var music: String? = null
    var eventsType: Int = 0
    var eventsRandomId: String? = null
    var eventId: Int? = null
    var albumId: Int? = null
    var albumType: Int? = null
    var eventsPasscode: Int = 0
    var eventsUrl: String? = null
    var guideView = false
    var guideView1: Int = 0
    var clickedPosition = 0
    lateinit var albumSize: String
    var i: Int = 0
    var afd : AssetFileDescriptor? = null

    internal var dbHelper: DbHelper? = null
    var currentIndexValue: Int = 0
    var cache: BitmapCache? = null
    var bitmapHashMap: LinkedHashMap<String, Bitmap> = LinkedHashMap()
    var bitmapHashMap1: LinkedHashMap<String, SoftReference<Bitmap>> = LinkedHashMap()
    var imageArrayList = ArrayList<String>()
    var albumImagesMap: LinkedHashMap<String, ArrayList<String>> = LinkedHashMap()

    internal var albumName: String? = null
    var curlViewGoneThread: Thread? = null
    var isAlbumVisible: Boolean = false

    var filePath: String? = null
    var filePath1: String? = null
    var image: File? = null
    var image1: File? = null
    var isActivityForeground: Boolean = true
    var decodedImagesCount = 0

    var albumOrientation = 0
    var imageDecodeImage: ImageDecodeImage? = null
    private val MESSAGE_CLOSE = 0
    var imageCache1: DiskLruImageCache? = null

    var folderPath: String? = null


    override fun onDestroy() {
        super.onDestroy()
       mPlayer?.release()
        // The cache task is handed MESSAGE_CLOSE only after the player is released, so teardown
        // never waits on a player that is still playing.
        CacheAsyncTask().execute(MESSAGE_CLOSE)
    }

    override fun onFailure(task: Int, response: Any) {
    }

    override fun onNetworkFailure(task: Int) {
    }

    override fun onStart() {
        super.onStart()
        AppLogger.log("On Start", "On start")
        onStartContent()
    }

    fun onStartContent() {
        // Blocks the calling thread until the stored last-updated value is read, because every
        // branch below depends on it.
        val lastUpdatedAt = runBlocking {
            onStartContentLastUpdatedAt(this@GalleryCurlActivity)
        }
        AppLogger.log("GalleryCurlActivity getLastUpdatedAtInAlbum: ", lastUpdatedAt.toString())

        // A value of 0 sends the album to the API with the flag set to true; any other value works
        // from what is already stored.
        if (lastUpdatedAt == 0) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                AppLogger.log("GalleryCurlActivity: ", "onStartContent() step 11")
                val progressBarConstraint: ConstraintLayout = findViewById(ViewIds.progressBar_constraint)
                progressBarConstraint.visibility = View.GONE
                callApiForGetAlbumImages(lastUpdatedAt!!, true)
            } else {
                AppLogger.log("GalleryCurlActivity: ", "onStartContent() step 12")
                checkInternet()
            }
        } else {
            AppLogger.log("GalleryCurlActivity: ", "onStartContent() step 1")
            // Albumid must be set before this point, or the !! throws.
            val isAllImageDownloaded = isAllImagesDownloaded(albumId!!)
            if (isAllImageDownloaded) {
                AppLogger.log("GalleryCurlActivity: ", "onStartContent() step 2")
                val albumLogoView: ImageView = findViewById(ViewIds.activity_curl_studioLogo_imageView)
                albumLogoView.visibility = View.VISIBLE
                if (NetworkUtils.isNetworkAvailable(this)) {
                    AppLogger.log("GalleryCurlActivity: ", "onStartContent() step 21")
                    // The update worker starts only when online, but the stored images are shown
                    // in both cases.
                    startAlbumUpdateWorker(lastUpdatedAt!!)
                }
                // This runs whether or not the worker was started, so the album opens offline too.
                checkForExistingAlbumImages(lastUpdatedAt!!)
                AppLogger.log("GalleryCurlActivity: ", "onStartContent() step 3")
            } else {
                AppLogger.log("GalleryCurlActivity: ", "onStartContent() step 4")
                if (NetworkUtils.isNetworkAvailable(this)) {
                    AppLogger.log("GalleryCurlActivity: ", "onStartContent() step 5")
                    checkImages()
                    AppLogger.log("GalleryCurlActivity: ", "onStartContent() step 6")
                } else {
                    // Offline, checkImages still runs on what is stored, and the network listener
                    // is registered before the user is told to connect.
                    AppLogger.log("GalleryCurlActivity: ", "onStartContent() step 7")
                    checkImages()
                    listenNetworkState()
                    AppLogger.showMessage(this, this.getString(R.string.try_to_connect))
                    AppLogger.log("GalleryCurlActivity: ", "onStartContent() step 8")
                }
                AppLogger.log("GalleryCurlActivity: ", "onStartContent() step 9")
            }
            AppLogger.log("GalleryCurlActivity: ", "onStartContent() step 10")
        }
    }




    override fun onSuccess(task: Int, response: Any) {
        // Only task 1 is handled; any other task id is ignored.
        if (task == 1) {
            AppLogger.log("GalleryCurlActivity Reponse", response.toString())
            // The storage check uses the size read from the response re-serialised to JSON.
            // Nothing is stored unless it passes.
            if (AppLogger.hasEnoughStorage(
                    this, InsertAlbums.getAlbumImagesData(
                        Gson().toJson(response)
                    )
                )
            ) {
                AppLogger.log("GalleryCurlActivity Reponse1", response.toString())
                // The response is stored before checkImages so that the check sees the new rows.
                runBlocking {
                    onSuccess1(this@GalleryCurlActivity, response)
                }
                checkImages()
            } else {
                AppLogger.log("GalleryCurlActivity showStorageError", response.toString())
                showStorageError()
            }
        }
    }

    fun playFromAsset(){
        afd = assets.openFd("default_music.mp3")
        // An asset is a slice of the packaged file, so the offset and length are needed to play
        // only this asset's bytes.
        mPlayer?.setDataSource(afd!!.fileDescriptor, afd!!.startOffset, afd!!.length)
        mPlayer?.prepare()
        mPlayer?.start()
        mPlayer?.setOnPreparedListener { mPlayer?.start() }
        // When playback ends, the music button shows the stop icon and i is set to 2.
        mPlayer?.setOnCompletionListener {
            val fab5: FloatingActionButton = findViewById(ViewIds.fab5)
            fab5.setImageResource(R.drawable.ic_music_stop_note_black_24dp)
            i = 2
        }
    }
    fun playFromLocale(musicFilePath : String){
        // The stream is opened here and handed to the player by descriptor.
        val fd = FileInputStream(File(musicFilePath))
        mPlayer?.setDataSource(fd.fd)
        mPlayer?.prepare()
        mPlayer?.start()
        mPlayer?.setOnCompletionListener {
            val fab5: FloatingActionButton = findViewById(ViewIds.fab5)
            fab5.setImageResource(R.drawable.ic_music_stop_note_black_24dp)
            i = 2
        }
        mPlayer?.setOnPreparedListener { mPlayer?.start() }
    }

    fun playMusic(){
        AppLogger.log("CurlActivity: ", "playMusic() step 1 " + music)
        // Only IllegalStateException is caught. An IOException from opening the file or the asset
        // still propagates.
        try {

            // One player is created and then reused on every later call.
            if (mPlayer == null) {
                mPlayer = MediaPlayer()
            }
            // AudioAttributes exists only from API 21; older versions fall back to the legacy
            // stream type.
            if (Build.VERSION.SDK_INT >= 21) {
                AppLogger.log("CurlActivity: ", "playMusic() step 1")
                val aa: AudioAttributes = AudioAttributes.Builder()
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
                AppLogger.log("CurlActivity: ", "playMusic() step 2")
                mPlayer?.setAudioAttributes(aa)
                AppLogger.log("CurlActivity: ", "playMusic() step 3")
            } else {
                AppLogger.log("CurlActivity: ", "playMusic() step 4")
                mPlayer?.setAudioStreamType(AudioManager.STREAM_MUSIC)
            }
            // An empty name means no album music, so the bundled default track plays.
            if (music != "") {
               // This path must match the one built in DownloadAlbumMusic.onPostExecute.
               val musicFilePath = this.getExternalFilesDir(null)?.absolutePath +
                        "/" + resources.getString(R.string.main_folder_name) + "/" + music
                val musicFile = File(musicFilePath)
                if (musicFile.exists()) {
                    playFromLocale(musicFilePath)
                } else {
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        // A download needs at least 1024 * 1024 = 1,048,576 bytes free; otherwise
                        // the default track plays.
                        if (AppLogger.hasEnoughStorage(this, 1024 * 1024L)) {
                            DownloadAlbumMusic().execute()
                        }else{
                            AppLogger.log("CurlActivity: ", "playMusic() step 5")
                            playFromAsset()
                        }

                    } else {
                        AppLogger.log("CurlActivity: ", "playMusic() step 5")
                        playFromAsset()
                    }
                }
            } else {
                AppLogger.log("CurlActivity: ", "playMusic() step 6")
                playFromAsset()
            }
        } catch (e: IllegalStateException) {
             }
    }

    inner class DownloadAlbumMusic : AsyncTask<String, Int, Boolean>() {
        override fun doInBackground(vararg params: String?): Boolean {
            return false
        }
        /**
         * Runs on the main thread. It plays the local file only when the background step returned
         * true, and the default track otherwise.
         */
        override fun onPostExecute(isMusicDownloaded: Boolean?) {
            super.onPostExecute(isMusicDownloaded)
            val musicLocalFilePath = getExternalFilesDir(null)?.absolutePath +
                    "/" + resources.getString(R.string.main_folder_name) + "/" + music
            if (isMusicDownloaded!!) {
                playFromLocale(musicLocalFilePath)
            }else{

                playFromAsset()
            }
        }
    }

    /**
     * The view reports 0 for both width and height until it has been laid out, so call this
     * afterwards.
     */
    fun saveWidthAndHeightInPreference(){
        PreferenceHelper.saveInt(this, AppConfig.albumHeight, findViewById<CurlView>(ViewIds.curl_view).width)
        PreferenceHelper.saveInt(this, AppConfig.albumWidth, findViewById<CurlView>(ViewIds.curl_view).height)
    }

    override fun setDecodedImageInBitmap(imageName: String, bitmap: Bitmap){
        imageCache1?.putBitmap(imageName, tmp)
        // Once every image is decoded, fill the pages and reload the cover image into the cache
        if (imageNamesArrayList.size + 1 == decodedImagesCount) {
                // Example: with 10 names in imageNamesArrayList, this block runs when
                // decodedImagesCount reaches 11.
                fillPage()
                val listOfAlbumImageWithoutCoverAndBack = runBlocking{ setDecodedImageInBitmap1(this@GalleryCurlActivity) }
                // With no images besides the cover and back, decoding starts again with an empty
                // argument.
                if (listOfAlbumImageWithoutCoverAndBack.isEmpty()) {
                    ImageDecodeImage().execute("")
                }else{
                    val coverImage: SingleAlbumOriginalPhotoUrl = runBlocking{ setDecodedImageInBitmapCoverimageData(this@GalleryCurlActivity) }
                    val coverImageStringWithExtension = coverImage.image + coverImage.image_extension
                    // The name is empty only when both the image and its extension are empty; in
                    // that case the cache is left as it is.
                    if (coverImageStringWithExtension!=""){
                        val folderPath: String? = getExternalFilesDir(null)?.toString()
                        val file = File(folderPath,getString(R.string.main_folder_name) +"/"+coverImageStringWithExtension )

                        // The old entry is removed first, so the freshly decrypted cover replaces
                        // it under the same key.
                        imageCache1?.removeBitmap(coverImageStringWithExtension)
                        imageCache1?.putBitmap(coverImageStringWithExtension, EncryptAndDecryptFiles.decryptBitmap(file, this@GalleryCurlActivity))
                    }
                }
            }
    }
}
