/*
 * Contract for a drawing layer that holds transform properties, alpha, blend and compositing mode,
 * clip bounds and outline, shadow elevation and colors, paint and render effect. Content is
 * recorded through a LayerRecorder with the given density and layout direction, then drawn onto a
 * DrawingContext. Recorded content is dropped with discardDisplayList, and reset and release come
 * separately.
 */
package unnamed;

import android.graphics.Matrix;
import android.graphics.Outline;

public interface RenderLayer {
    public static final EqualityPolicies DEFAULT_POLICY = EqualityPolicies.DEFAULT;

    float getScaleX();

    void record(ScreenDensity density, LayoutDirectionType layoutDirection, LayerHandle layer, LayerRecorder recorder);

    float getScaleY();

    void setPaint(LayerPaint paint);

    void setClip(boolean clip);

    float getTranslationX();

    void setCompositingStrategy(int strategy);

    void setScaleX(float scaleX);

    void setPivotOffset(long pivotOffset);

    Matrix getMatrix();

    void setScaleY(float scaleY);

    float getTranslationY();

    float getShadowElevation();

    int getCompositingStrategy();

    float getRotationX();

    void setTranslationX(float translationX);

    LayerPaint getPaint();

    void setTranslationY(float translationY);

    void setShadowElevation(float elevation);

    void setOutline(Outline outline, long size);

    void setBlendMode(int blendMode);

    float getAlpha();

    void discardDisplayList();

    void draw(DrawingContext drawingContext);

    int getBlendMode();

    LayerRenderEffect getRenderEffect();

    void setRotationZ(float rotationZ);

    void setPosition(int x, int y, long size);

    float getRotationY();

    /**
     * Reports clipping support as true unless an implementation overrides it.
     */
    default boolean canClip() {
        return true;
    }

    float getRotationZ();

    void setAmbientShadowColor(long color);

    long getAmbientShadowColor();

    void reset();

    void setAlpha(float alpha);

    void setRenderEffect(LayerRenderEffect renderEffect);

    void setClipBounds(int left, int top, int right, int bottom);

    float getCameraDistance();

    void release();

    long getSpotShadowColor();

    void setSpotShadowColor(long color);

    void setCameraDistance(float distance);
}
