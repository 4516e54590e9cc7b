/*
 * Shows a themed date picker limited to dates from now up to six months ahead. It opens on the
 * year, month and day given to getInstance, and falls back to today's year or day when those are
 * unset. A chosen date or a cancel is passed on to the parent fragment if it implements
 * FamilyMoneyCalendarListener; otherwise both are dropped.
 */
package com.pelvatix.visp.famoney.ui.task

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.widget.DatePicker
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.pelvatix.visp.famoney.R
import java.util.Calendar

class FamilyMoneyCalendarDialog : DialogFragment(), DatePickerDialog.OnDateSetListener {

    private var listener: FamilyMoneyCalendarListener? = null

    /**
     * Read lazily from the arguments. A null passed to getInstance is stored as null and reads
     * back as the default 0.
     */
    private val selectedYear: Int by lazy {
        requireArguments().getInt(YEAR, 0)
    }

    private val selectedMonth: Int by lazy {
        requireArguments().getInt(MONTH, 0)
    }

    private val selectedDay: Int by lazy {
        requireArguments().getInt(DAY_OF_MONTH, 0)
    }

    companion object {
        const val TAG = "FamilyMoneyCalendarDialog"

        private const val YEAR = "YEAR"
        private const val MONTH = "MONTH"
        private const val DAY_OF_MONTH = "DAY_OF_MONTH"

        fun getInstance(year: Int?, month: Int?, day: Int?): FamilyMoneyCalendarDialog {
            val fragment = FamilyMoneyCalendarDialog()
            fragment.arguments = bundleOf(YEAR to year, MONTH to month, DAY_OF_MONTH to day)
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val calendar = Calendar.getInstance()
        // Month is 0-based, so 0 means January and is kept; only a negative month falls back to
        // the current month. A year or day of 0 or less falls back to today's value.
        val year = if (selectedYear > 0) selectedYear else calendar.get(Calendar.YEAR)
        val month = if (selectedMonth >= 0) selectedMonth else calendar.get(Calendar.MONTH)
        val day = if (selectedDay > 0) selectedDay else calendar.get(Calendar.DAY_OF_MONTH)

        val dialog = DatePickerDialog(requireContext(), R.style.DatePickerDialogTheme, this, year, month, day)

        // Selectable range: from now up to six months ahead
        dialog.datePicker.minDate = System.currentTimeMillis()

        // calendar still holds the current time here, so opening on 10 March gives a maximum of 10
        // September.
        calendar.add(Calendar.MONTH, 6)
        dialog.datePicker.maxDate = calendar.timeInMillis

        return dialog
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Only the parent fragment is checked. When the dialog is shown from an activity, or the
        // parent lacks the interface, listener stays null and both callbacks do nothing.
        listener = parentFragment as? FamilyMoneyCalendarListener
    }

    interface FamilyMoneyCalendarListener {
        fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int)
        fun onCalendarCancelAction()
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        listener?.onDateSet(view, year, month, dayOfMonth)
    }

    /**
     * Fires when the dialog is cancelled, not when a date is set.
     */
    override fun onCancel(dialog: DialogInterface) {
        listener?.onCalendarCancelAction()
    }

}
