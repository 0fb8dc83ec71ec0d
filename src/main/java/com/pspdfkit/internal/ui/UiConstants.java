package com.pspdfkit.internal.ui;

public final class UiConstants {

    /** Largest pixel dimension considered safe for Compose constraints. */
    public static final int COMPOSE_CONSTRAINTS_SAFE_MAX_PX = 16384;

    public static final UiConstants INSTANCE = new UiConstants();

    /** Returns true if the page (at the given scale) would exceed the Compose constraint limit. */
    public final boolean isPageClamped(float pageWidthPt, float pageHeightPt, float effectiveScale) {
        // The int casts truncate, so 16384.9 px counts as 16384 and is not clamped. Example: a 612
        // pt width at scale 27 gives 16524, which is clamped.
        int w = (int) (pageWidthPt * effectiveScale);
        int h = (int) (pageHeightPt * effectiveScale);
        // The limit is inclusive, so exactly 16384 passes. A float too large for int casts to
        // Integer.MAX_VALUE and is clamped, while NaN casts to 0 and is not.
        return w > COMPOSE_CONSTRAINTS_SAFE_MAX_PX || h > COMPOSE_CONSTRAINTS_SAFE_MAX_PX;
    }

    /** Zoom ratio threshold for viewport rendering. */
    public static final float VIEWPORT_RENDER_ZOOM_THRESHOLD = 1.1f;

    /** Delay before showing selection UI elements. */
    public static final long SELECTION_UI_SHOW_DELAY_MS = 300L;

    /** Delay before the keyboard fallback. */
    public static final long KEYBOARD_FALLBACK_DELAY_MS = 300L;

    /** Delay before showing a spinner. */
    public static final long SPINNER_SHOW_DELAY_MS = 50L;

    /** Extra vertical offset, in dp, used when positioning the magnifier. */
    public static final float MAGNIFIER_EXTRA_VERTICAL_OFFSET_DP = 20f;

    private UiConstants() {
    }
}
