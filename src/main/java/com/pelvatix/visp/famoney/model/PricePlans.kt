/*
 * Serializable price plan model, parsed by Gson with its id mapped from "_id". It adds a promoCode
 * field to the plan data.
 */
package com.pelvatix.visp.famoney.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * The id has no default, so it must be passed to build a plan. promoCodeRequired defaults to false
 * rather than null.
 */
data class PricePlans(
    @SerializedName("_id") var id: String,
    var discountPercent: Double?=null,
    var freeTrialLength: Double? = null,
    var maxTrialChildren: Int? = null,
    var name: String?=null,
    var title: String?=null,
    var type: String?=null,
    var status: String?=null,
    var endDate: String?=null,
    var feeAmount: Double?=null,
    var startDate: String?=null,
    var createdAt: String?=null,
    var promoCodeRequired: Boolean = false,
    var promoCode: String?=null) : Serializable
