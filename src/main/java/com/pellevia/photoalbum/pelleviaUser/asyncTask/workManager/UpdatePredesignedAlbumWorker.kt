/*
 * Refreshes the pre-designed albums from "albums/pre-designed", always sending last-updated as "0"
 * so the full list is requested. startWork creates the future and starts the call. onSuccess
 * passes the typed response to handleResponse, which counts the bytes of images not already on
 * disk, checks storage, and inserts each album. Result codes are written under "update_event", the
 * same key the event worker uses.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager

import android.annotation.SuppressLint
import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants
import app.database.DbHelper
import com.google.common.util.concurrent.ListenableFuture
import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.InsertAlbums
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.predesigned.PreAlbumResult
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import `in`.pellevia.app.skphotography.R
import java.io.File

class UpdatePredesignedAlbumWorker(
    private val context: Context,
    workerParams: WorkerParameters
) : ListenableWorker(context, workerParams) {

    /**
     * Created in startWork and completed by notifyResult or by the catch block; notifyResult
     * requires it to be set first.
     */
    private var future: SettableFuture<Result?>? = null
    private val store = DbHelper(context)

    // Result codes: 1 = updated, 2 = request failed, 3 = network failure, 4 = not enough storage
    private fun createInputData(type: Int): Data {
        val builder = Data.Builder()
        builder.putInt("update_event", type)
        return builder.build()
    }

    @SuppressLint("RestrictedApi")
    fun notifyResult(i: Int) {
        // Reports every callback outcome as success carrying the code, so callers must read the
        // code to tell the outcomes apart.
        future!!.set(Result.success(createInputData(i)))
    }



    @SuppressLint("RestrictedApi")
    override fun startWork(): ListenableFuture<Result> {

        future = SettableFuture.create()
        try {
            AppLogger.log("UpdatePredesignedAlbumWorker 1", "inside startWork()")
            val params = HashMap<String, String>()

            // The fixed "0" is sent in place of a stored timestamp.
            params[AppConstants.EventIdKey.lastUpdatedKey()] = 0.toString()

            val apiRequestHelper = ApiRequestHelper(applicationContext)
            apiRequestHelper.callApi("albums/pre-designed", params,
                PreAlbumResult::class.java,
                object : ApiResponseListener {
                    override fun onFailure(t: Int, response: Any) {
                        notifyResult(2)
                    }

                    override fun onNetworkFailure(t: Int) {
                        AppLogger.log("UpdateEventDetailsWorker 12", " onNetworkFailure--")
                        notifyResult(3)
                    }

                    @SuppressLint("RestrictedApi")
                    override fun onSuccess(t: Int, response: Any) {
                        handleResponse(response)
                    }
                },
                1,
                "",false
            )

        } catch (e: Exception) {
            AppLogger.log("UpdateEventDetailsWorker 2", e.message.toString())
            future!!.set(Result.failure())
        }
        return future as ListenableFuture<Result>
    }
    @SuppressLint("RestrictedApi")
    fun handleResponse(response: Any) {
        // The cast relies on PreAlbumResult being the response class given to callApi.
        val eventResult = response as PreAlbumResult

        val predesignedEvent = eventResult.data.albums

        val path = applicationContext.getExternalFilesDir(null)?.absolutePath
        val folderName = applicationContext.getString(R.string.main_folder_name)
        val folder = File(path, folderName)
        var totalSize = 0L

        // Sum of sizes of album images not yet stored
        for (albums in predesignedEvent) {
            for (image in albums.album_images) {
                // The expected local name is the image value followed by the extension from
                // InsertAlbums.getImageExtension, inside the main folder.
                val imageFile = File(folder, image.image + InsertAlbums.getImageExtension(image.image))

                /**Image already contain*/
                if (imageFile.exists()) {
                    continue
                }
                // Only missing files add to the total. For example, with images of 300 and 200
                // bytes where the first already exists, totalSize ends at 200.
                totalSize += image.original_size
            }
        }

        val isStorageAvailable = AppLogger.isStorageAvailable(applicationContext, totalSize)

        if (isStorageAvailable) {
            // Each album is serialised and inserted on its own, so one insertPredesignedAlbum call
            // runs per album before code 1 is reported.
            eventResult.data.albums.forEach { predesignedResult ->
                InsertAlbums.insertPredesignedAlbum(
                        Gson().toJson(predesignedResult),
                        store, applicationContext
                    )
            }
            notifyResult(1)
        } else {
            notifyResult(4)
        }

    }

}
