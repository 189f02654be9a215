package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.animation.Animator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import app.listener.ActionListener
import app.listener.ActionListener2
import app.download.ImageDownloadListener
import app.image.ImageLoadListener
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskLruImageCache
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.utils.display.AnimationSequence
import com.pellevia.photoalbum.pelleviaUser.utils.display.GuideView
import com.pellevia.photoalbum.pelleviaUser.utils.display.GuideViewConfig
import `in`.pellevia.app.skphotography.R
import java.io.File
import java.io.FileInputStream

/**
 * Album viewer built on CurlView. getModelList fills imageCache1 from imageNamesArrayList, then
 * fillPage opens the curl view at the page of Clickedpositon.
 */
class CurlActivity : AppCompatActivity(), ActionListener2, ActionListener, ImageDownloadListener,
    ApiResponseListener, ImageLoadListener {

    lateinit var curl: CurlView

    private var isShowAlbum = true
    private var startIndex = 1
    private var imageNamesArrayList = ArrayList<String>()
    private var imageArrayList = ArrayList<String>()
    private var mergedBitmapImageNameArrayList = ArrayList<Bitmap>()
    private var albumImagesMap = LinkedHashMap<String, ArrayList<String>>()

    private var imageCache1: DiskLruImageCache? = null

    private var mContext: Context? = null
    private var isAlbumVisible: Boolean = false

    private var imageDecodeImage: ImageDecodeImage? = null

    private var bitmapImage: Bitmap? = null
    private var folderPath: String? = null
    private var result: Bitmap? = null
    private var canvas: Canvas? = null
    private var image: File? = null

    private var Clickedpositon: Int = 0

    internal var isFABOpen: Boolean = false


    private var albumOrientation: Int = 0

    private fun convertFileToBitmap(imageName: String): Bitmap {
        val options = BitmapFactory.Options()
        // Decodes at half width and half height, a quarter of the pixels. A 4000×3000 file comes
        // back as 2000×1500.
        options.inSampleSize = 2
        // The thumb folder is tried first and the main folder is the fallback. folderPath and
        // image are fields, so every call overwrites them.
        folderPath = getExternalFilesDir(null)?.toString() + "/.pellevia" + "/thumb/"
        if (File(folderPath, imageName).exists()) {
            image = File(folderPath, imageName)
        } else {
            folderPath = getExternalFilesDir(null)?.toString() + "/.pellevia" + "/"
            image = File(folderPath, imageName)
        }
        bitmapImage =
            Bitmap.createBitmap(BitmapFactory.decodeStream(FileInputStream(image!!), null, options))
        return bitmapImage!!
    }

    private fun createSingleImageFromMultipleImages(
        firstImage: Bitmap,
        secondImage: Bitmap
    ): Bitmap {
        AppLogger.log2.log("Width", "${firstImage.width} ${secondImage.width} ${firstImage.height} ${secondImage.height}")

        // Width is the sum, while height and config come from the second image: 600×800 plus
        // 400×800 gives 1000×800. Rows of the first image below the second's height are cut off.
        result = Bitmap.createBitmap(
            firstImage.width + secondImage.width,
            secondImage.height,
            secondImage.config)
        // result and canvas are fields overwritten on every call, so only the returned bitmap
        // belongs to this call.
        canvas = Canvas(result)
        canvas!!.drawBitmap(firstImage, 0f, 0f,null)
        canvas!!.drawBitmap(secondImage, firstImage.width.toFloat(),0f, null)
        return result!!
    }

    fun fillPage() {
        // Marks the album as shown and switches the window to full screen before the curl view is
        // set up.
        isAlbumVisible = true
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        curl.pageProvider = PageProvider()
        curl.sizeChangedObserver = SizeChangedObserver()

        // Each page holds two pictures: map the clicked picture position to its page index
        if (Clickedpositon == 1) {
            // Worked mapping: position 1 goes to page 0, 2 to page 1, 3 and 4 to page 2, 5 and 6
            // to page 3. From page 2 on, page k holds positions 2k−1 and 2k. Position 0 lands on
            // page 0 through the even branch.
            curl.currentIndex = 0
        } else if (Clickedpositon == 2) {
            curl.currentIndex = 1
        } else if (Clickedpositon % 2 == 0) {
            curl.currentIndex = Clickedpositon / 2
        } else if (Clickedpositon % 2 != 0) {
            // For odd positions above 2, e.g. 7 gives (6 / 2) + 1 = 4, the same page as 8 gives
            // through 8 / 2.
            curl.currentIndex = ((Clickedpositon - 1) / 2) + 1
        } else {
            curl.currentIndex = 0
        }

        // 0 is a fully transparent colour.
        curl.setBackgroundColor(0)
    }

    private fun getMergedImageNameArrayList(): ArrayList<Bitmap> {
        // The same list instance is cleared and refilled on every call, so a list returned earlier
        // changes too.
        mergedBitmapImageNameArrayList.clear()
        for (mergedImageName in albumImagesMap.values) {
            // Each map value needs at least two entries. An empty string marks an empty slot and
            // is skipped, so one map entry yields zero, one or two bitmaps, in the map's insertion
            // order.
            if (mergedImageName[0] != "") {
                mergedBitmapImageNameArrayList.add(convertFileToBitmap(mergedImageName[0]))
            }
            if (mergedImageName[1] != "") {
                mergedBitmapImageNameArrayList.add(convertFileToBitmap(mergedImageName[1]))
            }
        }
        return mergedBitmapImageNameArrayList
    }

    private fun getModelList() {
        try {
            if (isShowAlbum) {
                var count = 0
                var index = 0
                imageArrayList.clear()
                AppLogger.log2.log("CurlActivty:", "inside getModelList: ["+imageNamesArrayList.size+"]")
                // Decrypt only the first image (and the last one of small albums); the others get a placeholder
                for (name in imageNamesArrayList) {
                    AppLogger.log2.log("CurlActivty:", "inside getModelList: ${imageNamesArrayList[index]} [${++count}]")
                    var file: File? = null
                    val nameFile: String = imageNamesArrayList[index]
                    // In albums of four names or fewer, only the first and last index are written
                    // to the cache here. Middle names get neither a decrypted bitmap nor a
                    // placeholder. With three names, indexes 0 and 2 are written and index 1 is
                    // not.
                    if (imageNamesArrayList.size <= 4) {
                        if (index == 0 || index == imageNamesArrayList.size - 1) {
                            if (File(
                                    getExternalFilesDir(null)?.toString(),
                                    getString(R.string.main_folder_name) + "/" + name
                                ).exists()
                            ) {
                                file = File(
                                    getExternalFilesDir(null)?.toString(),
                                    getString(R.string.main_folder_name) + "/" + name
                                )
                            }

                            // A missing file is not an error. The name is cached with a
                            // placeholder chosen by albumOrientation: 1 for landscape, 2 for
                            // portrait, any other value for square.
                            if (file == null) {
                                when(albumOrientation){
                                    1-> {
                                        imageCache1?.put(
                                            nameFile,
                                            BitmapFactory.decodeResource(
                                                resources,
                                                R.drawable.image_load_landscape
                                            )
                                        )
                                    }
                                    2-> {
                                        imageCache1?.put(
                                            nameFile,
                                            BitmapFactory.decodeResource(
                                                resources,
                                                R.drawable.image_load_portrait
                                            )
                                        )
                                    }
                                    else -> {
                                        imageCache1?.put(
                                            nameFile,
                                            BitmapFactory.decodeResource(
                                                resources,
                                                R.drawable.image_load_square
                                            )
                                        )
                                    }
                                }
                            } else {
                                val bitmap = EncryptAndDecryptFiles.decryptToBitmap(file, mContext!!)
                                imageCache1?.put(nameFile, bitmap)
                            }
                        }
                    } else {
                        // In larger albums every name after the first gets an orientation
                        // placeholder, and only index 0 is decrypted from disk.
                        if (index != 0) {
                            when(albumOrientation){
                                1-> {
                                    imageCache1?.put(
                                        nameFile,
                                        BitmapFactory.decodeResource(
                                            resources,
                                            R.drawable.image_load_landscape
                                        )
                                    )
                                }
                                2-> {
                                    imageCache1?.put(
                                        nameFile,
                                        BitmapFactory.decodeResource(
                                            resources,
                                            R.drawable.image_load_portrait
                                        )
                                    )
                                }
                                else -> {
                                    imageCache1?.put(
                                        nameFile,
                                        BitmapFactory.decodeResource(
                                            resources,
                                            R.drawable.image_load_square
                                        )
                                    )
                                }
                            }
                        } else {
                            if (File(
                                    getExternalFilesDir(null)?.toString(),
                                    getString(R.string.main_folder_name) + "/" + name
                                ).exists()
                            ) {
                                file = File(
                                    getExternalFilesDir(null)?.toString(),
                                    getString(R.string.main_folder_name) + "/" + name
                                )
                            }

                            if (file == null) {
                                when(albumOrientation){
                                    1-> {
                                        imageCache1?.put(
                                            nameFile,
                                            BitmapFactory.decodeResource(
                                                resources,
                                                R.drawable.image_load_landscape
                                            )
                                        )
                                    }
                                    2-> {
                                        imageCache1?.put(
                                            nameFile,
                                            BitmapFactory.decodeResource(
                                                resources,
                                                R.drawable.image_load_portrait
                                            )
                                        )
                                    }
                                    else -> {
                                        imageCache1?.put(
                                            nameFile,
                                            BitmapFactory.decodeResource(
                                                resources,
                                                R.drawable.image_load_square
                                            )
                                        )
                                    }
                                }
                            } else {
                                val bitmap = EncryptAndDecryptFiles.decryptToBitmap(file, mContext!!)
                                imageCache1?.put(nameFile, bitmap)
                            }
                        }
                    }
                    index++
                }
                AppLogger.log2.log("Step", "4")
                // All cache entries are written before the page provider is installed and before
                // the decode task is started.
                fillPage()
                imageDecodeImage = ImageDecodeImage()
                imageDecodeImage?.execute("")
                AppLogger.log2.log("Step", "7")
            }
        } catch (e: OutOfMemoryError) {
            AppLogger.log2.log("CurlActivity : ", "error : " + e.message)
        } catch (e: NullPointerException) {
            AppLogger.log2.log("CurlActivity  : ", "error : " + "'int android.graphics.Bitmap.getWidth() : " + e.message)
            // On NullPointerException the whole pass restarts from the first name. isShowAlbum
            // stays true here, so the retry passes the check again and rewrites every cache entry.
            getModelList()
        }
    }

    private fun getModelList1() {
        try {
            if (isShowAlbum) {
                // Cleared before the work, so this body runs at most once even when method1 throws
                // and the error is only logged.
                isShowAlbum = false
                imageArrayList.clear()
                method1()
                AppLogger.log2.log("Step", "4")
                AppLogger.log2.log("Step", "7")
            }
        } catch (e: OutOfMemoryError) {
            AppLogger.log2.log("CurlActivity : ", "error : " + e.message)
        } catch (e: NullPointerException) {
            AppLogger.log2.log("CurlActivity  : ", "error : " + "'int android.graphics.Bitmap.getWidth() : " + e.message)

        }
    }

    private fun getSequence(): AnimationSequence {
        AppLogger.log2.log("Success", "Ok1")
        val sequence: AnimationSequence
        val list: List<GuideView>
        // Orientation 1 gives four guide steps without the page-move hints. Any other value gives
        // six, with the move hints pointing left.
        if (albumOrientation == 1) {
            sequence = AnimationSequence()
            list = listOf(
                showImageViewSliderLandscapeView(),
                zoomImageViewLandscapeView(),
                listenMusicLandcapeView(),
                shareEventLandscapeView()
            )
        } else {
            sequence = AnimationSequence()
            list = listOf(
                showImageViewSlider(GuideViewConfig.Direction.LEFT),
                zoomImageView(GuideViewConfig.Direction.LEFT),
                moveLeftAlbumViewPage(GuideViewConfig.Direction.LEFT),
                moveRightAlbumViewPage(GuideViewConfig.Direction.LEFT),
                listenMusicLandcapeView(),
                shareEventLandscapeView()
            )
        }
        sequence.addAll(list)
        return sequence
    }

    private fun getSequence1(): AnimationSequence {
        val sequence = AnimationSequence()
        sequence.addAll(
            listOf(
                moveLeftAlbumViewPage(GuideViewConfig.Direction.RIGHT),
                moveRightAlbumViewPage(GuideViewConfig.Direction.RIGHT)
            )
        )
        return sequence
    }

    private fun getSequence2(orientation: Int): AnimationSequence {
        AppLogger.log2.log("Success", "Ok1")
        val sequence: AnimationSequence
        val list: List<GuideView>
        // Unlike getSequence, orientation 1 starts with the page-move hints, pointing right,
        // before the four landscape steps.
        if (orientation == 1) {
            sequence = AnimationSequence()
            list = listOf(
                moveLeftAlbumViewPage(GuideViewConfig.Direction.RIGHT),
                moveRightAlbumViewPage(GuideViewConfig.Direction.RIGHT),
                showImageViewSliderLandscapeView(),
                zoomImageViewLandscapeView(),
                listenMusicLandcapeView(),
                shareEventLandscapeView()
            )
        } else {
            sequence = AnimationSequence()
            list = listOf(
                showImageViewSlider(GuideViewConfig.Direction.LEFT),
                zoomImageView(GuideViewConfig.Direction.LEFT),
                moveLeftAlbumViewPage(GuideViewConfig.Direction.LEFT),
                moveRightAlbumViewPage(GuideViewConfig.Direction.LEFT),
                listenMusicLandcapeView(),
                shareEventLandscapeView()
            )
        }
        sequence.addAll(list)
        return sequence
    }

    private var i = 0



    private inner class SizeChangedObserver : CurlView.SizeChangedListener {
        override fun onSizeChanged(width: Int, height: Int) {
            // A square view, with width equal to height, takes the second branch: view mode 1 with
            // .1f margins on every side.
            if (width > height) {
                curl.setViewMode(2)
                curl.setMargins(0f, 0f, 0f, 0f)
            } else {
                curl.setViewMode(1)
                curl.setMargins(.1f, .1f, .1f, .1f)
            }
        }
    }

    private fun closeFABMenuIfLandscape() {
        val studioLogoImageView: ImageView = findViewById(R.id.activity_curl_studioLogo_imageView)
        studioLogoImageView.visibility = View.VISIBLE
        val smallStudioLogoImageView: ImageView = findViewById(R.id.activity_curl_small_studioLogo_imageView)
        smallStudioLogoImageView.visibility = View.GONE

        // Cleared before the animations start, so the end handler hides the layouts only if the
        // menu was not reopened in the meantime.
        isFABOpen = false
        findViewById<FloatingActionButton>(R.id.fab).animate().rotationBy(-180F)
        val fabLayout1: LinearLayout = findViewById(R.id.fabLayout1)
        fabLayout1.animate().translationX(0F)

        val fabLayout2: LinearLayout = findViewById(R.id.fabLayout2)
        fabLayout2.animate().translationX(0F)

        val fabLayout5: LinearLayout = findViewById(R.id.fabLayout5)
        fabLayout5.animate().translationX(0F)

        val fabLayout7: LinearLayout = findViewById(R.id.fabLayout7)
        fabLayout7.animate().translationX(0F)

        // Only this animation carries the listener, so all five layouts are hidden when fabLayout6
        // finishes moving back.
        findViewById<LinearLayout>(R.id.fabLayout6).animate().translationX(0F)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationCancel(animator: Animator) {
                }

                override fun onAnimationEnd(animator: Animator) {
                    if (!isFABOpen) {
                        findViewById<LinearLayout>(R.id.fabLayout1).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.fabLayout2).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.fabLayout5).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.fabLayout7).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.fabLayout6).visibility = View.GONE
                    }
                    // rotationBy is relative, so the end handler sets the button to exactly 180
                    // degrees whatever angle the rotations left.
                    if (findViewById<FloatingActionButton>(R.id.fab).rotation != 180F) {
                        findViewById<FloatingActionButton>(R.id.fab).rotation = 180F
                    }
                }

                override fun onAnimationRepeat(animator: Animator) {

                }

                override fun onAnimationStart(animator: Animator) {
                }
            })
    }



}
