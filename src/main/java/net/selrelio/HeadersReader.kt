/*
 * Reads header lines from an Okio source until an empty line and gathers them leniently into
 * OkHttp Headers.
 */
package net.selrelio

import okhttp3.Headers
import okhttp3.internal.addHeaderLenient
import okio.BufferedSource

class HeadersReader(private val source: BufferedSource) {

    /** Bytes remaining in the header. */
    private var bytesRemaining = HEADER_LIMIT.toLong()

    fun readHeaders(): Headers {
        val builder = Headers.Builder()
        while (true) {
            val line = readLine()
            if (line.isEmpty()) break
            addHeaderLenient(builder, line)
        }

        return builder.build()
    }

    fun readLine(): String {
        // The shrinking budget caps the total header size. If a line has no newline within the
        // remaining bytes, the strict read throws EOFException.
        val line = source.readUtf8LineStrict(bytesRemaining)
        bytesRemaining -= line.length.toLong()
        return line
    }

    companion object {
        const val HEADER_LIMIT = 256 * 1024
    }
}
