package es.zaltaren.sdk.navigation

/**
 * A party that takes part in the current navigation.
 */
interface NavigationListener
