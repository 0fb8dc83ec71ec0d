/*
 * Gathers static one-line helpers that each set one option on a DynamicLayout.Builder or on a
 * window's display cutout mode, plus one that creates a Magnifier for a view. Each builder helper
 * returns the builder it was given, so calls can be chained. The cutout helpers change the passed
 * params in place and return nothing.
 */
package unnamed;

import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextDirectionHeuristics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Magnifier;

public abstract class LayoutCompat {
    public static DynamicLayout.Builder alignNormal(DynamicLayout.Builder builder) {
        return builder.setAlignment(Layout.Alignment.ALIGN_NORMAL);
    }

    public static DynamicLayout.Builder clearEllipsize(DynamicLayout.Builder builder) {
        // Passing null turns ellipsizing off.
        return builder.setEllipsize(null);
    }

    public static DynamicLayout.Builder disableLineSpacingFallbacks(DynamicLayout.Builder builder) {
        // False keeps the line spacing of the primary font instead of taking it from fallback
        // fonts.
        return builder.setUseLineSpacingFromFallbacks(false);
    }

    public static DynamicLayout.Builder enableHyphenation(DynamicLayout.Builder builder) {
        return builder.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NORMAL);
    }

    public static Magnifier createMagnifier(View view) {
        return new Magnifier(view);
    }

    public static DynamicLayout.Builder setBreakStrategySimple(DynamicLayout.Builder builder) {
        // The simple strategy fills each line greedily, without the balanced or high-quality
        // breaking passes.
        return builder.setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
    }

    public static void setCutoutModeAlways(WindowManager.LayoutParams layoutParams) {
        // The always mode, which the platform accepts only from API 30.
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    }

    public static void setCutoutModeShortEdges(WindowManager.LayoutParams layoutParams) {
        // Short-edges mode lets the window extend into the cutout only on the short screen edges.
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }

    public static void setCutoutModeNever(WindowManager.LayoutParams layoutParams) {
        // Never mode keeps the window out of the cutout area.
        layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
    }

    public static DynamicLayout.Builder setNoJustification(DynamicLayout.Builder builder) {
        return builder.setJustificationMode(Layout.JUSTIFICATION_MODE_NONE);
    }

    public static DynamicLayout.Builder setTextDirectionLtr(DynamicLayout.Builder builder) {
        // Forces left-to-right layout whatever characters the text contains.
        return builder.setTextDirection(TextDirectionHeuristics.LTR);
    }

    public static DynamicLayout.Builder withLineSpacingMultiplier(DynamicLayout.Builder builder, float multiplier) {
        // No extra spacing is added; multiplier only scales the line height.
        return builder.setLineSpacing(0.0f, multiplier);
    }

    public static DynamicLayout.Builder withoutIncludePad(DynamicLayout.Builder builder) {
        // False drops the extra top and bottom padding that would otherwise be kept for tall
        // glyphs.
        return builder.setIncludePad(false);
    }
}
