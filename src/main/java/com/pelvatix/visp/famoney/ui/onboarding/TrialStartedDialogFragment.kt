/*
 * Asks whether to add a kid right after a trial starts. onAttach requires the hosting context to
 * implement LinkBankBottomDialog.LinkBankDialogFragmentListener and keeps it until onDetach. Each
 * button forwards to that listener and then the fragment pops the back stack. The binding is
 * inflated lazily with no parent on first use, and onCreateView returns its root.
 */
package com.pelvatix.visp.famoney.ui.onboarding

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil

import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.databinding.DialogFragmentTrialStartedAddKidBinding
import com.pelvatix.visp.famoney.ui.LinkBankBottomDialog
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.utils.Commons
import com.pelvatix.visp.famoney.utils.NicoPrefs

class TrialStartedDialogFragment : BaseFragment(), View.OnClickListener {

    private val binder: DialogFragmentTrialStartedAddKidBinding by lazy {
        DataBindingUtil.inflate<DialogFragmentTrialStartedAddKidBinding>(LayoutInflater.from(context),
                R.layout.dialog_fragment_trial_started_add_kid,
                null,
                false)
    }

    private var addKidListener: LinkBankBottomDialog.LinkBankDialogFragmentListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any other host fails at attach time with a RuntimeException rather than silently
        // ignoring clicks.
        if (context is LinkBankBottomDialog.LinkBankDialogFragmentListener) {
            addKidListener = context
        } else
            throw RuntimeException(context.toString() + " must implement LinkBankDialogFragmentListener")
    }

    override fun onDetach() {
        super.onDetach()
        addKidListener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        with(binder) {
            text.text = getString(R.string.welcome_trail_expiry_date, Commons.formatDateForWelcomeTrailDlg())
            addKid.setOnClickListener(this@TrialStartedDialogFragment)
            notNow.setOnClickListener(this@TrialStartedDialogFragment)
        }

        return binder.root
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            binder.addKid.id -> {
                // The flag is saved before addKidAccept runs.
                NicoPrefs.setIsChildAddedAfterLinkBank(true)
                addKidListener?.addKidAccept()
            }
            binder.notNow.id ->
                addKidListener?.addKidReject()
        }
        // Runs for every click, including ids matching neither button, so the fragment always
        // leaves the back stack.
        fragmentManager?.popBackStackImmediate()
    }
}
