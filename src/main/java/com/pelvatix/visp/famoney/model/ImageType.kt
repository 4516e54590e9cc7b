/*
 * Lists the image variants, each paired with a lowercase string in type.
 */
package com.pelvatix.visp.famoney.model

enum class ImageType(val type: String) {
    THUMBNAIL("thumbnail"),
    ORIGINAL("original"),
    CUSTOM("custom");
}
