/*
 * Lists each child's purchase total in a RecyclerView row with avatar, first name, formatted
 * amount and share of totalSpent as a percentage. The adapter works on the list it was given, so
 * swapData changes that same list and then redraws every row. Tapping a row's card reports that
 * child's profile id through CategorySeeAll, and every row except the last shows a divider.
 */
package com.pelvatix.visp.famoney.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.model.KidStatsSum
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.utils.toPercentage
import com.pelvatix.visp.famoney.widget.ProfileAvatarView

/**
 * spending see all adapter to show list of kid spending
 */
class KidPurchasesSumAdapter(
    val data: ArrayList<KidStatsSum>,
    val categorySeeAll: CategorySeeAll
) : RecyclerView.Adapter<KidPurchasesSumAdapter.ViewHolder>() {

    /**
     * Divisor for every row's percentage, so callers assign it separately from the data; while it
     * is 0.0, the Double division gives Infinity or NaN instead of throwing.
     */
    var totalSpent: Double = 0.0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_kid_purchase, parent, false)
        return ViewHolder(v)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: KidPurchasesSumAdapter.ViewHolder, position: Int) {
        val kidStatsSum = data[position]
        holder.bindView(kidStatsSum, position, data.size, totalSpent)
        holder.categoryCard.setOnClickListener {
            // Reads the list again with the position captured at bind time, and sends nothing when
            // the profile has no id.
            data[position].parentProfile.id?.let { it1 -> categorySeeAll.onCategorySeeAll(it1) }
        }
    }

    /**
     * Looks up all child views once per inflated row so that rebinding only sets values.
     */
    class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        private val kidNameTextView: TextView = v.findViewById(R.id.name)
        private val purchaseSumTextView: TextView = v.findViewById(R.id.value)
        private val dividerView: View = v.findViewById(R.id.dividerView)
        private val percentageTextView: TextView = v.findViewById(R.id.percentage)
        private val caret: ImageView = v.findViewById(R.id.imageView5)
        val profileAvatarView: ProfileAvatarView = v.findViewById(R.id.profileAvatarView)
        val categoryCard: ConstraintLayout = v.findViewById(R.id.category_card)

        /**
         * bind view according items
         */
        fun bindView(
            kidStatsSum: KidStatsSum,
            position: Int,
            itemCount: Int,
            total: Double
        ) {
            profileAvatarView.profile = kidStatsSum.parentProfile
            profileAvatarView.showText = false
            profileAvatarView.initView()
            kidNameTextView.text = kidStatsSum.parentProfile.firstname
            // Share of the total in percent: 25.0 spent of 200.0 gives 25 * 100 / 200 = 12.5,
            // which is formatted with 2 passed to toPercentage.
            percentageTextView.text =
                ((kidStatsSum.purchasesSum * 100 / total)).toPercentage(2)
            purchaseSumTextView.text = UiHelper.formatCurrency(kidStatsSum.purchasesSum)
            caret.visibility = View.VISIBLE
            // Only the last row, for example position 4 of 5 items, hides its divider.
            if (position + 1 == itemCount) {
                dividerView.visibility = View.GONE
            } else {
                dividerView.visibility = View.VISIBLE
            }
        }

    }

    interface CategorySeeAll {
        fun onCategorySeeAll(childId: String)
    }

    /**
     * replace the items with the new data
     */
    fun swapData(newData: List<KidStatsSum>) {
        // Clears and refills the existing list instead of replacing it, so the object passed to
        // the constructor holds the new items.
        if (data.isNotEmpty()) {
            data.clear()
        }
        data.addAll(newData)
        notifyDataSetChanged()
    }
}
