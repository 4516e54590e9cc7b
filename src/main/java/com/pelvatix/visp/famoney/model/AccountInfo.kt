/*
 * Describes an account response as data classes whose JSON keys are mapped by Gson's
 * @SerializedName: a profile id, a wallet, a list of funding accounts and a list of child
 * accounts, each with a vault and a card. Nested classes also model account events and a transfer
 * amount. Card is the only class with logic: it turns its flags and disabled reason into a single
 * CardStatus.
 */
package com.pelvatix.visp.famoney.model

import com.google.gson.annotations.SerializedName

data class AccountInfo(
        @SerializedName("profileId")
        var mProfileId: String,
        @SerializedName("wallet")
        var wallet: Wallet,
        @SerializedName("fund")
        var fundList: List<Fund>,
        @SerializedName("children")
        var childList: List<ChildAccountInfo>
) {

    /**
     * Every Wallet parameter has a default, so Kotlin gives it a no-argument constructor; Gson
     * uses that constructor, so a key missing from the JSON leaves its default, such as a balance
     * of 0.0f.
     */
    data class Wallet(
            @SerializedName("accountType")
            var accountType: String? = null,
            @SerializedName("pendingBalance")
            var pendingBalance: Float = 0.0f,
            @SerializedName("balance")
            var balance: Float = 0.0f,
            @SerializedName("status")
            var status: String? = null
    )

    data class ChildAccountInfo(
            @SerializedName("profileId")
            var profileId: String,
            @SerializedName("vault")
            var vault: Vault,
            @SerializedName("card")
            var card: Card
    )

    /**
     * Several Kotlin names differ from their JSON keys, for example instName is read into bankName
     * and fundAccountStatus into status; rename only the Kotlin side unless the payload changes.
     */
    data class Fund(
            @SerializedName("_id")
            var id: String,
            @SerializedName("accountType")
            var accountType: String,
            @SerializedName("accountName")
            var accountName: String,
            @SerializedName("instName")
            var bankName: String,
            @SerializedName("accountSubType")
            var accSubType: String,
            @SerializedName("mask")
            var mask: String,
            @SerializedName("verifyAfter")
            var verifyAfter: String,
            @SerializedName("fundAccountVerifyType")
            var fundAccountVerifyType: String,
            @SerializedName("fundAccountStatus")
            var status: String,
            @SerializedName("isDefault")
            var isIsDefault: Boolean,
            @SerializedName("createdAt")
            var createdAt: String,
            @SerializedName("ACHReturnCode")
            var achReturnCode: String?,
            @SerializedName("fundUpdateRequired")
            var isFundUpdateRequired: Boolean
    )

    data class Vault(
            @SerializedName("accountType")
            var accountType: String,
            @SerializedName("balance")
            var balance: Float
    )

    data class Card(
            @SerializedName("accountType")
            val accountType: String,
            @SerializedName("balance")
            val balance: Float,
            @SerializedName("isTravelBlocked")
            val isTravelBlocked: Boolean,
            @SerializedName("isLocked")
            val isLocked: Boolean,
            @SerializedName("cardLocker")
            val locker: String,
            @SerializedName("isActivated")
            val isActivated: Boolean,
            @SerializedName("cardLimit")
            val cardLimit: Int,
            @SerializedName("disabled")
            val cardDisabled: String
    ) {

        // The status is computed again on every access. The checks run in order: disabled reason,
        // activation, lock, then restrictions. So a card that is both locked and inactive reports
        // INACTIVE.
        val cardStatus: CardStatus get() {
            var status = CardStatus.UNKNOWN
            // Both disabled-reason checks compare cardDisabled against CardDisabledReason values
            // ignoring case, and they come before every flag check. A lost-or-stolen or
            // replacement-shipped card keeps that status even when it is activated and unlocked.
            if (!CardDisabledReason.NO.value.equals(cardDisabled, ignoreCase = true) && CardDisabledReason.LOST_OR_STOLEN.value.equals(cardDisabled, ignoreCase = true)) {
                status = CardStatus.DISABLED_LOST_STOLEN
            } else if (!CardDisabledReason.NO.value.equals(cardDisabled, ignoreCase = true)
                    && CardDisabledReason.REPLACEMENT_SHIPPED.value.equals(cardDisabled, true)) {
                status = CardStatus.DISABLED_CARD_REPLACED
            } else if (!this.isActivated) {
                status = CardStatus.INACTIVE
            } else if (this.isLocked) {
                status = CardStatus.LOCKED
            } else if (this.isActivated && (this.isTravelBlocked || cardLimit > 0)) {
                status = CardStatus.ACTIVE_WITH_RESTRICTIONS
            } else if (this.isActivated) {
                status = CardStatus.ACTIVE
            }
            return status
        }
    }

    /**
     * The JSON key "type" is read into accountType.
     */
    data class AccountEvent(
            @SerializedName("_id")
            var id: String,
            @SerializedName("type")
            var accountType: String,
            @SerializedName("profileId")
            var profileId: String,
            @SerializedName("accountNo")
            var accountNo: String,
            @SerializedName("timestamp")
            var timestamp: String
    )

    /**
     * The amount is kept as a nullable string and stays null when the key is absent, because of
     * the default value.
     */
    data class Transfer(
            @SerializedName("amount")
            var amount: String? = null
    )
}
