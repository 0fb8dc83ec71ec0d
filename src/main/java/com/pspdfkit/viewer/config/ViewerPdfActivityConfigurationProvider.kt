/*
 * Builds the document viewer's PDF activity configuration from two sources: values held on the
 * injected AppSettings and values read from preferences through the given context.
 * getConfiguration creates one builder and passes it first to the free settings and then to the
 * advanced settings. It builds the configuration once both have run. That builder is the only
 * state the methods share, and it never outlives a single call.
 */
package com.pspdfkit.viewer.config

import android.content.Context
import com.pspdfkit.configuration.activity.PdfActivityConfiguration
import com.pspdfkit.viewer.modules.PdfActivityConfigurationProvider
import com.pspdfkit.viewer.utils.preferences.AppSettings
import com.pspdfkit.viewer.utils.preferences.getFirstPageAlwaysSinglePreferences
import com.pspdfkit.viewer.utils.preferences.getEnableHighSpeedRenderingPreferences
import com.pspdfkit.viewer.utils.preferences.getNavigationEnabledPreferences
import com.pspdfkit.viewer.utils.preferences.getPageFitModeFromPreferences
import com.pspdfkit.viewer.utils.preferences.getRememberLastViewedPageFromPreferences
import com.pspdfkit.viewer.utils.preferences.getTextSearchModeFromPreferences
import com.pspdfkit.viewer.utils.preferences.getThumbnailBarModeFromPreferences
import com.pspdfkit.viewer.utils.preferences.getUseFilenameAsTitlePreferences
import com.pspdfkit.viewer.utils.preferences.getUserInterfaceViewModeFromPreferences
import com.pspdfkit.viewer.utils.preferences.getVolumeButtonsNavigationEnabledPreferences

class ViewerPdfActivityConfigurationProvider(private val appSettings: AppSettings) : PdfActivityConfigurationProvider {
    /**
     * A null page leaves the start page to the builder, and a null documentTitle ends up as a null
     * title.
     */
    override fun getConfiguration(
        context: Context,
        page: Int?,
        documentTitle: String?
    ): PdfActivityConfiguration {
        val builder = PdfActivityConfiguration.Builder(context)
        // Both helpers change the same builder in place rather than returning a new one, so the
        // configuration is built only after both have run.
        configureFreeSettings(builder, context, page)
        configureAdvancedSettings(builder, context, documentTitle)
        return builder.build()
    }

    /**
     * Applies the free settings to the provided [PdfActivityConfiguration.Builder].
     */
    private fun configureFreeSettings(
        builder: PdfActivityConfiguration.Builder,
        context: Context,
        page: Int?
    ) {
        // Layout and appearance come from AppSettings, while page restore and rendering speed are
        // read from preferences on each call.
        builder
            .scrollMode(appSettings.scrollMode)
            .layoutMode(appSettings.layoutMode)
            .scrollDirection(appSettings.scrollDirection)
            .themeMode(appSettings.themeMode)
            .sepia(appSettings.sepia)
            .restoreLastViewedPage(getRememberLastViewedPageFromPreferences(context))
            .setMultithreadedRenderingEnabled(getEnableHighSpeedRenderingPreferences(context))
            // Enable link detection and autolink to webpages.
            .automaticallyGenerateLinks(true)

        // If a page was provided, open the document at that page.
        if (page != null) builder.page(page)
    }

    /**
     * Applies the advanced settings to the provided [PdfActivityConfiguration.Builder].
     */
    private fun configureAdvancedSettings(
        builder: PdfActivityConfiguration.Builder,
        context: Context,
        documentTitle: String?
    ) {
        builder
            .fitMode(getPageFitModeFromPreferences(context))
            .setUserInterfaceViewMode(getUserInterfaceViewModeFromPreferences(context))
            .setThumbnailBarMode(getThumbnailBarModeFromPreferences(context))
            .setSearchType(getTextSearchModeFromPreferences(context))
            .firstPageAlwaysSingle(getFirstPageAlwaysSinglePreferences(context))
            .setVolumeButtonsNavigationEnabled(getVolumeButtonsNavigationEnabledPreferences(context))
            // The viewer shows its own floating toolbar, so the screen's default toolbar is off.
            .defaultToolbarEnabled(false)

        // Both a non-null title and the filename-as-title preference are needed; for example,
        // "report.pdf" with the preference off gives no title.
        if (documentTitle != null && getUseFilenameAsTitlePreferences(context)) {
            builder.title(documentTitle)
        } else {
            // The title is set explicitly to null, so a missing title and a disabled preference
            // give the same result.
            builder.title(null)
        }

        // This is read from preferences on each call, like the other advanced settings.
        builder.navigationButtonsEnabled(getNavigationEnabledPreferences(context))
    }
}
