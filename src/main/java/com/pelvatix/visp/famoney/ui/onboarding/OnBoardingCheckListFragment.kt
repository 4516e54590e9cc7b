/*
 * Shows an onboarding checklist screen whose content depends on a byte state and an email passed
 * as arguments through newInstance. The host context must implement the listener interface;
 * onAttach enforces this. Both the Next button and onBackPressed report the state back to that
 * listener. onCreate reads the arguments and, when a parent is logged in, that parent's profile.
 * onCreateView then inflates the layout and loads the parent avatar unless the state is 4. For
 * state 4 it switches to an email-not-found variant that shows a masked email.
 */
package com.pelvatix.visp.famoney.ui.onboarding

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import com.pelvatix.visp.famoney.api.PicassoClient
import com.pelvatix.visp.famoney.model.ParentProfile
import com.pelvatix.visp.famoney.utils.NicoPrefs

/**
 * A simple [Fragment] subclasses.
 * Use the [OnBoardingCheckListFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class OnBoardingCheckListFragment : Fragment(), View.OnClickListener {

    private var mListener: OnBoardingChecklistFragmentListener? = null
    /**
     * Set from the arguments. The value 4 selects the email-not-found variant, and any other value
     * keeps the default screen. The state is passed back unchanged on clicks and back presses.
     */
    private var mListState: Byte = 0

    private var mCrossButton: ImageView? = null

    private var mTvCheckListHeader1: TextView? = null
    private var mTvCheckListItem1: TextView? = null
    private var mTvCheckListItem2: TextView? = null
    private var mTvCheckListItem3: TextView? = null

    private var mTvCheckList3: TextView? = null
    private var mImgCheckList1: ImageView? = null
    private var mImgCheckList2: ImageView? = null
    private var mImgCheckList3: ImageView? = null

    private var mImgCheckListCenter: ImageView? = null
    private var mImgCheckListCenterAvatar: ImageView? = null
    private var mBtnCreateKidAc: Button? = null

    private var mImgAccCreated: ImageView? = null

    /**
     * Read only by the state-4 branch, which masks it before display.
     */
    private var mUserEmail : String? = null

    /**
     * Stays null unless a parent is logged in when onCreate runs; in that case no avatar is
     * loaded.
     */
    private var mProfile: ParentProfile? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host fails fast, so mListener is non-null from attach until onDetach.
        if (context is OnBoardingChecklistFragmentListener) {
            mListener = context
        } else {
            throw RuntimeException("$context must implement OnBoardingChecklistFragmentListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mListState = it.getByte(CHECKLIST_STATE)
            mUserEmail = it.getString(USER_EMAIL)
        }
        if (NicoPrefs.isLoggedAsParent()) {
            mProfile = NicoPrefs.getCurrentLoggedInParentProfile()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.email_not_found_fragment, container, false)

        mTvCheckListHeader1 = view.findViewById(R.id.tv_check_list_h1)

        mTvCheckListItem1 = view.findViewById(R.id.tv_ob_check_list_item_1)
        mTvCheckListItem2 = view.findViewById(R.id.tv_ob_check_list_item_2)
        mTvCheckListItem3 = view.findViewById(R.id.tv_ob_check_list_item_3)

        mImgCheckListCenter = view.findViewById(R.id.img_ob_check_list_center)
        // The state-4 branch replaces this drawable later.
        mImgCheckListCenter?.setImageResource(R.drawable.ic_wallet_xl_border)

        mImgCheckListCenterAvatar = view.findViewById(R.id.img_ob_check_list_center_avatar)

        mTvCheckList3 = view.findViewById(R.id.tv_ob_check_create_kid_ac)
        mBtnCreateKidAc = view.findViewById(R.id.btn_ob_check_list_next)

        mImgAccCreated = view.findViewById(R.id.img_ob_center)


        // Skipped for state 4 because that branch below hides the avatar view anyway.
        if(mListState.toInt() != 0x4) {
            mProfile?.let{
                // An empty or missing URL leaves the avatar view untouched. The placeholder
                // appears only while a load is running.
                if (!TextUtils.isEmpty(it.imageUrl)) {
                    PicassoClient.getInstance()
                            ?.load(it.imageUrl)
                            ?.placeholder(R.drawable.avatar_parent)
                            ?.centerCrop()
                            ?.resize(100, 100)
                            ?.into(mImgCheckListCenterAvatar)
                }
            }
        }

        mImgCheckList1 = view.findViewById(R.id.img_ob_check_list_item_1)
        mImgCheckList2 = view.findViewById(R.id.img_ob_check_list_item_2)
        mImgCheckList3 = view.findViewById(R.id.img_ob_check_list_item_3)

        // Only state 4 changes the layout; every other value keeps the views as inflated.
        when (mListState) {
            4.toByte() -> {

                mImgAccCreated?.visibility = View.VISIBLE
                mImgCheckListCenter?.visibility = View.GONE
                mImgCheckListCenterAvatar?.visibility = View.GONE
                initializeEmailNotFoundUI()
            }
        }

        view.findViewById<View>(R.id.btn_ob_check_list_next).setOnClickListener(this)
        return view
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that clicks or back presses after detach reach no listener.
        mListener = null
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_ob_check_list_next -> mListener?.onNextBtnClickedOnBoardingChecklist(mListState)
        }
    }

    private fun initializeEmailNotFoundUI() {

        AnalyticsHelper.trackOnBoardingEvent("KidNotInvited")

            mTvCheckListHeader1?.setText(R.string.ob_check_list_h1_4)

        val regex = "(?<=.{2}).(?=.*@)"
        val processedEmailForUI = mUserEmail?.replace(regex.toRegex(), "*")

        mTvCheckList3?.text = String.format(getString(R.string.ob_check_list_kid_email_not_on_file), processedEmailForUI)

        mBtnCreateKidAc?.text = getString(R.string.ob_go_back)

        mImgCheckListCenter?.setImageResource(R.drawable.search)

        // Shifts the center image by 65 dp from its start edge.
        mImgCheckListCenter?.let { setMargin(it, 65) }
    }

    private fun setMargin(imageView: ImageView, marginStartAndLeft: Int) {
        // Converts dp to pixels with the screen density and truncates the result. At density 2.0,
        // 65 dp becomes 130 px.
        val marginPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginStartAndLeft.toFloat(), resources.displayMetrics).toInt()
        // The cast throws if the image's parent is not a RelativeLayout.
        val mNewLayoutParams = imageView.layoutParams as RelativeLayout.LayoutParams
        mNewLayoutParams.marginStart = marginPx
        // Sets the left margin and also resets the top, right and bottom margins to 0.
        mNewLayoutParams.setMargins(marginPx,0,0,0)
        imageView.layoutParams = mNewLayoutParams
    }


    fun onBackPressed(): Boolean {
        // Returns true only when the back press is consumed, that is, when the fragment is visible
        // and a listener is attached.
        if (isVisible && mListener != null) {
            // In state 4 the button reads as "go back", so back maps to the same callback as the
            // button. Other states report exit instead.
            if(mListState == 4.toByte()) {
                mListener?.onNextBtnClickedOnBoardingChecklist(mListState)
            } else {
                mListener?.onExitBtnClickedOnBoardingChecklist(mListState)
            }
            return true
        } else {
            return false
        }
    }

    companion object {
        private const val CHECKLIST_STATE = "check_list_state"
        private const val USER_EMAIL = "user_email"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param state list state
         * @param email user email
         * @return A new instance of fragment OnBoardingCheckListFragment.
         */
        @JvmStatic
        fun newInstance(state: Byte, email: String): OnBoardingCheckListFragment {
            // The state and email travel in the arguments bundle, which onCreate reads back.
            val fragment = OnBoardingCheckListFragment()
            val args = Bundle()
            args.putByte(CHECKLIST_STATE, state)
            args.putString(USER_EMAIL, email)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The host must implement this; onAttach checks for it.
     */
    interface OnBoardingChecklistFragmentListener {
        fun onNextBtnClickedOnBoardingChecklist(state: Byte)
        fun onExitBtnClickedOnBoardingChecklist(state: Byte)

    }

}
