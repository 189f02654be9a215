package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.database.DbHelper
import app.download.DownloadManager
import app.download.ImageDownloadCallback
import app.download.ImageDownloadListener
import app.download.ImageDownloadTask
import com.pellevia.photoalbum.pelleviaUser.appUtils.json.JsonBuilder
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import `in`.pellevia.app.skphotography.R

/**
 * Downloads the images a screen needs for offline use before it shows them: "page_status" 1 the
 * invitation images and album covers of the event "eventId", 2 the images of the album "albumId",
 * 3 the covers of the events list, 5 the pre-designed album "albumId" (0: the studio gallery's next cover). Fresh URLs come from
 * albums/image; each image is kept encrypted and marked downloaded by its ImageDownloadTask.
 * RESULT_OK once every image the server found is stored; RESULT_CANCELED when the request fails
 * or the user leaves.
 */
class DownloadImagesActivity : AppCompatActivity(), ApiResponseListener, ImageDownloadListener {

    private var dbHelper: DbHelper? = null
    private var images: List<JsonBuilder.PageImage> = emptyList()
    private var queued = 0
    private var downloaded = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download_images)
        dbHelper = DbHelper(this)
        val pageStatus = intent.getIntExtra("page_status", 0)
        val id = intent.getIntExtra(if (pageStatus == 1) "eventId" else "albumId", 0)
        images = JsonBuilder.undownloadedImages(pageStatus, id, dbHelper!!, this)
        AppLogger.log("DownloadImagesActivity :", "page $pageStatus id $id: ${images.size} images")
        if (images.isEmpty()) {
            finishWith(Activity.RESULT_OK)
        } else {
            JsonApiRequestHelper(this).request("albums/image", JsonBuilder.build(images),
                RefreshImageUrl::class.java, this, 1, false)
        }
    }

    override fun onSuccess(requestCode: Int, response: Any) {
        response as RefreshImageUrl
        AppLogger.log("DownloadImagesActivity :", "inside onSuccess 1")
        JsonBuilder.saveUrls(response.data.images, dbHelper!!, this)
        val found = response.data.images.filter { it.status == "success" }.map { it.id }.toSet()
        for (image in images) {
            if (image.id in found) {
                queued++
                DownloadManager.getInstance().enqueue(
                    ImageDownloadTask(image.fileName, image.type, this, ImageDownloadCallback(this)))
            }
        }
        if (queued == 0) finishWith(Activity.RESULT_OK)
    }

    override fun onFailure(requestCode: Int, response: Any) = finishWith(Activity.RESULT_CANCELED)

    override fun onNetworkFailure(requestCode: Int) = finishWith(Activity.RESULT_CANCELED)

    /** One image is stored: a studio album's image also counts as having its thumbnail. */
    override fun setPercent(imageUrl: String, imageBitmap: Bitmap) {
        images.firstOrNull { it.fileName == imageUrl && it.type == JsonBuilder.ALBUM }
            ?.let { dbHelper?.updateAlbumImageThumb(1, it.image) }
        downloaded++
        val percent = downloaded * 100 / queued
        findViewById<ProgressBar>(R.id.download_images_progressBar).progress = percent
        findViewById<TextView>(R.id.download_images_percent_textView).text = "$percent%"
        if (downloaded == queued) finishWith(Activity.RESULT_OK)
    }

    private fun finishWith(result: Int) {
        setResult(result)
        finish()
    }
}
