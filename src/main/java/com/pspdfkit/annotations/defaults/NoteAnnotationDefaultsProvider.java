/*
 * Supplies note annotation defaults: a color palette and a default color tied to the NOTE tool and
 * the context, plus icon names read from erg.g with "Note" as the default icon.
 */
package com.pspdfkit.annotations.defaults;

import android.content.Context;

import com.pspdfkit.framework.erg;
import com.pspdfkit.framework.erw;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.EnumSet;

/**
 * Default properties for creating NoteAnnotations.
 */
@Deprecated
public class NoteAnnotationDefaultsProvider
        implements AnnotationDefaultsColorProvider, AnnotationDefaultsNoteIconProvider {

    /**
     * Read only by getDefaultColor.
     */
    private final Context context;

    public NoteAnnotationDefaultsProvider(Context context) {
        this.context = context;
    }

    @Override
    public boolean forceDefaults() {
        return false;
    }

    @Override
    public EnumSet<AnnotationProperty> getSupportedProperties() {
        return EnumSet.of(AnnotationProperty.COLOR, AnnotationProperty.NOTE_ICON);
    }

    @Override
    public int[] getAvailableColors() {
        return erw.c(erg.d_3);
    }

    @Override
    public int getDefaultColor() {
        return erg.a(context,AnnotationTool.NOTE);
    }

    @Override
    public String[] getAvailableIconNames() {
        // Copies erg.g into a String array; the zero-length argument only fixes the array's
        // element type, and toArray sizes the result itself.
        return erg.g.toArray(new String[0]);
    }

    @Override
    public String getDefaultIconName() {
        return "Note";
    }
}
