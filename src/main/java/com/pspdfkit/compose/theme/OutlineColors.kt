/*
 * Holds the colors of an outline view, where any field left as Color.Unspecified means no color
 * was chosen. The resolve method turns such an instance into a fully chosen one by filling each
 * unset field from a Material 3 ColorScheme or from another field it has just resolved. It also
 * hands the resolved background and selected colors to the two OutlineBarColors so they can fill
 * their own gaps. Because the class is not a data class, copy, equals, hashCode and toString are
 * written by hand and must each list all twelve fields.
 */
package com.pspdfkit.compose.theme

import java.util.Objects
import androidx.compose.material3.ColorScheme as MaterialColorScheme
import androidx.compose.ui.graphics.Color

/**
 * Colors for the outline view
 */
class OutlineColors(
    val backgroundColor: Color = Color.Unspecified,
    val textColor: Color = Color.Unspecified,
    val selectedColor: Color = Color.Unspecified,
    val tabIconColor: Color = Color.Unspecified,
    val deleteBackgroundColor: Color = Color.Unspecified,
    val tabBarBackgroundColor: Color = Color.Unspecified,
    val groupIndicatorColor: Color = Color.Unspecified,
    val bookmarksBar: OutlineBarColors = OutlineBarColors(),
    val annotationsBar: OutlineBarColors = OutlineBarColors(),
    val currentPageColor: Color = Color.Unspecified,
    val dragHandleColor: Color = Color.Unspecified,
    val deleteIconColor: Color = Color.Unspecified,
) {

    /**
     * Each parameter defaults to the current value, so callers name only the fields they change.
     * The two OutlineBarColors are passed by reference into the new instance, not copied.
     */
    fun copy(
        backgroundColor: Color = this.backgroundColor,
        textColor: Color = this.textColor,
        selectedColor: Color = this.selectedColor,
        tabIconColor: Color = this.tabIconColor,
        deleteBackgroundColor: Color = this.deleteBackgroundColor,
        tabBarBackgroundColor: Color = this.tabBarBackgroundColor,
        groupIndicatorColor: Color = this.groupIndicatorColor,
        bookmarksBar: OutlineBarColors = this.bookmarksBar,
        annotationsBar: OutlineBarColors = this.annotationsBar,
        currentPageColor: Color = this.currentPageColor,
        dragHandleColor: Color = this.dragHandleColor,
        deleteIconColor: Color = this.deleteIconColor,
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
     * Declared infix, so it can be written as colors resolve scheme. Background, selected and tab
     * icon colors are resolved first because other fields fall back to their resolved values. For
     * example, with selectedColor and currentPageColor both unset, both become scheme.primary. The
     * groupIndicatorColor field is passed through as given, so it can still be Unspecified after
     * this call.
     */
    internal infix fun resolve(scheme: MaterialColorScheme): OutlineColors {
        // The resolved background also serves as the fallback for tabBarBackgroundColor and is
        // passed to both bars.
        val resolvedBackgroundColor = if (backgroundColor == Color.Unspecified) scheme.background else backgroundColor
        val resolvedSelectedColor = if (selectedColor == Color.Unspecified) scheme.primary else selectedColor
        // When dragHandleColor is unset, it takes this resolved tab icon color.
        val resolvedTabIconColor = if (tabIconColor == Color.Unspecified) scheme.onSurfaceVariant else tabIconColor

        // Builds a new instance and leaves the receiver unchanged. A color that was set explicitly
        // is kept as it is, even when it matches the scheme's color.
        return OutlineColors(
            backgroundColor = resolvedBackgroundColor,
            textColor = if (textColor == Color.Unspecified) scheme.onSurface else textColor,
            selectedColor = resolvedSelectedColor,
            tabIconColor = resolvedTabIconColor,
            deleteBackgroundColor = if (deleteBackgroundColor == Color.Unspecified) scheme.error else deleteBackgroundColor,
            tabBarBackgroundColor = if (tabBarBackgroundColor == Color.Unspecified) resolvedBackgroundColor else tabBarBackgroundColor,
            groupIndicatorColor = groupIndicatorColor,
            bookmarksBar = bookmarksBar.resolve(resolvedBackgroundColor, resolvedSelectedColor),
            annotationsBar = annotationsBar.resolve(resolvedBackgroundColor, resolvedSelectedColor),
            currentPageColor = if (currentPageColor == Color.Unspecified) resolvedSelectedColor else currentPageColor,
            dragHandleColor = if (dragHandleColor == Color.Unspecified) resolvedTabIconColor else dragHandleColor,
            deleteIconColor = if (deleteIconColor == Color.Unspecified) scheme.onError else deleteIconColor,
        )
    }

    /**
     * Compares all twelve fields, and the bars through their own equals. An unresolved instance is
     * therefore not equal to its resolved form, even when both would look the same on screen.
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

    /**
     * Hashes the same fields that equals compares, so equal instances get equal hashes.
     * Objects.hash boxes each Color into an array on every call.
     */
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

    /**
     * Prints every field, and the two bars through their own toString.
     */
    override fun toString(): String =
        "OutlineColors(backgroundColor=$backgroundColor, textColor=$textColor, selectedColor=$selectedColor, " +
            "tabIconColor=$tabIconColor, deleteBackgroundColor=$deleteBackgroundColor, " +
            "tabBarBackgroundColor=$tabBarBackgroundColor, groupIndicatorColor=$groupIndicatorColor, " +
            "bookmarksBar=$bookmarksBar, annotationsBar=$annotationsBar, currentPageColor=$currentPageColor, " +
            "dragHandleColor=$dragHandleColor, deleteIconColor=$deleteIconColor)"
}
