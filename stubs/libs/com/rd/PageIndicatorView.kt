// Stand-in for com.rd.PageIndicatorView (a page-indicator library that no Maven registry serves),
// written from its callers in TutorialFragment and OnBoardingChildInviteFragment.
package com.rd

import android.content.Context
import android.database.DataSetObserver
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import kotlin.math.ceil

/**
 * A row of dots, one per page of a ViewPager; the dot of the current page is filled dark, the
 * others are light (outlined when strokeWidth > 0). It follows the pager given to setViewPager;
 * without one, it follows the nearest ViewPager of its enclosing layouts once attached.
 */
class PageIndicatorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        View(context, attrs), ViewPager.OnPageChangeListener, ViewPager.OnAdapterChangeListener {

    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var viewPager: ViewPager? = null
    private var pagerGiven = false
    private var adapter: PagerAdapter? = null
    private val adapterObserver = object : DataSetObserver() {
        override fun onChanged() = updateCount()
    }

    var radius: Float = 4 * density
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    var strokeWidth: Float = 1 * density
        set(value) {
            field = value
            invalidate()
        }

    /** The page whose dot is filled, kept within the page count. */
    var selection: Int = 0
        set(value) {
            field = if (count > 0) value.coerceIn(0, count - 1) else 0
            invalidate()
        }

    private var count: Int = 0

    fun setViewPager(pager: ViewPager?) {
        pagerGiven = true
        bind(pager)
    }

    private fun bind(pager: ViewPager?) {
        viewPager?.removeOnPageChangeListener(this)
        viewPager?.removeOnAdapterChangeListener(this)
        viewPager = pager
        pager?.addOnPageChangeListener(this)
        pager?.addOnAdapterChangeListener(this)
        watchAdapter(pager?.adapter)
    }

    private fun watchAdapter(newAdapter: PagerAdapter?) {
        adapter?.unregisterDataSetObserver(adapterObserver)
        adapter = newAdapter
        newAdapter?.registerDataSetObserver(adapterObserver)
        updateCount()
    }

    private fun updateCount() {
        count = adapter?.count ?: 0
        selection = viewPager?.currentItem ?: selection
        requestLayout()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!pagerGiven && viewPager == null) {
            var parent = parent
            while (parent is ViewGroup && viewPager == null) {
                findPager(parent)?.let { bind(it) }
                parent = parent.parent
            }
        }
    }

    private fun findPager(group: ViewGroup): ViewPager? {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is ViewPager) return child
            if (child is ViewGroup && child !is PageIndicatorView) findPager(child)?.let { return it }
        }
        return null
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        selection = position
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onAdapterChanged(viewPager: ViewPager, oldAdapter: PagerAdapter?, newAdapter: PagerAdapter?) {
        watchAdapter(newAdapter)
    }

    private fun spacing() = radius * 2

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val dots = if (count > 0) count * 2 * radius + (count - 1) * spacing() else 0f
        val width = paddingLeft + paddingRight + ceil(dots + strokeWidth).toInt()
        val height = paddingTop + paddingBottom + ceil(2 * radius + strokeWidth).toInt()
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cy = paddingTop + strokeWidth / 2 + radius
        for (i in 0 until count) {
            val cx = paddingLeft + strokeWidth / 2 + radius + i * (2 * radius + spacing())
            if (i == selection) {
                paint.style = Paint.Style.FILL
                paint.color = Color.DKGRAY
            } else if (strokeWidth > 0) {
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = strokeWidth
                paint.color = Color.GRAY
            } else {
                paint.style = Paint.Style.FILL
                paint.color = Color.LTGRAY
            }
            canvas.drawCircle(cx, cy, radius, paint)
        }
    }
}
