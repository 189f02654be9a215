package com.pellevia.photoalbum.pelleviaUser.appUtils.json

/** The request body builder under the name GalleryCurlActivity uses. */
typealias JsonRequestBuilder = JsonBuilder
