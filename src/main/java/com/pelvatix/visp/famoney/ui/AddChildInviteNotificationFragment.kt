/*
 * Shows a short result banner at the top of the screen. newInstance packs the title, message and
 * success flag into the arguments Bundle, and onCreateDialog reads them back to build an
 * AlertDialog from the notification layout, pinned to the top of its window. The icon, the close
 * button and a delayed timer all close that dialog. Each way of closing ends in onDismiss, which
 * passes the close on to the host activity when it implements KidInviteDialogDismissListener.
 */
package com.pelvatix.visp.famoney.ui

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.pelvatix.visp.famoney.R

/**
 * In-app notification at the top of the screen with the result of a kid invitation (or another
 * transfer to a kid that could not go through). It closes on its close button, on its icon or after
 * five seconds, and then tells the host activity through KidInviteDialogDismissListener.
 */
class AddChildInviteNotificationFragment : DialogFragment() {

    /**
     * Implemented by the host activity; an activity that does not implement it is simply not told.
     */
    interface KidInviteDialogDismissListener {
        fun kidInviteAlertDismissed()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without arguments the title and message are null and success falls back to false, so the
        // banner shows the alert icon.
        val title = arguments?.getString(NOTIFICATION_TITLE)
        val message = arguments?.getString(NOTIFICATION_MESSAGE)
        val success = arguments?.getBoolean(NOTIFICATION_SUCCESS) ?: false

        val activity = requireActivity()
        // Inflated with no parent because setView gives the view to the AlertDialog.
        val dialogView = activity.layoutInflater.inflate(R.layout.notification, null)
        val alertDialog = AlertDialog.Builder(activity, R.style.add_child_invite_notification)
                .setView(dialogView)
                .create()
        // Top gravity puts the window at the top edge, so it reads as a banner rather than a
        // centred dialog.
        alertDialog.window?.setGravity(Gravity.TOP)
        // Only the layout's own background shows.
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog.window?.attributes?.windowAnimations = R.style.dialog_animation

        val text = dialogView.findViewById<TextView>(R.id.inAppMessageText)
        val description = dialogView.findViewById<TextView>(R.id.inAppMessageText_desc)
        // Without a title the message takes the title's place.
        if (title.isNullOrEmpty()) {
            text.text = message
            description.visibility = View.GONE
        } else {
            text.text = title
            description.text = message
            description.visibility = View.VISIBLE
        }
        val icon = dialogView.findViewById<ImageView>(R.id.inAppMessageIcon)
        // A green check mark for success and an orange alert otherwise.
        icon.setImageDrawable(ContextCompat.getDrawable(activity,
                if (success) R.drawable.ic_rb_controllers_ic_checkmark_24_green else R.drawable.ic_rb_info_ic_alert_40_orange))
        // This banner never uses the layout's sub icon; the ?. lets the layout lack it.
        dialogView.findViewById<ImageView>(R.id.inAppMessageSubIcon)?.visibility = View.GONE

        // These dismiss the AlertDialog itself, and the DialogFragment still sees that close and
        // runs onDismiss below.
        icon.setOnClickListener { alertDialog.dismiss() }
        dialogView.findViewById<ImageView>(R.id.inAppMessageClose)?.setOnClickListener { alertDialog.dismiss() }

        alertDialog.setOnShowListener {
            // Set once the dialog shows, so the banner spans the full width while its height
            // follows its content.
            alertDialog.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // Handler() takes the main looper this runs on. isAdded skips the close when the fragment
        // is already gone, and dismissAllowingStateLoss does not throw when state was saved in the
        // meantime.
        Handler().postDelayed({ if (isAdded) dismissAllowingStateLoss() }, AUTO_DISMISS_DELAY)
        return alertDialog
    }

    /**
     * Runs however the notification closes, the timer included, so the host is told each time.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (activity as? KidInviteDialogDismissListener)?.kidInviteAlertDismissed()
    }

    companion object {
        private const val NOTIFICATION_TITLE = "notification_title"
        private const val NOTIFICATION_MESSAGE = "notification_message"
        private const val NOTIFICATION_SUCCESS = "notification_success"
        /**
         * Five seconds in milliseconds, the unit postDelayed takes.
         */
        private const val AUTO_DISMISS_DELAY = 5000L

        /**
         * Lets Java callers reach newInstance without going through Companion.
         */
        @JvmStatic
        fun newInstance(title: String, message: String, success: Boolean) =
                AddChildInviteNotificationFragment().apply {
                    // The framework restores the arguments Bundle when it recreates the fragment,
                    // so onCreateDialog finds the values again.
                    arguments = Bundle().apply {
                        putString(NOTIFICATION_TITLE, title)
                        putString(NOTIFICATION_MESSAGE, message)
                        putBoolean(NOTIFICATION_SUCCESS, success)
                    }
                }
    }
}
