/*
 * Mutable holder for a fund account's status, default flag and update-required flag, each
 * nullable.
 */
package com.pelvatix.visp.famoney.model

data class UpdateFundAccount(
    var fundAccountStatus: String?,
    var isDefault: Boolean?,
    var fundUpdateRequired: Boolean?
)
