package com.pelvatix.visp.famoney.ui

import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.ViewTreeObserver

import com.pelvatix.visp.famoney.utils.toDp

/**
 * measures the active client area in pixels using the active Display. This is
 * achieved by tracking the global layout events; the height covered below the
 * visible area (e.g. by the soft keyboard) is used to position the toast.
 * This is a factory that creates ViewTreeObserver.OnGlobalLayoutListener instances.
 */
internal class KidGlobalLayoutListenerFactory(private val fragment: CalculationAreaFragment) : () -> ViewTreeObserver.OnGlobalLayoutListener {

    override fun invoke(): ViewTreeObserver.OnGlobalLayoutListener {

        // Each call builds a new listener, so keep the instance to remove it later.
        return object : ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                val r = Rect()
                fragment.view?.rootView?.getWindowVisibleDisplayFrame(r)

                val dm = DisplayMetrics()
                fragment.activity?.windowManager?.defaultDisplay?.getMetrics(dm)
                // Example: a 2000 px display with a 1200 px visible frame gives 800 px, converted
                // to dp.
                val heightDiff = dm.heightPixels - (r.bottom - r.top)
                fragment.keyboardEventsViewModel.toastPosition = heightDiff.toDp()
            }
        }
    }
}
