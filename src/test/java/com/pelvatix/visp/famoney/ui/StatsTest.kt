/*
 * Drives the Stats tab of a signed-in LandingActivity in Robolectric against the test server's
 * seeded family, whose card purchases this month come to $12.50 and include Corner Books and Juice
 * Bar. Each test signs in with landing, opens the tab through stats and waits on text in its lists
 * or on the fragment a tap opens. One test calls TransactionViewModel directly instead of going
 * through a screen.
 */
package com.pelvatix.visp.famoney.ui

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.model.RequestStatus
import com.pelvatix.visp.famoney.ui.activity.LandingActivity
import com.pelvatix.visp.famoney.ui.stats.CategoryDetailFragment
import com.pelvatix.visp.famoney.ui.stats.MerchantTransactionFragment
import com.pelvatix.visp.famoney.ui.stats.StatsFragment
import com.pelvatix.visp.famoney.ui.stats.TransactionsDetailFragment
import com.pelvatix.visp.famoney.viewmodel.TransactionViewModel
import com.pelvatix.visp.famoney.waitFor
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The Stats tab of the parent (the family) and of a kid (their own spending) over the seed's
 * card purchases of this month, its category drill-down and the list of all transactions.
 */
@RunWith(RobolectricTestRunner::class)
class StatsTest : StandInScreenTest() {
    @Test
    fun parentsStatsShowTheFamilysSpendingThisMonthPerKid() {
        val stats = stats(landing(server, http, "pat@stand-in.test", "parent-pass"))
        // The title ends with the month's name, so only its start is checked; takeIf yields null
        // until that text is in.
        waitFor { stats.findViewById<TextView>(R.id.kid_spend_title).text.toString().takeIf { it.startsWith("Your kids spent \$12.50 in ") } }
        waitFor { shows(stats.findViewById(R.id.kids_purchases_list), "Kim") }
    }

    @Test
    fun aKidsStatsShowTheirOwnSpendingByCategory() {
        val stats = stats(landing(server, http, "kim@stand-in.test", "kim-pass-1"))
        // The kid's title carries the same $12.50 as the parent's family total, worded as the
        // kid's own spending.
        waitFor { stats.findViewById<TextView>(R.id.kid_spend_title).text.toString().takeIf { it.startsWith("Spent \$12.50 in ") } }
        waitFor { shows(stats.findViewById(R.id.categories), "SHOPPING") }
    }

    @Test // a kid's id, asked for the first time
    fun aKidsTransactionsLoadOnTheFirstAsk() {
        landing(server, http, "kim@stand-in.test", "kim-pass-1")
        // observeForever gives the LiveData an observer with no lifecycle, so it stays active
        // while the test only polls its value.
        val transactions = TransactionViewModel().getTransactions("k-kim")!!.apply { observeForever {} }
        // A value with any other status, or with an empty list, yields null and keeps the wait
        // going.
        waitFor { transactions.value?.takeIf { it.status == RequestStatus.SUCCESS }?.data?.transactionList?.takeIf { it.isNotEmpty() } }
    }

    @Test
    fun aCategoryOpensItsDetailAndAMerchantItsTransactions() {
        val landing = landing(server, http, "kim@stand-in.test", "kim-pass-1")
        val categories = stats(landing).findViewById<RecyclerView>(R.id.categories)
        tapRow(waitFor { categories.takeIf { shows(it, "SHOPPING") != null } }, "SHOPPING") // the rows come after the month's transactions
        tapRow(waitFor { fragment<CategoryDetailFragment>(landing)?.view?.findViewById<RecyclerView>(R.id.rv_transactions) }, "Corner Books")
        waitFor { fragment<MerchantTransactionFragment>(landing)?.view?.takeIf { shows(it, "Corner Books") != null } }
    }

    @Test
    fun seeAllTransactionsListsTheMonthsPurchases() {
        val landing = landing(server, http, "pat@stand-in.test", "parent-pass")
        val stats = stats(landing)
        // See-all is clicked only after the tab's own list shows a purchase, so the month's
        // transactions are loaded first.
        waitFor { stats.findViewById<TextView>(R.id.see_transactions).takeIf { shows(stats.findViewById(R.id.rv_transactions), "Juice Bar") != null } }.performClick()
        waitFor { fragment<TransactionsDetailFragment>(landing)?.view?.takeIf { shows(it, "Corner Books") != null && shows(it, "Juice Bar") != null } }
    }

    /** The Stats tab of the bottom bar, once the month's transactions are in. */
    private fun stats(landing: LandingActivity): View {
        // Setting selectedItemId selects the item as a tap would, which swaps the shown fragment.
        landing.findViewById<BottomNavigationView>(R.id.navigation).selectedItemId = R.id.stats
        return waitFor { fragment<StatsFragment>(landing)?.view }
    }
}
