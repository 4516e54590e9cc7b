/*
 * Shows a bottom sheet that displays the child's email with most of its local part masked and lets
 * the user ask for the invite code to be resent. newInstance stores the child details in the
 * arguments bundle of one cached instance. setupDialog inflates the layout, expands the sheet,
 * copies those arguments into fields and wires the clicks. Tapping the invited header hands the
 * stored values to the host activity through MyCodeDialogFragmentListener and then dismisses the
 * sheet; onAttach rejects any host that does not implement the listener.
 */
package com.pelvatix.visp.famoney.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.databinding.DataBindingUtil
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.databinding.MyCodeLayoutBinding
import com.pelvatix.visp.famoney.error.NMError
import timber.log.Timber

class MyCodeDialog : BottomSheetDialogFragment(), View.OnClickListener {

    private var shownDialog: Dialog? = null
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var contentView: View? = null
    private var fragmentBinding: MyCodeLayoutBinding? = null
    /**
     * Read from the arguments in setupDialog; stays 0 when no stage was supplied.
     */
    private var mStage: Byte = 0
    private var mChildId: String? = null
    private var mChildName: String? = null
    private var mChildEmailAddress: String? = null
    /**
     * Parsed from the string argument, so it is null when the code is missing or not a whole
     * number.
     */
    private var mInviteCode: Int? = null
    private var mImageUrl: String? = null
    private var mError: NMError? = null

    private var mListener: MyCodeDialogFragmentListener? = null

    /**
     * Implemented by the host activity, which receives the stored values when the user asks for a
     * resend.
     */
    interface MyCodeDialogFragmentListener {
        fun resendCode(
            state: Byte?, childId: String?, childName: String?, childEmail: String?,
            inviteCode: Int, imageUrl: String?, nmError: NMError?
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is MyCodeDialogFragmentListener) {
            mListener = context
        } else {
            throw RuntimeException(
                context.toString() + " must implement MyCodeDialogFragmentListener"
            )
        }
    }

    /**
     * Drops the listener, binding and view references so none outlive the attachment;
     * hideBottomSheet does nothing afterwards because shownDialog is null.
     */
    override fun onDetach() {
        super.onDetach()
        mListener = null
        fragmentBinding = null
        contentView = null
        shownDialog = null
        bottomSheetBehavior = null
    }

    private fun hideSoftKeyboard() {
        //Find the currently focused view, so we can grab the correct window token from it.
        val view: View? = activity?.currentFocus
        val imm = activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }
    /**
     * Builds the sheet content and loads the arguments. The arguments are read here rather than in
     * onCreate, so fields reflect the bundle set by the most recent newInstance call.
     */
    @SuppressLint("RestrictedApi")
    override fun setupDialog(dialog: Dialog, style: Int) {

        hideSoftKeyboard()

        fragmentBinding =
            DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.my_code_layout,
                null,
                false
            )
        contentView = fragmentBinding?.root
        contentView?.let { dialog.setContentView(it) }
        shownDialog = dialog
        // The parent only exists after setContentView above; it is the sheet container whose
        // layout params carry the BottomSheetBehavior that from() looks up.
        val params = (contentView!!.parent as View).layoutParams as CoordinatorLayout.LayoutParams
        bottomSheetBehavior = BottomSheetBehavior.from(contentView!!.parent as View)
        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        (contentView!!.parent as View).setBackgroundColor(Color.TRANSPARENT)

        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED

        (contentView!!.parent as View).layoutParams = params
        mStage = arguments?.getByte(STAGE) ?: 0
        mChildId = arguments?.getString(CHILD_ID)
        mChildName = arguments?.getString(CHILD_NAME)
        mChildEmailAddress = arguments?.getString(CHILD_EMAIL_ADD)
        // For example, "4821" becomes 4821, while "48a1" or a missing key becomes null, which
        // suppresses the resend callback but still closes the sheet.
        mInviteCode = arguments?.getString(INVITE_CODE)?.toIntOrNull()
        mImageUrl = arguments?.getString(IMAGE_URL)
        mError = arguments?.getSerializable(ERROR) as NMError?;

        initViews()
    }

    private fun initViews() {
        fragmentBinding?.codeExitIcon?.setOnClickListener(this)
        fragmentBinding?.textEmailHeader?.apply {
            // Keep the first two characters of the local part and mask the rest before '@'
            val emailAdd = mChildEmailAddress?.replace("(?<=.{2}).(?=.*@)".toRegex(), "*")
            text = Html.fromHtml(getString(R.string.activate_my_code,emailAdd))
        }
        fragmentBinding?.textInvitedHeader?.setOnClickListener(object :View.OnClickListener{
            override fun onClick(view: View?) {
                AnalyticsHelper.trackOnBoardingEvent("KidResendsCode")
                val tempCode = mInviteCode
                // Copied to a local so the smart cast to Int holds for the call.
                if (tempCode != null) {
                    mListener?.resendCode(
                        mStage, mChildId, mChildName, mChildEmailAddress,
                        tempCode, mImageUrl, mError
                    )
                }
                // Runs whether or not the resend was delivered.
                hideBottomSheet()
            }
        })
    }

    companion object {

        private const val STAGE = "stage"
        private const val ERROR = "error"
        private const val CHILD_ID = "child_id"
        private const val CHILD_NAME = "child_name"
        private const val CHILD_EMAIL_ADD = "child_email"
        private const val INVITE_CODE = "invite_code"
        private const val IMAGE_URL = "image_url"

        /**
         * Shared by every newInstance call, so callers get the same fragment back with its
         * arguments replaced.
         */
        private var myCodeDialog: MyCodeDialog? = null

        @JvmStatic
        fun newInstance(
            stage: Byte?, childId: String?, childName: String?, childEmail: String?,
            inviteCode: String?, imageUrl:String?, error: NMError?
        ): MyCodeDialog {
            if (myCodeDialog == null) {
                Timber.d("Getting new MyCodeDialog Instance ")
                myCodeDialog = MyCodeDialog()
            }
            val b = Bundle()
            if (stage != null) b.putByte(STAGE, stage)
            b.putString(CHILD_ID, childId)
            b.putString(CHILD_NAME, childName)
            b.putString(CHILD_EMAIL_ADD, childEmail)
            b.putString(INVITE_CODE, inviteCode)
            b.putString(IMAGE_URL,imageUrl)
            b.putSerializable(ERROR,error)
            myCodeDialog!!.arguments = b
            return myCodeDialog as MyCodeDialog
        }
    }

    fun hideBottomSheet() {
        // The null check plus clearing shownDialog makes repeated calls a no-op; the fragment's
        // own dialog is what gets dismissed.
        if (shownDialog != null && shownDialog!!.isShowing) {
            dialog?.dismiss()
            shownDialog = null
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Only the exit icon uses this listener; the invited header has its own.
            R.id.code_exit_icon -> hideBottomSheet()
        }
    }

}
