/*
 * Holds the views of one task card and looks them up once when the holder is built. Binding code
 * can then set the title, date, reward, description, review controls and recurrence without
 * repeated lookups. The child task image is found only when the user is not logged in as a parent.
 */
package com.pelvatix.visp.famoney.ui.task.viewholder

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.widget.ProfileAvatarView

class TasksDataViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val cardView: CardView = itemView.findViewById(R.id.task_item_card)
    val taskTitle: TextView = itemView.findViewById(R.id.task_item_task_title)
    val taskDate: TextView = itemView.findViewById(R.id.task_item_date)
    val taskReward: TextView = itemView.findViewById(R.id.task_item_reward)
    val taskDesc: TextView = itemView.findViewById(R.id.task_item_desc)
    val taskCompletedDesc: TextView = itemView.findViewById(R.id.task_completed_desc)
    val approveBtn: Button = itemView.findViewById(R.id.btn_task_item_approve)
    val rejectBtn: Button = itemView.findViewById(R.id.btn_task_item_reject)
    /**
     * These ConstraintLayout groups show or hide all their referenced views together through one
     * visibility change.
     */
    val taskReviewDescription: Group = itemView.findViewById(R.id.ll_task_completed_desc)
    val taskReviewButtons: Group = itemView.findViewById(R.id.ll_task_completed_approve_reject_btns)
    val taskImg: ImageView = itemView.findViewById(R.id.image_completion)
    val relTaskHistory: Group = itemView.findViewById(R.id.ll_task_date_segment)
    val taskHistoryNumber: TextView = itemView.findViewById(R.id.chore_activity_number)
    val profileAvatarView: ProfileAvatarView = itemView.findViewById(R.id.task_avatar)
    /**
     * Declared nullable so that a layout lacking these ids still builds the holder. The non-null
     * fields instead fail at construction if their id is missing.
     */
    var deactivatedView: View? = itemView.findViewById(R.id.deactivated_alpha)
    /**
     * Looks up the same id as taskDesc, so both fields refer to one view.
     */
    val taskDescOnly: TextView = itemView.findViewById(R.id.task_item_desc)
    var recurrenceFrequency: TextView? = itemView.findViewById(R.id.recurrenceFrequency)
    var choreRecurrenceImage: ImageView? = itemView.findViewById(R.id.choreRecurrenceImg)
    /**
     * Stays null for parents, since init fills it only for other users.
     */
    var roundImageView: ImageView? = null

    init {
        if (!NicoPrefs.isLoggedAsParent()) {
            roundImageView = itemView.findViewById(R.id.child_task_img)
        }
    }

}
