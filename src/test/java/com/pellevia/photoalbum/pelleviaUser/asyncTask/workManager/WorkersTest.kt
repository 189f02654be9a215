/*
 * Enqueues the album and demo-event workers through WorkManager against a local studio server,
 * then checks DbHelper and the preferences. Before starts WorkManager and registers free space
 * under the external files dir. After stops the server and forgets WorkManager. finished polls a
 * request until its state is finished and returns that work info, so a worker's output is read
 * only once it is done.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.database.DbHelper
import com.pellevia.photoalbum.pelleviaUser.addAlbum
import com.pellevia.photoalbum.pelleviaUser.appUtils.AppConstants
import com.pellevia.photoalbum.pelleviaUser.forgetWorkManager
import com.pellevia.photoalbum.pelleviaUser.startStudioServer
import com.pellevia.photoalbum.pelleviaUser.startWorkManager
import com.pellevia.photoalbum.pelleviaUser.waitFor
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowStatFs
import java.util.UUID

/** The background work the screens enqueue, run by WorkManager as the manifest starts it. */
@RunWith(RobolectricTestRunner::class)
class WorkersTest {

    private val context = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance for each test, so each test gets its own server and DbHelper.
     */
    private val server = startStudioServer(context)
    private val dbHelper = DbHelper(context)

    @Before
    fun start() {
        startWorkManager()
        // a device with room for the albums
        ShadowStatFs.registerStats(context.getExternalFilesDir(null), 100_000, 100_000, 100_000)
    }

    @After
    fun stop() {
        server.stop()
        forgetWorkManager()
    }

    /**
     * Polls until the work reaches any finished state, which includes failure, so callers still
     * have to check the output.
     */
    private fun finished(id: UUID): WorkInfo {
        waitFor { WorkManager.getInstance(context).getWorkInfoById(id).get().state.isFinished }
        return WorkManager.getInstance(context).getWorkInfoById(id).get()
    }

    @Test
    fun anAlbumUpdateFromTheStudioGetsTheDownloadUrlsOfItsNewPages() {
        // Album 201 is added, then the server gains one more page, which the chained work must
        // bring in to reach 9 non-original images.
        addAlbum(context, dbHelper, "anna-ravi-album", "7310")
        server.addImage(201, "anna-ravi-wedding-09.png")

        // as the album viewer chains them
        val update = OneTimeWorkRequest.Builder(UpdateAlbumImagesWorker::class.java).setInputData(Data.Builder()
            .putInt(AppConstants.albumIdKey, 201).putString(AppConstants.orientationKey, "0").build()).build()
        // page_status 2 and storage true are what the album viewer passes; storage false further
        // down makes the same worker report 4 instead of fetching.
        val urls = OneTimeWorkRequest.Builder(GetUnDownloadedImageUrlworker::class.java).setInputData(Data.Builder()
            .putInt("id", 201).putInt("page_status", 2).putBoolean("storage", true).build()).build()
        // then starts the URL worker only after the update finishes successfully, so it sees the
        // newly added page.
        WorkManager.getInstance(context).beginWith(update).then(urls).enqueue()

        // 1 in update_image is the worker's success code.
        assertEquals(1, finished(urls.id).outputData.getInt("update_image", 0))
        assertEquals(9, dbHelper.getNonOriginalImagesByAlbum(201).count)
        // The new page's original URL points at the server's /media/original path followed by a
        // query string.
        assertTrue(dbHelper.getOriginalUrl("anna-ravi-wedding-09.png").contains("/media/original/anna-ravi-wedding-09.png?"))

        // a full storage is reported, not fetched
        val full = OneTimeWorkRequest.Builder(GetUnDownloadedImageUrlworker::class.java).setInputData(Data.Builder()
            .putInt("id", 201).putInt("page_status", 2).putBoolean("storage", false).build()).build()
        WorkManager.getInstance(context).enqueue(full)
        assertEquals(4, finished(full.id).outputData.getInt("update_image", 0))
    }

    @Test
    fun aNewUserGetsTheStudiosDemoEvent() {
        // The demo worker takes no input; waitFor stops as soon as any event is stored.
        WorkManager.getInstance(context).enqueue(OneTimeWorkRequest.Builder(GetDemoEventWorker::class.java).build())
        waitFor { dbHelper.hasEvents() }
        // The demo event's id is kept under demoEventId, and the event is stored with event type
        // 3.
        assertEquals(102, PreferenceHelper.getInt(context, "demoEventId"))
        assertEquals(3, dbHelper.getEventType(102))
    }
}
