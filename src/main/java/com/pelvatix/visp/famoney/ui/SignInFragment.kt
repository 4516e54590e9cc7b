/*
 * Drives the sign-in screen: a swipeable tutorial with page dots, parent-login and child sign-up
 * buttons, a hidden bottom sheet of login options, and tappable terms and privacy links. Each
 * choice is passed to the host activity through SignInFragmentListener, which onAttach captures
 * before onActivityCreated wires the views that onCreateView inflated.
 * mIsLoginOptionsSheetExpanded records whether the sheet is open, and back handling and pager
 * scrolling both read it. mCounter, mHandler and mRunnable are shared with TutorialTouchListener
 * and ResetCounterRunnable to count taps on the tutorial. Those taps reveal an environment
 * spinner, and a new pick there is saved and restarts the process.
 */
package com.pelvatix.visp.famoney.ui

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import com.jakewharton.processphoenix.ProcessPhoenix
import com.pelvatix.visp.famoney.Environment
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.adapter.TutorialPagerAdapter
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.biometrics.FingerprintCommons
import com.pelvatix.visp.famoney.model.LegalDisclosureType
import com.pelvatix.visp.famoney.ui.activity.SignInActivity
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.toPx
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.viewmodel.LegalDisclosureViewModel

class SignInFragment : Fragment(), View.OnClickListener, AdapterView.OnItemSelectedListener {

    private var mView: View? = null
    private var mPager: ViewPager? = null
    /**
     * Set in onAttach. Until then it is null and every forwarded click does nothing, because each
     * call goes through ?.
     */
    internal var mListener: SignInFragmentListener? = null
    /**
     * Internal so TutorialTouchListener can make it visible. onItemSelected acts only while it is
     * visible.
     */
    internal var mSelectedEnv: Spinner? = null
    private var mAdapter: TutorialPagerAdapter? = null
    private var mBottomSheet: RelativeLayout? = null
    private var legalDisclosureViewModel: LegalDisclosureViewModel? = null
    internal var mAlternateLogin: Button? = null

    /**
     * True between expandBottomSheet and hideBottomSheet.
     */
    private var mIsLoginOptionsSheetExpanded: Boolean = false
    private var mLoginOptionsBehaviour: BottomSheetBehavior<*>? = null

    private var mLegalData: String? = null

    /**
     * Taps counted in the current window. Zero means no reset is pending.
     */
    internal var mCounter: Int = 0
    internal lateinit var mHandler: Handler
    internal lateinit var mRunnable : Runnable

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.login_main, container, false)
        return mView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Starts a timed analytics event. onClick ends it with a label that depends on which
        // button was pressed.
        AnalyticsHelper.trackOnBoardingTimedEvent("UserOnTutorial")
        mView?.findViewById<View>(R.id.btn_parent_login)?.setOnClickListener(this)
        mView?.findViewById<View>(R.id.btn_child_login)?.setOnClickListener(this)
        val mSheet = mView?.findViewById<RelativeLayout>(R.id.login_options)
        mBottomSheet = mSheet
        mSheet?.findViewById<View>(R.id.login_with_fingerprint)?.setOnClickListener(this)
        mBottomSheet?.findViewById<View>(R.id.login_with_other_account)?.setOnClickListener(this)
        mBottomSheet?.findViewById<View>(R.id.option_cancel)?.setOnClickListener(this)
        legalDisclosureViewModel = ViewModelProviders.of(this)[LegalDisclosureViewModel::class.java]
        val idpUserName = NicoPrefs.getIdpUserName()
        val fpOptionTV = mBottomSheet?.findViewById<TextView>(R.id.login_with_fingerprint)
        // With no stored user name, null or empty, the option shows an error text. Otherwise it
        // shows the masked name.
        if (TextUtils.isEmpty(idpUserName)) {
            fpOptionTV?.setText(R.string.login_using_fp_err)
        } else {
            fpOptionTV?.text = String.format(getString(R.string.login_using_fp), FingerprintCommons.maskString(idpUserName))
        }
        // The !! makes a layout without login_options throw here.
        mLoginOptionsBehaviour = BottomSheetBehavior.from(mBottomSheet!!)
        mLoginOptionsBehaviour?.let {
            setBottomSheetBehaviour(it)
        }
        val termsAndPrivacyTv = mView?.findViewById<TextView>(R.id.terms_and_privacy_text)
        val termsAndTermsSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                getLegalDisclosureDocument(LegalDisclosureType.TERMS_CONDITION)
            }
        }

        val privacySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                getLegalDisclosureDocument(LegalDisclosureType.PRIVACY_POLICY)
            }
        }

        // These two phrases are inserted into the format string and then matched by index to
        // spansFull, so both arrays must stay in the same order.
        val spanTextsFull = arrayOf("Verizon Family Money Terms", "Verizon Family Money Privacy Policy")
        termsAndPrivacyTv?.text = getString(R.string.login_terms_and_privacy, spanTextsFull[0], spanTextsFull[1])
        val spansFull = arrayOf(termsAndTermsSpan, privacySpan)
        UiHelper.makeLinks(termsAndPrivacyTv, spanTextsFull, spansFull, -1, false)

        setTutorial()
        setPageIndicator()
        // Both are lateinit and are first read by TutorialTouchListener. That listener is attached
        // in setTutorial just above, but no touch can arrive before this method returns.
        mHandler = Handler()
        mRunnable = ResetCounterRunnable(this)
        mSelectedEnv = mView?.findViewById(R.id.spinner_environment)
        // The saved environment is a position in Environment.values(), so reordering the enum
        // changes what a stored index selects.
        mSelectedEnv?.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, Environment.values())
        mSelectedEnv?.setSelection(NicoPrefs.getSelectedEnvironment())
        // The spinner's first selection callback reports the saved position, so the check in
        // onItemSelected does not restart the process.
        mSelectedEnv?.onItemSelectedListener = this
        mAlternateLogin = mView?.findViewById(R.id.btn_alternate_login)
        mAlternateLogin?.setOnClickListener { mListener?.onAlternateLoginBtnClicked() }
    }

    fun getLegalDisclosureDocument(whichDisclosure: LegalDisclosureType) {
        val legalDialogFragment = LegalDialogFragment.newInstance(
                whichDisclosure, "", LegalDialogFragment.NO_BUTTONS, LegalDialogFragment.DEFAULT, false, null)
        // fragmentManager is null when the fragment is not attached, and then no dialog is shown.
        fragmentManager?.let {
            legalDialogFragment.show(it, "SignInFragment")
        }
    }

    /**
     * Returns true only when the sheet was open. In that case the back press is consumed by
     * closing the sheet.
     */
    fun onBackPressed(): Boolean {
        if (mIsLoginOptionsSheetExpanded) {
            hideBottomSheet()
            return true
        }
        return false
    }

    private fun setBottomSheetBehaviour(behavior: BottomSheetBehavior<*>) {
        behavior.apply {
            // A zero peek height with hiding allowed leaves no part of a collapsed sheet visible.
            peekHeight = 0
            isHideable = true
            setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        this@apply.peekHeight = 0
                    } else if (newState == BottomSheetBehavior.STATE_DRAGGING) {
                        this@apply.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }
    }

    private fun expandBottomSheet() {
        (activity as SignInActivity).let {
            if (!it.isLoginWithFingerPrintEnabled()) {
                mBottomSheet?.findViewById<TextView>(R.id.login_with_fingerprint)?.visibility = View.GONE
            }
        }
        mIsLoginOptionsSheetExpanded = true
        // Hiding is turned off while the sheet is open, and hideBottomSheet turns it back on.
        mLoginOptionsBehaviour?.isHideable = false
        mLoginOptionsBehaviour?.state = BottomSheetBehavior.STATE_EXPANDED
    }

    fun hideBottomSheet() {
        mIsLoginOptionsSheetExpanded = false
        mLoginOptionsBehaviour?.isHideable = true
        mLoginOptionsBehaviour?.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    private fun setTutorial() {
        mAdapter = TutorialPagerAdapter(activity, parentTutorialDataSet())
        mPager = mView?.findViewById(R.id.pager_tutorial)
        mPager?.currentItem = 0
        mPager?.adapter = mAdapter
        // Counts taps so the hidden environment spinner and alternate login button can be
        // revealed.
        mPager?.setOnTouchListener(TutorialTouchListener(this))
        mPager?.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Any scroll of the tutorial closes an open login-options sheet.
                if (mIsLoginOptionsSheetExpanded) {
                    hideBottomSheet()
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     * Method to set page indicator for the [ViewPager]
     */
    private fun setPageIndicator() {
        // The pager is null only if the layout lacks pager_tutorial. In that case no indicator is
        // set up.
        if (mPager != null) {
            val mTabLayout = mView?.findViewById<TabLayout>(R.id.tab_layout)
            mTabLayout!!.setupWithViewPager(mPager, true)
            // Iterate over all tabs and set their layout params
            val vg = mTabLayout.getChildAt(0) as ViewGroup
            val tabsCount = vg.childCount
            for (j in 0 until tabsCount) {
                val vgTab = vg.getChildAt(j)
                val lp = vgTab.layoutParams as LinearLayout.LayoutParams
                lp.weight = 0f
                lp.marginEnd = 6.toPx()
                lp.marginStart = 0.toPx()
                lp.width = 24.toPx()
                vgTab.layoutParams = lp
                mTabLayout.requestLayout()
            }
        }
    }

    /**
     * Method used to create the model objects for the tutorial images, mainly used as a dataSource for the TutorialPagerAdapter
     * @return Array<[TutorialDataSet]> array of data set used in the [TutorialPagerAdapter]
     */
    private fun parentTutorialDataSet(): Array<TutorialDataSet> {
        // There are four tutorial pages, in display order. Each pairs an image with its
        // accessibility description.
        return arrayOf<TutorialDataSet>(TutorialDataSet(R.drawable.intro_1, resources.getString(R.string.accessibility_intro_1_image)),
                TutorialDataSet(R.drawable.intro_2_new, resources.getString(R.string.accessibility_intro_2_image)), TutorialDataSet(R.drawable.intro_3, resources.getString(R.string.accessibility_intro_3_image)), TutorialDataSet(R.drawable.intro_4, resources.getString(R.string.accessibility_intro_4_image)))
    }


    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_parent_login -> {
                // The sheet opens only when the SDK is at least M, the activity can start
                // fingerprint authentication, and fingerprint login is enabled. For example, on an
                // older SDK, or with fingerprint available but not enabled, the listener's login
                // callback is called directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                        (activity as SignInActivity?)!!.canStartFingerprintAuthentication()) {
                    if ((activity as SignInActivity?)!!.mIsLoginWithFingerPrintEnabled) {
                        expandBottomSheet()
                    } else {
                        mListener?.onLoginBtnClicked()
                    }
                } else {
                    mListener?.onLoginBtnClicked()
                }
                // Ends the timed event started in onActivityCreated.
                AnalyticsHelper.trackEndTimedEvents("UserOnTutorial", "login")
            }
            R.id.btn_child_login -> {
                mListener?.onSignUpBtnClicked()
                AnalyticsHelper.trackEndTimedEvents("UserOnTutorial", "gettingStarted ")
            }
            R.id.option_cancel -> hideBottomSheet()
            R.id.login_with_fingerprint -> {
                // The sheet is closed before fingerprint authentication starts.
                hideBottomSheet()
                (activity as SignInActivity)?.launchFingerprintAuthentication()
            }
            R.id.login_with_other_account -> {
                hideBottomSheet()
                mListener?.onLoginBtnClicked()
            }
            else -> ""
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement SignInFragmentListener. Otherwise attaching throws.
        if (context is SignInFragmentListener) {
            mListener = context
        } else {
            throw RuntimeException(context.toString() + " must implement SignInFragmentListener")
        }
    }

    /**
     * Interface to handle callback.
     */
    interface SignInFragmentListener {
        fun onLoginBtnClicked()

        fun onSignUpBtnClicked()

        fun onParentBtnClicked()

        fun onChildBtnClicked()

        fun onAlternateLoginBtnClicked()
    }

    /**
     * Nested class to create each of the model/view objects stored in the data set used as a dataSource in the [TutorialPagerAdapter]
     */
    class TutorialDataSet {

        /**
         * A drawable resource id, and the accessibility text for that image.
         */
        val image: Int
        val text: String


        constructor(image: Int, text: String) {
            this.image = image
            this.text = text
        }

    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
        // Acts only once the spinner has been revealed and the pick differs from the saved one.
        // For example, with 0 saved, picking 2 saves 2 and restarts the process, while
        // re-reporting 0 does nothing.
        if (mSelectedEnv != null && mSelectedEnv?.visibility == View.VISIBLE &&
                NicoPrefs.getSelectedEnvironment() != pos) {
            NicoPrefs.saveSelectedEnvironment(pos)
            ProcessPhoenix.triggerRebirth(context)
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
