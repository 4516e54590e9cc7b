/*
 * Shows scheduled money transfers as cards, each with its timing, its amount with recurrence,
 * where the money goes and, for parents, an edit action. A list handed to setScheduleTransferList
 * is copied, then read by getItemCount and onBindViewHolder to fill recycled rows. Parent status
 * and the child profile map are read once at construction. Display metrics captured in init later
 * set each card's width. Edit clicks go to the supplied listener.
 */
package com.pelvatix.visp.famoney.adapter

import android.content.Context
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.databinding.ScheduleTransferItemBinding
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.ScheduleTransfer
import com.pelvatix.visp.famoney.model.TransferType
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.utils.toPx
import java.util.LinkedList
import java.util.Locale

class ScheduledTransferListAdapter(private val contentClickListener: ChildOverviewContentAdapter.OverviewContentClickListener?) : RecyclerView.Adapter<ScheduledTransferListAdapter.ScheduleTransferViewHolder>() {
    /**
     * Keyed by receiverProfileId. It stays empty unless a parent was logged in at construction.
     */
    private var mChildInfoMap: HashMap<String, ParentProfile> = HashMap()
    private var transferList: List<ScheduleTransfer>? = null

    private val displayMetrics = DisplayMetrics()
    /**
     * Lazy, so it is first read during a card's layout, after init has filled displayMetrics.
     */
    private val windowWidth: Int by lazy { displayMetrics.widthPixels }
    /**
     * Cached at construction and used only to choose the destination wording.
     */
    private var isLoginAsParent = false

    init {
        if (NicoPrefs.isLoggedAsParent()) {
            isLoginAsParent = true
            mChildInfoMap = UiHelper.getChildInfoMap() as HashMap<String, ParentProfile>
        }
        // Uses the application context, so no Activity is needed. getMetrics fills displayMetrics
        // in place.
        val wm = TeenApplication.appContext.applicationContext
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager?
        wm?.defaultDisplay?.getMetrics(displayMetrics)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScheduledTransferListAdapter.ScheduleTransferViewHolder {
        val binding = DataBindingUtil.inflate<ScheduleTransferItemBinding>(LayoutInflater.from(parent.context), R.layout.schedule_transfer_item, parent, false)
        return ScheduledTransferListAdapter.ScheduleTransferViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ScheduledTransferListAdapter.ScheduleTransferViewHolder, position: Int) {
        // Nothing is bound before a list has been set.
        if (transferList == null) {
            return
        }

        var type: TransferType? = null

        val transfer = transferList!![position]
        val binding = holder.scheduledBinding

        binding.scheduleTime.text = UiHelper.formatScheduleTimestamp(TeenApplication.appContext, transfer.dayOfWeek, transfer.dayOfMonth, transfer.recurrence)
        binding.scheduleAmount.text = String.format(TeenApplication.appContext.getString(R.string.amount_recurrence), UiHelper.formatCurrency(transfer.amount.toDouble()), transfer.recurrence)

        if (NicoPrefs.isLoggedAsParent()) {
            binding.editSchedule.visibility = View.VISIBLE
            binding.editSchedule.tag = transfer
            // The edit button and the pending balance area share this listener. It passes the
            // receiver id, the transfer and the "kidOverview" source tag.
            val editMoneyClickListener = View.OnClickListener { contentClickListener?.onScheduleEditClick(transfer.receiverProfileId, transfer, "kidOverview") }
            binding.editSchedule.setOnClickListener(editMoneyClickListener)
            binding.pendingBalanceLayout.setOnClickListener(editMoneyClickListener)
        }

        if (transfer.type != null) {
            // valueOf throws if the upper-cased text names no TransferType constant. For example,
            // "w2c" becomes W2C.
            type = TransferType.valueOf(transfer.type.toUpperCase(Locale.ROOT))
        }

        if (type != null) {
            when (type) {
                // A parent sees the child's first name, and a child sees generic text. If the
                // child is not in the map, the previous text of the reused row stays.
                TransferType.W2V -> if (isLoginAsParent) {
                    val receiver = mChildInfoMap[transfer.receiverProfileId]
                    if (receiver != null) {
                        binding.scheduleInto.text =
                                String.format(TeenApplication.appContext.getString(R.string.to_kid_vault), receiver.firstname)
                    }
                } else
                    binding.scheduleInto.text = TeenApplication.appContext.getString(R.string.to_vault)

                TransferType.W2C -> if (isLoginAsParent) {
                    val receiver = mChildInfoMap[transfer.receiverProfileId]
                    if (receiver != null) {
                        binding.scheduleInto.text =
                                String.format(TeenApplication.appContext.getString(R.string.to_kid_card), receiver.firstname)
                    }
                } else
                    binding.scheduleInto.text = TeenApplication.appContext.getString(R.string.to_card)
                else -> {}
            }
        }


        // set card width and margin
        val itemView = holder.scheduledBinding.taskStatsInfo
        val leftPadding = 24.toPx()
        val rightPadding = 8.toPx()
        // With three items, position 0 gets 24 dp start and 8 dp end margins, position 1 gets 0
        // and 8, and position 2 gets 0 and 24. A single item matches position 0 first, so it gets
        // 24 and 8.
        when (position) {
            0 -> {
                (itemView.layoutParams as RecyclerView.LayoutParams).marginStart = leftPadding
                (itemView.layoutParams as RecyclerView.LayoutParams).marginEnd = rightPadding
            }
            itemCount - 1 -> {
                (itemView.layoutParams as RecyclerView.LayoutParams).marginStart = 0
                (itemView.layoutParams as RecyclerView.LayoutParams).marginEnd = leftPadding
            }
            else -> {
                (itemView.layoutParams as RecyclerView.LayoutParams).marginStart = 0
                (itemView.layoutParams as RecyclerView.LayoutParams).marginEnd = rightPadding
            }
        }
        // Runs once per bind, because it removes itself on the first layout pass. It then sets
        // width to windowWidth minus 48 dp. For example, 1080 px at density 3 gives 1080 − 144 =
        // 936 px.
        itemView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val sideMargins = 48.toPx()
                itemView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                itemView.layoutParams.width = windowWidth - sideMargins
                itemView.requestLayout()
            }
        })

        // Applies pending bindings now, so the row is filled before RecyclerView measures it.
        binding.executePendingBindings()
    }

    override fun getItemCount(): Int {
        // Zero until a list has been set.
        return transferList?.count() ?: 0
    }

    /**
     * A null argument is ignored and the current list is kept. Otherwise the elements are copied,
     * so later changes to the caller's list do not reach the rows until this is called again.
     */
    fun setScheduleTransferList(scheduleTransferList: List<ScheduleTransfer>?) {
        if (scheduleTransferList == null) {
            return
        }

        transferList = LinkedList(scheduleTransferList)
        notifyDataSetChanged()
    }

    /**
     * Uses the default, so every row has the same view type.
     */
    override fun getItemViewType(position: Int): Int {
        return super.getItemViewType(position)
    }

    /**
     * Keeps the binding so onBindViewHolder can reach the row's views.
     */
    class ScheduleTransferViewHolder(val scheduledBinding: ScheduleTransferItemBinding) : RecyclerView.ViewHolder(scheduledBinding.root)

}
