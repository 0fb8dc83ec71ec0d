package com.pspdfkit.compose.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import java.util.Objects

/**
 * Describes the colors that exist on an [OutlineBar].
 *
 * @property backgroundColor The background color of this [OutlineBar]. If unspecified, [resolve]
 * falls back to the given background color.
 * @property iconColor The item icon color of the [OutlineBar]. If unspecified, [resolve] falls
 * back to the given icon color.
 */
class OutlineBarColors(
  val backgroundColor: Color = Color.Unspecified,
  val iconColor: Color = Color.Unspecified
) {

  /**
   * This is not a data class, so copy, equals, hashCode and toString must each list any added
   * property.
   */
  fun copy(
    backgroundColor: Color = this.backgroundColor,
    iconColor: Color = this.iconColor
  ) = OutlineBarColors(backgroundColor, iconColor)

  /**
   * Resolves each color such that unspecified values fall back to [surface] and [onSurface].
   */
  internal fun resolve(
    surface: Color,
    onSurface: Color
  ) = OutlineBarColors(
    backgroundColor = backgroundColor.takeOrElse { surface },
    iconColor = iconColor.takeOrElse { onSurface }
  )

  /**
   * Value equality lets equal instances count as unchanged, for example as remember keys.
   */
  override fun equals(other: Any?): Boolean =
    other is OutlineBarColors && backgroundColor == other.backgroundColor && iconColor == other.iconColor

  override fun hashCode(): Int = Objects.hash(backgroundColor, iconColor)

  override fun toString(): String =
    "OutlineBarColors(backgroundColor=$backgroundColor, iconColor=$iconColor)"
}
