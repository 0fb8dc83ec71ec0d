/*
 * Compose content lambda that holds a long, a ComposeFunction1 and a Context, and forwards them to
 * one of two functions in AnnotationsListComposableKt. The Composer comes from the first invoke
 * argument and the Integer flag word from the second.
 */
package unnamed;

import android.content.Context;

import com.pspdfkit.internal.ui.annotations.AnnotationsListComposableKt;

public final class AnnotationsListLambda implements Function2 {
    public final byte kt;
    public final long documentSource;
    public final ComposeFunction1 annotationLoader;
    public final Context context;

    /**
     * The two constructors differ only in parameter order, and that order alone sets kt: this one
     * sets 0, which routes invoke to c, and the other sets 1, which routes to y.
     */
    public AnnotationsListLambda(long j, ComposeFunction1 composeFunction1, Context context) {
        this.kt = 0;
        this.documentSource = j;
        this.annotationLoader = composeFunction1;
        this.context = context;
    }

    public AnnotationsListLambda(ComposeFunction1 composeFunction1, long j, Context context) {
        this.kt = 1;
        this.annotationLoader = composeFunction1;
        this.documentSource = j;
        this.context = context;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (kt) {
            case 0:
                // p2 is unboxed, so a null flag word throws NullPointerException.
                return AnnotationsListComposableKt.c(documentSource, annotationLoader, context, (Composer) p1, ((Integer) p2).intValue());
            default:
                return AnnotationsListComposableKt.y(documentSource, annotationLoader, context, (Composer) p1, ((Integer) p2).intValue());
        }
    }
}
