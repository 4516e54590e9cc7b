/*
 * Adds end-of-content detection to a WebView. On each scroll change it measures the distance left
 * below the visible area and calls the registered listener when, after toDp, that distance is
 * within DEFAULT_WEB_VIEW_DEVIATION.
 */
package com.pelvatix.visp.famoney.ui

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import com.pelvatix.visp.famoney.utils.toDp

class LegalWebView : WebView {

    private var bottomReachedListener: OnBottomReachedListener? = null

    constructor(ctx: Context) : super(ctx)
    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs)
    constructor(ctx: Context, attrs: AttributeSet, style: Int) : super(ctx, attrs, style)

    fun setOnBottomReachedListener(listener: OnBottomReachedListener) {
        bottomReachedListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        bottomReachedListener?.let {
            // Remaining scroll distance below the visible area
            val diff = computeVerticalScrollRange() - (height + t)
            // Fires on every scroll change inside the threshold, not just once.
            if (diff.toDp() <= DEFAULT_WEB_VIEW_DEVIATION) {
                it.onBottomReached()
            }
        }
        super.onScrollChanged(l, t, oldl, oldt)
    }

    interface OnBottomReachedListener {
        fun onBottomReached()
    }
}
