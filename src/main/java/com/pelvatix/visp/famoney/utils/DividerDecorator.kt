/*
 * Looks up the theme divider on the first draw and keeps it in the field. Under each visible row
 * except the last, it draws the divider just below the row's bottom margin, spanning the list's
 * width minus its padding.
 */
package com.pelvatix.visp.famoney.utils

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the theme's list divider (android:listDivider) under every row but the last.
 */
class DividerDecorator : RecyclerView.ItemDecoration() {
    private var divider: Drawable? = null

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // When the theme has no divider, nothing is cached. The lookup then repeats on every draw,
        // which returns without drawing.
        val drawable = divider ?: parent.context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider)).run {
            val themeDivider = getDrawable(0)
            recycle()
            themeDivider
        }?.also { divider = it } ?: return

        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        // childCount - 1 leaves out the last visible child; with zero or one child the range is
        // empty.
        for (i in 0 until parent.childCount - 1) {
            val child = parent.getChildAt(i)
            val params = child.layoutParams as RecyclerView.LayoutParams
            // A row with a bottom of 120 and a margin of 8 gets a divider from 128 down to 128
            // plus its intrinsic height.
            val top = child.bottom + params.bottomMargin
            drawable.setBounds(left, top, right, top + drawable.intrinsicHeight)
            drawable.draw(canvas)
        }
    }
}
