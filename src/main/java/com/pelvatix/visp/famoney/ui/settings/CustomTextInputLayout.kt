package com.pelvatix.visp.famoney.ui.settings

import android.content.Context
import android.util.AttributeSet

import com.google.android.material.textfield.TextInputLayout

/**
 * The text input layout of the promo-code field; its error state is set by PromoCodeBottomSheet.
 */
class CustomTextInputLayout : TextInputLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
