/*
 * Builds the viewer's PDF activity configuration from stored app settings and preferences.
 * getConfiguration creates one builder and passes it through configureFreeSettings first, which
 * applies the view options held in AppSettings and an optional start page. It then passes it
 * through configureAdvancedSettings, which applies preference-backed options and fixed UI choices.
 * build() runs only after both steps. Because both steps write to the same builder, a setter
 * repeated in the later step would override the earlier value.
 */
package com.pspdfkit.viewer.config;

import android.content.Context;

import com.pspdfkit.configuration.activity.PdfActivityConfiguration;
import com.pspdfkit.configuration.activity.TabBarHidingMode;
import com.pspdfkit.configuration.search.SearchType;
import com.pspdfkit.viewer.modules.PdfActivityConfigurationProvider;
import com.pspdfkit.viewer.utils.preferences.AppSettings;
import com.pspdfkit.viewer.utils.preferences.PreferenceUtilsKt;

public final class ViewerPdfActivityConfigurationProvider implements PdfActivityConfigurationProvider {
	public static final int $stable = AppSettings.$stable;
	
	private final AppSettings appSettings;
	
	public ViewerPdfActivityConfigurationProvider ( AppSettings appSettings ) {
		super ( );
		this.appSettings = appSettings;
	}
	private void configureFreeSettings ( final PdfActivityConfiguration.Builder builder, final Context context, final Integer page ) {
		builder.scrollMode ( this . appSettings . getScrollMode ( ) );
		builder.layoutMode ( this . appSettings . getLayoutMode ( ) );
		builder.scrollDirection ( this . appSettings . getScrollDirection ( ) );
		builder.themeMode ( this . appSettings . getThemeMode ( ) );
		builder.sepia ( this . appSettings . getSepia ( ) );
		builder.restoreLastViewedPage ( PreferenceUtilsKt . getRememberLastViewedPageFromPreferences ( context ) );
		builder.automaticallyGenerateLinks ( true );
		// A null page skips the call and leaves the builder's own start page untouched.
		if ( page != null ) {
			builder . page ( page . intValue ( ) );
		}
	}
	private void configureAdvancedSettings ( final PdfActivityConfiguration.Builder builder, final Context context, final String title ) {
		builder . fitMode ( PreferenceUtilsKt . getPageFitModeFromPreferences ( context ) );
		builder . setUserInterfaceViewMode ( PreferenceUtilsKt . getUserInterfaceViewModeFromPreferences ( context ) );
		builder . setThumbnailBarMode ( PreferenceUtilsKt . getThumbnailBarModeFromPreferences ( context ) );
		// Turns off the library's default main toolbar, title overlay and contextual toolbar, and
		// the lines below hide the tab bar and use inline search.
		builder . defaultToolbarEnabled ( false );
		builder . documentTitleOverlayEnabled ( false );
		builder . defaultContextualToolbarEnabled ( false );
		builder . hideMainToolbarWhenContextualToolbarIsDocked ( true );
		builder . setTabBarHidingMode ( TabBarHidingMode.HIDE );
		builder . setSearchType ( SearchType.INLINE );
		builder . firstPageAlwaysSingle ( PreferenceUtilsKt . getFirstPageAlwaysSinglePreferences ( context ) );
		builder . setVolumeButtonsNavigationEnabled ( PreferenceUtilsKt . getVolumeButtonsNavigationEnabledPreferences ( context ) );
		// The filename becomes the title only when a title was passed and the preference is on.
		// Otherwise null is set explicitly; for example, title "a.pdf" with the preference off
		// yields null.
		if ( ( title != null ) && PreferenceUtilsKt . getUseFilenameAsTitlePreferences ( context ) ) {
			builder . title ( ( String ) title );
		} else {
			builder . title ( null );
		}
		builder . navigationButtonsEnabled ( PreferenceUtilsKt . getNavigationEnabledPreferences ( context ) );
	}
	@Override
	public PdfActivityConfiguration getConfiguration ( final Context context, final Integer page, final String title ) {
		// A fresh builder on each call, so no setting carries over from one configuration to the
		// next.
		PdfActivityConfiguration.Builder builder = new PdfActivityConfiguration.Builder ( context );
		configureFreeSettings ( builder, context, page );
		configureAdvancedSettings ( builder, context, title );
		return builder . build ( );
	}
}
