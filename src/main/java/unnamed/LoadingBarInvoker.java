/*
 * Adapts a two-argument compose callback, taking a Composer and an Integer of changed flags, to a
 * FragmentLoadingBar call that also gets the stored bar and flags. Kind 0 forwards to
 * FragmentLoadingBar.i and any other kind to FragmentLoadingBar.g.
 */
package unnamed;

import com.pspdfkit.internal.views.FragmentLoadingBar;

public final class LoadingBarInvoker implements Function2 {
    public final byte kind;
    public final FragmentLoadingBar bar;
    public final int flags;

    public LoadingBarInvoker(FragmentLoadingBar fragmentLoadingBar, int flags, byte kind) {
        this.kind = kind;
        this.bar = fragmentLoadingBar;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        byte kind = this.kind;
        int flags = this.flags;
        FragmentLoadingBar fragmentLoadingBar = this.bar;
        Composer composer = (Composer) p1;
        // A null flags argument throws NullPointerException when it is unboxed.
        int intValue = ((Integer) p2).intValue();
        switch (kind) {
            case 0:
                return FragmentLoadingBar.i(fragmentLoadingBar, flags, composer, intValue);
            default:
                return FragmentLoadingBar.g(fragmentLoadingBar, flags, composer, intValue);
        }
    }
}
