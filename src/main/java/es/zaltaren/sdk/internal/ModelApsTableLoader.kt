package es.zaltaren.sdk.internal

class ModelApsTableLoader(
    private val assetManager: ModelApsRepository,
    private val apList: List<ModelAp>
) {

    fun load() {
        // Clears the table first, so the inserted list replaces any existing rows instead of
        // adding to them.
        assetManager.dao.deleteAll()
        assetManager.dao.insertAll(apList)
        DebugLogger.log("ModelAps table size: ${(assetManager.dao.getAll().size)}", "time_measurement")
    }
}
