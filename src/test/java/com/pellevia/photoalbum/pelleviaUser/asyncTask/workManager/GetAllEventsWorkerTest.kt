/*
 * Runs the two event-fetching workers through WorkManager against a local studio server.
 * Afterwards it checks the type-1 event ids that DbHelper holds. Before a worker is enqueued, the
 * server is seeded by posting to pellevia-events/exist, either with a login token for the account
 * or with a device_id for the device. WorkManager is started in init. The After hook stops the
 * server and forgets WorkManager, so each test instance has its own.
 */
package com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager

import android.provider.Settings
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import app.database.DbHelper
import com.pellevia.photoalbum.pelleviaUser.forgetWorkManager
import com.pellevia.photoalbum.pelleviaUser.forgetWorkManager
import com.pellevia.photoalbum.pelleviaUser.retrofitHelper.ApiClient
import com.pellevia.photoalbum.pelleviaUser.logIn
import com.pellevia.photoalbum.pelleviaUser.post
import com.pellevia.photoalbum.pelleviaUser.startStudioServer
import com.pellevia.photoalbum.pelleviaUser.startWorkManager
import com.pellevia.photoalbum.pelleviaUser.startWorkManager
import com.pellevia.photoalbum.pelleviaUser.waitFor
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The workers that store again, after the tables were wiped, the account's chosen events and the device's. */
@RunWith(RobolectricTestRunner::class)
class GetAllEventsWorkerTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Property initialisers run in declaration order, so the server is up before init starts
     * WorkManager.
     */
    private val server = startStudioServer(app)

    init {
        startWorkManager()
    }

    @After
    fun stop() {
        server.stop()
        forgetWorkManager()
    }

    /**
     * The cursor is moved before the first row so that moveToNext visits every row, and use closes
     * it; sorting makes the comparison independent of row order.
     */
    private fun storedEvents(): List<Int> = DbHelper(app).type1EventIds.apply { moveToPosition(-1) }.use { cursor ->
        generateSequence { if (cursor.moveToNext()) cursor.getInt(0) else null }.toList().sorted()
    }

    /**
     * Enqueues one run of the worker and polls until the stored ids match; the assert afterwards
     * shows both lists if they never matched.
     */
    private fun run(worker: Class<out ListenableWorker>, expected: List<Int>) {
        WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.Builder(worker).build())
        waitFor { storedEvents() == expected }
        assertEquals(expected, storedEvents())
    }

    @Test
    fun theAccountsChosenEventsAndThenTheDevicesEventsAreStored() {
        val token = server.logIn(app)
        // the account has events 101 and 102; the user chose only 101 when importing them
        server.post("pellevia-events/exist", token, "short_url=SK24")
        // userAlbumIds holds the chosen ids as a string, so with only 101 the worker stores 101
        // even though the account also has 102.
        PreferenceHelper.putString(app, "userAlbumIds", "101")
        run(GetUserAllEventsWorker::class.java, listOf(101))

        // the showcase was opened on this device (a device always has its ANDROID_ID), the wedding not
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "5e1f7a0c2b3d4e6f")
        // An empty token plus the same id set in Settings.Secure ties this import to the device,
        // not the account; the device worker then adds 102 to the stored 101.
        server.post("pellevia-events/exist", "", "short_url=SK24&device_id=5e1f7a0c2b3d4e6f")
        run(GetDeviceAllEventsWorker::class.java, listOf(101, 102))
    }

    @Test
    fun theAccountsEventsAreAskedForAgainWhenTheServerCannotBeReached() {
        server.logIn(app)
        // A base URL at port 9 on the loopback address makes the worker's request fail to connect.
        PreferenceHelper.putString(app, ApiClient.baseUrlKey, "http://127.0.0.1:9/api/")
        val request = OneTimeWorkRequest.Builder(GetUserAllEventsWorker::class.java).build()
        WorkManager.getInstance(app).enqueue(request)
        val info = { WorkManager.getInstance(app).getWorkInfoById(request.id).get() }
        // A run count above zero together with state ENQUEUED means the worker ran and asked to be
        // retried, rather than finishing with a failure.
        waitFor { info().runAttemptCount > 0 && info().state == WorkInfo.State.ENQUEUED }
        assertEquals(WorkInfo.State.ENQUEUED, info().state)
    }
}
