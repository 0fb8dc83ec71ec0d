/*
 * Resolves the frame colors for text blocks in content editing, for normal and edited blocks, each
 * in a regular and an inverted-mode variant, from the content editing style. Regular colors fall
 * back to the theme's colorPrimary; inverted-mode colors fall back to the inverted regular color,
 * so they follow a themed regular color unless set themselves.
 */
package com.pspdfkit.internal.configuration.theming;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.pspdfkit.R;
import com.pspdfkit.internal.utilities.DrawingUtils;
import com.pspdfkit.internal.utilities.ThemeUtils;

public final class ContentEditingThemingConfiguration {

  public static final int $stable = 0;

  private final int blockFrameColor;
  private final int blockFrameColorInvertedMode;
  private final int editedBlockFrameColor;
  private final int editedBlockFrameColorInvertedMode;

  public ContentEditingThemingConfiguration(@NonNull Context context) {
    TypedArray a = context.getTheme().
        obtainStyledAttributes(null, R.styleable.pspdf__ContentEditing,  R.attr.pspdf__contentEditingStyle, R.style.PSPDFKit_ContentEditing);

    this.blockFrameColor = a.getColor(R.styleable.pspdf__ContentEditing_pspdf__textBlockFrameColor, ThemeUtils.getThemeColor(context,
      R.attr.colorPrimary));
    this.editedBlockFrameColor = a.getColor(R.styleable.pspdf__ContentEditing_pspdf__editedTextBlockFrameColor, ThemeUtils.getThemeColor(context,
      R.attr.colorPrimary));
    // Must run after blockFrameColor is assigned, since its fallback is computed from that already
    // resolved value; the edited variant below relies on the same order.
    this.blockFrameColorInvertedMode = a.getColor(R.styleable.pspdf__ContentEditing_pspdf__textBlockFrameColorInvertedMode,
      DrawingUtils.invertColor(this.blockFrameColor));
    this.editedBlockFrameColorInvertedMode = a.getColor(R.styleable.pspdf__ContentEditing_pspdf__editedTextBlockFrameColorInvertedMode,
      DrawingUtils.invertColor(this.editedBlockFrameColor));

    // Recycled only after all four reads, since the array may not be read afterwards.
    a.recycle();
  }

  @ColorInt
  public final int getBlockFrameColor() {
    return blockFrameColor;
  }

  @ColorInt
  public final int getBlockFrameColorInvertedMode() {
    return blockFrameColorInvertedMode;
  }

  @ColorInt
  public final int getEditedBlockFrameColor() {
    return editedBlockFrameColor;
  }

  @ColorInt
  public final int getEditedBlockFrameColorInvertedMode() {
    return editedBlockFrameColorInvertedMode;
  }
}
