/*
 * Drives several onboarding screens from one inflated layout. The stage byte given to newInstance
 * picks which section setupLayout shows: 1 parent invite, 2 parent walkthrough, 3 child code
 * entry, 4 child activated, 5 child welcome, 6 child walkthrough. The sub-stage byte adjusts the
 * code-entry screen. Arguments pass from newInstance into the Bundle, from there into fields in
 * onCreate, and then to onCreateView, which builds the view models, registers observers and lays
 * out the chosen stage. Clicks go through onClick to the host activity's listener, while
 * activation results and input validity arrive as LiveData from OnboardingViewModel and
 * ProfileViewModel.
 */
package com.pelvatix.visp.famoney.ui.onboarding

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager

import com.google.android.material.textfield.TextInputLayout
import com.rd.PageIndicatorView
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.adapter.WalkThroughAdapter
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.error.NMError
import com.pelvatix.visp.famoney.model.ChildActivation
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.model.RequestStatus
import com.pelvatix.visp.famoney.ui.MyCodeDialog
import com.pelvatix.visp.famoney.ui.RoleSelectionFragment
import com.pelvatix.visp.famoney.ui.activity.BaseActivity
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.NicoPrefs
import com.pelvatix.visp.famoney.utils.UiHelper
import com.pelvatix.visp.famoney.utils.getViewModelProvider
import com.pelvatix.visp.famoney.utils.replaceFragment
import com.pelvatix.visp.famoney.utils.isValidEmail
import com.pelvatix.visp.famoney.utils.possessiveString
import com.pelvatix.visp.famoney.utils.setGone
import com.pelvatix.visp.famoney.utils.setInvisible
import com.pelvatix.visp.famoney.utils.setVisible
import com.pelvatix.visp.famoney.viewmodel.OnboardingViewModel
import com.pelvatix.visp.famoney.viewmodel.ProfileViewModel
import com.pelvatix.visp.famoney.widget.ProfileAvatarView

import timber.log.Timber

/**
 * Implements View.OnClickListener so that one onClick handles every view that was given this
 * fragment as its click listener.
 */
class OnBoardingChildInviteFragment : Fragment(), View.OnClickListener {

    /**
     * Sub-stage values compared against mSubStage on the code-entry screen: 3 hides the keyboard
     * on entry, and 2 swaps in the repeated-email text and hides the resend link. Sub-stage 4 is
     * compared as a literal elsewhere.
     */
    private val CHILD_OB_IVITE_CODE_STATE_FROM_EMAIL: Byte = 3
    private val CHILD_OB_IVITE_CODE_STATE_MORE_THAN_ONE_EMAIL: Byte = 2

    private var mChildId: String? = null
    private var mChildName: String? = null
    private var mChildEmailAddress: String? = null
    /**
     * Filled with Bundle.getInt, so it is 0 rather than null when the key is missing; it stays
     * null only when the fragment has no arguments at all.
     */
    private var mInviteCode: Int? = null
    /**
     * Both stay 0 when there are no arguments, which matches no branch in setupLayout, so every
     * section keeps the visibility set in the layout file.
     */
    private var mStage: Byte = 0
    private var mSubStage: Byte = 0
    private var mListener: OnBoardingInviteChildFragmentListener? = null

    private var mProgressBar: ProgressBar? = null
    /**
     * Must be set before showFamilyCodeError runs, because that method reads it to choose between
     * the "not valid" text (plus a disabled activate button) and the plain wrong-code text.
     */
    private var mAccountDeactivated: Boolean = false
    private var mError: NMError? = null
    private var mImageUrl: String? = null
    private var mPager: ViewPager? = null
    private var mView: View? = null
    private lateinit var tilChildEmail: TextInputLayoutWithTextView
    /**
     * Public so that other classes given this fragment, such as the focus listener, can reach the
     * two input fields.
     */
    var inviteCodeText: EditText? = null
    var childEmailEt: EditText? = null
    private var mChildInviteView: View? = null
    private val focusListener: View.OnFocusChangeListener by lazy { FocusListener(this) }
    private var relNico: ConstraintLayout? = null
    private var mTxtWrongCode: TextView? = null
    private var toolbar: View? = null
    private lateinit var onboardingViewModel: OnboardingViewModel
    private var mProfile: ParentProfile? = null

    lateinit var profileViewModel: ProfileViewModel

    interface OnBoardingInviteChildFragmentListener {
        fun onBoardingComplete()
        fun onSendInviteClicked(mChildId: String?)
        fun onWelcomeLayoutClick()
        fun onChildProfileActivateClicked(childActivation: ChildActivation)
        fun onChildProfileActivatedNextClicked()
        fun resendCode(state: Byte, childId: String?, childName: String?, childEmail: String?,
                       inviteCode: Int, imageUrl: String?, nmError: NMError?)
    }

    /**
     * Inner class so it can use the fragment's resources; the title and description ids are
     * resolved to strings when the object is built, so it has to be built while the fragment is
     * attached.
     */
    inner class WalletWalkThroughDataSet(image: Int, title: Int, description: Int) {
        val image: Int
        val title: String
        var description: String? = null

        init {
            this.image = image
            this.title = resources.getString(title)
            this.description = resources.getString(description)
        }
    }

    /**
     * Fails fast with a RuntimeException if the host context does not implement the listener, so
     * later mListener calls can assume a real host until onDetach clears it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        hideSoftKeyboard()

        if (context is OnBoardingInviteChildFragmentListener) {
            mListener = context
        } else {
            throw RuntimeException("$context must implement OnBoardingInviteChildFragmentListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // Bundle getters return 0 for missing primitive keys, so a missing stage or sub-stage
            // becomes 0 here.
            mStage = args.getByte(CHILD_INVITE_STAGE)
            mSubStage = args.getByte(CHILD_INVITE_CODE_STAGE)
            mChildId = args.getString(CHILD_ID)
            mChildName = args.getString(CHILD_NAME)
            mChildEmailAddress = args.getString(CHILD_EMAIL)
            mInviteCode = args.getInt(INVITE_CODE)
            mImageUrl = args.getString(CHILD_IMAGE_URL)
            // The error is written only when it is not null, under the same literal key that
            // newInstance uses; the nullable cast gives null when the key is missing.
            mError = args.getSerializable("error_info") as NMError?
            mProfile = args.getSerializable(PARENT_PROFILE) as ParentProfile?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val mInflater = context?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mView = mInflater.inflate(R.layout.onboarding_child_invite_fragment, container, false)
        // Both view models must exist before setupLayout runs, because stage 3 reads and observes
        // profileViewModel, and the lateinit field would throw if accessed first.
        profileViewModel = getViewModelProvider()[ProfileViewModel::class.java]
        onboardingViewModel = getViewModelProvider()[OnboardingViewModel::class.java]
        observeOnboardingEvents()
        setupLayout(mStage)
        return mView
    }

    /**
     * Registers the two OnboardingViewModel observers with this fragment as lifecycle owner; both
     * reset mAccountDeactivated on each error, so the flag reflects only the latest failure.
     */
    private fun observeOnboardingEvents() {
        // Observe progress while activating a child
        onboardingViewModel.childActivation.observe(this, Observer { response ->
            if (response != null) {
                // On an error the flag is cleared and the spinner hidden before the code is
                // inspected, so each branch below starts from a "not deactivated" state.
                if (response.status == RequestStatus.ERROR) {
                    AnalyticsHelper.trackOnBoardingEvent("KidAccountActivationFail")
                    Timber.d("Child data activation error!")
                    mAccountDeactivated = false
                    mProgressBar?.visibility = View.GONE
                    response.nmError?.let {
                        when (it.code) {
                            // Invalid-code errors show the wrong-code message with the flag still
                            // false.
                            Commons.INVALID_FAMILY_CODE_ERROR, Commons.INVALID_INVITE_CODE_ERROR -> {
                                showFamilyCodeError(true)
                            }
                            // Setting the flag before showFamilyCodeError makes it show the "not
                            // valid" text and disable the activate button, rather than just asking
                            // for another code.
                            40302 -> {
                                mAccountDeactivated = true
                                showFamilyCodeError(true)
                            }
                            40708 -> {
                                mAccountDeactivated = true
                                showFamilyCodeError(true)
                            }
                            // A locked account is only logged here; nothing changes on screen.
                            Commons.LOGIN_ERROR_ACCOUNT_LOCKED -> {
                                Timber.d("Account locked show pop up")
                            }
                            // These codes show the network-error toast; any code not matched above
                            // shows the general API error toast.
                            0,
                            50003,
                            50005 -> {
                                Commons.showToast(context, getString(R.string.toast_network_error))
                            }
                            else -> {
                                Commons.showToast(context, getString(R.string.critical_api_error_msg_title))

                            }
                        }
                    }
                }
                // LOADING only shows the spinner; it is hidden again by the ERROR branch above.
                if (response.status == RequestStatus.LOADING) mProgressBar?.visibility = View.VISIBLE
            }
        })
        // Observe errors while continuing the kid onboarding
        onboardingViewModel.continueKidOnboarding.observe(this, Observer { response ->
            if (response != null) {
                // Only code 40125 sets the flag and shows the error; every other error leaves the
                // flag false and the screen unchanged.
                if (response.status == RequestStatus.ERROR) {
                    Timber.d("Parent account was deactivated!")
                    mAccountDeactivated = false
                    response.nmError?.let {
                        if (it.code == 40125) {
                            mAccountDeactivated = true
                            showFamilyCodeError(true)
                        }
                    }
                }
            }
        })
    }

    /**
     * Shows the right toolbar icon wired to onExit and hides the centre title and left icon; it is
     * called only for stage 3.
     */
    private fun setToolBar() {
        val btn = mView?.findViewById<ImageView>(R.id.toolbar_right_action_item)
        btn?.visibility = View.VISIBLE
        btn?.setOnClickListener { onExit() }
        val centerTitleTv = mView?.findViewById<TextView>(R.id.toolbar_center_title)
        centerTitleTv?.visibility = View.GONE
        val leftIcon = mView?.findViewById<ImageView>(R.id.toolbar_left_action_item)
        leftIcon?.visibility = View.GONE
    }

    private fun onExit() {
        // Posted to the main looper so the keyboard is hidden after the current click has finished
        // being handled.
        Handler().post { hideSoftKeyboard() }
        // With sub-stage 4 the stored tokens are cleared and the activity decides the session
        // flow; otherwise the role-selection screen replaces this one without a back-stack entry.
        if (mSubStage == 4.toByte()) {
            NicoPrefs.clearAccessAndRefreshToken()
            (activity as BaseActivity).manageUserSession()
        } else {
            replaceFragment(RoleSelectionFragment.newInstance(), R.id.onboarding_frame_container, false)
        }
    }

    /**
     * Looks up views shared by all stages first. The non-null assertions and plain casts throw if
     * the layout lacks any of these views, so the layout must contain them whatever the stage.
     */
    private fun setupLayout(stage: Byte) {
        val rlParentInvite = mView?.findViewById<ConstraintLayout>(R.id.layout_send_invite)
        val rlParentWalkTrough = mView?.findViewById<RelativeLayout>(R.id.layout_wallet_walk_though)
        val rlchildToken = mView?.findViewById<ConstraintLayout>(R.id.layout_activate_child_profile)
        val layoutChildToken = mView?.findViewById<LinearLayout>(R.id.layout_activate_child_profile_root)

        val rlChildActivate = mView?.findViewById<RelativeLayout>(R.id.layout_child_profile_activated)
        val rlChildWelcome = mView?.findViewById<RelativeLayout>(R.id.layout_child_welcome)
        val layoutEnterCode = mView?.findViewById<View>(R.id.til_child_activate) as TextInputLayout
        val txtMyCode = mView?.findViewById<View>(R.id.txt_my_code) as TextView

        inviteCodeText = mView?.findViewById(R.id.et_child_activate_invitation_code)
        childEmailEt = mView?.findViewById<EditText>(R.id.et_ob_info_kid_email)!!
        tilChildEmail = mView?.findViewById(R.id.til_child_email)!!
        val tilChildEmailTag = mView?.findViewById<TextView>(R.id.til_child_email_tag)!!
        // Gives the email TextInputLayout a separate TextView for its error, then starts with no
        // error showing.
        tilChildEmailTag?.let { tilChildEmail.setErrorView(it) }
        tilChildEmail.setErrorEnabled(false)

        val btnActivate = mView?.findViewById<Button>(R.id.btn_child_profile_activate)
        btnActivate?.setOnClickListener(this)
        mChildInviteView = mView?.findViewById(R.id.view)
        // The light_silver background is the neutral state; a pre-filled error in stage 3 changes
        // it to rb_orange1, and typing a code of the wrong length sets it back.
        context?.let { mChildInviteView?.setBackgroundColor(ContextCompat.getColor(it, R.color.light_silver)) }

        relNico = mView?.findViewById(R.id.rel_nico)
        mTxtWrongCode = mView?.findViewById(R.id.txt_wrong_code)
        // The wrong-code text starts hidden; showFamilyCodeError(true) is the only place in this
        // class that makes it visible.
        mTxtWrongCode?.visibility = View.GONE
        mProgressBar = mView?.findViewById(R.id.activate_progress_bar)

        // Each branch shows exactly one top-level section and hides the others before filling in
        // that section's content.
        when (stage) {
            1.toByte() -> {
                rlParentInvite?.visibility = View.VISIBLE
                rlParentWalkTrough?.visibility = View.GONE
                rlchildToken?.visibility = View.GONE
                layoutChildToken?.visibility = View.GONE
                rlChildActivate?.visibility = View.GONE
                rlChildWelcome?.visibility = View.GONE
                val header = mView?.findViewById<TextView>(R.id.tv_invite_child_h1)
                val txtH2 = mView?.findViewById<TextView>(R.id.tv_invite_child_msg_h2)
                val txtH3 = mView?.findViewById<TextView>(R.id.tv_invite_child_text)
                txtH3?.text = UiHelper.fromHtml(getString(R.string.acc_created_text))
                val txtH4 = mView?.findViewById<TextView>(R.id.tv_invite_child_info_text)
                val txtH4Code = mView?.findViewById<TextView>(R.id.tv_invite_child_code_val)
                val btnSendInvite = mView?.findViewById<Button>(R.id.btn_send_invite)
                btnSendInvite?.setOnClickListener(this)

                btnSendInvite?.run {
                    setText(R.string.done)
                }
                txtH4?.text = UiHelper.fromHtml(getString(R.string.send_email_screen))
                // Get shorter name
                val name = if (mChildName?.length!! >= 25) mChildName?.substring(0, 25) + "..." else mChildName
                Timber.e(name.toString())
                header?.text = getString(R.string.invite_child_account_created, possessiveString(name))
                txtH2?.text = getString(R.string.invite_child_msg, mChildName)
                // The invite code is shown as its decimal string, so a missing code in the
                // arguments shows as 0.
                txtH4Code?.text = getString(R.string.invitation_code_str, mInviteCode.toString())
                // The avatar is set up only when a parent profile was passed; otherwise the
                // layout's default image stays.
                if (mProfile != null) {
                    val imageView = mView?.findViewById<ProfileAvatarView>(R.id.imageView2)
                    imageView?.profile = mProfile
                    imageView?.showText = false
                    imageView?.avatarViewWidth = 72f
                    imageView?.avatarViewHeight = 72f
                    imageView?.initView()
                }
                AnalyticsHelper.trackOnBoardingTimedEvent("ParentOnSendInvite")
            }
            2.toByte() -> {
                rlParentInvite?.visibility = View.GONE
                rlParentWalkTrough?.visibility = View.VISIBLE
                rlchildToken?.visibility = View.GONE
                rlChildActivate?.visibility = View.GONE
                rlChildWelcome?.visibility = View.GONE
                val btnWalkThrough = mView?.findViewById<Button>(R.id.btn_wallet_wt_continue)
                btnWalkThrough?.setText(R.string.get_started)
                btnWalkThrough?.setOnClickListener(this)
                btnWalkThrough?.let {
                    setupViewPager(WalkThroughAdapter(activity, walletWalkThroughDataSet(), "parent"), it, "parent")
                }
                AnalyticsHelper.trackOnBoardingTimedEvent("ParentOnWalkthrough")
            }
            3.toByte() -> {
                childEmailEt?.onFocusChangeListener = focusListener
                inviteCodeText?.onFocusChangeListener = focusListener
                toolbar = mView?.findViewById(R.id.toolbar)
                setToolBar()
                relNico?.setOnClickListener(RelNicoClickListener(this))
                rlParentInvite?.visibility = View.GONE
                rlParentWalkTrough?.visibility = View.GONE
                rlchildToken?.visibility = View.VISIBLE
                rlChildActivate?.visibility = View.GONE
                rlChildWelcome?.visibility = View.GONE

                val txtSubText = mView?.findViewById<TextView>(R.id.activate_nico_subtext)
                // Falls back to false when the view model is not initialised or the LiveData holds
                // no value yet.
                val email_repeat = if (this::profileViewModel.isInitialized) {
                    profileViewModel.isEmailRepeated.value ?: false
                } else {
                    false
                }
                // Each tap builds a new MyCodeDialog from the current fields and shows it under a
                // fixed tag; the non-null assertion requires the fragment to be attached to an
                // activity.
                txtMyCode?.setOnClickListener {
                    AnalyticsHelper.trackOnBoardingEvent("KidResendsCode")
                    val fm = activity?.supportFragmentManager
                    val myCode = MyCodeDialog.newInstance(mStage, mChildId, mChildName, mChildEmailAddress,
                            mInviteCode.toString(), mImageUrl, mError)
                    if (myCode.isAdded) myCode.dismiss()
                    myCode.show(fm!!, "in_app_notification")
                }
                // Pre-fill the passed code and show the passed error
                val showPrePoppedError = mInviteCode != 0 && mInviteCode != -1
                if (showPrePoppedError) mError?.run {
                    // For codes 40302 and 40708 the resend link stays visible but is disabled and
                    // dimmed to the alpha in deactivated_alpha_no_view_on_top, read as a float
                    // through TypedValue.
                    if (code == 40302 || code == 40708) {
                        txtMyCode?.isEnabled = false
                        txtMyCode?.visibility = View.VISIBLE
                        relNico?.setBackgroundResource(R.drawable.bg_alert_red)

                        val outValue = TypedValue()
                        resources.getValue(R.dimen.deactivated_alpha_no_view_on_top, outValue, true)
                        txtMyCode?.alpha = outValue.float
                    }
                    // Shows the error, pre-fills the code field and puts the cursor at its end;
                    // for example, code 123456 gives selection index 6.
                    showFamilyCodeError(true)
                    inviteCodeText?.setText(mInviteCode?.toString())
                    mInviteCode?.let { inviteCodeText?.setSelection(it.toString().length) }
                    context?.let { mChildInviteView?.setBackgroundColor(ContextCompat.getColor(it, R.color.rb_orange1)) }
                }
                // A repeated email, from either the view model or sub-stage 2, replaces the
                // sub-text and hides the resend link. This runs after the pre-filled error block,
                // so it overrides that block's visibility of the link.
                if (email_repeat || mSubStage == CHILD_OB_IVITE_CODE_STATE_MORE_THAN_ONE_EMAIL) {
                    txtSubText?.text = getString(R.string.repeated_email_id_desc)
                    txtMyCode?.isEnabled = false
                    txtMyCode?.visibility = View.GONE
                }
                // Observers are registered before validateEmailAndFamilyCode writes the starting
                // validity values. The non-null assertions require the activate button and both
                // fields to exist.
                observerNextBtnState(btnActivate!!)

                validateEmailAndFamilyCode(childEmailEt!!, inviteCodeText!!, btnActivate)
                AnalyticsHelper.trackOnBoardingTimedEvent("KidOnActivation")

                // Sub-stage 3 starts with the keyboard hidden; every other sub-stage posts
                // openSoftKeyboard so it runs after onCreateView has returned.
                if (mSubStage == CHILD_OB_IVITE_CODE_STATE_FROM_EMAIL) {
                    hideSoftKeyboard()
                } else {
                    Handler().post { openSoftKeyboard() }
                }
                if (mSubStage == 4.toByte()) {

                    val hiddenEmail = mChildEmailAddress?.replace("(?<=.{2}).(?=.*@)".toRegex(), "*")

                    mView?.findViewById<TextView>(R.id.tag_email)?.setGone()
                    tilChildEmail.setGone()
                    tilChildEmailTag?.setGone()
                    // Hides the email input and puts the masked address into the field. Setting
                    // the text also fires the email TextWatcher added earlier.
                    childEmailEt?.setText(hiddenEmail)
                    mView?.findViewById<Group>(R.id.space_bottom_hidden)?.setInvisible()

                    txtMyCode?.setVisible()

                    txtSubText?.text = getString(R.string.family_code_sent_with_email, hiddenEmail)
                    // Forced to true after the setText above. The email EditText itself is still
                    // VISIBLE, so validateEmailAndFamilyCode set it false, and the watcher has
                    // just judged the masked text.
                    profileViewModel.isValidEmail.value = true
                }
            }
            // Stage 4 only shows the activated section; its buttons are not wired here.
            4.toByte() -> {
                rlParentInvite?.visibility = View.GONE
                rlParentWalkTrough?.visibility = View.GONE
                rlchildToken?.visibility = View.GONE
                rlChildActivate?.visibility = View.VISIBLE
                rlChildWelcome?.visibility = View.GONE
            }
            5.toByte() -> {
                rlParentInvite?.visibility = View.GONE
                rlParentWalkTrough?.visibility = View.GONE
                rlchildToken?.visibility = View.GONE
                rlChildActivate?.visibility = View.GONE
                rlChildWelcome?.visibility = View.VISIBLE

                val welcome = mView?.findViewById<TextView>(R.id.tv_child_welcome_h1)
                welcome?.text = getString(R.string.child_welcome_h1, mChildName)

                // The whole welcome section is clickable and is routed through onClick to
                // onWelcomeLayoutClick.
                rlChildWelcome?.setOnClickListener(this)
            }
            // Same layout as stage 2, but fed with the four child pages and tagged "child" for the
            // adapter.
            6.toByte() -> {
                rlParentInvite?.visibility = View.GONE
                rlParentWalkTrough?.visibility = View.VISIBLE
                rlchildToken?.visibility = View.GONE
                rlChildActivate?.visibility = View.GONE
                rlChildWelcome?.visibility = View.GONE
                val btnWalkThrough = mView?.findViewById<Button>(R.id.btn_wallet_wt_continue)
                btnWalkThrough?.setText(R.string.get_started)
                btnWalkThrough?.setOnClickListener(this)
                btnWalkThrough?.let {
                    setupViewPager(WalkThroughAdapter(activity, childWalkThroughDataSet(), "child"), it, "child")
                }

                AnalyticsHelper.trackOnBoardingTimedEvent("KidOnWalkThrough")
            }
        }
    }

    /**
     * Hands both validity LiveData, together with the activate button, to the observer classes,
     * with this fragment as lifecycle owner.
     */
    private fun observerNextBtnState(btn: Button) {
        profileViewModel.isValidFamilyCode.observe(this, ValidFamilyCodeObserver(profileViewModel, this, btn))
        profileViewModel.isValidEmail.observe(this, ValidEmailObserver(profileViewModel, this, btn))
    }

    /**
     * Sets the starting state: the code is invalid, and the email is valid only when its field is
     * not visible, so a hidden email never blocks the button.
     */
    private fun validateEmailAndFamilyCode(email: EditText, code: EditText, btn: Button) {
        profileViewModel.isValidFamilyCode.value = false
        if (email.visibility != View.VISIBLE) {
            profileViewModel.isValidEmail.value = true
        } else
            profileViewModel.isValidEmail.value = false

        email.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Re-validates on every edit. This watcher only clears the error when the text is
                // valid and non-empty; it never shows one.
                profileViewModel.isValidEmail.value = email.text.toString().isValidEmail()
                val valid = profileViewModel.isValidEmail.value
                if (valid!!) {
                    if (email.text.toString().isNotEmpty())
                        showEmailError(false)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        code.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Exactly six characters marks the code valid and clears the error. Any other
                // non-empty length marks it invalid and resets the field's drawables and the
                // neutral background. An empty field matches neither branch, so nothing changes.
                if (!TextUtils.isEmpty(s) && s.length == 6) {
                    profileViewModel.isValidFamilyCode.value = true
                    showFamilyCodeError(false)
                } else if (!TextUtils.isEmpty(s)) {
                    code.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    context?.let { mChildInviteView?.setBackgroundColor(ContextCompat.getColor(it, R.color.light_silver)) }
                    profileViewModel.isValidFamilyCode.value = false
                }
            }
        })
    }

    /**
     * Sets or clears the error text on the email TextInputLayout, which shows it through the tag
     * view attached in setupLayout.
     */
    fun showEmailError(showError: Boolean) {
        if (showError)
            tilChildEmail.error = getString(R.string.child_onboarding_email_error)
        else
            tilChildEmail.error = null
    }

    /**
     * The error text depends on mAccountDeactivated, which callers set first. The deactivated case
     * also disables the activate button, and nothing in this class enables it again. Hiding the
     * error restores the bg_rectangle background.
     */
    fun showFamilyCodeError(showError: Boolean) {
        if (showError) {
            mTxtWrongCode?.setVisible()
            if (mAccountDeactivated) {
                AnalyticsHelper.trackOnBoardingEvent("KidInvalidCode")
                mTxtWrongCode?.text = getString(R.string.family_error_code_not_valid)
                mView?.findViewById<Button>(R.id.btn_child_profile_activate)?.isEnabled = false
            } else
                mTxtWrongCode?.text = getString(R.string.ob_wrong_code)

            relNico?.setBackgroundResource(R.drawable.bg_alert_red)
        } else {
            mTxtWrongCode?.setGone()
            relNico?.setBackgroundResource(R.drawable.bg_rectangle)
        }
    }

    /**
     * Starts at page 0, attaches the page-change listener that gets the continue button, then sets
     * the adapter and resets the indicator.
     */
    private fun setupViewPager(adapter: WalkThroughAdapter, btnContinue: Button, type: String) {
        mPager = mView?.findViewById(R.id.pager_wallet_walk_though)
        mPager?.currentItem = 0
        mPager?.addOnPageChangeListener(ViewPagerPageChangeListener(btnContinue))

        mPager?.adapter = adapter
        setPageIndicator()
    }

    /**
     * The plain cast requires the indicator view to exist in the layout.
     */
    private fun setPageIndicator() {
        (mView?.findViewById<View>(R.id.wallet_wt_indicator) as PageIndicatorView).selection = 0
    }

    /**
     * Clearing the listener makes later mListener?. calls do nothing, and onBackPressed reports
     * false once detached.
     */
    override fun onDetach() {
        super.onDetach()
        mListener = null
    }

    /**
     * Dispatches clicks from every view that was given this fragment as its listener in
     * setupLayout.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_send_invite -> {
                sendInvite()
            }
            R.id.btn_wallet_wt_continue -> {
                AnalyticsHelper.trackOnBoardingEvent("FinishesOverview")
                mListener?.onBoardingComplete()
            }
            R.id.btn_child_profile_activate -> {
                // The code field's text is parsed as an Int, so leading zeros are not kept; for
                // example, "012345" becomes 12345.
                val code = mView?.findViewById<EditText>(R.id.et_child_activate_invitation_code)!!.text.toString().toInt()
                // Build the requested data set
                val str: CharSequence = if (mSubStage == 4.toByte()) mChildEmailAddress ?: ""
                        else mView?.findViewById<EditText>(R.id.et_ob_info_kid_email)!!.text
                var startIndex = 0
                var endIndex = str.length - 1
                var startFound = false
                while (startIndex <= endIndex) {
                    val index = if (startFound) endIndex else startIndex
                    val match = str[index].toInt() <= ' '.toInt()
                    if (!startFound) {
                        if (!match) {
                            startFound = true
                        } else {
                            startIndex += 1
                        }
                    } else {
                        if (match) {
                            endIndex -= 1
                        } else {
                            break
                        }
                    }
                }
                val email = str.subSequence(startIndex, endIndex + 1).toString()
                // Only the email and code are filled in; the activation request itself is left to
                // the host activity's listener.
                val childActivation = ChildActivation(null, null, email, code)
                mListener?.onChildProfileActivateClicked(childActivation)
                AnalyticsHelper.trackOnBoardingTimedEvent("KidOnSignUpWithSSO")
            }
            R.id.layout_child_welcome -> {
                mListener?.onWelcomeLayoutClick()
            }
            R.id.toolbar_right_action_item -> showExitDialog()
        }
    }

    private fun sendInvite() {
        // Adds a kidNumber attribute with the current child count only when a parent is logged in
        // and its profile has a children list; otherwise the event is sent without data.
        val data: HashMap<String, String>? = if (NicoPrefs.isLoggedAsParent() &&
                NicoPrefs.getCurrentLoggedInParentProfile() != null &&
                NicoPrefs.getCurrentLoggedInParentProfile()?.children != null) {
            HashMap<String, String>().apply {
                put("kidNumber", (NicoPrefs.getCurrentLoggedInParentProfile()?.children?.size).toString())
            }
        } else null
        AnalyticsHelper.trackOnBoardingEvent("ParentSendsInvitation", data)
        mListener?.onSendInviteClicked(mChildId)
    }

    /**
     * Three pages built from wallet strings; the third page's description is assigned again after
     * construction.
     */
    private fun walletWalkThroughDataSet(): Array<WalletWalkThroughDataSet> {
        val walkThroughDataSet: Array<WalletWalkThroughDataSet> = arrayOf(
                WalletWalkThroughDataSet(R.drawable.walkthrough_wallet_1, R.string.wallet_wt_h2_1, R.string.wallet_wt_h3_1),
                WalletWalkThroughDataSet(R.drawable.walkthrough_wallet_2, R.string.wallet_wt_h2_2, R.string.wallet_wt_h3_2),
                WalletWalkThroughDataSet(R.drawable.walkthrough_wallet_3, R.string.wallet_wt_h2_3, R.string.wallet_wt_h3_4)
        )
        walkThroughDataSet[2].description = getString(R.string.wallet_wt_h3_4)
        return walkThroughDataSet
    }

    /**
     * Four child pages; the first uses the account-activated message as its title and text.
     */
    private fun childWalkThroughDataSet(): Array<WalletWalkThroughDataSet> {
        return arrayOf(
                WalletWalkThroughDataSet(R.drawable.ic_check_xl, R.string.child_account_activated_msg_h1, R.string.child_account_activated_msg_h2),
                WalletWalkThroughDataSet(R.drawable.walkthrough_wallet_3, R.string.child_walk_through_h1_1, R.string.child_walk_through_h2_1),
                WalletWalkThroughDataSet(R.drawable.walkthrough_wallet_2, R.string.child_walk_through_h1_2, R.string.child_walk_through_h2_2),
                WalletWalkThroughDataSet(R.drawable.walkthrough_child_3, R.string.child_walk_through_h1_3, R.string.child_walk_through_h2_3)
        )
    }

    /**
     * Returns true, meaning handled, whenever a listener is attached: stage 3 goes back to role
     * selection, stage 1 sends the invite, and every other stage completes onboarding. Returns
     * false once detached.
     */
    fun onBackPressed(): Boolean {
        return if (mListener != null) {
            when (mStage) {
                3.toByte() -> replaceFragment(RoleSelectionFragment.newInstance(), R.id.onboarding_frame_container, false)
                1.toByte() -> sendInvite()
                else -> mListener?.onBoardingComplete()
            }
            true
        } else {
            false
        }
    }

    /**
     * The dialog cannot be cancelled, so it closes only through a button; "stay" uses
     * ExitDialogStayListener.
     */
    private fun showExitDialog() {
        AlertDialog.Builder(activity, R.style.AppAlertDialogTheme)
                .setTitle(R.string.progress_title)
                .setMessage(R.string.ob_exit_msg)
                .setPositiveButton(getString(R.string.ob_stay), ExitDialogStayListener)
                .setNegativeButton(getString(R.string.ob_leave)) { dialog, _ ->
                    dialog.dismiss()
                    // Leaving ends the KidOnActivation timed event with "back", clears the stored
                    // preferences, starts the login flow and finishes the host activity.
                    AnalyticsHelper.trackEndTimedEvents("KidOnActivation", "back")
                    NicoPrefs.clearUserPreferences()
                    UiHelper.launchLoginFlow()
                    activity?.finish()
                }
                .setCancelable(false)
                .show()
    }

    /**
     * This will hide soft keyboard
     */
    private fun hideSoftKeyboard() {
        // The plain cast needs an attached activity. With no focused view, the window token passed
        // is null.
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(activity?.currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    fun openSoftKeyboard() {
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Toggles the keyboard rather than forcing it open, using the currently focused view's
        // window token.
        imm.toggleSoftInputFromWindow(activity?.currentFocus?.windowToken, InputMethodManager.SHOW_IMPLICIT,0)
    }

    /**
     * Bundle keys shared by newInstance and onCreate; both must use the same strings for arguments
     * to survive.
     */
    companion object {

        private val CHILD_ID = "child_id"
        private val CHILD_NAME = "child_name"
        private val CHILD_EMAIL = "child_email"
        private val INVITE_CODE = "invite_code"
        private val CHILD_IMAGE_URL = "child_image_url"
        private val CHILD_INVITE_STAGE = "wallet_walk_though"
        private val CHILD_INVITE_CODE_STAGE = "child_invite_code"
        private val PARENT_PROFILE = "parent_profile"

        /**
         * The only place in this class that fills the argument Bundle; every value is stored even
         * when null, except the error, which is added only when present.
         */
        @JvmStatic
        fun newInstance(stage: Byte, subStage: Byte, childId: String?, childName: String?, childEmail: String?,
                        inviteCode: Int, imageUrl: String?, nmError: NMError?, profile: ParentProfile?): OnBoardingChildInviteFragment {
            val fragment = OnBoardingChildInviteFragment()
            val args = Bundle()
            args.putByte(CHILD_INVITE_STAGE, stage)
            args.putByte(CHILD_INVITE_CODE_STAGE, subStage)
            args.putString(CHILD_ID, childId)
            args.putString(CHILD_NAME, childName)
            args.putString(CHILD_EMAIL, childEmail)
            args.putInt(INVITE_CODE, inviteCode)
            args.putString(CHILD_IMAGE_URL, imageUrl)
            args.putSerializable(PARENT_PROFILE, profile)
            if (nmError != null)
                args.putSerializable("error_info", nmError)
            fragment.arguments = args
            return fragment
        }
    }
}
