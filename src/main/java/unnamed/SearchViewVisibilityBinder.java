/*
 * Applies a visibility listener to a lazily created search view once that view exists. kind 0
 * passes the pair to PdfSearchViewLazy.h and every other kind passes it to PdfSearchViewLazy.e.
 */
package unnamed;

import com.pspdfkit.internal.utilities.LazyObjectHolder;
import com.pspdfkit.listeners.OnVisibilityChangedListener;
import com.pspdfkit.ui.search.PdfSearchView;
import com.pspdfkit.ui.search.PdfSearchViewLazy;

public final class SearchViewVisibilityBinder implements LazyObjectHolder.Function {

    public final byte kind;
    public final OnVisibilityChangedListener listener;

    @Override
    public final void apply(Object receiver) {
        switch (this.kind) {
            case 0 -> {
                PdfSearchViewLazy.h(this.listener, (PdfSearchView) receiver);
            }
            default -> {
                PdfSearchViewLazy.e(this.listener, (PdfSearchView) receiver);
            }
        }
    }

    public SearchViewVisibilityBinder(OnVisibilityChangedListener listener, byte kind) {
        this.kind = kind;
        this.listener = listener;
    }
}
