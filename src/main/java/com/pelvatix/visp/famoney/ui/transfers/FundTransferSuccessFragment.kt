/*
 * Shows the confirmation screen after a money transfer and decides where the Done button and the
 * back press lead. onActivityCreated reads a FundTransferInfoWrapper from the arguments, calls
 * setUpView to fill the data-bound layout, then sends an analytics event. setUpView first branches
 * on whether a parent or a kid is logged in, and for parents on the transfer mode and recurrence.
 * Each branch sets images, texts and visibility, and records destination and profileId along the
 * way. manageNavigation later reads those two fields to replace this fragment with a child
 * overview, the wallet, the activity feed or the parent overview, and setRecurrenceInfo fills the
 * weekly or monthly schedule texts.
 */
package com.pelvatix.visp.famoney.ui.transfers

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil

import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.databinding.TransferCompleteFragmentBinding
import com.pelvatix.visp.famoney.model.FundTransferInfoWrapper
import com.pelvatix.visp.famoney.model.FundTransferMode
import com.pelvatix.visp.famoney.model.TransferType
import com.pelvatix.visp.famoney.ui.WalletFragment
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.ui.activityfeed.ActivityFeedFragment
import com.pelvatix.visp.famoney.ui.overview.ChildOverviewFragment
import com.pelvatix.visp.famoney.ui.overview.ParentOverviewFragment
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.utils.replaceFragment

import org.joda.time.LocalDate

class FundTransferSuccessFragment : BaseFragment(), View.OnClickListener {

    companion object {
        /**
         * These keys are compared only inside this class; destination always holds one of them,
         * and manageNavigation switches on it.
         */
        private val DESTINATION_WALLET_OVERVIEW = "wallet_overview"
        private val DESTINATION_KID_OVERVIEW = "kid_overview"
        private val DESTINATION_ACTIVITY = "activity"
    }

    /**
     * Set in onCreateView; onActivityCreated and every later method read it, so they rely on the
     * view having been created first.
     */
    private lateinit var fragmentBinding: TransferCompleteFragmentBinding
    /**
     * Assigned only from the arguments in onActivityCreated; reading it before that assignment
     * throws, because it is lateinit.
     */
    private lateinit var fundTransferInfoWrapper: FundTransferInfoWrapper
    /**
     * The child whose overview or activity feed is opened after Done. It stays null when no child
     * profile is found, and in that case the kid-overview destination does nothing.
     */
    private var profileId: String? = null
    /**
     * Starts as the activity feed. setUpView overwrites it for scheduled sends, edits, moves and
     * removes, but a kid's transfer or a one-time parent send keeps this default.
     */
    private var destination: String = DESTINATION_ACTIVITY

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        fragmentBinding = DataBindingUtil.inflate<TransferCompleteFragmentBinding>(inflater, R.layout.transfer_complete_fragment, container, false)
        return fragmentBinding.root
    }


    /**
     * Runs after onCreateView, so fragmentBinding is ready when setUpView touches it.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val bundle = arguments
        if (bundle != null && bundle.containsKey("fund_transfer_info"))
            // The fragment expects the wrapper under this key. Without it the lateinit field is
            // never assigned, and setUpView throws on its first read.
            fundTransferInfoWrapper = bundle.getSerializable("fund_transfer_info") as FundTransferInfoWrapper

        setUpView()

        // The event name depends only on the logged-in role: a parent gets the default, anyone
        // else gets the kid event.
        var event = "ParentConfirmsTransfer"
        if (!NicoPrefs.isLoggedAsParent())
            event = "KidConfirmsTransfer"

        // The last argument calls toString on a nullable value. When transferFundInfo or its
        // amount is null, Kotlin passes the text "null" instead of a number.
        AnalyticsHelper.trackTransferEvent(event, fundTransferInfoWrapper.fromAcc,
                fundTransferInfoWrapper.editSchTransferInfo?.receiverProfileId,
                fundTransferInfoWrapper.toAcc, fundTransferInfoWrapper.transferFundInfo?.recurrence,
                fundTransferInfoWrapper.transferFundInfo?.amount.toString())
    }

    private fun setUpView() {
        // Only the Done button is registered, so onClick fires for that view alone.
        fragmentBinding.btnDoneTransfer.setOnClickListener(this)
        if (NicoPrefs.isLoggedAsParent()) {


            // EDIT, MOVE and REMOVE choose their own destination. SEND sets one only for weekly or
            // monthly recurrence, and any other mode leaves the screen as inflated.
            when (fundTransferInfoWrapper.fundTransferMode) {
                FundTransferMode.SEND -> {
                    // Records the end of the parent send flow with the step name "next", using the
                    // same wrapper fields that describe the transfer.
                    AnalyticsHelper.trackSendMoneyEndTimedEvents("ParentSendsMoney", "next", fundTransferInfoWrapper.transferFundInfo?.recurrence,
                            fundTransferInfoWrapper.fromAcc, fundTransferInfoWrapper.toAcc, fundTransferInfoWrapper.transferFundInfo?.amount?.toString(),
                            fundTransferInfoWrapper.transferFundInfo?.childProfileId)
                    // The recurrence string picks the layout. Values other than "once", "weekly"
                    // or "monthly", including null, skip this block and only the To section below
                    // runs.
                    when (fundTransferInfoWrapper.transferFundInfo?.recurrence) {
                        "once" -> {
                            //Imgs
                            fragmentBinding.imgTransferredFrom.setImageResource(R.drawable.ic_rb_card_72)
                            // The card icon set just above stays for W2C and for any other type;
                            // only W2V replaces it with the vault icon. Types are compared against
                            // the lowercased enum value.
                            if (fundTransferInfoWrapper.transferFundInfo?.type == TransferType.W2C.value.toLowerCase())
                                fragmentBinding.imgTransferredFrom.setImageResource(R.drawable.ic_rb_card_72)

                            else if (fundTransferInfoWrapper.transferFundInfo?.type == TransferType.W2V.value.toLowerCase())
                                fragmentBinding.imgTransferredFrom.setImageResource(R.drawable.ic_rb_accounts_ic_vault_40)

                            fragmentBinding.imgTransferType.setImageResource(R.drawable.ic_rb_badges_ic_checkmark_badge_24_white)

                            //Visibility
                            fragmentBinding.kidTransferCompleteTip.visibility = View.VISIBLE
                            // INVISIBLE rather than GONE keeps these views' space in the layout
                            // while hiding the schedule details a one-time transfer has no use
                            // for.
                            fragmentBinding.frequencySubText.visibility = View.INVISIBLE
                            fragmentBinding.frequencyText.visibility = View.INVISIBLE
                            fragmentBinding.scheduleTxMsg.visibility = View.INVISIBLE
                            fragmentBinding.divider.visibility = View.INVISIBLE

                            //Content
                            fragmentBinding.textTip.text = getString(R.string.parent_transfer_success_msg)
                            // Takes the elevation from a dimension resource, so the tip matches
                            // the card elevation defined in resources.
                            fragmentBinding.textTip.elevation = fragmentBinding.textTip.context.resources.getDimension(R.dimen.card_elevation);

                            //alert info
                            fragmentBinding.tvConfirmationTitle.setText(UiHelper.fromHtml(String.format(getString(R.string.transfer_short_msg_title),
                                    fundTransferInfoWrapper.transferFundInfo?.amount?.let { UiHelper.formatCurrency(it) }, fundTransferInfoWrapper.toAcc)))
                            // fromHtml lets the string resource carry markup that is rendered as
                            // styled text.
                            fragmentBinding.tvConfirmationSubtitle.setText(UiHelper.fromHtml(getString(R.string.we_tell)))


                        }
                        "weekly", "monthly" -> {
                            // A scheduled send returns the parent to the child's overview.
                            // manageNavigation may also show a "scheduled" notification there.
                            destination = DESTINATION_KID_OVERVIEW
                            //Imgs
                            fragmentBinding.imgTransferredFrom.setImageResource(R.drawable.ic_rb_card_72)
                            if (fundTransferInfoWrapper.transferFundInfo?.type == TransferType.W2C.value.toLowerCase())
                                fragmentBinding.imgTransferredFrom.setImageResource(R.drawable.ic_rb_card_72)
                            else if (fundTransferInfoWrapper.transferFundInfo?.type == TransferType.W2V.value.toLowerCase())
                                fragmentBinding.imgTransferredFrom.setImageResource(R.drawable.ic_rb_accounts_ic_vault_40)
                            fragmentBinding.imgTransferType.setImageResource(R.drawable.ic_rb_badges_ic_scheduled_badge_24_white)

                            //String
                            fragmentBinding.tvConfirmationTitle.text = getString(R.string.transfer_scheduled)
                            // The schedule time line comes entirely from UiHelper; nothing from
                            // the wrapper goes into it.
                            fragmentBinding.scheduleTxMsg.text = UiHelper.UtcToLocalScheduleTransferTime()
                            fundTransferInfoWrapper.transferFundInfo?.let { transferFundInfo ->
                                setRecurrenceInfo(transferFundInfo.recurrence, transferFundInfo.amount?.toString(), transferFundInfo.dayOfWeek, transferFundInfo.dayOfMonth, fundTransferInfoWrapper.toAcc)
                            }

                        }
                    }

                    //To section
                    fragmentBinding.imgCompleteTxTo.visibility = View.INVISIBLE
                    // Finds the receiving child in the logged-in parent's profile. If none
                    // matches, the avatar is left untouched and profileId stays null, so a
                    // kid-overview destination makes Done do nothing.
                    val profile = UiHelper.getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(), fundTransferInfoWrapper.transferFundInfo?.childProfileId)
                    profile?.let {
                        profileId = it.id
                        fragmentBinding.whiteCircleSent.visibility = View.VISIBLE
                        fragmentBinding.imgCompleteTxToChild.visibility = View.VISIBLE
                        fragmentBinding.imgCompleteTxToChild.profile = it
                        fragmentBinding.imgCompleteTxToChild.applyStroke = true
                        fragmentBinding.imgCompleteTxToChild.initView()
                    }
                }

                FundTransferMode.EDIT -> {
                    // An edit of a scheduled transfer returns to the child's overview unless it
                    // was started from the wallet, which the check below detects by class simple
                    // name.
                    destination = DESTINATION_KID_OVERVIEW

                    if (fundTransferInfoWrapper.actionFrom == WalletFragment::class.java.simpleName)
                        destination = DESTINATION_WALLET_OVERVIEW

                    //Imgs
                    fragmentBinding.imgTransferredFrom.setBackgroundResource(R.drawable.icon_savings_xl)
                    if (fundTransferInfoWrapper.editSchTransferInfo?.type == TransferType.W2C.value.toLowerCase())
                        fragmentBinding.imgTransferredFrom.setBackgroundResource(R.drawable.card_mask_m)

                    //String
                    fragmentBinding.tvConfirmationTitle.text = getString(R.string.transfer_scheduled)
                    fragmentBinding.scheduleTxMsg.text = UiHelper.UtcToLocalScheduleTransferTime()

                    // Taken from the edit data first, so navigation still has an id even if the
                    // lookup below fails. A matching profile then overwrites it with that
                    // profile's own id.
                    profileId = fundTransferInfoWrapper.editSchTransferInfo?.receiverProfileId
                    fundTransferInfoWrapper.editSchTransferInfo?.let { editSchTransferInfo ->
                        setRecurrenceInfo(editSchTransferInfo.recurrence, editSchTransferInfo.amount, editSchTransferInfo.dayOfWeek, editSchTransferInfo.dayOfMonth, fundTransferInfoWrapper.toAcc)
                    }

                    //To section
                    fragmentBinding.imgCompleteTxTo.visibility = View.INVISIBLE
                    val editProfile = UiHelper.getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(), profileId)
                    // Set even when no child profile is found, unlike the avatar settings below.
                    fragmentBinding.imgTransferType.setImageResource(R.drawable.scheduled_border_xs)
                    editProfile?.let {
                        profileId = editProfile.id
                        fragmentBinding.imgCompleteTxToChild.visibility = View.VISIBLE
                        fragmentBinding.imgCompleteTxToChild.profile = editProfile
                        fragmentBinding.imgCompleteTxToChild.applyStroke = true
                        fragmentBinding.imgCompleteTxToChild.initView()
                    }
                }
                FundTransferMode.MOVE -> {
                    // Moving money between a child's card and vault ends on the activity feed,
                    // filtered by profileId.
                    destination = DESTINATION_ACTIVITY

                    fragmentBinding.imgTransferredFrom.setImageResource(R.drawable.ic_rb_card_72)
                    // Only C2V counts as card-to-vault. Any other type, including null, is drawn
                    // as vault-to-card.
                    if (fundTransferInfoWrapper.transferFundInfo?.type == TransferType.C2V.value.toLowerCase()) {
                        fragmentBinding.imgTransferredFrom.setImageResource(R.drawable.ic_rb_card_72)
                        fragmentBinding.imgCompleteTxTo.setImageResource(R.drawable.ic_accounts_ic_vault_72)
                    } else {
                        fragmentBinding.imgTransferredFrom.setImageResource(R.drawable.ic_accounts_ic_vault_72)
                        fragmentBinding.imgCompleteTxTo.setImageResource(R.drawable.ic_rb_card_72)
                    }
                    fragmentBinding.imgTransferType.setImageResource(R.drawable.ic_rb_badges_ic_checkmark_badge_24_white)

                    // The white circle is made visible before the profile lookup, so it shows even
                    // if the block below returns early.
                    fragmentBinding.whiteCircleSent.visibility = View.VISIBLE
                    fundTransferInfoWrapper.transferFundInfo?.let { transferFundInfo ->
                        val profile = UiHelper.getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(), transferFundInfo.childProfileId) ?: return@let
                        profileId = profile.id
                        //Bottom
                        if (transferFundInfo.type == TransferType.C2V.value.toLowerCase()) {
                            // The child's first name fills two placeholders in the format string,
                            // after the formatted amount.
                            fragmentBinding.tvConfirmationTitle.setText(String.format(getString(R.string.move_money_card_to_vault_success_msg), transferFundInfo.amount?.let { UiHelper.formatCurrency(it) }, profile.firstname, profile.firstname))
                        } else {
                            fragmentBinding.tvConfirmationTitle.setText(String.format(getString(R.string.move_money_vault_to_card_success_msg), transferFundInfo.amount?.let { UiHelper.formatCurrency(it) }, profile.firstname, profile.firstname))
                        }

                        //Visibility
                        fragmentBinding.imgTransferredFrom.visibility = View.VISIBLE
                        fragmentBinding.frequencySubText.visibility = View.INVISIBLE
                        fragmentBinding.frequencyText.visibility = View.INVISIBLE
                        fragmentBinding.scheduleTxMsg.visibility = View.INVISIBLE
                        fragmentBinding.divider.visibility = View.INVISIBLE

                        //Alert info
                        fragmentBinding.tvConfirmationSubtitle.text = getString(R.string.move_money_card_vault)
                    }

                }
                FundTransferMode.REMOVE -> {
                    // Removing money also ends on the activity feed, filtered by the child
                    // resolved below.
                    destination = DESTINATION_ACTIVITY

                    fragmentBinding.imgCompleteTxTo.setImageResource(R.drawable.ic_rb_accounts_ic_wallet_40)
                    fragmentBinding.imgTransferType.setImageResource(R.drawable.ic_rb_badges_ic_checkmark_badge_24_white)

                    fragmentBinding.whiteCircleSent.visibility = View.VISIBLE
                    // Nothing inside runs without transferFundInfo and a matching child, so the
                    // avatar, texts and hidden schedule views all depend on both.
                    fundTransferInfoWrapper.transferFundInfo?.let { transferFundInfo ->

                        val profile = UiHelper.getChildProfileInfo(NicoPrefs.getCurrentLoggedInParentProfile(), transferFundInfo.childProfileId) ?: return@let
                        profileId = profile.id

                        //Bottom
                        fragmentBinding.thumb.visibility = View.VISIBLE
                        fragmentBinding.thumb.profile = profile
                        fragmentBinding.thumb.applyStroke = true
                        fragmentBinding.thumb.initView()
                        fragmentBinding.tvConfirmationSubtitle.text = String.format(getString(R.string.send_money_card_vault), profile.firstname)

                        //Visibility
                        fragmentBinding.imgTransferredFrom.visibility = View.INVISIBLE
                        fragmentBinding.frequencySubText.visibility = View.INVISIBLE
                        fragmentBinding.frequencyText.visibility = View.INVISIBLE
                        fragmentBinding.scheduleTxMsg.visibility = View.INVISIBLE
                        fragmentBinding.divider.visibility = View.INVISIBLE

                        // Unlike MOVE, the title names the source account (fromAcc) rather than
                        // the child.
                        fragmentBinding.tvConfirmationTitle.setText(String.format(getString(R.string.remove_money_success_msg), transferFundInfo.amount?.let { UiHelper.formatCurrency(it) }, fundTransferInfoWrapper.fromAcc))

                    }
                }
                else -> {
                }
            }


        } else {
            // In the kid's view, schedule details are always hidden and the tip is shown, whatever
            // the transfer type.
            fragmentBinding.kidTransferCompleteTip.visibility = View.VISIBLE
            fragmentBinding.frequencySubText.visibility = View.INVISIBLE
            fragmentBinding.frequencyText.visibility = View.INVISIBLE
            fragmentBinding.scheduleTxMsg.visibility = View.INVISIBLE
            fragmentBinding.divider.visibility = View.INVISIBLE

            // C2V and V2C get their own images and texts. Any other type keeps only the visibility
            // changes above.
            if (fundTransferInfoWrapper.transferFundInfo?.type == TransferType.C2V.value.toLowerCase()) {
                fragmentBinding.imgTransferredFrom.setBackgroundResource(R.drawable.ic_rb_card_72)
                fragmentBinding.imgCompleteTxTo.setBackgroundResource(R.drawable.ic_rb_accounts_ic_vault_56)
                // bringToFront raises these views in their parent's drawing order, so the vault
                // image and then the badge draw above their siblings.
                fragmentBinding.imgCompleteTxTo.bringToFront()
                fragmentBinding.whiteCircleSent.visibility = View.VISIBLE
                fragmentBinding.imgTransferType.setImageResource(R.drawable.ic_rb_badges_ic_checkmark_badge_24_white)
                fragmentBinding.imgTransferType.bringToFront()

                // The same format string serves both directions; only the order of the card and
                // vault labels passed to it changes.
                fragmentBinding.tvConfirmationTitle.setText(UiHelper.fromHtml(String.format(getString(R.string.remove_money_success_msg_kid), fundTransferInfoWrapper.transferFundInfo?.amount?.let { UiHelper.formatCurrency(it) }, getString(R.string.child_card), getString(R.string.child_vault))))
                fragmentBinding.tvConfirmationSubtitle.text = UiHelper.fromHtml(getString(R.string.card_message_header))
                fragmentBinding.textTip.text = getString(R.string.vault_message_main)
            } else if (TransferType.V2C.value.toLowerCase() == fundTransferInfoWrapper.transferFundInfo?.type) {
                fragmentBinding.imgTransferredFrom.setBackgroundResource(R.drawable.ic_rb_accounts_ic_vault_56)
                fragmentBinding.imgCompleteTxTo.setBackgroundResource(R.drawable.ic_rb_card_72)
                fragmentBinding.whiteCircleSent.visibility = View.VISIBLE
                fragmentBinding.imgTransferType.setImageResource(R.drawable.ic_rb_badges_ic_checkmark_badge_24_white)

                fragmentBinding.tvConfirmationTitle.setText(UiHelper.fromHtml(String.format(getString(R.string.remove_money_success_msg_kid), fundTransferInfoWrapper.transferFundInfo?.amount?.let { UiHelper.formatCurrency(it) }, getString(R.string.child_vault), getString(R.string.child_card))))
                fragmentBinding.tvConfirmationSubtitle.text = UiHelper.fromHtml(getString(R.string.vault_message_header))
                fragmentBinding.textTip.text = getString(R.string.kid_transfer_complete_tip_string)
            }
        }

    }

    /**
     * Fills the subtitle and frequency line for scheduled transfers. Recurrence values other than
     * "weekly" and "monthly" leave both views untouched.
     */
    private fun setRecurrenceInfo(recurrence: String?, amount: String?, dayOfWeek: Int?, dayOfMonth: Int?, toAcc: String?) {
        when (recurrence) {
            "weekly" -> {
                // Joda's withDayOfWeek moves today's date within its current week to the given ISO
                // weekday, where 1 is Monday and 7 is Sunday. For example, 3 gives that week's
                // Wednesday, and asText yields its localized name. Values outside 1 to 7 throw.
                val startDate = if (dayOfWeek != null) LocalDate().withDayOfWeek(dayOfWeek) else null
                // When the amount or day is missing, null fills that placeholder in the formatted
                // string.
                fragmentBinding.tvConfirmationSubtitle.text = getString(R.string.weekly_message,
                        if (amount != null) UiHelper.formatCurrency(amount.toDouble()) else null, toAcc,
                        startDate?.dayOfWeek()?.asText)

                // The weekly path passes the weekday with 0 as the day of month. The monthly path
                // below does the reverse.
                val startTime = if (dayOfWeek != null) UiHelper.formatScheduleTimestamp(activity, dayOfWeek, 0) else null
                fragmentBinding.frequencyText.text = String.format(getString(R.string.sch_start_time_star), startTime)
            }
            "monthly" -> {
                // Without a day of month, startTime is null, and String.format renders it as the
                // text "null".
                val startTime = if (dayOfMonth != null) UiHelper.formatScheduleTimestamp(activity, 0, dayOfMonth) else null
                fragmentBinding.frequencyText.text = String.format(getString(R.string.sch_start_time_star), startTime)

                // UiHelper.ordinal formats the day of month for the monthly message; a null day
                // passes null to the placeholder.
                fragmentBinding.tvConfirmationSubtitle.text = getString(R.string.monthly_message,
                        if (amount != null) UiHelper.formatCurrency(amount.toDouble()) else null, toAcc,
                        if (dayOfMonth != null) UiHelper.ordinal(dayOfMonth) else null)
            }
        }
    }


    /**
     * Every registered click, which in practice means the Done button, goes through the same
     * navigation as back.
     */
    override fun onClick(view: View) {
        manageNavigation()
    }

    /**
     * Back runs the same navigation as Done and always returns true.
     */
    override fun onBackPressed(): Boolean {
        manageNavigation()
        return true
    }

    /**
     * Replaces this fragment according to the destination and profileId recorded by setUpView. The
     * cast to LandingActivity throws ClassCastException if another activity hosts this fragment.
     */
    private fun manageNavigation() {
        when (destination) {
            DESTINATION_KID_OVERVIEW -> {
                // With no profileId nothing happens, and the user stays on this screen.
                if(profileId != null) {
                    (activity as LandingActivity).updateMenuSelection(0)
                    replaceFragment(ChildOverviewFragment().newInstance(profileId ?: ""))

                    // The check reads transferFundInfo rather than editSchTransferInfo. The
                    // notification appears only when transferFundInfo itself has a weekly or
                    // monthly recurrence.
                    if (fundTransferInfoWrapper.transferFundInfo?.recurrence == "monthly" || fundTransferInfoWrapper.transferFundInfo?.recurrence == "weekly")
                        showNotification(5, getString(R.string.transfer_scheduled), "")
                }

            }
            DESTINATION_WALLET_OVERVIEW -> {
                val walletFragment = WalletFragment()
                val bundle = Bundle()
                // Tells the wallet screen to show schedules when it opens from an edit.
                bundle.putBoolean("show_schedule", true)
                walletFragment.arguments = bundle

                replaceFragment(walletFragment)
            }
            DESTINATION_ACTIVITY -> {
                val activityFragment = ActivityFeedFragment()
                val bundle = Bundle()
                // profileId may be null here, in which case the feed receives a null id under this
                // key.
                bundle.putSerializable("selected_child_profile_id", profileId)

                (activity as LandingActivity).updateMenuSelection(1)

                activityFragment.arguments = bundle
                replaceFragment(activityFragment)
            }
            else -> {
                (activity as LandingActivity).updateMenuSelection(0)
                replaceFragment(ParentOverviewFragment())
            }
        }
    }
}
