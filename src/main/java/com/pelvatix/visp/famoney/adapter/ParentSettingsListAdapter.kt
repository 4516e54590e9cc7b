/*
 * Renders the parent's settings screen as a RecyclerView list of mixed rows. Each SettingType's
 * type picks one of six layouts in onCreateViewHolder and the matching binding in
 * onBindViewHolder. Data arrives through setSettingsData, which replaces the list and redraws
 * every row, and taps are passed on to the SettingsListener. The shared row layout is filled by
 * setUpChildRowItem, which first resets views a recycled holder may have changed and then branches
 * on row type, often on the parent's bill status and bank state from NicoPrefs. Rows share two
 * pieces of state: parentProfile, loaded on demand while binding, and fundInfo, computed once when
 * the adapter is attached.
 */
package com.pelvatix.visp.famoney.adapter

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.TeenApplication
import com.pelvatix.visp.famoney.databinding.BlankHeaderBinding
import com.pelvatix.visp.famoney.databinding.NotificationHistoryTypeBinding
import com.pelvatix.visp.famoney.databinding.SettingsAddKidItemBinding
import com.pelvatix.visp.famoney.databinding.SettingsLogoutRowItemBinding
import com.pelvatix.visp.famoney.databinding.SettingsRowItemBinding
import com.pelvatix.visp.famoney.databinding.SettingsRowVersionBinding
import com.pelvatix.visp.famoney.interfaces.SettingsListener
import com.pelvatix.visp.famoney.model.AccountInfo
import com.pelvatix.visp.famoney.model.BillStatus
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.SettingType
import com.pelvatix.visp.famoney.model.SettingsListAdapterType
import com.pelvatix.visp.famoney.ui.settings.SettingsFragment
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.HelperFunctions
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.UiHelper

/**
 * Adapter for the parent settings list. The listener may be null, in which case rows still render
 * but taps do nothing, because every callback goes through a safe call. onAttachedToRecyclerView
 * casts it to SettingsFragment, so in practice it must be that fragment.
 */
class ParentSettingsListAdapter(
    private val settingsListener: SettingsListener?,
) : RecyclerView.Adapter<ParentSettingsListAdapter.ParentSettingsListViewHolder>() {
    /**
     * Rows to show, in display order. It stays null until setSettingsData is called, and
     * getItemCount reports 0 until then.
     */
    private var mALDataSet: ArrayList<SettingType>? = null

    /**
     * Logged-in parent's profile, cached across binds. Several row branches fill it from NicoPrefs
     * only when it is still null, while PLAN_INFO reloads it on every bind. The ADD_KID row reads
     * it without loading it, so that row sees the profile only after another row has loaded it;
     * while it is null, every billStatus check there is false and the row renders enabled.
     */
    private var parentProfile: ParentProfile? = null
    /**
     * Fund chosen by HelperFunctions.getAccountFund from the account view model's fund list. Its
     * fundAccountVerifyType decides between the verify-bank button and the verifying text in the
     * CHILD_PROFILE and PLAN_INFO rows.
     */
    private var fundInfo: AccountInfo.Fund? = null

    /**
     * Holds exactly one of six bindings, chosen by the constructor overload. Only that lateinit
     * property is initialised, and reading any other one throws
     * UninitializedPropertyAccessException. onBindViewHolder therefore has to touch only the
     * binding that matches the row type, which holds because both methods map the same enum
     * entries to the same binding.
     */
    inner class ParentSettingsListViewHolder : RecyclerView.ViewHolder {
        lateinit var addKidItemBinding: SettingsAddKidItemBinding
        lateinit var settingsRowItemBinding: SettingsRowItemBinding
        lateinit var logoutTypeBinding: SettingsLogoutRowItemBinding
        lateinit var header: NotificationHistoryTypeBinding
        lateinit var settingsVersionBinding: SettingsRowVersionBinding
        lateinit var blankHeader: BlankHeaderBinding

        constructor(binding: SettingsAddKidItemBinding) : super(binding.root) {
            addKidItemBinding = binding
        }

        constructor(binding: SettingsRowItemBinding) : super(binding.root) {
            settingsRowItemBinding = binding
        }

        constructor(binding: SettingsLogoutRowItemBinding) : super(binding.root) {
            logoutTypeBinding = binding
        }

        constructor(binding: NotificationHistoryTypeBinding) : super(binding.root) {
            header = binding
        }

        constructor(binding: BlankHeaderBinding) : super(binding.root) {
            blankHeader = binding
        }

        constructor(binding: SettingsRowVersionBinding) : super(binding.root) {
            settingsVersionBinding = binding
        }
    }

    /**
     * Turns the view type back into an enum entry by ordinal, since values()[viewType] indexes by
     * position. getItemViewType returns SettingType.type, so each row's type must be a valid
     * ordinal, or an ArrayIndexOutOfBoundsException is thrown.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ParentSettingsListViewHolder {
        // This when is an expression without else, so it lists every enum entry, and each one gets
        // a layout. The thirteen ordinary setting types share settings_row_item, and
        // setUpChildRowItem later tells them apart.
        return when (SettingsListAdapterType.values()[viewType]) {
            SettingsListAdapterType.ADD_KID -> {
                val binding =
                    DataBindingUtil.inflate<SettingsAddKidItemBinding>(
                        LayoutInflater.from(parent.context),
                        R.layout.settings_add_kid_item,
                        parent,
                        false,
                    )
                ParentSettingsListViewHolder(binding)
            }
            SettingsListAdapterType.PROFILE,
            SettingsListAdapterType.PRIMARY,
            SettingsListAdapterType.TUTORIAL,
            SettingsListAdapterType.SUBTUTORIAL,
            SettingsListAdapterType.CHILD_PROFILE,
            SettingsListAdapterType.LEGAL,
            SettingsListAdapterType.DISABLED,
            SettingsListAdapterType.LOGIN_SECURITY,
            SettingsListAdapterType.PLAN_INFO,
            SettingsListAdapterType.LINK_BANK,
            SettingsListAdapterType.NOTIFICATIONS,
            SettingsListAdapterType.HELP,
            SettingsListAdapterType.DATA_SHARING,
            -> {
                val binding =
                    DataBindingUtil.inflate<SettingsRowItemBinding>(
                        LayoutInflater.from(parent.context),
                        R.layout.settings_row_item,
                        parent,
                        false,
                    )
                ParentSettingsListViewHolder(binding)
            }
            SettingsListAdapterType.HEADER -> {
                val binding =
                    DataBindingUtil.inflate<NotificationHistoryTypeBinding>(
                        LayoutInflater.from(parent.context),
                        R.layout.notification_history_type,
                        parent,
                        false,
                    )
                ParentSettingsListViewHolder(binding)
            }
            SettingsListAdapterType.BLANK_HEADER -> {
                val binding =
                    DataBindingUtil.inflate<BlankHeaderBinding>(
                        LayoutInflater.from(parent.context),
                        R.layout.blank_header,
                        parent,
                        false,
                    )
                ParentSettingsListViewHolder(binding)
            }

            SettingsListAdapterType.VERSION -> {
                val binding =
                    DataBindingUtil.inflate<SettingsRowVersionBinding>(
                        LayoutInflater.from(parent.context),
                        R.layout.settings_row_version,
                        parent,
                        false,
                    )
                ParentSettingsListViewHolder(binding)
            }
            SettingsListAdapterType.LOGOUT -> {
                val binding =
                    DataBindingUtil.inflate<SettingsLogoutRowItemBinding>(
                        LayoutInflater.from(parent.context),
                        R.layout.settings_logout_row_item,
                        parent,
                        false,
                    )
                ParentSettingsListViewHolder(binding)
            }
        }
    }

    /**
     * RecyclerView calls this when the adapter is set, which is before any row is bound, so
     * fundInfo is ready for the first bind. It is computed only here, so a later change to the
     * account data reaches the rows only if the adapter is attached again.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val helperFunction = HelperFunctions()
        fundInfo =
            helperFunction.getAccountFund(
                (settingsListener as SettingsFragment)?.mAccountViewModel?.accountInfo?.value?.data?.fundList,
            )
    }

    /**
     * Dispatches by the same ordinal mapping as onCreateViewHolder. BLANK_HEADER falls to the
     * empty else, so its layout is shown as inflated with nothing bound.
     */
    override fun onBindViewHolder(
        holder: ParentSettingsListViewHolder,
        position: Int,
    ) {
        when (SettingsListAdapterType.values()[getItemViewType(position)]) {
            SettingsListAdapterType.ADD_KID -> {
                // The add-kid row is greyed out when the account is deactivated, when ACH payment
                // is pending in the first grace period, or when a trial parent is at the kid
                // limit. For example, under IN_TRIAL_PP with getKidsCount 3 and getKidsLimit 3 the
                // text goes grey, while with a count of 2 it stays black.
                if (parentProfile?.billStatus == BillStatus.DEACTIVATE ||
                    parentProfile?.billStatus == BillStatus.GRACE1_ACH_PEND ||
                    (parentProfile?.billStatus == BillStatus.IN_TRIAL_PP && Commons.getKidsCount() >= Commons.getKidsLimit())
                ) {
                    // The title is found inside contentLayout by id and not through a generated
                    // binding field. The same lookup is repeated for the colour, the context and
                    // the drawable tint.
                    holder.addKidItemBinding.contentLayout.findViewById<TextView>(R.id.setting_title)
                        .setTextColor(holder.addKidItemBinding.contentLayout.findViewById<TextView>(R.id.setting_title).context.resources.getColor(R.color.rb_neutral3))
                    // Tints the title's compound drawables in the same grey as the text, so the
                    // icon matches the disabled look.
                    Commons.setTextViewDrawableColor(
                        holder.addKidItemBinding.contentLayout.findViewById<TextView>(R.id.setting_title),
                        R.color.rb_neutral3,
                    )
                } else {
                    // Restores full opacity before applying the normal black colours, for a
                    // recycled holder whose alpha was changed.
                    holder.addKidItemBinding.contentLayout.alpha = 1f
                    holder.addKidItemBinding.contentLayout.findViewById<TextView>(R.id.setting_title)
                        .setTextColor(holder.addKidItemBinding.contentLayout.findViewById<TextView>(R.id.setting_title).context.resources.getColor(R.color.rb_black))
                    Commons.setTextViewDrawableColor(
                        holder.addKidItemBinding.contentLayout.findViewById<TextView>(R.id.setting_title),
                        R.color.rb_black,
                    )
                }
                // The tap is wired only for statuses other than DEACTIVATE and GRACE1_ACH_PEND. A
                // trial parent at the kid limit therefore gets grey text but can still tap through
                // to addKidFromSettings.
                if (!(parentProfile?.billStatus == BillStatus.DEACTIVATE || parentProfile?.billStatus == BillStatus.GRACE1_ACH_PEND)
                ) {
                    holder.addKidItemBinding.contentLayout.setOnClickListener {
                        settingsListener?.addKidFromSettings()
                    }
                    holder.addKidItemBinding.executePendingBindings()
                }
            }

            // These types all use the shared row layout, and setUpChildRowItem picks the look and
            // the click handling per type.
            SettingsListAdapterType.DISABLED,
            SettingsListAdapterType.LOGIN_SECURITY,
            SettingsListAdapterType.LEGAL,
            SettingsListAdapterType.DATA_SHARING,
            SettingsListAdapterType.TUTORIAL,
            SettingsListAdapterType.SUBTUTORIAL,
            SettingsListAdapterType.HELP,
            SettingsListAdapterType.NOTIFICATIONS,
            SettingsListAdapterType.PROFILE,
            SettingsListAdapterType.CHILD_PROFILE,
            SettingsListAdapterType.PRIMARY,
            SettingsListAdapterType.PLAN_INFO,
            SettingsListAdapterType.LINK_BANK,
            -> {
                // Passes the adapter position so setUpChildRowItem can fetch the row itself from
                // mALDataSet.
                setUpChildRowItem(holder.settingsRowItemBinding, position)
                holder.settingsRowItemBinding.executePendingBindings()
            }
            // Section header: only the SettingType title is shown. If the list is null, the text
            // is set to null.
            SettingsListAdapterType.HEADER -> {
                val setting = mALDataSet?.get(position)
                holder.header.title.text = setting?.title
                holder.header.executePendingBindings()
            }

            // Version row: the SettingType title is the label and its description holds the
            // version text shown as the number.
            SettingsListAdapterType.VERSION -> {
                val setting = mALDataSet?.get(position)
                holder.settingsVersionBinding.txtVersionNumber.text = setting?.description
                holder.settingsVersionBinding.txtVersion.text = setting?.title
            }

            // The logout row has no data to bind. Only its tap handler, which calls onLogoutClick,
            // is attached.
            SettingsListAdapterType.LOGOUT -> {
                holder.logoutTypeBinding.logoutContent.setOnClickListener {
                    settingsListener?.onLogoutClick()
                }
                holder.logoutTypeBinding.executePendingBindings()
            }

            else -> {}
        }
    }

    /**
     * Shared layout for the plan row once a paid or billing status applies. It sets the plan_info
     * title and shows the given status as subtitle. With isIndicatorVisible it shows the given
     * badge and constrains the title's end to the badge, and otherwise it hides the badge and
     * constrains the title to the arrow, so the title does not run under whichever icon is shown.
     * The arrow is always made visible here.
     */
    private fun setMyPlanSettingUi(
        settingsRowItemBinding: SettingsRowItemBinding,
        status: String,
        isIndicatorVisible: Boolean = false,
        @DrawableRes indicatorRes: Int = R.drawable.ic_rb_badges_ic_alert_badge_24_white,
    ) {
        settingsRowItemBinding.settingTitle.text =
            TeenApplication.appContext.getString(R.string.plan_info)
        settingsRowItemBinding.settingSubTitle.text = status
        settingsRowItemBinding.settingSubTitle.visibility = View.VISIBLE
        // The title's existing ConstraintLayout params are edited in place, so the title must sit
        // directly in a ConstraintLayout or this cast throws ClassCastException.
        val params: ConstraintLayout.LayoutParams =
            settingsRowItemBinding.settingTitle.layoutParams as ConstraintLayout.LayoutParams
        if (isIndicatorVisible) {
            settingsRowItemBinding.billStatusIndicator.setImageResource(indicatorRes)
            settingsRowItemBinding.billStatusIndicator.visibility = View.VISIBLE
            params.endToStart = settingsRowItemBinding.billStatusIndicator.id
        } else {
            settingsRowItemBinding.billStatusIndicator.visibility = View.GONE
            params.endToStart = settingsRowItemBinding.rightArrow.id
        }
        settingsRowItemBinding.rightArrow.visibility = View.VISIBLE
    }

    /**
     * Returns 0 while no data has been set, so RecyclerView asks for no views before
     * setSettingsData.
     */
    override fun getItemCount(): Int {
        return mALDataSet?.size ?: 0
    }

    /**
     * Returns the row's type, which must be an enum ordinal (see onCreateViewHolder). If the list
     * or the entry is null it falls back to 0, the first enum entry.
     */
    override fun getItemViewType(position: Int): Int {
        return mALDataSet?.get(position)?.type ?: 0
    }

    /**
     * Stores the given list itself, not a copy, and redraws every row. Later edits to that list
     * reach the screen only after another notify call, and until then getItemCount and
     * getItemViewType see the edited list.
     */
    fun setSettingsData(data: ArrayList<SettingType>) {
        this.mALDataSet = data
        // update the adapter to reflect the new data set
        notifyDataSetChanged()
    }

    /**
     * Switches a shared row to the plain icon look by hiding both profile image views and showing
     * settingImg. When setting is null the image is left as it was, so a recycled holder keeps its
     * previous icon.
     */
    private fun showLeftImage(
        settingsRowItemBinding: SettingsRowItemBinding,
        setting: SettingType?,
    ) {
        // INVISIBLE rather than GONE keeps the profile images' space in the layout, so the row
        // height and alignment stay the same as on profile rows.
        settingsRowItemBinding.profileImg.visibility = View.INVISIBLE
        settingsRowItemBinding.profileImgCl.visibility = View.INVISIBLE
        settingsRowItemBinding.settingImg.visibility = View.VISIBLE
        setting?.leftImage?.let { settingsRowItemBinding.settingImg.setImageResource(it) }
    }

    /**
     * Binds one of the thirteen types that share settings_row_item. The views reset at the top
     * cover what other types may have turned on in a recycled holder. Each type branch then shows
     * its own views and sets the click target.
     */
    private fun setUpChildRowItem(
        settingsRowItemBinding: SettingsRowItemBinding,
        position: Int,
    ) {
        // The row is looked up again by position. With a null list, setting is null and the when
        // below takes its else branch.
        val setting = mALDataSet?.get(position)
        settingsRowItemBinding.settingTitle.text = setting?.title
        settingsRowItemBinding.settingSubTitle.visibility = View.GONE
        settingsRowItemBinding.txtAction.visibility = View.GONE
        settingsRowItemBinding.rightArrow.visibility = View.VISIBLE
        settingsRowItemBinding.txtVersion.visibility = View.GONE
        settingsRowItemBinding.settingTitleNoImage.visibility = View.GONE
        settingsRowItemBinding.settingTitle.visibility = View.VISIBLE
        settingsRowItemBinding.cardDisabled.visibility = View.GONE
        settingsRowItemBinding.billStatusIndicator.visibility = View.GONE
        settingsRowItemBinding.infoIndicator.visibility = View.GONE
        // Compares against each entry's value while onBindViewHolder indexed by ordinal, so a row
        // reaches its own branch only when value and ordinal agree. Once a branch matches a
        // non-null value, setting is smart-cast to non-null, which is why later branches use
        // setting.leftImage directly.
        when (setting?.type) {
            SettingsListAdapterType.PROFILE.value -> {
                settingsRowItemBinding.profileImgCl.visibility = View.VISIBLE
                settingsRowItemBinding.settingImg.visibility = View.INVISIBLE
                // Loads the profile only if no earlier bind has cached it. A profile already held
                // is never refreshed here.
                if (parentProfile == null) {
                    parentProfile = NicoPrefs.getCurrentLoggedInParentProfile()
                }
                // The profile row uses the circular image view for the row's left image and hides
                // the plain icon view.
                settingsRowItemBinding.profileImgCl.setImageResource(setting.leftImage)
                settingsRowItemBinding.contentLayout.setOnClickListener {
                    settingsListener?.manageProfile()
                }
            }

            SettingsListAdapterType.CHILD_PROFILE.value -> {
                settingsRowItemBinding.profileImgCl.visibility = View.INVISIBLE
                if (parentProfile == null) {
                    parentProfile = NicoPrefs.getCurrentLoggedInParentProfile()
                }
                // An empty children list turns this row into an add-kid prompt. A null list does
                // not match and falls to the else branch, which treats the row as an existing
                // child.
                if (parentProfile?.children != null && parentProfile?.children?.size == 0) {
                    settingsRowItemBinding.rightArrow.visibility = View.INVISIBLE
                    settingsRowItemBinding.profileImg.visibility = View.INVISIBLE
                    settingsRowItemBinding.settingImg.visibility = View.VISIBLE
                    // The action views and the separator are hidden first, so a bill status that
                    // sets neither button nor text leaves the prompt with no action.
                    settingsRowItemBinding.btnAction.visibility = View.GONE
                    settingsRowItemBinding.textAction.visibility = View.GONE
                    settingsRowItemBinding.separatorView.visibility = View.GONE
                    setting.leftImage.let {
                        // The prompt always shows the fixed add-kid icon; setting.leftImage is not
                        // used.
                        settingsRowItemBinding.settingImg.setImageResource(R.drawable.ic_rb_info_ic_addkid_40_black)
                    }

                    // For NEW accounts with an unverified bank, the fund's verify type picks the
                    // action: manual shows a verify-bank button and auto shows tappable verifying
                    // text. Any other verify type leaves both hidden from the reset above. A NEW
                    // account whose bank status is not unverified is offered the free trial
                    // instead.
                    when (parentProfile?.billStatus) {
                        BillStatus.NEW -> {
                            if (NicoPrefs.getBankAccountStatus().equals("unverified")) {
                                if (fundInfo?.fundAccountVerifyType == FundAccountVerifyType.manual.toString()) {
                                    settingsRowItemBinding.btnAction.text =
                                        TeenApplication.appContext.getString(
                                            R.string.verify_bank,
                                        )
                                    settingsRowItemBinding.btnAction.setOnClickListener {
                                        settingsListener?.onVerifyBankClick()
                                    }
                                    settingsRowItemBinding.btnAction.visibility = View.VISIBLE
                                    settingsRowItemBinding.textAction.visibility = View.GONE
                                } else if (fundInfo?.fundAccountVerifyType == FundAccountVerifyType.auto.toString()) {
                                    settingsRowItemBinding.textAction.text =
                                        TeenApplication.appContext.getString(
                                            R.string.verifying_bank_account,
                                        )
                                    settingsRowItemBinding.textAction.visibility = View.VISIBLE
                                    settingsRowItemBinding.btnAction.visibility = View.GONE
                                    settingsRowItemBinding.textAction.setOnClickListener {
                                        settingsListener?.onVerifyingBankClick()
                                    }
                                }
                            } else {
                                settingsRowItemBinding.btnAction.text =
                                    TeenApplication.appContext.getString(R.string.start_free_trial)
                                settingsRowItemBinding.btnAction.setOnClickListener {
                                    settingsListener?.onStartTrialClick()
                                }
                                settingsRowItemBinding.btnAction.visibility = View.VISIBLE
                                settingsRowItemBinding.textAction.visibility = View.GONE
                            }
                        }
                        // A deactivated account still shows the add-kid button, but disabled and
                        // not clickable, so the prompt is visible without acting.
                        BillStatus.DEACTIVATE -> {
                            settingsRowItemBinding.btnAction.text = TeenApplication.appContext.getString(R.string.add_kid_settings)
                            settingsRowItemBinding.btnAction.visibility = View.VISIBLE
                            settingsRowItemBinding.btnAction.isEnabled = false
                            settingsRowItemBinding.btnAction.isClickable = false
                        }
                        // ACH payment pending in the first grace period gets the same disabled
                        // button as DEACTIVATE.
                        BillStatus.GRACE1_ACH_PEND -> {
                            settingsRowItemBinding.btnAction.text = TeenApplication.appContext.getString(R.string.add_kid_settings)
                            settingsRowItemBinding.btnAction.visibility = View.VISIBLE
                            settingsRowItemBinding.btnAction.isEnabled = false
                            settingsRowItemBinding.btnAction.isClickable = false
                        }
                        else -> {
                            // Any other status, or a null profile, gets a working button that
                            // starts the add-kid flow.
                            settingsRowItemBinding.btnAction.text =
                                TeenApplication.appContext.getString(R.string.add_kid_settings)
                            settingsRowItemBinding.btnAction.setOnClickListener {
                                settingsListener?.addKidFromSettings()
                            }
                            settingsRowItemBinding.btnAction.visibility = View.VISIBLE
                        }
                    }
                } else {
                    // Existing-child row: the arrow and the profile view are shown, and the whole
                    // row opens manageKid for the child in setting.data.
                    settingsRowItemBinding.rightArrow.visibility = View.VISIBLE
                    settingsRowItemBinding.btnAction.visibility = View.GONE
                    settingsRowItemBinding.textAction.visibility = View.GONE
                    // UiHelper.getChildProfileInfo is given the parent profile and the row's data,
                    // and its result is what the custom profile view draws after initView.
                    val profile = UiHelper.getChildProfileInfo(parentProfile, setting!!.data)
                    settingsRowItemBinding.profileImg.profile = profile
                    settingsRowItemBinding.profileImg.applyStroke = true
                    settingsRowItemBinding.profileImg.initView()
                    settingsRowItemBinding.profileImg.visibility = View.VISIBLE
                    settingsRowItemBinding.profileImgThumb.visibility = View.INVISIBLE
                    settingsRowItemBinding.settingImg.visibility = View.INVISIBLE
                    settingsRowItemBinding.settingTitleOne.visibility = View.GONE
                    // Resets the subtitle typeface, since a recycled holder may have been given a
                    // different one.
                    settingsRowItemBinding.settingSubTitle.typeface = Typeface.DEFAULT

                    settingsRowItemBinding.contentLayout.setOnClickListener {
                        settingsListener?.manageKid(setting.data)
                    }

                    // An unverified child shows the activation_pending subtitle and
                    // settingTitleOne, which resends the invite. A verified child keeps the
                    // subtitle GONE from the reset at the top.
                    if (!setting.isVerified) {
                        settingsRowItemBinding.profileImgThumb.visibility = View.VISIBLE
                        settingsRowItemBinding.rightArrow.visibility = View.VISIBLE
                        settingsRowItemBinding.settingSubTitle.visibility = View.VISIBLE
                        settingsRowItemBinding.settingTitleOne.visibility = View.VISIBLE
                        settingsRowItemBinding.settingSubTitle.text =
                            TeenApplication.appContext.getString(R.string.activation_pending)
                        settingsRowItemBinding.cardDisabled.visibility = View.GONE

                        // For a deactivated user both tap handlers are removed and the disabled
                        // card covers the row, so neither manageKid nor resend can be triggered.
                        if (Commons.isUserDeactivated()) {
                            settingsRowItemBinding.contentLayout.setOnClickListener(null)
                            settingsRowItemBinding.settingTitleOne.setOnClickListener(null)
                            settingsRowItemBinding.cardDisabled.visibility = View.VISIBLE
                        } else {
                            settingsRowItemBinding.settingTitleOne.setOnClickListener {
                                settingsListener?.resendInviteClick(setting.data)
                            }
                        }
                    }
                }
            }

            // Unlike the other branches, the plan row always reloads the profile from NicoPrefs,
            // so it reflects the stored bill status at every bind and replaces the cached profile
            // for later rows.
            SettingsListAdapterType.PLAN_INFO.value -> {
                parentProfile = NicoPrefs.getCurrentLoggedInParentProfile()
                settingsRowItemBinding.rightArrow.visibility = View.INVISIBLE
                settingsRowItemBinding.profileImg.visibility = View.INVISIBLE
                settingsRowItemBinding.settingImg.visibility = View.VISIBLE
                settingsRowItemBinding.btnAction.visibility = View.VISIBLE
                setting.leftImage.let {
                    settingsRowItemBinding.settingImg.setImageResource(
                        R.drawable.ic_rb_info_ic_bill_32_black,
                    )
                }
                // This default look is kept for any status not matched below, and for a null
                // profile: plan_info title, no subtitle, hidden arrow, and a row tap that calls
                // planInfoClick.
                settingsRowItemBinding.settingTitle.text =
                    TeenApplication.appContext.getString(R.string.plan_info)
                settingsRowItemBinding.btnAction.visibility = View.GONE
                settingsRowItemBinding.textAction.visibility = View.GONE
                settingsRowItemBinding.contentLayout.setOnClickListener {
                    settingsListener?.planInfoClick()
                }

                // NEW uses the same bank-verification choice as the child prompt. The row tap is
                // then removed, so only the button or the verifying text acts.
                if (parentProfile?.billStatus == BillStatus.NEW) {
                    if (NicoPrefs.getBankAccountStatus() == "unverified") {
                        if (fundInfo?.fundAccountVerifyType == FundAccountVerifyType.manual.toString()) {
                            settingsRowItemBinding.btnAction.text = TeenApplication.appContext.getString(R.string.verify_bank)
                            settingsRowItemBinding.btnAction.setOnClickListener {
                                settingsListener?.onVerifyBankClick()
                            }
                            settingsRowItemBinding.btnAction.visibility = View.VISIBLE
                            settingsRowItemBinding.textAction.visibility = View.GONE
                        } else if (fundInfo?.fundAccountVerifyType == FundAccountVerifyType.auto.toString()) {
                            settingsRowItemBinding.textAction.text = TeenApplication.appContext.getString(R.string.verifying_bank_account)
                            settingsRowItemBinding.textAction.visibility = View.VISIBLE
                            settingsRowItemBinding.btnAction.visibility = View.GONE
                            settingsRowItemBinding.textAction.setOnClickListener {
                                settingsListener?.onVerifyingBankClick()
                            }
                        }
                    } else {
                        settingsRowItemBinding.btnAction.text =
                            TeenApplication.appContext.getString(R.string.start_free_trial)
                        settingsRowItemBinding.btnAction.setOnClickListener {
                            settingsListener?.onStartTrialClick()
                        }
                        settingsRowItemBinding.btnAction.visibility = View.VISIBLE
                        settingsRowItemBinding.textAction.visibility = View.GONE
                    }
                    settingsRowItemBinding.contentLayout.setOnClickListener(null)
                } else if (parentProfile?.billStatus == BillStatus.IN_TRIAL_PP) {
                    val statusStr = TeenApplication.appContext.getString(R.string.free_trial)
                    settingsRowItemBinding.rightArrow.visibility = View.VISIBLE
                    settingsRowItemBinding.settingTitle.text =
                        TeenApplication.appContext.getString(R.string.my_plan_status)
                    settingsRowItemBinding.settingSubTitle.text = statusStr
                    settingsRowItemBinding.settingSubTitle.visibility = View.VISIBLE
                } else if (parentProfile?.billStatus == BillStatus.PRICE_PLAN || parentProfile?.billStatus == BillStatus.PRICE_PLAN_ACH_PEND) {
                    val statusStr = TeenApplication.appContext.getString(R.string.bill_status_active)
                    setMyPlanSettingUi(settingsRowItemBinding, statusStr)
                } else if (parentProfile?.billStatus == BillStatus.DEACTIVATE_PEND) {
                    val statusStr = TeenApplication.appContext.getString(R.string.canceled)
                    setMyPlanSettingUi(
                        settingsRowItemBinding,
                        status = statusStr,
                        isIndicatorVisible = true,
                        indicatorRes = R.drawable.ic_rb_badges_ic_alert_badge_24_white,
                    )
                } else if (parentProfile?.billStatus == BillStatus.GRACE1 ||
                    parentProfile?.billStatus == BillStatus.GRACE1_ACH_PEND
                ) {
                    val statusStr = TeenApplication.appContext.getString(R.string.billing_problem_txt)
                    setMyPlanSettingUi(
                        settingsRowItemBinding,
                        status = statusStr,
                        isIndicatorVisible = true,
                    )
                } else if (parentProfile?.billStatus == BillStatus.DEACTIVATE) {
                    val msg = TeenApplication.appContext.getString(R.string.msg_deactivated_card)
                    setMyPlanSettingUi(
                        settingsRowItemBinding,
                        status = msg,
                        isIndicatorVisible = true,
                    )
                }
            }

            // Login and security, notifications and help are plain icon rows that differ only in
            // the listener method the tap calls.
            SettingsListAdapterType.LOGIN_SECURITY.value -> {
                showLeftImage(settingsRowItemBinding, setting)
                settingsRowItemBinding.contentLayout.setOnClickListener {
                    settingsListener?.loginAndSecurity()
                }
            }

            SettingsListAdapterType.NOTIFICATIONS.value -> {
                showLeftImage(settingsRowItemBinding, setting)
                settingsRowItemBinding.contentLayout.setOnClickListener {
                    settingsListener?.notifications()
                }
            }

            SettingsListAdapterType.HELP.value -> {
                showLeftImage(settingsRowItemBinding, setting)
                settingsRowItemBinding.contentLayout.setOnClickListener {
                    settingsListener?.help()
                }
            }
            // Tutorial, legal and data-sharing rows use the no-image title. The normal title and
            // icon are made INVISIBLE, not GONE, so the constraints that depend on them still
            // hold.
            SettingsListAdapterType.TUTORIAL.value -> {
                settingsRowItemBinding.settingTitleNoImage.text = setting?.title
                settingsRowItemBinding.settingTitle.visibility = View.INVISIBLE
                settingsRowItemBinding.settingTitleNoImage.visibility = View.VISIBLE
                settingsRowItemBinding.settingImg.visibility = View.INVISIBLE
                settingsRowItemBinding.contentLayout.setOnClickListener {
                    settingsListener?.onTutorialClicked()
                }
            }
            SettingsListAdapterType.LEGAL.value -> {
                settingsRowItemBinding.settingTitleNoImage.text = setting?.title
                settingsRowItemBinding.settingTitle.visibility = View.INVISIBLE
                settingsRowItemBinding.settingTitleNoImage.visibility = View.VISIBLE
                settingsRowItemBinding.settingImg.visibility = View.INVISIBLE
                settingsRowItemBinding.contentLayout.setOnClickListener {
                    settingsListener?.legalPrivacy()
                }
            }
            // The bank row shows an extra info badge when the row's boolData is true. Its action
            // then depends on NicoPrefs: a linked account opens the linked-accounts screen.
            SettingsListAdapterType.LINK_BANK.value -> {
                showLeftImage(settingsRowItemBinding, setting)
                if (setting.boolData) {
                    settingsRowItemBinding.infoIndicator.visibility = View.VISIBLE
                }

                if (parentProfile == null) {
                    parentProfile = NicoPrefs.getCurrentLoggedInParentProfile()
                }
                if (NicoPrefs.isBankAccountLinked()) {
                    settingsRowItemBinding.btnAction.visibility = View.GONE
                    settingsRowItemBinding.rightArrow.visibility = View.VISIBLE
                    settingsRowItemBinding.contentLayout.setOnClickListener {
                        settingsListener?.linkedBankAccounts()
                    }
                } else {
                    settingsRowItemBinding.btnAction.setText(R.string.link_bank_settings)
                    if (parentProfile?.billStatus == BillStatus.NEW) {
                        settingsRowItemBinding.rightArrow.visibility = View.VISIBLE
                        settingsRowItemBinding.btnAction.visibility = View.GONE
                        settingsRowItemBinding.contentLayout.setOnClickListener {
                            settingsListener?.onStartTrialClick()
                        }
                    } else {
                        settingsRowItemBinding.rightArrow.visibility = View.INVISIBLE
                        settingsRowItemBinding.btnAction.visibility = View.VISIBLE
                        // Re-enables the button, since the child prompt disables btnAction for
                        // deactivated and grace-pending accounts and holders are reused.
                        settingsRowItemBinding.btnAction.isEnabled = true
                        settingsRowItemBinding.btnAction.setOnClickListener {
                            settingsListener?.linkBank()
                        }
                        settingsRowItemBinding.contentLayout.setOnClickListener {
                            settingsListener?.linkBank()
                        }
                    }
                }
            }
            SettingsListAdapterType.VERSION.value -> {
                settingsRowItemBinding.settingTitleNoImage.text = setting?.title
                settingsRowItemBinding.settingTitle.visibility = View.INVISIBLE
                settingsRowItemBinding.settingTitleNoImage.visibility = View.VISIBLE
                settingsRowItemBinding.settingImg.visibility = View.INVISIBLE
                settingsRowItemBinding.rightArrow.visibility = View.INVISIBLE
                settingsRowItemBinding.txtVersion.visibility = View.VISIBLE
                settingsRowItemBinding.txtVersion.text = setting!!.description
            }
            SettingsListAdapterType.DATA_SHARING.value -> {
                settingsRowItemBinding.settingTitleNoImage.text = setting?.title
                settingsRowItemBinding.settingTitle.visibility = View.INVISIBLE
                settingsRowItemBinding.settingTitleNoImage.visibility = View.VISIBLE
                settingsRowItemBinding.settingImg.visibility = View.INVISIBLE
                settingsRowItemBinding.contentLayout.setOnClickListener {
                    settingsListener?.dataSharing()
                }
            }
            else -> showLeftImage(settingsRowItemBinding, setting)
        }
    }
}
