/*
 * User profile data, nested as usr inside CreateAPIKeyResponse; every field is mutable.
 */
package com.pelvatix.documosdk.data.model

data class DocumoUser(
    var uuid: String,
    var email: String,
    var firstName: String,
    var lastName: String,
    var accountId: String,
    var avatar: String,
    var avatarPath: String
)
