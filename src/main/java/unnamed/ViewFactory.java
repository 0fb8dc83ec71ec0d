/*
 * On invoke with a Context, creates an a62 container with the given id and remembers it. getView
 * returns the remembered container; before any invoke it passes an error message naming the id to
 * ActionDispatcher.
 */
package unnamed;

import android.content.Context;

public final class ViewFactory implements m82 {

    public final int id;

    public a62 view;

    public ViewFactory(int id) {
        this.id = id;
    }

    public final a62 getView() {
        a62 frameLayout = this.view;
        if (frameLayout != null) {
            return frameLayout;
        }
        ActionDispatcher.throwIllegalStateWithObject(Hashing.concatInt("AndroidView has not created a container for ", this.id, " yet"));
        return null;
    }

    @Override
    public final Object invoke(Object obj) {
        Context context = (Context) obj;
        a62 frameLayout = new a62(context);
        frameLayout.setId(this.id);
        // Each invoke replaces the stored container, so getView returns the most recently created
        // one.
        this.view = frameLayout;
        return frameLayout;
    }
}
