/*
 * Shows the confirmation screen after a bank account is linked during onboarding, then sends the
 * parent either to the wallet-load screen or to the overview. On activity creation it reads the
 * cached parent profile and the launch arguments. When the bill status is NEW, or the promo flag
 * is present but not 1, it blanks the texts, asks GetProfileViewModel for a fresh profile and lets
 * profileObserver fill the title and subtitle from it. The three buttons share onClick, and the
 * close and not-now paths show the dialog built by showProgressBar before a 700 ms timer swaps in
 * ParentOverviewFragment.
 */
package com.pelvatix.visp.famoney.ui.onboarding

import android.app.AlertDialog
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer

import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.databinding.LinkAccountSuccessFragmentBinding
import com.pelvatix.visp.famoney.model.ApiResponse
import com.pelvatix.visp.famoney.model.BillStatus
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.RequestStatus
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.ui.overview.ParentOverviewFragment
import com.pelvatix.visp.famoney.ui.transfers.LoadWalletFragment
import com.pelvatix.visp.famoney.utils.getViewModelProvider
import com.pelvatix.visp.famoney.utils.replaceFragment
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.setGone
import com.pelvatix.visp.famoney.utils.setVisible
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.viewmodel.GetProfileViewModel

import java.util.Timer
import java.util.TimerTask

import timber.log.Timber

class LinkAccountSuccessFragment : BaseFragment(), View.OnClickListener {

    private lateinit var binder: LinkAccountSuccessFragmentBinding
    /**
     * Null until showProgressBar creates it, and created at most once per fragment instance; it is
     * shown only on the close and not-now paths.
     */
    private var loadingDialog: AlertDialog? = null
    /**
     * These three views are looked up through the host activity rather than binder, and only when
     * the fragment has arguments.
     */
    lateinit var txtSubtitle: TextView
    lateinit var tvConfirmationTitle: TextView
    lateinit var imgTransferredFrom: ImageView
    /**
     * Assigned only in the two refresh branches of onActivityCreated.
     */
    lateinit var getProfileViewModel: GetProfileViewModel
    /**
     * Cached profile from NicoPrefs, read again on each onActivityCreated; its bill status picks
     * the pricing-page branch.
     */
    lateinit var parentProfile: ParentProfile

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Not attached to the container here (false), because the fragment manager adds the
        // returned root itself.
        binder = DataBindingUtil.inflate(
            inflater,
            R.layout.link_account_success_fragment, container, false
        )
        return binder.root
    }

    override fun onBackPressed(): Boolean {
        return true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The host must be a LandingActivity, or this cast throws ClassCastException.
        val landingActivity = activity as LandingActivity
        landingActivity.hideBottomNavigation()
        parentProfile = NicoPrefs.getCurrentLoggedInParentProfile()
        activity?.let {
            arguments?.let { bundle ->
                tvConfirmationTitle = it.findViewById(R.id.tv_confirmation_title)
                txtSubtitle = it.findViewById(R.id.tv_confirmation_subtitle)
                imgTransferredFrom = it.findViewById(R.id.img_transferred_from)

                // User comes from the pricing page (bill status is still NEW)
                if (parentProfile.billStatus == BillStatus.NEW) {
                    Timber.d("Reached Account Link Success page from Pricing Page")
                    // INVISIBLE rather than GONE keeps the space reserved, so the layout does not
                    // shift when profileObserver makes these views visible again.
                    tvConfirmationTitle.visibility = View.INVISIBLE
                    txtSubtitle.text = ""
                    imgTransferredFrom.visibility = View.INVISIBLE
                    getProfileViewModel =
                        getViewModelProvider()[GetProfileViewModel::class.java]
                    getProfileViewModel.refreshGetProfile()
                    getProfileViewModel.userProfile.observe(
                        this,
                        profileObserver
                    )
                }

                // If user comes from Promo code page
                if (bundle.containsKey("is_user_has_full_access")) {
                    Timber.d("Reached Account Link Success page from Promo Code Flow")
                    // A value of 1 sets the promo success text at once with no network call; any
                    // other value, for example 0, refreshes the profile and waits for
                    // profileObserver.
                    if (bundle.getInt("is_user_has_full_access") == 1)
                        txtSubtitle.text = getString(R.string.link_acc_success_msg)
                    else {
                        getProfileViewModel =
                            getViewModelProvider()[GetProfileViewModel::class.java]
                        getProfileViewModel.refreshGetProfile()
                        getProfileViewModel.userProfile.observe(
                            this,
                            profileObserver
                        )
                    }
                }
            }
        }
        binder.btnTransfer.setOnClickListener(this)
        binder.btnNotNow.setOnClickListener(this)
        binder.imgClose.setOnClickListener(this)

        /* Prepare the loading dialog shown when leaving this screen */
        showProgressBar()
    }

    /**
     * Declared as a property, so it already exists when onActivityCreated registers it, and it
     * reacts to every status the refresh emits.
     */
    private val profileObserver = Observer<ApiResponse<ParentProfile>> { response ->
        when (response.status) {
            RequestStatus.LOADING -> {
                binder.loadingPanel.progress.setVisible()
            }

            RequestStatus.SUCCESS -> {
                val responseBody = response.data
                // A success with null data or a null billDate changes nothing, so the texts stay
                // as onActivityCreated left them and the progress view stays as it was.
                if (responseBody != null) {
                    responseBody.billDate?.let {
                        tvConfirmationTitle.visibility = View.VISIBLE
                        imgTransferredFrom.visibility = View.VISIBLE

                        // Zero bill rate (promo code trial)
                        if (responseBody.billRate != null && responseBody.billRate == 0.0) {
                            tvConfirmationTitle.text = getText(R.string.link_acc_success)
                            txtSubtitle.text = getString(R.string.link_acc_success_msg)
                            AnalyticsHelper.trackOnBoardingEvent("parentStartTrialPromoCode")
                        } else { // for all other parents
                            tvConfirmationTitle.text = getText(R.string.link_acc_trial)
                            // The pattern gives the full weekday, the full month name, a two-digit
                            // day and a four-digit year.
                            val trialEndDateInString = UiHelper.utcDateToFormat(
                                responseBody.trialEndDate,
                                "EEEE, MMMM dd, yyyy"
                            )
                            // The formatted end date goes into the string resource first, and the
                            // result is then passed through UiHelper.fromHtml.
                            txtSubtitle.text = UiHelper.fromHtml(
                                getString(
                                    R.string.link_acc_success_first_time_msg,
                                    trialEndDateInString
                                )
                            )
                            AnalyticsHelper.trackOnBoardingEvent("parentStartTrialLinkBank")
                        }

                        // Dismiss the progress view on getting profile API response from server..
                        dismissLoader()
                    }
                }
            }

            // Offline leaves the screen at once with the same analytics event and the same
            // fromLinkAccount argument as the not-now button, but with no dialog and no delay.
            RequestStatus.OFFLINE -> {
                val bundle = Bundle()
                AnalyticsHelper.trackOnBoardingEvent("ParentCancelsFirstWalletLoad")
                val parentOverviewFragment = ParentOverviewFragment()
                bundle.putBoolean("fromLinkAccount", true)
                parentOverviewFragment.arguments = bundle
                (activity as LandingActivity).showBottomNavigation()
                dismissLoader()
                replaceFragment(parentOverviewFragment)
            }

            // An error only hides the progress view, so the title and image stay hidden.
            RequestStatus.ERROR -> {
                // Dismiss the progress view on getting profile API response from server..
                dismissLoader()
            }
            else -> {}
        }
    }

    private fun dismissLoader() {
        binder.loadingPanel.progress.setGone()
    }

    override fun onClick(v: View) {
        // One bundle per click, filled only by the branch that matches the clicked view.
        val bundle = Bundle()
        when (v.id) {
            R.id.btn_transfer -> {
                AnalyticsHelper.trackOnBoardingEvent("ParentInitiatesFirstWalletLoad")
                bundle.putBoolean("isFirstTime", true)
                bundle.putString("key_flow", "onboarding_flow")
                // The origin carries this class's simple name, alongside the first-time flag and
                // the onboarding flow key.
                bundle.putString(
                    "origin",
                    LinkAccountSuccessFragment::class.java.simpleName
                )
                val loadWalletFragment = LoadWalletFragment()
                loadWalletFragment.arguments = bundle
                replaceFragment(loadWalletFragment)
            }
            R.id.img_close, R.id.btn_not_now -> {
                AnalyticsHelper.trackOnBoardingEvent(
                    "ParentCancelsFirstWalletLoad"
                )
                val overviewFragment =
                    ParentOverviewFragment()
                bundle.putBoolean("fromLinkAccount", true)
                overviewFragment.arguments = bundle
                (activity as LandingActivity).showBottomNavigation()
                // loadingDialog is still null only if showProgressBar has not run.
                if (loadingDialog != null)
                    loadingDialog!!.show()
                // java.util.Timer runs run() on its own background thread after 700 ms, so both
                // the dismissal and the fragment replacement happen off the main thread; each
                // click creates a new Timer.
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        loadingDialog?.dismiss()
                        replaceFragment(overviewFragment)
                    }
                }, 700)
            }
        }
    }

    private fun showProgressBar() {

        // The activity serves as the dialog's context.
        val builder = AlertDialog.Builder(activity)
        val dialogView = layoutInflater.inflate(R.layout.layout_progress_dialog, null)
        val progressCircle = dialogView.findViewById<ProgressBar>(R.id.progress_circle)

        // API 29 and later use BlendModeColorFilter with SRC_IN; older versions fall back to the
        // deprecated setColorFilter with SRC_ATOP. Either way the spinner is tinted with rb_white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            progressCircle.indeterminateDrawable.colorFilter =
                BlendModeColorFilter(resources.getColor(R.color.rb_white), BlendMode.SRC_IN)
        else {
            @Suppress("DEPRECATION")
            progressCircle.indeterminateDrawable
                .setColorFilter(
                    resources.getColor(R.color.rb_white),
                    android.graphics.PorterDuff.Mode.SRC_ATOP
                )
        }
        builder.setView(dialogView)
        // Non-cancelable, so back presses and outside touches do not close it; only the timer in
        // onClick dismisses it.
        builder.setCancelable(false)
        // The existing dialog is kept if one is already there; the freshly inflated view and its
        // tint are then discarded.
        if (loadingDialog == null) {
            loadingDialog = builder.create()
        }
        // A transparent window background means only the inflated progress view is visible,
        // without the default dialog frame.
        loadingDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

}
