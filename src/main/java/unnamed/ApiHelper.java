/*
 * Groups one-line static wrappers around platform graphics, font, text-shaping, job-scheduling and
 * text-selection calls, so callers reach these APIs through one class. Each method forwards its
 * arguments unchanged except where it fixes a constant, such as a zero offset, the CLAMP tile
 * mode, glyph index 0, a single-space text or a true flag. The class holds no state, so the
 * wrappers can be called in any order.
 */
package unnamed;

import android.app.job.JobInfo;
import android.graphics.Paint;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.Shader;
import android.graphics.fonts.Font;
import android.graphics.text.PositionedGlyphs;
import android.graphics.text.TextRunShaper;
import android.view.textclassifier.TextSelection;

/** Thin wrappers around newer platform APIs. */
public abstract class ApiHelper {
    /**
     * Builds an offset effect that shifts by zero on both axes, so it leaves content where it is.
     */
    public static RenderEffect zeroOffsetEffect() {
        return RenderEffect.createOffsetEffect(0.0f, 0.0f);
    }

    /**
     * Chains the blur on top of oldEffect. CLAMP repeats the edge pixels wherever the blur samples
     * past the bounds.
     */
    public static RenderEffect blurEffect(float radiusX, float radiusY, RenderEffect oldEffect) {
        return RenderEffect.createBlurEffect(radiusX, radiusY, oldEffect, Shader.TileMode.CLAMP);
    }

    public static Font.Builder fontBuilder(Font font) {
        return new Font.Builder(font);
    }

    /**
     * Reads the font of glyph index 0, so the glyph run must hold at least one glyph.
     */
    public static Font firstFont(PositionedGlyphs positionedGlyphs) {
        return positionedGlyphs.getFont(0);
    }

    public static PositionedGlyphs shapeSpace(Paint paint) {
        // Shapes one space character left-to-right from the origin with the paint's settings. Both
        // the text range and the context range are 0 to 1, so the result holds a glyph that
        // firstFont can read.
        return TextRunShaper.shapeTextRun(" ", 0, 1, 0, 1, 0.0f, 0.0f, false, paint);
    }

    public static void makeExpedited(JobInfo.Builder builder) {
        builder.setExpedited(true);
    }

    public static void setRenderEffect(RenderNode renderNode, RenderEffect renderEffect) {
        renderNode.setRenderEffect(renderEffect);
    }

    public static void enableTextClassification(TextSelection.Request.Builder builder) {
        builder.setIncludeTextClassification(true);
    }
}
