package com.pspdfkit.internal.configuration

import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.configuration.activity.PdfActivityConfiguration

object InPlaceConfigurationUpdates {
    /**
     * Returns whether [newConfiguration] differs from [oldConfiguration] only in its layout settings
     * (scroll direction, scroll mode and layout mode).
     */
    fun canApplyInPlace(
        oldConfiguration: PdfConfiguration,
        newConfiguration: PdfConfiguration,
    ): Boolean {
        // Only the three layout fields are copied from the new configuration, so any remaining
        // difference must lie outside the layout settings.
        val updatedWithLayout = oldConfiguration.withLayoutSettingsOf(newConfiguration)

        return updatedWithLayout == newConfiguration
    }

    /**
     * Returns whether [newConfiguration] differs from [oldConfiguration] only in the layout settings
     * of its wrapped [PdfConfiguration].
     */
    fun canApplyInPlace(
        oldConfiguration: PdfActivityConfiguration,
        newConfiguration: PdfActivityConfiguration,
    ): Boolean {
        // The activity-level fields stay as in the old configuration, so any change to them makes
        // the comparison fail.
        val updatedWithLayout =
            oldConfiguration.copy(
                configuration =
                    oldConfiguration.configuration
                        .withLayoutSettingsOf(newConfiguration.configuration),
            )

        return updatedWithLayout == newConfiguration
    }

    /**
     * Only scroll direction, scroll mode and layout mode are replaced. Every other field keeps
     * this configuration's value.
     */
    fun PdfConfiguration.withLayoutSettingsOf(
        other: PdfConfiguration,
    ): PdfConfiguration =
        this.copy(
            scrollDirection = other.scrollDirection,
            scrollMode = other.scrollMode,
            layoutMode = other.layoutMode,
        )
}
