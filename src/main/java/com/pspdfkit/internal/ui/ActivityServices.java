package com.pspdfkit.internal.ui;

/**
 * The process-wide holder of per-activity UI services (Modules holds one).
 */
public final class ActivityServices {
}
