/*
 * Checks that the manifest's application class is BaseApplication. It also checks that
 * AlbumClickGate.isForeground follows the process lifecycle, turning true once an activity starts
 * and false after the last one stops.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils

import android.app.Activity
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import app.core.common.base.config.AlbumClickGate
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BaseApplicationTest {

    @Test
    fun manifestApplicationStartsAndFollowsActivitiesIntoAndOutOfForeground() {
        assertTrue(RuntimeEnvironment.getApplication() is BaseApplication)
        // Robolectric leaves the manifest's providers to the test, as a device would start them
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        // Before any activity starts, the flag must be false.
        assertFalse(AlbumClickGate.isForeground)

        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        // setup() moves the activity to resumed. Idling delivers the process's ON_START to the
        // observer.
        ShadowLooper.idleMainLooper()
        assertTrue(AlbumClickGate.isForeground)

        activity.pause().stop()
        // the process lifecycle reports ON_STOP only after its short delay
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // After the delay has run, the flag must be false again.
        assertFalse(AlbumClickGate.isForeground)
    }
}
