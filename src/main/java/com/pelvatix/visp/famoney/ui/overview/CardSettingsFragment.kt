/*
 * Shows a child's spend card status in a bottom sheet and lets the user lock or unlock the card
 * with a switch. setupDialog inflates the layout, reads the profile id from the arguments, expands
 * the sheet and wires the switch. It then subscribes to two SettingsViewModel streams and asks for
 * a settings refresh. A switch tap builds a map with childId and the card-lock flag and sends it
 * through updateSettings; locking first needs a confirmation dialog. Each settings result is
 * cached and redrawn by updateCardStatusWithSettingsData, which behaves differently for parent and
 * child logins, and both streams share the single loadSettingsDialog progress dialog.
 */
package com.pelvatix.visp.famoney.ui.overview

import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.databinding.CardSettingsFragmentBinding
import com.pelvatix.visp.famoney.model.ApiResponse
import com.pelvatix.visp.famoney.model.CardStatus
import com.pelvatix.visp.famoney.model.RequestStatus
import com.pelvatix.visp.famoney.model.Settings
import com.pelvatix.visp.famoney.model.SettingsParams
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.getViewModelProvider
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.viewmodel.AccountViewModel
import com.pelvatix.visp.famoney.viewmodel.SettingsViewModel

import java.util.HashMap

import timber.log.Timber

/**
 * Bottom-sheet dialog fragment that also acts as the click listener for its own buttons; all of
 * its state lives in the fields below and is filled in setupDialog.
 */
class CardSettingsFragment() : BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * btnExit dismisses any progress dialog before closing the sheet, so no orphaned progress
     * window stays on screen; btnDelete only closes the sheet.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnExit -> {
                if (isDialogShowing(loadSettingsDialog)) {
                    loadSettingsDialog?.dismiss()
                }
                hideBottomSheet()
            }
            R.id.btnDelete -> hideBottomSheet()
        }
    }

    private lateinit var accountViewModel: AccountViewModel
    private lateinit var settingsViewModel: SettingsViewModel
    /**
     * Holds the bottom sheet's own Dialog, stored in setupDialog; hideBottomSheet dismisses it and
     * sets it to null, so a second call does nothing.
     */
    private var infoDialog: Dialog? = null
    private lateinit var fragmentBinding: CardSettingsFragmentBinding
    /**
     * Progress dialog shared by both observers. A LOADING event replaces it with a new Dialog, and
     * the other statuses, exit and onDestroyView dismiss it.
     */
    private var loadSettingsDialog: Dialog? = null
    /**
     * Last Settings received with SUCCESS, used to redraw the UI when an update fails with a
     * database-type error.
     */
    private var cachedSettings: Settings? = null
    /**
     * Set by a CARD_LOCK_ERROR update failure and read by the next redraw, which resets it to
     * false, so it affects one redraw only.
     */
    private var isCardLocked: Boolean = false
    private var profileId: String? = null
    /**
     * When false, the next allSettings LOADING event shows no new progress dialog; that LOADING
     * event sets it back to true.
     */
    private var showRefreshProgress = true

    /**
     * Stores profileId under "selected_child_profile_id", the same key setupDialog reads back, so
     * both places must keep the key in step.
     */
    fun newInstance(profileId: String): CardSettingsFragment {
        val cardSettingsFragment = CardSettingsFragment()
        val bundle = Bundle()
        bundle.putString("selected_child_profile_id", profileId)
        cardSettingsFragment.arguments = bundle
        return cardSettingsFragment
    }

    /**
     * Order matters here: the binding must exist before initViews and the observers touch
     * fragmentBinding, and the observers are registered before refreshSettings is requested.
     */
    override fun setupDialog(dialog: Dialog, style: Int) {
        super.setupDialog(dialog, style)

        val inflater = LayoutInflater.from(context)
        fragmentBinding = DataBindingUtil.inflate(
            inflater,
            R.layout.card_settings_fragment, null, false
        )
        dialog.setContentView(fragmentBinding.root)

        infoDialog = dialog
        profileId = arguments?.getString("selected_child_profile_id")

        // After setContentView the root's parent is the sheet container. Clearing its background
        // lets the layout's own shape show, while the window root gets the translucent neutral
        // tint.
        val parent = fragmentBinding.root.parent as View
        parent.setBackgroundColor(Color.TRANSPARENT)
        context?.apply {
            parent.rootView.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.rb_neutral1_opacity_85
                )
            )
        }

        // Forces the sheet fully open instead of starting in the collapsed peek height.
        val behavior = BottomSheetBehavior.from(parent)
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        initViews()
        // The view models are assigned after initViews, which is fine because the switch listener
        // only uses settingsViewModel when the user taps it, after setupDialog has returned.
        accountViewModel = getViewModelProvider().get(AccountViewModel::class.java)
        settingsViewModel = getViewModelProvider().get(SettingsViewModel::class.java)
        subscribeSettingsEvents()
        settingsViewModel.refreshSettings()
    }

    private fun initViews() {
        fragmentBinding.btnExit.setOnClickListener(this)
        // The blocked-categories group is only made visible for a parent login; otherwise it keeps
        // its layout visibility.
        if (NicoPrefs.isLoggedAsParent()) {
            fragmentBinding.blockedCatGroup.visibility = View.VISIBLE
        }
        // compoundButton.isPressed separates user taps from programmatic isChecked changes. The
        // redraw code sets isChecked often, and those changes must not send settings updates.
        fragmentBinding.togglebtn.setOnCheckedChangeListener { compoundButton, isChecked ->
            val data = HashMap<String, Any>()
            // Besides filling childId, setChildId also sets the card title text as a side effect.
            setChildId(data)
            if (isChecked) {
                // The KidLocksCard analytics event is sent only when a child taps the switch.
                if (!NicoPrefs.isLoggedAsParent() && compoundButton.isPressed) {
                    AnalyticsHelper.trackSettingsEvent("KidLocksCard", null)
                }
                if (compoundButton.isPressed) {
                    // Locking waits for the confirmation dialog before any update. With no network
                    // the switch is flipped back to unchecked and a toast is shown.
                    data[SettingsParams.CARD_LOCK.value] = true
                    if (TeenApplication.isNetworkConnected()) {
                        showCardLockInfoDialog(data)
                    } else {
                        fragmentBinding.togglebtn.isChecked = false
                        Commons.showToast(activity, getString(R.string.toast_network_error))
                    }
                }
            } else {
                // Unlocking sends the update straight away with no confirmation, and the unlock
                // analytics event is tracked before the network check.
                if (compoundButton.isPressed) {
                    data[SettingsParams.CARD_LOCK.value] = false
                    UiHelper.trackCardLockEvent(profileId, false, "KidOverview")
                    if (TeenApplication.isNetworkConnected()) {
                        updateSettings(data)
                    } else {
                        // Offline unlock restores the checked state so the switch matches the
                        // card, which is still locked.
                        fragmentBinding.togglebtn.isChecked = true
                        Commons.showToast(context, getString(R.string.toast_network_error))
                    }
                }
            }
        }
    }

    private fun updateSettings(data: HashMap<String, Any>) {
        settingsViewModel.updateSettings(data)
    }

    /**
     * For a parent login, the child id comes from looking up profileId in the parent profile; for
     * a child login it is the current logged-in profile's own id. If the lookup gives no id, no
     * childId key is added to the map.
     */
    private fun setChildId(data: HashMap<String, Any>) {
        if (NicoPrefs.isLoggedAsParent()) {
            val parentProfile = NicoPrefs.getCurrentLoggedInParentProfile()
            val childProfileInfo = UiHelper.getChildProfileInfo(parentProfile, profileId)
            childProfileInfo?.id?.let { data["childId"] = it }
            childProfileInfo?.firstname?.let {
                fragmentBinding.cardType.text =
                    String.format(getString(R.string.settings_kid_card), it)
            }
        } else {
            NicoPrefs.getCurrentLoggedInParentProfile().id?.let { data["childId"] = it }
            fragmentBinding.cardType.text = getString(R.string.kid_spend_card_title)
        }
    }

    /**
     * The isAdded guard avoids building a dialog from a detached fragment. The dialog is not
     * cancelable, so only its two buttons close it.
     */
    private fun showCardLockInfoDialog(data: HashMap<String, Any>) {
        if (isAdded) {
            AlertDialog.Builder(context, R.style.AppAlertDialogTheme)
                .setMessage(getString(R.string.msg_card_locked_info))
                .setTitle(getString(R.string.msg_card_locked_info_title))
                .setNegativeButton(
                    getString(R.string.cancel)
                ) { dialog, _ ->
                    dialog.dismiss()
                    // Cancel reverts the switch, which the user had already checked, so the UI
                    // does not show a lock that was never sent.
                    fragmentBinding.togglebtn.isChecked = false
                }.setPositiveButton(
                    getString(R.string.msg_card_locked_positive_action)
                ) { dialog, _ ->
                    dialog.dismiss()
                    // The lock analytics event is tracked only after confirmation, unlike the
                    // unlock path, which tracks it before sending.
                    UiHelper.trackCardLockEvent(profileId, true, "KidOverview")
                    updateSettings(data)
                }.setCancelable(false)
                .show()
        }
    }

    /**
     * Closes the whole bottom sheet through the stored dialog rather than through dismiss on the
     * fragment.
     */
    fun hideBottomSheet() {
        if (isDialogShowing(infoDialog)) {
            infoDialog?.dismiss()
            infoDialog = null
        }
    }

    fun showLoading() {
        settingsViewModel.setLoading()
    }

    private fun subscribeSettingsEvents() {
        // Observes the result of updateSettings calls; the isAdded check drops events that arrive
        // while the fragment is detached.
        settingsViewModel.mSettingsUpdateStatus.observe(this, object : Observer<ApiResponse<HashMap<Any, Any>>> {
            override fun onChanged(response: ApiResponse<HashMap<Any, Any>>) {
                if (!isAdded) return
                when (response.status) {
                    RequestStatus.LOADING -> {
                        context?.let {
                            // A new progress Dialog is created for each LOADING event. If context
                            // is null, the previous dialog object is shown again.
                            loadSettingsDialog = Dialog(it)
                        }
                        Log.e("LOADING", "mSettingsUpdateStatus: show")
                        Commons.showProgressDialog(loadSettingsDialog)
                    }
                    // A successful update refreshes the account info for the current login type.
                    // This branch does not dismiss the progress dialog; the allSettings observer,
                    // OFFLINE, exit and onDestroyView do.
                    RequestStatus.SUCCESS -> {
                        if (NicoPrefs.isLoggedAsParent()) {
                            accountViewModel.refreshAccountInfo()
                        } else {
                            accountViewModel.refreshChildAccountInfo()
                        }
                    }

                    // Errors are handled only when a progress dialog was created, which means a
                    // LOADING event with a context came first.
                    RequestStatus.ERROR -> {
                        if (loadSettingsDialog != null) {
                            response.nmError?.let { error ->
                                when (error.code) {
                                    // Error codes 0, 50003 and 50005 all show the network-error
                                    // toast through the application context.
                                    0, 50003, 50005 -> {
                                        Commons.showToast(
                                            TeenApplication.appContext,
                                            TeenApplication.appContext.getString(R.string.toast_network_error)
                                        )
                                    }
                                    else -> {
                                        // For database-type errors the UI is redrawn from
                                        // cachedSettings, which returns the switch and labels to
                                        // the last known server state.
                                        if (Commons.isErrorOnDatabaseOrGalileo(error)) {
                                            Commons.showToast(context, getString(R.string.sorry_wrong_try_again))
                                            if (NicoPrefs.isLoggedAsParent()) {
                                                cachedSettings?.also { updateUiForParent(it) }
                                            } else {
                                                cachedSettings?.also { updateCardStatusWithSettingsData(it) }
                                            }
                                        } else if (error.code == Commons.CARD_LOCK_ERROR) {
                                            // The flag makes the next redraw show the locked
                                            // message when the card locker is "parent" (child
                                            // login) or "cst".
                                            isCardLocked = true
                                        } else {
                                            Commons.showGenericErrorDialog(
                                                activity,
                                                Commons.getFormattedErrorMessage(activity, error),
                                                error
                                            )
                                        }
                                    }
                                }
                            } ?: Commons.showGenericErrorDialog(activity)

                            // Whatever the error, settings are fetched again with the flag
                            // cleared. Example: CARD_LOCK_ERROR sets isCardLocked, the refresh's
                            // LOADING event skips a second progress dialog and resets the flag,
                            // then SUCCESS dismisses the existing dialog and redraws the card as
                            // locked.
                            showRefreshProgress = false
                            settingsViewModel.refreshSettings()
                        }
                    }
                    // Offline dismisses the progress dialog if one was created and always shows
                    // the network-error toast.
                    RequestStatus.OFFLINE -> {
                        if (loadSettingsDialog != null) {
                            loadSettingsDialog?.dismiss()
                            Log.e("LOADING", "mSettingsUpdateStatus(offline): hide")
                        }
                        Commons.showToast(context, getString(R.string.toast_network_error))
                    }
                    else -> {
                    }
                }
            }
        })

        // Observes the settings fetch. SUCCESS caches the data and redraws; ERROR and OFFLINE
        // still redraw when the response carries data.
        settingsViewModel.allSettings.observe(this, object : Observer<ApiResponse<Settings>> {
            override fun onChanged(response: ApiResponse<Settings>) {
                if (!isAdded) return
                when (response.status) {
                    RequestStatus.SUCCESS -> {
                        Timber.d("Get Settings success. $isAdded")
                        if (isDialogShowing(loadSettingsDialog)) {
                            Log.e("LOADING", "allSettings: hide")
                            loadSettingsDialog?.dismiss()
                        }
                        response.data?.let {
                            cachedSettings = it
                            if (NicoPrefs.isLoggedAsParent()) {
                                // The parent path also fills the spending-limit row, and the child
                                // path redraws only the card status.
                                updateUiForParent(it)
                            } else {
                                updateCardStatusWithSettingsData(it)
                            }
                        }
                    }
                    RequestStatus.ERROR -> {
                        if (isDialogShowing(loadSettingsDialog)) {
                            Log.e("LOADING", "allSettings (error): hide")
                            loadSettingsDialog?.dismiss()
                        }
                        // Codes 0, 50003 and 50005 get the network toast. Any other error gets a
                        // formatted error dialog, or a generic dialog when there is no error
                        // object.
                        if (response.nmError != null &&
                            (response.nmError.code == 0 || response.nmError.code == 50003 || response.nmError.code == 50005)
                        ) {
                            Commons.showToast(activity, getString(R.string.toast_network_error))
                        } else {
                            response.nmError?.apply {
                                Commons.showGenericErrorDialog(
                                    context,
                                    Commons.getFormattedErrorMessage(context, this),
                                    this
                                )
                            } ?: Commons.showGenericErrorDialog(context)
                        }

                        // Data carried with an error is still drawn. A parent login first narrows
                        // it to this child's settings with profileId.
                        response.data?.let {
                            if (NicoPrefs.isLoggedAsParent()) {
                                updateCardStatusWithSettingsData(UiHelper.getChildSettingsInfo(it, profileId))
                            } else {
                                updateCardStatusWithSettingsData(it)
                            }
                        }
                    }
                    RequestStatus.LOADING -> {
                        Timber.d("Get Settings data loading..")
                        context?.apply {
                            // A new progress dialog is shown only when the flag allows it and none
                            // is already up. This stops a refresh started by an update error from
                            // stacking a second dialog.
                            if (showRefreshProgress && !isDialogShowing(loadSettingsDialog)) {
                                loadSettingsDialog = Dialog(this)
                                Log.e("LOADING", "allSettings: show")
                                Commons.showProgressDialog(loadSettingsDialog)
                            }
                            // The flag resets only inside context?.apply, so with a null context
                            // it stays false until the next LOADING event.
                            showRefreshProgress = true
                        }
                    }
                    // Offline has the same handling as ERROR: dismiss, toast, then redraw from any
                    // data in the response.
                    RequestStatus.OFFLINE -> {
                        if (isDialogShowing(loadSettingsDialog)) {
                            Log.e("LOADING", "allSettings(offline): hide")
                            loadSettingsDialog?.dismiss()
                        }
                        Commons.showToast(context, getString(R.string.toast_network_error))
                        response.data?.let {
                            if (NicoPrefs.isLoggedAsParent()) {
                                updateCardStatusWithSettingsData(UiHelper.getChildSettingsInfo(it, profileId))
                            } else {
                                updateCardStatusWithSettingsData(it)
                            }
                        }
                    }
                    else -> {
                    }
                }
            }
        })
    }

    /**
     * Extracts this child's settings and stores them as the tag on the spending-limit and
     * blocked-category rows. A cardLimit of 0 shows the no-limit text; any other value, such as
     * 50, is formatted into the spending_limit string.
     */
    private fun updateUiForParent(it: Settings) {

        val childSettingsInfo = UiHelper.getChildSettingsInfo(it, profileId)
        fragmentBinding.spendingLimitRow.tag = childSettingsInfo
        fragmentBinding.blockedCatRow.tag = childSettingsInfo
        if (childSettingsInfo.cardLimit == 0) {
            fragmentBinding.spendingLimitValue.text = getString(R.string.no_limit)
        } else {
            fragmentBinding.spendingLimitValue.text =
                String.format(
                    getString(R.string.spending_limit),
                    childSettingsInfo.cardLimit
                )
        }

        // The child settings are extracted again here, so the card redraw uses the same per-child
        // data as the limit row.
        updateCardStatusWithSettingsData(UiHelper.getChildSettingsInfo(it, profileId))
    }

    /**
     * Null-safe check used before every dismiss.
     */
    private fun isDialogShowing(dialog: Dialog?): Boolean {
        return dialog != null && dialog.isShowing
    }

    /**
     * Picks the toggle and message layout from cardLocker. A "parent" lock with a child login, or
     * a "cst" lock with any login, gets the locked-message handling. Everything else, including a
     * "parent" lock seen by a parent, falls to the last branch, which sets isChecked false; the
     * LOCKED case below then checks it again.
     */
    private fun updateCardStatusWithSettingsData(info: Settings) {
        fragmentBinding.cardStatusText.visibility = View.VISIBLE
        if (NicoPrefs.isLoggedAsParent()) {
            val parentProfile = NicoPrefs.getCurrentLoggedInParentProfile()
            val childProfileInfo = UiHelper.getChildProfileInfo(parentProfile, profileId)
            childProfileInfo?.firstname?.let {
                fragmentBinding.cardType.text =
                    String.format(getString(R.string.settings_kid_card), it)
            }
        } else {
            fragmentBinding.cardType.text = getString(R.string.kid_spend_card_title)
        }

        val cardStatus = info.cardStatus
        // A child viewing a card the parent locked cannot unlock it: the toggle is disabled, an
        // orange info line is shown and the titles turn grey.
        if (info.cardLocker == "parent" && !NicoPrefs.isLoggedAsParent()) {
            fragmentBinding.togglebtn.isEnabled = true
            if (isCardLocked || info.cardStatus == CardStatus.LOCKED) {
                fragmentBinding.togglebtn.isEnabled = false
                // card lock icon_info
                fragmentBinding.secondaryTitleCard.visibility = View.VISIBLE
                fragmentBinding.secondaryTitleCard.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.ic_rb_info_ic_alert_16_orange,
                    0,
                    0,
                    0
                )
                fragmentBinding.secondaryTitleCard.compoundDrawablePadding = 16
                fragmentBinding.secondaryTitleCard.text =
                    UiHelper.fromHtml(getString(R.string.parent_lock_card_error))
                // The one-shot lock flag is consumed here, so a later redraw relies only on
                // cardStatus.
                isCardLocked = false
                fragmentBinding.title.setTextColor(resources.getColor(R.color.rb_neutral3))
                fragmentBinding.secondarytitle.text = getString(R.string.lock_spend_card)
                fragmentBinding.secondarytitle.setTextColor(resources.getColor(R.color.rb_neutral3))
            } else {
                fragmentBinding.secondarytitle.text = getString(R.string.lock_spend_card)
            }
        } else if (info.cardLocker == "cst") {
            fragmentBinding.togglebtn.isEnabled = true
            if (isCardLocked || info.cardStatus == CardStatus.LOCKED) {
                fragmentBinding.togglebtn.isEnabled = false
                // card lock icon_info
                fragmentBinding.secondaryTitleCard.visibility = View.VISIBLE
                fragmentBinding.secondaryIconIv.visibility = View.VISIBLE

                if (NicoPrefs.isLoggedAsParent()) {
                    // The phone number text is found inside the HTML-rendered message, and that
                    // range is made clickable, bold and orange.
                    val phoneNumber = TeenApplication.appContext.resources.getString(R.string.phone)
                    val clickableSpan = object : ClickableSpan() {
                        override fun onClick(v: View) {
                            // The dialer opens only when the phone string matches Patterns.PHONE.
                            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
                            // from the application context, not an Activity.
                            if (Patterns.PHONE.matcher(phoneNumber).matches()) {
                                val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                TeenApplication.appContext.startActivity(intent)
                            }
                        }

                        // Underlines the number; the ForegroundColorSpan added over the same range
                        // also sets its text color.
                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = TeenApplication.appContext.resources.getColor(R.color.rb_neutral2)
                            ds.isUnderlineText = true
                        }
                    }
                    val parenttext = UiHelper.fromHtml(getString(R.string.cst_lock_card_error_secondary_title_parent_login))
                    val textWithPhone = SpannableString(parenttext)
                    textWithPhone.setSpan(
                        clickableSpan,
                        parenttext.indexOf(phoneNumber),
                        parenttext.indexOf(phoneNumber) + phoneNumber.length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    textWithPhone.setSpan(
                        StyleSpan(Typeface.BOLD),
                        parenttext.indexOf(phoneNumber),
                        parenttext.indexOf(phoneNumber) + phoneNumber.length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    textWithPhone.setSpan(
                        ForegroundColorSpan(resources.getColor(R.color.rb_orange1)),
                        parenttext.indexOf(phoneNumber),
                        parenttext.indexOf(phoneNumber) + phoneNumber.length,
                        Spannable.SPAN_INCLUSIVE_INCLUSIVE
                    )
                    fragmentBinding.secondaryTitleCard.text = textWithPhone
                    // LinkMovementMethod is required for the ClickableSpan to receive taps in a
                    // TextView.
                    fragmentBinding.secondaryTitleCard.movementMethod = LinkMovementMethod.getInstance()
                } else {
                    fragmentBinding.secondaryTitleCard.text = UiHelper.fromHtml(getString(R.string.cst_lock_card_error_secondary_title_parent))
                }
                isCardLocked = false
                fragmentBinding.title.setTextColor(resources.getColor(R.color.rb_neutral3))
                fragmentBinding.secondarytitle.text = getString(R.string.lock_spend_card)
                fragmentBinding.secondarytitle.setTextColor(resources.getColor(R.color.rb_neutral3))
                fragmentBinding.cardStatusText.text = getString(R.string.cst_lock_card_error_parent)
            } else {
                fragmentBinding.secondarytitle.text = getString(R.string.lock_spend_card)
            }
        } else {
            // The toggle is enabled only for an activated card whose cardDisabled is not
            // "lostOrStolen". Example: cardActivated true with cardDisabled "lostOrStolen" gives a
            // disabled toggle.
            fragmentBinding.togglebtn.isEnabled = !(info.cardDisabled == "lostOrStolen") && info.cardActivated
            fragmentBinding.togglebtn.isChecked = false
            fragmentBinding.secondarytitle.text = getString(R.string.lock_spend_card)
            fragmentBinding.secondarytitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }
        // The thumbnail is hidden before the status cases set its image, and the cases that set a
        // badge make it visible again.
        fragmentBinding.cardImgThumb.visibility = View.GONE
        // A null cardStatus leaves the thumbnail hidden and the card image unchanged.
        cardStatus?.apply {
            when (this) {
                CardStatus.ACTIVE_WITH_RESTRICTIONS -> {
                    fragmentBinding.cardImgThumb.setImageResource(R.drawable.ic_rb_badges_ic_restrictions_badge_24_white)
                    fragmentBinding.cardImgThumb.visibility = View.VISIBLE
                    fragmentBinding.cardStatusText.text = getString(R.string.msg_card_active_with_restriction)
                    fragmentBinding.cardImg.setImageResource(R.drawable.ic_rb_accounts_card_active_restrictions_89)
                }
                CardStatus.ACTIVE -> {
                    fragmentBinding.cardImgThumb.visibility = View.GONE
                    fragmentBinding.cardImgThumb.setImageDrawable(null)
                    fragmentBinding.cardStatusText.text = getString(R.string.card_active)
                    fragmentBinding.cardImg.setImageResource(R.drawable.ic_rb_card_89)
                }
                // Checking the toggle here does not send an update, because the listener ignores
                // changes that are not presses.
                CardStatus.LOCKED -> {
                    fragmentBinding.togglebtn.isChecked = true
                    fragmentBinding.cardImgThumb.setImageResource(R.drawable.ic_rb_badges_ic_lock_badge_24_white)
                    fragmentBinding.cardImgThumb.visibility = View.VISIBLE
                    fragmentBinding.cardImg.setImageResource(R.drawable.ic_rb_accounts_card_locked_89)
                    // This repeats the "cst" message setup from above, so a LOCKED card gets the
                    // phone link even when the branch above did not run it.
                    if (info.cardLocker == "cst") {
                        fragmentBinding.cardStatusText.text = getString(R.string.cst_lock_card_error_parent)
                        if (NicoPrefs.isLoggedAsParent()) {
                            val phoneNumber = TeenApplication.appContext.resources.getString(R.string.phone)
                            val clickableSpan = object : ClickableSpan() {
                                override fun onClick(v: View) {
                                    if (Patterns.PHONE.matcher(phoneNumber).matches()) {
                                        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phoneNumber"))
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        TeenApplication.appContext.startActivity(intent)
                                    }
                                }

                                override fun updateDrawState(ds: TextPaint) {
                                    ds.color = TeenApplication.appContext.resources.getColor(R.color.rb_neutral2)
                                    ds.isUnderlineText = true
                                }
                            }
                            val parenttext = UiHelper.fromHtml(getString(R.string.cst_lock_card_error_secondary_title_parent_login))
                            val textWithPhone = SpannableString(parenttext)
                            textWithPhone.setSpan(
                                clickableSpan,
                                parenttext.indexOf(phoneNumber),
                                parenttext.indexOf(phoneNumber) + phoneNumber.length,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            )
                            textWithPhone.setSpan(
                                StyleSpan(Typeface.BOLD),
                                parenttext.indexOf(phoneNumber),
                                parenttext.indexOf(phoneNumber) + phoneNumber.length,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            )
                            textWithPhone.setSpan(
                                ForegroundColorSpan(resources.getColor(R.color.rb_orange1)),
                                parenttext.indexOf(phoneNumber),
                                parenttext.indexOf(phoneNumber) + phoneNumber.length,
                                Spannable.SPAN_INCLUSIVE_INCLUSIVE
                            )
                            fragmentBinding.secondaryTitleCard.text = textWithPhone
                            fragmentBinding.secondaryTitleCard.movementMethod = LinkMovementMethod.getInstance()
                        } else {
                            fragmentBinding.secondaryTitleCard.text = UiHelper.fromHtml(getString(R.string.cst_lock_card_error_secondary_title_parent))
                        }
                        fragmentBinding.secondaryTitleCard.visibility = View.VISIBLE
                        fragmentBinding.secondaryIconIv.visibility = View.VISIBLE
                    } else {
                        fragmentBinding.cardStatusText.text = getString(R.string.msg_card_locked)
                    }
                }
                // Lost or stolen dims the texts, removes the row click listeners and disables the
                // toggle. No other case in this method restores these alphas or listeners.
                CardStatus.DISABLED_LOST_STOLEN -> {
                    fragmentBinding.cardImg.alpha = 1.0f
                    fragmentBinding.cardImg.setImageResource(R.drawable.ic_rb_accounts_card_deactivated_lost_89)
                    fragmentBinding.cardStatusText.text = getString(R.string.msg_card_lost_or_stolen)
                    fragmentBinding.cardImgThumb.setImageResource(R.drawable.ic_rb_badges_ic_alert_badge_24_white)
                    fragmentBinding.cardImgThumb.visibility = View.VISIBLE
                    fragmentBinding.llContainerTexts.alpha = 0.5f
                    fragmentBinding.spendingLimitTitle.alpha = 0.5f
                    fragmentBinding.spendingLimitValue.alpha = 0.7f
                    fragmentBinding.blockedCategoriesTitle.alpha = 0.5f
                    fragmentBinding.spendingLimitRow.setOnClickListener(null)
                    fragmentBinding.blockedCatRow.setOnClickListener(null)
                    fragmentBinding.togglebtn.isEnabled = false
                    fragmentBinding.togglebtn.isChecked = false
                }
                // A replaced card changes only the image and status text, and the thumbnail stays
                // hidden.
                CardStatus.DISABLED_CARD_REPLACED -> {
                    fragmentBinding.cardImg.setImageResource(R.drawable.ic_rb_accounts_card_replacement_no_active_89)
                    fragmentBinding.cardStatusText.text = getString(R.string.msg_card_replacement_settings)
                }
                else -> {
                }
            }
        }
    }

    /**
     * Dismisses the progress dialog so it does not outlive the fragment's view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (loadSettingsDialog != null && isDialogShowing(loadSettingsDialog)) {
            loadSettingsDialog?.dismiss()
        }
    }
}
