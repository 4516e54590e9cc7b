/*
 * Shows a bottom sheet where the user picks a weekly or monthly recurrence for a task, and stores
 * the choice in the shared SetTaskViewModel. setupDialog builds the view and fetches the view
 * model. initViews then fills two lists, one per tab, and restores any earlier picks from the view
 * model's frequency. Adapter callbacks turn the save button on and off. Saving, or cancelling the
 * sheet, turns the active tab's checked positions into a MultipleDateFrequency, while exit clears
 * the frequency and tells the listener false.
 */
package com.pelvatix.visp.famoney.ui.task

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.adapter.MultipleDateSelectionAdapter
import com.pelvatix.visp.famoney.databinding.RecurringTaskSelectionSheetBinding
import com.pelvatix.visp.famoney.model.MultipleDateFrequency
import com.pelvatix.visp.famoney.utils.changeTextAppearance
import com.pelvatix.visp.famoney.utils.getViewModelProvider
import com.pelvatix.visp.famoney.utils.setNormalTextToAllTabs
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.viewmodel.SetTaskViewModel
import java.text.DateFormatSymbols
import java.util.Collections
import java.util.Locale

/**
 * Both constructor values are optional; the listener is only told about an exit, never about a
 * save.
 */
class TaskRecurringSelectionFragment(
    private var multipleDateFrequency: MultipleDateFrequency? = null,
    private val frequencyChangeListener: FrequencyChangeListener? = null
) :
    BottomSheetDialogFragment(), View.OnClickListener,
    MultipleDateSelectionAdapter.OnMultipleDateSelected {

    private val sourceId: Int = 2

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        if (dialog is BottomSheetDialog) {
            val behavior = dialog.behavior
            // Opens the sheet fully expanded rather than at its peek height.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return dialog
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        fragmentBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.recurring_task_selection_sheet, null, false
        )

        dialog.setContentView(fragmentBinding.root)
        infoDialog = dialog
        // The binding and view model must both be set before initViews, which reads the view
        // model's frequency; calling it earlier would hit an uninitialised lateinit property.
        setTaskViewModel = getViewModelProvider().get(SetTaskViewModel::class.java)

        // Make the sheet's container background transparent
        (fragmentBinding.root.parent as View).setBackgroundColor(Color.TRANSPARENT)

        // Init the views
        initViews()
        multipleDateFrequency?.let {
        }
    }

    private fun initViews() {

        fragmentBinding.btnExit.setOnClickListener(this)
        fragmentBinding.btnSave.setOnClickListener(this)
        // Weekly is added first, so selectedTabPosition 0 means weekly in updateFrequency.
        fragmentBinding.recurrenceTabs.addTab(fragmentBinding.recurrenceTabs.newTab().setText(getString(R.string.weekly)))
        fragmentBinding.recurrenceTabs.addTab(fragmentBinding.recurrenceTabs.newTab().setText(getString(R.string.monthly)))
        fragmentBinding.recurrenceTabs.setNormalTextToAllTabs(1)
        setInitialSaveButtonStatus()
        fragmentBinding.apply {
            createRadioButtons(fragmentBinding.recyclerWeek, populateWeeklyCalender(), "weekly")
            createRadioButtons(fragmentBinding.recyclerMonth, populateMonthlyCalender(), "monthly")

            recurrenceTabs.addOnTabSelectedListener(
                object : TabLayout.OnTabSelectedListener {
                    override fun onTabSelected(tab: TabLayout.Tab) {
                        tab.changeTextAppearance(R.style.text_style_tabs_layout_bold)
                        // The branch follows the tab's text, so the weekly string must lowercase
                        // to exactly weekly, or the monthly list is shown instead.
                        if ("weekly" == tab.text.toString().lowercase(Locale.getDefault())) {
                            // Posting defers the text and visibility swap to a later pass of the
                            // current thread's looper.
                            Handler().post {
                                frequencySelectionDescription.text =
                                    getString(R.string.task_recurring_frequency_description_weekly)
                                recyclerWeek.visibility = View.VISIBLE
                                recyclerMonth.visibility = View.INVISIBLE

                            }
                        } else {
                            Handler().post {
                                frequencySelectionDescription.text =
                                    getString(R.string.task_recurring_frequency_description_monthly)
                                recyclerWeek.visibility = View.INVISIBLE
                                recyclerMonth.visibility = View.VISIBLE

                            }
                        }
                    }

                    override fun onTabUnselected(tab: TabLayout.Tab) {
                        tab.changeTextAppearance()
                    }

                    override fun onTabReselected(tab: TabLayout.Tab) {}
                })
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Cancelling by back press or by tapping outside keeps the current picks, the same as save
        // does.
        updateFrequency()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_exit -> {
                // Exit clears any stored frequency instead of keeping the picks.
                setTaskViewModel.updateFrequency(null)
                frequencyChangeListener?.frequencyListener(false)
                hideBottomSheet()
            }
            2131362032, R.id.btn_save -> {

                updateFrequency()
                hideBottomSheet()
            }
        }
    }

    /**
     * Dismiss the info pop up if it is currently visible
     */
    fun hideBottomSheet() {
        if (isDialogShowing(infoDialog)) {
            infoDialog?.dismiss()
            // Nulling the reference makes a second call a no-op.
            infoDialog = null
        }
    }

    /**
     * Check if an instance of the dialog is still available
     */
    private fun isDialogShowing(dialog: Dialog?): Boolean {
        return dialog != null && dialog.isShowing
    }


    private fun populateWeeklyCalender(): List<String> {
        val dateFormatSymbols = DateFormatSymbols.getInstance()

        //Start the week from Monday
        val daysOfWeek: Array<String> = dateFormatSymbols.weekdays
        // Shifting moves Sunday through Saturday to indexes 0 to 6, and index 7 becomes Sunday
        // again; dropping index 0 then gives Monday through Sunday, and the every-day label is
        // prepended, for 8 entries.
        for (i in 0 until daysOfWeek.size - 1) {
            daysOfWeek[i] = daysOfWeek[i + 1]
        }
        daysOfWeek[7] = daysOfWeek[0]

        val listWeek: MutableList<String> = ArrayList()
        Collections.addAll(listWeek, *daysOfWeek.copyOfRange(0, daysOfWeek.size))
        listWeek.removeAt(0)
        listWeek.add(0, getString(R.string.task_recurring_frequency_every_day_label))

        return listWeek
    }

    private fun createRadioButtons(
        recyclerView: RecyclerView,
        listDates: List<String>,
        type: String
    ) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)

        recyclerView.adapter = MultipleDateSelectionAdapter(
            listDates,
            type,
            this
        )
        // Restores earlier picks, with weekly reading daysOfWeek and monthly reading daysOfMonth;
        // with no stored frequency nothing is checked.
        val value = setTaskViewModel.frequency.value
        if (value != null) {
            when (type) {
                "weekly" -> {
                    (recyclerView.adapter as MultipleDateSelectionAdapter).checkItem(
                        value.daysOfWeek
                    )
                }
                "monthly" -> {
                    (recyclerView.adapter as MultipleDateSelectionAdapter).checkItem(
                        value.daysOfMonth
                    )
                }
            }
        }

    }

    private fun setInitialSaveButtonStatus() {
        val value = setTaskViewModel.frequency.value
        if (value != null) {

            // Save starts enabled only if the stored frequency already has days; with no stored
            // frequency the button keeps its layout state.
            val status = value.daysOfWeek.isNotEmpty() || value.daysOfMonth.isNotEmpty()
            fragmentBinding.btnSave.apply {
                isEnabled = status
            }
        }
    }

    private fun populateMonthlyCalender(): List<String> {

        val listDays = mutableListOf<String>()
        // Only days 1 to 28 are offered, each labelled by UiHelper.ordinal.
        for (i in 1..28) {
            listDays.add(UiHelper.ordinal(i))
        }
        return listDays
    }

    /**
     * Set in setupDialog; every view access in this class goes through it.
     */
    private lateinit var fragmentBinding: RecurringTaskSelectionSheetBinding
    private var frequency: MultipleDateFrequency? = null
    private var infoDialog: Dialog? = null
    private lateinit var setTaskViewModel: SetTaskViewModel


    private fun updateFrequency() {
        // Only the active tab's list is filled; the other stays empty, and type names the active
        // tab.
        var daysOfWeek: List<Int> = mutableListOf()
        var daysInMonth = listOf<Int>()
        var type = ""

        if (fragmentBinding.recurrenceTabs.selectedTabPosition == 0) {
            //daysOfWeek
            daysOfWeek =
                (fragmentBinding.recyclerWeek.adapter as MultipleDateSelectionAdapter).checkedPositions
            (fragmentBinding.recyclerWeek.adapter as MultipleDateSelectionAdapter).notifyDataSetChanged()
            type = "weekly"
        } else {
            //daysInMonth
            daysInMonth =
                (fragmentBinding.recyclerMonth.adapter as MultipleDateSelectionAdapter).checkedPositions
            (fragmentBinding.recyclerMonth.adapter as MultipleDateSelectionAdapter).notifyDataSetChanged()
            type = "monthly"
        }

        val newDays: List<Int>
        // All seven weekdays, positions 1 to 7, collapse to a single 0, the index of the every-day
        // label; for example [1,2,3,4,5,6,7] becomes [0], while [1,3] is kept as it is.
        newDays = if (daysOfWeek.contains(1) && daysOfWeek.contains(2)
            && daysOfWeek.contains(3) && daysOfWeek.contains(4)
            && daysOfWeek.contains(5) && daysOfWeek.contains(6)
            && daysOfWeek.contains(7)
        ) {
            mutableListOf(0)
        } else {
            daysOfWeek
        }

        val frequency = MultipleDateFrequency(
            sourceId, recurrence = type, daysOfWeek = newDays,
            daysOfMonth = daysInMonth
        )

        setTaskViewModel.updateFrequency(frequency)
    }

    override fun onMultipleDatesSelected(type: String, checkedPositions: List<Int>) {
        fragmentBinding.btnSave.apply {
            // Save is enabled only while at least one item is checked; the type argument is not
            // used.
            isEnabled = checkedPositions.isNotEmpty()
        }
    }

    interface FrequencyChangeListener {
        /**
         * Receives false when the user exits the sheet.
         */
        fun frequencyListener(isRecurringFrequencySelected: Boolean)
    }


}
