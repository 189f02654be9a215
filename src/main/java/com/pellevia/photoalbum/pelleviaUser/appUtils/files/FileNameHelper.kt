package com.pellevia.photoalbum.pelleviaUser.appUtils.files

/** The local file name of a server image: the last part of its address, extension included. */
object FileNameHelper {

    fun getFileExtension(imageUrl: String): String = imageUrl.substringAfterLast('/')
}
