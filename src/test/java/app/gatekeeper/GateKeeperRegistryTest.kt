/*
 * Checks GateKeeperRegistry's put and get: how one app's list of gate keepers is stored and then
 * handed back.
 */
package app.gatekeeper

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Test

class GateKeeperRegistryTest {

    @Test
    fun laterDuplicateNameWinsAndUnknownAppIsNull() {
        val registry = GateKeeperRegistry()
        // Both entries named offline share a name. The expected set keeps only the later one, with
        // true. Comparing as a set leaves the order of the returned list unchecked.
        registry.putGateKeepers("app", listOf(GateKeeper("offline", false), GateKeeper("blog", true), GateKeeper("offline", true)))

        assertEquals(setOf(GateKeeper("offline", true), GateKeeper("blog", true)), registry.getGateKeepers("app")!!.toSet())
        assertNull(registry.getGateKeepers("other"))
    }

    @Test
    fun returnedListIsANewOne() {
        val registry = GateKeeperRegistry()
        registry.putGateKeepers("app", listOf(GateKeeper("blog", true)))

        // Clearing this returned list must not touch what the registry stores. A second get
        // returns a different list that still holds the blog entry.
        val first = registry.getGateKeepers("app")!!
        (first as MutableList).clear()

        assertNotSame(first, registry.getGateKeepers("app"))
        assertEquals(listOf(GateKeeper("blog", true)), registry.getGateKeepers("app"))
    }
}
