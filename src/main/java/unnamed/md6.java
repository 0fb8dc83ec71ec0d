/*
 * Holds a view at vertical offset d from a base top b and base left c. b(offset) stores a changed
 * offset and calls a(), which moves the top to b+d and the left back to c. With b 100, d 20 and
 * top 110, the view moves down 10.
 */
package unnamed;

import android.view.View;

import java.util.WeakHashMap;

public final class md6 {
    public final View a;
    public int b;
    public int c;
    public int d;

    public md6(View view) {
        this.a = view;
    }

    public final void a() {
        View view = this.a;
        int topOffset = this.d - (view.getTop() - this.b);
        WeakHashMap weakHashMap = ViewCompatCache.cache;
        view.offsetTopAndBottom(topOffset);
        view.offsetLeftAndRight(0 - (view.getLeft() - this.c));
    }

    /**
     * Returns false and leaves the view where it is when the offset has not changed.
     */
    public final boolean b(int offset) {
        if (this.d != offset) {
            this.d = offset;
            a();
            return true;
        }
        return false;
    }
}
