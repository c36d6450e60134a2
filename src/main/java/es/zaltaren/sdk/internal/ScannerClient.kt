package es.zaltaren.sdk.internal

/**
 * A part that receives the scans of [scanner] while it is subscribed.
 */
abstract class ScannerClient(internal val scanner: UnifiedScanner)
