package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.PowerManager
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.ViewIds
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants
import app.database.DbHelper
import app.download.ImageDownloadListener
import app.listener.ActionListener
import app.listener.ActionListener2
import app.image.ImageLoadListener
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetUnDownloadedImageUrlworker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.UpdateAlbumImagesWorker
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskLruImageCache
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlPage
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.utils.memory.MemoryUtil
import `in`.pellevia.app.skphotography.R
import java.io.File
import java.util.ArrayList

class CurlActivity : AppCompatActivity(), ActionListener2, ActionListener, ImageDownloadListener, ApiResponseListener,
    ImageLoadListener {

    override fun setPercent(imageUrl: String, imageBitmap: Bitmap) {
        val originalImage: Bitmap?
        val originalImagePath = File(
            this.getExternalFilesDir(null),
            getString(R.string.main_folder_name) + "/" + imageUrl
        )
        // When the full image is on disk, the passed bitmap replaces any cached entry for
        // imageUrl. A cache IllegalStateException is logged and not rethrown.
        if (originalImagePath.exists()) {
            try {
                imageCache1?.remove(imageUrl)
                imageCache1?.put(imageUrl, imageBitmap)
            } catch (e: IllegalStateException) {
                AppLogger.log("CurlActivityLandscape ERROR :", e.message.toString())
            }
            originalImage = null
        } else {
            val thumbPath = File(
                this.getExternalFilesDir(null),
                getString(R.string.main_folder_name) + "/thumb/" + imageUrl
            )
            val estimatedOrignalImageSize = MemoryUtil.instance.estimateBitmapSize(thumbPath)
            when {
                estimatedOrignalImageSize > MemoryUtil.instance.getFreeMemoryMb() -> {
                    MemoryUtil.instance.loadBitmap(32, thumbPath)
                }
                else -> {
                    BitmapFactory.decodeFile(thumbPath.absolutePath)
                }
            }
            originalImage = BitmapFactory.decodeFile(thumbPath.absolutePath)
        }
        originalImage?.let {
            imageCache1?.remove(imageUrl)
            imageCache1?.put(imageUrl, tmp)
        }
        // dbHelper and albumId must be set before this runs, or the !! throws.
        val cursorDownloadImages = dbHelper!!.getOriginalAlbumImages(albumId!!)
        totalUndownloadedImages = dbHelper!!.getAlbumImagesWithId(albumId!!).count
        totalDownloadedImages = cursorDownloadImages.count
        // Downloaded count is never below 1, so the progress never reads 0.
        if (totalDownloadedImages == 0) {
            totalDownloadedImages = 1
        }
        var progressPercentage = 1
        // Integer percentage with truncation; for example 30 of 120 gives 25, and 119 of 120 gives
        // 99. A zero divisor leaves the value at 1.
        try {
            // totalUndownloadedImages may be zero
            progressPercentage =
                ((totalDownloadedImages!! * 100) / totalUndownloadedImages!!)
        } catch (e: ArithmeticException) {
            AppLogger.log("DownloadImagesFragment :", e.message.toString())
        }
        this.findViewById<ProgressBar>(ViewIds.progressBar).progress = progressPercentage
        val percentTextView = this.findViewById<TextView>(ViewIds.progress_textView)
        percentTextView.text = "$progressPercentage%"
        // Only in the foreground and at 100% or more: the logo is shown, the progress bar is
        // hidden for the orientation, and the wake lock is released if held. mWakeLock must
        // already be set by then.
        if (isActivityForeground) {
            if (progressPercentage >= 100) {
                val view = this.findViewById<ImageView>(ViewIds.activity_curl_studioLogo_imageView)
                view.visibility = View.VISIBLE
                // Orientation 1 uses the landscape variant.
                if (albumOrientation != 1) {
                    this.setInvisibleProgressBar()
                } else {
                    this.setInvisibleProgressBarIfLandscape()
                }
                if (this.mWakeLock!!.isHeld) {
                    AppLogger.log("CurlActivityLandscape: ", "inside isOriginalsDownloadInSingleAlbum if 2")
                    this.mWakeLock!!.release()
                }
            }
        }
    }

    var imageCache1: DiskLruImageCache? = null
    private var isActivityForeground = true
    private var imageNamesArrayListSize: Int = 0
    private var imageNamesArrayList = ArrayList<String>()
    var totalAlbumPaperSize: Int = 0
    private var mergedBitmapImageNameArrayList = ArrayList<Bitmap>()
    var totalDownloadedImages: Int? = null
    /**
     * Starts at 1 so that a division made before the first count does not divide by zero.
     */
    var totalUndownloadedImages: Int? = 1
    private var dbHelper: DbHelper? = null
    private var pageIndex = 1
    private var loadBitmap: Bitmap? = null
    var resized: Bitmap? = null
    private var indexvalue: Int? = 0
    var tmp: Bitmap? = null
    var sampleBitmap: Bitmap? = null
    var result: Bitmap? = null
    internal var viewPager: ViewPager? = null
    private var currentIndexValue: Int = 0
    lateinit var curl: CurlView

    private var mContext: Context? = null
    var photoUrl: String? = null

    var projectFolder: File? = null
    var isShowAlbum: Boolean = true

    private var mWakeLock: PowerManager.WakeLock? = null
    private var albumId: Int? = null
    private var albumOrientation: Int = 0
    /**
     * "0" or "1"; selects how updatePage11 maps a page index to image names.
     */
    private var mStateOfCurl = "0"

    override fun singleImageClickListener(position: Int, imageList: ArrayList<String>) {
        curl.setCurrentIndex(position)
        // Names are saved for every position except the first and the last; imageList must hold at
        // least two entries.
        if (position != 0 && position != (mergedBitmapImageNameArrayList.size-1)) {
            PreferenceHelper.saveString(mContext!!, "imageNameFirst", imageList[0])
            PreferenceHelper.saveString(mContext!!, "imageNameSecond", imageList[1])
        }
    }


    var insufficientStorage = true

    fun startServiceForUpdateAlbum() {

    }

    fun startAlbumUpdateWorker(orientaion: Int) {
        var inputDataBuilder: Data.Builder = Data.Builder()
        inputDataBuilder.putInt(AppConstants.albumIdKey, albumId!!)
        inputDataBuilder.putString(AppConstants.orientationKey, orientaion.toString())
        inputDataBuilder.putBoolean("isComeFromGallery", false)
        val inputData = inputDataBuilder.build()
        var outputDataBuilder : Data.Builder = Data.Builder()
        outputDataBuilder.putInt("id", albumId!!)
        outputDataBuilder.putInt("page_status", 2)
        outputDataBuilder.putBoolean("storage", insufficientStorage)
        val outputdata = outputDataBuilder.build()
        var uploadWorker: OneTimeWorkRequest.Builder = OneTimeWorkRequest.Builder(UpdateAlbumImagesWorker::class.java).setInputData(inputData)
        val updateRequest = uploadWorker.build()
        var downloadWorker : OneTimeWorkRequest.Builder = OneTimeWorkRequest.Builder(GetUnDownloadedImageUrlworker::class.java)
        downloadWorker.setInputData(outputdata)
        downloadWorker.addTag("update_album")
        val downloadRequest = downloadWorker.build()
        var mWorkManager = WorkManager.getInstance()
        // The download worker runs only after the update worker succeeds, and it receives
        // outputdata as its input. The "storage" flag is captured when the request is built, not
        // when it runs.
        mWorkManager.beginWith(updateRequest).then(downloadRequest).enqueue()
        // Both observers are tied to this activity's lifecycle. States other than SUCCEEDED are
        // ignored.
        mWorkManager.getWorkInfoByIdLiveData(updateRequest.id).observe(this, Observer {
            AppLogger.log("CurlActivityWorker", it.toString())
            var status = it!!.state
            status ?: return@Observer
            var message = it.outputData
            when (status) {
                WorkInfo.State.SUCCEEDED -> {
                    val updateAlbumStatus = message.getInt("update_album", 0)
                        if (updateAlbumStatus != 4){ // if not equal to 4(insufficient storage)
                            insufficientStorage = true
                        }else { // if equal to 4(insufficient storage)
                            insufficientStorage = false
                            showStorageError()
                        }
                }
                else -> return@Observer
            }
        })

        mWorkManager.getWorkInfoByIdLiveData(downloadRequest.id).observe(this, Observer {
            AppLogger.log("CurlActivityImagesDownloadWorker", it.toString())
            var status = it!!.state
            status ?: return@Observer
            var message = it.outputData
            when (status) {
                WorkInfo.State.SUCCEEDED -> {
                    var updateImageStatus = message.getInt("update_image", 0)
                    // Status 1 triggers checkImages and status 4 reports the storage error.
                    // Statuses 2, 3 and 5 change nothing, and any other value resets
                    // insufficientStorage to true.
                    when (updateImageStatus) {
                        5 -> {

                        }
                        2 -> {

                        }
                        1 -> {
                            AppLogger.log("CurlActivityCheckImgas", "CurlActivityCheckImgas")
                            checkImages()
                        }
                        3 -> {

                        }
                        4 -> {
                            insufficientStorage = false
                            showStorageError()
                        }
                        else -> {
                            insufficientStorage = true

                        }
                    }
                }
                else -> return@Observer
            }
        })
    }

    /**
     * Records the index, then saves the names of the two images on this page under
     * "imageNameFirst" and "imageNameSecond"; a mStateOfCurl other than "0" or "1" saves nothing.
     */
    fun updatePage11(page: CurlPage, width: Int, height: Int, index: Int) {
        currentIndexValue = index
        if (mStateOfCurl.equals("0")) {
            // stores the names of the images shown at the current index
            if (index != 0 && index != imageNamesArrayListSize/2) { // index between the first and the middle page
                // Inner pages in state "0" use names 2*index and 2*index+1; for example index 3
                // gives names 6 and 7. Only this branch catches an out-of-range index.
                val currentPos = index + 1
                try {
                    PreferenceHelper.saveString(mContext!!, "imageNameFirst", imageNamesArrayList[(currentPos * 2) - 2])
                    PreferenceHelper.saveString(mContext!!, "imageNameSecond", imageNamesArrayList[(currentPos * 2) - 1])
                }catch (e: IndexOutOfBoundsException){
                    AppLogger.log("CurlActivity ERROR: ", e.message.toString())
                }
            }else if(index != 0 && index == imageNamesArrayListSize/2){ // index at the middle page
                // On the middle page (index == size/2) the names are 2*index-2 and 2*index-1; for
                // example with 10 names, index 5 gives names 8 and 9.
                PreferenceHelper.saveString(mContext!!, "imageNameFirst", imageNamesArrayList[(index * 2) - 2])
                PreferenceHelper.saveString(mContext!!, "imageNameSecond", imageNamesArrayList[(index * 2) - 1])
            } else if (index == 0){ // index 0: images 0 and 1
                PreferenceHelper.saveString(mContext!!, "imageNameFirst", imageNamesArrayList[index])
                PreferenceHelper.saveString(mContext!!, "imageNameSecond", imageNamesArrayList[index + 1])
            }
        }else if (mStateOfCurl.equals("1")){
            if (index != 0){
                if (index != (imageNamesArrayListSize/2)){
                    // In state "1" every non-zero index uses 2*index-2 and 2*index-1; for example
                    // index 2 gives names 2 and 3.
                    PreferenceHelper.saveString(mContext!!, "imageNameFirst", imageNamesArrayList[(index * 2) - 2])
                    PreferenceHelper.saveString(mContext!!, "imageNameSecond", imageNamesArrayList[(index * 2) - 1])
                }else{
                    PreferenceHelper.saveString(mContext!!, "imageNameFirst", imageNamesArrayList[(index * 2) - 2])
                    PreferenceHelper.saveString(mContext!!, "imageNameSecond", imageNamesArrayList[(index * 2) - 1])
                }
            }else if (index == 0){
                PreferenceHelper.saveString(mContext!!, "imageNameFirst", imageNamesArrayList[index])
                PreferenceHelper.saveString(mContext!!, "imageNameSecond", imageNamesArrayList[index + 1])
            }
        }

        BitmapFactory.decodeResource(resources, R.drawable.download)
        try {
            // Index 0 is the first page: image 0 on side 1 and a plain grey side 2.
            if (index == 0) { // index 0: image 0 on side 1, plain grey on side 2
                page.setTexture(loadBitmap(width, height, index, getBitmapFromIndex(index)),
                    1
                )
                page.setColor(Color.rgb(180, 180, 180),
                    2
                )
            } else if (index != 0 && index == 1 && index != ((imageNamesArrayList.size / 2) + 1)) {
                page.setTexture(loadBitmap(width, height, index, getBitmapFromIndex(index)),
                    1
                )
                page.setTexture(loadBitmap1(width, height, index, getBitmapFromIndex(index + 1)),
                    2
                )
            } else if (index != 0 && index != 1 && (index % 2) != 0 && index != (imageNamesArrayList.size / 2)) {
                // Odd inner pages show images 2*index-1 and 2*index on sides 1 and 2; for example
                // index 3 shows images 5 and 6.
                page.setTexture(loadBitmap(width, height, index, getBitmapFromIndex((index + index) - 1)), 1)
                page.setTexture(loadBitmap1(width, height, index, getBitmapFromIndex(index + index)), 2)
            } else if (index != 0 && (index % 2) == 0 && index != (imageNamesArrayList.size / 2)) {
                // Even pages use the same mapping as odd ones; only the order in which the two
                // sides are set differs.
                page.setTexture(loadBitmap1(width, height, index, getBitmapFromIndex(index + index)), 2)
                page.setTexture(loadBitmap(width, height, index, getBitmapFromIndex((index + index) - 1)), 1)
            }

            // Runs after the branches above, so when index 1 is also the last page this overwrites
            // both sides: side 2 gets image 2*index-1 and side 1 turns grey. For example with 10
            // names, index 5 shows image 9.
            if (index == (imageNamesArrayList.size / 2)) {
                page.setTexture(loadBitmap1(width, height, index, getBitmapFromIndex((index + index) - 1)), 2)
                page.setColor(Color.rgb(180, 180, 180), 1)
            }
            // Only updated when every texture for this page was set without an exception.
            indexvalue = index
        } catch (e: IndexOutOfBoundsException) {
            AppLogger.log("CurlActivity :", e.message.toString())
        } catch (e: Exception) {
            AppLogger.log("CurlActivity :", e.message.toString())
        }

    }

}
