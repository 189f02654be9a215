/*
 * Launches MainActivity as the launcher would and walks its navigation drawer, first as a guest
 * and then after registering with the code the server issued. tap opens the drawer, taps one row
 * and names what changed: the fragment in R.id.container, a DialogFragment tagged "tag", or else
 * the first activity started. Other tests launch with "frag" extras, press back into the exit
 * dialog, and check that the upgrade popup appears on the first launch of a day but not on a
 * second. init sets a package signature and starts the app process before any test runs.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

import android.content.DialogInterface
import android.content.Intent
import android.content.pm.Signature
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkManager
import app.database.DbHelper
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetCountryCodeWorker
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetDemoEventWorker
import com.pellevia.photoalbum.pelleviaUser.forgetWorkManager
import com.pellevia.photoalbum.pelleviaUser.startAppProcess
import com.pellevia.photoalbum.pelleviaUser.startStudioServer
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import com.pellevia.photoalbum.pelleviaUser.view.dialogFragment.AppUpgradePopupDialogFragment
import com.pellevia.photoalbum.pelleviaUser.waitFor
import `in`.pellevia.app.skphotography.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The start: the manifest's launcher opens MainActivity; every drawer row opens its screen for a
 * guest and, once he has registered, for the logged-in user; the "frag" extras; the exit dialog.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Created with each test instance and stopped in stop.
     */
    private val server = startStudioServer(app)

    init {
        // a device build is signed: the app hash goes with every code request
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signatures = arrayOf(Signature("0a0b"))
        startAppProcess()
    }

    @After
    fun stop() {
        server.stop()
        forgetWorkManager()
    }

    /** The main looper's clock moved on (the drawer's slide, the fragments' transactions). */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))

    /**
     * By default the intent is the manifest's launcher intent, as the home screen would send it.
     */
    private fun launch(intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    private fun MainActivity.screen() = supportFragmentManager.findFragmentById(R.id.container)

    /** Opens the drawer with the toolbar's menu button, taps row [position] and tells what it opened. */
    private fun MainActivity.tap(position: Int): String {
        // The menu button has no id here, so it is found as the toolbar's ImageButton whose
        // drawable is the very navigation icon instance.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }
            .first { it is ImageButton && it.drawable === toolbar.navigationIcon }.performClick()
        idle()
        val list = findViewById<RecyclerView>(R.id.list)
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // scroll and an idle come before the lookup.
        list.scrollToPosition(position)
        idle()
        val before = screen()
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
        // Drains every started activity, so the next tap does not see starts left over from this
        // one.
        val started = generateSequence { shadowOf(this).nextStartedActivity }.toList()
        val dialog = supportFragmentManager.findFragmentByTag("tag") as? DialogFragment
        // Dismissed so the next tap starts with no dialog showing.
        dialog?.dismiss()
        // A changed fragment wins over a dialog, and a dialog over a started activity; first()
        // fails the test if the row did none of these.
        return when {
            screen() !== before -> screen()!!.javaClass.simpleName
            dialog != null -> dialog.javaClass.simpleName
            else -> started.first().component!!.shortClassName.substringAfterLast('.')
        }
    }

    @Test
    fun theLauncherOpensMainActivityWhoseDrawerOpensEveryScreenForAGuestAndForTheUserAfterHeRegisters() {
        // the language chosen before, kept apart from the session
        PreferenceHelper.prefs(app).edit().putString("lang", "ta").putBoolean("langSelected", true).apply()
        val guest = launch()
        // The saved language is applied to the activity's configuration at launch.
        assertEquals("ta", guest.resources.configuration.locales[0].language)
        assertEquals("GalleryFragment", guest.screen()!!.javaClass.simpleName)
        // start-up work: the country list and the demo event fetched, the day's update check made
        for (worker in listOf(GetCountryCodeWorker::class.java, GetDemoEventWorker::class.java)) {
            // WorkManager tags each request with its worker's class name, so a non-empty list
            // means that worker was enqueued.
            assertFalse(WorkManager.getInstance(app).getWorkInfosByTag(worker.name).get().isEmpty())
        }
        assertEquals(AppLogger.currentDate, PreferenceHelper.getString(app, "currentDate", ""))
        // a guest waits for the first screen, whose country list the login dialog offers
        waitFor { DbHelper(app).countryCodes.count > 1 }

        assertEquals(
            listOf("EventsShowFragment", "AddAlbumFragment", "PreDesignedAlbumShowActivity", "GalleryFragment",
                "BookMeBeforeLoginFragment", "LoginDialogFragment", "UserRegisterActivity", "SettingsFragment",
                "ContactUsFragment"),
            (0..8).map { guest.tap(it) })

        // The walk above already drained the start of UserRegisterActivity, so row 6 is tapped
        // again for a fresh intent.
        guest.tap(6)
        val register = Robolectric.buildActivity(UserRegisterActivity::class.java, shadowOf(guest).nextStartedActivity).setup().get()
        // The form is filled only after the screen has set its country code id to the value the
        // test expects.
        waitFor { register.countryCodeId == 108 }
        register.findViewById<EditText>(R.id.activity_user_register_username_editText).setText("Ravi Kumar")
        register.findViewById<EditText>(R.id.activity_user_register_phonenumber_editText).setText("9123456780")
        register.findViewById<View>(R.id.activity_user_register_submit_button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var codeScreen: Intent? = null
        // nextStartedActivity is read inside the poll and kept in codeScreen, because reading it
        // consumes it.
        waitFor { shadowOf(register).nextStartedActivity?.also { codeScreen = it } != null }
        val otp = Robolectric.buildActivity(OtpCheckActivity1::class.java, codeScreen).setup().get()
        // The code is the last one the server issued for this phone number.
        otp.findViewById<EditText>(R.id.activity_register_editText_otp).setText(server.lastCode("9123456780"))
        otp.findViewById<View>(R.id.activity_register_button_otpVerify).performClick()
        waitFor { otp.isFinishing }

        val user = launch(shadowOf(otp).nextStartedActivity)
        // Once logged in, the drawer has eight rows: the login and register rows are gone,
        // BookMeFragment replaces the guest's booking screen, and AboutUsFragment is added.
        assertEquals(
            listOf("EventsShowFragment", "AddAlbumFragment", "PreDesignedAlbumShowActivity", "GalleryFragment",
                "BookMeFragment", "SettingsFragment", "ContactUsFragment", "AboutUsFragment"),
            (0..7).map { user.tap(it) })
        assertTrue(PreferenceHelper.getBoolean(app, "isUserLogin", false))
    }

    @Test
    fun theFragExtrasOpenTheScreensTheyNameAndTheExitDialogClosesTheApp() {
        // Each "frag" value gets its own launch, and the fragment it shows is read right after
        // setup.
        val opened = listOf("1", "2", "3", "4").map { frag ->
            launch(Intent(app, MainActivity::class.java).putExtra("frag", frag)).screen()!!.javaClass.simpleName
        }
        assertEquals(listOf("AddAlbumFragment", "EventsShowFragment", "GalleryFragment", "SettingsFragment"), opened)
        // "7": an album ready, the event's albums
        val details = launch(Intent(app, MainActivity::class.java).putExtra("frag", "7").putExtra("eventId", 3))
        val started = shadowOf(details).nextStartedActivity
        assertEquals(EventDetailsActivity::class.java.name, started.component!!.className)
        assertEquals(3, started.getIntExtra("eventId", 0))
        // Position 1 is the second tab, Albums in EventDetailsActivity's tab order.
        assertEquals(1, started.getIntExtra("position", 0))

        // Back opens the exit dialog rather than finishing at once; its positive button closes the
        // activity.
        details.onBackPressed()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(details.isFinishing)
    }

    @Test
    fun aNewerVersionIsOfferedByThePopupOnceADay() {
        server.setVersions("0", "2")
        val first = launch()
        // The popup comes after a background check, so waitFor polls for the "test" tag.
        waitFor { first.supportFragmentManager.findFragmentByTag("test") is AppUpgradePopupDialogFragment }
        assertTrue(first.supportFragmentManager.findFragmentByTag("test") is AppUpgradePopupDialogFragment)
        // the same day the status is not asked again
        val again = launch()
        // The second launch runs the same day the first stored. The sleep and the idle give a
        // background check time to finish, so a null tag means no popup rather than one still
        // pending.
        Thread.sleep(1000)
        idle()
        assertNull(again.supportFragmentManager.findFragmentByTag("test"))
    }
}
