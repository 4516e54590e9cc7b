package com.pelvatix.visp.famoney.model

import androidx.annotation.DrawableRes

/**
 * One row of the bank-account status legend: a status, what it means, and its badge.
 */
data class AccountStatusInfoModel(val title: String, val description: String, @DrawableRes val imageResource: Int)
