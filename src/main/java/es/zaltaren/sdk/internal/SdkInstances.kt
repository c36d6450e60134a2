/*
 * Every property is lateinit, so reading one before it is assigned throws
 * UninitializedPropertyAccessException. They are plain vars, so a later init can replace them.
 */
package es.zaltaren.sdk.internal

import es.zaltaren.sdk.navigation.NavigationManager

/**
 * The parts that ZaltarenSdk.init made.
 */
internal object SdkInstances {
    lateinit var core: Core
    lateinit var repositoryFacade: RepositoryFacade
    lateinit var locationCache: LocationCache
    lateinit var locationManager: DefaultLocationManager
    lateinit var navigationManager: NavigationManager
    lateinit var directionsManager: DirectionsManager
    lateinit var modelApsRepository: ModelApsRepository
}
