package com.pspdfkit.compose.theme

import java.util.Objects
import androidx.compose.material3.ColorScheme as MaterialColorScheme
import androidx.compose.ui.graphics.Color as Color2

/**
 * Colors for the outline view
 */
class OutlineColors(
    val backgroundColor: Color2 = Color2.Unspecified,
    val textColor: Color2 = Color2.Unspecified,
    val selectedColor: Color2 = Color2.Unspecified,
    val tabIconColor: Color2 = Color2.Unspecified,
    val deleteBackgroundColor: Color2 = Color2.Unspecified,
    val tabBarBackgroundColor: Color2 = Color2.Unspecified,
    val groupIndicatorColor: Color2 = Color2.Unspecified,
    val bookmarksBar: OutlineBarColors = OutlineBarColors(),
    val annotationsBar: OutlineBarColors = OutlineBarColors(),
    val currentPageColor: Color2 = Color2.Unspecified,
    val dragHandleColor: Color2 = Color2.Unspecified,
    val deleteIconColor: Color2 = Color2.Unspecified,
) {

    /**
     * Written by hand because this is not a data class. Arguments reach the constructor by
     * position, so their order must match the constructor's parameter list exactly.
     */
    fun copy(
        backgroundColor: Color2 = this.backgroundColor,
        textColor: Color2 = this.textColor,
        selectedColor: Color2 = this.selectedColor,
        tabIconColor: Color2 = this.tabIconColor,
        deleteBackgroundColor: Color2 = this.deleteBackgroundColor,
        tabBarBackgroundColor: Color2 = this.tabBarBackgroundColor,
        groupIndicatorColor: Color2 = this.groupIndicatorColor,
        bookmarksBar: OutlineBarColors = this.bookmarksBar,
        annotationsBar: OutlineBarColors = this.annotationsBar,
        currentPageColor: Color2 = this.currentPageColor,
        dragHandleColor: Color2 = this.dragHandleColor,
        deleteIconColor: Color2 = this.deleteIconColor,
    ): OutlineColors = OutlineColors(
        backgroundColor,
        textColor,
        selectedColor,
        tabIconColor,
        deleteBackgroundColor,
        tabBarBackgroundColor,
        groupIndicatorColor,
        bookmarksBar,
        annotationsBar,
        currentPageColor,
        dragHandleColor,
        deleteIconColor,
    )

    /**
     * Replaces every Unspecified color and keeps colors already set. groupIndicatorColor is passed
     * through as is, so it can still be Unspecified afterwards.
     */
    internal infix fun resolve(scheme: MaterialColorScheme): OutlineColors {
        // These three are resolved first because later fields fall back to them rather than to the
        // scheme: tab bar background to background, current page to selected, and drag handle to
        // tab icon.
        val resolvedBackgroundColor = if (backgroundColor == Color2.Unspecified) scheme.background else backgroundColor
        val resolvedSelectedColor = if (selectedColor == Color2.Unspecified) scheme.primary else selectedColor
        val resolvedTabIconColor = if (tabIconColor == Color2.Unspecified) scheme.onSurfaceVariant else tabIconColor

        // Both bars receive the resolved background and selected colors, not the raw fields, so a
        // scheme fallback also reaches them.
        return OutlineColors(
            backgroundColor = resolvedBackgroundColor,
            textColor = if (textColor == Color2.Unspecified) scheme.onSurface else textColor,
            selectedColor = resolvedSelectedColor,
            tabIconColor = resolvedTabIconColor,
            deleteBackgroundColor = if (deleteBackgroundColor == Color2.Unspecified) scheme.error else deleteBackgroundColor,
            tabBarBackgroundColor = if (tabBarBackgroundColor == Color2.Unspecified) resolvedBackgroundColor else tabBarBackgroundColor,
            groupIndicatorColor = groupIndicatorColor,
            bookmarksBar = bookmarksBar.resolve(resolvedBackgroundColor, resolvedSelectedColor),
            annotationsBar = annotationsBar.resolve(resolvedBackgroundColor, resolvedSelectedColor),
            currentPageColor = if (currentPageColor == Color2.Unspecified) resolvedSelectedColor else currentPageColor,
            dragHandleColor = if (dragHandleColor == Color2.Unspecified) resolvedTabIconColor else dragHandleColor,
            deleteIconColor = if (deleteIconColor == Color2.Unspecified) scheme.onError else deleteIconColor,
        )
    }

    /**
     * Compares all twelve fields. hashCode hashes the same set, so equal instances hash equally. A
     * new constructor field must be added here, to hashCode, to toString and to copy.
     */
    override fun equals(other: Any?): Boolean =
        other is OutlineColors &&
            backgroundColor == other.backgroundColor &&
            textColor == other.textColor &&
            selectedColor == other.selectedColor &&
            tabIconColor == other.tabIconColor &&
            deleteBackgroundColor == other.deleteBackgroundColor &&
            tabBarBackgroundColor == other.tabBarBackgroundColor &&
            groupIndicatorColor == other.groupIndicatorColor &&
            bookmarksBar == other.bookmarksBar &&
            annotationsBar == other.annotationsBar &&
            currentPageColor == other.currentPageColor &&
            dragHandleColor == other.dragHandleColor &&
            deleteIconColor == other.deleteIconColor

    override fun hashCode(): Int = Objects.hash(
        backgroundColor,
        textColor,
        selectedColor,
        tabIconColor,
        deleteBackgroundColor,
        tabBarBackgroundColor,
        groupIndicatorColor,
        bookmarksBar,
        annotationsBar,
        currentPageColor,
        dragHandleColor,
        deleteIconColor,
    )

    override fun toString(): String =
        "OutlineColors(backgroundColor=$backgroundColor, textColor=$textColor, selectedColor=$selectedColor, " +
            "tabIconColor=$tabIconColor, deleteBackgroundColor=$deleteBackgroundColor, " +
            "tabBarBackgroundColor=$tabBarBackgroundColor, groupIndicatorColor=$groupIndicatorColor, " +
            "bookmarksBar=$bookmarksBar, annotationsBar=$annotationsBar, currentPageColor=$currentPageColor, " +
            "dragHandleColor=$dragHandleColor, deleteIconColor=$deleteIconColor)"
}
