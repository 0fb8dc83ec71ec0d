/*
 * Lazy provider of AppSettings. Each call asks the Koin container reached through the given
 * component callbacks for an instance, passing the optional qualifier and parameters.
 */
package com.pspdfkit.viewer.ui.activity

import android.content.ComponentCallbacks
import com.pspdfkit.viewer.utils.preferences.AppSettings
import org.koin.android.ext.android.getKoin
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectAppSettings(private val callbacks: ComponentCallbacks, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : () -> AppSettings {
    /**
     * Lookup runs on every call, not at construction, so whether calls share one instance depends
     * on how Koin defines AppSettings.
     */
    override fun invoke(): AppSettings = callbacks.getKoin().get(AppSettings::class, qualifier, parameters)
}
