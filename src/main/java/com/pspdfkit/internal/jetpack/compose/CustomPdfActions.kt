package com.pspdfkit.internal.jetpack.compose

import android.content.Context
import android.os.Bundle
import androidx.annotation.Px
import androidx.annotation.VisibleForTesting
import com.pspdfkit.compose.toolbar.state.ToolbarIcon
import com.pspdfkit.configuration.activity.PdfActivityConfiguration
import com.pspdfkit.configuration.toolbar.MenuConfiguration
import com.pspdfkit.document.DocumentSource
import com.pspdfkit.listeners.OnToolbarItemClickListener
import com.pspdfkit.listeners.OnToolbarNavigationClickListener
import com.pspdfkit.listeners.OnVisibilityChangedListener
import com.pspdfkit.listeners.ToolbarItemsProvider

/**
 * Interface providing access to PDF viewer operations outside the composable lifecycle.
 *
 * @see AttachCustomBehaviour for setup.
 */
public sealed interface CustomPdfActions {

    /**
     * The current document source being displayed by the viewer.
     */
    public val documentSource: DocumentSource?

    /**
     * The current activity configuration of the viewer.
     */
    public val currentConfiguration: PdfActivityConfiguration

    /**
     * The current viewer state. Used for state restoration.
     */
    public val viewState: Bundle?

    /**
     * Is the default view active in the viewer.
     */
    public val isDefaultViewerActive: Boolean

    /**
     * The size of the contextual toolbar in pixels.
     * This can be used to position other UI elements relative to the contextual toolbar.
     */
    public val contextualToolbarSizePx: Int

    /**
     * Set a top padding within the content view. By default, the top padding is zero.
     *
     * @param paddingPx New top padding. Must not be negative.
     */
    public fun setContentViewTopPadding(@Px paddingPx: Int)

    /**
     * Handles back navigation. It gives the default viewer a chance to handle back navigation,
     * so even if [AttachCustomBehaviour] has replaced it, the default viewer will still be
     * given a chance to handle back navigation.
     */
    public fun handleBackPress()

    /**
     * Exits the current state of the viewer.
     */
    public fun exitCurrentState()

    /**
     * Update the [PdfActivityConfiguration] that initially set this value or by the most
     * recent call to [onConfigurationUpdate][AttachCustomBehaviour.onConfigurationUpdate].
     *
     * @param configuration New configuration value.
     */
    public fun updateConfiguration(configuration: PdfActivityConfiguration)

    /**
     * Update the menu configuration for the fragment. Will get called recursively until the
     * [callback] sets [MenuConfiguration.Result.stopRecursion][com.pspdfkit.configuration.toolbar.MenuConfiguration.Result.stopRecursion] to true.
     *
     * If [setOnToolbarItemClickListener], [setOnToolbarNavigationClickListener], or
     * [setToolbarItemsProvider] are used within this function, it is important to double check
     * that they aren't being clobbered by inner calls to [setMenuConfiguration][com.pspdfkit.configuration.toolbar.MenuConfiguration.Builder.setMenuConfiguration].
     *
     * @param context New context for tinting menu items and inflating other resources.
     * @param onVisibilityChangedListener If provided, the list of items passed to this listener will be passed to the onCreateOptionsMenu function.
     * @param callback A UnitCallback that is performed whenever there's a call to <code>setMenuConfiguration(MenuConfiguration)</code> function. Use <code>invokeCallback</code> to keep recursing.
     */
    public suspend fun updateMenuConfiguration(
        context: Context,
        onVisibilityChangedListener: OnVisibilityChangedListener?,
        callback: suspend MenuConfiguration.Builder.(Pair<() -> Unit, MenuConfiguration.Result>) -> Unit,
    )

    /**
     * Change [the current view state][viewState]. Use this method if the new view state contains
     * information otherwise changed by user interaction, e.g. a new page index.
     *
     * @param viewState The new view state.
     */
    @VisibleForTesting
    public fun setViewState(viewState: Bundle? = null)

    /**
     * Sets the PDF document file whose pages will be rendered.
     *
     * @param source Source of the PDF file.
     */
    public fun setCustomPdfSource(source: DocumentSource? = null)

    /**
     * Sets a new [OnToolbarNavigationClickListener] that will be called when the user clicks on the
     * top left button of the contextual toolbar. If you wish to use the default navigation handler
     * of appearance modes, call `super.onToolbarNavigationButtonClick(button)` before your custom code.
     *
     * To show breadcrumb (arrow back), either call [setMenuConfiguration] and toggle
     * [MenuConfiguration.Builder.navigationButtonItem], or enter a selection mode.
     *
     * The icon and description of the navigation button can be set using
     * [MenuConfiguration.Builder.overrideNavigationIcon] and
     * [MenuConfiguration.Builder.overrideNavigationContentDescription], or
     * [setToolbarNavigationIcon]. Otherwise, the default values will get used.
     *
     * Setting a listener will also reset [the icon and description][setToolbarNavigationIcon].
     *
     * @param onToolbarNavigationClickListener The listener.
     */
    public fun setOnToolbarNavigationClickListener(onToolbarNavigationClickListener: OnToolbarNavigationClickListener)

    /**
     * Sets a new [OnToolbarItemClickListener] that will be called when the user clicks an item in
     * the toolbar. These items are added by using [MenuConfiguration.Builder.addCustomMenuItem].
     *
     * @param onToolbarItemClickListener The listener.
     */
    public fun setOnToolbarItemClickListener(onToolbarItemClickListener: OnToolbarItemClickListener)

    /**
     * Sets a new [ToolbarItemsProvider] that will be called to determine the available toolbar
     * items.
     *
     * @param toolbarItemsProvider The provider for the items.
     */
    public fun setToolbarItemsProvider(toolbarItemsProvider: ToolbarItemsProvider)

    /**
     * Sets a custom icon and/or an explicit content description for the navigation button.
     *
     * The description and icon provided to this method are relevant only to the navigation button
     * which can be displayed in the toolbar upon switching the viewer into a toolbar mode.
     * The default navigation button is shown to enter back to the default toolbar.
     * There is a version of this method which accepts drawable resource id, and another one, which accepts
     * direct drawable call. See [MenuConfiguration.Builder.overrideNavigationIcon] to change default one.
     *
     * @param icon New icon of the navigation button. Must not be null.
     * @param explicitContentDescription Explicit new content description, This is separated from the Icon
     * as ToolbarIcon doesn't contain a resourceId field.
     */
    public fun setToolbarNavigationIcon(icon: ToolbarIcon, explicitContentDescription: String?)

    // region Internal API

    /**
     * Grabs the backstack entry app ID for the fragment and toggles the visibility.
     */
    @VisibleForTesting
    public fun toggleView(backStackEntryAppId: Int)

    /**
     * Used to inform fragment of need to invalidate [MenuInflater] and request [Activity.invalidateOptionsMenu]
     * to be called.
     */
    public fun invalidateToolbarItems()

    // endregion
}
