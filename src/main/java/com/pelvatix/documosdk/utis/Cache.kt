package com.pelvatix.documosdk.utis

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

/**
 * Keeps captured photos in the app cache directory.
 */
class Cache(private val context: Context) {

    /**
     * Writes the bitmap as <name>.png and returns the directory it was written to, so callers
     * build the file path as "<returned dir>/<name>.png". A second photo under the same name
     * replaces the first.
     */
    fun saveImgToCache(bitmap: Bitmap, name: String): String {
        val cacheDir = File(context.cacheDir, "images")
        cacheDir.mkdirs()
        FileOutputStream(File(cacheDir, "$name.png")).use { stream ->
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
        }
        return cacheDir.toString()
    }
}
