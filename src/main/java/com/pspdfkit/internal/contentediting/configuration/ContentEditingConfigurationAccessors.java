/*
 * Answers fill-color settings for content editing from a key-value map, using fallback values for
 * unset keys. The constructor seeds the available-fill-colors entry with the default picker
 * palette. The default color falls back to black and the restriction flag falls back to false when
 * their keys have no value.
 */
package com.pspdfkit.internal.contentediting.configuration;

import android.graphics.Color;

import com.pspdfkit.contentediting.inspector.ContentEditingFillColorConfiguration;
import com.pspdfkit.internal.utilities.PresentationUtils;

import java.util.List;

public class ContentEditingConfigurationAccessors implements ContentEditingFillColorConfiguration {
    public static final int $stable = ContentEditingConfigurationMap.$stable;
    /**
     * Starts empty; the constructor's seeding is its first write.
     */
    private final ContentEditingConfigurationMap properties = new ContentEditingConfigurationMap();

    public ContentEditingConfigurationAccessors() {
        this.addFillColorDefaults();
    }

    private final void addFillColorDefaults() {
        ContentEditingConfigurationKey key;
        // The map is still empty here, so this lookup finds nothing and the default palette is
        // what gets stored.
        List previousValue = (List)this.properties.get(key = ContentEditingConfigurationKey.AVAILABLE_FILL_COLORS);
        if (previousValue == null) {
            previousValue = PresentationUtils.INSTANCE.getCONTENT_EDITING_PICKER_DEFAULT_FILL_COLORS();
        }

        this.properties.put(key, previousValue);
    }

    @Override
    public List<Integer> getAvailableFillColors() {
        // The fallback only comes into play if the entry is later overwritten with null.
        return this.properties.get(ContentEditingConfigurationKey.AVAILABLE_FILL_COLORS, PresentationUtils.INSTANCE.getCONTENT_EDITING_PICKER_DEFAULT_FILL_COLORS());
    }

    @Override
    public int getDefaultFillColor() {
        // Defaults to opaque black.
        return this.properties.get(ContentEditingConfigurationKey.DEFAULT_FILL_COLOR, Integer.valueOf(Color.BLACK)).intValue();
    }

    @Override
    public boolean restrictToAvailableColors() {
        // An unset key reads as false.
        return this.properties.get(ContentEditingConfigurationKey.RESTRICT_TO_AVAILABLE_COLORS, Boolean.FALSE);
    }
}
