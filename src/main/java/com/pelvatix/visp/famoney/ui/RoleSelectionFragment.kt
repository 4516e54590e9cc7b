/*
 * Shows the onboarding screen where the user picks the parent or child role and forwards each
 * choice to the host activity through RoleSelectionFragmentListener. onAttach rejects hosts that
 * do not implement the listener. Setup starts a timed analytics event, wires both role views,
 * configures the toolbar and queues a keyboard hide. The toolbar's right action and the back press
 * both clear stored user preferences, start the login flow and finish the activity. The toolbar
 * title is given focus and announced to accessibility services at setup and again on every resume.
 */
package com.pelvatix.visp.famoney.ui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.utils.setupForAccessibility

class RoleSelectionFragment : Fragment() {


    private var mListener: RoleSelectionFragmentListener? = null
    /**
     * Kept so the lifecycle callbacks below can look up views after onCreateView returns.
     */
    private var mView: View? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        childFragmentManager.setupForAccessibility()
    }

    override
    fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    )
            : View? {
        mView = inflater.inflate(R.layout.role_selection_fragment, container, false)
        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Opens a timed event; it is not closed in this class.
        AnalyticsHelper.trackOnBoardingTimedEvent("RoleSelection")
        val ivParent = mView?.findViewById<View?>(R.id.view_parent)
        val ivChild = mView?.findViewById<View?>(R.id.view_child)

        ivParent?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mListener?.onParentBtnClicked()
            }
        })
        ivChild?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                mListener?.onChildBtnClicked()
            }
        })
        setToolBar()
        // Posted rather than called directly so the keyboard is hidden after the current
        // main-thread work, once focus has settled.
        Handler().post(object : Runnable {
            override fun run() {
                hideSoftKeyboard()
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is RoleSelectionFragmentListener) {
            mListener = context
        } else {
            throw RuntimeException(
                context.toString() + " must implement RoleSelectionFragmentListener"
            )
        }
    }

    /**
     * Repeats the focus request made in setToolBar so the title is announced again when the user
     * returns to this screen.
     */
    override fun onResume() {
        super.onResume()
        val tvToolbarTitle = mView?.findViewById<TextView>(R.id.tv_toolbar_title)
        tvToolbarTitle?.requestFocus()
        tvToolbarTitle?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    private fun setToolBar() {
        val rightActionItem = mView?.findViewById<ImageView?>(R.id.toolbar_right_action_item)
        rightActionItem?.visibility = View.VISIBLE
        // Leaving onboarding this way resets the session, the same path as the back press.
        rightActionItem?.setOnClickListener {
            launchSignInFlow()
        }

        val tvToolbarTitle = mView?.findViewById<TextView?>(R.id.tv_toolbar_title)
        tvToolbarTitle?.visibility = View.VISIBLE
        tvToolbarTitle?.text = getString(R.string.str_who)

        val toolbarLeftActionItem = mView?.findViewById<ImageView?>(R.id.toolbar_left_action_item)
        // INVISIBLE rather than GONE keeps the left slot's space so the title stays in place.
        toolbarLeftActionItem?.visibility = View.INVISIBLE
        tvToolbarTitle?.requestFocus()
        tvToolbarTitle?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    fun onBackPressed(): Boolean {
        // Returning false leaves the back press to the caller when the fragment is hidden or has
        // no listener; both sides of the non-short-circuit or are always evaluated.
        if (isVisible.not() or (mListener == null)) {
            return false
        }
        launchSignInFlow()
        return true
    }

    private fun launchSignInFlow() {
        // Preferences are cleared before the login flow starts, so login begins with no stored
        // user.
        NicoPrefs.clearUserPreferences()
        UiHelper.launchLoginFlow()
        activity?.finish()
    }

    private fun hideSoftKeyboard() {
        val imm =
            activity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // A null window token is passed when nothing has focus.
        imm.hideSoftInputFromWindow(
            activity?.currentFocus?.windowToken,
            InputMethodManager.HIDE_NOT_ALWAYS
        )
    }

    companion object {
        @JvmStatic
        fun newInstance(): RoleSelectionFragment = RoleSelectionFragment()
    }

    /**
     * The host must implement this; onAttach throws otherwise.
     */
    interface RoleSelectionFragmentListener {
        fun onChildBtnClicked()
        fun onParentBtnClicked()
        fun onExitBtnClickedOnBoardingChecklist(state: Byte)
    }
}
