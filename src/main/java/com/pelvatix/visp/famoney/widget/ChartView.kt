/*
 * Draws a donut chart from values paired with colors. During construction, values at or below 5%
 * of the total are dropped and the total is recomputed, so the remaining slices fill 360 degrees.
 * `onDraw` then draws each slice clockwise from the top with a separator line, punches a white
 * hole of radius width/2 minus `pieWidth`, and notifies `onChartDraw`.
 */
package com.pelvatix.visp.famoney.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View

class ChartView(context: Context,
                val data: IntArray?,
                val color: IntArray?,
                private val pieWidth: Int,
                val onChartDraw: OnChartDraw) : View(context) {

    private var cx: Float = 0.toFloat()
    private var cy: Float = 0.toFloat()
    private var cyEnd: Float = 0.toFloat()

    private var total: Float = 0.toFloat()
    private var minAcceptedValue: Float = 0.toFloat()

    private var whiteSpaceRotation: Float = 0.toFloat()
    /**
     * On an Android canvas, 270 degrees points straight up, so the first slice starts at twelve
     * o'clock.
     */
    private var start: Float = 270.0f

    private val minAcceptedPercentage: Float = 0.05f

    private lateinit var dataAndColorsList: List<Pair<Int, Int>>

    init {
        if (data != null && color != null) {
            // `zip` stops at the shorter array, so values without a color, or colors without a
            // value, are ignored.
            dataAndColorsList = data.zip(color).toMutableList()
        }
        calculateOriginalTotal()
        // This must follow `calculateOriginalTotal`, because the threshold is 5% of the unfiltered
        // total. For example, data 50, 40, 10, 1 gives a total of 101 and a threshold of 5.05, so
        // the 1 is dropped and the total becomes 100.
        calculateTotalIgnoringSmallValues()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        // Pie part
        canvas ?. let{
            it.drawColor(Color.TRANSPARENT)

            val paint = Paint()
            paint.isAntiAlias = true
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 10f
            paint.style = Paint.Style.FILL

            // The arc bounds use the width for both sides, so the pie assumes a square view.
            val f = RectF(0f, 0f, width.toFloat(), width.toFloat())

            cx = width / 2f
            cy = 0f

            cyEnd = cy + pieWidth
            paint.style = Paint.Style.FILL
            for (pair in dataAndColorsList) {
                if (pair.first.toFloat() > minAcceptedValue) {
                    paint.color = pair.second
                    // Each value is scaled against the filtered total. For example, 40 of 100
                    // gives 144 degrees of sweep.
                    val scaleSingleValue = scaleSingleValue(pair.first)
                    it.drawArc(f, start, scaleSingleValue, true, paint)

                    // Draw white line for multicolored values
                    canvas.save()
                    // Rotating about the square's centre turns the vertical line at the top into
                    // the boundary at the slice's starting angle. The line is white only when
                    // there are several slices; otherwise it keeps the slice color.
                    canvas.rotate(whiteSpaceRotation, width / 2f, width / 2f)
                    if (dataAndColorsList.size > 1) {
                        paint.color = Color.WHITE
                    }
                    it.drawLine(cx, cy - 5, cx, cyEnd + 5, paint)
                    canvas.restore()

                    whiteSpaceRotation += scaleSingleValue
                    start += scaleSingleValue
                }
            }

            // draw last white space
            it.drawLine(cx, cy, cx, cyEnd, paint)

            // Hole in the middle
            val bgPaint = Paint()
            // Integer division here means an odd width rounds the hole radius down.
            val holeRadius = width / 2 - pieWidth
            bgPaint.style = Paint.Style.FILL
            bgPaint.color = Color.WHITE
            cx = width / 2f
            cy = cx
            it.drawCircle(cx, cy, holeRadius.toFloat(), bgPaint)

            onChartDraw.onChartDraw()
        }
    }

    private fun scaleSingleValue(value: Int): Float {
        return value / total * 360
    }

    private fun calculateOriginalTotal(): Float {
        data ?.let {
            for (i in it) {
                total += i
            }
        }
        return total
    }

    private fun calculateTotalIgnoringSmallValues(): Float {
        minAcceptedValue = minAcceptedPercentage * total
        dataAndColorsList = dataAndColorsList.filter { it.first.toFloat() > minAcceptedValue }.toMutableList()
        total = 0f
        for (pair in dataAndColorsList) {
            total += pair.first
        }
        return total
    }

    interface OnChartDraw {
        fun onChartDraw()
    }

}
