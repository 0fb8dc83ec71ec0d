package com.pspdfkit.ui.editors;

import android.os.Bundle;
import android.support.v4.app.s;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.configuration.PSPDFConfiguration;
import com.pspdfkit.document.PSPDFDocument;
import com.pspdfkit.framework.k;
import com.pspdfkit.framework.l;
import com.pspdfkit.ui.PSPDFFragment;
import com.pspdfkit.utils.Optional;

import rx.Observable;

public class PSPDFAnnotationEditor {
	/**
	 * The tag the annotation editor is displayed with.
	 */
	public static final String FRAGMENT_EDITOR_TAG = "PSPDFKit.AnnotationEditor";

	public interface OnDismissedListener {
		/**
		 * Called when the annotation editor is dismissed.
		 *
		 * @param annotationEditor The annotation editor dismissed.
		 * @param wasSaved         The flag reported by the editor fragment on dismissal.
		 */
		void onAnnotationEditorDismissed(PSPDFAnnotationEditor annotationEditor, boolean wasSaved);
	}

	/**
	 * Informed when the annotation editor is dismissed.
	 */
	private OnDismissedListener onDismissedListener;

	/**
	 * Used to display the annotation editor.
	 */
	private s fragmentManager;

	k fragment;

	/**
	 * Restores any active annotation editor from the PSPDFFragment's fragment manager.
	 *
	 * @param fragment The PSPDFFragment to restore the annotation editor from.
	 * @return Returns <code>null</code> if no active annotation editor was found, a valid instance otherwise.
	 */
	public static PSPDFAnnotationEditor restoreFromState(PSPDFFragment fragment) {
		PSPDFAnnotationEditor annotationEditor = null;
		// The lookup uses the same tag that show() adds the fragment under, so an editor shown
		// before a configuration change is found again here.
		k editorFragment = (k)fragment.getFragmentManager().a(FRAGMENT_EDITOR_TAG);
		// Returns null when no document is loaded, even if an editor fragment exists, so that
		// fragment is left unbound.
		if (editorFragment != null && fragment.getDocument() != null) {
			editorFragment.a(fragment.getDocument().getInternal());
			editorFragment.e = fragment.getConfiguration();
			editorFragment.f = fragment.getAnnotationDefaults();
			editorFragment.g = fragment.getAnnotationPreferences();
			annotationEditor = new PSPDFAnnotationEditor(editorFragment, fragment.getFragmentManager());
		}
		return annotationEditor;
	}

	/**
	 * Returns the editor fragment already added under the editor tag, or a new instance of the given class.
	 */
	private static k createEditorFragment(Class<? extends k> editorFragment, s fragmentManager) {
		// An editor fragment already added under the tag is reused instead of creating a second
		// one, whatever class was requested.
		k annotationEditorFragment = (k)fragmentManager.a(FRAGMENT_EDITOR_TAG);
		try {
			// newInstance needs a public no-argument constructor. Any failure is rethrown as
			// IllegalStateException.
			if (annotationEditorFragment == null) {
				annotationEditorFragment = editorFragment.newInstance();
			}
		}
		catch (Exception e) {
			throw new IllegalStateException("Could not instantiate annotation editor fragment. Fragment requires a public empty constructor!", e);
		}
		return annotationEditorFragment;
	}

	/**
	 * Creates the matching annotation editor.
	 *
	 * @param annotation      The annotation for which the editor should be created.
	 * @param pspdfFragment   The PSPDFFragment instance to bind to the editor and get default values from.
	 * @return A new PSPDFAnnotationEditor. <code>null</code> if no annotation editor was created.
	 */
	public static PSPDFAnnotationEditor forAnnotation(final Annotation annotation,
	                                                  final PSPDFFragment pspdfFragment) {
		if (annotation == null) {
			throw new NullPointerException("Can't create annotation editor: annotation was null.");
		}

		PSPDFAnnotationEditor annotationEditor = null;
		k annotationEditorFragment = null;
		// Only NOTE annotations get an editor. Every other type leads to a null return.
		switch (annotation.getType()) {
			case NOTE: {
				annotationEditorFragment = createEditorFragment(l.class, pspdfFragment.getFragmentManager());
				break;
			}
		}

		// Without a loaded document this returns null, even for a NOTE annotation whose fragment
		// was already created.
		if (annotationEditorFragment != null && pspdfFragment.getDocument() != null) {
			annotationEditor = new PSPDFAnnotationEditor(annotationEditorFragment, pspdfFragment.getFragmentManager());
			annotationEditorFragment.a(annotation);
			annotationEditorFragment.e = pspdfFragment.getConfiguration();
			annotationEditorFragment.a = pspdfFragment.getDocument().getInternal();
			annotationEditorFragment.f = pspdfFragment.getAnnotationDefaults();
			annotationEditorFragment.g = pspdfFragment.getAnnotationPreferences();
		}
		return annotationEditor;
	}

	private PSPDFAnnotationEditor(final k annotationEditorFragment, final s fragmentManager) {
		this.fragment = annotationEditorFragment;
		this.fragmentManager = fragmentManager;
		// The callback reads the listener field only at dismissal, so a listener set after
		// construction is still notified. With no listener set, the dismissal is ignored.
		this.fragment.c = new k.a_2() {
			@Override
			public void onEditorFragmentDismissed(k editorFragment, boolean wasSaved) {
				if (onDismissedListener != null) {
					onDismissedListener.onAnnotationEditorDismissed(PSPDFAnnotationEditor.this, wasSaved);
				}
			}
		};
	}

	/**
	 * Shows the annotation editor.
	 */
	public void show() {
		show(false);
	}

	/**
	 * Shows the annotation editor.
	 *
	 * @param readonly Whether the note annotation editor is shown read-only.
	 */
	public void show(boolean readonly) {
		if (fragment.isAdded()) {
			return;
		}
		// Only the note editor receives the read-only flag. Setting the arguments replaces any
		// arguments set earlier.
		if (fragment instanceof l) {
			Bundle args = new Bundle();
			args.putBoolean("NoteAnnotationEditor_readOnly", readonly);
			fragment.setArguments(args);
		}

		fragment.show(fragmentManager, FRAGMENT_EDITOR_TAG);
	}

	@Deprecated
	public static PSPDFAnnotationEditor restoreFromState(final PSPDFDocument document,
	                                                     final s fragmentManager,
	                                                     final PSPDFConfiguration configuration) {
		PSPDFAnnotationEditor annotationEditor = null;
		// The document must be non-null whenever a fragment is found under the tag, because it is
		// dereferenced without a check.
		k editorFragment = (k)fragmentManager.a(FRAGMENT_EDITOR_TAG);
		if (editorFragment != null) {
			editorFragment.a(document.getInternal());
			editorFragment.e = configuration;
			annotationEditor = new PSPDFAnnotationEditor(editorFragment, fragmentManager);
		}
		return annotationEditor;
	}

	@Deprecated
	public static PSPDFAnnotationEditor forAnnotation(final Annotation annotation,
	                                                  final s fragmentManager,
	                                                  final PSPDFDocument document,
	                                                  final PSPDFConfiguration configuration) {
		if (annotation == null) {
			throw new NullPointerException("Can't create annotation editor: annotation was null.");
		}

		PSPDFAnnotationEditor annotationEditor = null;
		k annotationEditorFragment = null;
		switch (annotation.getType()) {
			case NOTE: {
				annotationEditorFragment = createEditorFragment(l.class, fragmentManager);
				break;
			}
		}

		// Unlike the non-deprecated overload, this one does not check the document and sets
		// neither annotation defaults nor preferences.
		if (annotationEditorFragment != null) {
			annotationEditor = new PSPDFAnnotationEditor(annotationEditorFragment, fragmentManager);
			annotationEditorFragment.a(annotation);
			annotationEditorFragment.e = configuration;
			annotationEditorFragment.a = document.getInternal();
		}
		return annotationEditor;
	}

	/**
	 * Sets a listener to get informed when the annotation editor is dismissed.
	 *
	 * @param onDismissedListener The listener that gets informed about editor dismiss actions.
	 */
	public void setOnDismissedListener(OnDismissedListener onDismissedListener) {
		this.onDismissedListener = onDismissedListener;
	}

	/**
	 * The lookup uses the document passed in here, not the one bound when the editor was created.
	 */
	public Observable<Optional<Annotation>> getAnnotation(final PSPDFDocument document) {
		return this.fragment.b.a(document.getInternal());
	}
}
