/*
 * Bundles one fund transfer action (its mode, optional scheduled or fund transfer details, account
 * strings and a message) into a Serializable object that Gson maps by name.
 */
package com.pelvatix.visp.famoney.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class FundTransferInfoWrapper(
        @SerializedName("fundTransferMode")
        @Expose
        var fundTransferMode: FundTransferMode?,
        @Expose
        @SerializedName("editSchTransferInfo")
        var editSchTransferInfo: ScheduleTransfer?,
        @Expose
        @SerializedName("transferFundInfo")
        var transferFundInfo: TransferFundInfo?,
        @Expose
        @SerializedName("fromAcc")
        var fromAcc: String?,
        @Expose
        @SerializedName("toAcc")
        var toAcc: String?,
        @Expose
        @SerializedName("transferActionMessage")
        var transferActionMessage: String?,
        @Expose
        @SerializedName("actionFrom")
        var actionFrom: String?
) : Serializable

{
    // The no-argument constructor leaves the three object fields null but sets all four strings to
    // empty, not null.
    constructor() : this(null, null, null, "", "", "", "")
}
