package com.pelvatix.visp.famoney.ui.onboarding

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import com.pelvatix.documosdk.ui.activities.VerificationScreenActivity
import com.pelvatix.documosdk.utis.AppData
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.api.RestClient
import com.pelvatix.visp.famoney.databinding.KycErrorFragmentBinding
import com.pelvatix.visp.famoney.error.ApiCallback
import com.pelvatix.visp.famoney.error.NMError
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.RequestStatus
import com.pelvatix.visp.famoney.model.SendEmailRequestBody
import com.pelvatix.visp.famoney.model.SendEmailResponse
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.getViewModelProvider
import com.pelvatix.visp.famoney.viewmodel.OnboardingViewModel

/**
 * Full-screen notice that the identity check failed: 50103 when the details could not be verified,
 * 50104 when they belong to another account. Its button sends the parent the KYC email again and
 * opens the verification SDK, where documents proving the identity are uploaded; the SDK then
 * reports the upload's message id back to OnBoardingActivity.
 */
class KycErrorsDialogFragment : DialogFragment(), View.OnClickListener {

    private lateinit var fragmentBinding: KycErrorFragmentBinding
    private lateinit var onboardingViewModel: OnboardingViewModel
    private var errorCode = KYC_FAILED

    /**
     * The view model keeps its last answer, so only an answer to this dialog's own request is
     * acted on.
     */
    private var kycCheckRequested = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ErrorDialogTheme)
        errorCode = arguments?.getInt(ERROR_CODE, KYC_FAILED) ?: KYC_FAILED
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        fragmentBinding = DataBindingUtil.inflate(inflater, R.layout.kyc_error_fragment, container, false)
        return fragmentBinding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        if (errorCode == KYC_DUPLICATE_ID) {
            fragmentBinding.kycTitle.text = getString(R.string.kyc_error_duplicate_title)
            fragmentBinding.textTop.text = getString(R.string.kyc_error_duplicate_text)
        } else {
            fragmentBinding.kycTitle.text = getString(R.string.kyc_error_failed_title)
            fragmentBinding.textTop.text = getString(R.string.kyc_error_failed_text)
        }
        fragmentBinding.resendKycEmail.text = getString(R.string.kyc_error_upload_documents)
        fragmentBinding.exitButton.setOnClickListener(this)
        fragmentBinding.resendKycEmail.setOnClickListener(this)
        showLoading(false)

        // The same view model as OnBoardingActivity, which holds the onboarding state.
        onboardingViewModel = getViewModelProvider().get(OnboardingViewModel::class.java)
        onboardingViewModel.kycStatusResponse.observe(viewLifecycleOwner, Observer { response ->
            if (!kycCheckRequested) return@Observer
            when (response?.status) {
                RequestStatus.SUCCESS -> {
                    kycCheckRequested = false
                    val profile = response.data
                    if (profile != null) resendKycEmail(profile) else onRequestFailed()
                }
                RequestStatus.ERROR, RequestStatus.OFFLINE -> {
                    kycCheckRequested = false
                    onRequestFailed()
                }
                else -> {
                }
            }
        })
    }

    override fun onClick(view: View) {
        when (view) {
            fragmentBinding.exitButton -> dismiss()
            fragmentBinding.resendKycEmail -> {
                // The profile is read again first: its name and email go to the SDK.
                showLoading(true)
                kycCheckRequested = true
                onboardingViewModel.checkKycStatus()
            }
        }
    }

    private fun resendKycEmail(profile: ParentProfile) {
        RestClient.famMoneyWebService().resendMailKYC("Bearer " + NicoPrefs.getSSOAccessToken(), SendEmailRequestBody(KYC_EMAIL_TYPE))
                .enqueue(object : ApiCallback<SendEmailResponse>() {
                    override fun onSuccess(response: SendEmailResponse?) {
                        if (!isAdded) return
                        showLoading(false)
                        launchVerificationSdk(profile)
                        dismiss()
                    }

                    override fun onFailure(error: NMError?) {
                        onRequestFailed()
                    }
                })
    }

    /**
     * The SDK keeps the AppData it is started with and talks to the document service it names.
     * Its message id is the upload already made for this profile, if any.
     */
    private fun launchVerificationSdk(profile: ParentProfile) {
        val appData = AppData(
                profile.firstname ?: "",
                profile.lastname ?: "",
                profile.email ?: "",
                profile.kycUploadId ?: "",
                "",
                KycErrorsDialogFragment::class.java.simpleName,
                getString(R.string.documo_api_key),
                getString(R.string.documo_fax_number),
                getString(R.string.documo_caller_id),
                getString(R.string.documo_api_url))
        val intent = Intent(requireContext(), VerificationScreenActivity::class.java)
        intent.putExtras(Bundle().apply {
            putSerializable("AppDataBundle", appData)
            putBoolean("Resubmit", false)
        })
        startActivity(intent)
    }

    private fun onRequestFailed() {
        if (!isAdded) return
        showLoading(false)
        Commons.showToast(context, getString(R.string.toast_network_error))
    }

    private fun showLoading(show: Boolean) {
        fragmentBinding.loading.visibility = if (show) View.VISIBLE else View.GONE
        fragmentBinding.resendKycEmail.isEnabled = !show
    }

    companion object {
        private const val ERROR_CODE = "kyc_error_code"
        private const val KYC_FAILED = 50103
        private const val KYC_DUPLICATE_ID = 50104
        private const val KYC_EMAIL_TYPE = "kyc"

        fun newInstance(errorCode: Int) = KycErrorsDialogFragment().apply {
            arguments = Bundle().apply {
                putInt(ERROR_CODE, errorCode)
            }
        }
    }
}
