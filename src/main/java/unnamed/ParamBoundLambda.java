/*
 * Bundles three callbacks behind one invoke(receiver). Each constructor fixes caseId and decides
 * which captured objects go into first to fourth, and invoke casts them back for that case. Case 0
 * measures a box using the layout direction taken from the captured scope at call time. Case 1
 * forwards to FontListKt.a, and case 2 places two placeables on the receiver.
 */
package unnamed;

import com.pspdfkit.internal.ui.dialog.signatures.composables.FontListKt;

import java.util.List;

// One-argument lambda capturing four objects and two ints; the constructor used selects the body.
public final class ParamBoundLambda implements m82 {
    /**
     * Set only by the constructors: 1, 2 and 0 belong to the first, second and third constructor
     * in that order.
     */
    public final byte caseId;
    public final Object first;
    public final Object second;
    /**
     * leftInset and rightInset mean different things per case: insets for measureBox, two ints
     * passed to FontListKt.a, or the position arguments for the first placeable.
     */
    public final int leftInset;
    public final int rightInset;
    public final Object third;
    public final Object fourth;

    public ParamBoundLambda(List first, Owner second, int leftInset, int rightInset, m82 third, Owner fourth) {
        this.caseId = 1;
        this.first = first;
        this.second = second;
        this.leftInset = leftInset;
        this.rightInset = rightInset;
        this.third = third;
        this.fourth = fourth;
    }

    public ParamBoundLambda(SizedPlaceable first, int leftInset, int rightInset, SizedPlaceable second,
                            PageState third, PageState fourth) {
        this.caseId = 2;
        this.first = first;
        this.leftInset = leftInset;
        this.rightInset = rightInset;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    public ParamBoundLambda(SizedPlaceable first, IndexedLayoutInfo second, ve3 third, int leftInset,
                            int rightInset, BoxConfig fourth) {
        this.caseId = 0;
        this.first = first;
        this.second = second;
        this.third = third;
        this.leftInset = leftInset;
        this.rightInset = rightInset;
        this.fourth = fourth;
    }

    @Override
    public final Object invoke(Object receiver) {
        o76 unit = o76.a;
        switch (caseId) {
            case 0: {
                SizedPlaceable p1 = (SizedPlaceable) first;
                IndexedLayoutInfo lli = (IndexedLayoutInfo) second;
                LayoutDirectionProvider scope = (ve3) third;
                BoxConfig cfg = (BoxConfig) fourth;
                Continuation2 scope2 = (Continuation2) receiver;
                // The direction is read on each invoke, so a change in the scope's direction
                // between calls is picked up.
                LayoutDirectionType dir = scope.getLayoutDirection();
                BoxConstraints constraints = cfg.constraints;
                BoxMeasurer.measureBox(scope2, p1, lli, dir, leftInset, rightInset, constraints);
                return unit;
            }
            case 1: {
                List items = (List) first;
                Owner ctx = (Owner) second;
                m82 callback = (m82) third;
                Owner provider = (Owner) fourth;
                ComposeHelpers content = (ComposeHelpers) receiver;
                return FontListKt.a(items, ctx, leftInset, rightInset, callback, provider, content);
            }
            default: {
                SizedPlaceable p1 = (SizedPlaceable) first;
                SizedPlaceable p2 = (SizedPlaceable) second;
                PageState s1 = (PageState) third;
                PageState s2 = (PageState) fourth;
                Continuation2 s3 = (Continuation2) receiver;
                // The first placeable goes at leftInset and rightInset, and the second at each
                // PageState's position, read when invoke runs rather than when the lambda was
                // built.
                Continuation2.placeRelative(s3, p1, leftInset, rightInset);
                Continuation2.placeRelative(s3, p2, s1.position, s2.position);
                return unit;
            }
        }
    }
}
