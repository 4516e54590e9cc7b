/*
 * Shows a swipeable tutorial for the "child" or "parent" role passed to newInstance, with exit,
 * login and sign-up controls whose clicks go to the host through TutorialFragmentListener.
 * onAttach must find that listener on the host context, so the clicks wired in onCreateView always
 * have a target. onCreateView reads the role and wires the buttons. It then fills the pager in
 * setTutorial before setPageIndicator binds the indicator to that pager.
 */
package com.pelvatix.visp.famoney.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.rd.PageIndicatorView
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.adapter.TutorialPagerAdapter
import com.pelvatix.visp.famoney.analytics.AnalyticsHelper
import kotlin.jvm.JvmStatic

class TutorialFragment : Fragment(), View.OnClickListener {
    private lateinit var mView: View
    private var mAdapter: TutorialPagerAdapter? = null
    private var mPager: ViewPager? = null
    private var mListener: TutorialFragmentListener? = null
    private var mLoginTextView: TextView? = null
    private var mLoginBtn: Button? = null
    private var mRole: String? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        if (arguments != null) {
            mRole = arguments?.getString(ARG_ROLE)
        }

        mView = inflater.inflate(R.layout.tutorial_fragment, container, false)
        mView?.findViewById<View>(R.id.tute_exit_button)?.setOnClickListener(this)
        mLoginBtn = mView?.findViewById(R.id.tute_btn_login)
        mLoginBtn?.setOnClickListener(this)
        mLoginTextView = mView?.findViewById(R.id.tut_have_account_login)
        mLoginTextView?.setOnClickListener(this)

        setTutorial()

        setPageIndicator()
        return mView
    }


    private fun setTutorial() {
        // Both roles get the same four parent slides. Any other role, or a null role, leaves the
        // pager without an adapter and mPager null.
        when (mRole) {
            "child", "parent" -> {
                mLoginBtn?.setText(R.string.tut_sign_up)
                mPager = mView.findViewById(R.id.pager_tutorial)
                mPager?.currentItem = 0
                // Each slide's image and text are copied into SignInFragment.TutorialDataSet for
                // the adapter. The !! never fires because parentTutorialDataSet fills every slot.
                mAdapter = TutorialPagerAdapter(requireContext(), parentTutorialDataSet().map { SignInFragment.TutorialDataSet(it!!.image, it.text) }.toTypedArray())
                mPager?.adapter = mAdapter
            }

        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws when the host does not implement the listener, so a wrong host fails at attach
        // time rather than on the first click.
        if (context is TutorialFragmentListener) {
            mListener = context
        } else {
            throw RuntimeException("$context must implement TutorialFragmentListener")
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.tute_exit_button -> {
                // Closes the timed analytics event for the tutorial with the "back" reason before
                // the host handles the cancel.
                AnalyticsHelper.trackEndTimedEvents("UserOnTutorial", "back")
                mListener?.OnTutorialCancelClicked()
            }
            R.id.tut_have_account_login -> {
                mListener?.onLoginBtnClicked()
            }
            R.id.tute_btn_login -> {
                mListener?.onSignUpBtnClicked()
            }
            else -> {

            }
        }
    }

    interface TutorialFragmentListener {
        fun onSignUpBtnClicked()
        fun onLoginBtnClicked()
        fun OnTutorialCancelClicked()
    }

    private fun setPageIndicator() {
        val indicator: PageIndicatorView = mView.findViewById(R.id.indicator)
        // Runs after setTutorial, so mPager is already set for "parent". Other roles leave the
        // indicator untouched.
        when (mRole) {
            "child" -> {
                indicator.visibility = View.GONE
            }
            "parent" -> {
                indicator.setViewPager(mPager)
                var value: Int = 6
                // The radius is 6 density-independent units converted to pixels, for example 6 ×
                // 2.0 density = 12 px. The stroke width is then set to 0 the same way.
                indicator.radius = (value * resources.displayMetrics.density)
                value = 0
                indicator.strokeWidth = (value * resources.displayMetrics.density)
            }
        }
    }

    /**
     * Four slides, each pairing a drawable with its accessibility description string.
     */
    private fun parentTutorialDataSet(): Array<TutorialDataSet?> {
        return arrayOf(TutorialDataSet(R.drawable.intro_1, resources.getString(R.string.accessibility_intro_1_image)),
                TutorialDataSet(R.drawable.intro_2_new, resources.getString(R.string.accessibility_intro_2_image)),
                TutorialDataSet(R.drawable.intro_3, resources.getString(R.string.accessibility_intro_3_image)),
                TutorialDataSet(R.drawable.intro_4, resources.getString(R.string.accessibility_intro_4_image)))
    }

    inner class TutorialDataSet
    constructor(val image: Int, val text: String)

    companion object {
        val ARG_ROLE = "role"
        @JvmStatic
        fun newInstance(role: String): TutorialFragment {
            val fragment = TutorialFragment()
            val args = Bundle()
            args.putString(ARG_ROLE, role)
            fragment.arguments = args
            return fragment
        }
    }
}
