/*
 * Shows the last screen after documents are submitted and lets the user either go on to the status
 * screen or leave. When the view is created it sends a local broadcast with action
 * "Documents_Submitted". Done starts VerificationStatusActivity with the AppData stored in the
 * arguments under "AppDataBundle". The close icon and the system back button both open a bottom
 * sheet, and its leave button deletes the stored "core_app_data" and broadcasts "CLOSE_DOCUMO_SDK"
 * to any receiver registered for that action. The dialog is kept in a field so the sheet's own
 * close icon can dismiss it.
 */
package com.pelvatix.documosdk.ui.fragments

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.addCallback
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pelvatix.documosdk.R
import com.pelvatix.documosdk.ui.activities.VerificationStatusActivity
import com.pelvatix.documosdk.utis.AppData
import com.pelvatix.documosdk.utis.AppDataManagement

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * use the [SuccessDocSubmittedFragment.newInstance] factory method to
 * create an instance of this fragment.
 */

class SuccessDocSubmittedFragment : Fragment(), View.OnClickListener {

    private var param1: String? = null
    private var param2: String? = null
    /**
     * Holds the sheet from the latest showBottomSheetDialogForClose call. Each call builds a new
     * dialog and overwrites this field, so closeBottomSheetDialog can only reach the most recent
     * sheet.
     */
    var bottomSheetDialog: BottomSheetDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }

        // The callback is registered with this fragment as its lifecycle owner. It therefore
        // catches back presses only while the fragment is started, and it is removed when the
        // fragment is destroyed. While it is active, back opens the leave sheet instead of popping
        // or finishing.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            showBottomSheetDialogForClose()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_success_doc_submitted, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val intent = Intent()
        intent.action = "Documents_Submitted"
        // The broadcast goes through the application context. If the fragment is no longer
        // attached, activity is null and no broadcast is sent.
        activity?.applicationContext?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }

        requireView().findViewById<AppCompatButton>(R.id.btnDone).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.btnDoneClose).setOnClickListener(this)
    }


    override fun onClick(view: View?) {
        val id = view?.id
        if(id == R.id.btnDone) {
            // Done does nothing when the arguments hold no "AppDataBundle". newInstance does not
            // add that key, so the caller must put it in the arguments. The cast below throws if
            // the stored value is not an AppData.
            val appData =arguments?.getSerializable("AppDataBundle")
            if (appData != null) {
                val verifyIdentification =
                    Intent(activity, VerificationStatusActivity::class.java)
                val bundle = Bundle()
                bundle.putSerializable("AppDataBundle",appData as AppData)
                verifyIdentification.putExtras(bundle)
                startActivity(verifyIdentification)
            }

        }else if(id == R.id.btnDoneClose){

           showBottomSheetDialogForClose()

        }
    }

    private fun closeBottomSheetDialog(){
        if(bottomSheetDialog != null){
            if(bottomSheetDialog!!.isShowing){
                bottomSheetDialog!!.dismiss()
            }
        }
    }


    private fun showBottomSheetDialogForClose() {
        // The layout is inflated without a parent. setContentView then places it inside the sheet
        // container, and that container becomes the parent that BottomSheetBehavior.from needs.
        val bottomSheetDialogBinding =
            layoutInflater.inflate(R.layout.bottom_sheet_verification_close, null)
        val context: Context = bottomSheetDialogBinding.context
        bottomSheetDialog = BottomSheetDialog(context)
        bottomSheetDialog!!.setContentView(bottomSheetDialogBinding)
        (bottomSheetDialogBinding.parent as View).apply {
            val behavior = BottomSheetBehavior.from(this)
            behavior.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }
            })
            // The sheet opens fully expanded, so all of it shows without dragging.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED

        }
        bottomSheetDialog!!.show()

        // A view keeps only one click listener. The registrations to this are therefore replaced
        // by the lambdas set below, and the sheet's icon and button never reach onClick.
        bottomSheetDialogBinding.findViewById<ImageView>(R.id.ic_close_btn_bottom_sheet)
            .setOnClickListener(this)

        bottomSheetDialogBinding.findViewById<AppCompatButton>(R.id.btn_bottom_sheet_leave)
            .setOnClickListener(this)
        bottomSheetDialogBinding.findViewById<ImageView>(R.id.ic_close_btn_bottom_sheet)
            .setOnClickListener {
                closeBottomSheetDialog()

            }

        bottomSheetDialogBinding.findViewById<AppCompatButton>(R.id.btn_bottom_sheet_leave)
            .setOnClickListener {
                // Leaving deletes the saved app data first and then broadcasts; the sheet is not
                // dismissed here. If activity is null, neither the delete nor the broadcast
                // happens.
                val appDataMgmt = AppDataManagement()
                activity?.let { appDataMgmt.deleteAppData(it,"core_app_data") }
                val intent = Intent()
                intent.action = "CLOSE_DOCUMO_SDK"
                activity?.applicationContext?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }
            }

    }


    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment SuccessDocSubmittedFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            SuccessDocSubmittedFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
