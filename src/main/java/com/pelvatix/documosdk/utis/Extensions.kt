/*
 * Adds view helpers for inflating a layout into a ViewGroup and showing a Snackbar.
 */
package com.pelvatix.documosdk.utis

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.snackbar.Snackbar

/**
 * Passing this as parent lets the layout's params resolve against it; with attachToRoot true the
 * ViewGroup itself is returned, not the inflated view.
 */
fun ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)

/**
 * Shows message in a snackbar anchored to this view.
 */
fun View.snack(message: String, length: Int = Snackbar.LENGTH_LONG) {
    Snackbar.make(this, message, length).show()
}
