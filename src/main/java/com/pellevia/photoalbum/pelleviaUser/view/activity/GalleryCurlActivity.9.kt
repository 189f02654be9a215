package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.os.AsyncTask
import androidx.appcompat.app.AppCompatActivity
import app.image.ImageLoadListener
import app.listener.ActionListener
import app.listener.ActionListener2
import app.download.ImageDownloadListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlPage
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskLruImageCache

@Suppress("IMPLICIT_CAST_TO_ANY")
class GalleryCurlActivity : AppCompatActivity(), ActionListener2, ActionListener, ImageDownloadListener, ApiResponseListener, ImageLoadListener {

    lateinit var curl: CurlView
    private var currentIndex: Int = 1
    private var loadBitmap: Bitmap? = null
    var imageCache1: DiskLruImageCache? = null
    /**
     * Page order follows insertion order. Each value is read as two image names at positions 0 and
     * 1, and an empty string marks an empty slot.
     */
    var albumImagesMap = LinkedHashMap<String, ArrayList<String>>()
    private val MESSAGE_INIT_DISK_CACHE: Int = 0
    private val MESSAGE_FLUSH: Int = 0
    private val MESSAGE_CLOSE: Int = 0
    private var MESSAGE_CLEAR: Int = 0
    private var length: Int = 0

    private inner class PageProvider : CurlView.CurlPageProvider {

        override fun updatePage(page: CurlPage, width: Int, height: Int, index: Int) {
            // Recorded before any lookup, so the value is updated even when the rest of this
            // method throws.
            currentIndexValue = index

            // Keys are snapshotted in insertion order, so index n is the n-th album entry added; a
            // size of 3 gives valid indexes 0 to 2.
            val map = albumImagesMap.keys.toTypedArray()

            AppLogger.logger.info("GalleryCurlActivity :", "updatePage Key Array : ${map.contentToString()}")

            // This lookup sits outside the try, so an index past the last key throws out of
            // updatePage without storing anything.
            val list = albumImagesMap[map[index]]

            AppLogger.logger.info("GalleryCurlActivity :", "K Value: $index  -- $mStateOfCurl")

            try {
                // In state "0" the stored names come from the following entry (index + 1); in
                // state "1" they come from the current entry.
                when (mStateOfCurl) {
                    "0" -> {
                        if (index == 0 || index == 1) {
                            // Falls back to the first entry when there is no second one
                            val key = try {
                                // Indexing an Array past its end throws
                                // ArrayIndexOutOfBoundsException, a subclass of
                                // IndexOutOfBoundsException, so a one-entry map falls through to
                                // map[0].
                                albumImagesMap[map[1]]!!
                            } catch (e: IndexOutOfBoundsException) {
                                albumImagesMap[map[0]]!!
                            }
                            // If both slots of the chosen entry are empty, no branch matches and
                            // both preferences keep their earlier values.
                            if (key[0].isNotEmpty() && key[1].isNotEmpty()) {
                                PreferenceHelper.putString(mContext!!, "imageNameFirst", key[0])
                                PreferenceHelper.putString(mContext!!, "imageNameSecond", key[1])
                            } else if (key[0].isNotEmpty() && key[1].isEmpty()) {
                                // An empty second slot is replaced by the first entry's second
                                // image, and the lone image moves to the second name.
                                PreferenceHelper.putString(mContext!!, "imageNameFirst", albumImagesMap[map[0]]!![1])
                                PreferenceHelper.putString(mContext!!, "imageNameSecond", key[0])
                            } else if (key[0].isEmpty() && key[1].isNotEmpty()) {

                                PreferenceHelper.putString(mContext!!, "imageNameFirst", albumImagesMap[map[0]]!![1])
                                PreferenceHelper.putString(mContext!!, "imageNameSecond", key[1])
                            }


                        } else if (index == totalAlbumPaperSize - 2) {
                            val key = albumImagesMap[map[totalAlbumPaperSize - 1]]
                            PreferenceHelper.putString(mContext!!, "imageNameFirst", key!![0])
                            PreferenceHelper.putString(mContext!!, "imageNameSecond", key[1])
                            if (key[0].isNotEmpty() && key[1].isNotEmpty()) {
                                PreferenceHelper.putString(mContext!!, "imageNameFirst", key[0])
                                PreferenceHelper.putString(mContext!!, "imageNameSecond", key[1])
                            } else if ((key[0].isEmpty() && key[1].isNotEmpty())) {
                                PreferenceHelper.putString(mContext!!, "imageNameFirst", key[1])
                                PreferenceHelper.putString(mContext!!, "imageNameSecond", albumImagesMap[map[0]]!![0])
                            } else if ((key[0].isNotEmpty() && key[1].isEmpty())) {
                                PreferenceHelper.putString(mContext!!, "imageNameFirst", key[0])
                                PreferenceHelper.putString(mContext!!, "imageNameSecond", albumImagesMap[map[0]]!![0])
                            } else {
                                PreferenceHelper.putString(mContext!!, "imageNameFirst", key[0])
                                PreferenceHelper.putString(mContext!!, "imageNameSecond", key[1])
                            }
                        } else {
                            // When index + 1 runs past the last key, the catch below stores the
                            // current page's names instead.
                            val key = albumImagesMap[map[index + 1]]
                            PreferenceHelper.putString(mContext!!, "imageNameFirst", key!![0])
                            PreferenceHelper.putString(mContext!!, "imageNameSecond", key[1])
                        }
                    }
                    "1" -> {
                        if (index == 0) {
                            val key = albumImagesMap[map[0]]
                            PreferenceHelper.putString(mContext!!, "imageNameFirst", key!![0])
                            PreferenceHelper.putString(mContext!!, "imageNameSecond", key[1])
                        } else if (index == totalAlbumPaperSize - 1) {
                            val key = albumImagesMap[map[totalAlbumPaperSize - 1]]
                            PreferenceHelper.putString(mContext!!, "imageNameFirst", key!![0])
                            PreferenceHelper.putString(mContext!!, "imageNameSecond", key[1])

                            if (key[0].isNotEmpty() && key[1].isNotEmpty()) {
                                PreferenceHelper.putString(mContext!!, "imageNameFirst", key[0])
                                PreferenceHelper.putString(mContext!!, "imageNameSecond", key[1])
                            } else if (key[0].isNotEmpty() && key[1].isEmpty()) {
                                PreferenceHelper.putString(mContext!!, "imageNameFirst", key[0])
                                PreferenceHelper.putString(mContext!!, "imageNameSecond", albumImagesMap[map[0]]!![0])
                            } else if (key[0].isEmpty() && key[1].isNotEmpty()) {
                                PreferenceHelper.putString(mContext!!, "imageNameFirst", key[1])
                                PreferenceHelper.putString(mContext!!, "imageNameSecond", albumImagesMap[map[0]]!![0])
                            } else {
                                PreferenceHelper.putString(mContext!!, "imageNameFirst", key[0])
                                PreferenceHelper.putString(mContext!!, "imageNameSecond", key[1])
                            }
                        } else {
                            PreferenceHelper.putString(mContext!!, "imageNameFirst", list!![0])
                            PreferenceHelper.putString(mContext!!, "imageNameSecond", list[1])
                        }
                    }
                }
            } catch (e: ArrayIndexOutOfBoundsException) {
                // Store the current page's images instead
                PreferenceHelper.putString(mContext!!, "imageNameFirst", list!![0])
                PreferenceHelper.putString(mContext!!, "imageNameSecond", list[1])
            }

            AppLogger.logger.info("GalleryCurlActivity :", "totalAlbumPaperSize : $totalAlbumPaperSize , k : $index")


            // The last page shows the first entry's first image on side 2.
            if (totalAlbumPaperSize - 1 == index) {
                try {
                    if (albumImagesMap[map[index]]!![0] != "" && albumImagesMap[map[index]]!![1] != "") {
                        AppLogger.logger.info("GalleryCurlActivity : ", "updatePage : if step 2 K::$index")
                        // Side 1 takes the current entry's second image; a grey fill marks an
                        // empty slot.
                        page.setBitmap(loadBitmap(width, height, index, getBitmapFromIndex1(list!![1])), 1)
                    } else {
                        AppLogger.logger.info("GalleryCurlActivity : ", "updatePage : if step 1 K::$index")
                        page.setColor(Color.rgb(180, 180, 180), 1)
                    }
                } catch (e: OutOfMemoryError) {
                    // On OutOfMemoryError the side gets sampleEmptyBitmap, so it is never left
                    // without content.
                    page.setBitmap(loadBitmap(width, height, index, sampleEmptyBitmap), 1)
                }
                try {
                    // This call has no emptiness check, so an empty first name in the first entry
                    // is passed to getBitmapFromIndex1 as is.
                    page.setBitmap(loadBitmap1(width, height, index, getBitmapFromIndex1(albumImagesMap[map[0]]!![0])), 2)

                } catch (e: OutOfMemoryError) {
                    page.setBitmap(loadBitmap1(width, height, index, sampleEmptyBitmap), 2)
                }
            } else if (index == 0) {
                try {
                    if (albumImagesMap[map[index]]!![1] == "") {
                        AppLogger.logger.info("GalleryCurlActivity : ", "updatePage : if else step 1")
                        page.setColor(Color.rgb(180, 180, 180), 1)
                    } else {
                        AppLogger.logger.info("GalleryCurlActivity : ", "updatePage : if else step 2 K::$index : ${list!![1]}")
                        page.setBitmap(loadBitmap(width, height, index, getBitmapFromIndex1(list[1])), 1)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setBitmap(loadBitmap(width, height, index, sampleEmptyBitmap), 1)
                }
                try {
                    // At index 0 side 2 shows the next entry's first image only when both of its
                    // slots are filled; otherwise it is grey.
                    if (albumImagesMap[map[index + 1]]!![0] != "" && albumImagesMap[map[index + 1]]!![1] != "") {
                        AppLogger.logger.info("GalleryCurlActivity : ", "updatePage : if else step 3 K::$index")
                        val hashMap1 = albumImagesMap[map[index + 1]]
                        page.setBitmap(loadBitmap1(width, height, index, getBitmapFromIndex1(hashMap1!![0])), 2)
                    } else {
                        page.setColor(Color.rgb(180, 180, 180), 2)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setBitmap(loadBitmap1(width, height, index, sampleEmptyBitmap), 2)
                }
            } else if (index == 1) {
                try {
                    if (albumImagesMap[map[index]]!![1] == "") {
                        AppLogger.logger.info("GalleryCurlActivity : ", "updatePage : if else step 1")
                        page.setColor(Color.rgb(180, 180, 180), 1)
                    } else {
                        AppLogger.logger.info("GalleryCurlActivity : ", "updatePage : if else step 2 K::$index : ${list!![0]}")
                        page.setBitmap(loadBitmap(width, height, index, getBitmapFromIndex1(list[1])), 1)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setBitmap(loadBitmap(width, height, index, sampleEmptyBitmap), 1)
                }
                try {
                    // When only the second slot of the next entry is filled, that image is used on
                    // side 2 in place of the first.
                    if (albumImagesMap[map[index + 1]]!![0] == "" && albumImagesMap[map[index + 1]]!![1] != "") {
                        AppLogger.logger.info("GalleryCurlActivity : ", "updatePage : if else step 4 K::$index : ${albumImagesMap[map[index + 1]]!![1]}")
                        page.setBitmap(loadBitmap1(width, height, index, getBitmapFromIndex1(albumImagesMap[map[index + 1]]!![1])), 2)
                    } else if (albumImagesMap[map[index + 1]]!![0] == "" && albumImagesMap[map[index + 1]]!![1] == "") {
                        // Returns with side 2 not set by this call, leaving whatever the page
                        // already holds.
                        return
                    } else {
                        AppLogger.logger.info("GalleryCurlActivity : ", "updatePage : if else step 4 K::$index : ${albumImagesMap[map[index + 1]]!![0]}")
                        page.setBitmap(loadBitmap1(width, height, index, getBitmapFromIndex1(albumImagesMap[map[index + 1]]!![0])), 2)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setBitmap(loadBitmap1(width, height, index, sampleEmptyBitmap), 2)
                }
            } else {
                try {
                    // Pages between the ends need both slots of their own entry to be filled
                    // before side 1 gets an image.
                    if (albumImagesMap[map[index]]!![0] != "" && albumImagesMap[map[index]]!![1] != "") {
                        AppLogger.logger.info("GalleryCurlActivity : ", "updatePage : if else step 2 K::$index : ${list!![0]}")
                        page.setBitmap(loadBitmap(width, height, index, getBitmapFromIndex1(list[1])), 1)
                    } else {
                        AppLogger.logger.info("GalleryCurlActivity : ", "updatePage : if else step 1")
                        page.setColor(Color.rgb(180, 180, 180), 1)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setBitmap(loadBitmap(width, height, index, sampleEmptyBitmap), 1)
                }
                try {

                    if (albumImagesMap[map[index + 1]]!![0] == "" && albumImagesMap[map[index + 1]]!![1] != "") {
                        AppLogger.logger.info("GalleryCurlActivity : ", "updatePage : if else step 4 K::$index : ${albumImagesMap[map[index + 1]]!![1]}")
                        page.setBitmap(loadBitmap1(width, height, index, getBitmapFromIndex1(albumImagesMap[map[index + 1]]!![1])), 2)
                    } else if (albumImagesMap[map[index + 1]]!![0] == "" && albumImagesMap[map[index + 1]]!![1] == "") {
                        return
                    } else {
                        AppLogger.logger.info("GalleryCurlActivity : ", "updatePage : if else step 4 K::$index : ${albumImagesMap[map[index + 1]]!![0]}")
                        page.setBitmap(loadBitmap1(width, height, index, getBitmapFromIndex1(albumImagesMap[map[index + 1]]!![0])), 2)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setBitmap(loadBitmap1(width, height, index, sampleEmptyBitmap), 2)
                }
            }

        }
    }

    /**
     * The inner task holds a reference to the activity for as long as it runs.
     */
    @SuppressLint("StaticFieldLeak")
    inner class CacheAsyncTask : AsyncTask<Any, Void, Void>() {

        override fun doInBackground(vararg params: Any?): Void? {
            // The first argument must be an Int: an empty call throws
            // ArrayIndexOutOfBoundsException and any other type throws ClassCastException.
            when (params[0] as Int) {
                MESSAGE_CLEAR -> {
                    // Each cache call is skipped while imageCache1 is null.
                    imageCache1?.clearCache()
                }
                MESSAGE_INIT_DISK_CACHE -> {
                    imageCache1?.initDiskCache()
                }
                MESSAGE_FLUSH -> {
                    imageCache1?.flush()
                }
                MESSAGE_CLOSE -> {
                    imageCache1?.close()
                }
            }
            return null
        }
    }

}
