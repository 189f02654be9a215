package com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels;

/**
 * The temporary URL of one gallery album image; "0" while none is known.
 */
public class OriginalImagesCount {
    public String original_url;
}
