/*
 * Base for request objects: subclasses implement execute and reach the client through the facade,
 * which is read again on every access.
 */
package es.zaltaren.sdk.internal

/**
 * A request to the API, made with the SDK's client.
 */
abstract class ApiRequest {
    protected val api: ApiClient
        get() = SdkInstances.repositoryFacade.apiClient

    abstract fun execute(): FetchResult<*>
}
