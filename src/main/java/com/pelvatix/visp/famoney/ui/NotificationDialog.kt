/*
 * Shows an in-app notification as a borderless card pinned to the top of the screen, built from
 * the string arguments that newInstance copies out of a Message. onCreateDialog fills in the
 * card's text and picks icons from the message type and subtype. It then starts an auto-dismiss
 * timer and wires the card and its close button to one click listener, which routes by the
 * deep-link string. newInstance hands back one shared instance, so show refuses to add it again
 * while it is added or pending, and onDismiss clears that flag and cancels the timer. The
 * status-bar setting captured in onCreate is restored on close, on click-through and on timeout.
 */
package com.pelvatix.visp.famoney.ui

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.api.PicassoClient
import com.pelvatix.visp.famoney.model.ActivityMessageType
import com.pelvatix.visp.famoney.model.Message
import com.pelvatix.visp.famoney.ui.activityfeed.ActivityFeedFragment
import com.pelvatix.visp.famoney.ui.billing.PlanInfoFragment
import com.pelvatix.visp.famoney.ui.overview.CardSettingsFragment
import com.pelvatix.visp.famoney.ui.overview.ParentOverviewFragment
import com.pelvatix.visp.famoney.ui.settings.ParentOtherSettingsFragment
import com.pelvatix.visp.famoney.ui.task.TaskFragment
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.utils.setInvertedStatusBarIcons
import com.pelvatix.visp.famoney.widget.ProfileAvatarView
import com.pelvatix.visp.famoney.widget.RoundedImageView
import java.util.Locale
import java.util.Objects
import timber.log.Timber

/**
 * This dialog is to show notification
 */

class NotificationDialog : DialogFragment() {
    /**
     * System UI visibility flags of the host window, read in onCreate before the status bar is
     * changed; the click listener and the timer read it with !!, so onCreate must run before
     * either of them.
     */
    private var initialSystemUiVisibility: Int? = null
    private var mMessageView: TextView? = null
    /**
     * Auto-dismiss delay in milliseconds, reset to the shared default on every onCreateDialog and
     * lowered only for card lock and unlock messages.
     */
    private var displayDurationMs: Int? = null
    /**
     * Main-thread handler that runs the auto-dismiss timer; onDismiss clears every callback on it.
     */
    private val mDismissHandler = Handler(Looper.getMainLooper())
    /**
     * True from the call to super.show until onDismiss, covering the gap before the fragment
     * transaction commits and isAdded turns true.
     */
    private var mShowPending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Captured before setInvertedStatusBarIcons(false) changes the bar, so the value kept is
        // the host's own setting.
        initialSystemUiVisibility = activity?.window?.decorView?.systemUiVisibility
        setInvertedStatusBarIcons(false)
    }


    override fun onCreateDialog(
            savedInstanceState: Bundle?
    ): Dialog {
        // Throws NullPointerException when the fragment has no arguments, because every value read
        // below comes from them.
        Objects.requireNonNull(arguments)
        val currentWindow = activity?.window?.decorView
        // Reset on each call because the same instance is reused, and a previous card-status
        // message may have left 2000 here.
        displayDurationMs = Commons.IN_APP_MESSAGE_DURATION
        val inAppMessage = arguments?.getString("message")
        val deepLink = arguments?.getString("deepLink")
        val type = arguments?.getString("type")
        val subType = arguments?.getString("subType")
        val childId = arguments?.getString("childId")
        val title = arguments?.getString("title")

        val builder = activity?.let { AlertDialog.Builder(it, R.style.add_child_invite_notification) }
        val inAppMessageLayout = activity?.layoutInflater?.inflate(R.layout.in_app_message, null)

        val mainLayout = inAppMessageLayout?.findViewById(R.id.in_app_rl) as RelativeLayout
        // Pushes the card below the status bar; for example, a 72 px top inset becomes a 72 px top
        // margin. The insets are then consumed so child views don't apply them again. The cast
        // requires in_app_rl to sit directly inside a CoordinatorLayout.
        inAppMessageLayout?.let { inAppLayout ->
            ViewCompat.setOnApplyWindowInsetsListener(inAppLayout) { _, windowInsets ->
                val topInset: Int = windowInsets.systemWindowInsetTop
                val layoutParams: ViewGroup.MarginLayoutParams =
                        mainLayout.layoutParams as CoordinatorLayout.LayoutParams
                layoutParams.setMargins(0, topInset, 0, 0)
                mainLayout?.layoutParams = layoutParams

                windowInsets.consumeSystemWindowInsets()
            }
        }

        builder?.setView(inAppMessageLayout)

        val messageText = inAppMessageLayout?.findViewById<TextView>(R.id.inAppMessageText)
        messageText?.text = inAppMessage

        val title_notification = inAppMessageLayout?.findViewById<TextView>(R.id.inAppMessageTitle)
        // A title line appears only for the bank-verification and PIN-change subtypes. The
        // comparison is case-sensitive, and a null subType matches neither. The message text is
        // then set to the normal style.
        if (subType.equals(ActivityMessageType.Transaction.VERIFY_BANK_ACCOUNT.value, ignoreCase = false)
                || subType.equals(ActivityMessageType.CardStatus.PINCHANGED.value, ignoreCase = false)) {
            title_notification?.visibility = View.VISIBLE
            title_notification?.text = title
            messageText?.typeface = Typeface.create(messageText?.typeface, Typeface.NORMAL)
        }
        val alertDialog2 = builder?.create()

        // A transparent background and top gravity let the layout's own card shape show as a
        // banner at the top, with the animation style applied on show.
        alertDialog2?.window?.setGravity(Gravity.TOP)
        // The card spans the full width and is only as tall as its content.
        alertDialog2?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        alertDialog2?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog2?.window?.attributes?.windowAnimations = R.style.dialog_animation

        val thumb = inAppMessageLayout?.findViewById<ImageView>(R.id.thumb)
        val profileThumb = inAppMessageLayout?.findViewById<ProfileAvatarView>(R.id.profile_img)
        val thumb_small = inAppMessageLayout?.findViewById<ImageView>(R.id.thumb_small)
        val closeBtn = inAppMessageLayout?.findViewById<ImageView>(R.id.inAppMessageClose)
        val actionBtn = inAppMessageLayout?.findViewById<TextView>(R.id.inAppMessageAtnBtn)
        try {
            // The type string is upper-cased with the root locale before the enum lookup, so
            // "transaction" becomes TRANSACTION on any device language. An unknown name makes
            // valueOf throw, which the catch below handles. A null type yields null, which falls
            // to the empty else branch.
            val messageType = type?.toUpperCase(Locale.ROOT)?.let { ActivityMessageType.valueOf(it) }
            when (messageType) {
                ActivityMessageType.TASK -> {
                    UiHelper.taskNotificationIcon(thumb, thumb_small, profileThumb, subType, childId)
                }
                ActivityMessageType.SYSTEM -> {
                    UiHelper.systemNotificationIcon(thumb, thumb_small, profileThumb, subType, childId)
                }
                ActivityMessageType.TRANSACTION -> {
                    UiHelper.transactionStatusIcon(thumb, thumb_small, profileThumb, subType, childId)
                    // For these transaction subtypes, the title and button text come from string
                    // resources rather than from the arguments. blocked_bank keeps the button's
                    // layout text, while relink replaces it.
                    if (subType == "blocked_bank") {
                        title_notification?.visibility = View.VISIBLE
                        title_notification?.text = resources.getString(R.string.bank_account_blocked)
                        messageText?.typeface = Typeface.create(messageText?.typeface, Typeface.NORMAL)
                        actionBtn?.visibility = View.VISIBLE
                    } else if (subType == ActivityMessageType.Transaction.RELINK_BANK_ACCOUNT.value) {
                        title_notification?.visibility = View.VISIBLE
                        title_notification?.text = resources.getString(R.string.bank_account_connection_lost)
                        messageText?.typeface = Typeface.create(messageText?.typeface, Typeface.NORMAL)
                        actionBtn?.visibility = View.VISIBLE
                        actionBtn?.text = resources.getString(R.string.relink_bank_account)
                    }

                }
                ActivityMessageType.CARD_STATUS -> {
                    // Lock and unlock confirmations stay on screen for 2000 ms instead of the
                    // default.
                    if (subType?.equals(ActivityMessageType.CardStatus.LOCKED.value) == true || subType?.equals(ActivityMessageType.CardStatus.UNLOCKED.value) == true) {
                        displayDurationMs = 2000
                    }
                    UiHelper.cardStatusIcon(thumb, thumb_small, subType, profileThumb, childId)
                }
                ActivityMessageType.BILLING -> {
                    UiHelper.billingIcon(thumb, thumb_small, subType)
                }
                ActivityMessageType.CHAT -> {
                    // A parent sees the avatar of the child named by childId. Any other login sees
                    // the parent avatar, with the thumbnail loaded only when the parent reference
                    // has a non-empty imageId.
                    val mParentProfile = NicoPrefs.getCurrentLoggedInParentProfile()

                    if (NicoPrefs.isLoggedAsParent()) {
                        val mChild = UiHelper.getChildProfileInfo(mParentProfile, childId)
                        if (mChild != null) {
                            profileThumb?.visibility = View.VISIBLE
                            profileThumb?.profile = mChild
                            profileThumb?.applyStroke = true
                            profileThumb?.initView()
                        }
                    } else {
                        // This local shadows the outer thumb and targets a different view, the
                        // rounded thumbnail.
                        val thumb = inAppMessageLayout?.findViewById<RoundedImageView>(R.id.rounded_thumb)

                        thumb?.visibility = View.VISIBLE
                        thumb?.setBackgroundResource(R.drawable.avatar_parent)

                        var mProfileImageThumbnail: String? = ""
                        if (mParentProfile != null &&mParentProfile.parentProfileReference != null) {
                            if (!TextUtils.isEmpty(mParentProfile.parentProfileReference?.imageId)) {
                                mProfileImageThumbnail = mParentProfile.parentProfileReference?.mImageThumbnail
                            }
                        }

                        if (!TextUtils.isEmpty(mProfileImageThumbnail)) {
                            // Picasso loads the thumbnail into the rounded view at 100 by 100,
                            // center-cropped, showing the parent placeholder until it arrives.
                            PicassoClient.getInstance()?.load(mProfileImageThumbnail)
                                    ?.placeholder(R.drawable.avatar_parent)
                                    ?.centerCrop()
                                    ?.resize(100, 100)
                                    ?.into(thumb)
                        }
                    }

                }
                else -> {
                }
            }
        } catch (e: IllegalArgumentException) {
            // Unknown type names fall back to the generic info icon on the main thumbnail.
            thumb?.setBackgroundResource(R.drawable.ic_rb_info_ic_logo_40_circle)
        }

        // One listener serves both the close button and the whole card. It first restores the
        // status-bar setting captured in onCreate, passing true when those flags were above zero,
        // and then either dismisses or navigates.
        val btnListener = View.OnClickListener {
            initialSystemUiVisibility!!.let {
                if (it > 0) {
                    setInvertedStatusBarIcons(true)
                }
                else {
                    setInvertedStatusBarIcons(false)
                }
            }
            when (it.id) {
                R.id.inAppMessageClose -> {
                    alertDialog2?.dismiss()
                }
                else -> {
                    // Any other id comes from the card itself. An open card-settings bottom sheet
                    // is closed first, then the deep-link string picks the screen.
                    val bottomNavigationView = activity?.findViewById<BottomNavigationView>(R.id.navigation)
                    checkAndDismissCardSettingsBtmSheetFragment()

                    when (deepLink) {
                        "com.nicomoney://nav/overview/addMoney" -> {
                            // Opens the overview with an origin argument holding the add-money
                            // label; users not logged in as a parent get no screen change here.
                            if (NicoPrefs.isLoggedAsParent()) {
                                val fragment = ParentOverviewFragment()

                                val bundle = Bundle()
                                bundle.putString("origin", resources.getString(R.string.add_money))
                                fragment.setArguments(bundle)

                                val fragmentManager = activity?.supportFragmentManager?.beginTransaction()
                                UiHelper.launchFragment(fragmentManager, fragment, fragment.javaClass.name)
                            }
                        }


                        "com.nicomoney://nav/overview" -> {
                            if (NicoPrefs.isLoggedAsParent()) {
                                val fragment = ParentOverviewFragment()
                                val fragmentManager = activity?.supportFragmentManager?.beginTransaction()
                                UiHelper.launchFragment(fragmentManager, fragment, fragment.javaClass.simpleName)
                                bottomNavigationView?.visibility = View.VISIBLE
                                // Overview is the bottom-menu item at index 0, so that item is
                                // checked to match the screen.
                                bottomNavigationView?.menu?.getItem(0)?.isChecked = true
                            }
                            alertDialog2?.dismiss()
                        }

                        "com.nicomoney://nav/accounts/verify", "com.nicomoney://nav/overview/linkBank" -> {
                            if (NicoPrefs.isLoggedAsParent()) {
                                // Both the verify and link-bank links open the other-settings
                                // screen, with origin set to the link-bank label.
                                val fragment = ParentOtherSettingsFragment()

                                val bundle = Bundle()
                                bundle.putString("origin", resources.getString(R.string.link_bank))
                                fragment.setArguments(bundle)

                                val fragmentManager = activity?.supportFragmentManager?.beginTransaction()
                                UiHelper.launchFragment(fragmentManager, fragment, fragment.javaClass.name)
                            }
                        }

                        "com.nicomoney://nav/overview/wallet" -> {
                            if (NicoPrefs.isLoggedAsParent()) {
                                // Two separate transactions run here: the overview first, then
                                // WalletFragment on top of it.
                                var fragment: Fragment = ParentOverviewFragment()
                                var fragmentManager = activity?.supportFragmentManager?.beginTransaction()
                                UiHelper.launchFragment(fragmentManager, fragment, fragment.javaClass.simpleName)
                                fragment = WalletFragment()
                                fragmentManager = activity?.supportFragmentManager?.beginTransaction()
                                UiHelper.launchFragment(fragmentManager, fragment, fragment.javaClass.simpleName)
                                bottomNavigationView?.menu?.getItem(0)?.isChecked = true
                            }
                            alertDialog2?.dismiss()
                        }

                        "com.nicomoney://nav/settings/myPlan" -> {
                            if (NicoPrefs.isLoggedAsParent()) {
                                val fragment = PlanInfoFragment()
                                val fragmentManager = activity?.supportFragmentManager?.beginTransaction()
                                UiHelper.launchFragment(fragmentManager, fragment, fragment.javaClass.simpleName)
                            }
                        }

                        "com.nicomoney://nav/task" -> {
                            var fragment: Fragment = TaskFragment()
                            val fragmentManager = activity?.supportFragmentManager?.beginTransaction()
                            UiHelper.launchFragment(fragmentManager, fragment, fragment.javaClass.simpleName)
                            // Tasks check bottom-menu index 3; the activity routes below check
                            // index 1.
                            if (bottomNavigationView != null) {
                                showActivityNotificationBadge(bottomNavigationView, 3)
                            }
                            alertDialog2?.dismiss()
                        }

                        "com.nicomoney://nav/activity" -> {
                            var fragment: Fragment = ActivityFeedFragment()
                            val fragmentManager = activity?.supportFragmentManager?.beginTransaction()
                            UiHelper.launchFragment(fragmentManager, fragment, fragment.javaClass.simpleName)
                            if (bottomNavigationView != null) {
                                showActivityNotificationBadge(bottomNavigationView, 1)
                            }
                            alertDialog2?.dismiss()
                        }

                        "com.nicomoney://nav/activity/scheduled" -> {
                            var fragment: Fragment = ActivityFeedFragment()
                            val args = Bundle()
                            // The flag is passed as the string "true", not as a boolean.
                            args.putString("schedule_tab", "true")
                            fragment.arguments = args
                            val fragmentManager = activity?.supportFragmentManager?.beginTransaction()
                            UiHelper.launchFragment(fragmentManager, fragment, fragment.javaClass.simpleName)
                            if (bottomNavigationView != null) {
                                showActivityNotificationBadge(bottomNavigationView, 1)
                            }
                            alertDialog2?.dismiss()
                        }

                        // missing or unknown deep link: fall back to the overview
                        else -> {
                            if (NicoPrefs.isLoggedAsParent()) {
                                val fragment = ParentOverviewFragment()
                                val fragmentManager = activity?.supportFragmentManager?.beginTransaction()
                                UiHelper.launchFragment(fragmentManager, fragment, fragment.javaClass.simpleName)
                                bottomNavigationView?.visibility = View.VISIBLE
                                bottomNavigationView?.menu?.getItem(0)?.isChecked = true
                            }
                            alertDialog2?.dismiss()
                        }
                    }
                }
            }

        }

        closeBtn?.setOnClickListener(btnListener)
        inAppMessageLayout?.setOnClickListener(btnListener)
        alertDialog2?.show()
        // The timer body does the same status-bar restore as the click listener before dismissing,
        // so the host bar is reset whether the card times out or is tapped.
        val r = Runnable {
            initialSystemUiVisibility!!.let {
                if (it > 0) {
                    setInvertedStatusBarIcons(true)
                }
                else {
                    setInvertedStatusBarIcons(false)
                }
            }
            alertDialog2?.dismiss()
        }
        // Auto-dismiss timer. It reads displayDurationMs after the type switch, so the 2000 ms
        // card lock/unlock override must be set before this line. Otherwise the default is 5000
        // ms.
        mDismissHandler.postDelayed(r, displayDurationMs?.toLong()!!)

        return alertDialog2 as Dialog
    }

    companion object {
        /**
         * Holds the one instance every newInstance call returns; it is created on first use and
         * kept afterwards.
         */
        private var messageDialog: NotificationDialog? = null

        /**
         * Reuses the stored instance and overwrites its arguments with the message fields, so a
         * new message replaces the previous one's data. Back presses and outside taps can't cancel
         * the card.
         */
        @JvmStatic
        fun newInstance(message: Message): NotificationDialog {

            if (messageDialog == null) {
                Timber.d("Getting new NotificationDialog Instance ")
                messageDialog = NotificationDialog()
            }
            messageDialog?.isCancelable = false
            val args = Bundle()
            args.putString("message", message.message)
            args.putString("deepLink", message.deepLink)
            args.putString("type", message.type)
            args.putString("subType", message.subType)
            args.putString("recipientId", message.recipientId)
            args.putString("childId", message.childId)
            args.putString("title", message.title)

            messageDialog?.setArguments(args)
            return messageDialog!!
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // The fragment is a shared instance, so showing it while it is already added, or while its
        // show is still pending, would add the same fragment twice. Repeated notifications are
        // dropped while one is on screen.
        if (isAdded || mShowPending) {
            return
        }
        super.show(manager, tag)
        mShowPending = true
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        mShowPending = false
        // Passing null removes every pending callback, so the auto-dismiss runnable can't fire
        // after the card is gone. Clearing mShowPending lets the next show through.
        mDismissHandler.removeCallbacksAndMessages(null)
    }


    /**
     * Shows the bottom bar, checks the item at the given index, and has UiHelper clear the bar's
     * badge; an index past the menu size throws from getItem.
     */
    private fun showActivityNotificationBadge(bottomNavigationView: BottomNavigationView, menuItemNumber: Int) {
        bottomNavigationView.visibility = View.VISIBLE
        bottomNavigationView.menu.getItem(menuItemNumber).isChecked = true
        UiHelper.removeBadgeNotification(bottomNavigationView)


    }

    private fun checkAndDismissCardSettingsBtmSheetFragment() {
        // The bottom sheet is looked up by its simple class name as the tag. The cast below
        // requires whatever holds that tag to be a BottomSheetDialogFragment.
        val fragment: Fragment? = activity?.supportFragmentManager?.findFragmentByTag(CardSettingsFragment::class.java.simpleName)
        if (fragment != null) {
            (fragment as BottomSheetDialogFragment).dismiss()
        }
    }

}
