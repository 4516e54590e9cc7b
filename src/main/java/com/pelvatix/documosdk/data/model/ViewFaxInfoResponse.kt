/*
 * Holds twelve mutable String fields for a message's channel, caller id, page progress and result,
 * with nothing parsed or checked.
 */
package com.pelvatix.documosdk.data.model

/**
 * faxDetected and both page counts stay Strings, so any flag or number must be parsed by callers.
 */
data class ViewFaxInfoResponse(
    var accountId: String,
    var channelType:String,
    var createdAt:String,
    var deliveryId:String,
    var faxCallerId:String,
    var faxDetected:String,
    var messageId:String,
    var pagesComplete:String,
    var pagesCount:String,
    var status:String,
    var resultCode:String,
    var resultInfo:String
)
