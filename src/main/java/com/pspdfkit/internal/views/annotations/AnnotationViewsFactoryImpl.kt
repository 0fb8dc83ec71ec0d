/*
 * Builds, hands out and takes back the overlay views that draw annotations on a page.
 * createAnnotationView chooses a view class from the annotation's type and the current overlay
 * render strategy, and takes an instance from one of eight per-class recyclers. It binds the
 * annotation and starts a background check whose result later sets the view's focusability on the
 * main thread. Views counted as rendered are also kept in a list, and canCreateViewForAnnotation
 * sums their memory before more are made. recycleAnnotationView undoes creation, and
 * onDestroyViews cancels pending focus checks and drops listeners.
 */
package com.pspdfkit.internal.views.annotations

import android.content.Context
import android.view.ViewGroup
import android.widget.EditText
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.FreeTextAnnotation
import com.pspdfkit.annotations.WidgetAnnotation
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.forms.FormType
import com.pspdfkit.forms.PushButtonFormElement
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.utilities.ListenerCollection
import com.pspdfkit.internal.utilities.PresentationUtils
import com.pspdfkit.internal.utilities.RxJavaUtils
import com.pspdfkit.internal.utilities.asInternalDocument
import com.pspdfkit.internal.utilities.recycler.Recycler
import com.pspdfkit.internal.views.page.helpers.OverlayModeUtils
import com.pspdfkit.ui.PdfFragment
import com.pspdfkit.ui.annotations.AnnotationViewsListener
import com.pspdfkit.ui.rendering.AnnotationOverlayRenderStrategy
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Open for subclassing; only the one-argument createAnnotationView is final, so every plain
 * request still resolves its strategy here before reaching the overridable two-argument form.
 */
internal open class AnnotationViewsFactoryImpl(
    val context: Context,
    val pdfFragment: PdfFragment,
    val configuration: PdfConfiguration,
) : AnnotationViewsFactory {

    /**
     * Holds the focus-check subscriptions started in createAnnotationView; each one removes itself
     * when it finishes, and onDestroyViews disposes whatever is still pending.
     */
    private val uiContextDisposable = CompositeDisposable()
    /**
     * Never null: setAnnotationOverlayRenderStrategy falls back to the default when given null.
     */
    private var annotationOverlayRenderStrategy: AnnotationOverlayRenderStrategy =
        DEFAULT_ANNOTATION_OVERLAY_RENDER_STRATEGY

    // region View recyclers

    /**
     * Each type of the annotation view uses its own recycler.
     */
    private val iconAnnotationViewRecycler =
        Recycler<IconAnnotationView>(
            MAX_NUMBER_OF_RECYCLED_ANNOTATION_VIEWS_PER_TYPE,
        )
    private val soundAnnotationViewRecycler =
        Recycler<SoundAnnotationView>(
            MAX_NUMBER_OF_RECYCLED_ANNOTATION_VIEWS_PER_TYPE,
        )
    private val markupAnnotationViewRecycler =
        Recycler<RenderedMarkupAnnotationView>(
            MAX_NUMBER_OF_RECYCLED_ANNOTATION_VIEWS_PER_TYPE,
        )
    private val renderedAnnotationViewRecycler =
        Recycler<RenderedAnnotationView>(
            MAX_NUMBER_OF_RECYCLED_ANNOTATION_VIEWS_PER_TYPE,
        )
    private val freeTextAnnotationViewRecycler =
        Recycler<ScalableFreeTextAnnotationView>(
            MAX_NUMBER_OF_RECYCLED_ANNOTATION_VIEWS_PER_TYPE,
        )
    private val freeTextCalloutViewRecycler =
        Recycler<FreeTextCalloutAnnotationView>(
            MAX_NUMBER_OF_RECYCLED_ANNOTATION_VIEWS_PER_TYPE,
        )
    private val shapeAnnotationViewRecycler =
        Recycler<ShapeAnnotationView>(
            MAX_NUMBER_OF_RECYCLED_ANNOTATION_VIEWS_PER_TYPE,
        )
    private val renderedRedactionAnnotationViewRecycler =
        Recycler<RenderedRedactionAnnotationView>(
            MAX_NUMBER_OF_RECYCLED_ANNOTATION_VIEWS_PER_TYPE,
        )

    //endregion

    // region Rendered annotation views
    private val mutableRenderedAnnotationViews: MutableList<AnnotationView<*>> = ArrayList()
    // endregion

    private val listeners = ListenerCollection<AnnotationViewsListener>()

    /**
     * Asks the current strategy each time, so the answer for the same annotation can change after
     * setAnnotationOverlayRenderStrategy.
     */
    private fun getOverlayRenderStrategy(annotation: Annotation): AnnotationOverlayRenderStrategy.Strategy {
        return annotationOverlayRenderStrategy.getOverlayRenderStrategy(annotation)
    }

    override fun addAnnotationViewsListener(listener: AnnotationViewsListener) {
        listeners.add(listener)
    }

    /**
     * Annotations that need no rendered view are always allowed; otherwise the summed estimate of
     * tracked rendered views must stay strictly below the policy limit, e.g. a limit of 100 with
     * views using 40 and 50 allows creation, while 40 and 60 refuses it.
     */
    override fun canCreateViewForAnnotation(annotation: Annotation): Boolean {
        val hasRenderedAnnotationView = hasRenderedAnnotationView(annotation)
        if (!hasRenderedAnnotationView) {
            return true
        }

        val renderingPolicy = Modules.getRenderingPolicy()
        val memoryLimit = renderingPolicy.overlayViewsMemoryLimit
        return getOverlayViewsMemoryUsage() < memoryLimit
    }

    /**
     * Final so that callers without an explicit strategy always get the one configured on this
     * factory.
     */
    final override fun createAnnotationView(annotation: Annotation): AnnotationView<*> {
        val overlayRenderStrategy = getOverlayRenderStrategy(annotation)
        return createAnnotationView(annotation, overlayRenderStrategy)
    }

    override fun createAnnotationView(
        annotation: Annotation,
        annotationRenderStrategy: AnnotationOverlayRenderStrategy.Strategy,
    ): AnnotationView<*> {
        // Views are built against the loaded document, so calling this before loading or after
        // unloading throws.
        val document = pdfFragment.document
            ?: throw IllegalStateException("Annotation view can be created only while document is loaded!")
        var annotationView: AnnotationView<*>? = null
        // An annotation with its own appearance stream generator skips both type switches and
        // always ends up in the generic RenderedAnnotationView below.
        if (annotation.appearanceStreamGenerator == null) {
            // With AP stream rendering only markup, redaction and sound annotations get dedicated
            // views; every other type is left null here and falls through to
            // RenderedAnnotationView.
            if (annotationRenderStrategy == AnnotationOverlayRenderStrategy.Strategy.AP_STREAM_RENDERING) {
                when (annotation.type) {
                    AnnotationType.HIGHLIGHT,
                    AnnotationType.STRIKEOUT,
                    AnnotationType.UNDERLINE,
                    AnnotationType.SQUIGGLY,
                    -> {
                        annotationView = markupAnnotationViewRecycler.get {
                            RenderedMarkupAnnotationView(
                                context,
                                configuration,
                                document,
                            )
                        }
                    }
                    AnnotationType.REDACT -> {
                        annotationView = renderedRedactionAnnotationViewRecycler.get {
                            RenderedRedactionAnnotationView(
                                context,
                                configuration,
                                pdfFragment,
                            )
                        }
                    }
                    AnnotationType.SOUND -> {
                        annotationView = soundAnnotationViewRecycler.get {
                            SoundAnnotationView(
                                context,
                                configuration,
                            )
                        }
                    }
                    else -> {}
                }
            } else {
                // Platform rendering additionally gives icon, free-text and shape annotations
                // their own interactive view classes.
                when (annotation.type) {
                    AnnotationType.HIGHLIGHT,
                    AnnotationType.STRIKEOUT,
                    AnnotationType.UNDERLINE,
                    AnnotationType.SQUIGGLY,
                    -> {
                        annotationView = markupAnnotationViewRecycler.get {
                            RenderedMarkupAnnotationView(
                                context,
                                configuration,
                                document,
                            )
                        }
                    }
                    AnnotationType.REDACT -> {
                        annotationView = renderedRedactionAnnotationViewRecycler.get {
                            RenderedRedactionAnnotationView(
                                context,
                                configuration,
                                pdfFragment,
                            )
                        }
                    }
                    AnnotationType.SOUND -> {
                        annotationView = soundAnnotationViewRecycler.get {
                            SoundAnnotationView(
                                context,
                                configuration,
                            )
                        }
                    }
                    AnnotationType.FILE,
                    AnnotationType.NOTE,
                    -> {
                        annotationView = iconAnnotationViewRecycler.get {
                            IconAnnotationView(
                                context,
                                configuration,
                            )
                        }
                    }
                    AnnotationType.FREETEXT -> {
                        // The cast holds because the type is FREETEXT; callout-intent text uses
                        // its own view class and recycler, all other intents use the scalable
                        // free-text view.
                        annotationView = if ((annotation as FreeTextAnnotation).intent == FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT) {
                            freeTextCalloutViewRecycler.get {
                                FreeTextCalloutAnnotationView(
                                    context,
                                    document,
                                    configuration,
                                    pdfFragment.annotationConfiguration,
                                )
                            }
                        } else {
                            freeTextAnnotationViewRecycler.get {
                                ScalableFreeTextAnnotationView(
                                    context,
                                    document,
                                    configuration,
                                    pdfFragment.annotationConfiguration,
                                )
                            }
                        }

                        // Listeners hear about every free-text view handed out, recycled or new;
                        // the non-null assertion holds because both branches above assign a view.
                        notifyEditTextViewCreated(annotation, annotationView!!.asFreeTextAnnotationView())
                    }
                    AnnotationType.CIRCLE,
                    AnnotationType.INK,
                    AnnotationType.LINE,
                    AnnotationType.POLYGON,
                    AnnotationType.POLYLINE,
                    AnnotationType.SQUARE,
                    -> {
                        // Shape views receive the fragment's document view, which must already
                        // exist when this runs.
                        annotationView = shapeAnnotationViewRecycler.get {
                            ShapeAnnotationView(
                                context,
                                configuration,
                                pdfFragment.internal.viewCoordinator.documentView,
                            )
                        }
                    }
                    else -> {}
                }
            }
        }

        // Catches every case the switches did not handle, including annotations with an appearance
        // stream generator and types with no dedicated view.
        if (annotationView == null) {
            annotationView = renderedAnnotationViewRecycler.get {
                RenderedAnnotationView(
                    context,
                    configuration,
                    document,
                )
            }
        }

        // The view's generic type is erased, so the annotation is assigned through an unchecked
        // cast; the branches above pair each type with a matching view.
        @Suppress("UNCHECKED_CAST")
        (annotationView as AnnotationView<Annotation>).annotation = annotation

        // Make the view focusable if applicable.
        lateinit var disposable: Disposable
        // The variable is lateinit because doFinally must remove this very subscription from the
        // composite before the subscribe call has returned it; the result is applied to the view
        // on the main thread.
        disposable = shouldBeFocusable(document, annotation)
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { uiContextDisposable.remove(disposable) }
            .subscribe { shouldBeFocusable -> annotationView.asView().isFocusable = shouldBeFocusable }

        // After onDestroyViews has disposed the composite, RxJava disposes anything added to it at
        // once, so a late creation never sets focus on a torn-down view.
        RxJavaUtils.addTo(disposable, uiContextDisposable)

        // Only rendered views are tracked, since their memory is what canCreateViewForAnnotation
        // limits.
        if (isRenderedAnnotationView(annotationView)) {
            mutableRenderedAnnotationViews.add(annotationView)
        }

        return annotationView
    }

    /**
     * Exposes the same backing list, not a copy, so it reflects later creations and recycles.
     */
    val renderedAnnotationViews: List<AnnotationView<*>>
        get() = mutableRenderedAnnotationViews

    /**
     * Tells whether an existing view still matches the class that the current strategy would pick
     * for its annotation's type.
     */
    override fun isAnnotationViewCompatibleWithAnnotationRenderStrategy(annotationView: AnnotationView<*>): Boolean {
        // A view with no bound annotation is never treated as compatible.
        val annotation = annotationView.annotation ?: return false
        val overlayRenderStrategy = getOverlayRenderStrategy(annotation)

        // Types not listed fall to the else branch and are accepted with any view class.
        return when (annotation.type) {
            AnnotationType.HIGHLIGHT,
            AnnotationType.STRIKEOUT,
            AnnotationType.UNDERLINE,
            AnnotationType.SQUIGGLY,
            -> annotationView is RenderedMarkupAnnotationView
            AnnotationType.REDACT -> annotationView is RenderedRedactionAnnotationView
            AnnotationType.FILE,
            AnnotationType.NOTE,
            -> {
                // Under AP stream rendering these types are drawn by the generic rendered view,
                // otherwise by an icon view, mirroring the choice made in createAnnotationView.
                if (overlayRenderStrategy == AnnotationOverlayRenderStrategy.Strategy.AP_STREAM_RENDERING) {
                    annotationView is RenderedAnnotationView
                } else {
                    annotationView is IconAnnotationView
                }
            }
            // The non-AP branch tests for ScalableFreeTextAnnotationView only.
            AnnotationType.FREETEXT -> {
                if (overlayRenderStrategy == AnnotationOverlayRenderStrategy.Strategy.AP_STREAM_RENDERING) {
                    annotationView is RenderedAnnotationView
                } else {
                    annotationView is ScalableFreeTextAnnotationView
                }
            }
            AnnotationType.CIRCLE,
            AnnotationType.INK,
            AnnotationType.LINE,
            AnnotationType.POLYGON,
            AnnotationType.POLYLINE,
            AnnotationType.SQUARE,
            -> {
                if (overlayRenderStrategy == AnnotationOverlayRenderStrategy.Strategy.AP_STREAM_RENDERING) {
                    annotationView is RenderedAnnotationView
                } else {
                    annotationView is ShapeAnnotationView
                }
            }
            AnnotationType.SOUND -> {
                if (overlayRenderStrategy == AnnotationOverlayRenderStrategy.Strategy.AP_STREAM_RENDERING) {
                    annotationView is SoundAnnotationView
                } else {
                    annotationView is SoundAnnotationView
                }
            }
            else -> true
        }
    }

    /**
     * Adds up each tracked view's own estimate, e.g. three views reporting 10, 20 and 30 give 60;
     * an empty list gives 0.
     */
    private fun getOverlayViewsMemoryUsage(): Int {
        var total = 0
        for (annotationView in mutableRenderedAnnotationViews) {
            total += annotationView.approximateMemoryUsage
        }
        return total
    }

    /**
     * Decides both which views enter the tracked list and which are removed from it on recycling,
     * so the two paths stay in step.
     */
    fun isRenderedAnnotationView(annotationView: AnnotationView<*>): Boolean {
        return annotationView is RenderedAnnotationView ||
            annotationView is ShapeAnnotationView
    }

    /**
     * A widget with no form element is not focusable; a push button needs an action, and any other
     * field type is focusable unless it is a signature field.
     */
    private fun isFocusableWidgetAnnotation(widgetAnnotation: WidgetAnnotation): Boolean {
        val formElement = widgetAnnotation.formElement
        return formElement != null &&
            if (formElement.type == FormType.PUSHBUTTON) {
                (formElement as PushButtonFormElement).action != null
            } else {
                // Any field other than a signature field.
                formElement.type != FormType.SIGNATURE
            }
    }

    /**
     * Disposing the composite cancels outstanding focus checks; after this, new subscriptions
     * added to it are disposed immediately.
     */
    override fun onDestroyViews() {
        uiContextDisposable.dispose()
        listeners.clear()
    }

    override fun recycleAnnotationView(annotationView: AnnotationView<*>) {
        // The view is detached first because Android refuses to add a view that still has a
        // parent, which reuse would otherwise hit.
        val parent = annotationView.asView().parent as ViewGroup?
        if (parent != null) {
            parent.removeView(annotationView.asView())
        }
        // More specific classes are tested before RenderedAnnotationView, so a view that also
        // matched that check would still return to its own recycler.
        if (annotationView is IconAnnotationView) {
            iconAnnotationViewRecycler.recycle(annotationView)
        } else if (annotationView is SoundAnnotationView) {
            soundAnnotationViewRecycler.recycle(annotationView)
        } else if (annotationView is FreeTextCalloutAnnotationView) {
            freeTextCalloutViewRecycler.recycle(annotationView)
        } else if (annotationView is ScalableFreeTextAnnotationView) {
            freeTextAnnotationViewRecycler.recycle(annotationView)
        } else if (annotationView is ShapeAnnotationView) {
            shapeAnnotationViewRecycler.recycle(annotationView)
        } else if (annotationView is RenderedMarkupAnnotationView) {
            markupAnnotationViewRecycler.recycle(annotationView)
        } else if (annotationView is RenderedRedactionAnnotationView) {
            renderedRedactionAnnotationViewRecycler.recycle(annotationView)
        } else if (annotationView is RenderedAnnotationView) {
            renderedAnnotationViewRecycler.recycle(annotationView)
        }

        // Uses the same test as creation, so a view recycled twice is simply not found in the list
        // the second time.
        if (isRenderedAnnotationView(annotationView)) {
            mutableRenderedAnnotationViews.remove(annotationView)
        }
    }

    override fun removeAnnotationViewsListener(listener: AnnotationViewsListener) {
        listeners.remove(listener)
    }

    /**
     * Passing null restores the default, which renders every annotation with the platform
     * strategy.
     */
    override fun setAnnotationOverlayRenderStrategy(annotationOverlayRenderStrategy: AnnotationOverlayRenderStrategy?) {
        this.annotationOverlayRenderStrategy = annotationOverlayRenderStrategy
            ?: DEFAULT_ANNOTATION_OVERLAY_RENDER_STRATEGY
    }

    /**
     * Listeners are called synchronously, in collection order, on the thread creating the view.
     */
    private fun notifyEditTextViewCreated(annotation: Annotation, editText: EditText) {
        for (listener in listeners) {
            listener.onAnnotationEditTextViewCreated(annotation, editText)
        }
    }

    /**
     * Computed off the main thread on the document's metadata scheduler; the caller applies the
     * result on the main thread.
     */
    private fun shouldBeFocusable(document: PdfDocument, annotation: Annotation): Single<Boolean> {
        return Single.fromCallable {
            // An annotation must be editable and permitted by the feature checks before any
            // further condition matters.
            val basicPermissionsGranted = PresentationUtils.isAnnotationEditable(annotation) &&
                Modules.getFeatures().canEditAnnotation(configuration, annotation)
            // Checked for every annotation but used only for widgets, which also need forms
            // licensed and enabled.
            val hasFormCapabilities = Modules.getFeatures().hasFormsLicenseAndIsEnabled(configuration)
            var isFocusable = basicPermissionsGranted
            if (annotation is WidgetAnnotation) {
                // Widget annotations are focusable only when forms are enabled and the form element allows interaction.
                isFocusable = isFocusable && hasFormCapabilities && isFocusableWidgetAnnotation(annotation)
            }
            isFocusable
        }.subscribeOn(document.asInternalDocument().getMetadataScheduler(3))
    }

    companion object {
        /**
         * Caps each recycler, so at most three idle views of any one class are kept.
         */
        const val MAX_NUMBER_OF_RECYCLED_ANNOTATION_VIEWS_PER_TYPE: Int = 3
        /**
         * Chooses platform rendering for every annotation.
         */
        val DEFAULT_ANNOTATION_OVERLAY_RENDER_STRATEGY: AnnotationOverlayRenderStrategy =
            AnnotationOverlayRenderStrategy { AnnotationOverlayRenderStrategy.Strategy.PLATFORM_RENDERING }

        /**
         * True when the annotation has its own appearance stream generator or its type is one that
         * OverlayModeUtils reports as using a rendered view.
         */
        private fun hasRenderedAnnotationView(annotation: Annotation): Boolean {
            return annotation.appearanceStreamGenerator != null || OverlayModeUtils.hasRenderedAnnotationView(annotation.type)
        }
    }
}
