/*
 * Sets the SDK up and hands out its shared parts. init keeps the application context and the
 * account key, builds one SdkConfig, and fills SdkInstances with one of each component; the
 * accessors below only read those back. The order of creation matters, because
 * DefaultLocationManager's constructor reads repositoryFacade. getDeviceID and the two accessors
 * need init to have run first.
 */
package es.zaltaren.sdk

import android.content.Context
import es.zaltaren.sdk.internal.Core
import es.zaltaren.sdk.internal.DefaultLocationManager
import es.zaltaren.sdk.internal.DirectionsManager
import es.zaltaren.sdk.internal.LocationCache
import es.zaltaren.sdk.internal.ModelApsRepository
import es.zaltaren.sdk.internal.RepositoryFacade
import es.zaltaren.sdk.internal.SdkConfig
import es.zaltaren.sdk.internal.SdkInstances
import es.zaltaren.sdk.internal.SessionState
import es.zaltaren.sdk.internal.Settings
import es.zaltaren.sdk.navigation.NavigationManager
import java.util.UUID

/**
 * Entry point of the SDK: call [init] before any other part is used.
 */
object ZaltarenSdk {

    /**
     * Lateinit, so reading it before init throws UninitializedPropertyAccessException; getDeviceID
     * fails that way if called first.
     */
    private lateinit var context: Context

    /**
     * Creates the SDK's parts for the account of [apiKey], talking to the API at [apiUrl].
     */
    @JvmStatic
    @JvmOverloads
    fun init(context: Context, apiKey: String, apiUrl: String = "https://api.zaltaren.example") {
        // The application context is kept instead of the caller's, so an Activity passed in is not
        // held for the whole life of the SDK.
        this.context = context.applicationContext
        SessionState.ownerId = apiKey
        val config = SdkConfig(apiKey, apiUrl)
        SdkInstances.core = Core(Settings(config))
        SdkInstances.repositoryFacade = RepositoryFacade(this.context, config)
        SdkInstances.locationCache = LocationCache()
        SdkInstances.navigationManager = NavigationManager()
        SdkInstances.directionsManager = DirectionsManager()
        SdkInstances.modelApsRepository = ModelApsRepository(this.context)
        // Must stay after repositoryFacade, because this constructor builds its asset-tracking
        // listener from repositoryFacade.apiClient.
        SdkInstances.locationManager = DefaultLocationManager(this.context)
    }

    /**
     * A random identifier of this installation, kept in the SDK's preferences.
     */
    @JvmStatic
    fun getDeviceID(): String {
        val preferences = context.getSharedPreferences("zaltaren_sdk", Context.MODE_PRIVATE)
        // The first call makes and stores a random UUID, and later calls read it back, so the ID
        // stays the same until the preferences are cleared; apply() writes in the background.
        return preferences.getString("device_id", null)
            ?: UUID.randomUUID().toString().also { preferences.edit().putString("device_id", it).apply() }
    }

    /**
     * Both accessors return what init stored in SdkInstances.
     */
    @JvmStatic
    fun locationManager(): DefaultLocationManager = SdkInstances.locationManager

    @JvmStatic
    fun navigationManager(): NavigationManager = SdkInstances.navigationManager
}
