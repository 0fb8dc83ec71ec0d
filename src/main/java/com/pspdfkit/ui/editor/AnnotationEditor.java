package com.pspdfkit.ui.editor;

import J5.c_2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.G_2;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.internal.Q9_2;
import com.pspdfkit.internal.Qa;
import com.pspdfkit.internal.X7_2;
import com.pspdfkit.internal.e0_2;
import com.pspdfkit.internal.hc;
import com.pspdfkit.internal.jc;
import com.pspdfkit.internal.za_2;
import com.pspdfkit.ui.PdfFragment;

import io.reactivex.rxjava3.core.o_2;

/**
 * Class used to edit annotations through an editor fragment.
 * <p>
 * Hold on to the instance obtained from {@link #forAnnotation(Annotation, PdfFragment, Qa)} or
 * {@link #restoreFromState(PdfFragment, Qa)}. The edited annotation can be retrieved using
 * {@link #getAnnotation(PdfDocument)}.
 * <p>
 * If you want to be notified when the annotation editor is dismissed, call
 * {@link #setOnDismissedListener(OnDismissedListener)}.
 */
public class AnnotationEditor {
    /** Fragment tag used to identify the editor fragments. */
    public static final String FRAGMENT_EDITOR_TAG = "Nutrient.AnnotationEditor";

    /** The fragment that holds all editor UIs. */
    @NonNull /*package*/ e0_2 fragment;
    /** Listener notified when the editor is dismissed. */
    @Nullable private OnDismissedListener onDismissedListener;

    /** Fragment manager used for showing the fragments. */
    private final G_2 fragmentManager;

    /**
     * Creates an annotation editor and associates it with an editor fragment as well as a fragment manager.
     *
     * @param fragment The fragment controlling the editing UI.
     * @param fragmentManager The fragment manager used to show the editor fragment.
     */
    private AnnotationEditor(@NonNull e0_2 fragment, @NonNull G_2 fragmentManager) {
        this.fragment = fragment;
        this.fragmentManager = fragmentManager;

        // Both factory methods go through this constructor, so new and restored editors alike
        // register for dismissal here.
        this.fragment.a(new c_2(5, this));
    }

    /**
     * Entry point for the dismissal callback registered on the editor fragment.
     */
    public static void a(AnnotationEditor editor, e0_2 fragment, boolean cancel) {
        // This static bridge lets the registered callback reach the private dismissal handler.
        editor.onFragmentDismissed(fragment, cancel);
    }

    /**
     * Returns the editor fragment already added under the editor tag, or instantiates a new one
     * of the given class.
     *
     * @param fragmentClass The class for the fragment to instantiate.
     * @param fragmentManager The fragment manager in which an existing editor fragment is looked up.
     * @return The editor fragment.
     */
    @NonNull
    private static e0_2 createEditorFragment(@NonNull Class<? extends e0_2> fragmentClass, @NonNull G_2 fragmentManager) {
        // A fragment found under the editor tag is reused whatever its class, so fragmentClass
        // only matters when none has been added yet.
        e0_2 fragment = (e0_2) fragmentManager.D(FRAGMENT_EDITOR_TAG);
        if (fragment == null) {
            try {
                // The reflective call needs an accessible no-argument constructor; any failure
                // surfaces as an IllegalStateException carrying the cause.
                fragment = fragmentClass.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
            } catch (Exception e) {
                throw new IllegalStateException("Could not instantiate annotation editor fragment. "
                        + "Fragment requires a public empty constructor!", e);
            }
        }

        return fragment;
    }

    /**
     * Returns an editor for the given annotation if it can be edited.
     *
     * @param annotation The annotation to edit.
     * @param fragment The PdfFragment in which editing is in progress.
     * @param onEditRecordedListener The listener notified of recorded edits.
     * @return An {@link AnnotationEditor} if the given annotation is supported by the editor else {@code null}.
     */
    public static AnnotationEditor forAnnotation(@NonNull Annotation annotation,
                                                 @NonNull PdfFragment fragment,
                                                 @NonNull Qa onEditRecordedListener) {
        hc.a(annotation, "annotation");
        hc.a(fragment, "fragment");
        hc.a(onEditRecordedListener, "onEditRecordedListener");
        // Without a loaded document this returns null, just as it does for an unsupported
        // annotation.
        if (fragment.getDocument() == null) {
            return null;
        }

        final boolean annotationHasInstantComments = jc.q(annotation) || annotation.getType() == AnnotationType.NOTE;
        final boolean freeTextAnnotationWithInlineEditing = annotation.getType() == AnnotationType.FREETEXT
                && Q9_2.f().b(fragment.getConfiguration());

        // An editor is only created if the annotation already has instant comments, is a note or
        // otherwise supports them, or is free text with inline editing enabled in the
        // configuration; every other annotation gets null.
        if (!annotation.getInternal().hasInstantComments() && !annotationHasInstantComments && !freeTextAnnotationWithInlineEditing) {
            // No editor for annotations that neither have instant comments nor support them,
            // and that are not free text annotations with inline editing.
            return null;
        }
        // The same parent fragment manager is used for the lookup and for later showing, so
        // restoreFromState can find the fragment again by its tag.
        AnnotationEditor editor = new AnnotationEditor(createEditorFragment(za_2.class,
                fragment.getParentFragmentManager()), fragment.getParentFragmentManager());
        editor.fragment.b(fragment, onEditRecordedListener);
        editor.fragment.a(annotation);

        return editor;
    }

    /**
     * Called when the fragment is dismissed.
     *
     * @param cancel The dismissal flag reported by the fragment.
     */
    private void onFragmentDismissed(@NonNull e0_2 fragment, boolean cancel) {
        if (onDismissedListener != null) {
            // The flag is passed through unchanged as annotationEditingFinished, and dismissal
            // goes unreported while no listener is set.
            onDismissedListener.onAnnotationEditorDismissed(this, cancel);
        }
    }

    /**
     * Restores the annotation editor if its fragment is still present in the fragment manager.
     *
     * @param fragment The PdfFragment associated with this annotation editor.
     * @param onEditRecordedListener The listener notified of recorded edits.
     * @return An {@link AnnotationEditor} if one was present in the UI, else {@code null}.
     */
    public static AnnotationEditor restoreFromState(@NonNull PdfFragment fragment,
                                                    @NonNull Qa onEditRecordedListener) {
        hc.a(onEditRecordedListener, "onEditRecordedListener");
        AnnotationEditor editor = null;
        // A detached PdfFragment has no fragment manager, and getParentFragmentManager() would
        // throw in that state, so this check must come first.
        if (fragment.getFragmentManager() != null) {
            e0_2 editorFragment = (e0_2) fragment.getParentFragmentManager().D(FRAGMENT_EDITOR_TAG);
            // A leftover editor fragment is ignored while no document is loaded, so the method
            // returns null.
            if (editorFragment != null && fragment.getDocument() != null) {
                editorFragment.a(fragment, onEditRecordedListener);
                // The restored editor is a new instance with no dismissal listener, so callers
                // must set it again.
                editor = new AnnotationEditor(editorFragment, fragment.getParentFragmentManager());
            }
        }
        return editor;
    }

    /**
     * Returns the edited annotation.
     *
     * @param document The document that contains the annotation being edited.
     * @return The edited annotation, as provided by the editor fragment.
     */
    @NonNull
    public o_2<Annotation> getAnnotation(@NonNull PdfDocument document) {
        hc.a(document, "document");
        // The document must be an X7_2, or this cast throws ClassCastException.
        return fragment.a((X7_2) document);
    }

    /**
     * Installs the listener that is notified when the annotation editor is dismissed.
     *
     * @param listener The listener to be used for notifications when the editor has been dismissed.
     */
    public void setOnDismissedListener(@Nullable OnDismissedListener listener) {
        this.onDismissedListener = listener;
    }

    /**
     * Shows the configuration UI associated with this editor if it's not already shown.
     *
     * @param animate Currently unused.
     */
    public void show(boolean animate) {
        // Don't show if it's already shown.
        if (fragment.isAdded()) {
            return;
        }

        fragment.show(fragmentManager, FRAGMENT_EDITOR_TAG);
        G_2 fm = fragment.getParentFragmentManager();
        fm.z(true);
        fm.F();
    }

    /**
     * Shows the configuration UI associated with this editor if it's not already shown.
     */
    public void show() {
        // The flag has no effect, so passing false changes nothing.
        show(false);
    }

    /**
     * Listener interface for receiving notifications when the annotation editor has been dismissed.
     */
    public interface OnDismissedListener {
        /**
         * Called when the annotation editor has been dismissed.
         *
         * @param editor The active annotation editor.
         * @param annotationEditingFinished The dismissal flag reported by the editor fragment.
         */
        void onAnnotationEditorDismissed(@NonNull AnnotationEditor editor, boolean annotationEditingFinished);
    }
}
