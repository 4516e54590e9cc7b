/*
 * Mirrors this TextInputLayout's error state into a separate TextView handed in through errorView.
 * Assigning errorView gives that view the normal underline when showUnderline is on, stretches it
 * across this layout inside a ConstraintLayout, shifts it up by the offset and makes it visible.
 * Each setError call then swaps the view's text, colour and underline and moves this layout by the
 * same offset. The errorView setter reads showUnderline only once, so showUnderline must be set
 * first to take effect there.
 */
package com.pelvatix.visp.famoney.ui.onboarding

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.android.material.textfield.TextInputLayout
import com.pelvatix.visp.famoney.R
import com.pelvatix.visp.famoney.utils.toPx

class TextInputLayoutWithTextView : TextInputLayout {
    var showUnderline = true
        /**
         * Renamed on the JVM so the generated setter does not clash with the explicit
         * setShowUnderline below.
         */
        @JvmName("assignShowUnderline") set

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun setError(errorText: CharSequence?) {
        super.setError(errorText)

        // Without an attached error view only the built-in error handling runs. This also covers
        // calls made while the superclass is still being constructed, when the field is still
        // null.
        val errorTextView = errorView ?: return
        if (errorText != null) {
            errorTextView.text = errorText
            errorTextView.setTextColor(ContextCompat.getColor(errorTextView.context, R.color.rb_orange1))

            if (showUnderline) {
                errorTextView.background = ContextCompat.getDrawable(errorTextView.context, R.drawable.text_input_layout_bottom_line_error)
            }
            animate().translationY(-yTranslationBottomLine)
        } else {
            // The text is emptied but the view stays visible, so the normal underline keeps
            // showing.
            errorTextView.text = ""
            if (showUnderline) {
                errorTextView.background = ContextCompat.getDrawable(errorTextView.context, R.drawable.text_input_layout_bottom_line)
            }
            // translationY animates to an absolute value, so the layout moves between -offset
            // (error shown) and +offset (error cleared), two offsets apart.
            animate().translationY(+yTranslationBottomLine)
        }
    }

    /**
     * Initialized only after the superclass constructor has run; the early return in setError
     * keeps it from being read before then.
     */
    private val yTranslationBottomLine = 1f.toPx()

    var errorView: TextView? = null
        @JvmName("assignErrorView") set(value) {
            field = value
            field?.let { textView ->
                if (showUnderline) {
                    textView.background = ContextCompat.getDrawable(textView.context, R.drawable.text_input_layout_bottom_line)
                }
                if (textView.parent is ConstraintLayout) {
                    // Stretch the error view across the layout's width
                    textView.layoutParams = (textView.layoutParams as ConstraintLayout.LayoutParams)
                            .apply {
                                // id is this layout's id, so the constraints tie the error view to
                                // this layout's start and end. A width of 0 means match
                                // constraints.
                                startToStart = id
                                endToEnd = id
                                width = 0
                            }
                }
                textView.animate().translationY(-yTranslationBottomLine)
                textView.visibility = View.VISIBLE
            }
        }

    /**
     * Callers set both properties in either form; these are the setter-call form.
     */
    fun setErrorView(view: TextView?) {
        errorView = view
    }

    fun setShowUnderline(show: Boolean) {
        showUnderline = show
    }
}
