/*
 * Returns a bound property reference to the given fragment's transferFrequency member.
 */
package com.pelvatix.visp.famoney.ui.transfers

internal fun transferFrequencyReference(fragment: FundTransferFragment) =
        fragment::transferFrequency
