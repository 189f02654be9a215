/*
 * Turns server JSON for an event into local rows through DbHelper (or Room rows through
 * PelleviaDao) and removes matching image files under a project folder. insertEventDetails stores
 * the event itself and its first cover image. syncAlbumsAndVideos walks a change payload in which
 * each item's status picks the action: 1 or 2 writes a row and 3 deletes it, and for images status
 * 2 also deletes the current file before the row is rewritten. Image rows record whether the file
 * is already on disk, found by joining the folder with the URL plus extension. All file removal
 * goes through deleteImageFile, which ignores paths that resolve outside the given folder.
 */
package com.pellevia.photoalbum.pelleviaUser.appUtils.eventsync;

import android.content.Context;

import com.google.gson.Gson;

import app.database.DbHelper;

import com.pellevia.photoalbum.pelleviaUser.appUtils.insertAlbums.InsertAlbums;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.Album;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.AlbumAndVideosResult;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.AlbumImage;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.CoverAlbumImage;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.InvitationData;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.Duration;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.EventsData;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.Invitation;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.InvitationAlbumImages;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.gallery.Video;
import com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.common.PelleviaEvent;
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImageEntity;
import com.pellevia.photoalbum.pelleviaUser.roomDatabase.PelleviaDao;
import com.pellevia.photoalbum.pelleviaUser.utils.AppLogger;
import com.pellevia.photoalbum.pelleviaUser.utils.PreferenceHelper;

import kotlin.text.StringsKt;

import in.pellevia.app.skphotography.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Stateless helper that writes event, album, invitation and image data into local storage and
 * keeps image files under a project folder in step with those rows. Callers reach it through the
 * single instance, and the static helpers through the class as well.
 */
public final class EventInsertHelper {

    /**
     * Created eagerly. syncAlbumsAndVideos calls its own instance methods through this field, and
     * the constructor is private, so no other instance can be created.
     */
    public static final EventInsertHelper instance = new EventInsertHelper();

    /**
     * Reads the text after the last '.' and maps it to a stored extension, defaulting to ".jpeg".
     * With no dot, lastIndexOf gives -1, so the whole string is examined. Matching is
     * case-sensitive, so "a.b.jpg" gives ".jpeg" and "x.png" gives ".png", but "x.PNG" falls
     * through to ".jpeg".
     */
    public static String getFileExtension(String coverImage1) {
        AppLogger.Log2.log("InsertEvents :", "getExtension : " + coverImage1);
        String substring = coverImage1.substring((StringsKt.lastIndexOf(coverImage1, ".", StringsKt.getLastIndex(coverImage1), false) + 1), coverImage1.length());
        return StringsKt.endsWith(substring, "jpg", false)
                ? ".jpeg"
                : StringsKt.endsWith(substring, "jpeg", false)
                    ? ".jpeg"
                    : StringsKt.endsWith(substring, "png", false)
                        ? ".png"
                        : StringsKt.endsWith(substring, "webp", false)
                            ? ".webp"
                            : ".jpeg";
    }

    /**
     * Both status flags come only from whether projectFolder already holds imageurl plus
     * mediaExtension. They are 1 and 1 if it does and 0 and 0 if not, whatever storageStatus is
     * passed.
     */
    public final void saveInvitationImage(int imageId, int eventId, String albumName, int id,
                                          String name, String imageurl,
                                          String mediaExtension1, int storageStatus, int imageOrder,
                                          File projectFolder, DbHelper dbHelper) {
        int dStoragestatus = 0;
        int dImgStatus;
        if(new File(projectFolder, imageurl + mediaExtension1).exists()) {
            dStoragestatus = 1;
            dImgStatus = 1;
        } else {
            dImgStatus = 0;
        }
        dbHelper.insertInvitationImage(imageId, eventId,  albumName, id,  name, imageurl,
                mediaExtension1, dImgStatus, dStoragestatus);
    }

    /**
     * The first argument is passed through as the image row's id. The sync passes the cover image
     * id here, and insertEventDetails uses the same position for the image id. The two flags are
     * equal and set only by whether the file already exists.
     */
    public final void saveAlbumImage(int eventId, int albumId, String name,
                                     String imageurl,
                                     String mediaExtension, int mediaType, int  storageStatus,
                                     File projectFolder, DbHelper dbHelper, int imageOrder) {
        int dStoragestatus = 0;
        int dImgStatus;
        if (new File(projectFolder, imageurl + mediaExtension).exists()) {
            dStoragestatus = 1;
            dImgStatus = 1;
        } else {
            dImgStatus = 0;
        }
        dbHelper.insertAlbumImage(eventId, albumId, name, imageurl, mediaExtension, dStoragestatus, dImgStatus, imageOrder);
    }

    /**
     * Room variant of saveAlbumImage. It stores a path built from albumId and imageurl, and the
     * ninth constructor argument is 1 only when the file already exists under projectFolder. The
     * other flag values are fixed literals.
     */
    public static void saveAlbumImageEntity(int eventId, int albumId, String name,
                                           String imageurl, String mediaExtension,
                                           int mediaType, int storageStatus,
                                           File projectFolder, PelleviaDao pelleviaDao, int imageOrder, long createdAt) {
        if (new File(projectFolder, imageurl + mediaExtension).exists()) {
            pelleviaDao.insertAlbumImages(new AlbumImageEntity[]{new AlbumImageEntity(eventId, albumId, name, imageurl, mediaExtension, AppLogger.Log2.buildImagePath(albumId, imageurl), "", 0, 1, 0, createdAt)});
        } else {
            pelleviaDao.insertAlbumImages(new AlbumImageEntity[]{new AlbumImageEntity(eventId, albumId, name, imageurl, mediaExtension, AppLogger.Log2.buildImagePath(albumId, imageurl), "", 0, 0, 0, createdAt)});
        }
    }

    /**
     * The file is removed before the row. If the path resolves outside projectFolder, the file
     * stays but the row is still deleted. The first argument serves as the row key, and the sync
     * passes an image id here.
     */
    public final void removeAlbumImage(int eventId, String image_url,
                                       String imageExtension, DbHelper dbHelper,
                                       File projectFolder) {
        deleteImageFile(image_url, imageExtension, projectFolder);
        dbHelper.deleteAlbumImageById(eventId);
    }

    public static void removeAlbumImageEntity(int eventId, String image_url,
                                             String imageExtension,
                                             PelleviaDao pelleviaDao,
                                             File projectFolder) {
        deleteImageFile(image_url, imageExtension, projectFolder);
        pelleviaDao.deleteAlbumImage(eventId);
    }

    /**
     * Parses one event, writes its cover image row first, then the event row that refers to that
     * cover's id. Image files are looked up under the main folder inside the app's external files
     * directory. If that directory is null, the File gets a null parent and the name resolves as a
     * relative path.
     */
    public static void insertEventDetails(String events, int event_source,int userId, DbHelper dbHelper, Context context) {
        AppLogger.Log2.log("InsertEvents :", "Events : " + events);

        PelleviaEvent pelleviaEvent = new Gson().fromJson(events, PelleviaEvent.class);
        AppLogger.Log2.log("InsertEvents :", "Events : " + pelleviaEvent);

        File externalFilesDir = context.getExternalFilesDir(null);
        File mainFolder = new File(externalFilesDir != null ? externalFilesDir.getAbsolutePath() : null, context.getString(R.string.main_folder_name));

        // The only difference between the two event inserts below is the final argument: 1 when
        // this preference is true, 0 when it is false or unset.
        boolean isUserLogin = PreferenceHelper.Companion.getPreference(context, "isUserLogin", false);

        int event_cover_image_id = 0;
        // With no cover, a placeholder image row is written with URL "default" and both flags set
        // to 1. The event then points to cover id 0.
        if (pelleviaEvent.getCover_image().isEmpty()) {
            dbHelper.insertAlbumImage(event_cover_image_id, pelleviaEvent.getId(), "", "default", "", 1, 1, 0);
        } else {
            // Only the first cover entry is used. Its extension comes from getFileExtension, not
            // the InsertAlbums helper used by the sync.
            event_cover_image_id = pelleviaEvent.getCover_image().get(0).getId();
            if (new File(mainFolder, pelleviaEvent.getCover_image().get(0).getImage() + getFileExtension(pelleviaEvent.getCover_image().get(0).getImage())).exists()) {
                dbHelper.insertAlbumImage(pelleviaEvent.getCover_image().get(0).getId(), pelleviaEvent.getId(), pelleviaEvent.getCover_image().get(0).getName(), pelleviaEvent.getCover_image().get(0).getImage(), getFileExtension(pelleviaEvent.getCover_image().get(0).getImage()), 1, 1, 0);
            } else {
                dbHelper.insertAlbumImage(pelleviaEvent.getCover_image().get(0).getId(), pelleviaEvent.getId(), pelleviaEvent.getCover_image().get(0).getName(), pelleviaEvent.getCover_image().get(0).getImage(), getFileExtension(pelleviaEvent.getCover_image().get(0).getImage()), 0, 0, 0);
            }
            AppLogger.Log2.log("InsertEvents() :", "complete insert event cover image");
        }

        String textToLog = "";
        if (isUserLogin) {
            AppLogger.Log2.log("InsertEvents :", "Events : " + pelleviaEvent.getStudio().getStudio_random_id());
            // Four string fields are written empty here. Login-required and visibility values come
            // straight from the parsed event.
            dbHelper.insertEventWithDeleteCheck(pelleviaEvent.getId(), pelleviaEvent.getName(), pelleviaEvent.getEvent_category_name(),
                    event_cover_image_id, event_source, pelleviaEvent.getUrl_protection().getPellevia_event_random_id(), pelleviaEvent.getUrl_protection().getPasscode(),
                    pelleviaEvent.getUrl_protection().getUrl(), userId, pelleviaEvent.getStudio().getStudio_random_id(), "", "", "", "", pelleviaEvent.getLogin_required(), pelleviaEvent.getVisibility_count(), 1);

            textToLog = "step 3";
        } else {
            dbHelper.insertEventWithDeleteCheck(pelleviaEvent.getId(), pelleviaEvent.getName(), pelleviaEvent.getEvent_category_name(),
                    event_cover_image_id, event_source, pelleviaEvent.getUrl_protection().getPellevia_event_random_id(), pelleviaEvent.getUrl_protection().getPasscode(),
                    pelleviaEvent.getUrl_protection().getUrl(), userId, pelleviaEvent.getStudio().getStudio_random_id(), "", "", "", "", pelleviaEvent.getLogin_required(), pelleviaEvent.getVisibility_count(), 0);

            textToLog = "step 4";
        }

        AppLogger.Log2.log("InsertEvents() :", textToLog);

        AppLogger.Log2.log("InsertEvents() :", "complete insert event details");
        return;

    }

    public final void syncAlbumsAndVideos(String albumAndVideosInString,
                                            DbHelper dbHelper, File projectFolder,
                                            Context context) {
        // The payload must hold every list this method iterates. The per-album log below reads the
        // cover image status and the invitation status before any status check, so a null cover or
        // invitation throws even for an album marked 3.
        AlbumAndVideosResult albumAndVideosResult = new Gson().fromJson(albumAndVideosInString, AlbumAndVideosResult.class);
        EventsData eventsData = albumAndVideosResult.getData().getPellevia_event().getData();
        List<Album> eventOfMediaGroups = eventsData.getAlbums();
        List<Duration> eventDurations = eventsData.getDurations();
        Invitation  eventInvitation = eventsData.getInvitation();
        List<Video> eventDocuments = eventsData.getVideos();
        List<com.pellevia.photoalbum.pelleviaUser.model.apiAdapter.events.addAlbumAndVideos.CoverImage> coverImages = eventsData.getCover_image();

        // Status 1 and 2 store the item, status 3 removes it
        for (Album eventOfMediaGroup : eventOfMediaGroups) {
            CoverAlbumImage coverImage = eventOfMediaGroup.getData().getCover_image();
            AppLogger.Log2.log("StatusValue", eventOfMediaGroup.getStatus() +
                    "  -- " + coverImage.getStatus() + "  -- " + eventInvitation.getStatus());
            // Status 1 and 2 make the same insertAlbum call. The album's cover image is handled
            // only inside this branch, so covers of deleted albums are never visited.
            if (eventOfMediaGroup.getStatus() == 1 || eventOfMediaGroup.getStatus() == 2) {
                dbHelper.insertAlbum(eventOfMediaGroup.getId(), eventsData.getDetail().getId(), eventOfMediaGroup.getData().getName(), coverImage.getId(), eventOfMediaGroup.getData().getAlbum_type(),eventOfMediaGroup.getData().getMusic(),0,eventOfMediaGroup.getData().getAlbum_size().getType(),eventOfMediaGroup.getData().getAlbum_size().getSize());

                if (coverImage.getStatus() == 1) {
                    instance.saveAlbumImage(coverImage.getId(), eventOfMediaGroup.getId(), coverImage.getData().getName(), coverImage.getData().getImage(),InsertAlbums.INSTANCE.getImageExtension(coverImage.getData().getImage()), 0,0, projectFolder, dbHelper,coverImage.getData().getImage_order());

                } else if (coverImage.getStatus() == 2) {
                    // Status 2 deletes the file named by the incoming URL, then rewrites the row
                    // with both flags at 0.
                    instance.updateAlbumImage(coverImage.getId(), eventOfMediaGroup.getId(), coverImage.getData().getName(), coverImage.getData().getImage(), InsertAlbums.INSTANCE.getImageExtension(coverImage.getData().getImage()), 0, 0, projectFolder, dbHelper,coverImage.getData().getImage_order());
                } else if (coverImage.getStatus() == 3) {
                    instance.removeAlbumImage(coverImage.getId(), coverImage.getData().getImage(), InsertAlbums.INSTANCE.getImageExtension(coverImage.getData().getImage()), dbHelper, projectFolder);
                }
            } else if (eventOfMediaGroup.getStatus() == 3) {
                // Albums are deleted by the outer item id, but durations below are deleted by the
                // id inside their data.
                dbHelper.deleteAlbumData(eventOfMediaGroup.getId());
            }
        }

        for (Duration eventsDuration : eventDurations) {
            if (eventsDuration.getStatus() == 1 || eventsDuration.getStatus() == 2) {
                // A duration with no location gets six empty strings and a pincode of 0. Otherwise
                // only the first location entry is stored.
                if (eventsDuration.getData().getLocation().isEmpty()) {
                    dbHelper.insertEventDuration(eventsDuration.getData().getId(), eventsData.getDetail().getId(), eventsDuration.getData().getName(), eventsDuration.getData().getDate(), eventsDuration.getData().getStart_time(), eventsDuration.getData().getEnd_time(), "", "", "", "", "", "", 0);
                } else {
                    dbHelper.insertEventDuration(eventsDuration.getData().getId(), eventsData.getDetail().getId(), eventsDuration.getData().getName(), eventsDuration.getData().getDate(), eventsDuration.getData().getStart_time(), eventsDuration.getData().getEnd_time(), eventsDuration.getData().getLocation().get(0).getStreet(), eventsDuration.getData().getLocation().get(0).getLocality(), eventsDuration.getData().getLocation().get(0).getCity(), eventsDuration.getData().getLocation().get(0).getDistrict(), eventsDuration.getData().getLocation().get(0).getState(), eventsDuration.getData().getLocation().get(0).getCountry(), eventsDuration.getData().getLocation().get(0).getPincode());
                }
            } else if (eventsDuration.getStatus() == 3) {
                dbHelper.deleteDuration(eventsDuration.getData().getId());
            }
        }

        for(Video eventsDocument: eventDocuments) {
            if (eventsDocument.getStatus() == 1 || eventsDocument.getStatus() == 2) {
                dbHelper.insertVideo(eventsDocument.getId(), eventsData.getDetail().getId(), eventsDocument.getData().getName(), eventsDocument.getData().getUrl());
            } else if (eventsDocument.getStatus() == 3) {
                dbHelper.deleteVideo(eventsDocument.getId());
            }
        }

        // Invitation images are processed only when the invitation itself is status 1 or 2. With
        // status 3 neither the name nor any image is touched.
        if (eventInvitation.getStatus() == 1 || eventInvitation.getStatus() == 2) {
            dbHelper.updateInvitationName(eventInvitation.getId(), eventInvitation.getData().getName());

            InvitationData eventInvitationData = eventInvitation.getData();

            for (InvitationAlbumImages eventInvitationImage: eventInvitationData.getAlbum_images()) {
                AppLogger.Log2.log("EventDetailsActivity :", "step 41 " + eventInvitationImage);
                if (eventInvitationImage.getStatus() == 1) {
                    // Arguments are the invitation id, event id, invitation name, image id, image
                    // name and stored file name, which is the order saveInvitationImage passes to
                    // insertInvitationImage.
                    instance.saveInvitationImage(eventInvitation.getId(), eventsData.getDetail().getId(), eventInvitationData.getName(), eventInvitationImage.getId(), eventInvitationImage.getData().getName(), eventInvitationImage.getData().getImage(), InsertAlbums.INSTANCE.getImageExtension(eventInvitationImage.getData().getImage()), 0,  0,  projectFolder, dbHelper);

                } else if (eventInvitationImage.getStatus() == 2) {
                    // Passed in the same order as the save call. Inside updateInvitationImage the
                    // parameter named image_url receives the image name and the one named name
                    // receives the file name, and that file name is what gets deleted.
                    instance.updateInvitationImage(eventInvitation.getId(), eventsData.getDetail().getId(), eventInvitationData.getName(), eventInvitationImage.getId(), eventInvitationImage.getData().getName(), eventInvitationImage.getData().getImage(), InsertAlbums.INSTANCE.getImageExtension(eventInvitationImage.getData().getImage()), 0,  0,  projectFolder, dbHelper);
                } else if (eventInvitationImage.getStatus() == 3) {
                    // Deleted by the image's own id, not the invitation id.
                    instance.removeInvitationImage(eventInvitationImage.getId(), eventInvitationImage.getData().getImage(), InsertAlbums.INSTANCE.getImageExtension(eventInvitationImage.getData().getImage()), dbHelper, projectFolder);
                }

            }
        }


        AppLogger.Log2.log("EventDetailsActivity :", "step 5");

        if (eventsData.getDetail().getStatus() == 1 || eventsData.getDetail().getStatus() == 2) {
            dbHelper.updateEventName(eventsData.getDetail().getId(), eventsData.getDetail().getName());

        }


        // An empty cover_image list (the cover did not change) is skipped. Only status 2 is applied
        // here, and only the first entry is read.
        if (!coverImages.isEmpty() && coverImages.get(0).getStatus() == 2) {
            AlbumImage  pelleviaEventCoverImage =  coverImages.get(0).getData();
            instance.updateAlbumImage(pelleviaEventCoverImage.getId(), eventsData.getDetail().getId(),  pelleviaEventCoverImage.getName(), pelleviaEventCoverImage.getImage(), InsertAlbums.INSTANCE.getImageExtension( pelleviaEventCoverImage.getImage()), 0, 0, projectFolder, dbHelper,  pelleviaEventCoverImage.getImage_order());
        }

        AppLogger.Log2.log("EventDetailsActivity :", "step 6");

        // Runs last and unconditionally. If any earlier step throws, the stored last-updated value
        // is not advanced.
        dbHelper.updateEventLastUpdated(eventsData.getDetail().getId(), albumAndVideosResult.getData().getLast_updated_at());
    }

    /**
     * Deletes only when the file both exists and resolves inside projectFolder. A name such as
     * "../other.jpeg" canonicalizes outside the folder and is left alone. The boolean returned by
     * delete is ignored, so a failed removal is not reported.
     */
    public static void deleteImageFile(String image_url,
                                      String imageExtension, File projectFolder) {
        File imageFile = new File(projectFolder, image_url + imageExtension);
        if (isInsideFolder(projectFolder, imageFile) && imageFile.exists()) {
            imageFile.delete();
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
     * A separator is appended to the base so that "/data/proj" does not match
     * "/data/proj2/a.jpeg". The folder itself does not count as inside. A null folder falls back
     * to the canonical current directory, and any IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = (folder != null ? folder : new File("")).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public final void updateInvitationImage(int albumImageId, int albumId, String eventInvitation,
                                            int id, String image_url, String name,
                                            String imageExtension, int mediaType, int storageStatus,
                                            File projectFolder, DbHelper dbHelper) {
        // name carries the stored file name here (see the sync call), so the old file is removed
        // before the row is rewritten with both flags at 0.
        deleteImageFile(name, imageExtension, projectFolder);
        dbHelper.insertInvitationImage(albumImageId, albumId, eventInvitation,
                id, image_url, name, imageExtension,  0,  0);
    }

    public final void updateAlbumImage(int eventId, int albumId, String name,
                                       String image_url, String imageExtension,
                                       int mediaType, int storageStatus,
                                       File projectFolder, DbHelper dbHelper,
                                       int imageOrder) {
        AppLogger.Log2.log("InsertEvents: ", "update(): step 1");

        // The old file named by the same URL is removed first, so the row written next records it
        // as absent with both flags at 0.
        deleteImageFile(image_url, imageExtension, projectFolder);

        AppLogger.Log2.log("InsertEvents: ", "update(): step 2");
        dbHelper.insertAlbumImage(eventId, albumId, name, image_url, imageExtension, 0, 0, imageOrder);
        AppLogger.Log2.log("InsertEvents: ", "update(): step 3");
    }

    /**
     * Delete then save. saveAlbumImageEntity re-checks existence, so the stored flag is normally 0
     * and stays 1 only if the file was outside projectFolder or could not be deleted.
     */
    public static void updateAlbumImageEntity(int eventId, int albumId, String name, String image_url, String imageExtension, int mediaType, int  storageStatus, File projectFolder, PelleviaDao pelleviaDao, int imageOrder, long createdAt) {
        deleteImageFile(image_url, imageExtension, projectFolder);
        saveAlbumImageEntity(eventId, albumId, name, image_url, imageExtension, mediaType, storageStatus, projectFolder, pelleviaDao, imageOrder, createdAt);
    }

    /**
     * The id is the invitation image's own id, as passed by the sync. The file goes first, and the
     * row is deleted even if the file was skipped.
     */
    public final void removeInvitationImage(int eventInvitationId, String name, String imageExtension, DbHelper dbHelper, File projectFolder) {
        deleteImageFile(name, imageExtension, projectFolder);
        dbHelper.deleteInvitationImage(eventInvitationId);
    }

    /**
     * Private so that callers share the single instance field.
     */
    private EventInsertHelper() {
    }
}
