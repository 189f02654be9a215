package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.os.AsyncTask
import android.util.DisplayMetrics
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.networkConnectionModel.ConnectionModel
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.ConnectionLiveData
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ToastUtils
import com.pellevia.photoalbum.pelleviaUser.utils.memory.MemoryUtil
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import app.listener.ActionListener
import app.listener.ActionListener2
import app.config.AppConfig
import app.database.DbHelper
import app.download.ImageDownloadListener
import app.image.ImageLoadListener
import `in`.pellevia.app.skphotography.R
import java.io.File
import java.io.FileInputStream

class CurlActivity : AppCompatActivity(), ActionListener2, ActionListener,
    ImageDownloadListener, ApiResponseListener, ImageLoadListener {


    var sampleBitmap: Bitmap? = null
        private set
    var tmp: Bitmap? = null
        private set
    internal var viewPager: ViewPager? = null
        private set

    var result: Bitmap? = null
        private set

    internal var isFABOpen = false
    var isAlbumVisible: Boolean = false
        private set

    private var a = 1

    var totalAlbumPaperSize = 0
        private set
    var isShowAlbum = true
        private set

    var totalDownloadedImages: Int? = null
        private set
    var totalUndownloadedImages: Int? = 1

        private set
    private var mContext: Context? = null
    private var music: String? = null
    lateinit var albumSize: String
    private var albumType: Int? = null
    private var dbHelper: DbHelper? = null
    private var albumId: Int? = null
    private var albumName: String? = null
    private var lastUpdatedAt: Int? = null
    private var orientation: String? = null
    private var eventsRandomId: String? = null
    private var eventsUrl: String? = null
    private var eventsType: Int = 0
    private var eventId: Int? = null
    private var eventsPasscode: Int = 0
    private var MESSAGE_CLEAR: Int = 0


    private var onBackPressedValue: Boolean = false
    private var imageDecodeImage: ImageDecodeImage? = null
    private var mPlayer: MediaPlayer? = null


    val imageNamesArrayList = ArrayList<String>()
    /**
     * Insertion order is kept, so pages follow the order in which names are added. A repeated name
     * replaces the earlier bitmap but keeps that entry's original position.
     */
    val bitmapHashMap = LinkedHashMap<String, Bitmap>()


    var isActivityForeground: Boolean = true
        private set

    fun getResizedBitmap(bitmap: Bitmap): Bitmap {
        val displayMetrics = DisplayMetrics()
        val windowManager = getWindowManager()
        windowManager.getDefaultDisplay().getMetrics(displayMetrics)

        val width = displayMetrics.widthPixels
        val height = displayMetrics.heightPixels

        // The bitmap is stretched to the display size in pixels, ignoring its own aspect ratio.
        // For example, 2000x1500 becomes 1080x1920 on a portrait screen.
        val resizedBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true)
        return resizedBitmap
    }

    fun getSampleEmptyBitmap(): Bitmap {
        PreferenceHelper.getInt(this, AppConfig.screenWidthKey())
        PreferenceHelper.getInt(this, AppConfig.screenHeightKey())
        // The size is fixed whatever the screen. ARGB_8888 uses 4 bytes per pixel: 320 * 426 * 4 =
        // 545,280 bytes.
        val bmp = Bitmap.createBitmap(320, 426, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val paint = Paint()
        paint.setColor(Color.WHITE)
        canvas.drawRect(0f, 0f, 320f, 426f, paint);

        return bmp
    }

    fun listenNetworkState() {
        val connectionLiveData = ConnectionLiveData(getApplicationContext())
        // The observer is bound to this activity's lifecycle, so it stops after destroy. Content
        // restarts on every transition to connected, not only the first.
        connectionLiveData.observe(this, Observer<ConnectionModel> { connectionModel ->
            if (connectionModel.isConnected) {
                AppLogger.showMessage(this@CurlActivity, "Back to online");
                onStartContent()
            }
        })
    }

    fun method1() {
        var i = 0
        // i advances in step with s, so imageNamesArrayList.get(i) is always the current element.
        for (s in imageNamesArrayList) {
            AppLogger.log("CurlActivity:", "inside getModelList1: " + imageNamesArrayList.get(i))
            val imageName = imageNamesArrayList.get(i)
            val file = File(
                    this@CurlActivity.getExternalFilesDir(null)?.toString(),
                    this@CurlActivity.getString(R.string.main_folder_name) + "/" + imageName
            )

            // decode with inSampleSize
            val o2 = BitmapFactory.Options()
            // Each dimension is halved, so a 4000x3000 file decodes to 2000x1500, which is a
            // quarter of the pixels and memory.
            o2.inSampleSize = 2
            // A missing file throws FileNotFoundException here, before any decode.
            val niceBitmap2 = BitmapFactory.decodeStream(FileInputStream(file), null, o2)

            // The half-size decode is then stretched to the full screen, so the aspect ratio is
            // not kept.
            val a = niceBitmap2?.let { this@CurlActivity.getResizedBitmap(it) }

            // If the file cannot be decoded, the result is null and this throws, ending the loop
            // before fillPage.
            this@CurlActivity.bitmapHashMap.put(imageName, a!!)
            i++
        }
        fillPage()
    }

    fun method2() {
        var i = 0
        for (s in imageNamesArrayList) {
            AppLogger.log(
                    "CurlActivty:",
                    "inside getModelList1: " + this@CurlActivity.imageNamesArrayList[i]
            )
            val imageName = this@CurlActivity.imageNamesArrayList[i]
            var file: File
            // Prefer the full-size file when the database records one; otherwise read from the
            // thumb subfolder.
            if (this@CurlActivity.dbHelper!!.hasOriginalImage(imageName)) {
                file = File(
                        this@CurlActivity.getExternalFilesDir(null)?.toString(),
                        this@CurlActivity.getString(R.string.main_folder_name) + "/" + imageName
                )
            } else
                file = File(
                        this@CurlActivity.getExternalFilesDir(null)?.toString(),
                        this@CurlActivity.getString(R.string.main_folder_name) + "/" + "thumb/" + imageName
                )

            val niceBitmap: Bitmap?

            // fall back to a reduced decode when the image would not fit in free memory
            if (MemoryUtil.instance.estimateBitmapSize(file) > MemoryUtil.instance
                            .getFreeMemoryMb()
            ) {
                niceBitmap = MemoryUtil.instance.decodeScaledBitmap(32, file)
            } else {
                niceBitmap = BitmapFactory.decodeFile(file.absolutePath)
            }

            // A null decode result throws here, so one unreadable file stops the whole loop.
            this@CurlActivity.bitmapHashMap.put(imageName, niceBitmap!!)
            i++
        }
        fillPage()
    }

    fun method3() {
        var i = 0
        for (s in imageNamesArrayList) {
            AppLogger.log(
                    "CurlActivty:",
                    "inside getModelList1: " + this@CurlActivity.imageNamesArrayList[i]
            )
            val imageName = this@CurlActivity.imageNamesArrayList[i]

            var file = File(
                    this@CurlActivity.getExternalFilesDir(null)?.toString(),
                    this@CurlActivity.getString(R.string.main_folder_name) + "/" + imageName
            )
            Picasso.get().load(file).into(object : Target {
                override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                    val myBitmap = Bitmap.createBitmap(bitmap)
                    this@CurlActivity.bitmapHashMap.put(imageName, myBitmap)
                }

                override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {

                }

                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

                }
            })
            i++

        }
        // fillPage runs right after the loads are queued. It sees only the bitmaps already
        // delivered; later arrivals are added to the map afterwards, and their order follows load
        // completion rather than list order.
        fillPage()
    }

    fun method4() {
        try {
            io.reactivex.Observable.create(io.reactivex.ObservableOnSubscribe<Bitmap> {
                for (s in this@CurlActivity.imageNamesArrayList) {
                    var file: File
                    file = File(
                            this@CurlActivity.getExternalFilesDir(null)?.toString(),
                            this@CurlActivity.getString(R.string.main_folder_name) + "/" + s
                    )
                    try {
                        val niceBitmap = BitmapFactory.decodeFile(file.absolutePath)
                        val myBitmap = Bitmap.createBitmap(niceBitmap)
                        this@CurlActivity.bitmapHashMap.put(s, myBitmap)
                    } catch (error: OutOfMemoryError) {
                        it.onError(error)
                    }

                }
                it.onComplete()

            })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnNext { _: Bitmap -> }
                    .doOnError { _: Throwable -> this@CurlActivity.fillPage() }
                    .doOnComplete(io.reactivex.functions.Action {
                        fillPage()
                    })
                    .subscribe { _: Bitmap -> }
        } catch (e: java.lang.Exception) {
            AppLogger.log(
                    "CurlActivty :",
                    "inside catch method 4 : " + e.message
            )
        }

    }

    fun method5() {
        try {
            io.reactivex.Single.create(io.reactivex.SingleOnSubscribe<Bitmap> {
                for (s in this@CurlActivity.imageNamesArrayList) {
                    var file: File
                    file = File(
                            this@CurlActivity.getExternalFilesDir(null)?.toString(),
                            this@CurlActivity.getString(R.string.main_folder_name) + "/" + s
                    )
                    try {
                        // decode with inSampleSize
                        val o2 = BitmapFactory.Options()
                        o2.inSampleSize = 2
                        val niceBitmap2 = BitmapFactory.decodeStream(
                                FileInputStream(file),
                                null, o2
                        )

                        // A null decode result is stored as-is for this name.
                        this@CurlActivity.bitmapHashMap.put(s, niceBitmap2)
                    } catch (error: OutOfMemoryError) {
                        it.onError(error)
                    }

                }
            })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .doOnSuccess { _: Bitmap -> this@CurlActivity.fillPage() }
                    .doOnError { _: Throwable -> this@CurlActivity.fillPage() }
                    .subscribe { _: Bitmap -> }
        } catch (e: java.lang.Exception) {
            AppLogger.log(
                    "CurlActivty :",
                    "inside catch method 4 : " + e.message
            )
        }

    }

    fun method6(): AsyncTask<String, Int, String> {
        return BitmapDecodeImage().execute("")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            AppLogger.log("CurlActivity : ", "inside onActivityResult 1")
            // When the album has no images left, close with a toast and return before relaunching.
            if (!dbHelper!!.hasImagesInAlbum(albumId!!)) {
                finish()
                ToastUtils.showToast(
                        this,
                        resources.getString(R.string.no_images_available_in_album)
                )
                return
            }
            // Relaunch with the same extras so a new instance reloads the album from scratch.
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
        } else
            AppLogger.log("CurlActivity : ", "inside onActivityResult 2")
        // This finish() sits outside the if/else and runs on every result. After a successful
        // request 1, the activity is replaced by the fresh instance started above.
        finish()


    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Stop the background decode so it does not keep filling the map after leaving.
        if (imageDecodeImage != null) {
            imageDecodeImage!!.cancel(true)
        }
        AppLogger.log(
                "CurlActivity: ",
                "onBackPressed()"
        )
        isActivityForeground = false
        onBackPressedValue = true
        // release() may throw IllegalStateException depending on player state. It is swallowed so
        // the back handling still reaches the cache clear.
        if (mPlayer != null) {
            try {
                mPlayer!!.release()
            } catch (e :IllegalStateException) {
            };
        }
        // MESSAGE_CLEAR is always 0 here; it is passed as the task's only argument.
        CacheAsyncTask().execute(MESSAGE_CLEAR)

    }


}
