/*
 * Lists the four states a request can report, including offline.
 */
package com.pelvatix.visp.famoney.model

enum class RequestStatus {
    SUCCESS,
    ERROR,
    LOADING,
    OFFLINE
}
