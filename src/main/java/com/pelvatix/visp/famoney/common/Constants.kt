/*
 * Shared values: the chat filter type and activity-feed paging defaults.
 */
package com.pelvatix.visp.famoney.common

object Constants {
    const val FILTER_TYPE_CHAT = "chat"
    const val ACTIVITY_FEED_DEFAULT_PAGE_NUMBER = 1
    const val ACTIVITY_FEED_PAGE_LIMIT = 100
}
