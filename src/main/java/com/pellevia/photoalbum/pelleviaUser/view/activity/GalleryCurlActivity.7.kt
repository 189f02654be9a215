package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.os.PowerManager
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetUnDownloadedImageUrlworker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.UpdateAlbumImagesWorker
import app.image.ImageLoadListener
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants
import app.listener.ActionListener
import app.listener.ActionListener2
import app.download.ImageDownloadListener
import com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels.ClickedAlbumImagesList
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskLruImageCache
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.utils.memory.MemoryUtil
import `in`.pellevia.app.skphotography.R
import java.io.File
import kotlinx.coroutines.runBlocking

class GalleryCurlActivity : AppCompatActivity(),
    ActionListener2, ActionListener, ImageDownloadListener,
    ApiResponseListener, ImageLoadListener {
    internal var mContext: Context? = null
    internal var pelleviaDao: PelleviaDao? = null
    lateinit var curl: CurlView
    var musicPlay = false
    internal var mToolbar: Toolbar? = null
    private var imageNames: MutableList<ClickedAlbumImagesList>? = null
    private var albumId: Int? = null
    private var albumType: Int? = null
    var lastUpdatedAt: Int? = null
    var orientation: String? = null
    private var eventsUrl: String? = null
    private var eventsType = 0
    private var eventsRandomId: String? = null
    private var eventId: Int? = null
    private var albumName: String? = null
    private var albumImagesMap: LinkedHashMap<String, ArrayList<String>> = LinkedHashMap()
    lateinit var albumSize: String
    var projectFolder: File? = null
    var music: String? = null
    private var eventsPasscode = 0
    var mWakeLock: PowerManager.WakeLock? = null
    var onBackPressedValue = false
    private var imageNamesArrayListSize = 0
    private var albumOrientation = 0
    var indexvalue: Int? = 0
    var k = 0
    var length = 0
    internal var viewPager: ViewPager? = null
    private var a = 1

    var mergedBitmapImageNameArrayList = ArrayList<Bitmap>()
    var mergedImages: Bitmap? = null
    var tmp: Bitmap? = null
    var resized: Bitmap? = null
    var result: Bitmap? = null
    var totalAlbumPaperSize = 0
    private var imageCache1: DiskLruImageCache? = null
    var mStateOfCurl = "0"

    var loadBitmap: Bitmap? = null
    var photoUrl: String? = null
    var sampleBitmap: Bitmap? = null
    var totalDownloadedImages: Int? = null
    var totalUndownloadedImages: Int? = 1

    var insufficientStorage = true

    var mPlayer: MediaPlayer? = null
    var isShowAlbum = true

    var numberOfHalfImages = 0

    private var isActivityForeground = true

    private var imageNamesArrayList = ArrayList<String>()

    override fun setPercent(imageUrl: String, imageBitmap: Bitmap) {
        AppLogger.log2.log("CurlActivityLandscape setPercent:", imageUrl)
        val f = File(
            getExternalFilesDir(null),
            getString(R.string.main_folder_name)
                .toString() + "/" + imageUrl
        )
        // When the original file exists, the given bitmap replaces the cache entry. A cache
        // IllegalStateException is logged and not rethrown.
        val bitmap = if (f.exists()) {
            try {
                AppLogger.log2.log("CurlActivityexists setPercent:", imageUrl)
                imageCache1?.remove(imageUrl)
                imageCache1?.put(imageUrl, imageBitmap)
            } catch (e: IllegalStateException) {
                AppLogger.log2.log("CurlActivityLandscape ERROR :", e.message.toString())
            }
            // This branch yields null, so the cache write after the if/else is skipped.
            null
        } else {
            val thumb = File(
                getExternalFilesDir(null),
                getString(R.string.main_folder_name)
                    .toString() + "/thumb/" + imageUrl
            )
            if (MemoryUtil
                    .estimateBitmapSize(thumb) > MemoryUtil
                    .getFreeMemoryMb()
            ) {
                MemoryUtil
                    .loadBitmap(
                        32,
                        thumb
                    )
            } else {
                BitmapFactory.decodeFile(thumb.absolutePath)
            }
            BitmapFactory.decodeFile(thumb.absolutePath)
        }
        if (bitmap != null) {
            imageCache1?.remove(imageUrl)
            imageCache1?.put(imageUrl, tmp)
        }
        // runBlocking holds the calling thread until each DAO query returns.
        val cursor = runBlocking { pelleviaDao!!.getDownloadedImages(albumId!!) }

        totalUndownloadedImages = runBlocking {
            pelleviaDao!!.getCountOfUndownloadedImages(albumId!!)
        }
        totalDownloadedImages = cursor.size

        // An empty downloaded list counts as one image.
        if (totalDownloadedImages == 0) {
            totalDownloadedImages = 1
        }

        var percent = 1
        try {
            // Integer division, for example 3 * 100 / 6 = 50. The result is not capped at 100.
            // When the undownloaded count is 0, the ArithmeticException is caught and percent
            // stays 1.
            percent = totalDownloadedImages!! * 100 / totalUndownloadedImages!!
        } catch (e: ArithmeticException) {
            AppLogger.log2.log("DownloadImagesFragment :", e.message.toString())
        }

        findViewById<ProgressBar>(R.id.progressBar).progress = percent
        findViewById<TextView>(R.id.progress_textView).text = "$percent%"
        // The logo is shown and the progress bar hidden only while the activity is in the
        // foreground.
        if (isActivityForeground && percent >= 100) {
            findViewById<ImageView>(R.id.activity_curl_studioLogo_imageView).visibility =
                View.VISIBLE
            if (albumOrientation == 1) {
                setInvisibleProgressBarIfLandscape()
            } else {
                setInvisibleProgressBar()
            }
            // release() on a reference-counted lock that is not held throws, so the lock is
            // checked first. mWakeLock must be set before this point.
            if (mWakeLock!!.isHeld) {
                AppLogger.log2.log("CurlActivityLandscape: ", "inside isOriginalsDownloadInSingleAlbum if 2")
                mWakeLock!!.release()
            }
        }
    }

    /**
     * Builds two views of the album rows. imageNamesArrayList is a flat list of image + extension
     * in DAO order. albumImagesMap keys each row by list_order and holds two slots: slot 0 for
     * names containing "a", slot 1 for the rest. An empty slot stays "", so a list_order with only
     * an "a" image maps to ["img.jpg", ""].
     */
    fun setImagesInImageArrayList1() {
        imageNames = runBlocking { pelleviaDao!!.getClickedAlbumImagesList(albumId!!) }
        AppLogger.log2.log("GalleryCurlActivity", imageNames.toString())
        val image_list = arrayOf("image", "image_extension", "name", "list_order")
        imageNamesArrayList.clear()
        albumImagesMap.clear()
        val listAlbumImages = ArrayList<String>()

        if (imageNames!!.size > 0) {
            for (albumImage in imageNames!!) {
                imageNamesArrayList.add(albumImage.image + albumImage.image_extension)
                AppLogger.log2.log(
                    "setImagesInImageArrayList1",
                    albumImage.image + albumImage.image_extension + " --" + albumImage.name
                )
                // Every map value is created below with exactly two entries, so slots 0 and 1
                // always exist. A repeated list_order with the same slot overwrites it, so the
                // last image wins.
                if (albumImagesMap.keys.contains(albumImage.list_order.toString())) {
                    AppLogger.log2.log("setImagesInImageArrayList2", albumImage.image + albumImage.image_extension)
                    if (albumImage.name.contains("a")) {
                        AppLogger.log2.log("setImagesInImageArrayList3", albumImage.image + albumImage.image_extension)
                        var imageArray = albumImagesMap[albumImage.list_order.toString()]
                        imageArray!![0] = albumImage.image + albumImage.image_extension

                    } else {
                        AppLogger.log2.log("setImagesInImageArrayList4", albumImage.image + albumImage.image_extension)
                        var imageArray = albumImagesMap[albumImage.list_order.toString()]
                        imageArray!![1] = albumImage.image + albumImage.image_extension
                    }
                } else {
                    val listAlbumImages = ArrayList<String>()
                    AppLogger.log2.log("setImagesInImageArrayList5", albumImage.image + albumImage.image_extension)
                    if (albumImage.name.contains("a")) {
                        AppLogger.log2.log("setImagesInImageArrayList6", albumImage.image + albumImage.image_extension)
                        listAlbumImages.add(0, albumImage.image + albumImage.image_extension)
                        listAlbumImages.add(1, "")
                    } else {
                        AppLogger.log2.log("setImagesInImageArrayList7", albumImage.image + albumImage.image_extension)
                        listAlbumImages.add(0, "")
                        listAlbumImages.add(1, albumImage.image + albumImage.image_extension)
                    }

                    albumImagesMap[albumImage.list_order.toString()] = listAlbumImages
                }
            }
        }

        AppLogger.log2.log("GalleryCurlActivity: ", "albumImagesMap : " + Gson().toJson(albumImagesMap))
        // The size is taken before the rotation below, which does not change it.
        imageNamesArrayListSize = imageNamesArrayList.size
        // Moves the first image name to the end of the list
        try {
            // indexOf on element 0 always returns 0, so this rotates the list by one: [a, b, c]
            // becomes [b, c, a]. An empty list throws at [0], and the catch leaves it empty.
            val index = imageNamesArrayList.indexOf(imageNamesArrayList[0])
            val itemToMove = imageNamesArrayList[0]
            imageNamesArrayList.removeAt(index)
            imageNamesArrayList.add(imageNamesArrayList.size, itemToMove)
        } catch (e: IndexOutOfBoundsException) {
            AppLogger.log2.log("GalleryCurlActivity:", e.message.toString())
        }

        totalAlbumPaperSize = runBlocking {
            pelleviaDao!!.getCountOfTotalAlbumPages(albumId!!)
        }
        AppLogger.log2.log("getCountOfTotalAlbumPages", totalAlbumPaperSize.toString())
    }

    /**
     * Writes the original urls back, then starts a fresh instance with the same extras and
     * finishes this one. albumId must be non-null.
     */
    fun setOriginalUrl() {

        var imageUrlList = runBlocking {
            pelleviaDao!!.getOriginalImageUrls(albumId!!)
        }
        runBlocking {
            pelleviaDao!!.updateOriginalUrls(imageUrlList)
        }

            val intent = Intent(mContext, GalleryCurlActivity::class.java)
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

    /**
     * The index is applied to the curl view before any checks. For inner pages imageList must hold
     * at least two names, or [1] throws.
     */
    override fun singleImageClickListener(indexValue: Int, imageList: ArrayList<String>) {
        curl.setCurrentIndex(indexValue)

        // Pages other than the first and the last remember the names of their two images
        if ((indexValue != 0
                    && indexValue != mergedBitmapImageNameArrayList.size - 1)
        ) {
            PreferenceHelper.prefs.save(
                mContext!!,
                "imageNameFirst",
                imageList[0]
            )
            PreferenceHelper.prefs.save(
                mContext!!,
                "imageNameSecond",
                imageList[1]
            )
        }
    }

    /**
     * Chains the album update worker with the worker that fetches the un-downloaded image urls
     * and observes the results of both.
     *
     * @param page page number passed to the album update worker
     */
    fun startAlbumUpdateWorker(page: Int) {
        // The page number is sent as a string, not an int.
        var inputDataUpdateAlbum = Data.Builder()
            .putInt(AppConstants.EventIdKey.albumIdKey(), albumId!!)
            .putString(AppConstants.EventIdKey.pageKey(), page.toString())
            .putBoolean("isComeFromGallery", true)
            .build()

        // storage passes the current insufficientStorage flag on to the url worker.
        var inputDataForImageUrl = Data.Builder()
            .putInt("id", albumId!!)
            .putInt("page_status", 8)
            .putBoolean("storage", insufficientStorage)
            .build()


        val updateAlbum =
            OneTimeWorkRequest.Builder(UpdateAlbumImagesWorker::class.java).setInputData(inputDataUpdateAlbum)
                .build()
        val mediumImageUrlWorker =
            OneTimeWorkRequest.Builder(GetUnDownloadedImageUrlworker::class.java).setInputData(inputDataForImageUrl)
                .addTag("update_album").build()


        val workManager = WorkManager.getInstance()
        // then() makes the url worker wait for the update worker. If the update worker fails or is
        // cancelled, the url worker is failed or cancelled too and never runs.
        workManager.beginWith(updateAlbum)
            .then(mediumImageUrlWorker)
            .enqueue()


        // Observe album update worker
        workManager.getWorkInfoByIdLiveData(updateAlbum.id)
            .observe(this@GalleryCurlActivity, Observer {
                AppLogger.log2.log(
                    "GalleryCurlActivityWorker",
                    it.toString()
                )

                val status = it!!.state ?: return@Observer
                val outputData = it.outputData

                when (status) {
                    WorkInfo.State.SUCCEEDED -> {
                        // 4 means the storage is full
                        if (outputData.getInt("update_album", 0) != 4) {
                            insufficientStorage = true

                        } else {
                            insufficientStorage = false
                            showStorageError()
                        }
                    }
                    else -> {
                    }
                }
            })
        workManager.getWorkInfoByIdLiveData(mediumImageUrlWorker.id)
            .observe(this@GalleryCurlActivity, Observer {

                AppLogger.log2.log(
                    "GalleryCurlActivityImagesDownloadWorker",
                    it.toString()
                )

                val status = it!!.state ?: return@Observer
                val outputData = it.outputData

                when (status) {
                    WorkInfo.State.SUCCEEDED -> {
                        // A missing key reads as 0 and falls into the else branch. Codes 2, 3 and
                        // 5 leave the storage flag unchanged.
                        when (outputData.getInt("update_image", 0)) {
                            1 -> {
                                AppLogger.log2.log(
                                    "GalleryCurlActivityCheckImgas",
                                    "CurlActivityCheckImgas"
                                )

                                checkImages()

                            }
                            2 -> {
                            }
                            // insufficientStorage is false only after a worker reports 4. Every
                            // other handled result, except 2, 3 and 5, sets it back to true. So
                            // true means storage is available.
                            4 -> {  //storage is full so show dialog and set insufficientStorage to false
                                insufficientStorage = false
                                showStorageError()
                            }
                            3 -> {

                            }
                            5 -> {

                            }
                            else -> {
                                // set to true if not any of cases matches
                                insufficientStorage = true
                            }
                        }
                    }
                    else -> {
                    }
                }

            })
    }
}
