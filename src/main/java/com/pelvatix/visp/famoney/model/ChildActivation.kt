/*
 * Child details to send for activation, with a familyCode that defaults to 0. @Expose marks every
 * field for Gson setups that drop unexposed fields, and the JSON keys are lowercase "firstname"
 * and "lastname".
 */
package com.pelvatix.visp.famoney.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ChildActivation(

        @Expose
        @SerializedName("firstname")
        var firstName: String? = null,

        @Expose
        @SerializedName("lastname")
        var lastName: String? = null,

        @Expose
        @SerializedName("email")
        var email: String? = null,

        @Expose
        @SerializedName("familyCode")
        var familyCode: Int = 0
)
