/*
 * Shows an informational bottom sheet with the plan amount and next billing date taken from the
 * fragment arguments that newInstance builds. onCreate copies those arguments into billAmt and
 * billDate. onActivityCreated then formats them into the HTML description and wires both the exit
 * icon and the action button to dismiss the dialog. Unlike the reactivate sheet, it leaves
 * isCancelable at its default, so back presses and outside taps also close it.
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
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.utils.UiHelper

class WalletInfoBS : BottomSheetDialogFragment() {

    companion object {
        fun newInstance(nextBillDate: String, planAmt: String): WalletInfoBS {
            val frag = WalletInfoBS()
            val args = Bundle()
            args.putString(KEY_PLAN_AMOUNT, planAmt)
            args.putString(KEY_NEXT_BILLING_DATE, nextBillDate)
            frag.arguments = args
            return frag
        }

        private const val KEY_PLAN_AMOUNT = "key_plan_amt"
        private const val KEY_NEXT_BILLING_DATE = "key_next_billing_cycle"
    }

    /**
     * Empty until onCreate reads the arguments; a missing key also yields an empty string through
     * the getString default.
     */
    var billDate: String? = ""
    var billAmt: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            billAmt = it.getString(KEY_PLAN_AMOUNT, "")
            billDate = it.getString(KEY_NEXT_BILLING_DATE, "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.wallet_info_bs, container, true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        (requireView().parent as View).setBackgroundColor(Color.TRANSPARENT)
        requireView().findViewById<TextView>(R.id.tvTitle)?.text =
            getString(R.string.wallet_info_bs_title)
        requireView().findViewById<TextView>(R.id.tvDesc)?.text =
            UiHelper.fromHtml(getString(R.string.wallet_info_bs_desc, billAmt, billDate))
        requireView().findViewById<Button>(R.id.btnAction)?.text = getString(R.string.got_it)
        // The safe-call lookups mean that a layout without one of these ids simply skips that view
        // instead of throwing.
        requireView().findViewById<ImageView>(R.id.btnExit)?.setOnClickListener {
            dialog?.dismiss()
        }
        requireView().findViewById<Button>(R.id.btnAction)?.setOnClickListener {
            dialog?.dismiss()
        }
    }

}
