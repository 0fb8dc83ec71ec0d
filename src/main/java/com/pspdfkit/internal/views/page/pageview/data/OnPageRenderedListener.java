/*
 * Single-method callback that receives the RenderType, FullPage or Viewport, of a render.
 */
package com.pspdfkit.internal.views.page.pageview.data;

public interface OnPageRenderedListener {
    void onPageRendered(RenderType renderType);
}
