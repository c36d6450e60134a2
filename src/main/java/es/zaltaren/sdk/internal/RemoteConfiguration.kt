/*
 * Immutable value holding an organization identifier and a date string.
 */
package es.zaltaren.sdk.internal

internal data class RemoteConfiguration(
        /**
         * Organization identifier
         */
        val organizationId: String,
        val date: String)
