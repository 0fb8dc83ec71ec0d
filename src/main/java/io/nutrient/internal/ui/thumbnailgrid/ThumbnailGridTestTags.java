/*
 * Supplies fixed test tag strings for the thumbnail grid and its items. Each per-page tag is built
 * by appending the page index to its own prefix.
 */
package io.nutrient.internal.ui.thumbnailgrid;


public final class ThumbnailGridTestTags {
    public static final int $stable = 0;
    public static final String GRID = "pspdf__thumbnail_grid";
    /**
     * Single shared instance. The constructor is private and every tag method is static, so calls
     * never need it.
     */
    public static final ThumbnailGridTestTags INSTANCE = new ThumbnailGridTestTags();

    private ThumbnailGridTestTags() {
    }

    /**
     * Example: page index 3 gives this prefix followed by 3. A negative index keeps its minus
     * sign, so each index yields its own tag.
     */
    public static String item(int pageIndex) {
        return "pspdf__thumbnail_grid_item_" + pageIndex;
    }

    public static String itemHighlight(int pageIndex) {
        return "pspdf__thumbnail_grid_item_highlight_" + pageIndex;
    }

    public static String itemLoading(int pageIndex) {
        return "pspdf__thumbnail_grid_item_loading_" + pageIndex;
    }

    public static String itemLabel(int pageIndex) {
        return "pspdf__thumbnail_grid_item_label_" + pageIndex;
    }

    public static String itemCheck(int pageIndex) {
        return "pspdf__thumbnail_grid_item_check_" + pageIndex;
    }

    public static String pageZoom(int pageIndex) {
        return "pspdf__thumbnail_grid_page_zoom_" + pageIndex;
    }
}
