package com.pellevia.photoalbum.pelleviaUser.utils.display

/**
 * Guides shown one after another: each one appears when the one before it is dismissed.
 */
class AnimationSequence {

    private val guides = ArrayList<GuideView>()

    fun addAll(guides: List<GuideView>) {
        this.guides.addAll(guides)
    }

    fun setGuides(guides: List<GuideView>) {
        this.guides.clear()
        addAll(guides)
    }

    fun start() {
        show(0)
    }

    private fun show(index: Int) {
        if (index < guides.size) {
            guides[index].show { show(index + 1) }
        }
    }
}
