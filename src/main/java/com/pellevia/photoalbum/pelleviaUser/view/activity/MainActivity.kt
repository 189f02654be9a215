/*
 * The main screen of the app. It hosts a sliding drawer menu, a grid of gallery buttons and one
 * fragment container, and it swaps the container's fragment by drawer position using one table for
 * logged-in users and another for logged-out users, chosen by the isUserLogin preference. onCreate
 * does setup in a fixed order: secure window, language, screen size, country-code and demo-event
 * workers, the drawer, then the gallery screen. Each onResume rebuilds the drawer for the current
 * login state and then lets customOnResume turn a "frag" intent extra into a drawer selection or
 * another activity. The same instance also receives network results for the update-status and
 * country-code calls, camera-permission results for the QR scanner, and phone-verification
 * callbacks, and it deletes stored gallery images on request.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskExecutors
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.tasks.OnSuccessListener
import com.google.firebase.FirebaseException
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetCountryCodeWorker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetDemoEventWorker
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.AppUpdateStatusResult
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.countryCodes.CountryCodes
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiRequestHelper
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiResponseListener
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDB
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.LocaleHelper
import com.pellevia.photoalbum.pelleviaUser.utils.PermissionCallback
import com.pellevia.photoalbum.pelleviaUser.utils.PermissionHelper2
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.utils.ToastUtils
import com.pellevia.photoalbum.pelleviaUser.utils.drawer.listener.DrawerListener
import com.pellevia.photoalbum.pelleviaUser.utils.menu.DrawerMenuListener
import com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.menu.DrawerAdapter
import com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.menu.DrawerItem
import com.pellevia.photoalbum.pelleviaUser.utils.drawer.SimpleDrawerItem
import com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.nav.SlidingRootNav
import com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.nav.SlidingRootNavBuilder
import com.pellevia.photoalbum.pelleviaUser.utils.waveAnimation.MultiWaveHeader
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.AppUpgradePopupDialogFragment
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LoginDialogFragment
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.LoginDialogListener
import com.pellevia.photoalbum.pelleviaUser.view.fragment.AboutUsFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.AddAlbumFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.BookMeBeforeLoginFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.BookMeFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.ContactUsFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.EventsShowFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.GalleryFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.SettingsFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.ShowArchiveEventIconListener
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import app.database.DbHelper
import app.core.common.base.config.AlbumClickGate
import app.config.AppConfig
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants
import kotlinx.coroutines.runBlocking
import `in`.pellevia.app.skphotography.R
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Implements the drawer, API, archive-icon and permission listener interfaces, so that the helpers
 * built in onCreate and the drawer adapter report back to this single instance.
 */
class MainActivity : AppCompatActivity(), DrawerMenuListener, ApiResponseListener,
    DrawerListener, DrawerAdapter.OnItemSelectedListener,
    ShowArchiveEventIconListener, PermissionCallback {
    /**
     * Every use checks this for null first (onStop, checkAppInstalled), so while it is null those
     * update steps do nothing. popupSnackbarForCompleteUpdate reaches it with !! only through
     * checkAppInstalled.
     */
    var appUpdateManager: AppUpdateManager? = null

    /**
     * Only displaySideDrawerViewIfNotLogged writes this field. displaySideDrawerViewIfLogged uses
     * a local variable of the same name, so the logged-in table never changes this value.
     */
    var fragment: Fragment? = null
    /**
     * Filled together with screenIcons by setMenuIfLogin or setMenuIfNotLogin. createItemFor
     * indexes both arrays by the same position, so each must hold at least as many entries as the
     * menu size (8 or 9).
     */
    private var screenTitles: Array<String>? = null
    /**
     * Icons whose resource id reads as 0 are skipped when this list is built, so the list can end
     * up shorter than the titles array, and every icon after the gap then pairs with the wrong
     * title.
     */
    private var screenIcons: ArrayList<Drawable>? = null
    var adapter: DrawerAdapter? = null
    private var toolbar: Toolbar? = null
    var archiveIconImageView: ImageView? = null
    var waveHeader: MultiWaveHeader? = null
    /**
     * Nullable, but it is read with !! in many places. onCreate assigns it before its first use,
     * and it is read again from preferences in onResume and onDrawerItemSelected.
     */
    var isUserLogin: Boolean? = null
    var linearMain: LinearLayout? = null
    var slidingRootNav: SlidingRootNav? = null
    var dbHelper: DbHelper? = null
    var pelleviaDao: PelleviaDao? = null
    var lang: String? = null
    var mContext: Context? = null
    var albumUrl = ""
    var listener: InstallStateUpdatedListener? = null
    var snackbar: Snackbar? = null
    var click = false
    var previousItemSelect = ArrayList<Int>()
    var eventUrl = ""
    var passcode: String? = null

    /**
     * A cached supportFragmentManager, set in onCreate. Both display methods use it with !!, so
     * they must not run before that assignment; onCreate's own call to
     * displaySideDrawerViewIfLogged(3) comes after it.
     */
    var mSupportFragment: FragmentManager? = null
    var networkCall: ApiRequestHelper? = null
    var permissionHelperUtil: PermissionHelper2? = null
    /**
     * The request code for the camera permission. It is passed to checkPermission, and
     * proceedAfterPermission and openSettings compare the code they receive against it.
     */
    private val PERMISSION_CALLBACK_CONSTANT = 101

    // firebase otp
    var mVerificationId: String? = null
    /**
     * Passed to verifyPhoneNumber by sendVerificationCode. Only onCodeSent keeps any state, the
     * verification id; the other two callbacks only write to the log.
     */
    var mCallbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks =
        object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            override fun onCodeSent(
                verificationId: String,
                forceResendingToken: PhoneAuthProvider.ForceResendingToken
            ) {
                super.onCodeSent(verificationId, forceResendingToken)
                AppLogger.log("OtpCheckActivitry: ", "mCallbacks onCodeSent() $verificationId")
                mVerificationId = verificationId
            }

            // A credential that was retrieved automatically is only logged here and is not used to
            // sign in. smsCode can be null when no code was read from an SMS.
            override fun onVerificationCompleted(phoneAuthCredential: PhoneAuthCredential) {
                val code = phoneAuthCredential.smsCode
                AppLogger.log("OtpCheckActivitry: ", "mCallbacks onVerificationCompleted() $code")
            }

            // Failures are only logged. The two type checks choose the log text and nothing else.
            override fun onVerificationFailed(e: FirebaseException) {
                AppLogger.log("OtpCheckActivitry: ", "mCallbacks onVerificationFailed() " + e.message)
                if (e is com.google.firebase.auth.FirebaseAuthInvalidCredentialsException) {
                    AppLogger.log("OtpCheckActivitry: ", "mCallbacks onVerificationFailed() if")
                } else if (e is com.google.firebase.FirebaseTooManyRequestsException) {
                    AppLogger.log("OtpCheckActivitry: ", "mCallbacks onVerificationFailed() else")
                }
            }
        }

    /**
     * The order of steps matters. setContentView must come before changeLanguage, which looks up
     * the toolbar. dbHelper must exist before getCountries and downloadDemoEvent use it with !!.
     * isUserLogin must be read before showIndicatorIfPhotoSelectionAvailable and the login branch.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE stops screenshots and keeps the window's contents off non-secure displays
        // and out of the recent-apps thumbnail.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        pelleviaDao = PelleviaDB.getInstance(this).pelleviaDao()

        setContentView(R.layout.activity_main_studio)
        initFcm()
        // The helper gets this activity twice, once as its host and once as its
        // PermissionCallback, so permission outcomes come back through proceedAfterPermission and
        // openSettings.
        permissionHelperUtil = PermissionHelper2(this, this)
        // set user selected language at launch
        changeLanguage()
        savePixelsInPreference()
        AppLogger.log(
            "MainActivity :",
            "DEVICE ID: " + Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID)
        )
        mSupportFragment = supportFragmentManager
        networkCall = ApiRequestHelper(this)
        dbHelper = DbHelper(this)
        // Must follow dbHelper's creation on the line above, because getCountries reads the
        // country table through dbHelper!!.
        getCountries()
        // Assigned only after getCountries. The click handlers and network callbacks below use
        // mContext, and none of them can run before onCreate returns.
        mContext = this
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar!!.inflateMenu(R.menu.main_menu)
        // The drawer toggles from the toolbar, starts closed and unlocked, and withSavedState
        // restores its open or closed state after the activity is recreated.
        val builder = SlidingRootNavBuilder(this)
        builder.withToolbarMenuToggle(toolbar)
        builder.withMenuOpened(false)
        builder.withMenuLocked(false)
        builder.withSavedState(savedInstanceState)
        builder.withMenuLayout(R.layout.menu_left_drawer)
        slidingRootNav = builder.build()
        val refresh_token =
            PreferenceHelper.SharedPrefsHelper.get<String>(this, "token", "dsf")
        // the token value itself is kept out of the log
        AppLogger.log("RefreshToken", if (refresh_token!!.isEmpty()) "empty" else "available")
        // Defaults to false when the key is missing, so a fresh install takes the logged-out menu.
        isUserLogin = PreferenceHelper.SharedPrefsHelper.get<Boolean>(this, "isUserLogin", false)
        waveHeader = findViewById(R.id.waveHeader1)
        showIndicatorIfPhotoSelectionAvailable()
        // Builds the drawer items and checks the one at the saved position. onResume rebuilds them
        // again every time the activity comes back to the foreground.
        if (isUserLogin!!) {
            // if user is logged then show this side drawer options
            setMenuIfLogin()
        } else {
            // if user is not logged then show this side drawer options.
            setMenuIfNotLogin()
        }

        val constraintLayout = findViewById<ConstraintLayout>(R.id.constraint_main_layout)
        constraintLayout.visibility = View.VISIBLE
        // Always uses the logged-in table, whatever the login state. Position 3 is GalleryFragment
        // in both tables, so every start shows the gallery, but the value is stored under
        // side_drawer_position_logged even for logged-out users.
        displaySideDrawerViewIfLogged(3)
        // The QR button only asks for the camera permission. The scanner itself opens from
        // proceedAfterPermission once the permission is granted.
        findViewById<ConstraintLayout>(R.id.gallery_menu_list_constraintLayout)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    getPermissionForQrcodeScanner()
                }
            })
        findViewById<ConstraintLayout>(R.id.gallery_menu_photo_selection_constraintLayout)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    val intent = Intent(mContext, PreDesignedAlbumShowActivity::class.java)
                    startActivity(intent)
                }

            })
        // Logged-in users get BookMeFragment (position 4) and the gallery button grid is hidden.
        // Logged-out users are sent to UserRegisterActivity.
        findViewById<ConstraintLayout>(R.id.gallery_menu_book_me_constraintLayout)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (isUserLogin!!) {
                        displaySideDrawerViewIfLogged(4)
                        hideMenu()
                    } else {
                        startActivity(Intent(mContext, UserRegisterActivity::class.java))
                    }
                }

            })

        val list = ArrayList<Int>()
        list.add(1)
        list.add(2)
        list.add(3)
        list.add(4)
        var ss = ""
        for (s in list) {
            ss += "$s,"
        }
        val asd = ss.length - 1
        val joined = ss.substring(0, asd)
        // Asks the server for the update status at most once a day. The reply arrives later in
        // onSuccess with code 2.
        showAppUpdatePopup()
        downloadDemoEvent()
    }

    /**
     * The OK button calls finishAffinity, which closes this activity and those below it in the
     * task that share its affinity. Because setCancelable(false) is set, the back key and outside
     * touches cannot dismiss the dialog; only the two buttons can.
     */
    private fun showExitDialog() {
        val alertDialogBuilder = AlertDialog.Builder(
            this,
            R.style.AlertDialogTheme
        )
        alertDialogBuilder.setIcon(R.mipmap.ic_launcher_logo)
        alertDialogBuilder.setTitle(resources.getString(R.string.app_name))
        alertDialogBuilder.setMessage(getString(R.string.want_to_exit))
        alertDialogBuilder.setPositiveButton(
            getString(R.string.capital_ok)
        ) { _: DialogInterface?, _: Int -> finishAffinity() }
        alertDialogBuilder.setNegativeButton(
            getString(R.string.capital_cancel)
        ) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
        alertDialogBuilder.setCancelable(false)
        alertDialogBuilder.show()
    }

    @SuppressLint("CommitPrefEdits")
    fun changeLanguage(){
        try{
        val prefs = PreferenceHelper.SharedPrefsHelper.prefs(this)
        val editor = prefs.edit()
        lang = prefs.getString("lang", "")
        langSelected = prefs.getBoolean("langSelected", false)
        if (langSelected) {
            editor.clear()
            editor.putString("lang", lang)
            editor.putBoolean("langSelected", true)
            editor.apply()
            LocaleHelper.instance.setLocale(this, lang!!)
        } else {
            val s = Locale.getDefault().language
            LocaleHelper.instance.setLocale(this, s)
            editor.clear()
            editor.putString("lang", Locale.getDefault().language)
            editor.putBoolean("langSelected", false)
            editor.apply()
        }

        // Looked up again because this method can run before onCreate assigns toolbar, and the
        // toolbar!! below relies on the layout already being set.
        toolbar = findViewById(R.id.toolbar)

        // Read from a different key than lang, with "en" as its default. Only "ta" changes the
        // toolbar title style; any other value keeps the current style.
        language = PreferenceHelper.SharedPrefsHelper.get(this, AppConfig.prefKeys.languageKey(), "en")

        if (language == "ta"){

            toolbar!!.setTitleTextAppearance(this,R.style.ToolbarTheme1)
        } else if (language == "en") {
            // English keeps the default toolbar text appearance
        }
     }catch (ex:Exception){
            // Any exception is only logged. Steps that already ran, such as the locale change or
            // the preference write, stay in effect.
            AppLogger.log("MainActivity :",ex.message.toString())
        }
    }
    /**
     * Both fields are overwritten by every changeLanguage call and reflect only the latest read.
     */
    var language:String?=null
    var langSelected = false

    /**
     * Fetches the instance id asynchronously. On success the token is only written to the log
     * through a formatted string resource; on failure the exception is logged and nothing else
     * happens.
     */
    private fun initFcm() {
        FirebaseInstanceId
            .getInstance()
            .instanceId
            .addOnCompleteListener(object : OnCompleteListener<InstanceIdResult?> {
                override fun onComplete(task: Task<InstanceIdResult?>) {
                    if (!task.isSuccessful) {
                        AppLogger.log(
                            "MainActivity getInstanceId failed",
                            task.exception.toString()
                        )
                        return
                    }

                    val token = task.result?.token
                    val msg = getString(R.string.msg_token_fmt, token)
                    AppLogger.log("MainActivity", msg)
                }
            })
    }

    @Throws(NoSuchAlgorithmException::class)
    private fun createSecretForStoreImages() {
        // the secret for stored images is created only once
        if (PreferenceHelper.SharedPrefsHelper.get(this, AppConfig.prefKeys.secretKey(), "") == "") {
            EncryptAndDecryptFiles.generateSecretKey(this)
        }
    }

    /**
     * Called by DrawerAdapter, since the setMenu methods register this activity as its listener.
     * It applies the language again, closes the sliding menu and dispatches using the cached
     * isUserLogin; unlike onDrawerItemSelected, it does not read the preference again.
     */
    override fun onItemSelected(position: Int) {

        changeLanguage()
        previousItemSelect.add(position)
        AppLogger.log("Main Position :",position.toString())
        if (slidingRootNav != null) {
            slidingRootNav!!.closeMenu()
        }
        if (isUserLogin!!) {
            displaySideDrawerViewIfLogged(position)
        } else {
            displaySideDrawerViewIfNotLogged(position)
        }
    }

    /**
     * Builds one drawer row from the icon and title at the same index. An index beyond either
     * array throws, so the loop bounds in the setMenu methods must stay within both lengths.
     */
    private fun createItemFor(position: Int): DrawerItem<*> {
        val item = SimpleDrawerItem(this, screenIcons!![position], screenTitles!![position])
        item.setUnselectedIconColor(color(R.color.side_drawer_icon_color))
        item.setUnselectedTextColor(color(R.color.side_drawer_text_color))
        item.setSelectedIconColor(color(R.color.side_drawer_icon_selected_color))
        item.setSelectedTextColor(color(R.color.side_drawer_text_selected_color))
        return item
    }

    /**
     * The logged-in table: 0 events, 1 add albums, 2 pre-designed albums activity, 3 gallery, 4
     * book me, 5 settings, 6 contact us, 7 about us. Every position except 2 stores itself under
     * side_drawer_position_logged so that setMenuIfLogin can check that row later. Only the
     * gallery shows the button grid. Position 2 and any number outside 0 to 7 leave the container
     * and the title unchanged.
     */
    fun displaySideDrawerViewIfLogged(position: Int) {
        var mTitle = getString(R.string.app_name)
        var fragment: Fragment? = null
        when (position) {
            0 -> {
                PreferenceHelper.SharedPrefsHelper.put(
                    this,
                    "side_drawer_position_logged",
                    0
                )
                fragment = EventsShowFragment()
                mTitle = getString(R.string.view_albums)
                hideMenu()
            }
            1 -> {
                PreferenceHelper.SharedPrefsHelper.put(
                    this,
                    "side_drawer_position_logged",
                    1
                )
                fragment = AddAlbumFragment()
                mTitle = getString(R.string.add_albums)
                hideMenu()
            }
            2 -> {
                startActivity(Intent(this, PreDesignedAlbumShowActivity::class.java))
            }
            3 -> {
                PreferenceHelper.SharedPrefsHelper.put(
                    this,
                    "side_drawer_position_logged",
                    3
                )
                fragment = GalleryFragment()
                mTitle = getString(R.string.app_name)
                val bundle = Bundle()
                // The gallery fragment receives isGallery = 1 in both the logged-in and logged-out
                // tables.
                bundle.putInt("isGallery", 1)
                fragment.setArguments(bundle)
                showMenu()
            }
            4 -> {
                PreferenceHelper.SharedPrefsHelper.put(
                    this,
                    "side_drawer_position_logged",
                    4
                )
                fragment = BookMeFragment()
                mTitle = getString(R.string.book_me)
                hideMenu()
            }
            5 -> {
                PreferenceHelper.SharedPrefsHelper.put(
                    this,
                    "side_drawer_position_logged",
                    5
                )
                fragment = SettingsFragment()
                mTitle = getString(R.string.settings)
                hideMenu()
            }
            6 -> {
                PreferenceHelper.SharedPrefsHelper.put(
                    this,
                    "side_drawer_position_logged",
                    6
                )
                fragment = ContactUsFragment()
                mTitle = getString(R.string.contact_us)
                hideMenu()
            }
            7 -> {
                PreferenceHelper.SharedPrefsHelper.put(
                    this,
                    "side_drawer_position_logged",
                    7
                )
                fragment = AboutUsFragment()
                mTitle = getString(R.string.about_us)
                hideMenu()
            }
        }
        if (fragment != null) {
            val fm = mSupportFragment!!.beginTransaction()
            fm.replace(R.id.container, fragment)
            // commitAllowingStateLoss lets the swap run even after the state has been saved, for
            // example from a result callback. The cost is that such a change is not part of the
            // saved state if the activity is restored.
            fm.commitAllowingStateLoss()
            findViewById<TextView>(R.id.activity_main_toolbarTitle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.activity_main_toolbarTitle).text = mTitle
        }
    }

    /**
     * The logged-out table: 0 events, 1 add albums, 2 pre-designed albums activity, 3 gallery, 4
     * book me, 5 login dialog, 6 registration, 7 settings, 8 contact us. Positions 2, 4 and 5
     * store nothing. Position 6 stores 6, but setMenuIfNotLogin does not accept 6, so the next
     * rebuild checks position 1.
     */
    fun displaySideDrawerViewIfNotLogged(position: Int) {
        var mTitle = getString(R.string.app_name)

        AppLogger.log("PositionInMainACtivity", position.toString())
        when (position) {
            0 -> {
                PreferenceHelper.SharedPrefsHelper.put(
                    this,
                    "side_drawer_position_not_logged",
                    0
                )
                // This writes the activity field, not a local, so the value remains after the call
                // returns.
                fragment = EventsShowFragment()

                mTitle = getString(R.string.view_albums)
                hideMenu()
            }
            1 -> {
                PreferenceHelper.SharedPrefsHelper.put(
                    this,
                    "side_drawer_position_not_logged",
                    1
                )
                fragment = AddAlbumFragment()
                mTitle = getString(R.string.add_albums)
                hideMenu()
            }
            2 -> {
                AppLogger.log("MainActivity: ", "displaySideDrawerViewIfNotLogged")
                startActivity(Intent(this, PreDesignedAlbumShowActivity::class.java))
                hideMenu()
            }
            3 -> {
                PreferenceHelper.SharedPrefsHelper.put(
                    this,
                    "side_drawer_position_not_logged",
                    3
                )
                AppLogger.log(
                    "click operation",
                    PreferenceHelper.SharedPrefsHelper.get(
                        this,
                        "side_drawer_position_not_logged"
                    ).toString()
                )
                fragment = GalleryFragment()

                mTitle = getString(R.string.app_name)
                val bundle = Bundle()
                bundle.putInt("isGallery", 1)
                // The !! is needed because the field is a mutable property; Kotlin does not
                // smart-cast it after the assignment above.
                fragment!!.setArguments(bundle)
                showMenu()
            }
            4 -> {
                fragment = BookMeBeforeLoginFragment()
                mTitle = getString(R.string.book_me)
                hideMenu()
            }
            5 -> {
                LoginDialogFragment(this, DisplaySideDrawerMydialogListener(this)).show(supportFragmentManager, "tag")
            }
            6 -> {
                PreferenceHelper.SharedPrefsHelper.put(
                    this,
                    "side_drawer_position_not_logged",
                    6
                )
                startActivity(Intent(this, UserRegisterActivity::class.java))
            }
            7 -> {
                PreferenceHelper.SharedPrefsHelper.put(
                    this,
                    "side_drawer_position_not_logged",
                    7
                )
                fragment = SettingsFragment()
                mTitle = getString(R.string.settings)
                hideMenu()
            }
            8 -> {
                PreferenceHelper.SharedPrefsHelper.put(
                    this,
                    "side_drawer_position_not_logged",
                    8
                )
                fragment = ContactUsFragment()
                mTitle = getString(R.string.contact_us)
                hideMenu()
            }
        }
        // Positions 2, 5 and 6 assign nothing, but the field still holds the fragment from an
        // earlier call. The transaction therefore runs again with that fragment, and the title
        // falls back to app_name.
        if (fragment != null) {
            val fm = mSupportFragment!!.beginTransaction()
            fm.replace(R.id.container, fragment!!)
            fm.commitAllowingStateLoss()
            findViewById<TextView>(R.id.activity_main_toolbarTitle).visibility = View.VISIBLE
            findViewById<TextView>(R.id.activity_main_toolbarTitle).text = mTitle
        }
    }

    /**
     * Reads isUserLogin from preferences before dispatching, so a login or logout made in another
     * screen chooses the right table here.
     */
    override fun onDrawerItemSelected(view: View, position: Int) {
        changeLanguage()
        isUserLogin = PreferenceHelper.SharedPrefsHelper.get<Boolean>(this, "isUserLogin", false)
        if (isUserLogin!!) {
            displaySideDrawerViewIfLogged(position)
        } else {
            displaySideDrawerViewIfNotLogged(position)
        }
    }

    override fun onHeaderClicked() {
    }

    override fun onFooterClicked() {
    }

    /**
     * Turns a color resource into a packed ARGB int, as the drawer item color setters expect.
     */
    private fun color(@ColorRes res: Int): Int {
        return ContextCompat.getColor(this, res)
    }

    override fun showArchieveEVentIcon() {
    }



    private fun loadScreenTitles(): Array<String> {
        return resources.getStringArray(R.array.ld_activityScreenTitles_if_login)
    }

    private fun loadScreenTitlesIfNotLogin(): Array<String> {
        return resources.getStringArray(R.array.ld_activityScreenTitles_if_not_login)
    }

    /**
     * Builds the eight logged-in rows. The saved position is accepted only if it is 0, 1 or 3 to
     * 7; anything else, such as a stored 9 or a missing value, checks row 1 instead. Position 2
     * never gets stored, because that case opens an activity rather than a screen.
     */
    private fun setMenuIfLogin() {
        val ta = resources.obtainTypedArray(R.array.ld_activityScreenIcons_if_login)
        val icons = ArrayList<Drawable>()
        for (i in 0 until ta.length()) {
            val id = ta.getResourceId(i, 0)
            if (id != 0) {
                icons.add(ContextCompat.getDrawable(this, id)!!)
            }
        }
        // A TypedArray has to be recycled once its ids have been read; it is not used after this
        // line.
        ta.recycle()
        screenIcons = icons
        screenTitles = loadScreenTitles()
        val p: Int =
            PreferenceHelper.SharedPrefsHelper.get(this, "side_drawer_position_logged")
        val position: Int
        position = when (p) {
            0, 1, 3, 4, 5, 6, 7 -> p
            else -> {
                AppLogger.log("sidedrawer setchecked ", "else block")
                1
            }
        }
        // Must not exceed the length of the ld_activityScreenTitles_if_login array or the number
        // of icons loaded, because createItemFor indexes both.
        val sizeOfMenu = 8
        // create menu items; only the item at the saved position is checked
        val items: MutableList<DrawerItem<*>?> = ArrayList()

        for (i in 0 until sizeOfMenu) {
            items.add(createItemFor(i))
        }
        // Exactly one row is checked before the adapter is built, and that row is the one the
        // drawer highlights.
        items[position]!!.setChecked(true)
        // Each call creates a new adapter and replaces the previous one on the list, and onResume
        // calls this method every time.
        adapter = DrawerAdapter(items)
        adapter?.setOnItemSelectedListener(this)
        val list = findViewById<RecyclerView>(R.id.list)
        // Nested scrolling is switched off, so the list does not take part in nested scrolling
        // with a parent view.
        list.setNestedScrollingEnabled(false)
        list.setLayoutManager(LinearLayoutManager(this))
        list.setAdapter(adapter)
    }

    /**
     * Builds the nine logged-out rows. Only saved positions 0, 1, 3, 7 and 8 are accepted; 2, 4,
     * 5, 6 and any other value check row 1. For example, after the registration row stores 6, the
     * next rebuild checks row 1.
     */
    fun setMenuIfNotLogin() {
        val ta = resources.obtainTypedArray(R.array.ld_activityScreenIcons_if_not_login)
        val icons = ArrayList<Drawable>()
        for (i in 0 until ta.length()) {
            val id = ta.getResourceId(i, 0)
            if (id != 0) {
                icons.add(ContextCompat.getDrawable(this, id)!!)
            }
        }
        ta.recycle()
        screenIcons = icons
        screenTitles = loadScreenTitlesIfNotLogin()
        val p: Int =
            PreferenceHelper.SharedPrefsHelper.get(this, "side_drawer_position_not_logged")
        val position: Int
        position = when (p) {
            0, 1, 3, 7, 8 -> p
            else -> {
                AppLogger.log("sidedrawer setchecked ", "else block")
                1
            }
        }
        val sizeOfMenu = 9

        // create menu items; only the item at the saved position is checked
        val items: MutableList<DrawerItem<*>?> = ArrayList()

        for (i in 0 until sizeOfMenu) {
            items.add(createItemFor(i))
        }
        items[position]!!.setChecked(true)
        adapter = DrawerAdapter(items)
        adapter?.setOnItemSelectedListener(this)
        val list = findViewById<RecyclerView>(R.id.list)
        list.setNestedScrollingEnabled(false)
        list.setLayoutManager(LinearLayoutManager(this))
        list.setAdapter(adapter)
    }

    /**
     * Whenever appUpdateManager is set, listener must be set too, because it is passed with !!
     * here.
     */
    override fun onStop() {
        if (appUpdateManager != null) {
            appUpdateManager!!.unregisterListener(listener!!)
        }
        super.onStop()
    }

    /**
     * Rebuilds the drawer on every resume so that a login or logout made in another activity is
     * shown. customOnResume has to run after that rebuild, because it uses adapter!!.
     */
    override fun onResume() {
        super.onResume()
        isUserLogin = PreferenceHelper.SharedPrefsHelper.get<Boolean>(this, "isUserLogin", false)
        if (isUserLogin!!) {
            setMenuIfLogin()
        } else {
            setMenuIfNotLogin()
        }
        customOnResume()
        checkAppInstalled()
    }



    /**
     * Turns the "frag" extra into a drawer position or a launch. "1" gives position 1, "2" gives
     * 0, "3" gives 3, and "4" gives settings (5 when logged in, 7 when not). "5" and "6" open the
     * pre-designed albums, "7" and "8" open event details with position 1 (its albums), "9" with
     * position 2. Any other value selects position 1.
     */
    private fun customOnResume() {
        val getCurrentIntent = intent
        // Defaults to 0 when the extra is missing. Only the "7", "8" and "9" cases use it.
        val eventId = intent.getIntExtra("eventId", 0)
        val haveExtra = getCurrentIntent.hasExtra("frag")
        AppLogger.log("customOnResumeIntent",""+haveExtra)
        if (haveExtra) {
            AppLogger.log("customOnResumeIntentIntent",""+"customOnResume frag: " + getIntent().getStringExtra("frag"))
            when (intent.getStringExtra("frag")) {
                "1" -> {
                    goToAddAlbumActivity()
                }
                "2" -> if (isUserLogin!!) {
                    adapter!!.setSelectedPosition(0)
                } else {
                    adapter!!.setSelectedPosition(0)
                }
                "3" -> if (isUserLogin!!) {
                    adapter!!.setSelectedPosition(3)
                } else {
                    adapter!!.setSelectedPosition(3)
                }

                "4" -> if (isUserLogin!!) {
                    adapter!!.setSelectedPosition(5)
                } else {
                    adapter!!.setSelectedPosition(7)
                }

                "5", "6" -> {
                    startActivity(Intent(mContext!!, PreDesignedAlbumShowActivity::class.java))
                }
                "7", "8" -> {
                    gotoEventDetailsActivity(
                        eventId,
                        1
                    )
                }
                "9" -> {
                        gotoEventDetailsActivity(
                            eventId,
                            2
                        )
                    }
                "10"->{
                    // The "10" case only logs the activity; it changes no selection.
                    AppLogger.logActivity(this)
                }
                else -> if (isUserLogin!!) {
                    adapter!!.setSelectedPosition(1)
                } else {
                    adapter!!.setSelectedPosition(1)
                }
            }
            // The extra is removed after it is handled, so a later resume without a new extra
            // takes the default branch and selects position 3.
            getIntent().removeExtra("frag")
        } else {
            // With no "frag" extra, position 3 is selected, which is the gallery in both tables.
            if (isUserLogin!!) {
                adapter!!.setSelectedPosition(3)
            } else {
                adapter!!.setSelectedPosition(3)
            }
        }
    }

    /**
     * super is never called, so back never pops fragments or finishes the activity directly. It
     * always shows the exit dialog, and only that dialog's OK button closes the app.
     */
    override fun onBackPressed() {
        AppLogger.log("onBackPressed",fragment.toString())
        showExitDialog()
    }

    /**
     * Forwards the result to the permission helper. Because the helper was built with this
     * activity as its PermissionCallback, the outcome comes back through proceedAfterPermission or
     * openSettings.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (permissionHelperUtil != null) {
            permissionHelperUtil!!.handleSingleRequestResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * Hides the layout that onCreate makes visible. The gallery position shows it again, and the
     * other positions in both tables hide it.
     */
    fun hideMenu() {
        val constraintLayout = findViewById<ConstraintLayout>(R.id.constraint_main_layout)
        constraintLayout.visibility = View.GONE
    }

    fun showMenu() {
        val constraintLayout = findViewById<ConstraintLayout>(R.id.constraint_main_layout)
        constraintLayout.visibility = View.VISIBLE
    }

    /**
     * Clears three intent extras, then shows position 1 of the logged-in table when type is 1 or
     * position 0 of the logged-out table when type is 0. Any other type only clears the extras.
     */
    fun removeIntentKeys(type : Int) {
        intent.removeExtra("albumUrl")
        intent.removeExtra("passcode")
        intent.removeExtra("eventUrl")
        if (type == 1) {
            displaySideDrawerViewIfLogged(1)
        } else if(type ==0){
            displaySideDrawerViewIfNotLogged(0)
        }
    }

    override fun onOptionClicked(id: Int, data: Any?) {}

    /**
     * Code 2 is the reply to getAppUpdateResponse. A status of 1 stores the app_update flag and
     * shows the non-cancelable upgrade dialog; both SDK branches end in showUpdateCustomDialog.
     * Code 4 inserts every country row into dbHelper when it exists, and sets isGetAllCountries to
     * true after the loop even when dbHelper is null.
     */
    override fun onSuccess(code: Int, response: Any) {
        when (code) {
            2 -> {
                val model = response as AppUpdateStatusResult
                if (model.app_update_status == 1) {
                    PreferenceHelper.SharedPrefsHelper.put(mContext!!, "app_update", true)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        showUpdate()
                    } else {
                        showUpdateCustomDialog()
                    }
                }
            }
            4 -> {
                val countryCodes = response as CountryCodes
                for (dat in countryCodes.data.countries) {
                    if (dbHelper != null) {
                        dbHelper!!.insertCountryCode(
                            dat.id, dat.country, dat.country_code, dat.country_short_code
                        )
                    }
                }
                PreferenceHelper.SharedPrefsHelper.put(this, "isGetAllCountries", true)
            }
        }
    }

    override fun onFailure(code: Int, response: Any) {
        // in case the country codes call failed, it is requested again next time.
        if (code == 5) {
            PreferenceHelper.SharedPrefsHelper.put(this, "isGetAllCountries", false)
        }
    }

    /**
     * Applies the same rule as onFailure, and for the same code.
     */
    override fun onNetworkFailure(code: Int) {
        // in case the country codes call failed, it is requested again next time.
        if (code == 5) {
            PreferenceHelper.SharedPrefsHelper.put(this, "isGetAllCountries", false)
        }
    }

    /**
     * Uses commit(), not commitAllowingStateLoss, so it must be called before the activity saves
     * its state or the commit throws. actionBar!! relies on setSupportActionBar having run in
     * onCreate.
     */
    fun setFragmentFromDrawer(fragment: Fragment) {
        val fragmentManager =
            supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment)
        transaction.commit()
        val actionBar = supportActionBar
        actionBar!!.title = title
    }

    /**
     * Changes only the text of the custom toolbar title; its visibility is left unchanged.
     */
    fun setToolbarTitle(mTitle: String) {
        findViewById<TextView>(R.id.activity_main_toolbarTitle).text = mTitle
    }

    // app update api response
    fun checkForUpdates() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            showUpdate()
        } else {
            getAppUpdateResponse()
        }
    }

    // display or hide indicator of photo selection
    fun showIndicatorIfPhotoSelectionAvailable() {
        if (isUserLogin!!) {
            if (PreferenceHelper.SharedPrefsHelper.get<Boolean>(
                    this,
                    AppConfig.prefKeys.photoSelectionKey(),
                    false
                ) != true
            ) {
                val view =
                    findViewById<ImageView>(R.id.gallery_menu_photo_selection_indicator_imageView)
                view.visibility = View.VISIBLE
            } else {
                val view =
                    findViewById<ImageView>(R.id.gallery_menu_photo_selection_indicator_imageView)
                view.visibility = View.GONE
            }
        } else {
            val view =
                findViewById<ImageView>(R.id.gallery_menu_photo_selection_indicator_imageView)
            view.visibility = View.GONE
        }
    }

    /**
     * Sends the installed app version to app-update-status. The request code 2 is what routes the
     * reply to the first case in onSuccess, and mContext!! requires onCreate to have run.
     */
    fun getAppUpdateResponse() {
        val params2 = HashMap<String, String>()
        params2[AppConstants.EventIdKey.appVersionKey()] = AppLogger.appVersion(mContext!!)
        networkCall!!.request(
            "app-update-status",
            params2,
            AppUpdateStatusResult::class.java,
            this,
            2,
            "",
            false
        )
    }

    fun showUpdate() {
        showUpdateCustomDialog()
    }

    /**
     * The dialog is non-cancelable, so it closes only through its own controls.
     */
    fun showUpdateCustomDialog() {
        val loginBottomSheetDialogFragment: DialogFragment = AppUpgradePopupDialogFragment()
        loginBottomSheetDialogFragment.isCancelable = false
        loginBottomSheetDialogFragment.show(supportFragmentManager, "test")
    }

    // camera permission
    fun getPermissionForQrcodeScanner() {
        if (permissionHelperUtil != null) {
            val title = getString(R.string.need_camera_permission)
            val message = getString(R.string.this_app_needs_camera_permission)
            permissionHelperUtil!!.checkPermission(
                Manifest.permission.CAMERA,
                title,
                message,
                PERMISSION_CALLBACK_CONSTANT
            )
        }
    }

    /**
     * Other request codes are only logged. The scanner opens only for the camera request.
     */
    override fun proceedAfterPermission(requestCode: Int) {
        AppLogger.log("MAinActivityRequestcode",requestCode.toString())
        // open the QR code scanner once the camera permission is granted
        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
                val intent = Intent(mContext, ReadQRCodeActivity::class.java)
                startActivity(intent)

        }
    }

    /**
     * Opens this app's system details screen so the user can grant the permission by hand. The
     * result returns to onActivityResult under the same request code, and the toast is shown only
     * for the camera request.
     */
    override fun openSettings(requestCode: Int) {

        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        startActivityForResult(intent, requestCode)
        if (requestCode == PERMISSION_CALLBACK_CONSTANT) {
            ToastUtils.show(this, getString(R.string.go_to_permissions_to_grant_camera))
        }
    }

    /**
     * Starts phone verification with a 60-second timeout and callbacks on the main thread.
     * Progress arrives through mCallbacks, and onCodeSent stores the id into mVerificationId.
     */
    fun sendVerificationCode(mobile: String) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
            mobile,
            60L,
            TimeUnit.SECONDS,
            TaskExecutors.MAIN_THREAD,
            mCallbacks
        )
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Builds a JSON object {"page":1,"results":[...]}, with one entry per cursor row holding the
     * id, URL, extension and temporary URL; the object is only logged. An empty cursor gives an
     * empty results array, and the cursor is closed in both cases.
     */
    fun convertCursorToJson() {
        val pImageCursor = dbHelper!!.getPredesignedImagesWithStatus(703, 0)

        val jsonArray = JsonArray()
        val jsonObject = JsonObject()
        jsonObject.addProperty("page", 1)
        if (pImageCursor.getCount() != 0) {
            pImageCursor.moveToFirst()
            do {
                val jsonObject1 = JsonObject()

                jsonObject1.addProperty(
                    "imageId",
                    pImageCursor.getInt(pImageCursor.getColumnIndex("p_image_id"))
                )
                jsonObject1.addProperty("imageUrl",pImageCursor.getString(pImageCursor.getColumnIndex("p_image")))
                jsonObject1.addProperty(
                    "imageUrlExtension",
                    pImageCursor.getString(pImageCursor.getColumnIndex("p_image_extension"))
                )
                jsonObject1.addProperty(
                    "imageTemporaryUrl",
                    pImageCursor.getString(pImageCursor.getColumnIndex("original_url"))
                )
                jsonArray.add(jsonObject1)
            } while (pImageCursor.moveToNext())
        }
        pImageCursor.close()
        jsonObject.add("results", jsonArray)
        AppLogger.log("MainActivity: ", "covertCursorToJson(): $jsonObject")
    }

    fun deleteGalleryAlbumImages(){
        // runBlocking holds the calling thread, here the main thread, until the lookup returns.
        val imageEntity = runBlocking { DeleteGalleryAlbumImagesImage(this@MainActivity)() }
        if (imageEntity.isNotEmpty()){
            AppLogger.log("MainActivity: ","deleteGalleryAlbumImages(): $imageEntity")
            AppLogger.log("MainActivity: ","deleteGalleryAlbumImages(): ${imageEntity[0]}")
            // Only the first returned entry is used. Its file path is the app's external files
            // directory, then main_folder_name, then the image name joined with its extension.
            val file = File("${this.getExternalFilesDir(null)}/${getString(R.string.main_folder_name)}", "${imageEntity[0].imageName}${imageEntity[0].imageExtension}")
            val imageView = ImageView(this)
            // The throwaway ImageView is never attached to a window. Loading into it only serves
            // to trigger the callback once Picasso finishes.
            Picasso.get().load(file).into(imageView, DeleteGalleryAlbumImagesCallback())
        }else{
            AppLogger.log("MainActivity: ","deleteGalleryAlbumImages() else : $imageEntity")
        }
    }

    @Throws(IOException::class)
    fun deleteGalleryAlbumImages1(){
        AppLogger.log("MainActivity: ","AI deleteGalleryAlbumImages1():")
        if (!PreferenceHelper.SharedPrefsHelper.get(this, "isRemoveGalleryAlbumImages", false
            )) {
            val imageEntity = runBlocking { DeleteGalleryAlbumImages1Image(this@MainActivity)() }
            val imageCover = runBlocking { DeleteGalleryAlbumImages1CoverImage(this@MainActivity)() }
            if (imageEntity.isNotEmpty()){
                AppLogger.log("MainActivity: ","AI deleteGalleryAlbumImages1(): $imageEntity")
                for (m in imageEntity){
                    AppLogger.log("MainActivity: ","AI deleteGalleryAlbumImages1(): ${m.imageName}")
                     val file = File("${this.getExternalFilesDir(null)}/${getString(R.string.main_folder_name)}", "${m.imageName}${m.imageExtension}")
                    // delete() returns false when the file is missing or could not be removed, so
                    // the checks below try again.
                    if (file.delete()) {
                        AppLogger.log("MainActivity :","AI deleteGalleryAlbumImages1(): ${m.imageName} original deleted")
                    }
                    if (file.exists()) {
                        file.canonicalFile.delete();
                        if (file.exists()) {
                            // Context.deleteFile takes a bare name inside the app's internal files
                            // directory, so this last attempt targets that directory rather than
                            // the external path above.
                            this.deleteFile(file.name);
                        }
                    }
                    runBlocking { DeleteGalleryAlbumImages1ForEachLambda1(m,this@MainActivity)() }
                }
            }
            if (imageCover.isNotEmpty()){
                AppLogger.log("MainActivity: ","CI deleteGalleryAlbumImages1(): $imageCover")
                for (m in imageCover){
                    AppLogger.log("MainActivity :","CI deleteGalleryAlbumImages1(): ${m.imageName}${m.imageExtension}")
                    val file = File("${this.getExternalFilesDir(null)}/${getString(R.string.main_folder_name)}", "${m.imageName}${m.imageExtension}")
                    if (file.delete()) {
                        AppLogger.log("MainActivity :","CI deleteGalleryAlbumImages1(): ${m.imageName} original deleted")
                    }else{
                        AppLogger.log("MainActivity :","CI deleteGalleryAlbumImages1(): ${m.imageName} original not deleted")
                    }
                    if (file.exists()) {
                        AppLogger.log("MainActivity :","CI deleteGalleryAlbumImages1(): ${m.imageName} exists")
                        file.canonicalFile.delete();
                        if (file.exists()) {
                            this.deleteFile(file.name);
                        }
                    } else{
                        AppLogger.log("MainActivity :","CI deleteGalleryAlbumImages1(): ${m.imageName} not exists")
                    }
                    runBlocking { DeleteGalleryAlbumImages1ForEachLambda2(m,this@MainActivity)() }
                }
            }

            displaySideDrawerViewIfNotLogged(3)
        }
    }

    @Throws(IOException::class)
    fun deleteGalleryAlbumImages2(){
        if (!PreferenceHelper.SharedPrefsHelper.get(this, "isRemoveGalleryAlbumImages", false
            )) {
            val imageEntity = runBlocking { deleteGalleryAlbumImages2Images() }
            if (imageEntity.isNotEmpty()){
                for (m in imageEntity){
                    AppLogger.log("MainActivity: ","AI deleteGalleryAlbumImages2(): ${m.imageName}")
                    val file = File("${getExternalFilesDir(null)}/${getString(R.string.main_folder_name)}", "${m.imageName}${m.imageExtension}")
                    if (file.delete()) {
                        AppLogger.log("MainActivity :","AI deleteGalleryAlbumImages2(): ${m.imageName} original deleted")
                    }
                    if (file.exists()) {
                        file.canonicalFile.delete();
                        if (file.exists()) {
                            deleteFile(file.name);
                        }
                    }
                    runBlocking { deleteGalleryAlbumImages2ForEachLambda1() }
                    runBlocking { deleteGalleryAlbumImages2ForEachLambda2() }
                    runBlocking { deleteGalleryAlbumImages2ForEachLambda3() }
                }
            }
            PreferenceHelper.SharedPrefsHelper.put(this, "isRemoveGalleryAlbumImages", true
            )
        }
    }

    /**
     * The worker is enqueued only while dbHelper reports no events. The request is not unique
     * work, so each launch before the worker saves an event enqueues one more request.
     */
    fun downloadDemoEvent(){
        if(!dbHelper!!.hasEvents()){
            val request: OneTimeWorkRequest.Builder =
                OneTimeWorkRequest.Builder(GetDemoEventWorker::class.java)
            WorkManager.getInstance().enqueue(request.build())
        }
    }

    @Throws(IOException::class)
    fun deleteExistingFolder(){
        val file = File(Environment.getExternalStorageDirectory(), getString(R.string.main_folder_name))

            if (file.exists()) {
                if (file.delete()) {
                    AppLogger.log("MainActivity:", "Main folder was deleted")
                }
                if (file.exists()) {
                    val canonicalFile = file.canonicalFile
                    canonicalFile.delete()
                    if (file.exists()) {
                        applicationContext.deleteFile(file.name)
                    }
                }
            }


    }

    /**
     * Position 0 is the events screen in both tables, so both branches select the same row.
     */
    fun goToEventFragment() {
        if (isUserLogin!!) {
            adapter?.setSelectedPosition(0)
        } else {
            adapter?.setSelectedPosition(0)
        }
    }

    /**
     * Position 1 is AddAlbumFragment in both tables. No activity is started, and adapter!!
     * requires the drawer to have been built.
     */
    fun goToAddAlbumActivity() {
        if (isUserLogin!!) {
            adapter!!.setSelectedPosition(1)
        } else {
            adapter!!.setSelectedPosition(1)
        }
    }

    fun goToAddEventFragment() {
        if (isUserLogin!!) {
            adapter?.setSelectedPosition(1)
        } else {
            adapter?.setSelectedPosition(1)
        }
    }

    /**
     * Highlights events (0) for logged-in users or the gallery (3) for logged-out users before
     * opening EventDetailsActivity. The event id, the tab position and lastUpdatedAt "0" are
     * passed as extras.
     */
    fun gotoEventDetailsActivity(eventId: Int, position: Int) {
        if (isUserLogin!!) {
            adapter!!.setSelectedPosition(0)
        } else {
            adapter!!.setSelectedPosition(3)
        }
        val intent = Intent(mContext!!, EventDetailsActivity::class.java)
        intent.putExtra("eventId", eventId)
        intent.putExtra("position", position)
        intent.putExtra("lastUpdatedAt", "0")
        startActivity(intent)
    }

    /**
     * Only request code 1 leads to any action. With RESULT_OK this activity is restarted with frag
     * "2", so customOnResume selects position 0. Any other result selects position 1 through
     * goToAddEventFragment.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == 1) {
            if (requestCode == 101 && resultCode != RESULT_OK) {
                AppLogger.log(
                    "Update flow failed! Result code: ",
                    resultCode.toString()
                )
            } else if (requestCode == 1 && resultCode == RESULT_OK) {
                val intent =
                    Intent(mContext, MainActivity::class.java)
                intent.putExtra("frag", "2")
                startActivity(intent)
                // finish closes this instance so the restarted copy does not stack on top of it.
                finish()
            } else if (requestCode == 13) {
                val intent =
                    Intent(mContext, MainActivity::class.java)
                intent.putExtra("frag", "3")
                startActivity(intent)
                finish()
            } else {
                goToAddEventFragment()
            }
        }
    }

    // app update functions
    fun popupSnackbarForCompleteUpdate() {
        AppLogger.log("MainActivity :", "inside popupSnackbarForCompleteUpdate()")
        snackbar = Snackbar.make(
            findViewById<View>(
            android.R.id.content
        ),
            "An update has just been downloaded.",
            Snackbar.LENGTH_INDEFINITE
        )
        snackbar!!.setAction(
            "RESTART",
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    appUpdateManager!!.completeUpdate()
                }

            })
        snackbar!!.setActionTextColor(color(R.color.white))
        snackbar!!.show()
    }

    /**
     * Runs on every resume. If an update was downloaded but not yet installed, the restart
     * snackbar is shown again.
     */
    fun checkAppInstalled() {
        if (appUpdateManager != null) {
            appUpdateManager!!.appUpdateInfo
                .addOnSuccessListener(object : OnSuccessListener<AppUpdateInfo> {
                    override fun onSuccess(appUpdateInfo: AppUpdateInfo) {
                        // If the update is downloaded but not installed,
                        // notify the user to complete the update.
                        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                            popupSnackbarForCompleteUpdate()
                        }
                    }

                })
        }
    }

    /**
     * The stored date is compared with AppLogger.currentDate using startsWith. A stored value that
     * begins with today's value returns early; an empty or different value makes the request and
     * then stores today's value. For example, a second launch on the same day sends nothing.
     */
    private fun showAppUpdatePopup() {
        PreferenceHelper.SharedPrefsHelper.get<Boolean>(this, "showAppUpdatePopup", false)
        AppLogger.log("MainActivity :", "App Update :" + AlbumClickGate.gate.isOpen)
        // the update status is requested at most once a day
        val date: String = PreferenceHelper.SharedPrefsHelper.get<String>(this, "currentDate", "")
        if (date == "") {
            AppLogger.log("MainActivity :", "inside showAppUpdatePopup if :")
        } else if (date.startsWith(AppLogger.currentDate)) {
            return
        } else {
            AppLogger.log("MainActivity :", "inside showAppUpdatePopup if else :")
        }
        getAppUpdateResponse()
        PreferenceHelper.SharedPrefsHelper.put(this, "currentDate", AppLogger.currentDate)
    }

    /**
     * Saves the current display's width and height in pixels on every launch; the dpi values are
     * only logged.
     */
    fun savePixelsInPreference() {
        val mDisplayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(mDisplayMetrics)
        val screenWidthInPixels: Int = mDisplayMetrics.widthPixels
        val screenHeightInPixels: Int = mDisplayMetrics.heightPixels
        PreferenceHelper.SharedPrefsHelper.put(
            this, AppConfig.prefKeys.screenWidthKey(), screenWidthInPixels
        )
        PreferenceHelper.SharedPrefsHelper.put(
            this, AppConfig.prefKeys.screenHeightKey(),
            screenHeightInPixels
        )
        AppLogger.log(
            "MainActivity :",
            "inside savePixelsInPreference X: " + mDisplayMetrics.xdpi
                .toString() + " : Y: " + mDisplayMetrics.ydpi
        )
    }

    /**
     * use closes the country cursor after it is counted. The worker is enqueued only when the
     * table is empty, and, as with the demo event, not as unique work.
     */
    fun getCountries() {
        AppLogger.log("MainActivity :", "inside getCountries()")
        // check if already call this api
        if (dbHelper!!.countryCodes.use { it.count } == 0) {
            AppLogger.log("MainActivity :", "inside getCountries() if")
            val request: OneTimeWorkRequest.Builder =
                OneTimeWorkRequest.Builder(GetCountryCodeWorker::class.java)
            WorkManager.getInstance().enqueue(request.build())
        } else {
            AppLogger.log("MainActivity :", "inside getCountries() if else")
        }
    }

    /**
     * An inner task that downloads the URL in params[0] and decodes it into a bitmap. Any
     * exception, or data that cannot be decoded, gives null, and onPostExecute does nothing
     * further with the result.
     */
    inner class BitmapDecodeImage : AsyncTask<String, Int, Bitmap>() {
        override fun doInBackground(vararg params: String?): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                AppLogger.log("Url", "dsfds " + params[0])
                val url = URL(params[0])
                val connection =
                    url.openConnection() as HttpURLConnection
                try {
                    connection.setDoInput(true)
                    connection.connect()
                    val input = connection.inputStream
                    // use closes the stream; decodeStream returns null when the bytes are not an
                    // image.
                    bitmap = input.use { BitmapFactory.decodeStream(it) }
                } finally {
                    // The connection is released in finally, whether decoding succeeds or throws.
                    connection.disconnect()
                }
                AppLogger.log("BitmapConvertion try", bitmap.toString())
            } catch (e: Exception) {
                AppLogger.log("BitmapConvertion catch", e.toString())
            }
            return bitmap
        }

        protected override fun onPostExecute(res: Bitmap?) {
            super.onPostExecute(res)
        }
    }

    /**
     * A nested class, not an inner one, so it holds no reference to the activity. getBitmap does
     * its network work on the calling thread and returns nothing. Any failure is caught and
     * logged, including Android's exception for network use on the main thread and a decode that
     * yields null.
     */
    class GetBitmapAsyn{
        fun getBitmap(src:String) {
            try {
                val url = URL(src)
                val connection =
                    url.openConnection() as HttpURLConnection
                try {
                    connection.setDoInput(true)
                    connection.connect()
                    val input = connection.inputStream
                    val bitmap = input.use { Bitmap.createBitmap(BitmapFactory.decodeStream(it)) }
                    AppLogger.log("BitmapConvertion", bitmap.toString())
                } finally {
                    connection.disconnect()
                }
            } catch (e: Exception) {
                AppLogger.log("BitmapConvertion", e.toString())
            }
        }
    }

}
