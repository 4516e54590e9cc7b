/*
 * Holds the views of one task row, each looked up once by id when the holder is built so that
 * binding code can set text, images and visibility without searching the view tree again. Every
 * lookup runs eagerly in a property initializer, and each property has a non-null type, so a
 * layout that lacks any of these ids fails when the holder is constructed. The two Group fields
 * are ConstraintLayout groups, so one visibility change on them shows or hides all of their member
 * views together.
 */
package com.pelvatix.visp.famoney.feature_tasks.presentation.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.widget.ProfileAvatarView

class DataHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    val cardView: CardView = itemView.findViewById(R.id.task_item_card)
    val taskTitle: TextView = itemView.findViewById(R.id.task_item_task_title)
    val taskDate: TextView = itemView.findViewById(R.id.task_item_date)
    val taskReward: TextView = itemView.findViewById(R.id.task_item_reward)
    val taskCompletedDesc: TextView = itemView.findViewById(R.id.task_completed_desc)
    val taskReviewDescription: Group = itemView.findViewById(R.id.ll_task_completed_desc)
    val taskImg: ImageView = itemView.findViewById(R.id.image_completion)
    val relTaskHistory: Group = itemView.findViewById(R.id.ll_task_date_segment)
    val taskHistoryNumber: TextView = itemView.findViewById(R.id.chore_activity_number)
    val profileAvatarView: ProfileAvatarView = itemView.findViewById(R.id.task_avatar)
    val selectAllTaskImg: ImageView = itemView.findViewById(R.id.selectall_task_img)
    val taskDescOnly: TextView = itemView.findViewById(R.id.task_item_desc)
    val recurrenceFrequency: TextView = itemView.findViewById(R.id.recurrenceFrequency)
    val choreRecurrenceImage  : ImageView = itemView.findViewById(R.id.choreRecurrenceImg)

}
