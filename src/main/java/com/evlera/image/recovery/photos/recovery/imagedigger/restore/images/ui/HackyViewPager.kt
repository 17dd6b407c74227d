/*
 * Turns the ViewPager's horizontal paging into vertical paging. A page transformer cancels each
 * page's built-in sideways slide and moves it up or down instead. Touch events have their x and y
 * swapped and rescaled before the base pager sees them, so a vertical drag reads to it as a
 * horizontal swipe.
 */
package com.evlera.image.recovery.photos.recovery.imagedigger.restore.images.ui

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.viewpager.widget.ViewPager

class HackyViewPager : ViewPager {
    constructor(context: Context) : super(context) {
        init()
    }

    /**
     * Both constructors call this, so the pager pages vertically however it is created.
     */
    private fun init() {
        setPageTransformer(true, VerticalPageTransformer())
        overScrollMode = OVER_SCROLL_NEVER
    }

    private inner class VerticalPageTransformer : PageTransformer {
        override fun transformPage(view: View, position: Float) {
            if (position < -1) { // [-Infinity,-1)
                view.alpha = 0f
            } else if (position <= 1) { // [-1,1]
                view.alpha = 1f
                // At position 0.5, translationX is minus half the width, which undoes the built-in
                // slide, and translationY is half the height, so the page sits half a view lower.
                view.translationX = view.width * -position
                view.translationY = position * view.height
            } else { // (1,+Infinity]
                view.alpha = 0f
            }
        }
    }

    /**
     * Rescales y from height to width and x from width to height: on a 1080x1920 view, a touch at
     * (0, 960) becomes (540, 0). Applying it twice restores the original point.
     */
    private fun swapXY(ev: MotionEvent): MotionEvent {
        val width = width.toFloat()
        val height = height.toFloat()
        val x = ev.y / height * width
        val y = ev.x / width * height
        ev.setLocation(x, y)
        return ev
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        var intercepted = false
        try {
            intercepted = super.onInterceptTouchEvent(swapXY(event))
            swapXY(event) // return touch coordinates to original reference frame for any child views
        } catch (e: IllegalArgumentException) {
            // An IllegalArgumentException from the base pager is only printed, and the method then
            // reports no interception.
            e.printStackTrace()
        }
        return intercepted
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return super.onTouchEvent(swapXY(ev))
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }
}
