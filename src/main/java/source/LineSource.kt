package source

/**
 * A source of text lines, such as a socket's input: the header block of an HTTP message is read
 * from one.
 */
interface LineSource {

    /**
     * Reads the next line without its line terminator. A line longer than [limit] characters is
     * refused with a [java.io.IOException] rather than read.
     */
    fun readStrictLine(limit: Long): String
}
