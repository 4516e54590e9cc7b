/*
 * Pairs five setting keys with the camel-case strings they carry as values.
 */
package com.pelvatix.visp.famoney.model

enum class SettingsParams(val value: String) {
    CARD_LIMIT("cardLimit"),
    IS_TRAVEL_BLOCKED("isTravelBlocked"),
    CARD_LOCK("cardLock"),
    PUSH_NOTIFICATION("pushNotification"),
    DATA_SHARING("dataSharing")
}
