/*
 * Shows a bottom sheet that lets a parent resend an invitation email to a child profile, or move
 * to editing that child's profile. setupDialog inflates the layout, sizes the sheet to three
 * quarters of the screen height, and hands the child id from the arguments to GetProfileViewModel.
 * The observed profile then fills in the family code, the message and the send button text.
 * Tapping send checks connectivity, calls the invite endpoint with the stored SSO access token and
 * shows a success or failure notification fragment.
 */
package com.pelvatix.visp.famoney.ui.overview

import android.app.Dialog
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.api.RestClient
import com.pelvatix.visp.famoney.databinding.ResendInviteBinding
import com.pelvatix.visp.famoney.error.ApiCallback
import com.pelvatix.visp.famoney.error.NMError
import com.pelvatix.visp.famoney.model.InviteResponse
import com.pelvatix.visp.famoney.ui.AddChildInviteNotificationFragment
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.ui.settings.EditProfileFragment
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.getViewModelProvider
import com.pelvatix.visp.famoney.utils.replaceFragment
import com.pelvatix.visp.famoney.viewmodel.GetProfileViewModel

class ResendInviteDialogFragment : BottomSheetDialogFragment(), View.OnClickListener {

    private var childProfileId: String? = null
    private lateinit var resendInviteBinding: ResendInviteBinding
    private var progressDialog: Dialog? = null
    private lateinit var profileViewModel: GetProfileViewModel
    private var childName: String? = null
    private var mBottomNavigationView: BottomNavigationView? = null

    companion object {

        /**
         * Stores the id under the same key that setupDialog reads back, so both places must use
         * the same key.
         */
        @JvmStatic
        fun newInstance(childProfileId: String): ResendInviteDialogFragment {
            return ResendInviteDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("selected_child_profile_id", childProfileId)
                }
            }
        }
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        // The cast is to a non-null String, so a fragment created without this argument throws
        // here instead of leaving childProfileId null.
        childProfileId = arguments?.get("selected_child_profile_id") as String

        // Inflated with no parent, so setContentView below supplies the container that root.parent
        // is read from afterwards.
        resendInviteBinding =
            DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.resend_invite,
                null, false
            )
        dialog.setContentView(resendInviteBinding.root)
        resendInviteBinding.exitIcon.setOnClickListener(this)

        resendInviteBinding.sendInviteAction.setOnClickListener(this)
        resendInviteBinding.updateEmailAction.setOnClickListener(this)

        val parent = resendInviteBinding.root.parent as View
        parent.rootView?.setBackgroundColor(
            ContextCompat.getColor(
                context!!,
                R.color.rb_neutral1_opacity_85
            )
        )
        val params = parent.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = BottomSheetBehavior.from(parent)
        val displayMetrics = DisplayMetrics()
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        // For example, a heightPixels of 2000 gives 1500, which is used both as the fixed height
        // and as the peek height.
        params.height = (displayMetrics.heightPixels * 0.75).toInt()
        behavior.peekHeight = params.height
        parent.layoutParams = params
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        profileViewModel = getViewModelProvider()[GetProfileViewModel::class.java]
        childProfileId?.let {
            profileViewModel.setChildProfileId(it)
        }
        // Subscribes after the id is set, so the observed profile is the one for this child.
        subscribeGetProfileEvent()
        AnalyticsHelper.trackOverviewEvent("ParentResendsInvite")
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.exit_icon -> {
                dismiss()
            }

            R.id.send_invite_action -> {
                // When offline, only a toast is shown, and no progress dialog or request is
                // started.
                if (!TeenApplication.isNetworkConnected()) {
                    Commons.showToast(
                        activity, getString(
                            R.string.toast_network_error
                        )
                    )
                } else {
                    sendEmailInviteToChild()
                }
            }

            R.id.update_email_action -> {
                // Runs while the dialog is still attached, so its context is still the hosting
                // activity when the editor is opened.
                launchEditChildSettingsView()
                dismiss()
            }
        }
    }

    private fun subscribeGetProfileEvent() {
        profileViewModel.getChildProfile()?.observe(this, Observer {

            // Updates that arrive after detaching are dropped, because the getString calls below
            // need an attached fragment.
            if (!this.isAdded) {
                return@Observer
            }

            // A null profile leaves the layout texts unchanged and childName null, and that null
            // then goes into the success message.
            it?.let { childProfile ->
                childName = childProfile.firstname
                resendInviteBinding.familyCodeValue.text =
                    String.format(getString(R.string.invitation_code_str), childProfile.familyCode)
                resendInviteBinding.inviteContent.text =
                    String.format(getString(R.string.kid_activation_msg), childProfile.firstname)
                resendInviteBinding.sendInviteAction.text =
                    String.format(getString(R.string.send_to), childProfile.email)
            }
        })
    }

    private fun sendEmailInviteToChild() {
        childProfileId?.let {
            // Without a context, progressDialog keeps its earlier value, which may be null, and
            // that value is what gets shown and dismissed.
            if (context != null) {
                progressDialog = Dialog(context!!)
            }
            Commons.showProgressDialog(progressDialog)

            RestClient.famMoneyWebService()
                .sendEmailInviteToChild("Bearer ${NicoPrefs.getSSOAccessToken()}", it).enqueue(
                    object : ApiCallback<InviteResponse>() {
                        override fun onFailure(error: NMError) {
                            // Dismissed before the isAdded check, so the spinner closes even when
                            // the fragment has gone.
                            progressDialog?.dismiss()
                            if (!this@ResendInviteDialogFragment.isAdded) return
                            // Only these three codes add a network toast, and every failure on an
                            // attached fragment then also shows the error notification.
                            if (error.code == 0 || error.code == 50003 || error.code == 50005) {
                                Commons.showToast(
                                    activity, getString(
                                        R.string.toast_network_error
                                    )
                                )
                            }

                            showInvitationErrorLayout()
                        }

                        override fun onSuccess(inviteResponse: InviteResponse) {
                            progressDialog?.dismiss()
                            // Recorded before the isAdded check, so it is counted even when no
                            // success notification is shown.
                            AnalyticsHelper.trackOnBoardingEvent("InviteSucess")
                            if (!this@ResendInviteDialogFragment.isAdded) return
                            showInvitationSuccessLayout()
                        }
                    }
                )
        }
    }

    /**
     * Shown through the activity's fragment manager rather than this dialog's, and activity!!
     * depends on the isAdded checks made in the callbacks.
     */
    private fun showInvitationSuccessLayout() {
        AddChildInviteNotificationFragment.newInstance(
            getString(R.string.notif_send_invite_success_title),
            getString(R.string.notif_send_invite_success_msg, childName),
            true
        )
            .show(activity!!.supportFragmentManager, "")
    }

    private fun showInvitationErrorLayout() {
        AddChildInviteNotificationFragment.newInstance(
            getString(R.string.notif_send_invite_failure_title),
            getString(R.string.notif_send_invite_failure_msg),
            false
        ).show(activity!!.supportFragmentManager, "")
    }

    private fun launchEditChildSettingsView() {
        // The cast requires the host to be LandingActivity, or it throws ClassCastException, and
        // the bottom navigation stays hidden once the editor opens.
        mBottomNavigationView =
            (context as LandingActivity).findViewById(R.id.navigation)
        mBottomNavigationView?.visibility = View.GONE
        val editProfileFragment = EditProfileFragment()
        val bundle = Bundle()
        bundle.putString("origin", "kid")
        // Passes the child id under the same key that newInstance uses.
        bundle.putString("selected_child_profile_id", childProfileId)
        bundle.putBoolean("resend_invite", true)
        editProfileFragment.arguments = bundle
        replaceFragment(editProfileFragment)
    }
}
