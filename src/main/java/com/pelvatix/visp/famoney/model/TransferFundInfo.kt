/*
 * Holds a fund transfer request whose fields Gson reads and writes under the listed keys; it is
 * Serializable, so the whole object can be passed along.
 */
package com.pelvatix.visp.famoney.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class TransferFundInfo (

    @Expose
    @SerializedName("type")
    var type: String?,

    @Expose
    @SerializedName("amount")
    var amount: Float?,

    @Expose
    @SerializedName("message")
    var message: String?,

    @Expose
    @SerializedName("childProfileId")
    var childProfileId: String?,

    @Expose
    @SerializedName("recurrence")
    var recurrence: String?,

    @Expose
    @SerializedName("dayOfWeek")
    var dayOfWeek: Int?,

    @Expose
    @SerializedName("dayOfMonth")
    var dayOfMonth: Int?,

    @Expose
    @SerializedName("fundAccount")
    var fundAccount: String?

) : Serializable {
    /**
     * Starts with empty strings, a zero amount and zero days, recurrence "once", and a null
     * fundAccount.
     */
    constructor() : this("", 0f, "", "",
        "once", 0, 0, null)
}
