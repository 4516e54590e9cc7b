package com.pelvatix.visp.famoney.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Request body used to calculate a task's first due date.
 */
data class TaskCalculateFirstDateRequest(
    @Expose
    @SerializedName("days")
    var days: List<Int>? = null,
    @Expose
    @SerializedName("type")
    var type: String? = null,
    @Expose
    @SerializedName("nextDueDate")
    var nextDueDate: String? = null
)
