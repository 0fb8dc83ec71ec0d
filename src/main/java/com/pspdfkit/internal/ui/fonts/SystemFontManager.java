package com.pspdfkit.internal.ui.fonts;

import android.graphics.Typeface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.fonts.InternalFont;
import com.pspdfkit.ui.fonts.Font;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The fonts that annotations may use: the system's, and those in the extra paths it is given.
 */
public final class SystemFontManager {
    private final List<String> fontPaths;

    public SystemFontManager(List<String> fontPaths) {
        this.fontPaths = new ArrayList<>(fontPaths);
    }

    /** The font that new annotation text takes: Helvetica, which every PDF reader has. */
    @NonNull
    public Font getDefaultAnnotationFontBlocking() {
        return InternalFont.Helvetica.INSTANCE;
    }

    /** The fonts that annotation text may take: those that every PDF has, then the font files of the extra paths. */
    @NonNull
    public List<Font> getAvailableFonts() {
        List<Font> fonts = new ArrayList<>(Arrays.asList(InternalFont.Helvetica.INSTANCE, InternalFont.Times.INSTANCE, InternalFont.Courier.INSTANCE));
        for (String path : fontPaths) {
            File[] files = new File(path).isDirectory() ? new File(path).listFiles() : new File[] {new File(path)};
            for (File file : files == null ? new File[0] : files) {
                if (file.isFile()) {
                    fonts.add(new Font(file.getName().replaceFirst("\\.[^.]*$", ""), Typeface.createFromFile(file)));
                }
            }
        }
        return fonts;
    }

    /**
     * The font of that name (case ignored): a font that every PDF has, else a font file of that
     * name (without its extension) in the extra paths; null when there is none.
     */
    @Nullable
    public Font getFontByName(@Nullable String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        Font font = InternalFont.Companion.getByName(name);
        if (font != null) {
            return font;
        }
        for (String path : fontPaths) {
            File[] files = new File(path).isDirectory() ? new File(path).listFiles() : new File[] {new File(path)};
            for (File file : files == null ? new File[0] : files) {
                String fileName = file.getName();
                int dot = fileName.lastIndexOf('.');
                if ((dot < 0 ? fileName : fileName.substring(0, dot)).equalsIgnoreCase(name) && file.isFile()) {
                    return new Font(name, Typeface.createFromFile(file));
                }
            }
        }
        return null;
    }
}
