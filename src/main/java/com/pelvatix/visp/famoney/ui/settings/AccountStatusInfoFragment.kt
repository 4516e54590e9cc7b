/*
 * Shows a bottom sheet that explains the bank-account status badges. setupDialog inflates the
 * data-binding layout, makes it the dialog content, forces the sheet fully expanded and then fills
 * the list of status rows. Both buttons go through the shared click handler to close the dialog.
 * The binding lives from setupDialog until onDestroyView clears it.
 */
package com.pelvatix.visp.famoney.ui.settings

import android.app.Dialog
import android.view.LayoutInflater
import android.view.View

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.adapter.AccountStatusInfoAdapter
import com.pelvatix.visp.famoney.databinding.AccountStatusInfoFragmentBinding
import com.pelvatix.visp.famoney.model.AccountStatusInfoModel

class AccountStatusInfoFragment : BottomSheetDialogFragment(), View.OnClickListener{

    /**
     * Nullable so onDestroyView can release the view hierarchy; the other uses go through safe
     * calls.
     */
    private var mAccountStatusInfoFragmentBinding: AccountStatusInfoFragmentBinding? = null

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)
        mAccountStatusInfoFragmentBinding =
            DataBindingUtil.inflate(
                LayoutInflater.from(
                    context
                ), R.layout.account_status_info_fragment, null, false
            )
        if (mAccountStatusInfoFragmentBinding?.root != null) {
            mAccountStatusInfoFragmentBinding?.root?.let {
                dialog.setContentView(it)
            }

        }
        // The sheet behavior is attached to the container that setContentView placed the root in,
        // so it is looked up from the root's parent; this only works after setContentView has run.
        val mBehavior: BottomSheetBehavior<*> =
            BottomSheetBehavior.from(mAccountStatusInfoFragmentBinding!!.root!!.parent as View)
        // Opens the sheet fully expanded rather than partly shown.
        mBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        initView()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        mAccountStatusInfoFragmentBinding = null
    }

    private fun initView() {

        mAccountStatusInfoFragmentBinding?.apply {
            btnExit.setOnClickListener(this@AccountStatusInfoFragment)
            btnGotIt.setOnClickListener(this@AccountStatusInfoFragment)
        }
        // The order here is the row order on screen: default, unverified, verifying, blocked,
        // unlinked. Each entry pairs a title, a description and a badge icon.
        val statusInfoList = listOf(AccountStatusInfoModel(
            getString(R.string.bank_status_default),
            getString(R.string.bank_status_default_description),
            R.drawable.ic_rb_badges_ic_star_24_white
        ), AccountStatusInfoModel(
            getString(R.string.bank_status_unverified),
            getString(R.string.bank_status_unverified_description),
            R.drawable.ic_rb_badges_ic_alert_badge_24_white
        ), AccountStatusInfoModel(
            getString(R.string.bank_status_verifying),
            getString(R.string.bank_status_verifying_description),
            R.drawable.ic_rb_badges_ic_pending_badge_24_white
        ),  AccountStatusInfoModel(
            getString(R.string.bank_status_blocked),
            getString(R.string.bank_status_blocked_description),
            R.drawable.ic_badges_ic_reject_badge_24_white
        ), AccountStatusInfoModel(
            getString(R.string.bank_status_unlinked),
            getString(R.string.bank_status_unlinked_description),
            R.drawable.ic_badges_ic_unlinked_badge_24_white
        ))



        mAccountStatusInfoFragmentBinding?.bankStatusRv?.apply {

            // Inside apply, context resolves to the RecyclerView's own context.
            layoutManager = LinearLayoutManager(context)
            adapter = AccountStatusInfoAdapter(statusInfoList)
        }
    }

    override fun onClick(v: View) {

        when (v.id) {

            // Both buttons have the same result, closing the sheet; clicks from any other view id
            // do nothing.
            R.id.btnGotIt ,
            R.id.btnExit -> {
                dialog?.dismiss()
            }
        }

    }


}
