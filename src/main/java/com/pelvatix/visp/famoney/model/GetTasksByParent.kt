/*
 * Holds one task as a Gson-mapped record, plus two flags for the screen that are never read from
 * or written to JSON. isSelected and isHeader have no @Expose, so a Gson instance built with
 * excludeFieldsWithoutExposeAnnotation skips them. Java serialization of the object also
 * serializes profile, so ParentProfile must be Serializable whenever profile is set.
 */
package com.pelvatix.visp.famoney.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Several property names differ from their JSON keys: id comes from _id, type from mType, v from
 * __v and recurrence from taskDate. Amounts and timestamps stay as strings, with no parsing here.
 */
data class GetTasksByParent(
    var isSelected: Boolean = false,
    @Expose
    @SerializedName("approvalRequired")
    var isApprovalRequired: Boolean = false,
    @Expose
    @SerializedName("_id")
    var id: String? = null,
    @Expose
    @SerializedName("name")
    var name: String? = null,
    @Expose
    @SerializedName("owner")
    var owner: String? = null,
    @Expose
    @SerializedName("asignee")
    var asignee: String? = null,
    @Expose
    @SerializedName("mType")
    var type: String? = null,
    @Expose
    @SerializedName("description")
    var description: String? = null,
    @Expose
    @SerializedName("rewardAmount")
    var rewardAmount: String? = null,
    @Expose
    @SerializedName("title")
    var title: String? = null,
    @Expose
    @SerializedName("status")
    var status: String? = null,
    @Expose
    @SerializedName("__v")
    var v: Int = 0,
    @Expose
    @SerializedName("endDateTime")
    var endDateTime: String? = null,
    @Expose
    @SerializedName("lastUpdatedDateTime")
    var lastUpdatedDateTime: String? = null,
    @Expose
    @SerializedName("createdDateTime")
    var createdDateTime: String? = null,
    @Expose
    @SerializedName("taskDate")
    var recurrence: String? = null,
    @Expose
    var profile: ParentProfile? = null,
    var isHeader: Boolean = false
) : Serializable
