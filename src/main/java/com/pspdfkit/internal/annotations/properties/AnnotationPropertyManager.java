package com.pspdfkit.internal.annotations.properties;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;


import com.pspdfkit.internal.annotations.AnnotationProviderImpl;
import com.pspdfkit.internal.jni.NativeAnnotation;

import java.util.Set;

/**
 * The property manager of one annotation: its values by integer key (e.g. {@link #BOUNDING_BOX}),
 * kept in its {@link AnnotationPropertyMap} with the keys that changed since the annotation was last
 * saved, and read from the engine's annotation that it is connected to. Copies of an annotation
 * share nothing: {@link #AnnotationPropertyManager(AnnotationPropertyManager)} copies the values.
 */
public class AnnotationPropertyManager {
    public static final int PAGE_INDEX = 1;
    public static final int COLOR = 2;
    public static final int FILL_COLOR = 3;
    public static final int ALPHA = 4;
    public static final int BORDER_WIDTH = 5;
    public static final int BORDER_STYLE = 6;
    public static final int BORDER_DASH_ARRAY = 7;
    public static final int CONTENTS = 8;
    public static final int BOUNDING_BOX = 9;
    public static final int FLAGS = 10;
    public static final int CREATOR = 11;
    public static final int CREATED_DATE = 12;
    public static final int MODIFIED_DATE = 13;
    public static final int SUBJECT = 14;
    public static final int NAME = 15;
    public static final int BLEND_MODE = 16;
    public static final int BORDER_EFFECT = 17;
    public static final int BORDER_EFFECT_INTENSITY = 18;
    public static final int ROTATION = 19;
    public static final int IN_REPLY_TO = 20;
    public static final int OBJECT_NUMBER = 21;
    public static final int ACTION = 22;
    public static final int QUADRILATERALS = 23;
    public static final int LINES = 100;
    public static final int LINE_ENDS = 25;
    public static final int TEXT_SIZE = 26;
    public static final int FONT_NAME = 27;
    public static final int ICON_NAME = 28;
    public static final int STAMP_TYPE = 29;
    public static final int TITLE = 6002;
    public static final int SUBTITLE = 6001;
    public static final int OVERLAY_TEXT = 32;
    public static final int REPEAT_OVERLAY_TEXT = 33;
    public static final int OUTLINE_COLOR = 34;
    public static final int MEASUREMENT_SCALE = 35;
    public static final int MEASUREMENT_PRECISION = 36;
    public static final int LINE_ENDS_FILL_COLOR = 37;
    public static final int FILE_NAME = 38;
    public static final int FILL_ALPHA = 39;
    public static final int UUID = 40;
    public static final int AUDIO_DATA = 41;
    public static final int AUDIO_FORMAT = 42;
    public static final int IS_SIGNATURE = 43;
    public static final int GROUP = 44;
    public static final int CONTENT_SIZE = 45;
    public static final int FREETEXT_INTENT = 46;
    public static final int CALLOUT_POINTS = 47;
    public static final int TEXT_JUSTIFICATION = 48;
    public static final int BITMAP = 49;
    public static final int TEXT_INSETS = 50;
    public static final int HIGHLIGHTED_TEXT = 51;
    public static final int CALIBRATION = 52;
    public static final int IS_INSTANT_COMMENT_ROOT = 60;
    public static final int POINTS = 103;

    /** Told of each change of a value, after the change. */
    public interface OnPropertyChangeListener {
        void onPropertyChanged(int key, @Nullable Object oldValue, @Nullable Object newValue);
    }

    @NonNull private final AnnotationPropertyMap properties;
    @Nullable private NativeAnnotation nativeAnnotation;
    @Nullable private AnnotationProviderImpl provider;

    public AnnotationPropertyManager() {
        properties = new AnnotationPropertyMap();
    }

    /** A copy of the other manager's values, with no changes marked. */
    public AnnotationPropertyManager(@NonNull AnnotationPropertyManager other) {
        properties = new AnnotationPropertyMap(other.properties);
    }

    /** Connects the manager to the engine's annotation whose values it reads, and to its document's provider. */
    public void connectNativeObjects(@NonNull NativeAnnotation nativeAnnotation, @NonNull AnnotationProviderImpl provider) {
        this.nativeAnnotation = nativeAnnotation;
        this.provider = provider;
    }

    /** Reads the values of the connected engine annotation; none of them counts as changed. */
    public void getPropertiesFromNative() {
        if (nativeAnnotation == null || provider == null) return;
        properties.setUpdatingFromNative(true);
        try {
            provider.readPropertiesFromNative(nativeAnnotation, this);
        } finally {
            properties.setUpdatingFromNative(false);
        }
    }

    /** Sets a value (null removes it) and marks it changed if it differs from the old one. */
    public void set(int key, @Nullable Object value) {
        properties.put(key, value, true);
    }

    /** The value of the key if it has the given type, else null. */
    @Nullable
    public <T> T get(int key, @NonNull Class<T> type) {
        Object value;
        synchronized (properties) {
            value = properties.getPropertiesMap().get(key);
        }
        return type.isInstance(value) ? type.cast(value) : null;
    }

    /** The value of the key if it has the given type, else the default. */
    @NonNull
    public <T> T get(int key, @NonNull Class<T> type, @NonNull T defaultValue) {
        T value = get(key, type);
        return value == null ? defaultValue : value;
    }

    public boolean containsKey(int key) {
        return properties.containsKey(key);
    }

    /** Whether any value changed since {@link #clearDirty()}. */
    public boolean isDirty() {
        return properties.isDirty();
    }

    /** The keys whose values changed since {@link #clearDirty()}. */
    @NonNull
    public Set<Integer> getDirtyKeys() {
        return properties.getDirtyFields();
    }

    /** Forgets which values changed, e.g. once they are saved. */
    public void clearDirty() {
        properties.clearDirtyFields();
    }

    public void setOnPropertyChangeListener(@Nullable OnPropertyChangeListener listener) {
        properties.setPropertyChangeListener(listener == null ? null : listener::onPropertyChanged);
    }

    /**
     * The annotation property manager's cache reset (Modules calls it when features are released):
     * each manager keeps its own values and nothing is shared between them, so nothing is left to drop.
     */
    public static void resetCaches() {
    }
}
