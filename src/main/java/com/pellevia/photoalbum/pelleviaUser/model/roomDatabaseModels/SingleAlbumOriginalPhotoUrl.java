package com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels;

/**
 * The file name of one gallery album image: image + image_extension.
 */
public class SingleAlbumOriginalPhotoUrl {
    public String image;
    public String image_extension;

    public SingleAlbumOriginalPhotoUrl(String image, String image_extension) {
        this.image = image;
        this.image_extension = image_extension;
    }
}
