/*
 * Immutable file metadata with a delete flag, made Serializable via java.io.Serializable.
 */
package com.pelvatix.documosdk.data.model

import java.io.Serializable

data class FileObject(
    val fileName: String, val mimeType: String,
    val size: Long, val delFileName: String,
    val isDelete: Boolean
) : Serializable
