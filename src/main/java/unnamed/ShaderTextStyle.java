/*
 * A character style that paints text with a shader. On every draw-state update it applies alpha to
 * the paint through qn7.c and then sets the shader read from shader.getValue(). That shader comes
 * from fe5.b over a StyleLambda bound to this style, while shaderState is created through iw6.d.
 */
package unnamed;

import android.graphics.Shader;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.UpdateAppearance;

public final class ShaderTextStyle extends CharacterStyle implements UpdateAppearance {

    public final a65 brush;
    public final float alpha;
    public final z34 shaderState;
    public final m81 shader;

    public ShaderTextStyle(a65 brush, float alpha) {
        this.brush = brush;
        this.alpha = alpha;
        // Both packed dimensions are NaN: no size known yet.
        this.shaderState = iw6.d(new bb5(9205357640488583168L));
        this.shader = fe5.b(new StyleLambda(this, (byte) 22));
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        qn7.c(textPaint, this.alpha);
        textPaint.setShader((Shader) this.shader.getValue());
    }
}
