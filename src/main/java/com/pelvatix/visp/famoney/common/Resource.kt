package com.pelvatix.visp.famoney.common

/**
 * Wraps a loading, success or error state with optional data; only Error carries a message.
 */
sealed class Resource<out T>(val data: T? = null, val message: String? = null) {
    class Success<out T>(data: T?) : Resource<T>(data)

    class Error<out T>(message: String, data: T? = null) : Resource<T>(data, message)

    class Loading<out T>(data: T? = null) : Resource<T>(data)
}
