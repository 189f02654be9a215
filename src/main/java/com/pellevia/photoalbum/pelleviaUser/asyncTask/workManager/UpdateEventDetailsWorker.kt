/*
 * Refreshes one event by sending its id and last-updated value to "pellevia-events/update".
 * startWork creates the future and issues the call. The listener either reports an error code
 * directly or hands the typed response to handleResponse. handleResponse sums the sizes of the
 * images it will fetch, checks free storage, and then syncs through EventInsertHelper. It reports
 * through the same future.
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
import com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync.EventInsertHelper
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.AlbumAndVideosResult
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import `in`.pellevia.app.skphotography.R
import java.io.File

/**
 * Worker that fetches one event's albums and invitation from "pellevia-events/update", checks
 * space for their images and saves the event. Every callback outcome is reported as success with a
 * code under "update_event".
 */
class UpdateEventDetailsWorker(
    private val context: Context,
    workerParams: WorkerParameters
) : ListenableWorker(context, workerParams) {

    /**
     * Created in startWork and set exactly once per path by notifyResult or the catch block;
     * notifyResult assumes it is already assigned.
     */
    private var future: SettableFuture<Result?>? = null
    /**
     * DbHelper opened at construction and passed to EventInsertHelper on a successful sync.
     */
    private val store = DbHelper(context)

    // Result codes: 1 = updated, 2 = request failed, 3 = network failure, 4 = not enough storage
    private fun createInputData(type: Int): Data {
        val builder = Data.Builder()
        builder.putInt("update_event", type)
        return builder.build()
    }

    @SuppressLint("RestrictedApi")
    fun notifyResult(i: Int) {
        future!!.set(Result.success(createInputData(i)))
    }



    @SuppressLint("RestrictedApi")
    override fun startWork(): ListenableFuture<Result> {

        future = SettableFuture.create()
        try {
            AppLogger.log("UpdateEventDetailsWorker 1", "UpdateEventDetailsWorker")
            val params = HashMap<String, String>()
            // A missing event_id makes the !! throw a NullPointerException. The catch below turns
            // that into Result.failure().
            params["event_id"] = inputData.getString("event_id")!!
            // The value is sent under the same key it was read from; an absent value becomes the
            // text "null".
            params[AppConstants.EventIdKey.lastUpdatedKey()] = inputData.getString(
                AppConstants.EventIdKey.lastUpdatedKey()
            ).toString()

            val apiRequestHelper = ApiRequestHelper(applicationContext)
            apiRequestHelper.callApi(
                "pellevia-events/update",
                params,
                AlbumAndVideosResult::class.java,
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
        // The cast relies on the request having been made with AlbumAndVideosResult as the
        // response class.
        val eventResult = response as AlbumAndVideosResult

        val pelleviaEvent = eventResult.data.pellevia_event.data.albums
        val invitationEvent =
            eventResult.data.pellevia_event.data.invitation

        AppLogger.log("handleResponse :", "step 5")

        val path = context.getExternalFilesDir(null)?.absolutePath
        val folderName = context.getString(R.string.main_folder_name)
        val folder = File(path, folderName)

        // Holds bytes in a Long so that adding many original_size values cannot overflow an Int.
        var totalSize = 0L

        // Sum of album and cover image sizes
        for (album in pelleviaEvent) {
            // Only statuses 1 and 2 are counted. For example, an album with status 1 whose cover
            // has status 2 and original_size 500 adds 500, while an album with status 0 adds
            // nothing. Only the cover image of each album is counted here.
            if (album.status == 1 || album.status == 2) {
                if (album.data.cover_image.status == 1 ||
                    album.data.cover_image.status == 2
                ) {
                    totalSize += album.data.cover_image.data.original_size.toLong()
                }

            }
        }

        // Sum of invitation event image sizes
        if (invitationEvent.status == 1 || invitationEvent.status == 2) {
            for (image in invitationEvent.data.album_images) {
                if (image.status == 1 || image.status == 2) {
                    totalSize += image.data.original_size.toLong()
                }
            }
        }


        val isStorageAvailable = AppLogger.isStorageAvailable(context, totalSize)

        if (isStorageAvailable) {
            // The whole response is passed as JSON together with the store, folder and context;
            // the sync runs before code 1 is reported.
            EventInsertHelper.instance.syncAlbumsAndVideos(
                Gson().toJson(response),
                store, folder, context
            )
            notifyResult(1)
        } else {
            notifyResult(4)
        }



    }

}
