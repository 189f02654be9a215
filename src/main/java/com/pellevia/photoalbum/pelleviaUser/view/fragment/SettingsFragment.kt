/*
 * Builds the settings menu for the main screen and carries out the action for each menu row. A
 * signed-in user gets a longer list than a signed-out one. Rows start activities, swap fragments
 * in the host's container, or send API requests whose replies arrive in onSuccess keyed by request
 * code 1, 2 or 3. Album restore fetches events, drops those already stored, lets the user pick in
 * a dialog, then getAlbum inserts the chosen ones. Logout clears saved data, deletes downloaded
 * files and Room rows, and rebuilds the menu. Most methods need the helpers that onCreateView
 * creates, so it must run first.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.DatabaseUtils
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.config.AppConfig
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants
import app.database.DbHelper
import app.core.shared.common.listener.AlbumListener
import app.core.shared.common.listener.LanguageListener
import com.google.gson.Gson
import com.pellevia.photoalbum.pelleviaUser.adapter.SettingsAdapter
import com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync.EventInsertHelper
import com.pellevia.photoalbum.pelleviaUser.model.AlbumsList
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.AppUpdateStatusResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.PelleviaEvent
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.demoEvent.UserEvent
import com.pellevia.photoalbum.pelleviaUser.model.uiAdapter.SettingsList
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.utils.LocaleHelper
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger as Log2
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ShareAppHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ToastUtils
import com.pellevia.photoalbum.pelleviaUser.utils.prefs.RatePrefs
import com.pellevia.photoalbum.pelleviaUser.view.activity.CommonSettingsActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.LanguageActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.ProfileActivity
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.ExistingAlbumListSelectionFragment
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LogoutFragment
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LogoutListener
import `in`.pellevia.app.skphotography.R
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Receives three kinds of callback: API replies (onSuccess, onFailure, onNetworkFailure), the
 * album picker's result (getAlbum, cancelAlbum) and a language choice (selectedLanguage). It must
 * be hosted by a MainActivity, because onCreateView casts the activity and later code calls
 * MainActivity methods through mActivity.
 */
class SettingsFragment : Fragment(), ApiResponseListener, AlbumListener,
    LanguageListener {
    /**
     * Menu rows in display order. callAdapter passes this same list to the adapter, and the
     * position numbers in openFragmentIfLogin and openFragmentIfNotLogin follow this order.
     */
    var settingsArrayList = ArrayList<SettingsList>()
    var layout: View? = null
    /**
     * Set in onCreateView. checkForUpdates and getAppUpdateResponse dereference it with !!, so
     * they throw if called before the view exists.
     */
    var apiCall: ApiRequestHelper? = null
    /**
     * Nullable copy of the saved "isUserLogin" flag. onCreateView reads it with !!, and the logout
     * listener sets it to false after rebuilding the menu.
     */
    var isUserLogin: Boolean? = null
    var pelleviaDao: PelleviaDao? = null
    var dbHelper: DbHelper? = null
    /**
     * Stored in onAttach and dereferenced with !! nearly everywhere, so every method here assumes
     * the fragment is attached.
     */
    var mContext: Context? = null
    var previousItemSelect = ArrayList<Int>()
    var name: String? = null
    var mActivity: MainActivity? = null


    /**
     * Keeps the context before super.onAttach runs; onCreateView and all later methods read it
     * from mContext.
     */
    override fun onAttach(context: Context) {
        mContext = context
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Block screenshots and screen recording of this screen
        activity!!.window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        layout = inflater.inflate(R.layout.fragment_settings, container, false)
        dbHelper = DbHelper(mContext)
        apiCall = ApiRequestHelper(mContext!!)
        // Throws ClassCastException if the host is not a MainActivity. waveHeader is also forced
        // with !!, so the activity must have set it by this point.
        mActivity = activity as MainActivity
        mActivity!!.waveHeader!!.visibility = View.VISIBLE

        // Room DAO used by clearLocalAlbumImages for the album and invitation image tables.
        pelleviaDao = PelleviaDB.getDatabase(mContext!!).pelleviaDao()

        // Read once per view creation; logout rebuilds the menu in showLogoutFragmentDialog.
        isUserLogin = PreferenceHelper.PrefsAccessor.getBoolean(
            mContext!!,
            "isUserLogin",
            false
        )

        // The list is a field, and a fragment kept on the back stack runs onCreateView again on
        // the same instance. Without clearing, the rows would be appended a second time.
        settingsArrayList.clear()

        if (isUserLogin!!) {
            // Logged-in menu of eight rows: profile 0, old albums 1, translate 2, share 3, restore
            // 4, rate 5, help 6, logout 7, matching the cases in openFragmentIfLogin. Each
            // getDrawable result is forced with !!, so a missing drawable throws here.
            settingsArrayList.add(
                SettingsList(
                    ContextCompat.getDrawable(mContext!!, R.drawable.ic_profile)!!,
                    getString(R.string.settings_profile)
                )
            )
            settingsArrayList.add(
                SettingsList(
                    ContextCompat.getDrawable(mContext!!, R.drawable.ic_old_albums)!!,
                    getString(R.string.settings_old_albums)
                )
            )
            settingsArrayList.add(
                SettingsList(
                    ContextCompat.getDrawable(mContext!!, R.drawable.ic_translate)!!,
                    getString(R.string.settings_translate)
                )
            )
            settingsArrayList.add(
                SettingsList(
                    ContextCompat.getDrawable(mContext!!, R.drawable.ic_share_black)!!,
                    getString(R.string.settings_share_app)
                )
            )
            settingsArrayList.add(
                SettingsList(
                    ContextCompat.getDrawable(mContext!!, R.drawable.ic_restore_icon)!!,
                    getString(R.string.restore_events)
                )
            )
            settingsArrayList.add(
                SettingsList(
                    ContextCompat.getDrawable(
                        mContext!!,
                        R.drawable.ic_rate_app
                    )!!, getString(R.string.settings_rate_app)
                )
            )
            settingsArrayList.add(
                SettingsList(
                    ContextCompat.getDrawable(
                        mContext!!,
                        R.drawable.ic_help
                    )!!, getString(R.string.help_with_update)
                )
            )
            settingsArrayList.add(
                SettingsList(
                    ContextCompat.getDrawable(
                        mContext!!,
                        R.drawable.ic_logout
                    )!!, getString(R.string.settings_logout)
                )
            )
        } else {
            // Logged-out menu of six rows: translate 0, share 1, restore 2, rate 3, about us 4,
            // help 5, matching openFragmentIfNotLogin. Translate, for example, moves from position
            // 2 to position 0 when no user is signed in.
            settingsArrayList.add(
                SettingsList(
                    ContextCompat.getDrawable(mContext!!, R.drawable.ic_translate)!!,
                    getString(R.string.settings_translate)
                )
            )
            settingsArrayList.add(
                SettingsList(
                    ContextCompat.getDrawable(mContext!!, R.drawable.ic_share_black)!!,
                    getString(R.string.settings_share_app)
                )
            )
            settingsArrayList.add(
                SettingsList(
                    ContextCompat.getDrawable(mContext!!, R.drawable.ic_restore_icon)!!,
                    getString(R.string.restore_events)
                )
            )
            settingsArrayList.add(
                SettingsList(
                    ContextCompat.getDrawable(
                        mContext!!,
                        R.drawable.ic_rate_app
                    )!!, getString(R.string.settings_rate_app)
                )
            )
            settingsArrayList.add(
                SettingsList(
                    ContextCompat.getDrawable(
                        mContext!!,
                        R.drawable.drawer_about_us
                    )!!, getString(R.string.about_us)
                )
            )
            settingsArrayList.add(
                SettingsList(
                    ContextCompat.getDrawable(
                        mContext!!,
                        R.drawable.ic_help
                    )!!, getString(R.string.help_with_update)
                )
            )
        }
        // Only logs each row's label and drawable; the list is not changed.
        for (n in 0 until settingsArrayList.size) {
            Log2.log(
                "ArrayList",
                settingsArrayList[n].name + " " + settingsArrayList[n].images
            )
        }
        // layout must already be inflated, since callAdapter finds the RecyclerView inside it.
        callAdapter()
        dbHelper = DbHelper(mContext)
        return layout
    }

    // Deletes the downloaded image files of all local albums and clears the album tables
    private fun clearLocalAlbumImages() {
        // Works in three steps, in this order. First it deletes events still pending download
        // along with their image files. Then it deletes the files listed in the Room album image
        // table. Only after that does it empty the Room tables, because the file names are lost
        // once deleteAllAlbumImages runs.
        dbHelper?.clearDownloadableImages()
        // Forced with !!, so dbHelper must have been created in onCreateView. The whole cursor is
        // dumped to the log before it is walked.
        val eventCursor: Cursor = dbHelper!!.eventsPendingDownload
        var str: String = DatabaseUtils.dumpCursorToString(eventCursor)
        Log2.log("SettingsFragment completed event id cursor:", str)
        if (eventCursor.count > 0) {

            if (eventCursor.moveToFirst()) {

                do {

                    // Removes the event whose "id" column is read from the current row and returns
                    // its image file names. A null result skips the file loop for that row.
                    var imageList: List<String>? = dbHelper?.deleteEventAndGetImageNames(
                        eventCursor.getInt(eventCursor.getColumnIndex("id"))
                    )
                    // Each file is looked for in the main_folder_name folder under the app's
                    // external files directory. If the plain delete leaves it in place, the
                    // canonical path is tried. The last resort is Context.deleteFile, which
                    // deletes by name from the app's private internal files directory, not from
                    // that folder.
                    imageList?.forEach { item ->
                        val f = File(
                            mContext!!.getExternalFilesDir(null)?.toString() + "/" + mContext?.getString(
                                R.string.main_folder_name
                            ),
                            item
                        )
                        if (f.delete())
                            Log2.log("SettingsFragment completed7:", "1 : $item original deleted")
                        if (f.exists()) {
                            f.canonicalFile.delete()
                            if (f.exists()) {
                                mContext!!.deleteFile(f.name)
                                Log2.log(
                                    "SettingsFragment completed b:",
                                    "1 : $item original deleted"
                                )
                            }
                        }
                    }
                } while (eventCursor.moveToNext())
            }


        }
        // Reached both after the loop and when the cursor had no rows, so the cursor is closed
        // either way.
        eventCursor.close()

        // runBlocking holds the calling thread while the query runs on the IO dispatcher, so the
        // image list is complete before the file loop starts.
        val invitationImageResult = runBlocking {
            withContext(Dispatchers.IO) {

                pelleviaDao?.getAllAlbumImages()
            }
        }
        // Throws NullPointerException if pelleviaDao is still null here, since the safe-call
        // above then yields null.
        if (invitationImageResult!!.isNotEmpty()) {
            // Counts only files removed by the first delete attempt. If three of five files go on
            // the first try, the log numbers run 1 to 3.
            var i = 1
            invitationImageResult.forEach { item ->
                val imgName = item.fileName + item.fileExtension
                val f = File(
                    mContext!!.getExternalFilesDir(null)?.toString() + "/" + mContext?.getString(
                        R.string.main_folder_name
                    ),
                    imgName
                )
                if (f.delete()) {
                    Log2.log("MainActivity predesigned1:", "$i : $imgName deleted")
                    i++
                }
                if (f.exists()) {
                    f.canonicalFile.delete()
                    if (f.exists()) {

                        Log2.log("MainActivity predesigned2:", "$i : $imgName deleted")
                        mContext!!.deleteFile(f.name)
                    }
                }
            }
        }

        // Runs only after both file loops have finished and blocks until all three table deletions
        // are done. A null DAO skips them silently.
        runBlocking {
            withContext(Dispatchers.IO) {
                pelleviaDao?.deleteAllAlbumImages()
                pelleviaDao?.deleteAllInvitationImages()
                pelleviaDao?.deleteAllAlbums()
            }
        }

    }

    /**
     * Opens the store listing only when RatePrefs already marks rating as enabled.
     * openAppInPlayStore sets that flag to true after launching the store.
     */
    private fun showRateAppDialogIfNeeded() {
        val instance = RatePrefs(mContext!!).getInstance(mContext!!)
        if (instance.isRateEnabled) {
            openAppInPlayStore()
        }
    }


    /**
     * Puts 2 under "fromWhichActivity" for LanguageActivity to read. The activity is started
     * without a request code, so no result comes back here.
     */
    fun gotoLanguageActivity() {
        val gotoLanguageActivity =
            Intent(mContext, LanguageActivity::class.java)
        gotoLanguageActivity.putExtra(
            "fromWhichActivity",
            2
        )
        startActivity(gotoLanguageActivity)
    }

    /**
     * Creates a new SettingsAdapter on every call, handing it the current settingsArrayList and
     * this fragment. Calling it again after the list changes, as logout does, shows the new rows.
     * Both findViewById calls return the same RecyclerView.
     */
    fun callAdapter() {

        val mLayoutManager = LinearLayoutManager(mContext)
        val recyclerview =
            layout!!.findViewById<RecyclerView>(R.id.fragment_settings_recyclerView)
        recyclerview.layoutManager = mLayoutManager

        val settingsAdapter = SettingsAdapter(mContext!!, settingsArrayList, this)
        val rv =
            layout!!.findViewById<RecyclerView>(R.id.fragment_settings_recyclerView)
        rv.adapter = settingsAdapter
    }

    /**
     * Maps a row position in the logged-out menu to its action. Position 2 (restore) opens
     * CommonSettingsActivity with fragment 1, the same action as position 4 in the logged-in menu.
     * Positions above 5 do nothing.
     */
    fun openFragmentIfNotLogin(position: Int) {
        when (position) {

            0 -> {
                gotoLanguageActivity()
            }
            1 -> {
                ShareAppHelper.shareApp(activity!!, mContext!!)
            }
            2 -> {
                replaceFragmentInSettingsActivity(1)
            }
            3 -> {
                openAppInPlayStore()
            }
            // Replaces the host's container with AboutUsFragment, flagged from_settings true, and
            // adds it to the back stack so Back returns to this screen.
            4 -> {
                mActivity!!.setToolbarTitle(resources.getString(R.string.about_us))
                val args = Bundle()
                args.putBoolean("from_settings", true)
                val fm = AboutUsFragment()
                fm.arguments = args
                activity!!.supportFragmentManager.beginTransaction()
                    .replace(R.id.container, fm)
                    .addToBackStack("AboutUsFragment").commit()
            }


            5 -> {
                // Sets the toolbar title before the request. The help screen appears only when the
                // app-update-status reply reaches onSuccess case 2.
                mActivity!!.setToolbarTitle(resources.getString(R.string.help_with_update))
                checkForUpdates()
            }
        }
    }

    /**
     * Position map for the eight-row logged-in menu. Position 1 starts album restore through
     * getUserAlbums, and position 7 opens the logout dialog. Other positions do nothing.
     */
    fun openFragmentIfLogin(position: Int) {
        when (position) {
            0 -> {
                val singledAlbum = Intent(mContext, ProfileActivity::class.java)
                startActivity(singledAlbum)
            }
            1 -> {
                getUserAlbums()
            }
            2 -> {
                gotoLanguageActivity()
            }
            3 -> {
                ShareAppHelper.shareApp(activity!!, mContext!!)
            }

            4 -> {
                replaceFragmentInSettingsActivity(1)
            }
            5 -> {

                openAppInPlayStore()
            }

            6 -> {
                mActivity!!.setToolbarTitle(resources.getString(R.string.help_with_update))
                checkForUpdates()
            }

            7 -> {
                showLogoutFragmentDialog()
            }
        }
    }

    /**
     * Starts CommonSettingsActivity for result with request code 1, passing the chosen screen
     * number under "fragment".
     */
    fun replaceFragmentInSettingsActivity(whichFragment: Int) {
        val nextActivity = Intent(mContext, CommonSettingsActivity::class.java)
        nextActivity.putExtra("fragment", whichFragment)
        startActivityForResult(nextActivity, 1)
    }

    /**
     * Sends the version name, not the numeric code that checkForUpdates sends, under the version
     * code key. The reply comes back as request code 2 and is handled the same way.
     */
    fun getAppUpdateResponse() {
        val recordMap = HashMap<String, String>()
        recordMap[AppConstants.EventIdKey.getVersionCodeKey()] =
            Log2.getVersionName(mContext!!)
        apiCall!!.request(
            "app-update-status",
            recordMap,
            AppUpdateStatusResult::class.java,
            this@SettingsFragment,
            2,
            "",
            false
        )
    }

    /**
     * Builds the restore list. Event ids already stored as type1 rows are read from dbHelper, and
     * only server events not among them are offered. Server ids 5, 7 and 9 with 7 already stored
     * give a picker with 5 and 9. If every id is already stored, a toast says there is nothing to
     * show.
     */
    private fun getUserAlbumsResult(userAlbums: UserEvent) {
        val pelleviaEventIds: MutableList<PelleviaEvent> = userAlbums.data.pellevia_events
        val availableIds: MutableList<Int> = ArrayList()
        val cursor: Cursor = dbHelper?.type1EventIds!!
        if (cursor.moveToFirst()) {
            do {
                // Column 0 is read as text and parsed with toInt, so a non-numeric value throws
                // NumberFormatException.
                val id: String = cursor.getString(0)
                availableIds.add(id.toInt())
            } while (cursor.moveToNext())
        }
        cursor.close()
        if (pelleviaEventIds.size != 0) {

            val eventsQueue = ArrayList<AlbumsList>()
            pelleviaEventIds.forEach { item ->
                if (!availableIds.contains(item.id))
                    eventsQueue.add(AlbumsList(item.id, item.name, false))
            }

            if (eventsQueue.size != 0) {
                Log2.log("UserLoginActivity :", "available existing albums")
                val existingAlbums = ExistingAlbumListSelectionFragment.setInstance(
                    eventsQueue,
                    userAlbums, 1
                )
                // Registers this fragment as the listener, so the picked albums come back through
                // getAlbum. With isCancelable false, Back and outside taps do not dismiss the
                // dialog.
                existingAlbums.listenerObject(this)
                existingAlbums.isCancelable = false
                existingAlbums.show(fragmentManager!!, "tag")

            } else
                ToastUtils.ToastMaker.showToast(
                    mContext!!,
                    getString(R.string.no_events_to_show)
                )
        }

    }

    /**
     * Receives the albums picked in the dialog. The storage check runs first; if it fails, nothing
     * is inserted and an error dialog is shown. Otherwise only server events whose id appears in
     * the picked list are inserted.
     */
    override fun getAlbum(eventsList: ArrayList<AlbumsList>?, userAlbums: UserEvent) {
        val pelleviaEventIds: MutableList<PelleviaEvent> =
            userAlbums.data.pellevia_events
        val idS: MutableList<Int> = ArrayList()


        if (Log2.isAvailableExternalMemorySize(mContext!!, 0L)) {
            Log2.log("isAvailableExternalMemorySize :", "Response :" + 0L)

            // eventsList is forced with !!, so the picker must pass a non-null list.
            val eventIdBundle: List<Int?> = eventsList!!.map { it.eventId }

            pelleviaEventIds.forEach { item ->
                if (eventIdBundle.contains(item.id)) {
                    idS.add(item.id)
                    insertEvent(item)
                }
            }

            // Joins the inserted ids with commas, then drops the trailing comma: ids 12 and 40
            // give "12,40," and then "12,40".
            var idS2 = ""
            for (x in idS) {
                idS2 += "$x,"
            }
            val idS3 = idS2.length - 1
            val finalIds = idS2.substring(0, idS3)
            // Stores the joined ids under userAlbumIds and sets isGetUserAlbums to true.
            // setClearSharedPreference removes both keys again on logout.
            PreferenceHelper.PrefsAccessor.put(mContext!!, "userAlbumIds", finalIds)
            PreferenceHelper.PrefsAccessor.put(mContext!!, "isGetUserAlbums", true)
            dbHelper?.clearDownloadableImages()
            mActivity?.goToEventFragment()
        } else {

            showStorageError()
        }

    }

    /**
     * Serializes the server event to JSON with Gson and passes it to EventInsertHelper with the
     * values 1 and 0 and this fragment's dbHelper, which must already be set.
     */
    fun insertEvent(event: PelleviaEvent) {
        val gson = Gson()
        val jsonData = gson.toJson(event)
        EventInsertHelper.insertEventDetails(jsonData, 1, 0, dbHelper!!, mContext!!)
    }


    /**
     * Shows a one-button dialog; OK only closes it.
     */
    private fun showStorageError() {
        val builder2 = AlertDialog.Builder(
            mContext!!,
            R.style.AlertDialogTheme
        )
        builder2.setTitle(getString(R.string.unable_to_download))
        builder2.setMessage(getString(R.string.unable_to_download_message))
        builder2.setPositiveButton(
            resources.getString(R.string.ok)
        ) { _, _ -> }
        builder2.show()
    }

    /**
     * Receives the parsed reply to a request made in this fragment. The cast to each reply class
     * is unchecked, and an unknown code is ignored.
     */
    override fun onSuccess(requestCode: Int, response: Any) {

        // Request codes: 1 is device/events, 2 is app-update-status, 3 is pellevia-events. Each
        // response is cast to the class passed with its request.
        when (requestCode) {
            1 -> {
                val userAlbums = response as UserEvent
                Log2.log("SettingFragment : ", "inside onSuccess Device evennts : $userAlbums")
                // An empty event list only shows a toast. Otherwise the list goes through the same
                // filtering as request code 3.
                if (userAlbums.data.pellevia_events.isEmpty()) {

                    ToastUtils.ToastMaker.showToast(
                        mContext!!,
                        getString(R.string.no_album_available_for_your_account)
                    )
                } else {
                    getUserAlbumsResult(userAlbums)
                }
            }
            2 -> {
                val singleResult: AppUpdateStatusResult = response as AppUpdateStatusResult

                val updateInfo = Bundle()
                // Only status 1 counts as an update. The app_update preference is set to true here
                // but never set to false, so a later non-1 status leaves an earlier true in place.
                if (singleResult.app_update_status == 1) {
                    PreferenceHelper.PrefsAccessor.put(
                        mContext!!,
                        "app_update", true
                    )
                    updateInfo.putBoolean("updateAvailable", true)
                } else {
                    updateInfo.putBoolean("updateAvailable", false)
                }
                val frag = HelpAndCheckForUpdates()
                frag.arguments = updateInfo
                updateInfo.putBoolean("from_settings", true)
                // HelpAndCheckForUpdates replaces the container and joins the back stack, so Back
                // returns to this screen.
                activity!!.supportFragmentManager.beginTransaction()
                    .replace(R.id.container, frag)
                    .addToBackStack("HelpAndCheckForUpdates").commit()

            }
            3 -> {
                val userAlbums = response as UserEvent
                Log2.log("UserLoginActivity : ", "inside getUserAlbumsResult success $userAlbums")
                // Unlike code 1, this reply sets isGetUserAlbums to true before its list is
                // checked, so even an empty reply sets the flag.
                PreferenceHelper.PrefsAccessor.put(mContext!!, "isGetUserAlbums", true)
                if (userAlbums.data.pellevia_events.isEmpty()) {
                    ToastUtils.ToastMaker.showToast(
                        mContext!!,
                        getString(R.string.no_album_available_for_your_account)
                    )
                } else {
                    getUserAlbumsResult(userAlbums)
                }
            }
        }
    }

    /**
     * Starts album restore from the logged-in menu by requesting pellevia-events with a single
     * fixed map entry and request code 3. apiCall is used with ?., so a null helper makes this do
     * nothing.
     */
    private fun getUserAlbums() {
        val recordMap = HashMap<String, String>()
        recordMap["dsf"] = "sf"
        apiCall?.request("pellevia-events", recordMap, UserEvent::class.java, this@SettingsFragment
            , 3, "", true)
    }


    /**
     * Sends the device's ANDROID_ID under the device id key with request code 1. If reading the id
     * throws, an empty string is sent instead.
     */
    fun callDeviceEventsApi() {
        var androidId: String = try {
            Settings.Secure.getString(
                mContext!!.contentResolver,
                Settings.Secure.ANDROID_ID
            )
        } catch (ex: Exception) {
            ""
        }

        val recordMap = HashMap<String, String>()
        recordMap[AppConstants.EventIdKey.getDeviceIdKey()] = androidId
        apiCall?.request(
            "device/events",
            recordMap,
            UserEvent::class.java,
            this@SettingsFragment,
            1,
            "",
            false
        )
    }

    /**
     * Empty, like onNetworkFailure: a failed or unreachable request leaves the screen unchanged
     * and shows the user no message.
     */
    override fun onFailure(requestCode: Int, response: Any) {

    }

    /**
     * Called when the album picker is dismissed without a choice; nothing is inserted or changed.
     */
    override fun cancelAlbum() {

    }

    override fun onNetworkFailure(requestCode: Int) {

    }

    /**
     * Opens this package's store page with an ACTION_VIEW intent, then records in RatePrefs that
     * rating is enabled. If no installed app handles the intent, startActivity throws
     * ActivityNotFoundException.
     */
    fun openAppInPlayStore() {
        Log2.log(
            "Play store link",
            "https://play.google.com/store/apps/details?id=" + context!!.packageName
        )
        mContext!!.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + context!!.packageName)
            )
        )
        val instance = RatePrefs(mContext!!).getInstance(mContext!!.applicationContext)
        instance.isRateEnabled = true
    }


    /**
     * Reads the installed version code and sends it to app-update-status with request code 2. On
     * API 28 and later, longVersionCode is narrowed with toInt. If anything inside the try throws,
     * 0 is sent.
     */
    fun checkForUpdates() {
        val packageManager = mContext!!.packageManager
        val packageName = mContext!!.packageName
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        var versionCodeInt = 0
        try {
            versionCodeInt = if (Build.VERSION.SDK_INT >= 28) {
                packageInfo.longVersionCode.toInt()
            } else {
                packageInfo.versionCode
            }
        } catch (e: Exception) {
        }
        val recordMap = HashMap<String, String>()
        recordMap[AppConstants.EventIdKey.getVersionCodeKey()] = versionCodeInt.toString()
        apiCall!!.request(
            "app-update-status",
            recordMap,
            AppUpdateStatusResult::class.java,
            this,
            2,
            "",
            true
        )
    }

    /**
     * Removes the signed-in user's saved data: profile fields, tokens, the login flag, album
     * counters and ids, links saved from the store or splash, tutorial showcase flags, and the two
     * keys from AppConfig.keys. Keys not listed here, such as "lang", are kept.
     */
    private fun setClearSharedPreference() {
        PreferenceHelper.PrefsAccessor.remove(
            mContext!!,
            "user_email"
        )
        PreferenceHelper.PrefsAccessor.remove(mContext!!, "user_name")
        PreferenceHelper.PrefsAccessor.remove(
            mContext!!,
            "phone_number"
        )
        PreferenceHelper.PrefsAccessor.remove(
            mContext!!,
            "profile_url"
        )
        PreferenceHelper.PrefsAccessor.remove(mContext!!, "gender")
        PreferenceHelper.PrefsAccessor.remove(
            mContext!!,
            "pre_designed_album_exist_or_not"
        )
        PreferenceHelper.PrefsAccessor.remove(
            mContext!!,
            "isDownloadPredesignedAlbum"
        )
        PreferenceHelper.PrefsAccessor.remove(
            mContext!!,
            "access_token"
        )
        PreferenceHelper.PrefsAccessor.remove(
            mContext!!,
            "refresh_token"
        )
        PreferenceHelper.PrefsAccessor.remove(
            mContext!!,
            "isUserLogin"
        )
        PreferenceHelper.PrefsAccessor.remove(
            mContext!!,
            "isSendAlbumIds"
        )
        PreferenceHelper.PrefsAccessor.remove(
            mContext!!,
            "isGetUserAlbums"
        )
        PreferenceHelper.PrefsAccessor.remove(
            mContext!!,
            "numberOfCompletedAlbums"
        )
        PreferenceHelper.PrefsAccessor.remove(
            mContext!!,
            "numberOfPredesignedAlbum"
        )
        PreferenceHelper.PrefsAccessor.remove(
            mContext!!,
            "profileLastUpdatedAt"
        )
        PreferenceHelper.PrefsAccessor.remove(mContext!!, "userAlbumIds")
        PreferenceHelper.PrefsAccessor.remove(mContext!!, "albumUrlFromPlayStore")
        PreferenceHelper.PrefsAccessor.remove(mContext!!, "passcodeFromPlayStore")
        PreferenceHelper.PrefsAccessor.remove(mContext!!, AppConfig.keys.getKeyOne())
        PreferenceHelper.PrefsAccessor.remove(mContext!!, AppConfig.keys.getKeyTwo())
        PreferenceHelper.PrefsAccessor.remove(
            mContext!!,
            "imageNameFirst"
        )
        PreferenceHelper.PrefsAccessor.remove(
            mContext!!,
            "imageNameSecond"
        )

        PreferenceHelper.PrefsAccessor.remove(mContext!!, "intro_showcaseview_in_select_album_fragment")
        PreferenceHelper.PrefsAccessor.remove(mContext!!, "intro_showcaseview_in_reject_album_fragment")
        PreferenceHelper.PrefsAccessor.remove(
            mContext!!,
            "intro_showcaseview_in_wait_album_fragment"
        )
        PreferenceHelper.PrefsAccessor.remove(
            mContext!!,
            "eventShortUrlFromSplash"
        )
        PreferenceHelper.PrefsAccessor.remove(mContext!!, "eventUrlFromSplash")
        PreferenceHelper.PrefsAccessor.remove(mContext!!, "eventUrlPwFromSplash")
        PreferenceHelper.PrefsAccessor.remove(
            mContext!!,
            "profile_id"
        )
        PreferenceHelper.PrefsAccessor.remove(
            mContext!!,
            "name"
        )

    }

    /**
     * Shows the logout confirmation. On confirm, the order is: toast, saved data cleared, local
     * files and tables deleted, isUserLogin stored as false, menu rebuilt, then MainActivity
     * started. Cancel does nothing.
     */
    private fun showLogoutFragmentDialog() {
        val fm = LogoutFragment()
        fm.setLogoutListener(object : LogoutListener {
            override fun logoutSuccessListener() {
                ToastUtils.ToastMaker.showToast(
                    mContext!!,
                    getString(R.string.logged_out_successfully)
                )
                setClearSharedPreference()
                clearLocalAlbumImages()

                // Written after setClearSharedPreference removed the key, so the flag ends up
                // stored as false rather than just absent.
                PreferenceHelper.PrefsAccessor.put(mContext!!, "isUserLogin", false)

                // Rebuilds this screen's menu for the logged-out state, as onCreateView lists it,
                // and routes its taps to openFragmentIfNotLogin.
                settingsArrayList.clear()
                settingsArrayList.add(
                    SettingsList(
                        ContextCompat.getDrawable(mContext!!, R.drawable.ic_translate)!!,
                        getString(R.string.settings_translate)
                    )
                )
                settingsArrayList.add(
                    SettingsList(
                        ContextCompat.getDrawable(mContext!!, R.drawable.ic_share_black)!!,
                        getString(R.string.settings_share_app)
                    )
                )
                settingsArrayList.add(
                    SettingsList(
                        ContextCompat.getDrawable(mContext!!, R.drawable.ic_restore_icon)!!,
                        getString(R.string.restore_events)
                    )
                )
                settingsArrayList.add(
                    SettingsList(
                        ContextCompat.getDrawable(
                            mContext!!,
                            R.drawable.ic_rate_app
                        )!!, getString(R.string.settings_rate_app)
                    )
                )
                settingsArrayList.add(
                    SettingsList(
                        ContextCompat.getDrawable(
                            mContext!!,
                            R.drawable.drawer_about_us
                        )!!, getString(R.string.about_us)
                    )
                )
                // This row uses the ic_update drawable, while onCreateView's logged-out list shows
                // ic_help for the same label.
                settingsArrayList.add(
                    SettingsList(
                        ContextCompat.getDrawable(
                            mContext!!,
                            R.drawable.ic_update
                        )!!, getString(R.string.help_with_update)
                    )
                )

                // Updates the field too, since otherwise only onCreateView sets it.
                isUserLogin = false
                callAdapter()

                startActivity(Intent(mContext!!, MainActivity::class.java))
            }
            override fun logoutCancelListener() {

            }

        })
        // Uses the !!-forced fragmentManager, as the album picker does, so the fragment must still
        // be attached to a manager.
        fm.show(fragmentManager!!, "tag")

    }

    /**
     * Saves the chosen language, applies it with LocaleHelper, then relaunches MainActivity with
     * "frag" set to "4", no animation and FLAG_ACTIVITY_CLEAR_TOP. That flag finishes any
     * activities above an existing MainActivity in the task.
     */
    @SuppressLint("CommitPrefEdits")
    override fun selectedLanguage(selectedLanguage: String) {
        val prefs = PreferenceHelper.PrefsAccessor.getPrefs(mContext!!)
        val editor = prefs.edit()
        // clear() drops every key of the language store (the session and settings are kept in
        // their own file) before the language keys are written. Only "lang" and "langSelected"
        // remain in it after apply().
        editor.clear()
        editor.putString("lang", selectedLanguage)
        editor.putBoolean("langSelected", true)
        editor.apply()
        LocaleHelper.setLocale(mContext!!, selectedLanguage)
        val mainActivityIntent = Intent(mContext!!, MainActivity::class.java)
        mainActivityIntent.putExtra("frag", "4")
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        mContext!!.startActivity(mainActivityIntent)
    }

}
