/*
 * Carries a list of task ids under the JSON key taskIds, exposed as a plain Java field.
 */
package com.pelvatix.visp.famoney.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TaskApproval(
        @JvmField
        @Expose
        @SerializedName("taskIds")
        var mTaskIds: List<String>? = null
)
