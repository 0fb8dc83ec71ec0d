package com.pspdfkit.internal.views.page;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.pspdfkit.configuration.rendering.PageRenderConfiguration;
import com.pspdfkit.internal.views.page.pageview.data.OnPageRenderedListener;
import com.pspdfkit.internal.views.page.pageview.data.RenderType;
import com.pspdfkit.utils.PdfLog;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The smallest page view: the whole page, rendered off the main thread at the size that the page
 * layout has, as one bitmap. Stands until the page view with its tiles and annotation layers is built.
 */
class PageBitmapView extends AppCompatImageView {
    private static final String LOG_TAG = "Nutrient.PageBitmapView";
    /** The largest side of a rendered page, so that a deep zoom doesn't render a giant bitmap. */
    private static final int MAX_RENDER_SIZE = 2048;

    @Nullable private State state;
    /** The configuration's colours for the page (night, grey, sepia). */
    @NonNull private PageRenderConfiguration renderConfiguration = new PageRenderConfiguration.Builder().build();
    @Nullable private Disposable rendering;
    private int renderedWidth;
    private int renderedHeight;
    /** Told once the next rendering of the page is there (or has failed). */
    @NonNull private final List<OnPageRenderedListener> renderedListeners = new ArrayList<>();

    PageBitmapView(@NonNull Context context) {
        super(context);
        setScaleType(ScaleType.FIT_XY);
    }

    void bind(@NonNull State state, @NonNull PageRenderConfiguration renderConfiguration) {
        recycle();
        this.state = state;
        this.renderConfiguration = renderConfiguration;
        render(getWidth(), getHeight());
    }

    void recycle() {
        state = null;
        if (rendering != null) {
            rendering.dispose();
            rendering = null;
        }
        renderedWidth = 0;
        renderedHeight = 0;
        renderedListeners.clear();
        setImageDrawable(null);
    }

    /** Takes the page's new state (what its rendering leaves out) for the next rendering. */
    void update(@NonNull State state) {
        this.state = state;
    }

    /** Tells the listener once the next rendering of the page is there (or has failed). */
    void addOnRenderedListener(@NonNull OnPageRenderedListener listener) {
        renderedListeners.add(listener);
    }

    /** Renders the page again at its size; the old rendering shows until the new one is there. */
    void refresh(@Nullable OnPageRenderedListener listener) {
        if (listener != null) {
            renderedListeners.add(listener);
        }
        renderedWidth = 0;
        renderedHeight = 0;
        render(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        render(w, h);
    }

    private void render(int width, int height) {
        State state = this.state;
        if (state == null || width <= 0 || height <= 0) {
            return;
        }
        float scale = Math.min(1f, (float) MAX_RENDER_SIZE / Math.max(width, height));
        int renderWidth = Math.max(1, Math.round(width * scale));
        int renderHeight = Math.max(1, Math.round(height * scale));
        if (renderWidth == renderedWidth && renderHeight == renderedHeight) {
            return;
        }
        renderedWidth = renderWidth;
        renderedHeight = renderHeight;
        if (rendering != null) {
            rendering.dispose();
        }
        int pageIndex = state.getPageIndex();
        rendering = Single.fromCallable(() -> StateExtensionsKt.renderPageBitmap(state, renderWidth, renderHeight, renderConfiguration))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    setImageBitmap(bitmap);
                    notifyRendered();
                }, throwable -> {
                    renderedWidth = 0;
                    renderedHeight = 0;
                    PdfLog.e(LOG_TAG, throwable, "Page %d could not be rendered.", pageIndex);
                    notifyRendered();
                });
    }

    private void notifyRendered() {
        List<OnPageRenderedListener> listeners = new ArrayList<>(renderedListeners);
        renderedListeners.clear();
        for (OnPageRenderedListener listener : listeners) {
            listener.onPageRendered(RenderType.FullPage);
        }
    }
}
