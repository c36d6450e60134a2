/*
 * withNetworkOptions sets the only option on this same instance and returns it, so calls chain.
 * Passing null clears it.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.configuration.network.NetworkOptions

/**
 * Options of a data request; without network options the data is served cache first.
 */
open class RequestOptions(builder: Builder) {
    var networkOptions: NetworkOptions? = null
        private set

    fun withNetworkOptions(networkOptions: NetworkOptions?): RequestOptions = apply { this.networkOptions = networkOptions }

    class Builder
}
