/*
 * Helpers for parsing and formatting dates, and a LiveData combiner.
 */
package com.pelvatix.visp.famoney.common

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The default pattern is a UTC timestamp ending in a literal Z; SimpleDateFormat.parse throws
 * ParseException on text that does not match.
 */
fun String.toDate(
    dateFormat: String = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'",
    timeZone: TimeZone = TimeZone.getTimeZone("UTC")
): Date? {
    val parser = SimpleDateFormat(dateFormat, Locale.getDefault())
    parser.timeZone = timeZone
    return parser.parse(this)
}

fun Date.formatTo(dateFormat: String, timeZone: TimeZone = TimeZone.getDefault()): String {
    val formatter = SimpleDateFormat(dateFormat, Locale.getDefault())
    formatter.timeZone = timeZone
    return formatter.format(this)
}

/**
 * Parses with toDate's defaults, then formats in the device time zone, so the result can fall on a
 * different day or month than the UTC text.
 */
fun String.getMonthFromDate(format: String): String? {
    return this.toDate()?.formatTo(format)
}

/**
 * block runs whenever either source emits and gets both current values, either of which may still
 * be null.
 */
fun <T, K, R> LiveData<T>.combineWith(
    liveData: LiveData<K>,
    block: (T?, K?) -> R?
): LiveData<R> {
    val result = MediatorLiveData<R>()
    result.addSource(this) {
        result.value = block(this.value, liveData.value)
    }
    result.addSource(liveData) {
        result.value = block(this.value, liveData.value)
    }
    return result
}
