/*
 * Opens MainActivity on its settings page (extra frag "4") for a logged-in user, taps menu entries
 * by adapter position and follows what they start. The entries lead to the store, the share
 * chooser, logout, ProfileActivity, LanguageActivity, the update screen and the past-events
 * dialog. Server start, login and app process start run while each instance is built, so every
 * test has a fresh session. @After stops the server and forgets WorkManager. The tapped positions
 * follow the menu orders asserted in the first two tests, so any change to that order moves every
 * tap.
 */
package com.pellevia.photoalbum.pelleviaUser.view.fragment

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.View.MeasureSpec
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.database.DbHelper
import com.pellevia.photoalbum.pelleviaUser.allow
import com.pellevia.photoalbum.pelleviaUser.logIn
import com.pellevia.photoalbum.pelleviaUser.forgetWorkManager
import com.pellevia.photoalbum.pelleviaUser.post
import com.pellevia.photoalbum.pelleviaUser.startAppProcess
import com.pellevia.photoalbum.pelleviaUser.startStudioServer
import com.pellevia.photoalbum.pelleviaUser.utils.EncryptAndDecryptFiles
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.utils.prefs.RatePrefs
import com.pellevia.photoalbum.pelleviaUser.view.activity.CommonSettingsActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.LanguageActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.ProfileActivity
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.ExistingAlbumListSelectionFragment
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.ImageInZoomViewDialogFragment
import com.pellevia.photoalbum.pelleviaUser.waitFor
import `in`.pellevia.app.skphotography.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The settings screen of a logged-in user, and what its entries open, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class SettingsFragmentTest {

    private val app = RuntimeEnvironment.getApplication()
    private val server = startStudioServer(app)
    /**
     * Keeps the login token for the direct server posts that some tests make.
     */
    private val token = server.logIn(app)

    /**
     * Property initializers and init blocks run in the order they appear, so the app process
     * starts only after the server is up and the user is logged in.
     */
    init {
        startAppProcess()
    }

    @After
    fun stop() {
        server.stop()
        forgetWorkManager()
    }

    /** MainActivity opened on its settings page, as the drawer's Settings entry opens it. */
    private fun openSettings(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("frag", "4"))
            .setup().get()

    /**
     * Measures exactly 1000 by 5000 and lays out so that every entry is bound. Without this,
     * findViewHolderForAdapterPosition returns null and tap throws on the !!.
     */
    private fun MainActivity.menu(): RecyclerView = findViewById<RecyclerView>(R.id.fragment_settings_recyclerView).apply {
        measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(5000, MeasureSpec.EXACTLY))
        layout(0, 0, 1000, 5000)
    }

    /**
     * entry is an adapter position, such as 5 for rating in the logged-in menu or 2 for restore in
     * the guest menu.
     */
    private fun MainActivity.tap(entry: Int) = menu().findViewHolderForAdapterPosition(entry)!!.itemView.performClick()

    /**
     * nextStartedActivity removes the intent it returns, so the first non-null one is kept. If
     * nothing starts within waitFor's time, the !! throws.
     */
    private fun Activity.started(): Intent {
        var started: Intent? = null
        waitFor { shadowOf(this).nextStartedActivity?.also { started = it } != null }
        return started!!
    }

    @Test
    fun theLoggedInMenuRatesAndSharesTheApp() {
        val settings = openSettings()
        val menu = settings.menu()
        val titles = (0 until menu.childCount).map { menu.getChildAt(it).findViewById<TextView>(R.id.adapter_settings_textView).text }
        // The logged-in menu has eight entries, in this order.
        assertEquals(listOf(R.string.settings_profile, R.string.settings_old_albums, R.string.settings_translate,
            R.string.settings_share_app, R.string.restore_events, R.string.settings_rate_app, R.string.help_with_update,
            R.string.settings_logout).map { app.getString(it) }, titles)

        settings.tap(5)
        val store = settings.started()
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=" + app.packageName, store.dataString)
        // Tapping rate turns the rate preference on, as well as opening the store page.
        assertTrue(RatePrefs(app).isRateEnabled)

        settings.tap(3)
        val share = settings.started()
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // Share wraps its text intent in a chooser, and that text ends with the package name.
        assertTrue(share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(app.packageName))
    }

    @Test
    fun afterLogoutTheSameScreenShowsTheGuestMenuAndItsRestoreEntryOpensRestore() {
        val settings = openSettings()
        settings.tap(7)
        // Tapping logout shows a dialog fragment tagged "tag". Idling the looper lets it be added,
        // so requireView does not throw.
        shadowOf(Looper.getMainLooper()).idle()
        (settings.supportFragmentManager.findFragmentByTag("tag") as DialogFragment).requireView()
            .findViewById<View>(R.id.fragment_logout_logout_button).performClick()
        // The default is true, so a missing key counts as still logged in and the wait goes on.
        waitFor { !PreferenceHelper.getBoolean(app, "isUserLogin", true) }
        // Drops any intents started during logout, so started() below returns the one from the
        // restore tap.
        shadowOf(settings).clearNextStartedActivities()

        val menu = settings.menu()
        val titles = (0 until menu.childCount).map { menu.getChildAt(it).findViewById<TextView>(R.id.adapter_settings_textView).text }
        // The guest menu has six entries, and restore moves to position 2.
        assertEquals(listOf(R.string.settings_translate, R.string.settings_share_app, R.string.restore_events,
            R.string.settings_rate_app, R.string.about_us, R.string.help_with_update).map { app.getString(it) }, titles)
        settings.tap(2)
        val restore = settings.started()
        assertEquals(CommonSettingsActivity::class.java.name, restore.component!!.className)
        // The restore screen is "fragment" 1; the reset password test relies on the default 0.
        assertEquals(1, restore.getIntExtra("fragment", 0))
    }

    @Test
    fun theProfileNameAndPhotoAreEditedAndSeenAfterReopeningAndAnEmptyNameIsRefused() {
        // The profile intent is kept so that ProfileActivity can be rebuilt from it later, to
        // check what was saved.
        val opened = openSettings().apply { tap(0) }.started()
        var profile = Robolectric.buildActivity(ProfileActivity::class.java, opened).setup().get()
        val name = { profile.findViewById<TextView>(R.id.activity_profile_firstname_textView).text.toString() }
        waitFor { name() == "Anna Joseph" }
        assertEquals("Anna Joseph", name())

        /** The name saved with the photo the sheet's [option] gives as [result], the camera's once CAMERA is allowed. */
        fun save(newName: String, option: Int, result: Intent) {
            profile.findViewById<View>(R.id.activity_profile_edit_button).performClick()
            profile.findViewById<EditText>(R.id.activity_profile_firstname_editText).setText(newName)
            profile.findViewById<View>(R.id.activity_profile_edit_profile_imageView).performClick()
            ShadowDialog.getLatestDialog().findViewById<View>(option)!!.performClick()
            if (option == R.id.userProfile_bottomSheet_cameraLayout) profile.allow(Manifest.permission.CAMERA)
            shadowOf(profile).receiveResult(profile.started(), Activity.RESULT_OK, result)
            profile.findViewById<View>(R.id.activity_profile_save_button).performClick()
            val saving = ShadowDialog.getLatestDialog()
            waitFor { !saving.isShowing }
        }
        // the new photo comes back from the server and is kept encrypted
        val photo = { File(app.getExternalFilesDir(null), ".pellevia/" + PreferenceHelper.getString(app, "profile_url", "")) }
        // (the file may still be being written while it is looked at)
        val kept = { runCatching { EncryptAndDecryptFiles.decryptImage(photo(), app)?.width }.getOrNull() }

        // The camera hands back a 40 by 30 bitmap in its "data" extra, so a width of 40 identifies
        // the saved camera photo.
        save("Anna Maria", R.id.userProfile_bottomSheet_cameraLayout, Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)))
        assertEquals(app.getString(R.string.data_saved_sucessfully), ShadowToast.getTextOfLatestToast())
        waitFor { kept() == 40 }
        assertEquals(40, kept())
        // a photo of the device's gallery, picked without any permission
        val picked = app.contentResolver.insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, ContentValues().apply { put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png") })!!
        val file = app.contentResolver.query(picked, arrayOf(MediaStore.Images.Media.DATA), null, null, null)!!.use { it.moveToFirst(); File(it.getString(0)) }
        file.apply { parentFile!!.mkdirs() }.outputStream().use { Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        save("Anna Maria", R.id.userProfile_bottomSheet_galleryLayout, Intent().setData(picked))
        waitFor { kept() == 20 }
        assertEquals(20, kept())

        // an empty name shows the field's error and is not sent
        val dialogs = ShadowDialog.getShownDialogs().size
        profile.findViewById<View>(R.id.activity_profile_edit_button).performClick()
        val nameField = profile.findViewById<EditText>(R.id.activity_profile_firstname_editText).apply { setText("") }
        profile.findViewById<View>(R.id.activity_profile_save_button).performClick()
        assertEquals(app.getString(R.string.fill_this_field), nameField.error)
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size)
        // The server still holds the earlier name, which shows that the empty name was not sent.
        assertTrue(server.post("users/show", token, "").contains("\"name\":\"Anna Maria\""))

        // A second ProfileActivity, built from the same intent, must show the saved name and the
        // 20-wide photo.
        profile = Robolectric.buildActivity(ProfileActivity::class.java, opened).setup().get()
        assertEquals("Anna Maria", name())
        val shown = { view: ImageView -> (view.drawable as BitmapDrawable).bitmap.width }
        assertEquals(20, shown(profile.findViewById(R.id.edit_profile_userPofile_imageView)))
        profile.findViewById<View>(R.id.edit_profile_userPofile_imageView).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Tapping the photo opens the zoom dialog under the tag "image" once the looper has idled.
        val zoom = profile.supportFragmentManager.findFragmentByTag("image") as ImageInZoomViewDialogFragment
        assertEquals(20, shown(zoom.requireView().findViewById(R.id.zoomableImageView)))
    }

    @Test
    fun aLanguageChosenIsAppliedWhenTheAppStartsAgain() {
        val opened = openSettings().apply { tap(2) }.started()
        val language = Robolectric.buildActivity(LanguageActivity::class.java, opened).setup().get()
        language.findViewById<View>(R.id.fragment_language_dialog_tamil_radioButton).performClick()
        val home = language.started()
        // Choosing Tamil returns to MainActivity on the settings page, extra frag "4".
        assertEquals("4", home.getStringExtra("frag"))

        // the app starts again in the device's language, and applies the one saved
        RuntimeEnvironment.setQualifiers("en")
        val restarted = Robolectric.buildActivity(MainActivity::class.java, home).setup().get()
        assertEquals("ta", restarted.resources.configuration.locales[0].language)
        // the session stays
        assertTrue(PreferenceHelper.getBoolean(app, "isUserLogin", false))
    }

    @Test
    fun anOldVersionIsOfferedTheUpdateAndTheCurrentOneIsNot() {
        // The installed version code is set to 5 for comparison with the latest version that the
        // server reports.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).longVersionCode = 5
        // Sets the server's versions, opens settings, taps entry 6 and waits until
        // HelpAndCheckForUpdates fills R.id.container. It then returns that fragment's view.
        fun check(latest: String): View {
            server.setVersions("1", latest)
            val settings = openSettings()
            settings.tap(6)
            waitFor { settings.supportFragmentManager.findFragmentById(R.id.container) is HelpAndCheckForUpdates }
            return settings.supportFragmentManager.findFragmentById(R.id.container)!!.requireView()
        }

        // A latest version of 6 against an installed 5 shows the update status and button. The
        // button opens the store page through the application context.
        val old = check("6")
        assertEquals(app.getString(R.string.update_available), old.findViewById<TextView>(R.id.fragment_help_update_status_textView).text)
        old.findViewById<View>(R.id.fragment_help_update_button).performClick()
        assertEquals("https://play.google.com/store/apps/details?id=" + app.packageName,
            shadowOf(app).nextStartedActivity.dataString)

        // When the latest version equals the installed 5, the screen reports up to date and hides
        // the button.
        val current = check("5")
        assertEquals(app.getString(R.string.app_is_up_to_date), current.findViewById<TextView>(R.id.fragment_help_update_status_textView).text)
        assertEquals(View.GONE, current.findViewById<View>(R.id.fragment_help_update_button).visibility)
    }

    @Test
    fun twoPastEventsOfTheAccountAreChosenAndStored() {
        // the account has the wedding, and the showcase opened by its link
        server.post("pellevia-events/exist", token, "short_url=SK24")
        // The account's past events are fetched when entry 1 opens
        // ExistingAlbumListSelectionFragment under the tag "tag".
        val settings = openSettings()
        settings.tap(1)
        waitFor { settings.supportFragmentManager.findFragmentByTag("tag") is ExistingAlbumListSelectionFragment }
        val dialog = (settings.supportFragmentManager.findFragmentByTag("tag") as ExistingAlbumListSelectionFragment).dialog as AlertDialog
        assertEquals(2, dialog.listView.count)
        // Clicking items 0 and 1 ticks both past events, and the positive button stores them.
        dialog.listView.performItemClick(null, 0, 0)
        dialog.listView.performItemClick(null, 1, 1)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        // moveToPosition(-1) puts the cursor before its first row, so moveToNext starts from the
        // first row. The ids are sorted for a stable comparison.
        val stored = DbHelper(app).type1EventIds.apply { moveToPosition(-1) }.use { cursor ->
            generateSequence { if (cursor.moveToNext()) cursor.getInt(0) else null }.toList().sorted()
        }
        assertEquals(listOf(101, 102), stored)
        // The chosen ids are also saved comma-joined, 101 then 102, in the userAlbumIds
        // preference.
        assertEquals("101,102", PreferenceHelper.getString(app, "userAlbumIds", ""))
    }
}
