/*
 * Queries pelleviaDao for images on the calling thread; a null pelleviaDao throws.
 */
package com.pellevia.photoalbum.pelleviaUser.view.activity

fun MainActivity.deleteGalleryAlbumImages2ImagesBlock() = pelleviaDao!!.getAllImages()
