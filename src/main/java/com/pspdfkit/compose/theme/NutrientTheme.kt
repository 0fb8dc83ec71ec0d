package com.pspdfkit.compose.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import io.nutrient.ui.theme.getDefaultUiIcons
import io.nutrient.ui.theme.isLightXmlTheme
import io.nutrient.ui.theme.resolveXmlColorScheme
import androidx.compose.material3.LocalTextStyle

/**
 * Key of the [NutrientThemeController] applied by the enclosing [NutrientTheme].
 */
val LocalNutrientThemeKey = staticCompositionLocalOf { 0 }

/**
 * Optional [ExplicitSchemes] provided by an outer [NutrientTheme] invocation. By default both
 * schemes are null.
 */
private val LocalExplicitSchemes = staticCompositionLocalOf { ExplicitSchemes(null, null) }

/**
 * The [NutrientThemeController] of the enclosing [NutrientTheme], or null outside of one.
 */
val LocalNutrientThemeController = staticCompositionLocalOf<NutrientThemeController?> { null }

/**
 * Applies the given [controller] to the content.
 */
@Composable
internal fun NutrientTheme(
  controller: NutrientThemeController = rememberActivityThemeController(),
  colorScheme: UiColorScheme? = null,
  content: @Composable () -> Unit,
) = ThemedContent(
  controller = controller,
  colorScheme = colorScheme,
  iconScheme = null,
  content = content
)

/**
 * Themes the UI with [colorScheme] and [iconScheme], falling back to the schemes of an outer
 * [NutrientTheme], the activity's or the XML color scheme and the default icons, and provides
 * the resulting [UiColorScheme] and [UiIconScheme] to the content.
 */
@Composable
fun NutrientTheme(
  colorScheme: UiColorScheme? = null,
  iconScheme: UiIconScheme? = null,
  content: @Composable () -> Unit
) = ThemedContent(
  controller = rememberActivityThemeController(),
  colorScheme = colorScheme,
  iconScheme = iconScheme,
  content = content
)

/**
 * Provides all of the CompositionLocals.
 */
@Composable
private fun ThemedContent(
  controller: NutrientThemeController,
  colorScheme: UiColorScheme?,
  iconScheme: UiIconScheme?,
  content: @Composable () -> Unit,
) {
  // Key of the controller, provided to the content.
  val key = controller.key

  // Resolve the explicit schemes that an outer NutrientTheme set, if present, before applying the defaults.
  val explicitSchemes = LocalExplicitSchemes.current
  // Only the caller's and the outer theme's explicit schemes are carried down here. The activity
  // and XML fallbacks below are not, so a nested theme resolves them again for its own context.
  val finalColorScheme = colorScheme ?: explicitSchemes.colors
  val finalIconScheme = iconScheme ?: explicitSchemes.icons

  // Without an explicit color scheme, use the activity's scheme, then the one resolved from XML.
  val uiColorScheme = finalColorScheme ?: activityColorScheme() ?: rememberXmlColorScheme(controller)
  val uiIconScheme = finalIconScheme ?: getDefaultUiIcons()

  // Provide a new pdfUiScheme only if either the color or icon scheme changed.
  val pdfUiScheme = remember(uiColorScheme, uiIconScheme) {
    // resolve() runs again only when the color or icon scheme changes by equality, not on every
    // recomposition.
    ProvidedTheme(
      colors = uiColorScheme.resolve(),
      icons = uiIconScheme
    )
  }

  // Store the explicit values so that nested NutrientTheme invocations fall back to them.
  val providedExplicitSchemes = remember(finalColorScheme, finalIconScheme) {
    // This holds the explicit values rather than the resolved ones, so a nested theme never treats
    // a fallback as explicit.
    ExplicitSchemes(finalColorScheme, finalIconScheme)
  }
  // The outer value of this local is provided again inside MaterialTheme.
  val outerValue = LocalTextStyle.current
  // Material components inside use the resolved scheme's material colors, so they match the
  // Nutrient colors.
  MaterialTheme(colorScheme = pdfUiScheme.colors.material) {
    CompositionLocalProvider(LocalTextStyle provides outerValue) {
      CompositionLocalProvider(
        LocalNutrientThemeKey provides key,
        LocalNutrientThemeController provides controller,
        LocalExplicitSchemes provides providedExplicitSchemes,
        LocalPdfUiScheme provides pdfUiScheme,
        content = content
      )
    }
  }
}

/**
 * Resolves the [UiColorScheme] provided by the [ActivityColorSchemeHolder] of the [LocalContext],
 * if there is one and it has a color scheme.
 */
@Composable
private fun activityColorScheme(): UiColorScheme? {
  val context = LocalContext.current
  // The early returns skip collectAsState. The holder is remembered per context, so this branch
  // only changes when the context does.
  val host = remember(context) { ActivityColorSchemeHolder.of(context) } ?: return null
  // A holder whose flow holds null falls through to the XML scheme. A new emission recomposes the
  // caller.
  val colorScheme = host.colorScheme.collectAsState().value ?: return null
  // A light or dark XML theme decides night mode. Only when it is unknown (null) does the system
  // setting apply.
  val isDark = context.isLightXmlTheme()?.not() ?: isSystemInDarkTheme()
  return colorScheme.forNight(isDark)
}

/**
 * Remembers the [NutrientThemeController] of the [ActivityColorSchemeHolder] for the
 * [LocalContext], or a new controller if there is none.
 */
@Composable
fun rememberActivityThemeController(): NutrientThemeController {
  val context = LocalContext.current
  return remember(context) {
    val host = ActivityColorSchemeHolder.of(context)
    // Without a holder, a new controller is created once per context, so its key stays stable
    // across recompositions.
    host?.themeController ?: NutrientThemeController()
  }
}

/**
 * Same as [rememberActivityThemeController].
 */
@Composable
fun rememberNutrientThemeController(): NutrientThemeController {
  return rememberActivityThemeController()
}

/**
 * Remembers and returns an XML [UiColorScheme] resolved from the [LocalContext], based on:
 *   - [LocalContext]
 *   - [android.content.res.Resources.Theme.hashCode]
 *   - [android.content.res.Configuration.uiMode]
 *   - [NutrientThemeController.key]
 *
 * When the context uses the theme of its host activity and no other controller is given, the
 * activity's XML color scheme is returned instead.
 *
 * @param controller If [NutrientTheme] is providing a non-activity [NutrientThemeController], pass
 * that value in here.
 */
@Composable
internal fun rememberXmlColorScheme(controller: NutrientThemeController?): UiColorScheme {
  val context = LocalContext.current
  // Requires uiMode, as XML theme colors may define a different value for night mode.
  val configuration = LocalConfiguration.current
  // The activity hosting the context, if any.
  val host = remember(context) { ActivityColorSchemeHolder.activityOf(context) }
  val hostController = remember(host) { host?.let(ActivityColorSchemeHolder::of) }
  val theme = context.theme

  // The controller is ignored when it is the host's own.
  val usedController = controller.takeUnless { it === hostController?.themeController }
  // The host's scheme fits only when the context uses the host's own theme object and no foreign
  // controller applies. A context with its own theme resolves separately.
  val useActivitySchemeProvider =
    host != null && hostController != null && usedController == null && theme === host.theme

  return if (useActivitySchemeProvider) {
    // Both are non-null here because useActivitySchemeProvider checked them.
    hostController!!.xmlColorScheme(host!!, configuration.uiMode)
  } else {
    val themeHashCode = theme.hashCode()
    val hostControllerKey: Int? = hostController?.themeController?.key
    val controllerKey: Int? = usedController?.key

    // The scheme is resolved again when the theme, night mode or either controller's key changes.
    remember(context, themeHashCode, configuration.uiMode, controllerKey, hostControllerKey) {
      context.resolveXmlColorScheme()
    }
  }
}
