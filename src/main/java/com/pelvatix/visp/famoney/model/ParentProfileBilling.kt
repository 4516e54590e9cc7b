/*
 * Holds a parent's profile, address, onboarding and billing state as one Gson-mapped record that
 * also satisfies the Profile interface through its overridden name and avatar fields.
 * SerializedName annotations bind JSON keys such as "_id", "verified", "parent" and
 * "ACHReturnCode" to property names that differ from them. Image links are not stored but built on
 * demand by UiHelper.getImageUrl from the imageUrl and imageId pair, both for the profile itself
 * and for the nested parent reference.
 */
package com.pelvatix.visp.famoney.model

import com.google.gson.annotations.SerializedName
import com.pelvatix.visp.famoney.utils.UiHelper
import java.io.Serializable

/**
 * ParentProfileBilling
 * A billing-oriented parent profile.
 */
data class ParentProfileBilling(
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
        var imageId: String? = null,
        var idValidationStatus: String? = null,
        var children: List<String>? = null,
        var feedLastViewedAt: String? = null,
        var completedPercent: Int = 0,
        var completedSteps: List<String>? = null,
        var billStatus: BillStatus? = null,
        var billRate: Double? = null,
        var billAmount: Double? = null,
        var billDate: String? = null,
        var pricePlanId: String? = null,
        var paymentId: String? = null,
        var createdAt: String? = null,
        var alertsLastViewedAt: String? = null,
        override var avatarHexCode: String? = null,
        override var avatarTextHexCode: String? = null,

        @SerializedName("ACHReturnCode")
        var achReturnCode: ACHErrorCode? = null,
        @SerializedName("_id")
        var id: String? = null,
        @SerializedName("verified")
        var isVerified: Boolean = false,
        @SerializedName("parent")
        var parentProfileReference: ParentProfileReference? = null,
        @SerializedName("onboarded")
        var isOnboarded: Boolean = false,
        @SerializedName("active")
        var isActive: Boolean = false) : Profile, Serializable {

    // Being an inner class, each instance keeps a reference to its enclosing ParentProfileBilling;
    // it carries only the image pair read from the "parent" JSON object.
    inner class ParentProfileReference : Serializable {
        @SerializedName("imageId")
        var imageId: String? = null
        @SerializedName("imageUrl")
        var imageUrl: String? = null

        /**
         * Recomputed on every read from the current imageUrl and imageId, so it follows later
         * changes to either field.
         */
        val mImageThumbnail: String
            get() {
                return UiHelper.getImageUrl(imageUrl, imageId, ImageType.THUMBNAIL)
            }

        val mImageOriginal: String
            get() {
                return UiHelper.getImageUrl(imageUrl, imageId, ImageType.ORIGINAL)
            }
    }

    // Declared in the body with only a getter, so it has no backing field: it is left out of the
    // data-class equals, hashCode and copy, and Gson has nothing to write for it.
    val mImageThumbnail: String
        get() {
            return UiHelper.getImageUrl(imageUrl, imageId,
                    ImageType.THUMBNAIL)
        }

    // Same inputs as the thumbnail; only the ImageType passed to UiHelper differs.
    val mImageOriginal: String
        get() {
            return UiHelper.getImageUrl(imageUrl, imageId,
                    ImageType.ORIGINAL)
        }
}
