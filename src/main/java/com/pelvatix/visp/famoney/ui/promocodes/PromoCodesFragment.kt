/*
 * Shows a screen where the user types a promo code and submits it through PromoCodesViewModel,
 * above a list fed by the view model's adapterList. A click on btnAction sends the field text to
 * postPromoCode and closes the keyboard. The outcome arrives through postPromoCodeResult, and its
 * status drives the progress bar, the field's error state and background, and a confirmation
 * snackbar. A text watcher enables btnAction only while the field holds text, and it clears a
 * shown error once the user types again. parentProfile is read in onCreate and is used later by
 * the SUCCESS branch to choose the snackbar wording.
 */
package com.pelvatix.visp.famoney.ui.promocodes

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.model.ApiResponse
import com.pelvatix.visp.famoney.model.BillStatus
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.PricePlans
import com.pelvatix.visp.famoney.model.RequestStatus
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.ui.promocodes.adapter.PromoCodesAdapter
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.UiHelper
import kotlinx.android.synthetic.main.promo_codes_fragment.view.*

class PromoCodesFragment : BaseFragment() {

    companion object {
        /**
         * Builds the fragment with no arguments, so all of its state comes from the view model and
         * NicoPrefs.
         */
        fun newInstance(): PromoCodesFragment {
            return PromoCodesFragment()
        }
    }

    // Assigned in onCreate before any view exists, and shared by the adapter-list observer and the
    // result observer.
    private lateinit var viewModel: PromoCodesViewModel
    // Read once in onCreate; its billStatus later decides which success description is shown.
    lateinit var parentProfile: ParentProfile

    // Created on first use, and that first use needs the fragment to be attached because
    // requireContext throws otherwise.
    private val adapter: PromoCodesAdapter by lazy {
        PromoCodesAdapter(requireContext())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(PromoCodesViewModel::class.java)
        // Observed with the fragment itself as lifecycle owner, so this subscription is made once
        // per fragment instance rather than once per created view.
        viewModel.adapterList.observe(
            this,
            androidx.lifecycle.Observer { moduleList ->
                adapter.listData = moduleList
                // Keeps the list's layout and scrolling enabled after each data update, so new rows
                // are laid out.
                requireView().rvPromoCodeList.suppressLayout(false)
            }
        )

        parentProfile = NicoPrefs.getCurrentLoggedInParentProfile()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.promo_codes_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().toolbar_title.text = getString(R.string.pp_promo_code_txt)

        requireView().toolbarContainer.elevation =
            resources.getDimension(R.dimen.toolbar_elevation)

        // back to the previous screen
        requireView().toolbar_left_action_item.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                requireFragmentManager().popBackStack()
            }
        })

        // The watcher is a property built when the fragment is constructed, so it already exists
        // here even though it is declared further down.
        requireView().etPromoInput.addTextChangedListener(etPromoInputTextWatcher)

        requireView().btnAction.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The raw field text is sent as typed; after any edit, the watcher leaves the
                // button enabled only when this text is non-empty.
                val promoCode = requireView().etPromoInput.text.toString()

                viewModel.postPromoCode(code = promoCode)
                // closing keyboard here
                hideSoftKeyboard()
            }
        })

        // Reading adapter here creates it, unless an earlier list update already did.
        requireView().rvPromoCodeList.adapter = adapter
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and each branch
        // runs while a view exists.
        viewModel.postPromoCodeResult.observe(
            viewLifecycleOwner,
            Observer<ApiResponse<PricePlans>> { responseStatus ->
                when (responseStatus.status) {
                    // With no network, the only response is a toast, shown only while a context is
                    // attached; the progress bar and field are left unchanged.
                    RequestStatus.OFFLINE -> {
                        context?.let {
                            Commons.showToast(
                                it,
                                getString(R.string.toast_network_error)
                            )
                        }
                    }
                    RequestStatus.LOADING -> {
                        requireView().progress.visibility = View.VISIBLE
                    }
                    RequestStatus.SUCCESS -> {
                        // Clearing the field fires the watcher's onTextChanged with empty text,
                        // which disables btnAction until a new code is typed.
                        requireView().etPromoInput.setText("")
                        requireView().etPromoInput.background =
                            resources.getDrawable(R.drawable.edittext_bg_selector)
                        requireView().progress.visibility = View.GONE

                        // Accounts in IN_TRIAL_PP get the free-trial description, and every other
                        // billStatus gets the general one, with the same title and icon.
                        when (parentProfile.billStatus) {
                            BillStatus.IN_TRIAL_PP -> {
                                UiHelper.showSnackbarMessage(
                                    getString(R.string.promo_code_added_label),
                                    getString(R.string.promo_code_added_description_free_trial),
                                    R.drawable.ic_checkmark_40_green,
                                    context,
                                    null,
                                    null
                                )
                            }
                            else -> {
                                UiHelper.showSnackbarMessage(
                                    getString(R.string.promo_code_added_label),
                                    getString(R.string.promo_code_added_description),
                                    R.drawable.ic_checkmark_40_green,
                                    context,
                                    null,
                                    null
                                )
                            }
                        }
                    }
                    RequestStatus.ERROR -> {
                        requireView().til_promo_code.isErrorEnabled = true
                        // Prefers nmError.error and falls back to nmError.message; for example, a
                        // null error with message "x" shows "x", and a null nmError leaves the
                        // error text null.
                        requireView().til_promo_code.error =
                            responseStatus.nmError?.error ?: responseStatus.nmError?.message
                        requireView().etPromoInput.background =
                            resources.getDrawable(R.drawable.bg_alert_red)
                        requireView().progress.visibility = View.GONE
                    }
                }
            }
        )
    }

    private fun hideSoftKeyboard() {
        // Hides the keyboard only when the activity has a focused view, because that view's window
        // token names the window to act on; HIDE_NOT_ALWAYS leaves a keyboard the user opened
        // explicitly on screen.
        if (activity?.currentFocus != null) {
            val inputMethodManager: InputMethodManager =
                activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(
                activity?.currentFocus?.windowToken,
                InputMethodManager.HIDE_NOT_ALWAYS
            )
        }
    }

    private val etPromoInputTextWatcher = object : TextWatcher {
        // Clears a shown error only once the field holds text, so emptying it keeps the error and
        // red background. The reset leaves isErrorEnabled true, so every later non-empty edit
        // repeats the reset.
        override fun afterTextChanged(s: Editable) {
            if (!TextUtils.isEmpty(s)) {
                if (requireView().til_promo_code.isErrorEnabled) {
                    resetEditTextErrorMessage()
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        // Runs on each edit, including the programmatic clear on SUCCESS, so the button state
        // follows whether the field is empty.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            requireView().btnAction.isEnabled = !TextUtils.isEmpty(s)
        }
    }

    // Removes the error text and restores the normal selector background; isErrorEnabled keeps its
    // current value.
    private fun resetEditTextErrorMessage() {
        requireView().til_promo_code.error = null
        requireView().etPromoInput.background =
            resources.getDrawable(R.drawable.edittext_bg_selector)
    }

}
