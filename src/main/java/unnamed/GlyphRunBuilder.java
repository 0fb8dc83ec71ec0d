/*
 * Collects glyph runs for one index of a parent. addRun builds a run from the parent's current
 * typeface and font settings, and adds nothing while the typeface is null.
 */
package unnamed;

import java.util.ArrayList;

public final class GlyphRunBuilder {
    public final int index;
    public final ArrayList<GlyphRun> runs;
    public final GlyphRunParent runsHolder;

    public GlyphRunBuilder(GlyphRunParent glyphRunParent, int index) {
        this.runsHolder = glyphRunParent;
        this.index = index;
        this.runs = new ArrayList<>();
    }

    public final void addRun(int i) {
        GlyphTypeface typeface = this.runsHolder.typeface;
        if (typeface == null) {
            return;
        }
        FontSettings fontSettings = this.runsHolder.fontSettings;
        this.runs.add(new GlyphRun(typeface, i, fontSettings, null));
    }
}
