/*
 * Paging details and a request id that Gson maps from JSON; every field defaults to null, so
 * absent keys stay null rather than zero or false.
 */
package com.pelvatix.visp.famoney.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only reqId is var, so the paging fields can't be changed after construction; the class
 * implements java.io.Serializable.
 */
data class Metadata(

	@SerializedName("reqId")
	var reqId: String? = null,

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
): Serializable
