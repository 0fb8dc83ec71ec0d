package com.pspdfkit.internal.documentinfo

import android.content.Context
import androidx.compose.runtime.Composable
import com.pspdfkit.R
import com.pspdfkit.compose.theme.NutrientTheme
import com.pspdfkit.internal.ui.documentinfo.DocumentInfoGroup
import com.pspdfkit.internal.ui.documentinfo.DocumentInfoItem
import com.pspdfkit.internal.ui.documentinfo.PageBindingDocumentInfoItem
import com.pspdfkit.internal.utilities.LocalizationUtils

// Kotlin source of the compiler output DocumentInfoHelperKt.java.

/** A hidden entry shows only while the view edits. */
internal fun shouldHideItem(documentInfoItem: DocumentInfoItem, documentInfoState: DocumentInfoState): Boolean =
    !documentInfoState.isInEditingMode && documentInfoItem.isHidden()

/**
 * A group whose entries have no value (an unknown page binding counts as none) is hidden; the
 * content group is shown anyway while the view edits.
 */
internal fun shouldHideGroup(documentInfoGroup: DocumentInfoGroup, context: Context, alwaysShowContent: Boolean): Boolean {
    val allEmpty = documentInfoGroup.items.none { item ->
        if (item is PageBindingDocumentInfoItem) {
            item.getLabelValue(context) != LocalizationUtils.getString(context, R.string.pspdf__page_binding_unknown)
        } else {
            item.getLabelValue(context).isNotEmpty()
        }
    }
    if (alwaysShowContent && documentInfoGroup.type == DocumentInfoGroup.Type.CONTENT) return false
    return allEmpty
}

/** Gives the group the theme's icon for its type. */
@Composable
internal fun UpdateDocumentInfoGroupWithThemeIcon(documentInfoGroup: DocumentInfoGroup) {
    val icons = NutrientTheme.iconScheme.documentInfoIconScheme
    documentInfoGroup.iconResourceId = when (documentInfoGroup.type) {
        DocumentInfoGroup.Type.SIZE -> icons.size
        DocumentInfoGroup.Type.CHANGES -> icons.info
        else -> icons.outline
    }
}
