/*
 * Shows the schedule-date info layout in a bottom sheet dialog that its close icon and cancel
 * button both dismiss.
 */
package com.pelvatix.visp.famoney.ext

import android.content.Context
import android.view.LayoutInflater
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.pelvatix.visp.famoney.R
import kotlinx.android.synthetic.main.layout_schedule_date_info.view.*

fun Context.showScheduleDateInfoBottomSheet() {
    val bottomSheet = BottomSheetDialog(this)
    val view = LayoutInflater.from(this)
        .inflate(R.layout.layout_schedule_date_info, null)
    view.apply {
        ivClose.setOnClickListener { bottomSheet.dismiss() }
        btCancel.setOnClickListener {
            bottomSheet.dismiss()
        }
    }
    bottomSheet.setContentView(view)
    // The sheet opens fully expanded, and dragging and outside taps are disabled, so it can't be
    // swiped or tapped away; the two listeners above are its on-screen exits.
    bottomSheet.behavior.state = BottomSheetBehavior.STATE_EXPANDED
    bottomSheet.behavior.isDraggable = false
    bottomSheet.setCanceledOnTouchOutside(false)
    bottomSheet.show()
}
