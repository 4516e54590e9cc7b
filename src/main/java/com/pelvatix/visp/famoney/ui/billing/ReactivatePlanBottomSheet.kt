/*
 * Shows a bottom sheet that the user cannot cancel. It either offers to reactivate a plan whose
 * deactivation is pending or confirms a plan that is already reactivated, depending on the bill
 * status of the logged-in parent profile read in onCreate. The date and price come from the
 * fragment arguments that newInstance builds, and they fill the message strings. In the offer
 * state the button hands off to ReactivatePlanViewModel.reactivatePlan. The exit icon and the
 * confirmation button call resetValues before dismissing, so the view model's status and cached
 * profile start fresh.
 */
package com.pelvatix.visp.famoney.ui.billing

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.model.BillStatus
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.utils.getViewModelProvider

class ReactivatePlanBottomSheet : BottomSheetDialogFragment() {

    /**
     * Set in onCreate from the arguments bundle; newInstance always supplies both keys, so they
     * are initialised before onActivityCreated reads them.
     */
    private lateinit var date: String
    private lateinit var price: String
    private lateinit var reactivatePlanViewModel: ReactivatePlanViewModel
    private lateinit var profile: ParentProfile

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Back presses and outside taps do not close the sheet; only btnExit or btn_reactivate
        // dismiss it.
        isCancelable = false
        return inflater.inflate(R.layout.bottom_sheet_reactivate_plan, container, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once at creation, so a billStatus that the view model saves later shows only in a
        // newly created sheet.
        profile = NicoPrefs.getCurrentLoggedInParentProfile()
        arguments?.let {
            date = it.getString(REACTIVATE_DATE, "")
            price = it.getString(REACTIVATE_PRICE, "")
        }
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (requireView().parent as View).setBackgroundColor(Color.TRANSPARENT)
        reactivatePlanViewModel =
            getViewModelProvider().get(ReactivatePlanViewModel::class.java)
        requireView().findViewById<ImageView>(R.id.btnExit).setOnClickListener {
            reactivatePlanViewModel.resetValues()
            dismiss()
        }
        // Being offline only shows a toast; the sheet still renders and its buttons stay active.
        if (!TeenApplication.isNetworkConnected()) {
            Commons.showToastCustomWithDescription(
                context, getString(R.string.toast_network_error),
                getString(R.string.toast_sub_network_error), Toast.LENGTH_SHORT
            )
        }
        // DEACTIVATE_PEND renders the reactivation offer; any other status renders the
        // confirmation state.
        if (profile.billStatus == BillStatus.DEACTIVATE_PEND) {
            requireView().findViewById<TextView>(R.id.dialog_title).text =
                getString(R.string.reactivate_plan)
            requireView().findViewById<TextView>(R.id.reactivate_text).text =
                UiHelper.fromHtml(getString(R.string.reactivate_plan_message, price, date))
            requireView().findViewById<Button>(R.id.btn_reactivate).text =
                getString(R.string.reactivate_plan_button)
        } else {
            requireView().findViewById<TextView>(R.id.dialog_title).text =
                getString(R.string.plan_reactivated)
            requireView().findViewById<TextView>(R.id.reactivate_text).text =
                getString(R.string.plan_reactivated_message, date)
            requireView().findViewById<Button>(R.id.btn_reactivate).text =
                getString(R.string.plan_reactivated_button)
            requireView().findViewById<ImageView>(R.id.reactivate_image).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.btn_reactivate).setOnClickListener {
                reactivatePlanViewModel.resetValues()
                dismiss()
            }
            // Returns early so the confirmation button keeps its reset-and-dismiss listener
            // instead of starting another reactivation.
            return
        }
        requireView().findViewById<Button>(R.id.btn_reactivate).setOnClickListener {
            // When offline the sheet stays open, and reactivatePlan posts an offline response
            // instead of calling the API.
            if (TeenApplication.isNetworkConnected()) {
                dismiss()
            }
            reactivatePlanViewModel.reactivatePlan()
        }
    }


    companion object {
        private const val REACTIVATE_DATE = "REACTIVATE_DATE"
        private const val REACTIVATE_PRICE = "REACTIVATE_PRICE"

        /**
         * Price defaults to empty; only the DEACTIVATE_PEND message uses it, so the confirmation
         * state needs just the date.
         */
        fun newInstance(date: String, price: String = ""): ReactivatePlanBottomSheet {
            return ReactivatePlanBottomSheet().apply {
                arguments = bundleOf(
                    REACTIVATE_DATE to date,
                    REACTIVATE_PRICE to price
                )
            }
        }

    }

}
