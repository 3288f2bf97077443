package com.raltedor.charge_loma.util

import android.content.Context
import android.net.Uri
import java.io.File

object FileUtil {
    // Copies the content behind the uri into a file in the cache directory.
    fun from(context: Context, uri: Uri): File? {
        // Returns null when the resolver yields no stream. The use blocks close both streams on
        // every path.
        val input = context.contentResolver.openInputStream(uri) ?: return null
        input.use { i ->
            val file = File.createTempFile("img", ".jpg", context.cacheDir)
            file.outputStream().use { i.copyTo(it) }
            return file
        }
    }
}
