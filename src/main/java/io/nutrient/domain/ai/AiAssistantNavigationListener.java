/*
 * Callback that receives a list of rectangles plus two integer values to navigate to.
 */
package io.nutrient.domain.ai;

import android.graphics.RectF;

import java.util.List;

public interface AiAssistantNavigationListener {
    void navigateTo(List<? extends RectF> rects, int i, int i2);
}
