/*
 * Registered listeners are kept in a set: adding one twice keeps a single entry, and removing an
 * unknown one does nothing.
 */
package es.zaltaren.sdk.navigation

class NavigationManager {
    internal val navigationListeners: MutableSet<NavigationListener> = mutableSetOf()

    fun addNavigationListener(listener: NavigationListener) {
        navigationListeners.add(listener)
    }

    fun removeNavigationListener(listener: NavigationListener) {
        navigationListeners.remove(listener)
    }
}
