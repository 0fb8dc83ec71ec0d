/*
 * Lists the bundled PDF templates a new document can be created from, each pairing an asset path
 * with a string resource for its display name and a drawable resource for its preview image.
 */
package com.pspdfkit.viewer.documents.template;

import com.pspdfkit.viewer.shared.R;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Template {
    DOT_GRID_NOTEBOOK("templates/Dot_Grid_Notebook.pdf", R.string.template_dot_grid_notebook, com.pspdfkit.viewer.filesystem.R.drawable.template_preview_dot_grid_notebook),
    TODO("templates/To_Do.pdf", R.string.template_todo_list, com.pspdfkit.viewer.filesystem.R.drawable.template_preview_todo_list),
    CALENDAR_DAY("templates/Calendar_Day.pdf", R.string.template_calendar_day, com.pspdfkit.viewer.filesystem.R.drawable.template_preview_calendar_day);

    /**
     * Built once from values(), so getEntries hands out the same list, in declaration order, on
     * every call.
     */
    private static final EnumEntries<Template> $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String assetPath;
    private final int previewDrawableRes;
    private final int templateName;

    /**
     * Arguments arrive as path, name, preview, so the string resource comes before the drawable,
     * unlike the field order above.
     */
    Template(String assetPath, int templateName, int previewDrawableRes) {
        this.assetPath = assetPath;
        this.templateName = templateName;
        this.previewDrawableRes = previewDrawableRes;
    }

    public static EnumEntries<Template> getEntries() {
        return $ENTRIES;
    }

    public final String getAssetPath() {
        return this.assetPath;
    }

    public final int getPreviewDrawableRes() {
        return this.previewDrawableRes;
    }

    public final int getTemplateName() {
        return this.templateName;
    }
}
