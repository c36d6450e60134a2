/*
 * Replaces the whole dao table with apList by deleting and then inserting, then logs the resulting
 * row count.
 */
package es.zaltaren.sdk.internal

class ModelApsTableLoader(
    private val repository: ModelApsRepository,
    private val apList: List<ModelAp>
) {

    fun load() {
        repository.dao.deleteAll()
        repository.dao.insertAll(apList)
        DebugLogger.log("ModelAps table size: ${repository.dao.getAll().size}", "time_measurement")
    }
}
