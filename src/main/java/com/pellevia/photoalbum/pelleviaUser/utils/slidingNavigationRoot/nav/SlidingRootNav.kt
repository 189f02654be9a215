/*
 * One progress value from 0 (closed) to 1 (open) drives the whole drawer: applyProgress turns it
 * into the menu's visibility, the content's scale and offset, and the toolbar icon's arrow state.
 * Toolbar taps, drags, releases and restores all end in applyProgress, either directly or through
 * a single ValueAnimator that each new animation or jump cancels first. onInterceptTouchEvent
 * records where a gesture starts and takes it over once it qualifies as a drag. onTouchEvent then
 * follows the finger and settles the drawer at one end on release.
 */
package com.pellevia.photoalbum.pelleviaUser.utils.slidingNavigationRoot.nav

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.appcompat.widget.Toolbar
import `in`.pellevia.app.skphotography.R
import kotlin.math.abs

/**
 * The side drawer (made by SlidingRootNavBuilder): the menu lies under the screen's content,
 * which slides right and shrinks to show it. The toolbar's menu button opens and closes it; unless
 * locked, a drag from the left edge (or of the open menu) does too. Its open state is kept when the
 * activity is recreated.
 */
@SuppressLint("ViewConstructor")
class SlidingRootNav(context: Context, private val menuView: View, private val contentView: View) :
    FrameLayout(context) {

    var isMenuLocked = false
    var isContentClickableWhenMenuOpened = true
    /**
     * Only applyProgress writes this value; the touch code reads it at ACTION_DOWN as the drag's
     * starting point.
     */
    private var dragProgress = 0f
    private var startProgress = 0f
    private var downX = 0f
    private var dragged = false
    private var animator: ValueAnimator? = null
    private var toggleIcon: DrawerArrowDrawable? = null
    private val density = resources.displayMetrics.density
    /**
     * This is both the content's offset when fully open and the finger travel that maps to a
     * progress of 1; at density 2 it is 360 px.
     */
    private val maxDragDistance = 180 * density
    private val edgeSize = 24 * density
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    init {
        id = R.id.sliding_root_nav
        addView(menuView)
        addView(contentView)
        applyProgress(0f)
    }

    fun closeMenu() {
        animateTo(0f)
    }

    internal fun setMenuOpened(opened: Boolean) {
        // Cancelling first stops a running animation from overwriting the jump on its next frame.
        animator?.cancel()
        applyProgress(if (opened) 1f else 0f)
    }

    internal fun setToolbarMenuToggle(toolbar: Toolbar) {
        toggleIcon = DrawerArrowDrawable(toolbar.context)
        toolbar.navigationIcon = toggleIcon
        // Any partial opening counts as open here, so a tap at progress 0.3 closes the drawer.
        toolbar.setNavigationOnClickListener { animateTo(if (dragProgress > 0f) 0f else 1f) }
        applyProgress(dragProgress)
    }

    private fun animateTo(target: Float) {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(dragProgress, target).apply {
            duration = 250
            addUpdateListener { applyProgress(it.animatedValue as Float) }
            start()
        }
    }

    private fun applyProgress(progress: Float) {
        dragProgress = progress
        menuView.visibility = if (progress > 0f) View.VISIBLE else View.INVISIBLE
        // At progress 1 the scale is 0.65; at 0.5 it is 0.825, with the content shifted 90 *
        // density.
        val scale = 1f - 0.35f * progress
        // With the pivot at the left edge and vertical middle, the content shrinks toward its left
        // side while sliding right.
        contentView.pivotX = 0f
        contentView.pivotY = contentView.height / 2f
        contentView.scaleX = scale
        contentView.scaleY = scale
        contentView.translationX = maxDragDistance * progress
        toggleIcon?.progress = progress
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The child's height may not be set yet during this call, so pivotY is recomputed after
        // layout.
        post { applyProgress(dragProgress) }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            downX = ev.x
            startProgress = dragProgress
            dragged = false
            // a tap on the shrunk content closes the menu when the content isn't clickable then
            return dragProgress == 1f && !isContentClickableWhenMenuOpened && downX > maxDragDistance
        }
        return ev.actionMasked == MotionEvent.ACTION_MOVE && isDrag(ev)
    }

    /**
     * A closed drawer starts a drag only from the left edge strip, while an open or half-open one
     * starts from anywhere. Either way the finger must pass the touch slop.
     */
    private fun isDrag(ev: MotionEvent): Boolean =
        !isMenuLocked && (startProgress > 0f || downX < edgeSize) && abs(ev.x - downX) > touchSlop

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_MOVE -> if (dragged || isDrag(ev)) {
                dragged = true
                animator?.cancel()
                // For example, with startProgress 0 and a move of 90 * density, progress becomes
                // 0.5; the result is clamped to 0..1.
                applyProgress((startProgress + (ev.x - downX) / maxDragDistance).coerceIn(0f, 1f))
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragged) {
                // Exactly 0.5 counts as closed.
                animateTo(if (dragProgress > 0.5f) 1f else 0f)
            } else if (dragProgress == 1f && downX > maxDragDistance) {
                closeMenu()
            }
        }
        return true
    }

    override fun onSaveInstanceState(): Parcelable {
        val state = Bundle()
        state.putParcelable("super", super.onSaveInstanceState())
        // Only a boolean is kept, so a drawer left at 0.6 comes back fully open and without
        // animation.
        state.putBoolean("is_opened", dragProgress > 0.5f)
        return state
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        val bundle = state as Bundle
        super.onRestoreInstanceState(bundle.getParcelable("super"))
        setMenuOpened(bundle.getBoolean("is_opened"))
    }
}
