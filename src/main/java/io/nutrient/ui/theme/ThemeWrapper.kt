package io.nutrient.ui.theme

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color as AndroidColor
import android.os.Build
import android.util.TypedValue
import android.view.ContextThemeWrapper
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.contentColorFor
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.pspdfkit.R
import com.pspdfkit.compose.theme.ActionMenuColors
import com.pspdfkit.compose.theme.AiAssistantColorScheme
import com.pspdfkit.compose.theme.ContextualToolbarColors
import com.pspdfkit.compose.theme.DocumentInfoColorScheme
import com.pspdfkit.compose.theme.DocumentInfoIconScheme
import com.pspdfkit.compose.theme.MainToolbarColors
import com.pspdfkit.compose.theme.OutlineBarColors
import com.pspdfkit.compose.theme.OutlineColors
import com.pspdfkit.compose.theme.SettingsColorScheme
import com.pspdfkit.compose.theme.TabBarColors
import com.pspdfkit.compose.theme.ThumbnailBarColors
import com.pspdfkit.compose.theme.ThumbnailGridColors
import com.pspdfkit.compose.theme.ToolbarPopupColors
import com.pspdfkit.compose.theme.UiColorScheme
import com.pspdfkit.compose.theme.UiIconScheme
import com.pspdfkit.compose.theme.materialBase
import com.pspdfkit.internal.configuration.theming.ActivityTheme
import com.pspdfkit.internal.configuration.theming.ContextualToolbarStyle
import com.pspdfkit.internal.ui.tabs.PdfTabBarThemeConfiguration
import com.pspdfkit.internal.utilities.ThemeUtils
import androidx.core.content.ContextCompat

/**
 * Default [UiColorScheme], built from the default Material light color scheme.
 */
public fun defaultColorScheme(): UiColorScheme = UiColorScheme.fromMaterial(
    lightColorScheme(),
).resolve()

/**
 * @param backgroundColor The color to use as the background of the dialog.
 * @param chatBackgroundColor The color to use as the background of the chat layout.
 * @param mineChatBackgroundColor The color to use as the background of the current user chat.
 * @param mineChatTextColor The color to use as the text color of the current user.
 * @param innerChatBackgroundColor The color to use as the background of the remote user chat.
 * @param innerChatTextColor The color to use as the text color of the remote user.
 * @param textFieldBackgroundColor The color to use as the background of the text field.
 * @param textFieldTextColor The color to use as the text color of the text field.
 * @param textFieldHintColor The color to use as the hint color of the text field.
 * @param retryButtonBackgroundColor The color for the retry button.
 * @param accentColor The accent color.
 * @param textColor The color to use for text.
 * @param highlightColor The color used for highlights.
 * @param submitButtonEnabledColor The color for the submit button when enabled.
 */
@Composable
public fun getAiAssistantColorScheme(
    backgroundColor: Color = MaterialTheme.colorScheme.background,
    chatBackgroundColor: Color = MaterialTheme.colorScheme.surface,
    mineChatBackgroundColor: Color = MaterialTheme.colorScheme.secondary,
    mineChatTextColor: Color = MaterialTheme.colorScheme.onSecondary,
    innerChatBackgroundColor: Color = MaterialTheme.colorScheme.secondaryContainer,
    innerChatTextColor: Color = MaterialTheme.colorScheme.onSecondaryContainer,
    textFieldBackgroundColor: Color = MaterialTheme.colorScheme.background,
    textFieldTextColor: Color = MaterialTheme.colorScheme.onBackground,
    textFieldHintColor: Color = MaterialTheme.colorScheme.onSurfaceVariant,
    retryButtonBackgroundColor: Color = MaterialTheme.colorScheme.onSecondaryContainer,
    accentColor: Color = MaterialTheme.colorScheme.primary,
    textColor: Color = MaterialTheme.colorScheme.primary,
    highlightColor: Color = MaterialTheme.colorScheme.primary,
    submitButtonEnabledColor: Color = MaterialTheme.colorScheme.secondaryContainer,
) = AiAssistantColorScheme(
    backgroundColor = backgroundColor,
    chatBackgroundColor = chatBackgroundColor,
    mineChatBackgroundColor = mineChatBackgroundColor,
    mineChatTextColor = mineChatTextColor,
    innerChatBackgroundColor = innerChatBackgroundColor,
    innerChatTextColor = innerChatTextColor,
    textFieldBackgroundColor = textFieldBackgroundColor,
    textFieldTextColor = textFieldTextColor,
    textFieldHintColor = textFieldHintColor,
    retryButtonBackgroundColor = retryButtonBackgroundColor,
    accentColor = accentColor,
    textColor = textColor,
    highlightColor = highlightColor,
    submitButtonEnabledColor = submitButtonEnabledColor,
)

/**
 * @param backgroundColor The background color of the contextual menu.
 * @param iconsColor Colour of icons and labels of actions in the main contextual toolbar.
 * @param iconsColorActivated Colour of activated icons and labels of actions in the main contextual
 * toolbar.
 * @param submenuBackgroundColor Background color for contextual toolbar submenu.
 * @param borderColor The color to use for separators between items / around the main toolbar.
 * @param submenuBorderColor Color of borders around the submenu.
 * @param disabledIconsColor Colour of disabled icons and labels of actions in the main contextual
 * toolbar.
 * @param textColor Colour of text in the contextual menu.
 */
@Composable
public fun getContextualToolbarColors(
    backgroundColor: Color = MaterialTheme.colorScheme.surfaceContainerHigh,
    iconsColor: Color = MaterialTheme.colorScheme.onSurfaceVariant,
    iconsColorActivated: Color = MaterialTheme.colorScheme.primary,
    submenuBackgroundColor: Color = MaterialTheme.colorScheme.surfaceContainerHighest,
    borderColor: Color = MaterialTheme.colorScheme.outlineVariant,
    submenuBorderColor: Color = MaterialTheme.colorScheme.outlineVariant,
    disabledIconsColor: Color = iconsColor.copy(alpha = 0.5f),
    textColor: Color = iconsColor,
): ContextualToolbarColors =
    ContextualToolbarColors(
        backgroundColor = backgroundColor,
        iconColor = iconsColor,
        iconSelectedColor = iconsColorActivated,
        submenuBackgroundColor = submenuBackgroundColor,
        borderColor = borderColor,
        submenuBorderColor = submenuBorderColor,
        iconDisabledColor = disabledIconsColor,
        textColor = textColor,
    )

/**
 * A function that uses [getDocumentInfoIconScheme] to create a [UiIconScheme].
 *
 * The [scheme] will be used to customize [UiIconScheme].
 * Default values are all drawable resources from Xml Theming.
 */
public fun getDefaultUiIcons(
    scheme: DocumentInfoIconScheme = getDocumentInfoIconScheme(),
): UiIconScheme = UiIconScheme(
    documentInfoIconScheme = scheme,
)

/**
 * Set of icons used in the document information composable.
 *
 * @param outline The icon to be used for imported outline entries.
 * @param info The icon to be used for the document info entry.
 * @param size The icon to be used for the document size entity.
 * @param edit The icon to be used for the edit document button.
 * @param done The icon to be used for the done document button.
 */
public fun getDocumentInfoIconScheme(
    outline: Int = R.drawable.pspdf__ic_outline,
    info: Int = R.drawable.pspdf__ic_info,
    size: Int = R.drawable.pspdf__ic_size,
    edit: Int = R.drawable.pspdf__ic_edit,
    done: Int = R.drawable.pspdf__ic_done,
): DocumentInfoIconScheme =
    DocumentInfoIconScheme(
        outline = outline,
        info = info,
        size = size,
        edit = edit,
        done = done,
    )

/**
 * Document information colors used in `DocumentInfo` parameterized composable.
 *
 * @param backgroundColor The color to use as the background of the group of items.
 * @param groupTitleTextColor The color to use as for the text of the group title.
 * @param itemTitleTextColor The color to use as for the text of the document info item title.
 * @param itemValueTextColor The color to use as for the text of the document info item value.
 * @param itemValueHintTextColor The color to use as for the text of the document info item value
 * hint.
 * @param groupIconColor The color to use as for group icons of document info items.
 * @param fabBackgroundColor the background color to use for the document info FAB.
 * @param fabIconColor The color to use as the color of document info FAB icon.
 */
@Composable
public fun getDocumentInfoColorScheme(
    backgroundColor: Color = MaterialTheme.colorScheme.background,
    groupTitleTextColor: Color = MaterialTheme.colorScheme.primary,
    itemTitleTextColor: Color = MaterialTheme.colorScheme.onBackground,
    itemValueTextColor: Color = MaterialTheme.colorScheme.onSurfaceVariant,
    itemValueHintTextColor: Color = MaterialTheme.colorScheme.onSurfaceVariant,
    groupIconColor: Color = MaterialTheme.colorScheme.onSurfaceVariant,
    fabBackgroundColor: Color = MaterialTheme.colorScheme.primaryContainer,
    fabIconColor: Color = contentColorFor(MaterialTheme.colorScheme.primaryContainer),
): DocumentInfoColorScheme =
    DocumentInfoColorScheme(
        backgroundColor = backgroundColor,
        groupTitleTextColor = groupTitleTextColor,
        itemTitleTextColor = itemTitleTextColor,
        itemValueTextColor = itemValueTextColor,
        itemValueHintTextColor = itemValueHintTextColor,
        groupIconColor = groupIconColor,
        fabBackgroundColor = fabBackgroundColor,
        fabIconColor = fabIconColor,
    )

/**
 * @param backgroundColor The color to use as the background of the main toolbar.
 * @param textColor The default color to use as the text color for toolbar items.
 * @param popupBackgroundColor The color to use as the popup background.
 * @param titleBarTextColor The color to use for the tool item labels.
 */
@Composable
public fun getMainToolbarColors(
    backgroundColor: Color = MaterialTheme.colorScheme.surfaceContainerHigh,
    textColor: Color = MaterialTheme.colorScheme.onBackground,
    popupBackgroundColor: Color = MaterialTheme.colorScheme.surfaceContainerHigh,
    titleBarTextColor: Color = MaterialTheme.colorScheme.onBackground,
): MainToolbarColors =
    MainToolbarColors(
        backgroundColor = backgroundColor,
        textColor = textColor,
        popup = ToolbarPopupColors(
            backgroundColor = popupBackgroundColor,
        ),
        titleTextColor = titleBarTextColor,
    )

/**
 * @param selectedColor The color to use for selected presets.
 * @param unselectedColor The color to use for unselected presets.
 * @param presetLabelTextColor The color to use for preset labels.
 * @param backgroundColor The color to use for the background of the settings dialog.
 * @param dividerColor The color to use for dividers between settings.
 * @param sectionTitleTextColor The color to use for titles of settings sections.
 * @param sectionLabelTextColor The color to use for labels of settings sections.
 * @param iconTint The color to use for setting icons.
 * @param iconTintDisabled The color to use for setting icons when the setting is disabled.
 */
@Composable
public fun getSettingsColorScheme(
    selectedColor: Color = MaterialTheme.colorScheme.primary,
    unselectedColor: Color = MaterialTheme.colorScheme.secondary,
    presetLabelTextColor: Color = MaterialTheme.colorScheme.secondary,
    backgroundColor: Color = MaterialTheme.colorScheme.background,
    dividerColor: Color = MaterialTheme.colorScheme.outlineVariant,
    sectionTitleTextColor: Color = MaterialTheme.colorScheme.onBackground,
    sectionLabelTextColor: Color = MaterialTheme.colorScheme.onBackground,
    iconTint: Color = MaterialTheme.colorScheme.onSurfaceVariant,
    iconTintDisabled: Color =
        MaterialTheme.colorScheme.onSurface.copy(alpha = DISABLED_CONTENT_ALPHA),
): SettingsColorScheme =
    SettingsColorScheme(
        selectedColor = selectedColor,
        unselectedColor = unselectedColor,
        unselectedTextColor = presetLabelTextColor,
        background = backgroundColor,
        dividerColor = dividerColor,
        titleTextColor = sectionTitleTextColor,
        labelTextColor = sectionLabelTextColor,
        unselectedIconColor = iconTint,
        disabledIconColor = iconTintDisabled,
    )

/**
 * @param backgroundColor Background color of the tab bar.
 * @param tabColor Background color of the unselected tabs.
 * @param selectedTabColor Background color of the selected tab.
 * @param selectedTextColor Selected tab's text color.
 * @param textColor Unselected tabs text color.
 */
@Composable
public fun getTabBarColors(
    backgroundColor: Color = MaterialTheme.colorScheme.background,
    tabColor: Color = Color.Transparent,
    selectedTabColor: Color = MaterialTheme.colorScheme.secondaryContainer,
    selectedTextColor: Color = MaterialTheme.colorScheme.onSecondaryContainer,
    textColor: Color = MaterialTheme.colorScheme.onSurfaceVariant,
): TabBarColors =
    TabBarColors(
        backgroundColor = backgroundColor,
        tabColor = tabColor,
        selectedTabColor = selectedTabColor,
        textColor = textColor,
        selectedTextColor = selectedTextColor,
    )

/**
 * @param backgroundColor The color to use as the background of the thumbnail bar.
 * @param borderColor The color to use as the border color inside of the thumbnail bar.
 * @param thumbnailBorderColor The color of the border of different thumbnail inactive states.
 * @param thumbnailSelectedBorderColor The color of the border for the thumbnail active state.
 */
@Composable
public fun getThumbnailBarColors(
    backgroundColor: Color = MaterialTheme.colorScheme.surfaceContainerHigh,
    borderColor: Color = MaterialTheme.colorScheme.outlineVariant,
    thumbnailBorderColor: Color = MaterialTheme.colorScheme.outline,
    thumbnailSelectedBorderColor: Color = MaterialTheme.colorScheme.primary,
): ThumbnailBarColors =
    ThumbnailBarColors(
        backgroundColor = backgroundColor,
        borderColor = borderColor,
        thumbnailBorderColor = thumbnailBorderColor,
        selectedThumbnailBorderColor = thumbnailSelectedBorderColor,
    )

/**
 * @param backgroundColor The color to use as the background of the thumbnail grid.
 * @param selectionCheckBackgroundColor The color to use as the selection checkbox background color.
 * @param itemRippleBackgroundColor The color to use as the ripple background color for an item.
 * @param itemSelectedBorderColor The color to use as the border color of a selected item.
 */
@Composable
public fun getThumbnailGridColors(
    backgroundColor: Color = MaterialTheme.colorScheme.surfaceContainer,
    selectionCheckBackgroundColor: Color = MaterialTheme.colorScheme.primary,
    itemRippleBackgroundColor: Color = MaterialTheme.colorScheme.inversePrimary,
    itemSelectedBorderColor: Color = MaterialTheme.colorScheme.primary,
): ThumbnailGridColors =
    ThumbnailGridColors(
        backgroundColor = backgroundColor,
        selectionCheckBackgroundColor = selectionCheckBackgroundColor,
        itemRippleColor = itemRippleBackgroundColor,
        currentPageHighlightColor = itemSelectedBorderColor,
    )

/**
 * Checks whether the current themed context uses a light XML theme or not. Can be used to
 * differentiate theming resources from an XML theme set on the context.
 *
 * @return a boolean where false means dark theme, true means a light theme and null means
 * undefined.
 */
public fun Context.isLightXmlTheme(): Boolean? {
    // One TypedValue is reused for both lookups. Each resolveAttribute call overwrites it.
    val tv = TypedValue()
    val theme = this.theme

    // Check app-specific attribute first
    if (theme.resolveAttribute(R.attr.pspdf__isLightTheme, tv, true)) {
        if (tv.type == TypedValue.TYPE_INT_BOOLEAN) {
            return tv.data != 0
        }
    }

    // Fall back to system attribute on API 29+
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        if (theme.resolveAttribute(android.R.attr.isLightTheme, tv, true)) {
            if (tv.type == TypedValue.TYPE_INT_BOOLEAN) {
                return tv.data != 0
            }
        }
    }
    // Neither attribute resolved to a boolean, so the theme is reported as undefined rather than
    // guessed.
    return null
}

/**
 * Alpha applied to onSurface for the default disabled settings icon tint.
 */
private const val DISABLED_CONTENT_ALPHA: Float =
    0.38f

/**
 * Resolves a pspdf XML-style [Context] into a [UiColorScheme] built from the XML theme colors.
 */
public fun Context.resolveXmlColorScheme(): UiColorScheme {
    // The main toolbar and outline colors are resolved once and shared. The material scheme is
    // built from both, and the contextual toolbar takes its text color from the main toolbar. Both
    // must exist before the UiColorScheme is assembled.
    val mainToolbarUiColors = xmlMainToolbarColors()
    val outlineColors = xmlOutlineColors()
    return UiColorScheme(
        material = xmlMaterialColorScheme(mainToolbarUiColors, outlineColors),
        mainToolbar = mainToolbarUiColors,
        settings = xmlSettingsColorScheme(),
        aiAssistant = xmlAiAssistantColorScheme(),
        documentInfo = xmlDocumentInfoColorScheme(),
        tabBar = xmlTabBarColors(),
        outlineView = outlineColors,
        actionMenu = xmlActionMenuColors(),
        contextualToolbar = xmlContextualToolbarColors(mainToolbarUiColors.textColor),
        thumbnailGrid = xmlThumbnailGridColors(),
        thumbnailBar = xmlThumbnailBarColors(),
    )
}

private fun Context.settingsIconTint(): ColorStateList? {
    // The item style is looked up through the pspdf__settingsModePickerItemStyle theme attribute.
    // If the theme doesn't set that attribute, the PSPDFKit_SettingsModePickerItem style supplies
    // the defaults.
    val styledAttributes =
        theme.obtainStyledAttributes(
            null,
            R.styleable.pspdf__SettingsModePickerItem,
            R.attr.pspdf__settingsModePickerItemStyle,
            R.style.PSPDFKit_SettingsModePickerItem,
        )
    // The TypedArray is recycled in finally. It is released even when reading the tint throws, and
    // only after the return value has been computed.
    try {
        // If the style has no item tint, the color state list resource is loaded instead. The
        // result may still be null, and callers must handle that.
        return styledAttributes.getColorStateList(R.styleable.pspdf__SettingsModePickerItem_pspdf__itemTint)
            ?: ContextCompat.getColorStateList(this, R.color.pspdf__settings_mode_picker_item)
    } finally {
        styledAttributes.recycle()
    }
}

public fun Context.xmlActionMenuColors(): ActionMenuColors {
    val actionMenuTheme =
        ContextThemeWrapper(
            this,
            ThemeUtils.getThemeResourceId(this,
                R.attr.pspdf__actionMenuStyle,
                R.style.PSPDFKit_ActionMenu),
        )

    // The fallback here is a raw ARGB color int, as taken by getThemeColorOrDefault. It is not a
    // color resource id like the fallbacks passed to getThemeColor. Both are Int, so passing the
    // wrong kind still compiles.
    fun color(attrResId: Int, fallback: Int): Color =
        Color(ThemeUtils.getThemeColorOrDefault(actionMenuTheme, attrResId, fallback))

    // The fixed-actions icon background falls back to colorPrimary of the outer context, not of
    // the action menu style. If that is also unset, it falls back to the primary light color
    // resource.
    return ActionMenuColors(
        backgroundColor =
            color(R.attr.pspdf__backgroundColor, AndroidColor.WHITE),
        labelColor =
            Color(
                ThemeUtils.getThemeColor(
                    actionMenuTheme,
                    R.attr.pspdf__labelColor,
                    R.color.pspdf__inverseSurfaceLight,
                ),
            ),
        fixedActionsPanelBackgroundColor =
            Color(
                ThemeUtils.getThemeColor(
                    actionMenuTheme,
                    R.attr.pspdf__fixedActionsPanelBackgroundColor,
                    R.color.pspdf__onSecondaryLight,
                ),
            ),
        fixedActionsIconBackgroundColor =
            color(
                R.attr.pspdf__fixedActionsIconBackground,
                ThemeUtils.getThemeColor(
                    this,
                    R.attr.colorPrimary,
                    R.color.pspdf__primaryLight,
                ),
            ),
        fixedActionsIconColor =
            Color(
                ThemeUtils.getThemeColor(
                    actionMenuTheme,
                    R.attr.pspdf__fixedActionsIconColor,
                    R.color.pspdf__onPrimaryLight,
                ),
            ),
    )
}

public fun Context.xmlAiAssistantColorScheme(): AiAssistantColorScheme {
    // Every color is read from the AI assistant dialog style. The theme can override that style
    // through pspdf__aiAssistantDialogStyle, and PSPDFKit_AIAssistantDialog applies otherwise.
    val aiAssistantStyle =
        ContextThemeWrapper(
            this,
            ThemeUtils.getThemeResourceId(this,
                R.attr.pspdf__aiAssistantDialogStyle,
                R.style.PSPDFKit_AIAssistantDialog),
        )
    // The accent is resolved once and used for both accentColor and highlightColor. The AI
    // assistant style has no separate highlight attribute.
    val accentColor = ThemeUtils.getThemeColor(aiAssistantStyle, android.R.attr.colorAccent)
    return AiAssistantColorScheme(
        backgroundColor =
            Color(ThemeUtils.getThemeColor(aiAssistantStyle, R.attr.pspdf__aiassistant_background)),
        chatBackgroundColor =
            Color(ThemeUtils.getThemeColor(aiAssistantStyle, R.attr.pspdf__aiassistant_chatBackground)),
        mineChatBackgroundColor =
            Color(ThemeUtils.getThemeColor(aiAssistantStyle, R.attr.pspdf__aiassistant_mineChatBackground)),
        mineChatTextColor =
            Color(ThemeUtils.getThemeColor(aiAssistantStyle, R.attr.pspdf__aiassistant_mineChatTextColor)),
        innerChatBackgroundColor =
            Color(ThemeUtils.getThemeColor(aiAssistantStyle, R.attr.pspdf__aiassistant_innerChatBackground)),
        innerChatTextColor =
            Color(ThemeUtils.getThemeColor(aiAssistantStyle, R.attr.pspdf__aiassistant_innerChatTextColor)),
        textFieldBackgroundColor =
            Color(ThemeUtils.getThemeColor(aiAssistantStyle, R.attr.pspdf__aiassistant_textFieldBackgroundColor)),
        textFieldTextColor =
            Color(ThemeUtils.getThemeColor(aiAssistantStyle, R.attr.pspdf__aiassistant_textFieldTextColor)),
        textFieldHintColor =
            Color(ThemeUtils.getThemeColor(aiAssistantStyle, R.attr.pspdf__aiassistant_textFieldHintColor)),
        retryButtonBackgroundColor =
            Color(ThemeUtils.getThemeColor(aiAssistantStyle, R.attr.pspdf__aiassistant_retryButtonBackgroundColor)),
        accentColor =
            Color(accentColor),
        textColor =
            Color(ThemeUtils.getThemeColor(aiAssistantStyle, R.attr.pspdf__aiassistant_textcolor)),
        highlightColor =
            Color(accentColor),
        submitButtonEnabledColor =
            Color(ThemeUtils.getThemeColor(aiAssistantStyle, R.attr.pspdf__aiassistant_submitButtonEnabledColor)),
    )
}

/**
 * The text color is supplied by the caller, because ContextualToolbarStyle provides no text color.
 * No disabled icon color is passed, so ContextualToolbarColors uses its own default for it.
 */
public fun Context.xmlContextualToolbarColors(textColor: Color): ContextualToolbarColors {
    val contextualToolbarColors =
        ContextualToolbarStyle(this)
    return ContextualToolbarColors(
        backgroundColor = Color(contextualToolbarColors.backgroundColor),
        iconColor = Color(contextualToolbarColors.iconsColor),
        iconSelectedColor = Color(contextualToolbarColors.iconsColorActivated),
        submenuBackgroundColor = Color(contextualToolbarColors.submenuBackgroundColor),
        borderColor = Color(contextualToolbarColors.borderColor),
        submenuBorderColor = Color(contextualToolbarColors.submenuBorderColor),
        textColor = textColor,
    )
}

public fun Context.xmlDocumentInfoColorScheme(): DocumentInfoColorScheme {
    // Document info colors are read from the outline view style, the same style xmlOutlineColors
    // uses.
    val documentInfoStyle = ContextThemeWrapper(this,
        ThemeUtils.getThemeResourceId(this,
            R.attr.pspdf__outlineViewStyle,
            R.style.PSPDFKit_OutlineView))
    return DocumentInfoColorScheme(
        backgroundColor =
            Color(ThemeUtils.getThemeColor(documentInfoStyle, R.attr.pspdf__backgroundColor)),
        groupTitleTextColor =
            Color(ThemeUtils.getThemeColor(documentInfoStyle,
                R.attr.pspdf__documentInfoGroupTitleTextColor,
                R.color.pspdf__document_info_group_title_text_color)),
        itemTitleTextColor =
            Color(ThemeUtils.getThemeColor(documentInfoStyle,
                R.attr.pspdf__documentInfoItemTitleTextColor,
                R.color.pspdf__document_info_item_title_text_color)),
        itemValueTextColor =
            Color(ThemeUtils.getThemeColor(documentInfoStyle,
                R.attr.pspdf__documentInfoItemValueTextColor,
                R.color.pspdf__document_info_item_value_text_color)),
        itemValueHintTextColor =
            Color(ThemeUtils.getThemeColor(documentInfoStyle,
                R.attr.pspdf__documentInfoItemValueHintTextColor,
                R.color.pspdf__document_info_item_value_hint_text_color)),
        groupIconColor =
            Color(ThemeUtils.getThemeColor(documentInfoStyle,
                R.attr.pspdf__documentInfoGroupIconColor,
                R.color.pspdf__outlineVariantLight)),
        fabBackgroundColor =
            Color(ThemeUtils.getThemeColor(documentInfoStyle, R.attr.pspdf__documentInfoFabBackgroundColor, R.color.pspdf__primaryLight)),
        fabIconColor =
            Color(ThemeUtils.getThemeColor(documentInfoStyle, R.attr.pspdf__documentInfoFabIconColor, R.color.pspdf__onPrimaryLight)),
    )
}

public fun Context.xmlMainToolbarColors(): MainToolbarColors {
    // The popup background is read as colorBackground from the toolbar's popupTheme, not from the
    // toolbar style itself.
    val mainToolbarStyle = ActivityTheme(this).mainToolbarStyle
    val popupBackgroundColor =
        ThemeUtils.getThemeColor(
            ContextThemeWrapper(this, mainToolbarStyle.popupTheme),
            android.R.attr.colorBackground,
            R.color.pspdf__onPrimaryLight,
        )
    return MainToolbarColors(
        backgroundColor = Color(mainToolbarStyle.backgroundColor),
        textColor = Color(mainToolbarStyle.textColor),
        popup = ToolbarPopupColors(
            backgroundColor = Color(popupBackgroundColor),
        ),
        titleTextColor = Color(mainToolbarStyle.titleBarTextColor),
    )
}

public fun Context.xmlMaterialColorScheme(
    mainToolbar: MainToolbarColors,
    outlineView: OutlineColors,
): ColorScheme {
    // The material primary color comes from colorSecondary, not colorPrimary. If the theme has no
    // colorSecondary, it falls back to the primary light color resource.
    val secondaryColor =
        Color(
            ThemeUtils.getThemeColor(
                this,
                R.attr.colorSecondary,
                R.color.pspdf__primaryLight,
            ),
        )
    // Background, onBackground and the delete color come from the outline view. The inverse
    // primary comes from the main toolbar background.
    return materialBase(
        backgroundColor = outlineView.backgroundColor,
        foreground = outlineView.textColor,
        primary = secondaryColor,
        light = mainToolbar.backgroundColor,
        error = outlineView.deleteBackgroundColor,
    )
}

public fun Context.xmlOutlineColors(): OutlineColors {
    val outlineStyle =
        ContextThemeWrapper(
            this,
            ThemeUtils.getThemeResourceId(this,
                R.attr.pspdf__outlineViewStyle,
                R.style.PSPDFKit_OutlineView),
        )
    // This value is read as a raw int before wrapping, so it can be compared against transparent.
    val groupIndicatorColor =
        ThemeUtils.getThemeColor(
            outlineStyle,
            R.attr.pspdf__bookmarksGroupIndicatorIconColor,
            R.color.pspdf__onBackgroundLight,
        )
    // colorRes is a color resource id passed to getThemeColor, not an ARGB value.
    fun color(attr: Int, colorRes: Int): Color =
        Color(ThemeUtils.getThemeColor(outlineStyle, attr, colorRes))

    return OutlineColors(
        backgroundColor = color(R.attr.pspdf__backgroundColor, R.color.pspdf__onPrimaryLight),
        textColor = color(R.attr.pspdf__defaultTextColor, R.color.pspdf__onBackgroundLight),
        selectedColor = color(R.attr.pspdf__navigationTabIconsColorSelected, R.color.pspdf__primaryLight),
        tabIconColor = color(R.attr.pspdf__navigationTabIconsColor, R.color.pspdf__outlineVariantLight),
        tabBarBackgroundColor = color(R.attr.pspdf__navigationTabBackgroundColor, R.color.pspdf__onPrimaryLight),
        groupIndicatorColor = if (groupIndicatorColor != AndroidColor.TRANSPARENT) Color(groupIndicatorColor) else Color.Unspecified,
        bookmarksBar = OutlineBarColors(
            backgroundColor = color(R.attr.pspdf__bookmarksBarBackgroundColor, R.color.pspdf__onPrimaryLight),
            iconColor = color(R.attr.pspdf__bookmarksBarIconColor, R.color.pspdf__onBackgroundLight),
        ),
        annotationsBar = OutlineBarColors(
            backgroundColor = color(R.attr.pspdf__annotationsBarBackgroundColor, R.color.pspdf__onPrimaryLight),
            iconColor = color(R.attr.pspdf__annotationsBarIconColor, R.color.pspdf__onBackgroundLight),
        ),
        currentPageColor = color(R.attr.pspdf__bookmarksCurrentPageColor, R.color.pspdf__primaryLight),
        deleteBackgroundColor =
            Color(
                ThemeUtils.getThemeColorOrDefault(
                    outlineStyle,
                    R.attr.pspdf__bookmarksDeleteBackgroundColor,
                    AndroidColor.RED,
                ),
            ),
        dragHandleColor = color(R.attr.pspdf__annotationsDragHandleIconColor, R.color.pspdf__onBackgroundLight),
    )
}

public fun Context.xmlSettingsColorScheme(): SettingsColorScheme {
    val settingsStyle =
        ContextThemeWrapper(
            this,
            ThemeUtils.getThemeResourceId(this,
                R.attr.pspdf__settingsDialogStyle,
                R.style.PSPDFKit_SettingsDialog),
        )
    // These lookups pass no fallback resource and depend entirely on the settings dialog style
    // defining them.
    val selectedColor = ThemeUtils.getThemeColor(settingsStyle, R.attr.pspdf__settings_selected_color)
    val unselectedColor = ThemeUtils.getThemeColor(settingsStyle, R.attr.pspdf__settings_unselected_color)
    val presetLabelTextColor = ThemeUtils.getThemeColor(settingsStyle, R.attr.pspdf__settings_preset_label_textcolor)
    // Background and divider colors fall back to color resources, not raw color ints.
    val backgroundColor =
        ThemeUtils.getThemeColor(settingsStyle,
            android.R.attr.colorBackground,
            R.color.pspdf__onPrimaryLight)
    val dividerColor =
        ThemeUtils.getThemeColor(settingsStyle,
            R.attr.pspdf__settings_divider_color,
            R.color.pspdf__outlineVariantLight)
    val sectionTitleTextColor = ThemeUtils.getThemeColor(settingsStyle, R.attr.pspdf__settings_section_title_textcolor)
    val sectionLabelTextColor = ThemeUtils.getThemeColor(settingsStyle, R.attr.pspdf__settings_section_label_textcolor)
    // The tint is read through the settings dialog theme, so a picker item style set inside that
    // dialog style is used.
    val iconTint = settingsStyle.settingsIconTint()
    // Without any tint list, both the normal and the disabled icon tint default to white.
    val defaultColor = iconTint?.defaultColor ?: AndroidColor.WHITE
    // The state set lacks state_enabled, so the list returns its disabled entry, or its catch-all
    // entry if it has none. If the list has neither, or no tint was found at all, the disabled
    // tint equals the default tint.
    val disabledColor =
        iconTint?.getColorForState(intArrayOf(-android.R.attr.state_enabled), defaultColor)
            ?: defaultColor
    return SettingsColorScheme(
        selectedColor = Color(selectedColor),
        unselectedColor = Color(unselectedColor),
        unselectedTextColor = Color(presetLabelTextColor),
        background = Color(backgroundColor),
        dividerColor = Color(dividerColor),
        titleTextColor = Color(sectionTitleTextColor),
        labelTextColor = Color(sectionLabelTextColor),
        unselectedIconColor = Color(defaultColor),
        disabledIconColor = Color(disabledColor),
    )
}

/**
 * Tab bar colors come entirely from PdfTabBarThemeConfiguration for this context.
 */
public fun Context.xmlTabBarColors(): TabBarColors =
    PdfTabBarThemeConfiguration(this).toTabBarColors()

public fun Context.xmlThumbnailBarColors(): ThumbnailBarColors {
    fun styled(styleAttr: Int, defaultStyleResId: Int): ContextThemeWrapper =
        ContextThemeWrapper(
            this,
            ThemeUtils.getThemeResourceId(this, styleAttr, defaultStyleResId),
        )

    // The fallback is a raw color int. Resource fallbacks below are turned into ints with getColor
    // first.
    fun color(style: Context, attr: Int, fallback: Int): Color =
        Color(ThemeUtils.getThemeColorOrDefault(style, attr, fallback))

    // The fixed thumbnail bar and the scrollable bar are separate styles. The scrollable border
    // colors use the same attribute names but are read from the scrollable style.
    val thumbnailBarStyle = styled(R.attr.pspdf__thumbnailBarStyle,
        R.style.PSPDFKit_ThumbnailBar)
    val scrollableThumbnailBarStyle = styled(R.attr.pspdf__scrollableThumbnailBarStyle,
        R.style.PSPDFKit_ScrollableThumbnailBar)
    return ThumbnailBarColors(
        backgroundColor = color(
            thumbnailBarStyle,
            R.attr.pspdf__backgroundColor,
            AndroidColor.WHITE,
        ),
        borderColor = color(
            thumbnailBarStyle,
            R.attr.pspdf__thumbnailBarBorderColor,
            AndroidColor.LTGRAY,
        ),
        thumbnailBorderColor = color(
            thumbnailBarStyle,
            R.attr.pspdf__thumbnailBorderColor,
            AndroidColor.BLACK,
        ),
        selectedThumbnailBorderColor = color(
            thumbnailBarStyle,
            R.attr.pspdf__thumbnailSelectedBorderColor,
            0xFF0066FF.toInt(),
        ),
        scrollableThumbnailBorderColor = color(
            scrollableThumbnailBarStyle,
            R.attr.pspdf__thumbnailBorderColor,
            getColor(R.color.pspdf__onBackgroundLight),
        ),
        scrollableSelectedThumbnailBorderColor = color(
            scrollableThumbnailBarStyle,
            R.attr.pspdf__thumbnailSelectedBorderColor,
            getColor(R.color.pspdf__primaryLight),
        ),
    )
}

public fun Context.xmlThumbnailGridColors(): ThumbnailGridColors {
    val thumbnailGridStyle =
        ContextThemeWrapper(
            this,
            ThemeUtils.getThemeResourceId(this,
                R.attr.pspdf__thumbnailGridStyle,
                R.style.PSPDFKit_ThumbnailGrid),
        )

    // fallback is a raw color int, as required by getThemeColorOrDefault.
    fun color(attr: Int, fallback: Int): Color =
        Color(ThemeUtils.getThemeColorOrDefault(thumbnailGridStyle, attr, fallback))

    // Resolved once and used twice: as the selection check fallback, and as the fallback for
    // colorSecondary when the selected border color is unset.
    val selectionCheckBackgroundColor = getColor(R.color.pspdf__primaryLight)
    return ThumbnailGridColors(
        backgroundColor = color(R.attr.pspdf__backgroundColor, getColor(R.color.pspdf__surfaceDimLight)),
        selectionCheckBackgroundColor = color(R.attr.pspdf__selectionCheckBackgroundColor, selectionCheckBackgroundColor),
        itemRippleColor = color(R.attr.pspdf__itemRippleBackgroundColor, getColor(R.color.pspdf__inversePrimaryLight)),
        currentPageHighlightColor = color(R.attr.pspdf__itemSelectedBorderColor, ThemeUtils.getThemeColorOrDefault(
            this,
            R.attr.colorSecondary,
            selectionCheckBackgroundColor,
        )),
    )
}
