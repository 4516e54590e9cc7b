package com.pelvatix.visp.famoney.model

import com.pelvatix.visp.famoney.utils.UiHelper
import java.io.Serializable

/**
 * A kid as the parent enters it during onboarding: the body of the add-child request. It is also
 * passed between the onboarding screens in a Bundle.
 */
data class ChildProfile(
        override var firstname: String? = null,
        override var lastname: String? = null,
        var email: String? = null,
        var confirmEmail: String? = null,
        var dob: String? = null,
        var dateOfBirth: String? = null,
        var phone: String? = null,
        var formattedPhone: String? = null,
        var address1: String? = null,
        var address2: String? = null,
        var city: String? = null,
        var state: String? = null,
        var zip: String? = null,
        @get:JvmName("isAddressCopied")
        var addressCopied: Boolean = false,
        var imageUrl: String? = null,
        var imageId: String? = null,
        override var avatarHexCode: String? = null,
        override var avatarTextHexCode: String? = null
) : Profile, Serializable {

    // Recomputed on each read and never serialized, as in ParentProfile.
    val mImageThumbnail: String
        get() = UiHelper.getImageUrl(imageUrl, imageId, ImageType.THUMBNAIL)
}
