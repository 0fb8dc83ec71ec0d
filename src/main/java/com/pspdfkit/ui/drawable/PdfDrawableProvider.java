package com.pspdfkit.ui.drawable;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.ui.PageObjectProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the drawables to show over a page; the views that show them observe it and draw again when
 * its drawables change.
 */
public abstract class PdfDrawableProvider extends PageObjectProvider {
    private final List<DrawableProviderObserver> observers = new CopyOnWriteArrayList<>();

    /** Told when a provider's drawables change, on every page or on one. */
    public interface DrawableProviderObserver {
        void onDrawablesChanged(@NonNull PdfDrawableProvider provider);

        void onDrawablesChanged(@NonNull PdfDrawableProvider provider, int pageIndex);
    }

    /** The drawables of a page, or null for none. */
    @Nullable
    public abstract List<? extends PdfDrawable> getDrawablesForPage(@NonNull Context context, @NonNull PdfDocument document, int pageIndex);

    public void registerDrawableProviderObserver(@NonNull DrawableProviderObserver observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    /** Tells the observers that the drawables of the page changed. */
    protected void notifyDrawablesChanged(int pageIndex) {
        for (DrawableProviderObserver observer : observers) observer.onDrawablesChanged(this, pageIndex);
    }

    public void unregisterDrawableProviderObserver(@NonNull DrawableProviderObserver observer) {
        observers.remove(observer);
    }

    /** Tells the observers that the drawables have changed, so that the pages show them anew. */
    public void notifyDrawablesChanged() {
        for (DrawableProviderObserver observer : observers) observer.onDrawablesChanged(this);
    }
}
