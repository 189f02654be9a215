/*
 * Runs the app's main screen: a toolbar with a sliding side drawer whose items either swap a
 * fragment into one container or start another activity. The "isUserLogin" preference picks one of
 * two drawer layouts and one of two position-to-screen mappings. The logged-out mapping saves the
 * chosen position, so the right item stays checked when onResume rebuilds the drawer. Each drawer
 * selection first reapplies the saved language, then adds its position to a history that the
 * logout dialog reads when it is cancelled. onResume also acts on a "frag" intent extra and, when
 * a flag is set, requests the app update status, whose callback may show an update dialog. Other
 * methods delete downloaded album, predesigned and thumbnail image files, using names read from
 * the local database.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.database.DatabaseUtils
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonArray
import com.google.gson.JsonObject

import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.AppUpdateStatusResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes.CountryCodes
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.menu.DrawerAdapter
import com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.menu.DrawerItem
import com.pellevia.photoalbum.pelleviaUser.utils.drawer.DrawerSpacerItem
import com.pellevia.photoalbum.pelleviaUser.utils.drawer.SimpleDrawerItem
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.LocaleHelper
import com.pellevia.photoalbum.pelleviaUser.utils.NetworkUtils
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ToastUtils
import com.pellevia.photoalbum.pelleviaUser.utils.menu.DrawerMenuListener
import com.pellevia.photoalbum.pelleviaUser.utils.drawer.listener.DrawerListener
import com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.nav.SlidingRootNav
import com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.nav.SlidingRootNavBuilder
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.AppUpgradePopupDialogFragment
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LogoutFragment
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LogoutListener
import com.pellevia.photoalbum.pelleviaUser.view.fragment.AboutUsFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.AddAlbumFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.ContactUsFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.EventsShowFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.SettingsFragment
import com.pellevia.photoalbum.pelleviaUser.view.unusedFiles.ViewUserAlbumActivity

import app.ViewIds
import app.core.common.base.config.AlbumClickGate
import app.config.AppConfig
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants
import app.database.DbHelper

import `in`.pellevia.app.skphotography.R

import java.io.File
import java.util.Locale

/**
 * Implements the drawer, adapter and network callback interfaces so it can pass itself as the
 * listener: setListener(this) on the drawer adapter and `this` in networkCall.request. Of the
 * DrawerListener methods, onDrawerItemSelected does work; onOptionClicked, onHeaderClicked and
 * onFooterClicked do nothing.
 */
class MainActivityOld : AppCompatActivity(), DrawerMenuListener, ApiResponseListener, DrawerListener, DrawerAdapter.OnItemSelectedListener {

    /**
     * Fragment most recently chosen by displaySideDrawerViewIfNotLogged and committed to
     * R.id.container; displaySideDrawerViewIfLogged uses its own local variable instead.
     */
    var fragment: Fragment? = null
    var mContext: Context? = null
    var mSupportFragment: FragmentManager? = null
    var networkCall: ApiRequestHelper? = null
    var dbHelper: DbHelper? = null
    /**
     * Cached login state, null until onCreate reads it; onItemSelected dereferences it with !!, so
     * it must be set before any drawer callback arrives.
     */
    var isUserLogin: Boolean? = null
    val albumIdJObj = JsonObject()
    var albumIdJArray = JsonArray()
    val albumIds = JsonObject()
    var userAlbumsListInCursor: Cursor? = null
    var linearMain: LinearLayout? = null
    /**
     * Drawer adapter positions; what each one opens depends on the mode. For example, position 2
     * opens AddAlbumFragment when logged in, but shows a "please login" toast and starts
     * UserLoginActivity when logged out.
     */
    private val POS_ADD_ALBUMS = 1
    private val POS_ENQUIRE_FORM = 2
    private val POS_REGISTER = 3
    private val POS_CONTACT_US = 4
    private var POS_ALBUMS: Int = 0
    /**
     * Titles and icons for the drawer items that are being built, filled by setMenuIfLogin or
     * setMenuIfNotLogin; createItemFor reads both by the same index, so both must be set first.
     */
    private var screenTitles: Array<String>? = null
    private var screenIcons: ArrayList<Drawable>? = null
    var adapter: DrawerAdapter? = null
    var slidingRootNav: SlidingRootNav? = null
    private var toolbar: Toolbar? = null
    var lang: String? = null
    var langSelected: Boolean = false
    var language: String? = null
    var albumUrl = ""
    var eventUrl = ""
    var passcode: String? = null
    /**
     * Every position received by onItemSelected, in order, and never trimmed here; the logout
     * cancel handler reads its second-to-last entry.
     */
    var previousItemSelect: ArrayList<Int> = ArrayList()
    var valueOne = 1

    /**
     * The setup order matters: the layout is inflated first, then language and locale, then
     * helpers, intent extras, the toolbar and sliding drawer, and finally the drawer menu and
     * first screen for the current login state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // FLAG_SECURE stops screenshots and screen recording of this window and hides its content
        // in the recent-apps view.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        // The layout must be inflated before changeLanguage, because changeLanguage looks up
        // R.id.toolbar and may dereference it with !!.
        setContentView(R.layout.activity_main_studio)

        changeLanguage()

        AppLogger.log("MainActivity :", "DEVICE ID: ${Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)}")

        mSupportFragment = supportFragmentManager
        networkCall = ApiRequestHelper(this)
        dbHelper = DbHelper(this)
        linearMain = findViewById(ViewIds.activity_main_linear)
        mContext = this@MainActivityOld

        // The extras are read only when "albumUrl" is present; "eventUrl" then must also be
        // present, because !! throws otherwise, while "passcode" may be absent and stays null.
        if (intent.hasExtra("albumUrl")) {
            albumUrl = intent.extras!!.getString("albumUrl")!!
            passcode = intent.extras!!.getString("passcode")
            eventUrl = intent.extras!!.getString("eventUrl")!!
        }

        // the passcode is not written to the log
        AppLogger.log("MainActivityyyyyyy", "$albumUrl *** $eventUrl")

        // toolbar
        toolbar = findViewById(R.id.toolbar)
        // setSupportActionBar must run before the builder gets the toolbar, so that
        // supportActionBar is non-null for the later setTitle calls.
        setSupportActionBar(toolbar)
        val slidingRootNavBuilder = SlidingRootNavBuilder(this)
        slidingRootNavBuilder.withToolbar(toolbar)
        slidingRootNavBuilder.withMenuOpened(false)
        slidingRootNavBuilder.withContentClickable(false)
        // Passing savedInstanceState lets the builder restore the drawer state after a
        // configuration change; withMenuOpened(false) sets the state on a fresh start.
        slidingRootNavBuilder.withSavedState(savedInstanceState)
        slidingRootNavBuilder.withMenuLayout(R.layout.menu_left_drawer)
        slidingRootNav = slidingRootNavBuilder.build()
        // A user who never logged in reads as false because of the default, which selects the
        // logged-out drawer.
        isUserLogin = PreferenceHelper.getBoolean(this, "isUserLogin", false)
        if (isUserLogin!!) {
            setMenuIfLogin()
            // When logged in, the first screen is position 2, which is AddAlbumFragment in the
            // logged-in mapping; when logged out it is position 1, also AddAlbumFragment in that
            // mapping.
            displaySideDrawerViewIfLogged(POS_ENQUIRE_FORM)
        } else {
            setMenuIfNotLogin()
            displaySideDrawerViewIfNotLogged(POS_ADD_ALBUMS)
        }

        val mPointerList = ArrayList<Int>()
        mPointerList.add(1)
        mPointerList.add(2)
        mPointerList.add(3)
        mPointerList.add(4)
        val sb = StringBuilder()
        for (id in mPointerList) {
            sb.append(id).append(",")
        }
        // Drops the trailing comma left by the loop: for the four ids 1, 2, 3 and 4 the builder
        // holds "1,2,3,4," and the substring gives "1,2,3,4".
        val albumIdString = sb.substring(0, sb.length - 1)
        AppLogger.log("MainActivity :", "ID :: $albumIdString")
        // Runs on every creation, including recreation after logout or a configuration change.
        deleteExistingFolder()
    }

    /**
     * Shows the logout dialog. Its listener either logs the user out and rebuilds the activity, or
     * puts the drawer selection back to what it was before the item that opened the dialog.
     */
    private fun showLogoutFragmentDialog() {
        val logoutFragment = LogoutFragment()
        logoutFragment.setLogoutListener(object : LogoutListener {
            override fun logoutSuccessListener() {
                ToastUtils.showSuccessMessage(
                    mContext!!,
                    getString(R.string.logged_out_successfully)
                )
                // The local images are removed and the login flag cleared before recreate(),
                // because the new instance's onCreate reads "isUserLogin" to choose the logged-out
                // drawer.
                setClearSharedPreference()
                clearLocalAlbumImages()
                PreferenceHelper.putBoolean(this@MainActivityOld, "isUserLogin", false)

                // setting sliding menu
                recreate()
            }

            override fun logoutCancelListener() {
                try {
                    // The last entry in the history is the item that opened this dialog, so the
                    // second-to-last one is the screen shown before it. For example, with history
                    // [2, 4, 6] the handler reselects 4; if that entry is 6, it selects
                    // POS_ENQUIRE_FORM.
                    if (previousItemSelect[previousItemSelect.size - 2] != 6) {
                        adapter?.setSelected(previousItemSelect[previousItemSelect.size - 2])
                    } else {
                        adapter?.setSelected(POS_ENQUIRE_FORM)
                    }
                } catch (ex: ArrayIndexOutOfBoundsException) {
                    // If looking up the earlier entry throws ArrayIndexOutOfBoundsException,
                    // POS_ENQUIRE_FORM is selected instead.
                    adapter?.setSelected(POS_ENQUIRE_FORM)
                }


            }
        })
        logoutFragment.show(supportFragmentManager, "tag")
    }

    private fun setClearSharedPreference() {
    }

    /**
     * Puts the given fragment into R.id.container. customOnResume uses it for the "frag" extra.
     */
    fun setFragmentFromDrawer(fragment: Fragment) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment)
        // Plain commit() throws if it runs after the activity saved its state, unlike the
        // commitAllowingStateLoss used by the drawer methods; calling it from onResume keeps it
        // after state restore.
        transaction.commit()
        // `title` here is the activity's own title property, so this sets the action bar to the
        // activity title and not to a per-fragment title.
        supportActionBar!!.setTitle(title)
    }

    private fun startDownload() {
    }

    private fun startServiceForUndownloadedImages() {
        if (NetworkUtils.isNetworkAvailable(this@MainActivityOld)) {
            val dbHelper = DbHelper(this@MainActivityOld)
            val cursor1 = dbHelper.firstNonOriginalImage

            if (cursor1.count <= 0) {
                dbHelper.thumbImages.count
            }
        }
    }


    /**
     * Tries to remove the folder named by R.string.main_folder_name at the root of external
     * storage, with two fallbacks whenever the folder is still there after a step.
     */
    fun deleteExistingFolder() {
        val mainDir = File(Environment.getExternalStorageDirectory(), getString(R.string.main_folder_name))
        if (mainDir.exists()) {
            // java.io.File.delete removes a directory only when it is empty, so a folder that
            // still holds files stays and the fallbacks run.
            if (mainDir.delete()) {
                AppLogger.log("MainActivity:", "Main folder was deleted")
            }
            if (mainDir.exists()) {
                mainDir.canonicalFile.delete()
                if (mainDir.exists()) {
                    // Context.deleteFile takes a bare name and resolves it inside the app's
                    // internal files directory, not at the external path above.
                    applicationContext.deleteFile(mainDir.name)
                }
            }
        }
    }


    @SuppressLint("CommitPrefEdits")
    fun changeLanguage() {
        val preferences = PreferenceHelper.getPreferences(this)
        val editor = preferences.edit()
        // A missing "lang" reads as "" and a missing "langSelected" reads as false, which takes
        // the device-language branch.
        lang = preferences.getString("lang", "")
        langSelected = preferences.getBoolean("langSelected", false)


        if (langSelected) {
            // editor.clear() erases every key in the preferences returned by
            // PreferenceHelper.getPreferences, not just these two, before the language keys are
            // written back; anything else stored in that file does not survive a call here.
            editor.clear()
            editor.putString("lang", lang)
            editor.putBoolean("langSelected", true)
            editor.apply()
            // Uses the saved language, for example "ta", when the user picked one explicitly.
            LocaleHelper.setLocale(this, lang!!)

        } else {
            // With no explicit choice, the device's current language is applied and also saved
            // under "lang", with "langSelected" kept false, so a later device language change is
            // picked up on the next call.
            LocaleHelper.setLocale(
                this,
                Locale.getDefault().language
            )
            editor.clear()
            editor.putString("lang", Locale.getDefault().language)
            editor.putBoolean("langSelected", false)
            editor.apply()
        }

        //Toolbar
        toolbar = findViewById(R.id.toolbar)

        // The toolbar theme reads the language key again (default "en"). Only "ta" changes the
        // toolbar; "en" and any other value leave it as it is.
        language = PreferenceHelper.getString(
            this,
            AppConfig.getLanguageKey(),
            "en"
        )

        when (language) {
            "ta" -> toolbar!!.setTitleTextAppearance(
                this@MainActivityOld,
                R.style.ToolbarTheme1
            )
            "en" -> {
            }
        }

    }


    /**
     * Deletes image files from the app's external files folder named by R.string.main_folder_name.
     * The names come from two database queries: one for the events returned by
     * eventsPendingDownload and one for all predesigned images.
     */
    private fun clearLocalAlbumImages() {
        // Used only in log messages; it increases only when a predesigned image is deleted on the
        // first try.
        var i = 1
        // delete the original images of every event in the cursor
        val completedEventsCursor = dbHelper!!.eventsPendingDownload
        AppLogger.log("MainActivity completed cursor:", DatabaseUtils.dumpCursorToString(completedEventsCursor))

        if (completedEventsCursor.count > 0) {
            if (completedEventsCursor.moveToFirst()) {
                do {
                    // The row's "id" column is passed to deleteEventAndGetImageNames, and each
                    // returned name is then treated as a file name inside the main folder.
                    val imagesList = dbHelper?.deleteEventAndGetImageNames(
                        completedEventsCursor.getInt(
                            completedEventsCursor.getColumnIndex(
                                "id"
                            )
                        )
                    )
                    if (imagesList != null) {
                        for (imageName in imagesList) {
                            // The path is built as <external files
                            // dir>/<main_folder_name>/<imageName>.
                            val oldOrginalFile = File(
                                "${getExternalFilesDir(null)?.toString()}/${mContext?.getString(
                                    R.string.main_folder_name
                                )}",
                                imageName
                            )
                            if (oldOrginalFile.delete()) {
                                AppLogger.log("MainActivity completed7:", "$i : $imageName original deleted")
                            }

                            // in case above wasn't successful, delete through the canonical path
                            if (oldOrginalFile.exists()) {
                                val canonicalFile = oldOrginalFile.canonicalFile
                                canonicalFile.delete()
                                if (oldOrginalFile.exists()) {
                                    // The last fallback passes only the file name to
                                    // Context.deleteFile, so it acts on a file of that name in
                                    // internal storage, not on the external path.
                                    applicationContext.deleteFile(oldOrginalFile.name)
                                    AppLogger.log("MainActivity completed b:", "$i : $imageName original deleted")
                                }
                            }
                        }
                    }

                } while (completedEventsCursor.moveToNext())
            }
        }

        // delete pre designed images
        val predesignedImagesCursor = dbHelper!!.allPredesignedImages
        AppLogger.log("MainActivity predesigned cursor:", DatabaseUtils.dumpCursorToString(predesignedImagesCursor))

        if (predesignedImagesCursor.count > 0)
            if (predesignedImagesCursor.moveToFirst()) {
                do {
                    // Reads the image name from the cursor's first column, not by column name, so
                    // the query's first selected column must be the file name.
                    val imageName = predesignedImagesCursor.getString(0)
                    val oldOrginalFile = File(
                        "${getExternalFilesDir(null)?.toString()}/${mContext?.getString(
                            R.string.main_folder_name
                        )}",
                        imageName
                    )
                    if (oldOrginalFile.delete()) {
                        AppLogger.log("MainActivity predesigned1:", "$i : $imageName deleted")
                        i++;
                    }
                    // in case above wasn't successful, delete through the canonical path
                    if (oldOrginalFile.exists()) {
                        val canonicalFile = oldOrginalFile.canonicalFile
                        canonicalFile.delete()
                        if (oldOrginalFile.exists()) {
                            AppLogger.log("MainActivity predesigned2:", "$i : $imageName deleted")
                            applicationContext.deleteFile(oldOrginalFile.name)
                        }
                    }
                } while (predesignedImagesCursor.moveToNext())
            }

    }


    /**
     * Logged-in routing. Because the logged-in drawer starts with a spacer, adapter position p
     * shows title index p-1: 1 gives EventsShowFragment, 2 AddAlbumFragment, 3 starts
     * PreDesignedAlbumShowActivity, 4 ContactUsFragment, 5 AboutUsFragment and 6 SettingsFragment.
     * Any other position changes nothing.
     */
    fun displaySideDrawerViewIfLogged(position: Int) {
        var fragment: Fragment? = null
        var title = getString(R.string.app_name)
        when (position) {
            POS_ENQUIRE_FORM -> {
                fragment = AddAlbumFragment()
                title = getString(R.string.add_albums)
            }

            POS_ADD_ALBUMS -> {
                fragment = EventsShowFragment()
                title = getString(R.string.view_albums)
            }

            // Position 3 starts an activity and leaves `fragment` null, so the container and title
            // stay as they were.
            POS_REGISTER -> run {
                startActivity(
                    Intent(
                        this,
                        PreDesignedAlbumShowActivity::class.java
                    )
                )
            }

            POS_CONTACT_US -> {
                fragment = ContactUsFragment()
                title = getString(R.string.contact_us)
            }

            5 -> {
                fragment = AboutUsFragment()
                title = getString(R.string.about_us)
            }

            6 -> {
                fragment = SettingsFragment()
                title = getString(R.string.settings)
            }
        }
        if (fragment != null) {
            val fragmentManager = mSupportFragment!!.beginTransaction()

            fragmentManager.replace(R.id.container, fragment)
            // commitAllowingStateLoss does not throw when the activity has already saved its
            // state; the committed screen can then be lost if the activity is later restored.
            fragmentManager.commitAllowingStateLoss()
            supportActionBar!!.setTitle(title)
        }
    }



    /**
     * Logged-out routing. Positions 0, 1, 5, 6 and 7 show a fragment and save the position under
     * "side_drawer_position_not_logged". Positions 2 and 3 start UserLoginActivity, 2 with a toast
     * first, and 4 starts UserRegisterActivity. Position 8 only saves itself.
     */
    fun displaySideDrawerViewIfNotLogged(position: Int) {
        var title = getString(R.string.app_name)
        // Saves position 1 first as a default. For positions that start another activity, no later
        // write replaces it, so when the user comes back the menu rebuilt in setMenuIfNotLogin
        // checks item 1.
        PreferenceHelper.putInt(this, "side_drawer_position_not_logged", POS_ADD_ALBUMS)
        when (position) {
            0 -> {
                PreferenceHelper.putInt(this, "side_drawer_position_not_logged", position)
                fragment = EventsShowFragment()
                title = getString(R.string.view_albums)
            }

            POS_ADD_ALBUMS -> {
                PreferenceHelper.putInt(this, "side_drawer_position_not_logged", position)
                fragment = AddAlbumFragment()
                title = getString(R.string.add_albums)
            }

            POS_ENQUIRE_FORM -> {
                ToastUtils.showMessage(
                    mContext!!,
                    resources.getString(R.string.please_login)
                )
                // take to login
                val intent = Intent(
                    this,
                    UserLoginActivity::class.java
                )
                startActivity(intent)
            }

            3 -> {
                // take to login
                val intent = Intent(
                    this,
                    UserLoginActivity::class.java
                )
                startActivity(intent)
            }

            4 -> {
                // take to register
                val intent = Intent(
                    this,
                    UserRegisterActivity::class.java
                )
                startActivity(intent)
            }

            5 -> {
                PreferenceHelper.putInt(
                    this,
                    "side_drawer_position_not_logged",
                    position
                )
                fragment = ContactUsFragment()
                title = getString(R.string.contact_us)
            }

            6 -> {
                PreferenceHelper.putInt(
                    this,
                    "side_drawer_position_not_logged",
                    position
                )
                fragment = AboutUsFragment()
                title = getString(R.string.about_us)
            }

            7 -> {
                PreferenceHelper.putInt(
                    this,
                    "side_drawer_position_not_logged",
                    position
                )
                fragment = SettingsFragment()
                title = getString(R.string.settings)
            }

            8 -> {
                PreferenceHelper.putInt(
                    this,
                    "side_drawer_position_not_logged",
                    position
                )
            }
        }
        // Commits whatever `fragment` holds after the when and sets the title chosen for the
        // position, or the app name if no case set one.
        if (fragment != null) {
            val fragmentManager = mSupportFragment!!.beginTransaction()
            fragmentManager.replace(R.id.container, fragment as Fragment)
            fragmentManager.commitAllowingStateLoss()
            supportActionBar!!.setTitle(title)
        }
    }

    override fun onOptionClicked(position: Int, objectClicked: Any?) {

    }

    override fun onHeaderClicked() {

    }

    override fun onFooterClicked() {

    }

    /**
     * Back never leaves this screen directly; it always asks for confirmation through
     * showExitDialog.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    /**
     * Request codes route the cast: 4 is read as CountryCodes and 2 as AppUpdateStatusResult. A
     * response of another type under these codes would throw ClassCastException.
     */
    override fun onSuccess(apiRequestCode: Int, response: Any) {

        when (apiRequestCode) {
            4 -> {
                val countryCodesResult = response as CountryCodes
                // Every country in the response is inserted with its id, name, dialling code and
                // short code, and only after the loop is "isGetAllCountries" set to true.
                for (eachData in countryCodesResult.data.countries) {
                    dbHelper?.insertCountryCode(eachData.id, eachData.country, eachData.country_code, eachData.country_short_code)
                }
                PreferenceHelper.putBoolean(this, "isGetAllCountries", true)
            }
            2 -> {
                val appUpdateStatusResult = response as AppUpdateStatusResult

                // Only status 1 counts as an update: it saves "app_update" as true and shows the
                // upgrade dialog. Any other status shows nothing and leaves the preference as it
                // is.
                if (appUpdateStatusResult.app_update_status == 1) {
                    PreferenceHelper.putBoolean(mContext!!, "app_update", true)
                    val appUpgradePopupDialogFragment = AppUpgradePopupDialogFragment()
                    // Not cancelable, so back and outside touches do not dismiss the dialog; only
                    // its own controls can close it.
                    appUpgradePopupDialogFragment.isCancelable = false
                    appUpgradePopupDialogFragment.show(supportFragmentManager, "test")
                }
            }
        }
    }

    override fun onFailure(apiRequestCode: Int, t: Any) {
        // Only request code 5 resets "isGetAllCountries" to false; failures of other requests
        // change nothing here.
        if (apiRequestCode == 5) {
            PreferenceHelper.putBoolean(this, "isGetAllCountries", false)
        }
    }

    override fun onNetworkFailure(apiRequestCode: Int) {
        if (apiRequestCode == 5) {
            PreferenceHelper.putBoolean(this, "isGetAllCountries", false)
        }
    }


    /**
     * Confirmation dialog shown on back. OK calls finishAffinity, which finishes this activity and
     * those below it in the task with the same affinity. Cancel only closes the dialog.
     */
    private fun showExitDialog() {
        val dialogBuilder = AlertDialog.Builder(
            this,
            R.style.AlertDialogTheme
        )
        dialogBuilder.setIcon(R.mipmap.ic_launcher_logo)
        dialogBuilder.setTitle(resources.getString(R.string.app_name))
        dialogBuilder.setMessage(getString(R.string.want_to_exit))
        dialogBuilder.setPositiveButton(
            getString(R.string.ok)
        ) { dialog, which -> finishAffinity() }
        dialogBuilder.setNegativeButton(getString(R.string.cancel)) { dialog, which -> }
        // setCancelable(false) means back or an outside touch cannot dismiss the dialog; the user
        // must pick a button.
        dialogBuilder.setCancelable(false).show()
    }

    private fun loadScreenTitles(): Array<String> {
        return resources.getStringArray(R.array.ld_activityScreenTitles_if_login)
    }

    private fun loadScreenTitlesIfNotLogin(): Array<String> {
        return resources.getStringArray(R.array.ld_activityScreenTitles_if_not_login)
    }

    /**
     * Builds an icon array the same length as the typed array; entries whose resource id is 0 stay
     * null instead of being skipped, so indices stay aligned with the titles.
     */
    private fun loadScreenIcons(): Array<Drawable?> {
        val ta = resources.obtainTypedArray(R.array.ld_activityScreenIcons_if_not_login)
        val icons = arrayOfNulls<Drawable>(ta.length())
        for (i in 0 until ta.length()) {
            val id = ta.getResourceId(i, 0)
            if (id != 0) {
                icons[i] = androidx.core.content.ContextCompat.getDrawable(this, id)
            }
        }
        ta.recycle()
        return icons
    }

    /**
     * Builds the logged-in drawer: icons and titles from the "if_login" arrays, a 40-unit spacer
     * at adapter position 0, and six items at positions 1 to 6, with the first item checked. It
     * attaches the adapter to R.id.list.
     */
    private fun setMenuIfLogin() {
        val ta = resources.obtainTypedArray(R.array.ld_activityScreenIcons_if_login)
        val drawables = ArrayList<Drawable>()
        for (i in 0 until ta.length()) {
            val id = ta.getResourceId(i, 0)
            // Resource ids of 0 are skipped, not kept as nulls, so one bad entry shifts every
            // later icon down by one against its title; getDrawable returning null throws at the
            // !!.
            if (id != 0) {
                drawables.add(androidx.core.content.ContextCompat.getDrawable(this, id)!!)
            }
        }
        ta.recycle()
        screenIcons = drawables

        screenTitles = loadScreenTitles()
        // The spacer takes position 0, so each item's adapter position is its title index plus
        // one, which is the offset displaySideDrawerViewIfLogged expects.
        adapter = DrawerAdapter(
            listOf(
                DrawerSpacerItem(40),
                createItemFor(0).apply { setChecked(true) },
                createItemFor(1),
                createItemFor(2),
                createItemFor(3),
                createItemFor(4),
                createItemFor(5)
            ) as List<DrawerItem<DrawerAdapter.ViewHolder>>
        )
        // The activity is the selection listener, so taps on an item arrive in onItemSelected.
        adapter?.setListener(this)
        val list = findViewById<View>(R.id.list) as RecyclerView
        list.setNestedScrollingEnabled(false)
        list.setLayoutManager(LinearLayoutManager(this))
        list.setAdapter(adapter)
    }


    /**
     * Builds the eight-item logged-out drawer from the "if_not_login" arrays, with no spacer, so
     * adapter positions equal title indices. The checked item is chosen from the position saved by
     * displaySideDrawerViewIfNotLogged.
     */
    private fun setMenuIfNotLogin() {
        val ta = resources.obtainTypedArray(R.array.ld_activityScreenIcons_if_not_login)
        val drawables = ArrayList<Drawable>()
        for (i in 0 until ta.length()) {
            val id = ta.getResourceId(i, 0)
            if (id != 0) {
                drawables.add(androidx.core.content.ContextCompat.getDrawable(this, id)!!)
            }
        }
        ta.recycle()
        screenIcons = drawables

        screenTitles = loadScreenTitlesIfNotLogin()
        var position = PreferenceHelper.getInt(
            this,
            "side_drawer_position_not_logged"
        )
        AppLogger.log("sd position", position.toString())

        // Saved 0, 1, 5, 6 or 7 checks that item; 2, 3 and 4 build the list with nothing checked;
        // any other value, including 8, checks item 1. For example, after choosing Contact Us at
        // 5, the next onResume rebuilds the menu with item 5 checked.
        when (position) {
            0 -> adapter = DrawerAdapter(
                listOf(
                    createItemFor(0).apply { setChecked(true) },
                    createItemFor(1),
                    createItemFor(2),
                    createItemFor(3),
                    createItemFor(4),
                    createItemFor(5),
                    createItemFor(6),
                    createItemFor(7)
                ) as List<DrawerItem<DrawerAdapter.ViewHolder>>
            )

            1 -> adapter = DrawerAdapter(
                listOf(
                    createItemFor(0),
                    createItemFor(1).apply { setChecked(true) },
                    createItemFor(2),
                    createItemFor(3),
                    createItemFor(4),
                    createItemFor(5),
                    createItemFor(6),
                    createItemFor(7)
                ) as List<DrawerItem<DrawerAdapter.ViewHolder>>
            )
            2 -> adapter = DrawerAdapter(
                listOf(
                    createItemFor(0),
                    createItemFor(1),
                    createItemFor(2),
                    createItemFor(3),
                    createItemFor(4),
                    createItemFor(5),
                    createItemFor(6),
                    createItemFor(7)
                ) as List<DrawerItem<DrawerAdapter.ViewHolder>>
            )
            3 -> adapter = DrawerAdapter(
                listOf(
                    createItemFor(0),
                    createItemFor(1),
                    createItemFor(2),
                    createItemFor(3),
                    createItemFor(4),
                    createItemFor(5),
                    createItemFor(6),
                    createItemFor(7)
                ) as List<DrawerItem<DrawerAdapter.ViewHolder>>
            )
            4 -> adapter = DrawerAdapter(
                listOf(
                    createItemFor(0),
                    createItemFor(1),
                    createItemFor(2),
                    createItemFor(3),
                    createItemFor(4),
                    createItemFor(5),
                    createItemFor(6),
                    createItemFor(7)
                ) as List<DrawerItem<DrawerAdapter.ViewHolder>>
            )
            5 -> adapter = DrawerAdapter(
                listOf(
                    createItemFor(0),
                    createItemFor(1),
                    createItemFor(2),
                    createItemFor(3),
                    createItemFor(4),
                    createItemFor(5).apply { setChecked(true) },
                    createItemFor(6),
                    createItemFor(7)
                ) as List<DrawerItem<DrawerAdapter.ViewHolder>>
            )
            6 -> adapter = DrawerAdapter(
                listOf(
                    createItemFor(0),
                    createItemFor(1),
                    createItemFor(2),
                    createItemFor(3),
                    createItemFor(4),
                    createItemFor(5),
                    createItemFor(6).apply { setChecked(true) },
                    createItemFor(7)
                ) as List<DrawerItem<DrawerAdapter.ViewHolder>>
            )
            7 -> adapter = DrawerAdapter(
                listOf(
                    createItemFor(0),
                    createItemFor(1),
                    createItemFor(2),
                    createItemFor(3),
                    createItemFor(4),
                    createItemFor(5),
                    createItemFor(6),
                    createItemFor(7).apply { setChecked(true) }
                ) as List<DrawerItem<DrawerAdapter.ViewHolder>>
            )
            else -> adapter = DrawerAdapter(
                listOf(
                    createItemFor(0),
                    createItemFor(1).apply { setChecked(true) },
                    createItemFor(2),
                    createItemFor(3),
                    createItemFor(4),
                    createItemFor(5),
                    createItemFor(6),
                    createItemFor(7)
                ) as List<DrawerItem<DrawerAdapter.ViewHolder>>
            )
        }
        adapter?.setListener(this)
        val list = findViewById<View>(R.id.list) as RecyclerView
        list.setNestedScrollingEnabled(false)
        list.setLayoutManager(LinearLayoutManager(this))
        list.setAdapter(adapter)
    }

    /**
     * Adapter callback for a tapped drawer item. It reapplies the language, records the position
     * for the logout cancel handler, closes the sliding menu, and then routes the position with
     * the cached login flag.
     */
    override fun onItemSelected(position: Int) {
        changeLanguage()
        previousItemSelect.add(position)
        AppLogger.log("Main Position :", position.toString())
        slidingRootNav?.closeMenu()
        // Uses the flag cached by onCreate or onResume; it is not read from preferences again
        // here, unlike onDrawerItemSelected.
        if (isUserLogin!!) {
            displaySideDrawerViewIfLogged(position)
        } else {
            displaySideDrawerViewIfNotLogged(position)
        }

    }

    /**
     * Same routing as onItemSelected, but it reads "isUserLogin" fresh from preferences, and it
     * neither records history nor closes the menu.
     */
    override fun onDrawerItemSelected(view: View, position: Int) {
        changeLanguage()
        isUserLogin = PreferenceHelper.getBoolean(this, "isUserLogin", false)
        if (isUserLogin!!) {
            displaySideDrawerViewIfLogged(position)
        } else {
            displaySideDrawerViewIfNotLogged(position)
        }

    }

    /**
     * Makes one drawer row from the icon and title at the same index with the shared selected and
     * unselected colours. Both lists must hold more than `position` entries, or the lookup throws
     * IndexOutOfBoundsException.
     */
    private fun createItemFor(position: Int): DrawerItem<*> {

        val item = SimpleDrawerItem(MainActivity(), screenIcons!![position], screenTitles!![position])
        item.setUnselectedIconColor(color(R.color.side_drawer_icon_color))
        item.setUnselectedTextColor(color(R.color.side_drawer_text_color))
        item.setSelectedIconColor(color(R.color.side_drawer_icon_selected_color))
        item.setSelectedTextColor(color(R.color.side_drawer_text_selected_color))
        return item
    }

    /**
     * Turns a colour resource id into a packed ARGB int through ContextCompat, which works across
     * API levels.
     */
    private fun color(res: Int): Int {
        return androidx.core.content.ContextCompat.getColor(this, res)
    }

    /**
     * Selects the drawer entry that shows EventsShowFragment in the current mode: adapter position
     * 1 when logged in, because of the leading spacer, and position 0 when logged out.
     */
    fun replaceViewAlbumFragment() {
        isUserLogin = PreferenceHelper.getBoolean(this, "isUserLogin", false)
        if (isUserLogin!!) {
            adapter?.setSelected(1)
        } else {
            adapter?.setSelected(0)
        }
    }

    /**
     * The drawer is rebuilt on every resume, so a login or logout done in another activity is
     * reflected when the user returns here.
     */
    override fun onResume() {
        super.onResume()
        isUserLogin = PreferenceHelper.getBoolean(this, "isUserLogin", false)

        if (isUserLogin!!) {
            setMenuIfLogin()
        } else {
            setMenuIfNotLogin()
        }

        // The "frag" extra and the update check run after the menu rebuild, so the screen they
        // open sits on the current drawer.
        customOnResume()
        showAppUpdatePopup()
    }

    /**
     * The "frag" extra is removed from the intent only after "1" is handled, so other values
     * repeat on every onResume.
     */
    private fun customOnResume() {
        // start the screen named by the "frag" extra
        val hasFrag = intent.hasExtra("frag")
        // getStringExtra returns null when the extra is absent, so this logs the text "null".
        AppLogger.log("Intent", intent.getStringExtra("frag").toString())
        if (hasFrag) {
            // "1" starts ViewUserAlbumActivity and removes the extra first, so the next resume
            // does not start it again. "2" shows EventsShowFragment, and any other value shows
            // AddAlbumFragment.
            if (intent.getStringExtra("frag") == "1") {
                intent.removeExtra("frag")
                startActivity(
                    Intent(
                        this@MainActivityOld,
                        ViewUserAlbumActivity::class.java
                    )
                )
            } else setFragmentFromDrawer(
                if (intent.getStringExtra("frag") == "2")
                    EventsShowFragment() else
                    AddAlbumFragment()
            )

        }

    }

    /**
     * Acts only when AlbumClickGate reports a pending update check, and clears the flag right
     * after sending the request, so one flag set gives one request.
     */
    private fun showAppUpdatePopup() {
        AppLogger.log("MainActivity :", "App Update :" + AlbumClickGate.isAppUpdatePending())
        if (AlbumClickGate.isAppUpdatePending()) {
            getAppUpdateResponse()

            AlbumClickGate.setAppUpdatePending(false)
        }
    }

    /**
     * get app update
     */
    fun getAppUpdateResponse() {
        // getPackageInfo for this app's own package name, with flags 0, supplies the installed
        // version code that is sent to the server.
        val packageManager = mContext!!.packageManager
        val sfd = packageManager.getPackageInfo(packageName, 0)

        var appVersionCode = 0
        try {
            // From API 28 longVersionCode is the supported value and is truncated to Int; older
            // releases read versionCode. If either read throws, the code stays 0 and 0 is sent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                appVersionCode = sfd.longVersionCode.toInt()
            } else {
                appVersionCode = sfd.versionCode
            }

        } catch (e: Exception) {
        }
        val data = HashMap<String, String>()
        data[AppConstants.EventIdKey.getVersionCodeKey()] = appVersionCode.toString()
        // Request code 2 must match the AppUpdateStatusResult branch in onSuccess; `this` receives
        // the callbacks.
        networkCall!!.request(
            "app-update-status",
            data, AppUpdateStatusResult::class.java,
            this,
            2, "", false
        )
    }

    /**
     * For each album id in the database, if hasNoThumbOriginals returns true for it, deletes every
     * thumbnail listed for that album from <external files dir>/.albumvault/thumb/. Each album's
     * image cursor and then the album id cursor are closed.
     */
    fun deleteThumbImagesAfterOriginalsDownload() {
        var albumIdsCursor = dbHelper?.allAlbumIds
        AppLogger.log("MainActivity:", "ALBUM IDS :" + DatabaseUtils.dumpCursorToString(albumIdsCursor))
        // The !! throws if dbHelper is null. The count check guards the do-while, which would
        // otherwise read a row from an empty cursor.
        if (albumIdsCursor!!.count > 0) {
            albumIdsCursor.moveToFirst()
            do {
                val albumId = albumIdsCursor.getInt(albumIdsCursor.getColumnIndex("album_id"))

                //check if this album has all original images download
                // if, get images attached to this album and delete its thumbnails
                if (dbHelper?.hasNoThumbOriginals(albumId)!!) {
                    // Thumbnail names come from the "image" column, and each one is deleted with
                    // the same three fallbacks as the original images.
                    val albumImagesCursor = dbHelper?.getAlbumImageNames(albumId)!!
                    if (albumImagesCursor.count > 0) {
                        albumImagesCursor.moveToFirst()
                        do {
                            val imageName =
                                albumImagesCursor.getString(albumImagesCursor.getColumnIndex("image"))
                            val file = File(getExternalFilesDir(null)?.toString() + "/.albumvault/thumb/", imageName)
                            if (file.delete()) {
                                AppLogger.log("MainActivity:", "Thumb : $imageName was deleted")
                            }
                            // in case that file cannot be deleted, delete through the canonical path
                            if (file.exists()) {
                                file.canonicalFile.delete()
                                if (file.exists()) {
                                    AppLogger.log("MainActivity:", "Thumb : $imageName was deleted")
                                    applicationContext.deleteFile(file.name)
                                }
                            }
                        } while (albumImagesCursor.moveToNext())
                    }
                    // The image cursor is closed once per album that passed the check, whether or
                    // not it had any rows.
                    albumImagesCursor.close()
                }


            } while (albumIdsCursor.moveToNext())
        }
        albumIdsCursor?.close()
    }
}
