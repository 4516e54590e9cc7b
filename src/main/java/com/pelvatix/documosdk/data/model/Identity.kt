/*
 * Pairs a drawable resource id with description and content-description text.
 */
package com.pelvatix.documosdk.data.model

import androidx.annotation.DrawableRes

data class Identity(
    @DrawableRes
    val imageId: Int,
    val description: String,
    val contentDesc: String

)
