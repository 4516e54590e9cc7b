/*
 * Shows a pie chart with total-money and total-purchase labels over it, plus a skeleton
 * placeholder for loading. The constructor inflates the layout and reads the pie width, and
 * onFinishInflate then binds the container, skeleton and text views. A caller assigns data and
 * colors, or calls showSkeleton to fill them with placeholder slices, and then calls initView,
 * which builds a fresh ChartView. This view is handed to ChartView as its OnChartDraw listener,
 * and onChartDraw writes the current totals into the labels.
 */
package com.pelvatix.visp.famoney.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.faltenreich.skeletonlayout.SkeletonLayout
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.utils.toPx

class NicoPieChart(context: Context, attributeSet: AttributeSet?) : ConstraintLayout(context, attributeSet), ChartView.OnChartDraw {

    /**
     * Fallback pie width, used when the layout sets no width attribute.
     */
    private val PIE_WIDTH_DEFAULT = 24.toPx()

    private var chartView: ChartView? = null
    var profiles: List<ParentProfile>? = null
    var catImages: IntArray? = null
    var totalPurchases = 0
    var totalMoney = 0.0
    lateinit var colors: IntArray
    lateinit var data: IntArray
    private var pieWidth: Int = 0

    private lateinit var containerView : ConstraintLayout
    lateinit var skeletonLayout: SkeletonLayout
    lateinit var totalPurchasesTextView: TextView
    lateinit var totalMoneyTextView: TextView

    init {
        init(context, attributeSet)
    }

    fun init(context: Context, attributeSet: AttributeSet?) {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.nico_piechart_view, this)
        // The TypedArray is recycled right after the single read, so any further attribute reads
        // must come before the recycle call.
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.NicoPieChart, 0, 0)
        // index 0: pie width attribute
        pieWidth = typedArray.getDimensionPixelSize(0, PIE_WIDTH_DEFAULT)
        typedArray.recycle()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // initView, showSkeleton and onChartDraw use these lateinit views, so calling them before
        // inflation finishes throws UninitializedPropertyAccessException.
        containerView = findViewById(R.id.container)
        skeletonLayout = findViewById(R.id.skeleton_total)

        totalPurchasesTextView = findViewById(R.id.pie_total_purchases)
        totalMoneyTextView = findViewById(R.id.pie_total_money)
    }

    fun initView() {
        // Removing the old chart first means repeated calls replace the chart instead of stacking
        // several in the container.
        if (chartView != null) {
            containerView.removeView(chartView)
        }
        // data and colors are lateinit, so one of them being unset here throws; showSkeleton or
        // the caller must assign both first.
        chartView = ChartView(context, data, colors, pieWidth, this)
        containerView.addView(chartView)

        skeletonLayout.setElevation(resources.getDimension(R.dimen.stats_pie_text_elevation));
    }

    override fun onChartDraw() {
        // The labels show whatever totalMoney and totalPurchases hold when the chart reports a
        // draw, so set the totals before calling initView.
        totalMoneyTextView.text = UiHelper.formatCurrency(totalMoney)
        totalPurchasesTextView.text = context.getString(R.string.stats_total_transactions, totalPurchases)
    }

    fun showSkeleton() {
        val color = ContextCompat.getColor(context, R.color.rb_neutral2)
        val grayColor = ContextCompat.getColor(context, R.color.rb_neutral3)
        profiles = null
        catImages = null
        // The placeholder has four slices: one neutral slice of 500 and three gray slices
        // totalling 500, out of 1000.
        colors = intArrayOf(color, grayColor, grayColor, grayColor)
        data = intArrayOf(500, 200, 200, 100)

        // Dummy text gives the skeleton something to cover until onChartDraw writes the real
        // totals.
        val originalText = "$000000"
        totalMoneyTextView.text = originalText
        totalPurchasesTextView.text = originalText

        // Only the arrays change here; the caller still has to call initView to draw the
        // placeholder slices.
        skeletonLayout.showSkeleton()
    }

    fun showOriginal() {
        // Hides the skeleton but leaves data, colors and the labels as they are.
        skeletonLayout.showOriginal()
    }
}
