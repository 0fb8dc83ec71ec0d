package unnamed;

import android.content.Context;

import com.pspdfkit.internal.views.PdfFragmentViewCoordinator;
import com.pspdfkit.ui.PdfFragment;

import java.util.List;

/**
 * Passed as an OnViewsCreatedRunnable. run forwards the captured fragment, context, items and page
 * index, plus the coordinated views, to PdfFragment.Y.
 */
public final class ViewsCreatedCallback implements
		PdfFragmentViewCoordinator.OnViewsCreatedRunnable {

	public final PdfFragment fragment;
	public final Context context;
	public final int pageIndex;

	public final List items;

	public ViewsCreatedCallback(Context context, List items, int pageIndex, PdfFragment fragment) {
		this.fragment = fragment;
		this.context = context;
		this.items = items;
		this.pageIndex = pageIndex;
	}

	@Override public final void run(PdfFragmentViewCoordinator.CoordinatedViews coordinatedViews) {
		PdfFragment.Y(fragment, context, items, pageIndex, coordinatedViews);
	}
}
