/*
 * Feeds one new-album data message to MyFirebaseMessagingService and follows it to the screen it
 * leads to. The test checks the posted notification's title and picture, then the MainActivity
 * intent inside its PendingIntent, then the PreDesignedAlbumShowActivity that MainActivity starts
 * when built from that intent. The server is created with each test instance and stopped in stop,
 * so every test gets its own.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.fcm

import android.app.Notification
import android.app.NotificationManager
import com.google.firebase.messaging.RemoteMessage
import com.pellevia.photoalbum.pelleviaUser.forgetWorkManager
import com.pellevia.photoalbum.pelleviaUser.startStudioServer
import com.pellevia.photoalbum.pelleviaUser.startAppProcess
import com.pellevia.photoalbum.pelleviaUser.view.activity.MainActivity
import com.pellevia.photoalbum.pelleviaUser.view.activity.PreDesignedAlbumShowActivity
import com.pellevia.photoalbum.pelleviaUser.waitFor
import `in`.pellevia.app.skphotography.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationWorkerTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new instance for each test, so this server starts before the test method runs
     * and is stopped in stop.
     */
    private val server = startStudioServer(context)

    @After
    fun stop() {
        server.stop()
        forgetWorkManager()
    }

    @Test
    fun aNotificationForANewAlbumOpensItsScreen() {
        startAppProcess()
        // the studio's data message, as Firebase hands it to the app's messaging service
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage.Builder("app")
            .setData(mapOf("type" to "1", "content_type" to "1", "event_name" to "Anna & Ravi Wedding",
                "event_id" to "101", "image_id" to "1101")).build())
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java))
        // The notification may be posted after onMessageReceived returns, so waitFor polls until
        // there is one instead of reading the list at once.
        waitFor { notifications.allNotifications.isNotEmpty() }

        // single() also fails the test if the one message produced more than one notification.
        val notification = notifications.allNotifications.single()
        assertEquals(context.getString(R.string.notify_predesign_album_created_title),
            notification.extras.getString(Notification.EXTRA_TITLE))
        // the album's picture, from albums/image
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE))
        // savedIntent is the Intent the PendingIntent wraps, so its target and extras can be
        // checked without firing it.
        val opens = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, opens.component!!.className)
        // The message's event_id string "101" arrives as an Int extra, and frag "5" goes with it.
        assertEquals("5", opens.getStringExtra("frag"))
        assertEquals(101, opens.getIntExtra("eventId", 0))

        val main = Robolectric.buildActivity(MainActivity::class.java, opens).setup().get()
        // generateSequence stops at the first null, so started holds every activity MainActivity
        // started, in order; the album screen need only be among them.
        val started = generateSequence { shadowOf(main).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(started.toString(), PreDesignedAlbumShowActivity::class.java.name in started)
    }
}
