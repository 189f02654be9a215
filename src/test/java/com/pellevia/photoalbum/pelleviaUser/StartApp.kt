package com.pellevia.photoalbum.pelleviaUser

import android.app.Activity
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiClient
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.StudioServer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The README's start command (`mvn -q -o test -Dtest=StartApp`), which does the host's part only:
 * it starts the stand-in studio server, points the app's base URL setting at it, starts the
 * manifest's content providers as a device does with the process, launches the activity the
 * manifest names as the launcher, and saves the first screen as target/start-screen.png; then,
 * after a tap on the toolbar's menu button, target/start-drawer.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        val server = StudioServer.start(0)
        val app = RuntimeEnvironment.getApplication()
        PreferenceHelper.putString(app, ApiClient.baseUrlKey, server.baseUrl())
        val providers = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers
        for (provider in providers.sortedByDescending { it.initOrder }) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(provider.name) as Class<ContentProvider>, provider.authority)
        }
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(launcher, launch).setup().get()
        settle(3)
        save(activity, "start-screen.png")
        val toolbar = activity.findViewById<Toolbar>(`in`.pellevia.app.skphotography.R.id.toolbar)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }
            .first { it is ImageButton && it.drawable === toolbar.navigationIcon }.performClick()
        settle(1)
        save(activity, "start-drawer.png")
        server.stop()
    }

    /** Lets the app's requests, workers and animations run for [seconds] of the main looper's clock. */
    private fun settle(seconds: Int) {
        repeat(seconds * 10) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
    }

    private fun save(activity: Activity, name: String) {
        val root: View = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target", name)
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved " + file.absolutePath)
    }
}
