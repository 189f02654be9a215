/*
 * Shows one event's details in tabs, either from local storage or after a server sync, and lets
 * the user share or delete the event. On creation it reads the event's row from DbHelper and picks
 * a path. If lastUpdatedAt is 0 and the device is online, it calls the update API, checks storage
 * space, stores the response and may open DownloadImagesActivity before building the pager.
 * Otherwise it builds the pager from local data and chains two WorkManager workers whose results
 * refresh the tabs. A disk image cache is opened, flushed, cleared and closed through
 * CacheAsyncTask at points in the lifecycle, and cover images are decrypted into it.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.database.DatabaseUtils
import android.graphics.Bitmap
import android.os.AsyncTask
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager

import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetUnDownloadedImageUrlworker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.UpdateEventDetailsWorker
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.AlbumAndVideosResult
import com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync.EventInsertHelper
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.cache.DiskLruImageCache
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.NetworkUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ShareAppHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ToastUtils
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.DeleteEventListener

import `in`.pellevia.app.skphotography.R

import app.database.DbHelper
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants

import java.io.File

/**
 * Also receives API results through ApiResponseListener and delete confirmations through
 * DeleteEventListener.
 */
class EventDetailsActivity : AppCompatActivity(), ApiResponseListener, DeleteEventListener{
    var tabLayout: TabLayout? = null
    var events_viewPager: ViewPager? = null
    var adapter : EventsAdapter? = null
    /**
     * Comes from the "eventId" extra, defaulting to 1, and keys every DbHelper query in this
     * screen.
     */
    var eventId :Int? =null
    /**
     * Loaded by getEventDetails; values 2 and 3 hide the delete icon and make the share icon share
     * the app instead of the event link.
     */
    var eventType :Int?=null
    var eventName :String? = null
    var eventRandomId:String? = null
    var eventUrl:String? = null
    var passCode:Int? =null
    /**
     * Tab index to open; starts from the "position" extra and is only recomputed by viewPager when
     * it is 0.
     */
    var pagePosition=0;
    var dbHelper: DbHelper? = null
    /**
     * Read once in onCreate; a value of 0 makes checkInternetConnection call the update API in the
     * foreground instead of starting the background workers.
     */
    var lastUpdatedAt:Int?=null
    var projectFolder: File? = null
    var imageCache: DiskLruImageCache? = null
    var deleteIconImageView: ImageView? = null
    /**
     * Copied into the second worker's input as "storage"; the first worker's observer sets it to
     * false when that worker reports 4 and to true otherwise.
     */
    var insufficientStorage: Boolean = true
    /**
     * Cache command codes for CacheAsyncTask: 0 clears, 1 initialises, 2 flushes and 3 closes the
     * disk cache.
     */
    private var MESSAGE_CLEAR: Int = 0

    private val MESSAGE_INIT_DISK_CACHE = 1
    private val MESSAGE_FLUSH = 2
    private val MESSAGE_CLOSE = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE makes the window content secure, so screenshots and non-secure displays of
        // this screen are blocked.
        this.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE)
        setContentView(R.layout.activity_event_details)
        tabLayout = findViewById(R.id.activity_events_tabLayout)
        events_viewPager = findViewById(R.id.activity_events_view_pager)
        val toolbar: Toolbar = findViewById(R.id.activity_event_details_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_back1)
        dbHelper = DbHelper(this)
        // The image cache is scoped to the ".images/ed" location; it is created here but only made
        // ready by the background init task below.
        val cacheParams = DiskLruImageCache.Builder(this, ".images/ed")
        imageCache = DiskLruImageCache(cacheParams)
        // AsyncTask.execute runs tasks one at a time in submission order, so this init finishes
        // before any later flush, clear or close from onPause, onBackPressed or onDestroy.
        CacheAsyncTask().execute(MESSAGE_INIT_DISK_CACHE);
        eventId=intent.getIntExtra("eventId",1)
        pagePosition=intent.getIntExtra("position",0)
        deleteIconImageView=findViewById(R.id.activity_event_delete_icon)
        AppLogger.log("setCoverImageInToolbar : " , eventId.toString())
        // Root folder for event files, handed to the sync helper in onSuccess.
        projectFolder = File(getExternalFilesDir(null)?.absolutePath,getString(R.string.main_folder_name))
        setCoverImageInToolbar()
        lastUpdatedAt=dbHelper?.getEventLastUpdatedAt(eventId!!)
        AppLogger.log("EventDetailsActivity : ","inside onCreate lastUpdatedAt: "+lastUpdatedAt)
        // Must run before the title is set and before eventType is checked below, because it fills
        // eventName, eventType and the sharing fields.
        getEventDetails()
        val activity_event_toolbar_title: TextView = findViewById(R.id.activity_event_toolbar_title)
        activity_event_toolbar_title.setText(eventName)
        // Starts the API, pager or offline path; see checkInternetConnection.
        checkInternetConnection()
        AppLogger.log("EventDetailsActivity-eventType",eventType.toString())
        if((eventType!! == 3) || (eventType!! == 2)){
            deleteIconImageView!!.visibility = View.GONE
        }
        val share_img: ImageView = findViewById(R.id.activity_event_share_icon)
        // For event types 2 and 3 this shares the app itself; for other types shareEvent builds an
        // event link from the random id, passcode and url loaded by getEventDetails.
        share_img.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if((eventType!! == 3) || (eventType!! == 2)){
                    ShareAppHelper.shareApplication(
                        this@EventDetailsActivity,
                        this@EventDetailsActivity
                    )
                    deleteIconImageView!!.visibility = View.GONE
                }else{
                    shareEvent()
                }

            }
        })
        //Show the delete dialog for the event
        deleteIconImageView!!.setOnClickListener(object : View.OnClickListener {
            // The confirmation text depends on login state: a logged-in user whose event has a
            // predesigned album gets the pending-predesign warning, everyone else gets the plain
            // message. Confirming in the dialog calls deleteEvent.
            override fun onClick(view: View?) {
                val isUserLogin = PreferenceHelper.getBoolean(
                    this@EventDetailsActivity,
                    "isUserLogin",
                    false
                )
                if(isUserLogin){
                    if(dbHelper!!.hasPredesignedAlbumForEvent(eventId!!)){
                        AppLogger.log("getPredesignedAlbumExistsOrNot" , eventId.toString())
                        showDeleteDialog(getResources().getString(R.string.are_you_sure_want_to_delete_if_predesign_pending))
                    }else{
                        AppLogger.log("getPredesignedAlbumExistsOrNot1" , eventId.toString())
                        showDeleteDialog(getResources().getString(R.string.are_you_sure_want_to_delete))
                    }
                }else{
                    showDeleteDialog(getResources().getString(R.string.are_you_sure_want_to_delete))
                }
            }
        })
    }

    /**
     * Copies the sharing columns of the event into fields. If the cursor holds several rows, the
     * loop overwrites the fields on each one, so the last row wins; with no rows the fields keep
     * their previous values.
     */
    fun getEventDetails(){
        val cursorEvents: Cursor = dbHelper!!.getEventSharingDetails(eventId!!)
        AppLogger.log("EventDetailsActivity: ","getEventRandomUrl(" + eventId + ") : " + DatabaseUtils.dumpCursorToString(cursorEvents))
        if (cursorEvents.count > 0) {
            cursorEvents.moveToFirst()
            do {
                eventRandomId = cursorEvents.getString(cursorEvents.getColumnIndex("random_id"))
                passCode = cursorEvents.getInt(cursorEvents.getColumnIndex("passcode"))
                eventUrl=cursorEvents.getString(cursorEvents.getColumnIndex("url"))
                eventType= cursorEvents.getInt(cursorEvents.getColumnIndex("event_type"))
                eventName= cursorEvents.getString(cursorEvents.getColumnIndex("event_name"))
            } while (cursorEvents.moveToNext())
        }
        // The close is wrapped so a failure while closing is only printed and does not stop
        // onCreate.
        try {
            cursorEvents.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The up arrow goes to MainActivity; true is returned for every item, so all menu selections
     * count as handled here.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem?): Boolean {
        when (menuItem?.itemId) {
            android.R.id.home ->{
                gotoMain()
            }

        }
        return true
    }

    /**
     * After leaving through gotoMain, the disk image cache is cleared in the background.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        gotoMain()
        CacheAsyncTask().execute(MESSAGE_CLEAR)
    }

    /**
     * Opens MainActivity with the "frag" extra set to "0", while gotoMain passes "2".
     */
    fun goToMainActivity(){
        val i = Intent(this@EventDetailsActivity,MainActivity::class.java)
        i.putExtra("frag","0")
        startActivity(i)
        finish()
    }

    /**
     * Shows the tabs from what is already stored locally, then starts the two chained workers that
     * fetch updates since lastUpdatedAt.
     */
    fun callBackgroundTask(lastUpdatedAt: Int) {
        viewPager()
        startWorkerForGetUpdatedEvents(lastUpdatedAt)
    }

    /**
     * Removes every stored file of the event, then its database records. All file names are read
     * from the cursors before deleteEventData runs, so the rows that name the files are still
     * present while the files are removed. Afterwards the event and its predesigned albums are
     * flagged as deleted (1), the last-updated value is reset, a toast is shown and the user
     * returns to MainActivity.
     */
    override fun deleteEvent() {
        val predesignedAlbumImagesCursor = dbHelper!!.getPredesignedImagesToDeleteForEvent(eventId!!)
        AppLogger.log("predesignedAlbumImagesCursor: " , "-> "+ DatabaseUtils.dumpCursorToString(predesignedAlbumImagesCursor))
        val albumImagesCursor = dbHelper!!.getImagesToDeleteForEvent(eventId!!)
        val invitationTimeLineImagesCursor = dbHelper!!.getInvitationImageUrls(eventId!!)
        val originalCoverImage=dbHelper!!.getEventCoverImage(eventId!!)
        deleteOriginalImages(originalCoverImage)
        AppLogger.log("getAllDeletedValues" , albumImagesCursor.count.toString()+"  --"+ invitationTimeLineImagesCursor)
        if(invitationTimeLineImagesCursor.count>0){
            if (invitationTimeLineImagesCursor.moveToFirst()) {
                do {
                    // Each stored file name is the "image" column with "image_extension" appended,
                    // for example "abc" and ".jpg" give "abc.jpg" inside the main folder.
                    deleteOriginalImages(invitationTimeLineImagesCursor.getString(invitationTimeLineImagesCursor.getColumnIndex("image") )+invitationTimeLineImagesCursor.getString(invitationTimeLineImagesCursor.getColumnIndex("image_extension") ))
                } while (invitationTimeLineImagesCursor.moveToNext())
            }
        }

        if(albumImagesCursor.count>0){
            if (albumImagesCursor.moveToFirst()) {
                do{
                    deleteOriginalImages(albumImagesCursor.getString(albumImagesCursor.getColumnIndex("image") )+albumImagesCursor.getString(albumImagesCursor.getColumnIndex("image_extension") ))
                    // Album images also have a thumbnail with the same name under the "thumb"
                    // subfolder, which is removed here alongside the original.
                    val folder = File(getExternalFilesDir(null)?.toString() + "/" + getString(R.string.main_folder_name)+"/thumb/")
                    val thumbImageFile = File(
                        folder,albumImagesCursor.getString(albumImagesCursor.getColumnIndex("image") )+albumImagesCursor.getString(albumImagesCursor.getColumnIndex("image_extension") )
                    )

                    if (thumbImageFile.exists()) {
                        val canonicalFile = thumbImageFile.getCanonicalFile()
                        canonicalFile.delete()
                        // Also delete the file from app-private storage
                        if (thumbImageFile.exists()) {
                            // Context.deleteFile removes a file of that name from the app's
                            // private internal files directory, used when the external copy is
                            // still present after the first delete.
                            deleteFile(thumbImageFile.getName())
                            AppLogger.log("SettingsFragment completed b:" , " : " +thumbImageFile+ " original deleted")
                        }
                    }
                }while (albumImagesCursor.moveToNext())
            }
        }
        if(predesignedAlbumImagesCursor.count>0){
            if (predesignedAlbumImagesCursor.moveToFirst()) {
                do {
                    // Predesigned album files use the "p_image" and "p_image_extension" columns
                    // instead.
                    val imagePath=predesignedAlbumImagesCursor.getString(predesignedAlbumImagesCursor.getColumnIndex("p_image"))+predesignedAlbumImagesCursor.getString(predesignedAlbumImagesCursor.getColumnIndex("p_image_extension"))
                    deleteOriginalImages(imagePath)
                    AppLogger.log("SettingsFragment completed b:" , predesignedAlbumImagesCursor.getString(predesignedAlbumImagesCursor.getColumnIndex("p_image") )+predesignedAlbumImagesCursor.getString(predesignedAlbumImagesCursor.getColumnIndex("p_image_extension") ))
                } while (predesignedAlbumImagesCursor.moveToNext())
            }
        }
        // Cursors are closed before the rows they read are deleted.
        predesignedAlbumImagesCursor.close()
        albumImagesCursor.close()
        invitationTimeLineImagesCursor.close()
        dbHelper!!.deleteEventData(eventId!!)
        dbHelper!!.updateEventDeleteStatus(eventId!!,1)
        dbHelper!!.updatePredesignedDeletedStatus(eventId!!,1)
        dbHelper!!.resetEventLastUpdated(eventId!!)
        ToastUtils.showToast(this@EventDetailsActivity,"$eventName ${resources.getString(R.string.deleted_successfully)}")
        gotoMain()
    }


    /**
     * Loads the event's cover into the collapsing header, only if its file exists under the main
     * folder; the toolbar and up arrow are set again here.
     */
    fun setCoverImageInToolbar() {
        val toolbar: Toolbar = findViewById(R.id.activity_event_details_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val coverImage = dbHelper?.getEventCoverImage(eventId!!)
        val file1 =  File(getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name)+ "/" + coverImage)
        if (file1.exists()) {
            val image = findViewById<ImageView>(R.id.htab_header)
            // getDecryptedImageBitmap takes the name relative to the main folder, the same value
            // that was used to build the existence check above.
            val bitmap: Bitmap = getDecryptedImageBitmap(coverImage!!)
            image.setImageBitmap(bitmap)
        }
    }

    /**
     * Creates the tab adapter for this event and selects a tab. When the requested position is 0
     * and the event has no invitations or durations, it moves to the albums tab (1) if albums
     * exist, else to the videos tab (2) if videos exist, else stays on 0. For example, position 0
     * with no invitations, no albums and some videos opens tab 2. Any non-zero incoming position
     * is kept as it is.
     */
    private fun viewPager() {
        AppLogger.log("EventDetailActivity :","eventid: "+eventId)
        val albumCount=dbHelper?.getCustomAlbumCount(eventId!!)
        val videoCount=dbHelper?.getVideoCount(eventId!!)
        AppLogger.log("EventDetailActivity: ",albumCount.toString() + " : " + videoCount.toString())
        AppLogger.log("EventDetailsActivityPostion:",pagePosition.toString())
        if(pagePosition==0){
            AppLogger.log("EventDetailsActivityPostion1:",dbHelper!!.hasInvitationsAndDurations(eventId!!).toString()+" -- "+dbHelper!!.hasAlbumsForEvent(eventId!!)+" -- "+dbHelper!!.hasVideos(eventId!!))
            if(!dbHelper!!.hasInvitationsAndDurations(eventId!!)){
                AppLogger.log("EventDetailsActivityPostion2:",dbHelper!!.hasInvitationsAndDurations(eventId!!).toString())
                if(dbHelper!!.hasAlbumsForEvent(eventId!!)){
                    pagePosition=1;
                    AppLogger.log("EventDetailsActivityPostion3:",dbHelper!!.hasAlbumsForEvent(eventId!!).toString())
                }else if (dbHelper!!.hasVideos(eventId!!)){
                    AppLogger.log("EventDetailsActivityPostion3:",dbHelper!!.hasVideos(eventId!!).toString())
                    pagePosition=2;
                }else if(dbHelper!!.hasAlbumsForEvent(eventId!!) &&  dbHelper!!.hasVideos(eventId!!)){
                    AppLogger.log("EventDetailsActivityPostion4:","EventDetailsActivityPostion4")
                    pagePosition=1;
                }else{
                    pagePosition=0
                    AppLogger.log("EventDetailsActivityPostion5:","EventDetailsActivityPostion5")
                }
            }else{
                pagePosition=0
                AppLogger.log("EventDetailsActivityPostion6:","else")
            }
        }

        // A new adapter replaces any earlier one each time this runs; the worker observers refresh
        // fragments through whichever adapter is current.
        adapter = EventsAdapter(supportFragmentManager, this@EventDetailsActivity,eventId!!)
        events_viewPager!!.adapter = adapter

        val tabLayout: TabLayout = findViewById(R.id.activity_events_tabLayout)
        tabLayout.setupWithViewPager(
            events_viewPager
        )
        events_viewPager!!.setCurrentItem(pagePosition)
        AppLogger.log("EventDetailsActivity :","inside viewpager 6")
    }

    /**
     * When the event has invitation or cover images, DownloadImagesActivity is opened with request
     * code 1 and page_status 1, and the flow continues in onActivityResult; otherwise the tabs are
     * shown at once without starting the workers.
     */
    fun downloadUnDownloadedImages() {
        if(dbHelper?.hasInvitationsOrCover(eventId!!)!!){
            AppLogger.log("EventDetailsActivity :","inside viewpager 1")
            val intent = Intent(this,DownloadImagesActivity::class.java)
            intent.putExtra("page_status", 1)
            intent.putExtra("eventId",eventId)
            startActivityForResult(intent,1)
        }else{
            AppLogger.log("EventDetailsActivity :","inside viewpager 2")
            viewPager()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for request 1 continues; any other result or request code
        // closes this screen.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            AppLogger.log("EventDetailsActivity: ","inside onActivityResult if")
            // Reads the last-updated value fresh from the database instead of using the field
            // captured in onCreate.
            val lastUpdatedAt: Int? = dbHelper?.getEventLastUpdatedAt(eventId!!)
            callBackgroundTask(lastUpdatedAt!!)
        } else {
            AppLogger.log("EventDetailsActivity: ","inside onActivityResult if else")
            finish()
        }
    }

    /**
     * Deletes one file named relative to the main folder under external files; a missing file is
     * ignored. The canonical path is deleted first, and the private-storage delete runs only if
     * the file still exists.
     */
    private fun deleteOriginalImages(originalCoverImage: String?) {
        val file1 = File(
            getExternalFilesDir(null)?.toString() + "/" + getString(R.string.main_folder_name),
            originalCoverImage
        ) // for original image
        if (file1.exists()) {
            val canonicalFile = file1.getCanonicalFile()
            canonicalFile.delete()
            // Also delete the file from app-private storage
            if (file1.exists()) {
                deleteFile(file1.getName())
                AppLogger.log("SettingsFragment completed b:" , " : " +file1+ " original deleted")
            }
        }
    }

    /**
     * Returns to MainActivity with "frag" set to "2" and finishes this screen, used after up
     * navigation, back and delete.
     */
    private fun gotoMain() {
        val intent = Intent(this, MainActivity::class.java)
        intent.putExtra("frag","2")
        startActivity(intent)
        finish()
    }

    /**
     * Returns the bitmap for a file name relative to the main folder. It first asks the disk
     * cache; on IllegalStateException it decrypts the original file, or the thumbnail if no
     * original exists, stores the result in the cache under the same name and reads it back. If
     * that second read also throws, a blank 10 by 10 ARGB_8888 bitmap is returned, so the caller
     * always gets a bitmap.
     */
    fun getDecryptedImageBitmap(imageUrl: String): Bitmap {
        try{
            return imageCache!!.getBitmap(imageUrl)
        }catch (e: IllegalStateException) {
            AppLogger.log("CurlActivity :" ,"inside getBitmapFromIndex1 ERROR: "+e.toString())
            val file = File(
                getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name) + "/" + imageUrl
            )
            val thumbImageFile = File(
                getExternalFilesDir(null)?.toString(), getString(R.string.main_folder_name) + "/" + "thumb"+"/" + imageUrl
            )
            var decryptedFile:File? = null
            if (file.exists()) {
                 decryptedFile = file
            }else{
                 decryptedFile = thumbImageFile
            }
            var pageBitmap = EncryptAndDecryptFiles.decryptImage(decryptedFile,this)
            // Any old entry for the name is removed before the freshly decrypted bitmap is added.
            imageCache?.removeBitmap(imageUrl)
            imageCache?.addBitmap1(imageUrl, pageBitmap)
            try{
                return imageCache!!.getBitmap(imageUrl)
            }catch (e: IllegalStateException) {
                pageBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
                return pageBitmap
            }
        }
    }

    /**
     * Handles the update API response (request code 1). The download size is summed from two
     * sources: album covers where both album and cover status are 1 or 2, and invitation images
     * where both invitation and image status are 1 or 2. For example, albums with status 1 and 3
     * and covers of 500 and 700 count only 500; a status-2 invitation with two status-1 images of
     * 100 and 200 adds 300, for 800 in all.
     */
    override fun onSuccess(requestCode: Int, response: Any) {
        val albumAndVideosResult = response as AlbumAndVideosResult
        val eventData= albumAndVideosResult.data.pellevia_event.data
        val albums = eventData.albums
        val durations = eventData.durations
        val invitation = eventData.invitation
        val videos = eventData.videos
        // Sum the sizes of the images to download
        var sizeFileSize: Long = 0
        for (event in albums) {
            if (event.status == 1 || event.status == 2) {
                if (event.data.cover_image.status == 1 || event.data.cover_image.status == 2) {
                    sizeFileSize += event.data.cover_image.data.original_size.toLong()
                }
            }
        }
        if (invitation.status == 1 || invitation.status == 2) {
            for (event in invitation.data.album_images) {
                if (event.status == 1 || event.status == 2) {
                    sizeFileSize += event.data.original_size.toLong()
                }
            }
        }
        // Only when the device has room for that many bytes is the response stored; otherwise
        // nothing is saved and the storage dialog offers a retry.
        if (AppLogger.hasEnoughStorage(this@EventDetailsActivity, sizeFileSize)) {
            // The parsed result is turned back into JSON with Gson because the sync helper takes a
            // JSON string.
            val responseParseToJson = Gson().toJson(response)
            EventInsertHelper.instance.syncAlbumsAndVideos(responseParseToJson,dbHelper!!,projectFolder!!,this)
            downloadUnDownloadedImages()
        } else {
            showStorageError()
        }

    }

    /**
     * The dialog cannot be cancelled; Retry runs the whole connection check again, while Cancel
     * finishes this screen.
     */
    private fun showStorageError() {
        val builder =  AlertDialog.Builder(this@EventDetailsActivity,R.style.AlertDialogTheme)
        builder.setTitle(getString(R.string.unable_to_download))
        builder.setMessage(getString(R.string.unable_to_download_event_message))
        builder.setCancelable(false)
        builder.setPositiveButton(resources.getString(R.string.retry), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                checkInternetConnection()
            }
        })
        builder.setNegativeButton(resources.getString(R.string.cancel), object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface, which: Int) {
                dialog.dismiss()
                closeActivity()
            }

        })
        builder.show()
    }

    fun closeActivity(){
        finish()
    }

    /**
     * API failures and network failures are not handled on this screen; the screen stays as it was
     * before the call.
     */
    override fun onFailure(requestCode: Int, response: Any) {
    }

    override fun onNetworkFailure(requestCode: Int) {
    }

    /**
     * Offline dialog that cannot be closed by touching outside. Retry dismisses it only when a
     * network is available, but either way re-runs checkInternetConnection, which chooses between
     * the API call, the pager and this dialog again.
     */
    fun showNetworkError(){
        val builder = AlertDialog.Builder(this@EventDetailsActivity,R.style.AlertDialogTheme).create()
        builder.setTitle(resources.getString(R.string.you_are_offline))
        builder.setMessage(resources.getString(R.string.check_connection))
        builder.setCanceledOnTouchOutside(false)
        builder.setButton(DialogInterface.BUTTON_POSITIVE,"Retry",object : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                if (NetworkUtils.isNetworkAvailable(this@EventDetailsActivity)){
                    builder.dismiss()
                }
                checkInternetConnection()
            }

        })
        builder.show()
    }

    /**
     * When online, a last-updated value of 0 triggers the foreground API call with a loader; every
     * other branch ends in callBackgroundTask, one of them with a value re-read from the database.
     * When offline, locally stored invitations or albums are shown in the tabs, and with neither
     * the offline dialog appears.
     */
    fun checkInternetConnection(){
        if (NetworkUtils.isNetworkAvailable(this@EventDetailsActivity)){
            if(lastUpdatedAt!=null && lastUpdatedAt==0){
                callApiForEventsDetails(lastUpdatedAt!!,true)
            }else{
                if(lastUpdatedAt!=null && lastUpdatedAt==0 || dbHelper?.hasInvitationsOrCover(eventId!!)!!){
                    callBackgroundTask(lastUpdatedAt!!)
                }else{
                    if(lastUpdatedAt!=null && lastUpdatedAt==0 || !dbHelper?.hasInvitationsOrCover(eventId!!)!!){
                        val lastUpdate=dbHelper?.getEventLastUpdatedAt(eventId!!)
                        callBackgroundTask(lastUpdate!!)
                    }else{
                        callBackgroundTask(lastUpdatedAt!!)
                    }
                }
            }
        }else{
            if(dbHelper?.hasInvitationsOrAlbums(eventId!!)!!){
                viewPager()
            }else{
                showNetworkError()
            }
        }
    }

    /**
     * Sends the event id and the last-updated value to the update endpoint with request code 1;
     * the reply arrives in onSuccess, onFailure or onNetworkFailure of this activity.
     */
    fun callApiForEventsDetails(eventUpdatedAt:Int, showLoader:Boolean){
        val apiParms = HashMap<String, String>()
        apiParms["event_id"] = eventId.toString()
        apiParms[AppConstants.EventUpdatedAtKey.id()] = eventUpdatedAt.toString()
        ApiRequestHelper(this@EventDetailsActivity).callApi(
            "pellevia-events/update",
            apiParms, AlbumAndVideosResult::class.java, this@EventDetailsActivity,
            1, "", showLoader
        )
    }

    fun shareEvent() {
        ShareAppHelper.shareEventLink(this, this, eventRandomId!!, passCode!!, eventUrl!!, eventId!!)
    }

    /**
     * Enqueues UpdateEventDetailsWorker and then GetUnDownloadedImageUrlworker as one chain, so
     * the second worker starts only after the first succeeds. Both observers are tied to this
     * activity's lifecycle and react only to the SUCCEEDED state.
     */
    fun startWorkerForGetUpdatedEvents(lastUpdatedAt:Int) {
        // Create the input data
        val data = Data.Builder()
            .putString("event_id", eventId.toString())
            .putString(AppConstants.EventUpdatedAtKey.id(), lastUpdatedAt.toString())
            .build()

        // The storage flag is copied into this input when the method runs, so a later change to
        // insufficientStorage by the first observer only reaches workers started by a later call.
        val dataSecondWorker = Data.Builder()
            .putInt("id", eventId!!)
            .putInt("page_status", 1) // Pass Static Page 1 For Event
            .putBoolean("storage", insufficientStorage)
            .build()

        // Create the WorkRequest
        val firstWorker =
            OneTimeWorkRequest.Builder(UpdateEventDetailsWorker::class.java)
                .setInputData(data).build()
        val secondWorker =
            OneTimeWorkRequest.Builder(GetUnDownloadedImageUrlworker::class.java)
                .setInputData(dataSecondWorker)
                .addTag("update_event")
                .build()
        // Enqueue the two workers one after the other
        val workManager = WorkManager.getInstance()
        workManager
            .beginWith(
                firstWorker
            ).then(secondWorker).enqueue()

        // Observe the status of the WorkRequest
        workManager.getWorkInfoByIdLiveData(firstWorker.id).observe(this,
            Observer<WorkInfo> { info ->
                AppLogger.log("EventDetailsActivity 5 ",info.toString())
                // A missing state returns from the observer without acting.
                when (info!!.state ?: return@Observer) {
                    WorkInfo.State.SUCCEEDED -> {
                        // An output of 4 from the first worker under "update_event" shows the
                        // storage dialog; an absent key reads as 0 and counts as enough storage.
                        val resultFirst = info.outputData.getInt("update_event", 0)
                        if (resultFirst == 4) {
                            insufficientStorage=false
                            showStorageError()
                        }else{
                            insufficientStorage=true
                        }
                    }
                    else -> {
                    }
                }
            })
        //Second Observer
        workManager.getWorkInfoByIdLiveData(secondWorker.id).observe(this,
            Observer<WorkInfo> { info ->
                AppLogger.log("EventDetailsActivity 6 ",info.toString())
                when (info!!.state ?: return@Observer) {
                    WorkInfo.State.SUCCEEDED -> {
                        val recyclerViewReset =
                            info.outputData.getInt("update_image", 0)
                        // A value of 1 under "update_image" refreshes the home, album and video
                        // fragments; values 2, 3 and 5, or an absent key, leave the tabs
                        // unchanged.
                        if (recyclerViewReset == 1) {
                            AppLogger.log("responSecondWorkManager",info.outputData.toString())
                            adapter?.refreshEventHomeFragment()
                            adapter?.refreshEventAlbumFragment()
                            adapter?.refreshEventVideoFragment()
                        } else if (recyclerViewReset == 2) {

                        } else if (recyclerViewReset == 3) {
                            AppLogger.log("responSecondWorkManager", "NoUpdattess ")

                        } else if (recyclerViewReset == 5) {

                        }
                    }
                    else -> {
                    }
                }
            })
    }

    /**
     * Runs one disk-cache command off the main thread; the first parameter must be an Int holding
     * one of the codes listed at MESSAGE_CLEAR, and any other value does nothing.
     */
    inner class CacheAsyncTask : AsyncTask<Any?, Void?, Void?>() {
        protected override fun doInBackground(vararg params: Any?): Void? {
            val flag: Int = params[0] as Int
            if (flag == MESSAGE_CLEAR) {
                imageCache?.clearCache()
            } else if (flag == MESSAGE_INIT_DISK_CACHE) {
                imageCache?.initDiskCache()
            } else if (flag == MESSAGE_FLUSH) {
                imageCache?.flush()
            } else if (flag == MESSAGE_CLOSE) {
                imageCache?.close()
            }
            return null
        }
    }

    /**
     * Flushes the cache each time the screen leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        CacheAsyncTask().execute(MESSAGE_FLUSH)
    }


    /**
     * Closes the cache after the activity is destroyed; the task still runs after super.onDestroy
     * because it is queued behind earlier cache tasks.
     */
    override fun onDestroy() {
        super.onDestroy()
        CacheAsyncTask().execute(MESSAGE_CLOSE)
    }

    /**
     * Shows the custom delete layout with the given message; the dialog cannot be closed by
     * touching outside it. Delete dismisses it and runs deleteEvent, while Cancel only dismisses
     * it.
     */
    fun showDeleteDialog(message:String) {
        val promptView: View =
            layoutInflater.inflate(R.layout.delete_alert_dialog, null)
        val deleteDialogLabel =
            promptView.findViewById<View>(R.id.app_event_delete_dialogbox_label2_textView) as TextView
        deleteDialogLabel.text = message
        val alertD: AlertDialog = AlertDialog.Builder(this@EventDetailsActivity,R.style.AlertDialogTheme).create()
        alertD.setCanceledOnTouchOutside(false)
        alertD.setView(promptView)
        val dialogDeleteButton: Button =
            promptView.findViewById<View>(R.id.app_event_delete_dialogbox_delete_Button) as Button
        dialogDeleteButton.setOnClickListener(View.OnClickListener {
            alertD.dismiss()
            deleteEvent()
        })
        val dialogCancelButton: Button =
            promptView.findViewById<View>(R.id.app_event_delete_dialogbox_cancel_Button) as Button
        dialogCancelButton.setOnClickListener(View.OnClickListener {
            alertD.dismiss()
        })
        alertD.show()
    }
}
