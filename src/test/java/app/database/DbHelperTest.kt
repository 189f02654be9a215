/*
 * Robolectric tests of DbHelper. The first test writes an old-version database, a downloaded album
 * file and a stored session, then checks that DbHelper's upgrade clears all three and lands on
 * version 36. The second test stores one event with its album and invitation. It then inserts a
 * second event through insertEventWithDeleteCheck and checks that the first event's rows and files
 * survive.
 */
package app.database

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper
import `in`.pellevia.app.skphotography.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DbHelperTest {

    /**
     * The application context is shared by the helper, the external files folder and the
     * preferences, so all three see the same storage.
     */
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun upgradeFromAnOldVersionRecreatesTheTablesAndClearsFilesAndSession() {
        // a version-33 install with an event, a downloaded album file and a logged-in session
        object : SQLiteOpenHelper(context, "pelleVia.db", null, 33) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY, event_name TEXT)")
                db.execSQL("INSERT INTO events VALUES (7, 'old')")
            }
            /**
             * Left empty because this helper only ever creates the old file.
             */
            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
        }.writableDatabase.close()
        // The folder name 21 matches the album id queried at the assertions, so the upgrade's file
        // cleanup can be checked against it.
        val albumFile = File(context.getExternalFilesDir(null), context.getString(R.string.main_folder_name) + "/21/p1.jpg.jpeg")
        albumFile.parentFile!!.mkdirs()
        albumFile.writeText("x")
        PreferenceHelper.SharedPrefsHelper.putString(context, "access_token", "t0k3n")

        // SQLiteOpenHelper opens lazily, so the upgrade runs at the first query below, not here.
        val dbHelper = DbHelper(context)

        assertFalse(dbHelper.hasEvents())
        assertEquals(0, dbHelper.getAlbumImagesWithExtension(21).count)
        assertFalse(albumFile.exists())
        assertEquals("", PreferenceHelper.SharedPrefsHelper.getString(context, "access_token", ""))
        assertEquals(36, dbHelper.readableDatabase.version)
    }

    @Test
    fun storingAnotherEventKeepsTheStoredEventsAlbumDetailsAndInvitationFiles() {
        val dbHelper = DbHelper(context)
        dbHelper.insertEvent(101, "Wedding", "Wedding", 1, 1, "r101", 1111, "anna-ravi", "S1", 0, "", "", "", "", 0, 0, 0, 1)
        dbHelper.insertAlbum(201, 101, "Wedding album", 1101, 3, "", 0, "Landscape", "12x36")
        dbHelper.insertInvitationImage(1, 101, "Invitation", 11, "invite", "invite-01", ".png", 1, 1)
        val invitationFile = File(context.getExternalFilesDir(null), context.getString(R.string.main_folder_name) + "/invite-01.png")
        invitationFile.parentFile!!.mkdirs()
        invitationFile.writeText("x")

        dbHelper.insertEventWithDeleteCheck(102, "Party", "Party", 2, 1, "r102", 2222, "party", 0, "S1", "", "", "", "", 0, 0, 0)

        assertTrue(invitationFile.exists())
        dbHelper.getAlbumDetails(201).use {
            assertEquals(1, it.count)
            it.moveToFirst()
            // The url column holds the value passed to insertEvent, not to insertAlbum. Album
            // details therefore read it through event 101, which must still exist.
            assertEquals("anna-ravi", it.getString(it.getColumnIndex("url")))
        }
    }
}
