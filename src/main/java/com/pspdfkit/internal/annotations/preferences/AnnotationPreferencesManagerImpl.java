/*
 * Stores each tool's style settings in a private SharedPreferences file, keyed by tool name,
 * variant name and property. Each getter reads its key and falls back to a default worked out from
 * the tool and variant. Nothing is written until a setter runs, and each setter writes with
 * apply(). Border style presets are kept only in this instance's in-memory map and default to
 * SOLID. The annotation creator is read from PSPDFKitPreferences, not from this file.
 */
package com.pspdfkit.internal.annotations.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.annotations.defaults.AnnotationPreferencesManager;
import com.pspdfkit.internal.utilities.PresentationUtils;
import com.pspdfkit.preferences.PSPDFKitPreferences;
import com.pspdfkit.ui.fonts.Font;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

import java.util.HashMap;
import java.util.Map;

/**
 * The style that each tool gives new annotations, as the user set it in the annotation inspector,
 * kept in the app's preferences by tool and variant; a tool that was never set keeps its default.
 */
public final class AnnotationPreferencesManagerImpl implements AnnotationPreferencesManager {
    /**
     * Name of the preferences file. A different name would start from an empty file, so every tool
     * would go back to its defaults.
     */
    private static final String PREFERENCES_NAME = "Nutrient.AnnotationPreferences";
    /**
     * Compared with equals against the variant passed in, to choose the highlighter defaults for
     * colour, thickness and alpha.
     */
    private static final AnnotationToolVariant HIGHLIGHTER = AnnotationToolVariant.fromPreset(AnnotationToolVariant.Preset.HIGHLIGHTER);
    private static final AnnotationToolVariant ARROW = AnnotationToolVariant.fromPreset(AnnotationToolVariant.Preset.ARROW);

    @NonNull private final Context context;
    @NonNull private final SharedPreferences preferences;
    /** Border style presets are objects of the configuration; they are kept while the app runs. */
    @NonNull private final Map<String, BorderStylePreset> borderStylePresets = new HashMap<>();

    public AnnotationPreferencesManagerImpl(@NonNull Context context) {
        // The application context is kept instead of the caller's, so the manager does not hold on
        // to an activity's context.
        this.context = context.getApplicationContext();
        this.preferences = this.context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @NonNull
    private static String key(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant, @NonNull String property) {
        // For example, the tool NOTE, a variant named v and the property "color" give the key
        // NOTE_v_color. Each tool and variant pair thus gets its own value for each property.
        return tool.name() + "_" + variant.getName() + "_" + property;
    }

    @Nullable
    @Override
    public String getAnnotationCreator() {
        // The creator is not stored per tool; the null default is returned when no creator name
        // was set.
        return PSPDFKitPreferences.get(context).getAnnotationCreator(null);
    }

    @Override
    public int getColor(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant) {
        // getInt returns the default only when the key is absent, so a colour that was saved once
        // always wins over the default.
        return preferences.getInt(key(tool, variant, "color"), defaultColor(tool, variant));
    }

    /** Notes and highlights are yellow, strikeouts and squiggles red, the rest blue. */
    private static int defaultColor(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant) {
        // The highlighter variant is checked before the tool, so it is yellow for any tool. For
        // example, INK with HIGHLIGHTER gives yellow, not the blue of the default branch.
        if (variant.equals(HIGHLIGHTER)) {
            return Color.YELLOW;
        }
        switch (tool) {
            case NOTE:
            case HIGHLIGHT:
                return Color.YELLOW;
            case STRIKEOUT:
            case SQUIGGLY:
                return Color.RED;
            default:
                return Color.BLUE;
        }
    }

    @Override
    public void setColor(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant, int color) {
        // apply() updates the in-memory preferences at once and writes the file in the background,
        // so a later getColor already sees the new value.
        preferences.edit().putInt(key(tool, variant, "color"), color).apply();
    }

    @Override
    public float getThickness(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant) {
        // The eraser is tested before the variant, so an eraser keeps its eraser thickness even
        // with the highlighter variant.
        float defaultThickness = tool == AnnotationTool.ERASER ? PresentationUtils.DEFAULT_THICKNESS_ERASER_PT
            : variant.equals(HIGHLIGHTER) ? PresentationUtils.DEFAULT_HIGHLIGHTER_THICKNESS_PT : PresentationUtils.DEFAULT_THICKNESS_PT;
        return preferences.getFloat(key(tool, variant, "thickness"), defaultThickness);
    }

    @Override
    public void setThickness(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant, float thickness) {
        preferences.edit().putFloat(key(tool, variant, "thickness"), thickness).apply();
    }

    @Override
    public float getAlpha(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant) {
        float defaultAlpha = variant.equals(HIGHLIGHTER) ? PresentationUtils.DEFAULT_HIGHLIGHTER_ALPHA : PresentationUtils.DEFAULT_ANNOTATION_ALPHA;
        return preferences.getFloat(key(tool, variant, "alpha"), defaultAlpha);
    }

    @Override
    public void setAlpha(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant, float alpha) {
        preferences.edit().putFloat(key(tool, variant, "alpha"), alpha).apply();
    }

    @Override
    public int getFillColor(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant) {
        // The default fill depends only on the tool; the variant affects only the key.
        return preferences.getInt(key(tool, variant, "fillColor"), PresentationUtils.getDefaultAnnotationFillColorSetting(tool));
    }

    @Override
    public void setFillColor(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant, int fillColor) {
        preferences.edit().putInt(key(tool, variant, "fillColor"), fillColor).apply();
    }

    @Override
    public int getOutlineColor(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant) {
        // With no saved value the outline is transparent, so nothing is drawn around the
        // annotation.
        return preferences.getInt(key(tool, variant, "outlineColor"), Color.TRANSPARENT);
    }

    @Override
    public void setOutlineColor(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant, int outlineColor) {
        preferences.edit().putInt(key(tool, variant, "outlineColor"), outlineColor).apply();
    }

    @Override
    public float getTextSize(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant) {
        return preferences.getFloat(key(tool, variant, "textSize"), PresentationUtils.DEFAULT_TEXT_SIZE_PT);
    }

    @Override
    public void setTextSize(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant, float textSize) {
        preferences.edit().putFloat(key(tool, variant, "textSize"), textSize).apply();
    }

    @Nullable
    @Override
    public Font getFont(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant) {
        // Only the font's name is stored. A new Font is built from it on each read, and null means
        // no font was ever set for this tool and variant.
        String name = preferences.getString(key(tool, variant, "font"), null);
        return name == null ? null : new Font(name);
    }

    @Override
    public void setFont(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant, @NonNull Font font) {
        preferences.edit().putString(key(tool, variant, "font"), font.getName()).apply();
    }

    @NonNull
    @Override
    public BorderStylePreset getBorderStylePreset(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant) {
        // Presets are not saved to the preferences file, so they go back to SOLID whenever a new
        // manager is created.
        BorderStylePreset preset = borderStylePresets.get(key(tool, variant, "borderStyle"));
        return preset != null ? preset : BorderStylePreset.SOLID;
    }

    @Override
    public void setBorderStylePreset(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant, @NonNull BorderStylePreset borderStylePreset) {
        borderStylePresets.put(key(tool, variant, "borderStyle"), borderStylePreset);
    }

    /** Lines start with no end; the arrow variant ends in an open arrow. */
    @NonNull
    @Override
    public Pair<LineEndType, LineEndType> getLineEnds(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant) {
        // Both ends are stored as enum constant names, and the defaults are given as names too, so
        // both cases pass through valueOf. For example, the ARROW variant that was never set gives
        // (NONE, OPEN_ARROW).
        LineEndType start = LineEndType.valueOf(preferences.getString(key(tool, variant, "lineStart"), LineEndType.NONE.name()));
        LineEndType end = LineEndType.valueOf(preferences.getString(key(tool, variant, "lineEnd"),
            (variant.equals(ARROW) ? LineEndType.OPEN_ARROW : LineEndType.NONE).name()));
        return new Pair<>(start, end);
    }

    @Override
    public void setLineEnds(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant, @NonNull LineEndType lineEnd1, @NonNull LineEndType lineEnd2) {
        // Both ends are put in one editor and applied together, so the start and end keys are
        // always written as a pair.
        preferences.edit().putString(key(tool, variant, "lineStart"), lineEnd1.name()).putString(key(tool, variant, "lineEnd"), lineEnd2.name()).apply();
    }

    @Nullable
    @Override
    public String getOverlayText(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant) {
        // Null when no overlay text was ever set for this tool and variant.
        return preferences.getString(key(tool, variant, "overlayText"), null);
    }

    @Override
    public void setOverlayText(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant, @NonNull String overlayText) {
        preferences.edit().putString(key(tool, variant, "overlayText"), overlayText).apply();
    }

    @Override
    public boolean getRepeatOverlayText(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant) {
        // Repeating is off until a setter turns it on.
        return preferences.getBoolean(key(tool, variant, "repeatOverlayText"), false);
    }

    @Override
    public void setRepeatOverlayText(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant, boolean repeatOverlayText) {
        preferences.edit().putBoolean(key(tool, variant, "repeatOverlayText"), repeatOverlayText).apply();
    }
}
