/*
 * Mutable settings-row description with text, type codes, image, data slots and card status.
 */
package com.pelvatix.visp.famoney.model

class SettingType(
    var title: String?,
    var description: String?,
    var type: Int,
    var secondaryType: Int,
    var leftImage: Int,
    var isVerified: Boolean,
    var data: String,
    var intData: Int,
    var boolData: Boolean,
    var alphaValue: Float,
    var cardStatus: CardStatus
) {
    /**
     * No-argument defaults: verified true, intData -1, alpha 0.1, status UNKNOWN.
     */
    constructor() : this(null, null, 0, 0, 0, true, String(), -1, false, 0.1f, CardStatus.UNKNOWN)
}
