/*
 * Shows a short-lived in-app notification as a banner dialog pinned to the top of the screen. A
 * caller creates the fragment through newInstance, which stores a type byte, title and description
 * in the arguments bundle. onCreateDialog reads these back, inflates the notification layout and
 * fills in the text. It then picks the icon and description visibility from the type. The banner
 * closes when the icon or close button is tapped, or after a timed delay.
 */
package com.pelvatix.visp.famoney.ui.task

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.setVisible

class TaskNotificationFragment : DialogFragment() {
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Custom Alert Dialog
        val type = arguments?.getByte(NOTIFICATION_TYPE)
        val title = arguments?.getString(NOTIFICATION_TITLE)
        val description = arguments?.getString(NOTIFICATION_DESCRIPTION)

        // The builder, the inflater and the dialog all exist only while the fragment has an
        // activity, so every later step depends on that.
        val alertDialogBuilder = activity?.let { AlertDialog.Builder(it, R.style.add_child_invite_notification) }
        val inflater = activity?.layoutInflater
        val dialogView = inflater?.inflate(R.layout.notification, null)
        alertDialogBuilder?.setView(dialogView)
        val inAppMessage = dialogView?.findViewById<TextView>(R.id.inAppMessageText)
        inAppMessage?.text = title
        val inAppMessage_desc = dialogView?.findViewById<TextView>(R.id.inAppMessageText_desc)
        inAppMessage_desc?.text = description
        val alertDialog = alertDialogBuilder?.create()
        // Top gravity and a transparent window background keep the dialog from being centered.
        // Only the inflated layout's own drawing shows, as a banner.
        alertDialog?.window?.setGravity(Gravity.TOP)
        alertDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        alertDialog?.window?.attributes?.windowAnimations = R.style.dialog_animation
        var icon = dialogView?.findViewById<ImageView>(R.id.inAppMessageIcon)
        val subIcon = dialogView?.findViewById<ImageView>(R.id.inAppMessageSubIcon)
        var notification_ll = dialogView?.findViewById<LinearLayout>(R.id.notification_ll)
        // Push the notification below the status bar
        ViewCompat.setOnApplyWindowInsetsListener(dialogView!!) { _, insets ->
            val systemWindowInset = insets.systemWindowInsetTop
            // This runs each time insets are dispatched. The top system inset becomes
            // notification_ll's top margin, pushing the banner below the status bar. The cast
            // requires notification_ll's parent to be a CoordinatorLayout.
            val params = notification_ll?.layoutParams as CoordinatorLayout.LayoutParams
            params.setMargins(0, systemWindowInset, 0, 0)
            notification_ll!!.layoutParams = params
            // The insets are returned unchanged, so child views still receive them.
            insets
        }
        // Each type from 0 to 6 chooses an icon. Only type 0 reveals the sub-icon. Types 0 and 6
        // show the description and the rest hide it. A null type, or any other value, matches no
        // branch and keeps the layout's defaults.
        when (type) {
            0.toByte() -> {
                icon?.setImageDrawable(resources.getDrawable(R.drawable.ic_rb_nav_ic_chores_40_blue_filled))
                subIcon?.visibility = View.VISIBLE
                subIcon?.setImageDrawable(resources.getDrawable(R.drawable.ic_rb_badges_ic_reject_badge_24_neutral_1))
                inAppMessage_desc?.visibility = View.VISIBLE
            }
            1.toByte() -> {
                icon?.setImageDrawable(resources.getDrawable(R.drawable.ic_rb_controllers_ic_checkmark_24_green))
                inAppMessage_desc?.visibility = View.GONE
            }

            2.toByte() -> {
                icon?.setImageDrawable(resources.getDrawable(R.drawable.ic_rb_nav_ic_chores_40_blue_filled))
                inAppMessage_desc?.visibility = View.GONE
            }

            3.toByte() -> {
                icon?.setImageDrawable(resources.getDrawable(R.drawable.ic_rb_controllers_ic_checkmark_24_green))
                inAppMessage_desc?.visibility = View.GONE
            }

            4.toByte() -> {
                icon?.setImageDrawable(resources.getDrawable(R.drawable.ic_rb_controllers_ic_checkmark_24_green))
                inAppMessage_desc?.visibility = View.GONE
            }

            5.toByte() -> {
                icon?.setImageDrawable(
                    ContextCompat.getDrawable(
                        icon!!.context,
                        R.drawable.ic_rb_info_ic_scheduled_40_blue_filled
                    )
                )
                inAppMessage_desc?.visibility = View.GONE
            }
            6.toByte() -> {
                icon?.setImageDrawable(ContextCompat.getDrawable(icon!!.context, R.drawable.ic_rb_info_ic_alert_40_orange))
                inAppMessage_desc?.setVisible()
            }
        }

        icon?.setOnClickListener {
            alertDialog?.dismiss()
        }
        // dialogView is known to be non-null here because of the earlier `!!`, so no safe call is
        // needed.
        val close = dialogView.findViewById<ImageView>(R.id.inAppMessageClose)
        close?.setOnClickListener {
            alertDialog?.dismiss()
        }
        alertDialog?.show()
        // The window is sized after show(), making the banner full width with its height following
        // the content.
        alertDialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // A Handler built with no arguments posts to the current thread's looper, which is the
        // main thread when onCreateDialog runs.
        val handler = Handler()
        // Dismiss automatically after five seconds
        handler.postDelayed(
            {
                alertDialog?.dismiss()
            },
            Commons.IN_APP_MESSAGE_DURATION.toLong()
        )
        return alertDialog!!
    }

    companion object {

        /**
         * newInstance and onCreateDialog share these keys, so changing one side breaks the lookup.
         */
        private const val NOTIFICATION_TYPE = "notification_type"
        private const val NOTIFICATION_TITLE = "notification_title"
        private const val NOTIFICATION_DESCRIPTION = "notification_desc"

        /**
         * The values go into the arguments bundle rather than fields, so the fragment still has
         * them after it is recreated.
         */
        @JvmStatic
        fun newInstance(notificationType: Byte, title: String, description: String) =
            TaskNotificationFragment().apply {
                arguments = Bundle().apply {
                    putByte(NOTIFICATION_TYPE, notificationType)
                    putString(NOTIFICATION_TITLE, title)
                    putString(NOTIFICATION_DESCRIPTION, description)
                }
            }
    }
}
