package es.zaltaren.sdk.internal

/**
 * A POI category as it is stored for the account that owns it.
 */
data class PoiCategoryData(
    val ownerId: String,
    val identifier: String,
    val code: String,
    val name: String,
    val unselectedIconUrl: String?,
    val selectedIconUrl: String?,
    val unselectedIconBase64: String?,
    val selectedIconBase64: String?,
    val isPublic: Boolean,
    val customFields: Map<String, String>
)
