/*
 * Runs one background refresh of a single album's images. startWork creates a settable future,
 * sends the album id and last-updated value to "albums/update", and returns the future without
 * waiting for the reply. The listener settles that future later: onSuccess converts the response
 * to JSON, checks storage for the summed image sizes, and saves the images either to Room or to
 * DbHelper. A numeric outcome is reported under "update_album".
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
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addEventAlbum.EventAlbumImagesResult
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import `in`.pellevia.app.skphotography.R
import java.io.File

class UpdateAlbumImagesWorker(
    private val context: Context,
    workerParams: WorkerParameters
) : ListenableWorker(context, workerParams) {

    /**
     * Created when the worker is constructed; used only by the branch that does not come from the
     * gallery.
     */
    val store = DbHelper(context)

    // Result codes: 1 = updated, 2 = request failed, 3 = network failure, 4 = not enough storage
    fun createInputData(type: Int): Data {
        val builder = Data.Builder()
        builder.putInt("update_album", type)
        return builder.build()
    }

    @SuppressLint("RestrictedApi")
    fun completeWithResult(i: Int) {
        // Uses the future created in startWork, so it may only run after startWork has assigned
        // it; otherwise the !! throws.
        future!!.set(Result.success(createInputData(i)))
    }

    /**
     * Assigned fresh on each startWork call and completed either by a listener callback or by the
     * catch block.
     */
    private var future: SettableFuture<Result?>? = null

    @SuppressLint("RestrictedApi")
    override fun startWork(): ListenableFuture<Result> {
        val instance = PelleviaDB.getInstance(applicationContext)
        val pelleviaDao = instance.pelleviaDao()
        val folderPath = applicationContext.getExternalFilesDir(null)?.absolutePath
        val folderName = applicationContext.getString(R.string.main_folder_name)
        val folder = File(folderPath, folderName)

        // The future must exist before the request starts, because the listener callbacks complete
        // it.
        future = SettableFuture.create()

        try {
            AppLogger.log("UpdateEventDetailsWorker 1", "UpdateEventDetailsWorker")

            val params = HashMap<String, String>()

            // The album id is read as an Int with default 0 and sent as its decimal text, so 42
            // becomes "42" and a missing id becomes "0".
            params[AppConstants.EventIdKey.albumIdKey()] =
                this.inputData.getInt(AppConstants.EventIdKey.albumIdKey(), 0).toString()
            // Reads the value under lastUpdatedKey but sends it under albumLastUpdatedKey; calling
            // toString on a missing String gives the text "null".
            params[AppConstants.EventIdKey.albumLastUpdatedKey()] =
                this.inputData.getString(AppConstants.EventIdKey.lastUpdatedKey()).toString()


            val apiRequestHelper = ApiRequestHelper(applicationContext)
            apiRequestHelper.request(
                "albums/update",
                params,
                EventAlbumImagesResult::class.java,
                object : ApiResponseListener {
                    override fun onFailure(t: Int, response: Any) {
                        completeWithResult(2)
                    }

                    override fun onNetworkFailure(t: Int) {
                        completeWithResult(3)
                    }

                    override fun onSuccess(t: Int, response: Any) {
                        // The typed response is turned back into JSON because the InsertAlbums
                        // helpers take a JSON string.
                        val json = Gson().toJson(response)
                        val fileSize = InsertAlbums.sumImageSizes(json)
                        val isStorageAvailable = AppLogger.isStorageAvailable(applicationContext, fileSize)

                        if (isStorageAvailable) {
                            // This input flag picks the store: true writes through the Room DAO,
                            // false writes through DbHelper; both use the same folder.
                            val boolean =  inputData.getBoolean("isComeFromGallery",false)

                            if(boolean){
                                InsertAlbums.updateAlbumImagesInRoom(
                                    json,
                                    pelleviaDao,
                                    folder
                                )
                            }else {

                                InsertAlbums.updateAlbumImages2(
                                    json,
                                    store,
                                    folder
                                )
                            }

                            completeWithResult(1)
                        } else {
                            // Nothing is saved when the summed size does not fit; code 4 lets the
                            // caller react.
                            completeWithResult(4)
                        }


                    }
                },
                1,
                "",false
            )
        } catch (e: Exception) {
            AppLogger.log("UpdateEventDetailsWorker 2", e.message.toString())
            // Only exceptions thrown while building the request reach here; this is the one path
            // that reports failure instead of success.
            future!!.set(Result.failure())
        }

        // The future is declared with a nullable Result, so it is cast to the type startWork must
        // return.
        return future as ListenableFuture<Result>
    }
}
