package com.pspdfkit.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.utilities.input.StylusSettingChangeListener;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;
import com.pspdfkit.ui.toolbar.ToolbarDockPosition;

import java.util.ArrayList;
import java.util.List;

import kotlin.Pair;

/**
 * The SDK's own user preferences, kept in their own shared preferences file: the name that new
 * annotations carry as their creator.
 */
public final class PSPDFKitPreferences {
    private static final String PREFERENCES_NAME = "PSPDFKit";
    private static final String KEY_ANNOTATION_CREATOR = "annotation_creator";
    private static final String KEY_USE_STYLUS = "use_stylus_for_annotating";
    private static final String KEY_LAST_ANNOTATION_TOOLS = "last_annotation_tools";
    private static final String KEY_TOOLBAR_POSITION = "toolbar_position_";
    private static final String KEY_SMART_GUIDES = "smart_guides_enabled";
    private static final String KEY_SNAP_TO_SELF = "snap_to_self_enabled";
    /** How many of the tools last used are remembered. */
    private static final int LAST_ANNOTATION_TOOLS = 10;

    /** One listener for the whole app: every instance reads the same preferences file. */
    @Nullable private static StylusSettingChangeListener stylusSettingChangeListener;

    private final SharedPreferences preferences;

    private PSPDFKitPreferences(@NonNull Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    @NonNull
    public static PSPDFKitPreferences get(@NonNull Context context) {
        return new PSPDFKitPreferences(context);
    }

    /** The stored creator name, or {@code defaultValue} when none is stored. */
    @Nullable
    public String getAnnotationCreator(@Nullable String defaultValue) {
        return preferences.getString(KEY_ANNOTATION_CREATOR, defaultValue);
    }

    public void setAnnotationCreator(@Nullable String annotationCreator) {
        preferences.edit().putString(KEY_ANNOTATION_CREATOR, annotationCreator).apply();
    }

    public void resetAnnotationCreator() {
        preferences.edit().remove(KEY_ANNOTATION_CREATOR).apply();
    }

    /** Whether annotations are drawn with a stylus only (fingers then scroll). */
    public boolean useStylusForAnnotating() {
        return preferences.getBoolean(KEY_USE_STYLUS, false);
    }

    public void setUseStylusForAnnotating(boolean useStylus) {
        preferences.edit().putBoolean(KEY_USE_STYLUS, useStylus).apply();
        if (stylusSettingChangeListener != null) {
            stylusSettingChangeListener.onStylusSettingChange(useStylus);
        }
    }

    /** Replaces the listener of the stylus setting; null removes it. */
    public void setStylusSettingChangeListener(@Nullable StylusSettingChangeListener listener) {
        stylusSettingChangeListener = listener;
    }

    /** Where the user last docked the toolbar of that id, or {@code defaultPosition}. */
    @NonNull
    public ToolbarDockPosition getLastToolbarPosition(int toolbarId, @NonNull ToolbarDockPosition defaultPosition) {
        String position = preferences.getString(KEY_TOOLBAR_POSITION + toolbarId, null);
        return position == null ? defaultPosition : ToolbarDockPosition.valueOf(position);
    }

    /** Remembers where the user docked the toolbar of that id. */
    public void setLastToolbarPosition(int toolbarId, @NonNull ToolbarDockPosition position) {
        preferences.edit().putString(KEY_TOOLBAR_POSITION + toolbarId, position.name()).apply();
    }

    /** The creation tools last used, the latest first. */
    @NonNull
    public List<Pair<AnnotationTool, AnnotationToolVariant>> getLastAnnotationTools() {
        List<Pair<AnnotationTool, AnnotationToolVariant>> tools = new ArrayList<>();
        String stored = preferences.getString(KEY_LAST_ANNOTATION_TOOLS, "");
        for (String entry : stored.isEmpty() ? new String[0] : stored.split(",")) {
            String[] parts = entry.split(":", -1);
            AnnotationToolVariant variant = parts[1].isEmpty()
                    ? AnnotationToolVariant.defaultVariant()
                    : AnnotationToolVariant.fromPreset(AnnotationToolVariant.Preset.valueOf(parts[1]));
            tools.add(new Pair<>(AnnotationTool.valueOf(parts[0]), variant));
        }
        return tools;
    }

    /** Puts the tool first among the tools last used. */
    public void setLastAnnotationTool(@NonNull AnnotationTool tool, @NonNull AnnotationToolVariant variant) {
        List<String> entries = new ArrayList<>();
        entries.add(tool.name() + ":" + (variant.getName() == null ? "" : variant.getName()));
        for (Pair<AnnotationTool, AnnotationToolVariant> last : getLastAnnotationTools()) {
            String entry = last.getFirst().name() + ":" + (last.getSecond().getName() == null ? "" : last.getSecond().getName());
            if (!entries.contains(entry) && entries.size() < LAST_ANNOTATION_TOOLS) {
                entries.add(entry);
            }
        }
        preferences.edit().putString(KEY_LAST_ANNOTATION_TOOLS, String.join(",", entries)).apply();
    }

    /** Whether the angular helper lines guide and snap the points of lines being drawn or edited. */
    public boolean isSmartGuidesEnabled() {
        return preferences.getBoolean(KEY_SMART_GUIDES, true);
    }

    public void setSmartGuidesEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_SMART_GUIDES, enabled).apply();
    }

    /** Whether the corner of a polygon or polyline being drawn snaps onto its first corner, closing it. */
    public boolean isSnapToSelfEnabled() {
        return preferences.getBoolean(KEY_SNAP_TO_SELF, true);
    }
}
