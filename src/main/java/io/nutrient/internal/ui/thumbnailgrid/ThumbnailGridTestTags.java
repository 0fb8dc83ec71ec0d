package io.nutrient.internal.ui.thumbnailgrid;

import unnamed.Hashing;

public final class ThumbnailGridTestTags {
    public static final int $stable = 0;
    /**
     * UI tests find elements by these exact strings, so changing one breaks every lookup that uses
     * it.
     */
    public static final String GRID = "pspdf__thumbnail_grid";
    public static final ThumbnailGridTestTags INSTANCE = new ThumbnailGridTestTags();

    private ThumbnailGridTestTags() {
    }

    /**
     * Each per-page tag combines a fixed prefix with the page index. The prefixes must stay
     * distinct so that tags of different kinds cannot collide.
     */
    public final String item(int pageIndex) {
        return Hashing.concat(pageIndex, "pspdf__thumbnail_grid_item_");
    }

    public final String itemHighlight(int pageIndex) {
        return Hashing.concat(pageIndex, "pspdf__thumbnail_grid_item_highlight_");
    }

    public final String itemLoading(int pageIndex) {
        return Hashing.concat(pageIndex, "pspdf__thumbnail_grid_item_loading_");
    }

    public final String itemLabel(int pageIndex) {
        return Hashing.concat(pageIndex, "pspdf__thumbnail_grid_item_label_");
    }

    public final String itemCheck(int pageIndex) {
        return Hashing.concat(pageIndex, "pspdf__thumbnail_grid_item_check_");
    }

    public final String pageZoom(int pageIndex) {
        return Hashing.concat(pageIndex, "pspdf__thumbnail_grid_page_zoom_");
    }
}
