/*
 * Builds a file URI for a new timestamp-named PNG under an image folder in the app's external
 * files directory, creating the folders but not the file.
 */
package ir.sysara.util

import android.content.Context
import android.net.Uri

import java.io.File

fun createImageUri(context: Context): Uri {
    val photoDir = File(context.getExternalFilesDir(null).toString()).createDirectoryIfNeeded()
    val imageDir = File("$photoDir/image").createDirectoryIfNeeded()
    return Uri.fromFile(File(imageDir, "${System.currentTimeMillis()}.png"))
}

fun File.createDirectoryIfNeeded(): File {
    if (!exists()) mkdir()
    return this
}
