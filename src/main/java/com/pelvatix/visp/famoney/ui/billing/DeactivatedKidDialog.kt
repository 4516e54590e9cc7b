/*
 * Shows a non-cancelable bottom sheet about a deactivated kid. It closes from its exit icon or
 * button, or by itself once a successful profile load reports a bill status other than DEACTIVATE.
 * The view model is fetched in onCreateView, before onActivityCreated attaches the profile
 * observer that needs it. onStart then sets the dialog background.
 */
package com.pelvatix.visp.famoney.ui.billing

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.model.ApiResponse
import com.pelvatix.visp.famoney.model.BillStatus
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.RequestStatus
import com.pelvatix.visp.famoney.utils.getViewModelProvider
import com.pelvatix.visp.famoney.viewmodel.GetProfileViewModel

class DeactivatedKidDialog: BottomSheetDialogFragment() {

    private lateinit var viewModel: GetProfileViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        viewModel = getViewModelProvider().get(GetProfileViewModel::class.java)
        // Back presses and outside taps do not close it, so only the two click handlers and the
        // profile observer call dismiss.
        isCancelable = false
        return inflater.inflate(R.layout.bottom_sheet_deactivated_kid, container, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.exit_icon).setOnClickListener { dismiss() }
        requireView().findViewById<Button>(R.id.btn_got_it).setOnClickListener { dismiss() }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        subscribeProfileEvents()
    }

    private fun subscribeProfileEvents() {
        viewModel.userProfile.observe(this, Observer<ApiResponse<ParentProfile>> {
            if (it.status == RequestStatus.SUCCESS) {
                // A successful response with null data also differs from DEACTIVATE and closes the
                // sheet, while loading and error states leave it open.
                if (it.data?.billStatus != BillStatus.DEACTIVATE) {
                    dismiss()
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the background is set again after the dialog returns from the
        // background.
        dialog?.window?.setBackgroundDrawable(context?.let { ContextCompat.getDrawable(it, R.drawable.legal_dialog_background) })
        (view?.parent as View).setBackgroundColor(Color.TRANSPARENT)
    }
}
