/*
 * Immutable Serializable holder for an API key, API URL, fax number and caller ID.
 */
package com.pelvatix.documosdk.utis

import java.io.Serializable

data class DocumoData(
    val documoAPIKey: String,
    val faxNumber: String,
    val callerId: String,
    val documoAPIUrl: String,
) : Serializable
