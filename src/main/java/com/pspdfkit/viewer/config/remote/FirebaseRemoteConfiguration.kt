package com.pspdfkit.viewer.config.remote

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.pspdfkit.viewer.R
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

/**
 * Fetches remote configuration values from both remote config sets defined in Firebase as well as from default values defined
 * in a local file.
 */
class FirebaseRemoteConfiguration : RemoteConfiguration {
    private val remoteConfiguration: FirebaseRemoteConfig
    /**
     * Starts with a value so each observable from getBoolean and getString emits at once on
     * subscription, reading the default or cached value.
     */
    private val remoteConfigUpdates = BehaviorSubject.createDefault(Unit)

    init {
        remoteConfiguration = FirebaseRemoteConfig.getInstance()
    }

    override fun init() {
        // First set the defaults from the local XML resource.
        remoteConfiguration.setDefaultsAsync(R.xml.remote_config_defaults)

        // Limit how often fresh values may be fetched.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
        // With 3600 seconds, the network is hit at most once an hour. Earlier fetches are answered
        // from the cache.
        val cacheExpiration = RELEASE_CACHE_EXPIRATION_IN_SECONDS
        configSettings.setMinimumFetchIntervalInSeconds(cacheExpiration)
        remoteConfiguration.setConfigSettingsAsync(configSettings.build())

        // Fetch fresh values asynchronously and activate them once the fetch has succeeded.
        remoteConfiguration.fetch(cacheExpiration).addOnCompleteListener { task ->
            if (task.isSuccessful && task.isComplete) {
                remoteConfiguration.activate()

                // Re-emitting makes every observable from getBoolean and getString read its key
                // again.
                remoteConfigUpdates.onNext(Unit)
            }
        }
    }

    override fun getBoolean(id: String): Observable<Boolean> {
        return remoteConfigUpdates.map { remoteConfiguration.getBoolean(id) }
    }

    override fun getString(id: String): Observable<String> {
        return remoteConfigUpdates.map { remoteConfiguration.getString(id) }
    }

    companion object {
        private const val DEBUG_CACHE_EXPIRATION_IN_SECONDS = 0L
        private const val RELEASE_CACHE_EXPIRATION_IN_SECONDS = 3600L
    }
}
