/*
 * A text view whose accessibility node always carries the loading string resource as its content
 * description.
 */
package com.pelvatix.visp.famoney.widget

import android.content.Context
import android.util.AttributeSet
import android.view.accessibility.AccessibilityNodeInfo

import androidx.appcompat.widget.AppCompatTextView

import com.pelvatix.visp.famoney.R

class AccessibilityCustomTextView : AppCompatTextView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo?) {
        super.onInitializeAccessibilityNodeInfo(info)
        // This runs after the superclass has filled the node, so it replaces any description set
        // there. A null node is skipped.
        info?.contentDescription = context.getString(R.string.accessibility_content_loading)
    }
}
