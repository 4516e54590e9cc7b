/*
 * Pairs a page's items, read from the JSON key result, with its optional Metadata paging block.
 */
package com.pelvatix.visp.famoney.feature_tasks.data.remote.dto

import com.google.gson.annotations.SerializedName

data class PagedResponse<T>(
    @SerializedName("metadata")
    val metadata: Metadata? = null,
    @SerializedName("result")
    val result: List<T> = emptyList(),
)
