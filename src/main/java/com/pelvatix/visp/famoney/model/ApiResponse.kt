/*
 * Pairs a RequestStatus with an optional payload and an optional NMError; only the error factories
 * set nmError. @JvmField and @JvmStatic expose the fields and factories directly to Java.
 */
package com.pelvatix.visp.famoney.model

import com.pelvatix.visp.famoney.error.NMError

class ApiResponse<T>(
    @JvmField val status: RequestStatus,
    @JvmField val data: T?,
    @JvmField val nmError: NMError?
) {
    companion object {
        @JvmStatic
        fun <T> success(data: T?): ApiResponse<T> {
            return ApiResponse(RequestStatus.SUCCESS, data, null)
        }

        @JvmStatic
        fun <T> error(error: NMError?, data: T?): ApiResponse<T> {
            return ApiResponse(RequestStatus.ERROR, data, error)
        }

        @JvmStatic
        fun <T> error( e: NMError?): ApiResponse<T> {
            return error(e,null)
        }

        @JvmStatic
        fun <T> loading(data: T? = null): ApiResponse<T> {
            return ApiResponse(RequestStatus.LOADING, data, null)
        }

        @JvmStatic
        fun <T> offline(data: T? = null): ApiResponse<T> {
            return ApiResponse(RequestStatus.OFFLINE, data, null)
        }
    }
}
