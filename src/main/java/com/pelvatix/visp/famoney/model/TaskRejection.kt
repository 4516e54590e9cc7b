/*
 * Pairs a list of task ids with an optional rejection note. Gson maps both under their JSON keys,
 * and Java code sees them as plain fields.
 */
package com.pelvatix.visp.famoney.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TaskRejection(
        @JvmField
        @Expose
        @SerializedName("taskIds")
        var mTaskIds: List<String>? = null,
        @JvmField
        @Expose
        @SerializedName("rejectNote")
        var rejectNote: String? = null
)
