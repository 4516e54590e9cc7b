/*
 * Lists four profile setup outcomes, each paired with a fixed string value.
 */
package com.pelvatix.visp.famoney.model

enum class ProfileSetUpCompleted(val value: String) {
    ONLY_KYC("Kyc"), KYC_PLUS_LINK_BANK("LinkBank"), KYC_PLUS_ADD_KID("AddKid"),
    KYC_PLUS_LINK_BANK_PLUS_ADD_KID("LinkBankAndAddKid")
}
