/*
 * Holds one unified transaction as Gson maps it; every field is nullable, so a key absent from the
 * JSON leaves null.
 */
package com.pelvatix.visp.famoney.model

import com.google.gson.annotations.SerializedName

data class UnifiedTransaction(
    @SerializedName("triggerType")
    val subType: String?,
    @SerializedName("accountType")
    val accountType: String?,
    @SerializedName("parentId")
    val parentId: String?,
    @SerializedName("childId")
    val childId: String?,
    @SerializedName("createdAt")
    val createdAt: String?,
    @SerializedName("feedMessage")
    val feedMessage: ActivityFeed?,
    @SerializedName("transfer")
    val transfer: AccountInfo.Transfer?,
    @SerializedName("accountEvent")
    val accountEvent: AccountInfo.AccountEvent?,
)
