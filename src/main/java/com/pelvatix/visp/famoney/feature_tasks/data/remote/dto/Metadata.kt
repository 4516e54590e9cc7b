/*
 * Holds the paging details that Gson reads from a response's metadata object, such as page
 * numbers, neighbouring pages and totals. Every field is nullable and defaults to null, so a key
 * missing from the JSON stays null.
 */
package com.pelvatix.visp.famoney.feature_tasks.data.remote.dto

import com.google.gson.annotations.SerializedName

data class Metadata(
    @SerializedName("hasNextPage")
    val hasNextPage: Boolean? = null,
    @SerializedName("hasPrevPage")
    val hasPrevPage: Boolean? = null,
    @SerializedName("nextPage")
    val nextPage: Int? = null,
    @SerializedName("pageLimit")
    val pageLimit: Int? = null,
    @SerializedName("pageNumber")
    val pageNumber: Int? = null,
    @SerializedName("pagingCounter")
    val pagingCounter: Int? = null,
    @SerializedName("prevPage")
    val prevPage: Int? = null,
    @SerializedName("totalCount")
    val totalCount: Int? = null,
    @SerializedName("totalPages")
    val totalPages: Int? = null
)
