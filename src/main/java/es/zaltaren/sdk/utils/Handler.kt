/*
 * A callback typed by the result it receives, plus an error callback.
 */
package es.zaltaren.sdk.utils

import es.zaltaren.sdk.error.Error

/**
 * Receives the outcome of an asynchronous SDK call: a result, or an error.
 */
interface Handler<T> {
    fun onSuccess(obj: T)

    fun onFailure(error: Error)
}
