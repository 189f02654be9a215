package com.pellevia.photoalbum.pelleviaUser.utils.shapes

import android.app.Activity
import android.view.View
import androidx.core.content.ContextCompat
import com.pellevia.photoalbum.pelleviaUser.utils.display.AnimationSequence
import com.pellevia.photoalbum.pelleviaUser.utils.display.GuideView
import `in`.pellevia.app.skphotography.R

/**
 * A tutorial over a screen, built step by step: each target step is a guide overlay
 * (utils.display.GuideView) that leaves the target view clear and shows the content's two texts
 * in the album viewer's guide colours, kept in order in one AnimationSequence. The callers build it
 * under two sets of names.
 */
class ShowcaseBuilder private constructor(private val activity: Activity) {

    companion object companion {
        fun create(activity: Activity) = ShowcaseBuilder(activity)
    }

    private val sequence = AnimationSequence()
    private val steps = ArrayList<GuideView>()
    private var contentLayout = 0
    private var title: String? = null
    private var description: String? = null
    private var cancelable = true
    private var anchor: View? = null
    private var overlay: View? = null
    private var overlayClick: View.OnClickListener? = null

    fun setContent(layout: Int, title: String, description: String) {
        contentLayout = layout
        this.title = title
        this.description = description
    }

    fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    /** The view the content stands beside. */
    fun setAnchor(id: Int) {
        anchor = activity.findViewById(id)
    }

    fun setDisplay(id: Int) = setAnchor(id)

    /** The view a tap on the tutorial's overlay is handed to. */
    fun setOnClick(id: Int, listener: View.OnClickListener?) {
        overlay = activity.findViewById(id)
        overlayClick = listener
    }

    fun setOverlay(id: Int, listener: View.OnClickListener?) = setOnClick(id, listener)

    fun target(id: Int) = Target(activity.findViewById(id))

    fun setTarget(id: Int) = target(id)

    /** Shows the steps one after another. */
    fun show() = sequence.start()

    /** One step of the tutorial: the guide over [view]. */
    inner class Target(view: View?) {
        private val guide = GuideView(activity).apply {
            setTitle(this@ShowcaseBuilder.title)
            setDescription(this@ShowcaseBuilder.description)
            setHighlightColor(ContextCompat.getColor(activity, R.color.curl_guideView_color))
            setTextColor(ContextCompat.getColor(activity, R.color.curl_guideView_text_color))
            setTargetView(view ?: anchor)
        }

        private fun add(): ShowcaseBuilder {
            steps.add(guide)
            sequence.setGuides(steps)
            return this@ShowcaseBuilder
        }

        fun addHint() = add()

        fun reset() = add()

        fun addShape() = ShowcaseOptions(add())

        fun addHighlight() = addShape()

        fun addOutline() = addShape()

        fun toOptions() = addShape()

        fun finishOptions() = addShape()

        fun endOptions() = addShape()
    }

    /** How a step appears: after a delay, animated or not, closed by a tap or not. */
    inner class ShowcaseOptions(private val builder: ShowcaseBuilder) {
        private var delay = 0
        private var animated = false
        private var cancelable = this@ShowcaseBuilder.cancelable

        fun setDelay(delay: Int) {
            this.delay = delay
        }

        fun setAnimated(animated: Boolean) {
            this.animated = animated
        }

        fun setCancelable(cancelable: Boolean) {
            this.cancelable = cancelable
        }

        fun end() = builder

        fun done() = builder
    }
}
