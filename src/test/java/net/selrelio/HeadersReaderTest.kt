package net.selrelio

import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import source.LineSource

class HeadersReaderTest {

    /** Lines in memory; refuses a line longer than the limit it is given, as the contract says. */
    private class ListLineSource(lines: List<String>) : LineSource {
        private val remaining = ArrayDeque(lines)
        val limits = mutableListOf<Long>()

        override fun readStrictLine(limit: Long): String {
            limits += limit
            val line = remaining.removeFirst()
            if (line.length > limit) throw IOException("line longer than $limit")
            return line
        }
    }

    @Test
    fun readsUntilTheEmptyLine() {
        val source = ListLineSource(listOf("Content-Type: text/html", "Set-Cookie: a=1", "", "body"))

        val headers = HeadersReader(source).readHeaders()

        assertEquals(2, headers.size)
        assertEquals("text/html", headers["Content-Type"])
        assertEquals(3, source.limits.size)
    }

    @Test
    fun oneBudgetIsSharedByAllLines() {
        val first = "X-A: " + "a".repeat(200 * 1024 - 5)
        val second = "X-B: " + "b".repeat(100 * 1024 - 5)
        val source = ListLineSource(listOf(first, second, ""))

        try {
            HeadersReader(source).readHeaders()
            fail("the second line is past the 256 KiB budget")
        } catch (expected: IOException) {
            assertEquals(listOf(256L * 1024, 256L * 1024 - first.length), source.limits)
        }
    }
}
