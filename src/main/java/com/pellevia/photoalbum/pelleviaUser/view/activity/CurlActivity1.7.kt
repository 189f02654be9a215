package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaPlayer
import android.os.PowerManager
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ShareCompat
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager

import app.ViewIds
import app.download.ImageDownloadListener
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants
import app.database.DbHelper
import app.listener.ActionListener as AlbumActionListener
import app.listener.ActionListener2 as PageClickListener
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetUnDownloadedImageUrlworker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.UpdateAlbumImagesWorker
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ToastUtils
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.utils.memory.MemoryUtil

import `in`.pellevia.app.skphotography.R
import java.io.File

class CurlActivity1 : AppCompatActivity(), PageClickListener, AlbumActionListener, ImageDownloadListener, ApiResponseListener {

    internal var viewPager: ViewPager? = null
    private var pageNumber = 1

    lateinit var curl: CurlView

    internal var mToolbar: Toolbar? = null
    private var imageNames: Cursor? = null
    private var dbHelper: DbHelper? = null
    private var albumId: Int? = null
    var isShowAlbum = true

    private var imageNamesArrayList = ArrayList<String>()
    var indexvalue: Int? = 0
    var orientation: String? = null
    private var albumOrientation: Int = 0
    private var imageNamesArrayListSize = 0
    private var bitmapHashMap = LinkedHashMap<String, Bitmap>()
    var totalUndownloadedImages: Int? = 1

    var mergedImages: Bitmap? = null
    var result: Bitmap? = null
    var resized: Bitmap? = null
    var mergedBitmapImageNameArrayList = ArrayList<Bitmap>()
    internal var mContext: Context? = null
    var projectFolder: File? = null
    var lastUpdatedAt: Int? = null
    var totalDownloadedImages: Int? = null
    lateinit var size: String

    var mPlayer: MediaPlayer? = null
    var music: String? = null
    var musicPlay = false
    var onBackPressedValue = false
    var photoUrl: String? = null
    var k = 0
    var length = 0
    var mStateOfCurl = "0"



    fun setImagesInImageArrayList() {
        imageNames = dbHelper?.getAlbumImagesOrderedByList(albumId!!)
        AppLogger.log("CurlActivityLandscape : ", "inside setImagesInImageArrayList " + DatabaseUtils.dumpCursorToString(imageNames))
        imageNamesArrayList.clear()
        // An empty cursor leaves the list empty, so the rotation below only logs an exception.
        if (imageNames!!.count > 0) {
            if (imageNames!!.moveToFirst()) {
                do {
                    // Each entry joins the first two cursor columns with no separator between
                    // them.
                    imageNamesArrayList.add("" + imageNames!!.getString(0) + imageNames!!.getString(1))

                } while (imageNames!!.moveToNext())
            }
        }
        // The size is recorded before the first image is moved; the move does not change the
        // count.
        imageNamesArrayListSize = imageNamesArrayList.size

        // Moves the first image to the end of the list
        try {
            // An empty list throws IndexOutOfBoundsException here, which the catch below logs,
            // leaving the list empty. A single-item list ends up unchanged.
            val FirstIndex = imageNamesArrayList.indexOf(imageNamesArrayList[0])
            val FirstImageUrl = imageNamesArrayList[0]
            imageNamesArrayList.removeAt(FirstIndex)
            imageNamesArrayList.add(imageNamesArrayList.size, FirstImageUrl)
        } catch (ex: IndexOutOfBoundsException) {
            AppLogger.log("CurlActivity:", ex.message.toString())
        }

    }
fun setPercent() {
    val freshCount = dbHelper!!.getOriginalAlbumImages(albumId!!)
    totalUndownloadedImages = dbHelper!!.getAlbumImagesWithId(albumId!!).count
    totalDownloadedImages = freshCount.count
    // A zero download count is raised to 1, so with 12 images the bar starts at 8 rather than 0.
    if (totalDownloadedImages == 0)
        totalDownloadedImages = 1
    var progress = 1
    try {
        // Integer division truncates, so 3 downloaded of 12 gives 25. A zero denominator is caught
        // and the bar keeps the default of 1.
        progress = (totalDownloadedImages!! * 100) / totalUndownloadedImages!!

    } catch (ex: ArithmeticException) {
        AppLogger.log("DownloadImagesFragment :" , ex.message.toString())

    }

    findViewById<ProgressBar>(ViewIds.progressBar).progress = progress
    findViewById<TextView>(ViewIds.progress_textView).text = "$progress%"
    // Every manual refresh also queries the remaining URLs.
    getUndownloadedUrls()
}

    override fun setPercent(imageUrl: String, bmp: Bitmap) {

        val files = File(getExternalFilesDir(null), getString(R.string.main_folder_name) + "/" + imageUrl)
        var bitmap: Bitmap? = null
        if (files.exists()) {
            try {
                // When the estimated bitmap size exceeds free memory, the image goes through
                // MemoryUtil.loadBitmap rather than a full-size decode.
                if (MemoryUtil.estimateBitmapSize(files) > MemoryUtil.freeMemoryMb) {
                    bitmap = MemoryUtil.loadBitmap(32, files)
                } else {
                    bitmap = BitmapFactory.decodeFile(files.absolutePath)
                }

            } catch (ex: IllegalStateException) {
                AppLogger.log("CurlActivityLandscape ERROR :" , ex.message.toString())
            }
        } else {

            // If the full image is not on disk yet, the thumbnail under the thumb folder is shown
            // instead.
            val fileschk = File(getExternalFilesDir(null), getString(R.string.main_folder_name) + "/thumb/" + imageUrl)
            if (MemoryUtil.estimateBitmapSize(fileschk) > MemoryUtil.freeMemoryMb) {
                bitmap = MemoryUtil.loadBitmap(32, fileschk)
            } else {
                bitmap = BitmapFactory.decodeFile(fileschk.absolutePath)
            }
        }

        // A failed decode adds nothing to the map, so that page has no cached bitmap.
        if (bitmap != null) {
            bitmapHashMap.put(imageUrl, Bitmap.createBitmap(bitmap))
        }
        var freshCount = dbHelper!!.getOriginalAlbumImages(albumId!!)
        totalUndownloadedImages = dbHelper!!.getAlbumImagesWithId(albumId!!).count
        totalDownloadedImages = freshCount.count
        if (totalDownloadedImages == 0)
            totalDownloadedImages = 1
        var progress = 1
        try {
            progress = (totalDownloadedImages!! * 100) / totalUndownloadedImages!!
        } catch (ex: ArithmeticException) {
            AppLogger.log("DownloadImagesFragment :" , ex.message.toString())
        }

        findViewById<ProgressBar>(ViewIds.progressBar).progress = progress
        findViewById<TextView>(ViewIds.progress_textView).text = "$progress%"

        // The progress bar is hidden and the wake lock released only once the count reaches 100
        // percent. Below that, the lock stays as it is.
        if (progress >= 100) {
            if (albumOrientation==1){
                setInvisibleProgressBarIfLandscape()
            }else{
                setInvisibleProgressBar()
            }

            if (mWakeLock!!.isHeld) {
                AppLogger.log("CurlActivityLandscape: ", "inside isOriginalsDownloadInSingleAlbum if 2")
                mWakeLock!!.release()
            }
        }

    }


    fun shareAlbum(albumUrl: String, passcode: String) {
        val isShared = dbHelper!!.isShareAllowed(albumUrl)
        // Logged-in users can always share. Guests can share only when the album allows it;
        // otherwise they are sent to the login screen.
        if (PreferenceHelper.getBoolean(mContext!!, "isUserLogin", false)) {
            val userName = PreferenceHelper.getString(mContext!!, "user_name", "")
            val shareIntent = ShareCompat.IntentBuilder.from(this)
            shareIntent.setType("text/plain")
            shareIntent.setChooserTitle("Share with")
            shareIntent.setText("$userName ${getString(R.string.share_album_content_if_login_1)} https://albums.example$albumUrl/$passcode")
            shareIntent.startChooser()
        } else if (isShared) {
            val userName = PreferenceHelper.getString(mContext!!, "user_name", "")
            val shareIntent = ShareCompat.IntentBuilder.from(this)
            shareIntent.setType("text/plain")
            shareIntent.setChooserTitle("Share with")
            shareIntent.setText("$userName ${getString(R.string.share_album_content_if_not_login_1)} https://albums.example$albumUrl/$passcode")
            shareIntent.startChooser()

        } else {

            ToastUtils.showToast(this, getString(R.string.kindly_login_to_share_album))

            startActivity(Intent(this, UserLoginActivity::class.java))
        }

    }

    override fun singleImageClickListener(position: Int, imageUrl: ArrayList<String>) {
        curl.setCurrentIndex(position)

        // Page 0 and the last merged page get no stored names. Any other page maps to two
        // consecutive images, so page 1 stores indices 0 and 1 and page 3 stores indices 4 and 5.
        if (position != 0 && position != mergedBitmapImageNameArrayList.size - 1) {
            PreferenceHelper.putString(mContext!!, "imageNameFirst", imageNamesArrayList[(position * 2) - 2])
            PreferenceHelper.putString(mContext!!, "imageNameSecond", imageNamesArrayList[(position * 2) - 1])

        }
    }

    var mWakeLock : PowerManager.WakeLock?=null

    // Chains the album update worker before the image URL worker and observes the results of both.
    fun startAlbumUpdateWorker(pageStatus: Int) {
        val albumData = Data.Builder()
                .putInt(AppConstants.albumIdKey, albumId!!)
                .putString(AppConstants.pageStatusKey, pageStatus.toString())
                .build()
        AppLogger.log("CurlActivityWorkerr1", albumData.toString())
        // insufficientStorage is read once when this request is built, so later changes by the
        // observers do not reach this run.
        val imageData = Data.Builder().putInt("id", albumId!!)
                .putInt("page_status", 2)
                .putBoolean("storage", insufficientStorage)
                .build()
        AppLogger.log("CurlActivityWorkerr2", imageData.toString())
         val updateAlbumWorker = OneTimeWorkRequest.Builder(UpdateAlbumImagesWorker::class.java)
                .setInputData(albumData)
                .build()

        val downloadImages = OneTimeWorkRequest.Builder(GetUnDownloadedImageUrlworker::class.java)
                .setInputData(imageData)
                .addTag("update_album")
                .build()

        // The image URL worker runs only after the album update worker has finished successfully.
        // If the update worker fails, the second request does not run.
        val continuation = WorkManager.getInstance()
                .beginWith(updateAlbumWorker)
                .then(downloadImages)

        continuation.enqueue()

        WorkManager.getInstance()
                .getWorkInfoByIdLiveData(updateAlbumWorker.id)
                .observe(this, object : Observer<WorkInfo> {
                    override fun onChanged(workInfo: WorkInfo?) {
                        AppLogger.log("CurlActivityWorker", workInfo.toString())
                        val progressState = workInfo!!.state ?: return
                        val progress = workInfo.outputData

                        // Output data is read only on SUCCEEDED. Failed or cancelled runs leave
                        // insufficientStorage unchanged.
                        if (progressState == WorkInfo.State.SUCCEEDED) {
                            val workerValue = progress.getInt("update_album", 0)
                            // The update worker's result 4 is the only value that shows the
                            // storage error. Every other value, including a missing key read as 0,
                            // sets the flag to true.
                            if (workerValue != 4) {
                                insufficientStorage = true
                            } else {
                                insufficientStorage = false
                                showStorageError()

                            }
                        }
                    }
                })
        WorkManager.getInstance()
                .getWorkInfoByIdLiveData(downloadImages.id)
                .observe(this, object : Observer<WorkInfo> {
                    override fun onChanged(workInfo: WorkInfo?) {
                        AppLogger.log("CurlActivityImagesDownloadWorker", workInfo.toString())
                        val progressState = workInfo!!.state ?: return
                        val progress = workInfo.outputData

                        if (progressState == WorkInfo.State.SUCCEEDED) {
                            val workerValue = progress.getInt("update_image", 0)


                            // Result 1 triggers checkImages. Results 2, 3 and 5 are ignored, 4
                            // shows the storage error, and any other value sets the flag to true.
                            if (workerValue == 1) {
                                AppLogger.log("CurlActivityCheckImgas", "CurlActivityCheckImgas")
                                checkImages()
                            } else if (workerValue == 2 || workerValue == 3) {
                                // no action for these results
                            } else if (workerValue == 4) {
                                insufficientStorage = false
                                showStorageError()
                            } else if (workerValue == 5) {
                                // no action for this result
                            } else {
                                insufficientStorage = true
                            }
                        }

                    }

                })

    }
    /**
     * The flag stays true until a worker reports a result, and that is the value sent to the first
     * image worker.
     */
    var insufficientStorage = true

}
