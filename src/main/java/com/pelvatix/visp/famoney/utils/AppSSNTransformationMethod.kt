package com.pelvatix.visp.famoney.utils

import android.text.method.PasswordTransformationMethod
import android.view.View

/**
 * Hides the digits of an SSN field but keeps the spaces that SSNTextWatcher puts between its
 * groups, so "123 45 6789" shows as "••• •• ••••".
 */
class AppSSNTransformationMethod : PasswordTransformationMethod() {

    override fun getTransformation(source: CharSequence, view: View): CharSequence = MaskedText(source)

    /**
     * Reads through to the field's live text, so it stays masked as the text changes.
     */
    private class MaskedText(private val source: CharSequence) : CharSequence {
        override val length: Int
            get() = source.length

        override fun get(index: Int): Char = if (source[index] == ' ') ' ' else '\u2022'

        override fun subSequence(startIndex: Int, endIndex: Int): CharSequence =
            MaskedText(source.subSequence(startIndex, endIndex))

        override fun toString(): String = String(CharArray(length) { get(it) })
    }
}
