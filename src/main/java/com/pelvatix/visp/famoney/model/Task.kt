/*
 * Holds a task in the shape Gson reads and writes, with every field exposed under a JSON key. All
 * fields are nullable except the approval flag, and status defaults to "pending". Being
 * Serializable, a whole task can be passed as Java-serialized data. Two computed properties build
 * the thumbnail and original image URLs from imageUrl and imageId through UiHelper.
 */
package com.pelvatix.visp.famoney.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.pelvatix.visp.famoney.utils.UiHelper
import java.io.Serializable

/**
 * The Kotlin property mId maps to the JSON key "_id", and isApprovalRequired maps to
 * "approvalRequired".
 */
data class Task(
        @Expose
        @SerializedName("_id")
        var mId: String? = null,
        @Expose
        @SerializedName("name")
        var name: String? = null,
        @Expose
        @SerializedName("assignee")
        var assignee: List<String>? = null,
        @Expose
        @SerializedName("days")
        var days: List<Int>? = null,
        @Expose
        @SerializedName("type")
        var type: String? = null,
        @Expose
        @SerializedName("childNotes")
        var childNotes: String? = null,
        @Expose
        @SerializedName("nextDueDate")
        var nextDueDate: String? = null,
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
        var status: String? = "pending",
        @Expose
        @SerializedName("approvalRequired")
        var isApprovalRequired: Boolean = false,
        @Expose
        @SerializedName("imageUrl")
        var imageUrl: String? = null,
        @Expose
        @SerializedName("imageId")
        var imageId: String? = null
) : Serializable {
    /**
     * It has no backing field, so Gson never writes it. It is recomputed on each read and follows
     * later changes to imageUrl or imageId.
     */
    val mImageThumbnail: String
        get() = UiHelper.getImageUrl(imageUrl, imageId, ImageType.THUMBNAIL)

    /**
     * Built the same way as the thumbnail, but with ImageType.ORIGINAL.
     */
    val mImageOriginal: String
        get() = UiHelper.getImageUrl(imageUrl, imageId, ImageType.ORIGINAL)
}
