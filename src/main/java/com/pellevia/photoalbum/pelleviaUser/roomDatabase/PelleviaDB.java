package com.pellevia.photoalbum.pelleviaUser.roomDatabase;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The Room database of the gallery and of the pre-designed albums, one instance per process.
 * Screens query it inside runBlocking on their own thread, so main-thread queries are allowed.
 */
@Database(entities = {EventEntity.class, AlbumEntity.class, AlbumImageEntity.class, VideoEntity.class,
        AlbumEntity2.class, AlbumImage2.class, AlbumPhoto.class}, version = 1, exportSchema = false)
public abstract class PelleviaDB extends RoomDatabase {

    private static volatile PelleviaDB instance;

    public abstract PelleviaDao pelleviaDao();

    public PelleviaDao albumImageDao() {
        return pelleviaDao();
    }

    public static PelleviaDB getInstance(Context context) {
        synchronized (PelleviaDB.class) {
            if (instance == null) {
                instance = Room.databaseBuilder(context.getApplicationContext(), PelleviaDB.class, "pellevia_room.db")
                        .allowMainThreadQueries().build();
            }
            return instance;
        }
    }

    public static PelleviaDB getDatabase(Context context) {
        return getInstance(context);
    }

    /** The same instance under the name the Java callers use. */
    public static final class Companion {
        public static PelleviaDB getInstance(Context context) {
            return PelleviaDB.getInstance(context);
        }
    }
}
