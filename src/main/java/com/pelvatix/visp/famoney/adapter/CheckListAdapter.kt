/*
 * Shows checklist steps in a RecyclerView, where each row has a status icon, a title and a
 * chevron, with connector lines between rows. The host passes steps in through setStepInfo and
 * gets row taps back through CheckListListener as a 1-based step number. Binding first picks how
 * the title is drawn: plain, parsed HTML, or bold text with a tappable dial link on the phone
 * string. It then sets the icon, the colours and the click handling from each step's completed and
 * enabled flags.
 */
package com.pelvatix.visp.famoney.adapter

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.databinding.CheckListItemBinding
import com.pelvatix.visp.famoney.ui.overview.ParentChecklistDialogFragment
import com.pelvatix.visp.famoney.utils.UiHelper

class CheckListAdapter(
    private val checkListItemClickListener: CheckListListener?
) :
    RecyclerView.Adapter<CheckListAdapter.CheckListViewHolder>() {
    /**
     * This stays null until setStepInfo is called, and while it is null getItemCount returns 0, so
     * no row is bound.
     */
    private var stepList: List<ParentChecklistDialogFragment.StepInfo>? = null
    /**
     * The phone string is resolved once from the application context when the adapter is built. It
     * is both the text searched for in titles and the number passed to the dialer.
     */
    private val messageClickable: String = TeenApplication.appContext.getString(R.string.phone)

    interface CheckListListener {
        // The step is position + 1, so tapping the first row reports 1. The third row never calls
        // this.
        fun onItemClick(step: Int)
    }

    inner class CheckListViewHolder(val checkListItemBinding: CheckListItemBinding) :
        RecyclerView.ViewHolder(checkListItemBinding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CheckListViewHolder {
        // viewType carries the layout resource id
        val checkListItemBinding: CheckListItemBinding =
            DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                viewType,
                parent,
                false
            )
        return CheckListViewHolder(checkListItemBinding)
    }

    /**
     * The layout id itself is returned so that onCreateViewHolder can inflate it directly, and
     * every row shares this one view type.
     */
    override fun getItemViewType(position: Int): Int {
        return R.layout.check_list_item
    }

    override fun onBindViewHolder(holder: CheckListViewHolder, position: Int) {
        with(holder.checkListItemBinding) {
            // The connector is hidden above the first row and below the last, so a list with one
            // row shows neither.
            viewTop.visibility = if (position == 0) View.INVISIBLE else View.VISIBLE
            viewBottom.visibility =
                if (position == itemCount - 1) View.INVISIBLE else View.VISIBLE
        }

        stepList?.get(position)?.run {

            //set text with Html
            if (this.isContentHtml) {

                val txt = this.stepTitle
                // The link is offered only for HTML-flagged steps that are not completed. In this
                // branch the raw title is used, not the HTML-parsed one.
                if (txt.contains(messageClickable) && !this.isCompleted) {
                    val spanTxt = SpannableString(txt)
                    // The span covers only the first occurrence of the phone string. A tap opens
                    // the dialer prefilled with that number through ACTION_DIAL, which does not
                    // place the call.
                    spanTxt.setSpan(object : ClickableSpan() {
                        override fun onClick(widget: View) {
                            val intent =
                                Intent(
                                    Intent.ACTION_DIAL,
                                    Uri.parse("tel:$messageClickable")
                                )
                            holder.checkListItemBinding.stepTitle.context.startActivity(intent)
                        }
                    }, txt.indexOf(messageClickable), txt.indexOf(messageClickable) + messageClickable.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    // Bold covers the whole title, including the linked part.
                    spanTxt.setSpan(StyleSpan(Typeface.BOLD), 0, txt.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    holder.checkListItemBinding.stepTitle.text = spanTxt
                    // Touches on the TextView reach the ClickableSpan only through
                    // LinkMovementMethod, so without this line the link would not respond.
                    holder.checkListItemBinding.stepTitle.movementMethod = LinkMovementMethod.getInstance()

                } else {
                    holder.checkListItemBinding.stepTitle.text  = UiHelper.fromHtml(txt)
                }
            } else {
                holder.checkListItemBinding.stepTitle.text = this.stepTitle
            }

            // check if completed
            if (this.isCompleted) {
                with(holder.checkListItemBinding) {
                    stepImg.setBackgroundResource(R.drawable.ic_rb_controllers_ic_checkmark_40_green)
                    stepImg.isEnabled = true
                    arrowImg.visibility = View.INVISIBLE
                    checkListItem.setOnClickListener(null) // disable view if completed
                }
            } else {
                holder.checkListItemBinding.stepImg.setBackgroundResource(this.stepResourceId)

                //don't need arrow for 3rd item
                if (position != 2) {
                    holder.checkListItemBinding.arrowImg.visibility = View.VISIBLE
                } else {
                    holder.checkListItemBinding.arrowImg.visibility = View.INVISIBLE
                }
                // check if enabled
                if (this.isEnabled) {
                    with(holder.checkListItemBinding) {
                        stepImg.isEnabled = true
                        stepTitle.setTextColor(ContextCompat.getColor(stepTitle.context, R.color.rb_black))
                        arrowImg.setBackgroundResource(R.drawable.ic_rb_header_ic_chevron_next_16_black)
                        if (position != 2) {
                            checkListItem.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(view: View) {
                                    // The position is captured at bind time, so for example
                                    // tapping the row at index 1 reports step 2.
                                    checkListItemClickListener?.onItemClick(position + 1)
                                }
                            })
                        } else {
                            checkListItem.setOnClickListener(null)
                        }
                    }

                } else {
                    with(holder.checkListItemBinding) {
                        // A disabled step gets grey text and a neutral chevron. Its listener is
                        // cleared so that a recycled row keeps no earlier handler.
                        stepImg.isEnabled = false
                        stepTitle.setTextColor(
                            ContextCompat.getColor(
                                stepTitle.context,
                                R.color.rb_neutral2
                            )
                        )
                        arrowImg.setBackgroundResource(R.drawable.ic_rb_header_ic_chevron_next_16_neutral_3)
                        checkListItem.setOnClickListener(null) // disable view if not enabled
                    }
                }
            }
        }
    }

    /**
     * This is 0 when no list has been set.
     */
    override fun getItemCount() = stepList?.size ?: 0

    fun setStepInfo(list: List<ParentChecklistDialogFragment.StepInfo>) {
        // This only swaps the reference and sends no change notification, so visible rows update
        // only after a notify call or a rebind.
        stepList = list
    }
}
