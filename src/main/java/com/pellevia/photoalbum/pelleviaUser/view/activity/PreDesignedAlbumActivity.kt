/*
 * Shows how many images of one pre-designed album are marked selected, waited or rejected, opens
 * the editor for each group, and keeps the album in step with the server. onCreate reads the album
 * id and name from the intent and the album status from the local database, then either asks
 * albums/update for changes (request code 1) or, offline, only checks storage and redraws. A
 * code-1 reply is applied in onSuccess, which inserts, re-queues or deletes image records and
 * files, then refreshes the counts. Confirming posts the statuses to albums/confirm (code 2).
 * Leaving while the status is 0 first posts them to albums/pre-designed/edit (code 4). Database
 * reads run through runBlocking on the calling thread.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.database.DatabaseUtils
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants
import app.database.DbHelper

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.GetMyAlbumsApi.LoginResults
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.MoveToCompletedAlbumResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.preDesignedAlbum.PreDesignedAlbumUpdateResult
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.NetworkUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ToastUtils
import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.InsertAlbums

import kotlinx.android.synthetic.main.activity_pre_designed_album.*
import kotlinx.coroutines.runBlocking

import `in`.pellevia.app.skphotography.R

import java.io.File
import java.util.Date
import java.util.HashMap
import kotlin.jvm.internal.Ref

class PreDesignedAlbumActivity : AppCompatActivity(), ApiResponseListener {
    /**
     * Album status read from the database in onCreate. 0 means the statuses are posted on exit and
     * confirmation is offered, and it is set to 1 after albums/confirm succeeds.
     */
    var status: Int? = null
    var albumId: Int? = null
    var projectFolder: File? = null
    var isUserLogin: Boolean? = null
    var dbHelper: DbHelper? = null
    var pelleviaDao: PelleviaDao? = null
    /**
     * Set by checkAbleToDownloadOrNot and passed to the editor. It stays null until that check has
     * run.
     */
    var isAbleToDownload: Boolean? = null
    var select: Int = 1
    var wait: Int = 1
    var reject: Int = 1
    /**
     * True only when the album has both downloaded and not-yet-downloaded images.
     */
    var isPartiallyDownload: Boolean? = null
    var insufficientStorage: Boolean = true
    var albumName: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps this screen out of screenshots and recent-app previews.
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setContentView(R.layout.activity_pre_designed_album)
        dbHelper = DbHelper(this)
        pelleviaDao = PelleviaDB.getInstance(this).pelleviaDao()
        activity_pre_designed_album_toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.colorAccent))
        setSupportActionBar(activity_pre_designed_album_toolbar)
        supportActionBar?.setTitle(resources.getString(R.string.app_name))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back1)
        // extras!! throws if the intent has no extras, and getInt yields 0 when "albumId" is
        // absent.
        albumId = intent.extras!!.getInt("albumId")
        albumName = intent.extras!!.getString("albumName")
        // The status is read once here. checkForAlbumStatus reads it again from the database on
        // every call.
        status = runBlocking { getStatusFromDb(this@PreDesignedAlbumActivity) }
        AppLogger.logger.log("ALBumIdValue", albumId.toString())
        projectFolder = File(getExternalFilesDir(null)?.absolutePath, getString(R.string.main_folder_name))
        isUserLogin = PreferenceHelper.SharedPrefsHelper.get(this, "isUserLogin", false)
        getData()

        val unDownloadedPredListSize = runBlocking { loadUnDownloadedPdImages()}
        val downloadedPredList = runBlocking { LoadDownloadedImages(this@PreDesignedAlbumActivity).run()}
        // With 3 pending and 5 downloaded images this is true. With 0 pending or 0 downloaded it
        // is false.
        isPartiallyDownload = !(unDownloadedPredListSize!!.isEmpty() || downloadedPredList!!.isEmpty())
        // Runs after getData, so the offline branch rebinds the same click listeners a second
        // time.
        checkPreDesignedAlbumsUpdate()
    }

    /**
     * Refreshes the counts and binds the three category cards to the editor. If the stored album
     * status is 1, the confirm button only shows a toast.
     */
    fun getData() {
        setCountInTextView()
        if (checkForAlbumStatus() == 1) {
            activity_predesigned_album_confirm_submit_button.text = getString(R.string.moved_to_album_design)
            note_textview.text = getString(R.string.photos_you_selected_were_moved_to_album_design)
            activity_predesigned_album_confirm_submit_button.setOnClickListener {
                ToastUtils.toastMaker.showToast(this@PreDesignedAlbumActivity, getString(R.string.photos_you_selected_were_moved_to_album_design))
            }
        }

        // The lambda parameter is the tapped card. The animation plays on it before the editor
        // opens.
        selected_album_cardView.setOnClickListener { button_activity_pre_designed_album_confirm_submit_button ->
            button_activity_pre_designed_album_confirm_submit_button.startAnimation(
                AnimationUtils.loadAnimation(this, R.anim.button_click_animation)
            )
            showToast()
            goToEditPredesignedAlbumActivity("selected")
        }

        waited_album_cardView.setOnClickListener { button_activity_pre_designed_album_confirm_submit_button ->

            button_activity_pre_designed_album_confirm_submit_button.startAnimation(
                AnimationUtils.loadAnimation(this, R.anim.button_click_animation)
            )
            showToast()
            goToEditPredesignedAlbumActivity("waited")

        }

        rejected_album_cardView.setOnClickListener { button_activity_pre_designed_album_confirm_submit_button ->

            button_activity_pre_designed_album_confirm_submit_button.startAnimation(
                AnimationUtils.loadAnimation(this, R.anim.button_click_animation)
            )
            showToast()
            goToEditPredesignedAlbumActivity("rejected")

        }
    }

    /**
     * Shows no toast. It only stores "isSelected" = true in preferences the first time a card is
     * tapped, and nothing here clears it.
     */
    private fun showToast() {
        if (!PreferenceHelper.SharedPrefsHelper.get(
                this,
                "isSelected",
                false
            )
        ) {
            PreferenceHelper.SharedPrefsHelper.put(
                this,
                "isSelected",
                true
            )
        }
    }

    /**
     * While the status is 0, leaving goes through setImagesStatus. That path ends in
     * super.onBackPressed either directly or through the offline dialog's OK button.
     */
    override fun onBackPressed() {
        if (status != null && status == 0) {
            setImagesStatus()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The toolbar arrow takes the same exit path as the back key. Returning true marks every menu
     * item as handled, not just home.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            if (status != null && status == 0) {
                setImagesStatus()
            } else {
                super.onBackPressed()
            }
        }
        return true
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Recounts when returning from the editor, where statuses may have changed.
        setCountInTextView()
    }

    /**
     * Each count comes from its own query object run under runBlocking. The wait count is queried
     * a second time so the branch below can test it.
     */
    private fun setCountInTextView() {
        activity_pre_designed_album_total_select_images_count.text =
                    runBlocking {PreDesignedAlbumActivitySetCountInTextView1(this@PreDesignedAlbumActivity).invokeSuspend()}.toInt().toString()
        activity_pre_designed_album_total_wait_images_count.text =
                    runBlocking {PreDesignedAlbumActivitySetCountInTextView2(this@PreDesignedAlbumActivity).invokeSuspend()}.toInt().toString()
        activity_pre_designed_album_total_reject_images_count.text =
                    runBlocking {PreDesignedAlbumActivitySetCountInTextView3(this@PreDesignedAlbumActivity).invokeSuspend()}.toInt().toString()
            val waitCount = runBlocking {PreDesignedAlbumActivitySetCountInTextView2(this@PreDesignedAlbumActivity).invokeSuspend()}.toInt()

        // The database status is checked first. If it is 1, the button only explains that the
        // photos moved. Otherwise, with the field status at 0, pending waited images block
        // confirmation, and zero waited images let the button open the confirmation dialog. For
        // any other status the button's listener is left as it was.
        if (checkForAlbumStatus() == 1) {
            activity_predesigned_album_confirm_submit_button.text =
                getString(R.string.moved_to_album_design)
            note_textview.text =
                getString(R.string.photos_you_selected_were_moved_to_album_design)
            activity_predesigned_album_confirm_submit_button.setOnClickListener {
                ToastUtils.toastMaker.showToast(
                    this,
                    getString(R.string.photos_you_selected_were_moved_to_album_design)
                )
            }
        } else if (status != null && status == 0) {
            if (waitCount != 0) {
                note_textview.text = getString(R.string.note_text_in_predesign_album)
                activity_predesigned_album_confirm_submit_button.setOnClickListener {
                    ToastUtils.toastMaker.showToast(
                        this,
                        getString(R.string.note_text_in_predesign_album)
                    )
                    AppLogger.logger.log("wait count", waitCount.toString())
                }
            } else {
                note_textview.text = getString(R.string.note_text_in_predesign_album)
                activity_predesigned_album_confirm_submit_button.setOnClickListener {
                    completedAlbumConfirmation()
                }
            }
        }
    }

    /**
     * The dialog cannot be dismissed by tapping outside it. Agree posts the statuses to
     * albums/confirm as request 2 only for a logged-in user, and for a guest it does nothing.
     */
    private fun completedAlbumConfirmation() {

        val builder = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        builder.setTitle(resources.getString(R.string.album_design_confirmation_title))
        builder.setMessage(resources.getString(R.string.album_design_confirmation_message))
        builder.setPositiveButton(
            resources.getString(R.string.agree),
            DialogInterface.OnClickListener { dialog, which ->
                if (isUserLogin!!) {
                    JsonApiRequestHelper(this@PreDesignedAlbumActivity).request("albums/confirm", getImageStatus(), MoveToCompletedAlbumResult::class.java, this@PreDesignedAlbumActivity, 2)
                }
            })
        builder.setNegativeButton(resources.getString(R.string.capital_cancel), DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
        })
        builder.setCancelable(false)
        builder.show()
    }

    private fun removeAllPredesignedAlbums() {
    }

    // Sends the image statuses, or offers a retry when there is no network
    fun setImagesStatus() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showAlertDialog()
        } else {
            sendImagesStatus()
        }
    }

    /**
     * Posts only for a logged-in user with a non-empty list of unsynced statuses, as request 4.
     * The screen then closes right away, without waiting for the reply.
     */
    private fun sendImagesStatus() {
        if (isUserLogin!!) {
            if (!runBlocking {PreDesignedAlbumActivitySendImagesStatus1(this@PreDesignedAlbumActivity).invokeSuspend()}.isEmpty()) {
                JsonApiRequestHelper(this@PreDesignedAlbumActivity).request("albums/pre-designed/edit", getImageStatus(), LoginResults::class.java, this@PreDesignedAlbumActivity, 4, false)
            }
        }
        super.onBackPressed()
    }

    /* User image details Select or Wait or Reject*/
    fun getImageStatus(): JsonObject {
        // Example: rows (12, 1) and (15, 3) give {"album_id":…,
        // "album_images_status":[{"id":12,"status":1},{"id":15,"status":3}]}. With no rows, the
        // "album_images_status" key is left out entirely.
        val unsyncedList = runBlocking { imageStatusCursor() }
        AppLogger.logger.log("PreDesignedAlbumActivity:", unsyncedList.toString())
        val finalJsonObject = JsonObject()
        finalJsonObject.addProperty("album_id", albumId)
        val array = JsonArray()
        if (!unsyncedList!!.isEmpty()) {
            for (data in unsyncedList) {
                val jobj = JsonObject()
                jobj.addProperty("id", (data.imageId))
                jobj.addProperty("status", data.status)
                array.add(jobj)
            }
            finalJsonObject.add("album_images_status", array)
        }
        AppLogger.logger.log("PreDesignedAlbumActivity:", finalJsonObject.toString())
        return finalJsonObject
    }

    /**
     * Builds the same JSON shape as getImageStatus, but reads the ids and statuses as strings from
     * the p_image_id and status columns of a SQLite cursor. An empty cursor gives only album_id.
     */
    fun getImageStatus1(): JsonObject {
        val cursor = dbHelper!!.getPredesignedImageStatuses(albumId!!)
       AppLogger.logger.log("PreDesignedAlbumActivity:", DatabaseUtils.dumpCursorToString(cursor))
        val finalJsonObject = JsonObject()
        finalJsonObject.addProperty("album_id", albumId)
        val array = JsonArray()
        if (cursor.count > 0) {

            // Scan first line of the cursor
            if (cursor.moveToFirst()) {
                do {
                    val id = cursor.getString(cursor.getColumnIndex("p_image_id"))
                    val status = cursor.getString(cursor.getColumnIndex("status"))
                    val jobj = JsonObject()
                    jobj.addProperty("id", id)
                    jobj.addProperty("status", status)
                    array.add(jobj)

                    // Move cursor to next line and if no next line, exit loop
                } while (cursor.moveToNext())
                finalJsonObject.add("album_images_status", array)
            }
        }
        AppLogger.logger.log("PreDesignedAlbumActivity:", finalJsonObject.toString())
        return finalJsonObject
    }

    // Alert Dialog box if there is no Internet.
    private fun showAlertDialog() {
        val alertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme)
        alertDialog.setTitle(getString(R.string.app_name))
        alertDialog.setMessage(getString(R.string.no_internet_connection))
        // Retry checks the network again. If it is still offline, a new dialog is shown, so the
        // user can retry as often as needed.
        alertDialog.setPositiveButton(R.string.retry, DialogInterface.OnClickListener { dialog, _ ->
            if (NetworkUtils.isNetworkAvailable(this)) {
                dialog.dismiss()
                sendImagesStatus()
            } else {
                showAlertDialog()
            }
        })
        // OK leaves without posting, so the statuses stay unsent on the server.
        alertDialog.setNegativeButton(R.string.ok, DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            // super.onBackPressed skips this class's override, so leaving does not re-enter
            // setImagesStatus.
            super.onBackPressed()
        })
        alertDialog.show()

    }


    /* ==========================================================
     ( --------- Check Permission, Storage and Network --------
    ================================================================== */

    fun checkStoragePermission() {
        checkImages()
    }

    /**
     * Picks the logged-in or guest album list. A null list shows the no-album warning. Otherwise,
     * any image still pending download starts DownloadImagesActivity with page_status 5 under
     * request code 1.
     */
    private fun checkImages() {
        val tempList = if (isUserLogin!!) runBlocking {getAllAlbums(this@PreDesignedAlbumActivity)}
                       else runBlocking {getAllAlbumsForGuest(this@PreDesignedAlbumActivity)}

        if (tempList == null) {
            activity_pre_designed_album_scrollView.visibility = View.GONE
            activity_pre_design_warning_layout.visibility = View.VISIBLE
            activity_pre_design_no_permission_gave.visibility = View.VISIBLE
            activity_pre_design_error_message!!.text = resources.getString(R.string.no_album_available_for_your_account)
            activity_pre_design_error_message!!.visibility = View.VISIBLE
        } else {
            activity_pre_design_warning_layout.visibility = View.GONE
            activity_pre_design_error_message!!.visibility = View.GONE
            val tempList1 = runBlocking {pendingDownloadImages()}
            AppLogger.logger.log("PreDesignedAlbumActivity(Not Downloaded) :", tempList1.toString())
            if (tempList1!!.size > 0) {
                val intent = Intent(this@PreDesignedAlbumActivity, DownloadImagesActivity::class.java)
                intent.putExtra("page_status", 5)
                intent.putExtra("albumId", albumId)
                startActivityForResult(intent, 1)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than OK for request 1 finishes this screen. For example, backing out of
        // the download screen returns RESULT_CANCELED and closes the album.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            activity_pre_designed_album_scrollView.visibility = View.VISIBLE
            activity_pre_design_warning_layout.visibility = View.GONE
        } else {
            finish()
        }
    }

    /**
     * Online, the stored last-update value is sent as the update marker, and !! throws if it is
     * null. The storage check then runs from onSuccess or onNetworkFailure for request 1.
     */
    private fun checkPreDesignedAlbumsUpdate() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            val lastUpdateDate = runBlocking {lastUpdatedAt()}
              callUpdateApi(lastUpdateDate!!, true)
        } else {
            checkAbleToDownloadOrNot()
            getData()
        }
    }

    private fun showStorageError() {
    }

    /**
     * Sums originalSize over images not yet downloaded. For example, three images of 2_000_000
     * each pass 6_000_000 to hasEnoughStorage, and an empty list passes 0.
     */
    fun checkAbleToDownloadOrNot() {
        var albumSize = 0L
        val list = runBlocking {loadUnDownloadedPdImages()}
        for (data in list!!) {
            albumSize += data.originalSize
        }
        AppLogger.logger.log("PreDesignedAlbumActivity: ", "ALBUM SIZE: $albumSize")
        isAbleToDownload = AppLogger.logger.hasEnoughStorage(this, albumSize)
        AppLogger.logger.log("PreDesignedAlbumActivity: ", "isAbleToDownload: $isAbleToDownload")
    }

    override fun onSuccess(requestCode: Int, response: Any) {
        when (requestCode) {
            1 -> {
                // Album status 3 deletes the local album and closes the screen before any image is
                // processed.
                val data = (response as PreDesignedAlbumUpdateResult).data.album
                // An album deleted on the server (status 3) is removed here and its screen closed.
                if (data.status == 3) {
                    runBlocking { deleteAlbum() }
                    closeActivity()
                    return
                }
                var preDesignedAlbumSize = 0L
                // Counts only images with status 1 or 2, and only when the album itself has status
                // 1 or 2. It then adds the size already stored. Example: images 1(500), 2(300),
                // 3(200) plus 1000 stored gives 1800.
                if (data.status == 1 || data.status == 2) {
                   for (data in data.data.images) {
                       if (data.status == 1 || data.status == 2) {
                           preDesignedAlbumSize += data.data.original_size
                       }
                   }
                }
                val list = runBlocking {getExistingAlbumSize(this@PreDesignedAlbumActivity)}
                preDesignedAlbumSize += list
                if (data.status == 1) {
                    // Saved only for album status 1. toInt keeps the low 32 bits, so totals above
                    // Int.MAX_VALUE wrap.
                    runBlocking {saveAlbum(data, Ref.IntRef().apply { element = preDesignedAlbumSize.toInt() })}
                }

                AppLogger.logger.log("insertInToPredesignedAlbumImagesTableStartTime", Date().time.toString())

                // Image status 1 inserts, 2 removes the local file and re-queues the image as
                // pending, and 3 removes both the file and the record. Any other status is only
                // logged.
                for (image in data.data.images) {
                    if (image.status == 1) {
                        AppLogger.logger.log("insertInToPredesignedImages11", data.id.toString())
                        insert(
                            1,
                            image.data.id,
                            data.id,
                            image.data.name,
                            image.data.image,
                            InsertAlbums.getImageExtension(image.data.image),
                            image.data.selected_or_not,
                            image.data.original_size
                        )
                    } else if (image.status == 2) {
                        update(
                            image.data.id,
                            data.id,
                            image.data.name,
                            image.data.image,
                            InsertAlbums.getImageExtension(image.data.image),
                            image.data.selected_or_not,
                            image.data.original_size
                        )
                    } else if (image.status == 3) {
                        delete(
                            image.data.id,
                            image.data.image,
                            InsertAlbums.getImageExtension(image.data.image),
                            image.data.selected_or_not
                        )
                    }
                    AppLogger.logger.log("insertInToPredesignedImages", image.data.image + " --" + data.id)
                }
                AppLogger.logger.log("insertInToPredesignedAlbumImagesTableEndTime", Date().time.toString())

                // Recomputes storage and counts after the records change, so the editor gets the
                // new isAbleToDownload.
                checkAbleToDownloadOrNot()
                setCountInTextView()
            }
            2 -> {
                activity_predesigned_album_confirm_submit_button.text = getString(R.string.moved_to_album_design)
                note_textview.text = getString(R.string.your_album_move_to_design)
                runBlocking {PreDesignedAlbumActivityOnSuccess7(this@PreDesignedAlbumActivity).invokeSuspend()}
                status = 1
                ToastUtils.toastMaker.showToast(this@PreDesignedAlbumActivity, getString(R.string.your_album_moved_to_design_successfully))
                // recreate runs onCreate again, which rereads the status from the database and
                // rebinds the button.
                recreate()
            }
            3 -> {
                runBlocking {onSuccessStep3(this@PreDesignedAlbumActivity)}
                // After this step the confirmation request is sent, and its reply arrives as
                // request code 2.
                callConfirmationApi()
            }
            4 -> {
                runBlocking {onSuccessStep4(this@PreDesignedAlbumActivity)}
            }
        }
    }


    /**
     * Sends the album id and the update marker as form fields under keys from AppConstants. The
     * reply comes back as request 1.
     */
    private fun callUpdateApi(updateDate: Int, userVisible: Boolean) {
        val json: HashMap<String, String> = HashMap()
        json[AppConstants.getAlbumIdKey()] = albumId.toString()
        json[AppConstants.getImageStatusKey()] = updateDate.toString()

        ApiRequestHelper(this@PreDesignedAlbumActivity).request("albums/update", json, PreDesignedAlbumUpdateResult::class.java, this@PreDesignedAlbumActivity, 1, "", userVisible)
    }

    /**
     * Sends the same request as the dialog's Agree button, again only for a logged-in user.
     */
    private fun callConfirmationApi() {
        if (isUserLogin!!) {
            JsonApiRequestHelper(this@PreDesignedAlbumActivity).request("albums/confirm", getImageStatus(), MoveToCompletedAlbumResult::class.java, this@PreDesignedAlbumActivity, 2)
        }
    }

    fun closeActivity() {
        finish()
    }

    /* ==========================================================
       ( ----------- SQLite Operation -----------------
        ================================================================== */

    fun insert(status: Int, imageId: Int, albumId: Int, name: String, imageUrl: String, imageExtension: String, selectedOrNot: Int, originalSize: Long) {
        val imageList = runBlocking {getExistingImages(this@PreDesignedAlbumActivity,imageId)}
        if (imageList.size != 1) {
            runBlocking {
                if (File(projectFolder, imageUrl.plus(imageExtension)).exists()) {
                    InsertDownloadedImage(this@PreDesignedAlbumActivity, imageId, albumId, name, imageUrl, imageExtension, selectedOrNot,originalSize).run()
                } else {
                    InsertPendingImage(this@PreDesignedAlbumActivity, imageId, albumId, name, imageUrl, imageExtension, selectedOrNot,originalSize).run()
                }
            }
        }
    }



    /**
     * Removes the local file first, then inserts the image as pending, so the changed image is
     * downloaded again.
     */
    fun update(imageId: Int, albumId: Int, name: String, image_url: String, imageExtension: String, selectedOrNot: Int, originalSize: Long) {
        deleteImage(image_url, imageExtension)
        runBlocking { InsertPendingImage(this@PreDesignedAlbumActivity, imageId, albumId, name, image_url, imageExtension, selectedOrNot, originalSize).run()}
    }



    // Delete Image row
    fun delete(imageId: Int, image_url: String, imageExtension: String, selectedOrNot: Int) {
        // The file is removed before the database record.
        deleteImage(image_url,imageExtension)
        runBlocking {deleteImageRecord(this@PreDesignedAlbumActivity,imageId)}
    }

    // Delete Image from Storage
    fun deleteImage(imageUrl: String, imageExtension: String) {
        // A missing file is a no-op, and the result of delete is ignored.
        if (File(projectFolder, imageUrl.plus(imageExtension)).exists()) {
            File(projectFolder, imageUrl.plus(imageExtension)).delete()
        }
    }

    override fun onFailure(requestCode: Int, response: Any) {
        // Only a failed confirmation shows the server's error_message. Failures of other requests
        // are not reported.
        if (requestCode == 2) {
            val data = response as MoveToCompletedAlbumResult
            ToastUtils.toastMaker.showError(this, data.error_message)
        }
    }

    override fun onNetworkFailure(requestCode: Int) {
        // A network failure on the update request still runs the storage check, so
        // isAbleToDownload is set before the editor opens.
        if (requestCode == 1) {
            checkAbleToDownloadOrNot()
        }
    }

    fun checkForAlbumStatus(): Int {

        val viewAlbumInfo = runBlocking {
            getStatusFromDb(this@PreDesignedAlbumActivity)
        }
        // A null status from the database counts as 0.
        var status = viewAlbumInfo ?: 0
        AppLogger.logger.log("checkForAlbumStatus", status.toString())
        return  status
    }

    /**
     * fragmentName is "selected", "waited" or "rejected". status!! throws if the status was never
     * loaded.
     */
    fun goToEditPredesignedAlbumActivity(fragmentName: String) {
        val intent = Intent(this@PreDesignedAlbumActivity, EditPredesignedAlbums::class.java)
        intent.putExtra("name", fragmentName)
        intent.putExtra("albumId", albumId!!)
        intent.putExtra("albumName", albumName)
        intent.putExtra("status", status!!)
        intent.putExtra("isAbleToDownload", isAbleToDownload)
        intent.putExtra("isPartiallyDownload", isPartiallyDownload)
        startActivity(intent)
    }

}
