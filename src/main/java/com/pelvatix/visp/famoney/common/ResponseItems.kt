/*
 * Moshi's @Json maps the JSON field result onto results.
 */
package com.pelvatix.visp.famoney.common

import com.squareup.moshi.Json

data class ResponseItems<T>(@Json(name = "result") val results: List<T>)
