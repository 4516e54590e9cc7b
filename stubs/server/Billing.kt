/*
 * Stands in for the payment processor that charges price-plan fees (part of StandInServer.kt).
 * It answers unpaid: every charge is declined unless a test's own call has marked the parent
 * paid with markPaid. Trials, plan status and limits stay as Family.kt keeps them.
 */
package standin.server

class Billing {
    private val paid = HashSet<String>()

    /** For tests only: from now on this parent's charges go through. */
    fun markPaid(profileId: String) {
        synchronized(paid) { paid += profileId }
    }

    fun charge(profileId: String): Boolean = synchronized(paid) { profileId in paid }
}
