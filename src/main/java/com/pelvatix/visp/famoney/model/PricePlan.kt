/*
 * Gson model of a price plan, with its id read from the "_id" JSON key. Every field is nullable
 * and defaults to null, so a plan builds from JSON that lacks any key.
 */
package com.pelvatix.visp.famoney.model

import com.google.gson.annotations.SerializedName

/**
 * Counts such as the trial length and child limits are Int and the fee is Float, so JSON decimals
 * must fit those types.
 */
data class PricePlan(
    var discountPercent: Int?=null,
    var promoCodeRequired: Boolean?=null,
    var freeTrialLength: Int?=null,
    var maxTrialChildren: Int?=null,
    var maxChildren: Int?=null,
    @SerializedName("_id")
    var id:String?=null,
    var name: String?=null,
    var title:String?=null,
    var type:String?=null,
    var status: String?=null,
    var endDate: String?=null,
    var feeAmount: Float?=null,
    var startDate:String?=null,
    var createdAt:String?=null
) {

}
