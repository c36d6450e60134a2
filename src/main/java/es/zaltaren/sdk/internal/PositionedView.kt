/*
 * A marker interface with no members for classes to implement.
 */
package es.zaltaren.sdk.internal

interface PositionedView
