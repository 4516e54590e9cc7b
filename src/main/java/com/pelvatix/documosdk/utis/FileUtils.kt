package com.pelvatix.documosdk.utis

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import java.io.File
import java.io.FileOutputStream

/**
 * Turns the Uris that the camera, gallery and file pickers return into files the SDK can measure
 * and send.
 */
object FileUtils {

    /**
     * The file path behind a file: or content: Uri. A content Uri whose provider gives no _data
     * column is copied into the cache directory under its display name, and that copy's path is
     * returned. Null when the Uri cannot be read.
     */
    fun getPath(context: Context, uri: Uri): String? {
        if (ContentResolver.SCHEME_FILE == uri.scheme) {
            return uri.path
        }
        if (ContentResolver.SCHEME_CONTENT != uri.scheme) {
            return null
        }
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
            ?.use { cursor ->
                val column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                if (column >= 0 && cursor.moveToFirst() && !cursor.isNull(column)) {
                    return cursor.getString(column)
                }
            }
        val name = File(getDisplayName(context, uri) ?: uri.lastPathSegment ?: "document").name
        val copy = File(context.cacheDir, if (name.isEmpty() || name == "." || name == "..") "document" else name)
        return try {
            copyFile(context, copy, uri)
            copy.path
        } catch (e: Exception) {
            null
        }
    }

    /**
     * The type the provider reports for a content Uri, else the type of the file extension.
     */
    fun getMimeType(context: Context, uri: Uri): String? {
        if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
            return context.contentResolver.getType(uri)
        }
        val extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString())
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase())
    }

    /**
     * Copies what the Uri holds into file, replacing its content.
     */
    fun copyFile(context: Context, file: File, uri: Uri) {
        val input = context.contentResolver.openInputStream(uri)
            ?: throw IllegalArgumentException("Cannot open $uri")
        input.use { source ->
            FileOutputStream(file).use { target -> source.copyTo(target) }
        }
    }

    private fun getDisplayName(context: Context, uri: Uri): String? {
        context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { cursor ->
                if (cursor.moveToFirst()) {
                    return cursor.getString(0)
                }
            }
        return null
    }
}
