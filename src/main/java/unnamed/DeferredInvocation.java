/*
 * Packs one of two calls into a no-argument ComposeFunction1 that runs later. Kind 0, set by the
 * first constructor, schedules the callback on a TaskRunner with options, a key and a
 * LayoutDirectionType. Kind 1, set by the second constructor, calls
 * BookmarkListComposableKt.scrollToAddedBookmark. The five Object fields are shared by both kinds,
 * so what each field holds depends on kind.
 */
package unnamed;

import com.pspdfkit.internal.bookmarks.BookmarkListState;

import io.nutrient.internal.ui.bookmarks.BookmarkListComposableKt;

import java.util.List;

public final class DeferredInvocation implements ComposeFunction1 {
    public final byte kind;
    public final Object listener;
    public final Object key;
    public final Object target;
    public final Object options;
    public final ComposeFunction1 callback;

    public DeferredInvocation(TaskRunner runner, ComposeFunction1 callback, TaskOptions options, String key, LayoutDirectionType listener) {
        this.kind = (byte) 0;
        this.target = runner;
        this.callback = callback;
        this.options = options;
        this.key = key;
        this.listener = listener;
    }

    public DeferredInvocation(ComposeFunction1 callback, yw0 scope, BookmarkListState bookmarkListState, List bookmarks, v13 listState) {
        this.kind = (byte) 1;
        this.callback = callback;
        this.target = scope;
        this.options = bookmarkListState;
        this.key = bookmarks;
        this.listener = listState;
    }

    @Override // unnamed.ComposeFunction1
    public final Object invoke() {
        // Any kind other than 0 takes the bookmark path. Each cast matches the type that the
        // constructor for that kind stored in the field.
        switch (this.kind) {
            case 0:
                ((TaskRunner) this.target).schedule(this.callback, (TaskOptions) this.options, (String) this.key, (LayoutDirectionType) this.listener);
                return o76.a;
            default:
                return BookmarkListComposableKt.scrollToAddedBookmark(this.callback, (yw0) this.target, (BookmarkListState) this.options, (List) this.key, (v13) this.listener);
        }
    }
}
