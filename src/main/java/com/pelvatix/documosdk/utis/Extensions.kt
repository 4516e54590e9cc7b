package com.pelvatix.documosdk.utis

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Passing this as parent applies its layout params. With attachToRoot true, the parent is
 * returned, not the inflated view.
 */
fun ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
