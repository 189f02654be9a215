/*
 * Room entity for the videos table, keyed by a caller-supplied videoId. PelleviaDao selects videos
 * by eventId and deletes them by videoId.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One video link of a gallery event.
 */
@Entity(tableName = "videos")
public class VideoEntity {
    @PrimaryKey
    public int videoId;
    public int eventId;
    public String videoName;
    public String videoUrl;

    public VideoEntity(int videoId, int eventId, String videoName, String videoUrl) {
        this.videoId = videoId;
        this.eventId = eventId;
        this.videoName = videoName;
        this.videoUrl = videoUrl;
    }
}
