/*
 * Defines the string codes for activity messages: the outer enum names a message category, and
 * each nested enum lists the codes used within one category or field. Every constant keeps its
 * code in value, and nothing here turns a string back into a constant, so callers must compare
 * against value themselves. The nested enums are separate types that share many of the same code
 * strings, so the enum a caller matches against decides which meaning a string takes.
 */
package com.pelvatix.visp.famoney.model

/**
 * This file contains list of enum which contains activity message and command types
 */
enum class ActivityMessageType(val value: String) {
    /**
     * The value holds the wire code, which differs from the constant name, so name and value are
     * not interchangeable: CMD.name is "CMD" while CMD.value is "cmd".
     */
    CMD("cmd"),
    CHAT("chat"),
    QUERY("query"),
    TRANSACTION("transaction"),
    TASK("task"),
    SCHEDULED("scheduled"),
    INSIGHTS("insights"),
    CARD_STATUS("card_status"),
    SYSTEM("system"),
    BILLING("billing"),
    ERROR("error"),
    /**
     * The semicolon ends the entry list and is required because nested declarations follow in the
     * enum body.
     */
    ACCOUNT("account");

    /**
     * BILLSTATUSUPDATE keeps camelCase in its value, "billStatusUpdate", so a lowercased string
     * would not equal it under exact comparison.
     */
    enum class Command(val value: String) {
        UPDATE("update"),
        DELETE("delete"),
        BILLSTATUSUPDATE("billStatusUpdate"),
    }

    /**
     * The widest set of codes, mixing snake_case and camelCase values; many of its strings also
     * appear in Transaction, Task and Billing, yet CardStatus.TRIAL_START and Billing.TRIAL_START
     * are unequal constants even though both values are "trialStart".
     */
    enum class CardStatus(val value: String) {
        COMPLETED_BANK("completed_bank"),
        ONETIME_COMPLETED_CARD("onetime_completed_card"),
        ONETIME_COMPLETED_VAULT("onetime_completed_vault"),
        ONETIME_COMPLETED_REV("onetime_completed_rev"),
        TRANSFER_FROM_CARD_TO_VAULT("transfer_from_card_to_vault"),
        TRANSFER_FROM_VAULT_TO_CARD("transfer_from_vault_to_card"),
        TRANSFER_VAULT_TO_WALLET("transfer_vault_to_wallet"),
        TRANSFER_WALLET_TO_VAULT("transfer_wallet_to_vault"),
        FAILED_BANK("failed_bank"),
        LOW_BALANCE("low_balance"),
        CREATED("created"),
        COMPLETED("completed"),
        NEW_MESSAGE("new_message"),
        SPENDLIMIT500("spendLimit500"),
        SPENDLIMIT100("spendLimit100"),
        SPENDLIMIT0("spendLimit0"),
        ONBOARDED("onboarded"),
        APPROVED("approved"),
        ALMOST_EMPTY_WALLET("almost_empty_wallet"),
        APPROVED_MULTIPLE("approved_multiple"),
        REJECTED_MULTIPLE("rejected_multiple"),
        TRANSACTION_APPROVED("transaction_approved"),
        TRANSACTION_BLOCKED("transaction_blocked"),
        TRANSACTION_REJECTED("transaction_rejected"),
        TRANSACTION_EXPIRED("transaction_expired"),
        TRANSACTION_PENDING("transaction_pending"),
        UPDATED("updated"),
        REJECTED("rejected"),
        ACTIVATED("activated"),
        DEACTIVATED("deactivated"),
        LIMIT_REACHED("limit_reached"),
        LOCKED("locked"),
        UNLOCKED("unlocked"),
        UNBLOCKTRAVEL("unBlockTravel"),
        BLOCKTRAVEL("blockTravel"),
        REPLACEMENTSHIPPED("replacementShipped"),
        NEWCARDSHIPPED("newCardShipped"),
        VERIFY_BANK_ACCOUNT("verify_bank_account"),
        NEG_BAL("neg_bal"),
        CARDRETURNED("cardReturned"),
        LOST("lost"),
        PINCHANGED("pinChanged"),
        TRIAL_START("trialStart"),
        RECURRENT_SCHEDULED_VAULT("recurrent_scheduled_vault"),
        RECURRENT_SCHEDULED_CARD("recurrent_scheduled_card"),
        RECURRENT_COMPLETED_VAULT("recurrent_completed_vault"),
        RECURRENT_COMPLETED_CARD("recurrent_completed_card"),
        ACH_FAIL_1("achFail1"),
        ACH_FAIL_3("achFail3"),
        ACH_VELOCITY("ach_velocity"),
        MAX_LIMIT_VAULT("max_limit_vault"),
        DELETED("deleted"),
        TRIAL_END_SOON("trialEndSoon"),
        PLAN_ACTIVE("planActive"),
        ENGAGE_ADD_KIDS("engageAddKids"),
        ENGAGE_START_TRIAL("engageStartTrial"),
        AUTO_APPROVED("auto_approved"),
        CSTLOCKED("cstLocked"),
        CSTUNLOCKED("cstUnlocked"),
        SCHEDULEDCREATED("scheduledCreated"),
        RECURCREATED("recurCreated"),
        SCHEDULEDREJECTED("scheduledRejected"),
        RECURREJECTED("recurRejected"),
        CARDSHIPPED("cardShipped"),
        REFUND_CARD_REPLACEMENT_FEE("refund_card_replacement_fee"),
        REFUND_CARD_EXPEDITED_SHIPPING_FEE("refund_card_expedited_shipping_fee"),
        REFUND_CARD_GENERIC("refund_card_generic"),
        FEE_REVERSAL("fee_reversal"),
    }

    /**
     * Shares strings such as "completed_bank" and "low_balance" with CardStatus, so the same
     * incoming string resolves to a different constant depending on which enum is searched.
     */
    enum class Transaction(val value: String) {
        COMPLETED_BANK("completed_bank"),
        PENDING_BANK("pending_bank"),
        FAILED_BANK("failed_bank"),
        CANCELLED_BANK("cancelled_bank"),
        ONETIME_COMPLETED_VAULT("onetime_completed_vault"),
        ONETIME_COMPLETED_CARD("onetime_completed_card"),
        ONETIME_COMPLETED_REV("onetime_completed_rev"),
        RECURRENT_COMPLETED_VAULT("recurrent_completed_vault"),
        RECURRENT_COMPLETED_CARD("recurrent_completed_card"),
        RECURRENT_SCHEDULED_VAULT("recurrent_scheduled_vault"),
        RECURRENT_SCHEDULED_CARD("recurrent_scheduled_card"),
        TRANSFER_FROM_CARD_TO_VAULT("transfer_from_card_to_vault"),
        TRANSFER_FROM_VAULT_TO_CARD("transfer_from_vault_to_card"),
        TRANSFER_VAULT_TO_WALLET("transfer_vault_to_wallet"),
        TRANSFER_CARD_TO_WALLET("transfer_card_to_wallet"),
        UPCOMING_RECURRENT("upcoming_recurrent"),
        UPCOMING_RECURRENT_LOW_BALANCE("upcoming_recurrent_low_balance"),
        TRANSACTION_APPROVED("transaction_approved"),
        TRANSACTION_BLOCKED("transaction_blocked"),
        TRANSACTION_REJECTED("transaction_rejected"),
        TRANSACTION_EXPIRED("transaction_expired"),
        TRANSACTION_PENDING("transaction_pending"),
        LOW_BALANCE("low_balance"),
        APPROVED("approved"),
        LIMIT_REACHED("limit_reached"),
        RECURRENT_TRANSFER_FAILED("recurrent_transfer_failed"),
        ALMOST_EMPTY_WALLET("almost_empty_wallet"),
        VERIFY_BANK_ACCOUNT("verify_bank_account"),
        TASK_APPROVED("task_approved"),
        ACCOUNT_CLOSED_TRANSFER_CARD_TO_WALLET("account_closed_transfer_card_to_wallet"),
        ACCOUNT_CLOSED_TRANSFER_VAULT_TO_WALLET("account_closed_transfer_vault_to_wallet"),
        ACCOUNT_CLOSED_REFUND_PROCESSED("account_closed_refund_processed"),
        ACH_VELOCITY("ach_velocity"),
        ADD_MONEY("addMoney"),
        BLOCKED_BANK("blockedBank"),
        /**
         * These two entries carry different strings, "wallet_debit_instantCash" and
         * "instant_cash_wallet_debit", so a match on one never matches the other.
         */
        WALLET_DEBIT_INSTANTCASH("wallet_debit_instantCash"),
        INSTANT_CASH_WALLET_DEBIT("instant_cash_wallet_debit"),
        RELINK_BANK_ACCOUNT("relink_bank_account"),
        REFUND_CARD_REPLACEMENT_FEE("refund_card_replacement_fee"),
        REFUND_CARD_EXPEDITED_SHIPPING_FEE("refund_card_expedited_shipping_fee"),
        REFUND_CARD_GENERIC("refund_card_generic"),
        /**
         * FEE_REVERSAL matches only the exact string "fee_reversal"; the FEE_REVERSAL_* entries
         * below are separate codes, and grouping them together would need prefix matching rather
         * than equality.
         */
        FEE_REVERSAL("fee_reversal"),
        /**
         * The "_p" entries are distinct codes from TRANSFER_FROM_CARD_TO_VAULT and
         * TRANSFER_FROM_VAULT_TO_CARD above, so each pair needs its own handling.
         */
        TRANSFER_FROM_CARD_TO_VAULT_P("transfer_from_card_to_vault_p"),
        TRANSFER_FROM_VAULT_TO_CARD_P("transfer_from_vault_to_card_p"),
        FEE_REVERSAL_CARDEXPEDITEDFEE("fee_reversal_cardExpeditedFee"),
        FEE_REVERSAL_CARDREPLACEMENT("fee_reversal_cardReplacement"),
        FEE_REVERSAL_GENERIC("fee_reversal_generic"),
        FEE_REVERSAL_MONTHLY("fee_reversal_monthly"),
    }

    /**
     * Unlike the other nested enums, these values contain capitals and spaces, for example
     * "Purchase Blocked", so they must be compared with exactly that spelling.
     */
    enum class TransactionStatus(val value: String) {
        PENDING("Pending"),
        FAILED("Failed"),
        PURCHASE_BLOCKED("Purchase Blocked"),
        PURCHASE_REJECTED("Purchase Rejected"),
        PURCHASE_EXPIRED("Purchase Expired"),
    }

    /**
     * Inside ActivityMessageType the simple name System refers to this enum rather than
     * java.lang.System, so code in this scope that needs the platform class must fully qualify it.
     */
    enum class System(val value: String) {
        ONBOARDED("onboarded"),
        ACTIVATION_REMINDER("activationReminder"),
        NEW_FEATURE("newFeature"),
    }

    /**
     * Holds both generic codes such as "approved" and schedule-specific camelCase codes such as
     * "recurWeeklyMissed"; "rejected" and "recurWeeklyRejected" are separate entries, so exact
     * comparison treats them as unrelated.
     */
    enum class Task(val value: String) {
        CREATED("created"),
        SCHEDULED_CREATED("scheduledCreated"),
        RECUR_WEEKLY_CREATED("recurWeeklyCreated"),
        RECUR_MONTHLY_CREATED("recurMonthlyCreated"),
        SCHEDULED_REJECTED("scheduledRejected"),
        RECUR_WEEKLY_REJECTED("recurWeeklyRejected"),
        RECUR_MONTHLY_REJECTED("recurMonthlyRejected"),
        RECUR_WEEKLY_MISSED("recurWeeklyMissed"),
        RECUR_MONTHLY_MISSED("recurMonthlyMissed"),
        SCHEDULED_MISSED("scheduledMissed"),
        RECUR_WEEKLY_SAME_DAY_REMINDER("recurWeeklySameDayReminder"),
        RECUR_MONTHLY_SAME_DAY_REMINDER("recurMonthlySameDayReminder"),
        SCHEDULED_SAME_DAY_REMINDER("scheduledSameDayReminder"),
        REJECTED("rejected"),
        MISSED("missed"),
        REJECTED_MULTIPLE("rejected_multiple"),
        COMPLETED("completed"),
        APPROVED("approved"),
        AUTO_APPROVED("auto_approved"),
        APPROVED_MULTIPLE("approved_multiple"),
        LOW_BALANCE("low_balance"),
        MAX_LIMIT_VAULT("max_limit_vault"),
        UPDATED("updated"),
        DELETED("deleted"),
    }

    enum class Insights(val value: String) {
        SPENDING("spending"),
        EDUCATIONAL("educational"),
    }

    /**
     * Every value here also appears in CardStatus, but the constants are distinct types, so a
     * check against Billing will not match a CardStatus constant.
     */
    enum class Billing(val value: String) {
        TRIAL_END_SOON("trialEndSoon"),
        PLAN_ACTIVE("planActive"),
        TRIAL_START("trialStart"),
        ACH_FAIL_1("achFail1"),
        ACH_FAIL_3("achFail3"),
        ENGAGE_ADD_KIDS("engageAddKids"),
        ENGAGE_START_TRIAL("engageStartTrial"),
        DEACTIVATED("deactivated"),
    }
}
