/*
 * Shows and edits the signed-in user's profile: cached fields from SharedPrefsHelper fill the
 * screen first, and a "users/show" request then refreshes them. Every network reply arrives in
 * onSuccess, which tells the flows apart by request code: 1 for the profile fetch, 2 for the save,
 * 3 for albums and 4 for the profile image URL. After a profile response is stored, the activity
 * asks for the image URL and downloads that image in DownloadProfileImage. The image is written
 * under the app's external files folder and then reloaded into the views. A new picture from the
 * camera or gallery is kept in imageString as a PNG data URI until the next save sends it.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.Manifest
import android.content.ContentResolver
import android.content.Intent
import android.content.res.Configuration
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.StrictMode
import android.provider.MediaStore
import android.provider.Settings
import android.util.Base64
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants
import app.database.DbHelper

import com.google.android.material.bottomsheet.BottomSheetDialog

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.UserProfileResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.allAlbums.userComPre.UserCompletedAndPredesigned
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.getImagesUrl.RefreshImageUrl
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.JsonApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.appUtils.files.FileNameHelper
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.PermissionHelper2
import com.pellevia.photoalbum.pelleviaUser.utils.PermissionCallback
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper.Companion.SharedPrefsHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ToastUtils
import com.pellevia.photoalbum.pelleviaUser.utils.ImageUriHelper
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.ImageInZoomViewDialogFragment

import `in`.pellevia.app.skphotography.R

import kotlinx.android.synthetic.main.activity_profile1.*

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.HashMap

/**
 * Receives API callbacks through ApiResponseListener and permission outcomes through
 * PermissionCallback, so every asynchronous flow in this screen comes back into this one class.
 */
class ProfileActivity : AppCompatActivity(), ApiResponseListener,
    PermissionCallback {
    var apiCall: ApiRequestHelper? = null
    var dbHelper: DbHelper? = null
    var permissionHelperUtil: PermissionHelper2? = null
    var firstName: String? = null
    var lastName: String? = null
    /**
     * Permission request codes. The same two values are passed to PermissionHelper2 and come back
     * in proceedAfterPermission, openSettings and onRequestPermissionsResult.
     */
    val GALLERY_PERMISSION_CALLBACK_CONSTANT = 101
    val CAMERA_AND_GALLERY_PERMISSION_CALLBACK_CONSTANT = 102
    /**
     * Activity-result codes for the two pickers. They differ from the permission codes above, so
     * onActivityResult only matches picker returns.
     */
    val galleryRequestCode = 1
    val cameraRequestCode = 2
    var dialog: BottomSheetDialog? = null
    var cancel_option: ImageView? = null
    var camera_option: ConstraintLayout? = null
    var gallery_option: ConstraintLayout? = null
    /**
     * Holds "data:image/png;base64," plus the encoded picture after a successful pick, and ""
     * otherwise; sendUserProfile sends it as is.
     */
    var imageString = ""

    /**
     * PNG is lossless, so the quality value 100 has no effect. Base64.DEFAULT wraps the output
     * with line breaks, and that text is what goes into imageString.
     */
    private fun BitMapToString(bitmap: Bitmap): String {
        val baos = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
        val imageBytes = baos.toByteArray()
        return Base64.encodeToString(imageBytes, Base64.DEFAULT)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps this window's content out of screenshots and off non-secure displays.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setContentView(R.layout.activity_profile1)
        permissionHelperUtil = PermissionHelper2(this, this)
        dbHelper = DbHelper(this)
        apiCall =
            ApiRequestHelper(this)
        setSupportActionBar(activity_profile_toolbar1)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white)
        // The request runs before the listeners are attached. When cached data exists it has
        // already filled the fields; otherwise they fill only when code 1 succeeds.
        callProfileDetailsApi()
        this.setProfileImage()

        // Edit mode: Cancel restores view mode and reloads the stored values over any typed text,
        // and Save goes through validation first.
        activity_profile_edit_button.setOnClickListener {
            showAndHide()
        }

        profile_acitivity_getYourAlbums_constraintLayout!!.setOnClickListener {
            getUserAlbums()
        }

        activity_profile_edit_profile_imageView.setOnClickListener {
            it.startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    R.anim.button_click_animation
                )
            )
            image_upload_bottomsheet()
        }
        activity_profile_cancel_button.setOnClickListener {
            showAndHideAfterResponse()
            showUserProfileDetails()
        }

        activity_profile_save_button.setOnClickListener {
            validation()

        }
        // The zoom view opens only when the downloaded profile file is on disk. This is the same
        // folder-plus-name path that setProfileImage decodes.
        edit_profile_userPofile_imageView.setOnClickListener {
            val profileImage = SharedPrefsHelper.getString(this, "profile_url", "")
            val file = File(
                getExternalFilesDir(null),
                getString(R.string.main_folder_name) + "/" + profileImage
            )
            if (file.exists()) {

                showZoomDialog()
            }

        }

    }


    private fun callProfileDetailsApi() {
        val numberOfCompletedAlbums =
            SharedPrefsHelper.getInt(this, "numberOfCompletedAlbums")
        val numberOfPredesignedAlbum =
            SharedPrefsHelper.getInt(this, "numberOfPredesignedAlbum")
        val profileLastUpdatedAt =
            SharedPrefsHelper.getString(this, "profileLastUpdatedAt", "0")

        val reqMap = HashMap<String, String>()

        // When no timestamp has been stored, "0" is sent, and the branch below uses the same value
        // to tell a first fetch from a refresh.
        reqMap[AppConstants.lastUpdatedAtKey] = profileLastUpdatedAt!!
        reqMap["pre_designed_albums_count"] = numberOfPredesignedAlbum.toString()
        reqMap["completed_albums_count"] = numberOfCompletedAlbums.toString()

        // the last flag is true only while no profile has been stored yet
        if (profileLastUpdatedAt == "0") {
            AppLogger.log("ProfileActivity: ", "inside if $profileLastUpdatedAt")
            apiCall?.request(
                "users/show",
                reqMap,
                UserProfileResult::class.java,
                this,
                1,
                "",
                true
            )
        } else {
            AppLogger.log("ProfileActivity: ", "inside if else $profileLastUpdatedAt")
            // The cached values appear at once, and the code-1 response then overwrites them.
            showUserProfileDetails()
            apiCall?.request(
                "users/show",
                reqMap,
                UserProfileResult::class.java,
                this,
                1,
                "",
                false
            )
        }
    }

    /**
     * Looks up the file named by "profile_url" in the main folder and shows it in both the avatar
     * and the background. If the name is empty or the file is missing, the current images stay.
     */
    private fun setProfileImage() {

        val profileImage = SharedPrefsHelper.getString(this, "profile_url", "")
        if (profileImage != "") {

            val file = File(
                getExternalFilesDir(null)?.toString() + "/" + getString(R.string.main_folder_name) + "/",
                profileImage
            )

            if (file.exists()) {
                AppLogger.log("setProfileImage", "onPostExecute")
                // EncryptAndDecryptFiles.decryptImage reads the file from disk. It runs on the
                // calling thread: from onCreate, and from onPostExecute after a download.
                val bitmapProfileImage =
                    EncryptAndDecryptFiles.decryptImage(
                        file,
                        this
                    )

                edit_profile_userPofile_imageView.setImageBitmap(bitmapProfileImage)
                activity_profile_backgroung_imageView.setImageBitmap(bitmapProfileImage)


            }
        }
    }

    /**
     * Fills the screen from SharedPrefsHelper only, so it shows whatever commonResponse stored
     * last, or defaults before any response.
     */
    private fun showUserProfileDetails() {

        val userName = SharedPrefsHelper.getString(this, "user_name", "")
        activity_profile_firstname_textView.text = userName.toString()
        activity_profile_firstname_editText.setText(userName.toString())
        activity_profile_user_name.text = userName.toString()
        val userEmail = SharedPrefsHelper.getString(this, "user_email", "")
        // An empty stored email hides the label, the value and the divider together. Nothing in
        // the shown code makes them visible again once hidden.
        if (userEmail == "") {
            email_textView.visibility = View.GONE
            activity_profile_email_textView.visibility = View.GONE
            email_view.visibility = View.GONE
        } else {
            activity_profile_email_textView.text =
                SharedPrefsHelper.getString(this, "user_email", "")
        }

        activity_profile_phonenumber_textView.text =
            SharedPrefsHelper.getString(this, "phone_number", "")
        activity_profile_completed_album_textView.text =
            SharedPrefsHelper.getInt(this, "numberOfCompletedAlbums").toString()
        activity_profile_predesigned_album_textView.text =
            SharedPrefsHelper.getInt(this, "numberOfPredesignedAlbum").toString()
    }

    /**
     * The call is sent only when apiCall has been created in onCreate. The reply is handled under
     * code 3 in onSuccess, which only sets the "isGetUserAlbums" flag.
     */
    private fun getUserAlbums() {
        val reqMap = HashMap<String, String>()
        reqMap["dsf"] = "sf"
        if (apiCall != null) {
            apiCall!!.request(
                "albums",
                reqMap,
                UserCompletedAndPredesigned::class.java,
                this,
                3,
                "",
                false
            )
        }
    }

    override fun onBackPressed() {
        // super finishes this activity, and gotoMain then starts MainActivity with "frag" set to
        // "4".
        super.onBackPressed()
        gotoMain()
    }

    private fun gotoMain() {
        val mainActivityIntent = Intent(this, MainActivity::class.java)
        mainActivityIntent.putExtra("frag", "4")
        startActivity(mainActivityIntent)
        finish()
    }


    /**
     * Switches to edit mode. setSelection puts the cursor after the last character of the name.
     * INVISIBLE keeps the label's space in the layout, so the edit text can take its place.
     */
    fun showAndHide() {
        activity_profile_firstname_editText.setSelection(activity_profile_firstname_editText.text.toString().length)
        activity_profile_edit_button.visibility = View.GONE
        activity_profile_cancel_button.visibility = View.VISIBLE
        activity_profile_save_button.visibility = View.VISIBLE
        activity_profile_edit_profile_imageView.visibility = View.VISIBLE
        activity_profile_firstname_textView.visibility = View.INVISIBLE
        activity_profile_firstname_editText.visibility = View.VISIBLE

    }

    /**
     * The reverse of showAndHide. It runs after every profile response and on Cancel.
     */
    fun showAndHideAfterResponse() {


        activity_profile_edit_button.visibility = View.VISIBLE
        activity_profile_cancel_button.visibility = View.GONE
        activity_profile_save_button.visibility = View.GONE
        activity_profile_edit_profile_imageView.visibility = View.GONE
        activity_profile_firstname_textView.visibility = View.VISIBLE
        activity_profile_firstname_editText.visibility = View.INVISIBLE

    }

    /**
     * Writes each profile field into SharedPrefsHelper. The "profile_url" value is later used as
     * the on-disk file name by DownloadProfileImage, setProfileImage and the zoom view. Once
     * "profileLastUpdatedAt" holds something other than "0", later visits take the cached path in
     * callProfileDetailsApi.
     */
    private fun commonResponse(profileResult: UserProfileResult) {
        SharedPrefsHelper.putString(this, "user_name", profileResult.user.name)
        SharedPrefsHelper.putString(this, "phone_number", profileResult.user.phone_number)
        SharedPrefsHelper.putString(this, "user_email", profileResult.user.email)
        SharedPrefsHelper.putString(this, "profile_url", FileNameHelper.getFileExtension(
            profileResult.user.profile_image.image))
        SharedPrefsHelper.putInt(this, "profile_id", profileResult.user.profile_image.id)
        SharedPrefsHelper.putInt(
            this,
            "numberOfCompletedAlbums",
            profileResult.user.completed_albums
        )
        SharedPrefsHelper.putInt(
            this,
            "numberOfPredesignedAlbum",
            profileResult.user.pre_designed_albums
        )
        SharedPrefsHelper.putString(
            this,
            "profileLastUpdatedAt",
            profileResult.last_updated_at.toString()
        )

    }

    fun setVectorImageDrawable() {
        // AppCompatResources can inflate vector drawables on API levels without native vector
        // support.
        val drawable: Drawable? =
            AppCompatResources.getDrawable(this, R.drawable.profile_edit_icon_bg)
        activity_profile_edit_profile_imageView.setImageDrawable(drawable)
    }

    private fun validation() {

        // A name made only of spaces fails isNotBlank, so the field shows an error and nothing is
        // sent.
        if (activity_profile_firstname_editText.text.isNotBlank()) {
            firstName = activity_profile_firstname_editText.text.toString()
            sendUserProfile()

        } else {
            activity_profile_firstname_editText.error = getString(R.string.fill_this_field)
        }

    }


    fun sendUserProfile() {
        val gender = SharedPrefsHelper.getInt(this, "gender")

        val reqMap = HashMap<String, String>()
        firstName = activity_profile_firstname_editText.text.toString()
        // When no new picture was picked in this session, imageString is "" and is sent as the
        // image value.
        reqMap[AppConstants.nameKey] = firstName!!
        reqMap[AppConstants.imageKey] = imageString
        AppLogger.log("Profile Image Url", imageString)
        // A fresh helper is made for each save and shows "Saving..." while the request runs. The
        // reply comes back under code 2.
        ApiRequestHelper(this).request(
            "users/edit",
            reqMap,
            UserProfileResult::class.java,
            this,
            2,
            "Saving..."
        )
    }

    //Gallery and camera options Bottom sheet


    fun image_upload_bottomsheet() {

        // Each call inflates a new sheet and replaces the dialog and option fields, so the fields
        // always point at the latest sheet.
        val view = layoutInflater.inflate(R.layout.bottomsheet_layout, null)
        dialog = BottomSheetDialog(this)
        dialog!!.setContentView(view)
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.setCancelable(true)
        dialog!!.show()
        cancel_option = view.findViewById(R.id.userProfile_bottomSheet_textView_cancel)
        gallery_option = view.findViewById(R.id.userProfile_bottomSheet_galleryLayout)
        camera_option = view.findViewById(R.id.userProfile_bottomSheet_cameraLayout)
        cancel_option!!.setOnClickListener { v ->
            v.startAnimation(
                AnimationUtils.loadAnimation(
                    this,
                    R.anim.button_click_animation
                )
            )
            dialog!!.dismiss()
        }
        // The picker or permission flow is started before the sheet closes. Its result comes back
        // later through onActivityResult or the permission callbacks.
        gallery_option!!.setOnClickListener { uploadGalleryImage();dialog!!.dismiss() }
        camera_option!!.setOnClickListener { uploadCameraImage();dialog!!.dismiss() }

    }


    /**
     * The gallery pick needs no permission, so the picker opens at once through
     * proceedAfterPermission with code 101.
     */
    private fun uploadGalleryImage() {
        proceedAfterPermission(GALLERY_PERMISSION_CALLBACK_CONSTANT)
    }


    /**
     * The camera path requests CAMERA alone under code 102.
     */
    private fun uploadCameraImage() {
        if (permissionHelperUtil != null) {
            permissionHelperUtil!!.checkPermissions(
                arrayOf(
                    Manifest.permission.CAMERA
                ),
                getString(R.string.need_camera_permission),
                getString(R.string.this_app_needs_camera_permission),
                CAMERA_AND_GALLERY_PERMISSION_CALLBACK_CONSTANT
            )
        }
    }

    /**
     * Opens this app's system settings page, started for a result under the pending permission
     * code. The toast names which permission to grant.
     */
    override fun openSettings(pendingTask: Int) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri: Uri? = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivityForResult(intent, pendingTask)
        if (pendingTask == CAMERA_AND_GALLERY_PERMISSION_CALLBACK_CONSTANT) {
            ToastUtils.showInfo(this, getString(R.string.go_to_permissions_to_grant_camera))
        } else if (pendingTask == GALLERY_PERMISSION_CALLBACK_CONSTANT) {
            ToastUtils.showInfo(
                this,
                getString(R.string.go_to_permissions_to_grant_storage)
            )
        }
    }

    /**
     * Turns a permission code into a picker launch. Code 102 starts the camera with request code
     * 2, code 101 starts the gallery with request code 1, and any other code returns without
     * launching anything.
     */
    override fun proceedAfterPermission(pendingTask: Int) {
        val cameraIntent: Intent
        var requestCode: Int

        if (pendingTask == CAMERA_AND_GALLERY_PERMISSION_CALLBACK_CONSTANT) {
            AppLogger.log("ProfileActivity :", "inside proceed after permission - camera")
            cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            requestCode = cameraRequestCode
        } else if (pendingTask == GALLERY_PERMISSION_CALLBACK_CONSTANT) {
            AppLogger.log("ProfileActivity :", "inside proceed after permission - gallery")
            // Gallery picking uses EXTERNAL_CONTENT_URI.
            cameraIntent = Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            )
            requestCode = galleryRequestCode
        } else {
            return
        }

        startActivityForResult(cameraIntent, requestCode)
    }

    /**
     * Gallery returns read the file path through the MediaStore DATA column, while camera returns
     * use the bitmap sent back in the "data" extra. On success both show the picture and set
     * imageString.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == galleryRequestCode && resultCode == RESULT_OK && null != intent) {
            AppLogger.log("qwertyuiop", "11")
            //get the image
            val selectedImage = intent.data
            val filePathColumn = arrayOf<String>(MediaStore.Images.Media.DATA)

            val contentResolver: ContentResolver = contentResolver
            // The cursor is closed in the finally block even when column lookup fails. A missing
            // column or an empty cursor gives a null path.
            val cursor1: Cursor = contentResolver.query(
                selectedImage!!, filePathColumn, null, null,
                null
            )!!
            val mediaPath: String? = try {
                val columnIndex: Int = cursor1.getColumnIndex(filePathColumn[0])
                if (cursor1.moveToFirst() && columnIndex >= 0) cursor1.getString(columnIndex) else null
            } finally {
                cursor1.close()
            }

            val bmp = if (mediaPath != null) BitmapFactory.decodeFile(mediaPath) else null
            // A path that cannot be decoded, or no path at all, leaves imageString as it was and
            // only shows the error toast.
            if (bmp == null) {
                ToastUtils.showError(this, getString(R.string.you_have_not_picked_image))
                return
            }

            // Set the Image in ImageView for Previewing the Media
            edit_profile_userPofile_imageView.setImageBitmap(bmp)
            activity_profile_backgroung_imageView.setImageBitmap(bmp)

            imageString = "data:image/png;base64," + BitMapToString(bmp)

        } else if (requestCode == cameraRequestCode && resultCode == RESULT_OK && null != intent) {
            AppLogger.log("qwertyuiop", "12")


            try {

                // A result without a "data" Bitmap returns at once, leaving the previews and
                // imageString unchanged.
                val bitmap: Bitmap =
                    intent.extras?.get("data") as? Bitmap ?: return
                edit_profile_userPofile_imageView.setImageBitmap(bitmap)
                activity_profile_backgroung_imageView.setImageBitmap(bitmap)

                // The picture is written to a temporary image and decoded again from its path, and
                // that decoded copy is the one encoded into imageString.
                val tempUri =
                    ImageUriHelper.ImageUriHelperInstance.saveTempBitmap(
                        this,
                        bitmap
                    )
                ImageUriHelper.ImageUriHelperInstance.getPathFromURI(tempUri, this)

                val bmp =
                    BitmapFactory.decodeFile(
                        ImageUriHelper.ImageUriHelperInstance.getPathFromURI(
                            tempUri, this
                        )
                    )
                imageString = "data:image/png;base64," + BitMapToString(bmp)

            } catch (e: RuntimeException) {
                AppLogger.log("ProfileActivity :", "${e.message}")
                imageString = ""
                ToastUtils.showError(this, getString(R.string.you_have_not_picked_image))
            }

        } else {
            // Every other outcome ends here, including a cancelled picker and the return from the
            // settings page opened under code 101 or 102.
            ToastUtils.showError(this, getString(R.string.you_have_not_picked_image))
        }
    }

    // override the request permission result behavior here.
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Camera requests use the multi-permission handler; the gallery pick asks for none.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Each code goes to the matching PermissionHelper2 handler, which is then expected to call
        // proceedAfterPermission or openSettings.
        if (requestCode == CAMERA_AND_GALLERY_PERMISSION_CALLBACK_CONSTANT) {
            if (permissionHelperUtil != null) {
                permissionHelperUtil!!.handleRequestResult(requestCode, permissions, grantResults)
            }
        } else if (requestCode == GALLERY_PERMISSION_CALLBACK_CONSTANT) {
            if (permissionHelperUtil != null) {
                permissionHelperUtil!!.handleSingleRequestResult(
                    requestCode,
                    permissions,
                    grantResults
                )
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * The toolbar's up arrow behaves like Back. The method returns true for every item, including
     * ones it does not handle.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        super.onOptionsItemSelected(item)
        //Back arrow toolbar handling
        when (item?.itemId) {
            android.R.id.home -> {
                gotoMain()
            }
        }
        return true
    }

    override fun onSuccess(requestCode: Int, result: Any) {
        when (requestCode) {
            // The save reply is stored the same way as a fetch, and edit mode is closed before the
            // image URL is requested again.
            2 -> {
                commonResponse(result as UserProfileResult)
                ToastUtils.showSuccess(this, getString(R.string.data_saved_sucessfully))

                showUserProfileDetails()
                showAndHideAfterResponse()
                callApiForImageUrl()
            }
            1 -> {
                commonResponse(result as UserProfileResult)
                showUserProfileDetails()
                showAndHideAfterResponse()
                //this is used to download user profile
                callApiForImageUrl()

            }
            3 -> {
                val userAlbums = result as UserCompletedAndPredesigned
                AppLogger.log("UserLoginActivity : ", "inside getUserAlbumsResult success $userAlbums")
                SharedPrefsHelper.putBoolean(this, "isGetUserAlbums", true)
            }
            // Starts one download task for each image whose status is "success". Each task writes
            // to the file name stored in "profile_url".
            4 -> {
                val refreshImageUrl = result as RefreshImageUrl
                refreshImageUrl.data.images.forEach { image ->
                    if (image.status == "success") {

                        // downloads the profile image in the background, without a progress dialog
                        var downloadImageFile: DownloadProfileImage? =
                            DownloadProfileImage()
                        AppLogger.log("ProfileActivity :", " step 1")
                        downloadImageFile!!.execute(image.detail.original_url)

                    }
                }
            }
        }
    }

    /**
     * Sends {"image_ids":[{"id":profileId,"type":5}]} to "albums/image", and the reply is handled
     * under code 4. A stored profile_id of 0 means nothing is sent.
     */
    private fun callApiForImageUrl() {
        val imageIds = JsonArray()
        val jsonRequestMap = JsonObject()
        val type = 5//profile
        val profileId = SharedPrefsHelper.getInt(this, "profile_id")
        if (profileId != 0) {

            val eventsImage = JsonObject()
            eventsImage.addProperty("id", profileId)
            eventsImage.addProperty("type", type)
            imageIds.add(eventsImage)
            jsonRequestMap.add("image_ids", imageIds)

            if (!imageIds.isEmpty()) {


                JsonApiRequestHelper(this).request(
                    "albums/image", jsonRequestMap,
                    RefreshImageUrl::class.java, this, 4
                )

            }
        }
    }


    /**
     * Both failure callbacks are empty, so a failed request leaves the screen showing its cached
     * values.
     */
    override fun onFailure(requestCode: Int, t: Any) {
    }

    override fun onNetworkFailure(requestCode: Int) {
    }

    /**
     * Runs on AsyncTask's background thread. doInBackground returns the saved file name, or null
     * on any failure. onPostExecute then reloads the views on the main thread only after a
     * success.
     */
    inner class DownloadProfileImage() : AsyncTask<String, Int, String>() {
        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun doInBackground(vararg aurl: String): String? {

            AppLogger.log("ProfileActivity :", " step 2")
            val Imageurl = aurl[0]
            AppLogger.log("ProfileActivity :", " step 3 $Imageurl")
            // The main folder is created here if it is missing, and it is the same folder that
            // setProfileImage and the zoom click read from.
            val outputDirectory = getExternalFilesDir(null)?.absolutePath
            val mainFolder = File(outputDirectory, getResources().getString(R.string.main_folder_name))
            if (!mainFolder.exists()) {
                mainFolder.mkdir()
            }

            val outputDirectoryPath = File(mainFolder, "/")
            if (!outputDirectoryPath.exists()) {
                outputDirectoryPath.mkdir()
            }
            var oldFileName = SharedPrefsHelper.getString(this@ProfileActivity, "profile_url", "")!!
            // The extension is everything after the first dot. For example "a.b.png" gives
            // "b.png", which ends with "png" and is kept. A name such as "photo" with no dot gives
            // the whole name, which matches nothing, so it becomes "photo.jpeg".
            val extensionOfImage = oldFileName.substring(
                oldFileName.indexOf(".") + 1,
                oldFileName.length
            )
            if (!extensionOfImage.endsWith("jpg") &&
                !extensionOfImage.endsWith("jpeg") &&
                !extensionOfImage.endsWith("png") &&
                !extensionOfImage.endsWith("webp")
            ) {
                oldFileName += "".plus(".jpeg")
            }
            // The adjusted name is stored back before downloading, so readers of "profile_url"
            // look for the file under the name this task writes.
            SharedPrefsHelper.putString(
                this@ProfileActivity,
                "profile_url",
                oldFileName
            )
            val  file = File(outputDirectoryPath, oldFileName)
            var connection: HttpURLConnection? = null
            var input: InputStream? = null
            var outputStream: FileOutputStream? = null
            try {
                val policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
                StrictMode.setThreadPolicy(policy)
                val url = URL(Imageurl)
                AppLogger.log("ProfileActivity :", " step 4")
                connection = url.openConnection() as HttpURLConnection
                connection.doInput = true
                connection.connect()
                AppLogger.log("ProfileActivity :", " step 5")
                input = connection.inputStream
                val myBitmap = BitmapFactory.decodeStream(input)
                AppLogger.log("ProfileActivity :", " step 6")
                outputStream = FileOutputStream(file)
                val bos = ByteArrayOutputStream()

                AppLogger.log("ProfileActivity :", "$Imageurl$oldFileName" + "asdads")

                // The output format comes from the URL's ending after its first dot. For example,
                // a URL ending in ".webp" is re-encoded as WEBP, and any unknown ending as JPEG.
                val extensionOfOriginalImage = Imageurl.substring(
                    Imageurl.indexOf(".") + 1,
                    Imageurl.length
                )
                AppLogger.log("ProfileActivity :", " step 7")
                val compressable = when {
                    extensionOfOriginalImage.endsWith("jpg") || extensionOfOriginalImage.endsWith("jpeg") -> Bitmap.CompressFormat.JPEG
                    extensionOfOriginalImage.endsWith("png") -> Bitmap.CompressFormat.PNG
                    extensionOfOriginalImage.endsWith("webp") -> Bitmap.CompressFormat.WEBP

                    else -> Bitmap.CompressFormat.JPEG
                }
                // decodeStream returns null for data that is not an image. Calling compress on
                // that null throws a NullPointerException, which the Exception catch below
                // handles.
                myBitmap.compress(compressable, 100, bos)


                AppLogger.log("ProfileActivity :", " step 8")

                val val2 = bos.toByteArray()
                AppLogger.log("ProfileActivity :", " step 9")
                // The re-encoded bytes and the target file go to
                // EncryptAndDecryptFiles.saveEncrypted. The same helper's decryptImage reads the
                // file back in setProfileImage.
                EncryptAndDecryptFiles.saveEncrypted(
                    file,
                    val2,
                    this@ProfileActivity
                )
                AppLogger.log("ProfileActivity :", " step 10")
                outputStream.close()
                return oldFileName
            } catch (e: Exception) {
                AppLogger.log("Exception 1: ", "${e.message}  $file")
                if (outputStream != null) file.delete()
            } catch (e: OutOfMemoryError) {
                AppLogger.log("Exception2 : ", "${e.message}")
                if (outputStream != null) file.delete()
            } finally {
                try {
                    outputStream?.close()
                } catch (e: IOException) {
                }
                try {
                    input?.close()
                } catch (e: IOException) {
                }
                connection?.disconnect()
            }
            return null
        }

        override fun onPostExecute(view: String?) {
            super.onPostExecute(view)
           AppLogger.log("onPostExecute", "onPostExecute")
            // A null result means the download failed, so the views keep their previous image.
            if (view != null) setProfileImage()
        }
    }

    /**
     * Opens the zoom dialog with the stored file name, provided one exists. The fragment receives
     * only the name, with "" as the second argument.
     */
    fun showZoomDialog() {
        val profileImage = SharedPrefsHelper.getString(this, "profile_url", "")
        AppLogger.log("ProfileActivity", "" + profileImage)

        if (profileImage != "") {
            val imageInZoomViewDialogFragment = ImageInZoomViewDialogFragment()
            imageInZoomViewDialogFragment.setImageInBitmap(
                profileImage!!,
                ""
            )
            imageInZoomViewDialogFragment.show(supportFragmentManager, "image")
        }
    }

}
