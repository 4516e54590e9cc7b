package com.pelvatix.visp.famoney.ui.transfers

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.ui.activity.BaseFragment
import com.pelvatix.visp.famoney.ui.overview.ParentOverviewFragment
import com.pelvatix.visp.famoney.utils.replaceFragment

/**
 * Result of loading the wallet from a bank, shown by LoadWalletFragment. "type" is "success" or
 * "failure"; a success carries the formatted "amount" and, when the server sent it,
 * "instantCash". "origin" is the screen the load was started from, which a retry hands back to
 * the load screen.
 */
class WalletTransferCompleteFragment : BaseFragment(), View.OnClickListener {

    private var listener: WalletTransferCompleteFragmentListener? = null
    private var origin: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.wallet_transfer_complete_fragment, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val view = requireView()
        origin = arguments?.getString("origin")
        val success = arguments?.getString("type") == "success"
        val amount = arguments?.getString("amount") ?: ""

        val title = view.findViewById<TextView>(R.id.tv_transfer_title)
        val subtitle = view.findViewById<TextView>(R.id.tv_transfer_subtitle)
        val tryAgain = view.findViewById<Button>(R.id.btn_try_again)
        if (success) {
            view.findViewById<ImageView>(R.id.img_transfer_status).setImageResource(R.drawable.ic_rb_controllers_ic_checkmark_24_green)
            // An instant transfer is in the wallet already; any other load is still on its way.
            title.text = if (arguments?.getBoolean("instantCash", false) == true) {
                getString(R.string.wallet_load_instant_success, amount)
            } else {
                getString(R.string.msg_transfer_pending_bank, amount)
            }
            subtitle.visibility = View.GONE
            tryAgain.visibility = View.GONE
        } else {
            view.findViewById<ImageView>(R.id.img_transfer_status).setImageResource(R.drawable.ic_rb_info_ic_alert_40_orange)
            title.text = getString(R.string.wallet_load_failure_title)
            subtitle.text = getString(R.string.sorry_there_was_problem_try_again)
            subtitle.visibility = View.VISIBLE
            tryAgain.visibility = View.VISIBLE
            tryAgain.setOnClickListener(this)
        }
        view.findViewById<Button>(R.id.btn_done).setOnClickListener(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is WalletTransferCompleteFragmentListener) {
            listener = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_done -> done()
            R.id.btn_try_again -> {
                // A new load screen goes over this one, so its back returns here.
                val loadWalletFragment = LoadWalletFragment()
                loadWalletFragment.arguments = Bundle().apply {
                    putString("origin", WalletTransferCompleteFragment::class.java.simpleName)
                }
                replaceFragment(loadWalletFragment)
            }
        }
    }

    /**
     * Back does the same as Done.
     */
    override fun onBackPressed(): Boolean {
        done()
        return true
    }

    /**
     * Leaves the load flow, retries included, for the screen it was started from: everything from
     * the first load screen on the back stack up is popped. Without one, the overview opens.
     */
    private fun done() {
        val fragmentManager = activity?.supportFragmentManager ?: return
        // Taken first, because popping detaches this fragment, which clears it.
        val doneListener = listener
        val firstLoadScreen = (0 until fragmentManager.backStackEntryCount)
                .map { fragmentManager.getBackStackEntryAt(it) }
                .firstOrNull { it.name == LoadWalletFragment::class.java.simpleName }
        if (firstLoadScreen != null) {
            fragmentManager.popBackStackImmediate(firstLoadScreen.id, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else {
            fragmentManager.beginTransaction()
                    .replace(R.id.main_layout, ParentOverviewFragment(), ParentOverviewFragment::class.java.simpleName)
                    .commit()
        }
        doneListener?.onWalletTransferDoneBtnClicked(OVERVIEW_MENU_ITEM)
    }

    interface WalletTransferCompleteFragmentListener {
        fun onWalletTransferDoneBtnClicked(menuItemId: Int)
    }

    companion object {
        /**
         * The wallet belongs to the overview, the first bottom navigation item.
         */
        private const val OVERVIEW_MENU_ITEM = 0
    }
}
