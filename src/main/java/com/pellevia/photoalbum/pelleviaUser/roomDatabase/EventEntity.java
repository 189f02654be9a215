/*
 * Room entity for the events table, with one row per gallery event keyed by a caller-supplied id.
 * The constructor sets every column, and its parameter names match the fields. PelleviaDao inserts
 * events with REPLACE, so saving an event whose id is already stored overwrites the whole row. The
 * DAO selects events only by eventType and deletes them one at a time by id or all at once.
 */
package com.pellevia.photoalbum.pelleviaUser.roomDatabase;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One event of the gallery, with the same columns as DbHelper's events table.
 */
@Entity(tableName = "events")
public class EventEntity {
    @PrimaryKey
    public int id;
    public String eventName;
    public int coverImageId;
    /**
     * This is the only column the DAO filters events on. getGalleryEvents and getInitialEvents
     * both match it exactly, and a type with no rows gives an empty list.
     */
    public int eventType;
    public String randomId;
    public int passcode;
    public String url;
    public long lastUpdatedAt;
    public String studioId;
    public String studioName;
    public String studioCity;
    public String studioDistrict;
    public String studioLogo;
    public int requiredForShare;
    public int totalViewCount;
    public int alreadyViewedCount;
    public int downloadStatus;
    public int visibleStatus;
    public int deleteStatus;

    public EventEntity(int id, String eventName, int coverImageId, int eventType, String randomId,
                       int passcode, String url, long lastUpdatedAt, String studioId,
                       String studioName, String studioCity, String studioDistrict,
                       String studioLogo, int requiredForShare, int totalViewCount,
                       int alreadyViewedCount, int downloadStatus, int visibleStatus,
                       int deleteStatus) {
        this.id = id;
        this.eventName = eventName;
        this.coverImageId = coverImageId;
        this.eventType = eventType;
        this.randomId = randomId;
        this.passcode = passcode;
        this.url = url;
        this.lastUpdatedAt = lastUpdatedAt;
        this.studioId = studioId;
        this.studioName = studioName;
        this.studioCity = studioCity;
        this.studioDistrict = studioDistrict;
        this.studioLogo = studioLogo;
        this.requiredForShare = requiredForShare;
        this.totalViewCount = totalViewCount;
        this.alreadyViewedCount = alreadyViewedCount;
        this.downloadStatus = downloadStatus;
        this.visibleStatus = visibleStatus;
        this.deleteStatus = deleteStatus;
    }
}
