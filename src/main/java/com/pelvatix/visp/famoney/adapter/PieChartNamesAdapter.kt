/*
 * Builds a legend for a pie chart, where each row pairs a child's first name with a filled circle
 * in the color at the same index. Profiles and colors are matched only by position, so the caller
 * must order both arrays alike.
 */
package com.pelvatix.visp.famoney.adapter

import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.model.ParentProfile

class PieChartNamesAdapter(private val profiles: ArrayList<ParentProfile>, private val colors: IntArray) : RecyclerView.Adapter<PieChartNamesAdapter.PieChartNamesViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PieChartNamesViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.pie_chart_item_layout, parent, false)
        return PieChartNamesViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Each row reads both a profile and a color, so only rows present in both can be shown
        return Math.min(profiles.size, colors.size)
    }

    override fun onBindViewHolder(holder: PieChartNamesViewHolder, position: Int) {
        // A new oval drawable is made on each bind, so a recycled row never keeps an earlier row's
        // color.
        val circle = ShapeDrawable(OvalShape())
        // Gives the drawable a square intrinsic size, so the circle keeps equal width and height
        // when the ImageView sizes it.
        circle.intrinsicHeight = 1000
        circle.intrinsicWidth = 1000
        circle.paint.color = colors[position]
        holder.circle.setImageDrawable(circle)
        holder.kidName.text = profiles[position].firstname
    }

    class PieChartNamesViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val circle: ImageView
        val kidName: TextView

        init {
            circle = itemView.findViewById(R.id.tag_circle)
            kidName = itemView.findViewById(R.id.tag_child_name)
        }
    }
}
