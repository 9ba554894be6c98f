package app.gatekeeper

import java.util.concurrent.ConcurrentHashMap

class GateKeeperRegistry {

    private val gateKeepersByApp = ConcurrentHashMap<String, ConcurrentHashMap<String, GateKeeper>>()

    /**
     * Returns a new list, or null for an app never registered.
     */
    fun getGateKeepers(appId: String): List<GateKeeper>? =
            gateKeepersByApp[appId]?.values?.toMutableList()

    /**
     * Replaces the app's whole set, built in full before it is stored.
     */
    fun putGateKeepers(appId: String, gateKeeperList: List<GateKeeper>) {
        val appGateKeepers = ConcurrentHashMap<String, GateKeeper>()

        // index this app's gatekeepers by their name
        gateKeeperList.forEach {
            // With duplicate names, the later entry wins.
            appGateKeepers[it.name] = it
        }

        // put the app gatekeepers to the registry
        gateKeepersByApp[appId] = appGateKeepers
    }
}
