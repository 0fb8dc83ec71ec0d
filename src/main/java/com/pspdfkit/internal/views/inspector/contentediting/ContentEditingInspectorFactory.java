/*
 * Builds the content-editing inspector views: a text color picker, a font family picker, a font
 * size picker and a line spacing picker. Each public getter reads the current StyleInfo to
 * preselect a value. It wires the view's pick callback to a ContentEditingFormatter setter, so a
 * choice is applied to the edited text through that formatter. The constructor takes the context,
 * fill color configuration and system font manager once, through the controller's fragment, which
 * must be attached because requireContext throws otherwise.
 */
package com.pspdfkit.internal.views.inspector.contentediting;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.pspdfkit.R;
import com.pspdfkit.contentediting.ContentEditingFormatter;
import com.pspdfkit.contentediting.inspector.ContentEditingFillColorConfiguration;
import com.pspdfkit.contentediting.models.StyleInfo;
import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.contentediting.models.FaceListEntry;
import com.pspdfkit.internal.contentediting.models.FaceVariant;
import com.pspdfkit.internal.fonts.InternalFont;
import com.pspdfkit.internal.ui.fonts.SystemFontManager;
import com.pspdfkit.internal.utilities.MathUtils;
import com.pspdfkit.internal.views.inspector.ColorPickerDetailViewFactoryKt;
import com.pspdfkit.ui.fonts.Font;
import com.pspdfkit.ui.inspector.PropertyInspectorView;
import com.pspdfkit.ui.inspector.views.ColorPickerInspectorDetailView;
import com.pspdfkit.ui.inspector.views.ContentEditingFontNamesPickerView;
import com.pspdfkit.ui.inspector.views.ContentEditingFontSizesPickerView;
import com.pspdfkit.ui.inspector.views.ContentEditingLineSpacingPickerView;
import com.pspdfkit.ui.inspector.views.FontPickerInspectorView;
import com.pspdfkit.ui.special_mode.controller.ContentEditingController;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ArrayUtils;
import unnamed.CollectionHelpers;
import unnamed.ConfigurationComparison;

public final class ContentEditingInspectorFactory {
    public static final int $stable = 8;
    @NotNull
    private final ContentEditingController controller;
    @NotNull
    private final ContentEditingFillColorConfiguration fillColorConfiguration;
    @NotNull
    private final SystemFontManager fontManager;
    @NotNull
    private final Context styledContext;

    public ContentEditingInspectorFactory(@NotNull ContentEditingController controller) {
        this.controller = controller;
        Context requireContext = controller.getFragment().requireContext();
        this.styledContext = requireContext;
        this.fillColorConfiguration = controller.getFragment().getContentEditingConfiguration();
        SystemFontManager systemFontManager = Modules.getSystemFontManager();
        this.fontManager = systemFontManager;
    }

    /**
     * Turns the face list into Fonts and picks the selected one, dropping families the font
     * manager blacklists first. When the font is resolved or there is no style, and the list is
     * not empty, the selection is the entry whose name equals the style's display name, or else
     * the first entry. Otherwise a name-only entry for the current font, or a localized
     * unknown-font label, is prepended and selected.
     */
    private final View contentEditingFontPickerView(List<FaceListEntry> list, FontPickerInspectorView.FontPickerListener fontPickerListener, StyleInfo styleInfo) {
        Font font;
        ArrayList<FaceListEntry> arrayList = new ArrayList<>();
        for (FaceListEntry next : list) {
            if (!SystemFontManager.Companion.isBlacklistedFont(next.getFamily())) {
                arrayList.add(next);
            }
        }
        List<Font> fonts = new ArrayList<>(ArrayUtils.collectionSizeOrDefault(arrayList, 10));
        Iterator<FaceListEntry> it = arrayList.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            FaceListEntry faceListEntry = it.next();
            // Use the first variant whose font file provides a typeface.
            Iterator<FaceVariant> variants = faceListEntry.getVariants().iterator();
            while (true) {
                if (!variants.hasNext()) {
                    font = null;
                    break;
                }
                Font fontByFileName = this.fontManager.getFontByFileName(variants.next().getFontFilePath());
                // A font found by file name but lacking a default typeface is discarded, so the
                // loop goes on to try the next variant.
                if (fontByFileName == null || fontByFileName.getDefaultTypeface() == null) {
                    fontByFileName = null;
                }
                if (fontByFileName != null) {
                    Typeface defaultTypeface = fontByFileName.getDefaultTypeface();
                    if (defaultTypeface == null) {
                        defaultTypeface = Typeface.DEFAULT;
                    }
                    font = new Font(faceListEntry.getFamily(), defaultTypeface);
                } else {
                    font = null;
                }
                if (font != null) {
                    break;
                }
            }
            // No variant gave a usable typeface, so the family is looked up among the internal
            // fonts and, failing that, paired with the default typeface; every filtered entry thus
            // yields exactly one Font.
            if (font == null) {
                font = InternalFont.Companion.getByName(faceListEntry.getFamily());
                if (font == null) {
                    font = new Font(faceListEntry.getFamily(), Typeface.DEFAULT);
                }
            }
            fonts.add(font);
        }
        if ((styleInfo == null || styleInfo.isFontResolved()) && !fonts.isEmpty()) {
            if (styleInfo != null) {
                Iterator<Font> fontIterator = fonts.iterator();
                while (true) {
                    if (!fontIterator.hasNext()) {
                        font = null;
                        break;
                    }
                    font = fontIterator.next();
                    // Matching is exact equality between the family name and the style's display
                    // name; a resolved font that matches no family falls back to the first entry,
                    // not to an extra entry.
                    if (ConfigurationComparison.areEqual(font.getName(), styleInfo.getFontNameForDisplay(this.styledContext))) {
                        break;
                    }
                }
                if (font == null) {
                    font = (Font) CollectionHelpers.first(fonts);
                }
            } else {
                font = (Font) CollectionHelpers.first(fonts);
            }
        } else {
            // The current font is unknown, so it is shown as an extra entry at the top of the list.
            String fontNameForDisplay = styleInfo != null ? styleInfo.getFontNameForDisplay(this.styledContext) : null;
            if (fontNameForDisplay == null) {
                fontNameForDisplay = this.styledContext.getString(R.string.pspdf__contentediting_unknown_font);
            }
            // Built from the display name alone; this entry becomes the selected font.
            font = new Font(fontNameForDisplay, null, null, 6, null);
            // Example: families [A, B] become [current, A, B], so the unknown entry is always
            // first.
            fonts = CollectionHelpers.plus(ArrayUtils.listOf(font), (Iterable) fonts);
        }
        return new ContentEditingFontNamesPickerView(this.styledContext, fonts, font, fontPickerListener);
    }

    /**
     * The inspector view argument is ignored; only the picked color int reaches the formatter.
     */
    private static final void colorPickedHandler(ContentEditingFormatter contentEditingFormatter, PropertyInspectorView propertyInspectorView, int i) {
        contentEditingFormatter.setFontColor(i);
    }

    private static final void fontFacePickedHandler(ContentEditingFormatter contentEditingFormatter, Font font) {
        contentEditingFormatter.setFaceName(font.getName());
    }

    /**
     * Unboxing means the picker must not deliver a null size here.
     */
    private static final void fontSizePickedHandler(ContentEditingFormatter contentEditingFormatter, Integer num) {
        contentEditingFormatter.setFontSize(num.intValue());
    }

    private static final void lineSpacingPickedHandler(ContentEditingFormatter contentEditingFormatter, float f) {
        contentEditingFormatter.setLineSpacing(f);
    }

    @Nullable
    public final View getContentEditingColorPicker(@NotNull ContentEditingFormatter contentEditingFormatter, @Nullable StyleInfo styleInfo) {
        Context context = this.styledContext;
        // The restriction flag and the available colors pass unchanged to the shared color picker
        // factory; the initial color is the style's color int, or the configured default fill
        // color when the style or its color is null.
        boolean restrictToAvailableColors = this.fillColorConfiguration.restrictToAvailableColors();
        List<Integer> availableFillColors = this.fillColorConfiguration.getAvailableFillColors();
        Integer colorInt = styleInfo != null ? styleInfo.getColorInt() : null;
        ColorPickerInspectorDetailView view = ColorPickerDetailViewFactoryKt.createColorPickerDetailView(context, restrictToAvailableColors, availableFillColors, colorInt != null ? colorInt.intValue() : this.fillColorConfiguration.getDefaultFillColor());
        // Each pick is sent to the formatter at once as the new font color.
        view.setOnColorPickedListener((pickedView, color) -> colorPickedHandler(contentEditingFormatter, pickedView, color));
        return view.getView();
    }

    @Nullable
    public final View getContentEditingFontPickerView(@NotNull List<FaceListEntry> list, @NotNull ContentEditingFormatter contentEditingFormatter, @Nullable StyleInfo styleInfo) {
        // The listener applies whichever Font is chosen by passing its name to setFaceName.
        return contentEditingFontPickerView(list, font -> fontFacePickedHandler(contentEditingFormatter, font), styleInfo);
    }

    @Nullable
    public final View getContentEditingFontSizePickerView(@NotNull ContentEditingFormatter contentEditingFormatter, @Nullable StyleInfo styleInfo) {
        List<Integer> availableFontSizes = contentEditingFormatter.getAvailableFontSizes();
        Integer num = null;
        // The selection is found by string comparison: each available integer size is formatted
        // and compared with the style's formatted point size. Example: sizes [10, 12, 14] with
        // "12" select 12, while "12.5" matches none, so nothing is selected and "12.5" is passed
        // on as the custom value.
        if (styleInfo != null) {
            String formattedPointSize = styleInfo.getFormattedPointSize();
            if (formattedPointSize != null) {
                Iterator<Integer> it = availableFontSizes.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        num = null;
                        break;
                    }
                    Integer next = it.next();
                    String valueOf = String.valueOf(next.intValue());
                    if (valueOf.equals(formattedPointSize)) {
                        num = next;
                        break;
                    }
                }
            }
        }
        // The custom value is set only when a style exists and no preset matched; with no style,
        // both the selection and the custom value are null.
        return new ContentEditingFontSizesPickerView(this.styledContext, availableFontSizes, num, (num != null || styleInfo == null) ? null : styleInfo.getFormattedPointSize(), size -> fontSizePickedHandler(contentEditingFormatter, size));
    }

    @Nullable
    public final View getContentEditingLineSpacingPickerView(@NotNull ContentEditingFormatter contentEditingFormatter, @Nullable Float f) {
        // Fixed presets offered by the picker, in ascending order.
        List<Float> lineSpacings = ArrayUtils.asList(Float.valueOf(1.0f), Float.valueOf(1.15f), Float.valueOf(1.5f), Float.valueOf(2.0f));
        Float selectedSpacing = null;
        // Example: 1.5 selects the 1.5 preset with no custom value, 1.8 selects nothing and is
        // passed as custom, and null leaves both empty.
        if (f != null) {
            float floatValue = f.floatValue();
            for (Float candidate : lineSpacings) {
                // Compared with MathUtils.equal on the float values rather than by Float equality;
                // the first preset that matches is selected.
                if (MathUtils.equal(candidate.floatValue(), floatValue)) {
                    selectedSpacing = candidate;
                    break;
                }
            }
        }
        // A value that matches none of the presets is passed on as a custom spacing.
        Float customSpacing = selectedSpacing != null ? null : f;
        return new ContentEditingLineSpacingPickerView(this.styledContext, lineSpacings, selectedSpacing, customSpacing, spacing -> lineSpacingPickedHandler(contentEditingFormatter, spacing));
    }

    @NotNull
    public final ContentEditingController getController() {
        return this.controller;
    }
}
