/*
 * Shows a full-screen dialog offering a trial price plan. The user must tick a terms checkbox
 * before continuing, and is then routed through a legal disclosure dialog into account linking.
 * Price plans come from PricingViewModel: the observer writes the first plan's fee into the last
 * row of the info list and toggles a loading overlay, while setUpSuccessUi wires the buttons.
 * Promo codes go through PromoCodeBottomSheet and AccountViewModel. Request codes passed to the
 * legal dialog tell onAgreeClick and linkAccountFragment which path led there. The flags
 * isRemovePromoClicked and isFullDiscount and the field pricePlanId carry state between these
 * callbacks.
 */
package com.pelvatix.visp.famoney.ui.billing

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.databinding.PricingFragmentBinding
import com.pelvatix.visp.famoney.model.ApiResponse
import com.pelvatix.visp.famoney.model.ConnectionModel
import com.pelvatix.visp.famoney.model.LegalDisclosureType
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.PricePlans
import com.pelvatix.visp.famoney.model.PromoCode
import com.pelvatix.visp.famoney.model.RequestStatus
import com.pelvatix.visp.famoney.ui.LegalDialogFragment
import com.pelvatix.visp.famoney.ui.LinkAccountFragment
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.makeLinks
import com.pelvatix.visp.famoney.utils.setGone
import com.pelvatix.visp.famoney.utils.setVisible
import com.pelvatix.visp.famoney.utils.showNetworErrorNoButtonSnackbar
import com.pelvatix.visp.famoney.viewmodel.AccountViewModel
import com.pelvatix.visp.famoney.viewmodel.LegalDisclosureViewModel
import com.pelvatix.visp.famoney.viewmodel.NetworkViewModel

import timber.log.Timber

/**
 * Listens for three kinds of callbacks: agreement in the legal dialog, actions in the promo sheet,
 * and successful account linking from LinkAccountFragment.
 */
class PricingFragment : DialogFragment(), LegalDialogFragment.OnClickListener, PromoCodeBottomSheet.OnClickListener,
  LinkAccountFragment.PricingScreenListener {

  companion object {
    /**
     * Sets no arguments, so mFromOnboardLaunchPriceFragment stays false unless the caller supplies
     * a "fromOnboard" boolean.
     */
    fun newInstance() = PricingFragment()
  }

  private lateinit var legalDisclosureViewModel: LegalDisclosureViewModel
  private lateinit var viewModel: PricingViewModel
  private lateinit var setPricePlanWithPromoViewModel: AccountViewModel
  private lateinit var mNetworkViewModels: NetworkViewModel
  private lateinit var mLegalData: String
  private lateinit var legalDialogFragment: LegalDialogFragment
  private lateinit var mPromoCodeBottomSheet: PromoCodeBottomSheet
  /**
   * Re-read from NicoPrefs on every setUpSuccessUi call; a null profile still formats the welcome
   * string with a null name.
   */
  var parentProfile: ParentProfile? = null
  private lateinit var binder: PricingFragmentBinding
  /**
   * Filled only in the LOADING branch of the price plan observer, from the plans cached in
   * NicoPrefs.
   */
  private var pricePlans: MutableList<PricePlans>? = null
  /**
   * Cleared once the loading overlay has been chosen, so a later onActivityCreated on this
   * instance goes straight to setUpSuccessUi.
   */
  private var mFromOnboardLaunchPriceFragment = false
  /**
   * Set by onRemovePromoCode so the price plan observer treats the next responses as a
   * promo-removal refresh; cleared by the removal path of SUCCESS and by ERROR and OFFLINE.
   */
  private var isRemovePromoClicked = false
  /**
   * Id of the first plan, sent to LinkAccountFragment as PRICE_PLAN_ID on paths other than codes
   * 12 and 20.
   */
  private var pricePlanId: String? = null
  /**
   * Set only from a successful promo response and sent as is_user_has_full_access on the promo
   * path (code 20).
   */
  private var isFullDiscount : Boolean = false

  override fun onAccountLinkingSuccess() {
    dialog?.dismiss()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.PricingDialogStyle)
    arguments?.let {
      mFromOnboardLaunchPriceFragment = it.getBoolean("fromOnboard", false)
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // Inflate the layout for this fragment
    binder = DataBindingUtil.inflate(
      inflater,
      R.layout.pricing_fragment, container, false
    )
    return binder.root
  }

  /**
   * ViewModelProviders.of(this) scopes all four view models to this fragment. The recycler is
   * filled before subscribing, so the observer's adapter cast finds an adapter that already holds
   * three rows.
   */
  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    viewModel = ViewModelProviders.of(this).get(PricingViewModel::class.java)
    legalDisclosureViewModel = ViewModelProviders.of(this).get(LegalDisclosureViewModel::class.java)
    setPricePlanWithPromoViewModel = ViewModelProviders.of(this).get(AccountViewModel::class.java)
    mNetworkViewModels = ViewModelProviders.of(this).get(NetworkViewModel::class.java)
    fillRecyclerInfo()
    subscribeToPricePlanEvents()
    // Example: launched from onboarding with a cached response whose status is SUCCESS, the white
    // overlay is shown; with no value posted yet (null), the success UI is built at once.
    val res = viewModel.pricePlans.value
    if (mFromOnboardLaunchPriceFragment && res != null && res.status != RequestStatus.LOADING) {
      setUpLoadingUi()
      mFromOnboardLaunchPriceFragment = false
    } else {
      setUpSuccessUi()
    }
  }

  private fun setUpLoadingUi() {
    showLoadingScreen(true)
  }

  /**
   * The white background is applied only while a context is attached; hiding just sets the overlay
   * gone.
   */
  private fun showLoadingScreen(show: Boolean) {
    if (show) {
      context?.let {
        binder.loadingScreen.setBackgroundColor(ContextCompat.getColor(it, R.color.rb_white))
      }
      binder.loadingScreen.setVisible()
    } else {
      binder.loadingScreen.setGone()
    }
  }

  /**
   * Can run several times: from onActivityCreated, and from the SUCCESS-after-removal, ERROR and
   * OFFLINE observer branches. Each run replaces the click listeners set earlier and ends by
   * hiding the overlay.
   */
  private fun setUpSuccessUi() {
    parentProfile = NicoPrefs.getCurrentLoggedInParentProfile()
    subscribeNetworkEvents()
    binder.txtWelcomeUser.text = getString(R.string.lb_h1, parentProfile?.firstname)
    binder.imgClose.setOnClickListener {
      AnalyticsHelper.trackOnBoardingEvent("ParentCancelsTrialTerms")
      AnalyticsHelper.trackEndTimedEvents("ParentOnTrialStart", "back")
      dialog?.dismiss()
    }
    // The network check runs before the legal dialog opens; code 17 makes showLegalDialog pick the
    // auto-renewal terms.
    binder.buttonTrialLinkBank.setOnClickListener {
      AnalyticsHelper.trackEndTimedEvents("ParentOnTrialStart", "next")
      if (TeenApplication.isNetworkConnected()) {
        AnalyticsHelper.trackOnBoardingEvent("ParentAcceptsTrialTerms")
        showLegalDialog(17)
      } else {
        showNetworErrorNoButtonSnackbar(binder.pricingFragmentScrollView, context!!)
      }
    }
    // Html.fromHtml parses markup in the string resource, so the button can show styled text.
    binder.buttonPromoCode.text = Html.fromHtml(getString(R.string.got_a_promo_code))
    binder.buttonPromoCode.setOnClickListener {
      AnalyticsHelper.trackBillingEvent("ParentAppliesPromo")
      mPromoCodeBottomSheet = PromoCodeBottomSheet()
      mPromoCodeBottomSheet.setListener(this)
      // fragmentManager!! throws if the fragment is detached when the button is tapped.
      mPromoCodeBottomSheet.show(fragmentManager!!, PromoCodeBottomSheet::class.java.simpleName)
    }

    // Button not enable when terms Check Box un checked.
    if (binder.termsCheckbox.isChecked) {
      binder.buttonTrialLinkBank.isEnabled = true
      binder.buttonPromoCode.isEnabled = true
    } else {
      binder.buttonTrialLinkBank.isEnabled = false
      binder.buttonPromoCode.isEnabled = false
    }

    // Opens the free-trial terms with code 16; onAgreeClick acts only on 17 and 20, so agreeing
    // here just closes the dialog.
    val termsSpan = object : ClickableSpan() {
      override fun onClick(view: View) {
        getLegalDisclosureDocument(
          LegalDisclosureType.FREE_TRIAL_OFFER_TERMS,
          16
        )
      }
    }
    binder.termsText.makeLinks(
      getString(R.string.free_trial_terms),
      termsSpan,
      ContextCompat.getColor(binder.termsText.context, R.color.rb_black),
      false,
      false
    )
    // Keeps both buttons' enabled state matched to the checkbox after each tap, as the block above
    // does for the initial state.
    binder.termsCheckbox.setOnClickListener {
      if ((it as CheckBox).isChecked) {
        binder.buttonTrialLinkBank.isEnabled = true
        binder.buttonPromoCode.isEnabled = true
      } else {
        binder.buttonTrialLinkBank.isEnabled = false
        binder.buttonPromoCode.isEnabled = false
      }
    }
    showLoadingScreen(false)
    AnalyticsHelper.trackOnBoardingTimedEvent("ParentOnTrialStart")
  }

  private fun fillRecyclerInfo() {
    // The third row holds an empty placeholder; the price observer overwrites the last row (index
    // itemCount - 1, i.e. 2) with the fee text.
    binder.infoRecycler.layoutManager = LinearLayoutManager(binder.infoRecycler.context, RecyclerView.VERTICAL, false)
    binder.infoRecycler.adapter = PricingRecyclerAdapter(
      mutableListOf(
        PricingObject(
          R.drawable.rb_ic_ic_info_ic_free_32_black, getString(R.string.sign_up_title),
          getString(R.string.sign_up_text)
        ),
        PricingObject(
          R.drawable.ic_rb_info_ic_addkid_40_black, getString(R.string.add_kids_title),
          getString(R.string.add_kids_text)
        ),
        PricingObject(R.drawable.ic_rb_info_ic_bill_32_black, "", "")
      )
    )
  }

  private fun subscribeNetworkEvents() {
    mNetworkViewModels.network.observe(this, Observer { connectionModel: ConnectionModel ->
      val connected = connectionModel.isConnected
      if (!connected) {
        // Handler() binds to the current thread's looper, so the snackbar is posted for later. The
        // isAdded check stops context!! from throwing if the fragment has detached by then.
        Handler().post {
          if (isAdded) {
            showNetworErrorNoButtonSnackbar(binder.pricingFragmentScrollView, context!!)
          }
        }
      }
    })
  }

  /**
   * Codes 17 (trial button) and 20 (promo confirmed) open the auto-renewal terms and start a timed
   * event; any other code, including the default 0, gets TERMS_CONDITION.
   */
  private fun showLegalDialog(requestCode: Int = 0) {
    var type = LegalDisclosureType.TERMS_CONDITION
    if (requestCode == 17 ||
      requestCode == 20
    ) {
      type = LegalDisclosureType.AUTO_RENEWAL_TERMS
      AnalyticsHelper.trackOnBoardingTimedEvent("ParentOnTrialTerms")
    }
    getLegalDisclosureDocument(type, requestCode)
  }

  /**
   * Only auto-renewal terms get header value 3 and the disclaimer; other types get 0 and false.
   */
  private fun getLegalDisclosureDocument(whichDisclosure: LegalDisclosureType, requestCode: Int) {
    var autoRenewalHeader = 0
    var showDisclaimer = false
    if (whichDisclosure == LegalDisclosureType.AUTO_RENEWAL_TERMS) {
      showDisclaimer = true
      autoRenewalHeader = 3
    }
    legalDialogFragment = LegalDialogFragment.newInstance(
      whichDisclosure,
      "", autoRenewalHeader, requestCode, showDisclaimer, null
    )
    legalDialogFragment.show(activity!!.supportFragmentManager, "LegalDialogFragment")
    // DialogFragment.show commits its transaction asynchronously, so the listener is attached
    // before the dialog is actually displayed.
    legalDialogFragment.setListener(this@PricingFragment)
  }

  /**
   * Example: code 20 puts is_user_has_full_access = isFullDiscount in the bundle; code 17 puts
   * PRICE_PLAN_ID = pricePlanId instead. The link fragment is shown on the activity's fragment
   * manager right after this dialog is dismissed.
   */
  private fun linkAccountFragment(requestCode: Int) {
    val fragment = LinkAccountFragment(this)
    val bundle = Bundle()
    bundle.putString("origin", PricingFragment::class.java.simpleName)
    if (requestCode == 12 || requestCode == 20) {
      bundle.putBoolean("is_user_has_full_access", isFullDiscount)
    } else {
      bundle.putString("PRICE_PLAN_ID", pricePlanId)
    }

    fragment.arguments = bundle
    dialog?.dismiss()
    fragment.show(activity!!.supportFragmentManager, "linkBank")
  }

  /**
   * The legal dialog is always dismissed, but only codes 17 and 20 move on to account linking.
   */
  override fun onAgreeClick(requestCode: Int) {
    legalDialogFragment.dismiss()

    if (requestCode == 17 || requestCode == 20) {
      linkAccountFragment(requestCode)
      AnalyticsHelper.trackOnBoardingEvent("parentAutoRenewalAgree")
      AnalyticsHelper.trackEndTimedEvents("ParentOnTrialTerms", "next")
    }
  }

  /**
   * isPromoSuccess false means the code has not been validated yet, so it is sent to the server.
   * True means the user confirmed in the success-state sheet created by the SUCCESS branch, so the
   * auto-renewal terms open with code 20.
   */
  override fun onActionBtnClick(isPromoSuccess: Boolean, promoCode: String, toastPosition: Int) {
    if (!isPromoSuccess)
      setPricePlanWithPromoViewModel.setPricePlanWithPromo(PromoCode(promoCode))
    else {
      mPromoCodeBottomSheet.dismiss()
      showLegalDialog(20)
      return
    }

    var progressDialog: Dialog? = null
    // The observer is registered only once. Later calls only resend the request and reuse it.
    // progressDialog is captured by that lambda, so the dialog created in LOADING is the one
    // that the later branches dismiss.
    if (!setPricePlanWithPromoViewModel.setPlanWithPromo.hasActiveObservers()) {
      // Because registration happens once, the toastPosition used by the OFFLINE branch is the
      // value captured on the first call.
      setPricePlanWithPromoViewModel.setPlanWithPromo.observe(this, Observer { result: ApiResponse<PricePlans> ->
        when (result.status) {
          RequestStatus.ERROR -> {
            Timber.d("Set Price Plan with promo code api error..")
            progressDialog?.dismiss()
            // 40701 to 40703 show the server's message inside the sheet, 40400 shows the sheet's
            // default error, 50001 opens the billing error dialog and closes the sheet, and any
            // other code falls back to a toast.
            when (result.nmError?.code) {
              40701, 40702, 40703 -> {
                mPromoCodeBottomSheet.setPromoErrorVisibility(true, result.nmError.message)
              }
              40400 -> {
                mPromoCodeBottomSheet.setPromoErrorVisibility(true)
              }
              50001 -> {
                BillingErrorDialogFragment.newInstance("promocode").show(
                  activity!!.supportFragmentManager,
                  BillingErrorDialogFragment::class.java.simpleName
                )
                mPromoCodeBottomSheet.dismiss()
              }
              else -> {
                Commons.showToast(context, getString(R.string.toast_network_error))
              }
            }
          }
          RequestStatus.LOADING -> {
            Timber.d("Set Price Plan with promo code api loading..")
            // With no context, progressDialog stays null and the later dismiss calls do nothing.
            progressDialog = context?.let { Dialog(it) }
            Commons.showProgressDialog(progressDialog)
          }
          RequestStatus.SUCCESS -> {
            progressDialog?.dismiss()
            mPromoCodeBottomSheet.dismiss()
            // The sheet is swapped for a new success-state instance built from the returned plan,
            // so the listener has to be set again on the new object.
            mPromoCodeBottomSheet = PromoCodeBottomSheet.newInstance(true, result.data)
            // Example: a discountPercent of 100.0 gives true, while 99.5 or a null value gives
            // false.
            isFullDiscount = (result.data?.discountPercent == 100.0)
            mPromoCodeBottomSheet.setListener(this)
            mPromoCodeBottomSheet.show(fragmentManager!!, "")
          }
          RequestStatus.OFFLINE -> {
            progressDialog?.dismiss()
            Commons.showToastCustomWithDescription(
              context,
              getString(R.string.toast_network_error),
              getString(R.string.toast_sub_network_error),
              toastPosition
            )
          }
        }
      })
    }
  }

  /**
   * Re-fetches the plans without the promo; the flag tells the observer to handle the responses as
   * a removal.
   */
  override fun onRemovePromoCode() {
    isRemovePromoClicked = true
    viewModel.fetchPricePlans()
  }

  private fun subscribeToPricePlanEvents() {
    // LOADING during a removal only shows the overlay. Otherwise the cached plans fill the fee row
    // at once and no overlay appears; the overlay shows only when no cached plan or fee exists.
    viewModel.pricePlans.observe(this, Observer { apiResponse ->
      when (apiResponse.status) {
        RequestStatus.LOADING -> {
          if (isRemovePromoClicked) {
            showLoadingScreen(true)
            return@Observer
          }
          pricePlans = NicoPrefs.getPricePlans()
          pricePlanId = pricePlans?.first()?.id
          pricePlans?.let { it ->
            it.first()?.let { item ->
              item.feeAmount?.let {
                // Example: a fee that converts to 5 prints as "5.0" in both the title and the
                // text, since Double formatting keeps the decimal.
                val priceString = it.toDouble()
                (binder.infoRecycler.adapter as PricingRecyclerAdapter).apply {
                  list[itemCount - 1] = PricingObject(
                    R.drawable.ic_rb_info_ic_bill_32_black,
                    getString(R.string.payment_title, "$priceString"),
                    getString(R.string.payment_text, "$priceString")
                  )
                  notifyItemChanged(itemCount - 1)
                }
                return@Observer
              }
            }
          }
          showLoadingScreen(true)
        }
        RequestStatus.SUCCESS -> {
          apiResponse.data?.apply {
            // The removal path rebuilds the success UI, refreshes the fee row and closes the promo
            // sheet; unlike the normal path, it does not update pricePlanId.
            if (isRemovePromoClicked) {
              isRemovePromoClicked = false
              setUpSuccessUi()
              this.first().feeAmount?.let {
                val priceString = it.toDouble()
                (binder.infoRecycler.adapter as PricingRecyclerAdapter).apply {
                  list[itemCount - 1] = PricingObject(
                    R.drawable.ic_rb_info_ic_bill_32_black,
                    getString(R.string.payment_title, "$priceString"),
                    getString(R.string.payment_text, "$priceString")
                  )
                  notifyItemChanged(itemCount - 1)
                }
              }
              mPromoCodeBottomSheet.dismiss()
            } else {
              // An empty list leaves pricePlanId unchanged and keeps the overlay in whatever state
              // it is.
              if (isNotEmpty()) {
                pricePlanId = this.first().id
                this.first().feeAmount?.let {
                  val priceString = it.toDouble()
                  (binder.infoRecycler.adapter as PricingRecyclerAdapter).apply {
                    list[itemCount - 1] = PricingObject(
                      R.drawable.ic_rb_info_ic_bill_32_black,
                      getString(R.string.payment_title, "$priceString"),
                      getString(R.string.payment_text, "$priceString")
                    )
                    notifyItemChanged(itemCount - 1)
                  }
                }
                showLoadingScreen(false)
              }
            }
          }
        }
        RequestStatus.ERROR -> {
          // Only error 50001 during a removal gets its own message. Every path clears the flag,
          // and setUpSuccessUi then hides the overlay.
          if (apiResponse.nmError?.code == 50001 && isRemovePromoClicked) {
            Commons.showToast(context, getString(R.string.toast_remove_promo_code_error))
            isRemovePromoClicked = false
          } else if (isRemovePromoClicked) {
            isRemovePromoClicked = false
            Commons.showToast(context, getString(R.string.toast_network_error))
          } else {
            Commons.showToast(context, getString(R.string.toast_network_error))
          }
          setUpSuccessUi()
        }
        // Shows the offline snackbar, then resets the flag and rebuilds the UI the same way ERROR
        // does.
        RequestStatus.OFFLINE -> {
          showNetworErrorNoButtonSnackbar(binder.pricingFragmentScrollView, context!!)
          if (isRemovePromoClicked) {
            isRemovePromoClicked = false
          }
          setUpSuccessUi()
        }
      }
    })
  }
}
