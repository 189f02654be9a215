package com.pellevia.photoalbum.pelleviaUser.utils

import android.view.animation.Interpolator
import kotlin.math.cos
import kotlin.math.exp

/** A bounce that dies away: the smaller the amplitude the faster, the frequency sets the bounces. */
class BounceInterpolator(private val amplitude: Double, private val frequency: Double) : Interpolator {

    override fun getInterpolation(time: Float): Float =
        (-1 * exp(-time / amplitude) * cos(frequency * time) + 1).toFloat()
}
