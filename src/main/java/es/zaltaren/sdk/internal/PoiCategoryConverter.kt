/*
 * Converts POI categories into PoiCategoryData records, each tagged with SessionState.ownerId as
 * read while that record is built.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.cartography.PoiCategory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

class PoiCategoryConverter(
    private val categories: Collection<PoiCategory>
){

    suspend fun convert(): List<PoiCategoryData> {
        return coroutineScope {
            // Each category is built in its own coroutine on Dispatchers.Default. awaitAll returns
            // the results in input order, and coroutineScope returns only when all of them finish,
            // cancelling the rest if one throws.
            categories.map { category ->
                async(Dispatchers.Default) {
                    PoiCategoryData(
                        SessionState.ownerId,
                        category.identifier,
                        category.code,
                        category.name,
                        category.unselectedIconUrl.value,
                        category.selectedIconUrl.value,
                        category.unselectedIconBase64,
                        category.selectedIconBase64,
                        category.isPublic,
                        category.customFields
                    )
                }
            }.awaitAll()
        }
    }
}
