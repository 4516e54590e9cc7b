package com.pelvatix.documosdk.utis

/**
 * State of a request whose result is wrapped in a Resource.
 */
enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
