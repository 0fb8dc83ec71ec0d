package unnamed;

import android.text.DynamicLayout;
import android.text.Layout;
import android.text.TextDirectionHeuristics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Magnifier;

/**
 * These are thin wrappers over platform setters. DynamicLayout.Builder, Magnifier and the display
 * cutout mode need API 28 or newer.
 */
public abstract class LayoutCompat {
    public static DynamicLayout.Builder alignNormal(DynamicLayout.Builder builder) {
        return builder.setAlignment(Layout.Alignment.ALIGN_NORMAL);
    }

    public static DynamicLayout.Builder clearEllipsize(DynamicLayout.Builder builder) {
        return builder.setEllipsize(null);
    }

    public static DynamicLayout.Builder disableLineSpacingFallbacks(DynamicLayout.Builder builder) {
        return builder.setUseLineSpacingFromFallbacks(false);
    }

    public static DynamicLayout.Builder enableHyphenation(DynamicLayout.Builder builder) {
        // 1 is the platform's normal hyphenation frequency.
        return builder.setHyphenationFrequency(1);
    }

    public static Magnifier createMagnifier(View view) {
        return new Magnifier(view);
    }

    public static DynamicLayout.Builder setBreakStrategySimple(DynamicLayout.Builder builder) {
        // 0 selects the simple break strategy.
        return builder.setBreakStrategy(0);
    }

    public static void setCutoutModeAlways(WindowManager.LayoutParams layoutParams) {
        // 3 is the always mode, which the platform accepts only from API 30.
        layoutParams.layoutInDisplayCutoutMode = 3;
    }

    public static void setCutoutModeShortEdges(WindowManager.LayoutParams layoutParams) {
        // 1 is the short-edges mode.
        layoutParams.layoutInDisplayCutoutMode = 1;
    }

    public static void setCutoutModeNever(WindowManager.LayoutParams layoutParams) {
        layoutParams.layoutInDisplayCutoutMode = 2;
    }

    public static DynamicLayout.Builder setNoJustification(DynamicLayout.Builder builder) {
        // 0 turns justification off.
        return builder.setJustificationMode(0);
    }

    public static DynamicLayout.Builder setTextDirectionLtr(DynamicLayout.Builder builder) {
        return builder.setTextDirection(TextDirectionHeuristics.LTR);
    }

    public static DynamicLayout.Builder withLineSpacingMultiplier(DynamicLayout.Builder builder, float f) {
        // No extra spacing is added; f only scales the line height.
        return builder.setLineSpacing(0.0f, f);
    }

    public static DynamicLayout.Builder withoutIncludePad(DynamicLayout.Builder builder) {
        return builder.setIncludePad(false);
    }
}
