/*
 * Builds PoiCategory models back from stored PoiCategoryData, keeping the input order and setting
 * only the icon fields that were stored.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.model.I18nString
import es.zaltaren.sdk.model.URL
import es.zaltaren.sdk.model.cartography.PoiCategory

internal class PoiCategoryMapper{

    companion object Converter {
        @JvmStatic
        fun convert(dbCategories: Collection<PoiCategoryData>): Collection<PoiCategory> {
            // The stored name becomes an I18nString built from that single value.
            return dbCategories.map { dbCategory ->
                val builder = PoiCategory.Builder()
                    .identifier(dbCategory.identifier)
                    .code(dbCategory.code)
                    .name(I18nString
                        .Builder(dbCategory.name)
                        .build())
                    .isPublic(dbCategory.isPublic)
                    .customFields(dbCategory.customFields)
                // Icon URLs and base64 icons are set only when the stored value is non-null;
                // otherwise the builder keeps its defaults.
                dbCategory.unselectedIconUrl?.let { builder.unselectedIcon(URL(it)) }
                dbCategory.selectedIconUrl?.let { builder.selectedIcon(URL(it)) }
                dbCategory.selectedIconBase64?.let { builder.selectedIconBase64(it) }
                dbCategory.unselectedIconBase64?.let { builder.unselectedIconBase64(it) }
                builder.build()
            }
        }
    }
}
