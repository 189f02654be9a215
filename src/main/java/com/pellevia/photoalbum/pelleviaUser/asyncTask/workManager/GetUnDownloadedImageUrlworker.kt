package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import app.database.DbHelper
import com.google.common.util.concurrent.ListenableFuture
import com.pellevia.photoalbum.pelleviaUser.appUtils.json.JsonBuilder
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonApiRequestHelper

/**
 * Worker that asks "albums/image" for fresh download URLs of the images not yet downloaded and
 * keeps them (JsonBuilder's page images: input "page_status" and "id", the event or album), after
 * an update worker whose "storage" it receives (false: the storage is short). It ends as success
 * with a code under "update_image".
 */
class GetUnDownloadedImageUrlworker(context: Context, workerParams: WorkerParameters) :
    ListenableWorker(context, workerParams) {

    private var future: SettableFuture<Result?>? = null

    // Result codes: 1 = URLs kept, 2 = request failed, 3 = nothing to refresh,
    // 4 = not enough storage, 5 = network failure
    @SuppressLint("RestrictedApi")
    private fun finish(code: Int) {
        future!!.set(Result.success(Data.Builder().putInt("update_image", code).build()))
    }

    @SuppressLint("RestrictedApi")
    override fun startWork(): ListenableFuture<Result> {
        future = SettableFuture.create()
        val dbHelper = DbHelper(applicationContext)
        val images = JsonBuilder.undownloadedImages(inputData.getInt("page_status", 0), inputData.getInt("id", 0),
            dbHelper, applicationContext)
        when {
            !inputData.getBoolean("storage", true) -> finish(4)
            images.isEmpty() -> finish(3)
            else -> JsonApiRequestHelper(applicationContext).request("albums/image", JsonBuilder.build(images),
                RefreshImageUrl::class.java, object : ApiResponseListener {
                    override fun onSuccess(requestCode: Int, response: Any) {
                        JsonBuilder.saveUrls((response as RefreshImageUrl).data.images, dbHelper, applicationContext)
                        finish(1)
                    }

                    override fun onFailure(requestCode: Int, errorResponse: Any) = finish(2)

                    override fun onNetworkFailure(requestCode: Int) = finish(5)
                }, 1, false)
        }
        @Suppress("UNCHECKED_CAST")
        return future as ListenableFuture<Result>
    }
}
