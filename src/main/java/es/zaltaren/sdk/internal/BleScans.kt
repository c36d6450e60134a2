package es.zaltaren.sdk.internal

/**
 * The BLE scans recorded on one floor for calibration.
 */
internal data class BleScans(val scans: List<BleScan>)
