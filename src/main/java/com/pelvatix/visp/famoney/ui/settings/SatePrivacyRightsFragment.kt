/*
 * Lists state privacy-rights entries (California, Nevada) under a toolbar with a back button.
 * Tapping an entry opens the matching legal agreement screen. The adapter's onAction callback
 * calls onAction here, which picks a string resource and passes it as the "origin" argument to a
 * new SettingsLegalAgreementFragment. That fragment replaces the main layout and is added to the
 * back stack; the back button pops that stack.
 */
package com.pelvatix.visp.famoney.ui.settings

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.ui.LegalDialogFragment
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.viewmodel.LegalDisclosureViewModel

class SatePrivacyRightsFragment : BaseFragment(),LegalDialogFragment.OnClickListener {

    private lateinit var legalDialogFragment: LegalDialogFragment
    var pdlg: Dialog? = null
    private lateinit var legalDisclosureViewModel: LegalDisclosureViewModel
    private var mLegalData: String? = null

    /**
     * Created on first access in onViewCreated; its callback sends each tapped row's type to
     * onAction.
     */
    private val adapter: StatePrivacyRightsAdapter by lazy {
        StatePrivacyRightsAdapter(
            onAction = { onAction(it) }
        )
    }

    /**
     * The display titles are fixed literals; the enum value paired with each one decides which
     * document opens.
     */
    private val listItems = mutableListOf(
        StatesPrivacyRightItem("California", StatesPrivacyRight.CALIFORNIA),
        StatesPrivacyRightItem("Nevada", StatesPrivacyRight.NEVADA)
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_sate_privacy_rights, container, false)
        // Scoped to this fragment through ViewModelProviders, so it survives configuration changes
        // while the fragment lives.
        legalDisclosureViewModel = ViewModelProviders.of(this).get(LegalDisclosureViewModel::class.java)
        setToolBar(view)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<RecyclerView>(R.id.rvStatePrivacy)?.adapter = adapter
        // Assigning the list goes through the adapter's setter, which refreshes every row.
        adapter.listItems = listItems
    }

    fun setToolBar(view: View) {
        val backButton = view.findViewById<ImageView>(R.id.toolbar_back_btn)
        backButton?.visibility = View.VISIBLE
        view.findViewById<Toolbar>(R.id.include_tool_layout).elevation =
            resources.getDimension(R.dimen.toolbar_elevation)
        view.findViewById<TextView>(R.id.toolbar_txt_title).apply {
            text = requireActivity().getString(R.string.state_privacy_rights)
            visibility = View.VISIBLE
        }
        // Back pops the activity's fragment back stack, returning to the previous screen.
        backButton.setOnClickListener {
            requireActivity().supportFragmentManager.popBackStack()
        }
    }

    /**
     * Each enum value maps to its own string resource. Adding a state needs an enum constant, a
     * list item and a branch here.
     */
    internal fun onAction(type: StatesPrivacyRight) {
        when (type) {
            StatesPrivacyRight.CALIFORNIA -> {
                getLegalDisclosureDocument(getString(R.string.california_privacy_rights))
            }
            StatesPrivacyRight.NEVADA -> {
                getLegalDisclosureDocument(getString(R.string.nevada_privacy_rights))
           }
        }

    }

    private fun getLegalDisclosureDocument(token: String){
        var settingsFragment: Fragment? = null
        settingsFragment = SettingsLegalAgreementFragment()

        val selectedFragment = settingsFragment
        val bundle = Bundle()
        // The chosen resource string is passed to the new fragment's arguments under the "origin"
        // key.
        bundle.putString("origin", token)

        // The host activity must be a LandingActivity or the cast throws. The transaction is
        // tagged with the class simple name and added to the back stack, so back navigation
        // returns to this list.
        selectedFragment.arguments = bundle
        (activity as LandingActivity).supportFragmentManager
            .beginTransaction()
            .replace(
                R.id.main_layout,
                selectedFragment,
                selectedFragment.javaClass.simpleName
            )
            .addToBackStack(selectedFragment.javaClass.simpleName)
            .commit()
    }

    /**
     * Closes the legal dialog when its agree button is pressed; tag is not used.
     */
    override fun onAgreeClick(tag: Int) {
        legalDialogFragment.dismiss()
    }

}
