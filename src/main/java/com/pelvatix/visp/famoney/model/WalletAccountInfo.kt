package com.pelvatix.visp.famoney.model

/**
 * The parent's details gathered during onboarding: the body of the wallet (KYC) request.
 */
data class WalletAccountInfo(
        var firstName: String? = null,
        var lastName: String? = null,
        var phone: String? = null,
        var dob: String? = null,
        var address1: String? = null,
        var address2: String? = null,
        var city: String? = null,
        var state: String? = null,
        var zip: String? = null,
        var ssn: String? = null,
        var marketingOptIn: MarketingOptIn? = null,
        var imageId: String? = null
)
