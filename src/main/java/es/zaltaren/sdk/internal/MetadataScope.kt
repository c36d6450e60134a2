/*
 * Wraps the facade's metadata fetch, putting the caller's callback inside a RepositoryHandler in
 * the same way the session's buildings fetch does.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.utils.Handler

/**
 * Fetches the organisation's [RemoteConfiguration].
 */
internal class MetadataScope(private val facade: RepositoryFacade) {
    fun fetchMetadata(options: RequestOptions, callback: Handler<Any?>) {
        facade.fetchMetadata(options, RepositoryHandler(facade, callback))
    }
}
