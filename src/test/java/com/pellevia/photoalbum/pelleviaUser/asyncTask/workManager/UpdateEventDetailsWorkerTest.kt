/*
 * Runs UpdateEventDetailsWorker directly, outside WorkManager, against a local studio server. It
 * checks what the worker writes into DbHelper's tables and what the event tabs then list. update
 * builds WorkerParameters by hand, starts the worker and waits for its future, then returns the
 * update_event code from the output. Free space on the device comes from ShadowStatFs: with
 * nothing registered the worker reports 4 and stores nothing, and with room registered it reports
 * 1. The event's stored last-update time is passed back into the next run so that only later
 * changes arrive.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager

import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.work.Data
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.database.DbHelper
import com.pellevia.photoalbum.pelleviaUser.addEvent
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants
import com.pellevia.photoalbum.pelleviaUser.awaitAnswer
import com.pellevia.photoalbum.pelleviaUser.startStudioServer
import com.pellevia.photoalbum.pelleviaUser.view.activity.CurlActivity
import com.pellevia.photoalbum.pelleviaUser.view.fragment.EventsAlbumFragment
import com.pellevia.photoalbum.pelleviaUser.view.fragment.EventsVideoFragment
import `in`.pellevia.app.skphotography.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import stubserver.StudioServer
import java.util.UUID
import java.util.concurrent.Executors

/** An event added by its link gets its schedule, invitation and videos, then the studio's later changes, through pellevia-events/update. */
@RunWith(RobolectricTestRunner::class)
class UpdateEventDetailsWorkerTest {

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var server: StudioServer

    @Before
    fun start() {
        // Started in Before and stopped in After, so each test talks to its own server.
        server = startStudioServer(context)
    }

    @After
    fun stop() = server.stop()

    /** Runs the worker as EventDetailsActivity enqueues it and returns its "update_event" code. */
    private fun update(updatedAt: Int): Int {
        // Event 101 and a since-time go in under the keys the worker reads; 0 asks for everything,
        // and a stored time asks only for what changed after it.
        val input = Data.Builder().putString("event_id", "101")
            .putString(AppConstants.EventUpdatedAtKey.id(), updatedAt.toString()).build()
        // One single-thread executor serves as both the background and the task executor, so the
        // worker's steps run in order off the test thread.
        val executor = Executors.newSingleThreadExecutor()
        // The two trailing lambdas act as the progress and foreground updaters; each returns a
        // future that is never completed.
        val params = WorkerParameters(UUID.randomUUID(), input, emptyList(), WorkerParameters.RuntimeExtras(), 1, executor,
            WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> SettableFuture.create<Void>() }, { _, _, _ -> SettableFuture.create<Void>() })
        val result = UpdateEventDetailsWorker(context, params).startWork()
        // awaitAnswer polls until the future is done; an output without update_event reads as 0.
        return awaitAnswer { if (result.isDone) result.get() else null }.outputData.getInt("update_event", 0)
    }

    @Test
    fun studioChangesReachTheStoredEvent() {
        val dbHelper = DbHelper(context)
        addEvent(context, "AR23", dbHelper)
        // Just added by its link, the event has never been synced, so its last update time is 0.
        assertEquals(0, dbHelper.getEventLastUpdatedAt(101))

        // No room for the event's images: nothing is stored and the worker says so (4)
        assertEquals(4, update(0))
        assertEquals(0, dbHelper.getInvitationCount(101))

        // Registers 100000 free and available blocks for the external files dir, which gives the
        // worker room to store the event.
        ShadowStatFs.registerStats(context.getExternalFilesDir(null), 100000, 100000, 100000)
        assertEquals(1, update(0))
        assertEquals(2, dbHelper.getInvitationCount(101))
        assertEquals(2, dbHelper.getDurationLocalities(101).size)
        assertEquals(1, dbHelper.getVideoCount(101))
        assertEquals(1, dbHelper.getCustomAlbumCount(101))
        // Kept to send as the since-time on the next update.
        val synced = dbHelper.getEventLastUpdatedAt(101)
        assertTrue(synced > 0)

        // The studio takes a page out of the invitation: only that change comes, and it is applied
        server.deleteImage(1012)
        // Image 1012 was one of the two invitation pages, so the invitation count drops from 2 to
        // 1 while the video count stays at 1 and the sync time moves forward.
        assertEquals(1, update(synced))
        assertEquals(1, dbHelper.getInvitationCount(101))
        assertEquals(1, dbHelper.getVideoCount(101))
        assertTrue(dbHelper.getEventLastUpdatedAt(101) > synced)
    }

    @Test
    fun theAlbumsAndVideosTabsListTheSyncedEvent() {
        addEvent(context, "AR23", DbHelper(context))
        ShadowStatFs.registerStats(context.getExternalFilesDir(null), 100000, 100000, 100000)
        assertEquals(1, update(0))
        // A bare FragmentActivity hosts both tabs, whose lists come from the rows the worker just
        // stored.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val albums = EventsAlbumFragment.getEvenId(101)
        val videos = EventsVideoFragment.getEvenId(101)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, albums).add(android.R.id.content, videos).commitNow()

        // Measuring and laying out the RecyclerView by hand makes it bind its rows, since nothing
        // draws it here.
        fun titles(fragment: Fragment) = fragment.requireView().findViewById<RecyclerView>(R.id.fragment_event_items_recyclerView)
            .apply { measure(0, 0); layout(0, 0, 1000, 2000) }.let { list ->
                (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.adapter_event_item_title_textView).text.toString() }
            }
        assertEquals(listOf("Wedding album"), titles(albums))
        assertEquals(listOf("Wedding highlights"), titles(videos))

        // Clicking the first album row starts CurlActivity with album id 201 and the event's
        // random id as extras.
        albums.requireView().findViewById<RecyclerView>(R.id.fragment_event_items_recyclerView).getChildAt(0).performClick()
        val opened = shadowOf(host).nextStartedActivity
        assertEquals(CurlActivity::class.java.name, opened.component!!.className)
        assertEquals(201, opened.getIntExtra("album_id", 0))
        assertEquals("ev-anna-ravi", opened.getStringExtra("eventsRandomId"))
    }
}
