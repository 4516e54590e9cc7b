/*
 * Holds eleven mutable String fields for a message's status, page progress, result and error
 * details, with nothing parsed or checked.
 */
package com.pelvatix.documosdk.data.model

/**
 * pagesCount, pagesComplete and createdAt stay Strings, so callers convert them themselves.
 */
data class SendDocumentsResponse(
    var errorInfo:String ,
    var resultInfo:String ,
    var processingStatusName:String ,
    var messageId:String ,
    var status:String ,
    var pagesCount:String ,
    var pagesComplete:String ,
    var accountId:String ,
    var errorCode:String ,
    var resultCode:String ,
    var createdAt:String
)
