/*
 * Holds a parent account's profile as read from JSON by Gson, with every field defaulted to null,
 * zero or false. @SerializedName maps JSON keys such as "_id", "verified" and "parent" onto
 * differently named properties. A nested reference type carries image and billing data for the
 * linked parent record. Both the outer and the nested type build thumbnail and original image URLs
 * by passing their own imageUrl and imageId to UiHelper.getImageUrl with an ImageType.
 */
package com.pelvatix.visp.famoney.model

import com.google.gson.annotations.SerializedName
import com.pelvatix.visp.famoney.utils.UiHelper
import java.io.Serializable

/**
 * The name and avatar colour properties override Profile, and children reuses ParentProfile
 * itself, so profiles can nest to any depth.
 */
data class ParentProfile(
        override var lastname: String? = null,
        override var firstname: String? = null,
        var email: String? = null,
        var idpUserId: String? = null,
        var idpUsername: String? = null,
        var idpType: String? = null,
        var role: String? = null,
        var familyCode: String? = null,
        var parentId: String? = null,
        var phone: String? = null,
        var address1: String? = null,
        var address2: String? = null,
        var city: String? = null,
        var state: String? = null,
        var country: String? = null,
        var ppType: String? = null,
        var ppId: String? = null,
        var zip: String? = null,
        var imageUrl: String? = null,
        var imageId : String? = null,
        var idValidationStatus: String? = null,
        var children: List<ParentProfile>? = null,
        var feedLastViewedAt: String? = null,
        var completedPercent: Int = 0,
        var completedSteps: List<String>? = null,
        var billStatus: BillStatus? = null,
        var billStatusUpdate: String? = null,
        var billRate: Double? = null,
        var billAmount: Double? = null,
        var billDate: String? = null,
        var trialEndDate: String? = null,
        var pricePlanId: String? = null,
        var paymentId: String? = null,
        var createdAt: String? = null,
        var alertsLastViewedAt: String? = null,
        var marketingOptIn: MarketingOptIn? = null,
        var maxChildren: Int = 0,
        var kycUploadId: String? = null,
        override var avatarHexCode: String? = null,
        override var avatarTextHexCode: String? = null,
        @SerializedName("ACHReturnCode") var achReturnCode: ACHErrorCode? = null,

        @SerializedName("_id") var id: String? = null,
        @SerializedName("verified") var isVerified: Boolean = false,
        @SerializedName("parent") var parentProfileReference: ParentProfileReference? = null,
        @SerializedName("onboarded") var isOnboarded: Boolean = false,
        @SerializedName("active") var isActive: Boolean = false
) : Profile, Serializable {

    // Being inner, each instance holds its enclosing ParentProfile, and Java serialization writes
    // that outer object along with it.
    inner class ParentProfileReference : Serializable {
        @SerializedName("imageUrl")
        var imageUrl: String? = null

        @SerializedName("imageId")
        var imageId: String? = null

        var billStatus: BillStatus? = null

        /**
         * Computed again on every read from this reference's own imageUrl and imageId, never the
         * outer profile's.
         */
        val mImageThumbnail: String
            get() = UiHelper.getImageUrl(imageUrl, imageId, ImageType.THUMBNAIL)

        val mImageOriginal: String
            get() = UiHelper.getImageUrl(imageUrl, imageId, ImageType.ORIGINAL)
    }

    // Uses the outer profile's imageUrl and imageId, so it can differ from
    // parentProfileReference's thumbnail.
    val mImageThumbnail: String
        get() = UiHelper.getImageUrl(imageUrl, imageId, ImageType.THUMBNAIL)

    val mImageOriginal : String
        get() = UiHelper.getImageUrl(imageUrl, imageId, ImageType.ORIGINAL)
}
