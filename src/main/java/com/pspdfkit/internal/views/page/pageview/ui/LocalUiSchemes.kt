/*
 * Gives composables a default PageViewScheme when no provider supplies one.
 */
package com.pspdfkit.internal.views.page.pageview.ui

import androidx.compose.runtime.compositionLocalOf

internal val LocalPageViewScheme = compositionLocalOf { PageViewScheme() }
