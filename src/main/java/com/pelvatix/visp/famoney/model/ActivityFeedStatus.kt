package com.pelvatix.visp.famoney.model

//Activity feed status states
enum class ActivityFeedStatus( val value: Int) {
    /**
     * Values run 0 to 3 and equal each constant's ordinal, so inserting an entry would shift that
     * match.
     */
    UNKNOWN(0),
    ERROR(1),
    NO_DATA(2),
    HAS_DATA(3),
}
