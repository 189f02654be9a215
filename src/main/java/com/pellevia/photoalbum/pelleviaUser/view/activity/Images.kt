package com.pellevia.photoalbum.pelleviaUser.view.activity

import com.pellevia.photoalbum.pelleviaUser.roomDatabase.AlbumImageEntity

/** The gallery's album images, as deleteGalleryAlbumImages2Images lists them. */
typealias Images = AlbumImageEntity
