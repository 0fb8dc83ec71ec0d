package unnamed;

import android.content.Context;

import com.pspdfkit.internal.views.PdfFragmentViewCoordinator;
import com.pspdfkit.internal.views.page.PageEditor;
import com.pspdfkit.ui.PdfFragment;

import java.util.List;

/**
 * Passed as an OnViewsCreatedRunnable. run selects the captured items (annotations of the page
 * index) on their page through the fragment's page editor, or once the document view shows it.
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
		PageEditor editor = fragment.getPageEditorForPage(pageIndex);
		if (editor != null) editor.setSelectedAnnotations(items);
		else coordinatedViews.documentView.selectAnnotationsWhenPageReady(items, false);
	}
}
