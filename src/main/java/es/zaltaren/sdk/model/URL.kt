/*
 * Wraps a URL string without parsing or checking it.
 */
package es.zaltaren.sdk.model

data class URL(val value: String)
