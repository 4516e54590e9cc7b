/*
 * Immutable Serializable record bundling a message ID, document status, origin string and customer
 * contact fields.
 */
package com.pelvatix.documosdk.utis

import java.io.Serializable

data class DocSubmitData(
    val comingFrom: String,
    val messageId: String,
    val firstName: String,
    val lastName: String,
    val emailAddress: String,
    val docStatus: String,
) : Serializable
