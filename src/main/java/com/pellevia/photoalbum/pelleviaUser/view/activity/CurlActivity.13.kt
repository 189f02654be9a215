package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.graphics.Bitmap
import android.graphics.Color

import androidx.appcompat.app.AppCompatActivity

import app.download.ImageDownloadListener
import app.image.ImageLoadListener
import app.listener.ActionListener
import app.listener.ActionListener2
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger as Logger
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlPage
import com.pellevia.photoalbum.pelleviaUser.utils.curl.CurlView

import java.util.Arrays

class CurlActivity : AppCompatActivity(), ActionListener2, ActionListener, ImageDownloadListener, ApiResponseListener, ImageLoadListener {

    lateinit var curl: CurlView

    private var length = 0

    private var loadBitmap: Bitmap? = null

    private var pageIndex = 1

    /**
     * Key order is the page order: position k in the key array selects the spread for page k, so
     * this must stay insertion-ordered. Each value is read at indexes 0 and 1, and "" marks an
     * empty slot.
     */
    var albumImagesMap: LinkedHashMap<String, ArrayList<String>> = linkedMapOf()


    /**
     * Builds page k for the curl view: side 1 from the current spread, side 2 from the next
     * spread, or from the first spread on the last page.
     */
    private inner class PageProvider : CurlView.PageProvider {
        override fun updatePage(page: CurlPage,
                                width: Int,
                                height: Int,
                                k: Int) {

            // Recorded before any lookup, so the index is kept even if a later step throws.
            currentIndexValue = k

            val albumImagesKeyArray = albumImagesMap.keys.toTypedArray()
            Logger.log_e("CurlActivity :", "updatePage Key Array : ${Arrays.toString(albumImagesKeyArray)}")

            val imageList = albumImagesMap[albumImagesKeyArray[k]] //It return the string array with given index

            Logger.log_e("CurlActivity :", "K Value: $k  -- $mStateOfCurl")

            // Store the image names of the pages currently shown
            try {
                // State "1" saves the names of spread k. State "0" saves the names of spread k+1.
                // Any other state saves nothing.
                if (mStateOfCurl == "1") {

                    if (k == 0) {
                        val list = albumImagesMap[albumImagesKeyArray[0]]

                        PreferenceHelper.putString(mContext!!, "imageNameFirst", list!![0])
                        PreferenceHelper.putString(mContext!!, "imageNameSecond", list[1])

                    } else if (k == totalAlbumPaperSize - 1) {

                        // On the last spread, a missing slot borrows slot 0 of the first spread.
                        // This matches side 2 of the last page, which also shows the first
                        // spread's slot 0. For example, ["a", ""] saves "a" and then
                        // first-spread[0].
                        val list = albumImagesMap[albumImagesKeyArray[totalAlbumPaperSize - 1]]

                        PreferenceHelper.putString(mContext!!, "imageNameFirst", list!![0])
                        PreferenceHelper.putString(mContext!!, "imageNameSecond", list[1])

                        if (list[0].isNotEmpty() && list[1].isNotEmpty()) {
                            PreferenceHelper.putString(mContext!!, "imageNameFirst", list[0])
                            PreferenceHelper.putString(mContext!!, "imageNameSecond", list[1])
                        } else if (list[0].isNotEmpty() && list[1].isEmpty()) {
                            PreferenceHelper.putString(mContext!!, "imageNameFirst", list[0])
                            PreferenceHelper.putString(mContext!!, "imageNameSecond", albumImagesMap[albumImagesKeyArray[0]]!![0])
                        } else if (list[0].isEmpty() && list[1].isNotEmpty()) {
                            PreferenceHelper.putString(mContext!!, "imageNameFirst", list[1])
                            PreferenceHelper.putString(mContext!!, "imageNameSecond", albumImagesMap[albumImagesKeyArray[0]]!![0])
                        } else {
                            PreferenceHelper.putString(mContext!!, "imageNameFirst", list[0])
                            PreferenceHelper.putString(mContext!!, "imageNameSecond", list[1])
                        }

                    } else {

                        PreferenceHelper.putString(mContext!!, "imageNameFirst", imageList!![0])
                        PreferenceHelper.putString(mContext!!, "imageNameSecond", imageList[1])

                    }

                } else if (mStateOfCurl == "0") {

                    // Pages 0 and 1 both save spread 1. If spread 1 has both slots empty, neither
                    // name is written and the earlier values stay.
                    if (k == 0 || k == 1) {
                        // Falls back to the first entry when the album has a single key
                        val list = try {
                            albumImagesMap[albumImagesKeyArray[1]]!!
                        } catch (e: IndexOutOfBoundsException) {
                            albumImagesMap[albumImagesKeyArray[0]]!!
                        }

                        if (list[0].isNotEmpty() && list[1].isNotEmpty()) {
                            PreferenceHelper.putString(mContext!!, "imageNameFirst", list[0])
                            PreferenceHelper.putString(mContext!!, "imageNameSecond", list[1])
                        } else if (list[0].isNotEmpty() && list[1].isEmpty()) {
                            // Example: spread 1 = ["a", ""] saves spread0[1] as first and "a" as
                            // second.
                            PreferenceHelper.putString(mContext!!, "imageNameFirst", albumImagesMap[albumImagesKeyArray[0]]!![1])
                            PreferenceHelper.putString(mContext!!, "imageNameSecond", list[0])
                        } else if (list[0].isEmpty() && list[1].isNotEmpty()) {
                            PreferenceHelper.putString(mContext!!, "imageNameFirst", albumImagesMap[albumImagesKeyArray[0]]!![1])
                            PreferenceHelper.putString(mContext!!, "imageNameSecond", list[1])
                        }

                    } else if (k == totalAlbumPaperSize - 2) {

                        // With k = size-2, k+1 is the last spread. It gets the same wrap-around
                        // fill as the last spread in state "1".
                        val list = albumImagesMap[albumImagesKeyArray[totalAlbumPaperSize - 1]]

                        PreferenceHelper.putString(mContext!!, "imageNameFirst", list!![0])
                        PreferenceHelper.putString(mContext!!, "imageNameSecond", list[1])

                        if (list[0].isNotEmpty() && list[1].isNotEmpty()) {
                            PreferenceHelper.putString(mContext!!, "imageNameFirst", list[0])
                            PreferenceHelper.putString(mContext!!, "imageNameSecond", list[1])
                        } else if (list[0].isNotEmpty() && list[1].isEmpty()) {
                            PreferenceHelper.putString(mContext!!, "imageNameFirst", list[0])
                            PreferenceHelper.putString(mContext!!, "imageNameSecond", albumImagesMap[albumImagesKeyArray[0]]!![0])
                        } else if (list[0].isEmpty() && list[1].isNotEmpty()) {
                            PreferenceHelper.putString(mContext!!, "imageNameFirst", list[1])
                            PreferenceHelper.putString(mContext!!, "imageNameSecond", albumImagesMap[albumImagesKeyArray[0]]!![0])
                        } else {
                            PreferenceHelper.putString(mContext!!, "imageNameFirst", list[0])
                            PreferenceHelper.putString(mContext!!, "imageNameSecond", list[1])
                        }

                    } else {

                        // Any other k saves spread k+1.
                        val previousImageList = albumImagesMap[albumImagesKeyArray[k + 1]]

                        PreferenceHelper.putString(mContext!!, "imageNameFirst", previousImageList!![0])
                        PreferenceHelper.putString(mContext!!, "imageNameSecond", previousImageList[1])

                    }
                }
            } catch (e: ArrayIndexOutOfBoundsException) {
                // Reached when k+1 runs past the key array. The names of spread k are saved
                // instead.
                PreferenceHelper.putString(mContext!!, "imageNameFirst", imageList!![0])
                PreferenceHelper.putString(mContext!!, "imageNameSecond", imageList[1])
            }

            Logger.log_e("CurlActivity :", "totalAlbumPaperSize : $totalAlbumPaperSize , k : $k")

            // Last page: side 2 wraps around to slot 0 of the first spread.
            if (totalAlbumPaperSize - 1 == k) {
                try {
                    // Side 1 gets a texture only when both slots of this spread are filled.
                    // Otherwise it is filled with gray.
                    if (albumImagesMap[albumImagesKeyArray[k]]!![0] != "" && albumImagesMap[albumImagesKeyArray[k]]!![1] != "") {
                        Logger.log_e("CurlActivity : ", "updatePage : if step 2 K::$k")
                        page.setTexture(loadBitmap(width, height, k, getBitmapFromIndex1(imageList?.get(1)!!)), 1)
                    } else {
                        Logger.log_e("CurlActivity : ", "updatePage : if step 1 K::$k")
                        page.setColor(Color.rgb(180, 180, 180), 1)
                    }
                } catch (e: OutOfMemoryError) {
                    // If memory runs out while decoding, the sample bitmap is used so the side
                    // still gets a texture.
                    page.setTexture(loadBitmap(width, height, k, sampleEmptyBitmap), 1)
                }

                try {
                    val firstImageList = albumImagesMap[albumImagesKeyArray[0]]
                    page.setTexture(loadBitmap1(width, height, k, getBitmapFromIndex1(firstImageList?.get(0)!!)), 2)
                } catch (e: OutOfMemoryError) {
                    page.setTexture(loadBitmap1(width, height, k, sampleEmptyBitmap), 2)
                }
            } else if (k == 0) {
                try {
                    // Page 0 only checks slot 1, which is the slot drawn on side 1.
                    if (albumImagesMap[albumImagesKeyArray[k]]!![1] == "") {
                        Logger.log_e("CurlActivity : ", "updatePage : if else step 1")
                        page.setColor(Color.rgb(180, 180, 180), 1)
                    } else {
                        Logger.log_e("CurlActivity : ", "updatePage : if else step 2 K::$k : ${imageList!![1]}")
                        page.setTexture(loadBitmap(width, height, k, getBitmapFromIndex1(imageList?.get(1)!!)), 1)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setTexture(loadBitmap(width, height, k, sampleEmptyBitmap), 1)
                }

                try {
                    // On page 0, side 2 needs both slots of spread 1 filled. Otherwise it is gray,
                    // with no fallback to slot 1.
                    if (albumImagesMap[albumImagesKeyArray[k + 1]]!![0] != "" && albumImagesMap[albumImagesKeyArray[k + 1]]!![1] != "") {
                        Logger.log_e("CurlActivity : ", "updatePage : if else step 3 K::$k")
                        val nextImageList = albumImagesMap[albumImagesKeyArray[k + 1]]
                        page.setTexture(loadBitmap1(width, height, k, getBitmapFromIndex1(nextImageList!![0])), 2)
                    } else {
                        page.setColor(Color.rgb(180, 180, 180), 2)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setTexture(loadBitmap1(width, height, k, sampleEmptyBitmap), 2)
                }
            } else if (k == 1) {
                try {
                    if (albumImagesMap[albumImagesKeyArray[k]]!![1] == "") {
                        Logger.log_e("CurlActivity : ", "updatePage : if else step 1")
                        page.setColor(Color.rgb(180, 180, 180), 1)
                    } else {
                        Logger.log_e("CurlActivity : ", "updatePage : if else step 2 K::$k : ${imageList!![0]}")
                        page.setTexture(loadBitmap(width, height, k, getBitmapFromIndex1(imageList?.get(1)!!)), 1)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setTexture(loadBitmap(width, height, k, sampleEmptyBitmap), 1)
                }

                try {
                    // Side 2 uses slot 0 of the next spread, or slot 1 when slot 0 is empty. For
                    // example, ["", "b"] shows "b" and ["a", "b"] shows "a".
                    val nextBitmap = if (albumImagesMap[albumImagesKeyArray[k + 1]]!![0] == "") {
                        if (albumImagesMap[albumImagesKeyArray[k + 1]]!![1] == "") {
                            // When both slots of the next spread are empty, this returns before
                            // side 2 is given a texture or a color.
                            return
                        }
                        val nextImageList = albumImagesMap[albumImagesKeyArray[k + 1]]
                        Logger.log_e("CurlActivity : ", "updatePage : if else step 4 K::$k : ${nextImageList!![1]}")
                        getBitmapFromIndex1(nextImageList[1])
                    } else {
                        val nextImageList = albumImagesMap[albumImagesKeyArray[k + 1]]
                        Logger.log_e("CurlActivity : ", "updatePage : if else step 4 K::$k : ${nextImageList!![0]}")
                        getBitmapFromIndex1(nextImageList[0])
                    }
                    page.setTexture(loadBitmap1(width, height, k, nextBitmap), 2)
                } catch (e: OutOfMemoryError) {
                    page.setTexture(loadBitmap1(width, height, k, sampleEmptyBitmap), 2)
                }
            } else {
                try {
                    // Pages after 1 follow the same rule as the last page: side 1 gets a texture
                    // only when both slots are filled.
                    if (albumImagesMap[albumImagesKeyArray[k]]!![0] != "" && albumImagesMap[albumImagesKeyArray[k]]!![1] != "") {
                        Logger.log_e("CurlActivity : ", "updatePage : if else step 2 K::$k : ${imageList!![0]}")
                        page.setTexture(loadBitmap(width, height, k, getBitmapFromIndex1(imageList?.get(1)!!)), 1)
                    } else {
                        Logger.log_e("CurlActivity : ", "updatePage : if else step 1")
                        page.setColor(Color.rgb(180, 180, 180), 1)
                    }
                } catch (e: OutOfMemoryError) {
                    page.setTexture(loadBitmap(width, height, k, sampleEmptyBitmap), 1)
                }

                try {
                    val nextBitmap = if (albumImagesMap[albumImagesKeyArray[k + 1]]!![0] == "") {
                        if (albumImagesMap[albumImagesKeyArray[k + 1]]!![1] == "") {
                            return
                        }
                        val nextImageList = albumImagesMap[albumImagesKeyArray[k + 1]]
                        Logger.log_e("CurlActivity : ", "updatePage : if else step 4 K::$k : ${nextImageList!![1]}")
                        getBitmapFromIndex1(nextImageList[1])
                    } else {
                        val nextImageList = albumImagesMap[albumImagesKeyArray[k + 1]]
                        Logger.log_e("CurlActivity : ", "updatePage : if else step 4 K::$k : ${nextImageList!![0]}")
                        getBitmapFromIndex1(nextImageList[0])
                    }
                    page.setTexture(loadBitmap1(width, height, k, nextBitmap), 2)
                } catch (e: OutOfMemoryError) {
                    page.setTexture(loadBitmap1(width, height, k, sampleEmptyBitmap), 2)
                }
            }
        }
    }


}
