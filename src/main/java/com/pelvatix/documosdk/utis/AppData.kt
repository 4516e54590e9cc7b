/*
 * Immutable record of customer details, message status and API settings. Being Serializable, it
 * can be carried by Java serialization, for example in a Bundle.
 */
package com.pelvatix.documosdk.utis

import java.io.Serializable

data class AppData(val firstName:String, val lastName:String, val emailAddress:String,
                   val messageId:String, val docStatus:String,val comingFrom: String,
                   val documoAPIKey:String,val faxNumber:String,
                   val callerId:String,val documoAPIUrl:String)
    :Serializable
