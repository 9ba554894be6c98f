/*
 * Tests that HeadersReader stops at the blank line, leaving the body unread, and that one size
 * budget covers all header lines together.
 */
package net.selrelio

import java.io.IOException
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test

class HeadersReaderTest {

    @Test
    fun readsUntilTheEmptyLine() {
        val source = Buffer().writeUtf8("Content-Type: text/html\r\nSet-Cookie: a=1\r\n\r\nbody")

        val headers = HeadersReader(source).readHeaders()

        assertEquals(2, headers.size)
        assertEquals("text/html", headers["Content-Type"])
        assertEquals("body", source.readUtf8())
    }

    @Test
    fun oneBudgetIsSharedByAllLines() {
        // 204800 plus 102400 characters exceed the 262144 of 256 KiB, although the first line
        // alone fits.
        val first = "X-A: " + "a".repeat(200 * 1024 - 5)
        val second = "X-B: " + "b".repeat(100 * 1024 - 5)
        val source = Buffer().writeUtf8("$first\r\n$second\r\n\r\n")

        try {
            HeadersReader(source).readHeaders()
            fail("the second line is past the 256 KiB budget")
        } catch (expected: IOException) {
            // Only the second line and the two CRLFs remain, so the reader failed before consuming
            // that line.
            assertEquals(second.length + 4L, source.size)
        }
    }
}
