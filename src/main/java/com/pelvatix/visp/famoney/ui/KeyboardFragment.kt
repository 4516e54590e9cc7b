/*
 * Provides an on-screen numeric keypad for entering a money amount, shown as a fragment over a
 * LandingActivity whose host must implement TextClicked. Fragment arguments drive it: "origin"
 * names the opening screen and picks the toolbar title, bottom-navigation handling, upper limit
 * and done-callback flag; "amount" seeds the display; "display" marks edit-transaction mode. Key
 * presses go through onClick into setAmount or removeLastChar, which rewrite mTvReward's text
 * directly, so that TextView holds the only amount state. On done, validateReward parses the text,
 * checks limits, passes the float to the activity-scoped SendKeyboardDataViewModel, calls
 * onDoneButtonClicked and pops the back stack. onCreateView must run before onActivityCreated,
 * because the latter looks views up through mView.
 */
package com.pelvatix.visp.famoney.ui

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.ui.task.TaskCreateFragment
import com.pelvatix.visp.famoney.ui.task.TaskCreateHostFragment
import com.pelvatix.visp.famoney.ui.transfers.FundTransferHostFragment
import com.pelvatix.visp.famoney.ui.transfers.LoadWalletFragment
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.viewmodel.SendKeyboardDataViewModel

/**
 * The fragment is itself the listener for every digit, the dot, clear, the input row and the done
 * button, so a single onClick dispatches by view id.
 */
class KeyboardFragment : BaseFragment(), View.OnClickListener {

    /**
     * Holds the amount being typed as text; every edit reads and rewrites this view, and
     * validateReward parses it.
     */
    private var mTvReward: TextView? = null
    private var mTvDot: TextView? = null
    private var mLinearLayout: LinearLayout? = null
    private var mView: View? = null
    private var mKeyboardDataViewModel: SendKeyboardDataViewModel? = null
    private var mFlag: Boolean = false
    private var mTitle: TextView? = null
    /**
     * Set only in onActivityCreated, so it is still null while onCreateView runs; the close
     * listener and onBackPressed read it later.
     */
    private var mContext: FragmentActivity? = null
    private var mBottomNavigationView: BottomNavigationView? = null
    private var currentFragment: String? = null
    /**
     * Assigned in onAttach from the host context; only onDoneButtonClicked is called on it in this
     * class.
     */
    private var mCallback: TextClicked? = null
    /**
     * Loaded on the first rejected key and reused for later ones.
     */
    private var shakeAnim: Animation? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.keyboard_layout, container, false)
        mFlag = true
        // The checks run in order and the first match sets the title: edit mode, a task origin
        // with a preset amount, wallet loading, the task host, then parent versus child.
        if (arguments != null && arguments?.getString("display") != null
                && arguments?.getString("display").equals("Edit_Transaction_Keyboard", true)) {
            setToolBar("Edit Transaction", 2)
        } else if (arguments != null && arguments?.getString("amount") != null && TaskCreateFragment::class.java.simpleName == arguments?.getString("origin")) {
            setToolBar("", 1)
        } else if (arguments != null && LoadWalletFragment::class.java.simpleName == arguments?.getString("origin")) {
            setToolBar("", 1)
        } else if (arguments != null && TaskCreateHostFragment::class.java.simpleName == arguments?.getString("origin")) {
            setToolBar(getString(R.string.new_task_header), 2)
        } else if (NicoPrefs.isLoggedAsParent()) {
            // getBoolean defaults to true, so a parent whose arguments lack the key sees Send
            // money; with no arguments at all the call yields null and the title becomes Take
            // Back.
            val fromSendMoney = arguments?.getBoolean("isFromSendMoney", true)
            if (arguments != null && fromSendMoney == true) {
                setToolBar("Send money", 2)
            } else {
                setToolBar("Take Back", 2)
            }
        } else {
            setToolBar("Transfer", 2)
        }
        // Consume touches so they don't reach the views beneath the keyboard
        mView?.setOnTouchListener { v, event ->
            true
        }
        return mView
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (mLinearLayout != null) {
            mLinearLayout?.requestFocus()
        }
        // The navigation view is looked up again on every resume because mContext is only known
        // after onActivityCreated; it stays hidden while the keypad is visible.
        mBottomNavigationView = if (mContext != null) mContext?.findViewById(R.id.navigation) else null
        mBottomNavigationView?.visibility = View.GONE
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        mContext = activity
        // Scoped to the activity, so the screen that opened the keypad shares this ViewModel
        // instance and can read the value set in validateReward.
        mKeyboardDataViewModel = if (activity != null) ViewModelProviders.of(activity as FragmentActivity).get(
                SendKeyboardDataViewModel::class.java) else null
        mLinearLayout = mView?.findViewById(R.id.include_keyboard) as LinearLayout
        mView?.findViewById<Button>(R.id.keyboard_done)?.setOnClickListener(this)

        //for reward
        mTvReward = mView?.findViewById(R.id.et_dollar)

        // Seeds the display with a passed amount, otherwise with 0, which setAmount treats as a
        // placeholder to replace.
        if (arguments != null && arguments?.getString("amount") != null)
            mTvReward?.text = arguments?.getString("amount")
        else
            mTvReward?.text = "0"

        // With no origin the bottom navigation is left as it is; onResume, which runs after this,
        // sets the view with id navigation to GONE.
        when (arguments?.getString("origin")) {
            null -> {
            }
            LoadWalletFragment::class.java.simpleName -> {
                currentFragment = LoadWalletFragment::class.java.simpleName
                (activity as LandingActivity).hideBottomNavigation()
            }
            else -> {
                (activity as LandingActivity).showBottomNavigation()
            }
        }


        (mView?.findViewById(R.id.tvSymbolCurrency) as TextView).text = UiHelper.getCurrencySymbol()
        mView?.findViewById<TextView>(R.id.one)?.setOnClickListener(this)
        mView?.findViewById<TextView>(R.id.two)?.setOnClickListener(this)
        mView?.findViewById<TextView>(R.id.three)?.setOnClickListener(this)
        mView?.findViewById<TextView>(R.id.four)?.setOnClickListener(this)
        mView?.findViewById<TextView>(R.id.five)?.setOnClickListener(this)
        mView?.findViewById<TextView>(R.id.six)?.setOnClickListener(this)
        mView?.findViewById<TextView>(R.id.seven)?.setOnClickListener(this)
        mView?.findViewById<TextView>(R.id.eight)?.setOnClickListener(this)
        mView?.findViewById<TextView>(R.id.nine)?.setOnClickListener(this)
        mView?.findViewById<TextView>(R.id.zero)?.setOnClickListener(this)
        mView?.findViewById<ImageView>(R.id.clear)?.setOnClickListener(this)
        mTvDot = mView?.findViewById(R.id.dot)
        mTvDot?.setOnClickListener(this)
        mView?.findViewById<View>(R.id.llInput)?.setOnClickListener(this)
    }

    /**
     * Shakes the input row to signal a rejected key instead of showing a message.
     */
    private fun animateInputArea() {
        if (shakeAnim == null) {
            shakeAnim = AnimationUtils.loadAnimation(activity, R.anim.shake)
        }
        mView?.findViewById<View>(R.id.llInput)?.startAnimation(shakeAnim)
    }

    /**
     * Type 1 ignores title and derives the text from the arguments; any other type shows title as
     * given. Example: type 1 with origin TaskCreateFragment and a task argument shows the
     * task-details string, without one the new-task header.
     */
    private fun setToolBar(title: String, type: Int) {
        val mToolbar = mView?.findViewById<View>(R.id.edit_transfer_header) as Toolbar?
        mTitle = mToolbar?.findViewById(R.id.toolbar_center_action_item)
        if (type == 1 && TaskCreateFragment::class.java.simpleName == arguments?.getString("origin")) {
            if (arguments != null && arguments?.getSerializable("task") != null)
                mTitle?.text = getString(R.string.task_details)
            else
                mTitle?.text = getString(R.string.new_task_header)
        } else if (type == 1) {
            mTitle?.text = getString(R.string.load_wallet_header)

        } else {
            mTitle?.text = title
        }
        mToolbar?.findViewById<ImageView>(R.id.toolbar_left_action_item)?.visibility = View.INVISIBLE
        val closeAction = mToolbar?.findViewById<ImageView>(R.id.toolbar_right_action_item)
        closeAction?.visibility = View.VISIBLE
        // Runs long after onCreateView, so it re-reads mContext and the navigation view at click
        // time rather than capturing them when the listener is set.
        closeAction?.setOnClickListener {
            mBottomNavigationView = if (mContext != null) mContext?.findViewById(R.id.navigation) else null
            val origin = arguments?.getString("origin")
            if (origin == TaskCreateHostFragment::class.java.simpleName || origin == TaskCreateFragment::class.java.simpleName) {
                val profile = NicoPrefs.getCurrentLoggedInParentProfile()
                // With exactly one child the back stack is popped here and again at the end of the
                // listener, so two entries are removed.
                if (profile.children != null && profile.children?.size == 1) {
                    mContext?.supportFragmentManager?.popBackStackImmediate()
                    mBottomNavigationView?.visibility = View.VISIBLE
                } else {
                    mBottomNavigationView?.visibility = View.GONE
                }
            } else if (origin == LoadWalletFragment::class.java.simpleName) {
                mBottomNavigationView?.visibility = View.GONE
            } else {
                // The bottom bar is shown again only when a FundTransferHostFragment is still
                // registered under its class-name tag.
                val fragment = mContext?.supportFragmentManager?.findFragmentByTag(FundTransferHostFragment::class.java.simpleName) as FundTransferHostFragment?
                if (fragment != null) {
                    mBottomNavigationView?.visibility = View.VISIBLE
                } else {
                    mBottomNavigationView?.visibility = View.GONE
                }
            }
            activity?.supportFragmentManager?.popBackStackImmediate()
        }
    }


    override fun onClick(view: View) {
        when (view.id) {

            // matches needs the whole text to fit the pattern, so 12.34 and .50 are blocked but
            // 12.3 is not; with the three-digit rule the longest entry looks like 999.99.
            R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine, R.id.zero -> {
                // Block input once two decimals are entered, or three whole digits without a dot
                if (mTvReward?.text.toString().matches(
                                Regex("^[0-9]*\\.[0-9]{2}")) || (!(mTvReward?.text.toString().contains(".")) && mTvReward?.text?.length == 3)) {
                    animateInputArea()
                    return
                }
                // The key's own label supplies the digit, trimmed of spaces and control
                // characters.
                setAmount((view as TextView).text.toString().trim { it <= ' ' })
            }


            R.id.dot -> {
                // Only one dot is allowed; a second press is ignored without feedback.
                if ((mTvReward?.text.toString().contains("."))) {
                    return
                } else {
                    setAmount(mTvDot?.text.toString().trim { it <= ' ' })
                }
            }


            R.id.clear -> {
                if (mTvReward != null) {
                    // Deleting the last character leaves 0 rather than an empty display, for
                    // example 7 becomes 0 and 7.5 becomes 7.
                    mTvReward?.text = removeLastChar(mTvReward?.text.toString())
                }
            }
            // Tapping the input row submits just like the done button.
            R.id.llInput, R.id.keyboard_done -> {
                validateReward()
            }

            else -> {
            }
        }
    }


    /**
     * Empty text or text exactly 00 shows a toast and keeps the keypad open. Origins other than
     * the transfer host, wallet and task screens skip the limit check entirely.
     */
    private fun validateReward() {
        val fragmentName = arguments?.getString("origin") ?: ""
        if (!TextUtils.isEmpty(mTvReward?.text.toString().trim { it <= ' ' })) {
            if (!mTvReward?.text.toString().trim { it <= ' ' }
                            .equals("00", ignoreCase = true)) {
                val strVal = mTvReward?.text.toString().trim { it <= ' ' }
                // A lone dot is neither submitted nor reported; the keypad simply stays open.
                if (strVal.startsWith(".") && strVal.length == 1) {
                    return
                }
                // Transfer-host and wallet origins share SEND_MONEY_UPPER_LIMIT, task origins use
                // TASK_UPPER_LIMIT; both toasts reuse the same message string with the limit
                // filled in.
                if ((fragmentName == FundTransferHostFragment::class.java.simpleName && strVal.toFloat() > Commons.SEND_MONEY_UPPER_LIMIT)
                        || (fragmentName == LoadWalletFragment::class.java.simpleName && strVal.toFloat() > Commons.SEND_MONEY_UPPER_LIMIT)) {
                    Commons.showToast(mContext, resources.getString(R.string.send_money_alert, Commons.SEND_MONEY_UPPER_LIMIT.toString()))
                    return
                } else if ((fragmentName == TaskCreateFragment::class.java.simpleName || fragmentName == TaskCreateHostFragment::class.java.simpleName) && strVal.toFloat() > Commons.TASK_UPPER_LIMIT) {
                    Commons.showToast(mContext, resources.getString(R.string.send_money_alert, Commons.TASK_UPPER_LIMIT.toString()))
                    return
                }
                if (strVal.startsWith(".") && strVal.length == 1) {
                    mKeyboardDataViewModel?.setKeyValue(0f)
                } else {
                    // Text such as 0. or 5. parses to 0.0 and 5.0, since Float parsing accepts a
                    // trailing dot.
                    mKeyboardDataViewModel?.setKeyValue(strVal.toFloat())
                }
                // The flag passed to onDoneButtonClicked is true for edit mode, wallet loading and
                // both task origins, and false for any other origin, including none.
                if (arguments?.getString("display") != null && arguments?.getString("display").equals("Edit_Transaction_Keyboard", true)) {
                    mCallback?.onDoneButtonClicked(true)
                } else if (arguments?.getString("origin").equals(LoadWalletFragment::class.java.simpleName, true)) {
                    mCallback?.onDoneButtonClicked(true)
                } else {
                    when {
                        arguments?.getString("origin").equals(TaskCreateHostFragment::class.java.simpleName, true) -> mCallback?.onDoneButtonClicked(true)
                        arguments?.getString("origin").equals(TaskCreateFragment::class.java.simpleName, true) -> mCallback?.onDoneButtonClicked(true)
                        else -> mCallback?.onDoneButtonClicked(false)
                     }
                }
                // setKeyValue and the callback are both called before the keypad removes itself
                // from the back stack.
                activity?.supportFragmentManager?.popBackStackImmediate()
            } else {
                Commons.showToast(activity, "Please enter reward amount")
            }
        } else {
            Commons.showToast(activity, "Please enter reward amount")
        }
    }

    /**
     * A display of exactly 0 is replaced rather than appended to: pressing 7 gives 7, while
     * pressing 0 or the dot gives 0 followed by a dot. Any other display gets the key appended, so
     * 12 then 5 gives 125.
     */
    private fun setAmount(number: String) {
        if (mTvReward?.text.toString().trim { it <= ' ' }.equals("0", ignoreCase = true)) {
            mTvReward?.text = ""
            if (number.equals("0", ignoreCase = true) || number.equals(".", ignoreCase = true)) {
                mTvReward?.text = "0."
            } else {
                mTvReward?.text = number
            }
        } else {
            mTvReward?.text = (mTvReward?.text.toString().trim { it <= ' ' } + number)
        }
    }

    /**
     * Null or empty input is returned unchanged; a single character becomes 0, the placeholder
     * setAmount expects.
     */
    fun removeLastChar(strVal: String?): String? {
        var str = strVal
        if (str != null && str.isNotEmpty()) {
            str = str.substring(0, str.length - 1)
            if (str.isEmpty()) str = "0"
        }
        return str
    }

    /**
     * The host activity implements this; onAttach enforces it with a cast.
     */
    interface TextClicked {
        fun sendText(text: String, originFrag: String)
        fun onDoneButtonClicked(isEditTransaction: Boolean?)
    }

    /**
     * A host that does not implement TextClicked makes attach fail with a ClassCastException
     * carrying the context's string form.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            mCallback = context as TextClicked
        } catch (e: ClassCastException) {
            throw ClassCastException(context .toString() + " must implement TaskIdeaFragmentListener")
        }

    }

    /**
     * Hides the bottom navigation after the base sheet animation runs.
     */
    override fun animateSheet() {
        super.animateSheet()
        (activity as LandingActivity).hideBottomNavigation()
    }

    /**
     * Returns true on the paths that popped the back stack or, for a parent, forwarded to
     * FundTransferHostFragment; the other paths return false. The origin picks the branch as in
     * the close listener.
     */
    override fun onBackPressed(): Boolean {
        val attachedFragmentManager = fragmentManager
        val origin = arguments?.getString("origin")
        if (TaskCreateFragment::class.java.simpleName == origin
                || TaskCreateHostFragment::class.java.simpleName == origin) {
            val profile = NicoPrefs.getCurrentLoggedInParentProfile()
            // The single-child case pops twice, matching the close button.
            if (profile.children != null && profile.children?.size == 1) {
                mContext?.supportFragmentManager?.popBackStackImmediate()
                (mContext as LandingActivity).showBottomNavigation()
            } else {
                (mContext as LandingActivity).hideBottomNavigation()
            }
            mContext?.supportFragmentManager?.popBackStackImmediate()
            return true
        } else if (LoadWalletFragment::class.java.simpleName == origin) {
            // When the fragment manager or the activity is null nothing is popped, the bottom bar
            // is shown and false is returned.
            if (attachedFragmentManager != null) {
                if (activity != null) {
                    activity?.supportFragmentManager?.popBackStackImmediate()
                    (mContext as LandingActivity).hideBottomNavigation()
                    return true
                } else {
                    (mContext as LandingActivity).showBottomNavigation()
                }
            } else {
                (mContext as LandingActivity).showBottomNavigation()
            }
            return false
        } else {
            val fundTransferHost = mContext?.supportFragmentManager?.findFragmentByTag(FundTransferHostFragment::class.java.simpleName) as FundTransferHostFragment?
            if (NicoPrefs.isLoggedAsParent()) {
                if (attachedFragmentManager != null) {
                    fundTransferHost?.manageBottomNavigation()
                } else {
                    fundTransferHost?.onBackPressed()
                    return true
                }
            } else {
                // For a child user the result is false on both paths, even after forwarding to the
                // host.
                if (attachedFragmentManager != null) {
                    (mContext as LandingActivity).showBottomNavigation()
                } else {
                    fundTransferHost?.onBackPressed()
                }
            }
            return false
        }
    }
}
