/*
 * Wraps one concrete thumbnail bar, chosen by mode, and forwards the controller interface to it.
 * Until setThumbnailBarMode picks a bar, and after mode NONE, the held bar is null, so setters do
 * nothing and getters return neutral values (0, false, a do-nothing document listener, a
 * transparent background). Changing the mode throws away the old bar with its document and
 * settings, so callers must set them again on the new one. Visibility and its listeners stay with
 * this wrapper and outlive a mode change.
 */
package com.pspdfkit.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.configuration.activity.ThumbnailBarMode;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.listeners.DocumentListener;
import com.pspdfkit.listeners.OnVisibilityChangedListener;
import com.pspdfkit.ui.drawable.PdfDrawableProvider;
import com.pspdfkit.ui.thumbnail.PdfScrollableThumbnailBar;
import com.pspdfkit.ui.thumbnail.PdfStaticThumbnailBar;
import com.pspdfkit.ui.thumbnail.PdfThumbnailBarController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.rxjava3.functions.Function;

/**
 * The document screen's thumbnail bar: holds the bar that the configuration's
 * {@link ThumbnailBarMode} chooses (the static bar, floating or pinned, or the scrollable bar) and
 * hands every call on to it.
 */
public class PdfThumbnailBar extends FrameLayout implements PdfThumbnailBarController {

    /** Told when a thumbnail is tapped, with the page to go to. */
    public interface OnPageChangedListener {
        void onPageChanged(@NonNull PdfThumbnailBarController thumbnailBar, int pageIndex);
    }

    /**
     * Wraps a rendered thumbnail in a drawable; a thumbnail that took longer than a frame fades in
     * from the drawable that was shown before it.
     */
    public static final class ConvertToDrawable implements Function<Bitmap, Drawable> {
        private static final long FADE_DURATION_MS = 100;
        private final Resources resources;
        private final boolean fadeIn;
        /**
         * Read from the same uptime clock that apply compares it with.
         */
        private final long renderStartUptimeMillis;
        /**
         * What the target showed before this thumbnail; null means there is nothing to fade from.
         */
        @Nullable private final Drawable previousDrawable;

        public ConvertToDrawable(@NonNull Resources resources, boolean fadeIn, long renderStartUptimeMillis, @Nullable Drawable previousDrawable) {
            this.resources = resources;
            this.fadeIn = fadeIn;
            this.renderStartUptimeMillis = renderStartUptimeMillis;
            this.previousDrawable = previousDrawable;
        }

        @Override
        public Drawable apply(Bitmap bitmap) {
            BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
            // Returns the bare bitmap when fading is off, nothing was shown before, or rendering
            // took under 16 ms. Example: a render started at 1000 that finishes at 1010 takes 10
            // ms and does not fade; one that finishes at 1040 takes 40 ms and fades.
            if (!fadeIn || previousDrawable == null || SystemClock.uptimeMillis() - renderStartUptimeMillis < 16) {
                return drawable;
            }
            // The old drawable is layer 0 and the new bitmap is layer 1, so the transition ends on
            // the new thumbnail.
            TransitionDrawable transition = new TransitionDrawable(new Drawable[] {previousDrawable, drawable});
            // Cross-fading also fades the old layer out, instead of drawing the new one over a
            // fully opaque old one.
            transition.setCrossFadeEnabled(true);
            transition.startTransition((int) FADE_DURATION_MS);
            return transition;
        }
    }

    /**
     * The same object is both the only child view and the target of every forwarded call.
     */
    @Nullable private PdfThumbnailBarController bar;
    /**
     * Copy-on-write, so a listener can add or remove listeners while show or hide loops over the
     * list.
     */
    private final List<OnVisibilityChangedListener> visibilityListeners = new CopyOnWriteArrayList<>();

    public PdfThumbnailBar(@NonNull Context context) {
        super(context);
    }

    /** Puts in the bar of this mode in place of the one held; {@link ThumbnailBarMode#THUMBNAIL_BAR_MODE_NONE} holds none. */
    public void setThumbnailBarMode(@NonNull ThumbnailBarMode mode) {
        // The old bar goes with all its settings, and nothing is carried over to the new one.
        removeAllViews();
        bar = null;
        View view;
        switch (mode) {
            case THUMBNAIL_BAR_MODE_NONE:
                // A later mode does not undo this GONE, so its bar stays hidden until show is
                // called.
                setVisibility(GONE);
                return;
            case THUMBNAIL_BAR_MODE_SCROLLABLE:
                view = new PdfScrollableThumbnailBar(getContext());
                break;
            // Every mode other than NONE and SCROLLABLE lands here: PINNED gets the pinned style,
            // and any other mode gets the floating one.
            default:
                PdfStaticThumbnailBar staticBar = new PdfStaticThumbnailBar(getContext());
                staticBar.setLayoutStyle(mode == ThumbnailBarMode.THUMBNAIL_BAR_MODE_PINNED
                        ? PdfStaticThumbnailBar.LayoutStyle.PINNED : PdfStaticThumbnailBar.LayoutStyle.FLOATING);
                view = staticBar;
        }
        bar = (PdfThumbnailBarController) view;
        // The floating bar wraps its content and is centred; the pinned and scrollable bars span
        // the full width. Height always wraps.
        addView(view, new LayoutParams(mode == ThumbnailBarMode.THUMBNAIL_BAR_MODE_FLOATING ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER_HORIZONTAL));
    }

    /** The bar that the mode chose, or null for none. */
    @Nullable
    public PdfThumbnailBarController getThumbnailBarController() {
        return bar;
    }

    @Override
    public void setDocument(@NonNull PdfDocument document, @NonNull PdfConfiguration configuration) {
        if (bar != null) bar.setDocument(document, configuration);
    }

    @Override
    public void clearDocument() {
        if (bar != null) bar.clearDocument();
    }

    @NonNull
    @Override
    public DocumentListener getDocumentListener() {
        // With no bar, returns a fresh listener made only of the interface defaults, so callers
        // can register it without a null check.
        return bar != null ? bar.getDocumentListener() : new DocumentListener() {};
    }

    @Override
    public void setOnPageChangedListener(@Nullable OnPageChangedListener listener) {
        if (bar != null) bar.setOnPageChangedListener(listener);
    }

    @Override
    public void setDrawableProviders(@NonNull List<PdfDrawableProvider> drawableProviders) {
        if (bar != null) bar.setDrawableProviders(drawableProviders);
    }

    @Override
    public void show() {
        // Does nothing without a bar, so mode NONE can never be shown; onShow fires only on a real
        // change from hidden.
        if (bar == null || isDisplayed()) return;
        setVisibility(VISIBLE);
        for (OnVisibilityChangedListener listener : visibilityListeners) listener.onShow(this);
    }

    @Override
    public void hide() {
        // Repeated calls notify only once, because onHide fires only when the bar was displayed.
        if (!isDisplayed()) return;
        setVisibility(GONE);
        for (OnVisibilityChangedListener listener : visibilityListeners) listener.onHide(this);
    }

    @Override
    public boolean isDisplayed() {
        // A VISIBLE wrapper with no bar still counts as not displayed.
        return bar != null && getVisibility() == VISIBLE;
    }

    @Override
    public void addOnVisibilityChangedListener(@NonNull OnVisibilityChangedListener listener) {
        // Duplicates are ignored, so each listener hears each change once.
        if (!visibilityListeners.contains(listener)) visibilityListeners.add(listener);
    }

    @Override
    public void removeOnVisibilityChangedListener(@NonNull OnVisibilityChangedListener listener) {
        visibilityListeners.remove(listener);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Replaces View's own method: the colour goes to the inner bar only and is lost when no
        // bar is held.
        if (bar != null) bar.setBackgroundColor(color);
    }

    @Override
    public int getBackgroundColor() {
        // Returns 0 without a bar, which as an ARGB colour is fully transparent, matching
        // isBackgroundTransparent below.
        return bar != null ? bar.getBackgroundColor() : 0;
    }

    @Override
    public boolean isBackgroundTransparent() {
        return bar == null || bar.isBackgroundTransparent();
    }

    @Override
    public void setThumbnailBorderColor(int color) {
        if (bar != null) bar.setThumbnailBorderColor(color);
    }

    @Override
    public int getThumbnailBorderColor() {
        return bar != null ? bar.getThumbnailBorderColor() : 0;
    }

    @Override
    public void setSelectedThumbnailBorderColor(int color) {
        if (bar != null) bar.setSelectedThumbnailBorderColor(color);
    }

    @Override
    public int getSelectedThumbnailBorderColor() {
        return bar != null ? bar.getSelectedThumbnailBorderColor() : 0;
    }

    @Override
    public void setThumbnailWidth(int width) {
        if (bar != null) bar.setThumbnailWidth(width);
    }

    @Override
    public int getThumbnailWidth() {
        // Returns 0 without a bar, not a default size.
        return bar != null ? bar.getThumbnailWidth() : 0;
    }

    @Override
    public void setThumbnailHeight(int height) {
        if (bar != null) bar.setThumbnailHeight(height);
    }

    @Override
    public int getThumbnailHeight() {
        return bar != null ? bar.getThumbnailHeight() : 0;
    }

    @Override
    public void setUsePageAspectRatio(boolean usePageAspectRatio) {
        if (bar != null) bar.setUsePageAspectRatio(usePageAspectRatio);
    }

    @Override
    public boolean isUsingPageAspectRatio() {
        return bar != null && bar.isUsingPageAspectRatio();
    }

    @Override
    public void setRedactionAnnotationPreviewEnabled(boolean enabled) {
        if (bar != null) bar.setRedactionAnnotationPreviewEnabled(enabled);
    }

    @Override
    public boolean isRedactionAnnotationPreviewEnabled() {
        return bar != null && bar.isRedactionAnnotationPreviewEnabled();
    }
}
