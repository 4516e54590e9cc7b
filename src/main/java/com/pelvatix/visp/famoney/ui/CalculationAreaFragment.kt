package com.pelvatix.visp.famoney.ui

import android.app.AlertDialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.model.FundTransferMode
import com.pelvatix.visp.famoney.model.TaskCreation
import com.pelvatix.visp.famoney.ui.task.TaskCreateFragment
import com.pelvatix.visp.famoney.ui.task.TaskCreateHostFragment
import com.pelvatix.visp.famoney.ui.transfers.FundTransferHostFragment
import com.pelvatix.visp.famoney.ui.transfers.LoadWalletFragment
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.HelperFunctions
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.utils.changeFont
import com.pelvatix.visp.famoney.utils.getViewModelProvider
import com.pelvatix.visp.famoney.utils.toDp
import com.pelvatix.visp.famoney.utils.toPx
import com.pelvatix.visp.famoney.viewmodel.KeyboardEventsViewModel
import com.pelvatix.visp.famoney.viewmodel.SendKeyboardDataViewModel
import kotlin.math.roundToInt
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import timber.log.Timber

/**
 * The host context must implement CalculationAreaFragmentListener or onAttach throws; the plus and
 * minus buttons use their own anonymous click listeners rather than this class's onClick.
 */
class CalculationAreaFragment : Fragment(), View.OnClickListener {

    /**
     * Assigned in onCreate, so reading it earlier throws UninitializedPropertyAccessException;
     * measureNewScreenSize writes toastPosition here and showErrorToast reads it back.
     */
    lateinit var keyboardEventsViewModel: KeyboardEventsViewModel

    /**
     * Set to the hosting activity in onActivityCreated and used for fragment-manager lookups, the
     * alert dialog and hiding the keyboard; every use is null-safe, so those calls do nothing
     * before that point.
     */
    private var mContext: FragmentActivity? = null
    /**
     * Taken from the activity's ViewModelProviders, so other fragments in the same activity see
     * the same keyValue and formatted string.
     */
    private var mKeyboardDataViewModel: SendKeyboardDataViewModel? = null

    /**
     * The string "0" acts as the marker for "no amount given" in onActivityCreated; the
     * TRANSFER_AMOUNT argument, setDollarValue and every value the observer receives replace it.
     */
    private var mDollarInitVal: String? = "0"
    private var mFragmentHeight: Int = 0

    private var mListener: CalculationAreaFragmentListener? = null
    /**
     * Despite the name this is the EditText; onCreateView assigns it except for a deactivated
     * parent, and showBouncingAnimation looks it up again, so every access is null-safe.
     */
    private var mTvDollar: EditText? = null
    private var mView: View? = null
    /**
     * Created once by showToastCustom and reused for later messages; onDetach cancels it.
     */
    var toast: Toast? = null
    /**
     * Simple class name of the screen hosting this area, compared against class simpleNames
     * throughout to choose limits, messages and which fragment receives the value.
     */
    private var mOriginFragment: String? = null
    /**
     * Underlined help link that shows an alert; onActivityCreated makes it visible only for a
     * parent on LoadWalletFragment without a passed amount.
     */
    private var mTextPopUp: TextView? = null

    /**
     * When an argument sets this to false, onCreateView removes the inflated root's background.
     */
    private var isBGColorRequired = true

    /**
     * First access dereferences mView!!, so it must not happen before onCreateView; caching the
     * observer lets onDestroyView and onDetach remove the listener from the same observer it was
     * added to.
     */
    private val kidViewTreeObserver: ViewTreeObserver by lazy {
        mView!!.rootView.viewTreeObserver
    }
    /**
     * Lazy so that the add in onActivityCreated and the removes use one listener instance; a fresh
     * lambda would not match and would never be removed.
     */
    private val onKidGlobalLayoutListener : ViewTreeObserver.OnGlobalLayoutListener by lazy {
        ViewTreeObserver.OnGlobalLayoutListener { measureNewScreenSize() }
    }

    /**
     * First is the upper bound and second the lower bound. The pair is computed on first access
     * and cached, so mOriginFragment must already be set by onCreate, and a later change of login
     * role is not seen. For example a parent coming from FundTransferHostFragment gets (1500,
     * 0.01f), any other parent origin except LoadWalletFragment gets (250, 0.01f), and a
     * non-parent always gets the MOVE_MONEY constants.
     */
    private val limits: Pair<Int, Float> by lazy {
        if (NicoPrefs.isLoggedAsParent()) {
            when (mOriginFragment) {
                FundTransferHostFragment::class.java.simpleName -> Pair(1500, 0.01f)
                LoadWalletFragment::class.java.simpleName -> Pair(Commons.SEND_MONEY_UPPER_LIMIT, Commons.SEND_MONEY_LOWER_LIMIT)
                else -> Pair(250, 0.01f)
            }
        } else {
            Pair(Commons.MOVE_MONEY_UPPER_LIMIT, Commons.MOVE_MONEY_LOWER_LIMIT)
        }
    }

    /**
     * First is the message for amounts above limits.first, formatted with that limit; second is
     * the below-minimum message, formatted with the rounded lower limit. A null second means
     * showErrorToast shows nothing for too-low amounts. The TaskCreateHostFragment branch gives
     * the same pair as the else branch.
     */
    private val errorStringResource: Pair<Int, Int?> by lazy {
        if (NicoPrefs.isLoggedAsParent()) {
            when (mOriginFragment) {
                FundTransferHostFragment::class.java.simpleName -> Pair(R.string.add_money_alert, R.string.add_money_alert_lower)
                LoadWalletFragment::class.java.simpleName -> Pair(R.string.send_money_alert, R.string.add_money_alert_lower)
                TaskCreateHostFragment::class.java.simpleName -> Pair(R.string.transfer_money_alert, null)
                else -> Pair(R.string.transfer_money_alert, null)
            }
        } else {
            Pair(R.string.move_money_alert, null)
        }
    }

    /**
     * Default amount a parent sees on LoadWalletFragment when no amount was passed; it is also the
     * third argument to every formatMoneyValue call.
     */
    private val LOAD_WALLET_INITIAL_VALUE = 30.0f

    /**
     * Attached in onResume and removed in onPause, so the setText calls made during onCreateView
     * and onActivityCreated do not pass through it; onTextChanged detaches it around its own
     * setText to avoid re-entry.
     */
    private val textWatcher = object : TextWatcher {

        // Last text seen before an edit whose numeric value was within the upper limit;
        // afterTextChanged restores it when new input is rejected.
        var oldValue = ""
        // Set when the text ends with "." and cleared when the text lacks the currency symbol; it
        // is passed to formatMoneyValue.
        var isUserAddingDecimal = false
        // Set just before afterTextChanged calls setText to restore oldValue; the nested
        // afterTextChanged triggered by that setText sees it, clears it and returns instead of
        // checking the restored text again.
        var ignore = false

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            mTvDollar?.text?.let { mTvDollar?.setSelection(it.length) }

            // Strips the currency symbol before parsing, and anything non-numeric counts as 0.0;
            // "$12.5" gives 12.5 and "$" gives 0.0.
            val dollarVal: Double = if (s.contains(UiHelper.getCurrencySymbol())) {
                s.toString().replace(UiHelper.getCurrencySymbol(), "").toDoubleOrNull() ?: 0.0
            } else {
                s.toString().toDoubleOrNull() ?: 0.0
            }

            // Only in-range text is remembered. With an upper limit of 250, typing 9 after "$249"
            // stores "$249" here, and afterTextChanged later puts "$249" back when "$2499" is
            // rejected.
            if (dollarVal.toFloat() <= limits.first) {

                oldValue = s.toString()
            }
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // Parses the field's current text rather than s; when parsing fails the value reported
            // below is 0.0.
            val editValue = (mTvDollar?.text).toString()
            val dollarVal = editValue.replace(UiHelper.getCurrencySymbol(), "")
            var dollarFloatVal = 0.0
            try {
                dollarFloatVal = dollarVal.toDouble()
            } catch (e: NumberFormatException) {
                Timber.d("Could not convert dollar value !")
            }

            if (mListener != null) {
                if (mListener != null) {
                    // Reports with isButtonActive true whatever the value; showBouncingAnimation
                    // sends the range-checked flag.
                    mListener?.calculationAreaDollarValue(dollarFloatVal, true, mOriginFragment)
                }
            }
            // Task-creation fragments are found in the activity's fragment manager by their class
            // simple name used as a tag; if none is found the value is not forwarded.
            if (mOriginFragment == TaskCreateFragment::class.java.simpleName) {
                val taskCreateFragment = mContext?.supportFragmentManager?.findFragmentByTag(TaskCreateFragment::class.java.simpleName) as TaskCreateFragment?
                taskCreateFragment?.calculationDollarValue(dollarFloatVal)
            } else if (mOriginFragment == TaskCreateHostFragment::class.java.simpleName) {
                val taskCreateHostFragment = mContext?.supportFragmentManager?.findFragmentByTag(TaskCreateHostFragment::class.java.simpleName) as TaskCreateHostFragment?
                taskCreateHostFragment?.calculationDollarValue(dollarFloatVal)
            }

            mTvDollar?.text?.let { mTvDollar?.setSelection(it.length) }
            if (s.endsWith(".")) {
                isUserAddingDecimal = true
            }
            if (!s.contains((UiHelper.getCurrencySymbol()))) {
                isUserAddingDecimal = false
            }

            // Without removing the watcher, this setText would call onTextChanged again and keep
            // reformatting recursively.
            mTvDollar?.removeTextChangedListener(this)
            val formattedMoneyVal = HelperFunctions().formatMoneyValue(dollarVal ,
                s, LOAD_WALLET_INITIAL_VALUE, isUserAddingDecimal)
            mTvDollar?.setText(formattedMoneyVal)
            mKeyboardDataViewModel?.setKeyValueFormatted(formattedMoneyVal) // Add Formatted string for use as needed.
            mTvDollar?.addTextChangedListener(this)

            // The task screens re-measure only above the upper limit. The second branch catches
            // any origin whose value is below limits.second, so an empty "$" field (0.0 < 0.01)
            // re-measures whatever the origin. FundTransferHostFragment and LoadWalletFragment
            // also re-measure above their upper limit.
            if (((mOriginFragment != null) && (mOriginFragment == TaskCreateHostFragment::class.java.simpleName)
                            && (dollarFloatVal.toFloat() > limits.first)) ||
                    ((mOriginFragment == TaskCreateFragment::class.java.simpleName)
                            && (dollarFloatVal.toFloat() > limits.first))) {
                measureIfOldValueChanged(dollarFloatVal)

            } else if (((mOriginFragment == FundTransferHostFragment::class.java.simpleName)
                            && (dollarFloatVal.toFloat() > limits.first)) || (dollarFloatVal.toFloat() < limits.second)) {
                measureIfOldValueChanged(dollarFloatVal)
            // LOAD WALLET ONLY
            } else if ((mOriginFragment == LoadWalletFragment::class.java.simpleName &&
                            dollarFloatVal.toFloat() > limits.first)
                        || (dollarFloatVal.toFloat() < limits.second)) {
                measureIfOldValueChanged(dollarFloatVal)
            }
        }

        // Re-measures only when a previous value exists and differs from the new one
        private fun measureIfOldValueChanged(dollarFloatVal: Double) {
            // oldValue may still carry the currency symbol, in which case parsing fails and 0.0 is
            // compared. The new value is rounded up first, so oldValue "12" against 11.5 (ceil 12)
            // triggers no re-measure.
            if (oldValue.trim().isNotEmpty()) {
                var oldDollarVal = 0.0
                try {
                    oldDollarVal = oldValue.toDouble()
                } catch (e: NumberFormatException) {
                    Timber.d("Could not convert dollar value !")
                }
                if (oldDollarVal != Math.ceil(dollarFloatVal)) {
                    measureNewScreenSize()
                }
            }
        }

        // Runs after onTextChanged has already reformatted the text, and applies the length,
        // decimal-place and upper-limit checks.
        override fun afterTextChanged(s: Editable) {
            val dollarVal = s.toString()

            mTvDollar?.text?.let { mTvDollar?.setSelection(it.length) }

            if (ignore) {
                ignore = false
                return
            }

            // bounce animation -----
            var symbol = UiHelper.getCurrencySymbol()
            val dollarValWithoutSymbol = dollarVal.replace(symbol, "")

            // Skips empty text, a bare symbol and text ending in ".", so a decimal the user is
            // still typing is not checked yet.
            if ((dollarVal.isNotEmpty()) && (dollarValWithoutSymbol.isNotEmpty()) && (!dollarVal.last().equals('.',ignoreCase = true))) {

                // Too long means more than 7 characters when a decimal point is present, otherwise
                // more than 4: "12345" fails, while "1234.56" (7 characters) passes.
                val maxMinLimit: Boolean = if (dollarValWithoutSymbol.contains(".")) {
                    dollarValWithoutSymbol.length > 7
                } else {
                    dollarValWithoutSymbol.length > 4
                }

                // Over-long text or more than two decimals, such as "12.345", is replaced by
                // oldValue with the symbol added if missing; ignore stops the nested callback from
                // checking it again.
                if ((dollarValWithoutSymbol.isNotEmpty() && maxMinLimit) || (dollarValWithoutSymbol.contains(".") && dollarValWithoutSymbol.substringAfter(".").length > 2)) {
                    ignore = true
                    symbol = UiHelper.getCurrencySymbol()
                    val replacementVal = if (oldValue.contains(symbol)) oldValue else
                        UiHelper.getCurrencySymbol() + oldValue
                    mTvDollar?.setText(replacementVal)
                }
                // Within length and the upper limit, the field only shakes for values below the
                // lower limit, and not when the text is "0.0" or oldValue is "$0".
                if (!maxMinLimit && !(dollarValWithoutSymbol.toFloat() > limits.first)) {
                    if ((dollarValWithoutSymbol.toFloat() < limits.second) &&
                            (dollarValWithoutSymbol != "0.0") && (oldValue != "$0")) {
                        showBouncingAnimation()
                    }
                } else {
                    // Re-measuring before the toast makes showErrorToast read an offset that
                    // matches the current keyboard state; text over the upper limit is then rolled
                    // back to oldValue.
                    measureNewScreenSize()
                    showBouncingAnimation()
                    showErrorToast(dollarValWithoutSymbol.toDouble())

                    // check the new value
                    if (dollarValWithoutSymbol.toFloat() > limits.first) {
                        ignore = true
                        symbol = UiHelper.getCurrencySymbol()
                        val oldVal = if (oldValue.contains(symbol)) oldValue else
                            UiHelper.getCurrencySymbol() + oldValue
                        mTvDollar?.setText(oldVal)
                    }
                }
            }
        }
    }

    /**
     * Each overload sets a different subset of arguments, and onCreate keeps its defaults for
     * missing keys: mDollarInitVal stays "0" and isBGColorRequired stays true.
     */
    companion object {
        private const val ORG_FRAGMENT_TAG = "originating_fragment"
        private const val FRAGMENT_HEIGHT = "fragment_height"
        private const val TRANSFER_AMOUNT = "transfer_amount"

        /**
         * Use this factory method to create a new instance of this fragment.
         * @param originatingFragment the code for originating fragment
         */
        @JvmStatic
        fun newInstance(originatingFragment: String, fragmentHeight: Int) = CalculationAreaFragment().apply {
            val args: Bundle? = Bundle()
            args?.putString(ORG_FRAGMENT_TAG, originatingFragment)
            args?.putInt(FRAGMENT_HEIGHT, fragmentHeight)
            arguments = args
        }

        /**
         * Use this factory method to create a new instance of this fragment.
         * @param originatingFragment the code for originating fragment
         */
        @JvmStatic
        fun newInstance(originatingFragment: String, fragmentHeight: Int, bGColorRequired: Boolean) = CalculationAreaFragment().apply {
            val args: Bundle? = Bundle()
            args?.putString(ORG_FRAGMENT_TAG, originatingFragment)
            args?.putInt(FRAGMENT_HEIGHT, fragmentHeight)
            args?.putBoolean("bg_color_required", bGColorRequired)
            arguments = args
        }

        /**
         * Use this factory method to create a new instance of this fragment.
         * @param originatingFragment the code for originating fragment
         */
        @JvmStatic
        fun newInstance(originatingFragment: String, fragmentHeight: Int, bGColorRequired: Boolean, amount: String) = CalculationAreaFragment().apply {
            val args: Bundle? = Bundle()
            args?.putString(ORG_FRAGMENT_TAG, originatingFragment)
            args?.putInt(FRAGMENT_HEIGHT, fragmentHeight)
            args?.putBoolean("bg_color_required", bGColorRequired)
            args?.putString(TRANSFER_AMOUNT, amount)
            arguments = args
        }

        /**
         * Use this factory method to create a new instance of this fragment.
         * @param originatingFragment the code for originating fragment
         */
        @JvmStatic
        fun newInstance(originatingFragment: String, fragmentHeight: Int, task: TaskCreation) = CalculationAreaFragment().apply {
            val args: Bundle? = Bundle()
            args?.putString(ORG_FRAGMENT_TAG, originatingFragment)
            args?.putInt(FRAGMENT_HEIGHT, fragmentHeight)
            // The task is read back only in onClick, which copies it into the amount bundle.
            args?.putSerializable("task", task)
            arguments = args
        }

        /**
         * Use this factory method to create a new instance of this fragment.
         * @param originatingFragment the code for originating fragment
         */
        @JvmStatic
        fun newInstance(originatingFragment: String, fragmentHeight: Int, amount: String) = CalculationAreaFragment().apply {
            val args: Bundle? = Bundle()
            args?.putString(ORG_FRAGMENT_TAG, originatingFragment)
            args?.putInt(FRAGMENT_HEIGHT, fragmentHeight)
            args?.putString(TRANSFER_AMOUNT, amount)
            // This overload always turns the background off.
            args?.putBoolean("bg_color_required", false)
            arguments = args
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws when the host does not implement the listener, so attaching this fragment to any
        // other host fails immediately.
        if (context is CalculationAreaFragmentListener) {
            mListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement CalculationAreaFragmentListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            if (it.containsKey(ORG_FRAGMENT_TAG)) {
                mOriginFragment = it.getString(ORG_FRAGMENT_TAG)
            }

            if (it.containsKey(FRAGMENT_HEIGHT)) {
                mFragmentHeight = it.getInt(FRAGMENT_HEIGHT)
            }

            // Checks for null instead of containsKey, so a missing or null amount keeps the "0"
            // marker.
            if (it.getString(TRANSFER_AMOUNT) != null) {
                mDollarInitVal = it.getString(TRANSFER_AMOUNT)
            }

            if (it.containsKey("bg_color_required")) {
                isBGColorRequired = it.getBoolean("bg_color_required")
            }
        }
        keyboardEventsViewModel = getViewModelProvider().get(KeyboardEventsViewModel::class.java)
    }

    /**
     * Runs after onCreateView, so mView and mTvDollar already exist. The UI state is set first,
     * then the view model is obtained, then the initial value and subscription follow.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        mContext = activity

        if (Commons.isUserDeactivated().not()) {
            setNormalUI()
        } else {
            setDeactivatedUI()
        }

        mKeyboardDataViewModel = activity?.let { ViewModelProviders.of(it).get(SendKeyboardDataViewModel::class.java) }

        // Gives keyValue a starting value of 0 for every role when no amount was passed; the
        // parent branch below may replace it.
        if( mDollarInitVal == "0" ) {
            mKeyboardDataViewModel?.setKeyValue(0F)
        }

        // A parent subscribes first and then sets the starting value: 30 on LoadWalletFragment
        // with the popup shown, 0 elsewhere, or the passed string parsed, so "12.50" gives 12.5. A
        // non-parent only subscribes, keeping the 0 written above when no amount was passed.
        if (NicoPrefs.isLoggedAsParent()) {
            mKeyboardDataViewModel?.let {
                subscribeKeyBoardEvents(it)
            }

            if( mDollarInitVal == "0" ) {
                if( mOriginFragment == LoadWalletFragment::class.java.simpleName) {
                    mTextPopUp?.visibility = View.VISIBLE
                    mKeyboardDataViewModel?.setKeyValue(LOAD_WALLET_INITIAL_VALUE)
                } else {
                    mTextPopUp?.visibility = View.GONE
                    mKeyboardDataViewModel?.setKeyValue(0F)
                }
            } else {
                mKeyboardDataViewModel?.setKeyValue((mDollarInitVal as String).toFloat())
            }

        } else {
            mKeyboardDataViewModel?.let {
                subscribeKeyBoardEvents(it)
            }
        }
        // Set cursor at the end of the calclulation area
        val etMoney : EditText? = this.mView?.findViewById(R.id.et_calc_area_dollar_money)
        etMoney?.setSelection(etMoney.text.length);

        // Kids re-measure the toast offset on every layout pass of the root view; the listener is
        // removed in onDestroyView.
        if (!NicoPrefs.isLoggedAsParent()) {
            // This first access initialises kidViewTreeObserver from mView's root view.
            kidViewTreeObserver.addOnGlobalLayoutListener(onKidGlobalLayoutListener)
        }


        // Replaces the text set in onCreateView with the view model's current value run through
        // formatMoneyValue; the watcher is not attached yet, so this causes no checks.
        val formattedMoneyVal = HelperFunctions().formatMoneyValue(mKeyboardDataViewModel?.keyValue?.value.toString() ,
                "", LOAD_WALLET_INITIAL_VALUE, false)
        mTvDollar?.setText(formattedMoneyVal)

        // When the soft keyboard closes, removeZeros reformats whole-number amounts.
        KeyboardVisibilityEvent.setEventListener(activity!!, this, object : KeyboardVisibilityEventListener {
            override fun onVisibilityChanged(isOpen: Boolean) {
                if(!isOpen) {
                    removeZeros()
                }
            }
        })
    }

    /**
     * Only stores the string; it affects the display only if called before onCreateView and
     * onActivityCreated read mDollarInitVal, and after onCreate, which may overwrite it.
     */
    fun setDollarValue(strVal: String) {
        mDollarInitVal = strVal
    }

    /**
     * The alpha comes from a dimension resource; the field and both buttons are dimmed and
     * disabled, and nothing happens if the view is not inflated yet.
     */
    private fun setDeactivatedUI() {
        val tv = TypedValue()
        resources.getValue(R.dimen.deactivated_alpha_no_view_on_top, tv, true)
        val alphaValue = tv.float

        mView?.findViewById<View>(R.id.et_calc_area_dollar_money)?.alpha = alphaValue
        mView?.findViewById<View>(R.id.et_calc_area_dollar_money)?.isClickable = false
        mView?.findViewById<View>(R.id.et_calc_area_dollar_money)?.isEnabled = false

        mView?.findViewById<View>(R.id.tv_calc_area_plus)?.alpha = alphaValue
        mView?.findViewById<View>(R.id.tv_calc_area_plus)?.isClickable = false
        mView?.findViewById<View>(R.id.tv_calc_area_plus)?.isEnabled = false

        mView?.findViewById<View>(R.id.tv_calc_area_minus)?.alpha = alphaValue
        mView?.findViewById<View>(R.id.tv_calc_area_minus)?.isEnabled = false
        mView?.findViewById<View>(R.id.tv_calc_area_minus)?.isClickable = false
    }

    /**
     * Dims with a fixed 0.2 alpha and hides the help link on LoadWalletFragment; only setNormalUI
     * undoes this.
     */
    fun setErrorUI() {
        val alphaValue = 0.2f
        mView?.findViewById<View>(R.id.et_calc_area_dollar_money)?.alpha = alphaValue
        mView?.findViewById<View>(R.id.et_calc_area_dollar_money)?.isClickable = false
        mView?.findViewById<View>(R.id.et_calc_area_dollar_money)?.isEnabled = false

        mView?.findViewById<View>(R.id.tv_calc_area_plus)?.alpha = alphaValue
        mView?.findViewById<View>(R.id.tv_calc_area_plus)?.isClickable = false
        mView?.findViewById<View>(R.id.tv_calc_area_plus)?.isEnabled = false

        mView?.findViewById<View>(R.id.tv_calc_area_minus)?.alpha = alphaValue
        mView?.findViewById<View>(R.id.tv_calc_area_minus)?.isEnabled = false

        if( mOriginFragment == LoadWalletFragment::class.java.simpleName) {
            mView?.findViewById<View>(R.id.pop_up_link)?.visibility = View.GONE
        }

    }

    /**
     * Restores full alpha and enablement and reinstalls the field listeners; each setter replaces
     * the earlier listener instead of adding a second one.
     */
    fun setNormalUI() {
        val alphaValue = 1f
        mView?.findViewById<View>(R.id.et_calc_area_dollar_money)?.alpha = alphaValue
        mView?.findViewById<View>(R.id.et_calc_area_dollar_money)?.isClickable = true
        mView?.findViewById<View>(R.id.et_calc_area_dollar_money)?.isEnabled = true

        mView?.findViewById<View>(R.id.tv_calc_area_plus)?.alpha = alphaValue
        mView?.findViewById<View>(R.id.tv_calc_area_plus)?.isClickable = true
        mView?.findViewById<View>(R.id.tv_calc_area_plus)?.isEnabled = true

        mView?.findViewById<View>(R.id.tv_calc_area_minus)?.alpha = alphaValue
        mView?.findViewById<View>(R.id.tv_calc_area_minus)?.isClickable = true
        mView?.findViewById<View>(R.id.tv_calc_area_minus)?.isEnabled = true

        if( mOriginFragment == LoadWalletFragment::class.java.simpleName) {
            mView?.findViewById<View>(R.id.pop_up_link)?.visibility = View.VISIBLE
        }

        // Set cursor at the end of the calclulation area
        val etMoney : EditText? = this.mView?.findViewById(R.id.et_calc_area_dollar_money)
        etMoney?.setSelection(etMoney.text.length);

        setDollarMoneyListeners(etMoney)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Sets the inflated layout into mView, which later setup and lookups depend on.
        mView = inflater.inflate(R.layout.fragment_calclulation_area, container, false)

        if (!isBGColorRequired) {
            mView?.background = null
        }

        // An active user gets the plus and minus handlers, the formatted initial amount and the
        // help link. A deactivated non-parent gets cleared handlers and only the amount. A
        // deactivated parent gets neither branch.
        if (Commons.isUserDeactivated().not()) {

            // listeners for plus and minus
            mView?.findViewById<View>(R.id.tv_calc_area_plus)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    addOne()
                }
            })

            mView?.findViewById<View>(R.id.tv_calc_area_minus)?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    minusOne()
                }
            })

            mTvDollar = mView?.findViewById(R.id.et_calc_area_dollar_money)
            mTvDollar?.let {
                val textSize = it.textSize
                val formattedMoneyVal = UiHelper.formatAmount(mDollarInitVal, textSize)
                it.setText(formattedMoneyVal)
            }

            mTextPopUp = mView?.findViewById(R.id.pop_up_link)
            // The underline span covers the whole help text.
            val spanStr = SpannableString(getString(R.string.how_much_add))
            spanStr.setSpan(UnderlineSpan(), 0, spanStr.length, 0)
            mTextPopUp?.text = spanStr
            mTextPopUp?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    showAlert()
                }
            })
        } else if (NicoPrefs.isLoggedAsParent().not()) {
            mView?.findViewById<View>(R.id.tv_calc_area_plus)?.setOnClickListener(null)
            mView?.findViewById<View>(R.id.tv_calc_area_minus)?.setOnClickListener(null)

            mTvDollar = mView?.findViewById(R.id.et_calc_area_dollar_money)
            mTvDollar?.let {
                val textSize = it.textSize
                val formattedMoneyVal = UiHelper.formatAmount(mDollarInitVal, textSize)
                it.setText(formattedMoneyVal)
            }

            mTvDollar?.setOnClickListener(null)
        }

        // focus the amount field and hide the keyboard after 700 ms
        val handler = Handler()
        handler.postDelayed(object : Runnable {
            override fun run() {
                mTvDollar?.requestFocus()
                mTvDollar?.setSelection(mTvDollar?.length() ?: 0)
                hideSoftKeyboard()
            }
        }, 700)



        return mView
    }

    override fun onResume() {
        super.onResume()
        // The watcher is attached here, after all the setup setText calls have run.
        mTvDollar?.addTextChangedListener(textWatcher)
    }

    override fun onPause() {
        // The watcher is removed before super.onPause, so nothing reacts to text changes while the
        // fragment is paused.
        mTvDollar?.removeTextChangedListener(textWatcher)
        super.onPause()
    }

    override fun onDestroyView() {
        if (!NicoPrefs.isLoggedAsParent()) {
            // onDetach removes the same listener again.
            kidViewTreeObserver.removeOnGlobalLayoutListener(onKidGlobalLayoutListener)
        }
        super.onDestroyView()
    }

    /**
     * Reports the current value with a flag that is true only when lower <= value <= upper. With
     * (250, 0.01) the flag is false for 0, true for 250 and false for 250.5. It then shakes the
     * field if the fragment still has a context.
     */
    private fun showBouncingAnimation() {

        // notify parent fragment
        mListener?.let {
            val editValue = (mTvDollar?.text).toString()
            val dollarVal = editValue.replace(UiHelper.getCurrencySymbol(), "").toFloatOrNull() ?: 0F
            val isButtonActive = dollarVal >= limits.second && dollarVal <= limits.first

            mListener?.calculationAreaDollarValue(dollarVal.toDouble(), isButtonActive, mOriginFragment)
        }

        if (context != null) {
            val anim: Animation = AnimationUtils.loadAnimation(activity, R.anim.shake)
            mTvDollar = mView?.findViewById(R.id.et_calc_area_dollar_money)
            mTvDollar?.startAnimation(anim)
        }
    }

    /**
     * Flips the stored keyboard state only when the library's visibility reading differs from
     * evm.isKeyboardOpen. When open, the offset is the display height minus the visible frame
     * height, converted with toDp: a 2000 px display with a 1200 px visible frame gives 800 px
     * before conversion. When closed, it uses the bottom navigation height dimension. The result
     * becomes the toast's y offset.
     */
    private fun measureNewScreenSize() {
        activity?.let {
            keyboardEventsViewModel.let { evm ->
                evm.keyboardStateChanged = KeyboardVisibilityEvent.isKeyboardVisible(it) != evm.isKeyboardOpen

                if(evm.keyboardStateChanged) {
                    evm.isKeyboardOpen = !evm.isKeyboardOpen

                    if(evm.keyboardStateChanged) {
                        val heightOffset : Int
                        if (evm.isKeyboardOpen) {
                            val r = Rect()
                            val contentView = view?.rootView
                            contentView?.getWindowVisibleDisplayFrame(r)
                            val displayMetrics = DisplayMetrics()
                            activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
                            heightOffset = (displayMetrics.heightPixels - (r.bottom - r.top)).toDp()
                        } else {
                            val tv = TypedValue()
                            resources.getValue(R.dimen.design_bottom_navigation_height, tv, true)
                            val vispSpace = tv.getDimension(resources.displayMetrics)
                            heightOffset = vispSpace.toInt().toDp()
                        }
                        evm.toastPosition = heightOffset
                    }
                }
            }
        }
    }

    /**
     * Builds a cancelable dialog whose single button has an empty handler, so pressing it just
     * dismisses the dialog.
     */
    private fun showAlert() {
        val builder = AlertDialog.Builder(mContext)

        builder.setMessage(resources.getString(R.string.load_wallet_alert_message))
            .setCancelable(true)
            .setPositiveButton(getString(R.string.child_walk_through_got_it)) { _, _ -> }

        val alert = builder.create()
        alert.setTitle(resources.getString(R.string.load_wallet_alert_header))
        alert.changeFont(context)
        alert.show()
    }

    /**
     * Callers receive 0.0 when the text cannot be parsed, and originFrag is mOriginFragment.
     */
    interface CalculationAreaFragmentListener {
        fun calculationAreaDollarValue(`val`: Double, isButtonActive: Boolean, originFrag: String?)
    }

    /**
     * The parameter shadows the field of the same name. The observer forwards each value to the
     * task fragment, records it in mDollarInitVal and rewrites the field only for fractional
     * values, while addOne and minusOne have already written whole ones. For example 12.5 becomes
     * "12.50", is run through formatAmount and gets the symbol prefixed, while 12.0 leaves the
     * text alone.
     */
    private fun subscribeKeyBoardEvents(mKeyboardDataViewModel: SendKeyboardDataViewModel) {

        val mListNumObserver = Observer<Float> {
            val dollarValue: Float = it

            if (mOriginFragment == TaskCreateFragment::class.java.simpleName) {
                val taskCreateFragment = mContext?.supportFragmentManager?.findFragmentByTag(TaskCreateFragment::class.java.simpleName) as TaskCreateFragment?
                taskCreateFragment?.calculationDollarValue(it.toString().toDouble())
            } else if (mOriginFragment == TaskCreateHostFragment::class.java.simpleName) {
                val taskCreateHostFragment = mContext?.supportFragmentManager?.findFragmentByTag(TaskCreateHostFragment::class.java.simpleName) as TaskCreateHostFragment?
                taskCreateHostFragment?.calculationDollarValue(it.toString().toDouble())
            }

            mDollarInitVal = it.toString()

            if (dollarValue ==  Math.ceil(dollarValue.toDouble()).toFloat()) {
                // For whole values the only rewrite is forcing "$0" for a deactivated non-parent.
                if (!NicoPrefs.isLoggedAsParent() && Commons.isUserDeactivated()) {
                    mTvDollar?.setText("$0")
                }
            } else {
                val money = String.format("%.2f", dollarValue)
                val total = UiHelper.getCurrencySymbol() + UiHelper.formatAmount(money, 0f)
                mTvDollar?.setText(total)
            }
        }
        // Observed with the view's lifecycle as owner, so updates arrive while it is started and the
        // observer goes when the view is destroyed.
        mKeyboardDataViewModel.keyValue.observe(viewLifecycleOwner , mListNumObserver)
    }

    /**
     * Clears the listener first so nothing reports to the detached host, then hides the keyboard,
     * removes the layout listener and cancels any toast.
     */
    override fun onDetach() {
        mListener = null
        hideSoftKeyboard()
        if (!NicoPrefs.isLoggedAsParent()) {
            kidViewTreeObserver.removeOnGlobalLayoutListener(onKidGlobalLayoutListener)
        }
        toast?.cancel()

        super.onDetach()
    }

    /**
     * Uses the window token of the activity's focused view; with no focus or no activity it does
     * nothing.
     */
    private fun hideSoftKeyboard() {
        if (mContext?.currentFocus != null) {
            val inputMethodManager = mContext?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(mContext?.currentFocus?.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    /**
     * Reacts only to the amount field. It builds a bundle holding the amount without the symbol,
     * an origin name, any task argument and, for FundTransferHostFragment, a send-mode flag.
     */
    override fun onClick(view: View) {

        if (view.id == R.id.et_calc_area_dollar_money) {
            val amountBundle = Bundle()
            amountBundle.putString("amount", (mTvDollar?.text).toString().replace(UiHelper.getCurrencySymbol(), ""))
            if (arguments?.getSerializable("task") != null || mOriginFragment == TaskCreateFragment::class.java.simpleName) {
                amountBundle.putSerializable("task", arguments?.getSerializable("task"))
                amountBundle.putString("origin", TaskCreateFragment::class.java.simpleName)
            } else if (mOriginFragment == LoadWalletFragment::class.java.simpleName) {
                amountBundle.putString("origin", LoadWalletFragment::class.java.simpleName)
            } else if (mOriginFragment == TaskCreateHostFragment::class.java.simpleName) {
                amountBundle.putString("origin", TaskCreateHostFragment::class.java.simpleName)
            } else if (mOriginFragment == FundTransferHostFragment::class.java.simpleName) {
                amountBundle.putString("origin", FundTransferHostFragment::class.java.simpleName)
                // The cast requires the parent fragment to be a FundTransferHostFragment whenever
                // the origin is that class.
                val selectedTab = (parentFragment as FundTransferHostFragment).selectedTab
                if (parentFragment is FundTransferHostFragment
                        && selectedTab == FundTransferMode.SEND
                        || selectedTab == FundTransferMode.EDIT) {
                    amountBundle.putBoolean("isFromSendMoney", true)
                } else {
                    amountBundle.putBoolean("isFromSendMoney", false)
                }
            }
        }
    }

    /**
     * Converts dp to px with the display metrics, so 200 dp at density 2.0 gives 400 px; the
     * view's layout params must be FrameLayout.LayoutParams.
     */
    private fun resizeFragment(newHeight: Int) {
        val layoutParams: FrameLayout.LayoutParams = mView?.layoutParams as FrameLayout.LayoutParams
        val newSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, newHeight.toFloat(), resources.displayMetrics)
        layoutParams.height = newSize.toInt()
        mView?.layoutParams = layoutParams
    }

    /**
     * Over the limit, this shakes the field, shows the toast and returns with the field unchanged.
     * Under the lower limit it shows a toast but still applies the step. With an upper limit of
     * 1500, pressing plus at 1500 is refused because 1501 > 1500, while 10 becomes 11.
     */
    private fun addOne() {

        val input = mTvDollar?.getText().toString()

        val keyboardVal = input.trim { it <= ' ' }
        val savedVal : Float
        // The raw text keeps its symbol here, so this matches only a bare "0"; the field is set to
        // "1" and then overwritten with the result below.
        if (keyboardVal.equals("0", ignoreCase = true)) {
            mTvDollar?.setText("1", TextView.BufferType.EDITABLE)
            savedVal = 0F
        } else {
            savedVal = (mTvDollar?.getText()).toString().replace(UiHelper.getCurrencySymbol(), "").toFloatOrNull() ?: 0F
        }

        // The task screens check TASK_UPPER_LIMIT, while FundTransferHostFragment and
        // LoadWalletFragment check limits.first.
        if ((mOriginFragment != null) && ((mOriginFragment == TaskCreateFragment::class.java.simpleName
                        || (mOriginFragment == TaskCreateHostFragment::class.java.simpleName))
                        && (savedVal + 1 > Commons.TASK_UPPER_LIMIT))) {
            measureNewScreenSize()
            showBouncingAnimation()
            showErrorToast(savedVal.toDouble() + 1)
            return
        } else if ((mOriginFragment != null) && (((mOriginFragment == FundTransferHostFragment::class.java.simpleName)
                        && (savedVal + 1 > limits.first))
                        || ((mOriginFragment == LoadWalletFragment::class.java.simpleName)
                            && (savedVal + 1 > limits.first)))) {
            measureNewScreenSize()
            showBouncingAnimation()
            showErrorToast(savedVal.toDouble() + 1)
            return
        }
        // FundTransferHostFragment tests the stepped value while LoadWalletFragment tests the
        // value before the step; neither returns, so the increment still happens.
        if (((mOriginFragment != null) && (mOriginFragment == FundTransferHostFragment::class.java.simpleName)
            && (savedVal + 1 < limits.second)) || ((mOriginFragment == LoadWalletFragment::class.java.simpleName)
                && (savedVal < limits.second))) {
            measureNewScreenSize()
            showBouncingAnimation()
            showErrorToast(savedVal.toDouble() + 1)
        }

        val result = savedVal + 1
        // A whole Float prints as "11.0" and is passed that way to formatAmount; fractions are
        // first fixed to two decimals.
        if (result.toDouble() == Math.ceil(result.toDouble())) { // whole number: ex 2 => 2
            mTvDollar?.let {
                it.setText(UiHelper.formatAmount(result.toString(), it.textSize))
            }
        } else {
            mTvDollar?.let {
                val textSize = it.textSize
                val strMoneyValue = String.format("%.2f", result)
                it.setText(UiHelper.formatAmount(strMoneyValue, textSize))
            }
        }

        if (mOriginFragment != null && mOriginFragment == TaskCreateFragment::class.java.simpleName) {
            val taskCreateFragment = activity?.supportFragmentManager?.findFragmentByTag(TaskCreateFragment::class.java.simpleName) as TaskCreateFragment?
            taskCreateFragment?.calculationDollarValue(result.toDouble())
        } else if (mOriginFragment != null && mOriginFragment == TaskCreateHostFragment::class.java.simpleName) {
            val taskCreateHostFragment = activity?.supportFragmentManager?.findFragmentByTag(TaskCreateHostFragment::class.java.simpleName) as TaskCreateHostFragment?
            taskCreateHostFragment?.calculationDollarValue(result.toDouble())
        }

        // Setting keyValue triggers the observer, which forwards the value again and rewrites
        // fractional amounts.
        mKeyboardDataViewModel?.setKeyValue(result)
    }

    /**
     * Stops when the step would go below zero, so 0.5 stays, while 1 may still drop to 0.
     */
    private fun minusOne() {

        val input = mTvDollar?.text.toString()

        var tempValue = input.trim { it <= ' ' }
        tempValue = tempValue.replace(UiHelper.getCurrencySymbol(), "")
        if ((tempValue.toFloatOrNull() ?: 0F) - 1 < 0) {
            return
        }

        tempValue = (mTvDollar?.text).toString().replace(UiHelper.getCurrencySymbol(), "")
        val savedValue = tempValue.toFloat() - 1
        // Under the lower limit a toast is shown, but the method returns only when the result is
        // still positive. With a lower limit of 0.01, 1 steps to 0, shows the toast and continues
        // to write 0.
        if ((mOriginFragment != null) && ((mOriginFragment == FundTransferHostFragment::class.java.simpleName)
                        && (savedValue < limits.second)) || ((mOriginFragment == LoadWalletFragment::class.java.simpleName)
                            && (savedValue < limits.second))) {
            measureNewScreenSize()
            showBouncingAnimation()
            showErrorToast(savedValue.toDouble())

            if (savedValue > 0) {
                return
            }
        }
        if (savedValue.toDouble() == Math.ceil(savedValue.toDouble())) { // whole number: ex 2 => 2
            mTvDollar?.let {
                it.setText(UiHelper.formatAmount(savedValue.toString(), it.textSize))
            }
        } else {
            mTvDollar?.let {
                val textSize = it.textSize
                val money = String.format("%.2f", savedValue)
                it.setText(UiHelper.formatAmount(money, textSize))
            }
        }

        if (mOriginFragment != null && mOriginFragment == TaskCreateFragment::class.java.simpleName) {
            val taskCreateFragment = activity?.supportFragmentManager?.findFragmentByTag(TaskCreateFragment::class.java.simpleName) as TaskCreateFragment?
            taskCreateFragment?.calculationDollarValue(savedValue.toDouble())
        } else if (mOriginFragment != null && mOriginFragment == TaskCreateHostFragment::class.java.simpleName) {
            val taskCreateHostFragment = activity?.supportFragmentManager?.findFragmentByTag(TaskCreateHostFragment::class.java.simpleName) as TaskCreateHostFragment?
            taskCreateHostFragment?.calculationDollarValue(savedValue.toDouble())
        }

        mKeyboardDataViewModel?.setKeyValue(savedValue)
    }

    /**
     * Pushes the field's parsed value into the shared view model, or 0 when it cannot be parsed.
     */
    private fun updateKeyboardValue() {
        val editValue = (mTvDollar?.text).toString()
        val dollarVal = editValue.replace(UiHelper.getCurrencySymbol(), "")
        var dollarFloatVal = 0.0
        try {
            dollarFloatVal = dollarVal.toDouble()
        } catch (e: NumberFormatException) {
            Timber.d("Could not convert dollar value !")
        }
        mKeyboardDataViewModel?.setKeyValue(dollarFloatVal.toFloat())
    }

    /**
     * Same parse as updateKeyboardValue but with no side effects; it returns 0.0 when parsing
     * fails.
     */
    private fun getDollarVal(): Double {
        val editValue = (mTvDollar?.text).toString()
        val dollarVal = editValue.replace(UiHelper.getCurrencySymbol(), "")
        var dollarFloatVal = 0.0
        try {
            dollarFloatVal = dollarVal.toDouble()
        } catch (e: NumberFormatException) {
            Timber.d("Could not convert dollar value !")
        }
        return dollarFloatVal

    }

    /**
     * Click and touch both move the cursor to the end; the touch handler returns false, so the
     * field still gets its normal focus and keyboard handling.
     */
    private fun setDollarMoneyListeners(etMoney: EditText?) {
        // set listener to handle click event
        etMoney?.setOnClickListener { etMoney.setSelection(etMoney.text.length) }

        // set listener to handle touch event
        etMoney?.setOnTouchListener { _, _ ->
            etMoney.setSelection(etMoney.text.length)
            false
        }

        // on IME action "done", store the value and check it against the limits
        etMoney?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                var handled = false
                // Returning true when the value is out of range consumes the action, so the
                // default done handling does not run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    // The value is stored in the view model before validation, so even a rejected
                    // amount is published.
                    updateKeyboardValue()
                    val dollarVal : Double = getDollarVal()
                    removeZeros()

                    // FundTransferHostFragment checks only the upper limit, LoadWalletFragment
                    // checks both, and the task screens check TASK_UPPER_LIMIT.
                    if ((mOriginFragment != null) && (mOriginFragment == FundTransferHostFragment::class.java.simpleName)
                            && (dollarVal.toFloat() > limits.first)) {
                        showErrorToast(dollarVal)
                        handled = true

                    } else if ((mOriginFragment == LoadWalletFragment::class.java.simpleName)
                            && ((dollarVal.toFloat() > limits.first) || (dollarVal.toFloat() < limits.second))) {
                        showErrorToast(dollarVal)
                        handled = true

                    } else if ((mOriginFragment == TaskCreateFragment::class.java.simpleName || (mOriginFragment == TaskCreateHostFragment::class.java.simpleName))
                            && (dollarVal.toFloat() > Commons.TASK_UPPER_LIMIT)) {
                        showErrorToast(dollarVal)
                        handled = true

                    }

                }
                return handled
            }
        })

        // store the value and hide the keyboard when focus is lost
        etMoney?.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                if (hasFocus.not()) {
                    // Losing focus publishes the typed value and hides the keyboard.
                    updateKeyboardValue()
                    UiHelper.hideSoftKeyboard(activity)
                }
            }
        })
    }

    /**
     * Only whole values are rewritten: "$12.00" parses to 12.0 and "12.0" goes to formatAmount,
     * fractional values are left as they are, and unparsable text returns early.
     */
    fun removeZeros() {
        mTvDollar?.let {
            val dollarVal = it.text.toString().replace(UiHelper.getCurrencySymbol(), "").toFloatOrNull() ?: return
            if (dollarVal == Math.ceil(dollarVal.toDouble()).toFloat()) {
                it.setText(UiHelper.formatAmount(dollarVal.toString(), it.textSize))
            }
        }
    }

    private fun showErrorToast(dollarVal: Double) {
        // Requires the fragment to be added, because resources are read from it.
        if (isAdded) {
            // Above the upper limit the first message with limits.first is used; otherwise the
            // second message with the rounded lower limit is used, so 0.01 is shown as "0". A null
            // second resource means no toast.
            val errorString =
                    if (dollarVal.toFloat() > limits.first)
                        resources.getString(
                                errorStringResource.first,
                                limits.first.toString())

                    else {
                        errorStringResource.second?.let { stringRes ->
                            resources.getString(
                                    stringRes,
                                    limits.second.roundToInt().toString())
                        }
                    }

            errorString?.let {
                showToastCustom(context, it, keyboardEventsViewModel.toastPosition)

            }
        }
    }

    /**
     * Inflates a fresh layout on each call but shows it only when the current toast view is not on
     * screen, so a visible toast is neither replaced nor stacked. Any exception while showing is
     * caught and ignored.
     */
    private fun showToastCustom(context: Context?, text: String, pos: Int) {
        val inflater = LayoutInflater.from(context)
        val layout = inflater.inflate(R.layout.snack_bar, null)

        val textView = layout.findViewById<View>(R.id.toast) as TextView
        textView.text = text

        if (toast == null) {
            toast = Toast(context)
            setupToast(layout, pos)
        }

        try {
            val toastView = toast?.view
            if (toastView != null) {
                if (!toastView.isShown) {
                    setupToast(layout, pos)
                    toast?.show()
                }
            }
        } catch (e: Exception) {

        }
    }

    private fun setupToast(layout: View, pos: Int) {
        toast?.view = layout
        // Spans the full width at the bottom, raised by pos dp converted to pixels.
        toast?.setGravity(Gravity.FILL_HORIZONTAL or Gravity.BOTTOM, 0, UiHelper.dpToPx(pos))
        toast?.duration = Toast.LENGTH_LONG
    }

    /**
     * Writes only to the view model; the observer updates the field and the task fragments.
     */
    fun updateChoreAmount(total: Float) {
        mKeyboardDataViewModel?.setKeyValue(total)
    }

    /**
     * The reward must parse as a Float or toFloat throws. Whole values go through formatAmount,
     * and others through formatCurrency first; the text is set directly, so an attached watcher
     * will check it.
     */
    fun updateKeyedValue(reward: String) {
        val dollarValue : Float = reward.toFloat()
        if (dollarValue.toDouble() == Math.ceil(dollarValue.toDouble())) {
            mTvDollar?.let {
                it.setText(UiHelper.formatAmount(dollarValue.toString(), it.textSize))
            }
        } else {
            mTvDollar?.let {
                var strValue = UiHelper.formatCurrency(dollarValue.toDouble())
                it.setText(UiHelper.formatAmount(strValue, it.textSize))
            }
        }
    }

    /**
     * Returns null before onCreateView and for a deactivated parent until showBouncingAnimation
     * looks the field up.
     */
    fun getInputTextView() : TextView? {
        return mTvDollar
    }

}
