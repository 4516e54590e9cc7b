package com.pelvatix.documosdk.data.model

//create API key Response model class
data class CreateAPIKeyResponse(
    var uuid: String,
    var userId: String,
    var name: String,
    var token: String,
    var access: String,
    var accountId: String,
    var expiresAtL: String,
    var usr: DocumoUser
)
