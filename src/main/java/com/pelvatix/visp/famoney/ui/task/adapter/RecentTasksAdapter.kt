/*
 * Shows recent chores as a flat RecyclerView list in which header rows and chore cards are mixed
 * in one list of Task items. A row whose name is "HEADER" is a header, and its status field
 * supplies the header text. setupRecentChores fills the list. getItemViewType then classifies each
 * position, onCreateViewHolder inflates a layout for that type, and onBindViewHolder fills it in.
 * Both the header's see-all link and a card tap are reported to the PastChoresListener.
 */
package com.pelvatix.visp.famoney.ui.task.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.feature_tasks.domain.model.Task
import com.pelvatix.visp.famoney.model.ChoreActivityType
import com.pelvatix.visp.famoney.ui.task.clicklistener.PastChoresListener
import com.pelvatix.visp.famoney.ui.task.viewholder.HeaderViewHolder
import com.pelvatix.visp.famoney.ui.task.viewholder.RecentChoresHistoryViewHolder
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.HelperFunctions
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.UiHelper
import java.util.Locale

class RecentTasksAdapter(
    private val context: Context?,
    private val seeAllClickListener: PastChoresListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The same list that backs both header and card rows, so an adapter position indexes it
     * directly.
     */
    val recentChoresList: ArrayList<Task> = ArrayList()
    /**
     * Appends rather than replaces, so passing the same tasks twice shows them twice; called with
     * no argument it only redraws.
     */
    fun setupRecentChores(recentChoresList: ArrayList<Task> = ArrayList()) {
        this.recentChoresList.addAll(recentChoresList)
        notifyDataSetChanged()
    }

    private companion object {
        /**
         * For Recycler view with Header and chores description
         */
        private const val CHORES_HEADER = 0
        /**
         * These values are returned by getItemViewType and matched in onCreateViewHolder and
         * onBindViewHolder.
         */
        private const val CHORES_DATA = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            CHORES_HEADER -> {
                // create a new header view holder
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_header_view, parent, false)
                HeaderViewHolder(view) {

                }
            }

            CHORES_DATA -> {
                // create a new chores history view holder
                val view = LayoutInflater.from(parent.context)
                    .inflate(
                        if (NicoPrefs.isLoggedAsParent()) R.layout.chores_card_item else R.layout.chores_card_item_child,
                        parent,
                        false
                    )
                RecentChoresHistoryViewHolder(view)
            }

            // some other type
            else -> {
                // create a new text header view holder
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.text_view, parent, false)
                HeaderViewHolder(view) {

                }
            }
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            CHORES_HEADER -> {
                val chore = recentChoresList[position]
                (holder as HeaderViewHolder).header.text = chore.status
                // See-all is offered only when typeSize exceeds 1; for example, a typeSize of 1
                // hides it.
                if (chore.typeSize > 1) holder.seeAll.visibility = View.VISIBLE
                else holder.seeAll.visibility = View.GONE

                holder.seeAll.setOnClickListener {
                    // Nothing is reported when the header has no type, and the whole list is
                    // passed along, not just this section.
                    chore.type?.let { type ->
                        seeAllClickListener.seeAllClicked(
                            recentChoresList,
                            type
                        )
                    }
                }
            }

            CHORES_DATA -> {
                val chore = recentChoresList[position]
                setCardValues(chore, holder as RecentChoresHistoryViewHolder)

            }
        }

    }

    override fun getItemCount(): Int {
        return recentChoresList.size
    }

    // Override getItemViewType(int) method to determine the view type
    override fun getItemViewType(position: Int): Int {
        // Only an exact "HEADER" name gives a header; any other name, null included, gives a card.
        return if (recentChoresList[position].name == "HEADER") {
            CHORES_HEADER
        } else {
            CHORES_DATA
        }
    }


    private fun setCardValues(chore: Task, holder: RecentChoresHistoryViewHolder) {
        // The avatar is filled in only for parents, showing the profile of the chore's assignee.
        if (NicoPrefs.isLoggedAsParent()) {
            holder.profileAvatar.visibility = View.VISIBLE
            holder.profileAvatar.showText = false
            holder.profileAvatar.profile = UiHelper.getChildProfileInfo(
                NicoPrefs.getCurrentLoggedInParentProfile(), chore.assignee
            )
            holder.profileAvatar.initView()
        }
        // The image and the strike-through are reset first because holders are reused; otherwise
        // an approved card's hidden image and struck title would carry over to the next chore
        // bound to that holder.
        holder.childTaskImage?.visibility = View.VISIBLE
        holder.title.paintFlags = holder.title.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        if (chore.status == Commons.APPROVED) {
            holder.childTaskImage?.visibility = View.GONE
            holder.title.paintFlags = holder.title.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else if (chore.status == Commons.MISSED) {
            holder.childTaskImage?.setImageDrawable(
                context?.let {
                    ContextCompat.getDrawable(
                        it,
                        R.drawable.ic_missed
                    )
                })
        }

        // A null or empty description hides the instruction line.
        if ((chore.description?.length ?: 0) > 0) {
            holder.choreInstruction.visibility = View.VISIBLE
            holder.choreInstruction.text = chore.description
        } else {
            holder.choreInstruction.visibility = View.GONE
        }
        /**
         * Activity type of the first history entry
         */
        val immediateActivity = chore.history?.firstOrNull()?.activity
        // Only the first history entry is used, upper-cased to match an enum constant; valueOf
        // throws IllegalArgumentException for text that matches no constant.
        val immediateActivityType: ChoreActivityType? = immediateActivity?.let {
            ChoreActivityType.valueOf(it.uppercase(Locale.ROOT))
        }

        // The last argument is true when any history entry, not only the first, has the MISSED
        // activity.
        UiHelper.setTaskStatusText(
            context,
            immediateActivityType,
            holder.choreStatus,
            HelperFunctions().getTaskStatusDate(chore),
            chore.history?.any { it?.activity == Commons.MISSED } ?: false
        )


        holder.title.text = chore.title
        holder.choreAmount.text = "$" + chore.rewardAmount.toString()

        // The count is the history size, and a null history is shown as the text "null".
        holder.commentsCount.text = (chore.history?.size).toString()

        holder.choreStatus.visibility = View.VISIBLE
        holder.commentsCount.visibility = View.VISIBLE

        // These action controls are hidden on every recent-chore card.
        holder.notDone?.visibility = View.GONE
        holder.approveAndPay?.visibility = View.GONE
        holder.choreImage.visibility = View.GONE

        UiHelper.setRecurrenceTextAndImage(
            context,
            chore,
            holder.recurrenceFrequency,
            holder.choreRecurrenceImage
        )

        // Tapping a card reports that chore through assignedCardClicked.
        holder.cardView.setOnClickListener {
            seeAllClickListener.assignedCardClicked(chore)
        }
    }


}
