/*
 * Carries two flags and a target for one of two callbacks. As an emitter subscriber, it passes the
 * first flag, the target view, the second flag and the emitter to a view helper. As a
 * views-created runnable, it passes the fragment, both flags and the coordinated views to a
 * fragment method.
 */
package unnamed;

import android.view.View;

import com.pspdfkit.internal.views.PdfFragmentViewCoordinator;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.viewer.shared.utils.ViewsKt;

public final class ViewRunnableAdapter implements PdfFragmentViewCoordinator.OnViewsCreatedRunnable, EmitterSubscriber {
    public final boolean firstOption;
    /**
     * Its type depends on the constructor used. An instance built from a View works only with
     * subscribe, and one built from a PdfFragment only with run, since each method casts target
     * and otherwise throws ClassCastException.
     */
    public final Object target;
    public final boolean secondOption;

    public ViewRunnableAdapter(View target, boolean firstOption, boolean secondOption) {
        this.firstOption = firstOption;
        this.target = target;
        this.secondOption = secondOption;
    }

    public ViewRunnableAdapter(PdfFragment target, boolean firstOption, boolean secondOption) {
        this.target = target;
        this.firstOption = firstOption;
        this.secondOption = secondOption;
    }

    @Override
    public void subscribe(ValueEmitter emitter) {
        ViewsKt.a(this.firstOption, (View) this.target, this.secondOption, emitter);
    }

    @Override
    public void run(PdfFragmentViewCoordinator.CoordinatedViews coordinatedViews) {
        PdfFragment.H0((PdfFragment) this.target, this.firstOption, this.secondOption, coordinatedViews);
    }
}
