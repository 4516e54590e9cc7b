/*
 * Bill states with the JSON strings Gson reads and writes through @SerializedName; value holds the
 * same string for code that works with raw text.
 */
package com.pelvatix.visp.famoney.model

import com.google.gson.annotations.SerializedName

enum class BillStatus(val value: String) {
    @SerializedName("new") NEW("new"),
    @SerializedName("inTrialPP") IN_TRIAL_PP("inTrialPP"),
    @SerializedName("inTrialNoPP") IN_TRIAL_NO_PP("inTrialNoPP"),
    @SerializedName("pricePlan") PRICE_PLAN("pricePlan"),
    @SerializedName("grace1") GRACE1("grace1"),
    @SerializedName("grace1AchPend") GRACE1_ACH_PEND("grace1AchPend"),
    @SerializedName("pricePlanAchPend") PRICE_PLAN_ACH_PEND("pricePlanAchPend"),
    @SerializedName("deactivatePend") DEACTIVATE_PEND("deactivatePend"),
    /**
     * The constant is named DEACTIVATE but maps to "deactivated".
     */
    @SerializedName("deactivated") DEACTIVATE("deactivated"),
}
