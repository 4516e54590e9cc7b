/*
 * A bottom sheet that lets the user choose a weekly or monthly recurrence and then a day, using
 * two tabs over two lists: weekday names and day-of-month ordinals from 1 to 28. setupDialog
 * inflates the layout, adds the tabs and list adapters, then gets TransfersViewModel and observes
 * its frequency. Each Frequency it receives selects the matching tab and checks the matching row.
 * Save reads the checked row of the current tab's list, turns it into a 1-based day, sends a new
 * Frequency to the view model and dismisses the sheet.
 */
package com.pelvatix.visp.famoney.ui.transfers

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.adapter.DateSelectionAdapter
import com.pelvatix.visp.famoney.databinding.FrequencySelectionSheetBinding
import com.pelvatix.visp.famoney.model.Frequency
import com.pelvatix.visp.famoney.utils.changeTextAppearance
import com.pelvatix.visp.famoney.utils.getViewModelProvider
import com.pelvatix.visp.famoney.utils.setNormalTextToAllTabs
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.viewmodel.TransfersViewModel

import java.text.DateFormatSymbols
import java.util.ArrayList
import java.util.Collections
import java.util.Locale

/**
 * A [BottomSheetDialogFragment] for choosing whether a transfer recurs weekly or monthly, and on which day.
 */
class FrequencySelectionFragment : BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * Passed as the first argument of every Frequency this sheet saves.
     */
    private val sourceId = 2

    private lateinit var fragmentBinding: FrequencySelectionSheetBinding
    /**
     * Holds this sheet's own dialog, set in setupDialog; hideBottomSheet nulls it after
     * dismissing, so a second call does nothing.
     */
    private var infoDialog: Dialog? = null
    private var loadSettingsDialog: Dialog? = null

    private lateinit var transfersViewModel: TransfersViewModel
    private lateinit var frequency: Frequency

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        if (dialog is BottomSheetDialog) {
            // Opens the sheet fully expanded instead of at its peek height.
            dialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }

        return dialog
    }

    /**
     * fragmentBinding and transfersViewModel are only initialized here, so onClick and the
     * observer depend on this having run.
     */
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        fragmentBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context), R.layout.frequency_selection_sheet, null, false
        )
        dialog.setContentView(fragmentBinding.root)
        infoDialog = dialog

        (fragmentBinding.root.parent as View).setBackgroundColor(Color.TRANSPARENT)


        // Must come before subscribing, because setUpTabs casts the adapters that
        // createRadioButtons installs.
        initViews()

        transfersViewModel = getViewModelProvider().get(TransfersViewModel::class.java)
        subscribeTransferEvents()
    }

    private fun initViews() {
        fragmentBinding.btnExit.setOnClickListener(this)
        fragmentBinding.btnSave.setOnClickListener(this)
        
        fragmentBinding.recurrenceTabs.addTab(
            fragmentBinding.recurrenceTabs.newTab().setText(getString(R.string.weekly))
        )
        fragmentBinding.recurrenceTabs.addTab(
            fragmentBinding.recurrenceTabs.newTab().setText(getString(R.string.monthly))
        )

        fragmentBinding.recurrenceTabs.setNormalTextToAllTabs(1)
        createRadioButtons(fragmentBinding.recyclerWeek, populateWeeklyCalender())
        createRadioButtons(fragmentBinding.recyclerMonth, populateMonthlyCalender())

        fragmentBinding.recurrenceTabs.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.changeTextAppearance()
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.changeTextAppearance(R.style.text_style_tabs_layout_bold)
                // Chooses by the tab's label rather than its position: only a label that
                // lowercases to "weekly" shows the week list, and any other label shows the month
                // list.
                when (tab.text.toString().lowercase(Locale.getDefault())) {
                    "weekly" -> Handler().post {
                        fragmentBinding.recyclerWeek.visibility = View.VISIBLE
                        fragmentBinding.recyclerMonth.visibility = View.INVISIBLE
                    }
                    else -> Handler().post {
                        fragmentBinding.recyclerWeek.visibility = View.INVISIBLE
                        fragmentBinding.recyclerMonth.visibility = View.VISIBLE
                    }
                }
            }
        })

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_cancel -> {
                hideBottomSheet()
            }
            R.id.btn_exit -> {
                if (isDialogShowing(loadSettingsDialog)) {
                    loadSettingsDialog?.dismiss()
                }
                hideBottomSheet()
            }
            R.id.btn_save -> {
                // Exactly one of dayOfWeek and dayOfMonth is meaningful; the other is always 0.
                val (recurrence, dayOfWeek, dayOfMonth) =
                    when (fragmentBinding.recurrenceTabs.selectedTabPosition) {
                        0 -> {
                            // checkedPosition is 0-based and days are 1-based, so the third row
                            // gives day 3. The row at position - 1 is the checked row, and it is
                            // redrawn.
                            val position =
                                (fragmentBinding.recyclerWeek.adapter as DateSelectionAdapter).checkedPosition + 1
                            (fragmentBinding.recyclerWeek.adapter as DateSelectionAdapter).notifyItemChanged(
                                position - 1
                            )
                            Triple("weekly", position, 0)
                        }
                        else -> {
                            val position =
                                (fragmentBinding.recyclerMonth.adapter as DateSelectionAdapter).checkedPosition + 1
                            (fragmentBinding.recyclerMonth.adapter as DateSelectionAdapter).notifyItemChanged(
                                position - 1
                            )
                            Triple("monthly", 0, position)
                        }
                    }

                // The Frequency is built from sourceId, false, then recurrence, dayOfWeek and
                // dayOfMonth, in that order.
                transfersViewModel.updateFrequency(Frequency(sourceId, false, recurrence, dayOfWeek, dayOfMonth))
                hideBottomSheet()
            }
        }
    }

    /**
     * Dismisses only while the sheet is showing, then drops the reference.
     */
    fun hideBottomSheet() {
        if (isDialogShowing(infoDialog)) {
            infoDialog?.dismiss()
            infoDialog = null
        }
    }

    private fun isDialogShowing(dialog: Dialog?): Boolean {
        return dialog != null && dialog.isShowing()
    }

    private fun subscribeTransferEvents() {
        // Uses the fragment as lifecycle owner, so updates arrive only while it is started; a null
        // frequency is ignored.
        transfersViewModel.mFrequency.observe(this,
            Observer { frequency ->
                if (!isAdded) return@Observer // Fragment not attached to an Activity

                frequency?.let {
                    this.frequency = it
                    setUpTabs()
                }
            })
    }

    private fun setUpTabs() {
        // Reverses the mapping in onClick: weekly with dayOfWeek 1 selects tab 0 and checks row 0.
        // Any recurrence other than weekly or monthly falls back to the first weekday row.
        when (frequency.recurrence) {
            "weekly" -> {
                fragmentBinding.recurrenceTabs.getTabAt(0)?.select()
                val position = frequency.dayOfWeek - 1
                fragmentBinding.recyclerWeek.scrollToPosition(position)
                (fragmentBinding.recyclerWeek.adapter as DateSelectionAdapter).checkItemAndUpdateOldPosition(
                    position
                )
            }
            "monthly" -> {
                fragmentBinding.recurrenceTabs.getTabAt(1)?.select()
                val position = frequency.dayOfMonth - 1
                fragmentBinding.recyclerMonth.scrollToPosition(position)
                (fragmentBinding.recyclerMonth.adapter as DateSelectionAdapter).checkItemAndUpdateOldPosition(
                    position
                )
            }
            else -> {
                // Fallback view: the weekly tab with its first row checked and scrolled into view.
                fragmentBinding.recurrenceTabs.getTabAt(0)?.select()
                fragmentBinding.recyclerWeek.scrollToPosition(0)
                (fragmentBinding.recyclerWeek.adapter as DateSelectionAdapter).checkItemAndUpdateOldPosition(
                    0
                )
            }
        }
    }

    private fun populateWeeklyCalender(): List<String> {
        // weekdays has 8 slots; Calendar numbering puts Sunday at 1 and Saturday at 7, and slot 0
        // is unused.
        val daysOfTheWeek = DateFormatSymbols.getInstance().weekdays
        val whole = daysOfTheWeek.size - 1
        // Shifts the array left by one, giving [Sun, Mon, …, Sat, Sat].
        for (i in 0 until whole) {
            daysOfTheWeek[i] = daysOfTheWeek[i + 1]
        }
        // Slot 7 becomes Sunday, giving [Sun, Mon, …, Sat, Sun].
        daysOfTheWeek[7] = daysOfTheWeek[0]
        val daysOfTheWeekList = ArrayList<String>()
        Collections.addAll(daysOfTheWeekList, *daysOfTheWeek)
        // Dropping the leading Sunday leaves Monday to Sunday, so dayOfWeek 1 is Monday and 7 is
        // Sunday.
        daysOfTheWeekList.removeAt(0)
        return daysOfTheWeekList
    }

    /**
     * Each list gets its own vertical LinearLayoutManager and its own DateSelectionAdapter, which
     * save and setUpTabs cast back to read or set the checked row.
     */
    private fun createRadioButtons(recyclerView: RecyclerView, dates: List<String>) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.getContext())
        recyclerView.adapter = DateSelectionAdapter(dates)
    }

    private fun populateMonthlyCalender(): List<String> {
        val daysOfTheMonthList = ArrayList<String>()
        // Only days 1 to 28 are offered, so each is present in every month. Row i holds the
        // ordinal of i + 1, which matches the + 1 in onClick.
        for (i in 1..28) { daysOfTheMonthList.add(UiHelper.ordinal(i)) }
        return daysOfTheMonthList
    }
}
