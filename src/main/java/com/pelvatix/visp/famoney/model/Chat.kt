/*
 * One chat message as parsed by Gson, with sender, recipient, node type, sent and text fields. All
 * are nullable, so callers must handle absent values.
 */
package com.pelvatix.visp.famoney.model

import com.google.gson.annotations.SerializedName

data class Chat(@SerializedName("from")
                val from: String?,

                @SerializedName("nodeType")
                val nodeType: String?,

                @SerializedName("sent")
                val sent: String?,

                @SerializedName("text")
                val text: String?,

                @SerializedName("to")
                val to: String?)
