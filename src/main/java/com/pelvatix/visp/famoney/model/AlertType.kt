/*
 * Alert categories in lowercase or camelCase codes, with a nested enum listing the alert subtype
 * codes.
 */
package com.pelvatix.visp.famoney.model

enum class AlertType(val value: String) {
    ACCOUNT("account"),
    TASK("task"),
    TRANSFER("transfer"),
    BILLING("billing"),
    /**
     * Its value is camelCase, "bankLink", and the semicolon is required before the nested enum.
     */
    BANKLINK ( "bankLink");

    enum class AlertSubType(val value: String) {
        LOW_BALANCE("low_balance"),
        LOW_BALANCE_WALLET("low_balance_wallet"),
        LOW_BALANCE_AUTO_APPROVAL("low_balance_auto_approval"),
        UPCOMING_TRANSFER_NOTICE("upcoming_transfer_notice"),
        UPCOMIMG_TRANSFER_NOTICE("upcomimg_transfer_notice"),
        RECURRENT_TRANSFER_FAILED("recurrent_transfer_failed"),
        ALMOST_EMPTY_WALLET("almost_empty_wallet"),
        PLAN_ACTIVE("plan_active"),
        TRIAL_ENDS_SOON("trial_ends_soon"),
        MAX_LIMIT_VAULT("max_limit_vault"),
        /**
         * Its value "maxLimitVault" differs from MAX_LIMIT_VAULT's "max_limit_vault", so the two
         * never match each other.
         */
        RECURRENT_MAX_LIMIT_VAULT("maxLimitVault"),
        RECURRENT_MAX_LIMIT_CARD("maxLimitCard"),
        INSUFFICIENT_BALANCE("insufficientBalance"),
        OTHER("other"),
        LIMIT_REACHED("limit_reached"),
        BLOCKED_ACCOUNT("blocked_account"),
        RELINK_BANK("relink_bank"),
    }
}
