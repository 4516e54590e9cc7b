/*
 * Returns a bound property reference to the given fragment's transfersViewModel member.
 */
package com.pelvatix.visp.famoney.ui.transfers

internal fun transfersViewModelDetachReference(fragment: FundTransferFragment) =
        fragment::transfersViewModel
