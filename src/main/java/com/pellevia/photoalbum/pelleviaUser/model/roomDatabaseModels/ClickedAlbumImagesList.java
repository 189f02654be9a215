package com.pellevia.photoalbum.pelleviaUser.model.roomDatabaseModels;

/**
 * The columns of a gallery album image that the album viewer lays out into pages.
 */
public class ClickedAlbumImagesList {
    public String image;
    public String image_extension;
    public String name;
    public int list_order;
}
