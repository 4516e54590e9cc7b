/*
 * Holds the views of one chore card in a recent chores history list and looks each one up once at
 * construction. Which action views it finds depends on whether the signed-in user is a parent.
 */
package com.pelvatix.visp.famoney.ui.task.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.widget.ProfileAvatarView

class RecentChoresHistoryViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {
    val title:TextView = itemView.findViewById(R.id.choreTitle)
    val profileAvatar: ProfileAvatarView = itemView.findViewById(R.id.initialText)
    val choreAmount:TextView = itemView.findViewById(R.id.choreAmount)
    val choreImage:ImageView = itemView.findViewById(R.id.choreImage)
    val choreInstruction:TextView = itemView.findViewById(R.id.choreInstruction)
    val choreRecurrenceImage:ImageView = itemView.findViewById(R.id.choreRecurrenceImg)
    val recurrenceFrequency:TextView = itemView.findViewById(R.id.recurrenceFrequency)
    val choreStatus:TextView = itemView.findViewById(R.id.choreStatus)
    val commentsCount:TextView = itemView.findViewById(R.id.commentsCount)
    val cardView:CardView = itemView.findViewById(R.id.cardItem)
    val parentLayout:ConstraintLayout = itemView.findViewById(R.id.cardItemLayout)
    /**
     * These stay null unless the role check in init fills them, so binding code must handle null.
     */
    var childTaskImage:ImageView? = null
    var approveAndPay:TextView? = null
    var notDone:TextView? = null

    init {
        // The role is read only when the holder is created, so a holder reused after the role
        // changes keeps the views of the earlier role. Children get the task image, and parents
        // get the approve-and-pay and not-done labels.
        if (!NicoPrefs.isLoggedAsParent()) {
            childTaskImage = itemView.findViewById(R.id.childTaskImg)
        } else {
            approveAndPay = itemView.findViewById(R.id.approveAndPay)
            notDone = itemView.findViewById(R.id.notDone)
        }
    }
}
