package com.pelvatix.visp.famoney.ui.onboarding

import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.google.android.material.textfield.TextInputLayout
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.api.RestClient
import com.pelvatix.visp.famoney.error.ApiCallback
import com.pelvatix.visp.famoney.error.NMError
import com.pelvatix.visp.famoney.model.ChildProfile
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.ValidEmailResponse
import com.pelvatix.visp.famoney.model.WalletAccountInfo
import com.pelvatix.visp.famoney.ui.BottomDialogInfoFragment
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.changeFont
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.viewmodel.OnboardingViewModel
import com.pelvatix.visp.famoney.viewmodel.ProfileViewModel
import org.joda.time.DateTime
import timber.log.Timber

class OnBoardingInfoFragment : Fragment(), View.OnClickListener, BottomDialogInfoFragment.ItemClickListener {
    private var mChildDOB: EditText? = null
    private var mParentDOB: EditText? = null
    private var mListener: OnBoardingInfoFragmentListener? = null
    private var mChildEmail: EditText? = null
    private var isFirstLaunch = false
    private var conLayoutInformation: ConstraintLayout? = null
    private inner class InvalidAgeClickListener internal constructor(
        private val activity: FragmentActivity,
        private val onBoardingInfoFragment: OnBoardingInfoFragment
    ) : DialogInterface.OnClickListener {
        /**
         * The flag is read when OK is pressed, not when the dialog was built. The subscribe path
         * relaunches WelcomeActivity with "fromOnboarding" set. Every other path asks the listener
         * to exit with EXIT_APP.
         */
        override fun onClick(dialog: DialogInterface, which: Int) {
            if (onboardingViewModel.fromSubscribeBtn){
                val intent = Intent(activity, WelcomeActivity::class.java)
                intent.putExtra("fromOnboarding",true)
                activity.startActivity(intent)
            }else{
                mListener?.onExitSelected(OnboardingViewModel.EXIT_APP)
            }

            dialog.dismiss()
        }

    }

    /**
     * The SSO unregistration is skipped when the flow started from the subscribe button, because
     * that path returns to WelcomeActivity instead of exiting the app.
     */
    private fun closeAppOnInvalidAge() {
        if (!onboardingViewModel.fromSubscribeBtn) {
            Timber.d("Unregistering user from SSO")
            onboardingViewModel.unregisterUserFromSSO()
        }
        val activity: FragmentActivity? = getActivity()
        if (activity != null) {
            // The dialog is not cancelable, so the OK button and InvalidAgeClickListener are the
            // only way to leave it. If the fragment is detached, no dialog is shown, but the SSO
            // unregistration has already run.
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity)
            builder.setTitle(getString(R.string.invalid_age_parent_title))
                .setMessage(getString(R.string.invalid_age_parent_text))
                .setPositiveButton(getString(android.R.string.ok), InvalidAgeClickListener(activity, this))
                .setCancelable(false)
            val alertDialog: AlertDialog = builder.create()
            alertDialog.changeFont(activity)
            alertDialog.show()
        }
    }

    /**
     * This flag is written by both the local and the server email checks, so whichever check
     * finished last decides its value.
     */
    private  var isError: kotlin.Boolean = false

    interface OnBoardingInfoFragmentListener {
        fun onParentProfileCreation(accountInfo: WalletAccountInfo)
        fun onChildProfileCreation(childProfile: ChildProfile)
        fun onKidEditInfoClicked()
        fun onKidEditAddressClicked()
        fun onWalletCreation(walletAccountInfo: WalletAccountInfo)
        fun onParentProfileComplete(parentProfileAddress: ParentProfile)
        fun onChildProfileComplete(childProfileAddress: ChildProfile)
        fun onContinuePressedOnBoardingInfo(onBoardingState: Byte)
        fun onInfoBackPressed(isNotificationPermissionRequired: Boolean)
        fun onExitSelected(onBoardingState: Byte)
    }

    private fun isChildEmailValid(email: String, confirmEmail:String, childProfile: ChildProfile, tilChildEmail: TextInputLayout) {
        // This check runs asynchronously, so isError is only up to date once a callback has run.
        // The stored SSO access token is sent with a "Bearer " prefix.
        RestClient.famMoneyWebService().validateChildEmail(email, "Bearer " + NicoPrefs.SSOAccessToken).enqueue(object : ApiCallback<ValidEmailResponse>() {
            override fun onFailure(error: NMError) {
                isError = true
                Commons.showToast(getContext(), getString(R.string.toast_network_error))
            }

            override fun onSuccess(response: ValidEmailResponse) {
                if (!response.valid) {
                    mChildEmail?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.red_attention, 0)
                    tilChildEmail.setErrorEnabled(true)
                    tilChildEmail.setError(getString(R.string.email_already_in_use))
                    isError = true
                } else {
                    isError = false
                    // Both email fields are set on the profile before it is handed to the
                    // listener, so the listener always receives the checked address.
                    childProfile.email = email
                    childProfile.confirmEmail = confirmEmail
                    mListener?.onChildProfileCreation(childProfile)
                    val isNetworkConnected : Boolean = TeenApplication.isNetworkConnected()
                    // The flow advances with state 4 only while a network connection exists.
                    // Otherwise a toast is shown and the profile stays recorded without advancing.
                    if (isNetworkConnected) {
                        mListener?.onContinuePressedOnBoardingInfo(4)
                    } else {
                        Commons.showToast(getContext(), getString(R.string.toast_network_error))
                    }
                }
            }
        })
    }

    /**
     * This is a local check that runs without any network call. It rejects a child email that
     * exactly matches the primary or any secondary parent email. The comparison uses String
     * equality, so it is case-sensitive.
     */
    private fun validateEmailAddress(email: String, tilChildEmail: TextInputLayout, mHintEmail: TextView) {
        val parentProfile: ParentProfile = NicoPrefs.getCurrentLoggedInParentProfile()
        val primaryParentEmail: String? = parentProfile.component3()
        val secondaryParentProfiles: List<ParentProfile>? = parentProfile.component22()
        val emailList : MutableList<String> = mutableListOf()
        // Null parent emails are skipped, so a parent without an email never blocks any input.
        if (primaryParentEmail != null) {
            primaryParentEmail.let { emailList.add(element = it) }
        }
        if (secondaryParentProfiles != null) {
            for (secondaryParentProfile in secondaryParentProfiles) {
                var secondaryParentEmail = secondaryParentProfile.component3()
                if (secondaryParentEmail != null) {
                    secondaryParentEmail.let { emailList.add(element = it) }
                }
            }
        }
        if (emailList.contains(email)) {
            mChildEmail?.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.red_attention, 0)
            tilChildEmail.setErrorEnabled(true)
            tilChildEmail.setError(getString(R.string.email_already_in_use))
            mHintEmail.setVisibility(View.GONE)
            isError = true
        } else {
            // Every error marker is cleared here, so a fixed entry removes the state set by an
            // earlier failure.
            mChildEmail?.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            tilChildEmail.setErrorEnabled(false)
            mHintEmail.setVisibility(View.VISIBLE)
            isError = false
        }
    }

    fun subscribeProfileEvents(profileViewModel: ProfileViewModel) {
        // While isFirstLaunch is true, DOB updates are ignored, so the fields keep whatever they
        // already show.
        profileViewModel.parentDOB.observe(this, Observer<DateTime> { time ->
            if (!isFirstLaunch) {

                mParentDOB?.setText(UiHelper.formatDOB(time))
            }
        })
        profileViewModel.childDOB.observe(this, Observer<DateTime> { time ->
            if (!isFirstLaunch) {

                mChildDOB?.setText(UiHelper.formatDOB(time))
                // After a child DOB is picked, focus moves on to the email field.
                mChildEmail?.requestFocus()
            }

        })
    }

    private fun setFocusAccessibility() {
        // The 500 ms delay gives the layout time to settle before focus moves. The layout is made
        // focusable first, because requestFocus has no effect on a view that cannot take focus.
        Handler().postDelayed({ // move focus and accessibility focus onto the info layout
            conLayoutInformation?.isFocusable = true
            conLayoutInformation?.isFocusableInTouchMode = true
            conLayoutInformation?.requestFocus()
            conLayoutInformation?.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
            conLayoutInformation?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED)
        }, 500)
    }
    override fun itemClicked(errorModel: Any?) {
    }


    override fun onClick(v: View?) {
    }

        /**
         * This must be assigned before an invalid-age dialog is shown or clicked. Reading it
         * earlier throws UninitializedPropertyAccessException.
         */
        lateinit var onboardingViewModel: OnboardingViewModel
}
