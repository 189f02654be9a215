package com.pellevia.photoalbum.pelleviaUser.utils.guide

import com.pellevia.photoalbum.pelleviaUser.utils.display.AnimationSequence

/** The guide overlays' names in this package: the same classes as in utils.display. */
typealias GuideSequence = AnimationSequence

typealias GuideListener = com.pellevia.photoalbum.pelleviaUser.utils.display.GuideListener
