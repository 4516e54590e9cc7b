/*
 * Returns a bound property reference to the given fragment's mBottomSheetDialog member.
 */
package com.pelvatix.visp.famoney.ui.transfers

internal fun bottomSheetDialogReference(fragment: FundTransferFragment) =
        fragment::mBottomSheetDialog
