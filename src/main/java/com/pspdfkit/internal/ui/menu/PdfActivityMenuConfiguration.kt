package com.pspdfkit.internal.ui.menu

import android.content.Context
import android.view.MenuItem
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.pspdfkit.R
import com.pspdfkit.configuration.activity.PdfActivityConfiguration
import com.pspdfkit.document.printing.DocumentPrintManager
import com.pspdfkit.internal.ui.composables.MainToolbarFeatureFilterKt.isFeatureEnabled
import com.pspdfkit.ui.PdfActivity

/**
 * The document screen's own main toolbar items, as its configuration enables them: their titles,
 * icons and whether they show in the bar or in its overflow.
 */
internal class PdfActivityMenuConfiguration(private val context: Context, configuration: PdfActivityConfiguration) {
    private class Entry(@StringRes val title: Int, @DrawableRes val icon: Int, val showAsAction: Int)

    private val entries = LinkedHashMap<Int, Entry>().apply {
        val always = MenuItem.SHOW_AS_ACTION_ALWAYS
        val never = MenuItem.SHOW_AS_ACTION_NEVER
        // The first-commit filter decides which of the screen's items the licence and configuration offer.
        fun offered(menuOption: Int) = isFeatureEnabled(configuration, menuOption, context)
        if (offered(PdfActivity.MENU_OPTION_OUTLINE)) put(R.id.pspdf__menu_option_outline, Entry(R.string.pspdf__outline, R.drawable.pspdf__ic_outline, always))
        if (offered(PdfActivity.MENU_OPTION_READER_VIEW)) put(R.id.pspdf__menu_option_reader_view, Entry(R.string.pspdf__reader_view, R.drawable.pspdf__ic_reader_view, MenuItem.SHOW_AS_ACTION_IF_ROOM))
        if (offered(PdfActivity.MENU_OPTION_SEARCH)) put(R.id.pspdf__menu_option_search, Entry(R.string.pspdf__search, R.drawable.pspdf__ic_search, always))
        if (offered(PdfActivity.MENU_OPTION_THUMBNAIL_GRID)) put(R.id.pspdf__menu_option_thumbnail_grid, Entry(R.string.pspdf__thumbnail_grid, R.drawable.pspdf__ic_thumbnail_grid, always))
        if (offered(PdfActivity.MENU_OPTION_DOCUMENT_EDITOR)) put(R.id.pspdf__menu_option_document_editor, Entry(R.string.pspdf__document_editor, R.drawable.pspdf__ic_document_editor, always))
        if (offered(PdfActivity.MENU_OPTION_SHARE)) put(R.id.pspdf__menu_option_share, Entry(R.string.pspdf__share, R.drawable.pspdf__ic_share, always))
        if (offered(PdfActivity.MENU_OPTION_EDIT_ANNOTATIONS)) {
            put(R.id.pspdf__menu_option_edit_annotations, Entry(R.string.pspdf__edit_annotations, R.drawable.pspdf__ic_edit, always))
        }
        if (offered(PdfActivity.MENU_OPTION_AI_ASSISTANT)) put(R.id.pspdf__menu_option_ai_assistant, Entry(R.string.pspdf__ai_assistant_title, R.drawable.pspdf__ic_ai_assistant, always))
        if (offered(PdfActivity.MENU_OPTION_EDIT_CONTENT)) put(R.id.pspdf__menu_option_edit_content, Entry(R.string.pspdf__edit_content, R.drawable.pspdf__ic_edit_content, always))
        if (configuration.isBookmarkListEnabled) put(R.id.pspdf__menu_pdf_outline_view_bookmarks, Entry(R.string.pspdf__bookmarks, R.drawable.pspdf__ic_outline_view_bookmarks, never))
        if (offered(PdfActivity.MENU_OPTION_DOCUMENT_INFO)) put(R.id.pspdf__menu_pdf_outline_view_document_info, Entry(R.string.pspdf__document_info, R.drawable.pspdf__ic_outline_view_information, never))
        if (offered(PdfActivity.MENU_OPTION_SETTINGS)) put(R.id.pspdf__menu_option_settings, Entry(R.string.pspdf__activity_menu_settings, R.drawable.pspdf__ic_settings, never))
        // Printing writes a new PDF, which the licence must allow.
        if (DocumentPrintManager.get().isPrintingAvailable(configuration)) put(R.id.pspdf__menu_option_print, Entry(R.string.pspdf__print, R.drawable.pspdf__ic_print, never))
        put(R.id.pspdf__menu_option_save, Entry(R.string.pspdf__save, R.drawable.pspdf__ic_save, never))
    }

    /** The ids of the enabled items, in the toolbar's order. */
    val menuItemIds: List<Int> get() = entries.keys.toList()

    fun getMenuItemTitle(menuItemId: Int): String? = entries[menuItemId]?.let { context.getString(it.title) }

    @DrawableRes
    fun getMenuItemIconId(menuItemId: Int): Int = entries[menuItemId]?.icon ?: 0

    fun getMenuItemIconTint(menuItemId: Int): Int = ContextCompat.getColor(context, R.color.pspdf__main_toolbar_icon_color)

    fun isMenuItemEnabled(menuItemId: Int): Boolean = menuItemId in entries

    fun isMenuItemActive(menuItemId: Int): Boolean = false

    fun getShowAsAction(menuItemId: Int): Int = entries[menuItemId]?.showAsAction ?: MenuItem.SHOW_AS_ACTION_NEVER
}
