/*
 * Exercises FlowLayout and PageIndicatorView inside a real view hierarchy under Robolectric. Each
 * test attaches its views to a resumed Activity with setContentView and idles the main looper so
 * that measure and layout have run. Only then does it read child positions or the indicator's
 * selection.
 */
package com.pelvatix.visp.famoney.widget

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.nex3z.flowlayout.FlowLayout
import com.rd.PageIndicatorView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** What the screens need of the stand-in views: task-idea labels wrap, the dots follow the pager. */
@RunWith(RobolectricTestRunner::class)
class StandInViewsTest {
    /**
     * setup() takes the Activity through create, start and resume, so content views get a window
     * and a layout pass. JUnit builds a new test instance, and so a new Activity, for each test.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun flowLayoutWrapsLabelsOntoNewRows() {
        val flow = FlowLayout(activity)
        // Five children of 100 × 40 px: with spacing between them, three cannot fit in 300 px, so
        // the rows hold two, two and one.
        repeat(5) { flow.addView(View(activity), ViewGroup.LayoutParams(100, 40)) }
        activity.setContentView(flow, ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT))
        // Under Robolectric the layout pass is queued on the main looper, so without idling it,
        // tops and heights would not be set yet.
        ShadowLooper.idleMainLooper()

        val tops = (0 until 5).map { flow.getChildAt(it).top }
        assertEquals(listOf(tops[0], tops[0], tops[2], tops[2], tops[4]), tops)   // two labels of 100 px a row
        assertTrue(tops[0] < tops[2] && tops[2] < tops[4])
        assertTrue(flow.height >= 3 * 40)
        (0 until 5).forEach { assertTrue(flow.getChildAt(it).right <= 300) }
    }

    @Test
    fun pageIndicatorFollowsThePager() {
        val root = LinearLayout(activity)
        val pager = ViewPager(activity)
        pager.adapter = object : PagerAdapter() {
            override fun getCount() = 4
            override fun isViewFromObject(view: View, item: Any) = view === item
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                    View(activity).also { container.addView(it) }
            override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
        }
        root.addView(pager, LinearLayout.LayoutParams(200, 200))
        val indicator = PageIndicatorView(activity)
        root.addView(indicator)
        indicator.setViewPager(pager)
        activity.setContentView(root)
        ShadowLooper.idleMainLooper()

        assertEquals(0, indicator.selection)
        // ViewPager calls onPageSelected synchronously from setCurrentItem, so the new selection
        // can be checked without idling the looper.
        pager.currentItem = 2
        assertEquals(2, indicator.selection)
    }
}
