/*
 * Keeps a local SQLite store of events, their albums and images, predesigned albums, invitation
 * images, videos, durations and studio contact data, and deletes the matching image files from
 * external storage. The constructor opens the database, creating or upgrading it, and publishes
 * the two handles in static fields that nearly every query and update method reads, so those
 * methods work only after one construction has succeeded. Readers return either a Cursor the
 * caller must close or a single value read from one. Writers insert-or-replace rows by primary
 * key, or update and delete by key. Where files and rows are removed together, the files go first
 * because their names are found through the rows. An upgrade drops and recreates the tables, and
 * from version 33 or lower it also purges the main folder and user preferences, then enqueues a
 * background fetch.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import app.config.AppConfig;

import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetDeviceAllEventsWorker;
import com.pellevia.photoalbum.pelleviaUser.asyncTask.workManager.GetUserAllEventsWorker;
import com.pellevia.photoalbum.pelleviaUser.model.AlbumsList;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.SubCategory;
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger;
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import in.pellevia.app.skphotography.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Extends SQLiteOpenHelper, so the platform calls onCreate for a new database file and onUpgrade
 * when the stored version is below the 36 given in the constructor; both run inside the first
 * getReadableDatabase or getWritableDatabase call on a helper.
 */
public final class DbHelper extends SQLiteOpenHelper {
  /**
   * Shared by all instances: each successful construction overwrites both, and the query and
   * update methods read these rather than their own helper, so they stay null until one
   * constructor call has opened the database.
   */
  public  static SQLiteDatabase readableDb,writableDb;

  /**
   * Filled lazily by getInstance; it is an instance field, so each helper object caches its own
   * second helper.
   */
  private DbHelper instance;
  /**
   * Used for shared preferences, external file paths and string resources; the file and preference
   * methods check it for null before use.
   */
  private Context context;

  static {
    // Builds a Companion once when the class loads; Companion holds no fields and no methods
    // beyond its two constructors.
    new Companion(null);
  }

  /**
   * Opens the database file at schema version 36, running onCreate or onUpgrade as needed, and
   * stores both handles in the static fields.
   */
  public DbHelper (Context context) {
    super(context, "pelleVia.db", null, 36);
    // Must be set before getReadableDatabase, because that call can run onUpgrade, which reads
    // this.context for preferences, folder names and file paths.
    this.context=context;
    try {
      // This is the call that may run onCreate or onUpgrade; the writable handle is fetched only
      // after it returns.
      SQLiteDatabase readableDatabase = this.getReadableDatabase();
      Intrinsics.checkExpressionValueIsNotNull(readableDatabase, "this.readableDatabase");
      DbHelper.readableDb = readableDatabase;
      SQLiteDatabase writableDatabase = this.getWritableDatabase();
      Intrinsics.checkExpressionValueIsNotNull(writableDatabase, "this.writableDatabase");
      DbHelper.writableDb = writableDatabase;
    }
    catch (SQLiteDatabaseLockedException e){
      // database is locked; the previously opened handles stay in use
    }

  }
  /**
   * Has a private no-argument constructor and a public one taking a DefaultConstructorMarker that
   * just delegates to it; the static block uses the second with null.
   */
  public static final class Companion{

    private Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }



  /**
   * All social_profiles rows, type then profile, unsorted; the caller owns the returned cursor and
   * must close it.
   */
  public final Cursor getSocialProfiles() {
    SQLiteDatabase db = DbHelper.writableDb;
    // writableDb is null only when no constructor call has finished opening the database; the
    // Kotlin helper then throws UninitializedPropertyAccessException naming dbWritable, so the
    // throw null after it is never reached. The same guard recurs in the methods below.
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("social_profiles",
            new String[]{"social_profile_type", "social_profile"},
            null, null, null, null, null);
    // Throws IllegalStateException with this text if query returned null; otherwise the cursor
    // passes through untouched.
    Intrinsics.checkExpressionValueIsNotNull(cursor, "dbWritable.query(DBStati\u2026, null, null, null, null)");
    return cursor;
  }

  /**
   * Reads last_updated_at from whichever booked_Events_list row SQLite returns first (there is no
   * ORDER BY) and returns it as text; an empty table, a null value or any exception gives "0".
   */
  public final String getBookedEventsUpdatedAt() {
    try {
      SQLiteDatabase db = DbHelper.writableDb;
      if (db == null) {
        Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
        throw null;
      }
      Cursor lastUpdatedAtCursor = db.query("booked_Events_list",
              new String[]{"last_updated_at"},
              null, null, null, null, null, null);
      Intrinsics.checkExpressionValueIsNotNull(lastUpdatedAtCursor, "lastUpdatedAtCursor");
      // The return expression is evaluated before finally closes the cursor, so the string has
      // already been read when close runs.
      try {
        if (lastUpdatedAtCursor.getCount() > 0 && lastUpdatedAtCursor.moveToFirst()) {
          // A null column makes toString throw NullPointerException, which the outer catch turns
          // into the "0" fallback.
          return lastUpdatedAtCursor.getString(0).toString();
        }
      } finally {
        lastUpdatedAtCursor.close();
      }
    } catch (Exception e) {
    }

    // String.valueOf(0) is "0", the same fallback text getEventTypeUpdatedAt returns for an empty
    // table.
    return String.valueOf(0);
  }

  /**
   * Only the website column of each contact_us row, unsorted.
   */
  public final Cursor getContactUs() {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("contact_us",
            new String[]{"website"},
            null, null, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor, "dbWritable.query(DBStati\u2026, null, null, null, null)");
    return cursor;
  }

  /**
   * Columns come back as name, date, start_time, end_time in this array's order, so callers
   * reading by index depend on it.
   */
  public final Cursor getBookedEvents() {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("booked_Events_list",
            new String[]{"name", "date", "start_time", "end_time"},
            null, null, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor, "dbWritable.query(DBStati\u2026, null, null, null, null)");
    return cursor;
  }

  /**
   * Same pattern as getBookedEventsUpdatedAt on contact_us: the first row's last_updated_at as
   * text, or "0" on an empty table or any exception. The column is INTEGER, so a stored 1200 comes
   * back as "1200".
   */
  public final String getContactUsLastUpdatedAt() {
    try {
      SQLiteDatabase db = DbHelper.writableDb;
      if (db == null) {
        Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
        throw null;
      }
      Cursor lastUpdatedAtCursor = db.query("contact_us",
              new String[]{"last_updated_at"},
              null, null, null, null, null, null);
      Intrinsics.checkExpressionValueIsNotNull(lastUpdatedAtCursor, "lastUpdatedAtCursor");
      try {
        if (lastUpdatedAtCursor.getCount() > 0 && lastUpdatedAtCursor.moveToFirst()) {
          return lastUpdatedAtCursor.getString(0).toString();
        }
      } finally {
        lastUpdatedAtCursor.close();
      }
    } catch (Exception e) {
    }
    return String.valueOf(0);
  }

  /**
   * The album row is joined to its own event. The result has one row, or none when the album or
   * its event is not stored.
   */
  public final Cursor getAlbumDetails(int albumId) {
    // albumId is an int, so the text spliced after WHERE is a plain decimal such as 42 or -1.
    final String MY_QUERY =
            "SELECT a.album_id, a.album_name, a.album_type, a.updated_at, a.music, a.album_orientation_type, a.album_image_size, b.random_id,"
            + " b.passcode, b.url, b.event_type, b.id"
            + " FROM albums a INNER JOIN events b ON a.event_id=b.id "
            + " WHERE a.album_id=" + albumId;
    // readableDb is assigned together with writableDb in the constructor, so the same null guard
    // applies with the name dbReadable.
    SQLiteDatabase db = readableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbReadable");
      throw null;
    }
    Cursor cursor = db.rawQuery(MY_QUERY, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor, "dbReadable.rawQuery(MY_QUERY, null)");
    return cursor;
  }

  /**
   * At most one image name (the limit "1") among thumb=0 rows across all albums; with no ORDER BY,
   * the query does not fix which row that is.
   */
  public final Cursor getThumbImages() {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("album_images",
            new String[]{"image"},
            "thumb=?",
            new String[]{String.valueOf(0)},
            null, null, null,
            String.valueOf(1));
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbWritable.query(DBStati\u2026null, null, 1.toString())");
    return cursor;
  }

  /**
   * Names of album cover images, found by joining album_images.image_id to albums.cover_image_id,
   * that have thumb=1 and belong to albums of type 2 or 4.
   */
  public final Cursor getThumbImagesOfCustomAlbums() {
    // album_type has no table prefix; only albums has that column, so SQLite resolves it there.
    // The column is TEXT, and SQLite applies its text affinity to the literals, so album_type=2
    // matches a stored '2'.
    final String MY_QUERY = "SELECT image FROM album_images a INNER JOIN albums b ON a.image_id=b.cover_image_id "
            + "WHERE a.thumb=? AND (album_type=2 OR album_type=4)";

    SQLiteDatabase db = readableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbReadable");
      throw null;
    }
    Cursor cursor = db.rawQuery(MY_QUERY, new String[] {String.valueOf(1)});
    Intrinsics.checkExpressionValueIsNotNull(cursor, "dbReadable.rawQuery(MY_Q\u2026Y, arrayOf(1.toString()))");
    return  cursor;
  }

  /**
   * Images of one album with original=0, sorted by name. name is TEXT, so sorting is by character:
   * "img10" comes before "img2".
   */
  public final Cursor getAlbumImagesForDisplay(int albumId) {
    SQLiteDatabase db = readableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbReadable");
      throw null;
    }
    Cursor cursor = db.query("album_images", new String[]{"image", "image_extension"}, "album_id=? and original=?",
            new String[]{String.valueOf(albumId), "0"}, null, null, "name");
    Intrinsics.checkExpressionValueIsNotNull(cursor, "dbReadable.query(DBStati\u2026tatics.ALBUM_IMAGES_NAME)");
    return cursor;
  }

  /**
   * Every album_images row, id and image name, sorted by name across all albums.
   */
  public final Cursor getAllAlbumImages() {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("album_images",
            new String[]{"image_id", "image"},
            null, null, null, null,
            "name");
    Intrinsics.checkExpressionValueIsNotNull(cursor, "dbWritable.query(DBStati\u2026tatics.ALBUM_IMAGES_NAME)");
    return cursor;
  }

  /**
   * Filters on thumb=0, not on the original flag; getNonOriginalImagesByAlbum returns the same
   * three columns filtered on original=0.
   */
  public final Cursor getNonOriginalAlbumImages(int albumId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("album_images",
            new String[]{"image_id", "image", "image_extension"},
            "album_id=? AND thumb=?",
            new String[]{ String.valueOf(albumId), String.valueOf(0)},
            null, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbWritable.query(DBStati\u2026, null, null, null, null)");
    return cursor;
  }

  /**
   * Image names of one album whose original flag is 1, unsorted.
   */
  public final Cursor getOriginalAlbumImages(int albumId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("album_images",
            new String[]{"image"},
            "original=? and album_id=?",
            new String[]{String.valueOf(1), String.valueOf(albumId)},
            null, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbWritable.query(DBStati\u2026, null, null, null, null)");
    return cursor;
  }

  /**
   * Image names of one album whose thumb flag is 1, unsorted.
   */
  public final Cursor getThumbAlbumImages(int albumId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("album_images",
            new String[]{"image"},
            "thumb=? and album_id=?",
            new String[]{String.valueOf(1), String.valueOf(albumId)},
            null, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbWritable.query(DBStati\u2026, null, null, null, null)");
    return cursor;
  }

  /**
   * Type-2 albums of one event with eight columns. When rows exist the cursor comes back already
   * on its first row, so a caller should read before calling moveToNext; with no rows it comes
   * back after moveToFirst has returned false.
   */
  public final Cursor getCustomAlbumsByEvent(int eventId) {
    Cursor albums = null;
    try {
      SQLiteDatabase db = DbHelper.writableDb;
      if (db == null) {
        Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
        throw null;
      }
      albums = db.query("albums",
              new String[]{"album_id", "album_name", "album_type", "cover_image_id", "updated_at",
                      "music", "album_orientation_type", "album_image_size"},
              "album_type=? AND event_id=?",
              new String[]{String.valueOf(2), String.valueOf(eventId)},
              null, null, null);
      // Kotlin non-null check: a null cursor becomes a NullPointerException, which the catch below
      // prints.
      if (albums == null) {
        Intrinsics.throwNpe();
        throw null;
      }
      if (albums.moveToFirst()) {
        return albums;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    // Reached when the query threw (albums still null) or found no rows. In the first case the
    // helper throws NullPointerException to the caller, so a database failure shows up as a
    // null-pointer failure, not as the original exception.
    if (albums == null) {
      Intrinsics.throwNpe();
      throw null;
    }
    return albums;
  }

  /**
   * Cover images of the event's albums with original=0, found through each album's cover_image_id;
   * eventId is spliced in as a number while the original flag is bound as an argument.
   */
  public final Cursor getAlbumCoverByEvent(int eventId) {
    String QUERY = "SELECT image FROM album_images a INNER JOIN albums b ON a.image_id=b.cover_image_id WHERE a.original=? and b.event_id=" + eventId;
    SQLiteDatabase db = readableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbReadable");
      throw null;
    }
    Cursor cursor = db.rawQuery(QUERY, new String[]{String.valueOf(0)});
    Intrinsics.checkExpressionValueIsNotNull(cursor, "dbReadable.rawQuery(MY_Q\u2026Y, arrayOf(0.toString()))");
    return cursor;
  }

  /**
   * Counts distinct list_order values in one album: GROUP BY yields one row per value, and
   * getCount counts those rows. With list_order values 1, 1 and 2 it returns 2; rows whose
   * list_order is NULL form one more group.
   */
  public final int getAlbumImageGroupCount(int albumId) {
    SQLiteDatabase db = readableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbReadable");
      throw null;
    }
    Cursor cursor = db.rawQuery("SELECT name ,count(list_order) FROM album_images "
           + "where album_id = " + albumId + " GROUP BY list_order;", null);
    Intrinsics.checkExpressionValueIsNotNull(cursor, "dbReadable.rawQuery(\"SEL\u2026AGES_LIST_ORDER};\", null)");
    int count = cursor.getCount();
    cursor.close();
    return count;
  }

  /**
   * Joins to events.cover_image_id, so it returns event cover images, not album covers, for events
   * of type 1 or 3 whose image row has original=1.
   */
  public final Cursor getOriginalType1And3Images() {
    SQLiteDatabase db = readableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbReadable");
      throw null;
    }
    Cursor cursor = db.rawQuery("SELECT image FROM album_images a INNER JOIN events b ON a.image_id=b.cover_image_id WHERE a.original=? and (b.event_type=3 OR b.event_type=1)",
            new String [] {String.valueOf(1)});
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbReadable.rawQuery(MY_Q\u2026Y, arrayOf(1.toString()))");
    return cursor;
  }

  /**
   * Same query as getOriginalType1And3Images, with the original flag bound to 0.
   */
  public final Cursor getNonOriginalType1And3Images() {
    SQLiteDatabase db = readableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbReadable");
      throw null;
    }
    Cursor cursor = db.rawQuery("SELECT image FROM album_images a INNER JOIN events b ON a.image_id=b.cover_image_id WHERE a.original=? and (b.event_type=3 OR b.event_type=1)",
            new String [] {String.valueOf(0)});
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbReadable.rawQuery(MY_Q\u2026Y, arrayOf(0.toString()))");
    return cursor;
  }

  /**
   * Cover images of type-2 events still flagged original=0, with id and extension for building
   * file names.
   */
  public final Cursor getNonOriginalCustomEventImages() {
    SQLiteDatabase db = readableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbReadable");
      throw null;
    }
    Cursor cursor = db.rawQuery("SELECT image,image_id,image_extension FROM album_images a INNER JOIN events b ON a.image_id=b.cover_image_id WHERE b.event_type=2 AND a.original=0",
            null);
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbReadable.rawQuery(MY_QUERY, null)");
    return cursor;
  }

  /**
   * album_id of every albums row, unsorted.
   */
  public final Cursor getAllAlbumIds() {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("albums",
            new String[]{"album_id"},
            null, null, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbWritable.query(DBStati\u2026, null, null, null, null)");
    return cursor;
  }

  /**
   * Album cover images of one event with original=0; unlike getAlbumCoverByEvent it also returns
   * image_id and image_extension.
   */
  public final Cursor getNonOriginalAlbumImagesByEvent(int eventId) {
    String QUERY = "SELECT image,image_id,image_extension FROM album_images a INNER JOIN albums b ON a.image_id=b.cover_image_id " +
            "WHERE a.original=0 and b.event_id="+eventId;
    SQLiteDatabase db = readableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbReadable");
      throw null;
    }
    Cursor cursor = db.rawQuery(QUERY, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor, "cursor");
    return cursor;
  }

  /**
   * Filters on original=0; getNonOriginalAlbumImages returns the same columns filtered on thumb=0
   * instead.
   */
  public final Cursor getNonOriginalImagesByAlbum(int albumId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("album_images", new String[]{"image_id", "image", "image_extension"},
            "album_id=? AND original=?",
            new String[]{String.valueOf(albumId), String.valueOf(0)},
            null, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbWritable.query(DBStati\u2026, null, null, null, null)");
    return cursor;
  }

  /**
   * Counterpart of getNonOriginalAlbumImagesByEvent with original=1.
   */
  public final Cursor getOriginalAlbumImagesByEvent(int eventId) {
    String QUERY = "SELECT image,image_id,image_extension FROM album_images a INNER JOIN albums b ON a.image_id=b.cover_image_id " +
            "WHERE a.original=1 and b.event_id="+eventId;
    SQLiteDatabase db = readableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbReadable");
      throw null;
    }
    Cursor cursor = db.rawQuery(QUERY, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor, "cursor");
    return cursor;
  }

  /**
   * Column order runs street to pincode as listed; pincode is INTEGER in the schema, the rest
   * TEXT.
   */
  public final Cursor getAddress() {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("address",
            new String[]{"street", "locality", "city", "district", "state", "country", "pincode"},
            null, null, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbWritable.query(DBStati\u2026, null, null, null, null)");
    return cursor;
  }

  /**
   * about_us has no primary key, so insertAboutUs adds a row on each call and this cursor returns
   * all of them.
   */
  public final Cursor getAboutUs() {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("about_us",
            new String[]{"title", "description"},
            null, null, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbWritable.query(DBStati\u2026, null, null, null, null)");
    return cursor;
  }

  /**
   * Invitation name, image and extension for one event; getInvitationImageUrls returns the same
   * rows without the name.
   */
  public final Cursor getInvitationImages(int eventId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("invitation_images",
            new String[]{"invitation_name", "image", "image_extension"},
            "event_id=? ",
            new String[]{String.valueOf(eventId)},
            null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbWritable.query(DBStati\u2026ing()), null, null, null)");
    return cursor;
  }

  /**
   * Filters on video_event_id, the event key column of videos.
   */
  public final Cursor getVideosByEvent(int eventId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("videos",
            new String[]{"video_name", "video_url"},
            "video_event_id=?",
            new String[]{String.valueOf(eventId)},
            null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbWritable.query(DBStati\u2026ing()), null, null, null)");
    return cursor;
  }

  /**
   * Every stored email address, unsorted.
   */
  public final Cursor getEmails() {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("email",
            new String[]{"email_address"},
            null, null, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbWritable.query(DBStati\u2026, null, null, null, null)");
    return cursor;
  }

  /**
   * Every stored phone number, unsorted.
   */
  public final Cursor getPhoneNumbers() {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("phone",
            new String[]{"phone_number"},
            null, null, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbWritable.query(DBStati\u2026, null, null, null, null)");
    return cursor;
  }

  /**
   * id, name and dialling code of each country row; country_short_code, which insertCountryCode
   * writes, is not selected.
   */
  public final Cursor getCountryCodes() {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("country_codes",
            new String[]{"id", "country_name", "country_code"},
            null, null, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbWritable.query(DBStati\u2026, null, null, null, null)");
    return cursor;
  }

  /**
   * Column order image, image_id, image_extension; getAlbumImagesWithId returns the same rows with
   * image_id first, so index-based readers must match the method they call.
   */
  public final Cursor getAlbumImagesWithExtension(int albumId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("album_images",
            new String[]{"image", "image_id", "image_extension"},
            "album_id=?",
            new String[]{String.valueOf(albumId)},
            null, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbWritable.query(DBStati\u2026, null, null, null, null)");
    return cursor;
  }

  /**
   * Each duration of one event with date, times and address columns in this array's order;
   * duration_id is not selected.
   */
  public final Cursor getDurations(int eventId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("durations",
            new String[]{"name",
                    "durations_date",
                    "start_time",
                    "end_time",
                    "street",
                    "locality",
                    "city",
                    "district",
                    "state",
                    "country",
                    "pincode"},
            "event_id=? ",
            new String[]{String.valueOf(eventId)},
            null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbWritable.query(DBStati\u2026ing()), null, null, null)");
    return cursor;
  }

  /**
   * Collects the locality of each duration row of one event into a list in query order. Duplicates
   * and null localities are kept, and an event with no durations gives an empty list.
   */
  public final ArrayList<String> getDurationLocalities(int eventId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor durationData = db.query("durations",
            new String[]{"duration_id", "locality"},
            "event_id=?",
            new String[]{String.valueOf(eventId)},
            null, null, null);

    ArrayList<String> localitiesList = new ArrayList<>();
    // Logs the whole cursor; the moveToFirst below positions it for reading, so the loop does not
    // depend on where the dump leaves it.
    String dump = DatabaseUtils.dumpCursorToString(durationData);
    Intrinsics.checkExpressionValueIsNotNull(dump, "DatabaseUtils.dumpCursorToString(durationData)");
    AppLogger.Log2.log("totalCountOfDurations", dump);
    // A null cursor is turned into NullPointerException here, after the dump has already been
    // attempted.
    if (durationData == null) {
      Intrinsics.throwNpe();
      throw null;
    }
    // getCount above zero and moveToFirst both guard the do-while, so its body never runs on an
    // empty cursor.
    if (durationData.getCount() > 0 && durationData.moveToFirst()) {
      do {
        localitiesList.add(durationData.getString(durationData.getColumnIndex("locality")));
      } while(durationData.moveToNext());
    }

    return localitiesList;
  }

  /**
   * Reads events_studio_id for the event id. The moveToFirst result is not checked: with no
   * matching row getString throws, and a null value makes the check after close throw
   * IllegalStateException.
   */
  public final String getEventStudioId(int id) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor df = db.query("events",
            new String[]{"events_studio_id"},
            "id=?",
            new String[]{String.valueOf(id)},
            null, null, null);

    df.moveToFirst();
    String studio_id = df.getString(df.getColumnIndex("events_studio_id"));
    // The string has already been copied out, so closing here does not affect the returned value.
    df.close();
    Intrinsics.checkExpressionValueIsNotNull(studio_id, "df.getString(df.getColum\u2026tatics.EVENTS_STUDIO_ID))");
    return studio_id;
  }

  /**
   * Same shape as getCustomAlbumsByEvent: random_id, passcode, url and event_type, on the first
   * row when the event exists; a failed query reaches the caller as NullPointerException.
   */
  public final Cursor getEventDetailsCursor(int id) {
    Cursor cursor = null;
    try {
      SQLiteDatabase db = DbHelper.writableDb;
      if (db == null) {
        Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
        throw null;
      }
      cursor = db.query("events",
              new String[]{"random_id", "passcode", "url", "event_type"},
              "id=?",
              new String[]{String.valueOf(id)},
              null, null, null);
      if (cursor == null) {
        Intrinsics.throwNpe();
        throw null;
      }
      if (cursor.moveToFirst()) {
        return cursor;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    if (cursor == null) {
      Intrinsics.throwNpe();
      throw null;
    }
    return cursor;
  }

  /**
   * Reads last_updated_at as an int; with no matching event moveToFirst fails, the cursor stays
   * before its first row and getInt throws.
   */
  public final int getEventLastUpdatedAt(int id) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("events",
            new String[]{"last_updated_at"},
            "id=?",
            new String[]{String.valueOf(id)},
            null, null, null);

    cursor.moveToFirst();
    int lastUpdatedAt = cursor.getInt(cursor.getColumnIndex("last_updated_at"));
    return lastUpdatedAt;
  }

  /**
   * Same single-row read as getEventLastUpdatedAt, for event_type; a missing event throws rather
   * than returning a default.
   */
  public final int getEventType(int id) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("events",
            new String[]{"event_type"}, "id=?",
            new String[]{String.valueOf(id)}, null, null, null);

    cursor.moveToFirst();
    int eventType = cursor.getInt(cursor.getColumnIndex("event_type"));
    return eventType;
  }

  /**
   * updated_at is a TEXT column in albums; getInt converts the stored text, so '120' reads as 120.
   * A missing album throws.
   */
  public final int getAlbumUpdatedAt(int albumId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("albums",
            new String[]{"updated_at"}, "album_id=?",
            new String[]{String.valueOf(albumId)}, null, null, null);

    cursor.moveToFirst();
    int updatedAt = cursor.getInt(cursor.getColumnIndex("updated_at"));
    return updatedAt;
  }

  /**
   * Five columns for one event in the order url, event_name, random_id, passcode, event_type; the
   * cursor is returned unpositioned.
   */
  public final Cursor getEventSharingDetails(int id) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query( "events",
            new String[]{"url", "event_name", "random_id", "passcode", "event_type"},
            "id=?",
            new String[]{String.valueOf(id)},
            null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbWritable.query(DBStati\u2026ing()), null, null, null)");
    return cursor;
  }

  /**
   * Returns a cursor holding only event_name for the event id, not a string; the caller reads and
   * closes it.
   */
  public final Cursor getEventName(int id) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("events",
            new String[]{"event_name"},
            "id=?",
            new String[]{String.valueOf(id)},
            null, null,null);
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbWritable.query(DBStati\u2026ing()), null, null, null)");
    return cursor;
  }

  /**
   * Same rows as getAlbumImagesWithExtension, ordered columns image_id, image, image_extension.
   */
  public final Cursor getAlbumImagesWithId(int albumId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("album_images",
            new String[]{"image_id", "image", "image_extension"},
            "album_id=?",
            new String[]{String.valueOf(albumId)},
            null, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbWritable.query(DBStati\u2026, null, null, null, null)");
    return cursor;
  }

  /**
   * First event_type row's updated_at as text, or "0" when the table is empty. Unlike
   * getBookedEventsUpdatedAt nothing is caught, so a null value throws IllegalStateException from
   * the check below.
   */
  public final String getEventTypeUpdatedAt() {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor lastUpdatedAt = db.query("event_type",
            new String[]{"updated_at"},
            null, null, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(lastUpdatedAt, "lastUpdatedAt");
    if (lastUpdatedAt.getCount() > 0) {
      lastUpdatedAt.moveToFirst();
      String updatedAt = lastUpdatedAt.getString(0);
      Intrinsics.checkExpressionValueIsNotNull(updatedAt, "lastUpdatedAt.getString(0)");
      return updatedAt;
    } else {
      return "0";
    }
  }

  /**
   * Predesigned albums with p_album_type 1 whose deleted and demo flags are both 0. On its first
   * row when any exist; if the query or the null guard throws, the exception is printed and null
   * is returned, so callers must test for null.
   */
  public final Cursor getPredesignedAlbums() {
    Cursor cursor = null;
    try {
      SQLiteDatabase db = DbHelper.writableDb;
      if (db == null) {
        Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
        throw null;
      }
      cursor = db.query( "p_albums",
              new String[]{"p_albums_id",
                      "p_album_name",
                      "p_album_date",
                      "p_event_type",
                      "p_cover_image_id",
                      "p_album_type",
                      "p_updated_at",
                      "p_studio_name",
                      "p_studio_district",
                      "p_studio_logo",
                      "status",
                      "studio_id",
                      "visible_status"},
              "p_album_type=? AND deleted_status =? AND predesigned_album_is_demo_or_not =? ",
              new String[]{String.valueOf(1), "0", "0"}, null,
              null, null);
      // throwNpe here is caught by the catch below and leads to the null result.
      if (cursor == null) {
        Intrinsics.throwNpe();
        throw null;
      }
      if (cursor.moveToFirst()) {
        return cursor;
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return cursor;
  }

  /**
   * Every p_albums row, with no type, deleted or demo filter, and seven columns in a different
   * order from getPredesignedAlbums.
   */
  public final Cursor getAllPredesignedAlbums() {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("p_albums", new String[]{
            "p_albums_id", "p_album_type", "p_album_date", "p_album_name", "p_cover_image_id", "p_event_type", "p_updated_at"},
            null, null, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor, "cursor");
    return cursor;
  }

  /**
   * Name and extension of every image in any album of the event; IN covers all of its albums. The
   * query text is logged before it runs.
   */
  public final Cursor getImagesToDeleteForEvent(int eventId) {
    String MY_QUERY = "SELECT image,image_extension FROM album_images WHERE album_id IN (SELECT album_id FROM albums WHERE event_id = " + eventId + ")";

    AppLogger.Log2.log("DBHelper:", "getTobeDeletedImagesId: Q : " + MY_QUERY);
    SQLiteDatabase db = readableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbReadable");
      throw null;
    }
    Cursor cursor = db.rawQuery(MY_QUERY, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor, "dbReadable.rawQuery(MY_QUERY, null)");
    return cursor;
  }

  /**
   * p_albums_id and p_updated_at for each predesigned album, unsorted.
   */
  public final Cursor getPredesignedAlbumUpdates() {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("p_albums",
            new String[]{"p_albums_id", "p_updated_at"}, null, null,
            null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbWritable.query(DBStati\u2026, null, null, null, null)");
    return cursor;
  }

  /**
   * Name and extension of every predesigned image, across all albums.
   */
  public final Cursor getAllPredesignedImages() {
    SQLiteDatabase db = DbHelper.readableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbReadable");
      throw null;
    }
    Cursor cursor = db.rawQuery("SELECT p_image,p_image_extension FROM p_album_images",
            null);
    Intrinsics.checkExpressionValueIsNotNull(cursor, "cursor");
    return cursor;
  }

  /**
   * Covers of predesigned albums, matched by p_image_id against p_cover_image_id (a TEXT column
   * compared numerically), that still have p_original=0.
   */
  public final Cursor getNonOriginalPredesignedImages() {
    SQLiteDatabase db = DbHelper.readableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbReadable");
      throw null;
    }
    Cursor cursor = db.rawQuery("SELECT p_image,p_image_id,p_image_extension FROM p_album_images a INNER JOIN p_albums b ON a.p_image_id=b.p_cover_image_id WHERE a.p_original=0",
            null);
    Intrinsics.checkExpressionValueIsNotNull(cursor, "cursor");
    return cursor;
  }

  /**
   * Same cover join as getNonOriginalPredesignedImages, with p_original bound to 1 and only the
   * name returned.
   */
  public final Cursor getOriginalPredesignedImages() {
    SQLiteDatabase db = DbHelper.readableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbReadable");
      throw null;
    }
    Cursor cursor = db.rawQuery("SELECT p_image FROM p_album_images a INNER JOIN p_albums b ON a.p_image_id=b.p_cover_image_id WHERE a.p_original=?",
            new String[]{String.valueOf(1)});
    Intrinsics.checkExpressionValueIsNotNull(cursor, "cursor");
    return cursor;
  }

  /**
   * Predesigned image files of every predesigned album tied to the event through
   * p_albums_event_id; the query is logged before it runs.
   */
  public final Cursor getPredesignedImagesToDeleteForEvent(int eventId) {
    String MY_QUERY = "SELECT p_image,p_image_extension FROM p_album_images WHERE p_album_id IN "
            + "(SELECT p_albums_id FROM p_albums WHERE p_albums_event_id = " + eventId + ")";

    AppLogger.Log2.log("DBHelper:", "getTobeDeletedImagesId: Q : " + MY_QUERY);
    SQLiteDatabase db = readableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbReadable");
      throw null;
    }
    Cursor cursor = db.rawQuery(MY_QUERY, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor, "dbReadable.rawQuery(MY_QUERY, null)");
    return cursor;
  }

  /**
   * Images of one predesigned album with status 0, sorted by p_name.
   */
  public final Cursor getUnapprovedPredesignedImages(int albumId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("p_album_images",
            new String[]{"p_image_id", "p_image", "status"},
            "p_album_id=? and status=?",
            new String[]{String.valueOf(albumId), String.valueOf(0)},
            null, null, "p_name");
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbWritable.query(DBStati\u2026SIGNED_ALBUM_IMAGES_NAME)");
    return cursor;
  }

  /**
   * Images of one predesigned album with status 2, sorted by p_name.
   */
  public final Cursor getApprovedPredesignedImages(int albumId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("p_album_images",
            new String[]{"p_image_id", "p_image", "status"},
            "p_album_id=? and status=?",
            new String[]{String.valueOf(albumId), String.valueOf(2)},
            null, null, "p_name");
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbWritable.query(DBStati\u2026SIGNED_ALBUM_IMAGES_NAME)");
    return cursor;
  }

  /**
   * Images of one predesigned album with status 1, sorted by p_name.
   */
  public final Cursor getPendingPredesignedImages(int albumId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("p_album_images",
            new String[]{"p_image_id", "p_image", "status"},
            "p_album_id=? and status=?", new String[]{String.valueOf(albumId), String.valueOf(1)},
            null, null, "p_name");
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbWritable.query(DBStati\u2026SIGNED_ALBUM_IMAGES_NAME)");
    return cursor;
  }

  /**
   * id and status of every image in one predesigned album, unsorted.
   */
  public final Cursor getPredesignedImageStatuses(int albumId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("p_album_images",
            new String[]{"p_image_id", "status"}, "p_album_id=? ",
            new String[]{String.valueOf(albumId)}, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbWritable.query(DBStati\u2026ing()), null, null, null)");
    return cursor;
  }

  /**
   * Images of one predesigned album with p_original=0, sorted by p_name.
   */
  public final Cursor getPredesignedImagesByAlbum(int albumId) {
    SQLiteDatabase db = readableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbReadable");
      throw null;
    }
    Cursor cursor = db.query("p_album_images",
            new String[]{"p_image"},
            "p_album_id=? and p_original=?",
            new String[]{String.valueOf(albumId), "0"},
            null, null, "p_name");
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbReadable.query(DBStati\u2026SIGNED_ALBUM_IMAGES_NAME)");
    return cursor;
  }

  /**
   * Same filter as getPredesignedImagesByAlbum, but unsorted and with id and extension added.
   */
  public final Cursor getNonOriginalPredesignedByAlbum(int albumId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("p_album_images",
            new String[]{"p_image", "p_image_id", "p_image_extension"},
            "p_album_id=? AND p_original=?",
            new String[]{String.valueOf(albumId), String.valueOf(0)},
            null, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbWritable.query(DBStati\u2026, null, null, null, null)");
    return cursor;
  }

  /**
   * Names of the album's predesigned images with p_original=1.
   */
  public final Cursor getOriginalPredesignedImagesByAlbum(int albumId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("p_album_images",
            new String[]{"p_image"}, "p_original=? and p_album_id=?",
            new String[]{String.valueOf(1), String.valueOf(albumId)},
            null, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbWritable.query(DBStati\u2026, null, null, null, null)");
    return cursor;
  }

  /**
   * Every image of one predesigned album with name, id and extension, regardless of flags.
   */
  public final Cursor getPredesignedAlbumImages(int albumId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("p_album_images",
            new String[]{"p_image", "p_image_id", "p_image_extension"}, "p_album_id=?",
            new String[]{String.valueOf(albumId)},
            null, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbWritable.query(DBStati\u2026, null, null, null, null)");
    return cursor;
  }

  /**
   * The limit "2" caps the result at two rows; getPredesignedImagesWithStatusAndId runs the same
   * filter with no limit.
   */
  public final Cursor getPredesignedImagesWithStatus(int albumId, int status) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("p_album_images",
            new String[]{"p_image_id", "p_album_id", "p_image", "p_image_extension", "original_url"},
            "p_album_id=? AND status=?",
            new String[]{String.valueOf(albumId), String.valueOf(status)}, null, null, null, "2");
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbWritable.query(DBStati\u2026), null, null, null, \"2\")");
    return cursor;
  }

  /**
   * All images of the album with the given status, five columns including original_url.
   */
  public final Cursor getPredesignedImagesWithStatusAndId(int albumId, int status) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("p_album_images",
            new String[]{"p_image_id", "p_album_id", "p_image", "p_image_extension", "original_url"},
            "p_album_id=? AND status=?",
            new String[]{String.valueOf(albumId), String.valueOf(status)}, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbWritable.query(DBStati\u2026ing()), null, null, null)");
    return cursor;
  }

  /**
   * Image name and extension of each invitation image of the event.
   */
  public final Cursor getInvitationImageUrls(int eventId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("invitation_images",
            new String[]{"image", "image_extension"}, "event_id=? ",
            new String[]{String.valueOf(eventId)}, null, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbWritable.query(DBStati\u2026, null, null, null, null)");
    return cursor;
  }

  /**
   * File-name parts of the images in the type-3 event's album. Both nested subqueries use =, and
   * SQLite takes the first row of a scalar subquery, so only one album of one type-3 event is
   * covered; with none, album_id=NULL matches nothing and the cursor is empty.
   */
  public final Cursor getDemoEventImages() {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    String QUERY= "select image,image_extension" +
            " from album_images where album_id=(select album_id from albums where event_id=" +
            "(select id from events where event_type=3))";
    Cursor cursor = db.rawQuery(QUERY, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor, "dbWritable.rawQuery(df, null)");
    return cursor;
  }

  /**
   * Event cover images of types 1 and 3 regardless of the original flag, with id and extension.
   */
  public final Cursor getDownloadableEventImages() {
    SQLiteDatabase db = readableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbReadable");
      throw null;
    }
    Cursor cursor = db.rawQuery("SELECT image,image_id,image_extension FROM album_images a " +
                    "INNER JOIN events b ON a.image_id=b.cover_image_id " +
                    "WHERE b.event_type=1 OR b.event_type=3",
            null);
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbReadable.rawQuery(MY_QUERY, null)");
    return cursor;
  }

    /**
     * Cover images of type-2 events regardless of the original flag.
     */
    public final Cursor getCustomEventImages() {
        String QUERY="SELECT image,image_id,image_extension FROM album_images a INNER JOIN events b ON a.image_id=b.cover_image_id " +
                "WHERE b.event_type=2";
        SQLiteDatabase db = readableDb;
        if (db == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dbReadable");
            throw null;
        }
        Cursor cursor = db.rawQuery(QUERY, null);
        Intrinsics.checkExpressionValueIsNotNull(cursor,
                "dbReadable.rawQuery(MY_QUERY, null)");
        return cursor;
    }
    /**
     * Type-2 event covers with original bound to 0; the query text is logged first.
     */
    public final Cursor getDownloadableCustomEventImages() {
        String QUERY="SELECT image FROM album_images a INNER JOIN events b ON a.image_id=b.cover_image_id " +
                "WHERE a.original=? and b.event_type=2";
        AppLogger.Log2.log("DBHelper : ", "inside viewGalleryPageDownloadableImages() "+QUERY);
        SQLiteDatabase db = readableDb;
        if (db == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dbReadable");
            throw null;
        }
        Cursor cursor = db.rawQuery(QUERY, new String[]{String.valueOf(0)});
        Intrinsics.checkExpressionValueIsNotNull(cursor,
                "dbReadable.rawQuery(MY_Q\u2026Y, arrayOf(0.toString()))");
        return cursor;
    }

  /**
   * Type-2 event covers with original bound to 1.
   */
  public final Cursor getOriginalCustomEventImages() {
    SQLiteDatabase db = readableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbReadable");
      throw null;
    }
    Cursor cursor = db.rawQuery("SELECT image FROM album_images a INNER JOIN events b ON a.image_id=b.cover_image_id WHERE a.original=? and (b.event_type=2)",
            new String[]{String.valueOf(1)});
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbReadable.rawQuery(MY_Q\u2026Y, arrayOf(1.toString()))");
    return cursor;
  }

  /**
   * Schedules one run of GetDeviceAllEventsWorker through WorkManager; any exception while
   * building or enqueueing is swallowed, so the caller gets no sign that nothing was queued.
   */
  public final void enqueueDeviceEventsWork() {
    try {
      WorkRequest.Builder<OneTimeWorkRequest.Builder, OneTimeWorkRequest> builder =
              new OneTimeWorkRequest.Builder(GetDeviceAllEventsWorker.class);
      WorkManager.getInstance().enqueue(builder.build());
    } catch (Exception e) {
    }
  }

  /**
   * Counts events rows by fetching their ids, and closes the cursor before answering.
   */
  public final boolean hasEvents() {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("events",
            new String[]{"id"},
            null, null,
            null, null,null);
    Intrinsics.checkExpressionValueIsNotNull(cursor, "dbWritable.query(DBStati\u2026, null, null, null, null)");
    int count = cursor.getCount();
    cursor.close();
    return count > 0;
  }

  /**
   * True when at least one event has event_type 2.
   */
  public final boolean hasCategoryEvents() {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor df = db.query("events",
            new String[]{"id"},
            "event_type=?",
            new String[]{String.valueOf(2)},
            null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(df, "df");
    int count = df.getCount();
    df.close();
    return count > 0;
  }

  /**
   * Fifteen columns of type-2 events; events_studio_id is not among them, unlike
   * getActiveEventsWithDetails.
   */
  public final Cursor getCategoryEvents() {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("events",
            new String[]{"id", "event_name", "cover_image_id", "random_id", "passcode", "url", "last_updated_at", "studio_name", "studio_city", "studio_district", "studio_logo", "required_for_share", "event_type","events_visible_status","event_category_name"},
            "event_type=?", new String[]{String.valueOf(2)},
            null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor, "dbWritable.query(DBStati\u2026ing()), null, null, null)");
    return cursor;
  }

  /**
   * Events of type 1 or 3 whose events_delete_status is 0; the parentheses keep the OR together so
   * the status test applies to both types. getEventAlbumList reads the same types with status 1.
   */
  public final Cursor getActiveEventsWithDetails() {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("events",
            new String[]{"id", "event_name", "cover_image_id",
                            "random_id", "passcode", "url", "last_updated_at", "studio_name",
                    "studio_city", "studio_district", "studio_logo", "required_for_share",
                    "event_type","events_visible_status","events_studio_id","event_category_name"},
            "(event_type=? OR event_type=?) AND events_delete_status =? ", new String[]{
                    String.valueOf(1),String.valueOf(3),"0"},
            null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor, "dbWritable.query(DBStati\u2026, \"0\"), null, null, null)");
    return cursor;
  }

  /**
   * Event cover images of types 1 and 3 still flagged original=0.
   */
  public final Cursor getNonOriginalEventImages() {
    String QUERY = "SELECT image,image_id,image_extension FROM album_images a INNER JOIN events b ON a.image_id=b.cover_image_id "
            + "WHERE (b.event_type=1 OR b.event_type=3) AND a.original=0";
    SQLiteDatabase db = readableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbReadable");
      throw null;
    }
    Cursor cursor = db.rawQuery(QUERY, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor, "dbReadable.rawQuery(MY_QUERY, null)");
    return cursor;
  }

  /**
   * Invitation images of the event with original=1.
   */
  public final Cursor getOriginalInvitationImages(int eventId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("invitation_images",
            new String[]{"image", "image_id", "image_extension"},
            "event_id=? AND original=?",
            new String[]{String.valueOf(eventId), String.valueOf(1)},
            null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbWritable.query(DBStati\u2026ing()), null, null, null)");
    return cursor;
  }

  /**
   * Invitation images of the event with original=0.
   */
  public final Cursor getNonOriginalInvitationImages(int eventId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("invitation_images",
            new String[]{"image", "image_id", "image_extension"},
            "event_id=? AND original=?",
            new String[]{String.valueOf(eventId), String.valueOf(0)},
            null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbWritable.query(DBStati\u2026ing()), null, null, null)");
    return cursor;
  }

  /**
   * Name and extension of all invitation images, sorted by name in text order across events.
   */
  public final Cursor getAllInvitationImages() {
        SQLiteDatabase db = DbHelper.writableDb;
        if (db == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
            throw null;
        }
        Cursor cursor = db.query(
                "invitation_images",
                new String[]{"image", "image_extension"},
                null,
                null,
                null,
                null,
                "name");
        Intrinsics.checkExpressionValueIsNotNull(cursor,
                "dbWritable.query(DBStati\u2026tatics.ALBUM_IMAGES_NAME)");
        return cursor;
    }

    /**
     * Builds SubCategory(id, name) for each event_sub_category row of the event; the list is empty
     * when there are none. A null name throws IllegalStateException from the check.
     */
    public final ArrayList<SubCategory> getSubCategories(int eventId) {
      ArrayList<SubCategory> subCategoryArray = new ArrayList<>();
        SQLiteDatabase db = DbHelper.writableDb;
        if (db == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
            throw null;
        }
        Cursor query = db.query("event_sub_category",
                new String[]{"id", "sub_category_name"},
                "event_id=? ",
                new String[]{String.valueOf(eventId)}, null, null, null);
        Intrinsics.checkExpressionValueIsNotNull(query, "query");

        if (query.getCount() != 0 && query.moveToFirst()) {
            do {
                int id = query.getInt(query.getColumnIndex("id"));
                String name = query.getString(query.getColumnIndex("sub_category_name"));
                Intrinsics.checkExpressionValueIsNotNull(name,
                        "query.getString(query.ge\u2026EVENT_SUB_CATEGORY_NAME))");
                subCategoryArray.add(new SubCategory(id, name));
            } while (query.moveToNext());
        }
        query.close();
        return subCategoryArray;
    }

  /**
   * Looks up an image name by primary key; "default" when no row matches or the query throws
   * SQLiteException. Other exceptions, such as UninitializedPropertyAccessException for a null
   * readableDb or IllegalStateException for a null image, reach the caller after finally runs.
   */
  public final String getImageUrl(int imageId) {
    Cursor cursor = null;
    String Photo_urls = "default";
    try {
      SQLiteDatabase db = DbHelper.readableDb;
      if (db == null) {
        Intrinsics.throwUninitializedPropertyAccessException("dbReadable");
        throw null;
      }
      cursor = db.query("album_images",
              new String[]{"image"},
              "image_id=?",
              new String[]{String.valueOf(imageId)}, null,
              null, "name");

      if (cursor == null) {
        Intrinsics.throwNpe();
        throw null;
      }
      // image_id is the primary key, so at most one row matches; the ORDER BY name does not change
      // which row is read.
      if (cursor.getCount() > 0) {
        cursor.moveToFirst();
        Photo_urls = cursor.getString(0);
        Intrinsics.checkExpressionValueIsNotNull(Photo_urls, "Photo_urls.getString(0)");
      }
    } catch (SQLiteException e) {
    } finally {
      // When the query threw, cursor is null and throwNpe raises NullPointerException, which the
      // inner catch swallows so whatever the try produced stands.
      try {
        if (cursor != null) {
          cursor.close();
        } else {
          Intrinsics.throwNpe();
        }
      } catch (NullPointerException e) {
      }

    }
    return  Photo_urls;
  }
    /**
     * Same lookup and fallbacks as getImageUrl, for image_extension; the local is still called
     * Photo_urls but holds the extension.
     */
    public final String getImageExtension(int imageId) {
        Cursor cursor = null;
        String Photo_urls = "default";
        try {
            SQLiteDatabase db = DbHelper.readableDb;
            if (db == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dbReadable");
                throw null;
            }
            cursor = db.query("album_images",
                    new String[]{"image_extension"}, "image_id=?",
                    new String[]{String.valueOf(imageId)}, null,
                    null, "name");

            if (cursor == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                Photo_urls = cursor.getString(0);
                Intrinsics.checkExpressionValueIsNotNull(Photo_urls, "Photo_urls.getString(0)");
            }
        } catch (SQLiteException e) {
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                } else {
                    Intrinsics.throwNpe();
                }
            } catch (NullPointerException e) {
            }

        }
        return  Photo_urls;
    }

  /**
   * Same lookup as getImageUrl on p_album_images by p_image_id, returning p_image or "default".
   */
  public final String getPredesignedImageUrl(int imageId) {
    Cursor cursor = null;
    String Photo_urls = "default";
    try {
      SQLiteDatabase db = DbHelper.readableDb;
      if (db == null) {
        Intrinsics.throwUninitializedPropertyAccessException("dbReadable");
        throw null;
      }
      cursor = db.query("p_album_images",
                new String[]{"p_image"},
                 "p_image_id=?",
                new String[]{String.valueOf(imageId)},
                 null, null,
                 "p_name"
              );
      if (cursor == null) {
        Intrinsics.throwNpe();
        throw null;
      }

      if (cursor.getCount() > 0) {
        cursor.moveToFirst();
        Photo_urls = cursor.getString(0);
        Intrinsics.checkExpressionValueIsNotNull(Photo_urls, "Photo_urls.getString(0)");
      }
    } catch (SQLiteException e) {
    } finally {
      try {
        if (cursor != null) {
          cursor.close();
        } else {
          Intrinsics.throwNpe();
        }
      } catch (NullPointerException e) {
      }

    }
    return  Photo_urls;
  }

  /**
   * Same lookup as getPredesignedImageUrl for p_image_extension, "default" when absent or on
   * SQLiteException.
   */
  public final String getPredesignedImageExtension(int imageId) {
    String Photo_urls = "default";
    Cursor cursor = null;
    try {
      SQLiteDatabase db = DbHelper.readableDb;
      if (db == null) {
        Intrinsics.throwUninitializedPropertyAccessException("dbReadable");
        throw null;
      }
      cursor  = db.query("p_album_images",
             new String[]{"p_image_extension"}, "p_image_id=?",
              new String[]{String.valueOf(imageId)}, null, null, "p_name");

      if (cursor == null) {
          Intrinsics.throwNpe();
          throw null;
      }

      if (cursor.getCount() > 0) {
          cursor.moveToFirst();
          Photo_urls = cursor.getString(0);
          Intrinsics.checkExpressionValueIsNotNull(Photo_urls, "Photo_urls.getString(0)");
      }
    } catch (SQLiteException e) {
    } finally {
      try {
          if (cursor != null) {
              cursor.close();
          } else {
              Intrinsics.throwNpe();
          }
      } catch (NullPointerException e) {
      }

    }
    return Photo_urls;
  }

  /**
   * Cover images of all predesigned albums with id and extension, regardless of p_original.
   */
  public final Cursor getPredesignedCoverImages() {
    String MY_QUERY = "SELECT p_image,p_image_id,p_image_extension FROM p_album_images a "
            + "INNER JOIN p_albums b ON a.p_image_id=b.p_cover_image_id";
    SQLiteDatabase db = readableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbReadable");
      throw null;
    }
    Cursor cursor = db.rawQuery(MY_QUERY, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor, "cursor");
    return cursor;
  }

  /**
   * Returns original_url only when exactly one album_images row has this image name; zero or
   * several matches give "". The column defaults to the text '0', so an image whose URL was never
   * written yields "0", not "".
   */
  public final String getOriginalUrl(String imageName) {
    Intrinsics.checkParameterIsNotNull(imageName, "imageName");
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("album_images",
            new String[]{"original_url"},
            "image=? ",
            new String[]{imageName}, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor, "cursor");
    if (cursor.getCount() == 1) {
      cursor.moveToFirst();
      String originalUrl = cursor.getString(cursor.getColumnIndex("original_url"));
      Intrinsics.checkExpressionValueIsNotNull(originalUrl, "cursor.getString(cursor.\u2026BUM_IMAGES_ORIGINAL_URL))");
      return originalUrl;
    } else {
      return "";
    }
  }
    /**
     * Same one-match rule on invitation_images, whose original_url has no default: a row never
     * given a URL reads null and the check throws IllegalStateException.
     */
    public final String getInvitationOriginalUrl(String imageName) {
        Intrinsics.checkParameterIsNotNull(imageName, "imageName");
        SQLiteDatabase db = DbHelper.writableDb;
        if (db == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
            throw null;
        }
        Cursor cursor = db.query("invitation_images",
                new String[]{"original_url"},
                "image=? ",
                new String[]{imageName}, null, null, null);
        Intrinsics.checkExpressionValueIsNotNull(cursor, "cursor");
        if (cursor.getCount() == 1) {
            cursor.moveToFirst();
            String originalUrl = cursor.getString(cursor.getColumnIndex("original_url"));
            Intrinsics.checkExpressionValueIsNotNull(originalUrl, "cursor.getString(cursor.\u2026IONS_IMAGE_ORIGINAL_URL))");
            return originalUrl;
        } else {
            return "";
        }
    }

  /**
   * thumb_url lookup by exact image name with the same one-match rule; it logs the name and the
   * column index. thumb_url defaults to '0'.
   */
  public final String getCompletedAlbumThumbUrl(String imageName) {
    Intrinsics.checkParameterIsNotNull(imageName, "imageName");
    AppLogger.Log2.log("DBHelper :", "getCompletedAlbumThumbImageUrl " + imageName);
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("album_images",
            new String[]{"thumb_url"},
            "image=? ",
            new String[]{imageName}, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor, "cursor");
    if (cursor.getCount() == 1) {
      cursor.moveToFirst();
      AppLogger.Log2.log("DBHelper :", "getCompletedAlbumThumbImageUrl " + cursor.getColumnIndex("thumb_url"));
      String string = cursor.getString(cursor.getColumnIndex("thumb_url"));
      Intrinsics.checkExpressionValueIsNotNull(string, "cursor.getString(cursor.\u2026.ALBUM_IMAGES_THUMB_URL))");
      return string;
    } else {
      return "";
    }
  }

  /**
   * events_visible_status of the event, or 0 when no row matches. Both insert methods call it
   * while building their values, before the replace, so it reads the old row.
   */
  public final int getEventVisibleStatus(int eventId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor deleteStatusCursor = db.query("events",
            new String[]{"events_visible_status"},
            "id=?",
            new String[]{String.valueOf(eventId)},
            null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(deleteStatusCursor, "deleteStatusCursor");
    if (deleteStatusCursor.getCount() != 0) {
      deleteStatusCursor.moveToFirst();
      return deleteStatusCursor.getInt(deleteStatusCursor.getColumnIndex("events_visible_status"));
    }
    return 0;
  }

  /**
   * True when the event has at least one album of any type.
   */
  public final boolean hasAlbumsForEvent(int eventId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor df = db.query("albums",
            new String[]{"album_id"},
            "event_id=?",
            new String[]{String.valueOf(eventId)}, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(df, "dbWritable.query(DBStati\u2026ing()), null, null, null)");
    int count = df.getCount();
    df.close();
    return count > 0;
  }

  /**
   * && short-circuits: with no invitation images, getDurationLocalities is never run. Otherwise
   * true only when the event also has at least one duration row.
   */
  public final boolean hasInvitationsAndDurations(int eventId) {
    return getInvitationCount(eventId) > 0 && !getDurationLocalities(eventId).isEmpty();
  }

  /**
   * Number of type-2 albums of the event.
   */
  public final int getCustomAlbumCount(int eventId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("albums",
            new String[]{"album_id"},
            "event_id=? AND album_type=?",
            new String[]{String.valueOf(eventId), String.valueOf(2)},
            null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor, "dbWritable.query(DBStati\u2026ing()), null, null, null)");
    int count = cursor.getCount();
    cursor.close();
    return count;
  }

  /**
   * Counts invitation_images rows for the event; rows are keyed by image_id, so an invitation with
   * three images counts 3.
   */
  public final int getInvitationCount(int eventId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor invitationCount = db.query("invitation_images",
            new String[]{"invitation_id"},
            "event_id=?",
            new String[]{String.valueOf(eventId)}, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(invitationCount, "dbWritable.query(DBStati\u2026ing()), null, null, null)");
    int count = invitationCount.getCount();
    invitationCount.close();
    return count;
  }

  /**
   * Number of videos of the event.
   */
  public final int getVideoCount(int eventId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("videos",
            new String[]{"video_id"},
            "video_event_id=?",
            new String[]{String.valueOf(eventId)}, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor, "dbWritable.query(DBStati\u2026ing()), null, null, null)");
    int count = cursor.getCount();
    cursor.close();
    return count;
  }

  /**
   * True when the event has any invitation image still flagged original=0.
   */
  public final boolean hasNonOriginalInvitationImages(int eventId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor df = db.query("invitation_images",
            new String[]{"invitation_id"},
            "event_id=? AND original=?",
            new String[]{String.valueOf(eventId), String.valueOf(0)}, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(df, "dbWritable.query(DBStati\u2026ing()), null, null, null)");
    int count = df.getCount();
    df.close();
    return count > 0;
  }

  /**
   * True when any album has album_type 4; insertAlbum uses it to decide whether to clear those
   * albums first.
   */
  private final boolean hasDemoAlbum() {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor df = db.query("albums",
            new String[]{"album_id"},
            "album_type=?", new String[]{String.valueOf(4)},
            null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(df, "dbWritable.query(DBStati\u2026ing()), null, null, null)");
    int count = df.getCount();
    df.close();
    return count > 0;
  }

  /**
   * Counts the event's invitation images and albums separately; either being non-zero gives true.
   */
  public final boolean hasInvitationsOrAlbums(int eventId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor invitationCursor = db.query("invitation_images",
            new String[]{"invitation_id"},
            "event_id=?",
            new String[]{String.valueOf(eventId)}, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(invitationCursor, "dbWritable.query(DBStati\u2026ing()), null, null, null)");
    int invitations = invitationCursor.getCount();
    SQLiteDatabase albumsDb = DbHelper.writableDb;
    if (albumsDb == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor df = albumsDb.query("albums",
            new String[]{"album_id"},
            "event_id=?",
            new String[]{String.valueOf(eventId)}, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(df, "dbWritable.query(DBStati\u2026ing()), null, null, null)");
    int albums = df.getCount();
    return invitations > 0 || albums > 0;
  }

  /**
   * Enforces a per-event view limit from total_view_count, recording each permitted check in
   * already_viewed_count. With no matching event moveToFirst fails and getInt throws.
   */
  public final boolean isAbleToViewAlbum(int id) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("events",
            new String[]{"total_view_count", "already_viewed_count"},
            "id=?",
            new String[]{String.valueOf(id)}, null, null, null);
    cursor.moveToFirst();
    AppLogger.Log2.log("DbHelper new : ", ("isAbleToViewAlbum" + DatabaseUtils.dumpCursorToString(cursor)));
    int totalViewCount = cursor.getInt(cursor.getColumnIndex("total_view_count"));
    int alreadyViewedCount = cursor.getInt(cursor.getColumnIndex("already_viewed_count"));
    // A total_view_count of 0 means no limit: the method returns true without touching
    // already_viewed_count.
    if (Integer.valueOf(totalViewCount).equals(0)) {
      return true;
    }
    ContentValues values = new ContentValues();
    int viewedCount = alreadyViewedCount + 1;
    values.put("already_viewed_count", viewedCount);
    AppLogger.Log2.log("DbHelper new : ", ("isAbleToViewAlbum " + viewedCount + " -- " + totalViewCount));
    SQLiteDatabase updateDb = DbHelper.writableDb;
    if (updateDb == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    updateDb.update("events", values,
            "id=?",
            new String[]{String.valueOf(id)}
    );
    // Example: total 3 and viewed 2 writes 3 and returns true; the next call writes 4 and returns
    // false. Each call past the zero test counts as a view, including one that returns false.
    return viewedCount <= totalViewCount;
  }

  /**
   * Scans the album's original=0 images in name order and returns false if any original_url equals
   * "0", the stored default for a URL never written; an album with no such images returns true.
   */
  public final boolean isTemporaryUrlAvailable(int albumId) {
    SQLiteDatabase db = readableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbReadable");
      throw null;
    }
    boolean available = true;
    Cursor df = db.query("album_images",
            new String[]{"original_url"},
            "album_id=? and original=?",
            new String[]{String.valueOf(albumId), "0"},
            null, null,"name");
    Intrinsics.checkExpressionValueIsNotNull(df, "df");
    if (df.getCount() != 0) {
      df.moveToFirst();

      // The loop does not stop at the first match; it checks every row and logs each hit.
      do {
        if (Intrinsics.areEqual(df.getString(df.getColumnIndex("original_url")), "0")) {
          AppLogger.Log2.log("DbHelper: ", "inside isTemporaryUrlAvailable if");
          available = false;
        }
      } while(df.moveToNext());
    }

    return available;
  }

  /**
   * True only for exactly one row with this image name and original=1; two matching rows return
   * false.
   */
  public final boolean hasOriginalImage(String image) {
    Intrinsics.checkParameterIsNotNull(image, "image");
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("album_images",
            new String[]{"image"},
            "original=? and image=?",
            new String[]{String.valueOf(1), image}, null, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbWritable.query(DBStati\u2026, null, null, null, null)");
    int count = cursor.getCount();
    cursor.close();
    return count == 1;
  }

  /**
   * Combines getNonOriginalInvitationImages and getAlbumCoverByEvent: true when either has a row.
   * Both cursors are dumped to the log and closed here.
   */
  public final boolean hasInvitationsOrCover(int eventId) {
    Cursor invitationCursor = getNonOriginalInvitationImages(eventId);
    Cursor albumCursor = getAlbumCoverByEvent(eventId);
    AppLogger.Log2.log("DbHelper : ", ("event id: " + eventId));
    AppLogger.Log2.log("DbHelper : ", ("invitation :" + DatabaseUtils.dumpCursorToString(invitationCursor)));
    AppLogger.Log2.log("DbHelper : ", ("album cover :" + DatabaseUtils.dumpCursorToString(albumCursor)));
    boolean found = invitationCursor.getCount() > 0 || albumCursor.getCount() > 0;
    invitationCursor.close();
    albumCursor.close();
    return found;
  }

  /**
   * Compares the number of original=1 images with the number of all images in the album. Example:
   * 5 images with 4 originals gives false; an empty album gives 0 == 0, so true.
   */
  public final boolean areAllAlbumImagesOriginal(int albumId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor df2 = db.query("album_images", new String[]{"album_id"},
            "album_id=? AND original=?",
            new String[]{String.valueOf(albumId), String.valueOf(1)}, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(df2, "dbWritable.query(DBStati\u2026ing()), null, null, null)");
    int count1 = df2.getCount();
    SQLiteDatabase allDb = DbHelper.writableDb;
    if (allDb == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor df = allDb.query("album_images", new String[]{"album_id"}, "album_id=?",
            new String[]{String.valueOf(albumId)}, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(df, "dbWritable.query(DBStati\u2026ing()), null, null, null)");
    int count2 = df.getCount();
    return count1 == count2;
  }

  /**
   * First image_id with this image name; no match leaves the cursor before its first row and
   * getInt throws.
   */
  public final int getImageId(String imageName) {
    Intrinsics.checkParameterIsNotNull(imageName, "imageName");
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor df = db.query("album_images",
            new String[]{"image_id"},
            "image=?",
            new String[]{imageName}, null, null, null);
    df.moveToFirst();
    return df.getInt(df.getColumnIndex("image_id"));
  }

  /**
   * Counts the album's original=1 images: a count of 1 or 2 gives false, while 0 or 3 and above
   * gives true. For example 2 originals yield false and 3 yield true.
   */
  public final boolean isEligibleForViewAlbum(int albumId) {
    SQLiteDatabase db = DbHelper.readableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbReadable");
      throw null;
    }
    boolean eligible = true;
    Cursor cursor = db.query("album_images",
            new String[]{"image", "image_extension"},
            "album_id=? and original=?",
            new String[]{String.valueOf(albumId), "1"}, null, null,
            "name");
    Intrinsics.checkExpressionValueIsNotNull(cursor, "dbReadable.query(DBStati\u2026tatics.ALBUM_IMAGES_NAME)");
    int count = cursor.getCount();
    if (count == 2 || count == 1) {
      eligible = false;
    }
    AppLogger.Log2.log("DbHelper: ", "isEligibleForViewAlbum() " + eligible);
    return eligible;
  }

  /**
   * The argument is matched against events.random_id, not id. True when required_for_share is 0;
   * no matching event makes getInt throw.
   */
  public final boolean isShareAllowed(String eventId) {
    Intrinsics.checkParameterIsNotNull(eventId, "eventId");
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("events",
            new String[]{"required_for_share"},
            "random_id=?",
            new String[]{eventId}, null, null, null);
    cursor.moveToFirst();
    int requiredForShare = cursor.getInt(cursor.getColumnIndex("required_for_share"));
    return requiredForShare == 0;
  }

  /**
   * Builds AlbumsList(id, name, false) for each type 1 or 3 event whose events_delete_status is
   * "1", the same types getActiveEventsWithDetails selects with status 0.
   */
  public final ArrayList<AlbumsList> getEventAlbumList() {
    ArrayList<AlbumsList> albums = new ArrayList<>();
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("events", new String[]{"id", "event_name"},
            "(event_type=? OR event_type=?) AND events_delete_status =? ",
            new String[]{String.valueOf(1), String.valueOf(3), "1"}, null, null,null);

    if (cursor == null) {
      Intrinsics.throwNpe();
      throw null;
    }
    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
      do {
        int eventId = cursor.getInt(cursor.getColumnIndex("id"));
        String eventName = cursor.getString(cursor.getColumnIndex("event_name"));
        Intrinsics.checkExpressionValueIsNotNull(eventName,
                "cursorgetallDeltedEvents\u2026x(DBStatics.EVENTS_NAME))");
        albums.add(new AlbumsList(eventId, eventName, false));
      } while(cursor.moveToNext());
    }
    return albums;
  }

  /**
   * Counts the album's original=0 rows; true when there are none, which includes an empty album.
   */
  public final boolean hasNoOriginalAlbumImages(int albumId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("album_images", new String[]{"album_id"}, "album_id=? AND original=?",
            new String[]{String.valueOf(albumId), String.valueOf(0)}, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor, "dbWritable.query(DBStati\u2026ing()), null, null, null)");
    int count = cursor.getCount();
    cursor.close();
    return count == 0;
  }

  /**
   * Gives the same answer as hasNoOriginalAlbumImages; the limit of 1 stops at the first
   * original=0 row, so count is 0 or 1.
   */
  public final boolean hasNoOriginalImages(int albumId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("album_images",
            new String[]{"image"}, "original=? AND album_id=?",
            new String[]{String.valueOf(0), String.valueOf(albumId)}, null, null, null, String.valueOf(1));
    Intrinsics.checkExpressionValueIsNotNull(cursor, "dbWritable.query(DBStati\u2026null, null, 1.toString())");
    int count = cursor.getCount();
    cursor.close();
    return count <= 0;
  }

  /**
   * True when an album_images row with this primary key exists.
   */
  public final boolean hasAlbumImage(int imageId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor deviceImageCursor = db.query("album_images", new String[]{"image_id"}, "image_id=?",
            new String[]{String.valueOf(imageId)}, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(deviceImageCursor, "df");
    int count = deviceImageCursor.getCount();
    deviceImageCursor.close();
    return count > 0;
  }

  /**
   * True when the event has at least one video.
   */
  public final boolean hasVideos(int eventId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor videoCursor = db.query("videos", new String[]{"video_id"}, "video_event_id=?",
            new String[]{String.valueOf(eventId)}, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(videoCursor, "dbWritable.query(DBStati\u2026ing()), null, null, null)");
    int count = videoCursor.getCount();
    videoCursor.close();
    return count > 0;
  }

  /**
   * Any exception, including a null writableDb, is printed and answered false, so
   * updatePredesignedDeletedStatus then skips its update.
   */
  public final boolean hasPredesignedAlbumForEvent(int eventId) {
    try {
      SQLiteDatabase db = DbHelper.writableDb;
      if (db == null) {
        Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
        throw null;
      }
      Cursor cursor = db.query("p_albums",
              new String[]{"p_albums_event_id"},
              "p_albums_event_id=?",
              new String[]{String.valueOf(eventId)},
              null, null, null);
      Intrinsics.checkExpressionValueIsNotNull(cursor, "cursor");
      int count = cursor.getCount();
      cursor.close();
      return count > 0;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Ids of type-2 albums; on the first row when any exist, null if the query or guard throws.
   */
  public final Cursor getCustomAlbumIds() {
    Cursor cursor = null;
    try {
      SQLiteDatabase db = DbHelper.writableDb;
      if (db == null) {
        Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
        throw null;
      }
      cursor = db.query("albums", new String[]{"album_id"}, "album_type=?",
              new String[]{String.valueOf(2)}, null, null, null);
      if (cursor == null) {
        Intrinsics.throwNpe();
        throw null;
      }
      if (cursor.moveToFirst()) {
        return cursor;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return cursor;
  }

  /**
   * Ids of type-1 events, positioned on the first row when any exist, null if the query or guard
   * throws.
   */
  public final Cursor getType1EventIds() {
    Cursor cursor = null;
    try {
      SQLiteDatabase db = DbHelper.writableDb;
      if (db == null) {
        Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
        throw null;
      }
      cursor = db.query("events", new String[]{"id"}
              ,"event_type=?", new String[]{String.valueOf(1)}, null, null, null);
      if (cursor == null) {
        Intrinsics.throwNpe();
        throw null;
      }

      if (cursor.moveToFirst()) {
        return cursor;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return cursor;
  }

  /**
   * Same query as getType1EventIds but returned unpositioned, with failures thrown to the caller
   * rather than caught.
   */
  public final Cursor getType1Events() {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("events", new String[]{"id"}, "event_type=?", new String[]{String.valueOf(1)},
            null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor, "dbWritable.query(DBStati\u2026ing()), null, null, null)");
    return cursor;
  }

  /**
   * Demo predesigned albums (flag "1") with no type or deleted filter; on the first row when any
   * exist, null on failure.
   */
  public final Cursor getPredesignedAlbumsDemo() {
    Cursor cursor = null;
    try {
      SQLiteDatabase db = DbHelper.writableDb;
      if (db == null) {
        Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
        throw null;
      }
      cursor = db.query("p_albums",
              new String[]{"p_albums_id", "p_album_name", "p_album_date", "p_event_type", "p_cover_image_id", "p_album_type", "p_updated_at", "p_studio_name", "p_studio_district", "p_studio_logo", "status", "studio_id",
              "visible_status"}, "predesigned_album_is_demo_or_not=? ", new String[]{"1"},
              null, null, null, null);
      if (cursor == null) {
        Intrinsics.throwNpe();
        throw null;
      }
      if (cursor.moveToFirst()) {
        return cursor;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return cursor;
  }

  /**
   * True when the album has no image with both thumb=0 and original=0.
   */
  public final boolean hasNoThumbOriginals(int albumId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor noThumbCursor = db.query("album_images", new String[]{"album_id"},
            "album_id=? AND thumb=? AND original=?",
            new String[]{String.valueOf(albumId), String.valueOf(0), String.valueOf(0)}, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(noThumbCursor, "dbWritable.query(DBStati\u2026ing()), null, null, null)");
    int count = noThumbCursor.getCount();
    noThumbCursor.close();
    return count == 0;
  }

  /**
   * number_of_half_images defaults to 3 in the schema; any exception, including a missing album
   * row, gives 0.
   */
  public final int getHalfImageCount(int albumId) {
    try {
      SQLiteDatabase db = DbHelper.writableDb;
      if (db == null) {
        Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
        throw null;
      }

      Cursor cursor = db.query("albums",
              new String[]{"number_of_half_images"}, "album_id=?",
              new String[]{String.valueOf(albumId)}, null, null, null);
      cursor.moveToFirst();
      return cursor.getInt(cursor.getColumnIndex("number_of_half_images"));
    } catch (Exception e) {
      return 0;
    }
  }

  /**
   * Covers of predesigned albums with p_original bound to 0, returning name and id.
   */
  public final Cursor getPredesignedOriginalImageIds() {
    String MY_QUERY = "SELECT p_image,p_image_id FROM p_album_images a INNER JOIN p_albums b ON a.p_image_id=b.p_cover_image_id WHERE a.p_original=?";
    SQLiteDatabase db = DbHelper.readableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbReadable");
      throw null;
    }
    Cursor cursor = db.rawQuery(MY_QUERY, new String[]{String.valueOf(0)});
    Intrinsics.checkExpressionValueIsNotNull(cursor, "cursor");
    return cursor;
  }

  /**
   * The studio gallery's albums (type 3), each with its event's kind and studio, its sharing link
   * and its cover image's name.
   */
  public final Cursor fetchAlbumsCursor() {
    final String MY_QUERY = "SELECT a.album_id, a.album_name, a.album_type, a.updated_at, a.music, a.album_orientation_type,"
            + " a.album_image_size, b.event_category_name, b.studio_name, b.studio_district, b.url, b.passcode,"
            + " c.image, c.image_extension"
            + " FROM albums a LEFT JOIN events b ON a.event_id=b.id LEFT JOIN album_images c ON c.image_id=a.cover_image_id"
            + " WHERE a.album_type=?";
    // Uses readableDb without the guard the other readers apply, so an unopened database fails
    // here with NullPointerException. The LEFT JOINs keep albums that have no event or cover row;
    // their b. and c. columns then read as null.
    return readableDb.rawQuery(MY_QUERY, new String[]{String.valueOf(3)});
  }

  /**
   * id, type and updated_at of each type-3 album.
   */
  public final Cursor getTypeThreeAlbums() {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("albums",
            new String[]{"album_id", "album_type", "updated_at"}, "album_type=?",
            new String[]{String.valueOf(3)}, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbWritable.query(DBStati\u2026ing()), null, null, null)");
    return cursor;
  }

  /**
   * At most one cover image name of a type-3 album still flagged thumb=0; the LIMIT is in the SQL
   * rather than a query argument.
   */
  public final Cursor getThumbImagesOfTypeThree() {
        String MY_QUERY = "SELECT image FROM album_images a INNER JOIN albums b ON a.image_id=b.cover_image_id WHERE a.thumb=? and b.album_type=3 LIMIT 1";
        SQLiteDatabase db = readableDb;
        if (db == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dbReadable");
            throw null;
        }
        Cursor cursor = db.rawQuery(MY_QUERY, new String[]{String.valueOf(0)});
        Intrinsics.checkExpressionValueIsNotNull(cursor,
                "dbReadable.rawQuery(MY_Q\u2026Y, arrayOf(0.toString()))");
        return cursor;
    }

    /**
     * Ids of type-1 events whose download_after_or_before_login flag is 1.
     */
    public final Cursor getEventsPendingDownload() {
        SQLiteDatabase db = DbHelper.writableDb;
        if (db == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
            throw null;
        }
        Cursor cursor = db.query(
                "events",
                new String[]{"id"},
                "download_after_or_before_login=? and event_type=?",
                new String[]{String.valueOf(1), String.valueOf(1)},
                null,
                null, null);
        Intrinsics.checkExpressionValueIsNotNull(cursor, "query");
        return cursor;
    }

  /**
   * album_size defaults to 0 and is set by updateAlbumSize; a missing album makes getInt throw.
   */
  public final int getAlbumSize(int albumId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("albums", new String[]{"album_size"}, "album_id=?",
            new String[]{String.valueOf(albumId)}, null, null, null);
    cursor.moveToFirst();
    return cursor.getInt(cursor.getColumnIndex("album_size"));
  }

  /**
   * id, type and updated_at of every type-2 and type-4 album.
   */
  public final Cursor getCustomAndDemoAlbums() {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("albums",
            new String[]{"album_id", "album_type", "updated_at"}, "album_type=? OR album_type=? ",
            new String[]{String.valueOf(2), String.valueOf(4)}, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor,
            "dbWritable.query(DBStati\u2026ing()), null, null, null)");
    return cursor;
  }

  /**
   * Image names of one album, unsorted.
   */
  public final Cursor getAlbumImageNames(int albumId) {
  SQLiteDatabase db = DbHelper.writableDb;
  if (db == null) {
    Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
    throw null;
  }
  Cursor cursor = db.query("album_images", new String[]{"image"}, "album_id=?",
          new String[]{String.valueOf(albumId)}, null, null, null);
  Intrinsics.checkExpressionValueIsNotNull(cursor, "dbWritable.query(DBStati\u2026ing()), null, null, null)");
  return cursor;
}

  /**
   * thumb=0 images of one album with name, sorted by list_order; list_order is INTEGER, so 2 comes
   * before 10.
   */
  public final Cursor getAlbumImagesOrdered(int album_id) {
  SQLiteDatabase db = DbHelper.readableDb;
  if (db == null) {
    Intrinsics.throwUninitializedPropertyAccessException("dbReadable");
    throw null;
  }
  Cursor cursor = db.query("album_images",
          new String[]{"image", "image_extension", "name"}, "album_id=? and thumb=?",
          new String[]{String.valueOf(album_id), "0"}, null, null,
          "list_order");
  Intrinsics.checkExpressionValueIsNotNull(cursor, "dbReadable.query(DBStati\u2026.ALBUM_IMAGES_LIST_ORDER)");
  return cursor;
}

  /**
   * All images of the album, thumb flag ignored, sorted by list_order and including the list_order
   * value.
   */
  public final Cursor getAlbumImagesByListOrder(int albumId) {
  SQLiteDatabase db = DbHelper.writableDb;
  if (db == null) {
    Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
    throw null;
  }
  Cursor cursor = db.query("album_images",
          new String[]{"image", "image_extension", "name", "list_order"}, "album_id=?",
          new String[]{String.valueOf(albumId)}, null, null, "list_order");
  Intrinsics.checkExpressionValueIsNotNull(cursor, "dbWritable.query(DBStati\u2026.ALBUM_IMAGES_LIST_ORDER)");
  return cursor;
}

  /**
   * At most one image name with original=0 across all albums, in no fixed order.
   */
  public final Cursor getFirstNonOriginalImage() {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("album_images", new String[]{"image"}, "original=?", new String[]{String.valueOf(0)},
            null, null, null, String.valueOf(1));
    Intrinsics.checkExpressionValueIsNotNull(cursor, "dbWritable.query(DBStati\u2026null, null, 1.toString())");
    return cursor;
  }

  /**
   * id and event_name of each event_type row.
   */
  public final Cursor getEventTypes() {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("event_type", new String[]{"id", "event_name"}, null, null, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor, "dbWritable.query(DBStati\u2026, null, null, null, null)");
    return cursor;
  }

  // Always ends in a caught null-pointer failure and yields no cursor.
  public final Cursor getNullCursor() {
    try {
      Intrinsics.throwNpe();
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
    throw null;
  }

  /**
   * Walks every studio_random_url row of the event and returns the random_url of the last one
   * read, so with two rows it returns the second; no rows gives "". The String id is bound as
   * given.
   */
  public final String getStudioRandomUrl(String eventId) {
    Intrinsics.checkParameterIsNotNull(eventId, "eventId");
    AppLogger.Log2.log("EventID", String.valueOf(eventId));
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("studio_random_url", new String[]{"random_url"}, "event_id=? ",
            new String[]{eventId}, null, null, null);
    Intrinsics.checkExpressionValueIsNotNull(cursor, "cursor");
    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
      String randomUrl;
      do {
        AppLogger.Log2.log("InsideIf", cursor.getCount() + " ");
        randomUrl = cursor.getString(0);
        Intrinsics.checkExpressionValueIsNotNull(randomUrl, "cursor.getString(0)");
      } while (cursor.moveToNext());
      return randomUrl;
    }
    AppLogger.Log2.log("InsideElse", String.valueOf(cursor.getCount()));
    return "";
  }

  /**
   * Two lookups: the album's cover_image_id (a TEXT column, read as int), then that image's name
   * and extension joined into a file name. Any exception, such as a missing album or cover row,
   * gives "".
   */
  public final String getAlbumCoverImage(int albumId) {
    try {
      SQLiteDatabase db = DbHelper.writableDb;
      if (db == null) {
        Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
        throw null;
      }

      Cursor cursorAlbumCoverId = db.query("albums",
              new String[]{"cover_image_id"}, "album_id=?",
              new String[]{String.valueOf(albumId)}, null, null, null);
      cursorAlbumCoverId.moveToFirst();
      int cover_image_id = cursorAlbumCoverId.getInt(cursorAlbumCoverId.getColumnIndex("cover_image_id"));
      SQLiteDatabase imagesDb = DbHelper.writableDb;
      if (imagesDb == null) {
        Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
        throw null;
      }
      Cursor cursorAlbumCoverImage = imagesDb.query("album_images",
              new String[]{"image", "image_extension"},
              "image_id=?",
              new String[]{String.valueOf(cover_image_id)}, null, null, null);
      cursorAlbumCoverImage.moveToFirst();
      // Java string concatenation turns a null extension into the text "null", so an image "abc"
      // with no extension yields "abcnull".
      return cursorAlbumCoverImage.getString(cursorAlbumCoverImage.getColumnIndex("image"))
                 + cursorAlbumCoverImage.getString(cursorAlbumCoverImage.getColumnIndex("image_extension"));
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * Same two-step lookup through events.cover_image_id, but the first query sits outside the try:
   * a missing event throws to the caller, while a missing image row gives "".
   */
  public final String getEventCoverImage(int eventId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursorEventCoverId = db.query("events", new String[]{"cover_image_id"}, "id=?",
            new String[]{String.valueOf(eventId)}, null, null, null);
    cursorEventCoverId.moveToFirst();
    int cover_image_id = cursorEventCoverId.getInt(cursorEventCoverId.getColumnIndex("cover_image_id"));
    try {
      SQLiteDatabase imagesDb = DbHelper.writableDb;
      if (imagesDb == null) {
        Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
        throw null;
      }
      Cursor cursorEventCoverImage = imagesDb.query("album_images", new String[]{"image", "image_extension"},
              "image_id=?", new String[]{String.valueOf(cover_image_id)}, null, null, null);
      cursorEventCoverImage.moveToFirst();
      return cursorEventCoverImage.getString(cursorEventCoverImage.getColumnIndex("image"))
              + cursorEventCoverImage.getString(cursorEventCoverImage.getColumnIndex("image_extension"));
    } catch (Exception e) {
      return "";
    }
  }

  /** The number of the album's images (the album viewer logs it and weighs the free space by it). */
  public final long getImageCount(int albumId) {
    // queryNumEntries runs a COUNT query, so no rows are materialised in a cursor; an album with
    // no images gives 0.
    return DatabaseUtils.queryNumEntries(readableDb, "album_images", "album_id=?",
            new String[]{String.valueOf(albumId)});
  }

  /** The event's random id, which also names its folder of files on the studio's server; "" when unknown. */
  public final String getEventRandomId(int eventId) {
    Cursor cursor = readableDb.query("events", new String[]{"random_id"}, "id=?",
            new String[]{String.valueOf(eventId)}, null, null, null);
    try {
      // getString is called twice on the same row; a null random_id or no matching row both give
      // "".
      return cursor.moveToFirst() && cursor.getString(0) != null ? cursor.getString(0) : "";
    } finally {
      cursor.close();
    }
  }

  /**
   * Conflict code 5 is SQLiteDatabase.CONFLICT_REPLACE: a row with the same primary key is deleted
   * and this one inserted, so columns not put take their defaults. The other insert methods here
   * use the same code.
   */
  public final void insertEventType(int id, String eventName, int updatedAt) {
  Intrinsics.checkParameterIsNotNull(eventName, "eventName");
  SQLiteDatabase db = this.getWritableDatabase();
  ContentValues values = new ContentValues();
  values.put("id", id);
  values.put("event_name", eventName);
  values.put("updated_at", updatedAt);
  db.insertWithOnConflict("event_type", null, values, 5);
}

  /**
   * Replaces any social profile row with the same id.
   */
  public final void insertSocialProfile(int id, String type, String socialProfile) {
  Intrinsics.checkParameterIsNotNull(type, "type");
  Intrinsics.checkParameterIsNotNull(socialProfile, "socialProfile");
  SQLiteDatabase db = getWritableDatabase();
  ContentValues values = new ContentValues();
  values.put("id", id);
  values.put("social_profile_type", type);
  values.put("social_profile", socialProfile);
  db.insertWithOnConflict("social_profiles", null, values, 5);
  }

  /**
   * Replaces any contact_us row with the same id; getContactUsLastUpdatedAt later reads
   * last_updated_at back as text.
   */
  public final void insertContactUs(int id, String name, String website, int lastUpdatedAt) {
  Intrinsics.checkParameterIsNotNull(name, "name");
  Intrinsics.checkParameterIsNotNull(website, "website");
  SQLiteDatabase db = this.getWritableDatabase();
  ContentValues values = new ContentValues();
  values.put("id", id);
  values.put("name", name);
  values.put("website", website);
  values.put("last_updated_at", lastUpdatedAt);
  db.insertWithOnConflict("contact_us", null, values, 5);
}

  /**
   * last_updated_at is taken as a String because the column is TEXT in booked_Events_list;
   * getBookedEventsUpdatedAt returns it unchanged.
   */
  public final void insertBookedEvent(int id, String eventName, String date, String startTime, String endTime, String lastUpdatedAt) {
  Intrinsics.checkParameterIsNotNull(eventName, "eventName");
  Intrinsics.checkParameterIsNotNull(date, "date");
  Intrinsics.checkParameterIsNotNull(startTime, "startTime");
  Intrinsics.checkParameterIsNotNull(endTime, "endTime");
  Intrinsics.checkParameterIsNotNull(lastUpdatedAt, "lastUpdatedAt");
  SQLiteDatabase db = this.getWritableDatabase();
  ContentValues values = new ContentValues();
  values.put("id", id);
  values.put("name", eventName);
  values.put("date", date);
  values.put("start_time", startTime);
  values.put("end_time", endTime);
  values.put("last_updated_at", lastUpdatedAt);
  db.insertWithOnConflict("booked_Events_list", null, values, 5);
}

  /**
   * about_us has no primary key, so REPLACE never finds a conflict: each call adds a row, and
   * repeated calls with the same title accumulate duplicates.
   */
  public final void insertAboutUs(String title, String description) {
  Intrinsics.checkParameterIsNotNull(title, "title");
  Intrinsics.checkParameterIsNotNull(description, "description");
  SQLiteDatabase db = this.getWritableDatabase();
  ContentValues values = new ContentValues();
  values.put("title", title);
  values.put("description", description);
  db.insertWithOnConflict("about_us", null, values, 5);
  }

  /**
   * Replaces any address row with the same id; pincode is stored as an integer.
   */
  public final void insertAddress(int id, String street, String locality, String city, String district, String state, String country, int pincode) {
  Intrinsics.checkParameterIsNotNull(street, "street");
  Intrinsics.checkParameterIsNotNull(locality, "locality");
  Intrinsics.checkParameterIsNotNull(city, "city");
  Intrinsics.checkParameterIsNotNull(district, "district");
  Intrinsics.checkParameterIsNotNull(state, "state");
  Intrinsics.checkParameterIsNotNull(country, "country");
  SQLiteDatabase db = this.getWritableDatabase();
  ContentValues values = new ContentValues();
  values.put("id", id);
  values.put("street", street);
  values.put("locality", locality);
  values.put("city", city);
  values.put("district", district);
  values.put("state", state);
  values.put("country", country);
  values.put("pincode", pincode);
  db.insertWithOnConflict("address", null, values, 5);
}

  /**
   * Inserts or replaces an event, clearing the demo event first in most cases. The replace writes
   * a whole new row: already_viewed_count goes back to 0, and events_visible_status, which is not
   * put here, returns to its default 0.
   */
  public final void insertEventWithDeleteCheck(int eventId, String eventName, String categoryName, int cover_id, int type,
                        String eventRandomId, int passcode, String eventUrl, int lastUpdatedAt, String studioId,
                        String studioName, String studioCityName, String studioDistrictName, String studioLogo, int required_for_share,
                        int total_view_count, int download_status) {
    Intrinsics.checkParameterIsNotNull(eventName, "eventName");
    Intrinsics.checkParameterIsNotNull(categoryName, "categoryName");
    Intrinsics.checkParameterIsNotNull(eventRandomId, "eventRandomId");
    Intrinsics.checkParameterIsNotNull(eventUrl, "eventUrl");
    Intrinsics.checkParameterIsNotNull(studioId, "studioId");
    Intrinsics.checkParameterIsNotNull(studioName, "studioName");
    Intrinsics.checkParameterIsNotNull(studioCityName, "studioCityName");
    Intrinsics.checkParameterIsNotNull(studioDistrictName, "studioDistrictName");
    Intrinsics.checkParameterIsNotNull(studioLogo, "studioLogo");

    // A null context throws NullPointerException before any delete or insert happens.
    Context ctx = this.context;
    if (ctx == null) {
      Intrinsics.throwNpe();
      throw null;
    }
    // demoEventId comes from shared preferences; the clearing runs when the incoming event is not
    // that id and its type is not 2.
    int demoEventId = PreferenceHelper.SharedPrefsHelper.getInt(ctx, "demoEventId");
    if (demoEventId != eventId && type != 2) {
      // Files are deleted first because deleteEventFiles finds them through the album and event
      // rows that the deletes below remove. It also deletes the files of the demo event's
      // invitation images.
      this.deleteEventFiles();
      SQLiteDatabase demoDb = DbHelper.writableDb;
      if (demoDb == null) {
        Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
        throw null;
      }
      // The nested = subqueries remove the images of one album of one type-3 event only, while the
      // two deletes below key on demoEventId; the demo event's invitation_images and durations
      // rows are not deleted here.
      demoDb.execSQL("delete from album_images where album_id=(select album_id from " +
                        "albums where event_id=(select id from events where event_type=3))");
      SQLiteDatabase albumsDb = DbHelper.writableDb;
      if (albumsDb == null) {
        Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
        throw null;
      }
      albumsDb.delete("albums", "event_id=?", new String[]{String.valueOf(demoEventId)});
      SQLiteDatabase eventsDb = DbHelper.writableDb;
      if (eventsDb == null) {
        Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
        throw null;
      }
      eventsDb.delete("events", "id=?", new String[]{String.valueOf(demoEventId)});
    }

    SQLiteDatabase db = this.getWritableDatabase();
    ContentValues values = new ContentValues();

    values.put("id", eventId);
    values.put("event_name", eventName);
    values.put("event_category_name", categoryName);
    values.put("cover_image_id", cover_id);
    values.put("event_type", type);
    values.put("random_id", eventRandomId);
    values.put("passcode", passcode);
    values.put("url", eventUrl);
    values.put("last_updated_at", lastUpdatedAt);
    values.put("events_studio_id", studioId);
    values.put("studio_name", studioName);
    values.put("studio_city", studioCityName);
    values.put("studio_district", studioDistrictName);
    values.put("studio_logo", studioLogo);
    values.put("required_for_share", required_for_share);
    values.put("total_view_count", total_view_count);
    values.put("already_viewed_count", 0);
    values.put("download_after_or_before_login", download_status);
    // events_delete_status takes the old row's events_visible_status, read before the replace and
    // 0 for a new event, rather than any parameter.
    values.put("events_delete_status", this.getEventVisibleStatus(eventId));
    db.insertWithOnConflict("events", null, values, 5);
}

  /**
   * Same row layout as insertEventWithDeleteCheck but with no demo clearing, and it also stores
   * visibleStatus in events_visible_status.
   */
  public final void insertEvent(int id, String eventName, String categoryName, int cover_id, int type, String eventRandomId, int passcode, String eventUrl, String studioId, int lastUpdatedAt, String studioName, String studioCityName, String studioDistrictName, String studioLogo, int required_for_share, int total_view_count, int download_status, int visibleStatus) {
  Intrinsics.checkParameterIsNotNull(eventName, "eventName");
  Intrinsics.checkParameterIsNotNull(categoryName, "categoryName");
  Intrinsics.checkParameterIsNotNull(eventRandomId, "eventRandomId");
  Intrinsics.checkParameterIsNotNull(eventUrl, "eventUrl");
  Intrinsics.checkParameterIsNotNull(studioId, "studioId");
  Intrinsics.checkParameterIsNotNull(studioName, "studioName");
  Intrinsics.checkParameterIsNotNull(studioCityName, "studioCityName");
  Intrinsics.checkParameterIsNotNull(studioDistrictName, "studioDistrictName");
  Intrinsics.checkParameterIsNotNull(studioLogo, "studioLogo");
  SQLiteDatabase db = this.getWritableDatabase();
  ContentValues values = new ContentValues();
  values.put("id", id);
  values.put("event_name", eventName);
  values.put("event_category_name", categoryName);
  values.put("cover_image_id", cover_id);
  values.put("event_type", type);
  values.put("random_id", eventRandomId);
  values.put("passcode", passcode);
  values.put("url", eventUrl);
  values.put("events_studio_id", studioId);
  values.put("studio_name", studioName);
  values.put("studio_city", studioCityName);
  values.put("studio_district", studioDistrictName);
  values.put("studio_logo", studioLogo);
  values.put("required_for_share", required_for_share);
  values.put("total_view_count", total_view_count);
  values.put("already_viewed_count", 0);
  values.put("download_after_or_before_login", download_status);
  values.put("events_visible_status", visibleStatus);
  // As in insertEventWithDeleteCheck, this reads the stored visible status before the replace:
  // with a stored 1 and a new visibleStatus of 0, the row gets delete status 1 and visible status
  // 0.
  values.put("events_delete_status", this.getEventVisibleStatus(id));
  db.insertWithOnConflict("events", null, values, 5);
}

  /**
   * Replaces any country_codes row with the same id, including its short code.
   */
  public final void insertCountryCode(int id, String countryName, String countryCode, String countryShortCode) {
  Intrinsics.checkParameterIsNotNull(countryName, "countryName");
  Intrinsics.checkParameterIsNotNull(countryCode, "countryCode");
  Intrinsics.checkParameterIsNotNull(countryShortCode, "countryShortCode");
  SQLiteDatabase db = this.getWritableDatabase();
  ContentValues values = new ContentValues();
  values.put("id", id);
  values.put("country_name", countryName);
  values.put("country_code", countryCode);
  values.put("country_short_code", countryShortCode);
  db.insertWithOnConflict("country_codes", null, values, 5);
  }

  /**
   * Replaces any phone row with the same id.
   */
  public final void insertPhone(int id, String phoneNumber) {
  Intrinsics.checkParameterIsNotNull(phoneNumber, "phoneNumber");
  SQLiteDatabase db = this.getWritableDatabase();
  ContentValues values = new ContentValues();
  values.put("id", id);
  values.put("phone_number", phoneNumber);
  db.insertWithOnConflict("phone", null, values, 5);
}

  /**
   * Replaces any email row with the same id.
   */
  public final void insertEmail(int id, String emailAddress) {
  Intrinsics.checkParameterIsNotNull(emailAddress, "emailAddress");
  SQLiteDatabase db = this.getWritableDatabase();
  ContentValues values = new ContentValues();
  values.put("id", id);
  values.put("email_address", emailAddress);
  db.insertWithOnConflict("email", null, values, 5);
}

  /**
   * Whenever a type-4 album exists, clears type-4 albums before inserting, whatever type is being
   * inserted, so a newly inserted type-4 album is the only one left. The replace then resets
   * number_of_half_images to 3 and album_size to 0 for this album_id.
   */
  public final void insertAlbum(int albumId, int eventId, String albumName, int coverImageId, int albumType, String music, int updatedAt, String orientationType, String albumSize) {
  Intrinsics.checkParameterIsNotNull(albumName, "albumName");
  Intrinsics.checkParameterIsNotNull(music, "music");
  Intrinsics.checkParameterIsNotNull(orientationType, "orientationType");
  Intrinsics.checkParameterIsNotNull(albumSize, "albumSize");
  if (hasDemoAlbum()) {
    // This runs before the row deletes because it reads image names from album_images. It walks
    // the album_images rows of the type-4 albums.
    deleteDemoAlbumFiles();
    SQLiteDatabase imagesDb = DbHelper.writableDb;
    if (imagesDb == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    // album_id= with a scalar subquery covers only the first type-4 album SQLite returns, while
    // the albums delete below removes all of them; deleteDemoAlbumFiles above used IN and so
    // covered every one.
    imagesDb.execSQL("DELETE  FROM album_images where album_id= (SELECT album_id FROM albums where album_type=4)");
    SQLiteDatabase albumsDb = DbHelper.writableDb;
    if (albumsDb == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    albumsDb.delete("albums", "album_type=?", new String[]{String.valueOf(4)});
  }
  SQLiteDatabase db = getWritableDatabase();
  ContentValues values = new ContentValues();
  values.put("album_id", albumId);
  values.put("event_id", eventId);
  values.put("album_name", albumName);
  values.put("cover_image_id", coverImageId);
  values.put("album_type", albumType);
  values.put("music", music);
  values.put("updated_at", updatedAt);
  values.put("album_orientation_type", orientationType);
  values.put("album_image_size", albumSize);
  db.insertWithOnConflict("albums", null, values, 5);
}

  /**
   * Writes one album image in its own transaction, committed by setTransactionSuccessful before
   * endTransaction. Replacing an existing image_id resets original_url and thumb_url to their
   * default '0', so a re-insert drops any stored URLs.
   */
  public final void insertAlbumImage(int imageId, int albumId, String name, String image_url, String imageExtension, int thumb, int original, int listOrder) {
  Intrinsics.checkParameterIsNotNull(name, "name");
  Intrinsics.checkParameterIsNotNull(image_url, "image_url");
  Intrinsics.checkParameterIsNotNull(imageExtension, "imageExtension");
  SQLiteDatabase db = this.getWritableDatabase();
  db.beginTransaction();
  ContentValues values = new ContentValues();
  values.put("image_id", imageId);
  values.put("album_id", albumId);
  values.put("name", name);
  values.put("image", image_url);
  values.put("image_extension", imageExtension);
  values.put("thumb", thumb);
  values.put("original", original);
  values.put("list_order", listOrder);
  db.insertWithOnConflict("album_images", null, values, 5);
  db.setTransactionSuccessful();
  db.endTransaction();
}

  /**
   * Keyed by image_id; invitation_id can repeat, so one invitation can hold several images.
   * original_url and thumb_url are not written and stay null.
   */
  public final void insertInvitationImage(int invitationId, int eventId, String invitationName, int imageId, String imageName, String imageUrl,  String imageExtension, int thumb, int original) {
  Intrinsics.checkParameterIsNotNull(invitationName, "invitationName");
  Intrinsics.checkParameterIsNotNull(imageName, "imageName");
  Intrinsics.checkParameterIsNotNull(imageUrl, "imageUrl");
  Intrinsics.checkParameterIsNotNull(imageExtension, "imageExtension");
  SQLiteDatabase db = this.getWritableDatabase();
  ContentValues values = new ContentValues();
  values.put("invitation_id", invitationId);
  values.put("event_id", eventId);
  values.put("invitation_name", invitationName);
  values.put("image_id", imageId);
  values.put("name", imageName);
  values.put("image", imageUrl);
  values.put("image_extension", imageExtension);
  values.put("thumb", thumb);
  values.put("original", original);
  db.insertWithOnConflict("invitation_images", null, values, 5);
}

  /**
   * Replaces any video with the same video_id; the event key goes into video_event_id.
   */
  public final void insertVideo(int videoId, int eventId, String videoName, String videoUrl) {
  Intrinsics.checkParameterIsNotNull(videoName, "videoName");
  Intrinsics.checkParameterIsNotNull(videoUrl, "videoUrl");
  SQLiteDatabase db = this.getWritableDatabase();
  ContentValues values = new ContentValues();
  values.put("video_id", videoId);
  values.put("video_event_id", eventId);
  values.put("video_name", videoName);
  values.put("video_url", videoUrl);
  db.insertWithOnConflict("videos", null, values, 5);
}

  /**
   * Replaces any duration with the same duration_id; date is stored in durations_date.
   */
  public final void insertEventDuration(int durationId, int event_id, String name, String date, String startTime, String endTime, String street, String locality, String city, String district, String state, String country, int pincode) {
  Intrinsics.checkParameterIsNotNull(name, "name");
  Intrinsics.checkParameterIsNotNull(date, "date");
  Intrinsics.checkParameterIsNotNull(startTime, "startTime");
  Intrinsics.checkParameterIsNotNull(endTime, "endTime");
  Intrinsics.checkParameterIsNotNull(street, "street");
  Intrinsics.checkParameterIsNotNull(locality, "locality");
  Intrinsics.checkParameterIsNotNull(city, "city");
  Intrinsics.checkParameterIsNotNull(district, "district");
  Intrinsics.checkParameterIsNotNull(state, "state");
  Intrinsics.checkParameterIsNotNull(country, "country");
  SQLiteDatabase db = this.getWritableDatabase();
  ContentValues values = new ContentValues();
  values.put("duration_id", durationId);
  values.put("event_id", event_id);
  values.put("name", name);
  values.put("durations_date", date);
  values.put("start_time", startTime);
  values.put("end_time", endTime);
  values.put("street", street);
  values.put("locality", locality);
  values.put("city", city);
  values.put("district", district);
  values.put("state", state);
  values.put("country", country);
  values.put("pincode", pincode);
  db.insertWithOnConflict("durations", null, values, 5);
}

  /**
   * Replaces any sub-category with the same id; getSubCategories reads these back by event.
   */
  public final void insertSubCategory(int id, int event_id, String subCategoryName) {
    Intrinsics.checkParameterIsNotNull(subCategoryName, "subCategoryName");
    SQLiteDatabase db = this.getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("id", id);
    values.put("event_id", event_id);
    values.put("sub_category_name", subCategoryName);
    db.insertWithOnConflict("event_sub_category", null, values, 5);
  }

  /**
   * This deletes the files of the type-3 event's album images and invitation images. Each
   * file name is image plus extension, resolved under the main folder of the external files
   * directory.
   */
  public final void deleteEventFiles() {
    // The catch of Throwable lets the checked IOException from getCanonicalFile be rethrown
    // unchanged through sneakyThrow without a throws clause.
    try {
        // getDemoEventImages covers one album of one type-3 event; see the note on its query.
        Cursor cursor = this.getDemoEventImages();
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                String fileName = cursor.getString(0) + cursor.getString(1);
                // With a null context both path parts become the text "null", giving the relative
                // path "null/null".
                File externalFilesDir = this.context != null ? this.context.getExternalFilesDir(null) : null;
                String folderPath = new StringBuilder()
                        .append(externalFilesDir != null ? externalFilesDir.toString() : null)
                        .append("/")
                        .append(this.context != null ? this.context.getString(R.string.main_folder_name) : null)
                        .toString();
                File file = new File(folderPath, fileName);
                // Three attempts: a direct delete, then the canonical path, then
                // Context.deleteFile, which removes a file of the same name from the app's private
                // files directory rather than this folder.
                if (file.delete()) {
                    AppLogger.Log2.log("DbHelper demoalbum:", "1 : " + fileName + " original deleted");
                }
                if (file.exists()) {
                    file.getCanonicalFile().delete();
                    if (file.exists() && this.context != null) {
                        this.context.deleteFile(file.getName());
                    }
                }
            } while (cursor.moveToNext());
        }
        SQLiteDatabase db = DbHelper.writableDb;
        if (db == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
            throw null;
        }
        // The same scalar subquery on events limits this to the invitation images of the first
        // type-3 event SQLite returns.
        Cursor invitationCursor = db.rawQuery("select image,image_extension from invitation_images" +
                " where event_id=(select id from events where event_type=3)", null);
        if(invitationCursor.getCount() > 0 && invitationCursor.moveToFirst()){
            do{
                String fileName = invitationCursor.getString(0) + invitationCursor.getString(1);
                File externalFilesDir = this.context != null ? this.context.getExternalFilesDir(null) : null;
                String folderPath = new StringBuilder()
                        .append(externalFilesDir != null ? externalFilesDir.toString() : null)
                        .append("/")
                        .append(this.context != null ? this.context.getString(R.string.main_folder_name) : null)
                        .toString();
                File file = new File(folderPath, fileName);
                if (file.delete()) {
                    AppLogger.Log2.log("DbHelper demoalbum:", "1 : " + fileName + " original deleted");
                }
                if (file.exists()) {
                    file.getCanonicalFile().delete();
                    if (file.exists() && this.context != null) {
                        this.context.deleteFile(file.getName());
                    }
                }
            } while (invitationCursor.moveToNext());
        }
    } catch (Throwable throwable) {
        throw sneakyThrow(throwable);
    }
}

  /**
   * Removes a fixed list of shared-preference keys plus the two keys AppConfig.keys supplies; it
   * is private and called from onUpgrade only. A null context throws NullPointerException before
   * any key is removed.
   */
  private final void clearUserPrefs() {
    Context ctx = this.context;
    if (ctx == null) {
      Intrinsics.throwNpe();
      throw null;
    }
    PreferenceHelper.SharedPrefsHelper.remove(ctx, "user_email");
    PreferenceHelper.SharedPrefsHelper.remove(ctx, "user_name");
    PreferenceHelper.SharedPrefsHelper.remove(ctx, "phone_number");
    PreferenceHelper.SharedPrefsHelper.remove(ctx, "profile_url");
    PreferenceHelper.SharedPrefsHelper.remove(ctx, "gender");
    PreferenceHelper.SharedPrefsHelper.remove(ctx, "pre_designed_album_exist_or_not");
    PreferenceHelper.SharedPrefsHelper.remove(ctx, "isDownloadPredesignedAlbum");
    PreferenceHelper.SharedPrefsHelper.remove(ctx, "access_token");
    PreferenceHelper.SharedPrefsHelper.remove(ctx, "refresh_token");
    PreferenceHelper.SharedPrefsHelper.remove(ctx, "isUserLogin");
    PreferenceHelper.SharedPrefsHelper.remove(ctx, "isSendAlbumIds");
    PreferenceHelper.SharedPrefsHelper.remove(ctx, "isGetUserAlbums");
    PreferenceHelper.SharedPrefsHelper.remove(ctx, "numberOfCompletedAlbums");
    PreferenceHelper.SharedPrefsHelper.remove(ctx, "numberOfPredesignedAlbum");
    PreferenceHelper.SharedPrefsHelper.remove(ctx, "profileLastUpdatedAt");
    PreferenceHelper.SharedPrefsHelper.remove(ctx, "userAlbumIds");
    PreferenceHelper.SharedPrefsHelper.remove(ctx, "albumUrlFromPlayStore");
    PreferenceHelper.SharedPrefsHelper.remove(ctx, "passcodeFromPlayStore");
    PreferenceHelper.SharedPrefsHelper.remove(ctx, AppConfig.keys.getKeyA());
    PreferenceHelper.SharedPrefsHelper.remove(ctx, AppConfig.keys.getKeyB());
    PreferenceHelper.SharedPrefsHelper.remove(ctx, "imageNameFirst");
    PreferenceHelper.SharedPrefsHelper.remove(ctx, "imageNameSecond");
    PreferenceHelper.SharedPrefsHelper.remove(ctx, "intro_showcaseview_in_select_album_fragment");
    PreferenceHelper.SharedPrefsHelper.remove(ctx, "intro_showcaseview_in_reject_album_fragment");
    PreferenceHelper.SharedPrefsHelper.remove(ctx, "intro_showcaseview_in_wait_album_fragment");
    PreferenceHelper.SharedPrefsHelper.remove(ctx, "eventShortUrlFromSplash");
    PreferenceHelper.SharedPrefsHelper.remove(ctx, "eventUrlFromSplash");
    PreferenceHelper.SharedPrefsHelper.remove(ctx, "eventUrlPwFromSplash");
    PreferenceHelper.SharedPrefsHelper.remove(ctx, "profile_id");
    PreferenceHelper.SharedPrefsHelper.remove(ctx, "name");
  }

  /**
   * Removes the one preference key for the completed-album guide; a null context throws
   * NullPointerException.
   */
  public final void clearCompletedAlbumGuide() {
    Context ctx = this.context;
    if (ctx == null) {
      Intrinsics.throwNpe();
      throw null;
    }
    PreferenceHelper.SharedPrefsHelper.remove(ctx, "guideView_completed_album_bottom");
  }

  /**
   * Files go first because deleteAlbumFiles finds their names in album_images, which the first
   * delete below removes; then the album's image rows and the album row follow.
   */
  public final void deleteAlbumData(int album_id) {
    this.deleteAlbumFiles(album_id);
    SQLiteDatabase db = this.getWritableDatabase();
    db.delete("album_images", "album_id=?", new String[]{String.valueOf(album_id)});
    db.delete("albums", "album_id=?", new String[]{String.valueOf(album_id)});
}

  /**
   * For each image of the album, deletes image plus extension from the main folder with the same
   * three attempts as deleteEventFiles; no rows are touched.
   */
  public final void deleteAlbumFiles(int albumId) {
    try {
        SQLiteDatabase db = DbHelper.writableDb;
        if (db == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
            throw null;
        }
        Cursor cursor = db.query("album_images", new String[]{"image", "image_extension"}, "album_id=?",
                new String[]{String.valueOf(albumId)}, null, null, null);
        Intrinsics.checkExpressionValueIsNotNull(cursor, "cursor");
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                String fileName = cursor.getString(0) + cursor.getString(1);
                File externalFilesDir = this.context != null ? this.context.getExternalFilesDir(null) : null;
                String folderPath = new StringBuilder()
                        .append(externalFilesDir != null ? externalFilesDir.toString() : null)
                        .append("/")
                        .append(this.context != null ? this.context.getString(R.string.main_folder_name) : null)
                        .toString();
                File file = new File(folderPath, fileName);
                if (file.delete()) {
                    AppLogger.Log2.log("DbHelper demoalbum:", "1 : " + fileName + " original deleted");
                }
                if (file.exists()) {
                    file.getCanonicalFile().delete();
                    if (file.exists() && this.context != null) {
                        this.context.deleteFile(file.getName());
                    }
                }
            } while(cursor.moveToNext());
        }
    } catch (Throwable throwable) {
        throw sneakyThrow(throwable);
    }
}

  /**
   * Sets last_updated_at to 0 for the event; an id with no row updates nothing.
   */
  public final void resetEventLastUpdated(int event_id) {
    ContentValues values = new ContentValues();
    values.put("last_updated_at", 0);
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    db.update("events", values, "id=?", new String[]{String.valueOf(event_id)});
  }

  /**
   * Renames the event row with this id; no row, no change.
   */
  public final void updateEventName(int eventId, String eventName) {
    Intrinsics.checkParameterIsNotNull(eventName, "eventName");
    ContentValues values = new ContentValues();
    values.put("event_name", eventName);
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    db.update("events", values, "id=?", new String[]{String.valueOf(eventId)});
  }

  /**
   * Stores the given last_updated_at on the event row, the value getEventLastUpdatedAt returns.
   */
  public final void updateEventLastUpdated(int event_id, int last_updated_at) {
    ContentValues values = new ContentValues();
    values.put("last_updated_at", last_updated_at);
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    db.update("events", values, "id=?", new String[]{String.valueOf(event_id)});
  }

  /**
   * Writes events_delete_status, the column getActiveEventsWithDetails and getEventAlbumList
   * filter on.
   */
  public final void updateEventDeleteStatus(int eventId, int delete_status) {
    ContentValues values = new ContentValues();
    values.put("events_delete_status", delete_status);
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    db.update("events", values, "id=?", new String[]{String.valueOf(eventId)});
  }

  /**
   * Writes events_visible_status, which the insert methods copy into events_delete_status on their
   * next replace of this event.
   */
  public final void updateEventVisibleStatus(int eventId, int visible_status) {
    ContentValues values = new ContentValues();
    values.put("events_visible_status", visible_status);
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    db.update("events", values, "id=?", new String[]{String.valueOf(eventId)});
  }

  /**
   * Updates name and updated_at together for one album.
   */
  public final void updateAlbumNameAndTime(int albumId, String albumName, int albumUpdatedAt) {
    Intrinsics.checkParameterIsNotNull(albumName, "albumName");
    ContentValues values = new ContentValues();
    values.put("album_name", albumName);
    values.put("updated_at", albumUpdatedAt);
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    db.update("albums", values, "album_id=?", new String[]{String.valueOf(albumId)});
  }

  /**
   * Parameter order is size first, then album id.
   */
  public final void updateAlbumSize(int size, int albumId) {
    ContentValues values = new ContentValues();
    values.put("album_size", size);
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    db.update("albums", values, "album_id=?", new String[]{String.valueOf(albumId)});
  }

  /**
   * Matches by image name, so every row sharing that name gets the new thumb flag.
   */
  public final void updateAlbumImageThumb(int thumb, String url) {
    Intrinsics.checkParameterIsNotNull(url, "url");
    ContentValues values = new ContentValues();
    values.put("thumb", thumb);
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    db.update("album_images", values, "image=?", new String[]{url});
  }

  /**
   * Performs the same update as updateAlbumImageThumb.
   */
  public final void setAlbumImageThumb(int thumb, String url) {
    Intrinsics.checkParameterIsNotNull(url, "url");
    ContentValues values = new ContentValues();
    values.put("thumb", thumb);
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    db.update("album_images", values, "image=?", new String[]{url});
  }

  /**
   * Sets the original flag on every album_images row with this image name.
   */
  public final void updateAlbumImageOriginal(int original, String url) {
    Intrinsics.checkParameterIsNotNull(url, "url");
    ContentValues values = new ContentValues();
    values.put("original", original);
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    db.update("album_images", values, "image=?", new String[]{url});
  }

  /**
   * Stores both URLs by image_id; from then on getOriginalUrl and isTemporaryUrlAvailable no
   * longer see the default '0' for that image, unless "0" is itself passed.
   */
  public final void updateImageUrls(int imageId, String originalUrl, String thumbUrl) {
    Intrinsics.checkParameterIsNotNull(originalUrl, "originalUrl");
    Intrinsics.checkParameterIsNotNull(thumbUrl, "thumbUrl");
    ContentValues values = new ContentValues();
    values.put("original_url", originalUrl);
    values.put("thumb_url", thumbUrl);
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    db.update("album_images", values, "image_id=?", new String[]{String.valueOf(imageId)});
  }

  /**
   * Sets the original flag on every invitation image row with this image name.
   */
  public final void updateInvitationOriginalFlag(int original, String url) {
    Intrinsics.checkParameterIsNotNull(url, "url");
    ContentValues values = new ContentValues();
    values.put("original", original);
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    db.update("invitation_images", values, "image=?", new String[]{url});
}

  /**
   * thumbUrl must be non-null, but only original_url is written, by image_id.
   */
  public final void updateInvitationOriginalUrl(int imageId, String originalUrl, String thumbUrl) {
    Intrinsics.checkParameterIsNotNull(originalUrl, "originalUrl");
    Intrinsics.checkParameterIsNotNull(thumbUrl, "thumbUrl");
    ContentValues values = new ContentValues();
    values.put("original_url", originalUrl);
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    db.update("invitation_images", values, "image_id=?", new String[]{String.valueOf(imageId)});
}

  /**
   * Sets deleted_status on every predesigned album of the event, but only when
   * hasPredesignedAlbumForEvent finds one; getPredesignedAlbums then excludes rows whose status is
   * not 0.
   */
  public final void updatePredesignedDeletedStatus(int eventId, int delete_status) {
    ContentValues values = new ContentValues();
    if (hasPredesignedAlbumForEvent(eventId)) {
      AppLogger.Log2.log("SettingsFragment--:", (delete_status + " -- " + eventId));
      values.put("deleted_status", delete_status);
      SQLiteDatabase db = DbHelper.writableDb;
      if (db == null) {
        Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
        throw null;
      }
      db.update("p_albums", values, "p_albums_event_id=?", new String[]{String.valueOf(eventId)});
    }
}

  /**
   * Sets p_original on every predesigned image row with this name.
   */
  public final void updatePredesignedOriginalFlag(int original, String url) {
    Intrinsics.checkParameterIsNotNull(url, "url");
    ContentValues values = new ContentValues();
    values.put("p_original", original);
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    db.update("p_album_images", values, "p_image=?", new String[]{url});
  }

  /**
   * Stores both URLs of one predesigned image by p_image_id.
   */
  public final void updatePredesignedImageUrl(int imageId, String originalUrl, String thumbUrl) {
    Intrinsics.checkParameterIsNotNull(originalUrl, "originalUrl");
    Intrinsics.checkParameterIsNotNull(thumbUrl, "thumbUrl");
    ContentValues values = new ContentValues();
    values.put("original_url", originalUrl);
    values.put("thumb_url", thumbUrl);
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    db.update("p_album_images", values, "p_image_id=?", new String[]{String.valueOf(imageId)});
  }

  /**
   * Removes the event's downloadable_images entry; since event_id is that table's key, there is at
   * most one.
   */
  public final void deleteDownloadableImages(int eventId) {
    SQLiteDatabase db = this.getWritableDatabase();
    db.delete("downloadable_images", "event_id=?", new String[]{String.valueOf(eventId)});
  }

  /**
   * downloadable_images is keyed by event_id, so each event keeps one entry: inserting (5, "a")
   * and then (5, "b") leaves only "b".
   */
  public final void insertDownloadableImage(int eventId, String name) {
    Intrinsics.checkParameterIsNotNull(name, "name");
    SQLiteDatabase db = this.getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("event_id", eventId);
    values.put("event_image", name);
    db.insertWithOnConflict("downloadable_images", null, values, 5);
}

  /**
   * Every downloadable image entry; on the first row when any exist, null if the query or guard
   * throws.
   */
  public final Cursor getDownloadableImages() {
    Cursor cursor = null;
    try {
      SQLiteDatabase db = DbHelper.writableDb;
      if (db == null) {
        Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
        throw null;
      }
      cursor = db.query("downloadable_images",
              new String[]{"event_id", "event_image"},
              null, null,
              null, null,
              null);
      if (cursor == null) {
        Intrinsics.throwNpe();
        throw null;
      }

      if (cursor.moveToFirst()) {
        return cursor;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return cursor;
  }

    /**
     * image_urls is the primary key, so the table acts as a set: re-inserting a URL replaces the
     * row with an identical one.
     */
    public final void insertDownloadedImageUrl(String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        ContentValues values = new ContentValues();
        values.put("image_urls", url);
        SQLiteDatabase db = DbHelper.writableDb;
        if (db == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
            throw null;
        }
        db.insertWithOnConflict("downloaded_images", null, values, 5);
    }

  /**
   * Deletes rows only; the files stay on disk, unlike deleteAlbumData.
   */
  public final void deleteAlbumImages(int albumId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    db.delete("album_images", "album_id=?", new String[]{String.valueOf(albumId)});
  }

  /**
   * Deletes one album image row by primary key, leaving its file.
   */
  public final void deleteAlbumImageById(int imageId) {
  SQLiteDatabase db = getWritableDatabase();
  db.delete("album_images", "image_id=?", new String[]{String.valueOf(imageId)});
}

  /**
   * Does the same delete as deleteAlbumImageById.
   */
  public final void deleteAlbumImageByImageId(int imageId) {
  SQLiteDatabase db = getWritableDatabase();
  db.delete("album_images", "image_id=?", new String[]{String.valueOf(imageId)});
}

  /**
   * Deletes one duration row by its key.
   */
  public final void deleteDuration(int durationId) {
  SQLiteDatabase db = this.getWritableDatabase();
  db.delete("durations", "duration_id=?", new String[]{String.valueOf(durationId)});
}

  /**
   * Renames every image row of the invitation, since they share invitation_id.
   */
  public final void updateInvitationName(int id, String name) {
    Intrinsics.checkParameterIsNotNull(name, "name");
    ContentValues values = new ContentValues();
    values.put("invitation_name", name);
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    db.update("invitation_images", values, "invitation_id=?", new String[]{String.valueOf(id)});
  }

 /**
  * Deletes one video row by its key.
  */
 public final void deleteVideo(int videoId) {
       SQLiteDatabase db = this.getWritableDatabase();
       db.delete("videos", "video_id=?", new String[]{String.valueOf(videoId)});
  }

    /**
     * invitation_images is keyed by image_id, so this removes one image row.
     */
    public final void deleteInvitationImage(int imageId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("invitation_images", "image_id=?", new String[]{String.valueOf(imageId)});
    }

  /**
   * Deletes one predesigned image row by p_image_id.
   */
  public final void deletePredesignedImage(int imageId) {
    SQLiteDatabase db = this.getWritableDatabase();
    db.delete("p_album_images", "p_image_id=?",  new String[]{String.valueOf(imageId)});
  }

  /**
   * Deletes every image row of one predesigned album, not the album row itself.
   */
  public final void deletePredesignedAlbumImages(int albumId) {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    db.delete("p_album_images", "p_album_id=?", new String[]{String.valueOf(albumId)});
  }

  /**
   * For every album_images row of a type-4 album, this deletes the bare image name, with no extension appended, from
   * the thumb subfolder and then from the main folder.
   */
  public final void deleteDemoAlbumFiles() {
    // The catch of Throwable rethrows the checked IOException from getCanonicalFile unchanged
    // through sneakyThrow.
    try {
        SQLiteDatabase db = DbHelper.writableDb;
        if (db == null) {
            Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
            throw null;
        }
        Cursor cursor = db.rawQuery("SELECT image FROM album_images WHERE album_id IN " +
                "(SELECT album_id FROM albums WHERE album_type=4)", null);
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            // i numbers successful thumb deletes in the log; it advances only when a thumb delete
            // succeeds.
            int i = 1;
            do {
                String fileName = cursor.getString(0);
                File externalFilesDir = this.context != null ? this.context.getExternalFilesDir(null) : null;
                String thumbFolderPath = new StringBuilder()
                        .append(externalFilesDir != null ? externalFilesDir.toString() : null)
                        .append("/")
                        .append(this.context != null ? this.context.getString(R.string.main_folder_name) : null)
                        .append("/")
                        .append(this.context != null ? this.context.getString(R.string.thumb_folder_name) : null)
                        .toString();
                File thumb = new File(thumbFolderPath, fileName);
                if (thumb.delete()) {
                    AppLogger.Log2.log("DbHelper demoalbum:", (i + " : " + fileName + " thumb deleted"));
                    ++i;
                }

                if (thumb.exists()) {
                    thumb.getCanonicalFile().delete();
                    if (thumb.exists() && this.context != null) {
                        this.context.deleteFile(thumb.getName());
                    }
                }
                // The original is looked for under the same bare name in the main folder, after
                // the thumb subfolder.
                File originalFilesDir = this.context != null ? this.context.getExternalFilesDir(null) : null;
                String folderPath = new StringBuilder()
                        .append(originalFilesDir != null ? originalFilesDir.toString() : null)
                        .append("/")
                        .append(this.context != null ? this.context.getString(R.string.main_folder_name) : null)
                        .toString();
                File original = new File(folderPath, fileName);
                if (original.delete()) {
                    AppLogger.Log2.log("DbHelper demoalbum:", (i + " : " + fileName + " original deleted"));
                }
                if (original.exists()) {
                    original.getCanonicalFile().delete();
                    if (original.exists() && this.context != null) {
                        this.context.deleteFile(original.getName());
                    }
                }
            } while(cursor.moveToNext());
        }

    } catch (Throwable throwable) {
        throw sneakyThrow(throwable);
    }
  }

  /**
   * Image names of all album images sorted by name across albums.
   */
  public final Cursor getAllAlbumImageNames() {
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("album_images", new String[]{"image"}, null, null, null, null, "name");
    Intrinsics.checkExpressionValueIsNotNull(cursor, "dbWritable.query(DBStati\u2026tatics.ALBUM_IMAGES_NAME)");
    return cursor;
  }

  /**
   * Empties downloadable_images completely.
   */
  public final void clearDownloadableImages() {
    SQLiteDatabase db = this.getWritableDatabase();
    db.delete("downloadable_images", null, null);
}

  /**
   * Selects all columns just to count rows; any exception gives false.
   */
  public final boolean hasImagesInAlbum(int albumId) {
    try {
      SQLiteDatabase db = DbHelper.writableDb;
      if (db == null) {
        Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
        throw null;
      }
      Cursor df = db.query(
              "album_images", null,
              "album_id=?", new String[]{
              String.valueOf(albumId)}, null, null, null
      );
      Intrinsics.checkExpressionValueIsNotNull(df, "df");
      int count = df.getCount();
      df.close();
      return count > 0;
    } catch (Exception e) {
      return false;
    }
  }

  /**
   * True when any event has this short URL or this random id. finally closes the cursor on every
   * path, and exceptions after the query give false.
   */
  public final boolean isEventExisting(String eventShortUrl,String eventRandomId) {
    Intrinsics.checkParameterIsNotNull(eventShortUrl, "eventShortUrl");
    Intrinsics.checkParameterIsNotNull(eventRandomId, "eventRandomId");
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor cursor = db.query("events", new String[]{"id"}, "url=? OR random_id =? ",
            new String[]{eventShortUrl,eventRandomId}, null, null, null);
    try {
      Intrinsics.checkExpressionValueIsNotNull(cursor, "cursor");
      if (cursor.getCount() > 0 && cursor.moveToFirst()) {
        AppLogger.Log2.log("checkEventExistOrNotcount", String.valueOf(cursor.getCount()));
        return true;
      }
      AppLogger.Log2.log("InsideElse", String.valueOf(cursor.getCount()));
      return false;
    } catch (Exception e) {
      return false;
    } finally {
      cursor.close();
    }
  }

  /**
   * Removes the event's album images, albums, invitation images and durations in that order;
   * images go before albums because the first delete finds them through albums.event_id. The
   * events row and files on disk stay.
   */
  public final void deleteEventData(int eventId)
 {
    SQLiteDatabase imagesDb = DbHelper.writableDb;
    if (imagesDb == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    String QUERY = "DELETE FROM album_images WHERE album_id IN (SELECT album_id FROM albums WHERE event_id = " + eventId + " )";
    imagesDb.execSQL(QUERY);
    SQLiteDatabase albumsDb = DbHelper.writableDb;
    if (albumsDb == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    albumsDb.delete("albums", "event_id=?", new String[]{String.valueOf(eventId)});
    SQLiteDatabase invitationsDb = DbHelper.writableDb;
    if (invitationsDb == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    invitationsDb.delete("invitation_images", "event_id=?",
            new String[]{String.valueOf(eventId)}
    );
    SQLiteDatabase durationsDb = DbHelper.writableDb;
    if (durationsDb == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    durationsDb.delete("durations", "event_id=?", new String[]{String.valueOf(eventId)});
}

  /**
   * Deletes the event's album images, albums and event row, and returns the file names (image plus
   * extension) so the caller can remove the files; invitation images and durations stay.
   */
  public final ArrayList<String> deleteEventAndGetImageNames(int eventId) {
    SQLiteDatabase writableDatabase = getWritableDatabase();
    ArrayList<String> imageNames = new ArrayList<>();
    SQLiteDatabase db = DbHelper.writableDb;
    if (db == null) {
      Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
      throw null;
    }
    Cursor albumIds = db.query("albums", new String[]{"album_id"}, "event_id=?",
            new String[]{String.valueOf(eventId)}, null, null, null);
    AppLogger.Log2.log("DBHelper : ", "inside getAlbumImages albumId : " + DatabaseUtils.dumpCursorToString(albumIds));
    Intrinsics.checkExpressionValueIsNotNull(albumIds, "albumIds");
    if (albumIds.getCount() > 0 && albumIds.moveToFirst()) {
      do {
        int albumId = albumIds.getInt(albumIds.getColumnIndex("album_id"));
        SQLiteDatabase imagesDb = DbHelper.writableDb;
        if (imagesDb == null) {
          Intrinsics.throwUninitializedPropertyAccessException("dbWritable");
          throw null;
        }
        Cursor albumImageCursor = imagesDb.query("album_images", new String[]{"image", "image_extension"},
                "album_id=?", new String[]{String.valueOf(albumId)}, null, null, null);
        AppLogger.Log2.log("DBHelper : ", "inside getAlbumImages albumId : " + DatabaseUtils.dumpCursorToString(albumImageCursor));
        Intrinsics.checkExpressionValueIsNotNull(albumImageCursor, "albumImageCursor");
        if (albumImageCursor.getCount() > 0 && albumImageCursor.moveToFirst()) {
          do {
            imageNames.add(albumImageCursor.getString(albumImageCursor.getColumnIndex("image"))
                    + albumImageCursor.getString(albumImageCursor.getColumnIndex("image_extension")));
          } while (albumImageCursor.moveToNext());
          // An album's images are deleted only after they have been listed, and only when it had
          // any.
          writableDatabase.delete("album_images", "album_id=?", new String[]{String.valueOf(albumId)});
        }
        albumImageCursor.close();
      } while (albumIds.moveToNext());
    }
    albumIds.close();
    // Albums and then the event row are deleted after the loop, which read the album ids from
    // albums.
    writableDatabase.delete("albums", "event_id=?", new String[]{String.valueOf(eventId)});
    writableDatabase.delete("events", "id=?", new String[]{String.valueOf(eventId)});
    return imageNames;
  }

  /**
   * Lazily builds a helper on the application context, under this object's lock, and caches it in
   * this object's instance field; repeated calls on the same object return that helper.
   */
  public final DbHelper getInstance(Context context) {
    synchronized(this) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      if (this.instance == null) {
        this.instance = new DbHelper(context.getApplicationContext());
      }

      DbHelper helper = this.instance;
      if (helper == null) {
        Intrinsics.throwNpe();
        throw null;
      }
      return helper;
    }
  }

  /**
   * Drops the listed tables and creates the schema, so it doubles as a reset when onUpgrade calls
   * it. Numbers in TEXT columns such as albums.album_type and cover_image_id are stored as text,
   * and SQLite applies column affinity in comparisons, so album_type=2 and joins against INTEGER
   * ids still match.
   */
  @Override
  public void onCreate(SQLiteDatabase db) {
    Intrinsics.checkParameterIsNotNull(db, "db");
    db.execSQL("DROP TABLE IF EXISTS events");
    db.execSQL("DROP TABLE IF EXISTS albums");
    db.execSQL("DROP TABLE IF EXISTS album_images");
    db.execSQL("DROP TABLE IF EXISTS contact_us");
    db.execSQL("DROP TABLE IF EXISTS event_type");
    db.execSQL("DROP TABLE IF EXISTS downloaded_images");
    db.execSQL("DROP TABLE IF EXISTS delete_images");
    db.execSQL("DROP TABLE IF EXISTS downloadable_images");
    db.execSQL("DROP TABLE IF EXISTS p_albums");
    db.execSQL("DROP TABLE IF EXISTS p_album_images");
    db.execSQL("DROP TABLE IF EXISTS country_codes");
    db.execSQL("DROP TABLE IF EXISTS phone");
    db.execSQL("DROP TABLE IF EXISTS email");
    db.execSQL("DROP TABLE IF EXISTS social_profiles");
    db.execSQL("DROP TABLE IF EXISTS address");
    db.execSQL("DROP TABLE IF EXISTS about_us");
    db.execSQL("DROP TABLE IF EXISTS downloaded_predesigned_images");
    db.execSQL("DROP TABLE IF EXISTS booked_Events_list");
    db.execSQL("DROP TABLE IF EXISTS videos");
    db.execSQL("DROP TABLE IF EXISTS invitation_images");
    db.execSQL("DROP TABLE IF EXISTS durations");
    db.execSQL("DROP TABLE IF EXISTS studio_random_url");
    db.execSQL("DROP TABLE IF EXISTS deleted_events");
    db.execSQL(" CREATE TABLE events ( id INTEGER PRIMARY KEY ,event_name TEXT, cover_image_id INTEGER, event_category_name TEXT, event_type INTEGER, random_id TEXT, passcode INTEGER, url TEXT, last_updated_at INTEGER, events_studio_id TEXT, studio_name TEXT, studio_city TEXT, studio_district TEXT, studio_logo TEXT, required_for_share INTEGER, total_view_count INTEGER, already_viewed_count INTEGER, download_after_or_before_login INTEGER, events_visible_status INTEGER DEFAULT 0, events_delete_status INTEGER DEFAULT 0);");
    db.execSQL(" CREATE TABLE albums ( album_id INTEGER PRIMARY KEY ,event_id INTEGER, album_name INTEGER ,cover_image_id TEXT ,album_type TEXT ,music TEXT ,updated_at TEXT ,album_orientation_type TEXT ,number_of_half_images INTEGER DEFAULT 3,album_image_size INTEGER ,album_size INTEGER DEFAULT 0);");
    // original_url and thumb_url default to 0 in TEXT columns, stored as the text '0', which
    // getOriginalUrl and isTemporaryUrlAvailable see for URLs never written.
    db.execSQL(" CREATE TABLE album_images ( image_id INTEGER PRIMARY KEY ,album_id INTEGER, name TEXT, image TEXT, image_extension TEXT, original_url TEXT DEFAULT 0, thumb_url TEXT DEFAULT 0, thumb INTEGER DEFAULT 0 ,original INTEGER DEFAULT 0, list_order INTEGER); ");
    db.execSQL("CREATE TABLE contact_us (id INTEGER PRIMARY KEY ,name TEXT ,website TEXT ,last_updated_at INTEGER );");
    db.execSQL(" CREATE TABLE event_type ( id INTEGER PRIMARY KEY ,event_name TEXT ,updated_at INTEGER ); ");
    db.execSQL(" CREATE TABLE downloaded_images ( image_urls  TEXT PRIMARY KEY ); ");
    db.execSQL(" CREATE TABLE delete_images ( image_name  TEXT PRIMARY KEY ); ");
    // Keyed by event_id, so each event has at most one downloadable image.
    db.execSQL(" CREATE TABLE downloadable_images ( event_id INTEGER PRIMARY KEY, event_image TEXT); ");
    db.execSQL(" CREATE TABLE p_albums ( p_albums_id INTEGER PRIMARY KEY ,p_albums_event_id INTEGER,studio_id TEXT ,p_album_type INTEGER ,p_album_date TEXT ,p_album_name TEXT ,p_cover_image_id TEXT ,p_event_type TEXT ,p_updated_at INTEGER,p_studio_name TEXT,p_studio_district TEXT,p_studio_logo TEXT,status INTEGER ,visible_status INTEGER DEFAULT 0,deleted_status INTEGER DEFAULT 0,predesigned_album_is_demo_or_not INTEGER); ");
    db.execSQL(" CREATE TABLE p_album_images ( p_image_id INTEGER PRIMARY KEY ,p_album_id INTEGER ,p_name TEXT,p_image TEXT,p_image_extension TEXT,status INTEGER ,original_url TEXT ,thumb_url TEXT ,p_thumb INTEGER DEFAULT 0 ,p_original INTEGER DEFAULT 0 ); ");
    db.execSQL(" CREATE TABLE country_codes ( id INTEGER PRIMARY KEY ,country_name TEXT ,country_code TEXT,country_short_code TEXT );");
    db.execSQL("CREATE TABLE phone (id INTEGER PRIMARY KEY ,phone_number TEXT );");
    db.execSQL("CREATE TABLE email (id INTEGER PRIMARY KEY ,email_address TEXT );");
    db.execSQL("CREATE TABLE social_profiles (id INTEGER PRIMARY KEY ,social_profile_type TEXT ,social_profile TEXT );");
    db.execSQL("CREATE TABLE address (id INTEGER PRIMARY KEY ,street TEXT ,locality TEXT ,city TEXT ,district TEXT ,state TEXT ,country TEXT ,pincode INTEGER );");
    db.execSQL("CREATE TABLE about_us (title TEXT ,description TEXT );");
    db.execSQL(" CREATE TABLE downloaded_predesigned_images ( image_urls  TEXT PRIMARY KEY ); ");
    db.execSQL("CREATE TABLE booked_Events_list (id INTEGER PRIMARY KEY ,name TEXT , date TEXT ,start_time TEXT ,end_time TEXT ,last_updated_at TEXT);");
    db.execSQL(" CREATE TABLE videos ( video_id INTEGER PRIMARY KEY ,video_event_id INTEGER, video_name TEXT, video_url TEXT);");
    // image_id is the key here and invitation_id can repeat, which is why deletes and
    // original-flag updates go by image or image_id.
    db.execSQL(" CREATE TABLE invitation_images ( invitation_id INTEGER, event_id INTEGER, invitation_name TEXT, image_id INTEGER PRIMARY KEY, name TEXT, image TEXT, image_extension TEXT, original_url TEXT, thumb_url TEXT, thumb INTEGER DEFAULT 0 ,original INTEGER DEFAULT 0); ");
    db.execSQL(" CREATE TABLE durations ( duration_id INTEGER PRIMARY KEY ,event_id INTEGER, name TEXT, durations_date TEXT, start_time TEXT, end_time TEXT, street TEXT, locality TEXT, city TEXT, district TEXT, state TEXT, country TEXT, pincode INTEGER);");
    db.execSQL("CREATE TABLE studio_random_url (id INTEGER PRIMARY KEY ,event_id INTEGER , random_url TEXT);");
    db.execSQL("CREATE TABLE deleted_events (id INTEGER PRIMARY KEY ,name TEXT );");
    db.execSQL(" CREATE TABLE event_sub_category ( id INTEGER PRIMARY KEY ,event_id INTEGER ,sub_category_name TEXT ); ");
  }

  /**
   * Runs inside the constructor's first getReadableDatabase when the stored version is below 36.
   * Nothing here reads the static handles, which the constructor assigns only after this returns.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    try {
      Intrinsics.checkParameterIsNotNull(db, "db");
      AppLogger.Log2.log("DbHelper :", "inside onUpgrade()");
      // Recreating the tables through onCreate discards every row they held, whatever the old
      // version.
      onCreate(db);
      AppLogger.Log2.log("DbHelper demoalbum:", "onUpgrade: old:" + oldVersion + " , new:" + newVersion);
      // Only coming from version 33 or lower, not 34 or 35, are the downloaded files and user
      // preferences purged as well.
      if (oldVersion <= 33) {
        Context ctx = this.context;
        if (ctx == null) {
          Intrinsics.throwNpe();
          throw null;
        }
        PreferenceHelper.SharedPrefsHelper.putString(ctx, "isDownloadPredesignedAlbum", "0");
        AppLogger.Log2.log("DbHelper demoalbum:", "onUpgrade:");
        File externalFilesDir = this.context != null ? this.context.getExternalFilesDir(null) : null;
        String mainFolderPath = new StringBuilder()
                .append(externalFilesDir != null ? externalFilesDir.toString() : null)
                .append("/")
                .append(this.context != null ? this.context.getString(R.string.main_folder_name) : null)
                .toString();
        // Empties each subfolder one level deep and then deletes each child; File.delete fails on
        // a non-empty directory, so a deeper subfolder and its parent would stay.
        File[] children = new File(mainFolderPath).listFiles();
        if (children != null) {
          for (File child : children) {
            if (child.listFiles() != null) {
              for (File grandChild : child.listFiles()) {
                Intrinsics.checkExpressionValueIsNotNull(child, "child");
                AppLogger.Log2.log("DbHelper demoalbum:", "IMAGE THUMB: " + child.getPath());
                grandChild.delete();
              }
            }
            Intrinsics.checkExpressionValueIsNotNull(child, "child");
            AppLogger.Log2.log("DbHelper demoalbum:", "IMAGE: " + child.getPath());
            if (child.delete()) {
              AppLogger.Log2.log("DbHelper demoalbum:", child.getPath() + " original deleted");
            }
            if (child.exists()) {
              child.getCanonicalFile().delete();
              if (child.exists() && this.context != null) {
                this.context.deleteFile(child.getName());
              }
            }
          }
        }
        clearUserPrefs();
      }
      Context ctx = this.context;
      if (ctx == null) {
        Intrinsics.throwNpe();
        throw null;
      }
      // Enqueues one run of GetUserAllEventsWorker when the isUserLogin preference is true, and
      // the device worker through enqueueDeviceEventsWork otherwise.
      if (PreferenceHelper.SharedPrefsHelper.getBoolean(ctx, "isUserLogin", false)) {
        WorkRequest.Builder<OneTimeWorkRequest.Builder, OneTimeWorkRequest> builder =
                new OneTimeWorkRequest.Builder(GetUserAllEventsWorker.class);
        Intrinsics.checkExpressionValueIsNotNull(WorkManager.getInstance().enqueue(builder.build()),
                "WorkManager.getInstance(\u2026rAllEventsWorker.build())");
      } else {
        enqueueDeviceEventsWork();
      }
      // Also removes the completed-album guide preference on each upgrade.
      clearCompletedAlbumGuide();
    } catch (Throwable throwable) {
      // Rethrows the checked IOException from getCanonicalFile, or anything else, unchanged.
      throw sneakyThrow(throwable);
    }
  }

  // Rethrows any throwable, checked ones included, without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is erased and checks nothing at run time, so the original throwable is thrown
    // as-is; the RuntimeException return type only lets callers write throw sneakyThrow(...).
    throw (T) thrown;
  }
}
