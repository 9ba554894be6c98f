/*
 * Writes this stream's remaining bytes to path, closing only the file.
 */
@file:JvmName("FileDownloadWorkerKt")

package com.galdavia.lms.offline.new_

import java.io.File
import java.io.InputStream

fun InputStream.toFile(path: String) {
    File(path).outputStream().use { this.copyTo(it) }
}
