/*
 * Immutable Serializable record of a customer's name and email address.
 */
package com.pelvatix.documosdk.utis

import java.io.Serializable

data class CustomerDetails(
    val firstName: String,
    val lastName: String,
    val emailAddress: String,
) : Serializable
